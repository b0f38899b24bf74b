package pl.edu.sybeto.coansys.protobuf.connector;

import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.protobuf.converter.OrganizationWrapperConverter;

/**
 *
 * @see pl.edu.sybeto.coansys.protobuf.connector.DefaultProtoBufHBaseConnector
 */
public class InstitutionWrapperHBaseConnector extends DefaultProtoBufHBaseConnector<OrganizationWrapper>{
    
    public InstitutionWrapperHBaseConnector()
    {
        super();
        // The converter must produce OrganizationWrapper, the type this connector is declared over,
        // or rows will not map back to it.
        this.setConverter(new OrganizationWrapperConverter());
    }
}
