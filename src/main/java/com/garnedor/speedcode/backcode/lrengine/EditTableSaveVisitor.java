/*
 * Builds a batch save-or-update service definition for an editable table, registers it with the
 * engine, and then adds an API snippet for it. visit looks up the model's raw metadata in backCtx
 * and resolves the model's datasource id. It picks the table to save: the single table, or the
 * master table when the model has more than one source model. Each non-null column becomes an
 * input column, and these are wrapped in a TLrDataserviceConfigurationTable that
 * LrOperationUtil.publishToEngine publishes. The API snippet is rendered only after publishing,
 * and nothing at all happens when no datasource id resolves.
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

/**
 * 可编辑表格导入(入口类)
 */
@Component("EditTableSave.lrEngine")
public class EditTableSaveVisitor implements BackVisitor {


    /**
     * Injected by Spring; this class only hands it on to LrOperationUtil.publishToEngine.
     */
    @Resource
    private ApiConfigService apiConfigService;


    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException, IOException {

        //获取所有模型最原始信息
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(dataModelDto.getId());

        //获取数据源对应的数据库
        String datasourceId = LrOperationUtil.getDataSourceIdByName(dataModelBase);

        // If the datasource id is empty, visit returns without publishing anything or adding an
        // API.
        if (ToolUtil.isNotEmpty(datasourceId)) {

            // This table is used as is when the model has zero or one source model. It is replaced
            // just below in the multi-source case.
            TLrMetadataManageTable table =  LrOperationUtil.getSingleLrTable(dataModelBase);

            //数据模型源模型列表
            List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
            //单模型或多模型
            if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
                // With more than one source model, the master-slave record is fetched so that its
                // master table id can be used.
                TLrMasterslaveModel multiLrTable = LrOperationUtil.getMultiLrTable(dataModelBase);
                // Only the master table's columns become inputs in the multi-source case; slave
                // tables get no input columns here.
                table = LrOperationUtil.getSingleLrTable(multiLrTable.getMasterTableid(), dataModelBase);
            }

            // If this list is null or empty, addInList stays empty and the service is still
            // published with no input columns.
            List<TLrMetadataDetail> tableColumnList = table.getTableDetailList();

            //新增in条件集合
            List<InputColumnVO> addInList = new ArrayList<>();
            if (ToolUtil.isNotEmpty(tableColumnList)) {
                //用于遍历生成新增in条件
                for (TLrMetadataDetail tableColumn : tableColumnList) {
                    // Null entries in the column list are skipped rather than producing an empty
                    // input column.
                    if (ToolUtil.isNotEmpty(tableColumn)) {
                        // The property name is resolved through backCtx from this model's id and
                        // the database column name, and it becomes the column's defined alias.
                        String propertyColumnName = LrOperationUtil.getPropertyColumnName(backCtx, dataModelDto.getId(), tableColumn.getColumnName());
                        InputColumnVO whereIn = new InputColumnVO();
                        //入参条件
                        whereIn.setInputWhere("01");
                        whereIn.setInColumnType(tableColumn.getColumnType());
                        whereIn.setTableName(table.getTableName());
                        whereIn.setInColumnId(tableColumn.getColumnId());
                        whereIn.setColumnName(tableColumn.getColumnName());
                        whereIn.setColumnAliasDefined(propertyColumnName);
                        //表id
                        whereIn.setInTableId(tableColumn.getTableId());
                        addInList.add(whereIn);
                    }
                }
            }


            // The output side holds exactly one entry that carries only the table name, with no
            // column-level settings.
            List<OutputColumnVO> outputColumnVOS = new ArrayList<>();

            OutputColumnVO outputColumnVO = new OutputColumnVO();
            outputColumnVO.setTableName(table.getTableName());
            outputColumnVOS.add(outputColumnVO);





            // The configuration collects the datasource, the current user, the inputs and outputs,
            // and the mapper type into one object for publishToEngine.
            TLrDataserviceConfigurationTable operationConfigure = new TLrDataserviceConfigurationTable();
            //发布服务名
            operationConfigure.setDataserviceChname("");
            //发布服务所在数据库
            operationConfigure.setDatasourceId(datasourceId);
            // UserKit.getUser() must return a user here, since its id is read directly.
            operationConfigure.setUserId(UserKit.getUser().getId());
            operationConfigure.setInputColumnVOList(addInList);
            operationConfigure.setOutputColumnVOList(outputColumnVOS);
            // The mapper type is the enum constant's name, EDITSAVEORUPDATEBATCH, stored as a
            // string.
            operationConfigure.setMapperType(MapperTypeEnum.EDITSAVEORUPDATEBATCH.name());
            operationConfigure.setOperType("00");
            operationConfigure.setResultType((byte) 0);
            operationConfigure.setRemark("可编辑表格导入");


            // The method string "POST " is passed with its trailing space, together with the "01"
            // code and the display label.
            LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation,
                    operationConfigure, "POST ", "表格导入", "01", backCtx);


            //api生成
            ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(
                    dataModelOperation.getName(),
                    "data",
                    "postJson",
                    dataModelDto.getApiPrefix()+"/"+dataModelOperation.getName(),
                    "保存"
            );
            // The API path is the prefix, a slash, and the operation name: a prefix "/order" and
            // an operation "save" give "/order/save". It is rendered with the "postJson" call
            // type.
            backCtx.addApi(dataModelDto.getId(), BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
        }

    }

}
