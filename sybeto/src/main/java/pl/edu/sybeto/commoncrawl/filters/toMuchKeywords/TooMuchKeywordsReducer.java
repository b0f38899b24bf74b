/*
 * Votes to reject a record whose keywords meta tag holds more than maxKewordsNum comma-separated
 * entries, adding a support to the record's decision and passing that decision on.
 */
package pl.edu.sybeto.commoncrawl.filters.toMuchKeywords;

import org.apache.hadoop.io.WritableComparable;

import pl.edu.sybeto.commoncrawl.filters.AbstractFilterOneValueAtOnceReducer;
import pl.edu.sybeto.commoncrawl.filters.Decision;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos;

/**
 * Page with too much keywords is probably keywords spam. 
 *
 */
public class TooMuchKeywordsReducer extends AbstractFilterOneValueAtOnceReducer {

    int maxKewordsNum = 40;
    double confidenceReject = 0.9;

    @Override
    protected Decision makeDecisionDuringReduce(WritableComparable<?> key, Decision decision) {

        // Each matching keywords tag over the limit adds its own reject support.
        for (ScholarRecordProtos.MetaNameP metaName : decision.getSubject().getMetaNameList()) {
            if ("keywords".equalsIgnoreCase(metaName.getName()) && metaName.hasContent()) {
                // split drops trailing empty pieces, so "a,b," counts 2; 41 entries give 41 > 40
                // and a reject vote with confidence 0.9.
                if (metaName.getContent().split(",").length > maxKewordsNum) {
                    decision.addSupport(new Decision.SingleFilterSupport(getNameOfFilter(), Decision.KIND.REJECT, confidenceReject));
                }
            }
        }
        return decision;
    }

    @Override
    public String getNameOfFilter() {
        return "TooMuchKeywordsFilter";
    }
}
