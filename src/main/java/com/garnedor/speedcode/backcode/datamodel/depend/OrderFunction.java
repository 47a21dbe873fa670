/*
 * Plain data holder pairing a model id and target field name with an ordered list of OrderRule
 * entries, with no validation.
 */
package com.garnedor.speedcode.backcode.datamodel.depend;


import java.util.List;

/**
 * 最大号函数：给某个模型的属性按规则生成编号
 */
public class OrderFunction {

    /**
     * 数据模型id
     */
    private String modelId;

    /**
     * 赋值的属性名
     */
    private String field;

    /**
     * 拼接规则，按顺序连接
     */
    private List<OrderRule> rules;

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public List<OrderRule> getRules() {
        return rules;
    }

    /**
     * The list reference is stored as given, so later caller changes show through getRules.
     */
    public void setRules(List<OrderRule> rules) {
        this.rules = rules;
    }
}
