/*
 * Mutable row describing one Kafka partition's consumer progress, adding offset and lag figures to
 * the shared consumer row type it extends. Values are set and read through plain accessors with no
 * checks, and nothing here ties the stored lag to the two offsets.
 */
package kd.bos.eye.api.mq.kafka.vo;

import kd.bos.eye.api.mq.support.vo.MqConsumerDataVO;

/**
 * @Description kafka数据
 */
public class KafkaConsumerDataVO extends MqConsumerDataVO {

    private String subscriptionGroup; //订阅组

    private long partition; //队列id

    private long brokerOffset; //代理者位点

    private long consumerOffset;//消费者位点

    /**
     * Holds whatever the caller sets; it equals brokerOffset minus consumerOffset, such as 120 -
     * 100 = 20, only if the caller computed it that way.
     */
    private long diffTotal; //差值

    private int groupActiveThreads; //活跃线程数

    public String getSubscriptionGroup() {
        return subscriptionGroup;
    }

    public void setSubscriptionGroup(String subscriptionGroup) {
        this.subscriptionGroup = subscriptionGroup;
    }

    public long getPartition() {
        return partition;
    }

    public void setPartition(long partition) {
        this.partition = partition;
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

    public int getGroupActiveThreads() {
        return groupActiveThreads;
    }

    public void setGroupActiveThreads(int groupActiveThreads) {
        this.groupActiveThreads = groupActiveThreads;
    }

}
