/*
 * Generates the handler for a reject-to-previous-node action. It first merges page selection and
 * page-close settings into the hyperlink parameters and renders a router snippet. It then resolves
 * the selected form's data model to an API import and operation, plus the page to move to
 * afterwards and whether the current page closes. It also checks whether the form has a
 * verify-fail handler and collects comment-box values. All of this goes into one model for
 * PrevNodeReject.ftl, and the rendered text is added as a method named after the component and
 * trigger. Form lookups and comment visitors all read the shared context's component map.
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
 * 前一节点驳回
 */
@Component("com.garnedor.elementui.PrevNodeRejectAction")
public class PrevNodeReject implements ActionVisitor {

    /**
     * 文件映射服务对象
     */
    private final FileMappingService fileMappingService;

    /**
     * The injected file mapping service supplies import paths, file names and formatted page route
     * paths used throughout visitor.
     */
    @Autowired
    public PrevNodeReject(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        //渲染模板第一步是获取模板
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/PrevNodeReject.ftl");
        // 第一部分 渲染页面选择和超链接
        // 页面选择
        JSONObject pageSelect = (JSONObject) action.getParamValues().get("pageSelect");
        // 页面关闭
        Boolean closePage = ToolUtil.isNotEmpty(action.getParamValues().get("pageClose"))
                ? Boolean.valueOf(action.getParamValues().get("pageClose").toString()) : null;
        // 超链接
        JSONObject hyperlinksParams = (JSONObject) action.getParamValues().get("hyperlinksParams");
        // closePage stays null when pageClose is absent, and any text other than "true" (case
        // ignored) becomes false. Both the page choice and the close flag are written into the
        // hyperlinksParams object before hussarRouter is called with the action. Each merge is
        // skipped when hyperlinksParams is missing.
        if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
            // 将页面选择放入超链接配置中
            hyperlinksParams.put("openPage", pageSelect);
        }
        if (ToolUtil.isNotEmpty(closePage) && ToolUtil.isNotEmpty(hyperlinksParams)) {
            // 将页面关闭放入超链接配置中
            hyperlinksParams.put("closePage", closePage);
        }
        String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, null);
        moduleMap.put("hussarRouter", hussarRouter);
        // 第二部分 渲染该事件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // triggerName names the method added at the end. The following addData puts a
        // jxd_0FlowData entry into the page data on every visit, whatever the parameters hold.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 在data中添加流程数据变量
        ctx.addData("jxd_0FlowData: {}");
        // These defaults stand when no form resolves: empty import name and path, operation
        // prevNodeReject, and an empty form key. With an empty key, insForm and formName become
        // just their suffixes.
        String apiFilePath = "";
        String operationName = "prevNodeReject";
        String apiFileName = "";
        String formInstanceKey = "";
        // With no parameters the model holds only strategy and hussarRouter, and the template is
        // rendered without trigger or form data. When formSelect is present, its operationName
        // replaces the default, with null if that key is missing.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            // 表单选择对象
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                // 表单实例key
                formInstanceKey = formSelectObj.getString("formInsKey");
                // 操作名称
                operationName = formSelectObj.getString("operationName");
                // 得到表单实例key
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    // 根据实例key获取组件对象
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // The form's datas are round-tripped through JSON so they can be read as
                        // DataSAnalysis and yield the bound data model id.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()),
                                DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        // The API import path and file name come only from a model id that
                        // DataModelUtil also resolves; otherwise both stay empty.
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            // 表单实例关联的数据模型
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // 确认表单绑定的数据模型存在
                            if (ToolUtil.isNotEmpty(formDataModelId)
                                    && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                // 得到表单数据接口的import路径
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                // 得到文件名
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
            }
            // An import is added only when a path was found, but importName is set either way and
            // is empty when there is none.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());
            //先得到页面选择值
            // 页面选择
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            // A listPage choice with an id builds the target route by joining "/", the literal
            // ${tenantCommon.appRoutePrefix} text and the page's formatted path. Any other choice
            // except backlog leaves changePagePath unset.
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) &&
                    ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                // 选择的跳转页面
                String jumpPage = pageRouter.get("id").toString();
                // 拼接页面路由，形成跳转路径
                String changePagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}",
                        fileMappingService.getFormatPath(jumpPage));
                moduleMap.put("changePagePath", changePagePath);
            } else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
                String changePagePath;
                // 根据应用类型选择待办列表路由
                if (GetAppInfoUtil.getApplicationType()) {
                    changePagePath = "/toDoListMaster";
                } else {
                    changePagePath = "/toDoList";
                }
                moduleMap.put("changePagePath", changePagePath);
            }
            // 页面关闭
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            // Only a pageClose of "true" (any case) sets the flag and adds currentPagePath, built
            // from this page's id the same way as the jump route. Otherwise the flag stays false
            // and is still passed on.
            if (ToolUtil.isNotEmpty(pageClose)) {
                // 转为布尔
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    // 当前页面路由
                    String currentPagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}",
                            fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }

            // formVerify is set to true at the first formVerifyFail event of the form and is
            // absent otherwise, never false.
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);
            // 如果存在表单，判断表单是否绑定了验证失败事件
            if (ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInstanceKey))) {
                List<EventConfig> formEvents = ctx.getComponentMap().get(formInstanceKey).getEvents();
                for (int i = 0; i < formEvents.size(); i++) {
                    if (formEvents.get(i).getTrigger().equals("formVerifyFail")) {
                        moduleMap.put("formVerify", true);
                        break;
                    }
                }
            }
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            // 获取意见框配置
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            // optionType decides how comments are filled. unified reads one component's value, and
            // alone fills per-slot values from the root component's props. optionType itself is
            // passed on whatever its value.
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        // 统一评论的值
                        LcdpComponent toComponent = ctx.getComponentMap()
                                .get(commentBoxId.get("unifiedOption"));
                        if (ToolUtil.isNotEmpty(toComponent)) {
                            // Accepting the value visitor lets it compute the component's value,
                            // which getDataItemValue then returns as render text for
                            // commentOption.
                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                            toComponent.accept(toProvideVisitor, ctx, params);
                            // 得到其值
                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                            moduleMap.put("commentOption", toResult);
                        }
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // The alone layout lives in the jxd_0 root component's aloneCommentOption
                    // prop. It is a list of rows, each with a slots list whose comment entry names
                    // a comment component.
                    String rootKey = "jxd_0";
                    // 获取jxd_0项目根节点
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    // 第一层数组为行内容
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps()
                            .get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        // 行循环
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap)
                                    && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String, String>> slotList = (List<Map<String, String>>) commentOptionMap
                                        .get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        // 获取每一个评论控件
                                        LcdpComponent toComponent = ctx.getComponentMap()
                                                .get(slotMap.get("comment"));
                                        if (ToolUtil.isNotEmpty(toComponent)) {
                                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent
                                                    .getProvideVisitor("value");
                                            // Each resolved slot gets commentId set on the prop's
                                            // own maps, so the rows placed in commentOption carry
                                            // the rendered values. Slots with no known comment
                                            // component are left unchanged.
                                            toComponent.accept(toProvideVisitor, ctx, params);
                                            // 得到其值，填充到槽的信息中
                                            slotMap.put("commentId", toProvideVisitor.getDataItemValue(null)
                                                    .getRenderValue());
                                            slotList.set(j, slotMap);
                                        }
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // commentOption is set to the row list even when that list is null or empty.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // Only a successful render adds the method, though the flow data entry and any API import
        // were already added to the context above.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
