// Stand-in for the platform's RocketMQ settings factory, which can't be had here: it reads the settings key.url,
// key.user, key.password, key.clustername and key.vhost.
package kd.bos.rocketmq;

public class RocketmqFactory {

    public static RocketInfo getRocketInfo(String key) {
        return new RocketInfo(System.getProperty(key + ".url"), System.getProperty(key + ".user"),
                System.getProperty(key + ".password"), System.getProperty(key + ".clustername"),
                System.getProperty(key + ".vhost", ""));
    }
}
