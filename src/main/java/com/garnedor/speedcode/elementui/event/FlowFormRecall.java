/*
 * Renders the recall method of a flow form for a generated ElementUI page and stores it on the
 * shared Ctx under the trigger method name. Before reading parameters it adds a jxd_0FlowData
 * entry to the Ctx data. Like the delete event, it edits hyperlinksParams in place, builds router
 * text and resolves the form's data model to an import. It also detects a jump back to the current
 * page, builds query text for that case plus custom parameters, and collects comment box options
 * either from one component or from per-slot components listed on the jxd_0 component. Root key
 * and render state are added whether or not parameters exist.
 */
package com.garnedor.speedcode.elementui.event;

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
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程召回
 */
@Component("com.garnedor.elementui.FlowFormRecallAction")
public class FlowFormRecall implements ActionVisitor {

    /**
     * fileMappingService
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造函数
     *
     * @param fileMappingService
     */
    @Autowired
    public FlowFormRecall(FileMappingService fileMappingService) {
        // Spring injects the mapping service; it resolves the form's import path and file name and
        // is handed to the router helpers.
        this.fileMappingService = fileMappingService;
    }

    /**
     * visitor
     *
     * @param action
     * @param ctx
     * @throws Exception
     */
    public void visitor(Action action, Ctx ctx) throws Exception {
        // strategy goes in before the parameter check, so it reaches the template even with no
        // parameters.
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FlowFormRecall/FlowFormRecall.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // Joins the instance key and the trigger with its first letter upper-cased, e.g. button1
        // and click give button1Click; the rendered method is stored under this name.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        myLcdpComponent.getInstanceKey();
        // Added on every call, before the parameter check, so the flow data entry is in the Ctx
        // even when the action has no parameters.
        String flowDataEntry = "jxd_0FlowData: {}";
        ctx.addData(flowDataEntry);
        String apiFilePath = "";
        String operationName = "flowFormRecall";
        String apiFileName = "";
        String formInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            JSONObject pageSelect = (JSONObject) params.get("pageSelect");
            JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
            // isSelf becomes true only when the selected page id equals the current page's id; it
            // decides whether flow query text is built below.
            Boolean isSelf = false;
            if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
                // Writes into the object held in the action's parameters; previousTab maps to
                // returnPreviousTab, sourcePage to returnOpenPage, other types set nothing.
                hyperlinksParams.put("openPage", pageSelect);
                Object pageType = pageSelect.get("pageType");
                if (ToolUtil.isNotEmpty(pageType)) {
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
                        // The stored id is compared as text with the current page id; a match
                        // marks a jump back to this same page.
                        if (ctx.getPageInfo().getId().equals(jumpPage)) {
                            hyperlinksParams.put("returnPageValue", "returnPageOfPage");
                            isSelf = true;
                        }
                    }
                }
            }
            Object pageClose = params.get("pageClose");
            if (hyperlinksParams != null) {
                // closePage is written whenever hyperlinksParams exists and is true only when
                // pageClose parses as true, so "TRUE" counts and "yes" does not.
                hyperlinksParams.put("closePage", ToolUtil.isNotEmpty(pageClose) && Boolean.parseBoolean(pageClose.toString()));
            }
            // 跳转参数，含自定义参数
            String queryParams = "";
            if (isSelf) {
                // Becomes the literal 1 or 0 inside the generated calls, depending on whether the
                // Ctx has a strategy.
                String strategy = ToolUtil.isNotEmpty(ctx.getStrategy()) ? "1" : "0";
                // For a self jump the text carries businessId and processDefinitionKey read from
                // the current route, taskId and taskDefinitionKey from the response data when
                // present, and doneListIdentification '0'; each entry ends with a comma so custom
                // parameters can follow.
                queryParams = "businessId: HussarRouter.query(self, 'businessId', " + strategy + " "
                        + "),\n" + "taskId:  res.data ? res.data.taskId : '',\n" + "processDefinitionKey: HussarRouter.query(self, "
                        + "'processDefinitionKey', " + strategy + ")," + "\ntaskDefinitionKey: res.data ? res.data.taskDefinitionKey : '',\ndoneListIdentification: '0',";
            }
            Object customParamsKey = action.getParamValues().get("customParamsKey");
            Object customParamsValue = action.getParamValues().get("customParamsValue");
            // Custom parameters are appended only when both key and value are present; an empty
            // text is still passed to hussarRouter.
            if (ToolUtil.isNotEmpty(customParamsKey) && ToolUtil.isNotEmpty(customParamsValue)) {
                queryParams += RenderRouterUtil.dealCustomParams(customParamsKey, customParamsValue, ctx);
            }
            //跳转路由
            String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, queryParams);
            moduleMap.put("hussarRouter", hussarRouter);
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                // Once formSelect is present, formInstanceKey comes from it even when null; its
                // operationName replaces the default only when present.
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // The component's datas are written to JSON and read back to map them onto
                        // DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // The import resolves only if the data model id is set and
                            // DataModelUtil finds a base for it; otherwise path and name stay
                            // empty.
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
            }
            // Only a resolved path registers an import on the Ctx; importName still goes to the
            // template, empty when unresolved.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            // oldForm uses the _FORM_DATA_OLD suffix and formIns the bare key; with no form these
            // are suffix-only or empty.
            moduleMap.put("oldForm", formInstanceKey + CodeSuffix._FORM_DATA_OLD.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());
            moduleMap.put("instanceKey", myLcdpComponent.getInstanceKey());
            moduleMap.put("isCurrPageParam", action.getCurrentLcdpComponent().getInstanceKey() + "Url");

            // Read as text, so Boolean true and the string "true" both give true; absent means
            // false.
            Object toHandler = params.get("toHandler");
            boolean toHandlerBoolean = false;
            if (ToolUtil.isNotEmpty(toHandler)) {
                toHandlerBoolean = Boolean.parseBoolean(toHandler.toString());
            }
            moduleMap.put("toHandlerBoolean", toHandlerBoolean);
            // renderRouter sees moduleMap before formName and the comment entries are added.
            RenderRouterUtil.renderRouter(action, moduleMap, ctx, fileMappingService);
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            // commentBox holds optionType and, for unified, the key of one component whose value
            // becomes commentOption.
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        if (ToolUtil.isNotEmpty(toComponent)) {
                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                            // accept runs the value visitor on the component with the Ctx and the
                            // action parameters, and only then is its render value read.
                            toComponent.accept(toProvideVisitor, ctx, params);
                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                            moduleMap.put("commentOption", toResult);
                        }
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // alone mode takes per-slot comment components from the aloneCommentOption
                    // property of the component keyed jxd_0.
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0; i < aloneCommentOption.size(); ++i) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String, String>> slotList = (List<Map<String, String>>) commentOptionMap.get("slots");
                                // Each slot naming a comment component gets a commentId holding
                                // that component's rendered value; other slots are left as they
                                // are.
                                for (int j = 0; j < slotList.size(); ++j) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        if (ToolUtil.isNotEmpty(toComponent)) {
                                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                            toComponent.accept(toProvideVisitor, ctx, params);
                                            slotMap.put("commentId", toProvideVisitor.getDataItemValue(null).getRenderValue());
                                            // slotMap is the map just read from the list, so this
                                            // set and the later put and set write back the same
                                            // objects.
                                            slotList.set(j, slotMap);
                                        }
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // commentOption here is the whole option list, null when the property is
                    // missing.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                // optionType is passed for any non-empty commentBox, even one matching neither
                // unified nor alone.
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }
        }
        // Runs also without parameters; the key comes from the Ctx's root component rather than
        // the fixed jxd_0 key used above.
        LcdpComponent rootComponent = ctx.getRootLcdpComponent();
        String rootKey = rootComponent.getInstanceKey();
        moduleMap.put("rootKey", rootKey);
        moduleMap.put("renderAllState", "PageRenderAllState");

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds nothing to the Ctx and raises nothing here.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
