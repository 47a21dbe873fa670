/*
 * Holds a data item id and its field as a read-only pair, set once by the constructor with no
 * setters.
 */
package com.garnedor.speedcode.codegenerator.core.data.mapping;

/**
 * <p>
 * 数据项：数据项 id 及其对应的字段
 * </p>
 */
public class DataItemBO {

    private String id;

    private String field;

    public DataItemBO(String id, String field) {
        this.id = id;
        this.field = field;
    }

    public String getId() {
        return id;
    }

    public String getField() {
        return field;
    }
}
