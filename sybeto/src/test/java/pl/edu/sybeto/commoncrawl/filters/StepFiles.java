/*
 * Builds sequence-file inputs for the filter step, runs the step in-process through ToolRunner,
 * and reads its output back for assertions. write stores alternating keys and values, and
 * decisions feeds it Decision values keyed by subject URL. read collects the pairs of every data
 * file in a directory, and decisionsByUrl indexes them by URL; run turns a non-zero exit code into
 * a test failure.
 */
package pl.edu.sybeto.commoncrawl.filters;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.util.ReflectionUtils;
import org.apache.hadoop.util.ToolRunner;


/**
 * Test helper: writes and reads the sequence files of the steps, runs a step.
 */
public class StepFiles {

    /**
     * Arguments alternate key, value, key, value; the file's key and value classes come from the
     * first pair, so at least one pair is needed and every later key and value must match those
     * classes.
     */
    public static Path write(Configuration conf, Path file, Writable... keysAndValues) throws Exception {
        SequenceFile.Writer writer = SequenceFile.createWriter(conf, SequenceFile.Writer.file(file),
                SequenceFile.Writer.keyClass(keysAndValues[0].getClass()), SequenceFile.Writer.valueClass(keysAndValues[1].getClass()));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            writer.append(keysAndValues[i], keysAndValues[i + 1]);
        }
        writer.close();
        return file;
    }

    public static Path decisions(Configuration conf, Path file, Decision... decisions) throws Exception {
        // Decision i lands at slots 2i and 2i+1: with three decisions the array has six slots, and
        // the third decision's URL key and value sit at 4 and 5.
        Writable[] kv = new Writable[decisions.length * 2];
        for (int i = 0; i < decisions.length; i++) {
            kv[2 * i] = new Text(decisions[i].getSubject().getUrl());
            kv[2 * i + 1] = decisions[i];
        }
        return write(conf, file, kv);
    }

    /** Key and value pairs of every data file under dir, in file order. */
    public static List<Writable[]> read(Configuration conf, Path dir) throws Exception {
        List<Writable[]> pairs = new ArrayList<Writable[]>();
        FileSystem fs = dir.getFileSystem(conf);
        for (FileStatus status : fs.listStatus(dir)) {
            // Skips Hadoop side files such as the _SUCCESS marker and .crc checksums, which are
            // not sequence files.
            if (status.getPath().getName().startsWith("_") || status.getPath().getName().startsWith(".")) {
                continue;
            }
            SequenceFile.Reader reader = new SequenceFile.Reader(conf, SequenceFile.Reader.file(status.getPath()));
            Writable key = (Writable) ReflectionUtils.newInstance(reader.getKeyClass(), conf);
            Writable value = (Writable) ReflectionUtils.newInstance(reader.getValueClass(), conf);
            while (reader.next(key, value)) {
                pairs.add(new Writable[] { key, value });
                // Fresh objects per record are needed because next fills the given key and value
                // in place; reusing them would leave every stored pair pointing at the last
                // record.
                key = (Writable) ReflectionUtils.newInstance(reader.getKeyClass(), conf);
                value = (Writable) ReflectionUtils.newInstance(reader.getValueClass(), conf);
            }
            reader.close();
        }
        return pairs;
    }

    /** Decisions of an output folder by URL. */
    public static Map<String, Decision> decisionsByUrl(Configuration conf, Path dir) throws Exception {
        // A LinkedHashMap keeps the read order; a URL seen twice keeps its first position but the
        // later decision.
        Map<String, Decision> byUrl = new LinkedHashMap<String, Decision>();
        for (Writable[] pair : read(conf, dir)) {
            byUrl.put(((Decision) pair[1]).getSubject().getUrl(), (Decision) pair[1]);
        }
        return byUrl;
    }

    public static void run(Configuration conf, String... args) throws Exception {
        // The step runs on a copy, so options it parses into its configuration do not leak back
        // into the caller's.
        if (ToolRunner.run(new Configuration(conf), new FilterStep(), args) != 0) {
            throw new AssertionError("step failed: " + String.join(" ", args));
        }
    }

    /**
     * Each support becomes filter, kind and confidence separated by spaces and ended by a
     * semicolon, in list order; no supports gives an empty string.
     */
    public static String supports(Decision d) {
        StringBuilder s = new StringBuilder();
        for (Decision.SingleFilterSupport sfs : d.getSupports()) {
            s.append(sfs.getFilter()).append(' ').append(sfs.getKind()).append(' ').append(sfs.getConfidence()).append(';');
        }
        return s.toString();
    }
}
