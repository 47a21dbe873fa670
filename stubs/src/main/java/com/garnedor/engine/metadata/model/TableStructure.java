/*
 * Stand-in (stubs/) for engine.metadata.model.TableStructure of the maker's metadata engine, which can't be
 * had here. The project only serializes it into an export, so it carries what the tables are made of.
 */

package com.garnedor.engine.metadata.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一个数据源中若干张表的结构
 */
public class TableStructure implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 数据源名称
     */
    private final String datasourceName;

    /**
     * 租户id
     */
    private final String tenantId;

    /**
     * 表及其字段
     */
    private final List<TLrMetadataManageTable> tables;

    public TableStructure(String datasourceName, String tenantId, List<TLrMetadataManageTable> tables) {
        this.datasourceName = datasourceName;
        this.tenantId = tenantId;
        this.tables = tables;
    }
}
