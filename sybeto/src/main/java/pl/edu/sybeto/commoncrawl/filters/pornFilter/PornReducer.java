/*
 * Rejects records whose "keywords" meta tags contain too many words from a fixed list. Each listed
 * word found as a substring adds one to the count, once per keywords tag. A count above the limit
 * adds a reject vote with fixed confidence; otherwise the decision passes through unchanged.
 */
package pl.edu.sybeto.commoncrawl.filters.pornFilter;

import org.apache.hadoop.io.WritableComparable;

import pl.edu.sybeto.commoncrawl.filters.AbstractFilterOneValueAtOnceReducer;
import pl.edu.sybeto.commoncrawl.filters.Decision;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos;

public class PornReducer extends AbstractFilterOneValueAtOnceReducer{
	double confidenceReject=0.5;
	int maxPornKeyWordsAllowed=5;
	String[] pornWords= new String[]{"porn","nude","lesbian","sex","chicks","naked"};

	@Override
	protected Decision makeDecisionDuringReduce(WritableComparable<?> key, Decision decision) {
		int pornNum=0;
		for(ScholarRecordProtos.MetaNameP metaName:decision.getSubject().getMetaNameList()){
			if ("keywords".equalsIgnoreCase(metaName.getName()) 
					&& metaName.hasContent()){
				String content=metaName.getContent().toLowerCase();
				// One tag can add at most six, so "porn nude sex" adds three, and "sexy" still
				// matches "sex".
				for(String pornWord:pornWords){
					if (content.contains(pornWord)){
						pornNum++;
					}
				}
			}
		}
		// Strictly greater: two tags adding three each give six and reject, while five exactly is
		// allowed.
		if (pornNum>maxPornKeyWordsAllowed){
			decision.addSupport(new Decision.SingleFilterSupport(getNameOfFilter(), Decision.KIND.REJECT, confidenceReject));
		}
		return decision;
	}

	@Override
	public String getNameOfFilter() {
		return "PornReducer";
	}
}
