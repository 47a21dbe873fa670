/*
 * Stand-in (stubs/) for hussar.core.util.DateUtil of the maker's platform, which can't be had here. Only
 * the members that the project's code calls.
 */

package com.garnedor.hussar.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * 按格式输出日期
     */
    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
