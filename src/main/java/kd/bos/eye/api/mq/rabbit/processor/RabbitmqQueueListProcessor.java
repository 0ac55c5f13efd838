/*
 * Fetches one page of queues from the management API and reshapes each item to the keys in FIELDS.
 * The page's counters, such as filtered_count, are left as the API returned them.
 */
package kd.bos.eye.api.mq.rabbit.processor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.ImmutableMap;
import com.google.common.net.UrlEscapers;

import java.util.Map;

import kd.bos.eye.api.mq.rabbit.RabbitmqAction;

public class RabbitmqQueueListProcessor implements RabbitmqActionProcessor<String> {

    // The meta's queue keys and the management API's fields they are read from and sorted by.
    private static final Map<String, String> FIELDS = ImmutableMap.of("name", "name", "vhost", "vhost",
            "total", "messages", "ready", "messages_ready", "unacknowledged", "messages_unacknowledged", "state", "state");

    @Override
    public String process(RabbitmqAction action) {
        // use_regex=false makes the API match the name filter as plain text.
        StringBuilder path = new StringBuilder("/api/queues?use_regex=false");
        // Only these keys are forwarded, and only when present; values are form-escaped. Example:
        // sort=total becomes sort=messages, while an unknown sort value such as foo is passed on
        // unchanged.
        for (String key : new String[] {"page", "page_size", "name", "sort", "sort_reverse"}) {
            String value = action.getParams().get(key);
            if (value != null) {
                value = "sort".equals(key) ? FIELDS.getOrDefault(value, value) : value;
                path.append('&').append(key).append('=').append(UrlEscapers.urlFormParameterEscaper().escape(value));
            }
        }
        JSONObject page = JSON.parseObject(get(action, path.toString()));
        JSONArray items = new JSONArray();
        for (Object queue : page.getJSONArray("items")) {
            JSONObject item = new JSONObject();
            // A key that the queue lacks is stored as null.
            FIELDS.forEach((key, apiKey) -> item.put(key, ((JSONObject) queue).get(apiKey)));
            items.add(item);
        }
        page.put("items", items);
        return page.toJSONString();
    }
}
