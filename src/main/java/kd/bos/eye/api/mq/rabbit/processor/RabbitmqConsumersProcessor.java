/*
 * Answers the consumers of one queue by fetching that queue from the management API and keeping
 * only its consumer_details list, placed under "items".
 */
package kd.bos.eye.api.mq.rabbit.processor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.escape.Escaper;
import com.google.common.net.UrlEscapers;

import java.util.Map;

import kd.bos.eye.api.mq.rabbit.RabbitmqAction;

public class RabbitmqConsumersProcessor implements RabbitmqActionProcessor<String> {

    @Override
    public String process(RabbitmqAction action) {
        Map<String, String> params = action.getParams();
        // Vhost and name are each escaped as a single path segment, so the default vhost "/"
        // becomes "%2F" and is not read as a path separator.
        Escaper escaper = UrlEscapers.urlPathSegmentEscaper();
        JSONObject queue = JSON.parseObject(get(action,
                "/api/queues/" + escaper.escape(params.get("vhost")) + "/" + escaper.escape(params.get("name"))));
        JSONObject consumers = new JSONObject();
        consumers.put("items", queue.get("consumer_details"));
        return consumers.toJSONString();
    }
}
