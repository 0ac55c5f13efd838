/*
 * Base class for monitor HTTP handlers. It runs handle0, turns any exception into a plain-text
 * 500, and offers helpers that write a whole UTF-8 body with a given status.
 */
package kd.bos.monitor.httpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import kd.bos.monitor.config.MonitorConfig;

public abstract class InnerHandler implements HttpHandler {

    private final String context;

    public InnerHandler(String context) {
        this.context = context;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            handle0(exchange);
        } catch (Exception e) {
            // String.valueOf turns a missing message into the text "null".
            write(500, "text/plain", String.valueOf(e.getMessage()), exchange);
        }
    }

    protected abstract void handle0(HttpExchange exchange) throws IOException;

    protected String getInnerHandlerUrl() {
        MonitorConfig.NodeInfo nodeInfo = MonitorConfig.getNodeInfo();
        return "http://" + nodeInfo.getIp() + ":" + nodeInfo.getPort() + context;
    }

    protected void writeHtml(String html, HttpExchange exchange) throws IOException {
        write(200, "text/html", html, exchange);
    }

    protected void write(int status, String contentType, String body, HttpExchange exchange) throws IOException {
        // The length sent is the byte count, not the character count, so non-ASCII text is framed
        // correctly; for example, one Chinese character counts as 3 bytes.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Headers must be set before sendResponseHeaders, because that call commits them.
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
