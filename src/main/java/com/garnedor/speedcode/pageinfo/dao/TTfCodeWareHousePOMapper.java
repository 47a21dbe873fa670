/*
 * MyBatis-Plus mapper for published code rows, adding two queries to the inherited CRUD: rows of a
 * single page id, and rows of a list of page ids.
 */
package com.garnedor.speedcode.pageinfo.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.garnedor.speedcode.pageinfo.entity.codewarehouse.TTfCodeWareHousePO;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface TTfCodeWareHousePOMapper extends BaseMapper<TTfCodeWareHousePO> {
    List<TTfCodeWareHousePO> getTtfCodeWareHouseByPageIds(@Param("pageIds") List<String> pageIds);
    List<TTfCodeWareHousePO> getTtfCodeWareHouseByPageId(@Param("pageId") String pageId);
}
