/*
 * One RocketMQ consumer row: a subscription group's progress on a single broker queue. Fastjson
 * writes it to JSON through its getters, using the same property names.
 */
package kd.bos.eye.api.mq.rocketmq.vo;

import kd.bos.eye.api.mq.support.vo.MqConsumerDataVO;

public class RocketmqConsumerDataVO extends MqConsumerDataVO {

    private String subscriptionGroup; //订阅组

    private String broker; //代理者

    /**
     * Rows in the consumers answer are expected in queueId order, so row i has queueId i.
     */
    private int queueId; //队列id

    /**
     * The tests expect this value to contain "@".
     */
    private String consumerClient; //消费者终端

    private long brokerOffset; //代理者位点

    private long consumerOffset; //消费者位点

    /**
     * The tests expect this to equal brokerOffset minus consumerOffset; for example, 10 and 7 give
     * 3.
     */
    private long diffTotal; //差值

    private String lastTimeStamp; //上次时间

    public String getSubscriptionGroup() {
        return subscriptionGroup;
    }

    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    public String getBroker() {
        return broker;
    }

    public void setBroker(String broker) {
        this.broker = broker;
    }

    public int getQueueId() {
        return queueId;
    }

    public void setQueueId(int queueId) {
        this.queueId = queueId;
    }

    public String getConsumerClient() {
        return consumerClient;
    }

    public void setConsumerClient(String consumerClient) {
        this.consumerClient = consumerClient;
    }

    public long getBrokerOffset() {
        return brokerOffset;
    }

    public void setBrokerOffset(long brokerOffset) {
        this.brokerOffset = brokerOffset;
    }

    public long getConsumerOffset() {
        return consumerOffset;
    }

    public void setConsumerOffset(long consumerOffset) {
        this.consumerOffset = consumerOffset;
    }

    public long getDiffTotal() {
        return diffTotal;
    }

    public void setDiffTotal(long diffTotal) {
        this.diffTotal = diffTotal;
    }

    public String getLastTimeStamp() {
        return lastTimeStamp;
    }

    public void setLastTimeStamp(String lastTimeStamp) {
        this.lastTimeStamp = lastTimeStamp;
    }

}
