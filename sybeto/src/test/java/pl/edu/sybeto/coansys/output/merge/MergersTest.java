/*
 * Each test builds wrappers with the same row id but different content, merges them, and checks
 * which values survive. SimplePersonMerger is expected to keep the first wrapper's scalar values
 * and collect repeated values without duplicates. AdvancedDuplicatesMerger is expected to
 * recognise the same title and author across two sources despite differences in spacing, case and
 * name form.
 */
package pl.edu.sybeto.coansys.output.merge;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import pl.edu.sybeto.coansys.models.DocumentProtos.Author;
import pl.edu.sybeto.coansys.models.DocumentProtos.BasicMetadata;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.output.merge.doc.AdvancedDuplicatesMerger;
import pl.edu.sybeto.coansys.output.merge.person.SimplePersonMerger;

/**
 * Several wrappers of one id become one, and nothing either holds is lost.
 */
public class MergersTest {

    /**
     * Both wrappers share row id "p" but have different keys, so the first one's key must win.
     */
    @Test
    public void simpleMergerKeepsFirstValuesAndEveryDistinctRepeatedOne() {
        PersonWrapper.Builder a = PersonWrapper.newBuilder().setRowId("p");
        a.getPersonMetadataBuilder().setKey("p").addName("Jane Doe").addEmail("jane@a.org");
        PersonWrapper.Builder b = PersonWrapper.newBuilder().setRowId("p");
        b.getPersonMetadataBuilder().setKey("other").addName("Jane Doe").addName("J. Doe");
        b.getMediaContainerBuilder().addMediaBuilder().setKey("cv");

        PersonWrapper merged = new SimplePersonMerger().merge(List.of(a.build(), b.build()));

        assertEquals("p", merged.getPersonMetadata().getKey());
        // "Jane Doe" appears in both wrappers but is kept once, in first-seen order, followed by
        // the second wrapper's new name.
        assertEquals(List.of("Jane Doe", "J. Doe"), merged.getPersonMetadata().getNameList());
        assertEquals(List.of("jane@a.org"), merged.getPersonMetadata().getEmailList());
        // The media exist only in the second wrapper and must still reach the result.
        assertEquals("cv", merged.getMediaContainer().getMedia(0).getKey());
    }

    /**
     * One source names the author "Doe, Jane" and the other "Jane Doe" with the same surname and
     * forenames. The titles differ only in case and spacing.
     */
    @Test
    public void advancedMergerJoinsTheSameAuthorAndTitleFromTwoFormats() {
        DocumentWrapper.Builder page = DocumentWrapper.newBuilder().setRowId("d");
        page.getDocumentMetadataBuilder().getBasicMetadataBuilder().addTitleBuilder().setText("Whale song");
        page.getDocumentMetadataBuilder().getBasicMetadataBuilder().addAuthor(Author.newBuilder().setName("Doe, Jane").setSurname("Doe")
                .setForenames("Jane").setPositionNumber(0));
        DocumentWrapper.Builder crossref = DocumentWrapper.newBuilder().setRowId("d");
        BasicMetadata.Builder bm = crossref.getDocumentMetadataBuilder().getBasicMetadataBuilder().setJournal("Marine Acoustics");
        bm.addTitleBuilder().setText("Whale  Song ");
        bm.addAuthor(Author.newBuilder().setName("Jane Doe").setSurname("Doe").setForenames("Jane").setEmail("jane@a.org"));
        bm.addAuthor(Author.newBuilder().setName("Ann Smith").setSurname("Smith").setForenames("Ann"));

        BasicMetadata merged = new AdvancedDuplicatesMerger().merge(List.of(page.build(), crossref.build())).getDocumentMetadata()
                .getBasicMetadata();

        // "Whale song" and "Whale  Song " must collapse into one title.
        assertEquals(1, merged.getTitleCount());
        assertEquals("Marine Acoustics", merged.getJournal());
        // Jane is matched across both sources, so only Ann is added, giving two authors.
        assertEquals(2, merged.getAuthorCount());
        // The first source's name form is kept, while the email comes from the second source.
        assertEquals(List.of("Doe, Jane", "jane@a.org"), List.of(merged.getAuthor(0).getName(), merged.getAuthor(0).getEmail()));
        assertEquals("Ann Smith", merged.getAuthor(1).getName());
    }
}
