/*
 * Enumerates the connectors for multi-condition queries; each constant holds a lowercase type
 * string, and setType changes it for every user.
 */
package com.garnedor.speedcode.constant;

/**
 * 多条件查询 参数
 */
public enum ConnectEnum {

    _CHILD("child"),
    _ROW("row"),
    _AND("and"),
    _OR("or");

    private String type;

    ConnectEnum(String val) {
        this.type = val;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
