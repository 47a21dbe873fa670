/*
 * Describes one class imported by aspect code, given by package and class name, plus a type marker
 * and a name used when the class is injected. Per the field comments, inputName applies when
 * packageType is inversionPackage. Nothing here enforces that pairing, so each field can be set or
 * null on its own.
 */
package com.garnedor.speedcode.datasource.model.meta.annotation;


/**
 * 切面注解的外部引用
 */
public class ExternalImportModel {

    /**
     * 包名
     */
    private String packageName;

    /**
     * 类名
     */
    private String className;

    /**
     * 引用类型，inversionPackage 时注入
     */
    private String packageType;

    /**
     * 注入名称
     */
    private String inputName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getInputName() {
        return inputName;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }
}
