package pl.edu.sybeto.coansys.ui.model;

/**
 * A reference of a shown document.
 */
public class ReferenceModel {
}
