/*
 * Builds the speed-test page for the monitor HTTP server at /monitor0/speedtest. Each request gets
 * a titled page with a GET form that submits to the given proxyurl and carries this handler's own
 * URL with begintest=true as a hidden field. When the incoming query has begintest=true, the
 * handler runs SpeedTestExecuter.test() during that same request and appends a table with one row
 * per result. getPaths and getHandler both use the same path, so the registered path and the
 * handler's context agree.
 */
package kd.bos.monitor.testspeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import kd.bos.instance.Instance;
import kd.bos.monitor.config.MonitorConfig;
import kd.bos.monitor.httpserver.InnerHandler;
import kd.bos.monitor.httpserver.MonitorExtendedHandlerHolder;
import kd.bos.monitor.util.UriQuery;
import kd.bos.util.resource.Resources;

public class SpeedTestHandler extends InnerHandler implements MonitorExtendedHandlerHolder {
    /**
     * Tag constants reused for the header row and each result row of the results table.
     */
    private static final String TR = "<tr>", TR_SUF = "</tr>", TH = "<th>", TH_SUF = "</th>",
            TD = "<td>", TD_SUF = "</td>";
    
    /**
     * The context is the path handed to InnerHandler, which getInnerHandlerUrl later reads back
     * for the hidden field.
     */
    public SpeedTestHandler(String context) {
        super(context);
    }

    public SpeedTestHandler() {
        super("/monitor0/speedtest");
    }

    @Override
    public String[] getPaths() {
        return new String[] {"/monitor0/speedtest"};
    }

    /**
     * Returns a fresh instance bound to the same path that getPaths reports.
     */
    @Override
    public HttpHandler getHandler() {
        return new SpeedTestHandler("/monitor0/speedtest");
    }

    @Override
    protected void handle0(HttpExchange exchange) throws IOException {
        // Query parameters drive both the form action (proxyurl) and whether the test runs
        // (begintest).
        Map<String, String> params = UriQuery.toMap(exchange.getRequestURI().getQuery());
        String uri = super.getInnerHandlerUrl();
        String proxyurl = params.get("proxyurl");
        // Only an http(s) or scheme-less URL may stand in the form action; any other scheme counts as missing.
        if (proxyurl != null && proxyurl.matches("(?s)[^/?#]*:.*") && !proxyurl.matches("(?is)https?:.*")) {
            proxyurl = null;
        }
        String ip = MonitorConfig.getNodeInfo().getIp();
        // The title joins a localized label with the node IP and the instance id, and is written
        // into both the browser title and the heading.
        String title = Resources.getString("测速","SpeedTestHandler_0", "bos-eye-api-enterprise") + "(" + ip + "/" + Instance.getInstanceId() + ")";
        
        
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><title>").append(title).append("</title></head><center><h1>").append(title).append("</h1></center>");
        sb.append("<center><h2></h2></center>");
        sb.append("<center>");
        // The action attribute is single-quoted, which is why escapeHtml also encodes the
        // apostrophe. A missing or refused proxyurl renders as the text "null".
        sb.append("<form action='").append(escapeHtml(proxyurl)).append("' method=\"get\" onsubmit=\"").append("testspeed").append("\">");
        sb.append("<div>");
        sb.append("<tr>");
        sb.append("<br>");
        sb.append("<input type=\"submit\" value=\"").append(Resources.getString("开始测速","SpeedTestHandler_1", "bos-eye-api-enterprise")).append("\"/>");
        // Submitting the form sends this handler's own URL, already carrying begintest=true, as
        // the url parameter to the action target, so coming back here renders the table.
        sb.append("<input type=\"hidden\" id=\"url\" name=\"url\" value='").append(uri).append("?begintest=true'").append("/>");
        sb.append("</tr>");
        sb.append("</div>");
        sb.append("</form>");
        sb.append("<br>");
        
        // Only the exact string "true" starts the test; any other value, or none, yields just the
        // form.
        if("true".equals(params.get("begintest"))) {
            List<TestResultInfo> rs = SpeedTestExecuter.test();
            sb.append("<table border=\"0\" cellpadding=\"10\"> ");
            sb.append(TR);
            sb.append(TH);
            String testStr = Resources.getString("测试项","SpeedTestHandler_2", "bos-eye-api-enterprise");
            sb.append(testStr);
            sb.append(TH_SUF);
            sb.append(TH);
            String timeStr = Resources.getString("时间","SpeedTestHandler_3", "bos-eye-api-enterprise");
            sb.append(timeStr);
            sb.append(TH_SUF);
            sb.append(TH);
            String desStr = Resources.getString("描述","SpeedTestHandler_4", "bos-eye-api-enterprise");
            sb.append(desStr);
            sb.append(TH_SUF);
            sb.append(TR_SUF);
            rs.forEach(v -> {
                sb.append(TR);
                sb.append(TD).append(v.getName()).append(TD_SUF);
                // A negative timestamp is treated as over the limit: 120 renders as "120ms", while
                // -1 renders as " > 6000 ms".
                sb.append(TD).append(v.getTimestamp()>=0 ? v.getTimestamp() + "ms" : " > 6000 ms").append(TD_SUF);
                sb.append(TD).append(v.getDes()).append(TD_SUF);
                sb.append(TR_SUF);
            });
            sb.append("</table>");
        }
        
        sb.append("</center>");
        // The whole page is built in memory first and sent in a single write.
        writeHtml(sb.toString(), exchange);
    }

    // Escapes a request value for safe use inside an HTML attribute; null stays "null".
    private static String escapeHtml(String value) {
        // String.valueOf turns a null reference into the text "null", which then passes through
        // unchanged.
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        // Characters are copied one at a time and only the five special ones are replaced, so
        // "a'b<c" becomes "a&#39;b&lt;c".
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#39;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
