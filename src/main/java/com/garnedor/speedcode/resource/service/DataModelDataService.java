/*
 * Service contract behind DataModelDataController: both methods take a DataModelViewDto and answer
 * with a list of maps in a SpeedCodeResponse. Only the first may throw JSQLParserException.
 */
package com.garnedor.speedcode.resource.service;

import com.garnedor.speedcode.common.response.SpeedCodeResponse;
import com.garnedor.speedcode.resource.constant.DataModelViewDto;

import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.JSQLParserException;

/**
 * 数据模型数据表管理
 */
public interface DataModelDataService {

    SpeedCodeResponse<List<Map>> getTableColumnsWithSqlService(DataModelViewDto dataModelViewDto) throws JSQLParserException;

    SpeedCodeResponse<List<Map>> getTableColumnsWithSqlTestService(DataModelViewDto dataModelViewDto);
}
