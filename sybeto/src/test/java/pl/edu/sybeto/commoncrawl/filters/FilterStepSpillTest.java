/*
 * Captures the log messages of the reducer base class and writes 60 decisions from a single
 * domain. It then fills the heap with 1 MiB arrays until no more than 30% of the maximum heap is
 * available, runs the domain step and checks for the spill message. All 60 decisions must still
 * come out, each with exactly its one support, so moving the buffer to disk neither loses nor
 * duplicates anything.
 */
package pl.edu.sybeto.commoncrawl.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.sybeto.commoncrawl.filters.examples.ExampleRecords;
import pl.edu.sybeto.commoncrawl.filters.wholeDomain.DomainMapper;
import pl.edu.sybeto.commoncrawl.filters.wholeDomain.onePageInDomain.OnePageInDomainReducer;

/**
 * The per-domain reducer moves its buffer to a temp file when heap runs low. Runs in its own JVM
 * with a small heap (see the pom), filled here until less than 40% is free.
 */
public class FilterStepSpillTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void domainReducerSpillsDecisionsWithSupportsToDisk() throws Exception {
        final List<String> messages = new ArrayList<String>();
        Logger logger = Logger.getLogger(AbstractFilterAllValuesFromKeyAtOnceReducer.class);
        logger.setLevel(Level.INFO);
        // Additivity off keeps these messages away from the root appenders; the anonymous appender
        // only records the rendered text.
        logger.setAdditivity(false);
        logger.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                messages.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        Configuration conf = new Configuration();
        // A 16 MB sort buffer leaves room for the task beside the ballast.
        conf.setInt("mapreduce.task.io.sort.mb", 16);
        conf.set("mapreduce.cluster.local.dir", folder.newFolder("local").getAbsolutePath());
        Decision[] in = new Decision[60];
        for (int i = 0; i < in.length; i++) {
            // Every page is on big.org, so DomainMapper sends all 60 to one reducer call; with
            // that many pages OnePageInDomainReducer adds no support of its own.
            in[i] = new Decision(ExampleRecords.record("http://big.org/" + i, "keywords", "k" + i));
            in[i].addSupport(new Decision.SingleFilterSupport("TagSet", Decision.KIND.ACCEPT, 0.6));
        }
        Path input = StepFiles.decisions(conf, new Path(folder.getRoot().getAbsolutePath(), "in"), in);
        String output = new Path(folder.getRoot().getAbsolutePath(), "out").toString();

        Runtime run = Runtime.getRuntime();
        List<byte[]> ballast = new ArrayList<byte[]>();
        // Available heap is free memory plus memory the JVM has not yet claimed; for example, max
        // 256 MB, total 200 MB and free 50 MB give 106 MB, above 76.8 MB, so another array is
        // added.
        while ((run.freeMemory() + run.maxMemory() - run.totalMemory()) > 0.3 * run.maxMemory()) {
            ballast.add(new byte[1 << 20]);
        }
        StepFiles.run(conf, DomainMapper.class.getName(), OnePageInDomainReducer.class.getName(), input.toString(), output);
        // Releases the ballast before the output is read back.
        ballast.clear();

        assertTrue(messages.toString(), messages.contains("disk used, closed  file"));
        Map<String, Decision> out = StepFiles.decisionsByUrl(conf, new Path(output));
        assertEquals(60, out.size());
        for (Decision d : out.values()) {
            assertEquals("TagSet ACCEPT 0.6;", StepFiles.supports(d));
        }
    }
}
