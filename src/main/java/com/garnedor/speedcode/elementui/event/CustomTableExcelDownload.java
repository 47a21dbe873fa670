/*
 * Generates Excel export code for a custom table. visitor takes the table's instance key from the
 * customTableExcelDownload parameter. When that table exists, it gathers the table's name suffix,
 * its dictionary display configs and its component_cols columns. These values first render a
 * helper method named after the table id, and then, with the trigger and table key added, the
 * trigger method. When dictionary info exists, the trigger name is appended to the root
 * component's async render list, and a file-saver import follows a successful render.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONArray;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * element 自定义表格组件导出excel
 *
 */
@Component("com.garnedor.elementui.CustomTableExcelDownloadAction")
public class CustomTableExcelDownload implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>(); //用于存放ftl中的变量
        RenderCore renderCore = new RenderCore();
        Map<String, Object> params = action.getParamValues();
        Object dataTableIdValue = params.get("customTableExcelDownload");
        // Null becomes an empty string; any other value is turned into its string form.
        String dataTableId = dataTableIdValue == null ? "" : String.valueOf(dataTableIdValue); //表格id
        String componentName = "";
        if (ToolUtil.isNotEmpty(dataTableId)) {
            LcdpComponent tableLcdpComponent = ctx.getComponentMap().get(dataTableId);
            if (ToolUtil.isNotEmpty(tableLcdpComponent)) {
                // Keeps the name from index 22 on; a shorter name makes substring throw.
                componentName = tableLcdpComponent.getName().substring(22);
                //拼接显示字典名称参数
                List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableLcdpComponent, "showConfigs");
                // Only the first config is checked for a data model id, field and relate field,
                // but the whole list goes to handlerShowConfigs.
                if (ToolUtil.isNotEmpty(showConfigAnalyses) &&
                        ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId()) &&
                        ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getField()) &&
                        ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getRelateField())) {
                    //拼接显示字典名称参数
                    List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                    map.put("showConfigItemInfos", showConfigItemInfos);
                }
                //需要显示的属性
                JSONArray optColsJSONArray = (JSONArray) tableLcdpComponent.getProps().get("component_cols");
                // Null when the prop is absent; a present non-JSONArray value makes the cast above
                // throw.
                map.put("tableShowFields", optColsJSONArray);
            }
        }
        map.put("componentName", componentName);
        // The helper takes the single argument colIndex. It is added even when the table id is
        // empty or not found; the method name is then just ExcelDownloadForArea and componentName
        // is empty.
        List<String> args = new ArrayList<>(1);
        args.add("colIndex");

        // 方法：表格导出实体
        ctx.addMethod(dataTableId + "ExcelDownloadForArea", args, RenderUtil.renderTemplate("/template/elementui/event/ExcelDownloadAndExportForArea.ftl", map));
        renderCore.registerTemplatePath("/template/elementui/event/CustomTableExcelDownload.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // showConfigItemInfos is set only when the config check above passed.
        if (ToolUtil.isNotEmpty(map.get("showConfigItemInfos"))) {
            LcdpComponent rootComponent = ctx.getRootLcdpComponent();
            List<String> importNames = null;
            //异步声明处理
            if (ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))) {
                // An existing list is copied with each item cast to String, e.g. [a] with trigger
                // button1Click becomes [a, button1Click]. A missing or non-list value is replaced
                // by a list holding only the trigger name.
                Object asyncValue = rootComponent.getRenderParams().get("async");
                if (asyncValue instanceof List<?>) {
                    importNames = new ArrayList<>();
                    for (Object item : (List<?>) asyncValue) {
                        importNames.add((String) item);
                    }
                }
            }
            if (ToolUtil.isNotEmpty(importNames)) {
                importNames.add(triggerName);
            } else {
                importNames = new ArrayList<>();
                importNames.add(triggerName);
            }
            rootComponent.addRenderParam("async", importNames);
        }
        // Put after the helper was rendered, so only the trigger template receives these two
        // values.
        map.put("trigger", triggerName);
        map.put("tableInstanceKey", dataTableId);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Uses the three-argument form with the raw trigger first. The saveAs import is added
            // only after a successful render.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            //引入包
            ctx.addImports("import { saveAs } from 'file-saver'");
        }
    }

}
