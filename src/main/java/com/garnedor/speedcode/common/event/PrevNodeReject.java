/*
 * Builds the handler method that rejects a flow back to the previous node, rendered from
 * PrevNodeReject.ftl. The chosen form's data model id is turned by FileMappingService into an API
 * module that is imported into the Ctx. The operation name, form keys, optional target page,
 * page-close and form-check flags, and the value expression of an approval comment input are
 * placed in the template map. That comment value comes from running the comment component's
 * "value" visitor against the Ctx, and the rendered method is stored under the trigger name only
 * if rendering succeeds.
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
 *     上一节点驳回事件解析
 * </p>
 *
 */
@Component("com.garnedor.elementui.PrevNodeRejectAction")
public class PrevNodeReject implements ActionVisitor {

    /**
     * 文件映射
     */
    private final FileMappingService fileMappingService;

    /**
     * 在Spring组件实例化时完成依赖注入
     * @param fileMappingService
     */
    @Autowired
    public PrevNodeReject(FileMappingService fileMappingService) {
        // The mapping service is the only field; it converts data model ids and page ids into
        // import paths, module names and page paths.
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
        renderCore.registerTemplatePath("/template/common/event/PrevNodeReject.ftl");

        // 获取action所在组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取当前组件的参数集合
        Map<String, Object> params = action.getParamValues();

        // 获取trigger
        String trigger = action.getTrigger();
        // The method name joins the instance key and the trigger after
        // ToolUtil.firstLetterToUpper; if "submit" becomes "Submit", key "rejectBtn" gives
        // "rejectBtnSubmit", reused as the ctx.addMethod key.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 获取引入文件的信息以及调用哪个方法
        String apiFilePath = "";
        // The flowFormSave default survives only if no formSelect object is present.
        String operationName = "flowFormSave";
        String apiFileName = "";
        String formInstanceKey = "";
        JSONObject formSelectObj = (JSONObject)params.get("formSelect");
        if(ToolUtil.isNotEmpty(formSelectObj)){
            formInstanceKey = formSelectObj.getString("formInsKey");
            // With formSelect present, operationName is taken from it unconditionally; fastjson
            // returns null for a missing key.
            operationName = formSelectObj.getString("operationName");
            if(ToolUtil.isNotEmpty(formInstanceKey)){
                LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                // A JSON round trip converts whatever getDatas returns into a DataSAnalysis so the
                // data model id can be read.
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
                    String formDataModelID = dataSModelAnalysis.getDataModelId();
                    if(ToolUtil.isNotEmpty(formDataModelID)) {
                        // The import path is lower-cased; the file name is kept as returned and
                        // doubles as importName for the template.
                        apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                        apiFileName = fileMappingService.getFileName(formDataModelID);
                    }
                }
            }
        }
        // The import is registered only for a resolved module path; otherwise the template still
        // receives empty importName and form values.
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
            // The page id is read with toString() without a null check, so pageSelect needs an id;
            // absent pageSelect means no changePagePath key.
            String jumpPage = pageRouter.get("id").toString();
            String changePagePath = fileMappingService.getFormatPath(jumpPage);
            moduleMap.put("changePagePath", changePagePath);
        }
        // 当前节点
        Object pageClose = params.get("pageClose");
        // This flag defaults to false and is put into the map whether or not pageClose was given.
        boolean pageCloseBoolean = false;
        if(ToolUtil.isNotEmpty(pageClose)){
            // Only the text "true", ignoring case, parses as true; any other text leaves the page
            // open.
            pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
            if(pageCloseBoolean){
                // currentPagePath is added only when the page should close, so the key is missing
                // in every other case.
                String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                moduleMap.put("currentPagePath", currentPagePath);
            }
        }
        // 是否不校验表单
        Boolean formVerify = (Boolean) params.get("formMatch");
        // Only a true formMatch adds formVerify; false or missing leaves the key out of the map
        // entirely.
        if (ToolUtil.isNotEmpty(formVerify) && formVerify) {
            moduleMap.put("formVerify", true);
        }
        moduleMap.put("pageCloseBoolean", pageCloseBoolean);
        // 表单实体
        moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType() );

        // 获取审批意见input框
        String commentBoxId = (String) params.get("commentBox");
        // commentBox holds the id of another component whose value expression, rather than the id
        // itself, is passed to the template.
        if (ToolUtil.isNotEmpty(commentBoxId)) {
            LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId);
            // The target component supplies its own "value" visitor, which must be a ValueVisitor
            // for this cast to hold.
            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
            // accept must run before getValue so the visitor has been applied to this component
            // with the current ctx and params.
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
            // A failed render leaves the Ctx unchanged and raises no error.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
