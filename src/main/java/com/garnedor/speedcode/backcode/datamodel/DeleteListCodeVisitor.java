/*
 * Generates the batch-delete endpoint for a data model by rendering FreeMarker templates into the
 * controller, service, service implementation and API description held in BackCtx, plus mapper and
 * XML code for models built from more than one source model. The operation's parameter map is
 * shared by every template and filled step by step, so the order of the put and render calls
 * decides which keys each template can see. For multi-source models, the service-implementation
 * code first loads the main records by id, runs the dependent-delete loop body built by
 * DependModelDelete, and then removes the main rows. It also builds queries that fill each
 * dependent list from the relation fields.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.garnedor.speedcode.anlysis.relation.RelationResult;
import com.garnedor.speedcode.backcode.datamodel.depend.DependModelDelete;
import com.garnedor.speedcode.backcode.datamodel.util.DataModelOperationUtil;
import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.model.ApiGenerateInfo;
import com.garnedor.speedcode.util.BackRenderUtil;
import com.garnedor.speedcode.util.CascadeConfigUtil;
import com.garnedor.speedcode.util.SqlReturnUtil;
import com.garnedor.speedcode.util.datamodel.RelationResultUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 批量删除访问器
 * </p>
 */
@Component("Delete.default")
public class DeleteListCodeVisitor implements BackVisitor {

    /**
     * 联级配置工具类
     */
    private final CascadeConfigUtil cascadeConfigUtil;

    /**
     * Builds the loop body that mainTemplate places inside its per-record for loop.
     */
    private final DependModelDelete dependModelDelete;

    @Autowired
    public DeleteListCodeVisitor(CascadeConfigUtil cascadeConfigUtil, DependModelDelete dependModelDelete) {
        this.cascadeConfigUtil = cascadeConfigUtil;
        this.dependModelDelete = dependModelDelete;
    }

    /**
     * 主模板
     */
    private static final String mainTemplate
            = "List<${mainClass}> ${mainEnClass}s = ${mainEnClassService}.listByIds(ids);\n" +
            "for(${mainClass} ${mainEnClass} : ${mainEnClass}s){\n" +
            "${forContent}" +
            "}\n" +
            "${mainEnClassService}.removeByIds(ids);\n";


    /**
     * Queries one dependent model, filters it with the eq lines built in renderTemplate, and sets
     * the result list on the object named by classEnName.
     */
    private static final String dependTemplate =
            "QueryWrapper<${dependClass}> ${dependEnClass}QueryWrapper = new QueryWrapper<>();\n" +
                    "${queryWrapper}\n" +
                    "List<${dependClass}> ${dependEnClass}List = ${dependEnClassService}.list(${dependEnClass}QueryWrapper);\n" +
                    "${classEnName}.set${dependClassCapFirst}(${dependEnClass}List);\n";


    /**
     * Emits one equality condition that ties a dependent column to a getter on the main record;
     * renderTemplate adds one such line per relation pair.
     */
    private static final String modelFieldQueryWrapper =
            "${dependEnClass}QueryWrapper.eq(\"${depAttrReal}\",${mainEnClass}.get${mainAttrCap}());\n" ;

    /**
     * Every template rendered here reads the same controllerParams map. A key put after a render
     * call is only seen by templates rendered later, so keep the order of the calls when you add
     * keys.
     */
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        String modelId = dataModelDto.getId();
        Map<String, Object> controllerParams = dataModelOperation.getParams();
        // 联级配置
        cascadeConfigUtil.renderOperationCascadeConfig(modelId, dataModelDto, backCtx, controllerParams);
        // Fills the business-log keys with the DELETE log type before the controller template,
        // which needs them, is rendered.
        DataModelOperationUtil.getBusinessLog(controllerParams, dataModelDto, dataModelOperation.getName(), "BussinessLogType.DELETE",
                dataModelDto.getComment() + "批量删除");
        // The logged URL joins the API prefix and operation name, e.g. prefix "/order" and name
        // "deleteList" give "/order/deleteList", the same path used for the API entry at the end.
        String BusinessLogUrl = dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName();
        controllerParams.put("BusinessLogUrl", BusinessLogUrl);
        controllerParams.put("BusinessLogComment", dataModelDto.getPagesName());
        controllerParams.put("BusinessLogDictName", dataModelDto.getDictName() + ".class");
        backCtx.addServiceImplImport(modelId, dataModelDto.getImportInfo().get("dict"));
        // 填充Controller
        String controllerPath = "template/backcode/deletelist/controller.ftl";
        // Rendered before the multi-source branch, so the controller template never sees
        // quoteModel, quoteCode or the mapper keys.
        backCtx.addControllerCode(modelId, RenderUtil.renderTemplate(controllerPath, controllerParams));
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.PostMapping");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("Service"));
        backCtx.addControllerImport(modelId, "java.util.Arrays");
        backCtx.addControllerImport(modelId, "org.springframework.web.bind.annotation.RequestParam");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.response.ApiResponse");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.common.annotion.BussinessLog");
        backCtx.addControllerImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        backCtx.addControllerImport(modelId, dataModelDto.getImportInfo().get("dict"));
        backCtx.addControllerInversion(modelId, dataModelDto.getServiceName());

        // 填充Service
        String servicePath = "template/backcode/deletelist/service.ftl";
        backCtx.addServiceImport(modelId, "java.util.List");
        // The service template also runs before the branch below, so it always sees the map
        // without the quote keys.
        backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, controllerParams));
        Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
         // The branch is taken only when the model metadata exists and lists at least two source
         // models. Index 0 of that list is treated as the main model and the rest as its
         // dependents.
         if (ToolUtil.isNotEmpty(dataModelBase)
                 // 是否是top模型
                 && dataModelBase.getSourceDataModelIds().size() > 1) {
             StringBuilder deleteCode = new StringBuilder(256);
             // This method sets quoteModel only here, which is how the service implementation
             // template can tell a multi-source model from a single-table one.
             controllerParams.put("quoteModel", true);
             List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();

             // 1.删除Service内容(通过循环递归删除所有的子节点，最后将主表删除，完成删除操作)
             backCtx.addServiceImplImport(modelId, "java.util.List");
             // 拿到主模型的id(Service层主模型)
             SourceModelInfo mainSourceModelInfo = sourceModelInfos.get(0);
             // The main source model must be present in tableInfoMap, because its names are read
             // without a null check below.
             DataModelDto mainDataModelDto = dataModelDtoMap.get(mainSourceModelInfo.getModelId());
             String forContent = dependModelDelete.renderDependDeleteForContent(backCtx, dataModelDto);


             // String.replace substitutes every literal occurrence. Since forContent is inserted
             // after the main placeholders are filled, only ${modelClass} and ${modelEnClass}
             // inside it are still replaced.
             deleteCode.append(mainTemplate.replace("${mainClass}", mainDataModelDto.getEntityName())
                     .replace("${mainEnClass}", mainDataModelDto.getEName())
                     .replace("${class}", dataModelDto.getEName())
                     .replace("${mainEnClassService}", mainDataModelDto.getServiceEnName())
                     .replace("${forContent}", forContent)
                     .replace("${modelClass}", dataModelDto.getEntityName())
                     .replace("${modelEnClass}", dataModelDto.getEName()));

             controllerParams.put("mainEnClass", mainDataModelDto.getEName());
             controllerParams.put("mainClass", mainDataModelDto.getEntityName());
             controllerParams.put("mainEnClassService", mainDataModelDto.getServiceEnName());
             backCtx.addServiceImplImport(modelId, "org.springframework.transaction.annotation.Transactional");
             // The finished delete block travels to the service implementation template through
             // this key.
             controllerParams.put("quoteCode", deleteCode.toString());

             backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.core.conditions.query.QueryWrapper");
             backCtx.addServiceImplImport(modelId, "java.util.ArrayList");



             StringBuilder queryForContent = new StringBuilder(128);
             // 拿到主模型的id(Mapper层主模型)
             DataModelBase mainDataModelBase = dataModelBaseMap.get(mainSourceModelInfo.getModelId());
             // Index 0 is skipped because it is the main model itself. Each other source model is
             // related to the main model through the relationship named by its relationTypeId.
             for(int i = 0; i < sourceModelInfos.size(); i ++) {
                 // 模型id
                 SourceModelInfo sourceModelInfo = sourceModelInfos.get(i);
                 String currModelId = sourceModelInfo.getModelId();
                 DataModelDto dependModelDto = dataModelDtoMap.get(currModelId);
                 // 主模型不用处理
                 if (i != 0) {
                     // The relationship is looked up on the main model's metadata. A dependent
                     // whose relationship is missing or has no relations adds no query code.
                     RelationshipBase relationshipBase = mainDataModelBase.getRelationshipBase(sourceModelInfo.getRelationTypeId());
                     if (ToolUtil.isNotEmpty(relationshipBase) && ToolUtil.isNotEmpty(relationshipBase.getRelations())) {
                         List<RelationResult> relationResults = RelationResultUtil.getRelationResult(mainSourceModelInfo.getModelId(), currModelId, relationshipBase.getRelations(), dataModelDtoMap);
                         // Each dependent's QueryWrapper block is appended in source order, and
                         // the whole string is handed to the templates as queryForContent.
                         queryForContent.append(renderTemplate(dependModelDto, mainDataModelDto, relationResults, sourceModelInfo.getModelName(), dataModelDto.getEnName()));
                     }
                 }
            }

            controllerParams.put("queryForContent", queryForContent.toString());
            // 填充Mapper
             String mapperPath = "template/backcode/deletelist/mapper.ftl";
             String xmlPath = "template/backcode/deletelist/xml.ftl";
             Map<String, String> aliasMap = dataModelBase.getModelAliasName();
             // The select columns and the join clause are derived from the combined model and its
             // alias map for the mapper XML.
             String finalReturn = SqlReturnUtil.renderReturn(dataModelBase, aliasMap, dataModelBaseMap);
             controllerParams.put("return", finalReturn);
             String finalRelation = SqlReturnUtil.renderRelation(dataModelBase, dataModelBaseMap, dataModelOperation);
             controllerParams.put("relation", finalRelation);
             // With alias "t1" and primary column "id" this yields "where t1.id in", followed by a
             // MyBatis foreach that expands the idIn collection to "(#{item},#{item},...)".
             String whereTemplate = "where ${T}.${primary} in \n" +
                     "<foreach collection=\"idIn\" item=\"item\" open=\"(\" separator=\",\" close=\")\">\n" +
                     "        #{item}\n" +
                     "</foreach>";
             // The alias is looked up by the combined model's primary model id, so aliasMap must
             // hold that key; String.replace throws NullPointerException when given null.
             String mainShoeModelId = dataModelBase.getPrimary();
             // 主模型
             DataModelFieldBase mainDataModelFieldBase = mainDataModelBase.getPrimaryField();
             if (ToolUtil.isNotEmpty(mainDataModelFieldBase)) {
                 // whereSql is set only when the main model has a primary field, and the column
                 // used is that field's source column name.
                 controllerParams.put("whereSql", whereTemplate.replace("${T}", aliasMap.get(mainShoeModelId)).replace("${primary}", mainDataModelFieldBase.getSourceFieldName()));
             }

             backCtx.addMapperImport(modelId, dataModelDto.getImportInfo().get("Entity"));
             backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
             backCtx.addMapperImport(modelId, "java.util.List");
             // The mapper and XML templates run after return, relation and whereSql are set, so
             // they see every key from this branch.
             backCtx.addMapperCode(modelId, RenderUtil.renderTemplate(mapperPath, controllerParams));
             backCtx.addXmlCode(modelId, RenderUtil.renderTemplate(xmlPath, controllerParams));

        }
        // From here on the code runs for every model. The annotations key is added just before the
        // service implementation template, which is the only template that uses it.
        controllerParams.put("annotations", dataModelOperation.getAnnotations());
        String implPath = "template/backcode/deletelist/service_impl.ftl";
        backCtx.addServiceImplImport(modelId, "java.util.List");
        backCtx.addServiceImplImport(modelId, "java.util.Map");
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.log.LogObjectHolder");
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.util.SpringContextHolder");
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.common.log.BussinessLogService");
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.bsp.constant.Constants");
        backCtx.addServiceImplImport(modelId, "com.alibaba.fastjson.JSON");
        backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.log.type.BussinessLogType");
        // Rendered last, so it sees the business-log keys and, for multi-source models,
        // quoteModel, quoteCode, queryForContent and the main-model names.
        backCtx.addServiceImplCode(modelId, RenderUtil.renderTemplate(implPath, controllerParams));
        // 填充ApiJson
        ApiGenerateInfo apiGenerateInfo = new ApiGenerateInfo(dataModelOperation.getName(), "data", "postForm",
                dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName(), "删除");
        // The API entry describes a form POST at the same prefix/name path used in BusinessLogUrl.
        backCtx.addApi(modelId, BackRenderUtil.renderTemplate("template/backcode/api/api-part.ftl", apiGenerateInfo));
    }

    /**
     * Builds one dependent's query block. modelName is used both as the variable prefix and,
     * capitalised, as the setter suffix on classEnName.
     */
    private String renderTemplate(DataModelDto dependModelDto, DataModelDto mainDataModelDto, List<RelationResult> relationResults, String modelName, String classEnName) {
        StringBuilder stringBuilder = new StringBuilder();
        // 构造QueryWrapper
        StringBuilder queryWrapperBuild = new StringBuilder();

        // For example, modelName "item", main EName "order", main field cap "Id" and depend column
        // "order_id" give item`QueryWrapper.eq("order_id",order.getId());`. An empty
        // relationResults list leaves the wrapper with no conditions.
        for (RelationResult relationResult : relationResults) {
            queryWrapperBuild.append(modelFieldQueryWrapper
                    .replace("${dependEnClass}", modelName)
                    .replace("${mainEnClass}", mainDataModelDto.getEName())
                    .replace("${mainAttrCap}", relationResult.getMainFieldCap())
                    .replace("${depAttrReal}", relationResult.getDependFieldReal())
            );
        }

        // The eq lines are inserted last, after their own placeholders were already filled in the
        // loop above.
        return dependTemplate.replace("${dependClass}", dependModelDto.getEntityName())
                .replace("${dependEnClass}", modelName)
                .replace("${mainEnClass}", mainDataModelDto.getEName())
                .replace("${classEnName}", classEnName)
                .replace("${dependClassCapFirst}", ConditionUtil.capitalFirst(modelName))
                .replace("${dependEnClassService}", dependModelDto.getServiceEnName())
                .replace("${queryWrapper}", queryWrapperBuild.toString());
    }


}
