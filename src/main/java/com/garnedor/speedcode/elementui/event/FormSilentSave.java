/*
 * Generates the front-end method that saves a chosen form without prompting when a component's
 * trigger fires, rendering formSilentSave.ftl and registering the output on the shared Ctx. It
 * reads the form's instance key from the cascadeFormSelect parameter and finds that form among the
 * Ctx components. From the form's data model it collects dependent child tables and, through
 * FileMappingService, the API import path and file name. It then adds the optional jump page,
 * close-current-page and verify-first settings to the template parameters before rendering.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.utils.EventUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 描述：表单静默保存组件配置解析类
 */
@Component("com.garnedor.elementui.FormSilentSaveAction")
public class FormSilentSave implements ActionVisitor {

    /**
     * 注入接口
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public FormSilentSave(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        // Template parameters; every key put here is read by formSilentSave.ftl, and entries that
        // are only put in some branches are missing otherwise.
        Map<String, Object> moduleMap = new HashMap<>();

        RenderCore renderCore = new RenderCore();
        // A new RenderCore is built on each visit, so template path and parameters never carry
        // over from one action to the next.
        renderCore.registerTemplatePath("/template/elementui/event/formSilentSave.ftl");

        // 获取当前组件的信息
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // The instance key followed by the trigger after ToolUtil.firstLetterToUpper; the same
        // string is the template's method name and the key given to ctx.addMethod, so the two
        // always match.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 获取引入API地址
        // 组件引入地址
        String apiFilePath = "";
        // 组件方法名称
        String operationName = "";
        // Empty defaults keep importName and the other keys present when no form is selected; an
        // empty apiFilePath later skips the import.
        String apiFileName = "";

        String formInstanceKey = "";
        // Maps each camel-cased dependent model name to its camel-cased link field; it stays empty
        // unless every step down to the data model resolves.
        Map<String, String> dependModelMap = new HashMap<>();
        JSONObject formSelectObj = (JSONObject) params.get("cascadeFormSelect");
        if (ToolUtil.isNotEmpty(formSelectObj)) {
            formInstanceKey =  formSelectObj.getString("formInsKey");
            operationName = formSelectObj.getString("operationName");
            // Each later step is guarded, so a missing key, data model or model id leaves the
            // import values empty rather than stopping the render.
            if (ToolUtil.isNotEmpty(formInstanceKey)) {
                // The form is looked up in the Ctx component map by the same key the editor stored
                // in formInsKey.
                LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                // 从 formComponent 获取数据配置
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(
                        formComponent.getDatas()), DataSAnalysis.class);
                // 从 DataSAnalysis 获取数据模型
                DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                // The form's datas are converted to DataSAnalysis through a JSON round trip, and
                // only a non-empty data model section is used.
                if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                    // 从 上步获取的 dataSModelAnalysis 获取 数据模型id
                    String formDataModelID = dataSModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(formDataModelID)) {
                        // 通过 数据模型id 获取到 DataModelBase
                        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(formDataModelID);
                        // 通过父模型获取从表
                        List<SourceModelInfo> dependTables = dataModelBase.getSourceDataModelIds();
                        // A model without dependent source tables still gets its import path and
                        // file name resolved below.
                        if (ToolUtil.isNotEmpty(dependTables)) {
                            for (SourceModelInfo modelInfo : dependTables) {
                                // An entry is kept only when it has both a dependent model name
                                // and a field. Two entries with the same camel-cased name leave
                                // only the later one in the HashMap.
                                if (ToolUtil.isNotEmpty(modelInfo.getDependModelName()) &&
                                        ToolUtil.isNotEmpty(modelInfo.getDependField())) {
                                    dependModelMap.put(SpeedCodeStringUtil.underlineToCamel(modelInfo.getDependModelName()),
                                            SpeedCodeStringUtil.underlineToCamel(modelInfo.getDependField()));
                                }
                            }
                        }
                        // The import path is lower-cased before it is added to the Ctx imports.
                        apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                        apiFileName = fileMappingService.getFileName(formDataModelID);
                    }
                }
            }
        }

        // The import is registered only when a path was resolved, so no empty import line is
        // emitted.
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFilePath);
        }
        moduleMap.put("importName", apiFileName);
        // 依赖的从表
        moduleMap.put("dependModelMap", dependModelMap);
        // The called API method is always named saveFunction.
        moduleMap.put("importMethod", "saveFunction");

        // 方法名称
        moduleMap.put("trigger", triggerName);

        // Form data variable name: the form key plus the _FORM_DATA suffix type. With no form
        // selected it is the suffix alone.
        moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
        // 表单实例key
        moduleMap.put("formIns", formInstanceKey);

        // 表单跳转路径配置
        JSONObject pageRouter = (JSONObject) params.get("pageSelect");
        // 表单跳转页面路径
        if (ToolUtil.isNotEmpty(pageRouter)) {
            // The chosen page's id is turned into a route path by FileMappingService; with no page
            // chosen, changePagePath is left out.
            String jumpPage = pageRouter.get("id").toString();
            String changePagePath = fileMappingService.getFormatPath(jumpPage);
            moduleMap.put("changePagePath", changePagePath);
        }

        // 表单保存后关闭当前页面
        Object pageClose = params.get("pageClose");
        // Defaults to false. Boolean.parseBoolean returns true only for the text "true", ignoring
        // case, so any other value keeps the page open.
        boolean pageCloseBoolean = false;
        if (ToolUtil.isNotEmpty(pageClose)) {
            pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
            if (pageCloseBoolean) {
                //获取当前页面路径
                String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
                // The current page's route is resolved only when closing is requested.
                moduleMap.put("currentPagePath", currentPagePath);
            }
        }
        // 保存表单前校验
        Boolean formVerify = (Boolean) params.get("formMatch");
        // formVerify is put only when formMatch is true; otherwise the key is absent, not false.
        if (ToolUtil.isNotEmpty(formVerify) && formVerify) {
            moduleMap.put("formVerify", true);
        }

        // Unlike formVerify, this flag is always passed, as false when closing is not set.
        moduleMap.put("pageCloseBoolean", pageCloseBoolean);
        // Name of the form reference: the form key plus the _INS_REF suffix type.
        moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
        // All entries must be in the map before this call, because rendering happens right after.
        renderCore.registerParam(moduleMap);

        // 渲染代码
        RenderResult renderResult = renderCore.render();

        // 注册到方法里
        if (renderResult.isStatus()) {
            // A failed render adds no method and throws nothing here.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
