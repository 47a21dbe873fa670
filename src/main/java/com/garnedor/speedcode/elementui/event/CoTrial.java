/*
 * Generates the front-end handler for a co-judge event, and also adds the supporting selection
 * dialog, data flags, a watch and two helper methods to the shared Ctx. visitor first fills
 * moduleMap from the action parameters in the same way for the form data model, page close, jump
 * target and comment options. It then registers the SelectCoJudge component, imports and data
 * entries. The filled moduleMap drives four renders: a watch, a save method, a submit method and,
 * at the end, the CoTrial template that becomes the trigger method. Everything except the final
 * render depends on params being non-empty.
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
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 联审
 * </p>
 *
 */
@Component("com.garnedor.elementui.CoTrialAction")
public class CoTrial implements ActionVisitor {

    /**
     * Resolves data model ids and page ids into import paths, file names and formatted route
     * paths.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public CoTrial(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * Each call uses a fresh RenderCore and moduleMap, so only the side effects on ctx and on the
     * root component remain after it returns.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 渲染核心
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 获取参数
        Map<String, Object> params = action.getParamValues();
        // Registered here but rendered last, once moduleMap holds every variable.
        renderCore.registerTemplatePath("/template/elementui/event/CoJudge/CoTrial.ftl");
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
        // Constant passed to the templates as importMethod.
        String operationName = "CoJudge";
        // Remains empty unless the selected form resolves to a known data model, yet is still
        // passed on as importName.
        String apiFileName = "";
        // 表单
        String formInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            // 获取表单数据
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                // Objects.toString turns an absent formInsKey into an empty string, so an absent
                // key gives a submit method name that starts with the current key.
                formInstanceKey = Objects.toString(formSelectObj.getString("formInsKey"), "");
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    // 获取表单组件
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // Serializing the datas to JSON and parsing it back maps the loose structure
                    // onto DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelId = dataSModelAnalysis.getDataModelId();
                        // The path and file name are set only when the model id is present and
                        // DataModelUtil finds its base record.
                        if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                            // 找到文件, 获取文件路径
                            apiFilePath = fileMappingService.getImportPath(formDataModelId).toLowerCase();
                            apiFileName = fileMappingService.getFileName(formDataModelId);
                        }
                    }
                }
            }
            // No import is added when no data model was resolved.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            // 是否关闭当前页面
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // Only the text "true" in any letter case gives true; any other value keeps the
                // page open.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());

                // 如果是关闭当前页面，则获取当前页面路径
                if (pageCloseBoolean) {
                    // Route of the current page: app route prefix plus the page's formatted path,
                    // joined with "/".
                    String currentPagePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }
            // Always set, so templates see false when pageClose is missing.
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);

            // 跳转路由信息
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            // listPage with an id maps to that page's route and backlog to the fixed to-do route;
            // any other case leaves changePagePath unset.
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

            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    //统一意见
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        // accept fills the value visitor, whose data item render value is the
                        // expression inserted for the shared opinion.
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();

                        moduleMap.put("commentOption", toResult);
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    //单独意见
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    // Each slot in the root's alone option list that names a comment component
                    // gets a commentId with that component's rendered value expression.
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
                    // Set even when the list is null or empty.
                    moduleMap.put("commentOption", aloneCommentOption);
                }

                // Passed on unchanged, even for values that match neither branch.
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }

            String rootKey = "jxd_0";
            LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
            List<String> coJudgeList = new ArrayList<>();
            coJudgeList.add(currentInstanceKey);

            // Hands the root component a one-element list with the current instance key under
            // showSelectCoJudge.
            rootComponent.addRenderParam("showSelectCoJudge", coJudgeList);
            ctx.addComponent("SelectCoJudge");
            ctx.addImports("import SelectCoJudge from '@/pages/index/components/SelectCoJudge/index'");
            ctx.addImports("import qscrypt from '@/pages/index/utils/qscrypt'");
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
            // Two boolean flags and an empty object are declared in page data, e.g. for key btn1:
            // jxd_0btn1SelectCoJudgeShow, jxd_0btn1SelectCoJudgeSave and jxd_0btn1CoJudge.
            ctx.addData(rootKey + currentInstanceKey + "SelectCoJudgeShow:" + " false");
            ctx.addData(rootKey + currentInstanceKey + "SelectCoJudgeSave:" + " false");
            ctx.addData(rootKey + currentInstanceKey + "CoJudge:" + " {}");


            // These keys must be in moduleMap before the three renderTemplate calls below, which
            // read the same map.
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("rootKey", rootKey);
            moduleMap.put("currentKey", currentInstanceKey);
            moduleMap.put("formIns", formInstanceKey);
            // Adds a watch on the SelectCoJudgeSave data flag declared above, with a body rendered
            // from the watch template.
            ctx.addWatch(rootKey + currentInstanceKey + "SelectCoJudgeSave", RenderUtil.renderTemplate("/template/elementui/event/CoJudge/CoJudgeWatch.ftl", moduleMap));
            List<String> methodParam = new ArrayList<>();
            methodParam.add("value");
            // Adds a save method taking one argument named value, e.g. jxd_0btn1CoJudgeSave(value)
            // for key btn1.
            ctx.addMethod(rootKey + currentInstanceKey + "CoJudgeSave", methodParam, RenderUtil.renderTemplate("/template/elementui/event/CoJudge/CoJudgeSave.ftl", moduleMap));
            // The submit method is prefixed by the form key, e.g. form1btn1CoJudgeSubmit; with no
            // form selected it is btn1CoJudgeSubmit.
            ctx.addMethod(formInstanceKey + currentInstanceKey + "CoJudgeSubmit", RenderUtil.renderTemplate("/template/elementui/event/CoJudge/CoJudgeMethod.ftl", moduleMap));

        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // The trigger method is named from the instance key plus the trigger with an
            // upper-cased first letter, e.g. btn1OnClick; a failed render adds nothing.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
