/*
 * Generates the front-end code for an action that imports spreadsheet data into an editable table.
 * visitor gathers the parameters and facts about the target table into one model map and renders
 * the main handler from the ImportExcelData template. Only if that render succeeds does it
 * register the handler, plus an import method and a save-log method rendered from two more
 * templates with the same map. getCols flattens the table's nested column tree into leaf columns
 * and records a depth for each column. It tracks the current depth in the static level field, so
 * each walk resets that field and runs under a class-wide lock.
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

@Component("com.garnedor.elementui.EditTableImportAction")
public class EditTableImport implements ActionVisitor {

    /**
     * Current nesting depth during a getCols walk. It is static, so all instances and threads
     * share it, which is why visitor sets it to 1 and walks only while holding the EditTableImport
     * class lock.
     */
    private static Integer level;

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ImportExcelData.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        String triggerName = currentInstanceKey + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("currentInstanceKey", currentInstanceKey);
        moduleMap.put("trigger", triggerName);
        String tableInstanceKey = "";
        Map<String, Object> params = action.getParamValues();
        // String.valueOf turns a missing importEditTable parameter into the text "null". That text
        // matches a component only if one is keyed "null"; otherwise all table-dependent steps
        // below are skipped and dataName stays empty.
        tableInstanceKey = String.valueOf(params.get("importEditTable"));
        moduleMap.put("tableInstanceKey", tableInstanceKey);
        LcdpComponent editTableIns = ctx.getComponentMap().get(tableInstanceKey);
        ValueVisitor valueVisitor = null;
        String dataName = "";
        Boolean isHiddenCols = false;
        if (ToolUtil.isNotEmpty(params.get("isHiddenCols"))){
            isHiddenCols = (Boolean) params.get("isHiddenCols");
            moduleMap.put("isHiddenCols",isHiddenCols);
        }

        if (ToolUtil.isNotEmpty(editTableIns)) {
            valueVisitor = (ValueVisitor)editTableIns.getProvideVisitor("value");
            if (ToolUtil.isNotEmpty(valueVisitor)){
                // The value visitor runs on the table first, and its data item's render value then
                // becomes dataName, the name the templates receive for the table's data.
                valueVisitor.visit(editTableIns,ctx,null);
                dataName=valueVisitor.getDataItemValue(null).getRenderValue();
            }
            List<String>  valueItem =new ArrayList<>();
            valueItem.add("value");
            // unReferences is put only when ComponentDataUtil reports status NONE for the table's
            // value item; in every other case the key is absent.
            if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(editTableIns,ctx,valueItem))) {
                moduleMap.put("unReferences", true);
            }
            if (ToolUtil.isNotEmpty(editTableIns.getProps()) && ToolUtil.isNotEmpty(editTableIns.getProps().get("opt_cols"))){
                moduleMap.put("isExistModel",true);
                JSONArray optCols = (JSONArray) editTableIns.getProps().get("opt_cols");
                List<TableOptColsAnalysis> cols = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
                List<TableOptColsAnalysis> realCols =new ArrayList<>();
                List<Integer> levels =new ArrayList<>();
                if (ToolUtil.isNotEmpty(optCols)) {
                    // Because level is static, the reset and the recursive walk run together under
                    // the class lock, so concurrent visits cannot mix their depths.
                    synchronized (EditTableImport.class) {
                        level = 1;
                        getCols(cols,realCols,levels);
                    }
                    Integer maxLevel = Collections.max(levels);
                    moduleMap.put("maxLevel",maxLevel);
                }
                // Hidden columns are parsed the same way and appended after the visible leaf
                // columns, so they come last in tableShowFields.
                if (isHiddenCols){
                    JSONArray hiddenCols = (JSONArray) editTableIns.getProps().get("hidden_cols");
                    List<TableOptColsAnalysis> hideCols = hiddenCols == null ? null : JSON.parseArray(hiddenCols.toJSONString(), TableOptColsAnalysis.class);
                    if (ToolUtil.isNotEmpty(hideCols)) {
                        realCols.addAll(hideCols);
                    }
                }
                moduleMap.put("tableShowFields",realCols);
            }

        }
        moduleMap.put("dataName",dataName);
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // The import and save-log methods and both imports are added only when the main template
        // renders; otherwise ctx is left untouched.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
            List<String> eventParams = new ArrayList<>();
            eventParams.add("event");
            ctx.addMethod(currentInstanceKey+"importF",eventParams,RenderUtil.renderTemplate("/template/elementui/event/EditTableImport.ftl", moduleMap));

            List<String> listParams = new ArrayList<>();
            listParams.add("type, action, title, titleName");
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
            ctx.addMethod(currentInstanceKey+"SaveLog",listParams,RenderUtil.renderTemplate("/template/elementui/event/SaveLogMethod.ftl", moduleMap));
            ctx.addImports("import { saveAs } from 'file-saver'");
        }
    }

    /**
     * Depth-first walk that adds each non-null leaf column to realCols in order and appends one
     * depth to levels for each non-null column. Entering a group raises level by one, and each
     * call lowers it by one on exit, so a group's own entry is recorded after its children at the
     * parent's depth. Example from level 1 with [A, B{C, D}]: A adds 1, B raises level to 2, C and
     * D add 2, the inner call drops level to 1, B adds 1, and the outer call drops it to 0; levels
     * is [1, 2, 2, 1], max 2.
     */
    private void getCols(List<TableOptColsAnalysis> cols, List<TableOptColsAnalysis> realCols,List<Integer> levels) {
        for (int i = 0; i < cols.size(); i++) {
            TableOptColsAnalysis col = cols.get(i);
            boolean isNotEmptyCol = ToolUtil.isNotEmpty(col);
            boolean isNotEmptyChildren = isNotEmptyCol && ToolUtil.isNotEmpty(col.getChildren());
            if (isNotEmptyCol) {
                if (isNotEmptyChildren) {
                    level = level + 1;
                    List<TableOptColsAnalysis> childrenCols = col.getChildren();
                    getCols(childrenCols,realCols,levels);
                    levels.add(level);
                } else {
                    levels.add(level);
                    realCols.add(col);
                }
            }
        }
        level = level -1;
    }
}
