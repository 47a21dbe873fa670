/*
 * Generates the front-end code for an import-Excel action. It gathers the target table's columns,
 * bound entity name, data model and display-config mappings into one parameter map, and renders
 * the ImportExcelData template as the trigger method. It then registers further methods and
 * imports on the Ctx. The same map feeds three templates, so entries added after the first render
 * reach only the later ImportExcelDataMethod and SaveLogMethod renders. Nested column headers are
 * flattened by getCols, which tracks depth in the static level counter that visitor resets under a
 * class lock before each walk.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 导入Excel
 */
@Component("com.garnedor.elementui.ImportExcelDataAction")
public class ImportExcelData implements ActionVisitor {

    /**
     * 文件映射服务
     */
    private FileMappingService fileMappingService;

    /**
     * 层级
     */
    private static Integer level;

    /**
     * 带参构造器
     *
     * @param fileMappingService 传参fileMappingService
     */
    @Autowired
    public ImportExcelData(FileMappingService fileMappingService) {
        // Later used to turn a data-model id into the API file name and import path that are added
        // as an import at the end of visitor.
        this.fileMappingService = fileMappingService;
    }

    /**
     * 访问action,输出代码
     *
     * @param action 传参action
     * @param ctx    传参ctx
     * @throws Exception 抛出异常
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 封装数据
        Map<String, Object> map = new HashMap<>();
        // 获取应用策略(用于根据应用策略变量渲染模板)
        map.put("strategy", ctx.getStrategy());
        // 创建渲染工具
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/ImportExcelData.ftl");
        // 获取当前模板
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取触发器
        String trigger = action.getTrigger();
        // 当前模板id
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        // 方法名
        String triggerName = currentInstanceKey + ToolUtil.firstLetterToUpper(trigger);
        // 当前模板id
        map.put("currentInstanceKey", currentInstanceKey);
        // 封装触发器
        map.put("trigger", triggerName);
        // 获取参数
        Map<String, Object> params = action.getParamValues();
        // 表格id
        String dataTableId = "";
        // 表格数据
        DataSAnalysis dataSAnalysis = null;
        // 表格模型数据
        DataSModelAnalysis dataSModelAnalysis = null;
        // 导入的文件名称
        String apiFileName = "";
        // 函数名称
        String operationName = "tableSave";
        // 导入的文件路径
        String apiFilePath = "";
        // 绑定的实体名称
        String dataName = "";
        // 是否存在隐藏列
        Boolean isHiddenCols = false;

        // 判断是否存在隐藏列
        if (ToolUtil.isNotEmpty(params.get("isHiddenCols"))) {
            // The flag goes into the map only when the parameter is present; it also decides below
            // whether the table's hidden_cols are appended to the column list.
            isHiddenCols = (Boolean) params.get("isHiddenCols");
            map.put("isHiddenCols", isHiddenCols);
        }
        // 判断参数是否为空
        if (ToolUtil.isNotEmpty(params)) {
            // The target table is the instanceKey inside the importExcelData parameter map; when
            // params is empty, dataTableId stays empty and all table handling below is skipped.
            dataTableId = String.valueOf(((Map) params.get("importExcelData")).get("instanceKey"));
        }

        // 判断dataTableId是否为空
        if (ToolUtil.isNotEmpty(dataTableId)) {
            // Looks up the table by instance key in the context's component map; no match skips
            // both the column work and the showConfigs work.
            LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
            if (ToolUtil.isNotEmpty(tableComponent)) {
                // 所有层级的列
                List<TableOptColsAnalysis> realCols;
                // 列index的层级
                List<Integer> levels;
                // Column, entity and data-model processing runs only when the table declares
                // opt_cols; without them isExistModel, dataName, tableShowFields and maxLevel are
                // absent from the map and dataSAnalysis stays null, so no API import is added
                // either.
                if (ToolUtil.isNotEmpty(tableComponent.getProps()) && ToolUtil.isNotEmpty(tableComponent.getProps().get("opt_cols"))) {
                    map.put("isExistModel", true);
                    // 获取表格数据
                    dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                    // 渲染绑定的实体名称
                    ValueVisitor valueVisitor = (ValueVisitor) tableComponent.getProvideVisitor("value");
                    if (ToolUtil.isNotEmpty(valueVisitor)) {
                        // The value visitor is run on the table before its data-item render value
                        // is read; that value is the bound entity name handed to the templates as
                        // dataName.
                        valueVisitor.visit(tableComponent, ctx, null);
                        dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                        map.put("dataName", dataName);
                    }

                    // 是否引用实体
                    List<String> valueItem = new ArrayList<>();
                    valueItem.add("value");
                    // unReferences depends on the component firing the action, not on the table:
                    // it is set only when that component's value item has status NONE.
                    if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(myLcdpComponent, ctx, valueItem))) {
                        map.put("unReferences", true);
                    }

                    JSONArray optCols = (JSONArray) tableComponent.getProps().get("opt_cols");
                    // 需要重新排序的列,左固定列
                    JSONArray optColsLeftFixed = new JSONArray();
                    // 需要重新排序的列,右固定列
                    JSONArray optColsRightFixed = new JSONArray();
                    // 需要重新排序的列,无固定列
                    JSONArray optColsNormal = new JSONArray();
                    // Splits the columns into left-fixed, unfixed and right-fixed groups, each
                    // keeping input order; a null entry or one whose fixed object has neither flag
                    // true goes to the unfixed group.
                    for (Object optCol : optCols) {
                        // 获取当前列的fixed属性
                        JSONObject fixed = optCol == null ? null : ((JSONObject) optCol).getJSONObject("fixed");
                        if (ToolUtil.isNotEmpty(fixed) && Boolean.TRUE.equals(fixed.getBoolean("left"))) {
                            optColsLeftFixed.add(optCol);
                        } else if (ToolUtil.isNotEmpty(fixed) && Boolean.TRUE.equals(fixed.getBoolean("right"))) {
                            optColsRightFixed.add(optCol);
                        } else {
                            optColsNormal.add(optCol);
                        }
                    }
                    // 重新排序后的列
                    optColsLeftFixed.addAll(optColsNormal);
                    // Joined as left, unfixed, right: for [a, b(right), c(left)] the result is [c,
                    // a, b]. optColsLeftFixed now holds every column, and it is what gets parsed
                    // next.
                    optColsLeftFixed.addAll(optColsRightFixed);

                    // Round-trips through a JSON string to turn the reordered JSONArray into typed
                    // column objects, children included.
                    List<TableOptColsAnalysis> cols = JSON.parseArray(optColsLeftFixed.toJSONString(), TableOptColsAnalysis.class);
                    realCols = new ArrayList<>();
                    levels = new ArrayList<>();
                    if (ToolUtil.isNotEmpty(optCols)) {
                        // level is static and shared by every instance, so the reset to 1 and the
                        // whole recursive walk run under the class lock, keeping concurrent
                        // visitors from mixing their depths.
                        synchronized (ImportExcelData.class) {
                            level = 1;
                            getCols(cols, realCols, levels);
                        }
                        // 获取最大层级数
                        Integer maxLevel = Collections.max(levels);
                        // maxLevel is the deepest header row: for a group A with leaves B and C
                        // followed by a leaf D, levels becomes [2, 2, 1, 1] and maxLevel is 2.
                        map.put("maxLevel", maxLevel);
                    }
                    // 将隐藏列放到全部列里
                    if (isHiddenCols) {
                        // Hidden columns are appended after the visible leaves without entering
                        // levels, so they never change maxLevel; a null or empty hidden_cols
                        // leaves realCols unchanged.
                        JSONArray hiddenCols = (JSONArray) tableComponent.getProps().get("hidden_cols");
                        // 将隐藏列转化为实体
                        List<TableOptColsAnalysis> hideCols = ToolUtil.isNotEmpty(hiddenCols) ? JSON.parseArray(hiddenCols.toJSONString(), TableOptColsAnalysis.class) : null;
                        // 将隐藏列放到全部列里
                        if (ToolUtil.isNotEmpty(hideCols)) {
                            realCols.addAll(hideCols);
                        }
                    }
                    // 将所有列传入模板
                    map.put("tableShowFields", realCols);
                }
                // 配置表格对照数据
                if (ToolUtil.isNotEmpty(tableComponent)) {
                    // 获取SHOWCONFIGS需要替换数据
                    List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableComponent, "showConfigs");
                    // showConfigs mappings are gathered for any found table, with or without
                    // opt_cols; a non-empty result later also triggers the async registration on
                    // the root component.
                    if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
                        // 处理SHOWCONFIGS需要替换数据
                        List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                        // 将showConfigs列处理
                        map.put("showConfigItemInfos", showConfigItemInfos);
                    }
                }
            }
        }

        // 根据表格获取表格数据
        if (ToolUtil.isNotEmpty(dataSAnalysis)) {
            // dataSAnalysis is set only in the opt_cols branch, so a data model, and with it the
            // API import, exists only for tables with opt_cols.
            dataSModelAnalysis = dataSAnalysis.getDatamodel();
        }
        map.put("tableInstanceKey", dataTableId);

        // 添加模板参数
        map.put("bodies", action.getBodies());

        // 渲染参数
        renderCore.registerParam(map);
        // 渲染
        RenderResult renderResult = renderCore.render();

        // 获取导入的文件名称
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            String dataModelId = dataSModelAnalysis.getDataModelId();
            // File name and path are resolved only when the model id is present and DataModelUtil
            // finds a base model for it; otherwise both stay empty and the final import is not
            // added.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                // 获取导入的文件名称
                apiFileName = fileMappingService.getFileName(dataModelId);
                // 获取引入的文件路径
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
        }

        // 放入引入名称以及函数名称
        map.put("importName", apiFileName);
        // These entries are added after the main render, so only the ImportExcelDataMethod and
        // SaveLogMethod templates below see importName and importMethod; operationName is always
        // tableSave.
        map.put("importMethod", operationName);

        // 将渲染的结果线装配到组件中
        if (renderResult.isStatus()) {
            // Every method and import registered in this branch depends on the main render
            // succeeding; the method is keyed by both the raw trigger and the generated name.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            if (ToolUtil.isNotEmpty(map.get("showConfigItemInfos"))) {
                // 获取rootComponent中的renderParams
                LcdpComponent rootComponent = ctx.getRootLcdpComponent();
                // Copies the root component's existing async list, casting each element to String,
                // so new names extend it; a missing, empty or non-List value starts a fresh list
                // instead. Either way the trigger method name and the importF name are appended
                // and the list is stored back.
                List<String> importNames = null;
                if (ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))) {
                    Object obj = rootComponent.getRenderParams().get("async");
                    if (obj instanceof List) {
                        importNames = new ArrayList<>();
                        for (Object item : (List) obj) {
                            importNames.add((String) item);
                        }
                    }
                }
                if (ToolUtil.isNotEmpty(importNames)) {
                    importNames.add(triggerName);
                    importNames.add(currentInstanceKey + "importF");
                } else {
                    importNames = new ArrayList<>();
                    importNames.add(triggerName);
                    importNames.add(currentInstanceKey + "importF");
                }
                rootComponent.addRenderParam("async", importNames);
            }
            // 导入函数的参数
            List<String> callbacks = new ArrayList<>();
            callbacks.add("event, callback");
            // The importF method receives its parameters as one string entry; its name, instance
            // key plus importF, matches the name just added to async.
            ctx.addMethod(currentInstanceKey + "importF", callbacks, RenderUtil.renderTemplate("/template/elementui/event/ImportExcelDataMethod.ftl", map));
            // 添加写日志的函数
            List<String> listParams = new ArrayList<>();
            listParams.add("type, action, title, titleName");
            // Both imports in this branch are added only on a successful render, alongside the
            // importF and SaveLog methods registered here.
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
            ctx.addMethod(currentInstanceKey + "SaveLog", listParams, RenderUtil.renderTemplate("/template/elementui/event/SaveLogMethod.ftl", map));
            // 引入saveAs函数
            ctx.addImports("import { saveAs } from 'file-saver'");
        }

        // 将引入的文件装配到组件中
        if (ToolUtil.isNotEmpty(apiFileName) && ToolUtil.isNotEmpty(apiFilePath)) {
            // Imports the whole generated API module under its file name, giving a line like
            // import * as name from "path"; it needs both name and path to be non-empty.
            ctx.addImports("import * as " + apiFileName + " from \"" + apiFilePath + "\"");
        }
    }

    /**
     * 递归收集叶子列,并记录各列所在层级
     */
    private void getCols(List<TableOptColsAnalysis> cols, List<TableOptColsAnalysis> realCols, List<Integer> levels) {
        // 循环返回实际的列
        for (TableOptColsAnalysis col : cols) {
            // 判断当前列是否为空
            boolean isNotEmptyCol = ToolUtil.isNotEmpty(col);
            // 判断当前列是否存在children
            boolean isNotEmptyChildren = isNotEmptyCol && ToolUtil.isNotEmpty(col.getChildren());
            // Null entries are skipped. A column with children raises level by one and recurses;
            // afterwards it records its own level, because the child call's final decrement has
            // already restored it. Only leaves go into realCols.
            if (isNotEmptyCol) {
                if (isNotEmptyChildren) {
                    level = level + 1;
                    // 获取子列表
                    List<TableOptColsAnalysis> childrenCols = col.getChildren();
                    getCols(childrenCols, realCols, levels);
                    levels.add(level);
                } else {
                    // 记录层级
                    levels.add(level);
                    realCols.add(col);
                }
            }
        }
        // Each call ends by stepping level down one, undoing the increment made before it was
        // entered; the outermost call leaves level at 0.
        level = level - 1;
    }
}
