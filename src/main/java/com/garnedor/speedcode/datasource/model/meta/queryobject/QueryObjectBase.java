package com.garnedor.speedcode.datasource.model.meta.queryobject;

/**
 * <p>
 * Description: 查询对象
 * </p>
 */
public class QueryObjectBase {
}
