/*
 * Composite map output key made of an entity type and an id, sorted by type ordinal and then by
 * id. It serializes as a short ordinal followed by a modified-UTF-8 string, and also converts to
 * and from a Text of the form ordinal digit plus id. Example: (PERSON, "abc") becomes "3abc" and
 * back.
 */
package pl.edu.sybeto.coansys.hbase2sfbw2;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparable;

public class HbToProtosMRKey implements WritableComparable<HbToProtosMRKey> {

    public enum Type {

        DOCUMENT, ORGANIZATION, PROJECT, PERSON
    };
    Type type;
    String key;

    public HbToProtosMRKey() {
    }

    public HbToProtosMRKey(Type type, String key) {
        this.type = type;
        this.key = key;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Correct only while ordinals fit in one digit, since fromText reads exactly one character.
     */
    public Text toText() {
        return new Text("" + type.ordinal() + key);
    }

    public static HbToProtosMRKey fromText(Text t) {
        String s = t.toString();
        HbToProtosMRKey k = new HbToProtosMRKey();
        k.type = Type.values()[Integer.parseInt(s.substring(0, 1))];
        k.key = s.substring(1);
        return k;
    }

    @Override
    public void write(DataOutput d) throws IOException {
        // Type and key must both be non-null; writeUTF also caps the encoded key at 65535 bytes.
        d.writeShort(type.ordinal());
        d.writeUTF(key);
    }

    @Override
    public void readFields(DataInput di) throws IOException {
        type = Type.values()[di.readShort()];
        key = di.readUTF();
    }

    @Override
    public int compareTo(HbToProtosMRKey o) {
        if(type ==null){
            if(o.type==null){
                return 0;
            }
            return 1;
        }
        if(o.type==null){
            return -1;
        }
        if (type != o.type) {
            return type.ordinal() - o.type.ordinal();
        }
        if(key==null){
            if(o.key==null){
                return 0;
            }
            return 1;
        }
        return key.compareTo(o.key);
    }
}
