/*
 * Builds the save-and-start handler for a workflow form from the FlowFormSaveStart.ftl template
 * and adds it to ctx under the current component's instance key joined with the capitalised
 * trigger. It follows the same parameter path as FlowFormRecall: return and close options on
 * hyperlinksParams, router code from RenderRouterUtil, the form's data model resolved to an API
 * file name, and variable names derived from the form instance key. It differs in taking
 * businessId from the response's businessKey and in having no old-form, handler or comment-box
 * entries. It also calls renderRouter last, after formName is set.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 工作流表单 保存并发起
 */
@Component("com.garnedor.mobileui.FlowFormSaveStartAction")
public class FlowFormSaveStart implements ActionVisitor {

    /**
     * Supplies import paths and file names for data models, and is passed to RenderRouterUtil.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public FlowFormSaveStart(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        Map<String, Object> moduleMap = new HashMap<>();

        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/FlowFormSaveStart.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        myLcdpComponent.getInstanceKey();
        // Adds the fixed data entry jxd_0FlowData: {} to ctx on every call.
        ctx.addData("jxd_0FlowData: {}");
        // 接口文件路径
        String apiFilePath = "";
        // 接口名称
        String operationName = "flowFormSaveStart";
        String apiFileName = "";
        // 表单实例Key
        String formInstanceKey = "";
        StringBuffer hyperlinksJsParam = new StringBuffer();
        boolean isIncrmentToTem = false;
        // With empty params none of this block runs, and the template gets only strategy, rootKey
        // and renderAllState.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            JSONObject pageSelect = (JSONObject) params.get("pageSelect");
            JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
            Boolean isSelf = false;
            // Both pageSelect and hyperlinksParams must be non-empty; the options are written into
            // the hyperlinksParams object held in the action's parameters.
            if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
                hyperlinksParams.put("openPage", pageSelect);
                Object pageType = pageSelect.get("pageType");
                if (ToolUtil.isNotEmpty(pageType)) {
                    // previousTab maps to returnPreviousTab and sourcePage maps to returnOpenPage;
                    // other values leave returnTypeValue unset.
                    if ("previousTab".equals(pageType.toString())) {
                        hyperlinksParams.put("returnTypeValue", "returnPreviousTab");
                    } else if ("sourcePage".equals(pageType.toString())) {
                        hyperlinksParams.put("returnTypeValue", "returnOpenPage");
                    }
                }

                if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(pageType)) {
                    String jumpPage = "";
                    if (ToolUtil.isNotEmpty(pageSelect.get("id"))) {
                        jumpPage = pageSelect.get("id").toString();
                        // A selected page id equal to the current page id sets returnPageOfPage
                        // and isSelf, which adds the same-page query parameters below.
                        if (ctx.getPageInfo().getId().equals(jumpPage)) {
                            hyperlinksParams.put("returnPageValue", "returnPageOfPage");
                            isSelf = true;
                        }
                    }

                }
            }
            Object pageClose = params.get("pageClose");
            // closePage is true when pageClose holds true, as a Boolean or as text; else false.
            if (hyperlinksParams != null) {
                if (ToolUtil.isNotEmpty(pageClose) && Boolean.parseBoolean(pageClose.toString())) {
                    hyperlinksParams.put("closePage", true);
                } else {
                    hyperlinksParams.put("closePage", false);
                }
            }
            String queryParams = "";
            if (isSelf) {
                String strategy = ToolUtil.isNotEmpty(ctx.getStrategy()) ? "1" : "0";
                // On a return to the same page, businessId, taskId and taskDefinitionKey come from
                // res.data in the generated code, with '' when it is absent. processDefinitionKey
                // comes from the current route, with flag 1 when ctx has a strategy and 0
                // otherwise.
                queryParams = "businessId: res.data ? res.data.businessKey : '',\n" +
                        "taskId: res.data ? res.data.taskId : '',\n" +
                        "processDefinitionKey: HussarRouter.query(self, 'processDefinitionKey', " + strategy + "),\n" +
                        "taskDefinitionKey: res.data ? res.data.taskDefinitionKey : '',";
            }
            Object customParamsKey = action.getParamValues().get("customParamsKey");
            Object customParamsValue = action.getParamValues().get("customParamsValue");
            // Custom parameters are appended only when both key and value are non-empty, after the
            // same-page entries.
            if (ToolUtil.isNotEmpty(customParamsKey) && ToolUtil.isNotEmpty(customParamsValue)) {
                queryParams += RenderRouterUtil.dealCustomParams(customParamsKey, customParamsValue, ctx);
            }
            // Built only once queryParams is complete.
            String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParams);
            moduleMap.put("hussarRouter", hussarRouter);

            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                // The operationName from formSelect, when present, replaces the flowFormSaveStart default.
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                // Each step from form key to component, data model id and base model must resolve;
                // otherwise apiFileName stays empty.
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // The JSON round trip converts the component's datas into DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            if (ToolUtil.isNotEmpty(formDataModelId)
                                    && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
            }

            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);

            // With no formSelect the form key is empty, so insForm and formName are the bare
            // suffixes.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());
            moduleMap.put("instanceKey", myLcdpComponent.getInstanceKey());
            // For instance key button1 this is button1Url.
            moduleMap.put("isCurrPageParam", action.getCurrentLcdpComponent().getInstanceKey() + "Url");
            if (ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInstanceKey))) {
                ctx.getComponentMap().get(formInstanceKey).getEvents();
            }
            // 保存表单实例Key
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            // renderRouter comes after every moduleMap entry above, formName included.
            RenderRouterUtil.renderRouter(action, moduleMap, ctx, fileMappingService);
        }

        // Runs with or without parameters, so rootKey and renderAllState are always in the map.
        LcdpComponent rootComponent = ctx.getRootLcdpComponent();
        String rootKey = rootComponent.getInstanceKey();
        moduleMap.put("rootKey", rootKey);
        moduleMap.put("renderAllState", "PageRenderAllState");
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // Only a successful render adds the method.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
