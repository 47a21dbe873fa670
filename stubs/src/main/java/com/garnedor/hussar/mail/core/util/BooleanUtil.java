/*
 * Stand-in (stubs/) for hussar.mail.core.util.BooleanUtil of the maker's platform, which can't be had
 * here. Only the members that the project's code calls.
 */

package com.garnedor.hussar.mail.core.util;

/**
 * 布尔工具
 */
public final class BooleanUtil {

    private BooleanUtil() {
    }

    /**
     * 是否为 true（null 为否）
     */
    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
