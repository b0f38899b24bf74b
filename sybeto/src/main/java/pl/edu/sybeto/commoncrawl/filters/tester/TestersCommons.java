/*
 * Reads a file on the Hadoop filesystem line by line into a caller-supplied set, and names the
 * four accept/reject outcomes a tester can tally.
 */
package pl.edu.sybeto.commoncrawl.filters.tester;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Set;

import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.mapreduce.JobContext;

public class TestersCommons {
	public static enum DECISIONS{REJECT_WHILE_SHOULD_REJECT,REJECT_WHILE_SHOULD_ACCEPT,ACCEPT_WHILE_SHOULD_REJECT,ACCEPT_WHILE_SHOULD_ACCEPT};
	public static void fillSet(Set<String> set, String file,JobContext c) throws IOException {
		FileSystem fs=FileSystem.get(c.getConfiguration());
		Path p;
		if (file!=null && file.startsWith("hdfs://")){
			  p=new Path(file);
		}else{
			  p=new Path("hdfs://"+file);
		}
		 BufferedReader br = new BufferedReader(new InputStreamReader(fs.open(p)));
		 String s;
		 try {
			 while((s=br.readLine())!=null){
				 // The set drops duplicate lines and keeps any entries it already held.
				 set.add(s);
			 }
		 } finally {
			 br.close();
		 }
	}

}
