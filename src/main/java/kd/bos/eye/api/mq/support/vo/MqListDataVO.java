/*
 * Queue-list row whose only value is the topic set at construction.
 */
package kd.bos.eye.api.mq.support.vo;

public class MqListDataVO {

    private final String topic;

    public MqListDataVO(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }
}
