/*
 * Maps a column to the Java type name written into generated code, together with the import that
 * name needs.
 */
package com.garnedor.speedcode.datasource.config.rules;

/**
 * <p>
 * 属性的java类型及其需要引用的包
 * </p>
 *
 */
public enum DbColumnType {

    /**
     * 基础类型
     */
    BASE_BOOLEAN("boolean", null),
    STRING("String", null),
    INTEGER("Integer", null),
    DOUBLE("Double", null),
    OBJECT("Object", null),
    /**
     * 其他类型
     */
    DATE_DATE("Date", "java.util.Date"),
    /**
     * The generic type name needs only the List import, because Object needs none.
     */
    ARRAY("List<Object>", "java.util.List");

    /**
     * 类型
     */
    private final String type;

    /**
     * 包路径，无需引用时为null
     */
    private final String pkg;

    DbColumnType(String type, String pkg) {
        this.type = type;
        this.pkg = pkg;
    }

    public String getType() {
        return type;
    }

    /**
     * This is null for the base types, so check for null before adding an import.
     */
    public String getPkg() {
        return pkg;
    }
}
