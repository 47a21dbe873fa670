/*
 * Generates an Excel export handler for a table. One map collects the table's visible columns,
 * optionally its hidden columns, the flattened leaf columns, the maximum row span and any
 * replace-type display configs. A save-log helper method is rendered from that map. The
 * ExcelDownload template is then rendered from the same map plus the trigger and table keys. When
 * display configs exist, the trigger name is appended to the root component's async render list,
 * and on success the handler is registered along with a saveAs import.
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
 * @description: 按字典导出
 */
@Component("com.garnedor.elementui.EditTableDownloadAction")
public class EditTableDownload implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        //初始化render模板实例
        RenderCore renderCore = new RenderCore();

        Map<String, Object> params = action.getParamValues();
        // String.valueOf yields the text "null" for a missing value; whether a table is used is
        // decided by the component map lookup below.
        String dataTableId = String.valueOf((params.get("excelDownload")));
        String componentName = "";
        //包含隐藏项配置
        Boolean isHiddenCols = false;
        // isHiddenCols is put only when given, and it then decides whether hidden columns join the
        // export column list.
        if(ToolUtil.isNotEmpty(params.get("isHiddenCols"))){
            isHiddenCols = (Boolean) params.get("isHiddenCols");
            map.put("isHiddenCols", isHiddenCols);
        }
        if (ToolUtil.isNotEmpty(dataTableId) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(dataTableId))) {
            // 获取表格
            componentName = ctx.getComponentMap().get(dataTableId).getName().substring(22);
            LcdpComponent tableLcdpComponent = ctx.getComponentMap().get(dataTableId);
            //处理替换类型的关联字段
            List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableLcdpComponent, "showConfigs");
            // Display configs are resolved only when the first entry has a data model id, a field
            // and a relate field; later entries are not checked here.
            if(ToolUtil.isNotEmpty(showConfigAnalyses) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId())
                    && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getField()) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getRelateField())) {
                List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                map.put("showConfigItemInfos", showConfigItemInfos);
            }
            // 处理业务数据，获取表格字段
            //表格显示字段，非隐藏字段
            JSONArray optColsJSONArray = (JSONArray) tableLcdpComponent.getProps().get("opt_cols");
            map.put("tableShowFields", optColsJSONArray);
            // 获取最大rowSpan
            map.put("maxRowSpan", TableFieldUtil.getMaxRowSpan(optColsJSONArray));
            // Working on a clone keeps the array already stored as tableShowFields free of the
            // hidden columns appended next.
            JSONArray optColsCopy = (JSONArray) optColsJSONArray.clone();
            //包含隐藏项配置
            if(isHiddenCols){
                //表格隐藏字段
                JSONArray hiddenCols = (JSONArray) tableLcdpComponent.getProps().get("hidden_cols");
                map.put("tableHiddenFields", hiddenCols);
                if (ToolUtil.isNotEmpty(hiddenCols)) {
                    optColsCopy.addAll(hiddenCols);
                }
            }
            //表格字段详情
            JSONArray tableFields = getAllColumns(optColsCopy);
            map.put("tableFields", tableFields);
        }
        map.put("componentName", componentName);
        //配置方法模板
        renderCore.registerTemplatePath("/template/elementui/event/ExcelDownload.ftl");
        // 获取当前Action所关联的模板Value数据，来获取当前Action的指令方法渲染的执行参数
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String currentLcdpComponentInstanceKey = myLcdpComponent.getInstanceKey();
        map.put("currentLcdpComponentInstanceKey", currentLcdpComponentInstanceKey);
        // 添加保存日志方法
        List<String> listParams = new ArrayList<>();
        listParams.add("type, action, title, titleName");
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        // The save-log helper is rendered from the map as it stands now, before trigger and
        // tableInstanceKey are added. It is registered with one parameter string holding four
        // names.
        ctx.addMethod(currentLcdpComponentInstanceKey + "SaveLog", listParams, RenderUtil.renderTemplate("/template/elementui/event/SaveLogMethod.ftl", map));
        String trigger = action.getTrigger(); // drag-end
        // _5ti8rl21o1_2drag-end
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        if (ToolUtil.isNotEmpty(map.get("showConfigItemInfos"))) {
            LcdpComponent rootComponent = ctx.getRootLcdpComponent();
            List<String> importNames = null;
            // Existing entries of the root's async list are copied and this trigger name is
            // appended, so ["aClick"] becomes ["aClick", "btnClick"]. When the entry is absent or
            // not a list, the new list holds only the trigger name.
            if(ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))){
                Object obj = rootComponent.getRenderParams().get("async");
                if(obj instanceof List){
                    importNames = new ArrayList<>();
                    for (Object item : (List<?>) obj) {
                        importNames.add((String) item);
                    }
                }
            }
            if(ToolUtil.isNotEmpty(importNames)){
                importNames.add(triggerName);
            }else{
                importNames = new ArrayList<>();
                importNames.add(triggerName);
            }
            rootComponent.addRenderParam("async", importNames);
        }
        map.put("trigger", triggerName);
        map.put("tableInstanceKey", dataTableId);
        //在渲染模板实例的渲染参数中注册一个Key为"trigger"的参数， Value为参数信息
        renderCore.registerParam(map);
        //将模板字符串渲染
        RenderResult renderResult = renderCore.render();
        // 在访问结束时，访问对象会返回一个是否访问成功的状态标记位，如果是true那么字符串的访问结果可以在方法渲染串中获取到
        if (renderResult.isStatus()) {
            // This handler is registered with the raw trigger as well as the method name. The
            // saveAs import is added only on success, while the request import above is added
            // regardless.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            ctx.addImports("import { saveAs } from 'file-saver'");
        }
    }

    /**
     * 获取表格字段，父级列展开为其子列
     *
     * @param cols 表格列
     * @return 展开后的所有列
     */
    private JSONArray getAllColumns(JSONArray cols){
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            // Only an explicit true isParent recurses; null or false keeps the column unchanged.
            // For example, [A, P{children [B, C{isParent, children [D]}]}] with P a parent
            // flattens to [A, B, D], and parent entries themselves are dropped.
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
