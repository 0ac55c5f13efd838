/*
 * Consumers answer for one topic: the topic is fixed at construction, consumersFields describes
 * the columns, and items holds one row each.
 */
package kd.bos.eye.api.mq.support.vo;

import java.util.List;

public class MqConsumerVO {

    private final String topic;

    /**
     * Null until set; fastjson leaves null fields out by default.
     */
    private List<MqFieldVO> consumersFields;

    private List<MqConsumerDataVO> items;

    public MqConsumerVO(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public List<MqFieldVO> getConsumersFields() {
        return consumersFields;
    }

    public void setConsumersFields(List<MqFieldVO> consumersFields) {
        this.consumersFields = consumersFields;
    }

    public List<MqConsumerDataVO> getItems() {
        return items;
    }

    public void setItems(List<MqConsumerDataVO> items) {
        this.items = items;
    }
}
