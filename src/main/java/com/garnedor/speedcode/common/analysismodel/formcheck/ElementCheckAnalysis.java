/*
 * Holds the component instance to show when an input check succeeds and the one to show when it
 * fails. Both fields start null.
 */
package com.garnedor.speedcode.common.analysismodel.formcheck;

/**
 * 输入校验结果显示属性对象
 *
 */
public class ElementCheckAnalysis {

    /** 校验成功时显示的组件实例 */
    private String success;

    /** 校验失败时显示的组件实例 */
    private String error;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
