/*
 * Builds the code for a mobile "reject to any node" event. It reads the action's params:
 * formSelect supplies the form, operation name and the data-model API import, pageSelect the route
 * to open afterwards, pageClose and formMatch flags, commentBox the comment components, and
 * isSelectRejectNode. Everything is gathered into one moduleMap, which AnyNodeReject.ftl renders
 * into the trigger method. When node selection is on, the same map also renders a watch, a save
 * method and a reject method from sibling templates. The current component is also appended to the
 * root component's shared showSelectRejectNode list.
 */
package com.garnedor.speedcode.mobileui.event;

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
 * <p>
 * 驳回到任意节点
 * </p>
 *
 */
@Component("com.garnedor.mobileui.AnyNodeRejectAction")
public class AnyNodeReject implements ActionVisitor {
    /**
     * 文件映射服务类 autowire
     */
    private final FileMappingService fileMappingService;

    /**
     * 文件映射服务类 注入
     *
     * @param fileMappingService 文件映射服务类
     */
    @Autowired
    public AnyNodeReject(FileMappingService fileMappingService) {
        // Resolves import paths, file names and route paths from file ids for the steps below.
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/AnyNodeReject/AnyNodeReject.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        String rootKey = ctx.getRootLcdpComponent().getInstanceKey();
        // Added before params are checked, so the root's FlowData entry is registered even when
        // the action has no parameters.
        ctx.addData(rootKey + "FlowData: {}");

        // These stay empty unless the selected form's data model resolves. In that case no import
        // is added, but importName is still set to "".
        String apiFilePath = "";
        // This default holds unless formSelect has an operationName, which then replaces it.
        String operationName = "anyNodeReject";
        String apiFileName = "";
        String formInstanceKey = "";
        // With empty params, none of the keys below are set and the main template is rendered with
        // an empty moduleMap.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                // The form must exist in the component map. Otherwise apiFilePath and apiFileName
                // keep their empty defaults.
                if (ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    // Serializes the form's datas to JSON and parses it back to bind it to the
                    // DataSAnalysis type.
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelID = dataSModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(formDataModelID)) {
                            // Only a data model that DataModelUtil can load yields an import path
                            // and file name.
                            if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelID))) {
                                apiFilePath = fileMappingService.getMobileImportPath(formDataModelID);
                                apiFileName = fileMappingService.getFileName(formDataModelID);
                            }
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);

            moduleMap.put("trigger", triggerName);
            // Both names are the form instance key plus a CodeSuffix suffix. When no form is
            // selected they reduce to the bare suffix.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());

            // 选择页面
            String changePagePath = "";
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if (ToolUtil.isNotEmpty(pageRouter) && ToolUtil.isNotEmpty(pageRouter.get("pageType"))) {
                String jumpPage = "";
                if (ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                    jumpPage = pageRouter.get("id").toString();
                }
                // "backlog" targets a to-do list route chosen by
                // GetAppInfoUtil.getApplicationType(). "listPage" with an id builds a POSIX path
                // from "/", the app route prefix and the mapped path of that page. Other types, or
                // listPage without an id, leave changePagePath empty.
                switch (((String) pageRouter.get("pageType"))) {
                    case "backlog":
                        changePagePath = GetAppInfoUtil.getApplicationType() ? "/toDoListMaster" : "/toDoList";
                        break;
                    case "listPage":
                        if (ToolUtil.isNotEmpty(jumpPage)) {
                            changePagePath = FileUtil.posixPath("/", AppContextUtil.getAppRoutePrefix(), fileMappingService.getFormatPath(jumpPage));
                        } else {
                            changePagePath = "";
                        }
                        break;
                    default:
                        break;
                }
            }
            moduleMap.put("changePagePath", changePagePath);

            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // Parsed from toString, so both Boolean true and the string "true" count. Any
                // other value counts as false.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    // The current page's mapped path is resolved only when the page is to close
                    // after rejecting.
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }

            Boolean formVerify = (Boolean) params.get("formMatch");
            // formVerify is put only when true. When false it is simply absent from moduleMap.
            if (ToolUtil.isNotEmpty(formVerify) && formVerify) {
                moduleMap.put("formVerify", true);
            }

            moduleMap.put("pageCloseBoolean", pageCloseBoolean);
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                // "unified" renders one comment component named by unifiedOption into a single
                // value expression. "alone" walks the root's aloneCommentOption prop and stores
                // each slot's rendered comment value under commentId. Any other optionType only
                // sets optionType.
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        // accept must run before getDataItemValue so the visitor has collected the
                        // component's value. Passing null asks for the item value without a data
                        // item.
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                        moduleMap.put("commentOption", toResult);
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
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
                                        // The put above already changed the map held in the list,
                                        // so set and the later puts write back the same objects.
                                        // The lists passed as commentOption are the ones taken
                                        // from the root props.
                                        slotList.set(j, slotMap);
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }

            // Cast as Boolean. Absent or false skips the whole node-selection wiring.
            if (ToolUtil.isNotEmpty(params.get("isSelectRejectNode")) && (Boolean) params.get("isSelectRejectNode")) {
                LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                Map<String, Object> renderMap = rootComponent.getRenderParams();
                List<String> rejectNodeList = new ArrayList<>();
                // An existing showSelectRejectNode list is reused and extended. Example: a first
                // action "btn1" gives ["btn1"], and a second action "btn2" on the same page gives
                // ["btn1", "btn2"].
                for (String key : renderMap.keySet()) {
                    if ("showSelectRejectNode".equals(key)) {
                        rejectNodeList = (List<String>) renderMap.get(key);
                        rejectNodeList.add(currentInstanceKey);
                        break;
                    }
                }
                // No existing entry, so the fresh list starts with just the current key.
                if (rejectNodeList.size() == 0) {
                    rejectNodeList.add(currentInstanceKey);
                }
                rootComponent.addRenderParam("showSelectRejectNode", rejectNodeList);

                ctx.addImports("import SelectRejectNode from '@/components/SelectRejectNode/index'");
                ctx.addComponent("SelectRejectNode");
                // The root key and current key are concatenated, e.g. "page1" and "btn1" give
                // "page1btn1SelectRejectNodeShow". This keeps several reject actions on one page
                // from sharing flags.
                ctx.addData(rootKey + currentInstanceKey + "SelectRejectNodeShow: false");
                ctx.addData(rootKey + currentInstanceKey + "SelectRejectNodeSave: false");

                // 模板参数
                moduleMap.put("rootKey", rootKey);
                moduleMap.put("isSelectRejectNode", true);
                // These keys must be in moduleMap before the watch and method templates below
                // render, since those render immediately from it. They also reach the main
                // template later.
                moduleMap.put("currentKey", currentInstanceKey);

                // 监听保存标识
                ctx.addWatch(rootKey + currentInstanceKey + "SelectRejectNodeSave", RenderUtil.renderTemplate("/template/mobileui/event/AnyNodeReject/AnyNodeRejectWatch.ftl", moduleMap));

                // 保存方法
                List<String> methodParam = new ArrayList<>();
                methodParam.add("value");
                // The save method takes a single parameter named value and is named root key +
                // current key + "AnyNodeRejectSave".
                ctx.addMethod(rootKey + currentInstanceKey + "AnyNodeRejectSave", methodParam, RenderUtil.renderTemplate("/template/mobileui/event/AnyNodeReject/AnyNodeRejectSave.ftl", moduleMap));

                // 驳回方法
                ctx.addMethod(formInstanceKey + currentInstanceKey + "AnyNodeReject", RenderUtil.renderTemplate("/template/mobileui/event/AnyNodeReject/AnyNodeRejectMethod.ftl", moduleMap));
            }
        }

        // The main template renders last, so it sees every key gathered above. The trigger method
        // is registered only when rendering succeeds.
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }

    }
}
