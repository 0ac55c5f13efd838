package kd.bos.eye.api.mq.rabbit.handler;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;

import kd.bos.monitor.httpserver.MonitorServerSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RabbitmqMgrHandlerTest {

    private static final String PREFIX = "q" + System.currentTimeMillis() + "_";

    private static String api;

    private static Connection connection;

    private static Channel channel;

    @BeforeClass
    public static void connect() throws Exception {
        // api ends in "method=", so each test appends only the method and its parameters.
        api = MonitorServerSupport.start("mq.server.type", "rabbitmq", "mq.server.url", "http://127.0.0.1:15672",
                "mq.server.user", "guest", "mq.server.password", "guest") + "/eye/api/mq?method=";
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        connection = factory.newConnection();
        channel = connection.createChannel();
    }

    @AfterClass
    public static void close() throws Exception {
        connection.close();
    }

    @Test
    public void queueListFiltersByNameAndSortsByACountColumn() throws Exception {
        // Declaring b three times leaves one queue holding three messages, while queue a holds
        // one.
        for (String queue : new String[] {"a", "b", "b", "b"}) {
            channel.queueDeclare(PREFIX + "list_" + queue, false, false, true, null);
            channel.basicPublish("", PREFIX + "list_" + queue, null, queue.getBytes());
        }
        // The name filter matches both queues. sort=total is translated to the API's messages
        // field, and sort_reverse puts the larger queue first.
        String url = api + "queueList&page=1&page_size=10&name=" + PREFIX + "list&sort=total&sort_reverse=true";
        // The predicate waits until both totals appear, because the management statistics can lag
        // behind publishing.
        JSONObject list = JSON.parseObject(MonitorServerSupport.await(url,
                body -> body.contains("\"total\":3") && body.contains("\"total\":1")));
        assertEquals(2, list.getIntValue("filtered_count"));
        JSONArray items = list.getJSONArray("items");
        assertEquals(PREFIX + "list_b", items.getJSONObject(0).getString("name"));
        assertEquals(3, items.getJSONObject(0).getIntValue("ready"));
        // The default vhost is "/".
        assertEquals("/", items.getJSONObject(0).getString("vhost"));
        assertEquals(PREFIX + "list_a", items.getJSONObject(1).getString("name"));
        assertEquals(1, items.getJSONObject(1).getIntValue("total"));
    }

    @Test
    public void consumersOfAQueue() throws Exception {
        channel.queueDeclare(PREFIX + "c", false, false, true, null);
        // basicConsume returns the consumer tag that the broker then lists in the queue's consumer
        // details.
        String tag = channel.basicConsume(PREFIX + "c", new DefaultConsumer(channel));
        JSONArray items = JSON.parseObject(MonitorServerSupport.await(api + "consumers&vhost=/&name=" + PREFIX + "c",
                body -> body.contains(tag))).getJSONArray("items");
        assertEquals(1, items.size());
        assertEquals(tag, items.getJSONObject(0).getString("consumer_tag"));
    }
}
