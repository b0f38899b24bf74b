package pl.edu.sybeto.stubs.hbase;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseTestingUtility;
import org.apache.hadoop.hbase.rest.RESTServlet;
import org.apache.hadoop.hbase.security.UserProvider;
import org.apache.hadoop.hbase.thrift.ThriftServerRunner;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.ServletHolder;

import com.sun.jersey.spi.container.servlet.ServletContainer;

/**
 * Local host for runs and tests, not project code: a real HBase 1.4.13 mini cluster (on HDFS) from
 * HBaseTestingUtility, with the Thrift gateway (thrift1, binary) and the REST gateway on 127.0.0.1.
 * main prints the ports and addresses and runs until stopped; tests call {@link #shared()}.
 */
public class LocalHBase {

    private static LocalHBase shared;

    private final HBaseTestingUtility utility = new HBaseTestingUtility();
    private int thriftPort;
    private int restPort;

    /**
     * One instance per JVM, started on first use and stopped when the JVM exits.
     */
    public static synchronized LocalHBase shared() throws Exception {
        if (shared == null) {
            shared = new LocalHBase();
            shared.start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try {
                    shared.utility.shutdownMiniCluster();
                } catch (Exception e) {
                    // the JVM is going down anyway
                }
            }));
        }
        return shared;
    }

    private void start() throws Exception {
        Configuration conf = utility.getConfiguration();
        conf.setInt("hbase.master.info.port", -1);
        conf.setInt("hbase.regionserver.info.port", -1);
        conf.setInt("hbase.server.thread.wakefrequency", 1000);
        conf.setInt("mapreduce.client.completion.pollinterval", 200);
        utility.startMiniCluster();

        thriftPort = freePort();
        Configuration thriftConf = new Configuration(conf);
        thriftConf.set("hbase.regionserver.thrift.ipaddress", "127.0.0.1");
        thriftConf.setInt("hbase.regionserver.thrift.port", thriftPort);
        ThriftServerRunner thrift = new ThriftServerRunner(thriftConf);
        Thread thriftThread = new Thread(thrift, "thrift-gateway");
        thriftThread.setDaemon(true);
        thriftThread.start();

        RESTServlet.getInstance(conf, UserProvider.instantiate(conf));
        ServletHolder holder = new ServletHolder(ServletContainer.class);
        holder.setInitParameter("com.sun.jersey.config.property.resourceConfigClass",
                "org.apache.hadoop.hbase.rest.ResourceConfig");
        holder.setInitParameter("com.sun.jersey.config.property.packages", "jetty");
        Server rest = new Server();
        SelectChannelConnector connector = new SelectChannelConnector();
        connector.setHost("127.0.0.1");
        connector.setPort(0);
        rest.addConnector(connector);
        new Context(rest, "/", Context.SESSIONS).addServlet(holder, "/*");
        rest.start();
        restPort = connector.getLocalPort();
        waitForThrift();
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private void waitForThrift() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket socket = new java.net.Socket("127.0.0.1", thriftPort)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("Thrift gateway did not start on port " + thriftPort);
    }

    public Configuration getConfiguration() {
        return utility.getConfiguration();
    }

    public HBaseTestingUtility getUtility() {
        return utility;
    }

    public int getThriftPort() {
        return thriftPort;
    }

    public int getRestPort() {
        return restPort;
    }

    public String getHdfsAddress() {
        return getConfiguration().get("fs.defaultFS");
    }

    public String getZooKeeperAddress() {
        return "127.0.0.1:" + getConfiguration().get("hbase.zookeeper.property.clientPort");
    }

    public static void main(String[] args) throws Exception {
        LocalHBase hbase = shared();
        System.out.println("thrift port: " + hbase.getThriftPort());
        System.out.println("rest port: " + hbase.getRestPort());
        System.out.println("hdfs: " + hbase.getHdfsAddress());
        System.out.println("zookeeper: " + hbase.getZooKeeperAddress());
        System.out.println("running; stop with Ctrl-C");
        Thread.currentThread().join();
    }
}
