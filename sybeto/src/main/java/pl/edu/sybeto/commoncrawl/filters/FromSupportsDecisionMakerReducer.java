/*
 * Sets each Decision's final kind from its filter supports. On each side, confidences are combined
 * as one minus the product of one minus each confidence. ACCEPT wins when its combined support
 * passes minYesForYes and exceeds the other side by the ratio; REJECT works the same way.
 * Otherwise the default read in setup applies, if one is set.
 */
package pl.edu.sybeto.commoncrawl.filters;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.mapreduce.Reducer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FromSupportsDecisionMakerReducer extends AbstractFilterOneValueAtOnceReducer {

    private static final Logger LOGGER = LoggerFactory.getLogger(FromSupportsDecisionMakerReducer.class);
    private static final String ERROR_STRING = "";

    Decision.KIND defaultDecision = null;

    @Override
    protected void setup(Reducer.Context context) throws IOException, InterruptedException {
        super.setup(context);
        Configuration conf = context.getConfiguration();
        // Only ACCEPT or REJECT, in any case, set a default; anything else, or a missing value,
        // leaves undecided records unchanged.
        String defaultDecisionS = conf.get("decision.undecided");
        if ("ACCEPT".equalsIgnoreCase(defaultDecisionS)) {
            defaultDecision = Decision.KIND.ACCEPT;
        }
        if ("REJECT".equalsIgnoreCase(defaultDecisionS)) {
            defaultDecision = Decision.KIND.REJECT;
        }
        String val;
        // A value that fails to parse is logged and the 0.5 default stays.
        if ((val = conf.get("min.Yes.for.Yes")) != null) {
            try {
                minYesForYes = Double.parseDouble(val);
            } catch (Exception e) {
                LOGGER.error("", e);
            }
        }
        if ((val = conf.get("min.No.for.No")) != null) {
            try {
                minNoForNo = Double.parseDouble(val);
            } catch (Exception e) {
                LOGGER.error("", e);
            }
        }

    }
    /**
     * The ratio thresholds are fixed; only the two minimums are read from configuration.
     */
    double yesNoRatioForYes = 1.1D;
    double noYesRatioForNo = 1.1D;
    double minYesForYes = 0.5D;
    double minNoForNo = 0.5D;

    @Override
    public String getNameOfFilter() {
        return name;
    }
    final String name = "FromSupportsDecisionMakerReducer";

    @Override
    protected Decision makeDecisionDuringReduce(WritableComparable<?> key, Decision decision) {
        double yesRevSupp = 1.0D;
        double noRevSupp = 1.0D;
        // Supports whose kind is not ACCEPT, including null, count toward REJECT. Example: ACCEPT
        // 0.5 and 0.4 give yesRevSupp 0.3 and yesSupp 0.7; one REJECT 0.3 gives noSupp 0.3; 0.7 >
        // 0.5 and 0.7/0.3 ≈ 2.33 > 1.1, so the result is ACCEPT.
        for (Decision.SingleFilterSupport sfs : decision.getSupports()) {
            if (sfs.getKind() == Decision.KIND.ACCEPT) {
                yesRevSupp *= (1.0D - sfs.getConfidence());
            } else {
                noRevSupp *= 1.0D - sfs.getConfidence();
            }
        }
        double yesSupp = 1.0D - yesRevSupp;
        double noSupp = 1.0D - noRevSupp;
        if ((yesSupp > minYesForYes) && ((noSupp == 0.0) || (yesSupp / noSupp > yesNoRatioForYes))) {
            decision.setKind(Decision.KIND.ACCEPT);
            decision.setDecisionMaker(name);
        } else if ((noSupp > minNoForNo) && ((yesSupp == 0.0) || (noSupp / yesSupp > noYesRatioForNo))) {
            decision.setKind(Decision.KIND.REJECT);
            decision.setDecisionMaker(name);
        } else if (defaultDecision != null) {
            decision.setKind(defaultDecision);
            decision.setDecisionMaker(name);
        }
        return decision;
    }
}
