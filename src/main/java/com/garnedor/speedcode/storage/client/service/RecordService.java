package com.garnedor.speedcode.storage.client.service;

import com.garnedor.speedcode.storage.common.model.RecordQuery;
import com.garnedor.speedcode.storage.common.model.StorageResult;

import java.util.List;

/**
 * 数据库操作接口，基于实体类型的数据库增删改查接口
 *
 */
public interface RecordService {

    /**
     * 添加一个实体对象到数据库
     *
     * @param clazz   实体类型，用于确定表名
     * @param entity  待添加的实体对象
     * @param <T>     实体对象类型，请使用@JSONField注解指定键为desc、date、etag的字段名称
     * @return 成功时返回生成的etag值；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    <T> StorageResult<String> put(Class<T> clazz, T entity);

    /**
     * 添加多个实体对象到数据库
     *
     * @param clazz    实体类型，用于确定表名
     * @param entities 待添加的实体对象列表
     * @param <T>      实体对象类型，请使用@JSONField注解指定键为desc、date、etag的字段名称
     * @return 成功时返回生成的etag值列表；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    <T> StorageResult<List<String>> put(Class<T> clazz, List<T> entities);

    /**
     * 通过etag获取数据库中的一条实体
     *
     * @param clazz 实体类型，用于确定表名
     * @param etag  etag，即实体中字段desc的整数值
     * @param <T>   实体对象类型，请使用@JSONField注解指定键为desc、date、etag的字段名称
     * @return 返回查询到的实体对象，如果查询不到则为null；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    <T> StorageResult<T> get(Class<T> clazz, String etag);

    /**
     * 通过etag批量获取数据库中的实体
     *
     * @param clazz 实体类型，用于确定表名
     * @param etags etag的字符串列表，即实体中字段desc的整数值的字符串
     * @param <T>   实体对象类型，请使用@JSONField注解指定键为desc、date、etag的字段名称
     * @return 返回查询到的实体对象列表；查询不到任何实体时为null；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    <T> StorageResult<List<T>> get(Class<T> clazz, List<String> etags);

    /**
     * 获取数据库中的所有实体
     *
     * @param clazz 实体类型，用于确定表名
     * @param <T>   实体对象类型，请使用@JSONField注解指定键为desc、date、etag的字段名称
     * @return 返回查询到的实体对象列表；查询不到任何实体时为null；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    <T> StorageResult<List<T>> getAll(Class<T> clazz);

    /**
     * 使用动态查询条件对实体进行查询
     *
     * @param clazz 实体类型，用于确定表名
     * @param query 查询条件
     * @param <T>   实体对象类型，请使用@JSONField注解指定键为desc、date、etag的字段名称
     * @return 返回查询到的实体对象列表；查询不到任何实体时为null；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    <T> StorageResult<List<T>> getMatches(Class<T> clazz, RecordQuery query);

    /**
     * 删除数据库内指定etag对应的实体
     *
     * @param clazz 实体类型，用于确定表名
     * @param etag  etag字符串，即实体中字段desc的整数值的字符串
     * @return 返回删除成功的etag字符串；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    StorageResult<String> delete(Class<?> clazz, String etag);

    /**
     * 删除数据库内指定etag的列表对应的实体列表
     *
     * @param clazz 实体类型，用于确定表名
     * @param etags etag字符串列表，即实体中字段desc的整数值的字符串列表
     * @return 返回删除成功的etag的字符串列表；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    StorageResult<List<String>> delete(Class<?> clazz, List<String> etags);

    /**
     * 删除数据库内所有类型为clazz对应表的实体列表
     *
     * @param clazz 实体类型，用于确定表名
     * @return 返回删除成功的etag的字符串列表；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    StorageResult<List<String>> deleteAll(Class<?> clazz);

    /**
     * 使用动态查询条件对实体进行查询后删除查询到的实体数据
     *
     * @param clazz 实体类型，用于确定表名
     * @param query 查询条件
     * @return 返回删除成功的etag的字符串列表；仅返回StorageResult.isSuccess()为true是，StorageResult.getData()才有效
     */
    StorageResult<List<String>> deleteMatches(Class<?> clazz, RecordQuery query);

}
