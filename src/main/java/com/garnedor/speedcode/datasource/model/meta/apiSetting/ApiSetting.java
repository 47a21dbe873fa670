/*
 * Holds the endpoint settings for one operation: URL, a shared model interface address, request
 * method, request format and description. Per the field comment, a format of default means the
 * request method decides the format. This class only stores that value unchanged and applies no
 * fallback itself.
 */
package com.garnedor.speedcode.datasource.model.meta.apiSetting;


/**
 * 操作的接口配置
 */
public class ApiSetting {

    /**
     * 接口地址
     */
    private String url;

    /**
     * 公共模型接口地址
     */
    private String apiInterface;

    /**
     * 请求方式
     */
    private String type;

    /**
     * 请求格式，default 时取请求方式
     */
    private String format;

    /**
     * 描述
     */
    private String desc;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApiInterface() {
        return apiInterface;
    }

    public void setApiInterface(String apiInterface) {
        this.apiInterface = apiInterface;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
