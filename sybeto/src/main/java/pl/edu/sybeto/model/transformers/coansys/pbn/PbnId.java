package pl.edu.sybeto.model.transformers.coansys.pbn;

/**
 * The id of the publication a PBN record describes: its PBN system identifier, or, when
 * isComacId is set, the id it already has here. Authors and institutions get ids made from their
 * PBN system identifiers.
 */
public class PbnId {

    static final String BASE = "http://comac.sybeto.edu.pl/elements/pbn/";

    public final String id;
    public boolean isComacId;

    public PbnId(String id) {
        this.id = id;
    }

    /**
     * The id here of a PBN entity of a kind ("work", "person", "institution").
     */
    public static String idOf(String kind, String pbnId) {
        return BASE + kind + "/" + pbnId;
    }
}
