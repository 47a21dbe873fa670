/*
 * Holds the metadata of one data model field as a mutable bean: its name, comment, type, usage,
 * primary-key flag, storage details, default value, insert and update strategies, and the model
 * and field it came from. Fields can nest through properties, so one instance may be the root of a
 * tree of the same type. Only two methods compute anything from the stored state. isDependField
 * compares sourceDataModelId with an id the caller supplies. getAttrName derives an attribute name
 * from sourceFieldName and falls back to name.
 */
package com.garnedor.speedcode.datasource.model.meta;

import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;
import java.util.Optional;

public class DataModelFieldBase {

    /**
     * 字段名
     */
    private String name;

    /**
     * 字段注释
     */
    private String comment;

    /**
     * 字段类型
     */
    private String dataType;

    /**
     * 字段类别
     */
    private String usage;

    /**
     * Exposed as isPrimary and setPrimary, so the bean property is named primary.
     */
    private boolean isPrimary;

    /**
     * 源数据模型id
     */
    private String sourceDataModelId;

    /**
     * 关联字段
     */
    private String sourceFieldName;

    /**
     * 关联的子字段
     */
    private List<DataModelFieldBase> properties;

    /**
     * Stored apart from dataType, and nothing in this class keeps the two in step.
     */
    private String sourceDataType;
    /**
     * Primitive int, so an unset length reads as 0 rather than null.
     */
    private int dataLength;
    private int dataDot;
    /**
     * Read through getDataIsEmpty rather than an is-prefixed getter, so the bean property is
     * dataIsEmpty.
     */
    private boolean dataIsEmpty;

    /**
     * Accessed as getIsExpand and setIsExpand, so its property name is isExpand, while the primary
     * flag's is primary.
     */
    private boolean isExpand;

    /**
     * 默认值
     */
    private String dataDefaultValue;

    /**
     * 更新策略
     */
    private String updateStrategy;

    /**
     * 新增策略
     */
    private String insertStrategy;
    public String getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(String updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public List<DataModelFieldBase> getProperties() {
        return properties;
    }

    public void setProperties(List<DataModelFieldBase> properties) {
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getSourceDataType() {
        return sourceDataType;
    }

    public void setSourceDataType(String sourceDataType) {
        this.sourceDataType = sourceDataType;
    }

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

    public boolean getDataIsEmpty() {
        return dataIsEmpty;
    }

    public void setDataIsEmpty(boolean dataIsEmpty) {
        this.dataIsEmpty = dataIsEmpty;
    }

    public boolean getIsExpand() {
        return isExpand;
    }

    public void setIsExpand(boolean expand) {
        isExpand = expand;
    }

    public String getDataDefaultValue() {
        return dataDefaultValue;
    }

    public void setDataDefaultValue(String dataDefaultValue) {
        this.dataDefaultValue = dataDefaultValue;
    }

    /**
     * Returns false only when mainShowId and sourceDataModelId both pass ToolUtil.isNotEmpty and
     * are equal; in every other case it returns true, without comparing. For example,
     * sourceDataModelId "m1" with mainShowId "m1" gives false, and with "m2" gives true.
     */
    public boolean isDependField(String mainShowId) {
        if (ToolUtil.isNotEmpty(mainShowId) && ToolUtil.isNotEmpty(this.sourceDataModelId)) {
            return !this.sourceDataModelId.equals(mainShowId);
        }
        return true;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public String getSourceDataModelId() {
        return sourceDataModelId;
    }

    public void setSourceDataModelId(String sourceDataModelId) {
        this.sourceDataModelId = sourceDataModelId;
    }

    public String getSourceFieldName() {
        return sourceFieldName;
    }

    public void setSourceFieldName(String sourceFieldName) {
        this.sourceFieldName = sourceFieldName;
    }

    public String getInsertStrategy() {
        return insertStrategy;
    }

    public void setInsertStrategy(String insertStrategy) {
        this.insertStrategy = insertStrategy;
    }

    /**
     * A non-null sourceFieldName is lowercased first, so "ORDER_ID" reaches underlineToHump as
     * "order_id", and the result is then passed to firstLetterToUpper. If sourceFieldName is null,
     * or either helper returns null, the Optional is empty and name is returned unconverted.
     */
    public String getAttrName() {
        return Optional.ofNullable(sourceFieldName).map(String::toLowerCase).map(SpeedCodeStringUtil::underlineToHump).map(ToolUtil::firstLetterToUpper).orElse(name);
    }
}
