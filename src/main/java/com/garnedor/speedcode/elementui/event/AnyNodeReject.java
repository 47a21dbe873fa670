/*
 * Generates the front-end code for an any-node-reject event by filling one model map from the
 * action's parameter values and rendering the FreeMarker template named after this class. The
 * parameter values it reads are the form selection, the page to open, the page-close flag, the
 * approval comment box and the reject-node selection. The result is added to Ctx as a method named
 * from the component's instance key and its trigger. While building the map, it also writes
 * imports, data fields, a watch, computed properties and extra methods into the shared Ctx. When
 * reject-node selection is on, it appends the current instance key to the root component's
 * showSelectRejectNode render parameter. Sub-templates rendered partway through see only the map
 * entries put before them; the main template renders last and sees all of them.
 */
package com.garnedor.speedcode.elementui.event;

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
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 任意节点驳回
 */
@Component("com.garnedor.elementui.AnyNodeRejectAction")
public class AnyNodeReject implements ActionVisitor {
    /**
     * Resolves import paths, file names and route paths from a data model id, the tenantCommon key
     * or a page id; it is set once through the constructor.
     */
    private final FileMappingService fileMappingService;

    /**
     * Instantiates a new any node reject action.
     * 构造函数注入
     *
     * @param fileMappingService the file mapping service
     */
    @Autowired
    public AnyNodeReject(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 抽象出来的方法
     *
     * @param action action类
     * @param ctx    ctx类
     * @throws Exception 异常返回
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Holds every variable the templates read; strategy is put even when Ctx has none, so the
        // key is always present.
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        // The template path comes from the class's simple name, here
        // /template/elementui/event/AnyNodeReject/AnyNodeReject.ftl, so renaming the class changes
        // which template is loaded.
        renderCore.registerTemplatePath("/template/elementui/event/" + this.getClass().getSimpleName()
                + "/" + this.getClass().getSimpleName() + ".ftl");
        // The casts assume JSONObject values; a parameter of another type throws
        // ClassCastException here.
        JSONObject pageSelect = (JSONObject) action.getParamValues().get("pageSelect");
        Object pageCloseValue = action.getParamValues().get("pageClose");
        // Stays null when pageClose is absent; otherwise Boolean.valueOf reads its text, so "TRUE"
        // gives true and "yes" gives false.
        Boolean closePage = pageCloseValue == null ? null : Boolean.valueOf(pageCloseValue.toString());
        JSONObject hyperlinksParams = (JSONObject) action.getParamValues().get("hyperlinksParams");
        // The chosen page and the close flag are added to hyperlinksParams only when it exists,
        // and before the action is handed to RenderRouterUtil.hussarRouter below.
        if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
            hyperlinksParams.put("openPage",pageSelect);
        }
        if (ToolUtil.isNotEmpty(closePage) && ToolUtil.isNotEmpty(hyperlinksParams)) {
            hyperlinksParams.put("closePage",closePage);
        }
        String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService,null);
        moduleMap.put("hussarRouter",hussarRouter);
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // 拼接事件触发名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        // Declared for every any-node-reject action, whatever the parameters hold.
        ctx.addData("jxd_0FlowData: {}");
        // Defaults used when formSelect is missing: an empty import name and path, the method name
        // anyNodeReject, and an empty form key.
        String apiFilePath = "";
        String operationName = "anyNodeReject";
        String apiFileName = "";
        String formInstanceKey = "";
        // With no parameter values, the template receives only strategy and hussarRouter.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                // Replaces the anyNodeReject default only when formSelect carries an operationName.
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // The form's datas are turned into a JSON string and parsed back, to read
                        // them as a DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()),DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        // 表单的数据模型
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelID = dataSModelAnalysis.getDataModelId();
                            // The data model import is resolved only when the id is non-empty and
                            // DataModelUtil finds a base model for it; otherwise apiFilePath stays
                            // empty and no import is added below.
                            if (ToolUtil.isNotEmpty(formDataModelID)
                                    && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelID))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelID);
                                apiFileName = fileMappingService.getFileName(formDataModelID);
                            }
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            // These are put even when empty, so the template always sees importName and
            // importMethod.
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod",operationName);
            moduleMap.put("trigger",triggerName);
            // The form key plus fixed suffixes from CodeSuffix names the form's data object here
            // and its component reference in formName.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns",formInstanceKey);

            moduleMap.put("bodies",action.getBodies());

            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            // 关闭或切换 页面
            if (ToolUtil.isNotEmpty(pageRouter)) {
                // A listPage target needs an id; its route is joined under the
                // ${tenantCommon.appRoutePrefix} text, which is passed on literally and not
                // expanded here.
                if ("listPage".equals(pageRouter.get("pageType"))
                        && ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                    String jumpPage = pageRouter.get("id").toString();
                    String changePagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(jumpPage));
                    moduleMap.put("changePagePath", changePagePath);
                } else if ("backlog".equals(pageRouter.get("pageType"))) {
                    String changePagePath;
                    // 根据应用类型选择待办页面
                    if (GetAppInfoUtil.getApplicationType()) {
                        changePagePath = "/toDoListMaster";
                    } else {
                        changePagePath = "/toDoList";
                    }
                    moduleMap.put("changePagePath", changePagePath);
                }
            }
            // pageCloseBoolean is always put, defaulting to false; currentPagePath, built from the
            // current page id, is set only when it is true.
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                // 只有关闭页面时，返回参数
                if (pageCloseBoolean) {
                    String currentPagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }
            moduleMap.put("pageCloseBoolean",pageCloseBoolean);

            // 查看下是否有校验失败的事件
            if (ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInstanceKey))) {
                List<EventConfig> formEvents = ctx.getComponentMap().get(formInstanceKey).getEvents();
                for (int i = 0; i < formEvents.size(); i++) {
                    if (formEvents.get(i).getTrigger().equals("formVerifyFail")) {
                        moduleMap.put("formVerify",true);
                        break;
                    }
                }
            }
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            // 流程审批意见答题卡参数设置
            Map<String,Object> commentBoxId = (Map<String,Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                // Unified mode reads one comment component named by unifiedOption. It runs that
                // component's value visitor and stores the rendered value as the commentOption
                // string.
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    // 统一意见
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        // 获取value值
                        if (ToolUtil.isNotEmpty(toComponent)) {
                            ValueVisitor toProvideVisitor = ((ValueVisitor) toComponent.getProvideVisitor("value"));
                            // accept must run before getDataItemValue, because the visitor only
                            // holds a value after visiting the component.
                            toComponent.accept(toProvideVisitor, ctx, params);
                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                            moduleMap.put("commentOption",toResult);
                        }
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // Alone mode walks the aloneCommentOption prop of the component keyed jxd_0.
                    // For each slot naming a comment component, it stores that component's
                    // rendered value as commentId. The whole list then becomes commentOption.
                    String rootKey = "jxd_0";
                    // 单独意见
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String,Object>> aloneCommentOption = (List<Map<String,Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0;i < aloneCommentOption.size();i++) {
                            Map<String,Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String,String>> slotList = (List<Map<String,String>>) commentOptionMap.get("slots");
                                for (int j = 0;j < slotList.size();j++) {
                                    Map<String,String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        // 根据意见组件的实例名获取组件
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        // 获取value值
                                        if (ToolUtil.isNotEmpty(toComponent)) {
                                            ValueVisitor toProvideVisitor = ((ValueVisitor) toComponent.getProvideVisitor("value"));
                                            toComponent.accept(toProvideVisitor, ctx, params);
                                            slotMap.put("commentId",toProvideVisitor.getDataItemValue(null).getRenderValue());
                                            // The set calls write the same map objects back at
                                            // their indexes, so the slot edits are what the
                                            // template receives.
                                            slotList.set(j,slotMap);
                                        }
                                    }
                                }
                                commentOptionMap.put("slots",slotList);
                            }
                            aloneCommentOption.set(i,commentOptionMap);
                        }
                    }
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                // optionType is copied for any commentBox, including values other than unified and
                // alone, which set no commentOption.
                moduleMap.put("optionType",commentBoxId.get("optionType"));
            }
            // 选择驳回节点参数
            if (ToolUtil.isNotEmpty(params.get("isSelectRejectNode")) && (Boolean) params.get("isSelectRejectNode")) {
                String rootKey = "jxd_0";
                LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                Map<String, Object> renderMap = rootComponent.getRenderParams();
                List<String> rejectNodeList = new ArrayList<>();
                // An existing showSelectRejectNode list has the current key appended. For example,
                // ["btnA"] becomes ["btnA","btnB"] when this action is on btnB. When the list is
                // absent, a new list holds only the current key.
                for (String key : renderMap.keySet()) {
                    if ("showSelectRejectNode".equals(key)) {
                        rejectNodeList = (List<String>) renderMap.get(key);
                        rejectNodeList.add(currentInstanceKey);
                        break;
                    }
                }
                if (rejectNodeList.size() == 0) {
                    rejectNodeList.add(currentInstanceKey);
                }
                rootComponent.addRenderParam("showSelectRejectNode", rejectNodeList);

                // Each field name joins the root key, the current key and a suffix, such as
                // jxd_0btnBSelectRejectNodeShow, so several reject buttons on one page do not
                // clash.
                ctx.addImports("import SelectRejectNode from '@/pages/index/components/SelectRejectNode/index'");
                ctx.addComponent("SelectRejectNode");
                ctx.addData(rootKey + currentInstanceKey + "SelectRejectNodeShow: false");
                ctx.addData(rootKey + currentInstanceKey + "SelectRejectNodeSave: false");
                ctx.addData(rootKey + currentInstanceKey + "SelectRejectNodeAppId: tenantCommon.dbName");

                // tenantCommon is imported without an alias because the AppId data field above
                // refers to tenantCommon.dbName.
                String apiFileNameFlow = "tenantCommon";
                String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
                EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);

                // These entries are put before the watch, computed and method templates render,
                // since those templates read them from the same map.
                moduleMap.put("rootKey",rootKey);
                moduleMap.put("isSelectRejectNode",true);

                moduleMap.put("currentKey",currentInstanceKey);
                // The watch is keyed on the SelectRejectNodeSave data field declared above.
                ctx.addWatch(rootKey + currentInstanceKey + "SelectRejectNodeSave", RenderUtil.renderTemplate("/template/elementui/event/" + this.getClass().getSimpleName() + "/" + this.getClass().getSimpleName() + "Watch.ftl", moduleMap));
                ctx.addComputed(rootKey + currentInstanceKey + "TaskId", RenderUtil.renderTemplate("/template/elementui/event/taskId_computed.ftl", moduleMap));
                ctx.addComputed(rootKey + currentInstanceKey + "DoneListIdentification", RenderUtil.renderTemplate("/template/elementui/event/doneListIdentification_computed.ftl", moduleMap));
                // The root component is flagged only when Ctx carries a strategy.
                if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
                    rootComponent.addRenderParam("anyNodeRejectStrategy", true);
                }
                List<String> methodParam = new ArrayList<>();
                methodParam.add("value");
                // The save method takes one parameter named value. The second method, named from
                // the form key and the current key, takes none.
                ctx.addMethod(rootKey + currentInstanceKey + "AnyNodeRejectSave", methodParam, RenderUtil.renderTemplate("/template/elementui/event/" + this.getClass().getSimpleName() + "/" + this.getClass().getSimpleName() + "Save.ftl", moduleMap));
                ctx.addMethod(formInstanceKey + currentInstanceKey +  "AnyNodeReject",RenderUtil.renderTemplate("/template/elementui/event/" + this.getClass().getSimpleName() + "/" + this.getClass().getSimpleName() + "Method.ftl",moduleMap));
            }
        }

        // Rendering runs after every entry is in place; if the status is false, no trigger method
        // is added and no error is raised here.
        renderCore.registerParam(moduleMap);
        // 生成模板
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }
}
