/*
 * Holds the name, parameter name, request method, URL and description of one generated front-end
 * API method. Each field is set once by the constructor and only read through the getters, so an
 * instance cannot change after it is built.
 */
package com.garnedor.speedcode.model;

/**
 * <p>
 * 前端接口（js api）的辅助生成信息，模板中以 api 引用
 * </p>
 *
 */
public class ApiGenerateInfo {

    /**
     * 接口方法名
     */
    private final String name;

    /**
     * 接口方法的参数名
     */
    private final String param;

    /**
     * 请求方式，如 postJson、postForm、get
     */
    private final String method;

    /**
     * 请求地址
     */
    private final String url;

    /**
     * 接口描述
     */
    private final String desc;

    /**
     * Arguments are stored as given, without checks, so null values stay null.
     */
    public ApiGenerateInfo(String name, String param, String method, String url, String desc) {
        this.name = name;
        this.param = param;
        this.method = method;
        this.url = url;
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getParam() {
        return param;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }
}
