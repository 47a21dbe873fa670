/*
 * Translates low-code data models into records for the metadata engine: a table record, per-field
 * column details and, for models built from several sources, a master-slave model with its table
 * relationships. The table methods fill a record the caller passes in. The column methods copy
 * that record's table id, split each field's source type with subFieldGetSourceDataType, and may
 * swap a generated column id for one found by getTLrMetadataDetail. getTLrMetadataDetail and
 * getMetadataManageTable query the MetadataConfigService resolved for a data model, and
 * dealMasterSlaveModel combines both lookups. All methods are static and share no state beyond the
 * logger, so the table record must already hold its id before column details are built from it.
 */
package com.garnedor.speedcode.util;

import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.model.TLrDatasourceTable;
import com.garnedor.engine.metadata.model.TLrMasterslaveModel;
import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.engine.metadata.model.TLrMetadataManageTable;
import com.garnedor.engine.metadata.model.TLrTableRelationship;
import com.garnedor.engine.metadata.service.MetadataConfigService;
import com.garnedor.engine.metadata.util.IdGenerateUtils;
import com.garnedor.speedcode.backcode.lrengine.util.LrOperationUtil;
import com.garnedor.speedcode.common.auth.UserKit;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.EditDataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LRComm {
    /**
     * Written to only by dealMasterSlaveModel, which logs each slave table record it resolves.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LRComm.class);

    /**
     * 处理DataModelBase基础信息
     * @param datasourceLr 数据源基础信息
     * @param dataModel 数据模型实体
     * @param tLrMetadataManageTable 元数据库表实体
     * @return TLrMetadataManageTable
     */
    public static TLrMetadataManageTable dealBaseInfo(TLrDatasourceTable datasourceLr,DataModelBase dataModel,TLrMetadataManageTable tLrMetadataManageTable){
        // Fills the caller's record in place and returns that same instance; the table name is the
        // model's source name, not its display name.
        tLrMetadataManageTable.setTableName(dataModel.getSourceDataModelName());
        tLrMetadataManageTable.setDatasourceId(datasourceLr.getDatasourceId());
        // The column count is the number of fields in the model at call time, e.g. a model with 5
        // fields gives 5L.
        tLrMetadataManageTable.setCountColumn((long) dataModel.getFields().size());
        // The owner id is taken from UserKit.getUser() when this runs, not from the data model.
        tLrMetadataManageTable.setUserId(UserKit.getUser().getId());
        tLrMetadataManageTable.setDatasourceType(datasourceLr.getDatasourceType());
        // The version is reset to 1 on each call, whatever value the record held before.
        tLrMetadataManageTable.setVersion(1L);
        return tLrMetadataManageTable;
    }

    /**
     * 处理视图DataModelBase基础信息
     * @param datasourceLr 数据源基础信息
     * @param dataModel 数据模型实体
     * @param tLrMetadataManageTable 元数据库表实体
     * @return TLrMetadataManageTable
     */
    public static TLrMetadataManageTable dealViewBaseInfo(TLrDatasourceTable datasourceLr,DataModelBase dataModel,TLrMetadataManageTable tLrMetadataManageTable){
        // Unlike dealBaseInfo, neither the column count nor the owner is set here; instead the
        // model comment is copied into the remark, the table comment and the table chname.
        tLrMetadataManageTable.setTableName(dataModel.getSourceDataModelName());
        tLrMetadataManageTable.setDatasourceId(datasourceLr.getDatasourceId());
        tLrMetadataManageTable.setDatasourceType(datasourceLr.getDatasourceType());
        tLrMetadataManageTable.setRemark(dataModel.getComment());
        tLrMetadataManageTable.setTableComment(dataModel.getComment());
        tLrMetadataManageTable.setTableChname(dataModel.getComment());
        // The character set is fixed to the name of StandardCharsets.UTF_8, which is "UTF-8".
        tLrMetadataManageTable.setCharacterSet(StandardCharsets.UTF_8.name());
        tLrMetadataManageTable.setVersion(1L);
        return tLrMetadataManageTable;
    }

    /**
     * 处理DataModelBase字段集合
     * @param tLrMetadataManageTable 元数据库表实体
     * @param fieldList 字段基础信息集合
     * @param updateType 字段操作类型
     * @param dataModel 数据模型实体
     * @return List<TLrMetadataDetail>
     */
    public static List<TLrMetadataDetail> dealColumnInfoNormal(TLrMetadataManageTable tLrMetadataManageTable,List<DataModelFieldBase> fieldList,String updateType,DataModelBase dataModel) throws EngineException, LcdpException {
        // A null or empty field list yields an empty list rather than an error.
        List<TLrMetadataDetail> tLrMetadataDetailList = new ArrayList<>();
        if (ToolUtil.isNotEmpty(fieldList)) {
            for (DataModelFieldBase field : fieldList) {
                TLrMetadataDetail tLrMetadataDetail = new TLrMetadataDetail();
                // When the field has no source type both slots stay null, so the detail gets a
                // null column type and column length.
                String [] fieldSourceDataType = new String[2];
                // 有可能获取不到类型
                if (ToolUtil.isNotEmpty(field.getSourceDataType())){
                    // The helper returns three slots (type name, length, decimals); only the first
                    // two are read here, and the decimals come straight from the field below.
                    fieldSourceDataType = subFieldGetSourceDataType(field);
                }
                tLrMetadataDetail.setTableId(tLrMetadataManageTable.getTableId());
                // A fresh id is generated for every field; it survives only when the update type
                // is empty or "add".
                tLrMetadataDetail.setColumnId(IdGenerateUtils.getId().toString());
                tLrMetadataDetail.setColumnName(field.getSourceFieldName());
                tLrMetadataDetail.setColumnChname(field.getComment());
                tLrMetadataDetail.setColumnComment(field.getComment());
                tLrMetadataDetail.setColumnType(fieldSourceDataType[0]);
                if (ToolUtil.isNotEmpty(field.getUpdateStrategy())) {
                    tLrMetadataDetail.setUpdateStrategy(field.getUpdateStrategy());
                }
                tLrMetadataDetail.setDefaultValue(field.getDataDefaultValue());
                tLrMetadataDetail.setColumnLength(fieldSourceDataType[1]);
                tLrMetadataDetail.setPointLength(field.getDataDot());
                tLrMetadataDetail.setStatus(1);
                // Flags are stored as bytes 1 or 0: primary only when usage equals "primary"
                // exactly, incre mirrors getIsExpand, and required mirrors getDataIsEmpty.
                byte isPk = "primary".equals(field.getUsage()) ? (byte)1 : (byte)0;
                byte isIncre = field.getIsExpand() ? (byte)1 : (byte)0;
                byte isRequired = field.getDataIsEmpty() ? (byte)1 : (byte)0;
                tLrMetadataDetail.setIsPk(isPk);
                tLrMetadataDetail.setIsIncre(isIncre);
                tLrMetadataDetail.setIsRequired(isRequired);
                if (ToolUtil.isNotEmpty(updateType)){
                    // For any non-add operation the column must already be stored, e.g. an
                    // "update" of field "age" looks up column "age" in the model's table and
                    // reuses its id; a missing column aborts the whole list with an LcdpException.
                    if (!"add".equals(updateType)) {
                        TLrMetadataDetail dataDetail = getTLrMetadataDetail(dataModel.getSourceDataModelName(), field.getSourceFieldName(),dataModel);
                        if (ToolUtil.isEmpty(dataDetail)){
                            throw new LcdpException(LcdpExceptionEnum.ERROR,"数据库表字段不存在");
                        }
                        tLrMetadataDetail.setColumnId(dataDetail.getColumnId());
                    }
                    // The operation is recorded only when an update type is given; with an empty
                    // type no lookup happens and the operation stays unset.
                    tLrMetadataDetail.setOperation(updateType);
                }
                tLrMetadataDetailList.add(tLrMetadataDetail);
            }
        }
        return tLrMetadataDetailList;
    }

    public static List<TLrMetadataDetail> dealViewColumnInfoNormal(TLrMetadataManageTable tLrMetadataManageTable,List<DataModelFieldBase> fieldList,String updateType,DataModelBase dataModel) throws EngineException, LcdpException {
        List<TLrMetadataDetail> tLrMetadataDetailList = new ArrayList<>();
        if (ToolUtil.isNotEmpty(fieldList)) {
            for (DataModelFieldBase field : fieldList) {
                TLrMetadataDetail tLrMetadataDetail = new TLrMetadataDetail();
                String [] fieldSourceDataType = new String[2];
                // 有可能获取不到类型
                if (ToolUtil.isNotEmpty(field.getSourceDataType())){
                    fieldSourceDataType = subFieldGetSourceDataType(field);
                }
                // Only name, comments, type, update strategy and default value are set for a view
                // column; table id, column id, length and flags are left unset.
                tLrMetadataDetail.setColumnName(field.getSourceFieldName());
                tLrMetadataDetail.setColumnChname(field.getComment());
                tLrMetadataDetail.setColumnComment(field.getComment());
                tLrMetadataDetail.setColumnType(fieldSourceDataType[0]);
                if (ToolUtil.isNotEmpty(field.getUpdateStrategy())) {
                    tLrMetadataDetail.setUpdateStrategy(field.getUpdateStrategy());
                }
                tLrMetadataDetail.setDefaultValue(field.getDataDefaultValue());
                tLrMetadataDetailList.add(tLrMetadataDetail);
            }
        }
        return tLrMetadataDetailList;
    }

    /**
     * 处理DataModelBase字段集合
     * @param tLrMetadataManageTable 元数据库表实体
     * @param fieldList 字段基础信息集合
     * @param updateType 字段操作类型
     * @param dataModel 数据模型实体
     * @return List<TLrMetadataDetail>
     */
    public static List<TLrMetadataDetail> dealColumnInfoEdit(TLrMetadataManageTable tLrMetadataManageTable,List<EditDataModelFieldBase> fieldList,String updateType,DataModelBase dataModel) throws EngineException, LcdpException {
        List<TLrMetadataDetail> tLrMetadataDetailList = new ArrayList<>();
        if (ToolUtil.isNotEmpty(fieldList)) {
            for (EditDataModelFieldBase editField : fieldList) {
                // Detail values come from the new version of the field, while the stored-column
                // lookup below uses the old field's name, so a renamed column is still found under
                // its previous name.
                DataModelFieldBase field = editField.getNewField();
                DataModelFieldBase fieldOld = editField.getOldField();
                TLrMetadataDetail tLrMetadataDetail = new TLrMetadataDetail();
                // With no source type the column type and length stay null, as in
                // dealColumnInfoNormal.
                String [] fieldSourceDataType = new String[3];
                // 有可能获取不到类型
                if (ToolUtil.isNotEmpty(field.getSourceDataType())){
                    fieldSourceDataType = subFieldGetSourceDataType(field);
                }
                tLrMetadataDetail.setTableId(tLrMetadataManageTable.getTableId());
                tLrMetadataDetail.setColumnId(IdGenerateUtils.getId().toString());
                tLrMetadataDetail.setColumnName(field.getSourceFieldName());
                tLrMetadataDetail.setColumnChname(field.getComment());
                tLrMetadataDetail.setColumnComment(field.getComment());
                tLrMetadataDetail.setColumnType(fieldSourceDataType[0]);
                if (ToolUtil.isNotEmpty(field.getUpdateStrategy())) {
                    tLrMetadataDetail.setUpdateStrategy(field.getUpdateStrategy());
                }
                tLrMetadataDetail.setColumnLength(fieldSourceDataType[1]);
                tLrMetadataDetail.setPointLength(field.getDataDot());
                tLrMetadataDetail.setStatus(1);
                tLrMetadataDetail.setDefaultValue(field.getDataDefaultValue());
                byte isPk = "primary".equals(field.getUsage()) ? (byte)1 : (byte)0;
                byte isIncre = field.getIsExpand() ? (byte)1 : (byte)0;
                byte isRequired = field.getDataIsEmpty() ? (byte)1 : (byte)0;
                tLrMetadataDetail.setIsPk(isPk);
                tLrMetadataDetail.setIsIncre(isIncre);
                tLrMetadataDetail.setIsRequired(isRequired);
                if (ToolUtil.isNotEmpty(updateType)){
                    // Unlike dealColumnInfoNormal, the lookup runs for every non-empty update
                    // type, "add" included, and a missing stored column is not an error: the
                    // generated id is kept; getOldField() must be non-null here, or this call
                    // throws.
                    TLrMetadataDetail dataDetail = getTLrMetadataDetail(dataModel.getSourceDataModelName(), fieldOld.getSourceFieldName(),dataModel);
                    if (ToolUtil.isNotEmpty(dataDetail)) {
                        tLrMetadataDetail.setColumnId(dataDetail.getColumnId());
                    }
                    tLrMetadataDetail.setOperation(updateType);
                }
                tLrMetadataDetailList.add(tLrMetadataDetail);
            }
        }
        return tLrMetadataDetailList;
    }

    /**
     * 截取字段信息中的字段类型
     * @param field 字段实体
     * @return 字段类型、长度、小数位
     */
    public static String [] subFieldGetSourceDataType(DataModelFieldBase field){
        String [] param = new String[3];
        // Callers check for a non-empty type first; a null type would throw at indexOf.
        String fieldSourceDataType = field.getSourceDataType();
        // Everything before the first "(" is the type name: "varchar(255)" gives "varchar", while
        // "int" has no parenthesis and is kept whole; the size inside the type string is
        // discarded.
        int preIndex = fieldSourceDataType.indexOf("(");
        if (preIndex > -1) {
            param[0] = fieldSourceDataType.substring(0,preIndex);
        }else{
            param[0] = field.getSourceDataType();
        }
        // Length and decimals come from the field's own properties via String.valueOf, not parsed
        // from the type string.
        param[1] = String.valueOf(field.getDataLength());
        param[2] = String.valueOf(field.getDataDot());
        return param;
    }
    /**
     *获取字段详情
     * @param tabName 表名
     * @param colName 字段名
     * @param dataModel 数据对象
     * @return TLrMetadataDetail
     */
    public static TLrMetadataDetail getTLrMetadataDetail(String tabName,String colName,DataModelBase dataModel) throws EngineException, LcdpException {
        TLrMetadataDetail dataDetail = new TLrMetadataDetail();
        TLrMetadataManageTable dataManageTable = new TLrMetadataManageTable();
        dataManageTable.setTableName(tabName);
        // The datasource id and engine are resolved from the data model passed in, not from
        // tabName, so the table is searched in that model's datasource.
        dataManageTable.setDatasourceId(LrOperationUtil.getDataSourceIdByName(dataModel));
        Optional<MetadataConfigService> configServiceOptional = LrOperationUtil.getConfigureEngine(dataModel);
        if (configServiceOptional.isPresent()) {
            MetadataConfigService metadataConfigService = configServiceOptional.get();
            // The table is found by name and datasource id; its stored table id then scopes the
            // column lookup by name.
            TLrMetadataManageTable storedDataManageTable = metadataConfigService.selectTLrMetadataManageTableByTableName(dataManageTable);
            dataDetail.setTableId(storedDataManageTable.getTableId());
            dataDetail.setColumnName(colName);
            // The service result is returned as is; callers treat it as possibly empty,
            // dealColumnInfoNormal by throwing and dealMasterSlaveModel by substituting an empty
            // detail.
            return metadataConfigService.selectColumnInfoByColumnName(dataDetail);
        }
        // With no engine resolved for the model, the lookup fails with NOT_FOUND_LR_ENGINE instead
        // of returning null.
        throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_LR_ENGINE,"未找到元数据引擎");
    }

    /**
     * 获取数据对象信息
     * @param id 数据对象id
     * @return TLrMetadataManageTable
     */
    public static TLrMetadataManageTable getMetadataManageTable(String id) throws IOException, LcdpException {
        TLrMetadataManageTable tLrMetadataManageTable = new TLrMetadataManageTable();
        // Loads the data model by id, then builds a probe record from its source name and
        // datasource id for the engine query.
        DataModelBase dataModel = DataModelUtil.getDataModelBase(id);
        tLrMetadataManageTable.setTableName(dataModel.getSourceDataModelName());
        tLrMetadataManageTable.setDatasourceId(LrOperationUtil.getDataSourceIdByName(dataModel));
        Optional<MetadataConfigService> configServiceOptional =LrOperationUtil.getConfigureEngine(dataModel);
        if (configServiceOptional.isPresent()) {
            MetadataConfigService  metadataConfigService = configServiceOptional.get();
            // The probe object is replaced by the engine's stored record, which is what the caller
            // receives.
            tLrMetadataManageTable = metadataConfigService.selectTLrMetadataManageTableByTableName(tLrMetadataManageTable);
            return tLrMetadataManageTable;
        }
        // Same failure as getTLrMetadataDetail when no engine is resolved for the model.
        throw new LcdpException(LcdpExceptionEnum.NOT_FOUND_LR_ENGINE,"未找到元数据引擎");
    }
    /**
     * 处理多表关联关系
     * @param dataModel 数据对象实体
     * @return TLrMasterslaveModel
     */
    public static TLrMasterslaveModel dealMasterSlaveModel(DataModelBase dataModel) throws IOException, LcdpException, EngineException {
        TLrMasterslaveModel tLrMasterslaveModel = new TLrMasterslaveModel();
        List<TLrTableRelationship> relationList = new ArrayList<>();
        List<SourceModelInfo> sourceModelInfoList = dataModel.getSourceDataModelIds();
        String masterTableName = "";
        // The first source model is taken as the master; an empty source list makes get(0) throw
        // IndexOutOfBoundsException.
        SourceModelInfo sourceModelInfo = sourceModelInfoList.get(0);
        DataModelBase masterDataModelBase = DataModelUtil.getDataModelBase(sourceModelInfo.getModelId());
        // Only sources that name a relation type contribute ids; these ids choose which of the
        // master's relationships become table relationships.
        List<String> relationIds = sourceModelInfoList.stream().map(SourceModelInfo::getRelationTypeId).filter(ToolUtil::isNotEmpty).collect(Collectors.toList());
        // If the master model cannot be loaded, the returned model is empty: no name, master table
        // or relation list.
        if (ToolUtil.isNotEmpty(masterDataModelBase)) {
            masterTableName = masterDataModelBase.getSourceDataModelName();
            tLrMasterslaveModel.setModelName(dataModel.getName());
            TLrMetadataManageTable masterDataManageTable = getMetadataManageTable(masterDataModelBase.getId());
            tLrMasterslaveModel.setMasterTableid(masterDataManageTable.getTableId());
            tLrMasterslaveModel.setMasterTablename(masterDataManageTable.getTableName());
            List<RelationshipBase> relationships = masterDataModelBase.getRelationships();
            for (RelationshipBase relationship : relationships) {
                // Relationships of the master not named by any source are skipped, e.g. a master
                // with relations r1 and r2 and sources naming only r2 yields one table
                // relationship.
                if (relationIds.contains(relationship.getId())) {
                    TLrTableRelationship tableRelationship = new TLrTableRelationship();
                    DataModelBase slaveDataModelBase = DataModelUtil.getDataModelBase(relationship.getRelateModelId());
                    if (ToolUtil.isNotEmpty(slaveDataModelBase)) {
                        String slaveTableName = slaveDataModelBase.getSourceDataModelName();
                        slaveDataModelBase.getName();
                        TLrMetadataManageTable slaveDataManageTable = getMetadataManageTable(slaveDataModelBase.getId());
                        LOGGER.info("多表同步，获取利刃子表信息"+slaveDataModelBase.getName()+"->"+slaveDataManageTable.toString());

                        // Only the first field pair of a relationship is mapped; any further pairs
                        // are not read.
                        RelationshipFieldBase relation = relationship.getRelations().get(0);
                        tableRelationship.setMasterTableId(masterDataManageTable.getTableId());
                        // Both column lookups resolve the datasource from the combined dataModel;
                        // when a stored column is missing, the id falls back to that of a new
                        // empty TLrMetadataDetail instead of throwing.
                        tableRelationship.setMasterColumnId(Optional.ofNullable(getTLrMetadataDetail(masterTableName, relation.getMainField(),dataModel)).orElseGet(TLrMetadataDetail::new).getColumnId());
                        tableRelationship.setSlaveTableId(slaveDataManageTable.getTableId());
                        tableRelationship.setSlaveColumnId(Optional.ofNullable(getTLrMetadataDetail(slaveTableName, relation.getDependField(),dataModel)).orElseGet(TLrMetadataDetail::new).getColumnId());
                        // Relation type codes: "multi" gives 3, "association" gives 1, and
                        // "collection" or any other value gives 2; e.g. "collection" fails the
                        // association test (2) and then the multi test, so 2 is stored.
                        long multiOrCollection = "association".equals(relationship.getRelateModelType()) ? 1L : 2L;
                        long relateModelType = "multi".equals(relationship.getRelateModelType()) ? 3L : multiOrCollection;
                        tableRelationship.setRelationType(relateModelType);
                        // Only collections get an alias: the name of the first dataModel field
                        // whose source model is the relation's show model, else the source entry's
                        // model name, else an empty string when no show model is set.
                        if ("collection".equals(relationship.getRelateModelType())) {
                            // Finds the source entry of the combined model that references this
                            // relationship id, which carries the show model and model name used
                            // for the alias.
                            SourceModelInfo relationSource = DataModelUtil.sourceModelInfoByRelationTypeId(dataModel, relationship.getId());
                            String tableNamesAlias = "";
                            if (ToolUtil.isNotEmpty(relationSource.getShowModelId())) {
                                tableNamesAlias = Optional.ofNullable(dataModel.getFields().stream().filter(f->f.getSourceDataModelId().equals(relationSource.getShowModelId())).findFirst().orElseGet(DataModelFieldBase::new)).orElseGet(DataModelFieldBase::new).getName();
                                if (ToolUtil.isEmpty(tableNamesAlias) && ToolUtil.isNotEmpty(relationSource.getModelName())) {
                                    tableNamesAlias = relationSource.getModelName();
                                }
                            }
                            tableRelationship.setTableNamesAlias(tableNamesAlias);
                        }
                        relationList.add(tableRelationship);
                    }
                }
            }
            // The list is attached whenever the master was found, so it is set even when no
            // relationship matched.
            tLrMasterslaveModel.setRelationlist(relationList);
        }
        return tLrMasterslaveModel;
    }
}
