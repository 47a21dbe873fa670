/*
 * Generates a front-end handler method for an initial-node reject action. It collects settings
 * from the action's parameter map into a model map, renders InitialNodeReject.ftl with that map,
 * and registers the result on the Ctx under a name built from the component's instance key and
 * trigger. Along the way it resolves the bound form's data model to an API file and adds that
 * import to the Ctx. It also picks a page to navigate to and turns comment-box components into
 * values through their value visitors. The injected FileMappingService turns data-model ids into
 * import paths and file names, and page ids into page paths.
 */
package com.garnedor.speedcode.ionicui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.garnedor.ionicui.InitialNodeRejectAction")
public class InitialNodeReject implements ActionVisitor {

    /**
     * Maps data-model ids to import paths and file names, and page ids to formatted page paths; it
     * is set once by constructor injection and only read afterwards.
     */
    private final FileMappingService fileMappingService;
    @Autowired
    public InitialNodeReject(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Model handed to the template; most keys are added only when their inputs are present, so
        // the template has to tolerate absent keys.
        Map<String, Object> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/InitialNodeReject.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // Name under which the rendered code is registered: the component's instance key followed
        // by the trigger passed through ToolUtil.firstLetterToUpper.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // Added before params are checked, so the flow-data entry is registered even when params
        // is empty.
        ctx.addData("jxd_0FlowData: {}");

        String apiFilePath = "";
        // Default operation name, kept only when there is no formSelect object; once there is one,
        // its operationName replaces this even if that value is null.
        String operationName = "initialNodeReject";

        String apiFileName = "";
        String formInstanceKey = "";
        // With empty params none of the keys below are put, and the template renders with an empty
        // model.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                operationName = formSelectObj.getString("operationName");
                // The form key must name a component in the Ctx; otherwise the import path and
                // file name stay empty strings.
                if (ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // Serialises the component's datas to JSON and parses the result back, which
                    // turns the untyped structure into a DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelID = dataSModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(formDataModelID)) {
                            apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                            apiFileName = fileMappingService.getFileName(formDataModelID);
                        }
                    }
                }
            }

            // The import is added only when a path was resolved, but importName and importMethod
            // below are set either way, possibly as empty strings.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);

            moduleMap.put("trigger", triggerName);
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);

            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) && ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                String jumpPage = pageRouter.get("id").toString();
                String changePagePath = fileMappingService.getFormatPath(jumpPage);
                moduleMap.put("changePagePath", changePagePath);
            }else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
                String changePagePath = "/toDoList";
                moduleMap.put("changePagePath", changePagePath);
            }
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // parseBoolean ignores case and treats anything other than "true" as false, so
                // "TRUE" gives true while "yes" or "1" gives false.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }
            // formVerify is put only when formMatch is true; a false or absent value leaves the
            // key out rather than setting it to false.
            Boolean formVerify = (Boolean) params.get("formMatch");
            if (ToolUtil.isNotEmpty(formVerify) && formVerify) {
                moduleMap.put("formVerify", true);
            }
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);

            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());

            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                // "unified" resolves one comment component to its value, and "alone" fills the
                // comment slots of the root component's aloneCommentOption list; any other
                // optionType puts no commentOption.
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        // The value is read only after the component has accepted the visitor
                        // together with ctx and params.
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getValue(null);
                        moduleMap.put("commentOption", toResult);
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // In alone mode the per-option settings are read from the props of the
                    // component keyed "jxd_0".
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap)) {
                                if (ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                    List<Map<String, String>> slotList = (List<Map<String, String>>) commentOptionMap.get("slots");
                                    for (int j = 0; j < slotList.size(); j++) {
                                        Map<String, String> slotMap = slotList.get(j);
                                        // Slots without a comment key are left unchanged; a slot
                                        // with one gets commentId set to that comment component's
                                        // value, and the map is written back into its list.
                                        if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                            LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                            toComponent.accept(toProvideVisitor, ctx, params);
                                            slotMap.put("commentId", toProvideVisitor.getValue(null));
                                            slotList.set(j, slotMap);
                                        }
                                    }
                                    commentOptionMap.put("slots", slotList);
                                }
                            }

                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // Put even when the list is null or empty, so the template receives whatever
                    // the root props held.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }
        }
        // 注册参数
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // The method is registered only when rendering succeeds; a failed render adds nothing
            // and raises nothing here.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
