package pl.edu.sybeto.model.bwmeta.y;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * BWMeta XML of Y elements, written and read back:
 * <pre>
 * &lt;bwmeta&gt;&lt;element id=".."&gt;
 *   &lt;name&gt;title&lt;/name&gt;
 *   &lt;contributor role="author"&gt;&lt;name type="canonical"/&gt;&lt;name type="forenames"/&gt;&lt;name type="surname"/&gt;&lt;/contributor&gt;
 *   &lt;id scheme="DOI"&gt;..&lt;/id&gt; &lt;date type="published"&gt;year&lt;/date&gt;
 *   &lt;journal/&gt; &lt;issn/&gt; &lt;volume/&gt; &lt;issue/&gt; &lt;pages/&gt;
 *   &lt;description type="abstract"/&gt; &lt;keyword/&gt;
 *   &lt;reference&gt;&lt;element ..&gt;..&lt;/element&gt;&lt;/reference&gt;
 * &lt;/element&gt;&lt;/bwmeta&gt;
 * </pre>
 */
public final class YBwmeta {

    private YBwmeta() {
    }

    /**
     * Writes the Y elements among the exportables; others are left out.
     */
    public static String write(List<YExportable> exportables) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("bwmeta");
            doc.appendChild(root);
            for (YExportable exportable : exportables) {
                if (exportable instanceof YElement) {
                    root.appendChild(element(doc, (YElement) exportable));
                }
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element element(Document doc, YElement y) {
        Element e = doc.createElement("element");
        if (y.getId() != null) {
            e.setAttribute("id", y.getId());
        }
        for (String title : y.getTitles()) {
            add(doc, e, "name", null, title);
        }
        for (YElement.YAuthor author : y.getAuthors()) {
            Element contributor = doc.createElement("contributor");
            contributor.setAttribute("role", "author");
            add(doc, contributor, "name", "canonical", author.getName());
            add(doc, contributor, "name", "forenames", author.getForenames());
            add(doc, contributor, "name", "surname", author.getSurname());
            e.appendChild(contributor);
        }
        Element id = add(doc, e, "id", null, y.getDoi());
        if (id != null) {
            id.setAttribute("scheme", "DOI");
        }
        add(doc, e, "date", "published", y.getYear());
        add(doc, e, "journal", null, y.getJournal());
        add(doc, e, "issn", null, y.getIssn());
        add(doc, e, "volume", null, y.getVolume());
        add(doc, e, "issue", null, y.getIssue());
        add(doc, e, "pages", null, y.getPages());
        for (String text : y.getAbstracts()) {
            add(doc, e, "description", "abstract", text);
        }
        for (String keyword : y.getKeywords()) {
            add(doc, e, "keyword", null, keyword);
        }
        for (YElement reference : y.getReferences()) {
            Element ref = doc.createElement("reference");
            ref.appendChild(element(doc, reference));
            e.appendChild(ref);
        }
        return e;
    }

    private static Element add(Document doc, Element parent, String name, String type, String text) {
        if (text == null) {
            return null;
        }
        Element child = doc.createElement(name);
        if (type != null) {
            child.setAttribute("type", type);
        }
        child.setTextContent(text);
        parent.appendChild(child);
        return child;
    }

    /**
     * The elements of a BWMeta document; empty when the text is no BWMeta.
     */
    public static List<YElement> read(String xml) {
        List<YElement> elements = new ArrayList<YElement>();
        Element root = YXml.parse(xml);
        if (root != null && "bwmeta".equals(root.getNodeName())) {
            for (Element e : YXml.children(root, "element")) {
                elements.add(read(e));
            }
        }
        return elements;
    }

    private static YElement read(Element e) {
        YElement y = new YElement(e.hasAttribute("id") ? e.getAttribute("id") : null);
        for (Element name : YXml.children(e, "name")) {
            y.getTitles().add(name.getTextContent());
        }
        for (Element contributor : YXml.children(e, "contributor")) {
            String canonical = null;
            String forenames = null;
            String surname = null;
            for (Element name : YXml.children(contributor, "name")) {
                switch (name.getAttribute("type")) {
                    case "forenames":
                        forenames = name.getTextContent();
                        break;
                    case "surname":
                        surname = name.getTextContent();
                        break;
                    default:
                        canonical = name.getTextContent();
                }
            }
            y.getAuthors().add(new YElement.YAuthor(forenames, surname, canonical));
        }
        y.setDoi(YXml.text(YXml.child(e, "id")));
        y.setYear(YXml.text(YXml.child(e, "date")));
        y.setJournal(YXml.text(YXml.child(e, "journal")));
        y.setIssn(YXml.text(YXml.child(e, "issn")));
        y.setVolume(YXml.text(YXml.child(e, "volume")));
        y.setIssue(YXml.text(YXml.child(e, "issue")));
        y.setPages(YXml.text(YXml.child(e, "pages")));
        for (Element description : YXml.children(e, "description")) {
            y.getAbstracts().add(description.getTextContent());
        }
        for (Element keyword : YXml.children(e, "keyword")) {
            y.getKeywords().add(keyword.getTextContent());
        }
        for (Element reference : YXml.children(e, "reference")) {
            y.getReferences().add(read(YXml.child(reference, "element")));
        }
        return y;
    }
}
