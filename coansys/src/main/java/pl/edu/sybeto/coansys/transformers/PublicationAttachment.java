package pl.edu.sybeto.coansys.transformers;

import java.io.InputStream;

/**
 * One file of a publication, stored as a media under its key and mime type.
 */
public interface PublicationAttachment {

    public String getKey();

    public String getMimeType();

    public InputStream getData();
}
