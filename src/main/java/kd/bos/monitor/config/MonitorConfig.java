/*
 * Works out the address and port this monitor node serves on.
 */
package kd.bos.monitor.config;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class MonitorConfig {

    public static NodeInfo getNodeInfo() {
        // monitor.ip is used when set; otherwise the local host address is used. If that cannot be
        // resolved, the caller gets an IllegalStateException.
        String ip = System.getProperty("monitor.ip");
        if (ip == null) {
            try {
                ip = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                throw new IllegalStateException(e);
            }
        }
        // The port is read as an integer system property, monitor.port.
        return new NodeInfo(ip, Integer.getInteger("monitor.port"));
    }

    public static class NodeInfo {

        private final String ip;

        private final int port;

        public NodeInfo(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        public String getIp() {
            return ip;
        }

        public int getPort() {
            return port;
        }
    }
}
