/*
 * Generates the front-end code for a button action that imports Excel data into a table. It finds
 * the target table from the "customTableImport" param and collects into one shared map the table's
 * value name, typed column list, show config items and whether the table's value is referenced
 * anywhere. It then renders ImportExcelData.ftl into the button's click method. After that render
 * it resolves the data model's API file and renders the "<tableId>importF" method from the same
 * map, which by then also holds importName and importMethod. Show config items make both generated
 * methods async on the root component.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 自定义表格导入
 *
 */
@Component("com.garnedor.elementui.CustomTableImportAction")
public class CustomTableImport implements ActionVisitor {
    /**
     * Set once by the constructor and used only to turn a data model id into its API file name and
     * import path.
     */
    private FileMappingService fileMappingService;

    @Autowired
    public CustomTableImport(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Shared by both templates, so keys put after the first render reach only the import
        // method template.
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 获取模版
        renderCore.registerTemplatePath("/template/elementui/event/ImportExcelData.ftl");
        // 获取button组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取点击事件
        String trigger = action.getTrigger();
        // 生成事件方法名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        // 获取组件id
        Map<String, Object> params = action.getParamValues();
        // 表格id
        String dataTableId = "";
        DataSAnalysis dataSAnalysis = null;
        DataSModelAnalysis dataSModelAnalysis = null;
        String apiFileName = "";
        // Never changed below, so the import method template always receives "tableSave" as
        // importMethod.
        String operationName = "tableSave";
        String apiFilePath = "";
        String dataName = "";
        // When the param is absent, dataTableId stays "" and no table data, show configs or
        // "dataName" entry is gathered.
        if (ToolUtil.isNotEmpty(params) && params.get("customTableImport") != null) {
            // The "customTableImport" param must be a Map; its instanceKey is read as text.
            dataTableId = String.valueOf(((Map<String, Object>) params.get("customTableImport")).get("instanceKey"));
        }
        // If the param map has no instanceKey, String.valueOf yields the text "null", which is
        // non-empty and passes this check.
        if (ToolUtil.isNotEmpty(dataTableId)) {
            LcdpComponent tableComponent = ctx.getComponentMap().get(dataTableId);
            // Table data is read only when the component exists and has component_cols. Otherwise
            // dataSAnalysis stays null and no API import is added.
            if (ToolUtil.isNotEmpty(tableComponent) && ToolUtil.isNotEmpty(tableComponent.getProps()) && ToolUtil.isNotEmpty(tableComponent.getProps().get("component_cols"))) {
                // The JSON round trip converts the raw datas object into the typed analysis model.
                dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                ValueVisitor valueVisitor = (ValueVisitor) tableComponent.getProvideVisitor("value");
                if (ToolUtil.isNotEmpty(valueVisitor)) {
                    valueVisitor.visit(tableComponent, ctx, null);
                    // The "dataName" key is put only when the table provides a value visitor, so
                    // otherwise the templates see no such key.
                    dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                    map.put("dataName", dataName);
                }
                List<String> valueItem = new ArrayList<>();
                valueItem.add("value");
                // 判断子表组件value未被引用   取值方式为 tableData.value
                if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(tableComponent, ctx, valueItem))) {
                    // Put only when the status is NONE, so for any other status the key is absent
                    // rather than false.
                    map.put("unReferences", true);
                }
                JSONArray optCols = (JSONArray) tableComponent.getProps().get("component_cols");
                // Columns are passed to the templates as typed objects parsed from the raw
                // component_cols array.
                List<TableOptColsAnalysis> realCols = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
                map.put("tableShowFields", realCols);
            }
            // Show configs are read even when the table component or its columns are absent.
            List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableComponent, "showConfigs");
            // Only the first show config entry is checked, and its data model id, field and relate
            // field must all be set.
            if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
                boolean isNotEmptyDataModelId = ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId());
                boolean isNotEmptyField = ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getField());
                boolean isNotEmptyRelateField = ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getRelateField());
                if (isNotEmptyDataModelId && isNotEmptyField && isNotEmptyRelateField) {
                    List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                    // 数据集下拉框值项为对象存入showConfigItemInfo
                    map.put("showConfigItemInfos", showConfigItemInfos);
                }
            }
        }
        // Stays null when the table or its component_cols was missing, which later skips API file
        // resolution.
        if (ToolUtil.isNotEmpty(dataSAnalysis)) {
            dataSModelAnalysis = dataSAnalysis.getDatamodel();
        }
        map.put("tableInstanceKey", dataTableId);
        map.put("bodies", action.getBodies());
        // 最多嵌套1层
        map.put("maxLevel", 1);
        renderCore.registerParam(map);
        // Rendered before importName and importMethod are put at the lines below, so
        // ImportExcelData.ftl does not see them; the import method template rendered later does.
        RenderResult renderResult = renderCore.render();
        // Both API name and path stay "" unless the data model id is set and a model base is found
        // for it.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            String dataModelId = dataSModelAnalysis.getDataModelId();
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
        }
        map.put("importName", apiFileName);
        map.put("importMethod", operationName);
        // When the render fails, none of the click method, the importF method, the async entries
        // or the file-saver import is added.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            if (ToolUtil.isNotEmpty(map.get("showConfigItemInfos"))) {
                // import 表示标签
                LcdpComponent rootComponent = ctx.getRootLcdpComponent();
                List<String> importNames = null;
                // Copies any existing "async" list into a new list. A value that is not a List is
                // dropped, every element must be a String, and names already present are appended
                // again.
                if (ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))) {
                    Object obj = rootComponent.getRenderParams().get("async");
                    if (obj instanceof List) {
                        importNames = new ArrayList<>();
                        for (Object o : (List<?>) obj) {
                            importNames.add((String) o);
                        }
                    }
                }
                // Both the click method and the "<tableId>importF" method are listed as async,
                // appended after any existing String entries.
                if (ToolUtil.isNotEmpty(importNames)) {
                    importNames.add(triggerName);
                    importNames.add(dataTableId + "importF");
                } else {
                    importNames = new ArrayList<>();
                    importNames.add(triggerName);
                    importNames.add(dataTableId + "importF");
                }
                rootComponent.addRenderParam("async", importNames);
            }
            // 添加导入方法
            List<String> callbacks = new ArrayList<>();
            // The generated import method takes one argument, named callback.
            callbacks.add("callback");
            // The name must match the one listed as async above. The method takes one argument,
            // callback.
            ctx.addMethod(dataTableId + "importF", callbacks, RenderUtil.renderTemplate("/template/elementui/event/ImportExcelDataMethod.ftl", map));
            // 添加import
            ctx.addImports("import { saveAs } from 'file-saver'");
        }

        // The API import needs both name and path, and is added whether or not the render
        // succeeded.
        if (ToolUtil.isNotEmpty(apiFileName) && ToolUtil.isNotEmpty(apiFilePath)) {
            // For example, name "userApi" and path "@/api/user" give the line import * as userApi
            // from "@/api/user".
            ctx.addImports("import * as " + apiFileName + " from \"" + apiFilePath + "\"");
        }
    }


}
