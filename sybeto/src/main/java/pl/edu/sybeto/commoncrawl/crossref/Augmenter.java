/*
 * A command-line tool that scans an HBase table of document wrappers and attaches Crossref data to
 * documents that have a "scholar_record" media item but no Crossref media yet. main parses the
 * options, opens a Thrift HBase client and runs augment. augment pages through the table 1024 rows
 * at a time and hands each document to augmentSingleDocument. That method gets a DOI by running
 * gsParser over the scholar media, tries a unixref download first and falls back to Crossref JSON,
 * then stores the document back with the new media added.
 */
package pl.edu.sybeto.commoncrawl.crossref;

import com.google.protobuf.ByteString;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.List;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.coansys.models.DocumentProtos;
import pl.edu.sybeto.coansys.protobuf.connector.DocumentWrapperHBaseConnector;
import pl.edu.sybeto.coansys.transformers.HBaseClient;
import pl.edu.sybeto.coansys.transformers.events.DocumentNotFoundException;
import pl.edu.sybeto.coansys.transformers.gsprotoToBW2Proto.GsMediaToBw2Metadata;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThrift;
import pl.edu.sybeto.coansys.transformers.impl.HBaseClientThriftWriteFailureResistant;
import pl.edu.sybeto.model.transformers.crossref.CrossrefDataDownloader;

public class Augmenter {

    /**
     * Set up in the constructor with the client and table name; it is used both to read pages and
     * to store augmented documents.
     */
    DocumentWrapperHBaseConnector connector;
    GsMediaToBw2Metadata gsParser = new GsMediaToBw2Metadata();

    CrossrefDataDownloader downloader;

    public Augmenter(HBaseClient hbaseClient, String table, String crUser, String crPassword) {
        connector = new DocumentWrapperHBaseConnector();
        connector.setHbaseClient(hbaseClient);
        connector.setHbaseTableName(table);
        downloader = new CrossrefDataDownloader();
        downloader.setup(null, crUser, crPassword);
    }

    /**
     * Returns without doing anything if any Crossref media key is present, whatever its position
     * in the list. If several "scholar_record" items appear, the last one seen is used.
     */
    public void augmentSingleDocument(DocumentProtos.DocumentWrapper dwb) {
        DocumentProtos.Media gsMedia = null;
        if (dwb.hasMediaContainer()) {
            DocumentProtos.MediaContainer mc = dwb.getMediaContainer();
            List<DocumentProtos.Media> meList = mc.getMediaList();
            for (DocumentProtos.Media m : meList) {
                if (m.getKey().equalsIgnoreCase("cf_json_record") || m.getKey().equalsIgnoreCase("cf_unixref_record")) {
                    return;
                } else if (m.getKey().equalsIgnoreCase("scholar_record")) {
                    gsMedia = m;
                }
            }
        }
        if (gsMedia == null) {
            return;
        }
        // Starting from the existing wrapper means the stored document keeps all of its current
        // media, plus the one added below.
        DocumentProtos.DocumentWrapper.Builder build = dwb.toBuilder();
        DocumentProtos.DocumentMetadata.Builder dmBuider = DocumentProtos.DocumentMetadata.newBuilder();
        // The metadata builder exists only so the DOI can be read from it. Because build is passed
        // too, anything the parser adds to it is stored along with the Crossref media.
        gsParser.transform(gsMedia, "ndi", dmBuider, build);
        String doi = null;
        // Any exception while reading the DOI is treated the same as having no DOI.
        try {
            doi = dmBuider.getBasicMetadataOrBuilder().getDoi();
        } catch (Exception e) {

        }
        // A null, empty or whitespace-only DOI ends processing, and nothing is stored.
        if (StringUtils.isBlank(doi)) {
            return;
        }
        try {
            log.info("Trying to augment with unixref");
            // Unixref is preferred. A null result, or a FileNotFoundException that is only logged,
            // falls through to the JSON attempt below.
            byte[] m = downloader.downloadUnixrefAndCheckCorrecteness(doi);
            if (m != null) {
                DocumentProtos.Media.Builder mediaBuild = DocumentProtos.Media.newBuilder();
                mediaBuild.setKey("cf_unixref_record");
                mediaBuild.setMediaType("pb/cfUnixrefRecord");
                mediaBuild.setContent(ByteString.copyFrom(m));
                build.getMediaContainerBuilder().addMedia(mediaBuild);
                connector.store(build.build());
                log.info("Unixref found");
                return;
            }
        } catch (FileNotFoundException ex) {
            log.error(ex.getMessage(), ex);
        }
        try {
            // A null JSON result ends processing without storing anything, so the document remains
            // unaugmented.
            byte[] m = downloader.downloadCrossrefJson(doi);
            if (m == null) {
                return;
            }
            DocumentProtos.Media.Builder mediaBuild = DocumentProtos.Media.newBuilder();
            mediaBuild.setKey("cf_json_record");
            mediaBuild.setMediaType("pb/cfJsonRecord");
            mediaBuild.setContent(ByteString.copyFrom(m));
            build.getMediaContainerBuilder().addMedia(mediaBuild);
            connector.store(build.build());
        } catch (FileNotFoundException ex) {
            log.error(ex.getMessage(), ex);
            return;
        }

    }

    /**
     * Pages are 1024 rows long. For example, with 1500 rows: the first page is rows 0–1023 and
     * rows 0–1022 are processed; the next page starts at row 1023 and rows 1023–1498 are
     * processed; the last page holds only row 1499, which is processed before augment returns. A
     * DocumentNotFoundException ends the scan.
     */
    public void augment() {
        List<DocumentProtos.DocumentWrapper> list;
        try {
            list = connector.get(null, 1024);

            while (!list.isEmpty()) {
                if (list.size() == 1) {
                    augmentSingleDocument(list.get(0));
                    return;
                }
                if (list.isEmpty()) {
                    return;
                }
                // the last document of a page starts the next page, so it is skipped here
                for (int i = 0; i < list.size() - 1; i++) {
                    augmentSingleDocument(list.get(i));
                }

                // The next page is requested starting from the row id of the document that was
                // skipped above.
                list = connector.get(list.get(list.size() - 1).getRowId(), 1024);
            }
        } catch (DocumentNotFoundException ex) {
            log.error(ex.getMessage(), ex);
            return;
        }
    }

    private static final Logger log = LoggerFactory.getLogger(Augmenter.class);

    protected static final String O_HOST = "host";
    protected static final String O_PORT = "port";
    protected static final String O_TABLE = "table";

    protected static final String O_CR_USER = "cruser";
    protected static final String O_CR_PASS = "crpass";
    protected static final String O_HELP = "help";

    /**
     * Host and table are required. Port and the Crossref user and password are optional, and help
     * is a flag that takes no value.
     */
    protected static Options defineOptions() {
        Options options = new Options();
        Option oHost = new Option("h", O_HOST, true, "host with hbase");
        oHost.setRequired(true);
        options.addOption(oHost);
        Option oTable = new Option("t", O_TABLE, true, "table ");
        oTable.setRequired(true);
        options.addOption(oTable);
        Option oPort = new Option("po", O_PORT, true, "port of hbase thrift");
        oPort.setRequired(false);
        options.addOption(oPort);
        Option oCrUser = new Option("u", O_CR_USER, true, "Crossref user");
        oCrUser.setRequired(false);
        options.addOption(oCrUser);
        Option oCrPass = new Option("p", O_CR_PASS, true, "Crossref password");
        oCrPass.setRequired(false);
        options.addOption(oCrPass);
        Option oHelp = new Option("he", O_HELP, false, "this help message");
        options.addOption(oHelp);
        return options;
    }

    /**
     * Prints the usage line and then the option list to standard output at a width of 80 columns.
     */
    protected static void usage(Options options) {
        HelpFormatter helpFormatter = new HelpFormatter();
        PrintWriter writer = new PrintWriter(System.out);
        helpFormatter.printUsage(writer, 80, Augmenter.class.getSimpleName(), options);
        helpFormatter.printOptions(writer, 80, options, 1, 2);
        writer.flush();
    }

    public static void main(String[] args) {
        Options options = defineOptions();
        CommandLineParser parser = new GnuParser();  // parse the command line arguments
        try {
            CommandLine commandLine = parser.parse(options, args);
            if (commandLine.hasOption(O_HELP)) {
                // Asking for help is routed through the parse-error path, so usage is printed and
                // no connection is opened.
                throw new ParseException("");
            }
            String host = commandLine.getOptionValue(O_HOST);
            String table = commandLine.getOptionValue(O_TABLE);
            // The Thrift port defaults to 9090 when none is given.
            String port = commandLine.getOptionValue(O_PORT, "9090");
            String crUser = commandLine.getOptionValue(O_CR_USER);
            String crPass = commandLine.getOptionValue(O_CR_PASS);

            HBaseClientThrift client = new HBaseClientThriftWriteFailureResistant(host, Integer.parseInt(port));
            client.openConnection();
            Augmenter aug = new Augmenter(client, table, crUser, crPass);

            aug.augment();

            client.closeConnection();

        } catch (ParseException e) {
            usage(options);
        }
    }
}
