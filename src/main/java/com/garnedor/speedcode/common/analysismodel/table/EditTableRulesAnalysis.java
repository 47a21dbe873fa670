/*
 * Ties one editable table column, named by value, to the list of EditRulesData rules that apply to
 * it.
 */
package com.garnedor.speedcode.common.analysismodel.table;

import java.util.List;

/**
 * 可编辑表格列校验规则
 *
 */
public class EditTableRulesAnalysis {

    /** 列字段 */
    private String value;

    /** 校验规则项 */
    private List<EditRulesData> editRulesData;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<EditRulesData> getEditRulesData() {
        return editRulesData;
    }

    /**
     * The list reference is stored as given and not copied, so later changes the caller makes to
     * it show through the getter.
     */
    public void setEditRulesData(List<EditRulesData> editRulesData) {
        this.editRulesData = editRulesData;
    }
}
