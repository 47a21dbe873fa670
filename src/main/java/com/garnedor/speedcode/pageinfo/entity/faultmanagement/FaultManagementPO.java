/*
 * MyBatis-Plus mapped row of table T_TF_FAULT_MANAGEMENT holding a fault report id and the page
 * model id it uses.
 */
package com.garnedor.speedcode.pageinfo.entity.faultmanagement;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * 故障报告：报告id与其所用页面模型（mouldId，即页面的 PAGE_ID）
 */
@TableName("T_TF_FAULT_MANAGEMENT")
public class FaultManagementPO {

    /**
     * IdType.UUID lets MyBatis-Plus fill the id with a generated UUID string on insert when it is
     * unset.
     */
    @TableId(value = "ID", type = IdType.UUID)
    private String id;

    /**
     * Maps the MOULD_ID column.
     */
    @TableField("MOULD_ID")
    private String mouldId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMouldId() {
        return mouldId;
    }

    public void setMouldId(String mouldId) {
        this.mouldId = mouldId;
    }
}
