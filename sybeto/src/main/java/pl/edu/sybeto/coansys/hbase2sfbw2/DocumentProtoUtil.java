/*
 * Sets one id on a document wrapper builder: as its row id, as its metadata key, and as the
 * document id of every author in its basic metadata.
 */
package pl.edu.sybeto.coansys.hbase2sfbw2;

import pl.edu.sybeto.coansys.models.DocumentProtos;

public class DocumentProtoUtil implements SfProtoUtil<DocumentProtos.DocumentWrapper.Builder> {

    @Override
    public void setIDFor(DocumentProtos.DocumentWrapper.Builder t, String id) {
        t.setRowId(id);
        t.getDocumentMetadataBuilder().setKey(id);
        for (DocumentProtos.Author.Builder build : t.getDocumentMetadataBuilder().getBasicMetadataBuilder().getAuthorBuilderList()) {
            build.setDocId(id);
        }
    }
}
