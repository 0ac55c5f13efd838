/*
 * Holds status for one topic: the topic is fixed at construction, while the field and item lists
 * stay null until their setters run.
 */
package kd.bos.eye.api.mq.support.vo;

import java.util.List;

public class MqStatusVO {

    private final String topic;

    private List<MqFieldVO> statusFields;

    private List<MqStatusDataVO> items;

    public MqStatusVO(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public List<MqFieldVO> getStatusFields() {
        return statusFields;
    }

    public void setStatusFields(List<MqFieldVO> statusFields) {
        this.statusFields = statusFields;
    }

    public List<MqStatusDataVO> getItems() {
        return items;
    }

    /**
     * Keeps the given list itself rather than a copy, as setStatusFields does.
     */
    public void setItems(List<MqStatusDataVO> items) {
        this.items = items;
    }
}
