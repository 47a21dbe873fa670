/*
 * Describes one form validation rule: its id, the form column it checks, and an ordered list of
 * ELFormCheckItemAnalysis entries. Each entry carries one check type with its message and value.
 * The list is held as given.
 */
package com.garnedor.speedcode.common.analysismodel.formcheck;

import java.util.List;

/**
 * 表单校验规则属性对象
 *
 */
public class ELFormCheckAnalysis {

    /** 规则id */
    private String id;

    /** 校验的表单字段 */
    private String checkFormCol;

    /** 校验项 */
    private List<ELFormCheckItemAnalysis> checkTypes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCheckFormCol() {
        return checkFormCol;
    }

    public void setCheckFormCol(String checkFormCol) {
        this.checkFormCol = checkFormCol;
    }

    public List<ELFormCheckItemAnalysis> getCheckTypes() {
        return checkTypes;
    }

    public void setCheckTypes(List<ELFormCheckItemAnalysis> checkTypes) {
        this.checkTypes = checkTypes;
    }
}
