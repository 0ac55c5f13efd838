/*
 * Defines what a queue backend implements for the monitor endpoint. Only getMqMeta is required;
 * every other operation throws UnsupportedOperationException unless overridden, and the endpoint
 * reports that as a 500 whose text is the operation name.
 */
package kd.bos.eye.api.mq;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.eye.api.mq.support.vo.MqConsumerVO;
import kd.bos.eye.api.mq.support.vo.MqEyeMeta;
import kd.bos.eye.api.mq.support.vo.MqListVO;
import kd.bos.eye.api.mq.support.vo.MqStatusVO;

public interface MqMgr {

    MqEyeMeta getMqMeta();

    default JSONObject process(Map<String, String> params) {
        throw new UnsupportedOperationException("process");
    }

    default MqListVO queueList(Map<String, String> params) {
        throw new UnsupportedOperationException("queueList");
    }

    default MqStatusVO status(String topic) {
        throw new UnsupportedOperationException("status");
    }

    default MqConsumerVO consumers(String topic) {
        throw new UnsupportedOperationException("consumers");
    }
}
