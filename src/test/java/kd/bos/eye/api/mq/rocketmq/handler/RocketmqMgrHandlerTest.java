package kd.bos.eye.api.mq.rocketmq.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

import kd.bos.monitor.httpserver.MonitorServerSupport;

import org.apache.rocketmq.client.consumer.DefaultMQPushConsumer;
import org.apache.rocketmq.client.consumer.listener.ConsumeConcurrentlyStatus;
import org.apache.rocketmq.client.consumer.listener.MessageListenerConcurrently;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.common.consumer.ConsumeFromWhere;
import org.apache.rocketmq.common.message.Message;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class RocketmqMgrHandlerTest {

    private static final String VHOST = "t" + System.currentTimeMillis() + "_";

    private static String api;

    private static DefaultMQProducer producer;

    private static DefaultMQPushConsumer consumer;

    @BeforeClass
    public static void sendAndSubscribe() throws Exception {
        api = MonitorServerSupport.start("mq.server.type", "rocketmq", "mq.server.url", "127.0.0.1:9876",
                "mq.server.clustername", "DefaultCluster", "mq.server.vhost", VHOST) + "/eye/api/mq?method=";
        producer = new DefaultMQProducer("testProducer");
        producer.setNamesrvAddr("127.0.0.1:9876");
        producer.start();
        for (int i = 0; i < 3; i++) {
            producer.send(new Message(VHOST + "orders", ("order" + i).getBytes()));
        }
        producer.send(new Message(VHOST + "payments", "payment".getBytes()));
        consumer = new DefaultMQPushConsumer("reader_" + VHOST);
        consumer.setNamesrvAddr("127.0.0.1:9876");
        // Starting from the first offset lets the group consume the three messages sent before it
        // started.
        consumer.setConsumeFromWhere(ConsumeFromWhere.CONSUME_FROM_FIRST_OFFSET);
        consumer.subscribe(VHOST + "orders", "*");
        consumer.registerMessageListener((MessageListenerConcurrently) (messages, context) ->
                ConsumeConcurrentlyStatus.CONSUME_SUCCESS);
        consumer.start();
    }

    @AfterClass
    public static void shutdown() {
        consumer.shutdown();
        producer.shutdown();
    }

    @Test
    public void queueListShowsTheVhostsTopicsNarrowedByName() throws Exception {
        // Two topics match the vhost. The test expects page_size 1 to give page_count 2 and
        // item_count 2, and total_count to include topics outside the vhost.
        JSONObject list = JSON.parseObject(MonitorServerSupport.get(api + "queueList&page_size=1", 200));
        assertEquals(2, list.getIntValue("filtered_count"));
        assertEquals(2, list.getIntValue("item_count"));
        assertEquals(2, list.getIntValue("page_count"));
        assertTrue(list.getIntValue("total_count") > 2);
        assertEquals(new HashSet<>(Arrays.asList(VHOST + "orders", VHOST + "payments")),
                new HashSet<>(list.getJSONArray("items").stream().map(item -> ((JSONObject) item).getString("topic"))
                        .collect(java.util.stream.Collectors.toList())));

        // name=pay narrows the list to the payments topic, so a single page holds it.
        JSONObject narrowed = JSON.parseObject(MonitorServerSupport.get(api + "queueList&page_size=20&name=pay", 200));
        assertEquals(VHOST + "payments", narrowed.getJSONArray("items").getJSONObject(0).getString("topic"));
        assertEquals(1, narrowed.getIntValue("page_count"));
    }

    @Test
    public void statusHasARowPerQueueByQueueId() throws Exception {
        JSONArray rows = JSON.parseObject(MonitorServerSupport.get(api + "status&topic=" + VHOST + "orders", 200))
                .getJSONArray("items");
        long messages = 0;
        // Each row's maxOffset minus minOffset is what that queue holds. Across all queues, the
        // three sent messages add up to 3, whichever queues they landed on.
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            assertEquals(i, row.getIntValue("queueId"));
            messages += row.getLongValue("maxOffset") - row.getLongValue("minOffset");
            // An empty queue may have no update time, so the timestamp is checked only where
            // messages exist.
            if (row.getLongValue("maxOffset") > 0) {
                assertNotNull(row.getString("lastUpdateTimeStamp"));
            }
        }
        assertEquals(3, messages);
    }

    @Test
    public void consumersHaveTheGroupsOffsetsPerQueue() throws Exception {
        String url = api + "consumers&topic=" + VHOST + "orders";
        // Consumer offsets advance asynchronously, so the predicate waits until they sum to 3.
        JSONArray rows = JSON.parseObject(MonitorServerSupport.await(url,
                body -> body.contains("\"consumerOffset\"") && consumed(JSON.parseObject(body).getJSONArray("items")) == 3))
                .getJSONArray("items");
        assertEquals(3, consumed(rows));
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            assertEquals("reader_" + VHOST, row.getString("subscriptionGroup"));
            assertEquals(i, row.getIntValue("queueId"));
            assertTrue(row.getString("consumerClient").contains("@"));
            // diffTotal must equal the lag, which is the broker offset minus the consumer offset.
            assertEquals(row.getLongValue("brokerOffset") - row.getLongValue("consumerOffset"), row.getLongValue("diffTotal"));
        }
    }

    @Test
    public void statusOfAMissingTopicAnswersTheHandlersError() throws Exception {
        // An unknown topic must produce a 500, with the handler's error text passed through
        // InnerHandler.
        String body = MonitorServerSupport.get(api + "status&topic=" + VHOST + "missing", 500);
        assertTrue(body, body.contains("error when RocketmqMgrHandler status"));
    }

    /**
     * Sums consumerOffset over all rows, which gives the number of messages the group has
     * consumed.
     */
    private static long consumed(JSONArray rows) {
        return rows.stream().mapToLong(row -> ((JSONObject) row).getLongValue("consumerOffset")).sum();
    }
}
