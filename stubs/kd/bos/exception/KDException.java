// Stand-in for the platform's exception, which can't be had here.
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(ErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public KDException(ErrorCode errorCode, String message, Throwable cause) {
        super(errorCode + ": " + message, cause);
    }
}
