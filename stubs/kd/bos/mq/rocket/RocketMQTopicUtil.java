// Stand-in for the platform's RocketMQ admin access, which can't be had here: it hands on to the RocketMQ admin
// client, made once and reused, since the client refuses a second start under one name.
package kd.bos.mq.rocket;

import kd.bos.rocketmq.RocketInfo;

import org.apache.rocketmq.client.exception.MQClientException;
import org.apache.rocketmq.remoting.RPCHook;
import org.apache.rocketmq.tools.admin.DefaultMQAdminExt;

public class RocketMQTopicUtil {

    private static DefaultMQAdminExt adminExt;

    public static synchronized DefaultMQAdminExt getAdminExt(RocketInfo rocketInfo, RPCHook rpcHook)
            throws MQClientException {
        if (adminExt == null) {
            DefaultMQAdminExt newAdminExt = new DefaultMQAdminExt(rpcHook);
            newAdminExt.setNamesrvAddr(rocketInfo.getNamesrvAddr());
            newAdminExt.start();
            adminExt = newAdminExt;
        }
        return adminExt;
    }
}
