/*
 * Generates the code for an "add node" workflow action, in one of two forms chosen by the
 * isRelateGateway parameter. Each branch adds a data entry, imports, a component, a visibility
 * flag, a computed task id and a non-sync execute function to the context. The gateway branch uses
 * CustomFlowNode and the other uses CustomFlowNodeSingle. The same moduleMap feeds every template,
 * so the order of its puts decides which keys each template sees. Last, the main template is
 * rendered into a method named after the trigger.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.elementui.comm.WorkFlowRelevantUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @Description: 加节点
 */
@Component("com.garnedor.elementui.AddCustomNodeAction")
public class AddCustomNode implements ActionVisitor {

    /**
     * Fetched from SpringUtil when the object is constructed, not injected.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        // The strategy is passed to the templates and also decides below whether the root
        // component gets a strategy render parameter.
        moduleMap.put("strategy", ctx.getStrategy());
        // 渲染模型 根据模板和 参数生成代码
        RenderCore renderCore = new RenderCore();
        moduleMap.put("bodies", action.getBodies());
        moduleMap.put("applicationId", GetAppInfoUtil.getApplicationId());
        // 注册模板路径
        renderCore.registerTemplatePath("/template/elementui/event/AddCustomNode/AddCustomNode.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // 当前组件key
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        // 对trigger首字母大写
        String triggerName = currentInstanceKey + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        // The fixed key "jxd_0" does two jobs: it looks up the root component, and it is the
        // prefix of every generated data and computed name.
        String rootKey = "jxd_0";
        LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
        moduleMap.put("rootKey",rootKey);
        // The gateway branch needs isRelateGateway to be present and non-empty. It is cast to
        // Boolean, so the parameter must hold a Boolean value.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get("isRelateGateway")) && (Boolean)params.get("isRelateGateway")) {
            //加入关联网关的逻辑
            ctx.addData(rootKey + currentInstanceKey + "AddCustomNodeAppId: tenantCommon.dbName");
            String apiFileNameFlow = "tenantCommon";
            String apiFilePathFlow =  fileMappingService.getImportPath("tenantCommon");
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);

            // 设置组件为import
            ctx.addImports("import CustomFlowNode from '@/pages/index/components/CustomFlowNode/index'");
            // 设置组件为import
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
            //设置组件
            ctx.addComponent("CustomFlowNode");
            //设置组件是否显示的标记
            ctx.addData(rootKey + currentInstanceKey + "CustomFlowNodeVisible: false,");
            WorkFlowRelevantUtil.dealWorkFlowMultiAction(myLcdpComponent, currentInstanceKey, "customFlowNode");
            //addComputed
            ctx.addComputed(rootKey + currentInstanceKey + "CustomFlowNodeTaskId",
                    RenderUtil.renderTemplate("/template/elementui/event/taskId_computed.ftl", moduleMap));
            // The root component is flagged only when the context has a strategy. The flag key
            // differs between the two branches.
            if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
                rootComponent.addRenderParam("customFlowNodeStrategy",true);
            }
            // isRelateGateway is put after the taskId computed has been rendered. So the computed
            // template renders without this key, while the execute function template sees it.
            moduleMap.put("isRelateGateway",true);
            //模板方法
            ctx.addNoSyncMethod(ctx.getRootLcdpComponent().getInstanceKey() + currentInstanceKey + "AddCustomNodeExecuteFunction",
                    RenderUtil.renderTemplate("/template/elementui/event/AddCustomNode/add_customnode_execute_function.ftl", moduleMap));
        } else {
            //不加在网关关联的逻辑
            ctx.addData(rootKey + currentInstanceKey + "AddCustomNodeSingleAppId: tenantCommon.dbName");
            String apiFileNameFlow = "tenantCommon";
            String apiFilePathFlow =  fileMappingService.getImportPath("tenantCommon");
            //设置关联的组件
            WorkFlowRelevantUtil.dealWorkFlowMultiAction(myLcdpComponent, currentInstanceKey, "customFlowNodeSingle");
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
            // 设置组件为import
            ctx.addImports("import CustomFlowNodeSingle from '@/pages/index/components/CustomFlowNodeSingle/index'");
            //设置组件
            ctx.addComponent("CustomFlowNodeSingle");
            //设置组件是否显示的标记
            ctx.addData(rootKey + currentInstanceKey + "CustomFlowNodeSingleVisible: false,");
            //模板computed
            ctx.addComputed(rootKey + currentInstanceKey + "CustomFlowNodeSingleTaskId",
                    RenderUtil.renderTemplate("/template/elementui/event/taskId_computed.ftl", moduleMap));
            if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
                rootComponent.addRenderParam("customFlowNodeSingleStrategy",true);
            }
            moduleMap.put("isRelateGateway",false);
            //模板方法
            ctx.addNoSyncMethod(ctx.getRootLcdpComponent().getInstanceKey() + currentInstanceKey + "AddCustomNodeSignalExecuteFunction",
                    RenderUtil.renderTemplate("/template/elementui/event/AddCustomNode/add_customnode_execute_function.ftl", moduleMap));

        }
        // currentKey is added only here, so only the main trigger template receives it, not the
        // templates rendered in the branches.
        moduleMap.put("currentKey",currentInstanceKey);
        // 注册参数
        renderCore.registerParam(moduleMap);
        // 获取渲染结果
        RenderResult renderResult = renderCore.render();
        // 渲染模版，获取模版渲染结果
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

}
