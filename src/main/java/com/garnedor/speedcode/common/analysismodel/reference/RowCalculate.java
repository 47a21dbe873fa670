/*
 * Row calculation settings: format and formula strings, their replacement texts formulaReplace and
 * editFormulaReplace, and the list of columns the calculation uses, all held as plain properties.
 */
package com.garnedor.speedcode.common.analysismodel.reference;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: RowCalculate
 * @Description: 行计算解析属性对象
 * 
 */
public class RowCalculate {

    /** 字段计算 */
    private String format;

    /** 字段计算替换值 */
    private String editFormulaReplace;

    /** 字段集合 */
    private List<String> columnData = new ArrayList<>();

    /** 字段计算 */
    private String formula;

    /** 字段计算替换值 */
    private String formulaReplace;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getEditFormulaReplace() {
        return editFormulaReplace;
    }

    public void setEditFormulaReplace(String editFormulaReplace) {
        this.editFormulaReplace = editFormulaReplace;
    }

    /**
     * columnData starts as an empty ArrayList, so this returns a non-null list unless
     * setColumnData was given null.
     */
    public List<String> getColumnData() {
        return columnData;
    }

    /**
     * The passed list replaces the default one and is stored without copying.
     */
    public void setColumnData(List<String> columnData) {
        this.columnData = columnData;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getFormulaReplace() {
        return formulaReplace;
    }

    public void setFormulaReplace(String formulaReplace) {
        this.formulaReplace = formulaReplace;
    }
}
