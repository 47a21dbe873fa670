/*
 * Stand-in (stubs/) for engine.metadata.model.ConstraintionVO of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.model;

/**
 * 查询的排序/分组等约束
 */
public class ConstraintionVO {

    /**
     * 字段别名
     */
    private String columnAliasDefined;

    /**
     * 字段名
     */
    private String columnName;

    /**
     * 字段类型
     */
    private String columnType;

    /**
     * 约束操作
     */
    private int constraintOper;

    /**
     * 约束类型
     */
    private int constraintType;

    /**
     * 函数标识
     */
    private int functionFlag;

    /**
     * 表名
     */
    private String tableName;

    public void setColumnAliasDefined(String columnAliasDefined) {
        this.columnAliasDefined = columnAliasDefined;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public void setConstraintOper(int constraintOper) {
        this.constraintOper = constraintOper;
    }

    public void setConstraintType(int constraintType) {
        this.constraintType = constraintType;
    }

    public void setFunctionFlag(int functionFlag) {
        this.functionFlag = functionFlag;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

}
