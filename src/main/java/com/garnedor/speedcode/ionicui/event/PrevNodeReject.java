/*
 * Generates the handler that rejects a workflow form back to its previous node. It resolves the
 * selected form's data model to an API module and picks where to navigate afterwards. Optional
 * flags for closing the current page and validating the form are read. Reject comments come either
 * from one shared component or from per-slot components listed in the root component's props. All
 * of these values feed PrevNodeReject.ftl, and the rendered text is registered as a context
 * method.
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
 * <p>
 * Description：PrevNodeReject
 * </p>
 *
 */
@Component("com.garnedor.ionicui.PrevNodeRejectAction")
public class PrevNodeReject implements ActionVisitor {

    /**
     * Resolves data model ids to API module names and paths, and page ids to router paths.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public PrevNodeReject(FileMappingService fileMappingService){
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        // 事件抽象参数
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/PrevNodeReject.ftl");

        // 获取当前事件组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // This data entry is added on every visit, before and independently of any params check.
        ctx.addData("jxd_0FlowData: {}");

        // 参数
        String apiFilePath = "";
        // Defaults to prevNodeReject, and is replaced by formSelect's operationName whenever
        // formSelect is present.
        String operationName = "prevNodeReject";
        String apiFileName = "";
        String formInstanceKey = "";

        // With empty params nothing is put into moduleMap, so the template renders with no values
        // at all, not even the trigger.
        if(ToolUtil.isNotEmpty(params)){
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)){
                formInstanceKey = formSelectObj.getString("formInsKey");
                operationName = formSelectObj.getString("operationName");
                // Only a form present in the component map can supply a data model, and otherwise
                // the API import and importName stay empty.
                if (ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null){
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class );
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)){
                        String formDataModelID = dataSModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(formDataModelID)){
                            apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                            apiFileName = fileMappingService.getFileName(formDataModelID);
                        }
                    }
                }
            }
            if(ToolUtil.isNotEmpty(apiFilePath)){
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            // The template variable names are the form instance key plus fixed suffixes from
            // CodeSuffix, and the same key plus _INS_REF gives formName below.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);

            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) && ToolUtil.isNotEmpty(pageRouter.get("id"))){
                String jumpPage = pageRouter.get("id").toString();
                String changePagePath = fileMappingService.getFormatPath(jumpPage);
                moduleMap.put("changePagePath", changePagePath);
            }else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))){
                String changePagePath = "/toDoList";
                moduleMap.put("changePagePath", changePagePath);
            }

            // 关闭当前页面
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)){
                // Boolean.parseBoolean yields true only for the text "true", ignoring case, so any
                // other value keeps the page open.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    // The current page's own route is passed so the generated code can close it.
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }

            //表单校验
            Boolean formVerify = (Boolean) params.get("formMatch");
            // formVerify is put only when it is true, so the template sees it as absent rather
            // than false.
            if (ToolUtil.isNotEmpty(formVerify) && formVerify){
                moduleMap.put("formVerify", true);
            }
            // pageCloseBoolean is put even when pageClose was not given, in which case it is
            // false.
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());

            //驳回意见处理
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)){
                // In unified mode, a single component supplies the comment value for the whole
                // reject.
                if ("unified".equals(commentBoxId.get("optionType"))){
                    //统一设置情况
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))){
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        // The component's value visitor is run against the context first, and its
                        // value is read afterwards.
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getValue(null);
                        moduleMap.put("commentOption", toResult);
                    }
                }else if ("alone".equals(commentBoxId.get("optionType"))){
                    //单独设置情况
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)){
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))){
                                List<Map<String, String>> slotList = (List<Map<String, String>>) commentOptionMap.get("slots");
                                // Each slot that names a comment component gets a commentId
                                // resolved through that component's value visitor.
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))){
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                        toComponent.accept(toProvideVisitor, ctx, params);
                                        // The slot maps are changed in place, so the root
                                        // component's props keep the added commentId after this
                                        // visit.
                                        slotMap.put("commentId", toProvideVisitor.getValue(null));
                                        slotList.set(j, slotMap);
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // The whole option list is passed on, including slots that had no comment
                    // component.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                // Any other optionType is passed through without a commentOption.
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // This overload registers the method without an explicit parameter list.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
