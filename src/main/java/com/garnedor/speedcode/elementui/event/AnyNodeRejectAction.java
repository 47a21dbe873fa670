/*
 * Generates the front-end handler for an "any node reject" action by filling template files with
 * values taken from the action's parameters and the page context. visitor reads the optional form
 * selection to find the form's data model and its API import, the page to jump to afterwards,
 * whether to close the current page, form validation and comment-box settings, and collects them
 * all in one model map. When node selection is requested, it also registers a dialog component,
 * two data flags, a watcher and two methods on the context, each rendered from that same map.
 * Finally it renders the main template and, on success, adds the result as a method named after
 * the trigger.
 */
package com.garnedor.speedcode.elementui.event;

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
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 跳转到任意节点方法的实现
 */
@Component("com.garnedor.elementui.AnyNodeRejectAction")
public class AnyNodeRejectAction implements ActionVisitor {

    /**
     * Resolves import paths, file names and page paths from model or page ids; set once through
     * the constructor.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public AnyNodeRejectAction(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 跳转到任意节点方法的实现， 数据校验方法的实现，
     * 
     * @param action
     * @param ctx
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        // Holds every value the templates read; used by the main render at the end and, in the
        // reject-node branch, by three templates rendered midway, which see only the keys put
        // before them.
        Map<String, Object> moduleMap = new HashMap<String, Object>(8);

        RenderCore renderCore = new RenderCore();
        // Template whose output becomes the body of the trigger method.
        renderCore.registerTemplatePath("/template/elementui/event/AnyNodeReject/AnyNodeReject.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        Map<String, Object> params = action.getParamValues();


        String trigger = action.getTrigger();
        // The instance key is joined with the trigger with its first letter raised, so key "btn1"
        // and trigger "click" give the method name "btn1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // Added on every call, even when params is empty, so the generated page always has this
        // data entry.
        ctx.addData("jxd_0FlowData: {}");

        // Import info stays empty unless a form with a known data model is found, and the
        // operation stays "anyNodeReject" unless the form selection names another one.
        String apiFilePath = "";
        String operationName = "anyNodeReject";
        String apiFileName = "";
        String formInstanceKey = "";
        // With empty params no key is put in the map, so the main template renders against an
        // empty model.
        if (ToolUtil.isNotEmpty(params)){
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)){
                //获取表单组件key
                formInstanceKey = formSelectObj.getString("formInsKey");
                // 获取表单选择的方法
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                // The form key must resolve to a component in the context; otherwise the import
                // info stays empty, but the key is still used below to build variable names.
                if (ToolUtil.isNotEmpty(formInstanceKey) && ctx.getComponentMap().get(formInstanceKey) != null){
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);

                    // 为了拿modelID，全部解析出来
                    DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    // 获取modelId
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)){
                        String formDataModelID = dataSModelAnalysis.getDataModelId();
                        // 获取导入信息
                        if (ToolUtil.isNotEmpty(formDataModelID) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelID))){
                            // 获取接口信息
                            apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                            apiFileName = fileMappingService.getFileName(formDataModelID);
                        }
                    }
                }
            }
            // The import is added only when a path was resolved, but importName is still put
            // below, possibly as an empty string.
            if (ToolUtil.isNotEmpty(apiFilePath)){
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }

            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            // The form data variable and, further down, the form ref name are both built from the
            // same form key plus a suffix.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());

            // Only a list page that has an id, or the backlog type, sets a jump path; any other
            // pageType leaves changePagePath out of the map.
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) && ToolUtil.isNotEmpty(pageRouter.get("id"))){
                String jumpPage = pageRouter.get("id").toString();
                // 获取跳转页面路径
                String changePagePath = fileMappingService.getFormatPath(jumpPage);
                moduleMap.put("changePagePath", changePagePath);
            }
            // 待办列表页面信息获取
            else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))){
                String changePagePath = "/toDoList";
                moduleMap.put("changePagePath", changePagePath);
            }

            // 关闭当前页面 pageClose
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)){
                // Boolean.parseBoolean yields true only for the text "true" in any letter case, so
                // every other value leaves closing off.
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                // 设置为true则需要获取当前的页面路径
                if (pageCloseBoolean){
                    // Closing needs the current page's path, resolved from the page id held in the
                    // context.
                    String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }

            Boolean formVerify = (Boolean)params.get("formMatch");
            if (ToolUtil.isNotEmpty(formVerify) && formVerify){
                // formVerify is put only when true; otherwise the key is absent rather than false.
                moduleMap.put("formVerify", true);
            }
            // pageCloseBoolean is always put, so the template can read it even when pageClose was
            // not given.
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());

            Map<String,Object> commentBoxId = (Map<String, Object>) params.get("commentBox");

            if (ToolUtil.isNotEmpty(commentBoxId)){

                // In "unified" mode one component supplies a single comment value; it accepts its
                // own "value" provide visitor, and the value is then read back from that visitor.
                if ("unified".equals(commentBoxId.get("optionType"))){
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))){
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                        toComponent.accept(toProvideVisitor, ctx, params);
                        String toResult = toProvideVisitor.getValue(null);
                        moduleMap.put("commentOption", toResult);
                    }
                }
                else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // In "alone" mode the comment components are listed per option in the root
                    // component's aloneCommentOption prop, and each slot's "comment" id is
                    // resolved the same way.
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);

                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)){
                        for (int i = 0; i < aloneCommentOption.size(); i++){
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))){
                                List<Map<String, String>> slotList = (List<Map<String, String>>)commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j ++){
                                    Map<String, String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))){
                                        String toId = slotMap.get("comment");
                                        LcdpComponent toComponent = ctx.getComponentMap().get(toId);
                                        ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                        toComponent.accept(toProvideVisitor, ctx, params);
                                        // Adds commentId next to the slot's existing fields; the
                                        // set and put calls that follow store the same map back at
                                        // its position.
                                        slotMap.put("commentId", toProvideVisitor.getValue(null));

                                        slotList.set(j, slotMap);
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // Put even when the prop list is empty, in which case commentOption is that
                    // value exactly as read.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                // optionType is passed to the template for any value, including ones that neither
                // branch handles.
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }

            // 选择驳回节点
            if (ToolUtil.isNotEmpty(params.get("isSelectRejectNode")) && (Boolean)params.get("isSelectRejectNode")) {

                String rootKey = "jxd_0";
                LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                // This render param on the root component tells its template to include the node
                // selection dialog.
                rootComponent.addRenderParam("showSelectRejectNode", true);

                ctx.addImports("import SelectRejectNode from '@/components/SelectRejectNode/index'");

                ctx.addComponent("SelectRejectNode");

                // The show flag controls the dialog, and the save flag is the one watched below.
                ctx.addData(rootKey + "SelectRejectNodeShow: false");
                ctx.addData(rootKey + "SelectRejectNodeSave: false");

                // These keys must be in the map before the three templates below are rendered,
                // since each of them reads it.
                moduleMap.put("rootKey", rootKey);
                moduleMap.put("isSelectRejectNode", true);

                //新增方法的监听事件
                ctx.addWatch(rootKey + "SelectRejectNodeSave", RenderUtil.renderTemplate("/template/elementui/event/AnyNodeReject/AnyNodeRejectWatch.ftl", moduleMap));

                // The save method generated below takes a single parameter named "value".
                List<String> methodParam = new ArrayList<>();
                methodParam.add("value");

                //监听事件里的方法
                ctx.addMethod( rootKey + "AnyNodeRejectSave", methodParam,
                        RenderUtil.renderTemplate("/template/elementui/event/AnyNodeReject/AnyNodeRejectSave.ftl", moduleMap));

                //表单内的页面级方法
                ctx.addMethod( formInstanceKey + "AnyNodeReject",
                        RenderUtil.renderTemplate("/template/elementui/event/AnyNodeReject/AnyNodeRejectMethod.ftl", moduleMap));
            }
        }
        // The map is registered only at this point, so the main render sees every key set above.
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // If rendering fails, no trigger method is added and no error is raised.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }
}
