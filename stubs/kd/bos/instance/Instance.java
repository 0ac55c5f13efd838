// Stand-in for the platform's instance, which can't be had here: the id is the setting instance.id or the JVM's name.
package kd.bos.instance;

import java.lang.management.ManagementFactory;

public class Instance {

    public static String getInstanceId() {
        return System.getProperty("instance.id", ManagementFactory.getRuntimeMXBean().getName());
    }
}
