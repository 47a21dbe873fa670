/*
 * Describes one operand of a calculation rule. It carries the source type, the component instance
 * key with its data-item path, and literal config data. These are the first four fields of
 * ComponentReference, whose calData list holds objects of this type. Which fields apply depends on
 * the source type, and any of them may be null.
 */
package com.garnedor.speedcode.common.analysismodel.reference;

import java.util.List;

/**
 * 计算规则中引用的数据项属性对象
 *
 */
public class CalculateAttribute {

    /** 数据来源类型 */
    private String type;

    /** 组件实例 */
    private String instanceKey;

    /** 实例数据项路径 */
    private List<String> instanceData;

    /** 配置数据 */
    private String configData;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public List<String> getInstanceData() {
        return instanceData;
    }

    public void setInstanceData(List<String> instanceData) {
        this.instanceData = instanceData;
    }

    public String getConfigData() {
        return configData;
    }

    public void setConfigData(String configData) {
        this.configData = configData;
    }
}
