/*
 * Result for one speed-test target.
 */
package kd.bos.monitor.testspeed;

public class TestResultInfo {

    private final String name;

    /**
     * Elapsed connect time in milliseconds, or -1 when the connect failed.
     */
    private final long timestamp;

    /**
     * The address, followed by the error message when the connect failed.
     */
    private final String des;

    public TestResultInfo(String name, long timestamp, String des) {
        this.name = name;
        this.timestamp = timestamp;
        this.des = des;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDes() {
        return des;
    }
}
