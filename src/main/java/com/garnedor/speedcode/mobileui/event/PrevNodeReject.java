/*
 * Builds the client-side handler for a "reject to previous node" button by filling a model map and
 * rendering the PrevNodeReject template. The action's parameters choose the target form, so its
 * data model's API file is imported and the operation name is used. They also choose a page to
 * jump to, whether to close the current page, form verification and how approval comments are
 * taken. Before rendering, it adds a flow-data entry to ctx and may add an import. The rendered
 * method is added under the trigger name only when rendering succeeds.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  上一节点驳回事件
 *
 */
@Component("com.garnedor.mobileui.PrevNodeRejectAction")
public class PrevNodeReject implements ActionVisitor {

    /**
     * Maps a data model id to the mobile import path and file name, and a page id to a router
     * path.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public PrevNodeReject(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/PrevNodeReject.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        //获取画面按钮的方法名
        String trigger = action.getTrigger();
        // For example, instance key "btn1" with trigger "click" gives "btn1Click", which names
        // both the template's trigger and the method added to ctx.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        // Added whether or not params are present; for root key "page1" the entry is
        // "page1FlowData: {}".
        ctx.addData(rootKey + "FlowData: {}");
        String apiFilePath = "";
        // Kept unless the form settings give a non-empty operationName.
        String operationName = "prevNodeReject";
        String apiFileName = "";
        String formInstanceKey = "";
        // When params are empty the model map stays empty, so the template is rendered without
        // even the trigger key.
        if (ToolUtil.isNotEmpty(params)) {
            // The form settings must be a JSONObject; any other type throws ClassCastException.
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                if (ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // Serialising datas to JSON and parsing it back converts the form's data
                    // settings into a DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelId = dataSModelAnalysis.getDataModelId();
                        // An import is added only when the form's data model id resolves to a data
                        // model base; otherwise apiFilePath stays "" and importName is "".
                        if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                            apiFilePath = fileMappingService.getMobileImportPath(formDataModelId);
                            apiFileName = fileMappingService.getFileName(formDataModelId);
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            // These keys are set whenever params is non-empty, even if the form lookup failed.
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());
            // 获取跳转路由
            String changePagePath = "";
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if (ToolUtil.isNotEmpty(pageRouter) && ToolUtil.isNotEmpty(pageRouter.get("pageType"))) {
                String jumpPage = "";
                if (ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                    jumpPage = pageRouter.get("id").toString();
                }
                // Only "backlog" and "listPage" set a route; any other pageType leaves
                // changePagePath as "".
                switch ((String) pageRouter.get("pageType")) {
                    case "backlog":
                        // The application type flag picks between the two to-do list routes.
                        changePagePath = GetAppInfoUtil.getApplicationType() ? "/toDoListMaster" : "/toDoList";
                        break;
                    case "listPage":
                        if (ToolUtil.isNotEmpty(jumpPage)) {
                            // A list page route is built only when the selected page has an id; it
                            // joins the app route prefix with the page's formatted path.
                            changePagePath = FileUtil.posixPath(new String[]{"/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(jumpPage)});
                        } else {
                            changePagePath = "";
                        }
                        break;
                    default:
                        break;
                }
            }
            // Always put, so the template gets "" when no route was chosen.
            moduleMap.put("changePagePath", changePagePath);
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // Only text equal to "true", ignoring case, closes the page, and only then is the
                // current page's router path supplied.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }
            // formMatch must be a Boolean if present; a string value throws ClassCastException.
            Boolean formVerify = (Boolean) params.get("formMatch");
            if (ToolUtil.isNotEmpty(formVerify)) {
                if (formVerify) {
                    // The key is added only when true, so the template sees it as absent
                    // otherwise.
                    moduleMap.put("formVerify",true);
                }
            }
            // Unlike formVerify, this flag is always present, defaulting to false.
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());

            // 审批意见
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                // In "unified" mode one component supplies the comment, and commentOption becomes
                // its rendered value string.
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption")) && ctx.getComponentMap().get(commentBoxId.get("unifiedOption")) != null) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        // The visitor must be applied to the component before its data item value
                        // is read.
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                        moduleMap.put("commentOption", toResult);
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // In "alone" mode the comment settings come from the root component's
                    // aloneCommentOption prop.
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String, Object>> aloneCommentOption = (List) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String, String>> slotList = (List) commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                        toComponent.accept(toProvideVisitor, ctx, params);
                                        // Each slot naming a comment component gets that
                                        // component's rendered value under "commentId"; the slot
                                        // maps are changed in place, so the root component's props
                                        // keep these entries.
                                        slotMap.put("commentId", toProvideVisitor.getDataItemValue(null).getRenderValue());
                                        slotList.set(j, slotMap);
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // Here commentOption is the whole list, including entries without slots,
                    // rather than a single string.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                // optionType is passed through for any non-empty commentBox, even if it matches
                // neither mode.
                moduleMap.put("optionType", commentBoxId.get("optionType"));

            }
        }


        renderCore.registerParam(moduleMap);
        //执行渲染
        RenderResult renderResult = renderCore.render();
        // Only a successful render adds the method; the flow-data entry and any import stay in ctx
        // either way.
        if (renderResult.isStatus()) {
            //添加到渲染变量中
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
