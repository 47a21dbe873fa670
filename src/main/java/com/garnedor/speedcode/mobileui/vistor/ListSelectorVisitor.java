/*
 * Generates the mobile list-selector component: it registers the template, applies instance
 * attributes, binds the value data and adds a `url` computed before building the component's data
 * entries. When the `url` prop holds a page reference, that prop is turned into a route path, and
 * a `pageName` prop holds a tag that embeds the referenced page as a child component. Parameters
 * are bound as computed props on that tag, and matching events are bound as listeners on it.
 * Everything is written into the component's render params and props and into the shared `ctx`
 * (data, computed, imports, components), in the order `visit` calls the helpers.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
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

public class ListSelectorVisitor implements VoidVisitor {
    /**
     * Taken from the Spring context when the visitor is created; it maps a page `fileId` to its
     * route path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        String id = lcdpComponent.getInstanceKey();
        lcdpComponent.addRenderParam("id",id);
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/listSelector/mobile_list_selector.ftl");
        renderAttrs(lcdpComponent, ctx);
        // The value binding comes from the component's data item with the `_DATA` suffix and is
        // exposed to the template as `bindData`.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addRenderParam("bindData",valueData);
        renderMethod(lcdpComponent, ctx);
        renderData(lcdpComponent,ctx);
    }
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(lcdpComponent,ctx);
    }
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("id",lcdpComponent.getInstanceKey());
        // Computed `url` yields the site origin plus `/#`, the base for hash-style routes.
        ctx.addComputed("url","return window.location.origin + '/#';");
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The ref name is built from the instance key, so key `fq5hflte` gives ref `fq5hflteRef`;
        // the data entries below use the same prefix.
        lcdpComponent.addAttr("ref",lcdpComponent.getInstanceKey()+"Ref");
        ctx.addData(lcdpComponent.getInstanceKey()+"UserList: []");
        ctx.addData(lcdpComponent.getInstanceKey()+"Center: true,");
        Map<String, Object> select = lcdpComponent.getProps();
        List<String> valueItem = new ArrayList<>();
        valueItem.add("value");
        // Only the `value` prop is passed for value-status handling.
        ComponentDataUtil.getComponentValueStatus(lcdpComponent,ctx,valueItem);
        ctx.addData("show:false");

        // 处理url(pageParamConfig)
        String routePath = "";
        // This runs only when `url` is set; its string is JSON holding `fileId` and
        // `pageParamConfig`.
        if(ToolUtil.isNotEmpty(select.get("url")) && !"".equals(select.get("url").toString())) {
            StringBuilder props = new StringBuilder();
            StringBuilder triggers = new StringBuilder();
            JSONObject pageParamConfig = (JSONObject) JSON.parseObject(select.get("url").toString(), HashMap.class).get("pageParamConfig");
            String id = JSON.parseObject(select.get("url").toString(),HashMap.class).get("fileId").toString();
            routePath = fileMappingService.getFormatPath(id);
            // The page name is the last route segment, e.g. `/demo/demoPage` gives `demoPage`; it
            // names the props, the import and the tag.
            String pageName = routePath.substring(routePath.lastIndexOf('/')+1);
            // 处理事件
            List<EventConfig> events = lcdpComponent.getEvents();
            for (EventConfig entry : events) {
                String eventName = entry.getTrigger();
                String oldName = "";
                // The event's original name is looked up among the dynamic triggers by `name`; if
                // several match, the last one wins, and if none match it stays empty.
                List<Object> eventTriggers = lcdpComponent.getDynamicEventTriggers();
                for (Object eventTrigger : eventTriggers) {
                    Map<Object, Object> e = DynDataUtil.asObject(eventTrigger).orElse(Collections.emptyMap());
                    if(eventName.equals(e.get("name")))
                        oldName = String.valueOf(e.get("oName"));
                }
                // Only events whose trigger contains the configured `slotName` become listeners on
                // the embedded page.
                if (entry.getTrigger().contains(String.valueOf(select.get("slotName")))) {
                    // @confirm =fq5hfltePageConfirm
                    String strTrigger = " @"+oldName+" ="+lcdpComponent.getInstanceKey()+ToolUtil.firstLetterToUpper(eventName);
                    triggers.append(strTrigger);
                }
                // Every event is removed from the selector's own triggers, whether or not it was
                // forwarded, so it is not also bound on the selector.
                lcdpComponent.getTrigger().removeIf(trigger -> trigger.getName().equals(eventName));
            }

            // 处理参数
            for (Map.Entry<String, Object> entry : pageParamConfig.entrySet()) {
                Map<String, Object> moduleMap = new HashMap<>();
                String key = String.valueOf(entry.getKey());
                Map<String, Object> value = JSON.parseObject(JSON.toJSONString(entry.getValue()));
                // 当前参数在props中的自定义名称  fq5hfltePageTitle
                String propValue = pageName+ToolUtil.firstLetterToUpper(key);
                // Parameters without a `type` get neither a prop binding nor a computed.
                if (ToolUtil.isNotEmpty(value) && ToolUtil.isNotEmpty(value.get("type"))){
                    //  :title =fq5hfltePageTitle
                    String strProp = " :"+ key+" = "+ propValue;
                    props.append(strProp);
                    // 获取数据
                    Map<String,Object> config = getRenderPageParamData(ctx, entry);
                    // The helper always returns one entry, so `params` is always set here.
                    if (config.size() > 0){
                        moduleMap.put("params",config);
                    }
                    // The computed is named like the prop binding, e.g. `demoPageTitle` for key
                    // `title`.
                    ctx.addComputed(propValue,RenderUtil.renderTemplate("template/mobileui/vant/tab/vant_tab_props.ftl", moduleMap));
                }
            }
            // `url` is replaced by the resolved route path, so the template receives a path, not
            // the JSON.
            select.put("url",routePath);

            // pageName now holds the whole embedded tag, e.g. "<demopage :title = demoPageTitle
            // @confirm =fq5hflteConfirm/>".
            select.put("pageName","<"+pageName.toLowerCase()+props+triggers+"/>");
             // The import and component name both use the lowercased page name, matching the tag
             // built above.
             ctx.addImports("import "+pageName.toLowerCase()+" from '@/views"+routePath+"'");
             ctx.addComponent(pageName.toLowerCase());
        }

        // `select` is passed even when no page is configured; `url` is then left as it was.
        lcdpComponent.addRenderParam("select",select);
    }

    /**
     * 获取当前组件参数数据
     * @param ctx 数据上下文
     * @param entry 当前组件参数
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    private static Map<String, Object> getRenderPageParamData(Ctx ctx, Map.Entry<String, Object> entry) throws LcdpException {
        Map<String,Object> paramConfig = new HashMap<>();
        // The parameter value is parsed as a reference to a data source.
        ComponentReference componentReference = JSON.parseObject(entry.getValue().toString(), ComponentReference.class);
        ComponentData data = DataConfigUtil.getDataConfigValue(ctx, componentReference);
        if (null != data){
            // When the reference resolves, its render value is used; otherwise `''` is used, an
            // empty-string literal in the generated script.
            paramConfig.put(entry.getKey(),data.getRenderValue());
        }else{
            paramConfig.put(entry.getKey(),"''");
        }
       return paramConfig;
    }

}
