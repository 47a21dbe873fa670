/*
 * Builds the whole-table sort dialog for the vxe table selected in the action's
 * "sortVxeTableOverall" parameter. visitor resolves that table through ctx and reads its
 * isSortOverall prop. From these it adds the dialog import, component and data entries to ctx,
 * along with a "<table>SortTable" handler from the edit/vxe emit template and the trigger method.
 * It also adds an empty ForOrderType array when sorting is off. dealFieldList converts the
 * sortable columns into the dialog's field list literal. An id with no matching component produces
 * nothing.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.TableFieldUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.SortVxeTableOverallAction")
public class SortVxeTableOverall implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> params = action.getParamValues();
        // Starts empty and is filled only from the parameter's instanceKey; the component lookup
        // below decides whether anything is generated.
        String dataTableId = "";
        JSONObject tableQueryObj = (JSONObject) params.get("sortVxeTableOverall");
        if (ToolUtil.isNotEmpty(tableQueryObj)) {
            dataTableId = tableQueryObj.getString("instanceKey");
        }


        LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
        // Everything written to ctx or to the table component happens inside this check.
        if (ToolUtil.isNotEmpty(tableComponent)) {
            boolean isOpenSortOverall = false;
            if (ToolUtil.isNotEmpty(tableComponent.getProps().get("isSortOverall"))) {
                // The cast requires a Boolean whenever the prop is set; a different type raises
                // ClassCastException, and a missing prop keeps sorting off.
                isOpenSortOverall = (boolean) tableComponent.getProps().get("isSortOverall");
            }
            Map<String, Object> map = new HashMap<>();
            RenderCore renderCore = new RenderCore();
            renderCore.registerTemplatePath("template/elementui/event/SortTableOverall/SortTableOverall.ftl");
            LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
            String trigger = action.getTrigger();
            // Combines the triggering component's instance key with the trigger after
            // ToolUtil.firstLetterToUpper, giving the name the rendered method is registered
            // under.
            String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
            map.put("trigger", triggerName);
            map.put("tableInstanceKey", dataTableId);
            List<String> colType = new ArrayList<>(2);
            // Only "opt_cols" columns are requested from TableFieldUtil.
            colType.add("opt_cols");
            // 获取表格所有列字段
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(colType, tableComponent);
            // Stays "[]" when overall sorting is off.
            String fieldList = dealFieldList(colsList, isOpenSortOverall);
            ctx.addImports("import SortTableOverall from '@/pages/index/components/SortTableOverall/index'");
            ctx.addComponent("SortTableOverall");
            // Table-id-prefixed names: for id "grid1" these become grid1IsDialogShow,
            // grid1FieldList and grid1SortOrders.
            ctx.addData(dataTableId + "IsDialogShow: false");
            ctx.addData(dataTableId + "FieldList: " + fieldList);
            ctx.addData(dataTableId + "SortOrders: {}");
            // The map is complete here; render depends on it having been registered first.
            renderCore.registerParam(map);
            RenderResult renderResult = renderCore.render();
            Map<String, Object> resultMap = new HashMap<>();
            resultMap.put("tableInstanceKey", dataTableId);
            resultMap.put("isOpenSortOverall", isOpenSortOverall);
            List<String> paramForEmit = new ArrayList<>();
            paramForEmit.add("val");
            // The handler gets the single argument val; its body comes from
            // SortEditOrVxeTableOverallForEmit.ftl with the table id and sort flag.
            ctx.addMethod(dataTableId + "SortTable", paramForEmit, RenderUtil.renderTemplate("template/elementui/event/SortTableOverall/SortEditOrVxeTableOverallForEmit.ftl",resultMap));
            Map<String,Object> componentParam = new HashMap<>();
            componentParam.put("tableInstanceKey", dataTableId);
            String template = RenderUtil.renderTemplate("template/elementui/event/SortTableOverall/SortTableOverallTemplate.ftl",componentParam);
            // The rendered dialog markup goes onto the table component's render params under
            // "hasSortTableOverall".
            tableComponent.addRenderParam("hasSortTableOverall",template);
            if (!isOpenSortOverall) {
                // Added only when overall sorting is off, e.g. grid1ForOrderType: [] for id
                // "grid1".
                ctx.addData(dataTableId +"ForOrderType" +": []");
            }
            if (renderResult.isStatus()) {
                // If rendering fails, only the trigger method is left out; the other ctx entries
                // from above are kept.
                ctx.addMethod(trigger, triggerName , renderResult.getRenderString());
            }
        }
    }


    /**
     * Emits "[" followed by one {label, value} object per sortable column and then "]", or "[]"
     * outright when overall sorting is off. Title and field both pass through
     * ToolUtil.escapeSingleQuoted, and every object keeps a trailing comma. For a single sortable
     * column Code/code (no escaping needed), the output is "[{label: 'Code',value: 'code',},]".
     */
    private String dealFieldList(List<TableOptColsAnalysis> colList, boolean isOpenSortOverall) {
        if (isOpenSortOverall) {
            StringBuilder stringBuffer = new StringBuilder();
            String start = "[";
            String end = "]";
            stringBuffer = stringBuffer.append(start);
            for (TableOptColsAnalysis tableCol : colList) {
                // A column is emitted only when its sort flag passes the emptiness check and is
                // true.
                if (ToolUtil.isNotEmpty(tableCol.isSort()) && tableCol.isSort()) {
                    String objStart = "{";
                    String title = "label: '" + ToolUtil.escapeSingleQuoted(tableCol.getTitle()) + "',";
                    String field = "value: '" + ToolUtil.escapeSingleQuoted(tableCol.getField()) + "',";
                    String objEnd = "},";
                    String result = objStart + title + field + objEnd;
                    stringBuffer = stringBuffer.append(result);
                }
            }
            stringBuffer = stringBuffer.append(end);
            return stringBuffer.toString();
        } else {
            return "[]";
        }
    }
}
