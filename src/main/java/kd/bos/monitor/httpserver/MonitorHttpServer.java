/*
 * Starts the monitor HTTP server on the configured port. Every MonitorExtendedHandlerHolder that
 * ServiceLoader finds is mounted at each path it lists.
 */
package kd.bos.monitor.httpserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ServiceLoader;

import kd.bos.monitor.config.MonitorConfig;

public class MonitorHttpServer {

    public static void main(String[] args) throws IOException {
        // A backlog of 0 lets the system choose its default.
        HttpServer server = HttpServer.create(new InetSocketAddress(MonitorConfig.getNodeInfo().getPort()), 0);
        for (MonitorExtendedHandlerHolder holder : ServiceLoader.load(MonitorExtendedHandlerHolder.class)) {
            for (String path : holder.getPaths()) {
                // Registering the same path twice makes createContext throw, which stops startup.
                server.createContext(path, holder.getHandler());
            }
        }
        server.start();
    }
}
