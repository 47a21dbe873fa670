/*
 * Implements a client for a file storage service, with files addressed either by logical path or
 * by category plus uuid. Each public method builds a URL, either through getUrl or inline for list
 * and rename, and adds headers from getHeaders. It then sends GET, POST or DELETE through HttpUtil
 * and passes the response to getBoolean, getBytes or getFilePath, or parses it inline in list.
 * These turn the JSON envelope of success, code, msg and data into a StorageResult. The first path
 * segment comes from the request's appId header, or from the configured workspace when that header
 * is empty. A missing response or body, or an IOException while reading, yields a failed result
 * with CODE_NOT_FOUND.
 */
package com.garnedor.speedcode.storage.client.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.storage.client.service.StorageService;
import com.garnedor.speedcode.storage.common.model.StorageConfiguration;
import com.garnedor.speedcode.storage.common.model.StorageEntity;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.model.enums.CategoryEnum;
import com.garnedor.speedcode.storage.common.model.enums.CodeEnum;
import com.garnedor.speedcode.storage.common.utils.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

public class StorageServiceImpl implements StorageService {
	/**
	 * Source of the service address, workspace and cipher key; the constructor guarantees it is
	 * non-null.
	 */
	private final StorageConfiguration config;
	/**
	 * Read only for its appId header, which selects the URL prefix in every method.
	 */
	private final HttpServletRequest request;

	public StorageServiceImpl(StorageConfiguration config, HttpServletRequest request) {
		if (config == null) {
			throw new NullPointerException();
		}
		this.config = config;
		this.request = request;
	}

	@Override
	public StorageResult<Boolean> uploadByPath(String path, byte[] content, boolean retry) {
		// The retry flag is sent as the query parameter "retry" with the value "true" or "false".
		HashMap<String, String> params = retryParams(retry);
		// A null category selects the PATH segment, and no uuid header is added.
		return getBoolean(HttpUtil.doPost(getAddr(), getUrl(null, path, null), getHeaders(null), params, content));
	}

	@Override
	public StorageResult<Boolean> uploadByUuid(CategoryEnum category, String uuid, String path, byte[] content, boolean retry) {
		HashMap<String, String> params = retryParams(retry);
		// Here the uuid goes only in the X-File-UUID header; the URL is built from the category
		// and the path.
		return getBoolean(HttpUtil.doPost(getAddr(), getUrl(category, path, null), getHeaders(uuid), params, content));
	}

	@Override
	public StorageResult<byte[]> downloadByPath(String path) {
		return getBytes(HttpUtil.doGet(getAddr(), getUrl(null, path, null), getHeaders(null), null));
	}

	@Override
	public StorageResult<byte[]> downloadByUuid(CategoryEnum category, String uuid) {
		// The uuid is both the last URL segment and the X-File-UUID header value.
		return getBytes(HttpUtil.doGet(getAddr(), getUrl(category, uuid, null), getHeaders(uuid), null));
	}

	@Override
	public StorageResult<String> getFilePathByUuid(CategoryEnum category, String uuid) {
		// The "getFilePath" segment goes after the prefix, giving
		// "/<prefix>/getFilePath/by-<category value>/<uuid>".
		return getFilePath(HttpUtil.doGet(getAddr(), getUrl(category, uuid, "getFilePath"), getHeaders(uuid), null));
	}

	@Override
	public StorageResult<List<StorageEntity>> list(String pathStartWith, String pathEndWith, boolean content) {
		HashMap<String, String> params = new HashMap<>();
		if (content) {
			params.put("content", "true");
		} else {
			params.put("content", "false");
		}
		// A null filter is sent as an empty string, and backslashes become forward slashes, so
		// dir\sub is sent as dir/sub.
		params.put("pathStartWith", pathStartWith == null ? "" : pathStartWith.replace("\\", "/"));
		params.put("pathEndWith", pathEndWith == null ? "" : pathEndWith.replace("\\", "/"));
		String appId = request.getHeader("appId");
		String path;
		if (appId==null||"".equals(appId)) {
			path = ('/' + config.getWorkspace() + "/list");
		}else{
			path = ('/' + appId + "/list");
		}
		HttpResponse response = HttpUtil.doGet(getAddr(), path, getHeaders(null), params);
		// The body is parsed only for a 200 status with an entity; any other case falls through to
		// the failed result below.
		if (response != null && response.getEntity() != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				String result = EntityUtils.toString(response.getEntity(), "UTF-8");
				JSONObject data = JSON.parseObject(result);
				List<StorageEntity> list = null;
				// The data array is parsed only when success is true; on failure the list stays
				// null, but the server's code and msg are still returned.
				if (Boolean.TRUE.equals(data.get("success"))) {
					list = JSON.parseArray(data.get("data").toString(), StorageEntity.class);
				}
				return new StorageResult<>(list, Integer.parseInt(data.get("code").toString()), Boolean.TRUE.equals(data.get("success")),data.get("msg").toString());
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (response != null) {
			// Frees the shared client's pooled connection when the body was not read.
			EntityUtils.consumeQuietly(response.getEntity());
		}
		// Reached for a non-200 status, a missing response or body, or an IOException.
		return StorageResult.failed(null, CodeEnum.CODE_NOT_FOUND);
	}

	
	@Override
	public StorageResult<Boolean> deleteByPath(String path, boolean retry) {
		HashMap<String, String> params = retryParams(retry);
		return getBoolean(HttpUtil.doDelete(getAddr(), getUrl(null, path, null), getHeaders(null), params));
	}

	@Override
	public StorageResult<Boolean> deleteByUuid(CategoryEnum category, String uuid, boolean retry) {
		HashMap<String, String> params = retryParams(retry);
		return getBoolean(HttpUtil.doDelete(getAddr(), getUrl(category, uuid, null), getHeaders(uuid), params));
	}

	@Override
	public StorageResult<Boolean> rename(String source, String target, boolean retry) {
		HashMap<String, String> params = retryParams(retry);
		// Both paths are normalized to forward slashes and sent as parameters to
		// "/<prefix>/rename", with no request body.
		params.put("source", source.replace("\\", "/"));
		params.put("target", target.replace("\\", "/"));
		String appId = request.getHeader("appId");
		String path;
		if (appId==null||"".equals(appId)) {
			path = ('/' + config.getWorkspace() + "/rename");
		}else{
			path = ('/' + appId + "/rename");
		}
		return getBoolean(HttpUtil.doPost(getAddr(), path, getHeaders(null), params, null));
	}

	@Override
	public StorageResult<Boolean> existsByPath(String path) {
		// The "exists" segment is inserted before "/by-", and the server's data field carries the
		// answer.
		return getBoolean(HttpUtil.doGet(getAddr(), getUrl(null, path, "exists"), getHeaders(null), null));
	}

	@Override
	public StorageResult<Boolean> existsByUuid(CategoryEnum category, String uuid) {
		return getBoolean(HttpUtil.doGet(getAddr(), getUrl(category, uuid, "exists"), getHeaders(uuid), null));
	}

	/**
	 * Returns a new mutable map on each call, so that rename can add its own keys.
	 */
	private static HashMap<String, String> retryParams(boolean retry) {
		HashMap<String, String> params = new HashMap<>();
		params.put("retry", String.valueOf(retry));
		return params;
	}

	/**
	 * The cipher key is always sent; X-File-UUID is added only for a non-null, non-empty uuid.
	 */
	private Header[] getHeaders(String uuid) {
		Header[] headers;
		if (uuid == null || "".equals(uuid)) {
			headers = new Header[]{new BasicHeader("X-File-Cipher-Key", config.getCipher())};
		} else {
			headers = new Header[]{new BasicHeader("X-File-Cipher-Key", config.getCipher()), new BasicHeader("X-File-UUID", uuid)};
		}
		return headers;
	}

	private String getAddr() {
		return config.getAddr();
	}

	/**
	 * Builds "/<appId or workspace>[/<extraLogo>]/by-<category value>/<pathOrUuid>". A category
	 * whose value matches neither JSON nor META, or a null one, falls back to PATH. A null
	 * pathOrUuid leaves a trailing slash. For example, workspace "ws", extraLogo "exists", a null
	 * category and "a/b.txt" give "/ws/exists/by-" + PATH value + "/a/b.txt".
	 */
	private String getUrl(CategoryEnum category, String pathOrUuid, String extraLogo) {
		String appId = request.getHeader("appId");
		StringBuilder url = new StringBuilder();
		if (appId==null||"".equals(appId)) {
			url.append('/').append(config.getWorkspace());
		}else{
			url.append('/').append(appId);
		}
		if (extraLogo != null) {
			url.append('/').append(extraLogo);
		}
		url.append("/by-");
		if (category == null) {
			url.append(CategoryEnum.PATH.getValue());
		} else if (CategoryEnum.JSON.getValue().equals(category.getValue())) {
			url.append(CategoryEnum.JSON.getValue());
		} else if (CategoryEnum.META.getValue().equals(category.getValue())) {
			url.append(CategoryEnum.META.getValue());
		} else {
			url.append(CategoryEnum.PATH.getValue());
		}
		url.append('/').append(pathOrUuid != null ? pathOrUuid : "");
		return url.toString();
	}

	/**
	 * The HTTP status is not checked. data is converted with Boolean.parseBoolean from its string
	 * form, or stays null when absent, and code, success and msg are copied from the body.
	 */
	private StorageResult<Boolean> getBoolean(HttpResponse response) {
		if (response == null || response.getEntity() == null) {
			return StorageResult.failed(false, CodeEnum.CODE_NOT_FOUND);
		}
		try {
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONObject data = JSON.parseObject(result);
			return new StorageResult<>(data.get("data") !=null ? Boolean.parseBoolean(data.get("data").toString()) : null, Integer.parseInt(data.get("code").toString()), Boolean.TRUE.equals(data.get("success")),data.get("msg").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return StorageResult.failed(false, CodeEnum.CODE_NOT_FOUND);
	}

	/**
	 * The data field is parsed as a StorageEntity and its content is taken only when success is
	 * true; otherwise the bytes stay null, but the code and msg are kept.
	 */
	private StorageResult<byte[]> getBytes(HttpResponse response) {
		if (response == null || response.getEntity() == null) {
			return StorageResult.failed(null, CodeEnum.CODE_NOT_FOUND);
		}
		try {
			String result = EntityUtils.toString(response.getEntity());
			JSONObject data = JSON.parseObject(result);
			byte[] bytes = null;
			if (Boolean.TRUE.equals(data.get("success"))) {
				StorageEntity entity = JSON.parseObject(data.get("data").toString(), StorageEntity.class);
				bytes = entity.getContent();
			}
			return new StorageResult<>(bytes, Integer.parseInt(data.get("code").toString()), Boolean.TRUE.equals(data.get("success")), data.get("msg").toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return StorageResult.failed(null, CodeEnum.CODE_NOT_FOUND);
	}

	/**
	 * The TypeReference keeps the String generic when binding the whole envelope. When the server
	 * sends no path, data becomes "", so a null data means only that the read or parse failed.
	 */
	private StorageResult<String> getFilePath(HttpResponse response) {
		if (response == null || response.getEntity() == null) {
			return StorageResult.failed(null, CodeEnum.CODE_NOT_FOUND);
		}
		StorageResult<String> data = null;
		try {
			String result = EntityUtils.toString(response.getEntity());
			data = JSON.parseObject(result, new TypeReference<StorageResult<String>>(){});
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (data == null) {
			return StorageResult.failed(null, CodeEnum.CODE_NOT_FOUND);
		}
		if (data.getData() == null) {
			data.setData("");
		}
		return data;
	}
}
