/*
 * Returns table names as a String-to-String map, leaving what keys and values hold to
 * implementations.
 */
package com.garnedor.speedcode.table;

import java.util.Map;

public interface ITable {

    /**
     * 获得表的名称
     */
    public Map<String,String> getTableNames();
}
