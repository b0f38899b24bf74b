package pl.edu.sybeto.coansys.hbase.mapper.pair.prepare;

import com.google.protobuf.ByteString;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.hbase.util.Pair;

import pl.edu.sybeto.coansys.models.DocumentProtos.Media;
import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;

/**
 * Prepares the (row key, Put) pairs that mappers write to an HBase table of documents.
 */
public class PrepareMapperPair {

    /**
     * A document row holding one media: the raw bytes under the given key and type, in a
     * MediaContainer stored in c:cproto, the column HBaseToProtosMapper reads.
     */
    public Pair<ImmutableBytesWritable, Put> prepareDocument(byte[] raw, String rowId, String mediaKey, String mediaType) {
        MediaContainer mc = MediaContainer.newBuilder()
                .addMedia(Media.newBuilder().setKey(mediaKey).setMediaType(mediaType).setContent(ByteString.copyFrom(raw)))
                .build();
        byte[] row = Bytes.toBytes(rowId);
        Put put = new Put(row);
        put.addColumn(Bytes.toBytes("c"), Bytes.toBytes("cproto"), mc.toByteArray());
        return new Pair<ImmutableBytesWritable, Put>(new ImmutableBytesWritable(row), put);
    }
}
