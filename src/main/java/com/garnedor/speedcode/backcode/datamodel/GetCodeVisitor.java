/*
 * Generates the back-end code for one data model's detail query and adds it to a shared BackCtx.
 * The code is grouped per model id into controller, service, service implementation, mapper,
 * mapper XML, imports, injected names and API descriptions. visit chooses the incremental path or
 * the plain path from the DTO's increment flag. Both paths fill the operation's parameter map in
 * place and render one FreeMarker template per layer from it, so a key only reaches the templates
 * rendered after it is put. The incremental path also builds one entry per slave model, and its
 * association SQL comes from the recursive dealAssociationField and from getQuerySymbol.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.backcode.datamodel.util.DataModelOperationUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.config.rules.NamingStrategy;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.common.AttrMapping;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionFieldBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipFieldBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.DataModelFieldDto;
import com.garnedor.speedcode.generate.dto.QueryVODto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.CascadeConfigUtil;
import com.garnedor.speedcode.util.SqlReturnUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.util.datamodel.QueryConditionUtil;
import com.garnedor.speedcode.util.datamodel.ResultMapUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 该代码用于生成表中的get方法代码。
 *
 */
@Component("FormQuery.default")
public class GetCodeVisitor implements BackVisitor {

    /**
     * Renders the cascade configuration into the parameter map; only the plain path uses it.
     */
    private final CascadeConfigUtil cascadeConfigUtil;

    /**
     * Spring injects the single dependency through the constructor, so the field is set once and
     * never reassigned.
     */
    @Autowired
    public GetCodeVisitor(CascadeConfigUtil cascadeConfigUtil) {
        this.cascadeConfigUtil = cascadeConfigUtil;
    }

    /**
     * Opens a slave filter on its link column. For example, alias t2, column parent_id, dataset
     * orderItemsDataset and property parentIdId give "WHERE t2.parent_id =
     * #{orderItemsDataset.parentIdId}" plus a newline.
     */
    private static final String WHERE_TEMPLATE = "WHERE ${T}.${association} = #{${dataset}.${associationField}}\n";
    /**
     * Adds each further link condition after the WHERE line, with the connector and operator
     * copied unchanged from the relationship field. For example, AND, t2, status, =,
     * orderItemsDataset and statusCode give "AND t2.status = #{orderItemsDataset.statusCode}" plus
     * a newline.
     */
    private static final String ASSOCIATION_TEMPLATE = "${connect} ${T}.${field} ${symbol} #{${dataset}.${objAttr}}\n";

    /**
     * 访问获取模型
     *
     * @param dataModelDto 模型传输信息
     * @param backCtx 后台代码模板信息
     * @param dataModelOperation 数据模型生成模板信息
     * @throws LcdpException lcdp配置插件异常
     * @throws IOException io类异常
     */
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException, IOException{
        // Models flagged as incremental get the master/slave paged variant; all others get the
        // single-record variant.
        if (dataModelDto.isIncrement()) {
            incrementVisit(dataModelDto,backCtx,dataModelOperation);
        } else {
            originalVisit(dataModelDto,backCtx,dataModelOperation);
        }
    }

    /**
     * 原始的默认方法
     *
     * @param dataModelDto 模型传输信息
     * @param backCtx 后台代码模板信息
     * @param dataModelOperation 数据模型生成模板信息
     * @throws LcdpException lcdp配置插件异常
     * @throws IOException io类异常
     */
    private void originalVisit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException, IOException{
        // 取出模型id
        String modelId = dataModelDto.getId();
        // 接口参数
        Map<String, Object> controllerParams = dataModelOperation.getParams();
        // 返回值类型
        controllerParams.put("returnValue", dataModelDto.getEntityName());

        // Runs before any template is rendered, so every key it adds to controllerParams is
        // visible to all layers of this path.
        cascadeConfigUtil.renderOperationCascadeConfig(modelId, dataModelDto, backCtx, controllerParams);
        // 新增业务日志
        DataModelOperationUtil.getBusinessLog(controllerParams, dataModelDto, dataModelOperation.getName(),
                "BussinessLogType.QUERY", dataModelDto.getComment() + "详情查询");

        // controller模板
        String controllerPath = "template/backcode/get/controller.ftl";

        // The controller is rendered before return, relation, quoteModel, whereSql and annotations
        // are put, so its template cannot see those keys.
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, controllerParams));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.GetMapping");
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestParam");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.response.ApiResponse");
        // The Service, Entity and dict imports are looked up by key in the DTO's import map rather
        // than written out as literal class names.
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.common.annotion.BussinessLog");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("dict"));
        // Registers the model's service name as a controller inversion so the generated controller
        // can call it.
        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());

        // service模板
        String servicePath = "template/backcode/get/service.ftl";
        backCtx.addServiceImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        // The service template gets the same map as the controller, including the business log
        // keys put above.
        backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, controllerParams));
        // 关联模型
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
        // Only a model built from more than one source model gets a joined select, a relation
        // fragment and a primary-key filter. A single-source model renders the remaining templates
        // without those keys.
        if (ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.getSourceDataModelIds().size() > 1) {
            //列表list
            List<SourceModelInfo> sourceModelList = dataModelBase.getSourceDataModelIds();
            // service实现引入
            backCtx.addServiceImplInversion(modelId, dataModelDto.getMapperName());
            // mapper
            backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");

            //查询模型别名
            Map<String, String> aliasMap = dataModelBase.getModelAliasName();

            // resultMap
            String finalReturn = SqlReturnUtil.renderReturn(dataModelBase,aliasMap, dataModelBaseMap);
            // The select list comes from SqlReturnUtil, with each source model qualified by the
            // alias from aliasMap.
            controllerParams.put("return", finalReturn);

            //关联字段relation
            String finalRelation = SqlReturnUtil.renderRelation(dataModelBase, dataModelBaseMap, dataModelOperation);
            // The relation fragment comes from SqlReturnUtil using the whole model map and the
            // current operation.
            controllerParams.put("relation", finalRelation);
            // Tells the later templates that this model is built from other models.
            controllerParams.put("quoteModel", true);

            //主键筛选条件
            String whereTemplate = "where ${T}.${primary} = #{id}";
            // getPrimary returns a show-model id. It keys the alias map directly but must be
            // turned into a real model id before the model map can be searched.
            String mainShoeModelId = dataModelBase.getPrimary();
            DataModelBase mainDataModelBase = dataModelBaseMap
                    .get(dataModelBase.getRealModelIdByShowModelId(mainShoeModelId));
            DataModelFieldBase mainDataModelFieldBase = mainDataModelBase.getPrimaryField();
            // If the main model has no primary field, whereSql is left out and the templates
            // render without a key filter.
            if (ToolUtil.isNotEmpty(mainDataModelFieldBase)) {
                // For example, alias t1 and source column id give "where t1.id = #{id}".
                controllerParams.put("whereSql", whereTemplate.replace("${T}", aliasMap.get(mainShoeModelId))
                        .replace("${primary}", mainDataModelFieldBase.getSourceFieldName()));
            }

        }

        // Put only now, so the service implementation, mapper and XML see the operation's
        // annotations, but the controller and service do not.
        controllerParams.put("annotations", dataModelOperation.getAnnotations());
        // service_impl
        String serviceImplPath = "template/backcode/get/service_impl.ftl";
        // Rendered after the joined-model keys are put, so a multi-source model's return, relation
        // and whereSql are available here.
        backCtx.addServiceImplCode(modelId, RenderUtil.renderTemplate(serviceImplPath, controllerParams));
        backCtx.addServiceImplImport(modelId, dataModelDto.getImportInfo().get("Entity"));

        //  mapper
        String mapperPath = "template/backcode/get/mapper.ftl";
        // The mapper interface needs only the entity import on this path. The Param import is
        // added only when the model is multi-source.
        backCtx.addMapperCode(modelId, RenderUtil.renderTemplate(mapperPath, controllerParams));
        backCtx.addMapperImport(modelId, dataModelDto.getImportInfo().get("Entity"));

        //  xml
        if (ToolUtil.isNotEmpty(controllerParams.get("customizeSql"))) {
            // A customizeSql value in the parameter map replaces the rendered XML completely, and
            // the value is used as the XML text unchanged.
            backCtx.addXmlCode(modelId, (String) controllerParams.get("customizeSql"));
        } else {
            String xmlPath = "template/backcode/get/xml.ftl";
            // Without customizeSql, the default XML template is rendered from the full map, which
            // by now holds every key this path puts.
            backCtx.addXmlCode(modelId, RenderUtil.renderTemplate(xmlPath, controllerParams));
        }

        //  api
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data",
                "get", dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "表单查询");
        // Registers a single GET endpoint named after the operation under the model's API prefix.
        backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
    }

    /**
     * 分离出增量的代码
     *
     * @param dataModelDto 模型传输信息
     * @param backCtx 后台代码模板信息
     * @param dataModelOperation 数据模型生成模板信息
     * @throws LcdpException lcdp配置插件异常
     * @throws IOException io类异常
     */
    private void incrementVisit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation)
            throws LcdpException, IOException{
        // 取出模型id
        String modelId = dataModelDto.getId();
        // Both maps are keyed by real model id. The current model, its primary model and each
        // slave must be in them, because the results are dereferenced without checks.
        Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        // The same model metadata serves for the primary-key filter, the slave relations and the
        // query and sort condition sets below.
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);

        // 接口参数
        Map<String, Object> params = dataModelOperation.getParams();
        // 返回值类型
        String returnValue = dataModelDto.getEntityName() + "Increment";
        // The main return type is the entity name with Increment appended; for example, Order
        // becomes OrderIncrement.
        params.put("returnValue", returnValue);
        // 主子关系时的实体名称
        params.put("masterSlaveEntity",dataModelDto.getEntityName());
        //日志
        DataModelOperationUtil.getBusinessLog(params, dataModelDto,dataModelOperation.getName(),
                "BussinessLogType.QUERY",dataModelDto.getComment() + "详情查询");
        String queryConditionName = null;
        String sortConditionName = null;
        // Resolves the primary show-model id to a real id to get the master DTO. Only its Entity
        // import is used, as entityPath.
        DataModelDto masterDto = dataModelDtoMap.get(dataModelBase.getRealModelIdByShowModelId(dataModelBase.getPrimary()));

        // functionName copies the operation's own name key already in the map.
        params.put("functionName", params.get("name"));
        params.put("entityPath", masterDto.getImportInfo().get("Entity"));
        params.put("primaryKey",dataModelDto.getPrimaryKeyFirstToUpper());
        // serviceName is filled from the mapper's English name, not from the service name.
        params.put("serviceName",dataModelDto.getMapperEnName());
        // controller模板

        String controllerPath = "template/backcode/get/increment/controller.ftl";

        // Maps each slave's show-model id to the property name under which its rows hang on the
        // master increment entity.
        Map<String, String> incrementMap = dataModelDto.getIncrementMap();
        List<JSONObject> slaveList = new ArrayList<>();
        //查询条件&排序条件集合
        List<String> queryConditions = dataModelBase.getQueryConditionList();
        // The sets stay null when the model selects no conditions. The isNotEmpty guards further
        // down check for that null before the sets are used.
        HashSet<String> queryConditionSet = null;
        if (ToolUtil.isNotEmpty(queryConditions)) {
            queryConditionSet = new HashSet<>(queryConditions);
        }
        // The selected sort condition names, collected the same way as the query condition names
        // above.
        List<String> sortConditions = dataModelBase.getSortConditionList();
        HashSet<String> sortConditionSet = null;
        if (ToolUtil.isNotEmpty(sortConditions)) {
            sortConditionSet = new HashSet<>(sortConditions);
        }
        // Built from the Entity package, not from the import map. For example, package
        // com.x.entity and entity Order give com.x.entity.OrderIncrement.
        String msIncrementEntityPath = dataModelDto.getPackageInfo().get("Entity") + "." + dataModelDto.getEntityName() + "Increment";
        String msEntityPath = dataModelDto.getPackageInfo().get("Entity") + "." + dataModelDto.getEntityName();
        params.put("msIncrementEntityPath",msIncrementEntityPath);
        params.put("msEntityPath",msEntityPath);
        // resultMap
        params.put("resultMapIncrement", ResultMapUtil.renderResultMap(dataModelBase, backCtx.getTableInfoMap(), dataModelBaseMap));

        // Each incremental slave yields one JSON entry in slaveList, one paged query function and
        // one postJson API registration.
        for (Map.Entry<String, String> slaveMap : incrementMap.entrySet()) {
            String showId = slaveMap.getKey();
            // The map key is a show id, so it is resolved to a real id before the slave's DTO and
            // metadata are looked up.
            String slaveId = dataModelBase.getRealModelIdByShowModelId(showId);
            JSONObject slave = new JSONObject();
            DataModelDto slaveDto = dataModelDtoMap.get(slaveId);
            slave.put("serviceName", slaveDto.getServiceEnName());
            String propertyName = slaveMap.getValue();
            DataModelBase slaveDataModel = dataModelBaseMap.get(slaveId);
            // For example, property Items gives the function name formQueryPageSlaveItems.
            String slaveFunctionName = "formQueryPageSlave" + propertyName;

            // Fills the slave entry's business log keys for a query log whose label contains the
            // slave's comment.
            DataModelOperationUtil.getSlaveBusinessLog(slave, slaveDto, slaveFunctionName, "BussinessLogType.QUERY", "子表" + slaveDto.getComment() + "分页查询");

            slave.put("functionName", slaveFunctionName);
            //生成方法上的注释
            slave.put("comment", slaveDto.getComment());
            // The dataset class name joins the master entity, the slave property and Dataset; for
            // example, OrderItemsDataset.
            String datasetName = dataModelDto.getEntityName() + slaveMap.getValue() + "Dataset";
            slave.put("dataset", datasetName);
            slave.put("entityName", slaveDto.getEntityName());
            // The slave's increment type is named after the master entity plus the property, for
            // example OrderItemsIncrement. Its path below uses the slave's Entity package.
            slave.put("incrementEntity", dataModelDto.getEntityName() + slaveMap.getValue() + "Increment");
            slave.put("entityPath",slaveDto.getImportInfo().get("Entity"));
            String incrementEntityPath = slaveDto.getPackageInfo().get("Entity") + "."
                    + dataModelDto.getEntityName() + slaveMap.getValue() + "Increment";
            slave.put("propertyName",propertyName);
            slave.put("incrementPropertyName",propertyName+"Increment");
            //子表查询字段return
            String returnSql = SqlReturnUtil.renderSlaveReturn(slaveDataModel, slaveDataModel.getModelAliasName());
            slave.put("returnSql", returnSql);

            // 关联字段relation
            String relationSql = SqlReturnUtil.renderRelation(slaveDataModel, dataModelBaseMap, dataModelOperation);

            slave.put("relationSql",relationSql);
            // where
            String primaryId = slaveDataModel.getPrimary();
            // These are the master's source models. Only the entry whose show id equals this
            // slave's show id adds association SQL.
            List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
            StringBuilder associationSql = new StringBuilder();
            // dataset名称首字母转小写
            final char[] dataset = datasetName.toCharArray();
            // Adding 32 turns an ASCII capital into its lower-case letter; for example, 'O' (79)
            // becomes 'o' (111), which gives orderItemsDataset.
            dataset[0] += 32;
            List<JSONObject> associationList = new ArrayList<>();
            //判断关联模型id是否一致
            for (SourceModelInfo info : sourceModelInfos) {
                // The relationship is read from the main model via the source entry's relation
                // type id, not from the slave.
                if (info.getShowModelId().equals(showId)) {
                    String mainShowModelId = dataModelBase.getPrimary();
                    DataModelBase mainModelBase = dataModelBaseMap
                            .get(dataModelBase.getRealModelIdByShowModelId(mainShowModelId));
                    RelationshipBase relationshipBase = mainModelBase.getRelationshipBase(info.getRelationTypeId());
                    if (ToolUtil.isEmpty(relationshipBase)) {
                        // A missing relationship aborts the whole visit, so no template for this
                        // model is rendered.
                        throw new LcdpException(LcdpExceptionEnum.ERROR, "关联关系不存在");
                    }
                    // The relation fields are passed with replaceSymbol 1, so the first top-level
                    // row field opens the clause with WHERE and the later ones append with their
                    // own connector.
                    List<RelationshipFieldBase> relationshipFieldBases = relationshipBase.getRelations();

                    //嵌套对象的字符，默认非嵌套对象
                    int replaceSymbol = 1;
                    //处理关联字段部分的mybatis xml以及inject中的代码
                    dealAssociationField(relationshipFieldBases, slaveId, relationshipBase, primaryId, slaveDataModel, associationSql, String.valueOf(dataset), dataModelDto, associationList, replaceSymbol);
                }
            }

            // Both keys are set after the source loop ends. The StringBuilder itself is stored,
            // and nothing appends to it afterwards.
            slave.put("associationList", associationList);
            slave.put("associationSql", associationSql);
            //查询条件
            QueryConditionBase conditionBase = null;
            //排序条件
            SortConditionBase sortConditionBase = null;
            //查询条件dataset
            QueryVODto queryVODto = null;
            // Read again for every slave from the same parameter map. It only matters when no sort
            // condition is matched.
            Object isSortOverall = dataModelOperation.getParams().get("isSortOverall");

            // Query and sort conditions are taken from the relation child whose id equals this
            // slave's real id.
            if (ToolUtil.isNotEmpty(dataModelBase.getRelationChildModels())) {
                for (DataModelBase child : dataModelBase.getRelationChildModels()) {
                    if (slaveId.equals(child.getId())) {
                        //排序字段
                        if (ToolUtil.isNotEmpty(sortConditionSet)) {
                            //排序配置
                            for (SortConditionBase sortCondition : child.getSortCondition()) {
                                // The first of the child's sort conditions whose name is in the
                                // selected set wins; the rest are not examined.
                                if (sortConditionSet.contains(sortCondition.getName())) {
                                    sortConditionName = sortCondition.getName();
                                    sortConditionBase = child.getSortConBaseByName(sortConditionName);
                                    break;
                                }
                            }
                        }
                        //查询条件
                        if (ToolUtil.isNotEmpty(queryConditionSet)) {
                            // Likewise, the first of the child's query conditions whose name is in
                            // the selected set wins.
                            for (QueryConditionBase condition : child.getQueryConditions()) {
                                if (queryConditionSet.contains(condition.getName())) {
                                    queryConditionName = condition.getName();
                                    conditionBase = child.getQuConBaseByName(queryConditionName);
                                    break;
                                }
                            }
                            //获取dataset模型
                            if (ToolUtil.isNotEmpty(conditionBase)) {
                                // Finds the child dataset whose id equals the condition's
                                // fromDataSet. If none matches, queryVODto stays null.
                                DataSet querySet = null;
                                for (DataSet dataSet : child.getDataSets()) {
                                    if (dataSet.getId().equals(conditionBase.getFromDataSet())) {
                                        querySet = dataSet;
                                        break;
                                    }
                                }
                                if (null != querySet) {
                                    // Builds the query value object from the matched dataset and
                                    // the master model.
                                    queryVODto = DataModelUtil.getQueryVODto(querySet, dataModelBase);
                                }
                            }
                        }
                    }
                }
            }

            //子表过滤条件whereSql
            String finalWhereSql = "";
            // The alias map is the slave's, so the where and sort SQL qualify columns with the
            // slave's aliases.
            Map<String, String> aliasMap = slaveDataModel.getModelAliasName();

            // With no matched query condition, whereSql is the empty string rather than absent.
            if (ToolUtil.isNotEmpty(conditionBase)) {
                List<QueryConditionFieldBase> queryConditionFieldBases = conditionBase.getFields();
                // 获取需要转换的字段集合
                Map<String, AttrMapping> fieldAttrMap = dataModelBase
                        .getQueryAttrMappingWithoutProc(queryConditionFieldBases, dataModelBaseMap);
                // Joins the condition fields with the AND connector and addresses values through
                // the dataset name with its first letter lower-cased, as in the association SQL.
                finalWhereSql = QueryConditionUtil.renderQueryConWithoutProc(queryConditionFieldBases,
                        queryVODto, aliasMap, fieldAttrMap, false, ConnectEnum._AND.getType(), ToolUtil.firstToLower(datasetName));
            }

            slave.put("whereSql", finalWhereSql);

            // The matched sort condition takes precedence. Otherwise sortSql is set only when
            // isSortOverall reads as "true", and in all other cases the key is absent.
            if (ToolUtil.isNotEmpty(sortConditionBase)) {
                String finalOrderBySql = QueryConditionUtil.renderSortConWithoutProc(sortConditionBase, aliasMap, slaveDataModel, dataModelOperation);
                slave.put("sortSql", finalOrderBySql);
            } else {
                if (ToolUtil.isEmpty(sortConditionBase) && ToolUtil.isNotEmpty(isSortOverall) && Boolean.parseBoolean(isSortOverall.toString())) {
                    // Inserts the MyBatis-Plus wrapper SQL segment placeholder literally, so
                    // ordering comes from the wrapper at run time.
                    String finalOrderBySql = "${ew.sqlSegment}";
                    slave.put("sortSql", finalOrderBySql);
                }
            }
            // 引入子Entity，dataset
            backCtx.addControllerImport(modelId,slaveDto.getImportInfo().get("Entity"));
            backCtx.addControllerImport(modelId,slaveDto.getImportInfo().get("dict"));
            // The dataset class lives in the slave's qo package under the name built above.
            String datasetPath = slaveDto.getPackageInfo().get("qo") + "." + datasetName;
            backCtx.addControllerImport(modelId,datasetPath);
            backCtx.addControllerImport(modelId,incrementEntityPath);

            backCtx.addServiceImport(modelId,datasetPath);
            backCtx.addServiceImport(modelId,incrementEntityPath);
            backCtx.addServiceImport(modelId,slaveDto.getImportInfo().get("Entity"));

            backCtx.addServiceImplImport(modelId,datasetPath);
            backCtx.addServiceImplImport(modelId,slaveDto.getImportInfo().get("Entity"));
            backCtx.addServiceImplImport(modelId,incrementEntityPath);
            backCtx.addServiceImplImport(modelId,slaveDto.getImportInfo().get("Service"));
            // Registers the slave's service name as an inversion of the master's service
            // implementation.
            backCtx.addServiceImplInversion(modelId, slaveDto.getServiceName());

            backCtx.addMapperImport(modelId,datasetPath);
            backCtx.addMapperImport(modelId,slaveDto.getImportInfo().get("Entity"));

            // Added only after all keys of the entry are put, so every template reads a complete
            // slave entry.
            slaveList.add(slave);
            // api
            ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(slaveFunctionName, "data",
                    "postJson", dataModelDto.getApiPrefix() + "/" + slaveFunctionName, "表单分页子表" + slaveDto.getComment() + "查询");
            // Each slave gets its own postJson endpoint named after its paged function.
            backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));

        }
        // Put before any layer is rendered, so every template below can see all slave entries.
        params.put("slaveList", slaveList);

        // The controller is rendered after the slave loop, but before return, relation,
        // quoteModel, whereSql and annotations are put.
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, params));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PostMapping");
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestBody");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.response.ApiResponse");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.common.annotion.BussinessLog");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        backCtx.addControllerImport(modelId, msIncrementEntityPath);
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("dict"));
        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());

        // service模板
        String servicePath = "template/backcode/get/increment/service.ftl";
        // The service needs both the plain entity and the master increment type, because its
        // methods return the increment type.
        backCtx.addServiceImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addServiceImport(modelId, msIncrementEntityPath);
        backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, params));


        // 关联模型
        List<SourceModelInfo> sourceModelList = dataModelBase.getSourceDataModelIds();
        // service实现引入
        backCtx.addServiceImplInversion(modelId, dataModelDto.getMapperName());
        // mapper
        backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
        // The increment type is imported into the mapper as well, because the mapper methods
        // return it.
        backCtx.addMapperImport(modelId, msIncrementEntityPath);

        //查询模型别名
        Map<String, String> aliasMap = dataModelBase.getModelAliasName();

        // resultMap
        String finalReturn = SqlReturnUtil.renderReturn(dataModelBase,aliasMap, dataModelBaseMap);
        // Unlike the plain path, the joined select list, relation and key filter are built
        // whatever the number of source models.
        params.put("return", finalReturn);

        //关联字段relation
        String finalRelation = SqlReturnUtil.renderRelation(dataModelBase, dataModelBaseMap, dataModelOperation);
        params.put("relation", finalRelation);
        // Always true on the incremental path, so these templates take the joined-model form.
        params.put("quoteModel", true);

        //主键筛选条件
        String whereTemplate = "WHERE ${T}.${primary} = #{id}";
        String mainShoeModelId = dataModelBase.getPrimary();
        DataModelBase mainDataModelBase = dataModelBaseMap
                .get(dataModelBase.getRealModelIdByShowModelId(mainShoeModelId));
        // The main model must have metadata, but a missing primary field only drops whereSql.
        DataModelFieldBase mainDataModelFieldBase = mainDataModelBase.getPrimaryField();
        if (ToolUtil.isNotEmpty(mainDataModelFieldBase)) {
            // For example, alias t1 and column id give "WHERE t1.id = #{id}".
            params.put("whereSql", whereTemplate.replace("${T}", aliasMap.get(mainShoeModelId))
                    .replace("${primary}", mainDataModelFieldBase.getSourceFieldName()));
        }

        // Put after the controller and service are rendered, so only the service implementation,
        // mapper and XML see the annotations.
        params.put("annotations", dataModelOperation.getAnnotations());
        // service_impl
        String serviceImplPath = "template/backcode/get/increment/service_impl.ftl";
        backCtx.addServiceImplCode(modelId, RenderUtil.renderTemplate(serviceImplPath, params));
        backCtx.addServiceImplImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        // Page, List, QueryWrapper and the helper ToolUtil are imported into the service
        // implementation for the paged slave queries.
        backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.extension.plugins.pagination.Page");
        backCtx.addServiceImplImport(modelId, "java.util.List");
        backCtx.addServiceImplImport(modelId, msIncrementEntityPath);
        backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.core.conditions.query.QueryWrapper");
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.util.ToolUtil");
        //  mapper
        String mapperPath = "template/backcode/get/increment/mapper.ftl";
        // The mapper gets the Page and List imports for the paged slave query methods.
        backCtx.addMapperCode(modelId, RenderUtil.renderTemplate(mapperPath, params));
        backCtx.addMapperImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addMapperImport(modelId, "com.baomidou.mybatisplus.extension.plugins.pagination.Page");
        backCtx.addMapperImport(modelId, "java.util.List");

        //  xml
        if (ToolUtil.isNotEmpty(params.get("customizeSql"))) {
            // As on the plain path, a customizeSql value in the map replaces the rendered XML
            // unchanged.
            backCtx.addXmlCode(modelId, (String) params.get("customizeSql"));
        } else {
            String xmlPath = "template/backcode/get/increment/xml.ftl";
            backCtx.addXmlCode(modelId, RenderUtil.renderTemplate(xmlPath, params));
        }

        // api
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data",
                "postJson", dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "表单分页查询");
        // Registers the master paged query as a postJson endpoint; each slave was registered
        // inside the loop.
        backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));

    }

    /**
     * 递归处理子表关联字段的mybatis xml代码
     *
     * @param relationshipFieldBases 关联字段
     * @param slaveId 模型id
     * @param relationshipBase 关联模型
     * @param primaryId 主键id
     * @param slaveDataModel 数据模型
     * @param associationSql 关联字段
     * @param dataset dataset的名称
     * @param dataModelDto 模型传输信息
     * @param associationList 关联模型
     * @param replaceSymbol 等号替换标志
     */
    private void dealAssociationField(List<RelationshipFieldBase> relationshipFieldBases, String slaveId, RelationshipBase relationshipBase, String primaryId, DataModelBase slaveDataModel, StringBuilder associationSql, String dataset, DataModelDto dataModelDto, List<JSONObject> associationList, int replaceSymbol) {
        // Walks the relation fields in order. Row fields write SQL and add a template entry, child
        // fields recurse, and fields of any other type are skipped.
        for (int i = 0; i < relationshipFieldBases.size(); i++) {
            RelationshipFieldBase relationshipFieldBase = relationshipFieldBases.get(i);
            // The check does not depend on i, so a relationship whose related model is not this
            // slave adds nothing at all.
            if (relationshipBase.getRelateModelId().equals(slaveId)) {
                if (ConnectEnum._ROW.getType().equals(relationshipFieldBase.getType())) {
                    JSONObject associationField = new JSONObject();
                    String association = relationshipFieldBase.getDependField();
                    String masterField = relationshipFieldBase.getMainField();
                    // Joins the converted depend field and the capitalised converted main field,
                    // for example parentId plus Id giving parentIdId.
                    String associationName = NamingStrategy.underlineToCamel(association)
                            + NamingStrategy.capitalFirst(NamingStrategy.underlineToCamel(masterField));
                    associationField.put("slaveField", association);
                    associationField.put("slaveMasterField", associationName);
                    // The template entry carries the converted operator name, while the SQL
                    // templates below use the raw symbol.
                    associationField.put("symbol", this.getQuerySymbol(relationshipFieldBase.getSymbol()));
                    // In input mode the main field is treated as a fixed value. Otherwise it is
                    // matched by column name to a master DTO field, and the masterField key is
                    // left out if no field matches.
                    if ("input".equals(relationshipFieldBase.getMode())) {
                        associationField.put("inputModel", true);
                        associationField.put("inputValue", relationshipFieldBase.getMainField());
                    } else {
                        associationField.put("inputModel", false);
                        for (DataModelFieldDto field : dataModelDto.getFields()) {
                            if (field.getName().equals(masterField)) {
                                associationField.put("masterField", field.getPropertyName());
                                break;
                            }
                        }
                    }
                    // Every row field at every nesting level is added to the same shared list, in
                    // walk order.
                    associationList.add(associationField);

                    // 只有一个字段且非嵌套对象的和第一个从句时，不管是什么node都是WHERE
                    if (relationshipFieldBases.size() > 1 && replaceSymbol == 5) {
                        if (i == 0) {
                            // 嵌套对象且第一个从句
                            replaceSymbol = 3;
                        } else if (i == relationshipFieldBases.size() - 1) {
                            replaceSymbol = 4;
                        }
                    }

                    // States are 1 for the first top-level row field, 2 for the later ones, 3 for
                    // opening a nested group, 5 for inside a group and 4 for closing it. Each
                    // recursive call has its own copy, so a nested group does not advance the
                    // caller's state.
                    switch (replaceSymbol) {
                        case 1:
                            // The WHERE line uses the slave's alias for its primary show id and
                            // ignores the field's connector and operator.
                            associationSql.append(WHERE_TEMPLATE
                                    .replace("${T}", slaveDataModel.getModelAliasName().get(primaryId))
                                    .replace("${dataset}", dataset)
                                    .replace("${association}", association)
                                    .replace("${associationField}", associationName));
                            // Later top-level row fields are appended with their own connector.
                            replaceSymbol = 2;
                            break;
                        case 2:
                        case 5:
                            // For example, connector AND, alias t2, column status, operator = and
                            // property statusCode give "AND t2.status =
                            // #{orderItemsDataset.statusCode}".
                            associationSql.append(ASSOCIATION_TEMPLATE
                                    .replace("${connect}", relationshipFieldBase.getConnect())
                                    .replace("${T}", slaveDataModel.getModelAliasName().get(primaryId))
                                    .replace("${field}", association)
                                    .replace("${symbol}", relationshipFieldBase.getSymbol())
                                    .replace("${objAttr}", associationName)
                                    .replace("${dataset}", dataset));
                            break;
                        // Prefixing the alias with "(" puts the opening parenthesis right after
                        // the connector, as in "OR (t2.status = ...".
                        case 3:
                            //第一个从句
                            associationSql.append(ASSOCIATION_TEMPLATE
                                    .replace("${connect}", relationshipFieldBase.getConnect())
                                    .replace("${T}", "(" + slaveDataModel.getModelAliasName().get(primaryId))
                                    .replace("${field}", association)
                                    .replace("${symbol}", relationshipFieldBase.getSymbol())
                                    .replace("${objAttr}", associationName)
                                    .replace("${dataset}", dataset));
                            // Middle fields of the group are then written plainly through case 5.
                            replaceSymbol = 5;
                            break;
                        // The ")" is appended after the template's trailing newline, so it ends up
                        // on its own line.
                        case 4:
                            associationSql.append(ASSOCIATION_TEMPLATE
                                            .replace("${connect}", relationshipFieldBase.getConnect())
                                            .replace("${T}", slaveDataModel.getModelAliasName().get(primaryId))
                                            .replace("${field}", association)
                                            .replace("${symbol}", relationshipFieldBase.getSymbol())
                                            .replace("${objAttr}", associationName)
                                            .replace("${dataset}", dataset))
                                    .append(")");
                            break;
                        default:
                            break;
                    }
                } else if (ConnectEnum._CHILD.getType().equals(relationshipFieldBase.getType())) {
                    // For example, nested fields a, b and c under an AND connector give "AND (t2.a
                    // ...", then the plain b line and the c line, then ")".
                    dealAssociationField(relationshipFieldBase.getChildren(), slaveId, relationshipBase, primaryId, slaveDataModel, associationSql, dataset, dataModelDto, associationList, 5);
                }
            }
        }
    }

    /**
     * 根据dataset的符号返回语句的符号
     *
     * @param symbol dataset的符号
     */
    private String getQuerySymbol(String symbol) {
        // Converts a relationship operator into the name stored as symbol in the template entry.
        // The names match the MyBatis-Plus wrapper condition methods.
        String originalSymbol = symbol;
        String querySymbol = "eq";
        // A null or empty symbol gives eq.
        if (ToolUtil.isEmpty(originalSymbol)) {
            return querySymbol;
        }
        // For example, "not in" gives notIn and "left_like" gives likeLeft.
        switch (originalSymbol) {
            case "=":
                querySymbol = "eq";
                break;
            case "!=":
                querySymbol = "ne";
                break;
            case "<":
                querySymbol = "lt";
                break;
            case "<=":
                querySymbol = "le";
                break;
            case ">":
                querySymbol = "gt";
                break;
            case ">=":
                querySymbol = "ge";
                break;
            case "in":
                querySymbol = "in";
                break;
            case "not in":
                querySymbol = "notIn";
                break;
            case "full_like":
                querySymbol = "like";
                break;
            case "left_like":
                querySymbol = "likeLeft";
                break;
            case "right_like":
                querySymbol = "likeRight";
                break;
            // Any symbol not listed falls back to eq, the same as an empty symbol.
            default:
                querySymbol = "eq";
                break;
        }
        return querySymbol;
    }
}
