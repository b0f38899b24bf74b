package pl.edu.sybeto.commoncrawl.filters;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.Mapper;

/**
 * Base of the mappers that regroup decisions under a new key, such as their domain, for the
 * filters that judge all decisions of a key together.
 */
public abstract class AbstractFilterMapper extends Mapper<Writable, Decision, Text, Decision> {
}
