/*
 * Describes a custom aspect annotation on a data model: its name, code text to run before and
 * after, and the external classes that code imports. The before and after code are raw strings
 * stored unchanged. The import list holds ExternalImportModel entries and stays null when unset.
 */
package com.garnedor.speedcode.datasource.model.meta.annotation;


import java.util.List;

/**
 * 数据模型的自定义切面注解
 */
public class AnnotationModel {

    /**
     * 注解名称
     */
    private String name;

    /**
     * 前置代码
     */
    private String aspectBefore;

    /**
     * 后置代码
     */
    private String aspectAfter;

    /**
     * 外部引用
     */
    private List<ExternalImportModel> externalImport;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAspectBefore() {
        return aspectBefore;
    }

    public void setAspectBefore(String aspectBefore) {
        this.aspectBefore = aspectBefore;
    }

    public String getAspectAfter() {
        return aspectAfter;
    }

    public void setAspectAfter(String aspectAfter) {
        this.aspectAfter = aspectAfter;
    }

    public List<ExternalImportModel> getExternalImport() {
        return externalImport;
    }

    public void setExternalImport(List<ExternalImportModel> externalImport) {
        this.externalImport = externalImport;
    }
}
