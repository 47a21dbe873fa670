/*
 * Stand-in (stubs/) for engine.metadata.exception.EngineException of the maker's metadata engine, which
 * can't be had here. Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.exception;

/**
 * 元数据引擎异常
 */
public class EngineException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 引擎内部错误的状态码
     */
    private static final int INTERNAL_ERROR = 500;

    public EngineException(String message) {
        super(message);
    }

    /**
     * 状态码：本引擎的异常都是内部错误
     */
    public int getCode() {
        return INTERNAL_ERROR;
    }
}
