/*
 * Records the port the embedded web server actually bound to, and builds an http base URL from the
 * local host's IP address and that port.
 */
package com.garnedor.speedcode.file.fileoperate.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.boot.web.context.WebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/**
 * 服务器启动的配置
 *
 */
@Component
public class ServerConfig implements ApplicationListener<WebServerInitializedEvent> {

    public static int serverPort;

    public static String getUrl() throws UnknownHostException {
        InetAddress address = InetAddress.getLocalHost();
        String url = "";
        if (address != null) {
            url = "http://" + address.getHostAddress() + ":" + serverPort;
        }
        return url;
    }

    @Override
    public void onApplicationEvent(WebServerInitializedEvent event) {
        // Stored statically when the server starts, so a call to getUrl before then uses port 0.
        serverPort = event.getWebServer().getPort();
    }
}
