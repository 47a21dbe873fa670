/*
 * Renders the preview API for a data display operation. visit reads the model's DataModelBase from
 * the context and resolves table aliases when the model combines more than one source model. It
 * turns the named select condition into a condition string and prefixes that with an in-values
 * test on the relate field, built by getInValuesSql. The result is stored under condition in the
 * operation's own parameter map, and datadisplay.ftl is rendered into the context keyed by the
 * model id.
 */
package com.garnedor.speedcode.preview;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.IdbConditionUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 数据展示
 */
@Component("ShowConfig.preview")
public class DataDisplayVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException {
        String apiPath = "template/preview/datadisplay.ftl";
        String modelId = dataModelDto.getId();
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(modelId);
        Map<String, Object> params = dataModelOperation.getParams();
        String queryCondition = (String) dataModelOperation.getParams().get("selectCondition");
        String condition = "";
        boolean existQuery = false;
        // Stays empty for a single-source model, so getInValuesSql finds no relationship and uses
        // no alias.
        Map<String, IdbConditionUtil.Relationship> relationshipMap = new LinkedHashMap<>();
        if (dataModelBase.getSourceDataModelIds().size() > 1) {
            relationshipMap = IdbConditionUtil.resolveRelationships(backCtx.getDataModelBaseMap(),dataModelBase);
        }
        if (ToolUtil.isNotEmpty(queryCondition)) {
            QueryConditionBase conditionBase = dataModelBase.getQuConBaseByName(queryCondition);
            if (ToolUtil.isNotEmpty(conditionBase)) {
                // Only set when the name resolves to a condition; the in-values part then ends
                // with && so that the two parts join.
                existQuery = true;
                condition = IdbConditionUtil.convertQueryCondition(dataModelBase, relationshipMap, conditionBase);
            }
        }
        String inValue = this.getInValuesSql(dataModelBase, dataModelOperation,relationshipMap, existQuery);
        // The in-values test goes first; with no relateField it is an empty string and the
        // condition stands alone, and with neither, both parts are empty.
        condition = inValue + condition;
        params.put("condition", condition);
        backCtx.addApi(modelId, RenderUtil.renderTemplate(apiPath, params));
    }

    private String getInValuesSql(DataModelBase dataModelBase,
                                  DataModelOperation dataModelOperation,
                                  Map<String, IdbConditionUtil.Relationship> relationshipMap,
                                  boolean existQuery){
        // Placeholders are filled by plain String.replace. For alias t1, source field code and a
        // matched query condition, the result is t1.code @ inValues && ; with no alias it starts
        // at .code instead.
        String template = "${alias}${relateField} @ ${inValue}";
        String entityAttr = (String) dataModelOperation.getParams().get("relateField");
        if(ToolUtil.isNotEmpty(entityAttr)){
            DataModelFieldBase realFieldBase = dataModelBase.getSourceFieldBase(entityAttr);
            if(ToolUtil.isNotEmpty(realFieldBase)){
                String alias = "";
                IdbConditionUtil.Relationship relationship = relationshipMap.get(realFieldBase.getSourceDataModelId());
                if (ToolUtil.isNotEmpty(relationship)) {
                    alias = relationship.getAlias();
                }
                String sourceFieldName = realFieldBase.getSourceFieldName();
                String inValue = "inValues";
                if(existQuery){
                    inValue = inValue + " && ";
                }
                return template.replace("${alias}",alias)
                        .replace("${relateField}","." + sourceFieldName)
                        .replace("${inValue}",inValue);
            }
        }

        // Reached when relateField is absent or names no source field, so no in-values test is
        // added.
        return "";

    }
}
