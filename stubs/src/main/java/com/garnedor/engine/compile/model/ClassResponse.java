/*
 * Stand-in (stubs/) for engine.compile.model.ClassResponse of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.compile.model;

/**
 * 编译后可调用的一个方法
 */
public class ClassResponse {

    /**
     * 调用id
     */
    private String invokeId;

    /**
     * 方法名
     */
    private String methodName;

    public String getInvokeId() {
        return invokeId;
    }

    public void setInvokeId(String invokeId) {
        this.invokeId = invokeId;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

}
