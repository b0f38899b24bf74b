/*
 * Writes the scholar record of every incoming Decision to HBase as a Put, whatever the decision's
 * kind; the input key is ignored. The row id is ID_PREFIX followed by the record's URL.
 * PrepareMapperPair turns the serialized record and that id into the output key and Put.
 */
package pl.edu.sybeto.commoncrawl.filters;

import java.io.IOException;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.util.Pair;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.hbase.mapper.pair.prepare.PrepareMapperPair;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos;

public class EndFilteringMapToHBase extends Mapper<Writable, Decision, ImmutableBytesWritable, Put>{
    private static final String ERROR_STRING = "Problem with sending Put";
    private static final Logger log = LoggerFactory.getLogger(EndFilteringMapToHBase.class);

    
	static String ID_PREFIX="cc-source:";
    /**
     * Records that share a URL get identical ids.
     */
    String generateIdFromURL(String url){
    	return ID_PREFIX+url;
    }
    void processSingleScholarRecord(ScholarRecordProtos.ScholarRecordP record, Context context) throws IOException, InterruptedException{
    	    String newId_url = generateIdFromURL(record.getUrl());
            byte[] rawRecord = record.toByteArray();
            // Records over 10000 bytes are only logged as errors; they are still written.
            if(rawRecord.length>10000){
                log.error(newId_url+" has raw record with legth: "+rawRecord.length );
            }
            PrepareMapperPair prepareMapperPair = new PrepareMapperPair();
            // The id passed is the prefixed URL, so a record with URL u gets the id "cc-source:"
            // followed by u.
            Pair<ImmutableBytesWritable, Put> keyValuePair = prepareMapperPair.prepareDocument(rawRecord, newId_url, "scholar_record", "pb/scholarRecord");
            // An interrupted write is logged and fails the map, so no record is dropped unseen.
            try {
                context.write(keyValuePair.getFirst(), keyValuePair.getSecond());
            } catch (InterruptedException e) {
                log.error(ERROR_STRING);
                log.error(e.getMessage(), e);
                throw e;
            } 
    	
    }
	@Override
	protected void map(Writable key, Decision value, Context context)
			throws IOException, InterruptedException {
		processSingleScholarRecord(value.getSubject(), context);
	}

}
