/*
 * Pushes data model definitions into a metadata engine that is resolved per model through
 * LrOperationUtil.getConfigureEngine. Entry points take a DataCellInfo whose data string is JSON
 * parsed into DataModelBase, a DataModelBase directly, or a model id loaded through DataModelUtil.
 * Each path looks up the engine's datasource record by the model's datasource name and does
 * nothing unless the model's first data source type is "DATABASE". It then branches on the number
 * of source models: exactly one means a single table (insert, edit, import or sync), and more than
 * one means a master-slave model record that is upserted by model name. Views go through
 * insertView instead.
 */
package com.garnedor.speedcode.util;

import com.alibaba.fastjson.JSON;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.model.DbMetadataImportParam;
import com.garnedor.engine.metadata.model.TLrDatasourceTable;
import com.garnedor.engine.metadata.model.TLrMasterslaveModel;
import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.engine.metadata.model.TLrMetadataManageTable;
import com.garnedor.engine.metadata.model.TLrMetadataParam;
import com.garnedor.engine.metadata.service.MetadataConfigService;
import com.garnedor.speedcode.backcode.lrengine.util.LrOperationUtil;
import com.garnedor.speedcode.common.auth.UserKit;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.model.DataCellInfo;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.EditDataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 描述: 数据模型 LR server 内部调用  工具类
 *
 */
public class LRPushUtil {

    /**
     * Written only by synchronizedSaveOrUpdateLRTable.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LRPushUtil.class);

    /**
     * All members are static, so the class is never instantiated.
     */
    private LRPushUtil() {
    }

    /**
     * Rejects a multi-source model unless every source model and the model itself share one
     * datasource id. Sources with "d1","d1" and a model with "d1" give a distinct count of 1 and
     * pass; a source with "d2" gives 2 and throws. A null model, or one with zero or one source,
     * is not checked.
     */
    private static void checkTableInfo(DataModelBase dataModel) throws IOException, LcdpException, EngineException {
        System.out.println("检查数据");
        if (null != dataModel &&
                dataModel.getSourceDataModelIds() != null &&
                dataModel.getSourceDataModelIds().size() > 1) {
            // 获取所有即将用到的单表
            List<SourceModelInfo> sourceModelInfoList = dataModel.getSourceDataModelIds();
            // 获取数据模型基本信息
            Map<String,DataModelBase> dataModelBaseMap = DataModelUtil.getDataModelBaseMap(sourceModelInfoList);

            // Duplicate ids are kept here and collapsed later by distinct(); a null id counts as
            // its own distinct value.
            List<String> dataSourceIds = new ArrayList<>();
            for (Map.Entry<String,DataModelBase> dataModelBase : dataModelBaseMap.entrySet()){
                dataSourceIds.add(dataModelBase.getValue().getDataSourceId());
            }
            // Adding the model's own id means it must match its sources, not just the sources each
            // other; the list is never empty, so the count is at least 1.
            dataSourceIds.add(dataModel.getDataSourceId());
            long count = dataSourceIds.stream().distinct().count();

            if (count != 1){
                throw new EngineException("存在不同数据源的数据模型");
            }
        }
    }

    /**
     * Returns nothing: it parses the cell's JSON and hands the model to insertOrUpdateModel.
     */
    public static void getTLrMetadataParamForCreate(DataCellInfo dataCellInfo) throws EngineException, IOException, LcdpException {
        String data = dataCellInfo.getData();
        DataModelBase dataModel = JSON.parseObject(data, DataModelBase.class);
        insertOrUpdateModel(dataModel);
    }

    /**
     * 视图、表同步
     * @param dataModel
     * @throws LcdpException
     * @throws IOException
     */
    public static void insertOrUpdateModel(DataModelBase dataModel) throws EngineException, IOException, LcdpException {
        // The same manage-table instance is handed to both the base-info builder and the column
        // builders below.
        List<TLrMetadataDetail> tLrMetadataDetailList = new ArrayList<>();
        TLrMetadataManageTable tLrMetadataManageTable = new TLrMetadataManageTable();
        TLrMetadataParam param = new TLrMetadataParam();
        TLrDatasourceTable datasourceLr = new TLrDatasourceTable();

        // Runs before any engine call, so a multi-source model spanning datasources throws before
        // anything is written.
        checkTableInfo(dataModel);

        datasourceLr.setDatasourceName(dataModel.getDataSourceName());
        // An empty datasource name ends the method with nothing sent.
        if (ToolUtil.isNotEmpty(datasourceLr.getDatasourceName())) {
            // 数据库支持   目前数据量只有数据库是走LRapiengine的
            if (isDataBase(dataModel)) {
                // 获取配置引擎的实现
                MetadataConfigService metadataConfigService = getMetaDataConfigService(dataModel);
                // The engine's record replaces the name-only probe, so the builders below receive
                // what the engine returns for that name.
                datasourceLr = metadataConfigService.selectTLrDatasourceTableByDatasourceName(datasourceLr);
                // 数据视图
                if (dataModel.isView()) {
                    // View branch: columns come from getFields with an empty mode string, and the
                    // view is sent through insertView rather than the table methods.
                    param.setBaseInfo(LRComm.dealViewBaseInfo(datasourceLr, dataModel, tLrMetadataManageTable));
                    List<DataModelFieldBase> fieldList = dataModel.getFields();
                    tLrMetadataDetailList.addAll(LRComm.dealViewColumnInfoNormal(tLrMetadataManageTable, fieldList, "", dataModel));
                    param.setColumnInfo(tLrMetadataDetailList);
                    // An EngineException from insertView is printed here and then passed on to the
                    // caller.
                    try {
                        metadataConfigService.insertView(param);
                    } catch (EngineException e) {
                        e.printStackTrace();
                        throw e;
                    }
                } else {
                    // 数据表
                    param.setBaseInfo(LRComm.dealBaseInfo(datasourceLr, dataModel, tLrMetadataManageTable));
                    // One source sends a single table through insertTLrMetadataManageTable. More
                    // than one hands the whole model to insertOrUpdateMasterSlaveModel, which
                    // builds its own record. Zero sources builds base info but sends nothing.
                    int sourceDataModeLength = dataModel.getSourceDataModelIds().size();
                    if (sourceDataModeLength == 1) {
                        List<DataModelFieldBase> fieldList = dataModel.getFields();
                        tLrMetadataDetailList.addAll(LRComm.dealColumnInfoNormal(tLrMetadataManageTable, fieldList, "", dataModel));
                        param.setColumnInfo(tLrMetadataDetailList);
                        metadataConfigService.insertTLrMetadataManageTable(param);
                    } else if (sourceDataModeLength > 1) {
                        insertOrUpdateMasterSlaveModel(dataModel);
                    }
                }
            }
        }
    }


    /**
     * Parses the cell's JSON and delegates to the DataModelBase overload.
     */
    public static void synchronizedSaveOrUpdate(DataCellInfo dataCellInfo) throws LcdpException, EngineException {
        String data = dataCellInfo.getData();
        DataModelBase dataModel = JSON.parseObject(data, DataModelBase.class);
        synchronizedSaveOrUpdate(dataModel);
    }

    /**
     * Acts only when the model is non-empty, the engine knows the datasource name, the name is
     * non-empty, the type is a database and there is exactly one source model. The engine is
     * resolved first, so a missing engine throws LcdpException even when later checks would skip
     * the model.
     */
    public static void synchronizedSaveOrUpdate(DataModelBase dataModel) throws LcdpException, EngineException {
        TLrDatasourceTable tLrDatasourceTable = new TLrDatasourceTable();
        if (ToolUtil.isNotEmpty(dataModel)) {
            MetadataConfigService metadataConfigService = getMetaDataConfigService(dataModel);
            tLrDatasourceTable.setDatasourceName(dataModel.getDataSourceName());
            // 获取lr数据源信息
            TLrDatasourceTable datasourceTable = metadataConfigService.selectTLrDatasourceTableByDatasourceName(tLrDatasourceTable);
            // 判断数据源存在  并且是数据库类型
            if (ToolUtil.isNotEmpty(datasourceTable) && ToolUtil.isNotEmpty(dataModel.getDataSourceName())) {
                if (isDataBase(dataModel))  {
                    int sourceDataModeLength = dataModel.getSourceDataModelIds().size();
                    if (sourceDataModeLength == 1) {
                        // The import parameter names just this model's table; the helper then
                        // picks update or import by whether the table already exists.
                        DbMetadataImportParam importParam = packageLRSingleModel(datasourceTable, dataModel);
                        synchronizedSaveOrUpdateLRTable(dataModel, datasourceTable, importParam);
                    }
                }
            }
        }
    }


    /**
     *  单表编辑时，更新LR中对应表的字段信息
     *
     * @param id 数据模型id
     * @throws LcdpException
     * @throws IOException
     */
    public static void getTLrMetadataParamForIdEdit(String id) throws IOException, LcdpException, EngineException {
        // Only single-source models are updated. Added and edited columns travel in columnInfo,
        // while deleted columns travel separately in deletedCols, all in one
        // updateTLrMetadataManageTable call.
        List<TLrMetadataDetail> tLrMetadataDetailList = new ArrayList<>();
        List<TLrMetadataDetail> tLrMetadataDetailDelList = new ArrayList<>();
        TLrMetadataManageTable tLrMetadataManageTable = new TLrMetadataManageTable();
        TLrMetadataParam param = new TLrMetadataParam();
        DataModelBase dataModel = DataModelUtil.getDataModelBase(id);
        if (ToolUtil.isNotEmpty(dataModel)) {
            String dataSourceName = dataModel.getDataSourceName();
            TLrDatasourceTable datasourceLr = new TLrDatasourceTable();
            datasourceLr.setDatasourceName(dataSourceName);

            if (ToolUtil.isNotEmpty(dataModel.getDataSourceName())) {
                // 数据库支持   目前数据量只有数据库是走LRapiengine的
                if (isDataBase(dataModel)) {
                    // 获取配置引擎的实现
                    MetadataConfigService metadataConfigService = getMetaDataConfigService(dataModel);
                    // Replaced by the engine's record, whose datasource id is used in the table
                    // lookup below.
                    datasourceLr = metadataConfigService.selectTLrDatasourceTableByDatasourceName(datasourceLr);
                    // 数据表
                    tLrMetadataManageTable.setTableName(dataModel.getSourceDataModelName());
                    tLrMetadataManageTable.setDatasourceId(datasourceLr.getDatasourceId());
                    // The table is found by source model name plus datasource id, and the record
                    // found replaces the probe before base info is built from it.
                    tLrMetadataManageTable = metadataConfigService.selectTLrMetadataManageTableByTableName(tLrMetadataManageTable);
                    param.setBaseInfo(tLrMetadataManageTable);
                    param.setBaseInfo(LRComm.dealBaseInfo(datasourceLr, dataModel, tLrMetadataManageTable));
                    int sourceDataModeLength = dataModel.getSourceDataModelIds().size();
                    if (sourceDataModeLength == 1) {
                        // Each field list goes to LRComm with its own mode string: "add", "edit"
                        // or "delete".
                        List<DataModelFieldBase> addFieldList = dataModel.getAddFields();
                        // 新加字段
                        tLrMetadataDetailList.addAll(LRComm.dealColumnInfoNormal(tLrMetadataManageTable, addFieldList, "add", dataModel));
                        // 修改字段
                        List<EditDataModelFieldBase> editorOldFieldList = dataModel.getEditFields();
                        tLrMetadataDetailList.addAll(LRComm.dealColumnInfoEdit(tLrMetadataManageTable, editorOldFieldList, "edit", dataModel));
                        param.setColumnInfo(tLrMetadataDetailList);

                        //移除字段
                        List<DataModelFieldBase> delFieldList = dataModel.getDelFields();
                        // Deleted fields are kept out of the column list and sent on their own.
                        tLrMetadataDetailDelList.addAll(LRComm.dealColumnInfoNormal(tLrMetadataManageTable, delFieldList, "delete", dataModel));
                        param.setDeletedCols(tLrMetadataDetailDelList);
                        metadataConfigService.updateTLrMetadataManageTable(param);
                    }
                }
            }
        }
    }

    /**
     * 做一个DataModelBase -> DbMetadataImportParam的数据模型转换
     */
    private static DbMetadataImportParam packageLRSingleModel(TLrDatasourceTable lrDatasourceTable, DataModelBase dataModel) {
        DbMetadataImportParam importParam = new DbMetadataImportParam();
        importParam.setDatasourceId(lrDatasourceTable.getDatasourceId());
        // A one-element list holding the source model name makes the import or sync cover exactly
        // that table; the user id comes from the current user through UserKit.
        importParam.setTableNames(Collections.singletonList(dataModel.getSourceDataModelName()));
        importParam.setUserId(UserKit.getUser().getId());
        return importParam;
    }

    /**
     * Parses the cell's JSON and upserts the master-slave record only for database models with
     * more than one source model.
     */
    public static void getUpdateTLrMasterslaveModelByIdEdit(DataCellInfo dataCellInfo) throws EngineException, IOException, LcdpException {
        String data = dataCellInfo.getData();
        DataModelBase dataModel = JSON.parseObject(data, DataModelBase.class);
        if (ToolUtil.isNotEmpty(dataModel) && ToolUtil.isNotEmpty(dataModel.getDataSourceName())) {
            //数据库数据处理
            if (isDataBase(dataModel)) {
                if (dataModel.getSourceDataModelIds().size() > 1) {
                    insertOrUpdateMasterSlaveModel(dataModel);
                }
            }
        }
    }

    /**
     * 处理LR数据表的保存/更新 操作
     *
     * @param dataModel        数据模型基础信息
     * @param tLrDatasourceTable LR数据源信息
     * @param importParam      数据模型封装参数
     * @throws LcdpException LCDP异常
     */
    private static void synchronizedSaveOrUpdateLRTable(
            DataModelBase dataModel,
            TLrDatasourceTable tLrDatasourceTable,
            DbMetadataImportParam importParam)
            throws EngineException, LcdpException {
        // A probe holding only datasource id and table name, used just for the existence check.
        TLrMetadataManageTable lrTable = new TLrMetadataManageTable();
        lrTable.setDatasourceId(tLrDatasourceTable.getDatasourceId());
        lrTable.setTableName(dataModel.getSourceDataModelName());

        // Logs the second element of the type list; isDataBase checks the first.
        LOGGER.info("当前同步模型数据源类型" + dataModel.getDataSourceType().get(1));

        MetadataConfigService metadataConfigService = getMetaDataConfigService(dataModel);
        LOGGER.info("获取到解析引擎config" + metadataConfigService.getClass().getName());

        //数据表是否存在
        boolean lrTableExist = null != metadataConfigService.selectTLrMetadataManageTableByTableName(lrTable);
        // Both branches receive the same import parameter; only the engine call differs.
        if (lrTableExist) {
            metadataConfigService.synchronizedUpdate(importParam);
        } else {
            //数据表不存在，插入
            metadataConfigService.import2LrDb(importParam);
        }
    }

    /**
     * 适用于主子模型同步
     * @param dataModel
     * @throws LcdpException
     * @throws IOException
     */
    public static void insertOrUpdateMasterSlaveModel(DataModelBase dataModel) throws IOException, LcdpException, EngineException {
        // Upserts keyed by model name. If the lookup returns any records, the first one's model id
        // is copied onto the new record so the update targets it; with two records of the same
        // name, only the first is updated. An empty result inserts.
        TLrMasterslaveModel tLrMasterslaveModel = LRComm.dealMasterSlaveModel(dataModel);
        // 获取配置引擎的实现
        MetadataConfigService metadataConfigService = getMetaDataConfigService(dataModel);
        List<TLrMasterslaveModel> tLrMasterslaveModelList = metadataConfigService.selectTLrMasterSlaveModelByModelName(tLrMasterslaveModel);
        if (ToolUtil.isNotEmpty(tLrMasterslaveModelList)){
            tLrMasterslaveModel.setModelId(tLrMasterslaveModelList.get(0).getModelId());
            metadataConfigService.updateTLrMasterSlaveModel(tLrMasterslaveModel);
        } else {
            metadataConfigService.insertTLrMasterSlaveModel(tLrMasterslaveModel);
        }
    }

    /**
     * Never returns null: it either returns the engine found for the model or throws LcdpException
     * with NOT_FOUND_LR_ENGINE.
     */
    public static MetadataConfigService getMetaDataConfigService(DataModelBase dataModel) throws LcdpException {
        Optional<MetadataConfigService> configServiceOptional = LrOperationUtil.getConfigureEngine(dataModel);
        if (configServiceOptional.isPresent()) {
            return configServiceOptional.get();
        } else {
            throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_LR_ENGINE, "未找到元数据引擎");
        }
    }

    /**
     *  判断是数据库
     * @param dataModel
     */
    private static boolean isDataBase(DataModelBase dataModel) {

        // True only when the type list is non-empty and its first element equals "DATABASE"
        // exactly, case included. For example, ["DATABASE", "x"] gives true.
        return ToolUtil.isNotEmpty(dataModel.getDataSourceType()) && "DATABASE".equals(dataModel.getDataSourceType().get(0));
    }
}
