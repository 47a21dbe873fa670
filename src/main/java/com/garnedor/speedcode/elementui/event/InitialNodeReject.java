/*
 * Generates the front-end method for an initial-node reject operation. It fills a template
 * parameter map from the action's parameters and the context's component map, renders the
 * InitialNodeReject template, and registers the output under the component instance key plus the
 * capitalised trigger. The selected form leads to its data model, whose API file is imported into
 * the context. The parameters also yield a router string, a target page path, a close-page flag
 * and a form-verify flag. Comment-box components are then resolved to their rendered values, and
 * nothing is added as a method if rendering fails.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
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
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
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
 * (自定义操作)初始节点退回功能
 */
@Component("com.garnedor.elementui.InitialNodeRejectAction")
public class InitialNodeReject implements ActionVisitor {

    /**
     * Maps data model ids and page ids to import paths, file names and formatted route paths, and
     * is also handed to RenderRouterUtil.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public InitialNodeReject(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * Builds the whole template parameter map in one pass; with null or empty parameters only the
     * strategy entry reaches the template, and the other branches are skipped.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        //设置开发策略
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/InitialNodeReject.ftl");

        // 获取当前组件的信息
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取当前事件中参数值
        Map<String, Object> params = action.getParamValues();
        // 获取当前事件的名称（如 click）
        String trigger = action.getTrigger();
        // 获取当前组件拼装得到的自定义方法的名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // Added before the parameters are checked and before rendering, so this data entry is
        // registered even when the template fails to render.
        ctx.addData("jxd_0FlowData: {}");
        // api文件路径
        String apiFilePath = "";
        // 操作名称
        String operationName = "initialNodeReject";
        // api文件名称
        String apiFileName = "";
        // 表单实例key
        String formInstanceKey = "";
        // Every template key except strategy is set inside this block.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject)params.get("formSelect");
            JSONObject pageSelect = (JSONObject)params.get("pageSelect");
            JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
            if(ToolUtil.isNotEmpty(pageSelect)){
                if(ToolUtil.isNotEmpty(hyperlinksParams)){
                    // openPage is attached only when both pageSelect and hyperlinksParams are
                    // non-empty; the put changes the JSONObject that params itself holds, not a
                    // copy.
                    hyperlinksParams.put("openPage",pageSelect);
                }
            }
            // When hyperlinksParams is present, closePage always ends up as a Boolean. It is true
            // only when pageClose is present and true.
            Object isPageClose=params.get("pageClose");
            if(hyperlinksParams != null){
                if(ToolUtil.isNotEmpty(isPageClose)){
                    if(Boolean.parseBoolean(isPageClose.toString())){
                        hyperlinksParams.put("closePage",true);
                    }else {
                        hyperlinksParams.put("closePage",false);
                    }
                }else {
                    hyperlinksParams.put("closePage",false);
                }
            }

            // The router string is computed and passed to the template whenever parameters exist,
            // even when no form is selected.
            String hussarRouter =RenderRouterUtil.hussarRouter(action,ctx,fileMappingService,null);
            moduleMap.put("hussarRouter", hussarRouter);
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                // Both values come from formSelect; operationName replaces the default
                // "initialNodeReject" whenever formSelect is present, and fastjson's getString
                // yields null for a missing key.
                formInstanceKey = formSelectObj.getString("formInsKey");
                operationName = formSelectObj.getString("operationName");
                // 若实例key不为空，则支持该操作
                if(ToolUtil.isNotEmpty(formInstanceKey)){
                    // The form instance key must resolve to a component in the context, otherwise
                    // the API import stays unset.
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if(ToolUtil.isNotEmpty(formComponent)){
                        // 获取数据源的相关信息
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // The API file is used only when the model id is set and DataModelUtil
                            // finds a base for it; otherwise apiFilePath and apiFileName stay ""
                            // and the check below adds no import.
                            if(ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))){
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
            }
            if(ToolUtil.isNotEmpty(apiFilePath)){
                // 向上下文中添加单个import
                EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
            }
            // 传递到模板引擎的参数
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            // With no form selected formInstanceKey is "", so insForm and formName are just the
            // suffix text.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());
            // 绘制页面路由
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            // A listPage with an id becomes "/" + the literal ${tenantCommon.appRoutePrefix} text
            // + the formatted page path; backlog maps to a fixed to-do route chosen by application
            // type; any other page type sets no changePagePath.
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) && ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                String jumpPage = pageRouter.get("id").toString();
                String changePagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(jumpPage));
                moduleMap.put("changePagePath", changePagePath);
            } else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
                String changePagePath;
                if (GetAppInfoUtil.getApplicationType()) {
                    changePagePath = "/toDoListMaster";
                } else {
                    changePagePath = "/toDoList";
                }
                moduleMap.put("changePagePath", changePagePath);
            }
            // pageCloseBoolean stays false when pageClose is absent, so the template always
            // receives a Boolean.
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // As above, this reads pageClose from its string form, so the string "true" also
                // counts. currentPagePath is set only when the result is true.
                pageCloseBoolean= Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    // The path of the page being generated comes from the context's page info id,
                    // built the same way as the list-page path.
                    String currentPagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath", currentPagePath);

                }
            }
            // 传递关闭页面的参数
            moduleMap.put("pageCloseBoolean",pageCloseBoolean);
            // 处理表单未通过的提示
            // 获得表单的事件信息
            if(ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInstanceKey))){
                List<EventConfig> formEvents = ctx.getComponentMap().get(formInstanceKey).getEvents();
                // 遍历表单事件信息，查看是否包含表单事件节点
                for(int i = 0; i < formEvents.size(); i++){
                    // The loop stops at the first matching event, so several formVerifyFail
                    // entries give the same result.
                    if(formEvents.get(i).getTrigger().equals("formVerifyFail")){
                        moduleMap.put("formVerify", true);
                        break;
                    }
                }
            }
            // 传递到前端的表单名称
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            // 生成意见类型
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            //如果组件id不为空则对id进行渲染
            if(ToolUtil.isNotEmpty(commentBoxId)) {
                // 若为统一配置的话
                if("unified".equals(commentBoxId.get("optionType"))) {
                    // The single unified option is an instance key; when it resolves, its value
                    // visitor is run with the action parameters and the rendered value of the null
                    // data item becomes commentOption.
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        if (ToolUtil.isNotEmpty(toComponent)) {
                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                            toComponent.accept(toProvideVisitor, ctx, params);
                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                            moduleMap.put("commentOption", toResult);
                        }
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // The per-node comment configuration is read from the props of the component
                    // stored under key jxd_0.
                    String rootKey = "jxd_0";
                    // 从组件树中获取根节点
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    // 获取根节点中的单独配置信息
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>)rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String, String>> slotList = (List<Map<String, String>>)commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        // Each slot's comment key is looked up as a component, and
                                        // only slots whose component resolves get a commentId.
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        if (ToolUtil.isNotEmpty(toComponent)) {
                                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                            toComponent.accept(toProvideVisitor, ctx, params);
                                            // commentId holds that component's rendered value; the
                                            // slot map is changed in place and written back at
                                            // index j.
                                            slotMap.put("commentId", toProvideVisitor.getDataItemValue(null).getRenderValue());
                                            slotList.set(j, slotMap);
                                        }
                                    }
                                }
                                // Each outer option map is written back at its index, so the list
                                // holds the same maps, now carrying the added commentIds.
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // commentOption is set even when the configuration list is null or empty.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }
        }
        // The template sees only the keys added above; optional keys such as changePagePath,
        // currentPagePath, formVerify and commentOption may be missing.
        renderCore.registerParam(moduleMap);
        //进行模板渲染
        RenderResult renderResult = renderCore.render();
        //判断模板渲染结果
        if (renderResult.isStatus()) {
            // The method is registered under triggerName only on a successful render.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }

    }
}
