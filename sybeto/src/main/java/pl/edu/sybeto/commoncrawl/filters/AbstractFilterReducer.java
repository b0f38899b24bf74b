package pl.edu.sybeto.commoncrawl.filters;

import java.io.IOException;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.mapreduce.Reducer;

/**
 * Base of the filter reducers: each reads decisions under a key, adds its support to them and
 * writes them on under the same key.
 */
public abstract class AbstractFilterReducer
        extends Reducer<WritableComparable<?>, Decision, WritableComparable<?>, Decision> {

    /**
     * Kept from setup, so writeDecision can be called from helper methods.
     */
    private Context context;

    @Override
    protected void setup(Context context) throws IOException, InterruptedException {
        super.setup(context);
        this.context = context;
    }

    /**
     * The name written into the supports this filter adds.
     */
    public abstract String getNameOfFilter();

    protected void writeDecision(WritableComparable<?> key, Decision decision) throws IOException, InterruptedException {
        context.write(key, decision);
    }
}
