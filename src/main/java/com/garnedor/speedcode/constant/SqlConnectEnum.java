package com.garnedor.speedcode.constant;

public enum  SqlConnectEnum {
    _EQUAL("=","="),
    _NOT_EQUAL("!=","!="),
    /**
     * In the value, < and > are written as &lt; and &gt; so the text can sit inside XML, e.g. "<="
     * becomes "&lt;=".
     */
    _LESS_THAN("<","&lt;"),
    _GREAT_THAN(">","&gt;"),
    _LESS_AND_THAN("<=","&lt;="),
    _GREAT_AND_THAN(">=","&gt;="),
    _IN("in","in"),
    _NOT_IN("not in","NOT IN"),
    /**
     * All three LIKE variants share the value "LIKE", so only the key tells them apart.
     */
    _FULL_LIKE("full_like","LIKE"),
    _LEFT_LIKE("left_like","LIKE"),
    _RIGHT_LIKE("right_like","LIKE"),
    _REGEXP("regexp","REGEXP");



    private String key;
    private String value;

    SqlConnectEnum(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
