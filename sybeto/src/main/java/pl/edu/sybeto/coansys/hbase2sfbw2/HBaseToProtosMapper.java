/*
 * Map step that turns each HBase row into serialized protocol buffer records keyed by entity type
 * and id. The row's stored metadata (column m:mproto) is tagged with the input table name and, by
 * default, written straight out as a document. Otherwise the row's media container (column
 * c:cproto) goes to every transformer whose supported key matches a media entry's key. The
 * transformers fill one shared parse result with documents, persons, organizations and projects,
 * which pass through every filter and are written as HbToProtosMRKey and byte pairs. setup must
 * run before map so the filters are configured and the collection name is known.
 */
package pl.edu.sybeto.coansys.hbase2sfbw2;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.io.ImmutableBytesWritable;
import org.apache.hadoop.hbase.mapreduce.TableMapper;
import org.apache.hadoop.hbase.util.Bytes;
import org.apache.hadoop.io.BytesWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.input.filters.EmptyTitleFilter;
import pl.edu.sybeto.coansys.input.filters.HBaseToSfProtosFilter;
import pl.edu.sybeto.coansys.input.filters.NoAuthorFilter;
import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentMetadata;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapper;
import pl.edu.sybeto.coansys.models.DocumentProtos.DocumentWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.DocumentProtos.Media;
import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainer;
import pl.edu.sybeto.coansys.models.DocumentProtos.MediaContainerOrBuilder;
import pl.edu.sybeto.coansys.models.OrganizationProtos;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapper;
import pl.edu.sybeto.coansys.models.OrganizationProtos.OrganizationWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.PersonProtos;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapper;
import pl.edu.sybeto.coansys.models.PersonProtos.PersonWrapperOrBuilder;
import pl.edu.sybeto.coansys.models.ProjectProtos;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapper;
import pl.edu.sybeto.coansys.models.ProjectProtos.ProjectWrapperOrBuilder;
import pl.edu.sybeto.coansys.transformers.ProtoMediaMetadataToMetadata;
import pl.edu.sybeto.coansys.transformers.bwmetaToBW2Proto.BwMeta2bwProtoTransformer;
import pl.edu.sybeto.coansys.transformers.crossref.CrossrefJsonMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.crossref.UnixrefMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.dataciteToBW2Proto.Datacite2bwProtoTransformer;
import pl.edu.sybeto.coansys.transformers.dcOaiToBW2Proto.OaiDcMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.gsprotoToBW2Proto.GsMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.nlmToBW2Proto.NlMMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.openaire.OafMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.pbnToBW2Proto.PBNToBW2ProtoTransformer;
import pl.edu.sybeto.coansys.transformers.umultirank.UMultiRankToBw2Metadata;
import pl.edu.sybeto.model.transformers.coansys.MultiTypeParseResult;

public class HBaseToProtosMapper extends TableMapper<HbToProtosMRKey, BytesWritable> {

    /**
     * Builds the default transformer and filter lists. With improveWheneOriginallyMetadata false,
     * a row that already has stored metadata is emitted as is and never transformed.
     */
    public HBaseToProtosMapper() {
        transformers = new ArrayList<ProtoMediaMetadataToMetadata>();
        initTransformers();
        filters = new ArrayList<HBaseToSfProtosFilter>();
        initFilters();
        dpu = new DocumentProtoUtil();
        improveWheneOriginallyMetadata = false;
    }
    private static final Logger LOGGER = LoggerFactory.getLogger(HBaseToProtosMapper.class);
    /**
     * Transformers are tried in list order, and all of them write into the same parse result, so a
     * later transformer can add records next to those of an earlier one.
     */
    protected List<ProtoMediaMetadataToMetadata> transformers;
    protected List<HBaseToSfProtosFilter> filters;
    /**
     * Stays "unknown" unless setup finds an input table name in the job configuration; the value
     * is appended to the collection list of every parsed metadata record.
     */
    String collection = "unknown";
    DocumentProtoUtil dpu;
    /**
     * When true, stored metadata becomes a document in the parse result and transformation still
     * runs, so records built from media join it before filtering.
     */
    boolean improveWheneOriginallyMetadata;

    /**
     * Copies exactly the valid bytes of the key, so the output id carries the same bytes as the
     * HBase row key.
     */
    Text transformKey(ImmutableBytesWritable hbaseKey) {
        return new Text(hbaseKey.copyBytes());

    }

    /**
     * Replaces the default list built in the constructor.
     */
    public void setTransformers(List<ProtoMediaMetadataToMetadata> transformers) {
        this.transformers = transformers;
    }

    /**
     * Replaces the default filters; call it before setup, because only the filters present when
     * setup runs get setupFilterFromContext.
     */
    public void setFilters(List<HBaseToSfProtosFilter> filters) {
        this.filters = filters;
    }

    /**
     * Registers one transformer per supported media format; a media entry is handled only by
     * transformers whose getSupportedKey equals its key, ignoring case.
     */
    protected void initTransformers() {
        transformers.add(new GsMediaToBw2Metadata());
        transformers.add(new OaiDcMediaToBw2Metadata());
        transformers.add(new BwMeta2bwProtoTransformer());
        transformers.add(new NlMMediaToBw2Metadata());
        transformers.add(new UnixrefMediaToBw2Metadata());
        transformers.add(new CrossrefJsonMediaToBw2Metadata());
        transformers.add(new OafMediaToBw2Metadata());
        transformers.add(new Datacite2bwProtoTransformer());
        transformers.add(new UMultiRankToBw2Metadata());
        transformers.add(new PBNToBW2ProtoTransformer());

    }

    protected void initFilters() {
        filters.add(new EmptyTitleFilter());
        filters.add(new NoAuthorFilter());
    }

    /**
     * Each filter reads its own settings from the task context. The collection name comes from
     * hbase.mapreduce.inputtable, the property HBase's TableInputFormat uses for the input table.
     */
    @Override
    protected void setup(Mapper.Context context)
            throws IOException, InterruptedException {
        super.setup(context);
        for (HBaseToSfProtosFilter filter : filters) {
            filter.setupFilterFromContext(context);
        }
        if (context.getConfiguration().get("hbase.mapreduce.inputtable") != null) {
            collection = context.getConfiguration().get("hbase.mapreduce.inputtable");
        }

    }

    /**
     * Example with the flag false: a row holding both m:mproto and c:cproto emits one DOCUMENT
     * record with the stored metadata and the container, and no transformer runs. A row holding
     * only c:cproto goes through the transformers and the filters. A row holding neither is logged
     * and skipped.
     */
    @Override
    protected void map(ImmutableBytesWritable key, Result value, Mapper.Context context)
            throws IOException, InterruptedException {
        // Decodes the row key with the platform default charset; newId below is decoded the same
        // way, so both strings match for the same key.
        String hbaseRowId = new String(key.copyBytes());
        try {
            context.setStatus("hbase row id: " + hbaseRowId);
            Text newKey = transformKey(key);
            String newId = new String(newKey.copyBytes());
            DocumentMetadata documentMetadata = null;

            MediaContainer mc = prepareMediaContainer(value);
            // Null here means m:mproto was missing or could not be parsed, and the two cases are
            // handled alike.
            documentMetadata = prepareDocumentProtosDocumentMetadata(value, collection);
            MultiTypeParseResult mtpr = new MultiTypeParseResult();
            if (documentMetadata != null) {
                DocumentWrapper.Builder builder = DocumentWrapper.newBuilder();
                builder.setDocumentMetadata(documentMetadata);
                if (mc != null) {
                    builder.setMediaContainer(mc);
                }
                // Must come after setDocumentMetadata, because setIDFor edits the builder returned
                // by getDocumentMetadataBuilder; calling it earlier would let the set metadata
                // overwrite the ids.
                dpu.setIDFor(builder, newId);
                HbToProtosMRKey outKey = new HbToProtosMRKey(HbToProtosMRKey.Type.DOCUMENT, newId);
                if (improveWheneOriginallyMetadata) {
                    mtpr.add(builder);
                } else {
                    LOGGER.info("row id: {}", hbaseRowId);
                    LOGGER.info("Metadata has been generated already");
                    // This direct write skips every filter, unlike records that go through
                    // writeToContextAndLog.
                    context.write(outKey, new BytesWritable(builder.build().toByteArray()));
                    //DocumentWrapper was being created already so let's not transform it again
                    return;

                }
            }
            // Without both a container and metadata there is nothing to transform, so the row
            // produces no output.
            if (!hasMediaContainer(mc) && documentMetadata == null) {
                LOGGER.info("row id: {}", hbaseRowId);
                LOGGER.info("No Media {}", "there is no media container");
                return;
            }
            boolean transformed = false;


            // If no transformer both matched and reported success, nothing is written, including a
            // document the flag path added to mtpr. Media keys are logged only at debug level to
            // help find unsupported formats.
            if (!transformAndReturnSuccess(hbaseRowId, mtpr, mc, newId, transformed)) {
                LOGGER.info("row id: {}", hbaseRowId);
                if (mc != null) {
                    LOGGER.debug("There were no suitable transformation. Available media types are: ");
                    for (Media tmp : mc.getMediaList()) {
                        LOGGER.debug("key: {}, type: {}", tmp.getKey(), tmp.getMediaType());
                    }
                }
                return;
            }
            // Reached only when at least one transformer returned true; even then filters may drop
            // some or all records.
            writeToContextAndLog(context, hbaseRowId, mtpr);
        } catch (IOException | InterruptedException e) {
            LOGGER.error("Error at row : " + hbaseRowId);
            throw e;
        }

    }

    /**
     * True for any non-null container, even one with no media entries.
     */
    public static boolean hasMediaContainer(MediaContainerOrBuilder pm) {
        return pm != null;

    }

    /**
     * Writes each record type in turn: persons, then organizations, projects and documents. Each
     * record's row id becomes the key within its type, so the reducer later groups equal ids from
     * different HBase rows.
     */
    private void writeToContextAndLog(Context context, String hbaseRowId, MultiTypeParseResult multiTypeParse) throws IOException, InterruptedException {
        for (PersonWrapperOrBuilder pwo : multiTypeParse.getPersons()) {
            boolean filtered = false;
            // No filter stops the loop early, so every filter is asked and every rejecting one is
            // logged; one rejection is enough to drop the record.
            for (HBaseToSfProtosFilter filter : filters) {
                if (!filter.shouldPersonBeSavedToSequenceFile(pwo)) {
                    LOGGER.info("row id: {} person {}", hbaseRowId, pwo.getRowId());
                    LOGGER.info("Person has been filtered out by : {}", filter.getName());
                    filtered = true;
                }
            }
            if (!filtered) {
                HbToProtosMRKey key = new HbToProtosMRKey(HbToProtosMRKey.Type.PERSON, pwo.getRowId());
                byte[] bw = null;
                // Parse results may hold built messages or live builders; a builder is built here,
                // so the record is serialized only now, after all transformers have run.
                if (pwo instanceof PersonWrapper) {
                    bw = ((PersonWrapper) pwo).toByteArray();
                } else {
                    bw = ((PersonProtos.PersonWrapper.Builder) pwo).build().toByteArray();
                }
                context.write(key, new BytesWritable(bw));
            }
        }
        for (OrganizationWrapperOrBuilder owo : multiTypeParse.getOrganizations()) {
            boolean filtered = false;
            for (HBaseToSfProtosFilter filter : filters) {
                if (!filter.shouldOrganizationBeSavedToSequenceFile(owo)) {
                    LOGGER.info("row id: {} organization {}", hbaseRowId, owo.getRowId());
                    LOGGER.info("Person has been filtered out by : {}", filter.getName());
                    filtered = true;
                }
            }
            if (!filtered) {
                HbToProtosMRKey key = new HbToProtosMRKey(HbToProtosMRKey.Type.ORGANIZATION, owo.getRowId());
                byte[] bw = null;
                if (owo instanceof OrganizationWrapper) {
                    bw = ((OrganizationWrapper) owo).toByteArray();
                } else {
                    bw = ((OrganizationProtos.OrganizationWrapper.Builder) owo).build().toByteArray();
                }
                context.write(key, new BytesWritable(bw));
            }
        }
        for (ProjectWrapperOrBuilder pwo : multiTypeParse.getProjects()) {
            boolean filtered = false;
            for (HBaseToSfProtosFilter filter : filters) {
                if (!filter.shouldProjectBeSavedToSequenceFile(pwo)) {
                    LOGGER.info("row id: {} project {}", hbaseRowId, pwo.getRowId());
                    LOGGER.info("Person has been filtered out by : {}", filter.getName());
                    filtered = true;
                }
            }
            if (!filtered) {
                HbToProtosMRKey key = new HbToProtosMRKey(HbToProtosMRKey.Type.PROJECT, pwo.getRowId());
                byte[] bw = null;
                if (pwo instanceof ProjectWrapper) {
                    bw = ((ProjectWrapper) pwo).toByteArray();
                } else {
                    bw = ((ProjectProtos.ProjectWrapper.Builder) pwo).build().toByteArray();
                }
                context.write(key, new BytesWritable(bw));
            }
        }
        for (DocumentWrapperOrBuilder dwo : multiTypeParse.getDocuments()) {
            boolean filtered = false;
            for (HBaseToSfProtosFilter filter : filters) {
                if (!filter.shouldDocumentBeSavedToSequenceFile(dwo)) {
                    LOGGER.info("row id: {} document {}", hbaseRowId, dwo.getRowId());
                    LOGGER.info("Person has been filtered out by : {}", filter.getName());
                    filtered = true;
                }
            }
            if (!filtered) {
                HbToProtosMRKey key = new HbToProtosMRKey(HbToProtosMRKey.Type.DOCUMENT, dwo.getRowId());
                byte[] bw = null;
                if (dwo instanceof DocumentWrapper) {
                    bw = ((DocumentProtos.DocumentWrapper) dwo).toByteArray();
                } else {
                    bw = ((DocumentProtos.DocumentWrapper.Builder) dwo).build().toByteArray();
                }
                context.write(key, new BytesWritable(bw));
            }

        }
        // Signals liveness to the framework, since one row can produce many writes.
        context.progress();
    }

    /**
     * The transformed argument is the starting value, and the method returns it ORed with every
     * transformer's result. Each transformer is matched against every media entry, so a
     * transformer can run several times for one row if several entries share its key. The
     * container must not be null.
     */
    boolean transformAndReturnSuccess(String rowId, MultiTypeParseResult result, MediaContainerOrBuilder media, String newId, boolean transformed) {
        for (ProtoMediaMetadataToMetadata transformer : transformers) {
            for (Media m : media.getMediaList()) {
                // Entries without a key are skipped, and the match ignores case: a key of "NLM"
                // matches a supported key of "nlm".
                if (m.hasKey() && transformer.getSupportedKey().equalsIgnoreCase(m.getKey())) {
                    try {
                        // The call comes before || so that it always runs; with the operands
                        // swapped, once transformed became true no later transformer would be
                        // called.
                        transformed = transformer.transform(m, newId, result, media) || transformed;
                    } catch (Exception e) {
                        LOGGER.error("exception at row id: " + rowId + " transfomer: " + transformer.getSupportedKey(), e);
                    }
                }
            }
        }
        return transformed;
    }

    /**
     * Returns null when the row has no c:cproto cell; a cell that cannot be parsed throws instead
     * of returning null.
     */
    public static MediaContainer prepareMediaContainer(Result value) throws InvalidProtocolBufferException {
        MediaContainer mc = null;
        if (value.getValue(Bytes.toBytes("c"), Bytes.toBytes("cproto")) != null) {
            mc = MediaContainer.parseFrom(value.getValue(Bytes.toBytes("c"), Bytes.toBytes("cproto")));
        }
        return mc;
    }

    /**
     * Parse failures are logged at debug level and yield null, the same result as an absent cell,
     * so a corrupt m:mproto sends the row down the media path.
     */
    public static DocumentMetadata prepareDocumentProtosDocumentMetadata(Result value, String collection) {
        DocumentMetadata.Builder dm = null;
        if (value.getValue(Bytes.toBytes("m"), Bytes.toBytes("mproto")) != null) {
            try {
                dm = DocumentMetadata.parseFrom(value.getValue(Bytes.toBytes("m"), Bytes.toBytes("mproto"))).toBuilder();
                // Adds to any collections already stored, so the metadata also records which table
                // this pass read it from.
                dm.addCollection(collection);
            } catch (Exception e) {
                LOGGER.debug(e.getMessage(), e);
            }
        }
        return dm == null ? null : dm.build();
    }
}
