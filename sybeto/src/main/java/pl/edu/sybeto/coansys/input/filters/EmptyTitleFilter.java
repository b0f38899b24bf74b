/*
 * Keeps a document only when some title in its basic metadata has non-whitespace text; documents
 * with no titles, or only blank ones, are dropped.
 */
package pl.edu.sybeto.coansys.input.filters;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.DocumentProtos.TextWithLanguage;

/**
 * Drops documents that have no title with text.
 */
public class EmptyTitleFilter extends HBaseToSfProtosFilter {

    @Override
    public String getName() {
        return "EmptyTitleFilter";
    }

    @Override
    public boolean shouldDocumentBeSavedToSequenceFile(DocumentWrapperOrBuilder document) {
        for (TextWithLanguage title : document.getDocumentMetadataOrBuilder().getBasicMetadataOrBuilder().getTitleList()) {
            // isNotBlank is false for null, "" and whitespace, so a title of "  " does not count.
            if (StringUtils.isNotBlank(title.getText())) {
                return true;
            }
        }
        return false;
    }
}
