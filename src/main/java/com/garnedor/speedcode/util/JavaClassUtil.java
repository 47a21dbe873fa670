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
     * 属性的get/set方法名中属性的部分：首字母大写。任何类型（含 boolean 的 isXxx）都保留属性名本身，
     * 使 getIsXxx/setIsXxx 与 mapper xml、前端使用的属性名 isXxx 一致
     *
     * @param propertyName 属性名
     * @param columnType   属性类型
     * @return 首字母大写的名称
     */
    public static String getCapitalName(String propertyName, PropertyType columnType) {
        return NamingStrategy.capitalFirst(propertyName);
    }
}
