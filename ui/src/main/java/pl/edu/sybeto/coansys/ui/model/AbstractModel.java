package pl.edu.sybeto.coansys.ui.model;

/**
 * A model a view shows; the prepare classes fill the kinds they know.
 */
public interface AbstractModel {
}
