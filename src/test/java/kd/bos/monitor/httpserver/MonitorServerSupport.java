/*
 * Test helpers that configure and start MonitorHttpServer on a loopback port through system
 * properties, then read its responses over HTTP. Call start first; get and await only send
 * requests to the URL it returns. The settings are JVM-wide system properties, so they stay set
 * for later tests in the same JVM.
 */
package kd.bos.monitor.httpserver;

import static org.junit.Assert.assertEquals;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

public class MonitorServerSupport {

    /**
     * Sets the given settings (name, value, ...), starts MonitorHttpServer on a free port and gives back its base URL.
     */
    public static String start(String... settings) throws IOException {
        // Settings come as name/value pairs: ("a","1","b","2") sets a=1 and b=2. An odd count
        // throws ArrayIndexOutOfBoundsException on the unpaired name.
        for (int i = 0; i < settings.length; i += 2) {
            System.setProperty(settings[i], settings[i + 1]);
        }
        // Set after the caller's settings, so these two always win. freePort has already closed
        // its socket, so the port is free but not held.
        System.setProperty("monitor.port", String.valueOf(freePort()));
        System.setProperty("monitor.ip", "127.0.0.1");
        MonitorHttpServer.main(new String[0]);
        return "http://127.0.0.1:" + System.getProperty("monitor.port");
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static String get(String url, int status) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The status is checked before the body is read, so a wrong status fails the test.
        assertEquals(status, connection.getResponseCode());
        return read(connection);
    }

    /**
     * GETs the URL once a second until it answers 200 with a body that is ready, for at most a minute.
     */
    public static String await(String url, Predicate<String> ready) throws Exception {
        for (int i = 0; i < 60; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String body = read(connection);
            if (connection.getResponseCode() == 200 && ready.test(body)) {
                return body;
            }
            Thread.sleep(1000);
        }
        // After 60 tries, one last GET asserts 200. If the server answers 200, its body comes back
        // even when it is not ready.
        return get(url, 200);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // For codes of 400 and above, the body comes from getErrorStream, because getInputStream
        // throws for them.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        }
    }
}
