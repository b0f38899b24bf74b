package pl.edu.sybeto.coansys.transformers;

import java.util.Collection;

/**
 * Stores publications, each as one document row holding its metadata and attachments as media.
 */
public interface PublicationAnalysisService {

    public void storePublications(Collection<PublicationData> publications);

    public void storeBatchPublications(Collection<PublicationData> publications);
}
