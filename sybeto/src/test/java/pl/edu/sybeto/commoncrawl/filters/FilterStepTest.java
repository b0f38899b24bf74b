/*
 * Runs the filter steps as Hadoop jobs on the local job runner through StepFiles. Input records or
 * decisions are written to sequence files, one mapper, or one mapper and reducer pair, runs per
 * step, and the output is read back, mostly as a map from URL to Decision. Steps are chained by
 * using one step's output path as the next step's input. Supports are compared as the string
 * StepFiles.supports builds: for each support a filter name, kind and confidence ending in a
 * semicolon, in the order the steps added them. The HBase and tester tests use the shared local
 * cluster's configuration, so their paths are on its HDFS and accepted records land in its HBase.
 */
package pl.edu.sybeto.commoncrawl.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pl.edu.sybeto.commoncrawl.filters.StepFiles.decisions;
import static pl.edu.sybeto.commoncrawl.filters.StepFiles.decisionsByUrl;
import static pl.edu.sybeto.commoncrawl.filters.StepFiles.read;
import static pl.edu.sybeto.commoncrawl.filters.examples.ExampleRecords.record;
import static pl.edu.sybeto.commoncrawl.filters.StepFiles.run;
import static pl.edu.sybeto.commoncrawl.filters.StepFiles.supports;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Get;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.pig.data.Tuple;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;
import pl.edu.sybeto.commoncrawl.filters.pornFilter.PornReducer;
import pl.edu.sybeto.commoncrawl.filters.tagSetCount.TagSetReducer;
import pl.edu.sybeto.commoncrawl.filters.tester.CounterReducer;
import pl.edu.sybeto.commoncrawl.filters.tester.InFileAcceptedRejectedUrlMapper;
import pl.edu.sybeto.commoncrawl.filters.tester.TestersCommons;
import pl.edu.sybeto.commoncrawl.filters.toMuchKeywords.TooMuchKeywordsReducer;
import pl.edu.sybeto.commoncrawl.filters.wholeDomain.DomainMapper;
import pl.edu.sybeto.commoncrawl.filters.wholeDomain.onePageInDomain.OnePageInDomainReducer;
import pl.edu.sybeto.commoncrawl.filters.wholeDomain.sameKeywords.SameKeywordsReducer;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos.ScholarRecordP;
import pl.edu.sybeto.stubs.hbase.LocalHBase;

/**
 * Each filtering step through FilterStep on Hadoop's local job runner.
 */
public class FilterStepTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh Configuration.
     */
    private final Configuration conf = new Configuration();

    private String path(String name) {
        return new Path(folder.getRoot().getAbsolutePath(), name).toString();
    }

    /**
     * Adds one support per confidence, all named "test" and of the given kind; with no confidences
     * the decision has no supports.
     */
    private static Decision supported(ScholarRecordP record, Decision.KIND kind, double... confidences) {
        Decision d = new Decision(record);
        for (double c : confidences) {
            d.addSupport(new Decision.SingleFilterSupport("test", kind, c));
        }
        return d;
    }

    @Test
    public void recordsBecomeDecisionsKeyedByUrlAndCounted() throws Exception {
        ScholarRecordP a = record("http://a.org/1", "citation_title", "A"), b = record("http://b.org/2");
        // Keys are arbitrary ids and values are serialized records; record a is written twice
        // under different keys.
        StepFiles.write(conf, new Path(path("records")), new Text("1"), new BytesWritable(a.toByteArray()), new Text("2"),
                new BytesWritable(a.toByteArray()), new Text("3"), new BytesWritable(b.toByteArray()));

        // In this map-only run the mapper keys each decision by its record's URL, and the new
        // decision has no kind yet.
        run(conf, SequenceFileToDecisionsMapper.class.getName(), path("records"), path("decisions"));
        List<Writable[]> decisions = read(conf, new Path(path("decisions")));
        assertEquals(3, decisions.size());
        assertEquals(new Text("http://a.org/1"), decisions.get(0)[0]);
        assertEquals(a, ((Decision) decisions.get(0)[1]).getSubject());
        assertNull(((Decision) decisions.get(0)[1]).getKind());

        // The same mapper with DocsWithUrlCounter as reducer counts records per URL, so a's two
        // copies give 2.
        run(conf, SequenceFileToDecisionsMapper.class.getName(), DocsWithUrlCounter.class.getName(), path("records"), path("counts"));
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Writable[] pair : read(conf, new Path(path("counts")))) {
            counts.put(pair[0].toString(), ((IntWritable) pair[1]).get());
        }
        assertEquals(Map.of("http://a.org/1", 2, "http://b.org/2", 1), counts);
    }

    @Test
    public void perPageFiltersAddSupports() throws Exception {
        // Forty-one comma-joined keywords are enough to draw a rejection from the keywords step.
        String[] keywords = new String[41];
        Arrays.fill(keywords, "kw");
        decisions(conf, new Path(path("in")), new Decision(record("http://spam.com/many", "keywords", String.join(",", keywords))),
                new Decision(record("http://spam.com/porn", "keywords", "porn nude lesbian sex chicks naked")),
                new Decision(record("http://journal.org/1", "citation_title", "T", "DC.title", "T", "keywords", "a,b")));

        // The identity Mapper passes decisions through, so each reducer sees them keyed by URL and
        // adds its support; each step reads the previous step's output.
        run(conf, Mapper.class.getName(), TooMuchKeywordsReducer.class.getName(), path("in"), path("s1"));
        run(conf, Mapper.class.getName(), PornReducer.class.getName(), path("s1"), path("s2"));
        run(conf, Mapper.class.getName(), TagSetReducer.class.getName(), path("s2"), path("s3"));

        Map<String, Decision> out = decisionsByUrl(conf, new Path(path("s3")));
        assertEquals("TooMuchKeywordsFilter REJECT 0.9;", supports(out.get("http://spam.com/many")));
        assertEquals("PornReducer REJECT 0.5;", supports(out.get("http://spam.com/porn")));
        // The page with citation and DC title tags is the only one the tag-set step accepts, and
        // each spam page gets exactly one rejection from the three steps.
        assertEquals("NumberOfUsedTagSetsFilter ACCEPT 0.6;", supports(out.get("http://journal.org/1")));
    }

    @Test
    public void domainFiltersJudgeWholeDomains() throws Exception {
        Decision[] in = new Decision[6];
        for (int i = 0; i < 4; i++) {
            // The four same.org pages share keywords that differ only in case and spacing, and
            // each already carries one test support.
            in[i] = supported(record("http://same.org/" + i, "keywords", "Cats, dogs,mice"), Decision.KIND.ACCEPT, 0.6);
        }
        in[4] = new Decision(record("http://lonely.org/only", "keywords", "a,b,c"));
        in[5] = new Decision(record("http://same.org/other", "keywords", "x,y,z"));
        decisions(conf, new Path(path("in")), in);

        // DomainMapper groups decisions by domain, so these reducers judge all pages of a domain
        // together.
        run(conf, DomainMapper.class.getName(), OnePageInDomainReducer.class.getName(), path("in"), path("one"));
        run(conf, DomainMapper.class.getName(), SameKeywordsReducer.class.getName(), path("one"), path("same"));

        Map<String, Decision> out = decisionsByUrl(conf, new Path(path("same")));
        assertEquals(6, out.size());
        // lonely.org has a single page and is rejected; same.org has five pages and gets no
        // support from that step.
        assertEquals("OnePageInDomainReducer REJECT 0.8;", supports(out.get("http://lonely.org/only")));
        // The earlier support stays first; the whole same.org domain is rejected, including the
        // page whose keywords differ.
        assertEquals("test ACCEPT 0.6;SameKeywordsInDomainReducer REJECT 0.9;", supports(out.get("http://same.org/0")));
        assertEquals("SameKeywordsInDomainReducer REJECT 0.9;", supports(out.get("http://same.org/other")));
    }

    @Test
    public void decisionMakerFollowsSettings() throws Exception {
        // The weak page has one accept of 0.6, the strong page two accepts of 0.6 and 0.5, the bad
        // page one reject, and the last page no support.
        decisions(conf, new Path(path("in")), supported(record("http://weak.org/"), Decision.KIND.ACCEPT, 0.6),
                supported(record("http://strong.org/"), Decision.KIND.ACCEPT, 0.6, 0.5),
                supported(record("http://bad.org/"), Decision.KIND.REJECT, 0.9), new Decision(record("http://none.org/")));

        run(conf, Mapper.class.getName(), FromSupportsDecisionMakerReducer.class.getName(), path("in"), path("default"));
        // Same input, with the accept threshold raised to 0.7 and undecided records turned into
        // rejections.
        run(conf, "-D", "min.Yes.for.Yes=0.7", "-D", "decision.undecided=REJECT", Mapper.class.getName(),
                FromSupportsDecisionMakerReducer.class.getName(), path("in"), path("strict"));

        Map<String, Decision> byDefault = decisionsByUrl(conf, new Path(path("default")));
        assertEquals(Decision.KIND.ACCEPT, byDefault.get("http://weak.org/").getKind());
        assertEquals("FromSupportsDecisionMakerReducer", byDefault.get("http://weak.org/").getDecisionMaker());
        // By default an undecided record keeps no kind.
        assertNull(byDefault.get("http://none.org/").getKind());
        Map<String, Decision> strict = decisionsByUrl(conf, new Path(path("strict")));
        // Under a 0.7 threshold a single 0.6 no longer accepts, so the weak page falls to the
        // undecided rule and is rejected, while the two supports of the strong page still reach
        // acceptance.
        assertEquals(Decision.KIND.REJECT, strict.get("http://weak.org/").getKind());
        assertEquals(Decision.KIND.ACCEPT, strict.get("http://strong.org/").getKind());
        assertEquals(Decision.KIND.REJECT, strict.get("http://bad.org/").getKind());
        assertEquals(Decision.KIND.REJECT, strict.get("http://none.org/").getKind());
    }

    @Test
    public void acceptedRecordsAreStoredInHBase() throws Exception {
        LocalHBase hbase = LocalHBase.shared();
        Configuration hconf = new Configuration(hbase.getConfiguration());
        ScholarRecordP a = record("http://a.org/1", "citation_title", "A");
        // A path without a scheme resolves against the cluster's default file system.
        decisions(hconf, new Path("/filters/accepted"), new Decision(a));

        // The output argument names the table with an hbase: prefix.
        run(hconf, EndFilteringMapToHBase.class.getName(), "/filters/accepted", "hbase:scholar");

        try (Table table = hbase.getUtility().getConnection().getTable(TableName.valueOf("scholar"))) {
            // The row key is "cc-source:" plus the URL, and family c, qualifier cproto holds a
            // serialized MediaContainer.
            byte[] cell = table.get(new Get(Bytes.toBytes("cc-source:http://a.org/1"))).getValue(Bytes.toBytes("c"), Bytes.toBytes("cproto"));
            MediaContainer mc = MediaContainer.parseFrom(cell);
            assertEquals("scholar_record", mc.getMedia(0).getKey());
            assertEquals(a, ScholarRecordP.parseFrom(mc.getMedia(0).getContent()));
        }
    }

    @Test
    public void testerScoresDecisionsAgainstListsOnHdfs() throws Exception {
        Configuration hconf = new Configuration(LocalHBase.shared().getConfiguration());
        FileSystem fs = FileSystem.get(hconf);
        String hdfs = hconf.get("fs.defaultFS");
        // Each list file holds one URL per line.
        for (String[] list : new String[][] { { "/tester/accept", "http://1/\nhttp://3/\n" }, { "/tester/reject", "http://2/\nhttp://4/\n" } }) {
            try (OutputStream out = fs.create(new Path(list[0]))) {
                out.write(list[1].getBytes());
            }
        }
        // Page 1 is accepted and should be, page 2 is accepted but listed for rejection, page 3 is
        // rejected but listed for acceptance, and page 4 is rejected and should be; page 5 is in
        // neither list and appears in no outcome.
        Decision.KIND[] kinds = { Decision.KIND.ACCEPT, Decision.KIND.ACCEPT, Decision.KIND.REJECT, Decision.KIND.REJECT, Decision.KIND.ACCEPT };
        Decision[] decided = new Decision[5];
        for (int i = 0; i < 5; i++) {
            decided[i] = new Decision(record("http://" + (i + 1) + "/"));
            decided[i].setKind(kinds[i]);
        }
        decisions(hconf, new Path("/tester/decisions"), decided);

        // The list locations are passed as full URIs built from fs.defaultFS.
        run(hconf, "-D", "should.accept.file=" + hdfs + "/tester/accept", "-D", "should.not.accept.file=" + hdfs + "/tester/reject",
                InFileAcceptedRejectedUrlMapper.class.getName(), CounterReducer.class.getName(), "/tester/decisions", "/tester/out");

        Map<String, TreeSet<Object>> outcome = new TreeMap<String, TreeSet<Object>>();
        for (Writable[] pair : read(hconf, new Path("/tester/out"))) {
            // The key is an ordinal of TestersCommons.DECISIONS and the value is a Pig tuple of
            // URLs; the sets make the comparison independent of order.
            outcome.put(TestersCommons.DECISIONS.values()[((IntWritable) pair[0]).get()].name(), new TreeSet<Object>(((Tuple) pair[1]).getAll()));
        }
        assertEquals(Map.of("ACCEPT_WHILE_SHOULD_ACCEPT", new TreeSet<Object>(Collections.singleton("http://1/")),
                "ACCEPT_WHILE_SHOULD_REJECT", new TreeSet<Object>(Collections.singleton("http://2/")),
                "REJECT_WHILE_SHOULD_ACCEPT", new TreeSet<Object>(Collections.singleton("http://3/")),
                "REJECT_WHILE_SHOULD_REJECT", new TreeSet<Object>(Collections.singleton("http://4/"))), outcome);
    }
}
