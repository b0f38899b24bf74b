/*
 * Runs each metadata transformer on a sample record and checks the entities it puts into a
 * MultiTypeParseResult. transform wraps raw bytes in a Media under the transformer's own key and
 * requires a true result. document also checks that exactly one document came out, keyed by the
 * row id. assertDocument compares the common bibliographic fields in one call. The NLM test feeds
 * the bwmeta record that the NLM transformer attaches into BwMeta2bwProtoTransformer and requires
 * identical metadata back. The OpenAIRE and PBN tests check that author, person, project and
 * organization ids agree, so entities from one record, or from separate records, join up.
 */
package pl.edu.sybeto.coansys.transformers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.coansys.models.DocumentProtos.Author;
import pl.edu.sybeto.coansys.models.DocumentProtos.BasicMetadata;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentMetadata;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.DocumentProtos.Media;
import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectMetadata;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.transformers.bwmetaToBW2Proto.BwMeta2bwProtoTransformer;
import pl.edu.sybeto.coansys.transformers.crossref.CrossrefJsonMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.crossref.UnixrefMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.dataciteToBW2Proto.Datacite2bwProtoTransformer;
import pl.edu.sybeto.coansys.transformers.dcOaiToBW2Proto.OaiDcMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.nlmToBW2Proto.NlMMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.openaire.OafMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.pbnToBW2Proto.PBNToBW2ProtoTransformer;
import pl.edu.sybeto.coansys.transformers.umultirank.UMultiRankToBw2Metadata;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;

/**
 * Each format's transformer called as HBaseToProtosMapper calls it, on records written for it.
 */
public class TransformersTest {

    /**
     * Prefix expected in front of OpenAIRE identifiers wherever they appear as row ids, person ids
     * or organization ids in the results.
     */
    public static final String OAF = "http://comac.sybeto.edu.pl/elements/oai/api.openaire.eu_oai_pmhoai:dnet:";

    /**
     * Both paths are relative to the working directory, so the tests must run from the module
     * directory. A name missing from the test resources is read from the Crossref sample data kept
     * under the stubs module instead.
     */
    public static byte[] record(String name) throws Exception {
        Path test = Paths.get("src/test/resources/records", name);
        return Files.readAllBytes(Files.exists(test) ? test : Paths.get("../stubs/crossref-standin/data", name));
    }

    /**
     * Each call uses the row id "row-1" and a container holding only this media, and fails the
     * test at once if transform returns false. The media type is text/xml even for the JSON
     * inputs.
     */
    static MultiTypeParseResult transform(ProtoMediaMetadataToMetadata transformer, byte[] content) {
        Media media = Media.newBuilder().setKey(transformer.getSupportedKey()).setMediaType("text/xml").setContent(ByteString.copyFrom(content)).build();
        MultiTypeParseResult result = new MultiTypeParseResult();
        assertTrue(transformer.transform(media, "row-1", result, MediaContainer.newBuilder().addMedia(media).build()));
        return result;
    }

    /**
     * Requires exactly one document, and requires both the wrapper row id and the metadata key to
     * equal the row id that transform passed in.
     */
    static DocumentWrapper document(ProtoMediaMetadataToMetadata transformer, String record) throws Exception {
        MultiTypeParseResult result = transform(transformer, record(record));
        assertEquals(1, result.getDocuments().size());
        DocumentWrapper doc = ((DocumentWrapper.Builder) result.getDocuments().get(0)).build();
        assertEquals("row-1", doc.getRowId());
        assertEquals("row-1", doc.getDocumentMetadata().getKey());
        return doc;
    }

    /**
     * Renders each author as forenames, a space, surname, '#' and position, so one list comparison
     * checks names, order and numbering together; for example the first author must carry position
     * 0.
     */
    static List<String> authors(BasicMetadata bm) {
        List<String> names = new ArrayList<String>();
        for (Author a : bm.getAuthorList()) {
            names.add(a.getForenames() + " " + a.getSurname() + "#" + a.getPositionNumber());
        }
        return names;
    }

    /** title, authors, DOI, year, journal, first abstract, keywords, first reference's title or DOI */
    static void assertDocument(DocumentWrapper doc, String title, List<String> authors, String doi, String year, String journal,
            String abstractText, List<String> keywords, String reference) {
        DocumentMetadata dm = doc.getDocumentMetadata();
        BasicMetadata bm = dm.getBasicMetadata();
        assertEquals(title, bm.getTitle(0).getText());
        assertEquals(authors, authors(bm));
        assertEquals(doi, bm.getDoi());
        assertEquals(year, bm.getYear());
        assertEquals(journal, bm.getJournal());
        // A document without abstracts compares as null, so callers pass null for formats that
        // give none; a missing keyword group likewise compares as an empty list.
        assertEquals(abstractText, dm.getDocumentAbstractCount() == 0 ? null : dm.getDocumentAbstract(0).getText());
        assertEquals(keywords, dm.getKeywordsCount() == 0 ? List.of() : dm.getKeywords(0).getKeywordsList());
        BasicMetadata ref = dm.getReferenceCount() == 0 ? null : dm.getReference(0).getBasicMetadata();
        // A reference is identified by its first title when it has one and by its DOI otherwise;
        // the Datacite case depends on the DOI branch, since its expected reference is a DOI.
        assertEquals(reference, ref == null ? null : ref.getTitleCount() > 0 ? ref.getTitle(0).getText() : ref.getDoi());
    }

    @Test
    public void nlmAndJatsArticlesBecomeDocumentsWithBwmetaThatReadsBack() throws Exception {
        DocumentWrapper nlm = document(new NlMMediaToBw2Metadata(), "nlm.xml");
        assertDocument(nlm, "Krill swarms at night", List.of("Jane Doe#0", "John Roe#1"), "10.1234/nlm.1", "2012", "Marine Acoustics",
                "Krill gather at night.", List.of("krill", "night"), "Plankton");
        assertEquals("100-110", nlm.getDocumentMetadata().getBasicMetadata().getPages());
        assertEquals(0, nlm.getDocumentMetadata().getCollectionCount());
        // Index 1 must hold a bwmeta_record, so the transformer adds it after the input media at
        // index 0.
        Media bwmeta = nlm.getMediaContainer().getMedia(1);
        assertEquals("bwmeta_record", bwmeta.getKey());

        // The byte overload is needed because this content comes from memory, not a resource file;
        // it uses the same row id, so the keys match and the whole metadata message can be
        // compared.
        DocumentWrapper fromBwmeta = document(new BwMeta2bwProtoTransformer(), bwmeta.getContent().toByteArray());
        // Equality of the full DocumentMetadata means that reading the written bwmeta back gives
        // exactly what the NLM transformer produced.
        assertEquals(nlm.getDocumentMetadata(), fromBwmeta.getDocumentMetadata());

        // JATS input goes through the same NLM transformer; this record has no keywords.
        assertDocument(document(new NlMMediaToBw2Metadata(), "jats.xml"), "Tides and seals", List.of("Ann Smith#0"), "10.1234/jats.1",
                "2019", "Ocean Letters", "Seals follow tides.", List.of(), "Seal counts");
    }

    /**
     * Unlike the String overload, this one checks neither the document count nor the row ids; it
     * just takes the first document.
     */
    static DocumentWrapper document(ProtoMediaMetadataToMetadata transformer, byte[] content) {
        return ((DocumentWrapper.Builder) transform(transformer, content).getDocuments().get(0)).build();
    }

    @Test
    public void dublinCoreDataciteAndCrossrefRecordsBecomeDocuments() throws Exception {
        assertDocument(document(new OaiDcMediaToBw2Metadata(), "oai_dc.xml"), "Coral reef sounds", List.of("Jane Doe#0", "John Roe#1"),
                "10.1234/dc.1", "2016", "Reef Science", "Reefs are noisy.", List.of("coral", "acoustics"), null);
        DocumentWrapper datacite = document(new Datacite2bwProtoTransformer(), "datacite.xml");
        assertDocument(datacite, "Hydrophone recordings 2017", List.of("Jane Doe#0", "John Roe#1"), "10.1234/dc.data", "2017",
                "Data Journal", "Raw recordings.", List.of("hydrophones"), "10.1234/whale.1");
        // Datacite must yield exactly one abstract, not merely a first one.
        assertEquals(1, datacite.getDocumentMetadata().getDocumentAbstractCount());
        DocumentWrapper unixref = document(new UnixrefMediaToBw2Metadata(), "10.1234_whale.1.xml");
        assertDocument(unixref, "Whale song structure", List.of("Jane Doe#0", "Ann Smith#1"), "10.1234/whale.1", "2014",
                "Marine Acoustics", null, List.of(), "Clicks and whistles");
        // Pages, volume and issue, in that order.
        assertEquals(List.of("10-20", "7", "2"), List.of(unixref.getDocumentMetadata().getBasicMetadata().getPages(),
                unixref.getDocumentMetadata().getBasicMetadata().getVolume(), unixref.getDocumentMetadata().getBasicMetadata().getIssue()));
        DocumentWrapper krill = document(new UnixrefMediaToBw2Metadata(), "10.5555_krill.102.xml");
        assertDocument(krill, "Krill under sea ice", List.of("Ola Berg#0"), "10.5555/krill.102", "2016", "Polar Plankton", null, List.of(),
                "Krill larvae");
        // Absent pages and volume read as empty strings, the protobuf default for an unset string
        // field, not as null.
        assertEquals(List.of("", "", "3"), List.of(krill.getDocumentMetadata().getBasicMetadata().getPages(),
                krill.getDocumentMetadata().getBasicMetadata().getVolume(), krill.getDocumentMetadata().getBasicMetadata().getIssue()));
        // For Crossref JSON the expected reference is a whole citation string, which goes through
        // the title branch of assertDocument.
        assertDocument(document(new CrossrefJsonMediaToBw2Metadata(), "10.1234_storm.2.json"), "Storm sensing in cetaceans",
                List.of("John Roe#0"), "10.1234/storm.2", "2015", "Marine Acoustics", "Whales sense storms.", List.of("Zoology"),
                "Doe J. Whale song structure. 2014.");

        // A unixref body holding only an error element; transform must return false on it, here
        // with an empty container.
        Media broken = Media.newBuilder().setKey("cf_unixref_record").setContent(ByteString.copyFromUtf8("<doi_records><error/>")).build();
        assertFalse(new UnixrefMediaToBw2Metadata().transform(broken, "row-1", new MultiTypeParseResult(), MediaContainer.getDefaultInstance()));
    }

    @Test
    public void openAireRecordsBecomeLinkedEntities() throws Exception {
        // One OpenAIRE result record yields a document together with persons, a project and an
        // organization in the same result.
        MultiTypeParseResult result = transform(new OafMediaToBw2Metadata(), record("oaf-result.xml"));
        DocumentWrapper doc = ((DocumentWrapper.Builder) result.getDocuments().get(0)).build();
        assertDocument(doc, "Dolphin whistles", List.of("Jane Doe#0", "John Roe#1"), "10.1234/oaf.1", "2018", "Marine Acoustics",
                "Whistles identify dolphins.", List.of("dolphins"), null);
        // Each author points to a person id made of the prefix and the OpenAIRE id; the person
        // entities are checked by name, in author order.
        assertEquals(OAF + "30|od_1::jane", doc.getDocumentMetadata().getBasicMetadata().getAuthor(0).getCurrentPersonId());
        assertEquals(OAF + "30|od_1::john", doc.getDocumentMetadata().getBasicMetadata().getAuthor(1).getCurrentPersonId());
        assertEquals(List.of("Jane Doe", "John Roe"), List.of(((PersonWrapper.Builder) result.getPersons().get(0)).getPersonMetadata().getName(0),
                ((PersonWrapper.Builder) result.getPersons().get(1)).getPersonMetadata().getName(0)));
        // The project the result record mentions is identified the same way.
        assertEquals(OAF + "40|corda::p7", result.getProjects().get(0).getRowId());
        OrganizationWrapper uni = ((OrganizationWrapper.Builder) result.getOrganizations().get(0)).build();
        assertEquals(List.of(OAF + "20|od_1::uni", "Sea University", "PL"),
                List.of(uni.getRowId(), uni.getOrganizationMetadata().getName(0), uni.getOrganizationMetadata().getCountry()));

        // A separate project record must refer to the same person and organization ids as the
        // result record, so entities from both records join.
        ProjectMetadata project = ((ProjectWrapper.Builder) transform(new OafMediaToBw2Metadata(), record("oaf-project.xml"))
                .getProjects().get(0)).getProjectMetadata();
        assertEquals(OAF + "30|od_1::jane", project.getPersonCoordinatorId());
        assertEquals(List.of(OAF + "30|od_1::john"), project.getPersonParticipantIdList());
        assertEquals(List.of(OAF + "20|od_1::uni"), project.getOrganizationIdList());
    }

    @Test
    public void pbnAndUMultirankRecordsBecomeEntities() throws Exception {
        // PBN yields documents, persons and organizations from one record.
        MultiTypeParseResult pbn = transform(new PBNToBW2ProtoTransformer(), record("pbn.xml"));
        DocumentWrapper doc = ((DocumentWrapper.Builder) pbn.getDocuments().get(0)).build();
        assertDocument(doc, "Baltic seals", List.of("Jan Kowalski#0", "Anna Nowak#1"), "10.1234/pbn.1", "2013", "Oceanologia",
                "Seals of the Baltic.", List.of("seals", "Baltic"), null);
        String person = "http://comac.sybeto.edu.pl/elements/pbn/person/a2";
        // The second author's person id equals the second person's row id, so persons are listed
        // in author order and linked by that id.
        assertEquals(person, doc.getDocumentMetadata().getBasicMetadata().getAuthor(1).getCurrentPersonId());
        assertEquals(person, pbn.getPersons().get(1).getRowId());
        assertEquals("Institute of Oceanology", ((OrganizationWrapper.Builder) pbn.getOrganizations().get(0)).getOrganizationMetadata().getName(0));

        // For UMultiRank JSON the organization's row id is the input row id itself, unlike the
        // OpenAIRE organization, whose id comes from the record.
        OrganizationWrapper uni = ((OrganizationWrapper.Builder) transform(new UMultiRankToBw2Metadata(), record("umultirank.json"))
                .getOrganizations().get(0)).build();
        assertEquals(List.of("row-1", "Sea University", "PL", "Gdynia", "https://sea.example.edu"), List.of(uni.getRowId(),
                uni.getOrganizationMetadata().getName(0), uni.getOrganizationMetadata().getCountry(),
                uni.getOrganizationMetadata().getCity(), uni.getOrganizationMetadata().getWebAddress()));
    }
}
