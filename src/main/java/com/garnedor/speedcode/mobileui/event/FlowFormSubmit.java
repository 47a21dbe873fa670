/*
 * Generates the handler for a mobile flow form submit. Like the end-process generator, it resolves
 * the selected form's data model to an API import, a route target, a close-page flag and comment
 * box values, then renders FlowFormSubmit.ftl and registers the result under the trigger name. It
 * also passes the form's ref name and a form verification flag to the template. When
 * isSelectParticipant is true it wires a participant dialog as well. It records this component in
 * the root component's showSelectParticipant render param and adds the SelectParticipant import,
 * the component and a visibility flag to the Ctx. It then renders three extra methods from their
 * own templates, using the same model map.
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
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * FlowFormSubmit事件
 */
@Component("com.garnedor.mobileui.FlowFormSubmitAction")
public class FlowFormSubmit implements ActionVisitor {
    /**
     * Maps data model ids and page ids to import paths, file names and formatted route paths; set
     * once by the constructor.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public FlowFormSubmit(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // The main template; the participant branch below renders three more templates from the
        // same FlowFormSubmit folder.
        renderCore.registerTemplatePath("/template/mobileui/event/FlowFormSubmit/FlowFormSubmit.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // For example, instance key "submit1" with trigger "click" gives "submit1Click", which
        // names the main generated method and is also passed to the template as trigger.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // Kept separately because the participant branch builds several names from it, such as the
        // visibility data flag and the extra method names.
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        // Declares the root component's FlowData entry, for example "page1FlowData: {}", on every
        // call.
        ctx.addData(rootKey + "FlowData: {}");
        String apiFilePath = "";
        String operationName = "flowFormSubmit";
        String apiFileName = "";
        String formInstanceKey = "";
        if(ToolUtil.isNotEmpty(params)){
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if(ToolUtil.isNotEmpty(formSelectObj)){
                formInstanceKey = formSelectObj.getString("formInsKey");
                // Overwrites the "flowFormSubmit" default only when the formSelect object has an
                // operationName.
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                // No import is resolved unless the key is non-empty and a component is registered
                // under it in the Ctx.
                if(ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // Round-trips the component's datas through JSON to obtain the typed
                    // DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelId = dataSModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                            // Unlike EndProcess, the import path is lowercased here, so
                            // "api/Order" becomes "api/order"; the file name keeps its case.
                            apiFilePath = fileMappingService.getMobileImportPath(formDataModelId).toLowerCase();
                            apiFileName = fileMappingService.getFileName(formDataModelId);
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            // The form data variable is the form key plus the _FORM_DATA suffix, while formIns
            // below passes the bare key.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());

            String changePagePath = "";
            // 业务路由
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if ((ToolUtil.isNotEmpty(pageRouter)) && (ToolUtil.isNotEmpty(pageRouter.get("pageType")))) {
                // 业务路由页面ID
                String jumpPage = "";
                if (ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                    jumpPage = pageRouter.get("id").toString();
                }
                // Same routing rules as EndProcess: "backlog" picks the to-do route by application
                // type, "listPage" needs a page id, and any other pageType leaves the path empty.
                if ("backlog".equals(pageRouter.get("pageType"))) {
                    changePagePath = GetAppInfoUtil.getApplicationType() ? "/toDoListMaster" : "/toDoList";
                } else if ("listPage".equals(pageRouter.get("pageType"))) {
                    if (ToolUtil.isNotEmpty(jumpPage)) {
                        changePagePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(),
                                fileMappingService.getFormatPath(jumpPage));
                    } else {
                        changePagePath = "";
                    }
                }
            }
            moduleMap.put("changePagePath", changePagePath);

            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if(ToolUtil.isNotEmpty(pageClose)){
                // 完成后关闭页面
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                // The current page's formatted path is passed only when pageClose parses to true
                // ("true" in any case).
                if(pageCloseBoolean){
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath",currentPagePath);
                }
            }
            //  表单校验
            Boolean formVerify = (Boolean) params.get("formMatch");
            if ((ToolUtil.isNotEmpty(formVerify)) && formVerify) {
                moduleMap.put( "formVerify", true);
            }
            // Put outside the pageClose check, so the template always receives a value, false
            // unless pageClose parsed to true.
            moduleMap.put("pageCloseBoolean",pageCloseBoolean);
            // The form's ref name is the form key plus the _INS_REF suffix.
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)){
                // "unified" renders one chosen component's value; "alone" adds a commentId to each
                // slot of the root component's aloneCommentOption, changing those props in place.
                if ("unified".equals(commentBoxId.get("optionType"))){
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))){
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        // The visitor must be run through accept before its rendered value is
                        // read.
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                        moduleMap.put("commentOption", toResult);
                    }
                }else if ("alone".equals(commentBoxId.get("optionType"))){
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)){
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if ((ToolUtil.isNotEmpty(commentOptionMap)) && (ToolUtil.isNotEmpty(commentOptionMap.get("slots")))){
                                List<Map<String, String>> slotList = (List<Map<String, String>>) commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    if ((ToolUtil.isNotEmpty(slotMap)) && (ToolUtil.isNotEmpty(slotMap.get("comment")))){
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                        toComponent.accept(toProvideVisitor, ctx, params);
                                        slotMap.put("commentId", toProvideVisitor.getDataItemValue(null).getRenderValue());
                                        slotList.set(j, slotMap);
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }
            // isSelectParticipant is cast to boolean, so when present it must be a Boolean.
            if (ToolUtil.isNotEmpty(params.get("isSelectParticipant")) && (boolean) params.get("isSelectParticipant")){
                LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                Map<String, Object> renderMap = rootComponent.getRenderParams();
                List<String> participantList = new ArrayList<>();
                // If showSelectParticipant already exists, this component's key is appended to
                // that same list object, so keys from earlier submit actions accumulate: ["btn1"]
                // becomes ["btn1","btn2"].
                for (String key : renderMap.keySet()) {
                    if ("showSelectParticipant".equals(key)) {
                        //如果已有key，则添加到list新增即可
                        participantList = (List<String>) renderMap.get(key);
                        participantList.add(currentInstanceKey);
                        break;
                    }
                }
                // The size is 0 here only when no showSelectParticipant entry existed, since the
                // found branch has already appended the key.
                if (participantList.size() == 0){
                    participantList.add(currentInstanceKey);
                }
                rootComponent.addRenderParam("showSelectParticipant", participantList);
                ctx.addImports("import SelectParticipant from '@/components/participantDialog/index'");
                ctx.addComponent("SelectParticipant");
                // Dialog visibility flag: for example, root "page1" and component "btn1" give
                // "page1btn1SelectParticipantShow: false".
                ctx.addData(rootKey + currentInstanceKey + "SelectParticipantShow: false");
                rootComponent.addRenderParam("isSelectParticipant", true);
                // These keys must be in moduleMap before the three extra renders below, which read
                // from it; the main render at the end sees them too.
                moduleMap.put("rootKey", rootKey);
                moduleMap.put("isSelectParticipant", true);
                moduleMap.put("currentKey", currentInstanceKey);
                List<String> methodParam = new ArrayList<>();
                methodParam.add("value");
                // The save method takes one parameter named "value" and the close method takes
                // none; both are named from the root and component keys, while the third method is
                // named from the form key.
                ctx.addMethod(rootKey + currentInstanceKey + "FlowFormSubmitSave", methodParam, RenderUtil.renderTemplate("/template/mobileui/event/FlowFormSubmit/FlowFormSubmitSave.ftl", moduleMap));
                ctx.addMethod(rootKey + currentInstanceKey + "FlowFormSubmitClose", new ArrayList<>(), RenderUtil.renderTemplate("/template/mobileui/event/FlowFormSubmit/FlowFormSubmitClose.ftl", moduleMap));
                ctx.addMethod(formInstanceKey + currentInstanceKey + "FlowFormSubmit", RenderUtil.renderTemplate("/template/mobileui/event/FlowFormSubmit/FlowFormSubmitMethod.ftl", moduleMap));
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // If the main render fails, its method is skipped, but anything the participant branch
        // already added to the Ctx remains.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
