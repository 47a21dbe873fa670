/*
 * Stand-in (stubs/) for engine.metadata.service.MetadataConfigService of the maker's metadata engine, which
 * can't be had here. Only the members that the project's code calls.
 */

package com.garnedor.engine.metadata.service;

import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.model.DbMetadataImportParam;
import com.garnedor.engine.metadata.model.MasterSlaveColumnDefinedVO;
import com.garnedor.engine.metadata.model.MasterSlaveQueryColumnVO;
import com.garnedor.engine.metadata.model.TLrDataserviceConfigurationTable;
import com.garnedor.engine.metadata.model.TLrDatasourceTable;
import com.garnedor.engine.metadata.model.TLrMasterslaveModel;
import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.engine.metadata.model.TLrMetadataManageTable;
import com.garnedor.engine.metadata.model.TLrMetadataParam;
import com.garnedor.engine.metadata.model.TableStructureView;

import java.util.List;
import java.util.Map;

/**
 * 元数据配置引擎：登记数据源、表、视图、主子模型和数据服务，并解析 SQL 视图
 */
public interface MetadataConfigService {

    /**
     * 按名称查找数据源，没有时为 null
     */
    TLrDatasourceTable selectTLrDatasourceTableByDatasourceName(TLrDatasourceTable datasourceTable);

    /**
     * 按数据源id和表名查找登记的表，没有时为 null
     */
    TLrMetadataManageTable selectTLrMetadataManageTableByTableName(TLrMetadataManageTable table);

    /**
     * 按给出的表id、表名、数据源id（为空的不作条件）查找登记的表
     */
    List<TLrMetadataManageTable> selectTLrMetadataManageTableList(TLrMetadataManageTable table);

    /**
     * 按表id和字段名查找登记的字段，没有时为 null
     */
    TLrMetadataDetail selectColumnInfoByColumnName(TLrMetadataDetail column);

    /**
     * 登记一张表及其字段（已登记时替换）
     */
    void insertTLrMetadataManageTable(TLrMetadataParam param) throws EngineException;

    /**
     * 登记一个视图及其字段（已登记时替换）
     */
    void insertView(TLrMetadataParam param) throws EngineException;

    /**
     * 修改登记的表：基本信息、新增/修改的字段和删除的字段
     */
    void updateTLrMetadataManageTable(TLrMetadataParam param) throws EngineException;

    /**
     * 从数据库读取表结构并登记
     */
    void import2LrDb(DbMetadataImportParam param) throws EngineException;

    /**
     * 从数据库重新读取已登记表的结构
     */
    void synchronizedUpdate(DbMetadataImportParam param) throws EngineException;

    /**
     * 按模型名称查找登记的主子模型
     */
    List<TLrMasterslaveModel> selectTLrMasterSlaveModelByModelName(TLrMasterslaveModel model);

    /**
     * 登记一个主子模型
     */
    void insertTLrMasterSlaveModel(TLrMasterslaveModel model) throws EngineException;

    /**
     * 修改登记的主子模型
     */
    void updateTLrMasterSlaveModel(TLrMasterslaveModel model) throws EngineException;

    /**
     * 登记一个单表数据服务，返回其id
     */
    String saveSingleTableService(TLrDataserviceConfigurationTable configuration) throws EngineException;

    /**
     * 登记一个主子表保存服务，返回其id
     */
    String saveMasterSlaveService(MasterSlaveColumnDefinedVO definition) throws EngineException;

    /**
     * 登记一个主子表查询服务，返回其id
     */
    String selectMasterSlaveService(MasterSlaveQueryColumnVO definition) throws EngineException;

    /**
     * 校验 SQL 并读出其结果的字段
     */
    List<Map> viewSqlVerify(String sql) throws EngineException;

    /**
     * 以 SQL 建一个试用视图
     */
    void viewCreate(String sql) throws EngineException;

    /**
     * 读出试用视图的字段
     */
    List<Map> viewQuery(String dbName) throws EngineException;

    /**
     * 删除试用视图
     */
    void viewDelete() throws EngineException;

    /**
     * 读出若干张表的字段结构
     */
    List<TableStructureView> getColumnInfo(String dbName, List<String> tableNames) throws EngineException;
}
