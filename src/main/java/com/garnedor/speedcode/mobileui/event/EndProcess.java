/*
 * Generates the client-side handler for a mobile end-process action. It reads the action's
 * parameter values and fills a model map from them, renders the EndProcess FreeMarker template
 * through RenderCore, and registers the rendered code on the shared Ctx under the component's
 * trigger name. The selected form's data model decides which API module is imported. pageSelect
 * decides the route to jump to, pageClose decides whether the current page path is passed, and
 * commentBox decides how comment components are turned into rendered values. Besides the method,
 * each call adds a FlowData entry for the root component to the Ctx.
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
 * Registered as a Spring bean under this explicit name instead of the default class-derived one,
 * so any lookup by name must use exactly this string.
 */
@Component("com.garnedor.mobileui.EndProcessAction")
public class EndProcess implements ActionVisitor {

    /**
     * Maps data model ids and page ids to import paths, file names and formatted route paths; set
     * once by the constructor and only read afterwards.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public EndProcess(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        // A fresh RenderCore per call, so the template path and params registered here do not
        // carry over between actions.
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/EndProcess.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // Method name of the generated handler: for example, instance key "button1" with trigger
        // "click" gives "button1Click", which is the name passed to addMethod at the end.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        // Declares a data entry such as "page1FlowData: {}" for the root component; this happens
        // on every call, whether or not params are present.
        ctx.addData(rootKey + "FlowData: {}");
        // Path and file name stay empty unless the selected form resolves to a known data model;
        // an empty path skips the import, while an empty name still reaches the template as
        // importName.
        String apiFilePath = "";
        // Defaults to "endProcess"; replaced by formSelect's operationName when that is present.
        String operationName = "endProcess";
        String apiFileName = "";
        String formInstanceKey = "";
        // With empty params this whole block is skipped and the template is rendered with an empty
        // model map.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                // Requires both a non-empty key and a component registered under that key in the
                // Ctx; otherwise no import is resolved and the defaults stay.
                if(ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null){
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // Round-trips the component's datas through JSON to convert the generic
                    // structure into the typed DataSAnalysis.
                    DataSAnalysis dataSAnalysis =  JSON.parseObject(JSON.toJSONString(formComponent.getDatas()),DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        // 获取数据模型中的dataModelId值
                        String formDataModelId = dataSModelAnalysis.getDataModelId();
                        // The id must also resolve to a data model base through DataModelUtil; ids
                        // without one leave the import path empty.
                        if (ToolUtil.isNotEmpty(formDataModelId)
                                && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                            apiFilePath = fileMappingService.getMobileImportPath(formDataModelId);
                            apiFileName = fileMappingService.getFileName(formDataModelId);
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                // 添加api的导入
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            // Template variable for the form's data object: the form key plus the _FORM_DATA
            // suffix; with no form selected only the suffix remains.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("bodies",action.getBodies());
            // 路由跳转
            String changePagePath = "";
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if (ToolUtil.isNotEmpty(pageRouter) && ToolUtil.isNotEmpty(pageRouter.get("pageType"))) {
                String jumpPage = "";
                if (ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                    jumpPage = pageRouter.get("id").toString();
                }
                // pageType is cast to String here, so it must be a String whenever it is present.
                switch ((String) pageRouter.get("pageType")) {
                    case "backlog":
                        changePagePath = GetAppInfoUtil.getApplicationType() ? "/toDoListMaster" : "/toDoList";
                        break;
                    case "listPage":
                        // A listPage route is built only when a page id was given, by joining the
                        // app route prefix and the page's formatted path with "/"; without an id
                        // the path stays empty and control falls through to default.
                        if (ToolUtil.isNotEmpty(jumpPage)) {
                            // 生成应用的路径
                            changePagePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(),fileMappingService.getFormatPath(jumpPage));
                            break;
                        } else {
                            changePagePath = "";
                        }
                    default:
                        break;
                }
            }
            // Always set, so the template receives an empty string when no route applies or
            // pageType is unrecognised.
            moduleMap.put("changePagePath", changePagePath);
            // 页面是否关闭
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            // pageCloseBoolean reaches the template only when pageClose is present; any text other
            // than "true" (ignoring case) parses to false.
            if (ToolUtil.isNotEmpty(pageClose)) {
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                moduleMap.put("pageCloseBoolean", pageCloseBoolean);
                if (pageCloseBoolean) {
                    // The current page's formatted path is passed only when the page is to be
                    // closed.
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }
            Map<String, Object> commentBoxMap  = (Map) params.get("commentBox");
            if(ToolUtil.isNotEmpty(commentBoxMap)){
                // "unified" resolves one component to its rendered value, "alone" rewrites the
                // root component's aloneCommentOption list, and any other optionType only passes
                // optionType itself.
                if("unified".equals(commentBoxMap.get("optionType"))){
                    if(ToolUtil.isNotEmpty(commentBoxMap.get("unifiedOption"))){
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxMap.get("unifiedOption"));
                        // 获取组件值提供器
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        // accept runs the value visitor against the component first; only after
                        // that is the rendered value read from it.
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult  = toProvideVisitor.getDataItemValue(null).getRenderValue();
                        moduleMap.put("commentOption",toResult);
                    }
                }else if("alone".equals(commentBoxMap.get("optionType"))){
                    LcdpComponent  rootComponent = ctx.getComponentMap().get(rootKey);
                    // The list comes from the root component's props and its slot maps are changed
                    // in place, so the added commentId entries stay in those props after this
                    // call.
                    List<Map<String,Object>> aloneCommentOption  = (List<Map<String,Object>> ) rootComponent.getProps().get("aloneCommentOption");
                    if(ToolUtil.isNotEmpty(aloneCommentOption)){
                        for(int i=0;i<aloneCommentOption.size();i++){
                            Map<String,Object> commentOptionMap = aloneCommentOption.get(i);
                            if(ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))){
                                List<Map<String,String>> slotList = (List<Map<String,String>>)commentOptionMap.get("slots");
                                for(int j=0;j<slotList.size();j++){
                                    Map<String,String> slotMap = slotList.get(j);
                                    if(ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))){
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        // 获取组件值提供器
                                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                        toComponent.accept(toProvideVisitor, ctx, params);
                                        // Each slot that names a comment component gains a
                                        // commentId holding that component's rendered value; the
                                        // following set stores the same map instance back.
                                        slotMap.put( "commentId",toProvideVisitor.getDataItemValue(null).getRenderValue());
                                        slotList.set(j,slotMap);
                                    }
                                }
                                commentOptionMap.put("slots",slotList);
                            }
                            aloneCommentOption.set(i,commentOptionMap);
                        }
                    }
                    // Put even when the list is null or empty, so the template always gets
                    // commentOption in the "alone" case.
                    moduleMap.put("commentOption",aloneCommentOption);
                }
                moduleMap.put("optionType",commentBoxMap.get("optionType"));
            }

        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // If rendering fails, no method is added and the trigger has no generated handler.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
