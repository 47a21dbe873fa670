package com.garnedor.speedcode.common.util;

import org.slf4j.Logger;

/**
 * 日志工具类
 *
 */
public class LoggerUtil {

    private LoggerUtil() {
    }

    /**
     * 输出 info 级别的日志
     *
     * @param logger  日志
     * @param message 信息
     */
    public static void printLogger(Logger logger, String message) {
        logger.info(message);
    }
}
