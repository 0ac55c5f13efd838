// Stand-in for the platform's log, which can't be had here.
package kd.bos.logging;

public interface Log {

    void error(String message, Throwable t);
}
