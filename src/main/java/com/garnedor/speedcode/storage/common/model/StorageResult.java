package com.garnedor.speedcode.storage.common.model;

import com.garnedor.speedcode.storage.common.model.enums.CodeEnum;

import java.io.Serializable;
import java.util.function.Function;

/**
 * 文件操作方法统一返回封装实体
 * @param <T> 泛型参数
 */
public class StorageResult<T> implements Serializable {

    /**
     * 状态码是否为 OK.
     */
    private boolean success;

    /**
     * 状态码.
     */
    private int code;

    /**
     * 返回数据.
     */
    private T data;

    /**
     * 返回文字信息.
     */
    private String msg;

    /**
     * 无参构造函数.
     */
    public StorageResult() {
    }

    /**
     * 全参构造函数.
     * @param data    数据
     * @param code    状态码
     * @param success 是否成功
     * @param msg     文字信息
     */
    public StorageResult(T data, int code, boolean success, String msg) {
        this.success = success;
        this.code = code;
        this.data = data;
        this.msg = msg;
    }

    /**
     * 成功返回一个StorageResult对象.
     * @param model 回应数据
     * @return the result
     */
    public static <T> StorageResult<T> succeed(T model) {
        // The message defaults to the OK code's name.
        return succeedWith(model, CodeEnum.CODE_OK.getCode(), CodeEnum.CODE_OK.getName());
    }

    /**
     * 成功返回一个StorageResult对象.
     * @param model 回应数据
     * @param msg   消息
     * @return the result
     */
    public static <T> StorageResult<T> succeed(T model, String msg) {
        return succeedWith(model, CodeEnum.CODE_OK.getCode(), msg);
    }

    /**
     * 成功返回一个StorageResult对象.
     * @param data 数据
     * @param code 状态码
     * @param msg  返回文字信息
     * @return the result
     */
    public static <T> StorageResult<T> succeedWith(T data, Integer code, String msg) {
        // The success flag is true whatever code is passed. A null code throws
        // NullPointerException when unboxed into the int constructor.
        return new StorageResult<T>(data, code, true, msg);
    }

    /**
     * 失败返回一个StorageResult对象.
     * @param model 回应数据
     * @return the result
     */
    public static <T> StorageResult<T> failed(T model) {
        // The default failure uses the internal error code and its name as the message.
        return failedWith(model,
                CodeEnum.CODE_INTERNAL_ERROR.getCode(), CodeEnum.CODE_INTERNAL_ERROR.getName());
    }

    /**
     * 失败返回一个StorageResult对象.
     * @param model    回应数据
     * @param codeEnum 枚举类型
     * @return the result
     */
    public static <T> StorageResult<T> failed(T model, CodeEnum codeEnum) {
        return failedWith(model, codeEnum.getCode(), codeEnum.getName());
    }

    /**
     * 失败返回一个StorageResult对象.
     * @param model 回应数据
     * @param code  状态码
     * @param msg   返回文字信息
     * @return the result
     */
    public static <T> StorageResult<T> failed(T model, int code, String msg) {
        return failedWith(model, code, msg);
    }

    /**
     * 失败返回一个StorageResult对象.
     * @param data 数据
     * @param code 状态码
     * @param msg  返回文字信息
     * @return the result
     */
    public static <T> StorageResult<T> failedWith(T data, Integer code, String msg) {
        // The success flag is false whatever code is passed, even the OK code.
        return new StorageResult<T>(data, code, false, msg);
    }

    /**
     * 用mapper转换返回数据，生成一个新的StorageResult对象，其余字段保持不变.
     * @param mapper 数据转换函数
     * @return 转换后的结果
     */
    public <R> StorageResult<R> map(Function<T, R> mapper) {
        // Success, code and message are copied unchanged. The mapper runs on failed results too,
        // and on null data, so it must accept null.
        StorageResult<R> result = new StorageResult<>();
        result.setSuccess(this.isSuccess());
        result.setCode(this.getCode());
        result.setMsg(this.getMsg());
        // If the mapper throws, no result is returned.
        result.setData(mapper.apply(this.getData()));
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
