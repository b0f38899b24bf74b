/*
 * Parses each BytesWritable value as a protobuf ScholarRecordP and emits it, keyed by the record's
 * URL, wrapped in a new Decision with no kind and no supports; copyBytes passes only the valid
 * bytes, not the whole backing buffer.
 */
package pl.edu.sybeto.commoncrawl.filters;

import java.io.IOException;

import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.Mapper;

import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos;

public class SequenceFileToDecisionsMapper extends Mapper<Writable,BytesWritable, Text, Decision> {
    @Override
    protected void map(Writable key, BytesWritable value, Context context) throws IOException, InterruptedException {
        ScholarRecordProtos.ScholarRecordP record = ScholarRecordProtos.ScholarRecordP.parseFrom(value.copyBytes());
        Decision d=new Decision(record);
        context.write(new Text(d.getSubject().getUrl()), d);
    }

}
