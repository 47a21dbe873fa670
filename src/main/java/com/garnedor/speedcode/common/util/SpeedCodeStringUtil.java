/*
 * Thin static wrappers over hutool StrUtil for checking emptiness, converting underscores to camel
 * case and changing the case of the first letter.
 */
package com.garnedor.speedcode.common.util;

import cn.hutool.core.util.StrUtil;

/**
 * 字符串工具类
 *
 */
public class SpeedCodeStringUtil {

    private SpeedCodeStringUtil() {
    }

    /**
     * 字符串是否为 null 或空串
     */
    public static boolean isEmpty(String str) {
        return StrUtil.isEmpty(str);
    }

    /**
     * 下划线转小驼峰，如 user_name 转为 userName
     */
    public static String underlineToCamel(String str) {
        return StrUtil.toCamelCase(str);
    }

    /**
     * 下划线转大驼峰，如 user_name 转为 UserName
     */
    public static String underlineToHump(String str) {
        // Camel-cases first, then uppercases the first letter, so user_name becomes userName and
        // then UserName.
        return StrUtil.upperFirst(StrUtil.toCamelCase(str));
    }

    /**
     * 首字母小写
     */
    public static String firstToLowerCase(String str) {
        return StrUtil.lowerFirst(str);
    }

    /**
     * 首字母小写
     */
    public static String firstCharToLower(String str) {
        // Gives the same result as firstToLowerCase, because both delegate to lowerFirst.
        return StrUtil.lowerFirst(str);
    }
}
