/*
 * Serves RabbitMQ management requests for the monitoring API. process turns the parameter map into
 * an action, gets a processor for that action, and parses the processor's JSON string reply into
 * an object. getMqMeta describes the queue table the client shows: localized column labels, one
 * per-queue operation and the columns that may be sorted. Every label is looked up with a key
 * built from a shared prefix plus a numeric suffix, so a changed prefix or suffix finds a
 * different translation.
 */
package kd.bos.eye.api.mq.rabbit.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.eye.api.mq.MqMgr;
import kd.bos.eye.api.mq.rabbit.ActionBuilder;
import kd.bos.eye.api.mq.rabbit.ActionFactory;
import kd.bos.eye.api.mq.rabbit.RabbitmqAction;
import kd.bos.eye.api.mq.rabbit.processor.RabbitmqActionProcessor;
import kd.bos.eye.api.mq.support.vo.MqEyeMeta;
import kd.bos.eye.api.mq.support.vo.MqFieldVO;
import kd.bos.util.resource.Resources;

/**
 * <p>
 * Title: RabbitmqMgrHandler
 * </p>
 * <p>
 * Description: Mq的处理器
 * </p>
 */
public class RabbitmqMgrHandler implements MqMgr {

    /**
     * Suffixes 1 to 7 appended to this prefix select the seven labels below.
     */
    private String resourceIdPrefix = "RabbitmqMgrHandler_";

    private String systemType = "bos-eye-api-enterprise"; //底座api

    @Override
    public JSONObject process(Map<String, String> params) {
        RabbitmqAction action = ActionBuilder.build(params);
        RabbitmqActionProcessor<String> processor = ActionFactory.getProcessor(action);
        String json = processor.process(action);
        return JSON.parseObject(json);
    }

    @Override
    public MqEyeMeta getMqMeta() {
        MqEyeMeta mqEyeMeta = new MqEyeMeta();
        mqEyeMeta.setMqType("rabbitmq");
        List<MqFieldVO> queueFields = new ArrayList<>();
        MqFieldVO queueName = new MqFieldVO("name",
                Resources.getString("队列", resourceIdPrefix + "2", systemType));
        queueFields.add(queueName);
        MqFieldVO vhost = new MqFieldVO("vhost",
                Resources.getString("虚拟主机", resourceIdPrefix + "3", systemType));
        queueFields.add(vhost);
        MqFieldVO total = new MqFieldVO("total", Resources.getString("消息总数", resourceIdPrefix + "4", systemType));
        queueFields.add(total);
        MqFieldVO ready = new MqFieldVO("ready", Resources.getString("待消费", resourceIdPrefix + "5", systemType));
        queueFields.add(ready);
        MqFieldVO unacknowledged =
                new MqFieldVO("unacknowledged", Resources.getString("消费中", resourceIdPrefix + "6", systemType));
        queueFields.add(unacknowledged);
        MqFieldVO state = new MqFieldVO("state", Resources.getString("状态", resourceIdPrefix + "7", systemType));

        queueFields.add(state);
        mqEyeMeta.setQueueFields(queueFields);
        mqEyeMeta.setOperations(
                Collections.singletonList(new MqFieldVO("consumers", Resources.getString("消费者", resourceIdPrefix + "1", systemType))));
        // Only the three numeric count columns are offered for sorting; name, vhost and state are
        // not.
        mqEyeMeta.setOrderFields(Arrays.asList("total", "ready", "unacknowledged"));

        return mqEyeMeta;
    }
}
