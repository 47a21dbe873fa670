/*
 * Configures one association with another data model: the model id, a name for the association,
 * and a list of strings for the associated fields. It is a mutable bean.
 */
package com.garnedor.speedcode.datasource.model.meta.cascade.config;

import java.util.List;

public class CascadeConfig {
    /**
     * 关联数据模型Id
     */
    private String fromModelId;

    /**
     * 关联名称
     */
    private String cascadeName;

    /**
     * 关联字段信息
     */
    private List<String> dataItem;

    public List<String> getDataItem() {
        return dataItem;
    }

    public void setDataItem(List<String> dataItem) {
        this.dataItem = dataItem;
    }

    public String getFromModelId() {
        return fromModelId;
    }

    public void setFromModelId(String fromModelId) {
        this.fromModelId = fromModelId;
    }

    public String getCascadeName() {
        return cascadeName;
    }

    public void setCascadeName(String cascadeName) {
        this.cascadeName = cascadeName;
    }
}
