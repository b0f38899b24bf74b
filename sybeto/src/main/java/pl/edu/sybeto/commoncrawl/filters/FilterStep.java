package pl.edu.sybeto.commoncrawl.filters;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HColumnDescriptor;
import org.apache.hadoop.hbase.HTableDescriptor;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.mapreduce.TableMapReduceUtil;
import org.apache.hadoop.io.SequenceFile;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.RecordWriter;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.hadoop.mapreduce.TaskAttemptContext;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.SequenceFileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.mapreduce.lib.output.SequenceFileOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

/**
 * Runs one filtering step as a MapReduce job: MAPPER [REDUCER] INPUT OUTPUT. Input and output are
 * sequence files, so steps chain; an output of the form hbase:TABLE stores the mapper's Puts in
 * that table, created with the document families c and m if missing. The map output classes come from the mapper's type arguments; where those are
 * abstract, or the mapper is Hadoop's identity Mapper, the step keeps Text keys and Decision
 * values.
 */
public class FilterStep extends Configured implements Tool {

    static final String HBASE_OUTPUT = "hbase:";

    @Override
    public int run(String[] args) throws Exception {
        if (args.length != 3 && args.length != 4) {
            System.err.println("usage: FilterStep MAPPER [REDUCER] INPUT OUTPUT");
            return 2;
        }
        Class<?> mapper = Class.forName(args[0]);
        Class<?> reducer = args.length == 4 ? Class.forName(args[1]) : null;
        String input = args[args.length - 2];
        String output = args[args.length - 1];

        Job job = Job.getInstance(HBaseConfiguration.create(getConf()), mapper.getSimpleName());
        job.setJarByClass(FilterStep.class);
        job.setInputFormatClass(SequenceFileInputFormat.class);
        FileInputFormat.addInputPath(job, new Path(input));
        job.setMapperClass(mapper.asSubclass(Mapper.class));
        job.setMapOutputKeyClass(typeArgument(mapper, Mapper.class, 2, Text.class));
        job.setMapOutputValueClass(typeArgument(mapper, Mapper.class, 3, Decision.class));
        if (reducer != null) {
            job.setReducerClass(reducer.asSubclass(Reducer.class));
        }
        job.setNumReduceTasks(reducer == null ? 0 : 1);
        if (output.startsWith(HBASE_OUTPUT)) {
            TableName table = TableName.valueOf(output.substring(HBASE_OUTPUT.length()));
            try (Connection connection = ConnectionFactory.createConnection(job.getConfiguration());
                    Admin admin = connection.getAdmin()) {
                if (!admin.tableExists(table)) {
                    // the layout of document tables: media in c, metadata in m
                    admin.createTable(new HTableDescriptor(table).addFamily(new HColumnDescriptor("c")).addFamily(new HColumnDescriptor("m")));
                }
            }
            TableMapReduceUtil.initTableReducerJob(table.getNameAsString(), null, job);
            job.setNumReduceTasks(0);
        } else {
            job.setOutputFormatClass(WrittenClassesOutputFormat.class);
            FileOutputFormat.setOutputPath(job, new Path(output));
        }
        return job.waitForCompletion(true) ? 0 : 1;
    }

    /**
     * A sequence file output whose key and value classes are those of the first record written, so
     * a step may write subclasses of what its reducer declares (a Pig TupleFactory makes
     * BinSedesTuples where CounterReducer declares DefaultTuple).
     */
    public static class WrittenClassesOutputFormat<K, V> extends SequenceFileOutputFormat<K, V> {

        @Override
        public RecordWriter<K, V> getRecordWriter(TaskAttemptContext context) throws IOException {
            final Configuration conf = context.getConfiguration();
            final Path file = getDefaultWorkFile(context, "");
            return new RecordWriter<K, V>() {
                SequenceFile.Writer writer;

                @Override
                public void write(K key, V value) throws IOException {
                    if (writer == null) {
                        writer = SequenceFile.createWriter(conf, SequenceFile.Writer.file(file),
                                SequenceFile.Writer.keyClass(key.getClass()), SequenceFile.Writer.valueClass(value.getClass()));
                    }
                    writer.append(key, value);
                }

                @Override
                public void close(TaskAttemptContext context) throws IOException {
                    if (writer != null) {
                        writer.close();
                    }
                }
            };
        }
    }

    /**
     * The concrete class that c gives to type parameter index of generic, or fallback when it
     * gives none or an interface or abstract class.
     */
    static Class<?> typeArgument(Class<?> c, Class<?> generic, int index, Class<?> fallback) {
        for (Class<?> k = c; k != null && k != generic; k = k.getSuperclass()) {
            Type superType = k.getGenericSuperclass();
            if (superType instanceof ParameterizedType && ((ParameterizedType) superType).getRawType() == generic) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[index];
                if (argument instanceof Class && !((Class<?>) argument).isInterface()
                        && !Modifier.isAbstract(((Class<?>) argument).getModifiers())) {
                    return (Class<?>) argument;
                }
                return fallback;
            }
        }
        return fallback;
    }

    public static void main(String[] args) throws Exception {
        System.exit(ToolRunner.run(new FilterStep(), args));
    }
}
