/*
 * Counts how many Decision values arrive for each Text key and emits that count as an IntWritable;
 * the values are iterated but never read.
 */
package pl.edu.sybeto.commoncrawl.filters;

import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class DocsWithUrlCounter extends Reducer<Text, Decision, Text, IntWritable> {

    @Override
    protected void reduce(Text key, Iterable<Decision> values, Context context) throws IOException, InterruptedException {
        int num=0;
        for(Decision d :values){
            num++;
        }
        context.write(key, new IntWritable(num));
    }
    
}
