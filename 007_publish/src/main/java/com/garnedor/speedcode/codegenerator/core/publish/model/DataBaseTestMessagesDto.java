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

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
