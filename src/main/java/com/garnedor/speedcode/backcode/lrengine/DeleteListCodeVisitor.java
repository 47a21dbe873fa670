/*
 * Builds and publishes a delete configuration to the rule engine for a data model, then registers
 * a postForm API for it. A model with more than one source model goes down the master-slave path,
 * which sends the master table's primary-key column, aliased "ids", inside a
 * MasterSlaveColumnDefinedVO. Any other model goes down the single-table path, which sends an IN
 * condition on the primary key aliased "ids" and one output entry naming the table. Both paths
 * finish at the shared API step. A missing datasource id, a missing master table or a single table
 * without a key column makes the method return before publishing or registering anything.
 */
package com.garnedor.speedcode.backcode.lrengine;

import com.garnedor.engine.api.service.ApiConfigService;
import com.garnedor.engine.metadata.enums.MapperTypeEnum;
import com.garnedor.engine.metadata.enums.SqlDictEnum;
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
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.SqlTransUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Component;

/**
 * 配置生成后台代码
 * 删除列表
 */
@Component("Delete.lrEngine")
public class DeleteListCodeVisitor implements BackVisitor {
    /**
     * Lr接口编排服务
     */
    @Resource
    private ApiConfigService apiConfigService;

    /**
     * 1.主从代码的生成：若当前操作中存在主从模型，则执行此方法，
     * 调用引擎的主从模型接口，生成主从模型的操作配置(主从模型配置)
     * 2.单表代码的生成：若当前操作中存在单表模型，则执行此方法，
     * 调用引擎的单表操作接口，生成单表模型的操作配置(数据表单配置)
     * 生成对应的api方法，前端通过此api调用接口
     * @param dataModelDto    数据模型dto对象
     * @param backCtx         后台上下文对象
     * @param dataModelOperation 当前的数据模型操作对象 (必要参数dataModelOperation.name 操作名称)
     * @throws LcdpException  异常
     * @throws IOException    异常
     */
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException, IOException {
        // The model is fetched by DTO id; with no datasource id, neither a delete configuration
        // nor an API is generated.
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(dataModelDto.getId());
        String datasourceId = LrOperationUtil.getDataSourceIdByName(dataModelBase);
        if (ToolUtil.isEmpty(datasourceId)) {
            return;
        }
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        // The same rule as the display visitor: more than one source model means master-slave,
        // otherwise single table.
        if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
            TLrMasterslaveModel multiLrTable = LrOperationUtil.getMultiLrTable(dataModelBase);
            TLrMetadataManageTable masterTable = LrOperationUtil.getSingleLrTable(multiLrTable.getMasterTableid(), dataModelBase);
            // Without a resolvable master table, the method returns before both the engine publish
            // and the API registration.
            if (ToolUtil.isEmpty(masterTable)) {
                return;
            }
            List<TLrMetadataDetail> masterInColumns = new ArrayList<>();
            if (ToolUtil.isNotEmpty(masterTable.getTableDetailList())) {
                // getPrimaryColumn returns a new empty detail when no key column exists, so this
                // branch still publishes, with an entry holding only the settings made below. The
                // element found in the list is changed in place, not copied.
                TLrMetadataDetail masterColumn = getPrimaryColumn(masterTable.getTableDetailList());
                masterColumn.setInputWhere("00");
                // The "ids" alias matches the single-table branch, so both delete forms take their
                // keys under the same name.
                masterColumn.setColumnNameAlias("ids");
                masterColumn.setTableName(masterTable.getTableName());
                masterColumn.setTableId(masterTable.getTableId());
                masterInColumns.add(masterColumn);
            }
            // The master-slave delete is addressed by the engine model id and the master table;
            // only master-table key columns are sent as input.
            MasterSlaveColumnDefinedVO masterSlaveColumnDefinedVO = new MasterSlaveColumnDefinedVO();
            masterSlaveColumnDefinedVO.setModelId(multiLrTable.getModelId());
            masterSlaveColumnDefinedVO.setMapperType(MapperTypeEnum.DELETE.name());
            masterSlaveColumnDefinedVO.setTableId(masterTable.getTableId());
            masterSlaveColumnDefinedVO.setTableName(masterTable.getTableName());
            masterSlaveColumnDefinedVO.setUserId(UserKit.getUser().getId());
            masterSlaveColumnDefinedVO.setMasterInColumn(masterInColumns);
            //调用引擎主从模型表单数据删除
            LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation,
                    masterSlaveColumnDefinedVO, "POST ", "主从模型删除", "02", backCtx);
        } else {
            TLrMetadataManageTable table = LrOperationUtil.getSingleLrTable(dataModelBase);
            List<TLrMetadataDetail> tableColumnList = table.getTableDetailList();
            List<InputColumnVO> whereInList = new ArrayList<>();
            // Same filter as getPrimaryColumn: any column with isPk equal to 1, or null when none
            // matches. Without a key column no delete is published, as it would have no condition.
            TLrMetadataDetail tableColumn = tableColumnList.stream().filter(field -> 1 == field.getIsPk())
                    .findAny().orElse(null);
            if (ToolUtil.isEmpty(tableColumn)) {
                return;
            }
            InputColumnVO whereIn = new InputColumnVO();
            whereIn.setInputWhere("00");
            whereIn.setInColumnType(tableColumn.getColumnType());
            whereIn.setInConnectFlag(ConnectEnum._AND.getType().toUpperCase());
            whereIn.setTableName(table.getTableName());
            // The where flag is converted with transSqlSymbol and the dictionary code is the IN
            // key, which differs from how the display visitor builds its IN entries.
            whereIn.setWhereFlag(SqlTransUtil.transSqlSymbol(SqlDictEnum._IN.getValue()));
            whereIn.setInColumnId(tableColumn.getColumnId());
            whereIn.setColumnName(tableColumn.getColumnName());
            whereIn.setInDictCode(SqlDictEnum._IN.getKey());
            whereIn.setColumnAliasDefined("ids");
            whereIn.setType(ConnectEnum._ROW.getType());
            whereIn.setInTableId(tableColumn.getTableId());
            whereInList.add(whereIn);
            List<OutputColumnVO> outputColumnVOS = new ArrayList<>();
            // The delete returns no columns; this single output entry carries only the table name.
            OutputColumnVO outputColumnVO = new OutputColumnVO();
            outputColumnVO.setTableName(table.getTableName());
            outputColumnVOS.add(outputColumnVO);
            TLrDataserviceConfigurationTable operationConfigure = new TLrDataserviceConfigurationTable();
            operationConfigure.setDataserviceChname("");
            operationConfigure.setDatasourceId(datasourceId);
            operationConfigure.setUserId(UserKit.getUser().getId());
            operationConfigure.setInputColumnVOList(whereInList);
            operationConfigure.setOutputColumnVOList(outputColumnVOS);
            // Sent as a DELETE mapper with result type 1 and the current user's id.
            operationConfigure.setMapperType(MapperTypeEnum.DELETE.name());
            operationConfigure.setOperType("00");
            operationConfigure.setResultType((byte) 1);
            operationConfigure.setRemark("表单删除");
            //调用引擎接口单表表单数据删除
            LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation,
                    operationConfigure, "POST ", "表单删除", "02", backCtx);
        }
        // Reached after either publish. For prefix "/user" and operation "remove", the API is
        // "/user/remove" sent as postForm.
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postForm",
                dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "删除");
        backCtx.addApi(dataModelDto.getId(), BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
    }

    /**
     * 获取主键字段，没有主键时返回空字段对象
     *
     * @param tableColumnList 表字段列表
     * @return 主键字段
     */
    private static TLrMetadataDetail getPrimaryColumn(List<TLrMetadataDetail> tableColumnList) {
        // When several columns have isPk equal to 1, findAny may return any one of them; when none
        // do, a new blank detail is returned instead of null.
        return tableColumnList.stream().filter(field -> 1 == field.getIsPk()).findAny().orElseGet(TLrMetadataDetail::new);
    }
}
