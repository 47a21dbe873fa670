/*
 * Generates a vant tab component: visit registers the tab template, then fills attributes, render
 * params, a computed URL, per-tab page data and scroll sizes in sequence. renderAttrs copies
 * selected props into tag attributes only when they hold particular values. renderData parses the
 * tabList prop. A tab with an outLink keeps that link as its route. A tab with a url JSON becomes
 * an imported page component, whose tag carries computed props built from pageParamConfig and
 * event bindings for that tab's slot. judgeHorizontalAndVerticalFill rewrites each scrollList
 * entry into CSS sizes relative to the component's real size. Results go either into the
 * component's attributes and render params or into the shared Ctx as data, computed values,
 * imports and components.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.codegenerator.core.util.DynDataUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Tab组件模板渲染
 *
 */
public class TabVoidVisitor implements VoidVisitor {

    /**
     * Used by renderData to turn a page's file id into the route path that is imported and stored
     * on the tab; looked up from Spring when the visitor is constructed.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 渲染组件
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     * @throws Exception Exception
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("template/mobileui/vant/tab/vant_tab.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderParms(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
        judgeHorizontalAndVerticalFill(lcdpComponent, ctx);
    }

    /**
     * 渲染属性
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus Ref, e.g. tabs1Ref.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealVantDataUtil dealVantDataUtil =  new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(lcdpComponent, ctx);
        Map<String, Object> props = lcdpComponent.getProps();
        Object type = props.get("type");
        // Only the value card produces a type attribute; any other value is dropped.
        if (ToolUtil.isNotEmpty(type) && "card".equals(type.toString())) {
            lcdpComponent.addAttr("type", type.toString());
        }
        Object animated = props.get("animated");
        // duration is looked at only when animated is true, and is left out when it is exactly the
        // string 0.3; e.g. animated true and duration 0.5 adds :animated true and duration 0.5.
        if (ToolUtil.isNotEmpty(animated) && "true".equals(animated.toString())) {
            lcdpComponent.addAttr(":animated", animated.toString());
            Object duration = props.get("duration");
            if (ToolUtil.isNotEmpty(duration) && !"0.3".equals(duration.toString())) {
                lcdpComponent.addAttr("duration", duration.toString());
            }
        }
        Object ellipsis = props.get("ellipsis");
        // ellipsis becomes an attribute only when it is false.
        if (ToolUtil.isNotEmpty(ellipsis) && "false".equals(ellipsis.toString())) {
            lcdpComponent.addAttr(":ellipsis", ellipsis.toString());
        }
        Object swipeable = props.get("swipeable");
        if (ToolUtil.isNotEmpty(swipeable) && "true".equals(swipeable.toString())) {
            lcdpComponent.addAttr(":swipeable", swipeable.toString());
        }
        Object lazyRender = props.get("lazyRender");
        if (ToolUtil.isNotEmpty(lazyRender) && "true".equals(lazyRender.toString())) {
            lcdpComponent.addAttr(":lazy-render", lazyRender.toString());
        }
        Object swipeThreshold = props.get("swipeThreshold");
        // The comparison is on strings, so 5 is left out while 5.0 would still be written as
        // swipe-threshold.
        if (ToolUtil.isNotEmpty(swipeThreshold) && !"5".equals(swipeThreshold.toString())) {
            lcdpComponent.addAttr("swipe-threshold", swipeThreshold.toString());
        }
    }

    /**
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     */
    private void renderParms(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> props = lcdpComponent.getProps();
        String key = lcdpComponent.getInstanceKey();
        lcdpComponent.addRenderParam("id", key);
        // A non-empty defaultActiveTab creates a data field named key plus Data and binds the tabs
        // to it; e.g. key tabs1 and value 2 adds tabs1Data:'2', to the context.
        if (ToolUtil.isNotEmpty(props.get("defaultActiveTab"))) {
            lcdpComponent.addRenderParam("bindData", key + "Data");
            ctx.addData(key + "Data:'" + props.get("defaultActiveTab") + "',");
        }
        // Icon position params are set only when isIcon is true; a position other than left or
        // right sets neither.
        if (ToolUtil.isNotEmpty(props.get("isIcon")) && "true".equals(props.get("isIcon").toString())) {
            if (ToolUtil.isNotEmpty(props.get("iconPosition"))) {
                if ("left".equals(props.get("iconPosition").toString())) {
                    lcdpComponent.addRenderParam("iconPositionLeft", props.get("iconPosition").toString());
                } else if ("right".equals(props.get("iconPosition").toString())) {
                    lcdpComponent.addRenderParam("iconPositionRight", props.get("iconPosition").toString());
                }
            }
        }
    }

    /**
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) {
        // The computed value returns the page origin followed by /#, and it is registered under
        // the fixed name url rather than a per-instance name.
        ctx.addComputed("url", "return window.location.origin + '/#';");
    }

    /**
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        // The tabList prop must be present and hold a JSON array; a missing prop fails on toString
        // with a NullPointerException.
        List<HashMap> tabList = JSON.parseArray(lcdpComponent.getProps().get("tabList").toString(), HashMap.class);
        JSONObject fromComponentParams = JSON.parseObject(String.valueOf(lcdpComponent.getProps().get("formComponentParams")));
        List<Map<String, Object>> formComponentParamList = new ArrayList<>();
        if (ToolUtil.isNotEmpty(fromComponentParams)) {
            for (Map.Entry<String, Object> entry : fromComponentParams.entrySet()) {
                // 将每个element作为一个map对象返回并添加到list对象中
                Map<String, Object> fromComponentParam = new HashMap<>();
                fromComponentParam.put(entry.getKey(), entry.getValue());
                formComponentParamList.add(fromComponentParam);
            }
        }
        // index advances only for tabs that import a page, and it suffixes the page names, so two
        // tabs pointing at the same page still get distinct tags such as home0 and home1.
        int index = 0;
        for (HashMap tab : tabList) {
            String routePath = "";
            // outLink takes precedence over url; such a tab gets no import, no tag and does not
            // advance index.
            if (ToolUtil.isNotEmpty(tab.get("outLink")) && !"".equals(tab.get("outLink"))) {
                routePath = tab.get("outLink").toString();
                tab.put("outLink", routePath);
            } else if (ToolUtil.isNotEmpty(tab.get("url")) && !"".equals(tab.get("url").toString())) {
                StringBuilder props = new StringBuilder();
                StringBuilder triggers = new StringBuilder();
                // The url value is a JSON object whose pageParamConfig is iterated below and whose
                // fileId must be present, since toString is called on it.
                JSONObject pageParamConfig = (JSONObject) JSON.parseObject(tab.get("url").toString(), HashMap.class).get("pageParamConfig");
                String id = JSON.parseObject(tab.get("url").toString(), HashMap.class).get("fileId").toString();
                routePath = fileMappingService.getFormatPath(id);
                // The page name is the last path segment, e.g. a route /mine/Home gives Home.
                String pageName = routePath.substring(routePath.lastIndexOf('/') + 1);
                List<EventConfig> events = lcdpComponent.getEvents();
                for (EventConfig entry : events) {
                    String eventName = entry.getTrigger();
                    String oldName ="";
                    // oldName takes oName from the dynamic trigger whose name matches this event;
                    // with no match it stays empty, and with several matches the last one wins.
                    List<Object> eventTriggers = lcdpComponent.getDynamicEventTriggers();
                    for (Object eventTrigger : eventTriggers) {
                        Map<Object, Object> e = DynDataUtil.asObject(eventTrigger).orElse(Collections.emptyMap());
                        if (eventName.equals(e.get("name"))) {
                            oldName = String.valueOf(e.get("oName"));
                        }
                    }
                    // A binding is added only when the event name contains the tab's slotName;
                    // e.g. slotName tab1, event tab1Click with oName click and key tabs1 give
                    // @click =tabs1Tab1Click.
                    if (entry.getTrigger().contains(String.valueOf(tab.get("slotName")))) {
                       String strTrigger = " @" + oldName + " =" + lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(eventName);
                        triggers.append(strTrigger);
                    }
                    // 删除lcdpcomponent中的事件
                    lcdpComponent.getTrigger().removeIf(trigger -> trigger.getName().equals(eventName));
                }
                for (Map.Entry<String, Object> entry : pageParamConfig.entrySet()) {
                    Map<String, Object> moduleMap = new HashMap<>();
                    String key = String.valueOf(entry.getKey());
                    Map<String, Object> value = JSON.parseObject(JSON.toJSONString(entry.getValue()));
                    // The computed name joins page name, index and capitalised param key; e.g.
                    // Home, 0 and userId give Home0UserId, bound on the tag as :userId =
                    // Home0UserId.
                    String propValue = pageName + index + ToolUtil.firstLetterToUpper(key);
                    // Params whose config has no type add neither a tag prop nor a computed value.
                    if (ToolUtil.isNotEmpty(value) && ToolUtil.isNotEmpty(value.get("type"))) {
                        String strProp = " :" + key + " = " + propValue;
                        props.append(strProp);
                        Map<String, Object> config = getRenderPageParamData(ctx, entry);
                        if (config.size() > 0) {
                            moduleMap.put("params", config);
                        }
                        ctx.addComputed(propValue, RenderUtil.renderTemplate("template/mobileui/vant/tab/vant_tab_props.ftl", moduleMap));
                    }
                }

                tab.put("url", routePath);
                // The tag is self-closing and uses the lower-cased page name plus index, e.g.
                // <home0 :userId = Home0UserId @click =tabs1Tab1Click/>.
                tab.put("pageName", "<" + pageName.toLowerCase() + index + props + triggers + "/>");
                // The import path is the route appended to @/views, e.g. import home0 from
                // '@/views/mine/Home'.
                ctx.addImports("import " + pageName.toLowerCase() + index + " from '@/views" + routePath + "'");
                ctx.addComponent(pageName.toLowerCase() + index);
                index++;
            }
        }
        // The tab maps were changed in place above, so url tabs reach the template with their
        // route and tag, and outLink tabs with their link.
        lcdpComponent.addRenderParam("tabs", tabList);
    }


    /**
     * 渲染数据
     *
     * @param ctx         ctx
     * @param entry       entry
     * @return Map<String, Object>
     * @throws LcdpException LcdpException
     */
    private static Map<String, Object> getRenderPageParamData(Ctx ctx, Map.Entry<String, Object> entry) throws LcdpException {
        Map<String, Object> paramConfig = new HashMap<>();
        // The param's stored value is read as a component reference and resolved against the
        // context; the returned map always holds exactly one entry, keyed by the param name.
        ComponentReference componentReference = JSON.parseObject(entry.getValue().toString(), ComponentReference.class);
        ComponentData data = DataConfigUtil.getDataConfigValue(ctx, componentReference);
        // 如果有引用就填入有引用的更改值，如果没有就填入空字符串
        if (null != data) {
            paramConfig.put(entry.getKey(), data.getRenderValue());
        } else {
            // '' is an empty JavaScript string literal, so the rendered computed value still
            // returns a value.
            paramConfig.put(entry.getKey(), "''");
        }
        return paramConfig;
    }

    /**
     * 判断是否是和水平方向或垂直方向充满
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     */
    private void judgeHorizontalAndVerticalFill(LcdpComponent lcdpComponent, Ctx ctx) {
        boolean isHorizontalFill = lcdpComponent.isHorizontalFill();
        boolean isVerticalFill = lcdpComponent.isVerticalFill();
        // scrollList must be a JSON array, and every size must be an integer with an optional px
        // suffix in any case; a value such as 12.5px makes parseInt throw NumberFormatException.
        List<HashMap> scrollList = JSON.parseArray(lcdpComponent.getProps().get("scrollList").toString(), HashMap.class);
        int realWidth = Integer.parseInt(StringUtils.removeEndIgnoreCase(String.valueOf(lcdpComponent.getInnerStyles().get("realWidth")), "px"));
        int realHeight = Integer.parseInt(StringUtils.removeEndIgnoreCase(String.valueOf(lcdpComponent.getInnerStyles().get("realHeight")), "px"));
        for (HashMap hashMap : scrollList) {
            int scrollWidth = Integer.parseInt(StringUtils.removeEndIgnoreCase(String.valueOf(hashMap.get("scrollWidth")), "px"));
            int scrollHeight = Integer.parseInt(StringUtils.removeEndIgnoreCase(String.valueOf(hashMap.get("scrollHeight")), "px"));
            // The diffs are the overhang of each scroll area past the component; e.g. realWidth
            // 375px and scrollWidth 395px give diffX 20.
            int diffX = scrollWidth - realWidth;
            int diffY = scrollHeight - realHeight;
            if (isHorizontalFill) {
                // With horizontal fill the width becomes calc(100% + 20px) in the example, so the
                // overhang is kept as the container stretches.
                hashMap.put("scrollWidth", "calc(100% + "+diffX+"px)");
            } else {
                // Without fill, only an exact match becomes 100%; any other width keeps its
                // original value, px suffix included.
                if (diffX == 0) {
                    hashMap.put("scrollWidth", "100%");
                }
            }
            if (isVerticalFill) {
                hashMap.put("scrollHeight", "calc(100% + "+diffY+"px)");
            } else {
                if (diffY == 0) {
                    hashMap.put("scrollHeight", "100%");
                }
            }
        }
        // The scroll entries were rewritten in place, so the template receives the converted
        // sizes.
        lcdpComponent.addRenderParam("scrolls", scrollList);
    }
}
