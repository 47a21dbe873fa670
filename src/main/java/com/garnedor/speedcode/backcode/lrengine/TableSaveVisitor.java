/*
 * Generates a batch save-or-update operation, labelled as table import, for a data model's table,
 * publishes it to the rule engine, and registers an API entry in the back context. Nothing happens
 * when the model has no datasource id. A model built from more than one source model uses only its
 * master table's columns; any other model uses its single table. Every non-null column becomes an
 * input column, and the configuration is published with the SAVEORUPDATEBATCH mapper type.
 */
package com.garnedor.speedcode.backcode.lrengine;

import com.garnedor.engine.api.service.ApiConfigService;
import com.garnedor.engine.metadata.enums.MapperTypeEnum;
import com.garnedor.engine.metadata.model.InputColumnVO;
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

@Component("TableSave.lrEngine")
public class TableSaveVisitor implements BackVisitor {
    /**
     * Engine API configuration service, passed through to publishToEngine only.
     */
    @Resource
    private ApiConfigService apiConfigService;

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException, IOException {
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(dataModelDto.getId());
        String datasourceId = LrOperationUtil.getDataSourceIdByName(dataModelBase);
        if (ToolUtil.isNotEmpty(datasourceId)) {
            // The single table is resolved first and replaced below only for multi-source models.
            // The master table is looked up against this same model, not a separate master model,
            // and slave tables contribute no columns.
            TLrMetadataManageTable table = LrOperationUtil.getSingleLrTable(dataModelBase);
            List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
            //主从模型
            if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
                TLrMasterslaveModel multiLrTable = LrOperationUtil.getMultiLrTable(dataModelBase);
                //主表模型
                table = LrOperationUtil.getSingleLrTable(multiLrTable.getMasterTableid(), dataModelBase);
            }
            // table must be non-null by this point, since it is dereferenced here and again for
            // the output entry. A null or empty column list yields an empty input list.
            List<TLrMetadataDetail> tableColumnList = table.getTableDetailList();
            List<InputColumnVO> addInList = new ArrayList<>();
            if (ToolUtil.isNotEmpty(tableColumnList)) {
                for (TLrMetadataDetail tableColumn : tableColumnList) {
                    if (ToolUtil.isNotEmpty(tableColumn)) {
                        // Aliases are resolved against the DTO's model even when the columns come
                        // from the master table, and each column gets where-flag "01".
                        String propertyColumnName = LrOperationUtil.getPropertyColumnName(backCtx,
                                dataModelDto.getId(), tableColumn.getColumnName());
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
            List<OutputColumnVO> outputColumnVOS = new ArrayList<>();
            OutputColumnVO outputColumnVO = new OutputColumnVO();
            outputColumnVO.setTableName(table.getTableName());
            outputColumnVOS.add(outputColumnVO);
            TLrDataserviceConfigurationTable operationConfigure = new TLrDataserviceConfigurationTable();
            operationConfigure.setDataserviceChname("");
            operationConfigure.setDatasourceId(datasourceId);
            operationConfigure.setUserId(UserKit.getUser().getId());
            operationConfigure.setInputColumnVOList(addInList);
            operationConfigure.setOutputColumnVOList(outputColumnVOS);
            // The batch mapper type and result type 0 set this apart from the single-table
            // save-or-update configuration, which uses SAVEORUPDATE and result type 1.
            operationConfigure.setMapperType(MapperTypeEnum.SAVEORUPDATEBATCH.name());
            operationConfigure.setOperType("00");
            operationConfigure.setResultType((byte) 0);
            operationConfigure.setRemark("表格导入");
            LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, operationConfigure, "POST "
                    , "表格导入", "01", backCtx);
            // Built the same way as for insert-or-update: the path is the DTO's prefix plus "/"
            // plus the operation name, so "/order" and "importOrder" give "/order/importOrder".
            ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postJson", dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "查询");
            backCtx.addApi(dataModelDto.getId(), BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
        }
    }
}
