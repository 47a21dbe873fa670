/*
 * Generates the save handler for an editable table from the "SaveEditTable.ftl" template and
 * registers it on the generation context. The "saveEditTable" parameter names the target table;
 * from that table's datas it takes the data model, and from its "showConfigs" it takes the column
 * configs. These fill the template map together with the trigger name, bodies and strategy. If the
 * data model maps to an API file, the code adds a namespace import of it. If column configs exist,
 * it appends the handler name to the root component's "async" list. renderSortOverall runs before
 * rendering and can also set "isSortChange" on the table component.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 实现表格保存功能的处理
 *
 */
@Component("com.garnedor.elementui.SaveEditTableAction")
public class SaveEditTable implements ActionVisitor {
    /**
     * Injected by Spring through the constructor; used only to turn a data model id into the API
     * file name and import path.
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造函数
     *
     * @param fileMappingService fileMappingService
     */
    @Autowired
    public SaveEditTable(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /***
     * 重写方法
     * @param action
     * @param ctx
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Template parameters; "showConfigItemInfos" is present only when the table has column
        // configs, and that presence later decides the "async" registration.
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/SaveEditTable.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Joins the current component's instance key with the trigger passed through
        // ToolUtil.firstLetterToUpper; this one name is the template's "trigger", the "async"
        // entry and the method name given to ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        map.put("bodies", action.getBodies());
        map.put("strategy", ctx.getStrategy());
        Map<String, Object> params = action.getParamValues();
        String dataTableId = "";
        DataSAnalysis dataSAnalysis = null;
        DataSModelAnalysis dataSModelAnalysis = null;
        String apiFileName =  "";
        String operationName =  "";
        String apiFilePath = "";
        LcdpComponent tableComponent = null;
        // Without params or a "saveEditTable" entry, no table is looked up, so the template gets
        // an empty tableInstanceKey, importName and importMethod, and renderTableLoad false.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get("saveEditTable"))) {
            // An absent "instanceKey" or "operationName" becomes an empty string, which passes
            // on to the checks and the template.
            dataTableId = Objects.toString(((Map<?, ?>) params.get("saveEditTable")).get("instanceKey"), "");
            // The "saveEditTable" value must be a Map, or the cast throws ClassCastException.
            operationName = Objects.toString(((Map<?, ?>) params.get("saveEditTable")).get("operationName"), "");
            if (ToolUtil.isNotEmpty(dataTableId)) {
                List<ShowConfigAnalysis> showConfigAnalyses = null;
                // A key not found in the component map leaves tableComponent null, so no data
                // model, column configs or sort flag follow.
                tableComponent = ctx.getComponentMap().get(dataTableId);
                if (ToolUtil.isNotEmpty(tableComponent)) {
                    // Round-trips the raw datas through JSON text to bind them to the typed
                    // DataSAnalysis.
                    dataSAnalysis = JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()), DataSAnalysis.class);
                    showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableComponent, "showConfigs");
                }
                if (ToolUtil.isNotEmpty(dataSAnalysis)) {
                    dataSModelAnalysis = dataSAnalysis.getDatamodel();
                }
                if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
                // 处理列的映射与字典
                    List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx,showConfigAnalyses);
                    map.put("showConfigItemInfos",showConfigItemInfos);
                }
            }
        }
        map.put("tableInstanceKey", dataTableId);
//        获取import名字以及路径
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            String dataModelId = dataSModelAnalysis.getDataModelId();
            // Both the id and a data model base from DataModelUtil are required; otherwise
            // importName and the path stay empty and no import is added.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
        }
        map.put("importName", apiFileName);
        map.put("importMethod", operationName);
        // Runs before registerParam because its result is a template value; it may also mutate the
        // table component's render params.
        map.put("renderTableLoad", renderSortOverall(tableComponent, ctx));
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // The import is added even when rendering then fails.
        if (ToolUtil.isNotEmpty(apiFileName) && ToolUtil.isNotEmpty(apiFilePath)) {
            ctx.addImports("import * as " + apiFileName + " from \"" + apiFilePath + "\"");
        }
        // On a failed render nothing is registered, neither the method nor the "async" entry.
        if(renderResult.isStatus()) {
//            将Str添加到全局作用域
            if (ToolUtil.isNotEmpty(map.get("showConfigItemInfos"))) {
                LcdpComponent rootComponent = ctx.getRootLcdpComponent();
                List<String> importNames = null;
                // An existing "async" value is copied into a fresh list, each item cast to String;
                // a non-List value is dropped and replaced by a list holding only this handler.
                // Names are appended without a duplicate check.
                if (ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))) {
                    Object obj = rootComponent.getRenderParams().get("async");
                    if (obj instanceof List) {
                        importNames = new ArrayList<>();
                        for (Object item : (List<?>) obj) {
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
            // Registers the rendered code under both the raw trigger and the composed handler
            // name.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
    /**
     * Returns true only when the table exists, its "isSortOverall" prop is Boolean true, and its
     * "isPagination" prop is non-empty with a string form that Boolean.valueOf reads as true (for
     * example Boolean true or "TRUE", not "1"). In that case it also stores "isSortChange" on the
     * table. A non-Boolean "isSortOverall" throws ClassCastException.
     */
    private boolean renderSortOverall(LcdpComponent lcdpComponent,Ctx ctx) {
        boolean isSortOverallFlag = false;
        if (ToolUtil.isNotEmpty(lcdpComponent)) {
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            Boolean isSortOverall = (Boolean) lcdpComponent.getProps().get("isSortOverall");
            if (ToolUtil.isNotEmpty(isSortOverall) && isSortOverall && ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
                lcdpComponent.addRenderParam("isSortChange", isSortOverall);
                isSortOverallFlag = isSortOverall;
            }
        }
        return isSortOverallFlag;
    }
}
