/*
 * Groups each record's meta tag names into tag families by prefix: "dc." maps to Dublin Core, and
 * "citation_" or "bepress_" map to HighWire. It then sums a fixed weight for each family found,
 * caps the sum at 1, and adds an ACCEPT support with that value when it is positive. Dublin Core
 * weighs 0, so only pages with HighWire tags get support, at 0.6.
 */
package pl.edu.sybeto.commoncrawl.filters.tagSetCount;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.hadoop.io.WritableComparable;

import pl.edu.sybeto.commoncrawl.filters.AbstractFilterOneValueAtOnceReducer;
import pl.edu.sybeto.commoncrawl.filters.Decision;
import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos;

public class TagSetReducer extends AbstractFilterOneValueAtOnceReducer {

	/**
	 * Weight per tag family; holds exactly the two constants added in the constructor.
	 */
	Map<String, Double> probsPerTag = new HashMap<String, Double>();

	static final String DUBLIN_CORE = "DUBLIN_CORE";

	static final String HIGHWIRE = "HighWire";

	public TagSetReducer() {
		super();
		probsPerTag.put(HIGHWIRE, 0.6d);
		probsPerTag.put(DUBLIN_CORE, 0d);
	}

	@Override
	protected Decision makeDecisionDuringReduce(WritableComparable<?> key,
			Decision decision) {
		// The set counts each family once, so twenty citation_ tags still add 0.6 only once.
		Set<String> tagSets = new TreeSet<String>();

		for (ScholarRecordProtos.MetaNameP nameP : decision.getSubject().getMetaNameList()) {
			String nam = nameP.getName();
			if (nam != null) {
				if (nam.toLowerCase().startsWith("dc."))
					tagSets.add(DUBLIN_CORE);
				if (nam.toLowerCase().startsWith("citation_"))
					tagSets.add(HIGHWIRE);
				if (nam.toLowerCase().startsWith("bepress_"))
					tagSets.add(HIGHWIRE);
			}
		}

		double totalProb = 0;

		// get never returns null here, because tagSets only ever holds the two keys put in
		// probsPerTag.
		for (String s : tagSets)
			totalProb += probsPerTag.get(s);

		if(totalProb>1d)
			totalProb = 1d;
		// A page with only dc. tags sums to 0 and gets no support at all.
		if (totalProb > 0)
			decision.addSupport(new Decision.SingleFilterSupport(getNameOfFilter(),
					Decision.KIND.ACCEPT, totalProb));

		return decision;
	}

	@Override
	public String getNameOfFilter() {
		return "NumberOfUsedTagSetsFilter";
	}

}
