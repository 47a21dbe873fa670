package com.garnedor.speedcode.common.util;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * 通用工具类
 *
 */
public class ToolUtil {

    private ToolUtil() {
    }

    /**
     * 对象是否为空：null、空字符串、空集合、空 Map、空数组
     *
     * @param o 对象
     * @return 是否为空
     */
    public static boolean isEmpty(Object o) {
        return ObjectUtil.isEmpty(o);
    }

    /**
     * 对象是否不为空
     *
     * @param o 对象
     * @return 是否不为空
     */
    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /**
     * 首字母大写
     *
     * @param str 字符串
     * @return 首字母大写后的字符串
     */
    public static String firstLetterToUpper(String str) {
        return StrUtil.upperFirst(str);
    }

    /**
     * 首字母小写
     *
     * @param str 字符串
     * @return 首字母小写后的字符串
     */
    public static String firstToLower(String str) {
        return StrUtil.lowerFirst(str);
    }

    /**
     * 将路径中的 / 与 \ 统一为当前系统的路径分隔符
     *
     * @param path 路径
     * @return 当前系统格式的路径
     */
    public static String pathFomatterByOS(String path) {
        if (path == null) {
            return null;
        }
        return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /**
     * 将路径中的分隔符统一为 /
     *
     * @param path 路径
     * @return 以 / 分隔的路径
     */
    public static String formatToDividePath(String path) {
        if (path == null) {
            return null;
        }
        return path.replace('\\', '/');
    }

    /**
     * 将文本的换行统一为当前系统的换行符
     *
     * @param text 文本
     * @return 当前系统换行的文本
     */
    public static String textFomatterByOS(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\r\n", "\n").replace("\r", "\n").replace("\n", System.lineSeparator());
    }

    /**
     * 36位（带横线）的 UUID
     *
     * @return uuid
     */
    public static String get36UUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 将逗号分隔的字符串转为列表，各项去掉首尾空白，空项舍去
     *
     * @param str 逗号分隔的字符串
     * @return 列表
     */
    public static List<String> stringToList(String str) {
        if (isEmpty(str)) {
            return new ArrayList<>();
        }
        return Arrays.stream(str.split(",")).map(String::trim).filter(ToolUtil::isNotEmpty)
                .collect(Collectors.toList());
    }

    /**
     * 用分隔符拼接各段，空段舍去
     *
     * @param separator 分隔符
     * @param parts     各段
     * @return 拼接结果
     */
    public static String splicingBySeparator(String separator, Object... parts) {
        return Arrays.stream(parts).filter(ToolUtil::isNotEmpty).map(String::valueOf)
                .collect(Collectors.joining(separator));
    }

    /**
     * 转义反斜杠与单引号，使文本可放入单引号的 JS 字符串字面量；null 得到 "null"
     *
     * @param value 文本
     * @return 转义后的文本
     */
    public static String escapeSingleQuoted(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }
}
