/*
 * Generates the methods for a document form action. It renders a trigger method from the wpsType
 * mode and, when the selected element is an input component, from that input's data binding
 * expression. On success it registers the trigger method, then a page_callback method that takes
 * data, and finally a mounted hook that exposes page_callback as a global on window.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * Wps表单方法
 *
 */
@Component("com.garnedor.elementui.WpsFormAction")
public class WpsForm implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/WpsMethod.ftl");
        // A file1 entry with an empty id is added to the component data on every call, before
        // rendering and whatever its outcome.
        ctx.addData("file1: { id: '',}");
        // 获取自身的组件实例
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // Unlike the sibling actions, the template receives the raw trigger and not the composed
        // method name.
        map.put("trigger", trigger);
        Map<String, Object> params = action.getParamValues();
        // 模式设置

        String pageOfficeType = (String) params.get("wpsType");
        map.put("pageOfficeType", pageOfficeType);
        // 获取选择的dom 存在于单独的属性中

        if (ToolUtil.isNotEmpty(params.get("selectDomData"))) {
            // The cast is unchecked, so selectDomData must be a map; its instanceKey names the
            // component to look up.
            Map<String, Object> selectDomData = (Map<String, Object>) params.get("selectDomData");
            if (ToolUtil.isNotEmpty(selectDomData.get("instanceKey"))) {
                String insKey = (String) selectDomData.get("instanceKey");

                LcdpComponent myLcdpComponent = ctx.getComponentMap().get(insKey);
                if (ToolUtil.isNotEmpty(myLcdpComponent)) {
                    // Only components whose name ends with JXDElInput contribute selectDomModel,
                    // their rendered data expression with the _DATA suffix. Any other component
                    // leaves the key absent.
                    if (myLcdpComponent.getName().endsWith("JXDElInput")) {
                        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(myLcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
                        map.put("selectDomModel", valueData);
                    }
                }
            }
        }


        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        List<String> pageKey = new ArrayList<>();
        pageKey.add("data");
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());

            // page_callback is rendered from its own template with the same map, so it sees the
            // same strategy, trigger and mode values.
            ctx.addMethod("page_callback", pageKey, RenderUtil.renderTemplate(
                    "/template/elementui/event/PageCallback.ftl", map));
            // Assigning the component's page_callback to window.page_callback makes it callable as
            // a global once the component is mounted.
            ctx.addMounted("window.page_callback = " + CodePrefix._SELF.getType() + "page_callback;");


        }
    }
}
