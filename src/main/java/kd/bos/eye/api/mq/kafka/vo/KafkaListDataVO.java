/*
 * Kafka list row that only passes its topic name to the shared list row type.
 */
package kd.bos.eye.api.mq.kafka.vo;

import kd.bos.eye.api.mq.support.vo.MqListDataVO;

public class KafkaListDataVO extends MqListDataVO {

    public KafkaListDataVO(String topic) {
        super(topic);
    }

}
