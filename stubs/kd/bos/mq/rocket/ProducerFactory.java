// Stand-in for the platform's RocketMQ producer factory, which can't be had here: it hands on to the RocketMQ client.
package kd.bos.mq.rocket;

import java.util.HashMap;
import java.util.Map;

import kd.bos.rocketmq.RocketInfo;
import kd.bos.util.StringUtils;

import org.apache.rocketmq.acl.common.AclClientRPCHook;
import org.apache.rocketmq.acl.common.SessionCredentials;
import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.remoting.RPCHook;

public class ProducerFactory {

    private static final Map<String, DefaultMQProducer> PRODUCERS = new HashMap<>();

    public static RPCHook getAclRPCHook(String user, String password) {
        return StringUtils.isBlank(user) ? null : new AclClientRPCHook(new SessionCredentials(user, password));
    }

    public static synchronized DefaultMQProducer getProducer(String group, String queue, RocketInfo rocketInfo)
            throws MQClientException {
        DefaultMQProducer producer = PRODUCERS.get(group);
        if (producer == null) {
            producer = new DefaultMQProducer(group, getAclRPCHook(rocketInfo.getUsername(), rocketInfo.getPassword()));
            producer.setNamesrvAddr(rocketInfo.getNamesrvAddr());
            producer.start();
            PRODUCERS.put(group, producer);
        }
        return producer;
    }
}
