/*
 * Renders the preview API for deleting records. For a model built from more than one source model,
 * visit treats the first source model as the main table and sets quoteModel, the main alias and
 * the main class name. It also collects one MultiRelation per dependent table, describing which
 * dependent field points to which main attribute. These values are written into the operation's
 * parameter map before deletelist.ftl is rendered and added to the context under the model id.
 * Single-source or unknown models render with the parameters as given.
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
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.IdbConditionUtil;
import com.garnedor.speedcode.util.datamodel.RelationResultUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("Delete.preview")
public class DeleteListCodeVisitor implements BackVisitor {
    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException, IOException {
        String apiPath = "template/preview/deletelist.ftl";
        String modelId = dataModelDto.getId();
        Map<String, Object> controllerParams = dataModelOperation.getParams();
        Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        // 获取当前模型的模型基本信息
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
        // 获取其源模型信息
        if (ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.getSourceDataModelIds().size() > 1) {
            // Set only on the multi-source path; for other models the template receives no
            // quoteModel, mainAlias, mainEnClass or relations entries from here.
            controllerParams.put("quoteModel", true);
            // 获取源模型信息
            List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
            // 获取主表模型
            SourceModelInfo mainSourceModelInfo = sourceModelInfos.get(0);
            DataModelBase mainDataModelBase = dataModelBaseMap.get(mainSourceModelInfo.getModelId());
            // 获取表关联的别名
            Map<String, IdbConditionUtil.Relationship> relationshipMap = IdbConditionUtil.resolveRelationships(dataModelBaseMap,dataModelBase);
            List<MultiRelation> collectionRelations = new ArrayList<>();
            for (int i = 0; i < sourceModelInfos.size(); i++) {
                SourceModelInfo sourceModelInfo = sourceModelInfos.get(i);
                String currModelId = sourceModelInfo.getModelId();
                DataModelDto dependModelDto = dataModelDtoMap.get(currModelId);
                // 主表强制定义
                if (i == 0) {
                    IdbConditionUtil.Relationship baseRelationShip = relationshipMap.get(sourceModelInfos.get(0).getShowModelId());
                    // An empty alias is used when the main source model has no resolved
                    // relationship.
                    controllerParams.put("mainAlias", ToolUtil.isEmpty(baseRelationShip) ? "" : baseRelationShip.getAlias());
                    controllerParams.put("mainEnClass", dependModelDto.getName());

                }
                // 从表顺序
                else {
                    // The relationship is defined on the main model and selected by the
                    // dependent's relation type id; dependents with no such relationship, or with
                    // no relations, get no MultiRelation entry.
                    RelationshipBase relationshipBase = mainDataModelBase.getRelationshipBase(sourceModelInfo.getRelationTypeId());
                    if (ToolUtil.isNotEmpty(relationshipBase) && ToolUtil.isNotEmpty(relationshipBase.getRelations())) {
                        // Only the first RelationResult between the main and the dependent model
                        // is used.
                        RelationResult relationResult = RelationResultUtil
                                .getRelationResult(mainSourceModelInfo.getModelId(), currModelId, relationshipBase.getRelations(), dataModelDtoMap).get(0);
                        String mainAttr = IdbConditionUtil.getMainAttr(dataModelBase, relationResult, sourceModelInfos.get(0).getShowModelId());
                        // dependAttr is the dependent's link field with its first letter lowered,
                        // so OrderId becomes orderId, and name is the dependent class name.
                        collectionRelations.add(new MultiRelation(SpeedCodeStringUtil.firstToLowerCase(relationResult.getDependFieldCap()), mainAttr, dependModelDto.getName()));
                    }
                }
            }
            controllerParams.put("relations",collectionRelations);
        }
        backCtx.addApi(modelId, RenderUtil.renderTemplate(apiPath, controllerParams));
    }

    // 存放多表的删除信息
    public static class MultiRelation {
        private String dependAttr;
        private String mainAttr;
        private String name;

        public MultiRelation(String dependAttr, String mainAttr, String name) {
            this.dependAttr = dependAttr;
            this.mainAttr = mainAttr;
            this.name = name;
        }

        public String getDependAttr() {
            return dependAttr;
        }

        public void setDependAttr(String dependAttr) {
            this.dependAttr = dependAttr;
        }

        public String getMainAttr() {
            return mainAttr;
        }

        public void setMainAttr(String mainAttr) {
            this.mainAttr = mainAttr;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
