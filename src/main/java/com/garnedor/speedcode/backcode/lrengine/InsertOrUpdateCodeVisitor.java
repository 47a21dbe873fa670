/*
 * Generates a save-or-update operation for a data model, publishes it to the rule engine, and then
 * registers a matching API entry in the back context. visit first resolves the model's datasource
 * id, and when that id is empty it does nothing. A model built from more than one source model
 * takes the master-slave path. That path builds one set of master input columns, plus one column
 * set for each related slave model, through getInputColumn. Any other model gets a single-table
 * configuration that lists every column as input. Both paths pass their configuration to
 * LrOperationUtil.publishToEngine and then render the same API template.
 */
package com.garnedor.speedcode.backcode.lrengine;

import com.garnedor.engine.api.service.ApiConfigService;
import com.garnedor.engine.metadata.enums.MapperTypeEnum;
import com.garnedor.engine.metadata.model.ColumnNameDefinedVO;
import com.garnedor.engine.metadata.model.InputColumnVO;
import com.garnedor.engine.metadata.model.MasterSlaveColumnDefinedVO;
import com.garnedor.engine.metadata.model.OutputColumnVO;
import com.garnedor.engine.metadata.model.TLrDataserviceConfigurationTable;
import com.garnedor.engine.metadata.model.TLrMasterslaveModel;
import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.engine.metadata.model.TLrMetadataManageTable;
import com.garnedor.speedcode.backcode.lrengine.util.LrOperationUtil;
import com.garnedor.speedcode.common.auth.UserKit;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

@Component("InsertOrUpdate.lrEngine")
public class InsertOrUpdateCodeVisitor implements BackVisitor {
    /**
     * Engine API configuration service; it is only handed through to publishToEngine on both paths
     * and is not called directly here.
     */
    @Resource
    private ApiConfigService apiConfigService;

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException, IOException {
        // The data model is found by the DTO id. The datasource id derived from it gates all work,
        // so an empty id leaves the context untouched and adds no API.
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(dataModelDto.getId());
        String datasourceId = LrOperationUtil.getDataSourceIdByName(dataModelBase);
        if (ToolUtil.isNotEmpty(datasourceId)) {
            List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
            //主从模型
            if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
                // The multi-source record supplies the master table name, the combined model name
                // and the master table id. The master model is resolved by real table name and the
                // combined model by model name. Master input columns get their aliases from the
                // combined model.
                TLrMasterslaveModel multiLrTable = LrOperationUtil.getMultiLrTable(dataModelBase);
                DataModelBase masterModelBase = LrOperationUtil.getModelBaseByRealName(backCtx, multiLrTable.getMasterTablename());
                DataModelBase masterSlaveModelBase = LrOperationUtil.getMultiModelBaseByName(backCtx, multiLrTable.getModelName());
                //主表模型
                TLrMetadataManageTable masterTable = LrOperationUtil.getSingleLrTable(multiLrTable.getMasterTableid(), masterModelBase);
                //主表输入条件
                List<TLrMetadataDetail> masterInColumn = getInputColumn(backCtx, masterSlaveModelBase, masterTable);
                //输入从表参数
                List<ColumnNameDefinedVO> slaveIn = new ArrayList<>();
                // Only source models carrying a relation type id produce a slave entry, and the
                // others are skipped. For example, three source models of which one has no
                // relation type id give two slave entries.
                for (SourceModelInfo sourceModelInfo : sourceModelInfos) {
                    if (ToolUtil.isNotEmpty(sourceModelInfo.getRelationTypeId())) {
                        DataModelBase slaveModelBase = backCtx.getDataModelBaseMap().get(sourceModelInfo.getModelId());
                        TLrMetadataManageTable slaveTable = LrOperationUtil.getSingleLrTable(slaveModelBase);
                        List<TLrMetadataDetail> inColumn = new ArrayList<>();
                        ColumnNameDefinedVO slaveInTable = new ColumnNameDefinedVO();
                        // Each slave entry uses the same SAVEORUPDATE mapper type as the master
                        // configuration, with the slave table's id and name, and the slave model's
                        // name as alias.
                        slaveInTable.setMapperType(MapperTypeEnum.SAVEORUPDATE.name());
                        slaveInTable.setTableId(slaveTable.getTableId());
                        slaveInTable.setTableName(slaveTable.getTableName());
                        slaveInTable.setTableNamesAlias(slaveModelBase.getName());
                        // Aliases come from the slave model itself for a collection relation but
                        // from the combined master-slave model for an association. Any other
                        // relation type leaves inColumn as the empty list, so the slave entry is
                        // still added with no input columns.
                        if ("collection".equals(sourceModelInfo.getRelationType())) {
                            inColumn = getInputColumn(backCtx, slaveModelBase, slaveTable);
                        }
                        //关联属性
                        if ("association".equals(sourceModelInfo.getRelationType())) {
                            inColumn = getInputColumn(backCtx, masterSlaveModelBase, slaveTable);
                        }
                        slaveInTable.setInColumn(inColumn);
                        slaveIn.add(slaveInTable);
                    }
                }
                // The configuration records the combined model id, the master table identity, the
                // current user's id, the master input columns and all slave entries. It is then
                // published with the fixed method string, description and code.
                MasterSlaveColumnDefinedVO masterSlaveColumnDefinedVO = new MasterSlaveColumnDefinedVO();
                masterSlaveColumnDefinedVO.setModelId(multiLrTable.getModelId());
                masterSlaveColumnDefinedVO.setMapperType(MapperTypeEnum.SAVEORUPDATE.name());
                masterSlaveColumnDefinedVO.setTableId(masterTable.getTableId());
                masterSlaveColumnDefinedVO.setTableName(masterTable.getTableName());
                masterSlaveColumnDefinedVO.setUserId(UserKit.getUser().getId());
                masterSlaveColumnDefinedVO.setMasterInColumn(masterInColumn);
                masterSlaveColumnDefinedVO.setSlave(slaveIn);
                LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, masterSlaveColumnDefinedVO, "POST "
                        , "主从模型新增修改", "01", backCtx);
            } else {
                // Single-table path: every non-null column of the model's table becomes an input
                // column with where-flag "01", its alias resolved against this DTO's model. A null
                // table or an empty column list yields an empty input list that is still
                // published.
                TLrMetadataManageTable table = LrOperationUtil.getSingleLrTable(dataModelBase);
                List<InputColumnVO> addInList = new ArrayList<>();
                if (ToolUtil.isNotEmpty(table) && ToolUtil.isNotEmpty(table.getTableDetailList())) {
                    for (TLrMetadataDetail tableColumn : table.getTableDetailList()) {
                        if (ToolUtil.isNotEmpty(tableColumn)) {
                            String propertyColumnName = LrOperationUtil.getPropertyColumnName(backCtx, dataModelDto.getId(), tableColumn.getColumnName());
                            InputColumnVO whereIn = new InputColumnVO();
                            whereIn.setInputWhere("01");
                            whereIn.setInColumnType(tableColumn.getColumnType());
                            whereIn.setTableName(table.getTableName());
                            whereIn.setInColumnId(tableColumn.getColumnId());
                            whereIn.setColumnName(tableColumn.getColumnName());
                            whereIn.setColumnAliasDefined(propertyColumnName);
                            whereIn.setInTableId(tableColumn.getTableId());
                            addInList.add(whereIn);
                        }
                    }
                }
                // The output list holds one entry that names only the table; the ternary lets a
                // null table reach publishing with a null table name instead of failing here.
                List<OutputColumnVO> outputColumnVOS = new ArrayList<>();
                OutputColumnVO outputColumnVO = new OutputColumnVO();
                outputColumnVO.setTableName(table != null ? table.getTableName() : null);
                outputColumnVOS.add(outputColumnVO);
                // This configuration carries an empty display name, the resolved datasource id,
                // result type 1 and the SAVEORUPDATE mapper type.
                TLrDataserviceConfigurationTable operationConfigure = new TLrDataserviceConfigurationTable();
                operationConfigure.setDataserviceChname("");
                operationConfigure.setDatasourceId(datasourceId);
                operationConfigure.setUserId(UserKit.getUser().getId());
                operationConfigure.setInputColumnVOList(addInList);
                operationConfigure.setOutputColumnVOList(outputColumnVOS);
                operationConfigure.setMapperType(MapperTypeEnum.SAVEORUPDATE.name());
                operationConfigure.setOperType("00");
                operationConfigure.setResultType((byte) 1);
                operationConfigure.setRemark("单表保存或修改");
                LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, operationConfigure, "POST "
                        , "单表保存或修改", "01", backCtx);
            }
            // Runs after either path. The operation name serves both as the method name and as the
            // path suffix, so prefix "/order" and operation "saveOrder" give "/order/saveOrder".
            // The rendered fragment is appended under the DTO id.
            ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postJson", dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "查询");
            backCtx.addApi(dataModelDto.getId(), BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
        }
    }

    /**
     * 获取表输入参数
     */
    private static List<TLrMetadataDetail> getInputColumn(BackCtx backCtx, DataModelBase dataModelBase, TLrMetadataManageTable table) {
        // Columns are changed in place: each column object in the table's detail list receives the
        // table id and name and a property alias resolved against the given model. The list
        // obtained from the getter is returned, so a null or empty list comes back as it was.
        List<TLrMetadataDetail> columnList = table.getTableDetailList();
        if (ToolUtil.isNotEmpty(columnList)) {
            for (TLrMetadataDetail inputColumn : columnList) {
                String propertyColumnName = LrOperationUtil.getPropertyColumnName(backCtx, dataModelBase.getId(), inputColumn.getColumnName());
                inputColumn.setTableId(table.getTableId());
                inputColumn.setTableName(table.getTableName());
                inputColumn.setColumnNameAlias(propertyColumnName);
                // Only primary-key columns (isPk equal to 1) get where-flag "00"; every other
                // column keeps whatever flag it already had.
                if (inputColumn.getIsPk() == 1) {
                    inputColumn.setInputWhere("00");
                }
            }
        }
        return columnList;
    }
}
