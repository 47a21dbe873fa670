/*
 * Each constant holds a fixed string fragment, such as this., v-model or :data, read back through
 * getType.
 */
package com.garnedor.speedcode.elementui.constant;

/**
 * @Description: 代码前缀字段
 */
public enum CodePrefix {

    GET("get"),

    _THIS("this."),

    _SELF("self."),

    THIS("this"),

    SELF("self"),

    CTX("ctx"),

    _CHILD("child"),

    _ROW("row"),


    _AND("and"),

    _OR("or"),

    _CHECK_BAD("checkBad"),

    _V_MODEL("v-model"),

    _DATA(":data");

    private String type;

    CodePrefix(String val) {
        type = val;
    }

    public String getType() {
        return type;
    }

    /**
     * Enum constants are single shared instances, so calling this changes the fragment for every
     * user.
     */
    public void setType(String type) {
        this.type = type;
    }
}
