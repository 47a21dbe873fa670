/*
 * Builds the recall handler for a workflow form from the FlowFormRecall.ftl template and adds it
 * to ctx under the current component's instance key joined with the capitalised trigger. From the
 * action parameters it sets return and close options on hyperlinksParams and builds router code
 * with RenderRouterUtil. It then resolves the selected form's data model to an API file name
 * through FileMappingService and derives the form's variable names from its instance key. A
 * commentBox parameter adds comment options, taken either from one component or per slot from
 * aloneCommentOption. rootKey and renderAllState are set even when there are no parameters.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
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
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 工作流表单 撤回
 */
@Component("com.garnedor.mobileui.FlowFormRecallAction")
public class FlowFormRecall implements ActionVisitor {

    /**
     * Resolves data model ids to import paths and file names, and is handed to RenderRouterUtil
     * for the router code.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public FlowFormRecall(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        Map<String, Object> moduleMap = new HashMap<>();

        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/FlowFormRecall/FlowFormRecall.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        myLcdpComponent.getInstanceKey();
        // Adds the fixed data entry jxd_0FlowData: {} to ctx's data on every call, whatever the
        // parameters.
        ctx.addData("jxd_0FlowData: {}");

        // 接口文件路径
        String apiFilePath = "";
        // 接口名称
        String operationName = "flowFormRecall";
        // apiFileName and formInstanceKey stay empty unless formSelect resolves to a form with a
        // known data model.
        String apiFileName = "";
        // 表单实例Key
        String formInstanceKey = "";

        // With empty params the template gets only strategy, rootKey and renderAllState.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            JSONObject pageSelect = (JSONObject) params.get("pageSelect");
            JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
            Boolean isSelf = false;
            // Both pageSelect and hyperlinksParams must be non-empty. The return options are
            // written into the hyperlinksParams object held in the action's parameters, so later
            // calls that read the action see them.
            if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
                hyperlinksParams.put("openPage", pageSelect);
                Object pageType = pageSelect.get("pageType");
                if (ToolUtil.isNotEmpty(pageType)) {
                    // previousTab maps to returnPreviousTab and sourcePage maps to returnOpenPage;
                    // any other pageType leaves returnTypeValue unset.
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
                        // A selected page id equal to the current page id marks a return to this
                        // same page: returnPageOfPage is set, and isSelf enables the extra query
                        // parameters below.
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
                hyperlinksParams.put("closePage", ToolUtil.isNotEmpty(pageClose) && Boolean.parseBoolean(pageClose.toString()));
            }
            String queryParams = "";
            if (isSelf) {
                // The strategy flag is 1 when ctx has a non-empty strategy and 0 otherwise, and it
                // is passed to HussarRouter.query in the generated code.
                String strategy = ToolUtil.isNotEmpty(ctx.getStrategy()) ? "1" : "0";
                // businessId and processDefinitionKey are read from the current route, and taskId
                // and taskDefinitionKey from res.data, with '' when it is absent.
                // doneListIdentification is fixed at '0'. The text ends with a comma so that
                // custom parameters can follow.
                queryParams = "businessId: HussarRouter.query(self, 'businessId', " + strategy + " ),\n" +
                        "taskId:  res.data ? res.data.taskId : '',\n" +
                        "processDefinitionKey: HussarRouter.query(self, 'processDefinitionKey', " + strategy + "),\n" +
                        "taskDefinitionKey: res.data ? res.data.taskDefinitionKey : '',\n" +
                        "doneListIdentification: '0',";
            }
            Object customParamsKey = action.getParamValues().get("customParamsKey");
            Object customParamsValue = action.getParamValues().get("customParamsValue");
            // Custom parameters are appended only when both key and value are non-empty.
            if (ToolUtil.isNotEmpty(customParamsKey) && ToolUtil.isNotEmpty(customParamsValue)) {
                queryParams += RenderRouterUtil.dealCustomParams(customParamsKey, customParamsValue, ctx);
            }
            // The router code is built only after queryParams is complete, so both the same-page
            // entries and the custom parameters reach it.
            String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParams);
            moduleMap.put("hussarRouter", hussarRouter);

            if (ToolUtil.isNotEmpty(formSelectObj)) {
                // The operationName from formSelect, when present, replaces the flowFormRecall default.
                formInstanceKey = formSelectObj.getString("formInsKey");
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                // Each step from form key to component, data model id and base model must resolve.
                // A gap at any step leaves apiFileName empty, while operationName keeps whatever
                // it was set to above.
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // Serialising the component's datas to JSON and parsing it back converts
                        // them into DataSAnalysis to reach the data model.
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

            // These names join the form instance key with fixed suffixes; with no formSelect the
            // key is empty and each name is the bare suffix.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("oldForm", formInstanceKey + CodeSuffix._FORM_DATA_OLD.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());
            moduleMap.put("instanceKey", myLcdpComponent.getInstanceKey());
            // For an instance key button1 this gives button1Url.
            moduleMap.put("isCurrPageParam", action.getCurrentLcdpComponent().getInstanceKey() + "Url");

            Object toHandler = params.get("toHandler");
            boolean toHandlerBoolean = false;
            // toHandler counts as true only when its text parses as true, case ignored; a missing
            // value gives false.
            if (ToolUtil.isNotEmpty(toHandler)) {
                toHandlerBoolean = Boolean.parseBoolean(toHandler.toString());
            }
            moduleMap.put("toHandlerBoolean", toHandlerBoolean);
            // renderRouter receives the map once the import, trigger and form entries above are in
            // place.
            RenderRouterUtil.renderRouter(action, moduleMap, ctx, fileMappingService);

            // 保存表单实例Key
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());

            // optionType selects the source of the comment options. unified takes one component
            // named by unifiedOption, and alone takes per-slot components from aloneCommentOption.
            // Any other value sets only optionType.
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        if (ToolUtil.isNotEmpty(toComponent)) {
                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                            // accept runs the value visitor over the component before its render
                            // value is read as the comment option.
                            toComponent.accept(toProvideVisitor, ctx, params);
                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                            moduleMap.put("commentOption", toResult);
                        }
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // 独立配置组件信息
                    String rootKey = "jxd_0";
                    // The component under the fixed key jxd_0 supplies aloneCommentOption, a list
                    // of option maps that each hold a slots list.
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String, String>> slotList = (List<Map<String, String>>) commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    // Each slot whose comment names an existing component gets
                                    // commentId set to that component's render value. The maps are
                                    // changed in place, so the prop list of the component under
                                    // jxd_0 carries the ids.
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        if (ToolUtil.isNotEmpty(toComponent)) {
                                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                            toComponent.accept(toProvideVisitor, ctx, params);
                                            slotMap.put("commentId", toProvideVisitor.getDataItemValue(null).getRenderValue());
                                            slotList.set(j, slotMap);
                                        }
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // The whole list goes to the template, even when it is empty or absent.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }

        }

        // Runs on every call, with or without parameters, so the template always has rootKey and
        // renderAllState.
        LcdpComponent rootComponent = ctx.getRootLcdpComponent();
        String rootKey = rootComponent.getInstanceKey();
        moduleMap.put("rootKey", rootKey);
        moduleMap.put("renderAllState", "PageRenderAllState");
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // Only a successful render adds the method; a failed one adds nothing and raises nothing
        // here.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
