/*
 * Carries the backend validation settings attached to a method configuration: a fast-generated
 * flag and a list of ParamValidation rules, exposed as plain bean properties with no checks of
 * their own.
 */
package com.garnedor.speedcode.common.analysismodel.dataset;

import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidation;

import java.util.List;

public class FrontParamValidation {
    /** 是否快速生成 */
    private boolean fastGenerated;

    /** 校验方法 */
    private List<ParamValidation> paramValidations;

    public boolean isFastGenerated() {
        return fastGenerated;
    }

    public void setFastGenerated(boolean fastGenerated) {
        this.fastGenerated = fastGenerated;
    }

    /**
     * Null until setParamValidations is called; the stored list is returned as is, not copied.
     */
    public List<ParamValidation> getParamValidations() {
        return paramValidations;
    }

    public void setParamValidations(List<ParamValidation> paramValidations) {
        this.paramValidations = paramValidations;
    }
}
