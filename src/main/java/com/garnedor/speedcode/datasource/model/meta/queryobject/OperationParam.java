/*
 * Mutable bean that pairs a collected remote parameter with the name of the query object it
 * applies to; both fields are stored as given and are null until set.
 */
package com.garnedor.speedcode.datasource.model.meta.queryobject;

/**
 * <p>
 * Description: 操作参数类
 * </p>
 */

public class OperationParam {

    /**
     * 参数采集
     */
    private RemoteParamter parameter;

    /**
     * 查询对象名称
     */
    private String queryObject;

    public RemoteParamter getParameter() {
        return parameter;
    }

    public void setParameter(RemoteParamter parameter) {
        this.parameter = parameter;
    }

    public String getQueryObject() {
        return queryObject;
    }

    public void setQueryObject(String queryObject) {
        this.queryObject = queryObject;
    }
}
