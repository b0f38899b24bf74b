/*
 * Configures and runs a map-reduce job that scans the whole named HBase table with
 * HBaseToProtosMapper and groups map output by HbToProtosMRKey. HBaseToProtosReducer then writes
 * sequence files under the output folder.
 */
package pl.edu.sybeto.coansys.hbase2sfbw2;

import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.LazyOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

/**
 * Exports a table of document rows: TABLE OUTPUT. Writes DOCUMENT/, PERSON/, ORGANIZATION/ and
 * PROJECT/ sequence files of (Text id, BytesWritable proto) under OUTPUT.
 */
public class HBaseToProtosDriver extends Configured implements Tool {

    @Override
    public int run(String[] args) throws Exception {
        // A wrong argument count prints the usage line and returns 2 without starting a job, so
        // the exit code tells misuse (2) apart from a failed job (1).
        if (args.length != 2) {
            System.err.println("usage: HBaseToProtosDriver TABLE OUTPUT");
            return 2;
        }
        // HBaseConfiguration.create layers the HBase defaults and hbase-site settings over the
        // configuration ToolRunner passed in, including any -D options.
        Job job = Job.getInstance(HBaseConfiguration.create(getConf()), "export " + args[0]);
        job.setJarByClass(HBaseToProtosDriver.class);
        // An unrestricted Scan reads every row and column family; map output is keyed by
        // HbToProtosMRKey, unlike the job's final Text keys.
        TableMapReduceUtil.initTableMapperJob(args[0], new Scan(), HBaseToProtosMapper.class, HbToProtosMRKey.class,
                BytesWritable.class, job);
        job.setReducerClass(HBaseToProtosReducer.class);
        job.setOutputKeyClass(Text.class);
        job.setOutputValueClass(BytesWritable.class);
        // LazyOutputFormat creates an output file only when the reducer first writes to it, so no
        // empty part files are left.
        LazyOutputFormat.setOutputFormatClass(job, SequenceFileOutputFormat.class);
        FileOutputFormat.setOutputPath(job, new Path(args[1]));
        // Blocks until the job ends, printing progress; 0 on success, 1 on failure.
        return job.waitForCompletion(true) ? 0 : 1;
    }

    public static void main(String[] args) throws Exception {
        // ToolRunner moves generic Hadoop options into the configuration and passes only the
        // remaining arguments to run.
        System.exit(ToolRunner.run(new HBaseToProtosDriver(), args));
    }
}
