/*
 * Holds one websocket configuration by name, with the server address and the interface URL kept as
 * separate Strings. Nothing here formats or joins the two.
 */
package com.garnedor.speedcode.datasource.model.meta.websocket;


/**
 * websocket 配置
 */
public class WebsocketSetting {

    /**
     * 名称
     */
    private String name;

    /**
     * 服务地址
     */
    private String server;

    /**
     * 接口地址
     */
    private String interfaceUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    public void setInterfaceUrl(String interfaceUrl) {
        this.interfaceUrl = interfaceUrl;
    }
}
