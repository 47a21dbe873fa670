/*
 * Generates the back-end code for a data display (query) operation: controller, service, service
 * implementation, mapper and MyBatis XML pieces, plus an API entry, all stored in BackCtx under
 * the model id. visit first resolves an optional named query condition and its data set into a
 * query VO. It then keeps adding to the operation's params map, rendering each layer's template
 * with the keys present at that point, so order decides what each template can see. getInValuesSql
 * builds an optional IN filter on a related field, which is merged into the where clause. Whether
 * a separate VO exists decides the imports and whether the endpoint is called as JSON or form.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.garnedor.speedcode.backcode.datamodel.util.DataModelOperationUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.common.AttrMapping;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionFieldBase;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.QueryVODto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.SqlReturnUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.util.datamodel.QueryConditionUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("ShowConfig.default")
public class DataDisplayVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException {
        String modelId = dataModelDto.getId();
        QueryVODto queryVODto = null;
        QueryConditionBase conditionBase = null;
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        // The model base must be present for this id, because the XML path below dereferences it
        // without a check.
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
        // The condition name is cast to String. An absent or empty value skips the VO lookup,
        // leaving conditionBase and queryVODto null.
        String queryCondition = (String) dataModelOperation.getParams().get("selectCondition");
        if (ToolUtil.isNotEmpty(queryCondition)) {
            // 1、查询使用的查询条件
            conditionBase = dataModelBase.getQuConBaseByName(queryCondition);
            if (ToolUtil.isNotEmpty(conditionBase)) {
                // 2、查询条件使用的查询集合
                DataSet querySet = dataModelDto.getDataSetMap().get(conditionBase.getFromDataSet());
                if (null != querySet) {
                    queryVODto = DataModelUtil.getQueryVODto(querySet, dataModelBase);
                    // Only a VO distinct from the data model itself is added to the DTO; when it
                    // is the model, the model's own entity is used instead.
                    if (!queryVODto.isDataModel()) {
                        dataModelDto.addQueryVODto(queryVODto);
                    }
                }
            }
        }
        // This is the operation's own map, so every put below also changes the operation's params,
        // not a copy.
        Map<String, Object> params = dataModelOperation.getParams();
        // Without a VO, neither QueryObj nor queryObj is set, so templates must tolerate their
        // absence.
        if (ToolUtil.isNotEmpty(queryVODto)) {
            if (!queryVODto.isDataModel()) {
                params.put("QueryObj", queryVODto.getEntityName());
                params.put("queryObj", queryVODto.getName());
            } else {
                params.put("QueryObj", dataModelDto.getEntityName());
                params.put("queryObj", dataModelDto.getEName());
            }
        }
        // 添加业务日志
        DataModelOperationUtil.getBusinessLog(params, dataModelDto, dataModelOperation.getName(), "BussinessLogType.QUERY", dataModelDto.getComment() + "数据展示");
        // controller
        String controllerPath = "template/backcode/datadisplay/controller.ftl";
        // Rendered before returnValue, annotations, return, relation and whereSql are put, so the
        // controller template cannot rely on those keys.
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, params));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PostMapping");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addControllerImport(modelId, "java.util.Map");
        backCtx.addControllerImport(modelId, "java.util.List");
        backCtx.addControllerImport(modelId, "java.util.HashMap");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.response.ApiResponse");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.common.annotion.BussinessLog");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());
        // service
        String servicePath = "template/backcode/datadisplay/service.ftl";
        // For an entity named "User" this yields "List<User>".
        params.put("returnValue", "List<${entity}>".replace("${entity}", dataModelDto.getEntityName()));
        backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, params));
        backCtx.addServiceImport(modelId, "java.util.List");
        // serviceImpl
        String serviceImplPath = "template/backcode/datadisplay/service_impl.ftl";
        // Added after the service render, so only the service implementation, mapper and XML
        // templates see the annotations.
        params.put("annotations", dataModelOperation.getAnnotations());
        backCtx.addServiceImplCode(modelId, RenderUtil.renderTemplate(serviceImplPath, params));
        backCtx.addServiceImplImport(modelId, "java.util.List");
        backCtx.addServiceImplImport(modelId, "org.springframework.util.ObjectUtils");
        backCtx.addServiceImplImport(modelId, "java.util.Arrays");
        backCtx.addServiceImplImport(modelId, "java.util.ArrayList");
        backCtx.addServiceImplInversion(modelId, dataModelDto.getMapperName());
        // mapper
        String mapperPath = "template/backcode/datadisplay/mapper.ftl";
        backCtx.addMapperCode(modelId, RenderUtil.renderTemplate(mapperPath, params));
        backCtx.addMapperImport(modelId, "java.util.List");

        // A non-empty customizeSql is used verbatim as the XML code, skipping the generated return
        // columns, relations and where clause.
        if (ToolUtil.isNotEmpty(params.get("customizeSql"))) {
            backCtx.addXmlCode(modelId, (String) params.get("customizeSql"));
        } else {
            // xml
            String xmlPath = "template/backcode/datadisplay/xml.ftl";
            Map<String, String> aliasMap = dataModelBase.getModelAliasName();
            String finalReturn = SqlReturnUtil.renderReturn(dataModelBase, aliasMap, dataModelBaseMap);
            params.put("return", finalReturn);
            String finalRelation = SqlReturnUtil.renderRelation(dataModelBase, dataModelBaseMap, dataModelOperation);
            params.put("relation", finalRelation);
            // The IN fragment is computed in both branches below: passed to the condition
            // renderer, or used alone.
            String inValuesSql = this.getInValuesSql(dataModelBase, dataModelOperation, aliasMap);
            if (ToolUtil.isNotEmpty(conditionBase)) {
                List<QueryConditionFieldBase> queryConditionFieldBases = conditionBase.getFields();
                Map<String, AttrMapping> fieldAttrMap = dataModelBase.getRelationFieldAttr(queryConditionFieldBases, dataModelBaseMap);
                // Condition fields are joined with AND. The IN fragment and the operation's proc
                // flag are handed over for the renderer to combine into the final where clause.
                String finalWhereSql = QueryConditionUtil.renderQueryCon(queryConditionFieldBases, queryVODto, aliasMap, fieldAttrMap, false, ConnectEnum._AND.getType(),
                        inValuesSql, dataModelDto,dataModelOperation.isProc());
                params.put("whereSql", finalWhereSql);
            } else {
                // With no condition and no relateField this gives an empty where element, which
                // MyBatis drops when its body is blank.
                params.put("whereSql", "<where>\n" + inValuesSql + "\n</where>");
            }
            backCtx.addXmlCode(modelId, RenderUtil.renderTemplate(xmlPath, params));
        }
        // The default is JSON. It switches to form below whenever no separate VO exists, including
        // when queryVODto is null.
        String queryMethod = "postJson";
        // A separate VO class has its import added to every layer, and the controller receives it
        // as a request body.
        if (ToolUtil.isNotEmpty(queryVODto) && !queryVODto.isDataModel()) {
            String importInfo = queryVODto.getImportInfo();
            backCtx.addControllerImport(modelId, importInfo);
            backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestBody");
            backCtx.addServiceImport(modelId, importInfo);
            backCtx.addServiceImplImport(modelId, importInfo);
            backCtx.addMapperImport(modelId, importInfo);
            backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
        } else {
            backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestParam");
            backCtx.addControllerImport(modelId, "java.util.Arrays");
            backCtx.addServiceImport(modelId, "java.util.List");
            backCtx.addServiceImplImport(modelId, "java.util.List");
            backCtx.addMapperImport(modelId, "java.util.List");
            backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
            queryMethod = "postForm";
        }
        // The endpoint path is the API prefix plus "/" plus the operation name; for example,
        // prefix "/user" and name "list" give "/user/list".
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", queryMethod, dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "数据展示");
        backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
    }

    /**
     * 根据关联字段生成 inValues 的 in 条件片段，无关联字段时返回空串
     *
     * @param dataModelBase
     * @param dataModelOperation
     * @param aliasMap
     * @return
     */
    private String getInValuesSql(DataModelBase dataModelBase, DataModelOperation dataModelOperation, Map<String, String> aliasMap) {
        // The MyBatis if guard means the fragment adds nothing at runtime when inValues is null or
        // empty. The two placeholders are filled by plain text replacement.
        String template = "<if test=\"inValues != null and inValues.size > 0\">\n ${T_ALIAS}.${REAL_FIELD} in\n" +
                "    <foreach collection=\"inValues\" item=\"item\" open=\"(\" separator=\",\" close=\")\">\n" +
                "        #{item}\n" +
                "    </foreach>\n" +
                "</if>";
        // relateField names an entity attribute of this model; it is resolved to the underlying
        // source model and source column.
        String entityAttr = (String) dataModelOperation.getParams().get("relateField");
        if (ToolUtil.isNotEmpty(entityAttr)) {
            DataModelFieldBase realFieldBase = dataModelBase.getSourceFieldBase(entityAttr);
            if (ToolUtil.isNotEmpty(realFieldBase)) {
                // The source model needs an entry in aliasMap, because String.replace throws
                // NullPointerException when the replacement is null.
                String alias = aliasMap.get(realFieldBase.getSourceDataModelId());
                String sourceFieldName = realFieldBase.getSourceFieldName();
                // For example, alias "t1" and source field "user_id" give "t1.user_id in (...)"
                // over the inValues items.
                return template.replace("${T_ALIAS}", alias).replace("${REAL_FIELD}", sourceFieldName);
            }
        }
        // An empty string is returned when relateField is unset or does not resolve to a source
        // field.
        return "";
    }

}
