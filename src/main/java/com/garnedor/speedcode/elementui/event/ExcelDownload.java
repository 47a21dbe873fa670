/*
 * Generates the front-end code for a table's Excel export action. It reads the action parameters
 * and the target table component from the context, then builds one parameter map. That map holds
 * the column order, the header depth, any hidden columns and the leaf columns. The same map feeds
 * two templates: a per-component SaveLog method and the trigger handler itself. The trigger
 * handler is registered on the context only if rendering succeeds, and it may be marked async on
 * the root component when show-config replacement data is present.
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
 * 表格excel导出（默认） 创建action
 */
@Component("com.garnedor.elementui.ExcelDownloadAction")
public class ExcelDownload implements ActionVisitor {
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 初始化一些参数
        Map<String, Object> params = action.getParamValues();
        // String.valueOf turns a missing parameter into the text "null", so this id may be
        // non-empty even when no table was chosen; the component lookup below then simply finds
        // nothing.
        String dataTableId = String.valueOf(params.get("excelDownload"));
        String componentName = "";
        Boolean isHiddenCols = false;
        if (ToolUtil.isNotEmpty(params.get("isHiddenCols"))) {
            // The parameter must hold a Boolean here, or the cast fails.
            isHiddenCols = (Boolean)params.get("isHiddenCols");
            map.put("isHiddenCols", isHiddenCols);
        }
        if (ToolUtil.isNotEmpty(dataTableId)) {
            LcdpComponent tableLcdpComponent = ctx.getComponentMap().get(dataTableId);
            if (ToolUtil.isNotEmpty(tableLcdpComponent)) {
                // 去除名称中多余的前缀
                componentName = ctx.getComponentMap().get(dataTableId).getName().substring(22);
                List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableLcdpComponent, "showConfigs");
                // Only the first show-config entry is checked: it needs a data model id, a field
                // and a relate field before the configs are resolved.
                if (ToolUtil.isNotEmpty(showConfigAnalyses) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId())
                        && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getField())
                        && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getRelateField())) {
                    List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                    map.put("showConfigItemInfos", showConfigItemInfos);
                }
                // The table's props must contain opt_cols when the component exists, since the
                // loop below iterates it directly.
                JSONArray optColsJSONArray = (JSONArray)tableLcdpComponent.getProps().get("opt_cols");
                // 向左固定、右固定、普通 分组后合并
                JSONArray optColsLeftFixed = new JSONArray();
                JSONArray optColsRightFixed = new JSONArray();
                JSONArray optColsNormal = new JSONArray();
                // Columns are bucketed by their fixed flags, with left taking priority over right.
                // Example: [A left, B none, C right, D none] gives the order [A, B, D, C].
                for (Object optCol : optColsJSONArray) {
                    JSONObject fixed = ((JSONObject)optCol).getJSONObject("fixed");
                    if (ToolUtil.isNotEmpty(fixed) && Boolean.TRUE.equals(fixed.getBoolean("left"))) {
                        optColsLeftFixed.add(optCol);
                    } else if (ToolUtil.isNotEmpty(fixed) && Boolean.TRUE.equals(fixed.getBoolean("right"))) {
                        optColsRightFixed.add(optCol);
                    } else {
                        optColsNormal.add(optCol);
                    }
                }
                // The left-fixed array becomes the merged result, so it now holds the full ordered
                // column list.
                optColsLeftFixed.addAll(optColsNormal);
                optColsLeftFixed.addAll(optColsRightFixed);
                map.put("tableShowFields", optColsLeftFixed);
                // 存储columns最大深度值
                map.put("maxRowSpan", TableFieldUtil.getMaxRowSpan(optColsLeftFixed));
                // 拷贝一个json，供后面获取用，向其添加元素不会影响到optColsLeftFixed
                JSONArray optColsCopy = (JSONArray) optColsLeftFixed.clone();
                // 是否包含隐藏字段
                if (isHiddenCols) {
                    JSONArray hiddenCols = (JSONArray) tableLcdpComponent.getProps().get("hidden_cols");
                    map.put("tableHiddenFields", hiddenCols);
                    if (ToolUtil.isNotEmpty(hiddenCols)) {
                        // Hidden columns go only into the copy, so they reach tableFields but not
                        // tableShowFields or maxRowSpan.
                        optColsCopy.addAll(hiddenCols);
                    }
                }
                // 获取嵌套json对象中的所有最下层叶子节点
                JSONArray tableFields = getAllColumns(optColsCopy);
                map.put("tableFields", tableFields);
            }
        }
        // 表头名
        map.put("componentName", componentName);
        // 注册模板访问路径
        renderCore.registerTemplatePath("/template/elementui/event/ExcelDownload.ftl");
        // 引入saveLog方法
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String currentLcdpComponentInstanceKey = myLcdpComponent.getInstanceKey();
        map.put("currentLcdpComponentInstanceKey", currentLcdpComponentInstanceKey);
        List<String> listParams = new ArrayList<>();
        // This is a single list element holding all four comma-separated parameter names.
        listParams.add("type, action, title, titleName");
        // 引入hussarRequest
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        // The method is named after the instance key plus SaveLog, so one such method is added per
        // triggering component.
        ctx.addMethod(currentLcdpComponentInstanceKey + "SaveLog", listParams, RenderUtil.renderTemplate("/template/elementui/event/SaveLogMethod.ftl", map));
        String trigger = action.getTrigger();
        // Example: instance key table1 with trigger click gives table1Click, which is both the
        // handler name and the async entry.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        if(ToolUtil.isNotEmpty(map.get("showConfigItemInfos"))) {
            // 在根组件中将该方法声明为异步方法
            LcdpComponent rootComponent = ctx.getRootLcdpComponent();
            List<String> importNames = null;
            // An existing async value is copied element by element. If the value is not a List, it
            // is dropped and replaced by a list holding only this trigger.
            if(ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))) {
                Object obj = rootComponent.getRenderParams().get("async");
                if (obj instanceof List) {
                    importNames = new ArrayList<>();
                    for (Object item : (List<Object>)obj) {
                        importNames.add((String)item);
                    }
                }
            }
            if (ToolUtil.isNotEmpty(importNames)) {
                importNames.add(triggerName);
            } else {
                importNames = new ArrayList<>();
                importNames.add(triggerName);
            }
            // The list is written back so that earlier async names survive alongside the new one.
            rootComponent.addRenderParam("async", importNames);
        }
        map.put("trigger", triggerName);
        map.put("tableInstanceKey", dataTableId);
        // 注册参数map
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // On a failed render, neither the handler nor the file-saver import is added, while the
        // SaveLog method and the hussarRequest import already are.
        if (renderResult.isStatus()) {
            // 向ctx添加该方法
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            // 引入 file-saver
            ctx.addImports("import { saveAs } from 'file-saver'");
        }
    }

    /**
     * 获取所有最下层（没有子级）的列
     */
    private JSONArray getAllColumns(JSONArray cols) {
        // Depth-first flattening keeps the display order. Example: [G(isParent, children [x, y]),
        // z] gives [x, y, z].
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            // Only a column with isParent exactly true is expanded; a missing or false flag makes
            // it a leaf, even if it has children.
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
