/*
 * Generates the output for a vant switch component during code generation. visit registers the
 * switch template, sets the instance key as id and the resolved value binding as bindData, then
 * calls renderData, renderMethod and renderEvent in that order. renderData adds the active and
 * inactive value fields to the page context. renderMethod renders click and load methods from
 * templates and schedules the load call on mount. renderEvent builds the template's event list and
 * empties the component's trigger list. renderMethod reads bindData back from the component's
 * render params, so it must run after visit has stored that value.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * vant开关组件输出层
 *
 */
public class SwitchVisitor implements VoidVisitor {

    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * switch 输出层
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx ctx
     * @throws Exception Exception
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/switch/vant_switch.ftl");
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "switchValue", null, null);
        // Stored as a render param both for the switch template and so renderMethod can pass the
        // same binding to the method templates.
        lcdpComponent.addRenderParam("bindData", valueData);

        renderData(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        renderEvent(lcdpComponent, ctx);
    }

    /**
     * 渲染变量
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx ctx
     * @throws Exception Exception
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Each entry is a key:'value' fragment prefixed with the instance key; e.g. key switch1
        // and activeValue 1 gives switch1activeValue:'1'. A missing prop is concatenated as the
        // text null inside the quotes.
        ctx.addData(lcdpComponent.getInstanceKey() + "activeValue:'" + lcdpComponent.getProps().get("activeValue") + "'");
        ctx.addData(lcdpComponent.getInstanceKey() + "inactiveValue:'" + lcdpComponent.getProps().get("inactiveValue") + "'");
    }

    /**
     * 渲染方法
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx ctx
     * @throws Exception Exception
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // Left empty, so both generated methods are declared without parameters.
        List<String> param = new ArrayList<>();
        // 传递实例id
        params.put("id", lcdpComponent.getInstanceKey());
        // bindData reaches the method templates only when visit stored a non-empty value;
        // otherwise the templates render with the id alone.
        if (ToolUtil.isNotEmpty(lcdpComponent.getRenderParams()) && ToolUtil.isNotEmpty(lcdpComponent.getRenderParams().get("bindData"))) {
            String bindData = (String) lcdpComponent.getRenderParams().get("bindData");
            params.put("bindData", bindData);
        }
        // 创建方法
        ctx.addMethod(lcdpComponent.getInstanceKey() + "switchClick", param, RenderUtil.renderTemplate("/template/mobileui/vant/switch/switchClick.ftl", params));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "switchLoad", param, RenderUtil.renderTemplate("/template/mobileui/vant/switch/switchLoad.ftl", params));
        // 挂载时调用加载方法
        ctx.addMounted("self." + lcdpComponent.getInstanceKey() + "switchLoad();");
    }

    /**
     * 渲染事件
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx ctx
     */
    private void renderEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        List<Map<String, String>> events = new ArrayList<>();
        // Each event becomes a trigger name plus a handler name made of the instance key and the
        // trigger with its first letter upper-cased; e.g. key switch1 and trigger change gives
        // switch1Change.
        for (int i = 0; i < eventConfigs.size(); i++) {
            Map<String, String> event = new HashMap<>();
            EventConfig eventConfig = eventConfigs.get(i);
            event.put("eventName", eventConfig.getTrigger());
            event.put("methodName", lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(eventConfig.getTrigger()));
            events.add(event);
        }
        lcdpComponent.addRenderParam("eventsList", events);
        // 清除trigger中的数据
        List<Trigger> triggers = lcdpComponent.getTrigger();
        // The emptiness check keeps clear from running on a list the utility reports as empty; the
        // list is cleared only after eventsList has been built from getEvents.
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
    }
}
