package com.garnedor.speedcode.datasource.config.rules;

/**
 * <p>
 * 表名、字段名到java名称的命名策略
 * </p>
 *
 */
public enum NamingStrategy {

    /**
     * 下划线转驼峰命名
     */
    underline_to_camel;

    /**
     * 下划线转驼峰，如 user_info 为 userInfo；不含下划线的名称原样返回
     *
     * @param name 待转名称
     * @return 驼峰名称
     */
    public static String underlineToCamel(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        if (!name.contains("_")) {
            return name;
        }
        StringBuilder result = new StringBuilder();
        for (String part : name.toLowerCase().split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            result.append(result.length() == 0 ? part : capitalFirst(part));
        }
        return result.toString();
    }

    /**
     * 去掉指定前缀（不区分大小写，取第一个匹配的前缀）
     *
     * @param name   名称
     * @param prefix 前缀
     * @return 去掉前缀后的名称
     */
    public static String removePrefix(String name, String... prefix) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        if (prefix != null) {
            for (String pf : prefix) {
                if (pf != null && !pf.isEmpty() && name.toLowerCase().startsWith(pf.toLowerCase())) {
                    return name.substring(pf.length());
                }
            }
        }
        return name;
    }

    /**
     * 去掉前缀并转驼峰
     *
     * @param name   名称
     * @param prefix 前缀
     * @return 驼峰名称
     */
    public static String removePrefixAndCamel(String name, String[] prefix) {
        return underlineToCamel(removePrefix(name, prefix));
    }

    /**
     * 首字母大写
     *
     * @param name 名称
     * @return 首字母大写的名称
     */
    public static String capitalFirst(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }
}
