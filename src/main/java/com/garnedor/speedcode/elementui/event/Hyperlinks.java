/*
 * Generates the method that follows a hyperlink to another page. It reads the hyperlinks parameter
 * group, turns its fileId into a route through FileMappingService, and gets page-parameter
 * settings from ComponentBindUtil.getRenderPageParamData. It then renders Hyperlinks.ftl and
 * registers the output on the Ctx under the instance key joined with the capitalised trigger. With
 * no hyperlinks settings, only the trigger name reaches the template.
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
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 描述：共通组件 动作：超链接组件事件处理类
 *
 */
@Component("Base.HyperlinksAction")
public class Hyperlinks implements ActionVisitor{

    /**
     * Field-injected by Spring; it resolves a target page id to its route path.
     */
    @Autowired
    private FileMappingService fileMappingService;

    @Override
    public void visitor(Action action, Ctx ctx) throws LcdpException {

        Map<String, Object> moduleMap = new HashMap<>();

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/Hyperlinks.ftl");

        // 获取当前组件的信息
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // 方法名称
        moduleMap.put("trigger",triggerName);

        // The link settings sit in their own nested map under the hyperlinks key, not directly in
        // the parameter values.
        Map<String, Object> params = (Map) action.getParamValues().get("hyperlinks");
        if(ToolUtil.isNotEmpty(params)){
            String id = (String) params.get("fileId");
            // 超链接关联的目标页面
            String routerPath = null;
            // With no fileId, routerPath stays null and url is still put, with a null value.
            if (ToolUtil.isNotEmpty(id)) {
                routerPath = fileMappingService.getFormatPath(id);
            }
            new ArrayList<>();
            Map<String, Object> pageParamConfig = (Map) params.get("pageParamConfig");
            // The returned map may hold a paramConfig entry and a paramBody entry, each checked on
            // its own below.
            Map<String, Map<String, Object>> config = ComponentBindUtil.getRenderPageParamData(myLcdpComponent, ctx, pageParamConfig);
            if(config.size() > 0) {
                if(ToolUtil.isNotEmpty(config.get("paramConfig"))) {
                    // A non-empty paramConfig becomes the template's params entry.
                    moduleMap.put("params", config.get("paramConfig"));
                }
                if(ToolUtil.isNotEmpty(config.get("paramBody"))) {
                    // Only the values of paramBody go to the template; its keys are dropped.
                    moduleMap.put("linkBody", config.get("paramBody").values());
                }
            }
            moduleMap.put("url", routerPath);
        }


        renderCore.registerParam(moduleMap);

        // 渲染代码
        RenderResult renderResult = renderCore.render();

        // 注册到方法里
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }
}
