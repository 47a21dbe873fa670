/*
 * Generates the page code for a reject action on a mobile page. The action's parameters are read
 * into one moduleMap: the selected form's data-model API import, the operation name, the jump
 * route, the page-close and validation flags, and where approval comments come from. That map is
 * then rendered through FlowFormSubmitReject.ftl into a handler named after the triggering
 * component. When participant selection is on, it also records this component in the root
 * component's render params and registers the SelectParticipant dialog, two page data flags, a
 * watch and two extra methods, all rendered from the same map. Ctx collects every import, data
 * entry, watch and method, while the root component's props and render params are changed in
 * place.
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
 * FlowFormSubmitReject事件
 */
@Component("com.garnedor.mobileui.FlowFormSubmitRejectAction")
public class FlowFormSubmitReject implements ActionVisitor {
    /**
     * Injected service that turns data model ids and page ids into import paths, file names and
     * formatted route paths.
     */
    private final FileMappingService fileMappingService;

    /**
     * Spring injects the only dependency through this constructor.
     */
    @Autowired
    public FlowFormSubmitReject(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * Returns nothing; every result is a side effect on ctx or on the root component.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Shared by every template rendered in this visit; a template rendered mid-method sees
        // only the entries put before its call, while the main template sees the finished map.
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // Registered now but rendered only at the end, once moduleMap holds every entry.
        renderCore.registerTemplatePath("/template/mobileui/event/FlowFormSubmitReject/FlowFormSubmitReject.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // When these are empty, only the FlowData entry is added and the main template renders
        // with an empty map.
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // Handler name is the instance key plus the capitalised trigger, e.g. "button1" and
        // "click" give "button1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        // Prefixes the page data and method names so they are tied to the page root component.
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        // Added on every visit, even without parameters.
        ctx.addData(rootKey + "FlowData: {}");
        // Stays "" unless a data model resolves for the selected form.
        String apiFilePath = "";
        String operationName = "flowFormSubmitReject";
        String apiFileName = "";
        // Stays "" when no form is selected, which then reaches insForm, formIns and formName.
        String formInstanceKey = "";
        if(ToolUtil.isNotEmpty(params)){
            // The form choice comes from "formRejectSelect", not "formSelect".
            JSONObject formSelectObj = (JSONObject) params.get("formRejectSelect");
            if(ToolUtil.isNotEmpty(formSelectObj)){
                formInstanceKey = formSelectObj.getString("formInsKey");
                // Overwrites the "flowFormSubmitReject" default when the formRejectSelect object
                // has an operationName.
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                // A key with no matching component skips the import lookup but is still used in
                // insForm, formIns and formName.
                if(ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // The datas are serialised and parsed back only to map them onto
                    // DataSAnalysis; datas with no datamodel give null and skip the import.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelId = dataSModelAnalysis.getDataModelId();
                        // The import is resolved only when a model base exists for the id;
                        // otherwise importName stays "" and no import is added.
                        if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                            // The mobile import path is used as returned, without lowercasing.
                            apiFilePath = fileMappingService.getMobileImportPath(formDataModelId);
                            // The file name becomes both the import identifier and importName in
                            // the templates.
                            apiFileName = fileMappingService.getFileName(formDataModelId);
                        }
                    }
                }
            }
            // A form without a resolvable model adds no import line, yet importName "" still goes
            // to the template.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            // With no form selected, insForm and formName hold just their suffixes.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);

            String changePagePath = "";
            // 退回修改路由
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            // Only "backlog" and "listPage" set a route; any other pageType leaves changePagePath
            // as "".
            if ((ToolUtil.isNotEmpty(pageRouter)) && (ToolUtil.isNotEmpty(pageRouter.get("pageType")))) {
                // 退回修改路由页面ID
                String jumpPage = "";
                if (ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                    // toString lets a numeric page id work as well as a string one.
                    jumpPage = pageRouter.get("id").toString();
                }
                if ("backlog".equals(pageRouter.get("pageType"))) {
                    // A backlog target jumps to a fixed to-do route chosen by application type.
                    changePagePath = GetAppInfoUtil.getApplicationType() ? "/toDoListMaster" : "/toDoList";
                } else if ("listPage".equals(pageRouter.get("pageType"))) {
                    if (ToolUtil.isNotEmpty(jumpPage)) {
                        // Joins "/", the app route prefix and the target page's formatted path
                        // into one POSIX path.
                        changePagePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(),
                                fileMappingService.getFormatPath(jumpPage));
                    } else {
                        changePagePath = "";
                    }
                }
            }
            // Always put, with "" meaning the template should not jump.
            moduleMap.put("changePagePath", changePagePath);

            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if(ToolUtil.isNotEmpty(pageClose)){
                // 完成后关闭页面
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if(pageCloseBoolean){
                    // Looked up only when closing, so currentPagePath is missing from moduleMap
                    // otherwise.
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath",currentPagePath);
                }
            }
            //  表单校验
            Boolean formVerify = (Boolean) params.get("formMatch");
            // The key is put only when the flag is true.
            if ((ToolUtil.isNotEmpty(formVerify)) && formVerify) {
                moduleMap.put( "formVerify", true);
            }
            // Always put, unlike formVerify, so the template can read it as a plain boolean.
            moduleMap.put("pageCloseBoolean",pageCloseBoolean);
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            moduleMap.put("bodies", action.getBodies());
            // Any other optionType value still gets put as optionType, but no commentOption is
            // set.
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)){
                // "unified" renders one chosen component's value expression into a single
                // commentOption string.
                if ("unified".equals(commentBoxId.get("optionType"))){
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))){
                        // unifiedOption holds a component instance key that must be present in the
                        // component map.
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        // Running the component's "value" visitor against ctx and params fills it
                        // before getDataItemValue(null) returns the rendered expression.
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                        moduleMap.put("commentOption", toResult);
                    }
                }else if ("alone".equals(commentBoxId.get("optionType"))){
                    // "alone" writes "commentId" into the root component's aloneCommentOption maps
                    // in place, so the root props keep the change after this visit.
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)){
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if ((ToolUtil.isNotEmpty(commentOptionMap)) && (ToolUtil.isNotEmpty(commentOptionMap.get("slots")))){
                                List<Map<String, String>> slotList = (List<Map<String, String>>) commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    // Slots without a "comment" key are left as they are; slotMap
                                    // is the same object already in the list, so set stores the
                                    // same reference back.
                                    if ((ToolUtil.isNotEmpty(slotMap)) && (ToolUtil.isNotEmpty(slotMap.get("comment")))){
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                        toComponent.accept(toProvideVisitor, ctx, params);
                                        // For example a slot {"comment": "input1"} gains
                                        // "commentId" holding input1's rendered value expression.
                                        slotMap.put("commentId", toProvideVisitor.getDataItemValue(null).getRenderValue());
                                        slotList.set(j, slotMap);
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // Put even when the list is missing or empty, in which case commentOption is
                    // that null or empty value.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                // Put whenever commentBox is non-empty, whatever its optionType.
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }
            // The flag must be a Boolean here, since it is cast and unboxed for the test.
            if (ToolUtil.isNotEmpty(params.get("isSelectParticipant")) && (boolean) params.get("isSelectParticipant")){
                LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                Map<String, Object> renderMap = rootComponent.getRenderParams();
                List<String> participantList = new ArrayList<>();
                // Appends to an existing participant list shared with earlier actions, or starts a
                // new one.
                for (String key : renderMap.keySet()) {
                    if ("showSelectParticipant".equals(key)) {
                        //如果已有key，则添加到list新增即可
                        participantList = (List<String>) renderMap.get(key);
                        participantList.add(currentInstanceKey);
                        break;
                    }
                }
                // Size is zero only when no earlier list was found, since a found list has just
                // been appended to.
                if (participantList.size() == 0){
                    participantList.add(currentInstanceKey);
                }
                // Stores the list under the key again; when it was found above, this is the same
                // list.
                rootComponent.addRenderParam("showSelectParticipant", participantList);
                // The dialog import path differs from the one the submit action registers.
                ctx.addImports("import SelectParticipant from '@/components/SelectParticipant/index'");
                ctx.addComponent("SelectParticipant");
                // Per-component flag, starting false, that is keyed by root and instance key.
                ctx.addData(rootKey + currentInstanceKey + "SelectParticipantShow: false");
                // The Save flag is watched below; the watch code is rendered from moduleMap, so
                // rootKey and currentKey must be put first.
                ctx.addData(rootKey + currentInstanceKey + "SelectParticipantSave: false");
                // Marks the root component so its own rendering knows a participant dialog is
                // present.
                rootComponent.addRenderParam("isSelectParticipant", true);
                moduleMap.put("rootKey", rootKey);
                moduleMap.put("isSelectParticipant", true);
                moduleMap.put("currentKey", currentInstanceKey);
                ctx.addWatch(rootKey + currentInstanceKey + "SelectParticipantSave", RenderUtil.renderTemplate("/template/mobileui/event/FlowFormSubmitReject/FlowFormSubmitRejectWatch.ftl", moduleMap));
                List<String> methodParam = new ArrayList<>();
                // The Save method takes one argument named "value".
                methodParam.add("value");
                // Uses the same "FlowFormSubmitSave" name pattern as the submit action, joined
                // with the root and instance keys.
                ctx.addMethod(rootKey + currentInstanceKey + "FlowFormSubmitSave", methodParam, RenderUtil.renderTemplate("/template/mobileui/event/FlowFormSubmitReject/FlowFormSubmitRejectSave.ftl", moduleMap));
                // Without a selected form, formInstanceKey is "", so the name is just the instance
                // key plus "FlowFormSubmitReject".
                ctx.addMethod(formInstanceKey + currentInstanceKey + "FlowFormSubmitReject", RenderUtil.renderTemplate("/template/mobileui/event/FlowFormSubmitReject/FlowFormSubmitRejectMethod.ftl", moduleMap));
            }
        }
        // Also runs when params are empty. A failed render adds no method and raises no error.
        renderCore.registerParam(moduleMap);
        // Rendered last so the template sees every entry put above.
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // The rendered handler is registered under the "<instanceKey><Trigger>" name built
            // above.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
