/*
 * Generic mutable pair linking a source data item to a target data item; the element type is left
 * open, and either constructor works because the setters can fill or replace both ends later.
 */
package com.garnedor.speedcode.codegenerator.core.data.mapping;

/**
 * <p>
 * 数据项映射：源数据项 -> 目标数据项
 * </p>
 */
public class DataItemMappingBO<T> {

    private T fromDataItem;

    private T toDataItem;

    public DataItemMappingBO() {
    }

    public DataItemMappingBO(T fromDataItem, T toDataItem) {
        this.fromDataItem = fromDataItem;
        this.toDataItem = toDataItem;
    }

    public T getFromDataItem() {
        return fromDataItem;
    }

    public void setFromDataItem(T fromDataItem) {
        this.fromDataItem = fromDataItem;
    }

    public T getToDataItem() {
        return toDataItem;
    }

    public void setToDataItem(T toDataItem) {
        this.toDataItem = toDataItem;
    }
}
