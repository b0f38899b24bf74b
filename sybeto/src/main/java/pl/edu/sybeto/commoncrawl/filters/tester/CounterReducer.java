/*
 * Collects the distinct URLs the mapper emits under each outcome key and writes one deduplicated
 * URL tuple per key. It also accumulates those URLs in urlsForVals across every key this reducer
 * task receives. At cleanup it reloads the expected-accept and expected-reject lists from the same
 * configuration properties the mapper uses. It then prints counts and fractions of correct and
 * wrong classifications against each list. The totals cover only the keys that reached this task.
 */
package pl.edu.sybeto.commoncrawl.filters.tester;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.pig.data.DefaultTuple;
import org.apache.pig.data.Tuple;
import org.apache.pig.data.TupleFactory;

/**
 * Counts occurences of acceptedCorrect, acceptedIncorrect, rejectedCorrect,
 * rejectedIncorrect using urls as separate values
 * 
 * We are checking input file and set final statistics in cleanup method
 * 
 */
public class CounterReducer extends Reducer<IntWritable, DefaultTuple, IntWritable, DefaultTuple> {

	/**
	 * One set per outcome, indexed by the key value; a key outside 0 to 3 makes indexing throw.
	 */
	HashSet[] urlsForVals = new HashSet[] { new HashSet(), new HashSet(), new HashSet(), new HashSet() };
	TupleFactory factory = TupleFactory.getInstance();

	@Override
	protected void reduce(IntWritable key, Iterable<DefaultTuple> values, Context context) throws IOException,
			InterruptedException {
		int keyInt = key.get();

		// Merges URLs from all tuples of this key, so a URL emitted twice counts once.
		HashSet tempSet = new HashSet<String>();

		for (Tuple tuple : values)
			tempSet.addAll(tuple.getAll());
		// Kept across reduce calls because cleanup reads the sizes after all keys are done.
		urlsForVals[keyInt].addAll(tempSet);
		// The tuple lists the URLs in HashSet iteration order, which is not sorted.
		DefaultTuple tup = (DefaultTuple) factory.newTuple(new ArrayList(tempSet));

		context.write (key, tup);
		
	}

	@Override
	protected void cleanup(Context context) throws IOException, InterruptedException {
		String shouldBeAcceptedListFile = context.getConfiguration().get("should.accept.file");
		String shouldBeNotAcceptedListFile = context.getConfiguration().get("should.not.accept.file");

		SortedSet<String> urlsToAccept = new TreeSet<String>();
		SortedSet<String> urlsToReject = new TreeSet<String>();

		// Only the sizes of these sets are used, as denominators for the fractions below.
		TestersCommons.fillSet(urlsToAccept, shouldBeAcceptedListFile, context);
		TestersCommons.fillSet(urlsToReject, shouldBeNotAcceptedListFile, context);

		System.out.println("From :" + urlsToAccept.size() + " urls that should be treated as scholar documents");
		System.out.print("\t" + urlsForVals[TestersCommons.DECISIONS.ACCEPT_WHILE_SHOULD_ACCEPT.ordinal()].size());
		// The double cast avoids integer division: 30 of 40 prints 0.75. An empty list gives NaN
		// for 0/0 or Infinity for n/0.
		System.out.print(" (" + (double) urlsForVals[TestersCommons.DECISIONS.ACCEPT_WHILE_SHOULD_ACCEPT.ordinal()].size() / urlsToAccept.size() + ")");
		System.out.println(" were classfied correctly");
		System.out.print("\t" + urlsForVals[TestersCommons.DECISIONS.REJECT_WHILE_SHOULD_ACCEPT.ordinal()].size());
		System.out.print(" (" + (double) urlsForVals[TestersCommons.DECISIONS.REJECT_WHILE_SHOULD_ACCEPT.ordinal()].size() / urlsToAccept.size() + ")");
		System.out.println(" were classified wrong");

		// Same report for the reject list; there, correct means rejected and wrong means accepted.
		System.out.println("From :" + urlsToReject.size() + " urls that should be treated as not scholar documents");
		System.out.print("\t" + urlsForVals[TestersCommons.DECISIONS.REJECT_WHILE_SHOULD_REJECT.ordinal()].size());
		System.out.print(" (" + (double) urlsForVals[TestersCommons.DECISIONS.REJECT_WHILE_SHOULD_REJECT.ordinal()].size() / urlsToReject.size() + ")");
		System.out.println(" were classfied correctly");
		System.out.print("\t" + urlsForVals[TestersCommons.DECISIONS.ACCEPT_WHILE_SHOULD_REJECT.ordinal()].size());
		System.out.print(" (" + (double) urlsForVals[TestersCommons.DECISIONS.ACCEPT_WHILE_SHOULD_REJECT.ordinal()].size() / urlsToReject.size() + ")");
		System.out.println(" were classified wrong");

	}

}
