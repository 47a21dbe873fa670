/*
 * Builds the preview source for a data model's query endpoint by filling the operation's parameter
 * map and rendering the query.ftl template with it. A pagination flag is turned into a boolean
 * under the "isPageNation" key. A named query condition and a named sort condition are turned into
 * text by IdbConditionUtil, which uses relationships resolved once for the model. The rendered
 * text is registered on the BackCtx under the model's id.
 */
package com.garnedor.speedcode.preview;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionBase;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.IdbConditionUtil;
import com.garnedor.speedcode.visitor.BackVisitor;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * query接口代码生成
 */
@Component("Query.preview")
public class QueryCodeVisitor implements BackVisitor {

    @Override
    public void visit(DataModelDto dataModelDto, BackCtx backCtx, DataModelOperation dataModelOperation) throws LcdpException {
        String apiPath = "template/preview/query.ftl";
        String modelId = dataModelDto.getId();
        // The model id is expected to be in the context's model map; the condition and sort
        // lookups below are called on the result.
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(modelId);
        Map<String, Object> params = dataModelOperation.getParams();
        Object isPagination = dataModelOperation.getParams().get("isPagination");
        // The flag may arrive as a Boolean or a String; Boolean.valueOf(toString()) gives true for
        // "true" in any letter case and false for any other text, e.g. "yes" becomes false.
        if (ToolUtil.isNotEmpty(isPagination)) {
            params.put("isPageNation", Boolean.valueOf(isPagination.toString()));
        }
        String queryCondition = (String) dataModelOperation.getParams().get("selectCondition");
        // Resolved once so the query and sort conversions below use the same relationships.
        Map<String, IdbConditionUtil.Relationship> relationshipMap = IdbConditionUtil.resolveRelationships(backCtx.getDataModelBaseMap(), dataModelBase);
        // "condition" is put only when the name is set, resolves to a condition and converts to
        // non-empty text; otherwise the template gets no such key.
        if (ToolUtil.isNotEmpty(queryCondition)) {
            QueryConditionBase conditionBase = dataModelBase.getQuConBaseByName(queryCondition);
            if (ToolUtil.isNotEmpty(conditionBase)) {
                String condition = IdbConditionUtil.convertQueryCondition(dataModelBase, relationshipMap, conditionBase);
                if (ToolUtil.isNotEmpty(condition)) {
                    params.put("condition", condition);
                }
            }
        }

        SortConditionBase sortConditionBase = null;
        String sortCondition = (String) dataModelOperation.getParams().get("sortCondition");
        // "sort" is put only when the converted text is non-empty; with no sort name the lookup
        // and conversion are skipped.
        if (ToolUtil.isNotEmpty(sortCondition)) {
            sortConditionBase = dataModelBase.getSortConBaseByName(sortCondition);
            String sort = IdbConditionUtil.convertSortCondition(dataModelBase, relationshipMap, sortConditionBase);
            if (ToolUtil.isNotEmpty(sort)) {
                params.put("sort", sort);
            }
        }
        // Renders with the filled params and stores the result as this model's API code.
        backCtx.addApi(modelId, RenderUtil.renderTemplate(apiPath, params));
    }
}
