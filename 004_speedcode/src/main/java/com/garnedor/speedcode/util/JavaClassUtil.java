package com.garnedor.speedcode.util;

import com.garnedor.speedcode.datasource.config.rules.NamingStrategy;
import com.garnedor.speedcode.datasource.config.rules.PropertyType;

/**
 * java类相关工具类
 *
 */
public class JavaClassUtil {

    private JavaClassUtil() {
    }

    /**
     * 属性的get/set方法名中的部分：首字母大写；boolean 属性以 is 开头时去掉 is
     *
     * @param propertyName 属性名
     * @param columnType   属性类型
     * @return 首字母大写的名称
     */
    public static String getCapitalName(String propertyName, PropertyType columnType) {
        if (propertyName == null || propertyName.isEmpty()) {
            return "";
        }
        String name = propertyName;
        if (columnType != null && "boolean".equalsIgnoreCase(columnType.getType()) && name.length() > 2
                && name.startsWith("is") && Character.isUpperCase(name.charAt(2))) {
            name = name.substring(2);
        }
        return NamingStrategy.capitalFirst(name);
    }
}
