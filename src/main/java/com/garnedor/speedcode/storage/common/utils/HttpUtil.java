/*
 * Sends HTTP requests through one static Apache HttpClient that is built once and shared by every
 * method here. Its timeouts are 35 s to obtain a connection from the pool, 60 s to connect and 60
 * s between reads. Each entry point first turns its address, path and query map into an absolute
 * URI with buildURI. request accepts any method name, picks a body encoding from the entity's
 * runtime type in buildHttpEntity and reports failures as unchecked exceptions. doGet, doPost and
 * doDelete are fixed-method variants that print any exception and return null instead.
 */
package com.garnedor.speedcode.storage.common.utils;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;

/**
 * HTTP 请求工具。使用 apache httpclient。
 */
public class HttpUtil {

    // 请求配置
    private static final RequestConfig config = RequestConfig.custom()
            .setConnectionRequestTimeout(35000)
            .setConnectTimeout(60000)
            .setSocketTimeout(60000)
            .build();

    // 创建 HTTP 客户端
    private static final HttpClient client = HttpClientBuilder.create()
            .setDefaultRequestConfig(config)
            .build();

    // 请求方法
    public static final String METHOD_GET    = "GET";
    /**
     * These names can be passed as request's method argument; request sends whatever string it is
     * given as the method, without checking it against these.
     */
    public static final String METHOD_POST   = "POST";
    public static final String METHOD_DELETE = "DELETE";

    // Content-Type
    private static final ContentType MIME_TEXT   = ContentType.create(ContentType.TEXT_PLAIN.getMimeType(), StandardCharsets.UTF_8);
    /**
     * Text and JSON name UTF-8 explicitly because buildHttpEntity encodes strings and JSON into
     * UTF-8 bytes; the binary type carries no charset.
     */
    private static final ContentType MIME_JSON   = ContentType.create(ContentType.APPLICATION_JSON.getMimeType(), StandardCharsets.UTF_8);
    private static final ContentType MIME_BINARY = ContentType.APPLICATION_OCTET_STREAM;

    // 正则表达式
    private static final Pattern REGEX_URL_SCHEME = Pattern.compile("^https?:.+");

    /**
     * 发送请求
     * @param method 请求方法
     * @param addr 地址
     * @param path 路径
     * @param params 参数
     * @param headers HTTP Headers
     * @param entity 实体
     * @return 请求结果
     */
    public static HttpResponse request(String method, String addr, String path, Map<String, String> params, Header[] headers, Object entity) {
        // The target host is parsed from addr alone, while the request line gets the full absolute
        // URI from buildURI; a malformed addr or path surfaces as IllegalArgumentException rather
        // than a checked exception.
        HttpHost host = HttpHost.create(addr);
        String uri;
        try {
            uri = buildURI(addr, path, params).toString();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
        HttpRequest httpRequest;
        // With no entity a plain BasicHttpRequest is sent, so there is no body; any non-null
        // entity becomes a body, whatever the method.
        if (entity == null) {
            httpRequest = new BasicHttpRequest(method, uri);
        } else {
            BasicHttpEntityEnclosingRequest requestWithBody = new BasicHttpEntityEnclosingRequest(method, uri);
            requestWithBody.setEntity(buildHttpEntity(entity));
            httpRequest = requestWithBody;
        }
        // setHeaders replaces the request's headers with this array; null leaves the request
        // without extra headers.
        if (headers != null) {
            httpRequest.setHeaders(headers);
        }
        // The shared client applies the default config timeouts; the response entity is left
        // unread for the caller, and I/O failures are rethrown as UncheckedIOException.
        try {
            return client.execute(host, httpRequest);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The body encoding follows the runtime type: byte[] is sent as-is with octet-stream, an
     * InputStream is streamed without a known length, a String becomes UTF-8 text, and anything
     * else is serialised by fastjson, so a Map {a=1} is sent as {"a":1} with application/json;
     * charset=UTF-8.
     */
    private static HttpEntity buildHttpEntity(Object entity) {
        if (entity == null) {
            return null;
        }
        byte[] content;
        ContentType mime;
        if (entity instanceof byte[]) {
            content = (byte[]) entity;
            mime = MIME_BINARY;
        } else if (entity instanceof InputStream) {
            return new InputStreamEntity((InputStream) entity, MIME_BINARY);
        } else if (entity instanceof String) {
            content = ((String) entity).getBytes(StandardCharsets.UTF_8);
            mime = MIME_TEXT;
        } else {
            content = JSON.toJSONBytes(entity);
            mime = MIME_JSON;
        }
        return new ByteArrayEntity(content, mime);
    }

    /**
     * GET 请求
     * @param addr 地址
     * @param path 路径
     * @param headers header
     * @param params 参数
     * @return 请求结果
     */
    public static HttpResponse doGet(String addr, String path, Header[] headers, HashMap<String, String> params){
        // These helpers use the shared client and apply the shared timeouts per request.
        // On any failure they print the stack trace and return null.
        HttpClient client = HttpUtil.client;
        try {
            URI uri = buildURI(addr, path, params);
            HttpGet httpGet = new HttpGet(uri);
            httpGet.setConfig(config);
            httpGet.setHeaders(headers);
            // No HttpHost is passed here, so the absolute URI alone decides the target, unlike
            // request.
            return client.execute(httpGet);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * POST 请求
     * @param addr 地址
     * @param path 路径
     * @param headers header
     * @param params 参数
     * @param file 文件
     * @return 请求结果
     */
    public static HttpResponse doPost(String addr, String path, Header[] headers, HashMap<String, String> params, byte[] file){
        HttpClient client = HttpUtil.client;
        try {
            URI uri = buildURI(addr, path, params);
            HttpPost httpPost = new HttpPost(uri);
            httpPost.setConfig(config);
            httpPost.setHeaders(headers);
            // A null file sends a POST with no body; otherwise the bytes go unchanged with an
            // octet-stream content type.
            if(file!=null) {
                ByteArrayEntity arrayEntity = new ByteArrayEntity(file);
                arrayEntity.setContentType("application/octet-stream");
                httpPost.setEntity(arrayEntity);
            }
            return client.execute(httpPost);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * DELETE 请求
     * @param addr 地址
     * @param path 路径
     * @param headers header
     * @param params 参数
     * @return 请求结果
     */
    public static HttpResponse doDelete(String addr, String path, Header[] headers, HashMap<String, String> params){
        HttpClient client = HttpUtil.client;
        try {
            // Like doGet, the DELETE carries no body, and any failure, including a malformed URI,
            // yields null instead of an exception.
            URI uri = buildURI(addr, path, params);
            HttpDelete httpDelete = new HttpDelete(uri);
            httpDelete.setConfig(config);
            httpDelete.setHeaders(headers);
            return client.execute(httpDelete);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 构造 URI
     * @param addr 地址
     * @param path 路径
     * @param params 参数
     * @return URI
     */
    private static URI buildURI(String addr, String path, Map<String, String> params) throws URISyntaxException {
        if (!REGEX_URL_SCHEME.matcher(addr).matches()) {
            addr = "http://" + addr;
        }
        // A null or empty path becomes the root; backslashes become slashes and a leading slash is
        // added, so a\b becomes /a/b.
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        path = path.replace("\\", "/");
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        URIBuilder builder = new URIBuilder(addr);
        builder.setPath(path);
        if (params != null) {
            // Query parameters are appended in the map's iteration order, and URIBuilder escapes
            // them when the URI is built.
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }
}
