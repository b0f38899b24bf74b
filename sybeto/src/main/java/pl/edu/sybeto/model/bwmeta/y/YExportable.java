package pl.edu.sybeto.model.bwmeta.y;

/**
 * Anything the Y readers export: an element and, in other formats, the objects around it.
 */
public interface YExportable {

    String getId();
}
