/*
 * Rejects a key's records when many pages carry the same keyword set. In the first pass each
 * page's "keywords" meta tags become one lowercased, trimmed set, and identical sets are grouped
 * with a page count. Before the second pass, a key with at least 4 pages gets a REJECT support at
 * 0.9 when any set of more than two keywords covers over half the pages. If distinct sets exceed
 * 10000, the verdict is fixed from the counts so far and grouping stops.
 */
package pl.edu.sybeto.commoncrawl.filters.wholeDomain.sameKeywords;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.commoncrawl.filters.AbstractFilterAllValuesFromKeyAtOnceReducer;
import pl.edu.sybeto.commoncrawl.filters.Decision;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos;

/**
 * Filter that rejects domains with typical "same keywords" characteristics
 * 
 */
public class SameKeywordsReducer extends AbstractFilterAllValuesFromKeyAtOnceReducer {
	private static final Logger LOGGER = LoggerFactory.getLogger(SameKeywordsReducer.class);

	/**
	 * Fraction of pages one keyword set must exceed, strictly, to mark the key bad.
	 */
	double minCount = 0.5;
	int minNumPagesToWork = 4;
	double confidenceReject = 0.9;

	int maxNumOfKeywordsSets = 10000;
	/**
	 * Cap on the comma-separated pieces taken from a single keywords tag.
	 */
	int maxNumOfKeywords = 80;

	static class SetWithNumber{
		Set<String> keywordsOnPage;
		int numPages = 1;
	}
	
	@Override
	final public String getNameOfFilter() {
		return "SameKeywordsInDomainReducer";
	}

	boolean isDomainLargeAndOK = false;
	boolean isDomainLargeAndBad = false;

	/**
	 * Mutual containment means set equality, so this is a linear scan that caps at 10000 groups.
	 * Once either flag is set, later pages are no longer grouped.
	 */
	void addSetToList(List <SetWithNumber> list, Set <String> set){
		if (isDomainLargeAndBad || isDomainLargeAndOK)
			return;
		for(SetWithNumber swn : list){
			if (swn.keywordsOnPage.containsAll(set) && set.containsAll(swn.keywordsOnPage)){
				swn.numPages++;
				return;
			}
		}
		SetWithNumber swn = new SetWithNumber();
		swn.keywordsOnPage = set;
		list.add(swn);
		
		// On the 10001st distinct set, the verdict is fixed from the pages counted so far and the
		// list is freed to save memory.
		if (list.size()>maxNumOfKeywordsSets){
			if(isDomainOKForCurrentState())
			     isDomainLargeAndOK = true;
			else
				isDomainLargeAndBad = true;
			LOGGER.info("too much keywords sets clearing");
			list.clear();
		}
	}
	
	List<SetWithNumber> keywordsSetsList = null;
	int numPagesInDomain = 0;
	Decision.SingleFilterSupport sfs;



	@Override
	protected void resetBeforeNextKey() {
		numPagesInDomain = 0;
		keywordsSetsList = new ArrayList<SetWithNumber>();
		isDomainLargeAndOK = false;
		isDomainLargeAndBad = false;

	}

	@Override
	protected void preprocessrecord(Decision record) {
		numPagesInDomain++;

		// All keywords tags of one page merge into this single set.
		Set<String> keywordsOnPage = new TreeSet<String>();
		for (ScholarRecordProtos.MetaNameP metaName : record.getSubject().getMetaNameList()) {
			if ("keywords".equalsIgnoreCase(metaName.getName()) && metaName.hasContent()) {
				String cointents = metaName.getContent();
				int i = 0;
				boolean logged = false;
				for (String s : cointents.split(",")) {
					// i counts raw pieces, including duplicates and blanks, so a tag with 100
					// entries keeps only the first 80.
					if (i++ < maxNumOfKeywords)
						keywordsOnPage.add(s.toLowerCase().trim());
					else {
						if (!logged) {
							LOGGER.info("too much kewords skippng");
							logged = true;
						}
					}
				}
			}

		}
		// A page without keywords adds an empty set, which is grouped but never triggers rejection
		// because its size is not above 2.
		addSetToList(keywordsSetsList, keywordsOnPage);
	}

	boolean isDomainOKForCurrentState() {
		boolean domainOK = true;
		int recordsSize = numPagesInDomain;
		for (SetWithNumber strSet : keywordsSetsList) {
			// here we count how many pages have exactly this keyword set
			int count = 0;

			// We omit sets with less then three elements as rare

			if (strSet.keywordsOnPage.size() > 2) {
				count = strSet.numPages;
				// With 10 pages, 6 sharing {a,b,c} gives 0.6, which is over 0.5, so the key is
				// bad; exactly 5 of 10 gives 0.5 and passes.
				if ((double) count / recordsSize > this.minCount) {
					domainOK = false;
				}
			}

		}
		return domainOK;
	}

	@Override
	protected void calculateStatiticsBeforeSecondRun() {
		sfs = null;
		// Fewer than 4 pages leave sfs null, so no record gets support.
		if (numPagesInDomain < minNumPagesToWork)
			return;

		// A frozen OK verdict wins; the list is already cleared, so it must not be rescanned.
		if (isDomainLargeAndOK)
			return;
		if (isDomainLargeAndBad || (!isDomainOKForCurrentState()))
			this.sfs = new Decision.SingleFilterSupport(getNameOfFilter(), Decision.KIND.REJECT, confidenceReject);
	}

	@Override
	protected void makeDecisionDuringReduce(Decision record) {
		if (sfs != null)
			record.addSupport(sfs);

	}
}
