/*
 * Generic response envelope holding an error code, an error message and a typed data payload. It
 * has plain accessors only, with no factory methods.
 */
package com.garnedor.speedcode.common.response;

/**
 * 速码平台接口的统一返回结构
 *
 * @param <T> 返回数据的类型
 */
public class SpeedCodeResponse<T> {

    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * 返回数据
     */
    private T data;

    /**
     * Primitive int, so a response whose code was never set reads 0.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
