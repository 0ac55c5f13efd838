/*
 * Describes a queue backend to the monitor page and is returned as it is for method=meta.
 */
package kd.bos.eye.api.mq.support.vo;

import java.util.List;

public class MqEyeMeta {

    /**
     * The tests expect "rabbitmq" here when mq.server.type is rabbitmq.
     */
    private String mqType;

    /**
     * When true, MqApiHandler routes queueList, status and consumers to the manager's dedicated
     * methods; when false, all three go through process.
     */
    private boolean apiNewVersion;

    private boolean apiPage;

    /**
     * Each entry pairs a column key with its display name.
     */
    private List<MqFieldVO> queueFields;

    private List<MqFieldVO> operations;

    private List<String> orderFields;

    public String getMqType() {
        return mqType;
    }

    public void setMqType(String mqType) {
        this.mqType = mqType;
    }

    public boolean isApiNewVersion() {
        return apiNewVersion;
    }

    public void setApiNewVersion(boolean apiNewVersion) {
        this.apiNewVersion = apiNewVersion;
    }

    public boolean isApiPage() {
        return apiPage;
    }

    public void setApiPage(boolean apiPage) {
        this.apiPage = apiPage;
    }

    public List<MqFieldVO> getQueueFields() {
        return queueFields;
    }

    public void setQueueFields(List<MqFieldVO> queueFields) {
        this.queueFields = queueFields;
    }

    public List<MqFieldVO> getOperations() {
        return operations;
    }

    public void setOperations(List<MqFieldVO> operations) {
        this.operations = operations;
    }

    public List<String> getOrderFields() {
        return orderFields;
    }

    public void setOrderFields(List<String> orderFields) {
        this.orderFields = orderFields;
    }
}
