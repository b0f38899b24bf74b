/*
 * Contract for writing one given id into an object of type T.
 */
package pl.edu.sybeto.coansys.hbase2sfbw2;

public interface SfProtoUtil<T> {

    void setIDFor(T t, String id);
}
