package pl.edu.sybeto.coansys.transformers;

import java.io.InputStream;
import java.util.Collection;

/**
 * A publication as the caller of {@link PublicationAnalysisService} hands it in: the id becomes the
 * row key, the metadata the first media, the contents the following ones.
 */
public interface PublicationData {

    public String getId();

    public String getPublicationMetadataKey();

    public String getPublicationMetadataFormat();

    public InputStream getPublicationMetadata();

    /**
     * May be null when the publication has no attachments.
     */
    public Collection<PublicationAttachment> getPublicationContents();
}
