/*
 * Renders the delete method of a flow form for a generated ElementUI page and stores it on the
 * shared Ctx. The visitor reads the action's parameter map, edits the hyperlink parameters in
 * place for the return target and page closing, and builds the router text. It then resolves the
 * selected form's data model to an API import that it adds to the Ctx. All values go into one
 * model map that the .ftl template turns into code, which is stored under the trigger method name
 * only when rendering reports success. With no parameters, only the strategy reaches the template.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ElementUI 流程删除事件 触发器
 */
@Component("com.garnedor.elementui.FlowFormDeleteAction")
public class FlowFormDelete implements ActionVisitor {
    /**
     * fileMappingService
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造函数
     * @param fileMappingService
     */
    @Autowired
    public FlowFormDelete(FileMappingService fileMappingService) {
        // Spring injects the mapping service, used here to resolve the data model's import path
        // and file name and handed on to the router helpers.
        this.fileMappingService = fileMappingService;
    }

    /**
     * 渲染删除事件
     * @param action
     * @param ctx
     * @throws Exception
     */
    public void visitor(Action action, Ctx ctx) throws Exception {
        // The model map collects every template variable; strategy goes in before the parameter
        // check, so it reaches the template even when the action has no parameters.
        Map<String,Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FlowFormDelete.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String,Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        //方法名字  name-fn_trigger
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // These defaults remain when formSelect is absent: the template then gets an empty import
        // name and an insForm made of the suffix alone.
        String operationName = "flowFormDelete";
        String formInstanceKey = "";
        String primaryFieldName = "";
        String apiFilePath = "";
        String apiFileName = "";
        if(ToolUtil.isNotEmpty(params)){
            JSONObject formSelectObj = (JSONObject)params.get("formSelect");
            JSONObject pageSelect = (JSONObject)params.get("pageSelect");
            JSONObject hyperlinksParams = (JSONObject)params.get("hyperlinksParams");
            if(ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)){
                // Writes into the object held in the action's parameters, so later reads of the
                // action see openPage and the return type.
                hyperlinksParams.put("openPage",pageSelect);
                Object pageType = pageSelect.get("pageType");
                if(ToolUtil.isNotEmpty(pageType)){
                    // previousTab maps to returnPreviousTab and sourcePage to returnOpenPage; any
                    // other page type leaves returnTypeValue unset.
                    if("previousTab".equals(pageType.toString())){
                        hyperlinksParams.put("returnTypeValue","returnPreviousTab");
                    }else if("sourcePage".equals(pageType.toString())){
                        hyperlinksParams.put("returnTypeValue","returnOpenPage");
                    }
                }
            }
            Object pageClose = params.get("pageClose");
            // closePage is written whenever hyperlinksParams is present. It is false unless
            // pageClose is present and holds true, as a Boolean or as text.
            if(hyperlinksParams != null && ToolUtil.isNotEmpty(pageClose) && Boolean.parseBoolean(pageClose.toString())){
                hyperlinksParams.put("closePage",true);
            }else if(hyperlinksParams != null){
                hyperlinksParams.put("closePage",false);
            }
            //跳转路由
            String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, null);
            moduleMap.put("hussarRouter", hussarRouter);
            if(ToolUtil.isNotEmpty(formSelectObj)){
                // Unlike the defaults above, these three values are replaced even when their key
                // is missing, so operationName can become null.
                formInstanceKey = formSelectObj.getString("formInsKey");
                operationName = formSelectObj.getString("operationName");
                primaryFieldName = formSelectObj.getString("primaryFieldName");
                if(ToolUtil.isNotEmpty(formInstanceKey)){
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if(ToolUtil.isNotEmpty(formComponent)){
                        // The component's datas are written to JSON and read back to map them onto
                        // DataSAnalysis.
                        DataSAnalysis dataSAnalysis =  JSON.parseObject(JSON.toJSONString(formComponent.getDatas()),DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis  = dataSAnalysis.getDatamodel();
                        if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // The import resolves only if the data model id is set and
                            // DataModelUtil finds a base for it; otherwise path and name stay
                            // empty.
                            if(ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))){
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }
                }
            }
            // Only a resolved import path registers an import on the Ctx; importName still goes to
            // the template, empty when unresolved.
            if(ToolUtil.isNotEmpty(apiFilePath)){
                EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
            }
            moduleMap.put("importName",apiFileName);
            moduleMap.put("importMethod",operationName);
            moduleMap.put("trigger",triggerName);
            // insForm is the form key plus the _FORM_DATA suffix; isCurrPageParam below is the
            // current component's key plus Url.
            moduleMap.put("insForm",formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("primaryFieldName",primaryFieldName);
            moduleMap.put("bodies",action.getBodies());
            moduleMap.put("instanceKey",myLcdpComponent.getInstanceKey());
            moduleMap.put("isCurrPageParam",action.getCurrentLcdpComponent().getInstanceKey()+"Url");
            // deleteStart is put only when it is present and true; otherwise the template sees no
            // such key.
            if(ToolUtil.isNotEmpty(params.get("deleteStart")) && (Boolean)params.get("deleteStart")){
                moduleMap.put("deleteStart",true);
            }
            // renderRouter gets the same map after every other entry is in it.
            RenderRouterUtil.renderRouter(action,moduleMap,ctx,fileMappingService);
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds nothing to the Ctx and raises nothing here.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
