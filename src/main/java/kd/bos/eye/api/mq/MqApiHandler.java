/*
 * Serves the message-queue monitor endpoint. It parses the query string, builds one queue manager
 * on first use from the mq.server.type property, and dispatches on the method parameter. The
 * manager's meta is read on every request, and its apiNewVersion flag decides whether queueList,
 * status and consumers go to their own manager methods or fall through to process. Each result is
 * written as JSON with status 200, and any exception becomes a 500 through InnerHandler.handle.
 */
package kd.bos.eye.api.mq;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

import kd.bos.eye.api.mq.rabbit.handler.RabbitmqMgrHandler;
import kd.bos.eye.api.mq.rocketmq.handler.RocketmqMgrHandler;
import kd.bos.eye.api.mq.support.vo.MqEyeMeta;
import kd.bos.monitor.httpserver.InnerHandler;
import kd.bos.monitor.httpserver.MonitorExtendedHandlerHolder;
import kd.bos.monitor.util.UriQuery;

public class MqApiHandler extends InnerHandler implements MonitorExtendedHandlerHolder {

    /**
     * Created lazily by getMqMgr and kept for the handler's lifetime; it stays null while no
     * manager has been created, so a failed first attempt is retried on the next request.
     */
    private MqMgr mqMgr;

    public MqApiHandler() {
        super("/eye/api/mq");
    }

    @Override
    public String[] getPaths() {
        return new String[] {"/eye/api/mq"};
    }

    @Override
    public HttpHandler getHandler() {
        return this;
    }

    /**
     * Synchronized so that concurrent first requests build a single manager. An unset or unknown
     * type throws, and the caller receives a 500 with text such as "mq.server.type: null".
     */
    private synchronized MqMgr getMqMgr() {
        if (mqMgr == null) {
            String type = System.getProperty("mq.server.type");
            if ("rocketmq".equals(type)) {
                mqMgr = new RocketmqMgrHandler();
            } else if ("rabbitmq".equals(type)) {
                mqMgr = new RabbitmqMgrHandler();
            } else {
                throw new IllegalArgumentException("mq.server.type: " + type);
            }
        }
        return mqMgr;
    }

    @Override
    protected void handle0(HttpExchange exchange) throws IOException {
        Map<String, String> params = UriQuery.toMap(exchange.getRequestURI().getQuery());
        MqMgr mgr = getMqMgr();
        String method = params.get("method");
        MqEyeMeta meta = mgr.getMqMeta();
        boolean apiNewVersion = meta.isApiNewVersion();
        Object result;
        // Example: ?method=status&topic=t answers mgr.status("t") only when apiNewVersion is true;
        // otherwise the request goes to process, whose default throws
        // UnsupportedOperationException.
        if ("meta".equals(method)) {
            result = meta;
        } else if (apiNewVersion && "queueList".equals(method)) {
            result = mgr.queueList(params);
        } else if (apiNewVersion && "status".equals(method)) {
            result = mgr.status(params.get("topic"));
        } else if (apiNewVersion && "consumers".equals(method)) {
            result = mgr.consumers(params.get("topic"));
        } else {
            result = mgr.process(params);
        }
        write(200, "application/json", JSON.toJSONString(result), exchange);
    }
}
