/*
 * Builds the preview API for saving a record. For a model combining more than one source model,
 * visit takes the first source model as the main table and assembles script text that creates and
 * saves the main object. For each linked dependent table, that script then removes the old rows
 * tied to the main key and saves the new ones, using dependCollectionTemplate or
 * dependAssociationTemplate according to the relationship type. The text is stored as quoteCode,
 * with quoteModel set, in the operation's parameter map before addorupdate.ftl is rendered into
 * the context under the model id.
 */
package com.garnedor.speedcode.preview;

import com.garnedor.speedcode.anlysis.relation.RelationResult;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.IdbConditionUtil;
import com.garnedor.speedcode.util.datamodel.RelationResultUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("InsertOrUpdate.preview")
public class InsertOrUpdateCodeVisitor implements BackVisitor {
    /**
     * Script emitted first for the main record; ${mainAlias} is the main table's alias, so alias m
     * gives let m = model.create(data); followed by await model.saveOrUpdate(m);.
     */
    private static final String mainTemplate =
        "let ${mainAlias} = model.create(data);\n" +
        "await model.saveOrUpdate(${mainAlias});\n";
    /**
     * For a one-to-one dependent: the dependent object is gained from the main one, and stored
     * dependents whose link field equals the main attribute are removed, but only when that
     * attribute is not null. Then the link is copied from the main record and the dependent is
     * saved.
     */
    private static final String dependAssociationTemplate =
        "let ${dependAlias} = model.gain(${mainAlias}, '${dependAlias}');\n" +
        "if (!idb.isNull(${mainAlias}.${mainAttr})) {\n" +
        "    await ctx.${dependEnClass}.removeIf(idb.filter('.${depAttrCap} = ${mainAttr}', ${mainAlias}));\n}\n" +
        "${dependAlias}.${depAttrCap} = idb.valueOf(${mainAlias}.${mainAttr});\n" +
        "await ctx.${dependEnClass}.saveOrUpdate(${dependAlias});\n";
    /**
     * For a one-to-many dependent: after the same conditional removal, each element of the main
     * object's collection field gets the link value and is saved.
     */
    private static final String dependCollectionTemplate =
        "if (!idb.isNull(${mainAlias}.${mainAttr})) {\n" +
        "    await ctx.${dependEnClass}.removeIf(idb.filter('.${depAttrCap} = ${mainAttr}', ${mainAlias}));\n}\n" +
        "for (let ${dependAlias} of ${mainAlias}.${dependClassField}) {\n" +
        "    ${dependAlias}.${depAttrCap} = idb.valueOf(${mainAlias}.${mainAttr});\n" +
        "    await ctx.${dependEnClass}.saveOrUpdate(${dependAlias});\n}\n";

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        String apiPath = "template/preview/addorupdate.ftl";
        String modelId = dataModelDto.getId();
        Map<String, Object> controllerParams = dataModelOperation.getParams();
        Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        // 获取当前模型的模型基本信息
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
        // 获取其源模型信息
        if (ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.getSourceDataModelIds().size() > 1) {
            // Initial capacity only; the builder grows as dependents are appended.
            StringBuilder insertOrUpdateCode = new StringBuilder(256);
            controllerParams.put("quoteModel", true);
            // 获取源模型信息
            List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
            // 获取主表模型
            SourceModelInfo mainSourceModelInfo = sourceModelInfos.get(0);
            DataModelBase mainDataModelBase = dataModelBaseMap.get(mainSourceModelInfo.getModelId());
            // 获取表关联的别名
            Map<String, IdbConditionUtil.Relationship> relationshipMap = IdbConditionUtil.resolveRelationships(dataModelBaseMap,dataModelBase);
            // 主表强制定义
            IdbConditionUtil.Relationship baseRelationShip = relationshipMap.get(sourceModelInfos.get(0).getShowModelId());
            insertOrUpdateCode.append(mainTemplate.replace("${mainAlias}", ToolUtil.isEmpty(baseRelationShip) ? "" : baseRelationShip.getAlias()));
            // Starts at 1 because index 0 is the main table, already written above; dependents are
            // emitted in source model order.
            for (int i = 1; i < sourceModelInfos.size(); i++) {
                SourceModelInfo sourceModelInfo = sourceModelInfos.get(i);
                String currModelId = sourceModelInfo.getModelId();
                DataModelDto dependModelDto = dataModelDtoMap.get(currModelId);
                // 获取第i张表和主表的连接关系
                RelationshipBase relationshipBase = mainDataModelBase.getRelationshipBase(sourceModelInfo.getRelationTypeId());
                if (ToolUtil.isNotEmpty(relationshipBase) && ToolUtil.isNotEmpty(relationshipBase.getRelations())) {
                    RelationResult relationResult = RelationResultUtil
                            .getRelationResult(mainSourceModelInfo.getModelId(), currModelId, relationshipBase.getRelations(), dataModelDtoMap).get(0);
                    String mainAttr = IdbConditionUtil.getMainAttr(dataModelBase, relationResult, sourceModelInfos.get(0).getShowModelId());
                    // 从表
                    IdbConditionUtil.Relationship relationship = relationshipMap.get(sourceModelInfo.getShowModelId());
                    // Relation types other than collection or association add no code for this
                    // dependent.
                    if ("collection".equals(relationshipBase.getRelateModelType())) {
                        String dependClassField = getDependClassField(dataModelBase, sourceModelInfo);
                        insertOrUpdateCode.append(renderTemplate(dependModelDto, relationResult,
                                dependCollectionTemplate, relationship, baseRelationShip, mainAttr, dependClassField));
                    } else if ("association".equals(relationshipBase.getRelateModelType())) {
                        insertOrUpdateCode.append(renderTemplate(dependModelDto, relationResult,
                                dependAssociationTemplate, relationship, baseRelationShip, mainAttr, ""));
                    }

                }
            }
            controllerParams.put("quoteCode", insertOrUpdateCode.toString());
        }
        backCtx.addApi(modelId, RenderUtil.renderTemplate(apiPath, controllerParams));
    }

    /**
     * Fills one dependent template through successive String.replace calls. For main alias m,
     * dependent alias d, main attribute id, link field OrderId and class Detail, the association
     * template yields d.orderId = idb.valueOf(m.id); and await ctx.Detail.saveOrUpdate(d);. A
     * missing relationship gives an empty alias.
     */
    private String renderTemplate(DataModelDto dependModelDto, RelationResult relationResult, String template, IdbConditionUtil.Relationship relationship, IdbConditionUtil.Relationship baseRelationship, String mainAttr, String dependClassField) {
        return template.replace("${dependClassField}", dependClassField)
                .replace("${dependEnClass}", dependModelDto.getName())
                .replace("${depAttrCap}", SpeedCodeStringUtil.firstToLowerCase(relationResult.getDependFieldCap()))
                .replace("${mainAttr}", mainAttr)
                .replace("${dependAlias}", ToolUtil.isEmpty(relationship) ? "" : relationship.getAlias())
                .replace("${mainAlias}", ToolUtil.isEmpty(baseRelationship) ? "" : baseRelationship.getAlias());
    }

    /**
     * 获取 Main 实体类中的字段，该字段能拿到关联对象的集合
     */
    private String getDependClassField(DataModelBase dataModelBase, SourceModelInfo sourceModelInfo) {
        // Returns the name of the first field of the combined model whose source data model id
        // equals the dependent's show model id, or an empty string when the model has no fields or
        // none of them matches.
        if (ToolUtil.isNotEmpty(dataModelBase.getFields())) {
            for (DataModelFieldBase fieldBase : dataModelBase.getFields()) {
                if (fieldBase.getSourceDataModelId().equals(sourceModelInfo.getShowModelId())) {
                    return fieldBase.getName();
                }
            }
        }
        return "";
    }
}
