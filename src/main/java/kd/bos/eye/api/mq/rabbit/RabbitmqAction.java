/*
 * Immutable carrier for one RabbitMQ management request: the method, the raw query parameters and
 * the connection settings that processors use.
 */
package kd.bos.eye.api.mq.rabbit;

import java.util.Map;

public class RabbitmqAction {

    private final String method;

    private final Map<String, String> params;

    private final String url;

    private final String user;

    private final String password;

    public RabbitmqAction(String method, Map<String, String> params, String url, String user, String password) {
        this.method = method;
        // Stores the caller's map itself rather than a copy, so later changes to that map show
        // through getParams.
        this.params = params;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
