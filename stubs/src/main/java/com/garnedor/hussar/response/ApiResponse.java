/*
 * Stand-in (stubs/) for hussar.response.ApiResponse of the maker's platform, which can't be had here. Only
 * the members that the project's code calls, and the getters that turn it into the JSON answer.
 */

package com.garnedor.hussar.response;

/**
 * 接口返回
 */
public class ApiResponse<T> {

    private static final int OK = 200;

    /**
     * 状态码
     */
    private final int code;

    /**
     * 是否成功
     */
    private final boolean success;

    /**
     * 提示信息
     */
    private final String msg;

    /**
     * 数据
     */
    private final T data;

    private ApiResponse(int code, boolean success, String msg, T data) {
        this.code = code;
        this.success = success;
        this.msg = msg;
        this.data = data;
    }

    /**
     * 成功，带数据
     */
    public static <T> ApiResponse<T> success(T data) {
        return new ApiResponse<>(OK, true, "请求成功", data);
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
