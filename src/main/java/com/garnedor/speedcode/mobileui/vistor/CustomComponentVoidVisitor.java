/*
 * Generates the mobile wrapper for an embedded component, which is either another mobile page or a
 * user-supplied Vue file. visit registers the template and then runs four steps in order. The
 * import step adds the import and component registration and sets componentName. The props step
 * turns each configured prop into a computed property listed in propsList. Hidden attributes are
 * handed to DealFormDataVisitor. The event step maps each configured event to a handler method
 * name and then empties the component's trigger list. Import and tag names are both derived from a
 * path by getComponentNameFromPath.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.GetValueBO;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.extend.util.ExtendCustomVueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>自定义组件Vistor</p>
 *
 */
public class CustomComponentVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context at construction; resolves a page file id to its formatted
     * path for the MobilePage case.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 描述:生成代码的用户自定义组件的方法
     * 1、注册模板
     * 2、组件导入渲染（componentName）
     * 3、组件属性、隐藏属性与事件渲染
     *
     * @param lcdpComponent LcdpComponent对象
     * @param ctx           上下文
     * @throws Exception 抛出异常
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板(vue)
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/customComponent/custom_component.ftl");
        // 渲染组件导入
        this.renderImport(lcdpComponent, ctx);
        // 渲染组件属性
        this.renderProps(lcdpComponent, ctx);
        // 渲染属性区的隐藏属性
        this.renderAttr(lcdpComponent, ctx);
        // 渲染组件事件
        this.renderEvent(lcdpComponent, ctx);
    }

    /**
     * 描述: 渲染组件导入
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderImport(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Both type and fileId must be set; otherwise nothing is imported and the componentName
        // render param is never added.
        String path = "";
        String componentName = "";
        Map<String, Object> props = lcdpComponent.getProps();
        String type = (String) props.get("type");
        String fileId = (String) props.get("fileId");
        Map<String, String> name = null;
        if (ToolUtil.isNotEmpty(type) && ToolUtil.isNotEmpty(fileId)) {
            // 移动端页面作为组件
            if ("MobilePage".equals(type)) {
                // A page used as a component is imported from '#/views' followed by its
                // POSIX-style mapped path.
                path = FileUtil.posixPath(fileMappingService.getFormatPath(fileId));
                name = this.getComponentNameFromPath(path);
                componentName = name.get("importName");
                ctx.addImports("import " + componentName + " from " + "'#/views" + path + "'");
            } else {
                // 用户自定义组件
                String customPath = ExtendCustomVueUtil.getMobileCustomVuePathById(fileId);
                // Names are derived from the custom path with "@" and ".vue" removed, while the
                // import keeps the original path; "@/custom/MyCard.vue" yields names from
                // "/custom/MyCard".
                path = customPath.replace("@", "").replace(".vue", "");
                name = this.getComponentNameFromPath(path);
                componentName = name.get("importName");
                ctx.addImports("import " + componentName + " from " + "'" + customPath + "'");
            }
            // The import name is registered with the page, but the template receives the
            // lower-case, hyphenated componentName as its tag.
            ctx.addComponent(componentName);
            lcdpComponent.addRenderParam("componentName", name.get("componentName"));
        }
    }

    /**
     * 描述: 渲染组件属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderProps(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Each propsConfig entry is parsed from its toString() text, so that text must be JSON
        // that maps onto GetValueBO; a null propsConfig is not handled.
        List<Map<String, String>> propsParam = new ArrayList<>();
        Map<String, Object> props = lcdpComponent.getProps();
        List<Map<String, Object>> propsConfig = (List) props.get("propsConfig");
        for (int i = 0; i < propsConfig.size(); i++) {
            GetValueBO getValueBO = JSON.parseObject(propsConfig.get(i).toString(), GetValueBO.class);
            // 获取属性名
            String propName = String.join("", getValueBO.getCurrentData());
            ComponentData componentData = DataConfigUtil.getDataConfigValue(ctx, getValueBO.getComponentGetData());
            // 获取组件绑定数据值渲染
            String renderValue = ToolUtil.isNotEmpty(componentData) ? componentData.getRenderValue() : "''";
            Map<String, String> renderParam = new HashMap<>();
            renderParam.put(propName, renderValue);
            Map<String, Object> params = new HashMap<>();
            params.put("params", renderParam);
            // The computed name is the instance key followed by the prop name with its first
            // letter raised, so two entries with the same prop name produce the same computed
            // name.
            String computeName = lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(propName);
            // 渲染computed属性
            ctx.addComputed(computeName, RenderUtil
                    .renderTemplate("template/mobileui/vant/customComponent/custom_component_props.ftl", params));
            Map<String, String> prop = new HashMap<>();
            prop.put("propName", propName);
            prop.put("propValue", computeName);
            propsParam.add(prop);
        }
        // propsList pairs each prop name with its computed property name so the template can bind
        // one to the other.
        lcdpComponent.addRenderParam("propsList", propsParam);
    }

    /**
     * 描述: 渲染属性区的隐藏属性
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        // Hidden attributes from the attribute panel are handled by the shared DealFormDataVisitor
        // rather than here.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * 描述: 渲染组件事件
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        List<Map<String, String>> events = new ArrayList<>();
        // Each configured event is bound to a method named by the instance key plus the trigger
        // with its first letter raised; the template uses eventName for the listener and
        // methodName for the handler.
        for (int i = 0; i < eventConfigs.size(); i++) {
            Map<String, String> event = new HashMap<>();
            EventConfig eventConfig = eventConfigs.get(i);
            event.put("eventName", eventConfig.getTrigger());
            event.put("methodName",
                    lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(eventConfig.getTrigger()));
            events.add(event);
        }
        lcdpComponent.addRenderParam("eventsList", events);
        // The component's own trigger list is cleared in place after eventsList is built, so
        // anything reading this component's triggers afterwards finds it empty.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
    }

    /**
     * 描述: 根据相对路径获取导入名称和组件名
     *
     * @param path
     */
    private Map<String, String> getComponentNameFromPath(String path) {
        // Splits the path on "/" and builds two names: componentName joins the lower-cased
        // segments with "-", giving "order-detail" for "order/detail", and importName joins each
        // lower-cased segment after firstLetterToUpper with no separator.
        Map<String, String> result = new HashMap<>();
        // 根据”/“截取获取导入方法组件名
        String[] pathSegments = path.split("/");
        // 导出组件名
        StringBuilder componentName = new StringBuilder("");
        // 导入名称
        StringBuilder importName = new StringBuilder("");
        for (int i = 0; i < pathSegments.length; i++) {
            // The dash is skipped while importName is still empty, not just for the first index,
            // so a leading empty segment from a path starting with "/" affects where the first
            // dash appears.
            if ("".equals(importName.toString())) {
                // 转为小写
                componentName.append(pathSegments[i].toLowerCase());
            } else {
                componentName.append("-" + pathSegments[i].toLowerCase());
            }
            importName.append(ToolUtil.firstLetterToUpper(pathSegments[i].toLowerCase()));
        }
        result.put("componentName", componentName.toString());
        result.put("importName", importName.toString());
        return result;
    }
}
