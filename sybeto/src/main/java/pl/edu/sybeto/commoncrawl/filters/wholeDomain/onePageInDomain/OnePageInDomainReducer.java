/*
 * Counts the records for a key, and when there is at most one, adds a REJECT support with
 * confidence 0.8 to each of them. The counter is reset for each key and incremented per record,
 * and the support is chosen from the final count before records are decided.
 */
package pl.edu.sybeto.commoncrawl.filters.wholeDomain.onePageInDomain;

import pl.edu.sybeto.commoncrawl.filters.AbstractFilterAllValuesFromKeyAtOnceReducer;
import pl.edu.sybeto.commoncrawl.filters.Decision;

public class OnePageInDomainReducer extends AbstractFilterAllValuesFromKeyAtOnceReducer {
	final String name = "OnePageInDomainReducer";

	@Override
	public String getNameOfFilter() {
		return name;
	}

	int pageCounter = 0;
	/**
	 * A single shared support object, added to every record of the key when set.
	 */
	Decision.SingleFilterSupport sfs;

	@Override
	protected void resetBeforeNextKey() {
		pageCounter = 0;
	}

	@Override
	protected void preprocessrecord(Decision record) {
		pageCounter++;
	}

	@Override
	protected void calculateStatiticsBeforeSecondRun() {
		// One record gets a 0.8 rejection; two or more get no support.
		if (pageCounter <= 1)
			sfs = new Decision.SingleFilterSupport(name, Decision.KIND.REJECT, 0.8);
		else
			sfs = null;
	}

	@Override
	protected void makeDecisionDuringReduce(Decision record) {
		if (sfs != null)
			record.addSupport(sfs);

	}

}
