/*
 * Binds the generic DefaultProtoBufHBaseConnector to PersonWrapper messages by installing a
 * PersonWrapperConverter when the connector is constructed.
 */
package pl.edu.sybeto.coansys.protobuf.connector;

import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.protobuf.converter.PersonWrapperConverter;

/**
 *
 * @see pl.edu.sybeto.coansys.protobuf.connector.DefaultProtoBufHBaseConnector
 */
public class PersonWrapperHBaseConnector extends DefaultProtoBufHBaseConnector<PersonWrapper> {
    
    public PersonWrapperHBaseConnector()
    {
        super();
        // The converter's type must match the connector's type parameter, PersonWrapper, or rows
        // will not map back to it.
        this.setConverter(new PersonWrapperConverter());
    }
}
