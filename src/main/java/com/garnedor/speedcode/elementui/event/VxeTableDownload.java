/*
 * Generates an Excel export handler for a table component. visitor resolves the table named by the
 * "excelDownload" parameter and gathers its shown columns, optional hidden columns, show configs
 * and flattened leaf columns into one map. That map is used twice: first for a SaveLog helper
 * method, then, after the trigger and table key are added, for the ExcelDownload template. When
 * show configs exist, the trigger name is also recorded in the root component's "async" render
 * parameter. getAllColumns flattens nested column groups for the export.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.common.utils.TableFieldUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * VxeTable导出数据到Excel
 */
@Component("com.garnedor.elementui.VxeTableDownloadAction")
public class VxeTableDownload implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        Map<String, Object> params = action.getParamValues();
        // A missing parameter becomes the text "null" here, which is then looked up in the
        // component map like any other key.
        String dataTableId = String.valueOf(params.get("excelDownload"));
        String componentName = "";
        Boolean isHiddenCols =Boolean.FALSE;
        // isHiddenCols enters the map only when the parameter is present; otherwise it stays FALSE
        // for the hidden-column check below.
        if(ToolUtil.isNotEmpty(params.get("isHiddenCols"))){
            isHiddenCols = (Boolean)params.get("isHiddenCols");
            map.put("isHiddenCols", isHiddenCols);
        }
        if (ToolUtil.isNotEmpty(dataTableId) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(dataTableId))) {
            // The component name kept for the template drops the first 22 characters of the
            // table's name.
            componentName = ctx.getComponentMap().get(dataTableId).getName().substring(22);
            //取表格可显示字段
            LcdpComponent tableLcdpComponent = ctx.getComponentMap().get(dataTableId);
            List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableLcdpComponent, "showConfigs");
            // Show configs are handled only when the first entry has a data model id, a field and
            // a relate field.
            if (ToolUtil.isNotEmpty(showConfigAnalyses) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId()) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getField()) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getRelateField())) {
                List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                map.put("showConfigItemInfos",showConfigItemInfos);
            }
            JSONArray optColsJSONArray =(JSONArray) tableLcdpComponent.getProps().get("opt_cols");
            map.put("tableShowFields",optColsJSONArray);
            map.put("maxRowSpan", TableFieldUtil.getMaxRowSpan(optColsJSONArray));
            // The copy lets hidden columns be appended without changing the array already stored
            // as tableShowFields.
            JSONArray optColsCopy=(JSONArray) optColsJSONArray.clone();
            if(isHiddenCols){
                JSONArray hiddenCols =(JSONArray) tableLcdpComponent.getProps().get("hidden_cols");
                map.put("tableHiddenFields",hiddenCols);
                if (ToolUtil.isNotEmpty(hiddenCols)) {
                    optColsCopy.addAll(hiddenCols);
                }
            }
            // tableFields holds only leaf columns: the shown columns, plus hidden ones when
            // requested.
            JSONArray tableFields = getAllColumns(optColsCopy);
            map.put("tableFields",tableFields);
        }
        map.put("componentName", componentName);
        renderCore.registerTemplatePath("/template/elementui/event/ExcelDownload.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String currentLcdpComponentInstanceKey = myLcdpComponent.getInstanceKey();
        map.put("currentLcdpComponentInstanceKey", currentLcdpComponentInstanceKey);
        List<String> listParams = new ArrayList<>();
        // This single string is the whole parameter list of the generated SaveLog method.
        listParams.add("type, action, title, titleName");
        //添加import
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        // The SaveLog template is rendered from the map before trigger and tableInstanceKey are
        // added, so it never sees those keys.
        ctx.addMethod(currentLcdpComponentInstanceKey + "SaveLog", listParams, RenderUtil.renderTemplate("/template/elementui/event/SaveLogMethod.ftl", map));

        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        if(ToolUtil.isNotEmpty(map.get("showConfigItemInfos"))){
            LcdpComponent rootComponent = ctx.getRootLcdpComponent();
            List<String> importNames = null;
            // Existing async entries are copied as strings; a value that is not a List is not
            // carried over, so the list passed back then holds only this trigger.
            if(ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))){
                Object obj = rootComponent.getRenderParams().get("async");
                if(obj instanceof List){
                    importNames = new ArrayList<>();
                    for (Object item : (List<?>) obj) {
                        importNames.add((String)item);
                    }
                }
            }
            if(ToolUtil.isNotEmpty(importNames)){
                importNames.add(triggerName);
            }else{
                importNames = new ArrayList<>();
                importNames.add(triggerName);
            }
            rootComponent.addRenderParam("async",importNames);
        }

        map.put("trigger", triggerName);
        map.put("tableInstanceKey",dataTableId);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // The file-saver import is added only when the export method renders.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            ctx.addImports("import { saveAs } from 'file-saver'");
        }

    }

    /**
     * Recursively flattens column definitions: entries with isParent true are replaced by the leaf
     * columns of their children, and other entries are kept in order. For [A, P(children [B,
     * Q(children [D])])] with P and Q as parents, the result is [A, B, D].
     */
    private JSONArray getAllColumns(JSONArray cols) {
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            if (Boolean.TRUE.equals(colObj.getBoolean("isParent"))) {
                JSONArray allChildCols = getAllColumns(colObj.getJSONArray("children"));
                for (Object childCol : allChildCols) {
                    JSONObject childColObj = (JSONObject) childCol;
                    allColumns.add(childColObj);
                }
            } else {
                allColumns.add(colObj);
            }
        }
        return allColumns;
    }

}
