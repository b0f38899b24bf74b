/*
 * Compares each Decision with expected accept and reject URL lists, loaded once in setup from the
 * should.accept.file and should.not.accept.file properties. It emits the URL keyed by the ordinal
 * of one of four DECISIONS outcomes, which CounterReducer indexes into its array. Misclassified
 * records are printed with every filter support's name, kind and confidence so the wrong verdict
 * can be traced. map depends on setup having filled both sets.
 */
package pl.edu.sybeto.commoncrawl.filters.tester;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.pig.data.DefaultTuple;

import pl.edu.sybeto.commoncrawl.filters.Decision;

public class InFileAcceptedRejectedUrlMapper extends Mapper<WritableComparable<?>, Decision, IntWritable, DefaultTuple> {

	/**
	 * Null until setup runs; map dereferences both sets.
	 */
	Set<String> rejectSet;
	Set<String> acceptSet;

	// we are reading set of genral accepted and rejected records
	@Override
	protected void setup(Context context) throws IOException, InterruptedException {
		String shouldBeAcceptedListFile = context.getConfiguration().get("should.accept.file");
		String shouldBeNotAcceptedListFile = context.getConfiguration().get("should.not.accept.file");

		Set<String> urlsToAccept = new TreeSet<String>();
		Set<String> urlsToReject = new TreeSet<String>();

		TestersCommons.fillSet(urlsToAccept, shouldBeAcceptedListFile, context);
		TestersCommons.fillSet(urlsToReject, shouldBeNotAcceptedListFile, context);

		this.acceptSet = urlsToAccept;
		this.rejectSet = urlsToReject;

	}

	/**
	 * Uses the ordinal as the key so the reducer can index its four sets by it; each tuple holds
	 * exactly one URL.
	 */
	public void write(TestersCommons.DECISIONS dec, Context context, String url) throws IOException, InterruptedException {

		DefaultTuple defTup = new DefaultTuple();
		defTup.append(url);
		context.write(new IntWritable(dec.ordinal()), defTup);

	}

	@Override
	protected void map(WritableComparable<?> key, Decision value, Context context) throws IOException,
			InterruptedException {

		String url = value.getSubject().getUrl();

		// each url is checked against both lists, giving one of four outcomes
		if (value.getKind() == Decision.KIND.ACCEPT) {
			if (acceptSet.contains(url))
				write(TestersCommons.DECISIONS.ACCEPT_WHILE_SHOULD_ACCEPT, context, url);

			// it means that this record is a wrong classfied-accepted url
			if (rejectSet.contains(url)) {
				System.out.println("Bad classified url:" + url + ", accepted whicle should reject ");
				// Lists every filter support so it is clear which filters pushed the record toward
				// acceptance.
				for (Decision.SingleFilterSupport sfs : value.getSupports())
					System.out.println("Filter: "+sfs.getFilter()+" decision "+sfs.getKind().toString() +" confidence "+sfs.getConfidence());
				write(TestersCommons.DECISIONS.ACCEPT_WHILE_SHOULD_REJECT, context, url);
			}
		} else if (value.getKind() == Decision.KIND.REJECT) {

			// we have wrong classified-rejected url
			if (acceptSet.contains(url)) {
				System.out.println("Bad classified url:" + url + ", rejecteded whicle should accept");
				// Same trace as for wrong accepts, printed before the outcome is written.
				for (Decision.SingleFilterSupport sfs : value.getSupports())
					System.out.println("Filter: "+sfs.getFilter()+" decision "+sfs.getKind().toString() +" confidence "+sfs.getConfidence());
				write(TestersCommons.DECISIONS.REJECT_WHILE_SHOULD_ACCEPT, context, url);
			}

			if (rejectSet.contains(url))
				write(TestersCommons.DECISIONS.REJECT_WHILE_SHOULD_REJECT, context, url);

		}
	}

}
