/*
 * Turns an OAF XML string into one MultiTypeParseResult per readable record. read finds the
 * records, takes the first element inside each entity and dispatches on its local name, and a
 * result or project record also adds the persons, projects and organizations named in its rel
 * elements. Every entity's row id and metadata key are its id from the OpenAireIDToId hint. The
 * exception is the first readable record when the OafId hint has isComacId set, which keeps the
 * OafId's own id.
 */
package pl.edu.sybeto.model.transformers.coansys.openaireformat;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.parsers.MetadataToProtoMetadataParserImpl;
import pl.edu.sybeto.model.bwmeta.y.YElement;
import pl.edu.sybeto.model.bwmeta.y.YXml;
import pl.edu.sybeto.model.transformers.MetadataReader;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;

/**
 * Reads OpenAIRE OAF records, each
 * {@code <record><header><dri:objIdentifier>ID</dri:objIdentifier></header><metadata><oaf:entity>}
 * with one of oaf:result, oaf:project, oaf:person or oaf:organization, into one
 * MultiTypeParseResult per record. Hints: the {@link OafId} of the first record and the
 * {@link OpenAireIDToId} that makes ids of the entities named in rels ({@code <rel><to type="person"
 * class="..">ID</to>..</rel>}).
 * <ul>
 * <li>result: title, creator (by rank), pid of class doi, dateofacceptance, journal (issn, vol,
 * iss, sp, ep), description, subject; a person rel with a ranking makes that author's
 * currentPersonId; rels to persons, projects and organizations add those entities</li>
 * <li>project: title, code; person rels of class hasCoordinator and hasParticipant give
 * personCoordinatorId and personParticipantId; organization rels give organizationId</li>
 * <li>person: fullname, firstname, lastname; organization: legalname, country, websiteurl</li>
 * </ul>
 */
public class OafReader implements MetadataReader<MultiTypeParseResult> {

    @Override
    public List<MultiTypeParseResult> read(String source, Object... hints) {
        // Preconditions: hints[0] must be an OafId and hints[1] an OpenAireIDToId; fewer hints
        // throw ArrayIndexOutOfBoundsException, and other types throw ClassCastException.
        OafId root = (OafId) hints[0];
        OpenAireIDToId ids = (OpenAireIDToId) hints[1];
        List<MultiTypeParseResult> results = new ArrayList<MultiTypeParseResult>();
        Element doc = YXml.parse(source);
        // When parsing yields null, the result is an empty list rather than an exception.
        if (doc == null) {
            return results;
        }
        // A root that has a header child is read as the single record; otherwise every record
        // element below the root is read.
        List<Element> records = YXml.child(doc, "header") != null ? List.of(doc) : YXml.descendants(doc, "record");
        for (Element record : records) {
            Element entity = YXml.descendant(record, "entity");
            Element content = entity == null ? null : firstElement(entity);
            // Records with no entity, or with an entity that has no element child, are skipped and
            // add nothing to the list.
            if (content == null) {
                continue;
            }
            String oafId = YXml.text(record, "objIdentifier");
            // results stays empty until a record is added, so skipped records pass the root id on
            // to the next readable record. Only that first added record can get root.id.
            boolean own = results.isEmpty() && root.isComacId;
            MultiTypeParseResult result = new MultiTypeParseResult();
            switch (content.getLocalName()) {
                case "result":
                    // readResult adds its entities to result itself, while the other branches add
                    // the single builder they get back.
                    readResult(content, own ? root.id : ids.resultOAIDToId(oafId), ids, result);
                    break;
                case "project":
                    result.add(readProject(content, own ? root.id : ids.projectOAIDToId(oafId), ids, result));
                    break;
                case "person":
                    result.add(person(content, own ? root.id : ids.personOAIDToId(oafId)));
                    break;
                case "organization":
                    result.add(organization(content, own ? root.id : ids.institutionOAIDToId(oafId)));
                    break;
                default:
                    // This continue belongs to the for loop, so an unknown entity kind adds no
                    // result at all.
                    continue;
            }
            results.add(result);
        }
        return results;
    }

    private static Element firstElement(Element parent) {
        // Skips text, whitespace and comment nodes and returns the first element child, or null
        // when there is none.
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void readResult(Element result, String id, OpenAireIDToId ids, MultiTypeParseResult parsed) {
        YElement y = new YElement(id);
        for (Element title : YXml.children(result, "title")) {
            y.getTitles().add(YXml.text(title));
        }
        List<Element> creators = YXml.children(result, "creator");
        // Sorts ascending by rank, and creators without one sort last. For ranks 2, none and 1 the
        // order is 1, 2, none. List.sort is stable, so unranked creators keep their document
        // order.
        creators.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        for (Element creator : creators) {
            // A surname attribute gives a structured author from the name and surname attributes
            // plus the text; otherwise the text alone goes to YXml.author.
            y.getAuthors().add(creator.hasAttribute("surname")
                    ? new YElement.YAuthor(creator.getAttribute("name"), creator.getAttribute("surname"), YXml.text(creator))
                    : YXml.author(YXml.text(creator)));
        }
        for (Element pid : YXml.children(result, "pid")) {
            // classid is compared ignoring case, and with several DOI pids the last one wins.
            if ("doi".equalsIgnoreCase(pid.getAttribute("classid"))) {
                y.setDoi(YXml.text(pid));
            }
        }
        y.setYear(YXml.year(YXml.text(result, "dateofacceptance")));
        Element journal = YXml.child(result, "journal");
        if (journal != null) {
            y.setJournal(YXml.text(journal));
            y.setIssn(journal.hasAttribute("issn") ? journal.getAttribute("issn") : null);
            y.setVolume(journal.hasAttribute("vol") ? journal.getAttribute("vol") : null);
            y.setIssue(journal.hasAttribute("iss") ? journal.getAttribute("iss") : null);
            if (journal.hasAttribute("sp")) {
                // sp=10 with ep=15 gives "10-15", and sp alone gives "10". Without sp no pages are
                // set, even when ep is present.
                y.setPages(journal.getAttribute("sp") + (journal.hasAttribute("ep") ? "-" + journal.getAttribute("ep") : ""));
            }
        }
        for (Element description : YXml.children(result, "description")) {
            y.getAbstracts().add(YXml.text(description));
        }
        for (Element subject : YXml.children(result, "subject")) {
            y.getKeywords().add(YXml.text(subject));
        }
        DocumentProtos.DocumentWrapper.Builder doc = new MetadataToProtoMetadataParserImpl().yelementToDocument(y, id);
        // The document's authors are in the sorted creator order, so a rel ranking of 1 refers to
        // author index 0.
        DocumentProtos.BasicMetadata.Builder basic = doc.getDocumentMetadataBuilder().getBasicMetadataBuilder();
        for (Element rel : YXml.descendants(result, "rel")) {
            Element to = YXml.child(rel, "to");
            String toId = YXml.text(to);
            switch (to.getAttribute("type")) {
                case "person":
                    String personId = ids.personOAIDToId(toId);
                    parsed.add(person(rel, personId));
                    String ranking = YXml.text(rel, "ranking");
                    // Ranking 2 with three authors sets the person id on author index 1. A ranking
                    // above the author count links nobody, but the person is still added.
                    if (ranking != null && Integer.parseInt(ranking) <= basic.getAuthorCount()) {
                        basic.getAuthorBuilder(Integer.parseInt(ranking) - 1).setCurrentPersonId(personId);
                    }
                    break;
                case "project":
                    // The related project is read from the rel element, so any rels nested in it
                    // also add their persons and organizations to parsed.
                    parsed.add(readProject(rel, ids.projectOAIDToId(toId), ids, parsed));
                    break;
                case "organization":
                    parsed.add(organization(rel, ids.institutionOAIDToId(toId)));
                    break;
                default:
                    break;
            }
        }
        // The document is added after the rel loop, so the currentPersonId links are already set
        // on it.
        parsed.add(doc);
    }

    private static int rank(Element creator) {
        // A missing rank becomes Integer.MAX_VALUE, which places the creator after every ranked
        // one.
        return creator.hasAttribute("rank") ? Integer.parseInt(creator.getAttribute("rank")) : Integer.MAX_VALUE;
    }

    private static ProjectWrapper.Builder readProject(Element project, String id, OpenAireIDToId ids, MultiTypeParseResult parsed) {
        ProjectWrapper.Builder builder = ProjectWrapper.newBuilder().setRowId(id);
        builder.getProjectMetadataBuilder().setKey(id);
        String title = YXml.text(project, "title");
        if (title != null) {
            builder.getProjectMetadataBuilder().addTitle(title);
        }
        String code = YXml.text(project, "code");
        if (code != null) {
            builder.getProjectMetadataBuilder().addOtherIdBuilder().setKey("code").setValue(code);
        }
        for (Element rel : YXml.descendants(project, "rel")) {
            Element to = YXml.child(rel, "to");
            if ("person".equals(to.getAttribute("type"))) {
                String personId = ids.personOAIDToId(YXml.text(to));
                // class hasCoordinator sets the single coordinator, and a later one replaces an
                // earlier one. Any other class, not only hasParticipant, adds a participant.
                if ("hasCoordinator".equals(to.getAttribute("class"))) {
                    builder.getProjectMetadataBuilder().setPersonCoordinatorId(personId);
                } else {
                    builder.getProjectMetadataBuilder().addPersonParticipantId(personId);
                }
                // Each person or organization named in a project rel is also added to parsed as
                // its own entity, with the same id the project refers to.
                parsed.add(person(rel, personId));
            } else if ("organization".equals(to.getAttribute("type"))) {
                String organizationId = ids.institutionOAIDToId(YXml.text(to));
                builder.getProjectMetadataBuilder().addOrganizationId(organizationId);
                parsed.add(organization(rel, organizationId));
            }
        }
        return builder;
    }

    private static PersonWrapper.Builder person(Element person, String id) {
        // The id serves as both row id and metadata key. Each name field is added only when its
        // text is non-null, so a rel carrying only a target yields a person with just its id.
        PersonWrapper.Builder builder = PersonWrapper.newBuilder().setRowId(id);
        builder.getPersonMetadataBuilder().setKey(id);
        if (YXml.text(person, "fullname") != null) {
            builder.getPersonMetadataBuilder().addName(YXml.text(person, "fullname"));
        }
        if (YXml.text(person, "firstname") != null) {
            builder.getPersonMetadataBuilder().addFirstname(YXml.text(person, "firstname"));
        }
        if (YXml.text(person, "lastname") != null) {
            builder.getPersonMetadataBuilder().addLastname(YXml.text(person, "lastname"));
        }
        return builder;
    }

    private static OrganizationWrapper.Builder organization(Element organization, String id) {
        OrganizationWrapper.Builder builder = OrganizationWrapper.newBuilder().setRowId(id);
        builder.getOrganizationMetadataBuilder().setKey(id);
        if (YXml.text(organization, "legalname") != null) {
            builder.getOrganizationMetadataBuilder().addName(YXml.text(organization, "legalname"));
        }
        Element country = YXml.descendant(organization, "country");
        // The country code is taken from the classid attribute of the first country element found
        // below, not from its text.
        if (country != null && country.hasAttribute("classid")) {
            builder.getOrganizationMetadataBuilder().setCountry(country.getAttribute("classid"));
        }
        if (YXml.text(organization, "websiteurl") != null) {
            builder.getOrganizationMetadataBuilder().setWebAddress(YXml.text(organization, "websiteurl"));
        }
        return builder;
    }
}
