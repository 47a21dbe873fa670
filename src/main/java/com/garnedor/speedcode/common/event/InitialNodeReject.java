/*
 * Builds the handler method that rejects a flow back to its initiating node, rendered from
 * InitialNodeReject.ftl. The selected form's data model is resolved through FileMappingService to
 * an API module and import, and the operation to call, an optional target page, a page-close flag,
 * a form-check flag and an approval comment input are collected into the template map. The comment
 * input's value expression is obtained by running that component's own "value" visitor against the
 * Ctx. The rendered method is added to the Ctx under the trigger name only when rendering
 * succeeds.
 */
package com.garnedor.speedcode.common.event;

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
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 *     发起节点驳回事件解析
 * </p>
 *
 */
@Component("com.garnedor.elementui.InitialNodeRejectAction")
public class InitialNodeReject implements ActionVisitor {

    /**
     * 文件映射
     */
    private final FileMappingService fileMappingService;

    /**
     * 在Spring组件实例化时完成依赖注入
     * @param fileMappingService
     */
    @Autowired
    public InitialNodeReject(FileMappingService fileMappingService) {
        // The injected mapping service supplies import paths, module names and formatted page
        // paths for the ids read below.
        this.fileMappingService = fileMappingService;
    }

    /**
     * Action处理
     *
     * @param action
     * @param ctx
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 参数模板字符串map集合
        Map<String, Object> moduleMap = new HashMap<>();

        // 渲染核心类实例化
        RenderCore renderCore = new RenderCore();

        // 注册模板
        renderCore.registerTemplatePath("/template/common/event/InitialNodeReject.ftl");

        // 获取action所在组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取当前组件的参数集合
        Map<String, Object> params = action.getParamValues();

        // 获取trigger
        String trigger = action.getTrigger();
        // The instance key plus the trigger passed through ToolUtil.firstLetterToUpper gives the
        // method name; if "click" becomes "Click", key "btn2" yields "btn2Click", the name used
        // both in the template and in ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 获取引入文件的信息以及调用哪个方法
        String apiFilePath = "";
        // flowFormSave is the operation only when formSelect is absent.
        String operationName = "flowFormSave";
        String apiFileName = "";
        String formInstanceKey = "";
        JSONObject formSelectObj = (JSONObject)params.get("formSelect");
        if(ToolUtil.isNotEmpty(formSelectObj)){
            formInstanceKey = formSelectObj.getString("formInsKey");
            // Once formSelect exists its operationName always replaces the default, and fastjson's
            // getString returns null if that key is missing.
            operationName = formSelectObj.getString("operationName");
            if(ToolUtil.isNotEmpty(formInstanceKey)){
                LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                // Serializing the component data to JSON and parsing it back lets fastjson bind it
                // to DataSAnalysis regardless of its runtime type.
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
                    String formDataModelID = dataSModelAnalysis.getDataModelId();
                    if(ToolUtil.isNotEmpty(formDataModelID)) {
                        // The import path is lower-cased while the file name keeps its case and is
                        // also handed to the template as importName.
                        apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                        apiFileName = fileMappingService.getFileName(formDataModelID);
                    }
                }
            }
        }
        // The import line is registered only when a module path was resolved; an unresolved form
        // still yields blank template values.
        if(ToolUtil.isNotEmpty(apiFilePath)) {
            // 添加import语句
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }

        // 引入的方法名称
        moduleMap.put("importName", apiFileName);
        // 方法名
        moduleMap.put("importMethod", operationName);
        // 方法名
        moduleMap.put("trigger", triggerName);
        // 表单实例
        moduleMap.put("insForm",formInstanceKey + CodeSuffix._FORM_DATA.getType() );
        // 表单id
        moduleMap.put("formIns", formInstanceKey);
        // 跳转流程
        JSONObject pageRouter = (JSONObject)params.get("pageSelect");
        if(ToolUtil.isNotEmpty(pageRouter)){
            // pageSelect must contain an id, since toString() is called on it directly; with no
            // pageSelect the changePagePath key is left out.
            String jumpPage = pageRouter.get("id").toString();
            String changePagePath = fileMappingService.getFormatPath(jumpPage);
            moduleMap.put("changePagePath", changePagePath);
        }
        // 当前节点
        Object pageClose = params.get("pageClose");
        // pageCloseBoolean starts false and is always put into the map, so the template sees false
        // when pageClose is absent.
        boolean pageCloseBoolean = false;
        if(ToolUtil.isNotEmpty(pageClose)){
            // Boolean.parseBoolean gives true only for the text "true" in any case, so values such
            // as "1" or "yes" count as false.
            pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
            if(pageCloseBoolean){
                // The current page path is computed only when the page is to be closed; otherwise
                // the key is not set.
                String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                moduleMap.put("currentPagePath", currentPagePath);
            }
        }
        // 是否不校验表单
        Boolean formVerify = (Boolean) params.get("formMatch");
        // formVerify is added only when formMatch is true; a false or missing flag leaves the key
        // absent rather than false.
        if (ToolUtil.isNotEmpty(formVerify) && formVerify) {
            moduleMap.put("formVerify", true);
        }
        moduleMap.put("pageCloseBoolean", pageCloseBoolean);
        // 表单实体
        moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType() );

        // 获取审批意见input框
        String commentBoxId = (String) params.get("commentBox");
        // commentBox names another component on the page; its value expression, not its id, is
        // what reaches the template under commentBoxId.
        if (ToolUtil.isNotEmpty(commentBoxId)) {
            LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId);
            // The component hands out its own visitor for the "value" capability; the cast
            // requires that visitor to be a ValueVisitor.
            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
            // The value is read only after accept has run the visitor on the component with this
            // ctx and params, so these two steps must stay in this order.
            toComponent.accept(toProvideVisitor, ctx, params);
            String toResult = toProvideVisitor.getValue(null);
            moduleMap.put("commentBoxId", toResult);
        }

        // 注册报文数据
        renderCore.registerParam(moduleMap);

        // 生成渲染串
        RenderResult renderResult = renderCore.render();

        // 将渲染串放入Ctx methodMap，用于渲染模板
        if(renderResult.isStatus()){
            // On a failed render nothing is added to the Ctx and no error is raised.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
