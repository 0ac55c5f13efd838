/*
 * Declares an empty type with no fields or methods, so its instances carry no data.
 */
package kd.bos.eye.api.mq.support.vo;

public class MqStatusDataVO {
}
