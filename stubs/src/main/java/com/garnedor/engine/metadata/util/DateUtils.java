/*
 * Stand-in (stubs/) for engine.metadata.util.DateUtils of the maker's metadata engine, which can't be had
 * here. Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.util;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 日期工具
 */
public final class DateUtils {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private DateUtils() {
    }

    /**
     * 当前时间，形如 20240131235959（用于文件名）
     */
    public static String dateTimeNow() {
        return LocalDateTime.now().format(DATE_TIME);
    }
}
