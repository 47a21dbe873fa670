/*
 * Groups the configuration names DataModel, CommonModel and OrganUser with an enum of common model
 * categories; the private constructor keeps the class from being instantiated.
 */
package com.garnedor.speedcode.common.constant;

/**
 * 构建prop、preloaddata、preloadinstance时需要的属性值
 */
public class DataConfigConstant {

    public static final String DATA_MODEL_CONFIG = "DataModel";

    public static final String COMMON_MODEL_CONFIG = "CommonModel";

    public static final String ORGAN_USER = "OrganUser";

    /**
     * Each category has a value, an import method name and a description; the two dictionary
     * categories share the value dict but differ in import method, and the other categories have
     * an empty import method.
     */
    public enum CommonModelCategory{
        DICT("dict", "GET_DICT_BY_TYPE", "字典"),
        DICT_SECURITY_LEVEL("dict", "GET_DICT_SECURITY_BY_TYPE", "数据密级"),
        LARGE_TABLE("largeTable", "", "最大号表"),
        ORGAN("organ", "", "组织机构"),
        TODO("todo", "", "待办"),
        USER("user", "", "用户");

        private String val;
        private String importMethod;
        private String desc;
        CommonModelCategory(String val, String importMethod, String desc){
            this.val = val;
            this.desc = desc;
            this.importMethod = importMethod;
        }

        public String getVal() {
            return val;
        }

        public String getImportMethod() {
            return importMethod;
        }
    }

    private DataConfigConstant(){}
}
