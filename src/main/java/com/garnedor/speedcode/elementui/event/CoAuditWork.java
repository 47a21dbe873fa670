/*
 * Generates the front-end handler method for a co-audit event on a page component. visitor reads
 * the action's parameter values and collects template variables in moduleMap. Along the way it
 * registers imports and a data entry on the shared Ctx, then renders the CoAuditWork template and
 * adds the result to Ctx as a method. The selected form's data model supplies an import path and
 * file name, which are used both as a Ctx import and as the template's importName. Page-close,
 * jump-target and comment-box settings each add optional keys that the template reads.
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
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 联审
 * </p>
 *
 */
@Component("com.garnedor.elementui.CoAuditWorkAction")
public class CoAuditWork implements ActionVisitor {

    /**
     * Turns data model ids and page ids into import paths, file names and formatted route paths.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public CoAuditWork(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * Each call builds its own RenderCore and moduleMap, so only what is written into ctx outlives
     * the call; with empty params the template still renders against an empty map.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 渲染核心
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 获取参数
        Map<String, Object> params = action.getParamValues();
        // The template is registered first but rendered only at the end, after moduleMap is
        // complete.
        renderCore.registerTemplatePath("/template/elementui/event/CoAuditWork/CoAuditWork.ftl");
        // 获取当前组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取当前事件key
        String trigger = action.getTrigger();
        // 方法名  xxx + 大写事件名称变形（即把onOpen变成OnOpen）
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取当前组件实例key
        String currentInstanceKey = myLcdpComponent.getInstanceKey();

        // 系统提供方法路径
        String apiFilePath = "";
        // Constant passed to the template as importMethod.
        String operationName = "CoAuditWork";
        // Stays empty unless the selected form resolves to a known data model, and is still passed
        // as importName in that case.
        String apiFileName = "";
        // 表单
        String formInstanceKey = "";
        // Every Ctx import, data entry and moduleMap key below depends on params being non-empty.
        if (ToolUtil.isNotEmpty(params)) {
            // 获取表单数据
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                // formInsKey is the key of the form component in the page's component map.
                formInstanceKey = formSelectObj.getString("formInsKey");
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    // 获取表单组件
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // Serializing the component's datas to JSON and parsing it back binds the
                    // loose structure to the typed DataSAnalysis fields.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelId = dataSModelAnalysis.getDataModelId();
                        // The import is set up only when the model id is present and DataModelUtil
                        // finds a base record for it; otherwise apiFilePath stays empty.
                        if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                            // 找到文件, 获取文件路径
                            apiFilePath = fileMappingService.getImportPath(formDataModelId).toLowerCase();
                            apiFileName = fileMappingService.getFileName(formDataModelId);
                        }
                    }
                }
            }
            // Skips the import when no data model was resolved, so no import with an empty path is
            // added.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }

            // 是否关闭当前页面
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // parseBoolean is true only for the text "true" in any letter case, so a value
                // such as "yes" or "1" leaves the page open.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());

                // 如果是关闭当前页面，则获取当前页面路径
                if (pageCloseBoolean) {
                    // Joins the app route prefix and the current page's formatted path with "/"
                    // separators to get the route the template closes.
                    String currentPagePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }
            // Always set, so the template sees false when pageClose is absent.
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);

            // 跳转路由信息
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            // A listPage target with an id maps to that page's route; a backlog target uses the
            // fixed to-do route; any other pageType, or no pageSelect, leaves changePagePath
            // unset.
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) && ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                // 跳转页面id
                String jumpPage = pageRouter.get("id").toString();
                // 页面跳转路径
                String changePagePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(jumpPage));
                moduleMap.put("changePagePath", changePagePath);
            } else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
                // 页面跳转路径
                String changePagePath = "/toDoList";
                moduleMap.put("changePagePath", changePagePath);
            }

            // The comment box settings choose between one shared opinion field (unified) and
            // per-slot opinion fields (alone).
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    //统一意见
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        // The target component's value visitor is filled by accept, and its data
                        // item's render value is the expression the template inserts for the
                        // opinion.
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();

                        moduleMap.put("commentOption", toResult);
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    //单独意见
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    // The alone option list comes from the root component's props, and each slot
                    // naming a comment component gets a commentId holding that component's
                    // rendered value expression.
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
                                        slotMap.put("commentId", toProvideVisitor.getDataItemValue(null).getRenderValue());
                                        slotList.set(j, slotMap);
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // Set even when the list is empty or null, so the template always receives the
                    // key in the alone case.
                    moduleMap.put("commentOption", aloneCommentOption);
                }

                // optionType is passed on as given, including values that match neither branch, in
                // which case no commentOption is set.
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }

            String rootKey = "jxd_0";
            // 增加引用
            ctx.addImports("import SelectCoJudge from '@/pages/index/components/SelectCoJudge/index'");
            ctx.addImports("import qscrypt from '@/pages/index/utils/qscrypt'");
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
            // Declares an empty object in the page data, e.g. current key btn1 gives the entry
            // jxd_0btn1CoJudge: {}.
            ctx.addData(rootKey + currentInstanceKey + "CoJudge:" + " {}");


            // These keys, together with the optional ones above, are the variables the template
            // reads.
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("rootKey", rootKey);
            moduleMap.put("currentKey", currentInstanceKey);
            moduleMap.put("formIns", formInstanceKey);
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // The method name is the instance key plus the trigger with its first letter
            // upper-cased, e.g. key btn1 and trigger onClick give btn1OnClick; when rendering
            // fails, no method is added.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
