/*
 * Mutable bean wrapping one data source object: its data type, names, referring attribute and the
 * usage entries gathered for it. Entries can be replaced wholesale through the setter or appended
 * one at a time through addSourceItem.
 */
package com.garnedor.speedcode.datasource.model.meta.source;

import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: 数据源封装对象
 * </p>
 */

public class SourcePackageInfo {

    /**
     * 数据类型
     */
    private String dataType;

    /**
     * 对象的中文名称
     */
    private String objectName;

    /**
     * 对象的英文名称
     */
    private String objectEnName;

    /**
     * 关联的属性
     */
    private String quoteAttr;

    /**
     * 各个数据类型被使用的具体信息
     */
    private List<SourceUseItem> sourceUseItems;


    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectEnName() {
        return objectEnName;
    }

    public void setObjectEnName(String objectEnName) {
        this.objectEnName = objectEnName;
    }

    public String getQuoteAttr() {
        return quoteAttr;
    }

    public void setQuoteAttr(String quoteAttr) {
        this.quoteAttr = quoteAttr;
    }

    public List<SourceUseItem> getSourceUseItems() {
        return sourceUseItems;
    }

    public void setSourceUseItems(List<SourceUseItem> sourceUseItems) {
        this.sourceUseItems = sourceUseItems;
    }
    /**
     * Builds the list lazily: when ToolUtil reports the current list empty, it is replaced by a
     * new ArrayList before adding, so an empty list passed in through the setter is not the one
     * that receives the item. An item ToolUtil reports empty is not added, yet the list may still
     * have been replaced.
     */
    public void addSourceItem(SourceUseItem sourceUseItem){
        if(ToolUtil.isEmpty(this.sourceUseItems)){
            this.sourceUseItems = new ArrayList<>();
        }
        if(ToolUtil.isNotEmpty(sourceUseItem)) {
            this.sourceUseItems.add(sourceUseItem);
        }
    }
}
