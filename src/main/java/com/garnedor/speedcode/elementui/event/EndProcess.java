/*
 * Generates the handler for an action that ends a workflow process from a form. visitor first
 * writes page-navigation settings into the hyperlinksParams object inside the action's parameters
 * and builds the router snippet from the action. It then gathers the form's API import, the target
 * page path, the close-current-page flag and the comment-box data into one model map. That map
 * drives the EndProcess template, and the rendered handler is registered on ctx only when
 * rendering succeeds. The injected FileMappingService supplies import paths, file names and
 * formatted page routes.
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
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.EndProcessAction")
public class EndProcess implements ActionVisitor {

    /**
     * Resolves data model and page ids to import paths, file names and route paths; Spring sets it
     * once through the constructor.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public EndProcess(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }


    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException, IOException {
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/EndProcess.ftl");
        JSONObject pageSelect = (JSONObject) action.getParamValues().get("pageSelect");
        // Read from its text form here, as the later pageClose branch does.
        Boolean closePage= action.getParamValues().get("pageClose") == null ? null : Boolean.valueOf(action.getParamValues().get("pageClose").toString());
        JSONObject hyperlinksParams = (JSONObject) action.getParamValues().get("hyperlinksParams");

        // hyperlinksParams is the object held in the action's parameters, so these puts change
        // what any later reader of the action sees. They are skipped when hyperlinksParams is
        // missing.
        if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)){
            hyperlinksParams.put("openPage",pageSelect);
        }
        if (ToolUtil.isNotEmpty(closePage) && ToolUtil.isNotEmpty(hyperlinksParams)){
            hyperlinksParams.put("closePage",closePage);
        }
        // The return type follows pageSelect.pageType: previousTab gives returnPreviousTab,
        // sourcePage gives returnOpenPage, and any other value leaves returnTypeValue unset.
        if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)){
            Object pageType = pageSelect.get("pageType");
            if (ToolUtil.isNotEmpty(pageType)){
                if ("previousTab".equals(pageType.toString())){
                    hyperlinksParams.put("returnTypeValue","returnPreviousTab");
                }else if ("sourcePage".equals(pageType.toString())){
                    hyperlinksParams.put("returnTypeValue","returnOpenPage");
                }
            }
            hyperlinksParams.put("openPage",pageSelect);
        }
        // Runs after the hyperlinksParams edits, so it receives the action with those edits
        // already applied.
        String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, null);
        moduleMap.put("hussarRouter",hussarRouter);
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();  // 当前组件
        Map<String, Object> params = action.getParamValues();  // 获取事件参数
        String trigger = action.getTrigger(); // 事件名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        //引入接口地址
        ctx.addData("jxd_0FlowData: {}");
        String apiFilePath="";
        // endProcess is only the default. A formSelect object replaces it with its operationName,
        // which is null when the object lacks that key.
        String operationName = "endProcess";
        String apiFileName = "";
        String formInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject)params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)){
                formInstanceKey = formSelectObj.getString("formInsKey");
                operationName =formSelectObj.getString("operationName");
                if (ToolUtil.isNotEmpty(formInstanceKey)){
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)){

                        // The form's datas are round-tripped through JSON so they can be read as
                        // DataSAnalysis. The API path and file name are set only when a data model
                        // id is present and DataModelUtil finds that model.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)){
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))){
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }

            }
            // The API import is added only when a path was found, but importName is put even when
            // it is empty.
            if (ToolUtil.isNotEmpty(apiFilePath)){
                EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
            }
            moduleMap.put("importName",apiFileName);
            moduleMap.put("importMethod",operationName);
            // insForm is the form key plus the _FORM_DATA suffix; with no form selected, it is the
            // suffix alone.
            moduleMap.put("insForm",formInstanceKey+ CodeSuffix._FORM_DATA.getType());
            moduleMap.put("bodies", action.getBodies());

            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            // For a listPage target with an id, the jump path is the page's formatted route under
            // the ${tenantCommon.appRoutePrefix} placeholder, which is kept as literal text; a
            // listPage target without an id sets no path.
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType"))){
                if (ToolUtil.isNotEmpty(pageRouter.get("id"))){
                    String jumpPage  = pageRouter.get("id").toString();
                    String changePagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}" , fileMappingService.getFormatPath(jumpPage));
                    moduleMap.put("changePagePath",changePagePath);
                }
            }else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))){
                String changePagePath;
                if (GetAppInfoUtil.getApplicationType()) {
                    changePagePath = "/toDoListMaster";
                }else{
                    changePagePath = "/toDoList";
                }
                moduleMap.put("changePagePath",changePagePath);
            }
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            // Boolean.parseBoolean on the text form means both Boolean true and the string "true",
            // in any case, count as true. When the value is true, the current page's formatted
            // route is passed as currentPagePath.
            if (ToolUtil.isNotEmpty(pageClose)){
                //转换为boolean值
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean){
                    String currentPagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}" , fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath",currentPagePath);
                }
            }
            moduleMap.put("pageCloseBoolean",pageCloseBoolean);

            // commentBox decides how comment options are supplied. unified resolves one
            // component's value into a string, and alone fills a list of per-slot entries.
            // optionType is passed to the template for any non-empty commentBox, even when it is
            // neither of these.
            Map<String, Object> commentBoxId =( Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)){
                if ("unified".equals(commentBoxId.get("optionType"))){
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))){

                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        if (ToolUtil.isNotEmpty(toComponent)){
                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                            // The component accepts its own value visitor with the action
                            // parameters, and the visitor's data item render value is read
                            // afterwards.
                            toComponent.accept(toProvideVisitor, ctx,params);
                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                            moduleMap.put("commentOption",toResult);
                        }
                    }

                }else if ("alone".equals(commentBoxId.get("optionType"))){
                    // Reads aloneCommentOption from the component keyed jxd_0. Each slot whose
                    // comment key names a component gains a commentId holding that component's
                    // rendered value; slots with no match are left as they are.
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String, Object>> aloneCommentOption =(List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)){
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String,String>> slotList = (List<Map<String,String>>) commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String,String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))){
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        if (ToolUtil.isNotEmpty(toComponent)){
                                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                            toComponent.accept(toProvideVisitor, ctx,params);
                                            slotMap.put("commentId",toProvideVisitor.getDataItemValue(null).getRenderValue());
                                            slotList.set(j,slotMap);
                                        }
                                    }
                                }
                                commentOptionMap.put("slots",slotList);
                            }
                            aloneCommentOption.set(i,commentOptionMap);
                        }
                    }
                    // commentOption is the whole list, and it is put even when that list is empty
                    // or null.
                    moduleMap.put("commentOption",aloneCommentOption);
                }
                moduleMap.put("optionType",commentBoxId.get("optionType"));
            }



        }


        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }

    }
}
