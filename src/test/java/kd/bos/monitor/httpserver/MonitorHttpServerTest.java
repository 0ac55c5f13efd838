/*
 * Starts the monitor with the RabbitMQ type and two speed-test targets, then checks that both the
 * MQ meta and the speed-test page are served.
 */
package kd.bos.monitor.httpserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

public class MonitorHttpServerTest {

    @Test
    public void servesEveryRegisteredPathAndTheSpeedTest() throws Exception {
        // The ServerSocket keeps one port listening for the open target; the closed target uses a
        // port from freePort, where nothing is expected to listen.
        try (ServerSocket open = new ServerSocket(0)) {
            String url = MonitorServerSupport.start("mq.server.type", "rabbitmq", "monitor.speedtest.targets",
                    "open=127.0.0.1:" + open.getLocalPort() + ",closed=127.0.0.1:" + MonitorServerSupport.freePort());
            assertTrue(MonitorServerSupport.get(url + "/eye/api/mq?method=meta", 200).contains("\"mqType\":\"rabbitmq\""));

            String form = MonitorServerSupport.get(url + "/monitor0/speedtest", 200);
            assertTrue(form.contains("value='" + url + "/monitor0/speedtest?begintest=true'"));
            assertFalse(form.contains("<table"));
            assertTrue(MonitorServerSupport.get(url + "/monitor0/speedtest?proxyurl=http://127.0.0.1/p", 200)
                    .contains("action='http://127.0.0.1/p'"));
            // A javascript: proxy url is expected to be rejected, leaving action='null' in the
            // form.
            assertTrue(MonitorServerSupport.get(url + "/monitor0/speedtest?proxyurl=javascript:alert(1)", 200)
                    .contains("action='null'"));

            String page = MonitorServerSupport.get(url + "/monitor0/speedtest?begintest=true", 200);
            assertTrue(page, page.matches(".*<td>open</td><td>\\d+ms</td><td>127\\.0\\.0\\.1:\\d+</td>.*"));
            // The closed target is expected to show " > 6000 ms", followed by its address and the
            // error text.
            assertTrue(page, page.matches(".*<td>closed</td><td> > 6000 ms</td><td>127\\.0\\.0\\.1:\\d+ .+</td>.*"));
        }
    }
}
