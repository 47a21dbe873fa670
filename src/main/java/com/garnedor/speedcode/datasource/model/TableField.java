/*
 * Carries one column read from a database table: owning table name, two name forms, comment, type,
 * a primary-key marker, length, scale, nullability flag and default value. It is a plain mutable
 * bean, and nothing here validates or links the values. The code that fills it decides what each
 * String holds.
 */
package com.garnedor.speedcode.datasource.model;


/**
 * 数据库表字段信息
 */
public class TableField {

    /**
     * 所属表名
     */
    private String tableName;

    /**
     * 字段名
     */
    private String name;

    /**
     * 字段真实名称
     */
    private String realName;

    /**
     * 注释
     */
    private String comment;

    /**
     * 字段类型
     */
    private String type;

    /**
     * 主键标识
     */
    private String primarys;

    /**
     * 长度
     */
    private int dataLength;

    /**
     * 小数位数
     */
    private int dataDot;

    /**
     * 是否非空
     */
    private boolean dataIsEmpty;

    /**
     * 默认值
     */
    private String dataDefaultValue;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The primary-key marker is a String, not a boolean, so it can be null or any text. Its
     * meaning is fixed by the code that sets it.
     */
    public String getPrimarys() {
        return primarys;
    }

    public void setPrimarys(String primarys) {
        this.primarys = primarys;
    }

    /**
     * Length and scale are primitive ints, so an unset value reads as 0 rather than null. A caller
     * cannot tell an unset length from a real zero.
     */
    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public int getDataDot() {
        return dataDot;
    }

    public void setDataDot(int dataDot) {
        this.dataDot = dataDot;
    }

    /**
     * Reads false when never set, because the field is a primitive boolean.
     */
    public boolean isDataIsEmpty() {
        return dataIsEmpty;
    }

    public void setDataIsEmpty(boolean dataIsEmpty) {
        this.dataIsEmpty = dataIsEmpty;
    }

    public String getDataDefaultValue() {
        return dataDefaultValue;
    }

    public void setDataDefaultValue(String dataDefaultValue) {
        this.dataDefaultValue = dataDefaultValue;
    }
}
