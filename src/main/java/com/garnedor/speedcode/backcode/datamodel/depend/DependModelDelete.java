/*
 * Generates Java source for cascading deletes on a model built from several source models. The
 * first source model is treated as the main table. For each later source that has relations to the
 * main table, it emits an UpdateWrapper with one eq condition per relation, followed by a remove
 * call on that model's service. Templates are plain strings whose ${} placeholders are filled by
 * String.replace. Service and entity imports and service injections are registered in backCtx
 * under the operating model's id as a side effect.
 */
package com.garnedor.speedcode.backcode.datamodel.depend;

import com.garnedor.speedcode.anlysis.relation.RelationResult;
import com.garnedor.speedcode.backcode.datamodel.constant.RelateConditionType;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.datamodel.RelationResultUtil;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 关联模型删除渲染
 * </p>
 *
 */
@Component
public class DependModelDelete {
    /**
     * 删除模板
     */
    private static final String dependTemplate = "UpdateWrapper<${dependClass}> ${dependEnClass}wrapper = new UpdateWrapper<>();\n${wrapper}${dependEnClassService}.remove(${dependEnClass}wrapper);";
    /**
     * 模型字段条件模板
     */
    private static final String modelFieldWrapper = "${dependEnClass}wrapper.eq(\"${depAttrReal}\",${mainEnClass}.get${mainAttrCap}());\n";

    /**
     * 输入项字段条件模板
     */
    private static final String inputWrapper = "${dependEnClass}wrapper.eq(\"${depAttrReal}\",\"${input}\");\n";

    /**
     * 删除内容渲染
     *
     * @param backCtx
     * @param dataModelDto
     * @return
     */
    public String renderDependDeleteForContent(BackCtx backCtx, DataModelDto dataModelDto) {
        // Both maps are keyed by model id; the operating model and each of its source models must
        // have entries, or the later lookups dereference null.
        Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        // 关联的删除逻辑
        StringBuilder forContent = new StringBuilder(128);
        String modelId = dataModelDto.getId();
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        // Index 0 is taken as the main table, so sourceModelInfos must contain at least one entry.
        SourceModelInfo mainSourceModelInfo = sourceModelInfos.get(0);
        DataModelBase mainDataModelBase = dataModelBaseMap.get(mainSourceModelInfo.getModelId());
        DataModelDto mainDataModelDto = dataModelDtoMap.get(mainSourceModelInfo.getModelId());

        for (int i = 0; i<sourceModelInfos.size(); i++) {
            SourceModelInfo sourceModelInfo = sourceModelInfos.get(i);
            String currModelId = sourceModelInfo.getModelId();
            // 获取当前模型对象
            DataModelDto dependModelDto = dataModelDtoMap.get(currModelId);
            // 先添加importPackage
            addDependModelImport(backCtx, modelId, dependModelDto);
            // Imports were already added for the main model before this skip, so its service and
            // entity are imported even though no delete is rendered for it.
            if (i == 0) {
                // 第一个就是主表
                continue;
            }
            // The relationship is looked up on the main model by the source's relationTypeId; when
            // it is missing or has no relations, this source model gets no delete code.
            RelationshipBase relationshipBase = mainDataModelBase.getRelationshipBase(sourceModelInfo.getRelationTypeId());
            if (ToolUtil.isNotEmpty(relationshipBase) && ToolUtil.isNotEmpty(relationshipBase.getRelations())) {
                List<RelationResult> relationResults = RelationResultUtil.getRelationResult(mainSourceModelInfo.getModelId(), currModelId, relationshipBase.getRelations(), dataModelDtoMap);

                // Deletes are appended in source-model order, and the source's model name becomes
                // the wrapper variable prefix.
                forContent.append(renderTemplate(dependModelDto, mainDataModelDto, relationResults, sourceModelInfo.getModelName()));
                // The UpdateWrapper import is added only when at least one delete block is
                // rendered.
                backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper");
            }
        }
        return forContent.toString();
    }

    /**
     * 添加依赖类对象包引用
     *
     * @param backCtx
     * @param modelId
     * @param dependModelDto
     */
    private void addDependModelImport(BackCtx backCtx, String modelId, DataModelDto dependModelDto) {
        backCtx.addServiceImplImport(modelId, dependModelDto.getImportInfo().get("Service"));
        backCtx.addServiceImplImport(modelId, dependModelDto.getImportInfo().get("Entity"));
        backCtx.addServiceImplInversion(modelId, dependModelDto.getServiceName());
    }

    /**
     * Builds one eq line per relation and then fills the outer template. For example, modelName
     * "order", dependFieldReal "user_id", mainEName "user" and mainFieldCap "Id" give
     * orderwrapper.eq("user_id",user.getId()); placed between the UpdateWrapper declaration and
     * the remove call.
     */
    private String renderTemplate(DataModelDto dependModelDto, DataModelDto mainDataModelDto, List<RelationResult> relationResults, String modelName) {
        StringBuilder wrapperBuild = new StringBuilder();
        for (RelationResult relationResult : relationResults) {
            // Only the mode "input" compares the column to a constant string; any other mode,
            // including null, compares it to the main object's getter value.
            if (RelateConditionType.input.equals(relationResult.getMode())) {
                wrapperBuild.append(inputWrapper
                        .replace("${dependEnClass}", modelName)
                        .replace("${input}", relationResult.getMainFieldReal())
                        .replace("${depAttrReal}", relationResult.getDependFieldReal()));
            } else {
                wrapperBuild.append(modelFieldWrapper
                        .replace("${dependEnClass}", modelName)
                        .replace("${mainEnClass}", mainDataModelDto.getEName())
                        .replace("${mainAttrCap}", relationResult.getMainFieldCap())
                        .replace("${depAttrReal}", relationResult.getDependFieldReal()));
            }
        }
        // ${wrapper} is replaced last, so the condition lines already filled in are not scanned
        // again by the earlier replacements.
        return dependTemplate.replace("${dependClass}", dependModelDto.getEntityName())
                .replace("${dependEnClass}", modelName)
                .replace("${mainEnClass}", mainDataModelDto.getEName())
                .replace("${dependEnClassService}", dependModelDto.getServiceEnName())
                .replace("${wrapper}", wrapperBuild.toString());
    }
}
