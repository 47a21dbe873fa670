/*
 * Describes where a component value comes from. It holds a source type, and for instance sources
 * an instance key and data-item path. Other sources use literal config data with its type.
 * Calculations add a formula and a list of CalculateAttribute operands. It is a plain mutable bean
 * with no resolution logic, separate from the codegenerator ComponentReference that DataConfigUtil
 * resolves, which lives in another package. Fields not used by a given source type stay null.
 */
package com.garnedor.speedcode.common.analysismodel.reference;

import java.util.List;

/**
 * 组件数据引用属性对象
 *
 */
public class ComponentReference {

    /** 数据来源类型 */
    private String type;

    /** 组件实例 */
    private String instanceKey;

    /** 实例数据项路径 */
    private List<String> instanceData;

    /** 配置数据 */
    private String configData;

    /** 配置数据的类型 */
    private String configDataType;

    /** 计算公式 */
    private String formula;

    /** 计算规则引用的数据项 */
    private List<CalculateAttribute> calData;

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

    public String getConfigDataType() {
        return configDataType;
    }

    public void setConfigDataType(String configDataType) {
        this.configDataType = configDataType;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public List<CalculateAttribute> getCalData() {
        return calData;
    }

    public void setCalData(List<CalculateAttribute> calData) {
        this.calData = calData;
    }
}
