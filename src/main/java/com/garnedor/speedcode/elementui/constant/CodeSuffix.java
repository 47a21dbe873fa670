/*
 * Each constant holds a string fragment such as Ref, Data, FormData or Page, read through getType.
 */
package com.garnedor.speedcode.elementui.constant;

/**
 * @Description: 代码后缀字段
 */
public enum CodeSuffix {

    _INS_REF("Ref"),

    _DATA("Data"),

    _POINT("."),

    _CHILD("children"),

    _FORM_DATA("FormData"),

    _FORM_VERIFY("FormVerify"),

    _TABLE_LOADING("TableLoading"),

    _TABLE_DATA_CHECKED("TableDataChecked"),

    _TABLE_PAGE_SUFFIX("Page"),

    _TABLE_INTI("TableInit"),

    _REPLACE_DATA("ReplaceData");

    private String type;

    CodeSuffix(String val) {
        type = val;
    }

    public String getType() {
        return type;
    }

    /**
     * Rewrites the shared constant, so the new text is seen everywhere the constant is used.
     */
    public void setType(String type) {
        this.type = type;
    }
}
