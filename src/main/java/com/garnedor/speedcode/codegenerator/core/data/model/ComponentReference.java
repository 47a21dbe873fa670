/*
 * Describes where a component's data comes from. A type string matching a DataFromEnum value
 * selects which of the other fields matter, and isConfigComplete checks that the fields for that
 * type are filled. Calculated references nest further references in calData, so completeness is
 * checked recursively down that tree. Instance references are complete only when the referenced
 * key is present in the context's component map, so the same reference can pass on one page and
 * fail on another.
 */
package com.garnedor.speedcode.codegenerator.core.data.model;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.mapping.DataItemMappingBO;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;

/**
 * <p>
 * 数据引用：数据来源 type（{@link DataFromEnum}）及其配置
 * </p>
 */
public class ComponentReference {

    /**
     * Source kind, compared against DataFromEnum values; it decides which fields isConfigComplete
     * requires.
     */
    private String type;

    /**
     * 实例字段：组件实例
     */
    private String instanceKey;

    /**
     * 实例字段：数据项路径
     */
    private List<String> instanceData;

    /**
     * 其他来源的配置值（输入值、变量、会话字段、页面参数...）
     */
    private String configData;

    /**
     * 配置值的类型（num 为数字）
     */
    private String configDataType;

    /**
     * 数据项类型，逗号分隔
     */
    private String dataType;

    /**
     * 计算规则：公式（参数 p1, p2 ...）及其参数
     */
    private String formula;

    /**
     * Nested references used by the formula; every one must be complete, recursively, for a
     * calculate-type reference to be complete.
     */
    private List<ComponentReference> calData;

    /**
     * 自定义 js
     */
    private List<JSONObject> implementFunction;

    /**
     * Raw-typed list of source-to-target item mappings; isConfigComplete does not look at it.
     */
    private List<DataItemMappingBO> mapping;

    public ComponentReference() {
    }

    /**
     * Shortcut for an instance reference: sets type to the INSTANCE value, so isConfigComplete
     * checks the key, the path and the component map.
     */
    public ComponentReference(String instanceKey, List<String> instanceData) {
        this.type = DataFromEnum.INSTANCE.getValue();
        this.instanceKey = instanceKey;
        this.instanceData = instanceData;
    }

    /**
     * <p>
     * 功能描述：引用是否配置完整
     * </p>
     *
     * @param ctx 上下文（实例字段须引用页面上的组件）
     * @return 是否完整
     */
    public boolean isConfigComplete(Ctx ctx) {
        // A missing type means no source is chosen, so nothing else is checked.
        if (ToolUtil.isEmpty(type)) {
            return false;
        }
        if (DataFromEnum.INSTANCE.getValue().equals(type)) {
            // Key and path must both be set, and the key must name a component in ctx; for
            // example, key "input1" absent from the component map gives false even with a path
            // set.
            return ToolUtil.isNotEmpty(instanceKey) && ToolUtil.isNotEmpty(instanceData)
                    && ctx.getComponentMap().containsKey(instanceKey);
        }
        if (DataFromEnum.CALCULATE.getValue().equals(type)) {
            // A calculation needs a formula and at least one operand; the loop then stops at the
            // first incomplete operand, which may itself recurse into its own calData.
            if (ToolUtil.isEmpty(formula) || ToolUtil.isEmpty(calData)) {
                return false;
            }
            for (ComponentReference reference : calData) {
                if (!reference.isConfigComplete(ctx)) {
                    return false;
                }
            }
            return true;
        }
        if (DataFromEnum.CUSTOM_JS.getValue().equals(type)) {
            // A custom script needs only a non-empty function list.
            return ToolUtil.isNotEmpty(implementFunction);
        }
        // Any other type, including values not matched above, is complete once configData is
        // non-empty.
        return ToolUtil.isNotEmpty(configData);
    }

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

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public List<ComponentReference> getCalData() {
        return calData;
    }

    public void setCalData(List<ComponentReference> calData) {
        this.calData = calData;
    }

    public List<JSONObject> getImplementFunction() {
        return implementFunction;
    }

    public void setImplementFunction(List<JSONObject> implementFunction) {
        this.implementFunction = implementFunction;
    }

    public List<DataItemMappingBO> getMapping() {
        return mapping;
    }

    public void setMapping(List<DataItemMappingBO> mapping) {
        this.mapping = mapping;
    }
}
