/*
 * Generates the method for an online-edit form event from the JinGeMethod template. It passes the
 * raw trigger and the jinGeType parameter, and may add two rendered component values. When
 * selectDomData's instance key and the selectDomFromData key both resolve to components, their
 * value visitors' rendered values become selectDomModel and selectFromDomModel. A successful
 * render registers the event method, adds a page_callback method taking "data" rendered from the
 * PageCallback template with the same map, and adds a mounted statement exposing it on window.
 */
package com.garnedor.speedcode.elementui.event;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * (自定义操作)在线编辑表单执行当前方法
 */
@Component("com.garnedor.elementui.JinGeFormAction")
public class JinGeForm implements ActionVisitor {

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/JinGeMethod.ftl");

        // 获取当前组件的信息
        LcdpComponent lcdpComponent = action.getCurrentLcdpComponent();
        // 获取当前事件的名称（如 click）
        String trigger = action.getTrigger();
        // 获取当前组件拼装得到的自定义方法的名称
        String triggerName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The template receives the raw trigger such as click, not the prefixed triggerName.
        map.put("trigger", trigger);
        // 获取当前事件中参数值
        Map<String, Object> params = action.getParamValues();
        // params is read without a null check, so the action must supply a parameter map.
        String pageOfficeType = (String)params.get("jinGeType");
        map.put("pageOfficeType", pageOfficeType);
        // selectDomData is a map holding an instanceKey, while selectDomFromData is itself an
        // instance key string.
        if (ToolUtil.isNotEmpty(params.get("selectDomData")) && ToolUtil.isNotEmpty(params.get("selectDomFromData")))  {
            Map<String, Object> selectDomData = (Map<String, Object>)params.get("selectDomData");
            if (ToolUtil.isNotEmpty(selectDomData.get("instanceKey")) && ToolUtil.isNotEmpty(params.get("selectDomFromData"))) {
                String insKey = (String)selectDomData.get("instanceKey");
                String insFromKey = (String)params.get("selectDomFromData");
                LcdpComponent myLcdpComponent = ctx.getComponentMap().get(insKey);
                LcdpComponent myLcdpFromComponent = ctx.getComponentMap().get(insFromKey);
                // The model keys are set only when both keys resolve to components; otherwise the
                // template renders without them.
                if (ToolUtil.isNotEmpty(myLcdpComponent) && ToolUtil.isNotEmpty(myLcdpFromComponent)) {
                    ValueVisitor valueVisitor = (ValueVisitor) myLcdpComponent.getProvideVisitor("value");
                    // The visitor is run on the component with null params before its rendered
                    // value is read.
                    valueVisitor.visit(myLcdpComponent, ctx, null);
                    // 获取组件值的渲染结果
                    String valueData = valueVisitor.getDataItemValue(null).getRenderValue();

                    ValueVisitor valueFromVisitor = (ValueVisitor) myLcdpFromComponent.getProvideVisitor("value");
                    valueFromVisitor.visit(myLcdpFromComponent, ctx, null);
                    // 获取组件值的渲染结果
                    String valueFromData = valueFromVisitor.getDataItemValue(null).getRenderValue();
                    map.put("selectDomModel", valueData);
                    map.put("selectFromDomModel", valueFromData);
                }
            }
        }

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // The single parameter name "data" for the generated page_callback method.
        List<String> pageKey = new ArrayList<>();
        pageKey.add("data");
        if(renderResult.isStatus()){
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            // The callback template is rendered with the same map, so it sees pageOfficeType and
            // any model values.
            ctx.addMethod("page_callback", pageKey, RenderUtil.renderTemplate("/template/elementui/event/PageCallback.ftl", map));
            // This mounted line assigns the component's page_callback to window.page_callback.
            ctx.addMounted("window.page_callback = " + CodePrefix._SELF.getType() + "page_callback;");
        }
    }
}
