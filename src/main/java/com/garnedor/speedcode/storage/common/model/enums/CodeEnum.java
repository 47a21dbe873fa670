/*
 * Status codes the storage service returns, each pairing a numeric code with a short English name.
 */
package com.garnedor.speedcode.storage.common.model.enums;

/**
 * 存储服务返回的状态码
 */
public enum CodeEnum {
    /**
     * 成功
     */
    CODE_OK(200, "OK"),
    /**
     * 文件不存在
     */
    CODE_NOT_FILE_FOUND(402, "File Not Found"),
    /**
     * 存储服务无响应或未找到
     */
    CODE_NOT_FOUND(404, "Not Found"),
    /**
     * 内部错误
     */
    CODE_INTERNAL_ERROR(500, "Internal Error");

    /**
     * A boxed Integer, so compare it with equals rather than ==; 402 and 500 lie outside the
     * Integer cache range.
     */
    private final Integer code;

    private final String name;

    CodeEnum(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
