package pl.edu.sybeto.coansys.ui.model;

/**
 * An author of a shown document.
 */
public class AuthorModel {
}
