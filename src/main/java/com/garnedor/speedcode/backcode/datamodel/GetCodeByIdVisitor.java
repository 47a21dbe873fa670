/*
 * Generates the fetch-by-id back-end code for one data model. It renders the service, service
 * implementation, mapper and XML templates under template/backcode/getbyid and passes each result,
 * with its imports, to the shared BackCtx under the model id. Every render reads the operation's
 * own params map, which this method fills in place, so what a template sees depends on when each
 * key was put. When the stored model draws on more than one source model, join, return and where
 * keys are added before the later renders.
 */
package com.garnedor.speedcode.backcode.datamodel;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.SqlReturnUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 根据 ID 获取
 * </p>
 *
 */
@Component(value = "FormQueryById.default")
public class GetCodeByIdVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        // 数据模型Id
        String modelId = dataModelDto.getId();
        // 模板渲染参数
        Map<String, Object> controllerParams = dataModelOperation.getParams();
        // Put before the first render so the service template already sees the entity name under
        // returnValue.
        controllerParams.put("returnValue",dataModelDto.getEntityName());

        String servicePath = "template/backcode/getbyid/service.ftl";
        // 在service层import实体类
        backCtx.addServiceImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        // Rendered here, before the multi-source keys below exist, so the service template never
        // sees return, relation, quoteModel or whereSql.
        backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, controllerParams));
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
        // 多来源模型：生成关联查询参数
        if (ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.getSourceDataModelIds().size() > 1) {
            backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");

            Map<String, String> aliasMap = dataModelBase.getModelAliasName();

            String finalReturn = SqlReturnUtil.renderReturn(dataModelBase, aliasMap, dataModelBaseMap);
            controllerParams.put("return", finalReturn);

            String finalRelation = SqlReturnUtil.renderRelation(dataModelBase, dataModelBaseMap, dataModelOperation);
            controllerParams.put("relation", finalRelation);
            // 标识当前数据模型存在替换模型
            controllerParams.put("quoteModel", true);
            // Example: an alias of t for the main model and a primary source field of id turn this
            // into where t.id = #{id}. whereSql stays unset when the main model has no primary
            // field.
            String whereTemplate = "where ${T}.${primary} = #{id}";
            // 获取主模型id
            String mainShoeModelId = dataModelBase.getPrimary();
            // 获取主模型
            DataModelBase mainDataModelBase = dataModelBaseMap.get(dataModelBase.getRealModelIdByShowModelId(mainShoeModelId));
            // 获取主模型主键
            DataModelFieldBase mainDataModelFieldBase = mainDataModelBase.getPrimaryField();
            if (ToolUtil.isNotEmpty(mainDataModelFieldBase)) {
                controllerParams.put("whereSql", whereTemplate.replace("${T}", aliasMap.get(mainShoeModelId)).replace("${primary}", mainDataModelFieldBase.getSourceFieldName()));
            }

        }
        // Put after the service render, so only the implementation, mapper and XML templates get
        // the annotations.
        controllerParams.put("annotations", dataModelOperation.getAnnotations());
        String serviceImplPath = "template/backcode/getbyid/service_impl.ftl";
        backCtx.addServiceImplCode(modelId, RenderUtil.renderTemplate(serviceImplPath, controllerParams));
        backCtx.addServiceImplInversion(modelId, dataModelDto.getMapperName());
        backCtx.addServiceImplImport(modelId,dataModelDto.getImportInfo().get("Entity"));

        // 默认代码
        String mapperPath = "template/backcode/getbyid/mapper.ftl";
        backCtx.addMapperCode(modelId, RenderUtil.renderTemplate(mapperPath, controllerParams));
        backCtx.addMapperImport(modelId, dataModelDto.getImportInfo().get("Entity"));
        backCtx.addServiceImplImport(modelId, "org.springframework.util.ObjectUtils");

        // A non-empty customizeSql in params replaces the rendered XML template and is added
        // exactly as given.
        if ( ToolUtil.isNotEmpty(controllerParams.get("customizeSql"))) {
            // 自定义SQL
            backCtx.addXmlCode(modelId, (String) controllerParams.get("customizeSql"));
        }else {
            // 默认代码
            String xmlPath = "template/backcode/getbyid/xml.ftl";
            backCtx.addXmlCode(modelId, RenderUtil.renderTemplate(xmlPath, controllerParams));
        }

    }

}
