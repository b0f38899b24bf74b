/*
 * Buffers every Decision of one reduce key so subclasses can make two passes over them. After
 * resetBeforeNextKey, each value goes through preprocessrecord to gather statistics;
 * calculateStatiticsBeforeSecondRun then runs, and finally makeDecisionDuringReduce and
 * writeDecision handle each value in arrival order. Values are kept as copies in a list until
 * memory runs low. From then on, the list and every later value of that key go to a
 * Java-serialized temp file in tempDir. The second pass reads that file back and then deletes it.
 */
package pl.edu.sybeto.commoncrawl.filters;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.hbase.util.Pair;
import org.apache.hadoop.io.IOUtils;
import org.apache.hadoop.io.WritableComparable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractFilterAllValuesFromKeyAtOnceReducer 
    extends AbstractFilterReducer{
    private static final Logger LOGGER=LoggerFactory.getLogger(AbstractFilterAllValuesFromKeyAtOnceReducer.class);
    @Override
    protected void setup(Context context) throws IOException, InterruptedException {
        super.setup(context);
        // mapred.local.dir may list several directories separated by commas; one is picked at
        // random, so spill files spread over them.
        String localDirs = context.getConfiguration().get("mapred.local.dir");
        // A missing property only logs an error; tempDir then stays null, which makes
        // File.createTempFile use the JVM default temp directory.
        if(localDirs==null){
            LOGGER.error("no local temp dirs");
        }else{
            String dirs[] = localDirs.split(",");
            int i = new Random().nextInt(dirs.length);
            String dir=dirs[i];
            if(StringUtils.isNotBlank(dir)){
                tempDir = new File(dir);
            }
            else{
                LOGGER.error("blank temp dir");
            }
        }
    }
    protected abstract void resetBeforeNextKey();
    protected abstract void preprocessrecord(Decision d);
    protected abstract void calculateStatiticsBeforeSecondRun();
    protected abstract void makeDecisionDuringReduce(Decision d);
    
    File tempDir = null;
    Decision getUnusedDecisionObject(){
        return new Decision();
    }
    @Override
    protected void reduce(WritableComparable<?> key, Iterable<Decision> values, Context context) throws IOException, InterruptedException {
        LOGGER.info("Putting on list pages for domain: {}", key);
        resetBeforeNextKey();
        List<Decision> decisions = new ArrayList<Decision>();
        //temp info
        Pair<File,ObjectOutputStream> tempFile=null;
        //first run - put on list, load statistics
        for(Decision d : values){
            preprocessrecord(d);
            // Once a spill file exists, the short-circuit skips the memory check and every
            // remaining value goes straight to disk. Until then the check runs before each value
            // is buffered, so a failed spill attempt is retried on the next value.
            if(tempFile!=null || (tempFile = iAmAbleToWorkInMemory(decisions))!=null){
                try {
                    tempFile.getSecond().writeUnshared(d);
                } catch (IOException e) {
                    // The partial spill file is closed and deleted before rethrowing, so a failed
                    // write leaves no file behind.
                    IOUtils.closeStream(tempFile.getSecond());
                    tempFile.getFirst().delete();
                    throw e;
                }
            }else {
                // The values iterator may hand back one reused object, so each buffered value is a
                // fresh copy; copyFieldsOnto shares the subject and support objects but fills a
                // separate list.
                Decision newD = getUnusedDecisionObject();
                d.copyFieldsOnto(newD);
                decisions.add(newD);
            }
        }
        Runtime run=Runtime.getRuntime();
        calculateStatiticsBeforeSecondRun();
        LOGGER.info("After calculating statistics free memory is: "
                +(run.freeMemory()+(run.maxMemory()-run.totalMemory()))
                +" currently used memory is: "+(run.totalMemory()-run.freeMemory()) );
        //second run - make decisions on object in memory
        if(tempFile==null){
            LOGGER.info("No disk has been used. On list there are : "+decisions.size()+" pages form domain : "+key);
            for(Decision d:decisions){
                makeDecisionDuringReduce(d);
                writeDecision(key,d);
            }
            // Drops this key's copies before the next key arrives.
            decisions.clear();
        }else{
            LOGGER.info("disk used, trying to close a file");
            // Closing flushes the object stream, so the file holds every written value before it
            // is reopened for reading.
            tempFile.getSecond().close();
            LOGGER.info("disk used, closed  file");
            ObjectInputStream oois = new ObjectInputStream(new FileInputStream(tempFile.getFirst()));
            try{
                // reading stops at end of file (EOFException); any other error fails the task
                try{
                    while(true){
                        Object o = oois.readUnshared();
                        // Objects of any other type in the stream are skipped.
                        if(o instanceof Decision){
                            Decision d = (Decision)o;
                            makeDecisionDuringReduce(d);
                            writeDecision(key, d);
                        }
                    }
                }catch(EOFException e){
                    LOGGER.info("decisions written",e);
                }catch(Exception e){
                    LOGGER.error(e.getMessage(),e);
                    throw new IOException("decisions of " + key + " not all written", e);
                }
            }finally{
                // Close and delete are attempted whether reading ended normally or failed; errors
                // here are only logged so they don't replace an exception from the read.
                try{
                    oois.close();
                    tempFile.getFirst().delete();
                }catch(Exception e){
                    LOGGER.error(e.getMessage(),e);
                }
            }
        }
    }

    /**
     * Returns null to keep working in memory: with fewer than 50 buffered items, or when more than
     * 40% of max heap is free. For example, max 1000 MB with 350 MB free gives 0.35, which spills.
     * An IOException also returns null, so values stay in memory; the failed file is closed and
     * deleted.
     */
    private Pair<File, ObjectOutputStream> iAmAbleToWorkInMemory(List<Decision> decisions) {
        if(decisions.size()<50)return null;
        Runtime run=Runtime.getRuntime();
        long max = run.maxMemory();
        long free = run.freeMemory() + (run.maxMemory()-run.totalMemory());
        if(((double)free)/max>0.4){
            return null;
        }
        File f = null;
        FileOutputStream out = null;
        try {
            LOGGER.info("Trying to write to the file, free memory is: "+free);
            f =File.createTempFile("temp-file-for-node", ".data",tempDir);
            LOGGER.info("file name is: " + f.getAbsolutePath());
            
            out = new FileOutputStream(f);
            ObjectOutputStream oos=new ObjectOutputStream(out);
            // Buffered values go first in list order and later values are appended in reduce, so
            // the second pass still sees arrival order.
            for(Decision d:decisions){
                oos.writeUnshared(d);
            }
            LOGGER.info("Decisions written");
            decisions.clear();
            oos.flush();
            run.gc();
            LOGGER.info("List cleared and garbage collected , free memory is: "
                +(run.freeMemory()+(run.maxMemory()-run.totalMemory())) );
            // The stream is returned open; reduce keeps writing to it and closes it before the
            // second pass.
            return new Pair<File, ObjectOutputStream>(f, oos);
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(AbstractFilterAllValuesFromKeyAtOnceReducer.class.getName()).log(Level.SEVERE, null, ex);
            IOUtils.closeStream(out);
            if (f != null) {
                f.delete();
            }
        }
       return null;
    }
    
}
