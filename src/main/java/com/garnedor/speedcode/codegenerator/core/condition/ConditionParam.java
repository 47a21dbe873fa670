/*
 * Links an id, which ConditionItem uses in leftParam and rightParam, to the ComponentReference
 * that supplies that parameter's data. This plain bean does no validation, so ids are not checked
 * for uniqueness.
 */
package com.garnedor.speedcode.codegenerator.core.condition;

import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;

/**
 * <p>
 * 条件参数：条件项以 id 引用的数据
 * </p>
 */
public class ConditionParam {

    private String id;

    private ComponentReference paramData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ComponentReference getParamData() {
        return paramData;
    }

    public void setParamData(ComponentReference paramData) {
        this.paramData = paramData;
    }
}
