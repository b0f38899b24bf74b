/*
 * Reduce step that merges all records sharing one entity type and id into one record and writes it
 * under a subdirectory named after the type. Grouping follows HbToProtosMRKey equality, so records
 * for the same id from different HBase rows meet here. Each merge method parses the serialized
 * values, drops any that fail to parse, and hands the rest to a type-specific duplicates merger.
 * MultipleOutputs is opened in setup and closed in cleanup, which must happen for the typed
 * outputs to be complete.
 */
package pl.edu.sybeto.coansys.hbase2sfbw2;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.hadoop.mapreduce.lib.output.MultipleOutputs;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.OrganizationProtos;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.models.ProjectProtos;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.output.merge.doc.AdvancedDuplicatesMerger;
import pl.edu.sybeto.coansys.output.merge.doc.DuplicatesMerger;
import pl.edu.sybeto.coansys.output.merge.organization.OrganizationDuplicatesMerger;
import pl.edu.sybeto.coansys.output.merge.organization.SimpleOrganizationMerger;
import pl.edu.sybeto.coansys.output.merge.person.PersonDuplicatesMerger;
import pl.edu.sybeto.coansys.output.merge.person.SimplePersonMerger;
import pl.edu.sybeto.coansys.output.merge.project.ProjectDuplicatesMerger;
import pl.edu.sybeto.coansys.output.merge.project.SimpleProjectMerger;

public class HBaseToProtosReducer extends Reducer<HbToProtosMRKey, BytesWritable, Text, BytesWritable> {

    /**
     * Created per task in setup; every write in this class goes through it rather than through the
     * context.
     */
    private MultipleOutputs<Text, BytesWritable> mos;

    @Override
    public void setup(Context context) {
        mos = new MultipleOutputs<Text, BytesWritable>(context);

    }
    
    @Override
    protected void  cleanup(Context context) throws IOException, InterruptedException{
        // Closing flushes and finalizes the typed output files; without it their contents may be
        // incomplete.
        mos.close();
    }

    @Override
    protected void reduce(HbToProtosMRKey key, Iterable<BytesWritable> values, Context context)
            throws IOException, InterruptedException {
        // A key with no type would fail at this switch, so every key must carry a type.
        HbToProtosMRKey.Type t = key.getType();
        switch (t) {
            case DOCUMENT:
                mergeDocuments(key.getKey(), values);
                break;
            case ORGANIZATION:
                mergeOrganizations(key.getKey(), values);
                break;
            case PERSON:
                mergePersons(key.getKey(), values);
                break;
            case PROJECT:
                mergeProjects(key.getKey(), values);
                break;
            default:
                break;
        }

    }
    /**
     * One merger instance is reused for every document key in this task.
     */
    DuplicatesMerger docDuplicatesMerger = new AdvancedDuplicatesMerger();

    /**
     * Every value is parsed before merging, so all wrappers for one key are held in memory at
     * once.
     */
    void mergeDocuments(String key, Iterable<BytesWritable> values) throws IOException, InterruptedException {
        List<DocumentWrapper> dwList = new ArrayList<DocumentWrapper>();
        values.forEach((bw) -> {
            try {
                // copyBytes takes only the valid length of the writable, whose backing array can
                // be longer than its content. A value that fails to parse is logged as SEVERE and
                // left out of the merge.
                dwList.add(DocumentProtos.DocumentWrapper.parseFrom(bw.copyBytes()));
            } catch (InvalidProtocolBufferException ex) {
                Logger.getLogger(HBaseToProtosReducer.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        DocumentWrapper merged = docDuplicatesMerger.merge(dwList);
        // The base path "DOCUMENT/" puts these files in a DOCUMENT subdirectory of the job output;
        // the output key is the bare id, without the type.
        mos.write(new Text(key), new BytesWritable(merged.toByteArray()), HbToProtosMRKey.Type.DOCUMENT.name() + "/");
    }
    PersonDuplicatesMerger personMerger = new SimplePersonMerger();

    void mergePersons(String key, Iterable<BytesWritable> values) throws IOException, InterruptedException {
        List<PersonWrapper> pwList = new ArrayList<PersonWrapper>();
        values.forEach((bw) -> {
            try {
                pwList.add(PersonWrapper.parseFrom(bw.copyBytes()));
            } catch (InvalidProtocolBufferException ex) {
                Logger.getLogger(HBaseToProtosReducer.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        PersonWrapper merged = personMerger.merge(pwList);
        // Same pattern as documents, with output under PERSON/.
        mos.write(new Text(key), new BytesWritable(merged.toByteArray()), HbToProtosMRKey.Type.PERSON.name() + "/");
    }
    ProjectDuplicatesMerger projectMerger = new SimpleProjectMerger();

    void mergeProjects(String key, Iterable<BytesWritable> values) throws IOException, InterruptedException {
        List<ProjectWrapper> pwList = new ArrayList<ProjectWrapper>();
        values.forEach((bw) -> {
            try {
                pwList.add(ProjectProtos.ProjectWrapper.parseFrom(bw.copyBytes()));
            } catch (InvalidProtocolBufferException ex) {
                Logger.getLogger(HBaseToProtosReducer.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        ProjectWrapper merged = projectMerger.merge(pwList);
        // Same pattern, with output under PROJECT/.
        mos.write(new Text(key), new BytesWritable(merged.toByteArray()), HbToProtosMRKey.Type.PROJECT.name() + "/");
    }
    OrganizationDuplicatesMerger organizationMerger = new SimpleOrganizationMerger();

    void mergeOrganizations(String key, Iterable<BytesWritable> values) 
            throws IOException, InterruptedException {
        List<OrganizationWrapper> owList = new ArrayList<OrganizationWrapper>();
        values.forEach((BytesWritable bw) -> {
            try {
                owList.add(OrganizationProtos.OrganizationWrapper.parseFrom(bw.copyBytes()));
            } catch (InvalidProtocolBufferException ex) {
                Logger.getLogger(HBaseToProtosReducer.class.getName()).log(Level.SEVERE, null, ex);
            }
        });
        OrganizationWrapper merged = organizationMerger.merge(owList);
        // Same pattern, with output under ORGANIZATION/.
        mos.write(new Text(key), new BytesWritable(merged.toByteArray()), HbToProtosMRKey.Type.ORGANIZATION.name() + "/");
    }
}
