package pl.edu.sybeto.commoncrawl.filters;

import java.io.IOException;

import org.apache.hadoop.io.WritableComparable;

/**
 * A filter that decides on each decision alone: every value is judged and written as it comes.
 */
public abstract class AbstractFilterOneValueAtOnceReducer extends AbstractFilterReducer {

    protected abstract Decision makeDecisionDuringReduce(WritableComparable<?> key, Decision decision);

    @Override
    protected void reduce(WritableComparable<?> key, Iterable<Decision> values, Context context)
            throws IOException, InterruptedException {
        for (Decision decision : values) {
            writeDecision(key, makeDecisionDuringReduce(key, decision));
        }
    }
}
