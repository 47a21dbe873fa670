/*
 * Builds and publishes a query (data display) configuration to the rule engine for one data model
 * operation, then registers a matching front-end API. Filters come first: each field of the named
 * query condition and an optional relate field become InputColumnVO entries in one shared list. A
 * model with more than one source model then goes down the master-slave path, where master,
 * collection and association columns are gathered through getOutputColumn. Any other model goes
 * down the single-table path. Either path ends in LrOperationUtil.publishToEngine, followed by the
 * rendered API snippet, and nothing at all happens when the model has no datasource id.
 */
package com.garnedor.speedcode.backcode.lrengine;

import com.garnedor.engine.api.service.ApiConfigService;
import com.garnedor.engine.metadata.enums.MapperTypeEnum;
import com.garnedor.engine.metadata.enums.SqlDictEnum;
import com.garnedor.engine.metadata.model.InputColumnVO;
import com.garnedor.engine.metadata.model.MasterSlaveQueryColumnVO;
import com.garnedor.engine.metadata.model.OutputColumnVO;
import com.garnedor.engine.metadata.model.SlaveMultiOutputColumnVO;
import com.garnedor.engine.metadata.model.TLrDataserviceConfigurationTable;
import com.garnedor.engine.metadata.model.TLrMasterslaveModel;
import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.engine.metadata.model.TLrMetadataManageTable;
import com.garnedor.speedcode.backcode.lrengine.util.LrOperationUtil;
import com.garnedor.speedcode.common.auth.UserKit;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.SqlTransUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 配置生成后台代码
 * 数据展示(查询)
 */
@Component("ShowConfig.lrEngine")
public class DataDisplayVisitor implements BackVisitor {

    /**
     * Lr接口编排服务
     */
    @Resource
    ApiConfigService apiConfigService;

    /**
     * 生成数据展示(查询)的后台代码
     * 1.主从代码的生成：若当前操作中存在主从模型，则执行此方法，
     * 调用引擎的主从模型接口，生成主从模型的操作配置(主从模型配置)
     * 2.单表代码的生成：若当前操作中存在单表模型，则执行此方法，
     * 调用引擎的单表操作接口，生成单表模型的操作配置(数据表单配置)
     * 3.为当前操作生成对应的api方法，前端通过此api调用接口
     *
     * @param dataModelDto 数据模型dto对象
     * @param backCtx      后台上下文对象
     * @param dataModelOperation   当前的数据模型操作对象 (必要参数dataModelOperation.name 操作名称)
     * @throws LcdpException 异常
     * @throws IOException   异常
     */
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException, IOException {
        // The model behind this operation is looked up by the DTO id; everything below reads its
        // sources, query conditions and fields.
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(dataModelDto.getId());
        String datasourceId = LrOperationUtil.getDataSourceIdByName(dataModelBase);
        // Returning here skips both the engine publish and the API registration, so a model
        // without a datasource produces no query endpoint.
        if (ToolUtil.isEmpty(datasourceId)) {
            return;
        }
        // Collects every filter for the query; both the master-slave and single-table
        // configurations below receive this same list.
        List<InputColumnVO> whereInList = new ArrayList<>();
        // 获取输入列的where条件
        String queryCondition = (String) dataModelOperation.getParams().get("selectCondition");
        if (ToolUtil.isNotEmpty(queryCondition)) {
            QueryConditionBase conditionBase = dataModelBase.getQuConBaseByName(queryCondition);
            if (ToolUtil.isNotEmpty(conditionBase) && ToolUtil.isNotEmpty(conditionBase.getFields())) {
                for (QueryConditionFieldBase queryField : conditionBase.getFields()) {
                    // The field's source model is fetched by id, and an empty DataModelBase is
                    // substituted when the id is not in the map, so getSingleLrTable never
                    // receives null.
                    TLrMetadataManageTable table = LrOperationUtil.getSingleLrTable(Optional
                            .ofNullable(backCtx.getDataModelBaseMap().get(queryField.getFromModelId()))
                            .orElseGet(DataModelBase::new));
                    // A field whose source has no table or no columns is skipped silently rather
                    // than failing the whole generation.
                    if (ToolUtil.isEmpty(table) || ToolUtil.isEmpty(table.getTableDetailList())) {
                        continue;
                    }
                    // Maps the source model field to the physical column name, which is then used
                    // to find the engine's column metadata; an unresolved name skips the field.
                    String realTableColumnName = LrOperationUtil.getRealTableColumnName(backCtx, queryField.getFromModelId(),
                            queryField.getFromModelField());
                    if (ToolUtil.isEmpty(realTableColumnName)) {
                        continue;
                    }
                    TLrMetadataDetail tableColumn = LrOperationUtil.getLrTableColumnByName(table.getTableDetailList(),
                            realTableColumnName);
                    if (ToolUtil.isEmpty(tableColumn)) {
                        continue;
                    }
                    InputColumnVO whereIn = new InputColumnVO();
                    whereIn.setInputWhere("00");
                    whereIn.setInTableId(table.getTableId());
                    whereIn.setInColumnType(tableColumn.getColumnType());
                    // The connector from the condition field is upper-cased, so "and" is sent as
                    // "AND".
                    whereIn.setInConnectFlag(queryField.getConnect().toUpperCase());
                    whereIn.setTableName(table.getTableName());
                    whereIn.setWhereFlag(queryField.getSymbol());
                    whereIn.setInColumnId(tableColumn.getColumnId());
                    whereIn.setColumnName(tableColumn.getColumnName());
                    // The engine dictionary code is derived from the same comparison symbol stored
                    // as the where flag on the line above.
                    whereIn.setInDictCode(SqlTransUtil.transSymbolToLrDict(queryField.getSymbol()));
                    // The query attribute name becomes the defined alias of this input column.
                    whereIn.setColumnAliasDefined(queryField.getQueryAttrName());
                    whereIn.setType(queryField.getType());
                    // Sets the input table id again, this time from the column record; being the
                    // later call, this is the value the entry keeps.
                    whereIn.setInTableId(tableColumn.getTableId());
                    whereInList.add(whereIn);
                }
            }
        }

        // An optional relateField adds one more filter after the query-condition entries: an
        // AND-joined IN test aliased "inValues".
        String relateField = (String) dataModelOperation.getParams().get("relateField");
        if (ToolUtil.isNotEmpty(relateField)) {
            // The relate field is resolved to the model field it is sourced from, whose source
            // model id selects the table to search.
            DataModelFieldBase realFieldBase = dataModelBase.getSourceFieldBase(relateField);
            if (ToolUtil.isNotEmpty(realFieldBase)) {
                TLrMetadataManageTable table = LrOperationUtil.getSingleLrTable(Optional
                        .ofNullable(backCtx.getDataModelBaseMap().get(realFieldBase.getSourceDataModelId()))
                        .orElseGet(DataModelBase::new));
                if (ToolUtil.isNotEmpty(table) && ToolUtil.isNotEmpty(table.getTableDetailList())) {
                    // The column is matched by the real table column name resolved from the
                    // relate field given in the operation params.
                    TLrMetadataDetail columnForRelate = LrOperationUtil.getLrTableColumnByName(table.getTableDetailList(),
                            LrOperationUtil.getRealTableColumnName(backCtx, dataModelBase.getId(), relateField));
                    if (ToolUtil.isNotEmpty(columnForRelate)) {
                        InputColumnVO whereIn = new InputColumnVO();
                        whereIn.setInputWhere("00");
                        whereIn.setInColumnType(columnForRelate.getColumnType());
                        whereIn.setInConnectFlag(ConnectEnum._AND.getType().toUpperCase());
                        whereIn.setTableName(table.getTableName());
                        whereIn.setWhereFlag(SqlDictEnum._IN.getValue());
                        whereIn.setInColumnId(columnForRelate.getColumnId());
                        whereIn.setColumnName(columnForRelate.getColumnName());
                        whereIn.setInDictCode(SqlTransUtil.transSymbolToLrDict(SqlDictEnum._IN.getValue()));
                        // Fixed alias for the IN values, unlike the query-condition entries, which
                        // take their alias from the field's query attribute name.
                        whereIn.setColumnAliasDefined("inValues");
                        whereIn.setType(ConnectEnum._ROW.getType());
                        whereIn.setInTableId(columnForRelate.getTableId());
                        whereInList.add(whereIn);
                    }
                }
            }
        }

        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        // 主从模型
        if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
            TLrMasterslaveModel multiLrTable = LrOperationUtil.getMultiLrTable(dataModelBase);
            List<OutputColumnVO> slaveSingleOutputColumnVoList = new ArrayList<>();
            List<SlaveMultiOutputColumnVO> slaveMultiOutputColumnVoList = new ArrayList<>();
            // The master-slave model and the master model are looked up by name from the engine's
            // master-slave record, and the master table by its id.
            DataModelBase masterSlaveModelBase = LrOperationUtil.getMultiModelBaseByName(backCtx, multiLrTable.getModelName());
            DataModelBase masterModelBase = LrOperationUtil.getModelBaseByRealName(backCtx, multiLrTable.getMasterTablename());
            TLrMetadataManageTable masterTable = LrOperationUtil.getSingleLrTable(multiLrTable.getMasterTableid(), dataModelBase);
            // Master columns take their property aliases from the master model itself (isOneToOne
            // is false).
            List<OutputColumnVO> masterOutputColumnVoList = getOutputColumn(backCtx, masterModelBase,
                    masterSlaveModelBase, masterTable, false);
            for (SourceModelInfo sourceModelInfo : sourceModelInfos) {
                // Only sources carrying a relation type id are treated as slaves; others, and
                // sources whose relation type is neither string tested below, add no output
                // columns.
                if (ToolUtil.isNotEmpty(sourceModelInfo.getRelationTypeId())) {
                    DataModelBase slaveModelBase = backCtx.getDataModelBaseMap().get(sourceModelInfo.getModelId());
                    TLrMetadataManageTable slaveTable = LrOperationUtil.getSingleLrTable(slaveModelBase);
                    // A "collection" slave gets its own grouped output list, labelled with the
                    // slave table and aliased by the slave model name.
                    if ("collection".equals(sourceModelInfo.getRelationType())) {
                        SlaveMultiOutputColumnVO slaveMultiOutputColumnVO = new SlaveMultiOutputColumnVO();
                        slaveMultiOutputColumnVO.setSlaveTableId(slaveTable.getTableId());
                        slaveMultiOutputColumnVO.setSlavetableName(slaveTable.getTableName());
                        slaveMultiOutputColumnVO.setTableNamesAlias(slaveModelBase.getName());
                        List<OutputColumnVO> slaveMultiOutputList = getOutputColumn(backCtx, slaveModelBase, masterSlaveModelBase,
                                slaveTable, false);
                        slaveMultiOutputColumnVO.setSlaveoutputColumnVoList(slaveMultiOutputList);
                        slaveMultiOutputColumnVoList.add(slaveMultiOutputColumnVO);
                    }
                    // An "association" slave's columns are merged into one flat list, and passing
                    // true makes their aliases come from the master-slave model rather than the
                    // slave model.
                    if ("association".equals(sourceModelInfo.getRelationType())) {
                        slaveSingleOutputColumnVoList.addAll(getOutputColumn(backCtx, slaveModelBase, masterSlaveModelBase,
                                slaveTable, true));
                    }
                }
            }
            MasterSlaveQueryColumnVO masterSlaveQueryColumnVO = new MasterSlaveQueryColumnVO();
            masterSlaveQueryColumnVO.setModelId(multiLrTable.getModelId());
            // The master-slave query is sent with result type 1, pagination off and the current
            // user's id.
            masterSlaveQueryColumnVO.setMapperType("SELECT");
            masterSlaveQueryColumnVO.setResultType((byte) 1);
            masterSlaveQueryColumnVO.setUserId(UserKit.getUser().getId());
            masterSlaveQueryColumnVO.setInputColumnVoList(whereInList);
            masterSlaveQueryColumnVO.setMasteroutputColumnVoList(masterOutputColumnVoList);
            masterSlaveQueryColumnVO.setSlavemultioutputColumnVoList(slaveMultiOutputColumnVoList);
            masterSlaveQueryColumnVO.setSlavesingleoutputColumnVoList(slaveSingleOutputColumnVoList);
            masterSlaveQueryColumnVO.setPagination(false);
            //调用引擎接口主从模型数据展示(查询)
            LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, masterSlaveQueryColumnVO,
                    "POST ", "主从模型数据展示", "04", backCtx);
        }
        // 单表模型
        else {
            // Single-table path: every column of the model's table becomes an output column, with
            // aliases taken from the model itself.
            TLrMetadataManageTable table = LrOperationUtil.getSingleLrTable(dataModelBase);
            List<OutputColumnVO> outputColumnVOS = getOutputColumn(backCtx, dataModelBase,
                    dataModelBase, table, false);
            // The service configuration carries the datasource id checked at the top, the shared
            // filter list and a SELECT mapper type.
            TLrDataserviceConfigurationTable operationConfigure = new TLrDataserviceConfigurationTable();
            operationConfigure.setDataserviceChname("给你默认值");
            operationConfigure.setDatasourceId(datasourceId);
            operationConfigure.setUserId(UserKit.getUser().getId());
            operationConfigure.setInputColumnVOList(whereInList);
            operationConfigure.setOutputColumnVOList(outputColumnVOS);
            operationConfigure.setMapperType(MapperTypeEnum.SELECT.name());
            operationConfigure.setOperType("00");
            operationConfigure.setResultType((byte) 1);
            operationConfigure.setRemark("数据展示");
            // Pagination is set only when the isPagination parameter exists; its text is parsed
            // with Boolean.parseBoolean, so "TRUE" gives 1 and "yes" or "1" gives 0, while an
            // absent parameter leaves the field unset.
            Optional.ofNullable(dataModelOperation.getParams().get("isPagination")).ifPresent(isPaginationObj -> {
                boolean isPagination = Boolean.parseBoolean(isPaginationObj.toString());
                if (isPagination) {
                    operationConfigure.setPagination((byte) 1);
                } else {
                    operationConfigure.setPagination((byte) 0);
                }
            });
            //调用引擎单表操作接口数据展示(查询)
            LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation,
                    operationConfigure, "POST ", "数据展示", "04", backCtx);
        }
        // Runs after either publish. For prefix "/user" and operation "list", the API path is
        // "/user/list", called as postJson.
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postJson",
                dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "查询");
        // The rendered api-part.ftl snippet is added to the context under the model's id.
        backCtx.addApi(dataModelDto.getId(), BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
    }


    /**
     * 获取输出列
     *
     * @param backCtx          后台上下文对象
     * @param currentModelBase 当前模型
     * @param masterSlaveModelBase 主从模型
     * @param table            单表
     * @param isOneToOne       是否一对一关联，为真时按主从模型取属性名
     * @return 输出列列表
     */
    private static List<OutputColumnVO> getOutputColumn(BackCtx backCtx, DataModelBase currentModelBase, DataModelBase masterSlaveModelBase, TLrMetadataManageTable table, boolean isOneToOne) {
        // One output entry is produced per table column, in list order; a null or empty column
        // list yields an empty list.
        List<OutputColumnVO> masterOutputColumnVoList = new ArrayList<>();
        List<TLrMetadataDetail> columnList = table.getTableDetailList();
        // 设置项目输出项
        if (ToolUtil.isNotEmpty(columnList)) {
            for (TLrMetadataDetail masterColumn : columnList) {
                // The property alias is first resolved against the current model.
                String propertyColumnName = LrOperationUtil.getPropertyColumnName(backCtx, currentModelBase.getId(),
                        masterColumn.getColumnName());
                // For one-to-one slaves, the alias lookup is repeated against the master-slave
                // model and replaces the first result.
                if (isOneToOne) {
                    propertyColumnName = LrOperationUtil.getPropertyColumnName(backCtx, masterSlaveModelBase.getId(),
                            masterColumn.getColumnName());
                }
                OutputColumnVO outputColumnVO = new OutputColumnVO();
                outputColumnVO.setOutColumnType(masterColumn.getColumnType());
                outputColumnVO.setTableName(table.getTableName());
                outputColumnVO.setOutColumnId(masterColumn.getColumnId());
                outputColumnVO.setColumnName(masterColumn.getColumnName());
                // The dictionary code takes the key of the no-handle entry and the function flag
                // below its value, so columns are output without transformation.
                outputColumnVO.setOutDictCode(SqlDictEnum._NOHANDLE.getKey());
                outputColumnVO.setOutColumnAlias(masterColumn.getColumnNameAlias());
                outputColumnVO.setColumnAliasDefined(propertyColumnName);
                outputColumnVO.setOutTableId(masterColumn.getTableId());
                outputColumnVO.setFunctionFlag(SqlDictEnum._NOHANDLE.getValue());
                masterOutputColumnVoList.add(outputColumnVO);
            }
        }
        return masterOutputColumnVoList;
    }
}
