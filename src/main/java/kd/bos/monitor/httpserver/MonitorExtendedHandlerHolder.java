/*
 * Plug-in point: supplies a handler together with the paths to mount it on.
 */
package kd.bos.monitor.httpserver;

import com.sun.net.httpserver.HttpHandler;

public interface MonitorExtendedHandlerHolder {

    String[] getPaths();

    HttpHandler getHandler();
}
