/*
 * Maps a loose property type name such as int, date or array to a PropertyType that holds the Java
 * type name and its import, both taken from a DbColumnType entry, with string as the fallback.
 * isBaseData separately tells whether a type name is a scalar, treating only object and array as
 * non-base.
 */
package com.garnedor.speedcode.datasource.config.converts;

import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.config.rules.DbColumnType;
import com.garnedor.speedcode.datasource.config.rules.PropertyType;

/**
 * 对象属性类型转换为SpringBoot数据库字段类型
 */
public class DataModelFieldTypeConvert {
    //字符串类型
    public static final String STRING = "string";
    //整型类型
    public static final String INT = "int";
    //双精度类型
    public static final String DOUBLE = "double";
    //日期类型
    public static final String DATE = "date";
    //布尔类型
    public static final String BOOLEAN = "boolean";
    //对象类型
    public static final String OBJECT = "object";
    //数组类型
    public static final String ARRAY = "array";

    /**
     * 获取对象字段类型信息
     *
     * @param type
     * @return
     */
    public static PropertyType getDbColumnType(String type) {
        // Starts from the STRING pair, so empty input returns string without reaching the switch.
        PropertyType propertyType = new PropertyType(DbColumnType.STRING.getType(), DbColumnType.STRING.getPkg());
        if (ToolUtil.isEmpty(type)) {
            return propertyType;
        }
        // Lowercasing makes the match case-insensitive: "INT" and "Int" both hit the int case and
        // yield the DbColumnType.INTEGER pair.
        String lowerCaseType = type.toLowerCase();
        switch (lowerCaseType) {
            case INT:
                propertyType.setType(DbColumnType.INTEGER.getType());
                propertyType.setImportT(DbColumnType.INTEGER.getPkg());
                break;
            case DOUBLE:
                propertyType.setType(DbColumnType.DOUBLE.getType());
                propertyType.setImportT(DbColumnType.DOUBLE.getPkg());
                break;
            case DATE:
                propertyType.setType(DbColumnType.DATE_DATE.getType());
                propertyType.setImportT(DbColumnType.DATE_DATE.getPkg());
                break;
            case BOOLEAN:
                propertyType.setType(DbColumnType.BASE_BOOLEAN.getType());
                propertyType.setImportT(DbColumnType.BASE_BOOLEAN.getPkg());
                break;
            case OBJECT:
                propertyType.setType(DbColumnType.OBJECT.getType());
                propertyType.setImportT(DbColumnType.OBJECT.getPkg());
                break;
            case ARRAY:
                propertyType.setType(DbColumnType.ARRAY.getType());
                propertyType.setImportT(DbColumnType.ARRAY.getPkg());
                break;
            // Sets again the STRING pair already present from creation, so an unlisted name such
            // as "long" or "text" comes back as string.
            default:
                propertyType.setType(DbColumnType.STRING.getType());
                propertyType.setImportT(DbColumnType.STRING.getPkg());
                break;
        }
        return propertyType;
    }

    /**
     * 判断对象属性类型字符串类型是否是基础类型
     * @param dataType
     * @return
     */
    public static boolean isBaseData(String dataType) {
        // Starts at true, so null or empty input counts as base data.
        boolean isBaseData = true;
        // Compares exactly, without lowercasing, unlike getDbColumnType: "object" gives false but
        // "Object" gives true.
        if(ToolUtil.isNotEmpty(dataType) && (dataType.equals(OBJECT) || dataType.equals(ARRAY))) {
            isBaseData = false;
        }
        return isBaseData;
    }

}
