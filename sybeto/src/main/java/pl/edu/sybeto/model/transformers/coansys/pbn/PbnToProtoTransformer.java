/*
 * Each element child of a `<works>` root becomes one result through readWork, in document order.
 * The `works` element is handed to every readWork call, so every result carries the same
 * institution built from the root's attributes. The caller's PbnId decides only the first
 * publication's id. Ids of works, persons and institutions all come from PbnId.idOf, so the same
 * PBN identifier gives the same id in every record.
 */
package pl.edu.sybeto.model.transformers.coansys.pbn;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.parsers.MetadataToProtoMetadataParserImpl;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YXml;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;

/**
 * Reads PBN (Polish bibliography) publication records, {@code <works pbn-unit-id="..">} holding
 * article, book or chapter elements, into one MultiTypeParseResult each: the publication
 * (system-identifier, title, doi, publication-date, journal title and issn, volume, issue, pages,
 * abstract, keywords/k), its authors (given-names, family-name, system-identifier) as persons
 * linked from the document's authors, and its institution (the unit of pbn-unit-id, named by
 * institution-name) as an organization.
 */
public class PbnToProtoTransformer {

    public List<MultiTypeParseResult> read(String source, PbnId rootId) {
        List<MultiTypeParseResult> results = new ArrayList<MultiTypeParseResult>();
        Element works = YXml.parse(source);
        // A source that does not parse to a `works` root gives an empty list rather than an
        // exception.
        if (works == null || !"works".equals(works.getLocalName())) {
            return results;
        }
        for (org.w3c.dom.Node n = works.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                // Only the first element child takes the caller's id, and only when isComacId is
                // set. For example, with id "X", isComacId true and two works, the first gets "X"
                // and the second gets an id from its own system-identifier.
                String own = results.isEmpty() && rootId.isComacId ? rootId.id : null;
                results.add(readWork((Element) n, own, works));
            }
        }
        return results;
    }

    private static MultiTypeParseResult readWork(Element work, String ownId, Element works) {
        MultiTypeParseResult result = new MultiTypeParseResult();
        String id = ownId != null ? ownId : PbnId.idOf("work", YXml.text(YXml.child(work, "system-identifier")));
        YElement y = new YElement(id);
        y.getTitles().add(YXml.text(YXml.child(work, "title")));
        // Holds one entry per author, in author order, so that entry i belongs to the i-th author
        // of the Y element when the links are set after the document is built.
        List<String> personIds = new ArrayList<String>();
        for (Element author : YXml.children(work, "author")) {
            String given = YXml.text(YXml.child(author, "given-names"));
            String family = YXml.text(YXml.child(author, "family-name"));
            y.getAuthors().add(new YElement.YAuthor(given, family, null));
            String sysId = YXml.text(YXml.child(author, "system-identifier"));
            // An author without a system-identifier still gets a null entry in personIds, which
            // keeps the later authors' positions aligned.
            String personId = sysId == null ? null : PbnId.idOf("person", sysId);
            personIds.add(personId);
            if (personId != null) {
                PersonWrapper.Builder person = PersonWrapper.newBuilder().setRowId(personId);
                // The person's name is taken from the YAuthor just appended, the last in the list,
                // so it is whatever name YAuthor forms from the given and family names.
                person.getPersonMetadataBuilder().setKey(personId).addName(y.getAuthors().get(y.getAuthors().size() - 1).getName());
                if (given != null) {
                    person.getPersonMetadataBuilder().addFirstname(given);
                }
                if (family != null) {
                    person.getPersonMetadataBuilder().addLastname(family);
                }
                result.add(person);
            }
        }
        y.setDoi(YXml.text(YXml.child(work, "doi")));
        y.setYear(YXml.year(YXml.text(YXml.child(work, "publication-date"))));
        Element journal = YXml.child(work, "journal");
        y.setJournal(YXml.text(YXml.child(journal, "title")));
        y.setIssn(YXml.text(YXml.child(journal, "issn")));
        y.setVolume(YXml.text(YXml.child(work, "volume")));
        y.setIssue(YXml.text(YXml.child(work, "issue")));
        y.setPages(YXml.text(YXml.child(work, "pages")));
        for (Element abstractText : YXml.children(work, "abstract")) {
            y.getAbstracts().add(YXml.text(abstractText));
        }
        for (Element keyword : YXml.descendants(YXml.child(work, "keywords"), "k")) {
            y.getKeywords().add(YXml.text(keyword));
        }

        // The same id is passed as the document's row id. Persons are linked below through the
        // author builders this parser made from the Y element's authors.
        DocumentProtos.DocumentWrapper.Builder doc = new MetadataToProtoMetadataParserImpl().yelementToDocument(y, id);
        DocumentProtos.BasicMetadata.Builder basic = doc.getDocumentMetadataBuilder().getBasicMetadataBuilder();
        // The loop stops at the shorter of the two lists, so a difference between personIds and
        // the document's author count never indexes past either one.
        for (int i = 0; i < personIds.size() && i < basic.getAuthorCount(); i++) {
            if (personIds.get(i) != null) {
                basic.getAuthorBuilder(i).setCurrentPersonId(personIds.get(i));
            }
        }
        result.add(doc);

        // Without a pbn-unit-id no organization is added; institution-name only adds a name. For
        // example, pbn-unit-id "u42" gives ".../elements/pbn/institution/u42".
        if (works.hasAttribute("pbn-unit-id")) {
            String institutionId = PbnId.idOf("institution", works.getAttribute("pbn-unit-id"));
            OrganizationWrapper.Builder institution = OrganizationWrapper.newBuilder().setRowId(institutionId);
            institution.getOrganizationMetadataBuilder().setKey(institutionId);
            if (works.hasAttribute("institution-name")) {
                institution.getOrganizationMetadataBuilder().addName(works.getAttribute("institution-name"));
            }
            result.add(institution);
        }
        return result;
    }
}
