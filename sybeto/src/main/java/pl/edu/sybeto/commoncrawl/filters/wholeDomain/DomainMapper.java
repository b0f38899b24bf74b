/*
 * Keys each decision by the host of its subject's URL, so records from one host reach the same
 * reduce call.
 */
package pl.edu.sybeto.commoncrawl.filters.wholeDomain;

import java.io.IOException;
import java.net.URL;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.Mapper;

import pl.edu.sybeto.commoncrawl.filters.AbstractFilterMapper;
import pl.edu.sybeto.commoncrawl.filters.Decision;

/**
 * Simple mapper that tries to group records from the same domain.
 * 
 *
 */
public class DomainMapper extends AbstractFilterMapper{

    @Override
    protected void map(Writable key, Decision value, Mapper.Context context) throws IOException, InterruptedException {
        String urlString = value.getSubject().getUrl();
        // A malformed URL string makes this throw MalformedURLException out of map.
        URL url = new URL(urlString);
        context.write(new Text(url.getHost()), value);
    }
}
