/*
 * Pairs a condition's parameters with its items, which refer to those parameters by id.
 * RootComponent wraps a state in an if only when conditions is non-null and non-empty.
 */
package com.garnedor.speedcode.codegenerator.core.condition;

import java.util.List;

/**
 * <p>
 * 组合条件：条件参数及条件项（各条件项须同时成立）
 * </p>
 */
public class ConditionBody {

    private List<ConditionParam> params;

    private List<ConditionItem> conditions;

    public List<ConditionParam> getParams() {
        return params;
    }

    public void setParams(List<ConditionParam> params) {
        this.params = params;
    }

    public List<ConditionItem> getConditions() {
        return conditions;
    }

    public void setConditions(List<ConditionItem> conditions) {
        this.conditions = conditions;
    }
}
