// Stand-in for the platform's RocketMQ settings, which can't be had here.
package kd.bos.rocketmq;

public class RocketInfo {

    private final String namesrvAddr;

    private final String username;

    private final String password;

    private final String clustername;

    private final String vhost;

    public RocketInfo(String namesrvAddr, String username, String password, String clustername, String vhost) {
        this.namesrvAddr = namesrvAddr;
        this.username = username;
        this.password = password;
        this.clustername = clustername;
        this.vhost = vhost;
    }

    public String getNamesrvAddr() {
        return namesrvAddr;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getClustername() {
        return clustername;
    }

    public String getVhost() {
        return vhost;
    }
}
