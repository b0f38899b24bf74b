package pl.edu.sybeto.model.bwmeta.y;

import java.util.ArrayList;
import java.util.List;

/**
 * A described work in the Y model: titles, authors in order, identifiers, publication data,
 * abstracts, keywords, and the works it cites, each itself an element.
 */
public class YElement implements YExportable {

    /**
     * An author: forenames and surname where the source gives them, and the name as written.
     */
    public static class YAuthor {
        private final String forenames;
        private final String surname;
        private final String name;

        public YAuthor(String forenames, String surname, String name) {
            this.forenames = forenames;
            this.surname = surname;
            this.name = name != null ? name : (forenames == null ? "" : forenames + " ") + (surname == null ? "" : surname);
        }

        public String getForenames() {
            return forenames;
        }

        public String getSurname() {
            return surname;
        }

        public String getName() {
            return name;
        }
    }

    private String id;
    private final List<String> titles = new ArrayList<String>();
    private final List<YAuthor> authors = new ArrayList<YAuthor>();
    private String doi;
    private String year;
    private String journal;
    private String issn;
    private String volume;
    private String issue;
    private String pages;
    private final List<String> abstracts = new ArrayList<String>();
    private final List<String> keywords = new ArrayList<String>();
    private final List<YElement> references = new ArrayList<YElement>();

    public YElement(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<YAuthor> getAuthors() {
        return authors;
    }

    public String getDoi() {
        return doi;
    }

    public void setDoi(String doi) {
        this.doi = doi;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getJournal() {
        return journal;
    }

    public void setJournal(String journal) {
        this.journal = journal;
    }

    public String getIssn() {
        return issn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getPages() {
        return pages;
    }

    public void setPages(String pages) {
        this.pages = pages;
    }

    public List<String> getAbstracts() {
        return abstracts;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<YElement> getReferences() {
        return references;
    }
}
