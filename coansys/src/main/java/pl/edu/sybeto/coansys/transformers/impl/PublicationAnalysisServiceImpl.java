/*
 * Stores publications in one HBase table through an injected HBaseClient. Each store call first
 * runs initializeConnection, which once per instance opens the connection and creates the table
 * with the given families if it is missing. Each PublicationData then becomes a DocumentWrapper
 * proto holding one Media for its metadata plus one Media per attachment. The proto is translated
 * into a Row, and all rows are written in one addOrUpdateRows call. finalize closes the client's
 * connection.
 */
package pl.edu.sybeto.coansys.transformers.impl;

import com.google.protobuf.ByteString;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.IOUtils;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.DocumentProtos.Media;
import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;
import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.coansys.transformers.PublicationAnalysisService;
import pl.edu.sybeto.coansys.transformers.PublicationAttachment;
import pl.edu.sybeto.coansys.transformers.PublicationData;
import pl.edu.sybeto.coansys.transformers.converters.DocumentWrapper2Row;
import pl.edu.sybeto.coansys.transformers.events.ReadStoreException;
import pl.edu.sybeto.coansys.transformers.hbasemodel.Row;

public class PublicationAnalysisServiceImpl implements PublicationAnalysisService {
    /**
     * volatile lets other threads see the flag once it is set; it becomes true only after the open
     * and the table check succeed.
     */
    private volatile boolean isConnectionInitialized;
    private final HBaseClient hBaseClient;
    private final String tableName;
    private final String[] families;

    public PublicationAnalysisServiceImpl(HBaseClient hBaseClient, String tableName, String... families) {
        this.hBaseClient = hBaseClient;
        this.tableName = tableName;
        this.families = families;
    }

    @Override
    public void storePublications(Collection<PublicationData> publications) {
        initializeConnection(tableName, families);
        List<Row> rows = convertPublicationsToRows(publications);
        hBaseClient.addOrUpdateRows(tableName, rows);
    }

    private List<Row> convertPublicationsToRows(Collection<PublicationData> publications) {
        List<Row> rows = new ArrayList<Row>();
        for (PublicationData publication : publications) {
            // The publication id becomes the proto's row id and so the stored row key.
            DocumentWrapper wrappedMedia = convertMediaToBw2Proto(convertPublicationDataToMedia(publication),
                    publication.getId());
            rows.add(DocumentWrapper2Row.translate(wrappedMedia));
        }
        return rows;
    }

    /**
     * Behaves exactly like storePublications: one conversion pass, then one batch write.
     */
    @Override
    public void storeBatchPublications(Collection<PublicationData> publications) {
        initializeConnection(tableName, families);
        List<Row> rows = convertPublicationsToRows(publications);
        hBaseClient.addOrUpdateRows(tableName, rows);
    }

    /**
     * synchronized keeps concurrent first calls from opening or creating twice; if opening or
     * creating throws, the flag stays false and the next store call tries again.
     */
    private synchronized void initializeConnection(String tableName, String... families) {
        if (!isConnectionInitialized) {
            hBaseClient.openConnection();
            if (!hBaseClient.isTableExists(tableName)) {
                hBaseClient.createTable(tableName, families);
            }
            isConnectionInitialized = true;
        }
    }

    private DocumentWrapper convertMediaToBw2Proto(List<Media> mediaList, String documentKey) {
        DocumentWrapper.Builder dwb = DocumentWrapper.newBuilder();
        dwb.setRowId(documentKey);
        dwb.setMediaContainer(addMedia(mediaList));
        return dwb.build();
    }

    private MediaContainer.Builder addMedia(List<Media> mediaList) {
        MediaContainer.Builder builder = MediaContainer.newBuilder();
        for (Media m : mediaList) {
            builder.addMedia(m);
        }

        return builder;
    }

    private List<Media> convertPublicationDataToMedia(PublicationData publication) {
        List<Media> media = new ArrayList<Media>();
        // The metadata Media always comes first; attachments follow in the collection's order, and
        // a null collection adds none.
        media.add(convertBwmetaToMedia(publication));
        if (publication.getPublicationContents() != null) {
            for (PublicationAttachment entry : publication.getPublicationContents()) {
                media.add(convertAttachmentsToMedia(entry));
            }
        }
        return media;
    }

    private Media convertBwmetaToMedia(PublicationData publication) {
        Media.Builder mb = Media.newBuilder();

        mb.setKey(publication.getPublicationMetadataKey());
        mb.setMediaType(publication.getPublicationMetadataFormat());
        // The whole metadata stream is read into memory and copied into a ByteString; the stream
        // is not closed here.
        mb.setContent(ByteString.copyFrom(readBytes(publication.getPublicationMetadata())));
        return mb.build();
    }

    private Media convertAttachmentsToMedia(PublicationAttachment attachment) {
        Media.Builder mb = Media.newBuilder();
        mb.setKey(attachment.getKey());
        mb.setMediaType(attachment.getMimeType());
        mb.setContent(ByteString.copyFrom(readBytes(attachment.getData())));
        return mb.build();
    }

    private byte[] readBytes(InputStream stream) {
        try {
            // IOUtils reads until end of stream, so an attachment's full size is held in memory; a
            // read failure becomes ReadStoreException.
            return IOUtils.toByteArray(stream);
        } catch (IOException e) {
            throw new ReadStoreException(e);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // finalize runs only if and when the garbage collector collects this object, and it closes
        // the injected client, which other holders of that client would also lose.
        hBaseClient.closeConnection();
    }
}
