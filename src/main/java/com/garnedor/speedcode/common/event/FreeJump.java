/*
 * Builds the handler method for a jump action that shows no approval-comment dialog. The selected
 * form's data model id is resolved through FileMappingService to an API module, which is
 * registered as an import on the Ctx. The form keys, page paths and submit option are gathered
 * into a map for the FreeJump.ftl template. RenderCore renders that map, and the output is stored
 * on the Ctx under the trigger name only when rendering reports success. Each call builds its own
 * map and RenderCore, so only the Ctx carries results from one call to the next.
 */
package com.garnedor.speedcode.common.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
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
 * 跳转(无审批意见弹框)事件解析
 * </p>
 *
 */
@Component("com.garnedor.elementui.FreeJumpAction")
public class FreeJump implements ActionVisitor {

    /**
     * 文件映射
     */
    private final FileMappingService fileMappingService;

    /**
     * 在Spring组件实例化时完成依赖注入
     * @param fileMappingService
     */
    @Autowired
    public FreeJump(FileMappingService fileMappingService) {
        // The mapping service is the only state kept on the instance; it turns data model ids and
        // page ids into import paths, module names and page paths.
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
        renderCore.registerTemplatePath("/template/common/event/FreeJump.ftl");

        // 获取action所在组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();

        // 获取当前组件的参数集合
        Map<String, Object> params = action.getParamValues();

        // 获取trigger
        String trigger = action.getTrigger();
        // The method name is the component's instance key followed by the trigger after
        // ToolUtil.firstLetterToUpper; if that turns "click" into "Click", key "btn1" gives
        // "btn1Click", which is also the key later used in ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 获取引入文件的信息以及调用哪个方法
        String apiFilePath = "";
        // These stay empty when no form is chosen or no data model id is found, and are then still
        // passed to the template as blank strings.
        String apiFileName = "";
        String formInstanceKey = "";
        // formSelect must be stored as a fastjson JSONObject; any other type in the parameter map
        // fails this cast.
        JSONObject formSelectObj = (JSONObject)params.get("formSelect");
        if(ToolUtil.isNotEmpty(formSelectObj)){
            formInstanceKey = formSelectObj.getString("formInsKey");
            if(ToolUtil.isNotEmpty(formInstanceKey)){
                LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                // The component data is serialized to JSON and parsed back so that fastjson can
                // bind it to DataSAnalysis whatever object getDatas returns.
                DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
                    String formDataModelID = dataSModelAnalysis.getDataModelId();
                    if(ToolUtil.isNotEmpty(formDataModelID)) {
                        // Only the import path is lower-cased; the file name keeps its case and is
                        // reused as importName below.
                        apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                        apiFileName = fileMappingService.getFileName(formDataModelID);
                    }
                }
            }
        }
        // No import is registered unless a path was resolved, but importName is still put into the
        // map, possibly empty.
        if(ToolUtil.isNotEmpty(apiFilePath)) {
            // 添加import语句
            EventUtil.addCtxImport(ctx, apiFileName,apiFilePath);
        }

        // 引入的方法名称
        moduleMap.put("importName", apiFileName);
        // 方法名
        moduleMap.put("trigger", triggerName);
        // 表单实例
        moduleMap.put("insForm",formInstanceKey + CodeSuffix._FORM_DATA.getType() );
        // 跳转流程
        JSONObject pageRouter = (JSONObject)params.get("pageSelect");
        if(ToolUtil.isNotEmpty(pageRouter)){
            // pageSelect must carry an id; a missing id makes toString() throw here. Without
            // pageSelect the map has no changePagePath key at all.
            String jumpPage = pageRouter.get("id").toString();
            String changePagePath = fileMappingService.getFormatPath(jumpPage);
            moduleMap.put("changePagePath", changePagePath);
        }
        // 当前节点
        String currentPagePath = fileMappingService.getFormatPath(ctx.getPageInfo().getId());
        // The current page path is set on every call here, whereas the reject handlers add it only
        // when pageClose is true.
        moduleMap.put("currentPagePath", currentPagePath);
        // 表单实体
        moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType() );
        // 是否首先提交数据
        moduleMap.put("select", params.get("selectSelect"));

        // 注册报文数据
        renderCore.registerParam(moduleMap);

        // 生成渲染串
        RenderResult renderResult = renderCore.render();

        // 将渲染串放入Ctx methodMap，用于渲染模板
        if(renderResult.isStatus()){
            // A failed render adds nothing and raises no error, so the trigger is simply left
            // without a generated method.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
