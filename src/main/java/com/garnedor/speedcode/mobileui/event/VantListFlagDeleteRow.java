/*
 * Generates the handler method for a mobile list's flag-delete-row action. visitor reads the
 * action's trigger and its "tableFlagDelete" parameter, then finds the table component in the ctx
 * component map. If that table's datas bind a data model, FileMappingService supplies the import
 * path and file name of the model's API module, and an import statement is added to ctx. The
 * gathered values and the async body code are rendered through the ListFlagDeleteRow template. The
 * result is added to ctx as a method named after the trigger only when rendering reports success.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.AsyncActionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 表格标记删除行
 */
@Component("com.garnedor.mobileui.TableFlagDeleteRowAction")
public class VantListFlagDeleteRow implements ActionVisitor {

    /**
     * Turns a data model id into the import path and file name of its API module; it is set once
     * by constructor injection.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public VantListFlagDeleteRow(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Template parameters: trigger, instanceKey, importName, primaryFieldName, importMethod,
        // asyncBodyCode and asyncBodyWithoutData are all put before rendering.
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/ListFlagDeleteRow.ftl");
        //获取组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取发生的事件
        String trigger = action.getTrigger();
        //为事件名拼接前缀--实例名+事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // triggerName is both the template's trigger value and the key passed to ctx.addMethod, so
        // the generated method and its registration share one name.
        moduleMap.put("trigger", triggerName);
        //取出前端传过来的参数
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // All lookups start as empty strings, so when the parameter, the table component or its
        // data model is missing, the template still receives every key, just with empty values.
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        //获取表格组合件选中的行 表格组件结构--tableFlagDelete
        JSONObject tableDeleteObj = (JSONObject) params.get("tableFlagDelete");
        //如果表格存在标记删除
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            // operationName later becomes importMethod, the function the template calls on the
            // imported module, and primaryFieldName is passed through unchanged.
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            primaryFieldName = tableDeleteObj.getString("primaryFieldName");
            //如果存表格的实例key
            if (ToolUtil.isNotEmpty(tableInstanceKey) && componentMap.get(tableInstanceKey) != null) {
                //获取表格组件
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                //转换组件的datas结构
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                // datas was just re-serialized to JSON and parsed into DataSAnalysis; a missing
                // datamodel means no API module is resolved and no import is added.
                DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                //如果存在绑定的数据表
                if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
                    String dataModelId = dataModelAnalysis.getDataModelId();
                    //拼接调用接口路径
                    if (ToolUtil.isNotEmpty(dataModelId)) {
                        // Only the path is lowercased; the file name keeps its case because it
                        // becomes the namespace alias in the import.
                        apiFilePath = fileMappingService.getImportPath(dataModelId).toLowerCase();
                        apiFileName = fileMappingService.getFileName(dataModelId);
                    }
                }
            }
        }
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // Example: file name UserApi with path @/api/user yields import * as UserApi from
            // '@/api/user';.
            String importStatement = "import * as " + apiFileName + " from '" + apiFilePath + "';";
            ctx.addImports(importStatement);
        }
        moduleMap.put("instanceKey", tableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);
        moduleMap.put("importMethod", operationName);
        List<String> bodies = action.getBodies();
        // Both async variants are built from the same body list; the second also gets the fixed
        // label 列表.
        moduleMap.put("asyncBodyCode", AsyncActionUtil.getAsyncBodyCode(bodies));
        moduleMap.put("asyncBodyWithoutData", AsyncActionUtil.getAsyncBodyCodeWithoutData("列表", bodies));
        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();
        // On a failed render nothing is added and no exception is raised, so the action simply
        // produces no method.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
