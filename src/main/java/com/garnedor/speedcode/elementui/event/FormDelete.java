/*
 * Renders the client-side delete handler for a form-delete event from the FormDelete.ftl template
 * and stores it in the shared Ctx. Data flows from the action's formDelete parameter to the
 * referenced form component in the Ctx component map, then to that component's bound data model,
 * and through FileMappingService to the import path and file name of an API module. When that
 * chain resolves, an import line is added to Ctx. The form key, module name and operation name
 * then go into the template map. The rendered text is either handed back on the Action or
 * registered as a Ctx method under the component-prefixed trigger name.
 */
package com.garnedor.speedcode.elementui.event;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 按主键删除数据 处理器
 *
 */
@Component("com.garnedor.elementui.FormDeleteAction")
public class FormDelete implements ActionVisitor{

    /**
     * 文件关系映射接口
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造器
     */
    @Autowired
    public FormDelete(FileMappingService fileMappingService) {
        // The service is used only inside visitor, to map a data model id to an API module path
        // and name, so the bean keeps no per-call state.
        this.fileMappingService = fileMappingService;
    }

    /**
     * visiter解析数据
     *
     * @param action 事件节点对象
     * @param ctx    组件全局对象
     * @throws Exception 异常
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //组件渲染对象参数
        Map<String, Object> moduleMap = new HashMap<>();
        //渲染对象
        RenderCore renderCore = new RenderCore();
        //注册模板
        renderCore.registerTemplatePath("/template/elementui/event/FormDelete.ftl");
        //事件所挂载的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //获取触发事件
        String trigger = action.getTrigger();
        //防止事件重名，组件名+事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //添加消息模板参数
        moduleMap.put("trigger", triggerName);
        // The strategy is passed through from Ctx unchanged; only the template reads it.
        moduleMap.put("strategy", ctx.getStrategy());
        //获取参数
        Map<String, Object> params = action.getParamValues();

        // 组件全局变量
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        //apiFilePath
        String apiFilePath = "";
        //name
        String operationName = "";
        //apiFileName
        String apiFileName = "";
        // These start as empty strings so that, when formDelete is absent, the template still
        // receives empty values for instanceKey, importName and importMethod rather than nothing.
        String tableInstanceKey = "";
        // 表单
        JSONObject tableDeleteObj = (JSONObject) params.get("formDelete");
        // An absent or empty formDelete object skips all resolution, and no import is added.
        if(ToolUtil.isNotEmpty(tableDeleteObj)){
            // instanceKey names the form component whose data model supplies the API.
            // operationName goes straight to the template as the method to call.
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            if(ToolUtil.isNotEmpty(tableInstanceKey)){
                // The lookup uses the page-wide component map, so the form can be any component on
                // the page, not only the one the event is attached to.
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                if (ToolUtil.isNotEmpty(formComponent)) {
                    // The raw datas map is round-tripped through JSON text so fastjson can bind it
                    // onto the typed DataSAnalysis model.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        // 获取当前表单绑定的数据模型
                        String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // Both a non-empty id and a model base found by DataModelUtil are
                        // required; otherwise path and name stay empty and no import is added. For
                        // example, file name userApi and path @/api/user produce: import * as
                        // userApi from "@/api/user".
                        if (ToolUtil.isNotEmpty(formDataModelAnalysisId)
                                && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            //Api文件地址
                            apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                            //Api文件名称
                            apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                        }
                    }
                }
            }
        }
        //判断一波apifileName
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            //模板字符
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            //添加import进ctx
            ctx.addImports(importTemplate.replace("${name}",apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        //添加表单id模板参数
        moduleMap.put("instanceKey", tableInstanceKey);
        //添加api方法所引入文件名（实体类文件）
        moduleMap.put("importName", apiFileName);
        //添加函数名（删除表单数据）
        moduleMap.put("importMethod", operationName);
        //获取事件capDomTree 添加到模板中
        moduleMap.put("bodies", action.getBodies());
        //添加异常节点
        if (CollUtil.isNotEmpty(action.getExceptions())) {
            // When there are no exceptions the key is left out entirely, so the template sees it
            // as missing rather than as an empty list.
            moduleMap.put("exceptions", action.getExceptions());
        }
        //注册
        renderCore.registerParam(moduleMap);
        //获取渲染结果
        RenderResult renderResult = renderCore.render();
        // When rendering reports failure, nothing is stored, but any import added above stays in
        // ctx.
        if (renderResult.isStatus()) {
            // When the action asks for its result, the code is set on the action instead of being
            // registered as a ctx method.
            if(action.getGetResult()){
                action.setRenderResult(renderResult.getRenderString());
            }else {
                //添加进ctx
                ctx.addMethod(triggerName, renderResult.getRenderString());
            }
        }
    }
}
