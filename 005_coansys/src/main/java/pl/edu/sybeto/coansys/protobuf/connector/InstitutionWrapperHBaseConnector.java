package pl.edu.sybeto.coansys.protobuf.connector;

import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.protobuf.converter.DocumentWrapperConverter;

/**
 *
 * @see pl.edu.sybeto.coansys.protobuf.connector.DefaultProtoBufHBaseConnector
 */
public class InstitutionWrapperHBaseConnector extends DefaultProtoBufHBaseConnector<DocumentWrapper>{
    
    public InstitutionWrapperHBaseConnector()
    {
        super();
        // The converter must produce DocumentWrapper, the type this connector is declared over, or
        // rows will not map back to it.
        this.setConverter(new DocumentWrapperConverter());
    }
}
