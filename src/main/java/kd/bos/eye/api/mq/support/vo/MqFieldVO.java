/*
 * Immutable pair of a key and a display name that describes one column or operation.
 */
package kd.bos.eye.api.mq.support.vo;

public class MqFieldVO {

    private final String key;

    private final String name;

    public MqFieldVO(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
