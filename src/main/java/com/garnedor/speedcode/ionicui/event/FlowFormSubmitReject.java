/*
 * Generates the handler method for a flow reject event on an ionicui page. It fills a model map
 * from the action's parameters and renders it through FlowFormSubmitReject.ftl. The form is taken
 * from formRejectSelect and resolved through the Ctx component map and FileMappingService into an
 * import name and path, which are added to the context. Routing, page closing, form validation and
 * comment settings then add optional template keys. When rendering succeeds, the output becomes a
 * context method named from the triggering component's instance key and event.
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

/**
 * @Description ionicui对应的关联事件是【驳回流程】
 */
@Component("com.garnedor.ionicui.FlowFormSubmitRejectAction")
public class FlowFormSubmitReject implements ActionVisitor {

    /**
     * Provides the import paths, file names and route paths for ids. It is assigned once in the
     * constructor and reused by every visitor call.
     */
    private final FileMappingService fileMappingService;

    /**
     * Spring supplies the dependency here, because the class is registered as a component with an
     * explicit bean name.
     */
    @Autowired
    public FlowFormSubmitReject(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>(16);
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/FlowFormSubmitReject.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();

        // The trigger goes through ToolUtil.firstLetterToUpper and is appended to the instance
        // key. The resulting name serves as the template's trigger value and as the key of the
        // registered method.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // Registered first and unconditionally, so this data entry exists even if params are empty
        // or the render fails.
        ctx.addData("jxd_0FlowData: {}");

        String apiFilePath = "";
        // This default survives unless formRejectSelect has an operationName, which then
        // replaces it.
        String operationName = "flowFormSubmitReject";
        String apiFileName = "";
        String formInstanceKey = "";

        if (ToolUtil.isNotEmpty(params)) {
            // 获取表单ID
            JSONObject formRejectSelectObj = (JSONObject) params.get("formRejectSelect");
            // Unlike the operation name, formInsKey is copied as is, so a missing key leaves
            // formInstanceKey null instead of the empty default.
            if (ToolUtil.isNotEmpty(formRejectSelectObj)) {
                formInstanceKey = formRejectSelectObj.getString("formInsKey");
                if (ToolUtil.isNotEmpty(formRejectSelectObj.getString("operationName"))) {
                    operationName = formRejectSelectObj.getString("operationName");
                }
                // The import is looked up only when the form key is non-empty and names a
                // component in the context. Otherwise the import name and path stay empty.
                if (ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // Serialises the form's datas to JSON and parses them back, letting fastjson
                    // bind the structure to DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(
                            JSONObject.toJSONString(formComponent.getDatas()),
                            DataSAnalysis.class);

                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelID = dataSModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(formDataModelID)) {
                            // The path is lower-cased before use, while the file name keeps the
                            // case the service returns.
                            apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                            apiFileName = fileMappingService.getFileName(formDataModelID);
                        }
                    }
                }
            }

            // The import is skipped when no path was resolved, so no blank import is added.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }

            // These keys are always set once params exist. Without a form, importName is empty and
            // insForm is only the _FORM_DATA suffix, or a null prefix if formInsKey itself was
            // missing.
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            // 引用的文档实例
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);

            // 页面跳转
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if (ToolUtil.isNotEmpty(pageRouter) &&
                    "listPage".equals(pageRouter.get("pageType")) &&
                    ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                String jumpPage = pageRouter.get("id").toString();
                String changePagePath = fileMappingService.getFormatPath(jumpPage);
                moduleMap.put("changePagePath", changePagePath);
            } else if (ToolUtil.isNotEmpty(pageRouter) &&
                    "backlog".equals(pageRouter.get("pageType"))) {
                String changePagePath = "/toDoList";
                moduleMap.put("changePagePath", changePagePath);
            }

            // 页面关闭
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // parseBoolean returns true only for "true" in any letter case. Any other value,
                // such as "on", counts as false, so currentPagePath is left out.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }

            // 表单校验
            Boolean formVerify = (Boolean) params.get("formMatch");
            // The cast above requires formMatch to be a Boolean when present. Only a true value
            // adds formVerify, and false or absence leaves it out.
            if (ToolUtil.isNotEmpty(formVerify) && formVerify) {
                moduleMap.put("formVerify", true);
            }

            // 参考的表单key
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);
            // formName carries the _INS_REF suffix, whereas insForm uses _FORM_DATA.
            // pageCloseBoolean, set just above, is always present and is false unless pageClose
            // parsed as true.
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());

            // 评论意见
            // 评论文本框-保存评论
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            // An optionType of unified yields a single value as commentOption, alone yields the
            // root component's slot list, and any other value yields only the optionType key.
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    // 获取组件，后在取value,下同
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        // The component must accept the visitor before getValue returns anything,
                        // and the key in unifiedOption must resolve to a component in ctx.
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getValue(null);
                        moduleMap.put("commentOption", toResult);
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // 获取保存画布内容
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    // Read from the props of the root component jxd_0 and modified in place, so
                    // the commentId fields added here persist on that component.
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String, String>> slotList = (List<Map<String, String>>) commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                        toComponent.accept(toProvideVisitor, ctx, params);
                                        // For each slot that has a comment key, the named
                                        // component's value is stored as commentId. Slots without
                                        // one are not changed.
                                        slotMap.put("commentId", toProvideVisitor.getValue(null));
                                        slotList.set(j, slotMap);
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // This assignment happens even when the root had no list, so commentOption may
                    // be null or empty.
                    moduleMap.put("commentOption", aloneCommentOption);
                }

                // 判断各个分支，确认绑定哪些值
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }
        }
        // Rendering proceeds even when params were empty, in which case the model holds no keys.
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // If rendering fails, the method is silently not added and no exception surfaces here.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
