/*
 * Holds the full definition of a data model as a bean: fields, source models, relationships,
 * operations, query, sort and aggregate settings. It adds lookup helpers that resolve names and
 * ids against those lists. Most helpers return the first matching element and fall back to null,
 * an empty string, the input id, or a new empty object, so callers must know which fallback
 * applies. sourceDataModelIds drives the id work: its first entry is the primary source, its order
 * fixes the T-aliases, and its show/real id pairs back the two id-translation methods.
 * Query-condition mapping walks a condition tree recursively against a caller-supplied map of all
 * models.
 */
package com.garnedor.speedcode.datasource.model.meta;

import com.garnedor.speedcode.common.constant.LcdpProcInfoDTO;
import com.garnedor.speedcode.common.constant.ProcessSummaryDTO;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.aggregate.AggregateFunction;
import com.garnedor.speedcode.datasource.model.meta.annotation.AnnotationModel;
import com.garnedor.speedcode.datasource.model.meta.apiSetting.ApiSetting;
import com.garnedor.speedcode.datasource.model.meta.cascade.model.base.CascadeBase;
import com.garnedor.speedcode.datasource.model.meta.common.AttrMapping;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionFieldBase;
import com.garnedor.speedcode.datasource.model.meta.queryobject.OperationParam;
import com.garnedor.speedcode.datasource.model.meta.queryobject.QueryObjectBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.datasource.model.meta.websocket.WebsocketSetting;
import com.garnedor.speedcode.datasource.model.parameter.Parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataModelBase {

    private String id;

    private String name;

    private String comment;

    private List<DataModelFieldBase> fields;

    private List<DataModelFieldBase> addFields;

    private List<DataModelFieldBase> delFields;

    private List<EditDataModelFieldBase> editFields;

    private String dataSourceName;

    private String dataSourceId;

    private List<String> dataSourceType;

    private List<RelationshipBase> relationships;

    private List<DataSet> dataSets;

    private String type;

    private String parentId;

    /**
     * Ordered list of the source models this model is built from. Index 0 is the main table for
     * getPrimary and getRelation, and the order fixes the aliases handed out by getModelAliasName.
     * Each entry pairs a show id with a real model id and may carry a relation type id.
     */
    private List<SourceModelInfo> sourceDataModelIds;

    private String sourceDataModelName;

    private String modelPath;

    private List<DataModelOperation> operations;

    private List<QueryObjectBase> queryObject;

    private List<ApiSetting> apiSettings;

    private List<Parameter> parameters;

    private OperationParam objectParam;

    private List<QueryConditionBase> queryConditions;

    private List<AggregateFunction> aggregateFunctions;

    private List<SortConditionBase> sortCondition;

    private List<CascadeBase> cascade;

    private List<WebsocketSetting> websocket;

    private boolean isView;

    private String viewSql;

    private List<AnnotationModel> annotations;

    //是否是增量模型
    private boolean increment;

    private List<DataModelBase> relationChildModels;

    private List<String> queryConditionList;

    private List<String> sortConditionList;

    public List<SortConditionBase> getSortCondition() {
        return sortCondition;
    }

    public void setSortCondition(List<SortConditionBase> sortCondition) {
        this.sortCondition = sortCondition;
    }

    public List<AnnotationModel> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<AnnotationModel> annotations) {
        this.annotations = annotations;
    }

    public boolean isView() {
        return isView;
    }

    public void setView(boolean view) {
        isView = view;
    }

    public String getViewSql() {
        return viewSql;
    }

    public void setViewSql(String viewSql) {
        this.viewSql = viewSql;
    }

    public List<WebsocketSetting> getWebsocket() {
        return websocket;
    }

    public void setWebsocket(List<WebsocketSetting> websocket) {
        this.websocket = websocket;
    }

    public OperationParam getObjectParam(){
        return objectParam;
    }

    public void setObjectParam(OperationParam objectParam){
        this.objectParam = objectParam;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<DataModelFieldBase> getFields() {
        return fields;
    }

    public void setFields(List<DataModelFieldBase> fields) {
        this.fields = fields;
    }

    public List<RelationshipBase> getRelationships() {
        return relationships;
    }

    public void setRelationships(List<RelationshipBase> relationships) {
        this.relationships = relationships;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public List<SourceModelInfo> getSourceDataModelIds() {
        return sourceDataModelIds;
    }

    public void setSourceDataModelIds(List<SourceModelInfo> sourceDataModelIds) {
        this.sourceDataModelIds = sourceDataModelIds;
    }

    public String getSourceDataModelName() {
        return sourceDataModelName;
    }

    public void setSourceDataModelName(String sourceDataModelName) {
        this.sourceDataModelName = sourceDataModelName;
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public List<String> getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(List<String> dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public List<DataModelOperation> getOperations() {
        return operations;
    }

    public void setOperations(List<DataModelOperation> operations) {
        this.operations = operations;
    }

    public List<QueryObjectBase> getQueryObject(){
        return queryObject;
    }

    public void setQueryObject(List<QueryObjectBase> queryObject){
        this.queryObject = queryObject;
    }

    public List<QueryConditionBase> getQueryConditions() {
        return queryConditions;
    }

    public void setQueryConditions(List<QueryConditionBase> queryConditions) {
        this.queryConditions = queryConditions;
    }

    public List<CascadeBase> getCascade(){
        return cascade;
    }

    public void setCascade(List<CascadeBase> cascade){
        this.cascade = cascade;
    }

    public List<ApiSetting> getApiSettings() {
        return apiSettings;
    }

    public void setApiSettings(List<ApiSetting> apiSettings) {
        this.apiSettings = apiSettings;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public List<AggregateFunction> getAggregateFunctions() {
        return aggregateFunctions;
    }

    public void setAggregateFunctions(List<AggregateFunction> aggregateFunctions) {
        this.aggregateFunctions = aggregateFunctions;
    }

    public boolean isIncrement() {
        return increment;
    }

    public void setIncrement(boolean increment) {
        this.increment = increment;
    }

    public List<DataModelBase> getRelationChildModels() {
        return relationChildModels;
    }

    public void setRelationChildModels(List<DataModelBase> relationChildModels) {
        this.relationChildModels = relationChildModels;
    }

    public List<String> getQueryConditionList() {
        return queryConditionList;
    }

    public void setQueryConditionList(List<String> queryConditionList) {
        this.queryConditionList = queryConditionList;
    }

    public List<String> getSortConditionList() {
        return sortConditionList;
    }

    public void setSortConditionList(List<String> sortConditionList) {
        this.sortConditionList = sortConditionList;
    }

    /**
     * 通过表字段名称获取到源表字段名称
     * @param name 字段名
     * @return 源表字段名称
     */
    public String getSourceField(String name){
        // Linear scan over fields by logical name, returning the first match's source field name.
        // If fields is null or nothing matches, the result is an empty string, not null.
        // getQueryAttrMapping relies on this to fill AttrMapping.attrSourceId.
        String result = "";
        if (fields != null){
            for(DataModelFieldBase dataModelFieldBase:fields){
                if (dataModelFieldBase.getName().equals(name)){
                    result = dataModelFieldBase.getSourceFieldName();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 通过表字段名称获取到实体字段
     * @param name 字段名
     * @return 实体字段
     */
    public DataModelFieldBase getSourceFieldBase(String name){
        // Same first-match scan as getSourceField, but returns the whole field object, or null
        // when fields is null or no name matches.
        DataModelFieldBase result = null;
        if (fields != null){
            for(DataModelFieldBase dataModelFieldBase:fields){
                if (dataModelFieldBase.getName().equals(name)){
                    result = dataModelFieldBase;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据字段名称获取实体字段
     * @param realName 字段名
     * @return  实体字段
     */
    public DataModelFieldBase getFieldBaseByRealName(String realName){
        // Matches on getName() just like getSourceFieldBase. The difference is
        // ToolUtil.isNotEmpty, which also short-circuits an empty list. The first match is
        // returned immediately and null is returned otherwise.
        if (ToolUtil.isNotEmpty(fields)){
            for (DataModelFieldBase base : fields) {
                if (base.getName().equals(realName)){
                    return base;
                }
            }
        }
        return null;
    }


    /**
     * 获取数据模型的别名映射
     * @return 模型ID与别名的映射
     */
    public Map<String,String> getModelAliasName(){

        // This model's own id always maps to "T1". Source aliases are added only when there are at
        // least two sources, numbered from their list position plus 2. Example: id "m" with
        // sources showing "a", "b", "c" gives {m:T1, a:T2, b:T3, c:T4}; with a single source only
        // {m:T1} is returned. A repeated show id keeps the alias of its last position, and a show
        // id equal to id replaces T1.
        Map<String,String> finalMap = new HashMap<>(16);

        finalMap.put(id,"T1");

        if (sourceDataModelIds != null && sourceDataModelIds.size() > 1){
            for (int i = 0; i< sourceDataModelIds.size(); i++){
                SourceModelInfo sourceModelInfo = sourceDataModelIds.get(i);

                String currId = sourceModelInfo.getShowModelId();
                finalMap.put(currId,"T" + (i+2));
            }
        }

        return finalMap;
    }

    public String getPrimary(){
        // Returns the show id of the first source entry, the main table. Returns an empty string
        // when there are no sources.
        String result = "";
        if (ToolUtil.isNotEmpty(sourceDataModelIds)){
            result = sourceDataModelIds.get(0).getShowModelId();
        }

        return result;
    }

    /**
     * 根据显示类ID获取真实的类ID
     * @param showModelId 显示类ID
     * @return 真实的类ID
     */
    public String getRealModelIdByShowModelId(String showModelId){
        // Scans sources for a matching show id and returns its real model id. When none matches,
        // or there are no sources, the input comes back unchanged, so ids that are already real or
        // unknown pass through.
        if (ToolUtil.isNotEmpty(sourceDataModelIds)){
            for (SourceModelInfo sourceModelInfo : sourceDataModelIds){
                if (sourceModelInfo.getShowModelId().equals(showModelId)){
                    return  sourceModelInfo.getModelId();
                }
            }
        }
        return showModelId;
    }

    /**
     * 根据真实类ID获取显示类ID
     * @param realModelId 真实类ID
     * @return 显示类ID
     */
    public String getShowModelIdByRealModelId(String realModelId){
        // Inverse of getRealModelIdByShowModelId, matching on the real model id. It likewise
        // returns the argument itself when nothing matches. getQueryAttrMapping uses it to fill
        // AttrMapping.showModelId.
        if (ToolUtil.isNotEmpty(sourceDataModelIds)){
            for (SourceModelInfo sourceModelInfo : sourceDataModelIds){

                if (sourceModelInfo.getModelId().equals(realModelId)){
                    return  sourceModelInfo.getShowModelId();
                }
            }
        }
        return realModelId;
    }

    public DataModelFieldBase getPrimaryField(){
        // Returns the first field whose usage is exactly "primary". The null check on usage avoids
        // calling equals on fields without a usage. Returns null if no field qualifies or fields
        // is empty.
        if (ToolUtil.isNotEmpty(fields)){
            for (DataModelFieldBase dataModelFieldBaseFor:fields){
                if(null != dataModelFieldBaseFor.getUsage() && dataModelFieldBaseFor.getUsage().equals("primary")){
                    return dataModelFieldBaseFor;
                }
            }
        }
        return null;
    }

    /**
     * 根据展示类ID获取主表中的表关系模型
     * @param showModelId 展示类ID
     * @param dataModelBaseMap 所有的数据模型
     * @return 表关系模型
     */
    public RelationshipBase getRelation(String showModelId, Map<String,DataModelBase> dataModelBaseMap){
        // Finds the relation type id of the source whose show id matches. The relationship is then
        // looked up in the main model's relationships, not this model's own. The main model is the
        // one whose id is the first source's model id, taken from dataModelBaseMap. Null results
        // when there are no sources, the main model is missing from the map, it has no
        // relationships, or no relationship id matches.
        String relationId = "";
        if (ToolUtil.isNotEmpty(sourceDataModelIds)){
            for (SourceModelInfo sourceModelInfo : sourceDataModelIds){
                if (sourceModelInfo.getShowModelId().equals(showModelId)){
                    relationId = sourceModelInfo.getRelationTypeId();
                    break;
                }
            }
            // 获取主表模型
            DataModelBase mainDataModelBase = dataModelBaseMap.get(sourceDataModelIds.get(0).getModelId());
            if (ToolUtil.isNotEmpty(mainDataModelBase)){
                List<RelationshipBase> mainShipBase = mainDataModelBase.getRelationships();
                if (ToolUtil.isNotEmpty(mainShipBase)){
                    for (RelationshipBase relationshipBase : mainShipBase){
                        if (relationId.equals(relationshipBase.getId())){
                            return relationshipBase;
                        }
                    }
                }else{
                    return null;
                }
            }else{
                return null;
            }
        }
        return null;
    }


    /**
     * 查询条件中带有关联增量属性的映射
     * @param conditionFields 查询条件
     * @param dataModelBaseMap 数据模型信息
     * @return 关联增量字段
     */
    public Map<String,AttrMapping> getRelationFieldAttr(List<QueryConditionFieldBase> conditionFields, Map<String,DataModelBase> dataModelBaseMap){
        // Public entry point: allocates the result map and lets getQueryAttrMapping fill it
        // through the whole condition tree, including nested groups.
        Map<String,AttrMapping> relationFieldAttr = new HashMap<>(16);

        getQueryAttrMapping(conditionFields, dataModelBaseMap, relationFieldAttr);

        return relationFieldAttr;
    }

    /**
     * Recursive walk over a condition tree. Items whose type equals ConnectEnum._ROW are leaves;
     * anything else is a group whose children are walked into the same result map. A leaf needs
     * queryAttrName, fromModelId and fromModelField all non-empty, otherwise it is only reported
     * on stderr and skipped. Results are keyed by queryAttrName, so a later leaf with the same
     * name overwrites an earlier one.
     */
    private void getQueryAttrMapping(List<QueryConditionFieldBase> conditionFields, Map<String, DataModelBase> dataModelBaseMap, Map<String, AttrMapping> relationFieldAttr) {
        if (ToolUtil.isNotEmpty(conditionFields)){
            for(QueryConditionFieldBase queryConditionItem:conditionFields){
                if (ConnectEnum._ROW.getType().equals(queryConditionItem.getType())){

                    boolean itemCheck = ToolUtil.isNotEmpty(queryConditionItem.getQueryAttrName()) && ToolUtil.isNotEmpty(queryConditionItem.getFromModelId()) && ToolUtil.isNotEmpty(queryConditionItem.getFromModelField());
                    if (itemCheck){
                        // When the source model is a known model, the mapping gets that model's
                        // id, its show id translated through this model's sources, the source
                        // column, and the data type if the field exists. A field missing from that
                        // model still yields an entry, with an empty source id and no type.
                        DataModelBase reModel = dataModelBaseMap.get(queryConditionItem.getFromModelId());
                        AttrMapping  attrMapping = new AttrMapping();
                        if (reModel != null){
                            String attr = queryConditionItem.getFromModelField();
                            // 获取到源类中的实际字段
                            String sourceField = reModel.getSourceField(attr);
                            attrMapping.setModelId(reModel.getId());
                            attrMapping.setShowModelId(getShowModelIdByRealModelId(queryConditionItem.getFromModelId()));
                            attrMapping.setAttrSourceId(sourceField);
                            DataModelFieldBase sourceFieldBase = reModel.getFieldBaseByRealName(attr);
                            if (ToolUtil.isNotEmpty(sourceFieldBase)){
                                attrMapping.setFieldType(sourceFieldBase.getDataType());
                            }
                            relationFieldAttr.put(queryConditionItem.getQueryAttrName(),attrMapping);
                        }else{
                            // 判断是否是流程表
                            if ("lcdpProcInfo".equals(queryConditionItem.getFromModelId())){
                                attrMapping.setModelId(queryConditionItem.getFromModelId());
                                attrMapping.setAttrSourceId(LcdpProcInfoDTO.getLcdoProcSourceField(queryConditionItem.getFromModelField()));
                                attrMapping.setFieldType(LcdpProcInfoDTO.getLcdoProcSourceFieldType(queryConditionItem.getFromModelField()));
                                attrMapping.setShowModelId(queryConditionItem.getFromModelId());
                                relationFieldAttr.put(queryConditionItem.getQueryAttrName(),attrMapping);
                            } else if ("processSummary".equals(queryConditionItem.getFromModelId())) { // 判断是否是流程概况
                                ProcessSummaryDTO processSummaryDTO = new ProcessSummaryDTO();
                                attrMapping.setModelId(queryConditionItem.getFromModelId());
                                attrMapping.setAttrSourceId(processSummaryDTO.getProcessSummarySourceField(queryConditionItem.getFromModelField()));
                                attrMapping.setFieldType(processSummaryDTO.getProcessSummarySourceFieldType(queryConditionItem.getFromModelField()));
                                attrMapping.setShowModelId(queryConditionItem.getFromModelId());
                                relationFieldAttr.put(queryConditionItem.getQueryAttrName(),attrMapping);
                            }
                        }
                    }else{
                        System.err.println("数据模型" + comment + name + "查询条件未配置完整");
                    }
                }else{
                    getQueryAttrMapping(queryConditionItem.getChildren(),dataModelBaseMap,relationFieldAttr);
                }

            }
        }
    }

    /**
     * 查询条件中带有关联增量属性的映射，本层不处理流程等虚拟表
     * @param conditionFields 查询条件
     * @param dataModelBaseMap 数据模型信息
     * @return 关联增量字段
     */
    public Map<String,AttrMapping> getQueryAttrMappingWithoutProc(List<QueryConditionFieldBase> conditionFields, Map<String,DataModelBase> dataModelBaseMap){
        // Same leaf handling as getQueryAttrMapping, except that top-level leaves pointing at
        // models absent from the map are ignored, virtual ones included. Nested groups, however,
        // are passed to getQueryAttrMapping, so "lcdpProcInfo" and "processSummary" leaves inside
        // a group are still mapped. Only the first level is filtered.
        Map<String,AttrMapping> relationFieldAttr = new HashMap<>(16);

        if (ToolUtil.isNotEmpty(conditionFields)){
            for(QueryConditionFieldBase queryConditionItem:conditionFields){
                if (ConnectEnum._ROW.getType().equals(queryConditionItem.getType())){

                    boolean itemCheck = ToolUtil.isNotEmpty(queryConditionItem.getQueryAttrName()) && ToolUtil.isNotEmpty(queryConditionItem.getFromModelId()) && ToolUtil.isNotEmpty(queryConditionItem.getFromModelField());
                    if (itemCheck){
                        DataModelBase reModel = dataModelBaseMap.get(queryConditionItem.getFromModelId());
                        AttrMapping  attrMapping = new AttrMapping();
                        if (reModel != null){
                            String attr = queryConditionItem.getFromModelField();
                            // 获取到源类中的实际字段
                            String sourceField = reModel.getSourceField(attr);
                            attrMapping.setModelId(reModel.getId());
                            attrMapping.setShowModelId(getShowModelIdByRealModelId(queryConditionItem.getFromModelId()));
                            attrMapping.setAttrSourceId(sourceField);
                            DataModelFieldBase sourceFieldBase = reModel.getFieldBaseByRealName(attr);
                            if (ToolUtil.isNotEmpty(sourceFieldBase)){
                                attrMapping.setFieldType(sourceFieldBase.getDataType());
                            }
                            relationFieldAttr.put(queryConditionItem.getQueryAttrName(),attrMapping);
                        }
                    }else{
                        System.err.println("数据模型" + comment + name + "查询条件未配置完整");
                    }
                }else{
                    getQueryAttrMapping(queryConditionItem.getChildren(),dataModelBaseMap,relationFieldAttr);
                }

            }
        }

        return relationFieldAttr;
    }

    /**
     * 根据ID拿到外键表关系信息
     * @param relationId 关系
     * @return 表关系模型
     */
    public RelationshipBase getRelationshipBase(String relationId){
        // Searches this model's own relationships by id, unlike getRelation, which looks in the
        // main source model. Returns the first match, or null if the list is empty or nothing
        // matches.
        RelationshipBase result = null;
        if (ToolUtil.isNotEmpty(relationships)){
            for (RelationshipBase relationshipBase:relationships){
                 if (relationshipBase.getId().equals(relationId)){
                     result = relationshipBase;
                     break;
                 }
            }
        }

        return result;
    }

    /**
     * 根据查询条件名称拿到查询条件实体
     * @param queryConditionName 查询条件名称
     * @return 查询条件实体
     */
    public QueryConditionBase getQuConBaseByName(String queryConditionName){

        // First query condition whose name equals the argument, or null. A null list is checked
        // explicitly, and an empty list simply yields no match.
        if (queryConditions != null){
            for(QueryConditionBase queryConditionBase:queryConditions){
                if (queryConditionBase.getName().equals(queryConditionName)){
                    return queryConditionBase;
                }
            }
        }

        return null;
    }

    /**
     * 根据排序条件名称拿到排序条件实体
     * @param sortConditionName 排序条件名称
     * @return 排序条件实体
     */
    public SortConditionBase getSortConBaseByName (String sortConditionName){

        // Same first-match-by-name lookup as getQuConBaseByName, applied to the sort conditions.
        if (sortCondition != null){
            for(SortConditionBase sortConditionBase:sortCondition){
                if (sortConditionBase.getName().equals(sortConditionName)){
                    return sortConditionBase;
                }
            }
        }

        return null;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public void setDataSets(List<DataSet> dataSets) {
        this.dataSets = dataSets;
    }


    /**
     * 根据ID获取操作名称
     * @param operationId 操作ID
     * @return 操作名称
     */
    public String getOperationNameById(String operationId){

        // Returns the matching operation's name, or an empty string rather than null when
        // operations is null or no id matches.
        if (null != operations){
            for(DataModelOperation operation:operations){
                if (operation.getId().equals(operationId)){
                    return operation.getName();
                }
            }
        }
        return "";
    }

    /**
     * 根据ID获取操作
     * @param operationId 操作ID
     * @return 操作
     */
    public DataModelOperation getOperationById(String operationId){

        // Never returns null: a missing id yields a new, empty DataModelOperation. Callers can
        // therefore chain calls without a null check. For example, getOperationById("x").isProc()
        // is false when "x" is absent, because the empty operation's params is null, while
        // getApi() on it returns null.
        if (null != operations){
            for(DataModelOperation operation:operations){
                if (operation.getId().equals(operationId)){
                    return operation;
                }
            }
        }
        return new DataModelOperation();
    }

    /**
     * 根据数值计算函数名称拿到数值计算函数实体
     * @param aggregateFunctionName 数值计算函数名称
     * @return 数值计算函数实体
     */
    public AggregateFunction getAggregateFunctionByName(String aggregateFunctionName){
        AggregateFunction returnAggregateFunction = null;
        // The comparison is called on the argument, so functions whose own name is null are simply
        // skipped. The first match wins, and null is returned when the list is empty or nothing
        // matches.
        if (ToolUtil.isNotEmpty(aggregateFunctions)){
            for(AggregateFunction aggregateFunction:aggregateFunctions){
                if (aggregateFunctionName.equals(aggregateFunction.getName())){
                    returnAggregateFunction = aggregateFunction;
                    break;
                }
            }
        }

        return returnAggregateFunction;
    }

    /**
     * @return 新增的数据模型属性
     */
    public List<DataModelFieldBase> getAddFields() {
        return addFields;
    }

    public void setAddFields(List<DataModelFieldBase> addFields) {
        this.addFields = addFields;
    }

    /**
     * @return 删除的数据模型属性
     */
    public List<DataModelFieldBase> getDelFields() {
        return delFields;
    }

    public void setDelFields(List<DataModelFieldBase> delFields) {
        this.delFields = delFields;
    }

    /**
     * @return 编辑的数据模型属性
     */
    public List<EditDataModelFieldBase> getEditFields() {
        return editFields;
    }

    public void setEditFields(List<EditDataModelFieldBase> editFields) {
        this.editFields = editFields;
    }
}
