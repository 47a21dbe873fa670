/*
 * MyBatis-Plus mapper for fault-management records, adding to the inherited CRUD methods a lookup
 * of one record by its string id.
 */
package com.garnedor.speedcode.pageinfo.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garnedor.speedcode.pageinfo.entity.faultmanagement.FaultManagementPO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FaultManagementPOMapper extends BaseMapper<FaultManagementPO> {
    FaultManagementPO selectFaultManageById(@Param("id") String id);
}
