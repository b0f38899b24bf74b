/*
 * Carries one scholar record with an optional ACCEPT or REJECT verdict, the name of whoever made
 * it, and a list of per-filter supports, each a filter name, a kind and a confidence. It
 * serializes two ways: through the Writable pair write and readFields, which must keep the same
 * field order, and through plain Java serialization, which the spill files of the all-values
 * reducer use.
 */
package pl.edu.sybeto.commoncrawl.filters;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.io.Writable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.generated.protobuf.commoncrawl.ScholarRecordProtos;

public class Decision implements Writable, Serializable{
    private static final Logger LOGGER = LoggerFactory.getLogger(Decision.class);
    private static final long serialVersionUID = 2181369725647333025L;
    static final String NULL_STRING = "no_decision_maker";
    /**
     * Wire order: kind as an int; the maker as UTF, with NULL_STRING standing in for null; the
     * record's byte length, then its protobuf bytes; then the support count followed by each
     * support's filter, kind and confidence. subject must be non-null here.
     */
    public void write(DataOutput out) throws IOException {
		KIND.write(out,kind);
		out.writeUTF(decisionMaker==null?NULL_STRING:decisionMaker);
		byte[] b = subject.toByteArray();
                out.writeInt(b.length);
                out.write(b);
                out.writeInt(supports.size());
                for(SingleFilterSupport sf:supports){
                    out.writeUTF(sf.filter);
                    KIND.write(out, sf.kind);
                    out.writeDouble(sf.confidence);
                }
		
	}

	public void readFields(DataInput in) throws IOException {
            kind = KIND.read(in);
            decisionMaker=in.readUTF();
            // The comparison ignores case, so a maker whose name matches NULL_STRING in any case
            // also reads back as null.
            if(decisionMaker.equalsIgnoreCase(NULL_STRING)) decisionMaker = null;
            int l=in.readInt();
            byte[] b = new byte[l];
            in.readFully(b);
            subject= ScholarRecordProtos.ScholarRecordP.parseFrom(b);
            // Cleared first because Writable objects are refilled in place and would otherwise
            // keep supports from an earlier record.
            supports.clear();
            // Input that ends right after the subject gives an empty support list instead of an
            // error; input that ends partway through keeps the supports read so far.
            try{
                int supSize = in.readInt();
                for(int i=0;i<supSize;i++){
                    
                    SingleFilterSupport support = new SingleFilterSupport(in.readUTF(), KIND.read(in), in.readDouble());
                    supports.add(support);                   
                }
            }catch(EOFException ex){
                LOGGER.debug("",ex);
            }
	}

    /**
     * Shallow copy: the target gets the same subject and support objects, but keeps its own list,
     * which is cleared before refilling.
     */
    public void copyFieldsOnto(Decision d){
        d.kind=kind;
        d.decisionMaker=decisionMaker;
        d.subject=subject;
        d.supports.clear();
        for(SingleFilterSupport sfs:supports){
            d.supports.add(sfs);
        }
    }
        public enum KIND {
            REJECT(0), ACCEPT(1);

            int val;

            KIND(int val) {
                this.val = val;
            }

            /**
             * Null is written as -1.
             */
            public static void write(DataOutput out, KIND kind) throws IOException {
                if (kind == null) {
                    out.writeInt(-1);
                } else {
                    out.writeInt(kind.val);
                }
            }

            /**
             * Any value other than 0 or 1, including the -1 written for null, reads back as null.
             */
            public static KIND read(DataInput in) throws IOException {
                int i = in.readInt();
                switch (i) {
                    case 0:
                        return REJECT;
                    case 1:
                        return ACCEPT;
                }
                return null;
            }
        }
        public static class SingleFilterSupport implements Serializable{
            String filter;
            KIND kind;
            double confidence;

            public SingleFilterSupport(String filter, KIND kind, double confidence) {
                this.filter = filter;
                this.kind = kind;
                this.confidence = confidence;
            }

            public double getConfidence() {
                return confidence;
            }

            public String getFilter() {
                return filter;
            }

            public KIND getKind() {
                return kind;
            }
        }
	KIND kind=null;
        List<SingleFilterSupport> supports = new ArrayList<SingleFilterSupport>(); 
	String decisionMaker=null;
	ScholarRecordProtos.ScholarRecordP subject;
	
	
	public Decision(ScholarRecordProtos.ScholarRecordP subject) {
		super();
		this.subject = subject;
	}

	/**
	 * Leaves subject null; readFields or copyFieldsOnto must fill it before write is called.
	 */
	protected Decision(){
		
	}
	public String getDecisionMaker() {
		return decisionMaker;
	}

	public void setDecisionMaker(String decisionMaker) {
		this.decisionMaker = decisionMaker;
	}

	public KIND getKind() {
		return kind;
	}

	public void setKind(KIND kind) {
		this.kind = kind;
	}
        public void addSupport(SingleFilterSupport  sfs){
            supports.add(sfs);
        }

    public List<SingleFilterSupport> getSupports() {
        return supports;
    }

	public ScholarRecordProtos.ScholarRecordP getSubject() {
		return subject;
	}
}
