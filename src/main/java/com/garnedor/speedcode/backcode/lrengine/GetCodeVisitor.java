/*
 * Builds and publishes a form query service for a data model and adds its API snippet. visit
 * resolves the datasource and chooses a table: the master table when there is more than one source
 * model, otherwise the single table. It builds one equality condition on a primary-key column. In
 * the master-slave case it fills a MasterSlaveQueryColumnVO with master outputs, grouped
 * "collection" slave outputs and flat "association" slave outputs; otherwise it fills a
 * TLrDataserviceConfigurationTable with one output per column. Both are sent to
 * LrOperationUtil.publishToEngine, and getOutputColumn maps table columns to outputs with their
 * resolved property aliases.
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
 * 查询后端代码生成
 */
@Component("FormQuery.lrEngine")
public class GetCodeVisitor implements BackVisitor{


    /**
     * Injected by Spring and passed only to publishToEngine.
     */
    @Resource
    private ApiConfigService apiConfigService;


    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {

        //获取所有模型最原始信息
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(dataModelDto.getId());
        //获取数据源对应的数据库
        String datasourceId = LrOperationUtil.getDataSourceIdByName(dataModelBase);

        // When no datasource id resolves, no service is published and no API is added.
        if (ToolUtil.isNotEmpty(datasourceId)) {

            //数据模型源模型列表
            List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
            //多模型
            DataModelBase masterSlaveModelBase = new DataModelBase();
            //主模型
            DataModelBase masterModelBase = new DataModelBase();
            // This record and the two empty model bases above are replaced only in the
            // multi-source branch, which is also the only path that reads them.
            TLrMasterslaveModel multiLrTable = new TLrMasterslaveModel();


            // Both branches below assign this, so it is always set before use.
            TLrMetadataManageTable masterTable;
            // More than one source model marks a master-slave model. The same test later selects
            // the master-slave publish path.
            if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {

                // The master-slave record supplies the model name, which finds the combined model
                // base, and the master table name, which finds the master's own model base.
                multiLrTable = LrOperationUtil.getMultiLrTable(dataModelBase);
                //主从模型对应的ModelBase
                masterSlaveModelBase = LrOperationUtil.getMultiModelBaseByName(backCtx, multiLrTable.getModelName());
                //主表id对应的model
                masterModelBase = LrOperationUtil.getModelBaseByRealName(backCtx, multiLrTable.getMasterTablename());
                // The master table is looked up by its id against the master model base.
                masterTable = LrOperationUtil.getSingleLrTable(multiLrTable.getMasterTableid(), masterModelBase);

            } else {

                // A null, empty or one-element source list is treated as a single table.
                masterTable =  LrOperationUtil.getSingleLrTable(dataModelBase);
            }


            //查询in入参集合
            List<InputColumnVO> whereInList = new ArrayList<>();

            // This list must be non-null, because the stream below runs on it without a check.
            List<TLrMetadataDetail> tableColumnList = masterTable.getTableDetailList();


            //取出主键的in条件
            TLrMetadataDetail tableColumn = tableColumnList.stream().filter(tableDetail -> 1 == tableDetail.getIsPk()).findAny().orElse(null);
            // Any column with isPk equal to 1 is taken. With several keys, which one is chosen is
            // unspecified. With none, no key condition is added.
            if (ToolUtil.isNotEmpty(tableColumn)) {

                // The condition is ANDed, uses the equality operator and dictionary key, and is
                // tagged with the row type.
                InputColumnVO whereIn = new InputColumnVO();
                whereIn.setInputWhere("00");
                whereIn.setInColumnType(tableColumn.getColumnType());
                // The connector type is upper-cased before it is stored.
                whereIn.setInConnectFlag(ConnectEnum._AND.getType().toUpperCase());
                whereIn.setTableName(masterTable.getTableName());
                //等于
                whereIn.setWhereFlag(SqlTransUtil.transSqlSymbol(SqlDictEnum._EQUAL.getValue()));
                whereIn.setInColumnId(tableColumn.getColumnId());
                whereIn.setColumnName(tableColumn.getColumnName());
                whereIn.setInDictCode(SqlDictEnum._EQUAL.getKey());
                //表格动态列
                whereIn.setColumnAliasDefined("id");
                whereIn.setType(ConnectEnum._ROW.getType());
                //表id
                whereIn.setInTableId(tableColumn.getTableId());
                // whereInList ends with at most one entry, and with none when the table has no
                // primary-key column.
                whereInList.add(whereIn);
            }


            //主从模型
            if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
                //封装从表的slaveSingleEntity
                //封装从表的slavemultioutputColumnVoList集合
                List<OutputColumnVO> slaveSingleOutputColumnVoList = new ArrayList<>();
                // "collection" slaves each get their own group here, while "association" slaves
                // share the flat single-output list.
                List<SlaveMultiOutputColumnVO> slaveMultiOutputColumnVoList = new ArrayList<>();
                // Master column aliases are resolved against the master-slave model's id, not the
                // master model's id.
                List<OutputColumnVO> masterOutputColumnVoList = getOutputColumn(backCtx, masterSlaveModelBase, masterTable);
                //从表列
                for (SourceModelInfo sourceModelInfo : sourceModelInfos) {
                    // Sources without a relation type id add no slave columns.
                    if (ToolUtil.isNotEmpty(sourceModelInfo.getRelationTypeId())) {
                        //根据modelid获取model对象
                        DataModelBase slaveModelBase = backCtx.getDataModelBaseMap().get(sourceModelInfo.getModelId());
                        // A slave's table is resolved from its own model base, which is fetched by
                        // the source's model id.
                        TLrMetadataManageTable slaveTable = LrOperationUtil.getSingleLrTable(slaveModelBase);
                        //多表从表集合
                        if ("collection".equals(sourceModelInfo.getRelationType())) {
                            // Each collection slave records its table id and name, uses the slave
                            // model's name as its alias, and has column aliases resolved against
                            // the slave model's id.
                            SlaveMultiOutputColumnVO slaveMultiOutputColumnVO = new SlaveMultiOutputColumnVO();
                            slaveMultiOutputColumnVO.setSlaveTableId(slaveTable.getTableId());
                            slaveMultiOutputColumnVO.setSlavetableName(slaveTable.getTableName());
                            //别名存的是模型名字
                            slaveMultiOutputColumnVO.setTableNamesAlias(slaveModelBase.getName());
                            List<OutputColumnVO> slaveMultiOutputList = getOutputColumn(backCtx, slaveModelBase, slaveTable);
                            slaveMultiOutputColumnVO.setSlaveoutputColumnVoList(slaveMultiOutputList);
                            slaveMultiOutputColumnVoList.add(slaveMultiOutputColumnVO);
                        }
                        //单表从表集合
                        if ("association".equals(sourceModelInfo.getRelationType())) {
                            // Association columns are resolved against the master-slave model's id
                            // and appended to one list. Relation types other than these two add
                            // nothing.
                            slaveSingleOutputColumnVoList.addAll(getOutputColumn(backCtx, masterSlaveModelBase, slaveTable));
                        }
                    }
                }
                // The master-slave object carries the model id from the master-slave record, and
                // no datasource id is set on it.
                MasterSlaveQueryColumnVO masterSlaveQueryColumnVO = new MasterSlaveQueryColumnVO();
                masterSlaveQueryColumnVO.setModelId(multiLrTable.getModelId());
                masterSlaveQueryColumnVO.setMapperType(MapperTypeEnum.SELECT.name());
                //结果类型
                masterSlaveQueryColumnVO.setResultType((byte) 0);
                // UserKit.getUser() must return a user, since its id is read directly.
                masterSlaveQueryColumnVO.setUserId(UserKit.getUser().getId());
                //入参
                masterSlaveQueryColumnVO.setInputColumnVoList(whereInList);
                //出参-主表
                masterSlaveQueryColumnVO.setMasteroutputColumnVoList(masterOutputColumnVoList);
                //出参-从表多
                masterSlaveQueryColumnVO.setSlavemultioutputColumnVoList(slaveMultiOutputColumnVoList);
                //出参-从表单
                masterSlaveQueryColumnVO.setSlavesingleoutputColumnVoList(slaveSingleOutputColumnVoList);
                //传参
                LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, masterSlaveQueryColumnVO, "GET ", "主从模型表单查询", "04", backCtx);
            } else {

                //单表 封装查询出参
                List<OutputColumnVO> outputColumnVOS = new ArrayList<>();
                // This is the same mapping as getOutputColumn, but aliases are resolved against
                // this model's own id. A null or empty list leaves the outputs empty.
                if (ToolUtil.isNotEmpty(tableColumnList)) {
                    for (TLrMetadataDetail outTableColumn : tableColumnList) {
                        //获取动态参数
                        String propertyColumnName = LrOperationUtil.getPropertyColumnName(backCtx, dataModelDto.getId(), outTableColumn.getColumnName());
                        OutputColumnVO outputColumnVO = new OutputColumnVO();
                        outputColumnVO.setOutColumnType(outTableColumn.getColumnType());
                        outputColumnVO.setTableName(masterTable.getTableName());
                        outputColumnVO.setOutColumnId(outTableColumn.getColumnId());
                        outputColumnVO.setColumnName(outTableColumn.getColumnName());
                        //无字典
                        outputColumnVO.setOutDictCode(SqlDictEnum._NOHANDLE.getKey());
                        outputColumnVO.setOutColumnAlias(outTableColumn.getColumnNameAlias());
                        //别名
                        outputColumnVO.setColumnAliasDefined(propertyColumnName);
                        outputColumnVO.setOutTableId(outTableColumn.getTableId());
                        outputColumnVO.setFunctionFlag(SqlDictEnum._NOHANDLE.getValue());
                        outputColumnVOS.add(outputColumnVO);
                    }
                }



                //单表
                TLrDataserviceConfigurationTable operationConfigure = new  TLrDataserviceConfigurationTable();
                // The service display name is left as an empty string.
                operationConfigure.setDataserviceChname("");
                operationConfigure.setDatasourceId(datasourceId);
                operationConfigure.setUserId(UserKit.getUser().getId());
                operationConfigure.setInputColumnVOList(whereInList);
                operationConfigure.setOutputColumnVOList(outputColumnVOS);
                operationConfigure.setMapperType(MapperTypeEnum.SELECT.name());
                operationConfigure.setOperType("00");
                operationConfigure.setResultType((byte) 0);
                operationConfigure.setRemark("表单查询");
                // The single-table path publishes under the label "单表表单查询", while the master-slave
                // path uses "主从模型表单查询". Both use "GET " and the code "04".
                LrOperationUtil.publishToEngine(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, operationConfigure, "GET ", "单表表单查询", "04", backCtx);

            }
            //api
            ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(
                    dataModelOperation.getName(),
                    "data",
                    "get",
                    dataModelDto.getApiPrefix()+"/"+dataModelOperation.getName(),
                    "表单查询");
            // The path is the prefix, a slash, and the operation name: "/user" and "query" give
            // "/user/query".
            backCtx.addApi(dataModelDto.getId(),BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
        }

    }


    /**
     * This returns a new list with one output per column of the given table, and it returns an
     * empty list, never null, when the table has no columns.
     */
    private static List<OutputColumnVO> getOutputColumn(BackCtx backCtx, DataModelBase  dataModelBase, TLrMetadataManageTable table) {

        List<OutputColumnVO> masterOutputColumnVoList = new ArrayList<>();

        List<TLrMetadataDetail> columnList = table.getTableDetailList();

        if (ToolUtil.isNotEmpty(columnList)) {
            for (TLrMetadataDetail masterColumn : columnList) {
                //获取动态参数
                String propertyColumnName = LrOperationUtil.getPropertyColumnName(backCtx, dataModelBase.getId(), masterColumn.getColumnName());
                OutputColumnVO outputColumnVO = new OutputColumnVO();
                outputColumnVO.setOutColumnType(masterColumn.getColumnType());
                outputColumnVO.setTableName(table.getTableName());
                outputColumnVO.setOutColumnId(masterColumn.getColumnId());
                outputColumnVO.setColumnName(masterColumn.getColumnName());
                //无字典
                outputColumnVO.setOutDictCode(SqlDictEnum._NOHANDLE.getKey());
                outputColumnVO.setOutColumnAlias(masterColumn.getColumnNameAlias());
                //别名
                outputColumnVO.setColumnAliasDefined(propertyColumnName);
                outputColumnVO.setOutTableId(masterColumn.getTableId());
                outputColumnVO.setFunctionFlag(SqlDictEnum._NOHANDLE.getValue());
                masterOutputColumnVoList.add(outputColumnVO);

            }
        }
        // Callers either store this list or add all of it, and each call builds a fresh list.
        return masterOutputColumnVoList;

    }



}
