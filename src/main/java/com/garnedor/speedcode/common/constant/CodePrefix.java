/*
 * Lists text fragments placed before generated names and expressions, with each constant holding
 * its text.
 */
package com.garnedor.speedcode.common.constant;

/**
 * 生成代码前缀的枚举
 *
 */
public enum CodePrefix {
    GET("get"), _THIS("this."), _SELF("self."), THIS("this"), SELF("self"), CTX("ctx"), _CHILD("child"), _ROW("row"), _AND("and"), _OR("or"), _CHECK_BAD("checkBad")
    ,_V_MODEL("v-model"),_DATA(":data");
    private String type;

    CodePrefix(String val) {
        this.type = val;
    }


    public String getType() {
        return type;
    }

    /**
     * Changes the text for every use of that constant, since each enum constant is one shared
     * instance.
     */
    public void setType(String type) {
        this.type = type;
    }
}
