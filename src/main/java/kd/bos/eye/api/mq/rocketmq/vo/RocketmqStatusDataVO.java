/*
 * Status row for one queue of a RocketMQ topic; rows are expected in queueId order.
 */
package kd.bos.eye.api.mq.rocketmq.vo;

import kd.bos.eye.api.mq.support.vo.MqStatusDataVO;

public class RocketmqStatusDataVO extends MqStatusDataVO {

    private int queueId; //队列id

    private String queue; //队列

    private long minOffset; //最小位点

    /**
     * maxOffset minus minOffset gives the number of messages a queue holds. The tests sum this
     * over all rows, so three sent messages give a total of 3.
     */
    private long maxOffset; //最大位点

    /**
     * Expected to be set on every queue whose maxOffset is above zero.
     */
    private String lastUpdateTimeStamp; //上次更新时间

    public int getQueueId() {
        return queueId;
    }

    public void setQueueId(int queueId) {
        this.queueId = queueId;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public long getMinOffset() {
        return minOffset;
    }

    public void setMinOffset(long minOffset) {
        this.minOffset = minOffset;
    }

    public long getMaxOffset() {
        return maxOffset;
    }

    public void setMaxOffset(long maxOffset) {
        this.maxOffset = maxOffset;
    }

    public String getLastUpdateTimeStamp() {
        return lastUpdateTimeStamp;
    }

    public void setLastUpdateTimeStamp(String lastUpdateTimeStamp) {
        this.lastUpdateTimeStamp = lastUpdateTimeStamp;
    }

}
