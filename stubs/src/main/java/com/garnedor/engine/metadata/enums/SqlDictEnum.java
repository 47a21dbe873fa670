/*
 * Stand-in (stubs/) for engine.metadata.enums.SqlDictEnum of the maker's metadata engine, which can't be
 * had here. The constants are the symbols the project hands to it: the query symbols of
 * com.garnedor.speedcode.constant.SqlConnectEnum, the aggregate functions of the data models, and "no
 * handling".
 */

package com.garnedor.engine.metadata.enums;

/**
 * 条件符号、聚合函数与引擎字典编码的对应
 */
public enum SqlDictEnum {
    _NOHANDLE(0L, ""),
    _EQUAL(1L, "="),
    _NOT_EQUAL(2L, "!="),
    _LESS_THAN(3L, "<"),
    _GREAT_THAN(4L, ">"),
    _LESS_AND_THAN(5L, "<="),
    _GREAT_AND_THAN(6L, ">="),
    _IN(7L, "in"),
    _NOT_IN(8L, "not in"),
    _FULL_LIKE(9L, "full_like"),
    _LEFT_LIKE(10L, "left_like"),
    _RIGHT_LIKE(11L, "right_like"),
    _REGEXP(12L, "regexp"),
    _COUNT(13L, "count"),
    _SUM(14L, "sum"),
    _AVG(15L, "avg"),
    _MAX(16L, "max"),
    _MIN(17L, "min");

    /**
     * 引擎字典编码
     */
    private final long key;

    /**
     * 符号
     */
    private final String value;

    SqlDictEnum(long key, String value) {
        this.key = key;
        this.value = value;
    }

    public long getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
