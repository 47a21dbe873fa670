package com.garnedor.speedcode.pageinfo.utils;

import cn.hutool.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 请求工具
 */
public class HttpClient {

    private HttpClient() {
    }

    /**
     * 以 GET 请求地址，参数放在查询串中
     *
     * @param url    地址
     * @param params 参数
     * @return 响应体
     */
    public static String http(String url, Map<String, String> params) {
        return HttpRequest.get(url).header("Accept", "application/json").form(new HashMap<>(params)).execute().body();
    }
}
