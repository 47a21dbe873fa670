/*
 * Stand-in (stubs/) for engine.metadata.model.SlaveMultiOutputColumnVO of the maker's metadata engine, which can't be had here.
 * Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.model;

import java.util.List;

/**
 * 一对多子表的出参
 */
public class SlaveMultiOutputColumnVO {

    /**
     * 子表id
     */
    private String slaveTableId;

    /**
     * 子表出参字段
     */
    private List<OutputColumnVO> slaveoutputColumnVoList;

    /**
     * 子表名
     */
    private String slavetableName;

    /**
     * 子表别名
     */
    private String tableNamesAlias;

    public void setSlaveTableId(String slaveTableId) {
        this.slaveTableId = slaveTableId;
    }

    public void setSlaveoutputColumnVoList(List<OutputColumnVO> slaveoutputColumnVoList) {
        this.slaveoutputColumnVoList = slaveoutputColumnVoList;
    }

    public void setSlavetableName(String slavetableName) {
        this.slavetableName = slavetableName;
    }

    public void setTableNamesAlias(String tableNamesAlias) {
        this.tableNamesAlias = tableNamesAlias;
    }

}
