/*
 * Bundles a request's parameters with the server url, user and password, which are read from
 * system properties on each call.
 */
package kd.bos.eye.api.mq.rabbit;

import java.util.Map;

public class ActionBuilder {

    public static RabbitmqAction build(Map<String, String> params) {
        return new RabbitmqAction(params.get("method"), params, System.getProperty("mq.server.url"),
                System.getProperty("mq.server.user"), System.getProperty("mq.server.password"));
    }
}
