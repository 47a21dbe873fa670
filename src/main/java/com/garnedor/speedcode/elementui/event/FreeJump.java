/*
 * Generates the front-end handler method for a component's "free jump" event. It reads the
 * action's parameters and resolves the linked form's data model to an API import through
 * FileMappingService. It builds route paths for the target page and the current page, renders the
 * FreeJump template with these values, and registers the result on the Ctx as a method named after
 * the component and trigger. The Ctx is the shared state: the component map and page info are read
 * from it, and the import and method are written to it.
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
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 自由跳转事件转换器
 *
 */
@Component("com.garnedor.elementui.FreeJumpAction")
public class FreeJump implements ActionVisitor {

    /**
     * 文件映射转换器
     */
    private final FileMappingService fileMappingService;

    /**
     * 通过构造方法装配依赖实例
     *
     * @param fileMappingService 文件映射转换器
     */
    @Autowired
    public FreeJump(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 转换器转化过程
     *
     * @param action 当前转换器
     * @param ctx    上下文
     */
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Collects every template variable; when the action has no parameters it stays empty and
        // the template is rendered without any of them.
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FreeJump.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // The generated method name, and the key under which it is registered at the end; for
        // instance key "button1" and trigger "click" it is "button1" followed by the trigger with
        // its first letter raised.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // These start empty so the template variables below still receive strings when any step of
        // the form lookup fails.
        String apiFilePath = "";
        String apiFileName = "";
        String formInstanceKey = "";
        if (ToolUtil.isNotEmpty(params)) {
            // The cast requires formSelect to be a JSONObject or absent; any other type throws.
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                //获取关联表单id
                formInstanceKey = formSelectObj.getString("formInsKey");
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    //先去上下文的组件信息中获取数据源配置项
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // Serialising the component's datas and parsing them back converts the
                        // loosely typed configuration into DataSAnalysis.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // Path and name are taken only when the model id is set and
                            // DataModelUtil finds a model base for it; otherwise both stay empty.
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                        }
                    }

                }
            }
            // The import is added only for a resolved path, but importName is still passed below,
            // possibly as an empty string.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("trigger", triggerName);
            // With no linked form the key is empty and only the suffix remains.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            String changePagePath;
            if (ToolUtil.isNotEmpty(pageRouter)) {
                // A present pageSelect must contain an id; toString on a missing id throws.
                String jumpPage = pageRouter.get("id").toString();
                // isCurrentPage is put only when true, so the template sees it as absent
                // otherwise.
                if (ctx.getPageInfo().getId().equals(jumpPage)) {
                    moduleMap.put("isCurrentPage", true);
                }
                // The placeholder is passed as literal text and joined with the formatted page
                // path.
                changePagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(jumpPage));
                moduleMap.put("changePagePath", changePagePath);
            }
            String currentPagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
            moduleMap.put("currentPagePath", currentPagePath);
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            moduleMap.put("select", params.get("selectSelect"));
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds no method and raises no error.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
