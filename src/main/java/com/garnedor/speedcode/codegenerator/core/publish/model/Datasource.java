/*
 * Groups the connection types of one data source category, mapping each type key to its connection
 * parameters; the map is null until set.
 */
package com.garnedor.speedcode.codegenerator.core.publish.model;

import java.util.Map;

/**
 * 一类数据源的连接类型（dataSourceType.json 中的一类）
 */
public class Datasource {

    /**
     * 类型键 -> 连接参数
     */
    private Map<String, DBConnParam> type;

    public Map<String, DBConnParam> getType() {
        return type;
    }

    public void setType(Map<String, DBConnParam> type) {
        this.type = type;
    }
}
