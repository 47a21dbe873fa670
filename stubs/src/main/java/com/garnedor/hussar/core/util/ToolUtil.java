/*
 * Stand-in (stubs/) for hussar.core.util.ToolUtil of the maker's platform, which can't be had here. Only
 * the members that the project's code calls.
 */

package com.garnedor.hussar.core.util;

import cn.hutool.core.util.StrUtil;

/**
 * 通用工具
 */
public final class ToolUtil {

    private ToolUtil() {
    }

    /**
     * 首字母大写
     */
    public static String firstLetterToUpper(String value) {
        return StrUtil.upperFirst(value);
    }
}
