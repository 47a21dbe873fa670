/*
 * Result of a database connection test as a bean: a success message, an error message, and a
 * free-form object carrying the failure cause; nothing here requires that only one message is set.
 */
package com.garnedor.speedcode.codegenerator.core.publish.model;

/**
 * 数据库连接测试结果
 */
public class DataBaseTestMessagesDto {

    /**
     * 成功信息
     */
    private String success;

    /**
     * 失败信息
     */
    private String error;

    /**
     * 失败原因
     */
    private Object data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
