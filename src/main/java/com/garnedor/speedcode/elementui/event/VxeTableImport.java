/*
 * Generates the methods behind importing data into a table component. It looks up the table named
 * by the importVxeTable parameter and takes the table's data expression from its value visitor.
 * When the table defines opt_cols, it flattens nested header columns into leaf columns and records
 * the header depth. On a successful render it registers the trigger method, plus a second method
 * named instance key plus importF that takes an event argument and is rendered from another
 * template with the same map, and adds a file-saver import.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.VxeTableImportAction")
public class VxeTableImport implements ActionVisitor {

    // 递归遍历表头列时的当前层级
    private static Integer level;
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ImportExcelData.ftl");
        // 获取自身的组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取触发类型
        String trigger = action.getTrigger();
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        String triggerName = currentInstanceKey + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("currentInstanceKey", currentInstanceKey);
        moduleMap.put("trigger", triggerName);

        moduleMap.put("strategy", ctx.getStrategy());

        // 获取组件参数
        String tableInstanceKey = "";
        Map<String, Object> params = action.getParamValues();
        // String.valueOf turns a missing parameter into the text null, which matches no component,
        // so the table-dependent keys are left out of the map.
        tableInstanceKey = String.valueOf(params.get("importVxeTable"));
        moduleMap.put("tableInstanceKey", tableInstanceKey);
        // 获取组件
        LcdpComponent vxeTableIns = ctx.getComponentMap().get(tableInstanceKey);
        ValueVisitor valueVisitor = null;
        String dataName = "";
        Boolean isHiddenCols = false;
        // isHiddenCols defaults to false and is put in the map only when the parameter is present,
        // so otherwise the template sees no key at all.
        if (ToolUtil.isNotEmpty(params.get("isHiddenCols"))) {
            isHiddenCols = (Boolean) params.get("isHiddenCols");
            moduleMap.put("isHiddenCols", isHiddenCols);
        }
        if (ToolUtil.isNotEmpty(vxeTableIns)) {
            // The value visitor is run against the context first, and only then is its rendered
            // data item value read as the data name. A table without a value visitor leaves the
            // name empty.
            valueVisitor = (ValueVisitor) vxeTableIns.getProvideVisitor("value");
            if (ToolUtil.isNotEmpty(valueVisitor)) {
                valueVisitor.visit(vxeTableIns, ctx, null);
                dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            }
            List<String> valueItem = new ArrayList<>();
            valueItem.add("value");
            // unReferences is set to true when the table's value item has status NONE; otherwise
            // the key is absent.
            if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(
                    ComponentDataUtil.getComponentValueStatus(vxeTableIns, ctx, valueItem))) {
                moduleMap.put("unReferences", true);
            }
            if (ToolUtil.isNotEmpty(vxeTableIns.getProps()) && ToolUtil.isNotEmpty(vxeTableIns.getProps().get("opt_cols"))) {
                moduleMap.put("isExistModel", true);
                JSONArray optCols = (JSONArray) vxeTableIns.getProps().get("opt_cols");
                List<TableOptColsAnalysis> cols = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
                List<TableOptColsAnalysis> realCols = new ArrayList<>();
                List<Integer> levels = new ArrayList<>();
                if (ToolUtil.isNotEmpty(optCols)) {
                    // level is a static field shared by every call, so the reset to 1 and the walk
                    // run under the class lock. Without the lock, two generations running at once
                    // would change each other's depth counts.
                    synchronized (VxeTableImport.class) {
                        level = 1;
                        getCols(cols, realCols, levels);
                    }
                    // Example: columns [A with children B and C, D] give realCols [B, C, D] and
                    // levels [2, 2, 1, 1], so maxLevel is 2.
                    Integer maxLevel = Collections.max(levels);
                    moduleMap.put("maxLevel", maxLevel);
                }
                // When the flag is true, the table's hidden columns, if any, are appended after the
                // visible leaf columns.
                if (isHiddenCols && ToolUtil.isNotEmpty(vxeTableIns.getProps().get("hidden_cols"))){
                    JSONArray hiddenCols = (JSONArray) vxeTableIns.getProps().get("hidden_cols");
                    List<TableOptColsAnalysis> hideCols = JSON.parseArray(hiddenCols.toJSONString(), TableOptColsAnalysis.class);
                    if (ToolUtil.isNotEmpty(hideCols)) {
                        realCols.addAll(hideCols);
                    }
                }
                // realCols holds the leaf columns in header order, followed by any hidden columns.
                moduleMap.put("tableShowFields", realCols);
            }
        }
        moduleMap.put("dataName", dataName);

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
            List<String> eventParams = new ArrayList<>();
            eventParams.add("event");
            // The second method receives the same moduleMap, so it sees every key set above,
            // including tableShowFields and maxLevel when present.
            ctx.addMethod(currentInstanceKey + "importF", eventParams, RenderUtil.renderTemplate(
                    "/template/elementui/event/VxeTableImport.ftl", moduleMap));
            ctx.addImports("import { saveAs } from 'file-saver'");
        }
    }

    /**
     * Depth-first walk that appends each non-null leaf column to realCols and its depth to levels.
     * A column with children raises level before recursing, and each call lowers level once on
     * exit. After the children return, the group's own depth is therefore recorded as well. Null
     * entries are skipped, and the caller must set level first, under the class lock.
     */
    private void getCols(List<TableOptColsAnalysis> cols, List<TableOptColsAnalysis> realCols, List<Integer> levels) {
        for (TableOptColsAnalysis col : cols) {
            boolean isNotEmptyCol = ToolUtil.isNotEmpty(col);
            boolean isNotEmptyChildren = isNotEmptyCol && ToolUtil.isNotEmpty(col.getChildren());
            if (isNotEmptyCol) {
                if (isNotEmptyChildren) {
                    level++;
                    List<TableOptColsAnalysis> childrenCols = col.getChildren();
                    getCols(childrenCols, realCols, levels);
                    levels.add(level);
                } else {
                    levels.add(level);
                    realCols.add(col);
                }
            }
        }
        level--;
    }
}
