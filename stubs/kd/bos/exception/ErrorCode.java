// Stand-in for the platform's error code, which can't be had here.
package kd.bos.exception;

public class ErrorCode {

    private final String code;

    private final String message;

    public ErrorCode(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + " " + message;
    }
}
