/*
 * Turns a data model's query operation into a list-query service definition for the lr engine,
 * publishes it, and then registers a rendered API fragment for the model. visit resolves the named
 * query condition into input columns, and the sort condition and aggregate groups into
 * constraints. It builds output columns through getOutputColumn, which passes aggregate cases to
 * MysqlAggregate. A model with more than one source model is published as a master-slave query,
 * and any other model as a single-table query. Nothing is generated when the model yields no data
 * source id.
 */
package com.garnedor.speedcode.backcode.lrengine;

import com.garnedor.engine.api.service.ApiConfigService;
import com.garnedor.engine.metadata.enums.MapperTypeEnum;
import com.garnedor.engine.metadata.enums.SqlDictEnum;
import com.garnedor.engine.metadata.model.ConstraintionVO;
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
import com.garnedor.speedcode.common.constant.LcdpProcInfoDTO;
import com.garnedor.speedcode.common.constant.ProcessSummaryDTO;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.aggregate.AggregateFunction;
import com.garnedor.speedcode.datasource.model.meta.aggregate.Group;
import com.garnedor.speedcode.datasource.model.meta.aggregate.ReturnField;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionFieldBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionFieldBase;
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
 * <p>
 * lr-engine查询操作接口代码生成模板
 * </p>
 */
@Component("Query.lrEngine")
public class QueryCodeVisitor implements BackVisitor {

    /**
     * Injected by bean name and used only as an argument to LrOperationUtil.publishToEngine in
     * both query branches.
     */
    @Resource
    private ApiConfigService apiConfigService;


    /**
     * Looks up the model by the DTO id in backCtx, so the map must already hold it; the aggregate
     * function and data source id both come from that model. Input columns and constraints are
     * built once and shared by both the master-slave and single-table branches. Sort entries are
     * added before group entries, so that is their order in the constraint list.
     */
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(dataModelDto.getId());
        AggregateFunction aggregateFunctionBase = LrOperationUtil.getAggregateFunctionByName(dataModelOperation, dataModelBase);

        // An empty data source id skips everything below, including the API registration, so the
        // call then produces no output.
        String datasourceId =  LrOperationUtil.getDataSourceIdByName(dataModelBase);
        if (ToolUtil.isNotEmpty(datasourceId)) {


            // 入参
            List<InputColumnVO> whereInList = new ArrayList<>();

            // The params value is cast to String and names a query condition on this model; a
            // missing or empty name leaves whereInList empty.
            String queryCondition = (String) dataModelOperation.getParams().get("selectCondition");
            if (ToolUtil.isNotEmpty(queryCondition)) {
                QueryConditionBase conditionBase = dataModelBase.getQuConBaseByName(queryCondition);
                if (ToolUtil.isNotEmpty(conditionBase) &&
                        ToolUtil.isNotEmpty(conditionBase.getFields())) {
                    // Each condition field contributes at most one input column; a field whose
                    // table or column cannot be resolved is skipped without error.
                    for (QueryConditionFieldBase queryField : conditionBase.getFields()) {
                        // These two reserved model ids select the process-info and process-summary
                        // tables of this model instead of a model looked up in backCtx.
                        boolean isProc = "lcdpProcInfo".equals(queryField.getFromModelId());
                        boolean isSummary = "processSummary".equals(queryField.getFromModelId());
                        TLrMetadataManageTable table = null;
                        if (isProc) {
                            table = LrOperationUtil.getSingleProcLrTable(dataModelDto.getId(), dataModelBase);
                        } else if (isSummary) {
                            table = LrOperationUtil.getSingleSummaryLrTable(dataModelDto.getId(), dataModelBase);
                        } else {
                            // An id absent from the model map falls back to an empty
                            // DataModelBase, so getSingleLrTable is not handed null; whatever it
                            // returns for that is filtered by the emptiness check below.
                            table = LrOperationUtil.getSingleLrTable(Optional.ofNullable(backCtx.getDataModelBaseMap().get(queryField.getFromModelId())).orElseGet(DataModelBase::new));
                        }


                        // A field is dropped when its table is missing or has no column details.
                        if (ToolUtil.isNotEmpty(table) && ToolUtil.isNotEmpty(table.getTableDetailList())) {
                            String realTableColumnName = "";
                            if (isProc) {
                                // Process and summary fields map their model field to a source
                                // column through their DTO helpers; other models go through the
                                // model-to-table column mapping held in backCtx.
                                realTableColumnName = LcdpProcInfoDTO.getLcdoProcSourceField(queryField.getFromModelField());
                            } else if (isSummary) {
                                ProcessSummaryDTO processSummaryDTO = new ProcessSummaryDTO();
                                realTableColumnName = processSummaryDTO.getProcessSummarySourceField(queryField.getFromModelField());
                            } else {
                                realTableColumnName = LrOperationUtil.getRealTableColumnName(backCtx, queryField.getFromModelId(), queryField.getFromModelField());
                            }

                            if (ToolUtil.isNotEmpty(realTableColumnName)) {
                                TLrMetadataDetail tableColumn;
                                // The process status column comes from a fixed compatible
                                // definition rather than from a lookup in the table details.
                                if ("procStatus".equals(realTableColumnName)) {
                                    tableColumn = LcdpProcInfoDTO.lrCompatibleProcStatus();
                                } else {
                                    tableColumn = LrOperationUtil.getLrTableColumnByName(table.getTableDetailList(), realTableColumnName);
                                }

                                // An unresolved column leaves no input entry, so the generated
                                // query simply lacks that filter.
                                if (ToolUtil.isNotEmpty(tableColumn)) {
                                    InputColumnVO whereIn = new InputColumnVO();
                                    // The connector is uppercased, so "or" is sent as "OR"; the
                                    // comparison symbol is kept raw in whereFlag and is also
                                    // translated to an engine dictionary code.
                                    whereIn.setInputWhere("00");
                                    whereIn.setInTableId(table.getTableId());
                                    whereIn.setInColumnType(tableColumn.getColumnType());
                                    whereIn.setInConnectFlag(queryField.getConnect().toUpperCase());
                                    whereIn.setTableName(table.getTableName());
                                    whereIn.setWhereFlag(queryField.getSymbol());
                                    whereIn.setInColumnId(tableColumn.getColumnId());
                                    whereIn.setColumnName(tableColumn.getColumnName());
                                    whereIn.setInDictCode(SqlTransUtil.transSymbolToLrDict(queryField.getSymbol()));
                                    whereIn.setColumnAliasDefined(queryField.getQueryAttrName());
                                    whereIn.setType(queryField.getType());
                                    whereInList.add(whereIn);
                                }
                            }
                        }
                    }
                }
            }


            // 约束条件
            List<ConstraintionVO> constraintList = new ArrayList<>();
            // 排序条件
            String sortCondition = (String) dataModelOperation.getParams().get("sortCondition");
            // Like the query condition, the sort condition is found by the name stored in the
            // operation params; an absent or empty name means no sort constraints.
            if (ToolUtil.isNotEmpty(sortCondition)) {
                SortConditionBase sortConditionBase = dataModelBase.getSortConBaseByName(sortCondition);
                if (ToolUtil.isNotEmpty(sortConditionBase) &&
                        ToolUtil.isNotEmpty(sortConditionBase.getFields())) {
                    for (SortConditionFieldBase sortField : sortConditionBase.getFields()) {
                        // The same reserved ids as in the query loop decide which table the sort
                        // field belongs to.
                        boolean isProc = "lcdpProcInfo".equals(sortField.getFromModelIdSort());
                        boolean isSummary = "processSummary".equals(sortField.getFromModelIdSort());
                        TLrMetadataManageTable table;
                        if (isProc) {
                            table = LrOperationUtil.getSingleProcLrTable(dataModelDto.getId(), dataModelBase);
                        } else if (isSummary) {
                            table = LrOperationUtil.getSingleSummaryLrTable(dataModelDto.getId(), dataModelBase);
                        } else {
                            table = LrOperationUtil.getSingleLrTable(Optional.ofNullable(backCtx.getDataModelBaseMap().get(sortField.getFromModelIdSort())).orElseGet(DataModelBase::new));
                        }


                        if (ToolUtil.isNotEmpty(table) && ToolUtil.isNotEmpty(table.getTableDetailList())) {
                            // For ordinary models the sort field name is mapped through
                            // getRealTableColumnName; process and summary fields are used as the
                            // column name directly. The result must name a column in this table's
                            // details, because tableColumn is read below with no emptiness check.
                            String realTableColumnName = sortField.getFromModelFieldSort();
                            if (!isProc && !isSummary) {
                                realTableColumnName = LrOperationUtil.getRealTableColumnName(backCtx, sortField.getFromModelIdSort(), sortField.getFromModelFieldSort());
                            }
                            TLrMetadataDetail tableColumn = LrOperationUtil.getLrTableColumnByName(table.getTableDetailList(), realTableColumnName);
                            ConstraintionVO constraintionVO = new ConstraintionVO();
                            constraintionVO.setTableName(table.getTableName());
                            constraintionVO.setColumnName(tableColumn.getColumnName());
                            constraintionVO.setColumnType(tableColumn.getColumnType());
                            // The alias is the raw sort field name, not the mapped column name.
                            constraintionVO.setColumnAliasDefined(sortField.getFromModelFieldSort());
                            // Sort constraints use type 2 with function flag 1, and the operator
                            // encodes the direction.
                            constraintionVO.setConstraintType(2);
                            constraintionVO.setFunctionFlag(1);
                            // The comparison is exact and case-sensitive: "asc" gives operator 21,
                            // while any other value, including "ASC" or "desc", gives 22.
                            if (sortField.getSortCondition().equals("asc")) {
                                constraintionVO.setConstraintOper(21);
                            } else {
                                constraintionVO.setConstraintOper(22);
                            }
                            constraintList.add(constraintionVO);
                        }
                    }
                }
            }
            // 功能性条件：聚合函数的分组字段，即 select col from table group by col
            if (ToolUtil.isNotEmpty(aggregateFunctionBase) &&
                    ToolUtil.isNotEmpty(aggregateFunctionBase.getGroup())) {
                // group by col 需要加入到约束条件中
                for (Group group : aggregateFunctionBase.getGroup()) {
                    // Group fields are always resolved as ordinary models from backCtx; unlike
                    // query and sort fields, there is no process or summary case.
                    TLrMetadataManageTable table = LrOperationUtil.getSingleLrTable(Optional.ofNullable(backCtx.getDataModelBaseMap().get(group.getFromModelId())).orElseGet(DataModelBase::new));
                    if (ToolUtil.isNotEmpty(table) && ToolUtil.isNotEmpty(table.getTableDetailList())) {
                        // The mapped column must exist in this table's details, because
                        // tableColumn is read without a check.
                        String realTableColumnName = LrOperationUtil.getRealTableColumnName(backCtx, group.getFromModelId(), group.getAggregateField());
                        TLrMetadataDetail tableColumn = LrOperationUtil.getLrTableColumnByName(table.getTableDetailList(), realTableColumnName);
                        ConstraintionVO constraintionVO = new ConstraintionVO();
                        constraintionVO.setTableName(table.getTableName());
                        constraintionVO.setColumnName(tableColumn.getColumnName());
                        constraintionVO.setColumnType(tableColumn.getColumnType());
                        // 功能性约束条件
                        constraintionVO.setConstraintType(1);
                        // Group entries use constraint type 1 with operator 11, which keeps them
                        // distinct from sort entries (type 2, operator 21 or 22).
                        constraintionVO.setConstraintOper(11);
                        constraintList.add(constraintionVO);
                    }
                }
            }

            // 查询
            List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();

            // 主从表
            if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
                // Reached only when the model lists at least two source models; fewer falls to the
                // single-table branch. The master-slave record supplies the model name, master
                // table name and master table id used below.
                TLrMasterslaveModel multiLrTable = LrOperationUtil.getMultiLrTable(dataModelBase);
                List<OutputColumnVO> slaveSingleOutputColumnVoList = new ArrayList<>();
                List<SlaveMultiOutputColumnVO> slaveMultiOutputColumnVoList = new ArrayList<>();
                // 主从模型的展示关系
                DataModelBase masterSlaveModelBase = LrOperationUtil.getMultiModelBaseByName(backCtx, multiLrTable.getModelName());
                DataModelBase masterModelBase = LrOperationUtil.getModelBaseByRealName(backCtx, multiLrTable.getMasterTablename());
                // The master table is looked up by the record's master table id within the current
                // model.
                TLrMetadataManageTable masterTable = LrOperationUtil.getSingleLrTable(multiLrTable.getMasterTableid(), dataModelBase);
                // Master columns are aliased through the one-to-one lookup, get process and
                // summary columns when the operation asks for them, and are subject to the
                // aggregate function.
                List<OutputColumnVO> masterOutputColumnVoList = getOutputColumn(backCtx, masterModelBase, masterSlaveModelBase, masterTable, aggregateFunctionBase, dataModelOperation, true, true);
                for (SourceModelInfo sourceModelInfo : sourceModelInfos) {
                    // Sources without a relation type id are skipped, so only related slave models
                    // add output.
                    if (ToolUtil.isNotEmpty(sourceModelInfo.getRelationTypeId())) {
                        DataModelBase slaveModelBase = backCtx.getDataModelBaseMap().get(sourceModelInfo.getModelId());
                        TLrMetadataManageTable slaveTable = LrOperationUtil.getSingleLrTable(slaveModelBase);
                        // A "collection" slave becomes its own nested output group with no
                        // aggregation, plain property aliases and no process or summary columns.
                        if ("collection".equals(sourceModelInfo.getRelationType())) {
                            SlaveMultiOutputColumnVO slaveMultiOutputColumnVO = new SlaveMultiOutputColumnVO();
                            slaveMultiOutputColumnVO.setSlaveTableId(slaveTable.getTableId());
                            slaveMultiOutputColumnVO.setSlavetableName(slaveTable.getTableName());
                            slaveMultiOutputColumnVO.setTableNamesAlias(slaveModelBase.getName());
                            List<OutputColumnVO> slaveMultiOutputList = getOutputColumn(backCtx, slaveModelBase, masterSlaveModelBase, slaveTable, null, dataModelOperation, false, false);
                            slaveMultiOutputColumnVO.setSlaveoutputColumnVoList(slaveMultiOutputList);
                            slaveMultiOutputColumnVoList.add(slaveMultiOutputColumnVO);
                        }
                        // An "association" slave's columns are merged into one flat list, aliased
                        // through the one-to-one lookup and subject to the same aggregate function
                        // as the master. A source whose relation type is neither value contributes
                        // nothing.
                        if ("association".equals(sourceModelInfo.getRelationType())) {
                            slaveSingleOutputColumnVoList.addAll(getOutputColumn(backCtx, slaveModelBase, masterSlaveModelBase, slaveTable, aggregateFunctionBase, dataModelOperation, true, false));
                        }
                    }
                }

                // Process takes precedence: when both flags are true the mapper type is
                // PROCESELECT.
                boolean procFlag = ToolUtil.isNotEmpty(dataModelOperation) && Optional.ofNullable(dataModelOperation.isProc()).orElse(false);
                boolean summaryFlag = ToolUtil.isNotEmpty(dataModelOperation) && Optional.of(dataModelOperation.isSummary()).orElse(false);
                MasterSlaveQueryColumnVO masterSlaveQueryColumnVO = new MasterSlaveQueryColumnVO();
                masterSlaveQueryColumnVO.setModelId(multiLrTable.getModelId());
                if (procFlag) {
                    masterSlaveQueryColumnVO.setMapperType("PROCESELECT");
                } else if (summaryFlag) {
                    masterSlaveQueryColumnVO.setMapperType("SUMMARYSELECT");
                } else {
                    masterSlaveQueryColumnVO.setMapperType("SELECT");
                }
                masterSlaveQueryColumnVO.setResultType((byte) 1);
                // The current user's id is read at generation time and stored on the payload.
                masterSlaveQueryColumnVO.setUserId(UserKit.getUser().getId());
                masterSlaveQueryColumnVO.setInputColumnVoList(whereInList);
                masterSlaveQueryColumnVO.setMasteroutputColumnVoList(masterOutputColumnVoList);
                masterSlaveQueryColumnVO.setSlavemultioutputColumnVoList(slaveMultiOutputColumnVoList);
                masterSlaveQueryColumnVO.setSlavesingleoutputColumnVoList(slaveSingleOutputColumnVoList);
                masterSlaveQueryColumnVO.setConstraintionVoList(constraintList);


                // Pagination is set only when the param exists; Boolean.parseBoolean makes "true"
                // in any letter case true and every other string false, so "yes" gives false.
                Optional.ofNullable(dataModelOperation.getParams().get("isPagination")).ifPresent(isPaginationObj -> {
                    masterSlaveQueryColumnVO.setPagination(Boolean.parseBoolean(isPaginationObj.toString()));
                });
                // The single-table branch publishes through the same method with the same verb and
                // code "04", differing only in the payload type and the label.
                LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, masterSlaveQueryColumnVO, "POST ", "主从模型列表查询", "04", backCtx);
            } else {
                // In a single-table query the model serves as both the current and the
                // master-slave model. isOneToOne is false, so aliases come from the plain property
                // mapping, and process or summary columns are appended when the operation requests
                // them.
                TLrMetadataManageTable table = LrOperationUtil.getSingleLrTable(dataModelBase);
                List<OutputColumnVO> outputColumnVOS = getOutputColumn(backCtx, dataModelBase, dataModelBase, table, aggregateFunctionBase, dataModelOperation, false, true);
                // 单一模型查询
                boolean procFlag = ToolUtil.isNotEmpty(dataModelOperation) && Optional.ofNullable(dataModelOperation.isProc()).orElse(false);
                boolean summaryFlag = ToolUtil.isNotEmpty(dataModelOperation) && Optional.of(dataModelOperation.isSummary()).orElse(false);
                TLrDataserviceConfigurationTable operationConfigure = new TLrDataserviceConfigurationTable();
                operationConfigure.setDataserviceChname("给你默认值");
                operationConfigure.setDatasourceId(datasourceId);
                operationConfigure.setUserId(UserKit.getUser().getId());
                operationConfigure.setInputColumnVOList(whereInList);
                operationConfigure.setOutputColumnVOList(outputColumnVOS);
                if (procFlag) {
                    operationConfigure.setMapperType("PROCESELECT");
                } else if (summaryFlag) {
                    operationConfigure.setMapperType("SUMMARYSELECT");
                } else {
                    operationConfigure.setMapperType(MapperTypeEnum.SELECT.name());
                }
                operationConfigure.setOperType("00");
                operationConfigure.setResultType((byte) 1);
                operationConfigure.setRemark("列表查询");
                operationConfigure.setConList(constraintList);

                // Unlike the master-slave boolean, pagination here is a byte: 1 when the param
                // parses as true, 0 otherwise, and left unset when the param is absent.
                Optional.ofNullable(dataModelOperation.getParams().get("isPagination")).ifPresent(isPaginationObj -> {
                    boolean isPagination = Boolean.parseBoolean(isPaginationObj.toString());
                    if (isPagination) {
                        operationConfigure.setPagination((byte) 1);
                    } else {
                        operationConfigure.setPagination((byte) 0);
                    }
                });
                LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, operationConfigure, "POST ", "列表查询", "04", backCtx);
            }

            // The fragment's path joins the API prefix and operation name, so prefix "/order" and
            // name "list" give "/order/list". The rendered result is added to backCtx under the
            // model id.
            ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postJson",
                    dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(),
                    "查询");
            backCtx.addApi(dataModelDto.getId(),
                    BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
        }
    }


    /**
     * 获取输出字段
     *
     * @param backCtx                 变量库
     * @param currentModelBase        当前模型
     * @param masterSlaveModelBase    主从模型
     * @param table                   当前模型对应的table
     * @param aggregateFunctionBase   功能性返回值
     * @param dataModelOperation      操作流
     * @param isOneToOne              是否是1对1
     * @param fromTable               是否追加流程表、流程摘要的字段
     * @return 输出字段
     */
    private static List<OutputColumnVO> getOutputColumn(BackCtx backCtx, DataModelBase currentModelBase, DataModelBase masterSlaveModelBase, TLrMetadataManageTable table, AggregateFunction aggregateFunctionBase, DataModelOperation dataModelOperation, boolean isOneToOne, boolean fromTable) {
        // Builds one output column per table column; if an aggregate function is given, the
        // aggregate projection from MysqlAggregate replaces the whole result.
        List<OutputColumnVO> masterOutputColumnVoList = new ArrayList<>();

        // Process and summary columns are added to this list when fromTable is true and the
        // operation flags ask for them, so they go through the same aliasing as table columns.
        List<TLrMetadataDetail> columnList = table.getTableDetailList();

        // 在1对多的情况下，从表不追加流程、流程摘要的字段
        if (fromTable && dataModelOperation.isProc()) {
            // Both can apply at once: with isProc and isSummary both true, process columns come
            // first, then summary columns.
            columnList.addAll(LrOperationUtil.getProcFileListener(table.getDatasourceId(), currentModelBase));
        }
        if (fromTable && dataModelOperation.isSummary()) {
            columnList.addAll(LrOperationUtil.getSummaryFileListener(table.getDatasourceId(), currentModelBase));
        }

        // An empty column list returns an empty result even when an aggregate function is set,
        // because the aggregate step sits inside this check.
        if (ToolUtil.isNotEmpty(columnList)) {
            for (TLrMetadataDetail masterColumn : columnList) {
                // The alias is the model's property name for the column, with the process-info
                // field name as a fallback when that is empty.
                String propertyColumnName = LrOperationUtil.getPropertyColumnName(backCtx, currentModelBase.getId(), masterColumn.getColumnName());
                if (ToolUtil.isEmpty(propertyColumnName)) {
                    propertyColumnName = LcdpProcInfoDTO.getLcdoProcField(masterColumn.getColumnName());
                }

                // For one-to-one output the alias is recomputed against the master-slave model,
                // using the show-model id of the current model's source entry. This discards the
                // value found above, and the same process-info fallback applies.
                if (isOneToOne) {
                    // 这个方法仅仅1对1的情况下才能使用
                    propertyColumnName = LrOperationUtil.getOneToOnePropertyColumnName(backCtx, masterSlaveModelBase.getId(), masterColumn.getColumnName(), getShowModelIdFromMasterModelBase(masterSlaveModelBase, currentModelBase.getId()));
                    if (ToolUtil.isEmpty(propertyColumnName)) {
                        propertyColumnName = LcdpProcInfoDTO.getLcdoProcField(masterColumn.getColumnName());
                    }
                }

                OutputColumnVO outputColumnVO = new OutputColumnVO();
                outputColumnVO.setOutColumnType(masterColumn.getColumnType());
                // 字段自带表名时优先使用，否则使用当前表名
                outputColumnVO.setTableName(ToolUtil.isNotEmpty(masterColumn.getTableName()) ? masterColumn.getTableName() : table.getTableName());

                outputColumnVO.setOutColumnId(masterColumn.getColumnId());
                outputColumnVO.setColumnName(masterColumn.getColumnName());
                // Every column starts unaggregated, with the _NOHANDLE key as dict code and its
                // value as function flag; MysqlAggregate overwrites both for matched return
                // fields.
                outputColumnVO.setOutDictCode(SqlDictEnum._NOHANDLE.getKey());
                outputColumnVO.setOutColumnAlias(masterColumn.getColumnNameAlias());
                outputColumnVO.setColumnAliasDefined(propertyColumnName);
                outputColumnVO.setOutTableId(masterColumn.getTableId());
                outputColumnVO.setFunctionFlag(SqlDictEnum._NOHANDLE.getValue());
                masterOutputColumnVoList.add(outputColumnVO);
            }

            // The aggregate step reads the last entry of the master-slave model's data source type
            // list, so that list must be non-empty whenever an aggregate function is passed.
            if (ToolUtil.isNotEmpty(aggregateFunctionBase)) {
                List<OutputColumnVO> aggregateOutputColumnVoList = new ArrayList<>();

                List<String> dataSourceType = masterSlaveModelBase.getDataSourceType();
                String dsType = dataSourceType.get(dataSourceType.size() - 1);


                // 聚合输出统一按 MySQL 方式处理
                aggregateOutputColumnVoList = MysqlAggregate(backCtx, aggregateFunctionBase, masterOutputColumnVoList);
                // The aggregate projection is returned instead of the full list, so columns that
                // are neither aggregate return fields nor group fields are dropped from the
                // output.
                return aggregateOutputColumnVoList;
            }
        }
        return masterOutputColumnVoList;
    }



    /**
     * Marks each output column whose name matches a return field's mapped column with that field's
     * aggregate type, dict code and name. It returns the same list with every column kept, and
     * only the matching entries change.
     */
    private static List<OutputColumnVO> OracleAggregate(BackCtx backCtx, AggregateFunction aggregateFunctionBase, List<OutputColumnVO> masterOutputColumnVoList) {
        // 在原输出字段上标记聚合函数，不改变字段列表
        if (ToolUtil.isNotEmpty(aggregateFunctionBase.getReturnFields())) {
            for (ReturnField returnField : aggregateFunctionBase.getReturnFields()) {
                // Each return field is mapped to a table column name and compared against every
                // output column, so every column with that name, from any table, is marked.
                String realTableColumnName = LrOperationUtil.getRealTableColumnName(backCtx, returnField.getFromModelId(), returnField.getAggregateField());
                for (OutputColumnVO outputColumnVO : masterOutputColumnVoList) {
                    if (realTableColumnName.equals(outputColumnVO.getColumnName())) {
                        outputColumnVO.setOutDictCode(SqlTransUtil.transSymbolToLrDict(returnField.getAggregateType()));
                        outputColumnVO.setFunctionFlag(returnField.getAggregateType());
                        outputColumnVO.setColumnAliasDefined(returnField.getName());
                    }
                }

            }
        }
        return masterOutputColumnVoList;
    }

    /**
     * mysql ，只要group by col
     * 那么后面加入到 约束条件里面即可
     *
     * @param backCtx               变量库
     * @param aggregateFunctionBase 聚合函数
     * @param masterOutputColumnVoList  输出字段
     * @return 新的输出字段
     */
    private static List<OutputColumnVO> MysqlAggregate(BackCtx backCtx, AggregateFunction aggregateFunctionBase, List<OutputColumnVO> masterOutputColumnVoList) {
        // Builds a fresh list, but its entries are the same objects as in the input, so the
        // aggregate marks also show in masterOutputColumnVoList.
        List<OutputColumnVO> aggregateOutputColumnVoList = new ArrayList<>();
        if (ToolUtil.isNotEmpty(aggregateFunctionBase.getReturnFields())) {
            // Return-field columns come first, in return-field order, followed by group columns.
            // Example: a count on id named total plus a group on status yields [id marked with the
            // count type and alias total, status].
            for (ReturnField returnField : aggregateFunctionBase.getReturnFields()) {
                String realTableColumnName = LrOperationUtil.getRealTableColumnName(backCtx, returnField.getFromModelId(), returnField.getAggregateField());
                for (OutputColumnVO outputColumnVO : masterOutputColumnVoList) {
                    // realTableColumnName must be non-null because equals is called on it; a name
                    // that matches no output column adds nothing.
                    if (realTableColumnName.equals(outputColumnVO.getColumnName())) {
                        outputColumnVO.setOutDictCode(SqlTransUtil.transSymbolToLrDict(returnField.getAggregateType()));
                        outputColumnVO.setFunctionFlag(returnField.getAggregateType());
                        outputColumnVO.setColumnAliasDefined(returnField.getName());
                        aggregateOutputColumnVoList.add(outputColumnVO);
                    }
                }

            }
        }

        // 聚合列的 group by col
        if (ToolUtil.isNotEmpty(aggregateFunctionBase.getGroup())) {
            // Group columns are added without marks of their own. A column that is both a return
            // field and a group field appears twice, as the same object, so it carries the
            // aggregate marks both times.
            for (Group group : aggregateFunctionBase.getGroup()) {
                String realTableColumnName = LrOperationUtil.getRealTableColumnName(backCtx, group.getFromModelId(), group.getAggregateField());
                for (OutputColumnVO outputColumnVO : masterOutputColumnVoList) {
                    if (realTableColumnName.equals(outputColumnVO.getColumnName())) {
                        aggregateOutputColumnVoList.add(outputColumnVO);
                    }
                }
            }
        }
        return aggregateOutputColumnVoList;
    }

    /**
     * 拿从表的别名 ，匹配输出字段的时候用到
     *
     * @param masterSlaveModelBase 主从模型
     * @param currentModelId       当前模型的modelId
     * @return 展示用的模型id
     */
    private static String getShowModelIdFromMasterModelBase(DataModelBase masterSlaveModelBase, String currentModelId) {
        // Finds the entry in the master-slave model's source list whose model id equals
        // currentModelId and returns its show-model id. With several matches, findAny on a
        // parallel stream may pick any of them; with none, the show-model id of a newly built
        // SourceModelInfo is returned.
        return masterSlaveModelBase.getSourceDataModelIds().parallelStream().filter(sourceModelInfo ->
                sourceModelInfo.getModelId().equals(currentModelId)
        ).findAny().orElseGet(SourceModelInfo::new).getShowModelId();
    }


}
