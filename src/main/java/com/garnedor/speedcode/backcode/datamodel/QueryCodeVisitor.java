/*
 * Generates the back-end code for one query operation on a data model. It reads the operation's
 * selectCondition, sortCondition, aggregateFunction and flag entries from its params map, adds
 * template variables to that same map, and renders controller, service, service implementation,
 * mapper and mapper XML fragments from .ftl templates into BackCtx under the model id. The order
 * matters: each render sees only the variables put before it. After rendering it registers an API
 * entry and the imports and injections. For process or summary operations it also replaces the
 * model's query VO map with one that holds a built Qo or SummaryQo object.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.garnedor.speedcode.backcode.datamodel.util.DataModelOperationUtil;
import com.garnedor.speedcode.common.constant.LcdpProcInfoDTO;
import com.garnedor.speedcode.common.constant.ProcessSummaryDTO;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.aggregate.AggregateFunction;
import com.garnedor.speedcode.datasource.model.meta.common.AttrMapping;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionFieldBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionBase;
import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidationCode;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.QueryVODto;
import com.garnedor.speedcode.generate.dto.QueryVOFieldDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.ParamValidationCodeUtil;
import com.garnedor.speedcode.util.SqlReturnUtil;
import com.garnedor.speedcode.util.datamodel.AggregateFunctionUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.util.datamodel.ProcQueryUtil;
import com.garnedor.speedcode.util.datamodel.QueryConditionUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 查询
 * </p>
 *
 */
@Component("Query.default")
public class QueryCodeVisitor implements BackVisitor {

    /**
     * Called once per query operation. Every BackCtx call in this method is keyed by the model id,
     * so all fragments gathered here end up in that one model's generated classes.
     */
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx,
                      DataModelOperation dataModelOperation) throws LcdpException, IOException {
        String modelId = dataModelDto.getId();
        //目标DTO module
        QueryVODto queryVODto = null;
        //查询条件（包含字段属性的DTO）
        QueryConditionBase queryConditionBase = null;
        //排序条件DTO
        SortConditionBase sortConditionBase = null;
        //聚合函数DTO
        AggregateFunction aggregateFunctionBase = null;

        //取出当前模型DataModelBase
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(modelId);
        //查询条件
        String selectCondition = (String)dataModelOperation.getParams().get("selectCondition");
        //排序条件
        String sortCondition = (String)dataModelOperation.getParams().get("sortCondition");
        //聚合函数
        String aggregateFunction = (String)dataModelOperation.getParams().get("aggregateFunction");

        if (ToolUtil.isNotEmpty(sortCondition)) {
            // The sort condition is resolved by name from the model's meta. It is only used in the
            // XML branch, to build orderBySql.
            sortConditionBase = dataModelBase.getSortConBaseByName(sortCondition);
        }

        if(ToolUtil.isNotEmpty(selectCondition)) {
            // queryVODto stays null unless the named condition resolves and its fromDataSet exists
            // in the DTO's data set map. A null value skips QueryObj, the validation code and the
            // query-object imports further down.
            queryConditionBase = dataModelBase.getQuConBaseByName(selectCondition);
            if(ToolUtil.isNotEmpty(queryConditionBase)) {
                DataSet querySet = dataModelDto.getDataSetMap().get(queryConditionBase.getFromDataSet());
                if (null != querySet) {
                    queryVODto = DataModelUtil.getQueryVODto(querySet, dataModelBase);
                }
            }

        }


        // From here on, every template variable accumulates in this one map. The service, impl,
        // mapper and XML templates all read from it, so a value put for an earlier layer is still
        // visible to later ones.
        Map<String, Object> params = dataModelOperation.getParams();

        if (ToolUtil.isNotEmpty(queryVODto)) {
            // When the query VO is a separate object, the request parameter type is the VO's
            // entity name. When the VO is the model itself, the model's own entity name and eName
            // are used instead.
            if(!queryVODto.isDataModel()) {
                params.put("QueryObj", queryVODto.getEntityName());
                params.put("queryObj", queryVODto.getName());
            }else{
                params.put("QueryObj", dataModelDto.getEntityName());
                params.put("queryObj", dataModelDto.getEName());
            }
            // Validation code is only rendered when a query VO exists, and it is only stored when
            // the render returns something non-empty.
            ParamValidationCode paramValidationCode = ParamValidationCodeUtil.renderValidationCodes(dataModelOperation, dataModelDto, backCtx);
            if(ToolUtil.isNotEmpty(paramValidationCode)){
                params.put("validation", paramValidationCode);
            }
        }

        if (ToolUtil.isNotEmpty(aggregateFunction)) {
            // isAggregate is set as soon as an aggregate name is given, even if the name does not
            // resolve. FilterObj and filterObj below depend on the resolved object instead.
            aggregateFunctionBase = dataModelBase.getAggregateFunctionByName(aggregateFunction);
            params.put("isAggregate", true);
        }

        if (ToolUtil.isNotEmpty(aggregateFunctionBase)) {
            // A resolved aggregate makes the filter parameter a raw map named filter. The value
            // filter is later substituted for ${obj} in filterSql.
            params.put("FilterObj", "Map<String, Object>");
            params.put("filterObj", "filter");
        }

        Object isPagination = dataModelOperation.getParams().get("isPagination");

        if (ToolUtil.isNotEmpty(isPagination)) {
            // The flag may arrive as a Boolean or as a String, so it goes through toString and
            // Boolean.valueOf. "TRUE" or "true" gives true, and any other text gives false. The
            // template reads it under the key isPageNation.
            params.put("isPageNation", Boolean.valueOf(isPagination.toString()));
        }

        Object isSortOverall = dataModelOperation.getParams().get("isSortOverall");

        if(ToolUtil.isNotEmpty(isSortOverall)){
            params.put("isSortOverall", Boolean.valueOf(isSortOverall.toString()));
        }

        // Puts the business-log variables for the controller annotation, using the QUERY log type
        // and the model comment with the query suffix appended.
        DataModelOperationUtil.getBusinessLog(params, dataModelDto, dataModelOperation.getName(), "BussinessLogType.QUERY", dataModelDto.getComment()+"查询");

        params.put("isProc", dataModelOperation.isProc());
        //流程汇总
        params.put("isSummary", dataModelOperation.isSummary());
        // For an entity named Order, these become OrderQo and OrderSummaryQo. They match the
        // entity names given to the process and summary VOs built at the end of this method.
        params.put("MapValue", dataModelDto.getEntityName() + "Qo");
        params.put("SummaryMapValue", dataModelDto.getEntityName() + "SummaryQo");

        String controllerPath;
        String servicePath;
        String serviceImplPath;
        String mapperPath;
        String xmlPath;
        Object isMessage = dataModelOperation.getParams().get("isMessage");
        // The emptiness check runs first so that toString is never called on null. Only a value
        // whose text parses as true selects the message templates.
        if(ToolUtil.isNotEmpty(isMessage)&&Boolean.parseBoolean(isMessage.toString())){
            controllerPath = "template/backcode/query/messageController.ftl";
            backCtx.addControllerImport(modelId, "net.sf.json.JSONObject");

            servicePath = "template/backcode/query/messageService.ftl";
            serviceImplPath = "template/backcode/query/messageService_impl.ftl";
            backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.shiro.BaseShiroKit");

            mapperPath = "template/backcode/query/messageMapper.ftl";
            xmlPath = "template/backcode/query/messageXml.ftl";

            // taskId is stored as the literal placeholder #{taskId}, so the rendered mapper text
            // carries it through unchanged for MyBatis to bind.
            params.put("taskId", "#{taskId}");
        }else{
            controllerPath = "template/backcode/query/controller.ftl";
            servicePath = "template/backcode/query/service.ftl";
            serviceImplPath = "template/backcode/query/service_impl.ftl";
            mapperPath = "template/backcode/query/mapper.ftl";
            xmlPath = "template/backcode/query/xml.ftl";
        }

        //Controller 层代码生成
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(
                controllerPath, params));
        // These controller imports are added after the render, directly to the context. The
        // rendered code string does not depend on them.
        backCtx.addControllerImport(modelId, "com.baomidou.mybatisplus.annotation.TableName");
        backCtx.addControllerImport(modelId, "com.baomidou.mybatisplus.core.conditions.query.QueryWrapper");
        backCtx.addControllerImport(modelId, "com.baomidou.mybatisplus.core.metadata.OrderItem");
        backCtx.addControllerImport(modelId, "com.baomidou.mybatisplus.core.toolkit.CollectionUtils");
        backCtx.addControllerImport(modelId, "com.baomidou.mybatisplus.annotation.TableField");
        backCtx.addControllerImport(modelId, "java.lang.reflect.Field");
        backCtx.addControllerImport(modelId, "com.baomidou.mybatisplus.annotation.TableId");

        //Service 层代码生成

        if (ToolUtil.isNotEmpty(aggregateFunction)) {
            // Priority is aggregate name, then process, then summary, then plain. For entity Order
            // the results are List<Map>, List<OrderQo>, List<OrderSummaryQo> and List<Order>. This
            // branch tests the raw aggregate name, not whether it resolved.
            params.put("returnValue", "List<${entity}>".replace("${entity}", "Map"));
        } else if(dataModelOperation.isProc()){
            params.put("returnValue", "List<${entity}>".replace("${entity}", dataModelDto.getEntityName() + "Qo"));
        } else if(dataModelOperation.isSummary()){
            params.put("returnValue", "List<${entity}>".replace("${entity}", dataModelDto.getEntityName() + "SummaryQo"));
        } else {
            params.put("returnValue", "List<${entity}>".replace("${entity}", dataModelDto.getEntityName()));
        }

        // The service template must render after returnValue is set, or it would see no return
        // type.
        backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, params));
        backCtx.addServiceImport(modelId, "com.baomidou.mybatisplus.core.conditions.query.QueryWrapper");

        //ServiceImpl 层代码生成

        params.put("annotations", dataModelOperation.getAnnotations());

        // Rendered after annotations is put, because the implementation template reads it together
        // with returnValue.
        backCtx.addServiceImplCode(modelId, RenderUtil.renderTemplate(serviceImplPath, params));
        backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.extension.plugins.pagination.Page");
        backCtx.addServiceImplImport(modelId, "java.util.List");
        backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.core.conditions.query.QueryWrapper");

        //Mapper 层代码生成
        backCtx.addMapperCode(modelId, RenderUtil.renderTemplate(mapperPath, params));
        backCtx.addMapperImport(modelId, "com.baomidou.mybatisplus.core.conditions.query.QueryWrapper");
        backCtx.addMapperImport(modelId, "com.baomidou.mybatisplus.core.toolkit.Constants");

        //mapper xml 配置
        //如果是自定义sql,不生成TypeDto，直接将sql拼接到查询后面
        if(ToolUtil.isNotEmpty( params.get("customizeSql"))){
            // A customizeSql entry coming from the operation's params is added to the XML
            // verbatim. When it is present, the return, resultMap, where, group, filter and order
            // variables are never computed, and no resultMap is registered.
            backCtx.addXmlCode(modelId, (String) params.get("customizeSql"));
        }
        else{
            // 关联关系需要配置的模型、关系、字段，供xml多表关联生成使用
            Map<String,String> aliasMap = dataModelBase.getModelAliasName();
            //被关联的数据模型列表
            Map<String,DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
            //聚合函数的return
            String finalReturn = AggregateFunctionUtil.renderReturn(dataModelBase, aliasMap, dataModelBaseMap, aggregateFunctionBase);

            // The return fragment and the result map are built from the model alias map and the
            // related models. A null aggregate function is passed through to the helpers as is.
            params.put("return", finalReturn);

            //设置resultMap属性

            Map<String,String> resultMap = AggregateFunctionUtil.
                    renderResultMap(dataModelBaseMap, dataModelBase, aliasMap, aggregateFunctionBase);

            //拼接relation标签
            String finalRelation = SqlReturnUtil.renderRelation(dataModelBase, dataModelBaseMap, dataModelOperation);


            params.put("relation", finalRelation);

            String finalWhereSql = "";

            // The id column expression is computed before the where clause and handed to the XML
            // template as finalId.
            String finalId = ProcQueryUtil.getQuertId(dataModelBase, aliasMap);

            if(ToolUtil.isNotEmpty(queryConditionBase)){
                List<QueryConditionFieldBase> queryConditionFieldBases = queryConditionBase.getFields();

                Map<String, AttrMapping> fieldAttrMap = dataModelBase.
                        getRelationFieldAttr(queryConditionFieldBases, dataModelBaseMap);

                // For a non-process operation, condition fields taken from the lcdpProcInfo model
                // lose their attribute mapping. renderQueryConCopy then gets no mapping for them.
                if(!dataModelOperation.isProc()){
                    for (QueryConditionFieldBase queryFieldBase : queryConditionFieldBases) {
                        if("lcdpProcInfo".equals(queryFieldBase.getFromModelId())){
                            fieldAttrMap.remove(queryFieldBase.getQueryAttrName());
                        }
                    }
                }

                // Likewise, fields from the processSummary model are dropped unless the operation
                // is a summary. Both loops run only when a query condition resolved.
                if(!dataModelOperation.isSummary()){
                    for (QueryConditionFieldBase queryFieldBase : queryConditionFieldBases) {
                        if("processSummary".equals(queryFieldBase.getFromModelId())){
                            fieldAttrMap.remove(queryFieldBase.getQueryAttrName());
                        }
                    }
                }

                // Conditions are joined with AND. The false argument and the null value are passed
                // through unchanged, together with the process and summary flags.
                finalWhereSql = QueryConditionUtil.
                        renderQueryConCopy(queryConditionFieldBases, queryVODto, aliasMap,
                                fieldAttrMap, false, ConnectEnum._AND.getType(), null, dataModelDto, dataModelOperation.isProc(), dataModelOperation.isSummary());
            }

            if(ToolUtil.isNotEmpty(isMessage)&&Boolean.parseBoolean(isMessage.toString())){
                // In message mode the computed where clause is discarded. If the model's alias is
                // t1, the clause becomes WHERE t1.BPM_ID = #{bpmId}.
                params.put("whereSql", "WHERE " +aliasMap.get(modelId) + ".BPM_ID = #{bpmId}");
            }else {
                params.put("whereSql", finalWhereSql);
            }
            //获取Id
            params.put("finalId", finalId);
            // A literal MyBatis placeholder, emitted unchanged into the XML.
            params.put("userId", "#{userId}");
            //判断是否是聚合函数，判断属性
            if (ToolUtil.isNotEmpty(aggregateFunctionBase)) {
                // groupSql and filterSql are set only when the aggregate resolved. Otherwise the
                // XML template receives neither key.
                String groupSql = AggregateFunctionUtil.renderGroup(dataModelBase, dataModelBaseMap, aliasMap, aggregateFunctionBase);

                params.put("groupSql", groupSql);

                String filterSql = AggregateFunctionUtil.
                        renderFilter(dataModelBase, dataModelBaseMap, aliasMap, aggregateFunctionBase, aggregateFunctionBase.getFilter());
                String template = "${filterSql}";

                if(ToolUtil.isNotEmpty(aggregateFunctionBase.getFilter())) {
                    // renderFilter always runs, but its result is only used when the aggregate has
                    // a filter. Any ${obj} in the fragment is replaced with the filterObj value,
                    // filter, so ${obj}.x becomes filter.x.
                    params.put("filterSql", template.replace("${filterSql}", filterSql).replace("${obj}", String.valueOf(params.get("filterObj"))));
                }else {
                    params.put("filterSql","");
                }

                // queryResult names the XML result map. An aggregate uses its own name; otherwise
                // the choice is baseResultProc, baseResultSummary or baseResult. This branch tests
                // the resolved aggregate, unlike returnValue above.
                params.put("queryResult", aggregateFunction);
            } else if (dataModelOperation.isProc()) {//流程信息
                params.put("queryResult", "baseResultProc");
            } else if (dataModelOperation.isSummary()) {//流程汇总
                params.put("queryResult", "baseResultSummary");
            }else {
                params.put("queryResult", "baseResult");
            }
            //配置排序的sql
            if (ToolUtil.isNotEmpty(sortConditionBase)) {
                // An explicit sort condition takes precedence over overall sorting.
                String finalOrderBySql = AggregateFunctionUtil.
                        renderSortCon(sortConditionBase, dataModelBaseMap, aliasMap, dataModelBase, aggregateFunctionBase, dataModelOperation);

                params.put("orderBySql", finalOrderBySql);
            } else if (ToolUtil.isEmpty(sortConditionBase) && ToolUtil.isNotEmpty(isSortOverall) && Boolean.parseBoolean(isSortOverall.toString())) {
                // With no sort condition and isSortOverall true, the MyBatis-Plus wrapper segment
                // ${ew.sqlSegment} is emitted, so the caller's QueryWrapper supplies the ordering
                // at runtime. If neither case applies, orderBySql is not set.
                params.put("orderBySql", "${ew.sqlSegment}");
            }

            // The XML renders last, after every SQL variable is in params. The result map built
            // earlier is registered next to it.
            backCtx.addXmlCode(modelId, RenderUtil.renderTemplate(xmlPath, params));
            backCtx.addXmlResultMap(modelId, resultMap);
        }
        //添加api配置
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postJson", dataModelDto.getApiPrefix()+"/"+dataModelOperation.getName(), "查询");
        // The API entry uses the operation name, the data field, the postJson method and the
        // prefixed path. A prefix of /order and an operation named list give /order/list.
        backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
        //添加importinfo及注入和查询的对象
        addImportsAndInjection(backCtx, dataModelOperation, dataModelDto, queryVODto, aggregateFunctionBase);
        //处理流程信息对象
        if(dataModelOperation.isProc()){
            // The map is rebuilt from scratch and then swapped into the DTO, so the proc entry is
            // added without changing the map the DTO held before.
            Map<String, QueryVODto> procDataModelDto = new HashMap<>();
            // 流程字段与模型字段类型不同，使用原始类型列表
            List list = new ArrayList<>();
            // The raw List holds the process-info fields followed by the model's own fields, in
            // that order.
            list.addAll(LcdpProcInfoDTO.getPoct());
            list.addAll(dataModelDto.getFields());
            QueryVODto procQueryVoDto = new QueryVODto();
            procQueryVoDto.setComment("流程表格");
            procQueryVoDto.setName("proc");
            Set<String> set = new HashSet<>();
            set.add("java.util.Date");
            // Date is always imported. Entity imports for collection relations are added only when
            // the model has more than one source model.
            if(null != dataModelBase.getSourceDataModelIds() && dataModelBase.getSourceDataModelIds().size() > 1) {
                for (int i = 0; i < dataModelBase.getSourceDataModelIds().size(); i++) {
                    if ("collection".equals(dataModelBase.getSourceDataModelIds().get(i).getRelationType())) {
                        String dataModelId = dataModelBase.getSourceDataModelIds().get(i).getModelId();
                        set.add(backCtx.getTableInfo(dataModelId).getImportInfo().get("Entity"));
                    }
                }
            }
            procQueryVoDto.setImports(set);
            procQueryVoDto.setEntityName(dataModelDto.getEntityName() + "Qo");
            procQueryVoDto.setQueryVOFieldDtos(list);
            procQueryVoDto.setPackageInfo(dataModelDto.getPackageInfo().get("qo"));
            int index = 0;
            // index starts at 0 and is pre-incremented, so the name is always proc1. It overwrites
            // the proc name set above.
            procQueryVoDto.setName("proc" + (++index));
            if (null != dataModelDto.getQueryVODtoMap() && dataModelDto.getQueryVODtoMap().size() > 0) {
                // The new VO is put under the key proc first, and the existing entries are copied
                // after it. An existing entry that is also keyed proc would replace the new one.
                procDataModelDto.put("proc", procQueryVoDto);
                for (String key : dataModelDto.getQueryVODtoMap().keySet()) {
                    procDataModelDto.put(key, dataModelDto.getQueryVODtoMap().get(key));
                }
            } else {
                procDataModelDto.put("proc", procQueryVoDto);
            }
            dataModelDto.setQueryVODtoMap(procDataModelDto);
        }
        //处理流程汇总对象
        if(dataModelOperation.isSummary()){
            // Same construction as the process block. If both flags are set, this block runs
            // second and copies the proc entry into the new map, so both objects survive.
            Map<String, QueryVODto> procDataModelDtoSummary = new HashMap<>();
            ProcessSummaryDTO processSummaryDTO = new ProcessSummaryDTO();
            List<QueryVOFieldDto> list = new ArrayList<>();
            list.addAll(processSummaryDTO.getSummaryList());
            list.addAll(dataModelDto.getFields().stream().map(item -> {
                QueryVOFieldDto queryVOFieldDto = new QueryVOFieldDto();
                // Spring BeanUtils copies only the properties whose names match. The column type
                // has a different name on each side, so it is copied into dbColumnType explicitly.
                BeanUtils.copyProperties(item,queryVOFieldDto);
                queryVOFieldDto.setDbColumnType(item.getColumnType());
                return queryVOFieldDto;
            }).collect(Collectors.toList()));
            QueryVODto procQueryVoDto = new QueryVODto();
            procQueryVoDto.setComment("流程汇总");
            procQueryVoDto.setName("summary");
            Set<String> set = new HashSet<>();
            set.add("java.util.Date");
            if(null != dataModelBase.getSourceDataModelIds() && dataModelBase.getSourceDataModelIds().size() > 1) {
                for (int i = 0; i < dataModelBase.getSourceDataModelIds().size(); i++) {
                    if ("collection".equals(dataModelBase.getSourceDataModelIds().get(i).getRelationType())) {
                        String dataModelId = dataModelBase.getSourceDataModelIds().get(i).getModelId();
                        set.add(backCtx.getTableInfo(dataModelId).getImportInfo().get("Entity"));
                    }
                }
            }
            procQueryVoDto.setImports(set);
            procQueryVoDto.setEntityName(dataModelDto.getEntityName() + "SummaryQo");
            procQueryVoDto.setQueryVOFieldDtos(list);
            procQueryVoDto.setPackageInfo(dataModelDto.getPackageInfo().get("qo"));
            int index = 0;
            // As above, the name always ends up summary1.
            procQueryVoDto.setName("summary" + (++index));
            if (null != dataModelDto.getQueryVODtoMap() && dataModelDto.getQueryVODtoMap().size() > 0) {
                procDataModelDtoSummary.put("summary", procQueryVoDto);
                for (String key : dataModelDto.getQueryVODtoMap().keySet()) {
                    procDataModelDtoSummary.put(key, dataModelDto.getQueryVODtoMap().get(key));
                }
            } else {
                procDataModelDtoSummary.put("summary", procQueryVoDto);
            }
            dataModelDto.setQueryVODtoMap(procDataModelDtoSummary);
        }
    }

    /**
     * Adds the imports and injected members that the rendered query code needs in each layer. The
     * controller gets the service injected, and the service implementation gets the mapper
     * injected.
     */
    private void addImportsAndInjection(BackCtx backCtx, DataModelOperation dataModelOperation, DataModelDto dataModelDto, QueryVODto queryVODto, AggregateFunction aggregateFunctionBase) {
        String modelId = dataModelDto.getId();
        //添加importInfo
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PostMapping");
        // The service, entity and dict imports come from the DTO's import map by key.
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addControllerImport(modelId, "java.util.Map");
        backCtx.addControllerImport(modelId, "java.util.List");
        backCtx.addControllerImport(modelId, "java.util.HashMap");
        backCtx.addControllerImport(modelId, "com.baomidou.mybatisplus.extension.plugins.pagination.Page");
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestBody");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.response.ApiResponse");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.common.annotion.BussinessLog");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        backCtx.addControllerImport(modelId,  "com.garnedor.hussar.core.log.type.BussinessLogType");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("dict"));
        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());

        backCtx.addServiceImport(modelId, "com.baomidou.mybatisplus.extension.plugins.pagination.Page");
        backCtx.addServiceImport(modelId, "java.util.List");


        backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.extension.plugins.pagination.Page");
        backCtx.addServiceImplImport(modelId, "java.util.List");

        backCtx.addServiceImplInversion(modelId, dataModelDto.getMapperName());

        backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
        backCtx.addMapperImport(modelId, "com.baomidou.mybatisplus.extension.plugins.pagination.Page");
        backCtx.addMapperImport(modelId, "java.util.List");

        //查询流程信息
        if(dataModelOperation.isProc()){
            // Process queries return the Qo type, so its import is added to all four layers. The
            // implementation also gets BaseShiroKit and Optional.
            backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("qo"));
            backCtx.addServiceImport(modelId, dataModelDto.getImportInfo().get("qo"));
            backCtx.addServiceImplImport(modelId, dataModelDto.getImportInfo().get("qo"));
            backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.shiro.BaseShiroKit");
            backCtx.addServiceImplImport(modelId, "java.util.Optional");
            backCtx.addMapperImport(modelId, dataModelDto.getImportInfo().get("qo"));
        }
        //流程汇总查询流程信息
        if(dataModelOperation.isSummary()){
            // Summary queries mirror the process case, using the SummaryQo import.
            backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("SummaryQo"));
            backCtx.addServiceImport(modelId, dataModelDto.getImportInfo().get("SummaryQo"));
            backCtx.addServiceImplImport(modelId, dataModelDto.getImportInfo().get("SummaryQo"));
            backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.shiro.BaseShiroKit");
            backCtx.addServiceImplImport(modelId, "java.util.Optional");
            backCtx.addMapperImport(modelId, dataModelDto.getImportInfo().get("SummaryQo"));
        }
        //添加查询对象
        if (ToolUtil.isNotEmpty(queryVODto) && !queryVODto.isDataModel()) {
            String importInfo = queryVODto.getImportInfo();
            backCtx.addControllerImport(modelId, importInfo);
            backCtx.addServiceImport(modelId, importInfo);
            backCtx.addServiceImplImport(modelId, importInfo);
            backCtx.addMapperImport(modelId, importInfo);
            backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
        }
        //添加聚合函数结果DTO
        if (ToolUtil.isNotEmpty(aggregateFunctionBase)) {
            backCtx.addServiceImport(modelId, "java.util.Map");
            backCtx.addServiceImplImport(modelId, "java.util.Map");
            backCtx.addMapperImport(modelId, "java.util.Map");
            backCtx.addControllerImport(modelId, "com.garnedor.speedcode.common.utils.ModelUtil");
        }
    }
}
