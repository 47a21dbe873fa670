/*
 * Describes one column of a data model for code generation: the database column name, the Java
 * property name, a comment, a free type string, a PropertyType, key and name-conversion flags, and
 * the insert and update strategies. Apart from getCapitalName, every member is a plain get/set
 * pair. getCapitalName derives an accessor stem from propertyName and columnType through
 * JavaClassUtil.
 */
package com.garnedor.speedcode.generate.dto;


import com.garnedor.speedcode.datasource.config.rules.PropertyType;
import com.garnedor.speedcode.util.JavaClassUtil;

/**
 * 数据模型属性的生成信息
 */
public class DataModelFieldDto {

    /**
     * 数据库列名
     */
    private String name;

    /**
     * 属性名
     */
    private String propertyName;

    /**
     * 注释
     */
    private String comment;

    /**
     * 数据类型
     */
    private String type;

    /**
     * java类型
     */
    private PropertyType columnType;

    /**
     * 是否主键
     */
    private boolean keyFlag;

    /**
     * 列名与属性名是否需要转换
     */
    private boolean convert;

    /**
     * 更新策略
     */
    private String updateStrategy;

    /**
     * 插入策略
     */
    private String insertStrategy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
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
     * columnType is kept apart from the free-form type string; it is the value passed to
     * JavaClassUtil.
     */
    public PropertyType getColumnType() {
        return columnType;
    }

    public void setColumnType(PropertyType columnType) {
        this.columnType = columnType;
    }

    /**
     * The is-prefix follows the bean convention for booleans, so binders and templates see this
     * property as keyFlag.
     */
    public boolean isKeyFlag() {
        return keyFlag;
    }

    public void setKeyFlag(boolean keyFlag) {
        this.keyFlag = keyFlag;
    }

    public boolean isConvert() {
        return convert;
    }

    public void setConvert(boolean convert) {
        this.convert = convert;
    }

    /**
     * Strategies are stored as free strings; nothing here checks their values.
     */
    public String getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(String updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public String getInsertStrategy() {
        return insertStrategy;
    }

    public void setInsertStrategy(String insertStrategy) {
        this.insertStrategy = insertStrategy;
    }

    /**
     * 首字母大写的属性名，用于get/set方法
     */
    public String getCapitalName() {
        // Recomputed on every call, so changing propertyName or columnType later changes the
        // result. columnType is passed along with the name, so the result may depend on the type
        // and not only on the name.
        return JavaClassUtil.getCapitalName(propertyName, columnType);
    }
}
