// Stand-in for the platform's error codes, which can't be had here.
package kd.bos.exception;

public class BosErrorCode {

    public static final ErrorCode rocketmqException = new ErrorCode("bos.rocketmqException", "RocketMQ error");
}
