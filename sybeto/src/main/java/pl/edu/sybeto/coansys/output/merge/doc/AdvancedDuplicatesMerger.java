package pl.edu.sybeto.coansys.output.merge.doc;

import com.google.protobuf.Message;

import java.util.List;

import pl.edu.sybeto.coansys.models.DocumentProtos.Author;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.DocumentProtos.Media;
import pl.edu.sybeto.coansys.models.DocumentProtos.TextWithLanguage;
import pl.edu.sybeto.coansys.output.merge.ProtoMerger;

/**
 * Merges the documents that several formats made of one row: an author, title or media that
 * two of them describe becomes one, completed from both.
 */
public class AdvancedDuplicatesMerger implements DuplicatesMerger {

    private final ProtoMerger merger = new ProtoMerger(AdvancedDuplicatesMerger::identity);

    /**
     * Authors are the same person when their names are, ignoring case and spacing; titles and
     * abstracts when their texts are, alike ignoring case and spacing; media when their keys are.
     */
    static Object identity(Message message) {
        if (message instanceof Author) {
            Author author = (Author) message;
            String name = author.hasSurname() ? author.getSurname() + "," + author.getForenames() : author.getName();
            return name.toLowerCase().replaceAll("\\s+", "");
        }
        if (message instanceof TextWithLanguage) {
            return ((TextWithLanguage) message).getText().replaceAll("\\s+", " ").trim().toLowerCase();
        }
        if (message instanceof Media) {
            return ((Media) message).getKey();
        }
        return message;
    }

    @Override
    public DocumentWrapper merge(List<DocumentWrapper> duplicates) {
        return merger.merge(duplicates);
    }
}
