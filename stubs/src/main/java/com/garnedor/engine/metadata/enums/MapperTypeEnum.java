/*
 * Stand-in (stubs/) for engine.metadata.enums.MapperTypeEnum of the maker's metadata engine, which can't be
 * had here. Only the constants that the project's code names.
 */

package com.garnedor.engine.metadata.enums;

/**
 * 数据服务的操作类型
 */
public enum MapperTypeEnum {
    SELECT,
    SAVEORUPDATE,
    SAVEORUPDATEBATCH,
    EDITSAVEORUPDATEBATCH,
    DELETE
}
