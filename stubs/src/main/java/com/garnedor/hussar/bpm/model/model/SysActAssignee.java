/*
 * Stand-in (stubs/) for hussar.bpm.model.model.SysActAssignee of the maker's workflow product, which can't
 * be had here. The project only serializes it into an export: one assignee setting, name to value.
 */

package com.garnedor.hussar.bpm.model.model;

import java.util.LinkedHashMap;

/**
 * 流程节点的办理人设置（名称 -> 值）
 */
public class SysActAssignee extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
