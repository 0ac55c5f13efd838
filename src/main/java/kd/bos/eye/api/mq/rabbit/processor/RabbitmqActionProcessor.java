/*
 * Turns a RabbitMQ action into a result, with a shared helper for authenticated GET requests
 * against the management HTTP API.
 */
package kd.bos.eye.api.mq.rabbit.processor;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import kd.bos.eye.api.mq.rabbit.RabbitmqAction;

public interface RabbitmqActionProcessor<T> {

    T process(RabbitmqAction action);

    /**
     * GETs a path of the management API with basic auth and gives back the answer's text.
     */
    default String get(RabbitmqAction action, String path) {
        try {
            // The path is appended to the url with no separator, so each caller's path starts with
            // "/".
            HttpURLConnection connection = (HttpURLConnection) new URL(action.getUrl() + path).openConnection();
            // Example: user u and password p produce the header value "Basic " followed by the
            // Base64 encoding of "u:p".
            String credentials = action.getUser() + ":" + action.getPassword();
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            try (InputStream in = connection.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // HttpURLConnection throws IOException for error statuses such as 401 or 404; it is
            // rethrown unchecked, so InnerHandler answers 500 with its message.
            throw new UncheckedIOException(e);
        }
    }
}
