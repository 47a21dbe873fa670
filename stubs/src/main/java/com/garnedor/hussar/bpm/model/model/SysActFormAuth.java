/*
 * Stand-in (stubs/) for hussar.bpm.model.model.SysActFormAuth of the maker's workflow product, which can't
 * be had here. The project only serializes it into an export: one row of SYS_ACT_FORM_AUTH, column name to
 * value.
 */

package com.garnedor.hussar.bpm.model.model;

import java.util.LinkedHashMap;

/**
 * 流程表单权限（SYS_ACT_FORM_AUTH 的一行：列名 -> 值）
 */
public class SysActFormAuth extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
