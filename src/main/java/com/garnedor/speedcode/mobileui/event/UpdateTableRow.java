/*
 * Generates a front-end handler method for an update-table-row action. It fills the row update
 * template with the target table's instance key, the primary field name of that table's data
 * model, an optional page title and a router path to a detail page. The table's data model id is
 * found through the component map held by the context, and the model adapter chosen for that id
 * supplies the primary field name. The rendered text is added to the context as a method that
 * takes one parameter named "data".
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.back.adapter.ModelProvideAdapter;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * UpdateTableRow
 * 修改表格行
 */
@Component(value = "com.garnedor.mobileui.UpdateTableRowAction")
public class UpdateTableRow implements ActionVisitor {
    /**
     * Turns a page id into its formatted route path when the detail page URL is built.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public UpdateTableRow(FileMappingService fileMappingService){
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/updateTableRow.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The handler name is the component instance key followed by the trigger with its first
        // letter capitalised, so key "table1" and trigger "click" give "table1Click". The method
        // is added to the context under this name at the end.
        String triggerName = myLcdpComponent.getInstanceKey()+ ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        Map<String,Object> params = action.getParamValues();

        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();

        // Both values start empty so the template still receives strings when no table or data
        // model can be resolved.
        String primaryFieldName="";
        String tableInsKey = "";
        // With no params, only "trigger" reaches the template; instanceKey, primaryFieldName,
        // tablePageTitle and url are all left unset.
        if(ToolUtil.isNotEmpty(params)) {
            JSONObject tableUpdateObj = (JSONObject) params.get("updateTable");
            if (ToolUtil.isNotEmpty(tableUpdateObj)) {
                tableInsKey = tableUpdateObj.getString("instanceKey");
                if(ToolUtil.isNotEmpty(tableInsKey)){
                    LcdpComponent formComponent = componentMap.get(tableInsKey);
                    // The component's datas are serialised to JSON and parsed back so they can be
                    // read as a DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                    if(ToolUtil.isNotEmpty(dataModelAnalysis)) {
                        String formDataModelAnalysisId = dataModelAnalysis.getDataModelId();
                        if(ToolUtil.isNotEmpty(formDataModelAnalysisId)) {
                            primaryFieldName = ModelProvideAdapter.adaptor(formDataModelAnalysisId).getPrimaryFieldName(formDataModelAnalysisId);
                        }
                    }
                }
            }
            // These two keys are put whenever params exist, so they may carry empty strings if any
            // lookup above found nothing.
            moduleMap.put("instanceKey",tableInsKey);
            moduleMap.put("primaryFieldName",primaryFieldName);

            //根据主键id跳转到详情页
            // 表格详情页面
            JSONObject jumpFormPage = (JSONObject) params.get("jumpTablePage");
            // String.valueOf turns a missing title into the text "null", which the next line maps
            // back to a real null.
            String tablePageTitle= String.valueOf(params.get("tablePageTitle"));
            moduleMap.put("tablePageTitle",(ToolUtil.isNotEmpty(tablePageTitle)&&!tablePageTitle.equals("null")) ? tablePageTitle : null);
            if (ToolUtil.isNotEmpty(jumpFormPage)) {
                String id = jumpFormPage.getString("id");
                if (ToolUtil.isNotEmpty(id)) {
                    // The route is joined from "/", the app route prefix and the page's formatted
                    // path. "url" is only put when the jump page has an id.
                    String routerPath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(id));
                    moduleMap.put("url",routerPath);
                }
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        List<String> methodParam = new ArrayList<>();
        methodParam.add("data");
        // If rendering fails, no method is added and no error is raised here.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, methodParam, renderResult.getRenderString());
        }
    }
}
