/*
 * Generates the handler method for an action that navigates to a form page. visitor reads the
 * "addForm" parameter map and turns its form "id" into a router path through the injected
 * FileMappingService. It passes that path and the "params" list to AddForm.ftl, then registers the
 * rendered method on the context under the component-and-trigger name when rendering succeeds.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ElementUi 表单跳转事件
 *
 */
@Component("Base.AddFormAction")
public class AddForm implements ActionVisitor {

    /**
     * Injected by Spring through the constructor; it is used only to turn a form id into its
     * router path.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public AddForm(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {
        // 渲染模型
        Map<String, Object> moduleMap = new HashMap<>();
        // 渲染核心
        RenderCore renderCore = new RenderCore();
        // 注册模板
        renderCore.registerTemplatePath("/template/elementui/event/AddForm.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 事件名称
        String trigger = action.getTrigger();
        // The instance key plus the trigger from ToolUtil.firstLetterToUpper names the method,
        // both in the template and in ctx.addMethod.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 注册模板变量
        moduleMap.put("trigger", triggerName);
        // 解析动作的参数
        Map<String, Object> params = (Map<String, Object>) action.getParamValues().get("addForm");

        // 设置地址和参数
        if (ToolUtil.isNotEmpty(params)) {
            String id = (String) params.get("id");
            List<Map<String, Object>> routerParams = (List<Map<String, Object>>) params.get("params");

            // Without an id the model gets no "url" but still receives the router params list,
            // which is null when the map has no "params" entry.
            if (ToolUtil.isNotEmpty(id)) {
                // 获取路由地址
                String routerPath = fileMappingService.getFormatPath(id);
                moduleMap.put("url", routerPath);
            }
            // The list of maps is handed to the template as it was read, with no conversion.
            moduleMap.put("params", routerParams);
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
