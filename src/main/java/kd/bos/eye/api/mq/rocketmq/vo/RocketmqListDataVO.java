/*
 * RocketMQ queue-list row that carries only its topic name.
 */
package kd.bos.eye.api.mq.rocketmq.vo;

import kd.bos.eye.api.mq.support.vo.MqListDataVO;

public class RocketmqListDataVO extends MqListDataVO {

    public RocketmqListDataVO(String topic) {
        super(topic);
    }

}
