/*
 * Builds getter-call text for a property, "get" or "is" plus the name plus "()". The first letter
 * is capitalized unless it is lowercase and followed by an uppercase letter, in which case the
 * name is kept unchanged.
 */
package com.garnedor.speedcode.util;

/**
 * <p>
 * 主键工具类
 * </p>
 */
public class PrimaryFieldUtil {

    /**
     * 前缀
     */
    private static final String PREFIX = "get";
    /**
     * 布尔属性前缀
     */
    private static final String BOOLEAN_PREFIX = "is";
    /**
     * 后缀
     */
    private static final String SUFFIX = "()";

    /**
     * 获取主键方法
     */
    public static String getPrimaryField(String propertyName) {
        // Names of zero or one character are uppercased whole: "x" gives "getX()" and "" gives
        // "get()".
        if (propertyName.length() <= 1) {
            return PREFIX + propertyName.toUpperCase() + SUFFIX;
        }
        String firstChar = propertyName.substring(0,1);
        // "eName" gives "geteName()", while "userId" gives "getUserId()".
        if (Character.isLowerCase(firstChar.toCharArray()[0]) && Character.isUpperCase(propertyName.substring(1,2).toCharArray()[0])) {
            return PREFIX + firstChar.toLowerCase() + propertyName.substring(1) + SUFFIX;
        }
        return PREFIX + firstChar.toUpperCase() + propertyName.substring(1) + SUFFIX;
    }


    /**
     * 获取布尔属性的 is 方法
     */
    public static String getBooleanField(String propertyName) {
        // Same rule with "is": "active" gives "isActive()", and "x" gives "isX()".
        if (propertyName.length() <= 1) {
            return BOOLEAN_PREFIX + propertyName.toUpperCase() + SUFFIX;
        }
        String firstChar = propertyName.substring(0,1);
        // "eFlag" stays as it is, giving "iseFlag()".
        if (Character.isLowerCase(firstChar.toCharArray()[0]) && Character.isUpperCase(propertyName.substring(1,2).toCharArray()[0])) {
            return BOOLEAN_PREFIX + firstChar.toLowerCase() + propertyName.substring(1) + SUFFIX;
        }
        return BOOLEAN_PREFIX + firstChar.toUpperCase() + propertyName.substring(1) + SUFFIX;
    }


}
