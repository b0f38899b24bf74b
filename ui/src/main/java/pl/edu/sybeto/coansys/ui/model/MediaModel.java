package pl.edu.sybeto.coansys.ui.model;

/**
 * A media of a shown document: its key and media type.
 */
public class MediaModel {

    private final String key;
    private final String mediaType;

    public MediaModel(String key, String mediaType) {
        this.key = key;
        this.mediaType = mediaType;
    }

    public String getKey() {
        return key;
    }

    public String getMediaType() {
        return mediaType;
    }
}
