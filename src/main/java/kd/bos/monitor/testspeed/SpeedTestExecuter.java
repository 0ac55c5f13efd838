/*
 * Measures how long a TCP connect takes to each target listed in monitor.speedtest.targets.
 */
package kd.bos.monitor.testspeed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import kd.bos.util.StringUtils;

public class SpeedTestExecuter {

    private static final int TIMEOUT = 6000;

    public static List<TestResultInfo> test() {
        List<TestResultInfo> results = new ArrayList<>();
        // The property holds comma-separated name=host:port entries. Blank entries are skipped,
        // and an unset property yields an empty list.
        for (String target : System.getProperty("monitor.speedtest.targets", "").split(",")) {
            if (StringUtils.isBlank(target)) {
                continue;
            }
            String[] nameAddress = target.trim().split("=", 2);
            String address = nameAddress[1];
            int colon = address.lastIndexOf(':');
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address.substring(0, colon),
                        Integer.parseInt(address.substring(colon + 1))), TIMEOUT);
                results.add(new TestResultInfo(nameAddress[0], System.currentTimeMillis() - start, address));
            } catch (IOException e) {
                // Failures, including a connect that runs past the 6000 ms TIMEOUT, are recorded
                // with -1 and the error text after the address.
                results.add(new TestResultInfo(nameAddress[0], -1, address + " " + e.getMessage()));
            }
        }
        return results;
    }
}
