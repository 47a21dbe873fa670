/*
 * Turns typed entity operations into HTTP calls against one table endpoint of the storage service.
 * Each single-item method wraps its argument in a one-element list, calls the list variant, and
 * takes the first element of the result. The list and whole-table variants share the same steps:
 * reject a null class or argument, resolve the table name from the class, build the path from the
 * request's appId header or the configured workspace, and send the call with the cipher header.
 * They then parse the JSON body into a StorageResult, and reads decode each RecordEntity back into
 * the caller's class.
 */
package com.garnedor.speedcode.storage.client.service.impl;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.storage.client.service.RecordService;
import com.garnedor.speedcode.storage.common.annotations.RecordTable;
import com.garnedor.speedcode.storage.common.model.RecordEntity;
import com.garnedor.speedcode.storage.common.model.RecordQuery;
import com.garnedor.speedcode.storage.common.model.StorageConfiguration;
import com.garnedor.speedcode.storage.common.model.StorageResult;
import com.garnedor.speedcode.storage.common.utils.HttpUtil;
import com.garnedor.speedcode.storage.common.utils.RecordEntityUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * 数据库操作接口，基于实体类型的数据库增删改查接口
 *
 */
public class RecordServiceImpl implements RecordService {

	/**
	 * Supplies the service address, workspace and cipher key to every call; the constructor
	 * guarantees it is non-null.
	 */
	private final StorageConfiguration config;
	/**
	 * Only its appId header is read, in getPath, to choose the first path segment.
	 */
	private final HttpServletRequest request;

	/**
	 * A null config is rejected here; request is stored without a check.
	 */
	public RecordServiceImpl(StorageConfiguration config, HttpServletRequest request) {
		if (config == null) {
			throw new NullPointerException();
		}
		this.config = config;
		this.request = request;
	}

	@Override
	public <T> StorageResult<String> put(Class<T> clazz, T entity) {
		// The first etag is taken from the list result, or null when the list is null or empty;
		// for example a response data of ["a1"] yields "a1".
		StorageResult<List<String>> result = put(clazz, Collections.singletonList(entity));
		return result.map(list -> list != null && list.size() > 0 ? list.get(0) : null);
	}

	@Override
	public <T> StorageResult<List<String>> put(Class<T> clazz, List<T> entities) {
		if (entities == null || clazz == null) {
			throw new NullPointerException();
		}
		String table = checkClassAndGetTableName(clazz);

		// Each entity is encoded by RecordEntityUtil in list order, and the encoded list is sent
		// as the POST body with no query parameters.
		ArrayList<RecordEntity> records = new ArrayList<>(entities.size());
		for (Object entity : entities) {
			records.add(RecordEntityUtil.encode(entity));
		}
		HttpResponse response = HttpUtil.request("POST", config.getAddr(), getPath(table), null, getHeaders(), records);

		return getStringList(response);
	}

	@Override
	public <T> StorageResult<T> get(Class<T> clazz, String etag) {
		StorageResult<List<T>> result = get(clazz, Collections.singletonList(etag));
		return result.map(list -> list != null && list.size() > 0 ? list.get(0) : null);
	}

	@Override
	public <T> StorageResult<List<T>> get(Class<T> clazz, List<String> etags) {
		if (etags == null || clazz == null) {
			throw new NullPointerException();
		}
		String table = checkClassAndGetTableName(clazz);

		// All etags travel in one comma-joined "keys" parameter; for example ["1","2"] becomes
		// keys=1,2.
		Map<String, String> params = Collections.singletonMap("keys", String.join(",", etags));
		HttpResponse response = HttpUtil.request("GET", config.getAddr(), getPath(table), params, getHeaders(), null);
		return convertGetResult(clazz, response);
	}

	@Override
	public <T> StorageResult<List<T>> getAll(Class<T> clazz) {
		if (clazz == null) {
			throw new NullPointerException();
		}
		String table = checkClassAndGetTableName(clazz);

		// With no parameters and no body, the GET addresses the whole table.
		HttpResponse response = HttpUtil.request("GET", config.getAddr(), getPath(table), null, getHeaders(), null);
		return convertGetResult(clazz, response);
	}

	@Override
	public <T> StorageResult<List<T>> getMatches(Class<T> clazz, RecordQuery query) {
		if (query == null || clazz == null) {
			throw new NullPointerException();
		}
		String table = checkClassAndGetTableName(clazz);

		// The query goes in the body of the GET, which is what distinguishes this call from
		// getAll.
		HttpResponse response = HttpUtil.request("GET", config.getAddr(), getPath(table), null, getHeaders(), query);
		return convertGetResult(clazz, response);
	}

	/**
	 * Parses the body as a list of RecordEntity and decodes each into clazz. Null data stays null
	 * rather than becoming an empty list.
	 */
	private <T> StorageResult<List<T>> convertGetResult(Class<T> clazz, HttpResponse response) {
		StorageResult<List<RecordEntity>> result = getRecordEntityList(response);
		return result.map(list -> list == null ? null :
				list.stream().map(entity -> RecordEntityUtil.decode(clazz, entity)).collect(Collectors.toList()));
	}

	@Override
	public StorageResult<String> delete(Class<?> clazz, String etag) {
		StorageResult<List<String>> result = delete(clazz, Collections.singletonList(etag));
		return result.map(list -> list != null && list.size() > 0 ? list.get(0) : null);
	}

	@Override
	public StorageResult<List<String>> delete(Class<?> clazz, List<String> etags) {
		if (etags == null || clazz == null) {
			throw new NullPointerException();
		}
		String table = checkClassAndGetTableName(clazz);

		Map<String, String> params = Collections.singletonMap("keys", String.join(",", etags));
		// The same comma-joined "keys" parameter as the batch get, sent with DELETE.
		HttpResponse response = HttpUtil.request("DELETE", config.getAddr(), getPath(table), params, getHeaders(), null);
		return getStringList(response);
	}

	@Override
	public StorageResult<List<String>> deleteAll(Class<?> clazz) {
		if (clazz == null) {
			throw new NullPointerException();
		}
		String table = checkClassAndGetTableName(clazz);

		// A DELETE with neither parameters nor body targets the whole table.
		HttpResponse response = HttpUtil.request("DELETE", config.getAddr(), getPath(table), null, getHeaders(), null);
		return getStringList(response);
	}

	@Override
	public StorageResult<List<String>> deleteMatches(Class<?> clazz, RecordQuery query) {
		if (query == null || clazz == null) {
			throw new NullPointerException();
		}
		String table = checkClassAndGetTableName(clazz);

		HttpResponse response = HttpUtil.request("DELETE", config.getAddr(), getPath(table), null, getHeaders(), query);
		return getStringList(response);
	}


	/**
	 * Every record call carries the configured cipher key in X-File-Cipher-Key.
	 */
	private Header[] getHeaders() {
		return new Header[] {new BasicHeader("X-File-Cipher-Key", config.getCipher())};
	}

	/**
	 * A non-empty appId header takes priority over the workspace. For example, appId "app7" and
	 * table "Order" give "/app7/table/Order"; with no header and workspace "ws" the result is
	 * "/ws/table/Order".
	 */
	private String getPath(String table) {
		String appId = request.getHeader("appId");
		String path;
		if (appId==null||"".equals(appId)) {
			path = ('/' + config.getWorkspace() + "/table/" + table);
		}else{
			path = ('/' + appId + "/table/" + table);
		}
		return path;
	}

	private String checkClassAndGetTableName(Class<?> clazz) {
		if (clazz == null) {
			throw new NullPointerException();
		}
		Class<?> idType = RecordEntityUtil.getIdType(clazz);
		if (String.class != idType) {
			throw new IllegalArgumentException("实体类未定义主键，或主键类型不是字符串");
		}
		RecordTable annotation = clazz.getAnnotation(RecordTable.class);
		String table;
		if (annotation == null || annotation.value().isEmpty()) {
			table = clazz.getSimpleName();
		} else {
			table = annotation.value();
		}
		return table;
	}

	/**
	 * The concrete subclass fixes the generic argument, so fastjson can bind data to List<String>
	 * despite erasure.
	 */
	private static class StringListResult extends StorageResult<List<String>> {
	}

	/**
	 * The HTTP status is not inspected: success, code and data all come from the JSON body. An
	 * IOException while reading is rethrown unchecked.
	 */
	private StorageResult<List<String>> getStringList(HttpResponse response) {
		try {
			String s = EntityUtils.toString(response.getEntity());
			return JSON.parseObject(s, StringListResult.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Same purpose as StringListResult, so that data binds to List<RecordEntity>.
	 */
	private static class RecordEntityResult extends StorageResult<List<RecordEntity>> {
	}

	private StorageResult<List<RecordEntity>> getRecordEntityList(HttpResponse response) {
		try {
			String s = EntityUtils.toString(response.getEntity());
			return JSON.parseObject(s, RecordEntityResult.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

}
