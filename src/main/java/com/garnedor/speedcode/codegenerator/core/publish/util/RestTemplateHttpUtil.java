/*
 * Sends a map of strings as a JSON POST body and reads the reply into a ResultVO. The private
 * helper builds the request factory with its timeouts, and sendPostRequest attaches it to a client
 * it creates for each call.
 */
package com.garnedor.speedcode.codegenerator.core.publish.util;

import com.garnedor.speedcode.codegenerator.core.publish.model.ResultVO;

import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate调用http的封装
 */
public class RestTemplateHttpUtil {

    /**
     * RestTemplate完成http的post请求
     *
     * @param url    请求url
     * @param params 请求参数
     * @return 返回结果
     */
    public static ResultVO sendPostRequest(String url, Map<String, String> params){
        // A new client and factory are made on every call, so no connection settings carry over
        // between calls.
        RestTemplate client = new RestTemplate();
        client.setRequestFactory(getSimpleClientHttpRequestFactory());
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<Map<String, String>> requestEntity = new HttpEntity<Map<String, String>>(params, headers);
        // With the default error handler, a 4xx or 5xx reply throws an exception rather than
        // returning.
        ResponseEntity<ResultVO> response = client.postForEntity(url, requestEntity, ResultVO.class);
        // The body is null when the reply carries no content.
        return response.getBody();
    }

    /**
     * 设置RestTemplate的超时时间
     *
     * @return SimpleClientHttpRequestFactory
     */
    private static SimpleClientHttpRequestFactory getSimpleClientHttpRequestFactory() {
        // Both timeouts are in milliseconds: 600 * 1000 = 600000, which is ten minutes.
        SimpleClientHttpRequestFactory clientHttpRequestFactory = new SimpleClientHttpRequestFactory();
        // 连接超时时间
        clientHttpRequestFactory.setConnectTimeout(600 * 1000);
        // 读取超时时间
        clientHttpRequestFactory.setReadTimeout(600 * 1000);
        return clientHttpRequestFactory;
    }

}
