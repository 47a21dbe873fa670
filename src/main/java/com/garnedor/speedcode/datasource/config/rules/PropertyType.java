/*
 * Holds one Java type mapping for a property: the type name, the class that must be imported for
 * it, and a database column type. All three are plain mutable fields with no checks.
 */
package com.garnedor.speedcode.datasource.config.rules;


/**
 * 属性的java类型及其引用
 */
public class PropertyType {

    /**
     * java类型名
     */
    private String type;

    /**
     * 需要引用的类，基础类型为null
     */
    private String importT;

    /**
     * 数据库字段类型
     */
    private String jdbcType;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImportT() {
        return importT;
    }

    public void setImportT(String importT) {
        this.importT = importT;
    }

    public String getJdbcType() {
        return jdbcType;
    }

    public void setJdbcType(String jdbcType) {
        this.jdbcType = jdbcType;
    }

    public PropertyType() {
    }

    /**
     * Sets only the type and the import. jdbcType stays null until setJdbcType is called, and
     * importT may be null for primitive types.
     */
    public PropertyType(String type, String importT) {
        this.type = type;
        this.importT = importT;
    }
}
