/*
 * Specializes DefaultProtoBufHBaseConnector for ProjectWrapper messages by giving it a
 * ProjectWrapperConverter as soon as it is constructed.
 */
package pl.edu.sybeto.coansys.protobuf.connector;

import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.protobuf.converter.ProjectWrapperConverter;

/**
 *
 * @see pl.edu.sybeto.coansys.protobuf.connector.DefaultProtoBufHBaseConnector
 */
public class ProjectWrapperHBaseConnector extends DefaultProtoBufHBaseConnector<ProjectWrapper>{
    
    public ProjectWrapperHBaseConnector()
    {
        super();
        
        // The converter must produce ProjectWrapper, the connector's type parameter, so that rows
        // map back to that message type.
        this.setConverter(new ProjectWrapperConverter());
    }
}
