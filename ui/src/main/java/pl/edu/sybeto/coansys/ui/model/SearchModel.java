/*
 * Holds every search criterion the UI can submit. PrepareSearchAndResultModel turns each non-empty
 * string and each non-null bound into one AND clause of the Solr query. PrepareSearchModel escapes
 * search, title and author in place after that query is built. Each Begin/End Integer pair forms
 * an inclusive range in which either end may be null to leave that side open.
 */
package pl.edu.sybeto.coansys.ui.model;

public class SearchModel implements AbstractModel {
    
    /**
     * Free text put in parentheses at the head of the query; null or empty becomes (*).
     */
    private String search;
    /**
     * Matched as a phrase with slop 100 on the author field.
     */
    private String author;
    /**
     * Matched as (value) on the title field, so several words are searched together.
     */
    private String title;
    /**
     * With yearEnd gives year:[yearBegin TO yearEnd]; e.g. 1990 alone gives year:[1990 TO *].
     */
    private Integer yearBegin;
    private Integer yearEnd;
    /**
     * Matched as (value) on the id field.
     */
    private String docId;
    /**
     * Combined with docExtIdValue as key*value on extId; either one alone searches as key* or
     * *value.
     */
    private String docExtIdKey;
    private String docExtIdValue;
    /**
     * Matched on the parentTitle field.
     */
    private String parentTitle;
    /**
     * Combined with parentExtIdValue the same way as the document pair, on parentExtId.
     */
    private String parentExtIdKey;
    private String parentExtIdValue;
    private String parentType;
    private String origId;
    /**
     * Range over origCount together with origCountEnd, open on a null side.
     */
    private Integer origCountBegin;
    private Integer origCountEnd;
    private String citationId;
    /**
     * Range over citationCount together with citationCountEnd, open on a null side.
     */
    private Integer citationCountBegin;
    private Integer citationCountEnd;
    private String collection;
    /**
     * Matched on the personId field.
     */
    private String contributorId;
    private Boolean adv;

    public String getSearch() {
        return search;
    }
    
    public void setSearch(String search) {
        this.search = search;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getYearBegin() {
        return yearBegin;
    }

    public void setYearBegin(Integer yearBegin) {
        this.yearBegin = yearBegin;
    }

    public Integer getYearEnd() {
        return yearEnd;
    }

    public void setYearEnd(Integer yearEnd) {
        this.yearEnd = yearEnd;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocExtIdKey() {
        return docExtIdKey;
    }

    public void setDocExtIdKey(String docExtIdKey) {
        this.docExtIdKey = docExtIdKey;
    }

    public String getDocExtIdValue() {
        return docExtIdValue;
    }

    public void setDocExtIdValue(String docExtIdValue) {
        this.docExtIdValue = docExtIdValue;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public String getParentExtIdKey() {
        return parentExtIdKey;
    }

    public void setParentExtIdKey(String parentExtIdKey) {
        this.parentExtIdKey = parentExtIdKey;
    }

    public String getParentExtIdValue() {
        return parentExtIdValue;
    }

    public void setParentExtIdValue(String parentExtIdValue) {
        this.parentExtIdValue = parentExtIdValue;
    }

    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    public String getOrigId() {
        return origId;
    }

    public void setOrigId(String origId) {
        this.origId = origId;
    }

    public Integer getOrigCountBegin() {
        return origCountBegin;
    }

    public void setOrigCountBegin(Integer origCountBegin) {
        this.origCountBegin = origCountBegin;
    }

    public Integer getOrigCountEnd() {
        return origCountEnd;
    }

    public void setOrigCountEnd(Integer origCountEnd) {
        this.origCountEnd = origCountEnd;
    }

    public String getCitationId() {
        return citationId;
    }

    public void setCitationId(String citationId) {
        this.citationId = citationId;
    }

    public Integer getCitationCountBegin() {
        return citationCountBegin;
    }

    public void setCitationCountBegin(Integer citationCountBegin) {
        this.citationCountBegin = citationCountBegin;
    }

    public Integer getCitationCountEnd() {
        return citationCountEnd;
    }

    public void setCitationCountEnd(Integer citationCountEnd) {
        this.citationCountEnd = citationCountEnd;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public String getContributorId() {
        return contributorId;
    }

    public void setContributorId(String contributorId) {
        this.contributorId = contributorId;
    }

    public Boolean getAdv() {
        return adv;
    }

    public void setAdv(Boolean adv) {
        this.adv = adv;
    }
}
