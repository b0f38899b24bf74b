package pl.edu.sybeto.commoncrawl.filters.examples;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;

import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos.MetaNameP;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos.ScholarRecordP;

/**
 * Example input of the filtering steps: writes a sequence file of (URL, ScholarRecordP bytes) with
 * pages of three sites, among them HighWire-tagged articles, keyword spam and a lone page.
 * Argument: the file's path or URI.
 */
public class ExampleRecords {

    public static ScholarRecordP record(String url, String... namesAndContents) {
        ScholarRecordP.Builder b = ScholarRecordP.newBuilder().setUrl(url);
        for (int i = 0; i < namesAndContents.length; i += 2) {
            b.addMetaName(MetaNameP.newBuilder().setName(namesAndContents[i]).setContent(namesAndContents[i + 1]));
        }
        return b.build();
    }

    public static void main(String[] args) throws Exception {
        StringBuilder spam = new StringBuilder();
        for (int i = 0; i < 45; i++) {
            spam.append("cheap").append(i).append(',');
        }
        ScholarRecordP[] records = {
            record("http://journal.example.org/article/1", "citation_title", "Whale song structure", "citation_author", "Doe, Jane",
                    "citation_doi", "10.1234/whale.1", "citation_date", "2014/05/01", "citation_journal_title", "Marine Acoustics",
                    "keywords", "whales,acoustics,song"),
            record("http://journal.example.org/article/2", "citation_title", "Storm sensing in cetaceans", "citation_author", "Roe, John", "citation_doi", "10.1234/storm.2",
                    "citation_publication_date", "2015", "keywords", "storms,whales"),
            record("http://journal.example.org/article/3", "DC.title", "Notes on krill", "keywords", "krill"),
            record("http://shop.example.com/offer", "keywords", spam.toString()),
            record("http://shop.example.com/adult", "keywords", "porn,nude,lesbian,sex,chicks,naked"),
            record("http://lonely.example.net/page", "citation_title", "A lonely paper", "keywords", "one,two") };
        try (SequenceFile.Writer writer = SequenceFile.createWriter(new Configuration(), SequenceFile.Writer.file(new Path(args[0])),
                SequenceFile.Writer.keyClass(Text.class), SequenceFile.Writer.valueClass(BytesWritable.class))) {
            for (ScholarRecordP record : records) {
                writer.append(new Text(record.getUrl()), new BytesWritable(record.toByteArray()));
            }
        }
    }
}
