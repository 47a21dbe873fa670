package com.garnedor.speedcode.flowmodel;

import java.util.List;

/**
 * 工作流流程模型的代办配置
 */
public class FormTodoCondition {

    /**
     * 多选框
     */
    private List<Object> modalPlus;

    /**
     * 前端代办标题生成字段
     */
    private String modalValue;

    /**
     * modalPlus entries are untyped Objects, and nothing about their shape is checked here.
     */
    public List<Object> getModalPlus() {
        return modalPlus;
    }

    public void setModalPlus(List<Object> modalPlus) {
        this.modalPlus = modalPlus;
    }

    public String getModalValue() {
        return modalValue;
    }

    public void setModalValue(String modalValue) {
        this.modalValue = modalValue;
    }
}
