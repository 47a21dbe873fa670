/*
 * Checked exception for the platform that carries a numeric error code and, when it wraps another
 * exception, the path of the page file that failed. It gets its code and message from
 * LcdpExceptionEnum, and printInfo logs everything through one shared SLF4J logger.
 */
package com.garnedor.speedcode.common.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 速码平台自定义异常
 *
 */
public class LcdpException extends Exception {

    private static final Logger logger = LoggerFactory.getLogger(LcdpException.class);

    /**
     * 错误码，取自异常类型；由其他异常包装而来时为 ERROR 的错误码
     */
    private final int code;

    /**
     * 出错页面文件的路径，代码生成时填写
     */
    private final String pageInfoPath;

    /**
     * @param exceptionEnum 异常类型
     * @param detail        出错的对象（文件路径、id 等）
     */
    public LcdpException(LcdpExceptionEnum exceptionEnum, String detail) {
        // The message joins the type's text and the detail with a full-width colon. For example,
        // NOT_FOUND_FILE with detail "a.json" gives "未找到文件：a.json".
        super(exceptionEnum.getMsg() + "：" + detail);
        this.code = exceptionEnum.getCode();
        this.pageInfoPath = null;
    }

    /**
     * @param cause        原始异常
     * @param message      异常信息
     * @param pageInfoPath 出错页面文件的路径
     */
    public LcdpException(Throwable cause, String message, String pageInfoPath) {
        super(message, cause);
        // Every wrapped exception gets ERROR's code, 500, whatever its cause.
        this.code = LcdpExceptionEnum.ERROR.getCode();
        this.pageInfoPath = pageInfoPath;
    }

    public int getCode() {
        return code;
    }

    /**
     * 打印异常信息：错误码、信息、出错页面与原始异常
     */
    public void printInfo() {
        if (pageInfoPath != null) {
            // There are three placeholders for code, message and path. SLF4J treats the extra
            // trailing Throwable as the exception and logs its stack trace.
            logger.error("[{}] {}\n页面文件：{}", code, getMessage(), pageInfoPath, getCause());
        } else {
            logger.error("[{}] {}", code, getMessage(), getCause());
        }
    }
}
