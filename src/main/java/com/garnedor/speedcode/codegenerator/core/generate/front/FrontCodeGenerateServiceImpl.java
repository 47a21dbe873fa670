/*
 * Turns a page's JSON component tree into Vue source code with its CSS, and separately turns
 * per-component style settings into shared CSS rules. vueGenerate drives page generation: read
 * builds the component tree into a fresh Ctx, each component then adds its event methods,
 * triggers, conditions and style rules to that Ctx, and printNode walks the tree so each child's
 * source code is placed in its parent's slot before the parent prints. The style-only paths map
 * component names through StyleFactory, ClazzFactory and InteractiveClassFactory to selectors and
 * fill CSS rules, optionally preceded by theme variables. dealStyleExchange changes the style maps
 * it is given in place before any rule is written. Calls to printNode and printEventChildCode go
 * through the Spring proxy, which needs exposeProxy on this bean.
 */
package com.garnedor.speedcode.codegenerator.core.generate.front;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.CaseFormat;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.Condition;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.EventParam;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.generate.style.ComponentLibStyleProfiles;
import com.garnedor.speedcode.codegenerator.core.generate.style.ComponentStyleSettings;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.codegenerator.core.generate.style.StyleScheme;
import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;
import com.garnedor.speedcode.common.annotation.ExceptionCatcher;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.file.filemapping.service.impl.FileMappingServiceImpl;
import com.garnedor.speedcode.file.fileoperate.util.FileUtil;
import com.garnedor.speedcode.structural.merge.model.MergeResult;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.aop.framework.AopContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 前端代码生成
 * 前端样式生成
 * </p>
 */
@Service
@EnableAspectJAutoProxy(proxyTargetClass = true, exposeProxy = true)
public class FrontCodeGenerateServiceImpl implements FrontCodeGenerateService {

    /**
     * Turns a page's parent id into a data path, used in the file path that error reports carry
     * and that print receives.
     */
    @Resource
    private FileMappingService fileMappingService;

    /**
     * Supplies the project code path for those file paths and the developer-mode flag that
     * switches on the diagnostic messages written to standard error.
     */
    @Resource
    private SpeedCodeProperties speedCodeProperties;

    @Autowired
    public FrontCodeGenerateServiceImpl(){
    }

    @Override
    public String vueGenerate(String json, PageInfo pageInfo) throws LcdpException {
        // Parses the raw JSON and derives the module-qualified camel-case page name from the page
        // id, then delegates to the JSONObject overload.
        JSONObject jsonObject = JSON.parseObject(json);
        FileMappingService fileMappingService = SpringUtil.getBean(FileMappingServiceImpl.class);
        String pageNameWithModule = fileMappingService.getCamelFileNameWithModule(pageInfo.getId());
        return vueGenerate(jsonObject,pageNameWithModule,pageInfo);
    }

    /**
     * Maps the JSON onto a StyleScheme bean and reuses the StyleScheme overload.
     */
    private void renderCommonStyle(JSONObject jsonObject) {
        StyleScheme styleScheme = (StyleScheme) ClassAdapter.jsonObjectToBean(jsonObject,StyleScheme.class.getName());
        renderCommonStyle(styleScheme);
    }

    private String renderCommonStyle(StyleScheme styleScheme) {
        // Only the scheme's mobile page profile is rendered, under page type "MobilePage" and with
        // no theme variables.
        ComponentLibStyleProfiles scssVars = styleScheme.getScssVars();
        Map<String, List<ComponentStyleSettings>> scssVarsValue = scssVars.getMobilePage();
        return getCommonCssJsonByScssVars("MobilePage", scssVarsValue, null);
    }

    /**
     * Puts the theme-variable block under :root in front of the common rules built from the
     * settings; that block is empty when there are no theme variables.
     */
    @Override
    public String getCommonCssJsonByScssVars(String pageType, Map<String, List<ComponentStyleSettings>> scssVars, Map<String, String> themeVars) {
        // Each component's settings become its scene -> style map, which the rules below expect.
        Map<String, Map<String, DefaultStyle>> scssVarsValue = new LinkedHashMap<>();
        scssVars.forEach((componentName, settings) -> {
            Map<String, DefaultStyle> sceneStyles = new LinkedHashMap<>();
            // The scene is the map key, so when two settings of one component share a scene the
            // later one replaces the earlier; otherwise LinkedHashMap keeps the settings' order.
            settings.forEach(setting -> sceneStyles.put(setting.getScene(), setting));
            scssVarsValue.put(componentName, sceneStyles);
        });
        return themeVarsStyle(":root", themeVars) + getCommonCssJsonByScssVars(scssVarsValue);
    }

    /**
     * 主题变量声明为 CSS 自定义属性，如 {primaryColor: "#1890ff"} 得 ":root{--primaryColor: #1890ff;}\n"；没有主题变量时为空字符串
     */
    private String themeVarsStyle(String selector, Map<String, String> themeVars) {
        // With no theme variables nothing is emitted, so callers can concatenate the result
        // unconditionally.
        if (ToolUtil.isEmpty(themeVars)) {
            return "";
        }
        StringBuilder style = new StringBuilder(selector).append("{");
        // Names that already start with "--" are kept and the rest get the prefix, so "--gap" and
        // "gap" both yield "--gap"; values are written as given, with no unit added.
        themeVars.forEach((name, value) -> style.append(name.startsWith("--") ? name : "--" + name).append(": ").append(value).append(";"));
        return style.append("}\n").toString();
    }

    /**
     * Joins the collected rules with "\n"; they come from a HashSet, so identical rules appear
     * once and their order is not defined.
     */
    @Override
    public String getCommonCssJsonByScssVars(Map<String, Map<String, DefaultStyle>> scssVarsValue) {
        Set<String> commonStyleList = dealComponentCommonStyles(scssVarsValue);
        return String.join("\n", commonStyleList);
    }

    private Set<String> dealComponentCommonStyles(Map<String, Map<String, DefaultStyle>> scssVars) {
        // All components write into this one set, so a rule that two components produce is kept
        // only once.
        Set<String> commonStyleList = new HashSet<>();
        scssVars.forEach((componentName, interactiveStyle) ->
            dealCommonInteractionStyle(commonStyleList,componentName,interactiveStyle));
        return commonStyleList;
    }

    /**
     * 处理非项目文件下的交互式样式生成
     * @param commonStyleList
     * @param componentName
     * @param interactiveStyle
     */
    private void dealCommonInteractionStyle(Set<String> commonStyleList,String componentName,Map<String, DefaultStyle> interactiveStyle) {
        // Each scene of the component yields at most one scene rule plus one rule for each inner
        // style that has a template.
        interactiveStyle.forEach((scene, componentStyles) -> {
            Map<String, String> styles =  componentStyles.getStyles();
            Map<String, String> innerStyles = componentStyles.getInnerStyles();

            // Runs before the selector checks, so the setting's style maps, width and height are
            // changed even when this scene ends up emitting nothing.
            dealStyleExchange(componentName,styles,innerStyles,componentStyles);

            String className = StyleFactory.get(componentName);
            String clazz = ClazzFactory.get(componentName);

            String commonStylePrefix;
            try {
                // The prefix comes from the component's Spring bean; when the class named by
                // ClazzFactory cannot be loaded, the fixed prefix ".lcdp_axe" is used instead.
                LcdpComponent currentComponentTempInstance = (LcdpComponent) SpringUtil.getBean(Class.forName(clazz));
                commonStylePrefix = currentComponentTempInstance.getCommonStyleClassPrefix();
            } catch (ClassNotFoundException e) {
                commonStylePrefix = ".lcdp_axe";
            }
            String interactiveStyleAdditionClass =  InteractiveClassFactory.getComponentSceneClass(componentName,scene);
            Map<String, String> defaultStyles =  Optional.ofNullable(componentStyles.getStyles()).orElse(null);

            // A component with no registered style class name, or a scene with no registered
            // class, emits nothing for this scene.
            if (null == className || "".equals(className) || null == interactiveStyleAdditionClass) {
                return;
            }

            // Adds the leading dot, so a registered name "btn" becomes ".btn".
            if (!className.startsWith(".")) {
                className = "." + className;
            }

            className = className + interactiveStyleAdditionClass;
            // Gives "<prefix> .<name><scene class>", a descendant selector under the common
            // prefix; for example prefix P, name btn and scene class S give "P .btnS".
            className = commonStylePrefix + " " + className;
            if (null != interactiveStyleAdditionClass && defaultStyles != null) {
                genCommonSceneStyle(commonStyleList,componentStyles,className,defaultStyles);
            }

            // Inner styles are rendered even when the scene has no plain styles, with this same
            // selector as their ${prefix}.
            genCommonInnerStyle(commonStyleList,componentName,componentStyles,className,clazz);

        });
    }

    /**
     * 处理组件交互式样式
     * @param commonStyleList
     * @param component
     * @param interactiveStyle
     * @param ctx
     */
    private void dealComponentInteractionStyle(Set<String> commonStyleList,LcdpComponent component,Map<String, DefaultStyle> interactiveStyle,Ctx ctx) {

        // Page-level counterpart of dealCommonInteractionStyle: selectors start from this
        // instance's own style prefix instead of the common prefix and StyleFactory name, so the
        // rules target this one component.
        String componentName = component.getName();
        interactiveStyle.forEach((scene, componentStyles) -> {
            String className = "";

            Map<String, String> styles =  componentStyles.getStyles();
            Map<String, String> innerStyles = componentStyles.getInnerStyles();

            // The three-argument exchange leaves the setting's width and height untouched, unlike
            // the common path, which may clear them.
            dealStyleExchange(componentName,styles,innerStyles);

            String clazz = ClazzFactory.get(componentName);

            String interactiveStyleAdditionClass =  InteractiveClassFactory.getComponentSceneClass(componentName,scene);
            Map<String, String> defaultStyles =  Optional.ofNullable(componentStyles.getStyles()).orElse(null);

            // A scene with no registered class emits nothing.
            if (null == interactiveStyleAdditionClass) {
                return;
            }
            // No dot or space is added; the scene class is appended directly to the instance
            // prefix.
            className = component.getComponentOwnStylePrefix();

            className = className + interactiveStyleAdditionClass;
            if (null != interactiveStyleAdditionClass && defaultStyles != null) {
                genCommonSceneStyle(commonStyleList,componentStyles,className,defaultStyles);
            }

            genCommonInnerStyle(commonStyleList,componentName,componentStyles,className,clazz);

        });
    }
    /**
     * Builds one rule from optional height, then width, then each style with camel-case keys
     * turned into hyphenated ones; for example height 40, width 0 and {fontSize: "14px"} on ".a"
     * give ".a{height: 40px;width: 0;font-size:14px;}".
     */
    private void genCommonSceneStyle(Set<String> commonStyleList,DefaultStyle componentStyles, String className,Map<String, String> defaultStyles) {
        // A one-element array, so the lambda below can reassign the string being built.
        String[] styleStr = {className + "{"};

        boolean isConfigHeight = componentStyles.getHeight() != null;
        boolean isConfigWidth = componentStyles.getWidth() != null;

        if (isConfigHeight) {
            styleStr[0] = styleStr[0] + "height: " + addPx(componentStyles.getHeight()) + ";";
        }

        if (isConfigWidth) {
            styleStr[0] = styleStr[0] + "width: " + addPx(componentStyles.getWidth()) + ";";
        }

        defaultStyles.forEach((k, v) -> {
            String styleBody = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_HYPHEN, k) + ":" + v + ";";
            styleStr[0] = styleStr[0] + styleBody;
        });

        styleStr[0] = styleStr[0] + "}";

        commonStyleList.add(styleStr[0]);
    }

    /**
     * Renders each inner style through the component's style template, replacing ${prefix} with
     * the trimmed selector and ${val} with the value, and adds each result as its own rule; a null
     * innerStyles map produces nothing.
     */
    private void genCommonInnerStyle(Set<String> commonStyleList,String componentName,DefaultStyle componentStyles, String className,String clazz) {
        Map<String, String> innerStyleDefault = componentStyles.getInnerStyles();
        if (null != innerStyleDefault) {
            if (null != clazz) {
                try {
                    // The template comes from a new instance made through the class's no-argument
                    // constructor, not from the Spring bean used for the prefix.
                    LcdpComponent lcdpComponent = (LcdpComponent)Class.forName(clazz).newInstance();
                    Map<String, String> styleTemplate = lcdpComponent.styleTemplate();
                    if (styleTemplate != null) {
                        innerStyleDefault.forEach((prop, value) -> {
                            String propTemplate = styleTemplate.get(prop);
                            boolean hasStyleTemplate = (null != propTemplate);
                            // An empty string counts as no value, so such a property is skipped.
                            boolean hasValue = (value != null && !"".equals(value));
                            if (hasStyleTemplate && hasValue) {
                                String propStyle = propTemplate
                                        .replace("${prefix}", className.trim())
                                        .replace("${val}", value);
                                commonStyleList.add(propStyle);
                            }
                            else {
                                // A missing template or value is reported on standard error only
                                // in developer mode; otherwise the property is dropped without
                                // notice.
                                if (!hasStyleTemplate) {
                                    if (speedCodeProperties.isDeveloperMode()) {
                                        System.err.println("渲染'" + componentName + "'的'" + prop + "'样式时找不到对应的样式模板");
                                    }
                                }
                                if (!hasValue) {
                                    if (speedCodeProperties.isDeveloperMode()) {
                                        System.err.println("渲染'" + componentName + "'的'" + prop + "'样式时找不到'值'");
                                    }
                                }
                            }
                        });
                    } else {
                        if (speedCodeProperties.isDeveloperMode()) {
                            System.err.println("渲染'" + componentName + "'的innerStyle时找不到对应的styleTemplate");
                        }
                    }
                } catch (InstantiationException | IllegalAccessException | ClassNotFoundException e) {
                    // Reflection failures are printed and this scene's inner styles are skipped;
                    // the exception does not propagate.
                    e.printStackTrace();
                }
            } else {
                if (speedCodeProperties.isDeveloperMode()) {
                    System.err.println("找不到：" + componentName + "对应的类");
                }
            }
        }
    }

    /**
     * Same as the four-argument form without theme variables.
     */
    @Override
    public String vueGenerate(JSONObject jsonObject, String pageName,PageInfo pageInfo) throws LcdpException {
        return vueGenerate(jsonObject, pageName, pageInfo, null);
    }

    @Override
    public String vueGenerate(JSONObject jsonObject, String pageName, PageInfo pageInfo, Map<String, String> themeVars) throws LcdpException {
        // A new Ctx per call holds the component map, styles, methods and root, so nothing carries
        // over between pages.
        Ctx ctx = new Ctx();
        ctx.setPageInfo(pageInfo);
        // The top-level object's instanceKey is used to find the root in the component map, so it
        // must equal the key under which read registered the top-level component.
        String rootKey = String.valueOf(jsonObject.get("instanceKey"));
        // "root" is the slot name for the top-level component; with no parent it is not attached
        // anywhere.
        read(jsonObject, null, "root", ctx);
        Map<String, LcdpComponent> lcdpComponentMap = ctx.getComponentMap();
        LcdpComponent rootComponent = lcdpComponentMap.get(rootKey);
        rootComponent.setRootLcdpComponent(rootComponent);

        // The root is known only after read has finished, so every component read before gets it
        // here.
        ctx.setRootLcdpComponent(rootComponent);
        lcdpComponentMap.values().forEach(component -> component.setRootLcdpComponent(rootComponent));
        FileMappingService fileMappingService = SpringUtil.getBean(FileMappingServiceImpl.class);
        // The page name for the scoped class comes from the page id, as in the string overload.
        String pageNameWithModule = fileMappingService.getCamelFileNameWithModule(pageInfo.getId());
        ctx.setPageName(pageNameWithModule);
        if (ToolUtil.isNotEmpty(themeVars)) {
            // Theme variables are declared on the page's own class (for example ".pageName")
            // instead of :root, so they apply to this page's subtree.
            ctx.addStyle(themeVarsStyle("." + pageNameWithModule, themeVars));
        }
        // All event and style output is added to Ctx before any node prints, so printing sees it
        // complete.
        for (Map.Entry<String, LcdpComponent> entry : lcdpComponentMap.entrySet()) {
            printEvent(entry.getValue(), ctx);
            printComponentStyle(entry.getValue(), ctx);
            printInnerStyle(entry.getValue(), ctx);
            printInteractionStyle(entry.getValue(), ctx);
        }
        // Called through the proxy so that advice bound to this bean, such as any tied to
        // ExceptionCatcher on printNode, applies; a direct this-call would bypass it.
        FrontCodeGenerateServiceImpl proxy = ((FrontCodeGenerateServiceImpl) AopContext.currentProxy());
        proxy.printNode(rootComponent, ctx);
        // printNode fills the root's source code, which holds the whole page because each child's
        // code was added to its parent's slots.
        return rootComponent.getSourceCode();
    }


    /**
     * Reads the tree depth-first in pre-order: each node is created, registered in Ctx by instance
     * key and attached to its parent's slot before its own slot children are read.
     */
    private void read(JSONObject jsonObject, LcdpComponent parent, String slotName, Ctx ctx) throws LcdpException {
        try {
            String type = String.valueOf(jsonObject.get("name"));
            String clazz = ClazzFactory.get(type);
            // A component type with no registered class stops the whole read, reporting the
            // offending instance key.
            if (null==clazz){
                throw new LcdpException(LcdpExceptionEnum.CLASS_NOT_FOUND_FOR_COMPONENT, jsonObject.getString("instanceKey"));
            }
            // Each component class must provide a static newComponent(JSONObject) factory, invoked
            // reflectively with a null receiver.
            LcdpComponent lcdpComponent = (LcdpComponent) Class.forName(clazz).getMethod("newComponent", JSONObject.class).invoke(null, jsonObject);
            lcdpComponent.setCtx(ctx);
            lcdpComponent.setParentLcdpComponent(parent);
            // vueGenerate sets the root on Ctx only after the read, then overwrites this value on
            // every registered component.
            lcdpComponent.setRootLcdpComponent(ctx.getRootLcdpComponent());
            // A duplicate instance key replaces the earlier map entry, while both components stay
            // attached to their parents' slots.
            ctx.getComponentMap().put(lcdpComponent.getInstanceKey(), lcdpComponent);
            if (parent != null) {
                parent.addChildComponent(slotName, lcdpComponent);
            }
            if (lcdpComponent.getSlots() != null) {
                for (Map.Entry<String, JSONArray> entry : lcdpComponent.getSlots().entrySet()) {
                    String key = entry.getKey();
                    JSONArray slot = entry.getValue();
                    for (Object child : slot) {
                        // Each slot element is cast to JSONObject and becomes a child under that
                        // slot's key, in array order.
                        read((JSONObject) child, lcdpComponent, key, ctx);
                    }
                }
            }
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException e) {
            // Reflection failures, including exceptions thrown inside newComponent, are rewrapped
            // as a file error carrying the message and instance key.
            throw new LcdpException(LcdpExceptionEnum.FILE_ERROR, e.getMessage() + ":" +jsonObject.getString("instanceKey"));
        }
    }


    @Override
    @ExceptionCatcher
    public void printNode(LcdpComponent node, Ctx ctx) throws LcdpException {
        // A named visitor bean takes precedence; a null or empty name falls back to the visitor
        // the component supplies itself.
        String visitor = node.getVisitor();
        VoidVisitor voidVisitor;
        if (visitor != null && !"".equals(visitor)) {
            voidVisitor = (VoidVisitor) SpringUtil.getBean(visitor);
        } else {
            voidVisitor = node.visitor();
        }
        //异常捕获，以便打印异常报错
        StringBuilder pageInfoPath = new StringBuilder();
        // The path is the project code path, the parent's data path, a backslash, the page name
        // and the suffix for the page type; it is used only for error reports and for print.
        pageInfoPath.append(speedCodeProperties.getProjectAndCodePath())
                .append(fileMappingService.getDataPath(ctx.getPageInfo().getParentId()))
            .append("\\").append(ctx.getPageInfo().getName())
            .append(FileUtil.transFileSuffix(ctx.getPageInfo().getType()));
        try {
            // The visitor runs on the node before any of its children are printed.
            voidVisitor.visit(node, ctx);
        } catch (Exception e) {
            // Any exception from the visitor is rewrapped with the component's key, its name and
            // the page file path.
            throw new LcdpException(e,"异常组件："+node.getInstanceKey()+" "+node.getName()+"\n"+e.toString(),pageInfoPath.toString());
        }

        if (node.getChildrenComponents() != null) {
            for (Map.Entry<String, List<LcdpComponent>> childrenEntry : node.getChildrenComponents().entrySet()) {
                List<LcdpComponent> lcdpComponents = childrenEntry.getValue();
                List<LcdpComponent> lcdpComponentsNotSort = new ArrayList<>();
                List<LcdpComponent> lcdpComponentsNeedSort = new ArrayList<>();
                lcdpComponents.forEach(component -> {
                    // Floating components come first in their original order and the rest follow
                    // by ascending zIndex, equal values keeping their order since stream sorting
                    // is stable; for example A (z 2), B (floats top), C (z 1) print as B, C, A.
                    boolean notNeedResort = component.isFloatTop() || component.isFloatRight() || component.isFloatLeft();
                    if (notNeedResort) {
                        lcdpComponentsNotSort.add(component);
                    } else {
                        lcdpComponentsNeedSort.add(component);
                    }
                });

                List<LcdpComponent> lcdpComponentSorted = lcdpComponentsNeedSort.stream().sorted(Comparator.comparing(LcdpComponent::getzIndex)).collect(Collectors.toList());

                List<LcdpComponent> newLcdpComponents = new ArrayList<>();
                newLcdpComponents.addAll(lcdpComponentsNotSort);
                newLcdpComponents.addAll(lcdpComponentSorted);

                for (LcdpComponent lcdpComponent : newLcdpComponents) {
                    // A direct recursive call within the outer proxied one; each child's code is
                    // appended to the parent's slot in print order.
                    printNode(lcdpComponent, ctx);
                    node.addSlotCodes(childrenEntry.getKey(), lcdpComponent.getSourceCode());
                }
            }
        }
        // A visitor may already have set the source code; print runs only when it has not.
        if (node.getSourceCode() == null) {
            node.print(ctx,pageInfoPath.toString());
        }
    }


    /**
     * Registers each event of the component: a handler method when the event has parameters, a
     * trigger in every case, and code for its condition and action children.
     */
    @Override
    public void printEvent(LcdpComponent c, Ctx ctx) throws LcdpException {
        ctx.setCurrentLcdpComponent(c);
        List<EventConfig> eventConfigs = c.getEvents();
        if (eventConfigs != null) {
            for (EventConfig eventConfig : eventConfigs) {
                List<EventParam> params = eventConfig.getEventParams();
                if (ToolUtil.isNotEmpty(params)) {
                    List<String> listParams = new ArrayList<>();
                    for (EventParam eventParam : params) {
                        listParams.add(eventParam.getValue());
                    }
                    // The method name is the instance key plus the trigger with its first letter
                    // upper-cased, so "button1" and "click" give "button1Click"; parameter values
                    // form its parameter list and the body starts empty.
                    ctx.addMethod(c.getInstanceKey() + ToolUtil.firstLetterToUpper(eventConfig.getTrigger()), listParams, "");
                }
                // The trigger is added whether or not the event has parameters.
                c.addTrigger(new Trigger(eventConfig.getTrigger(), null));
                if (eventConfig.getChildren() != null) {
                    List<Object> children = eventConfig.getChildren();
                    // Called through the proxy so that advice on printEventChildCode applies.
                    FrontCodeGenerateServiceImpl proxy = ((FrontCodeGenerateServiceImpl) AopContext.currentProxy());
                    proxy.printEventChildCode(c, ctx, eventConfig, children, null);
                }
            }
        }
    }

    /**
     * Walks an event's child tree: conditions register their frame code under their parent id and
     * recurse with their own id as parent, while actions are generated with that parent id as the
     * current action id.
     */
    @ExceptionCatcher
    public void printEventChildCode(LcdpComponent c, Ctx ctx, EventConfig eventConfig, List<Object> children, String parentId) throws LcdpException {
        for (Object child : children) {
            String childType = ((JSONObject)child).getString("type");
            if ("condition".equals(childType)) {
                Condition condition = ((JSONObject)child).toJavaObject(Condition.class);
                String id = condition.getId();
                String conditionFrame = ConditionUtil.getConditionFrameCode(ctx, condition);
                // The parent id is null for top-level children, so a nested condition links to the
                // id of the condition around it.
                ctx.addCondition(eventConfig.getTrigger(), id, conditionFrame, parentId);
                if (condition.getChildren() != null) {
                    printEventChildCode(c, ctx, eventConfig, condition.getChildren(), id);
                }
            } else if ("action".equals(childType)) {
                Action action = ((JSONObject)child).toJavaObject(Action.class);
                // The action id is set only while this action is generated and cleared afterwards,
                // so it does not carry into the next sibling; on failure the method throws before
                // clearing it.
                ctx.setActionId(parentId);
                try {
                    printActionCode(c, ctx, eventConfig, action);
                } catch (Exception e) {
                    StringBuilder pageInfoPath = new StringBuilder();
                    pageInfoPath.append(speedCodeProperties.getProjectAndCodePath())
                            .append(fileMappingService.getDataPath(ctx.getPageInfo().getParentId()))
                            .append("\\").append(ctx.getPageInfo().getName())
                            .append(FileUtil.transFileSuffix(ctx.getPageInfo().getType()));
                    // Errors are rewrapped with the component and the page file path, built the
                    // same way as in printNode.
                    throw new LcdpException(e,"异常组件："+c.getInstanceKey()+" "+c.getName()+"\n"+e.toString(),pageInfoPath.toString());
                }
                ctx.setActionId(null);
            } else {
                // Any child type other than condition or action stops generation, reporting the
                // component's id.
                throw new LcdpException(LcdpExceptionEnum.UNABLE_CREATE_ACTION,LcdpExceptionEnum.UNABLE_CREATE_ACTION.getMsg() + ":" + c.getId());
            }
        }
    }


    /**
     * The action's qualified name is the Spring bean name of its visitor; the action takes the
     * event's trigger, description and component, becomes Ctx's current action, then accepts the
     * visitor.
     */
    public void printActionCode(LcdpComponent c, Ctx ctx, EventConfig eventConfig, Action action) throws Exception {
        String clazz = action.getActionQualifiedName();
        ActionVisitor actionVisitor = (ActionVisitor) SpringUtil.getBean(clazz);
        action.setTrigger(eventConfig.getTrigger());
        action.setDesc(eventConfig.getDesc());
        action.setCurrentLcdpComponent(c);
        ctx.setCurrentAction(action);
        action.accept(actionVisitor, ctx);
    }


    /**
     * 组件布局样式：定位、偏移、宽高（撑满时为 100% 减去两侧偏移，自适应时不设）、显示方式、水平居中
     */
    private Map<String, String> layoutStyles(LcdpComponent component) {
        // LinkedHashMap keeps declaration order: position, top, left, right, bottom, width,
        // height, display, margin.
        Map<String, String> layout = new LinkedHashMap<>();
        if (ToolUtil.isNotEmpty(component.getPosition())) {
            layout.put("position", component.getPosition());
        }
        putPx(layout, "top", component.getTop());
        putPx(layout, "left", component.getLeft());
        putPx(layout, "right", component.getRight());
        putPx(layout, "bottom", component.getBottom());
        // Fill wins over a fixed width; with auto width and no fill, no width is written at all,
        // and height below follows the same rule.
        if (component.isHorizontalFill()) {
            layout.put("width", fill(component.getLeft(), component.getRight()));
        } else if (!component.isAutoWidth()) {
            putPx(layout, "width", component.getWidth());
        }
        if (component.isVerticalFill()) {
            layout.put("height", fill(component.getTop(), component.getBottom()));
        } else if (!component.isAutoHeight()) {
            putPx(layout, "height", component.getHeight());
        }
        if (ToolUtil.isNotEmpty(component.getDisplay())) {
            layout.put("display", component.getDisplay());
        }
        if (component.isHorizontalAlign()) {
            // Written last, margin: auto centres the component horizontally.
            layout.put("margin", "auto");
        }
        return layout;
    }

    /**
     * Null values are left out; 0 becomes "0" and other numbers get "px", so 8 gives "8px".
     */
    private void putPx(Map<String, String> layout, String property, Integer value) {
        if (value != null) {
            layout.put(property, addPx(value));
        }
    }

    /**
     * 撑满：如两侧偏移 16 与 16 得 calc(100% - 32px)
     */
    private String fill(Integer start, Integer end) {
        // Missing offsets count as 0; when both are zero or null the result is plain "100%", and a
        // single offset of 20 gives "calc(100% - 20px)".
        int offset = (start == null ? 0 : start) + (end == null ? 0 : end);
        return offset == 0 ? "100%" : "calc(100% - " + offset + "px)";
    }

    private void printComponentStyle(LcdpComponent component, Ctx ctx) {
        Map<String, String> styles =  component.getStyles();
        Map<String, String> innerStyles = component.getInnerStyles();

        // Exchange runs first, so properties moved into inner styles no longer appear in this rule
        // and those moved out of inner styles do.
        dealStyleExchange(component.getName(),styles,innerStyles);

        // The component's layout comes first in the rule, so its own styles can override it.
        Map<String, String> layoutStyles = layoutStyles(component);
        // A rule is written when there are layout declarations even if the component has no styles
        // of its own.
        boolean hasStyles =  (styles != null && styles.size() > 0) || !layoutStyles.isEmpty();
        if (hasStyles) {
            // The selector is the instance prefix followed directly by the StyleFactory name, with
            // no separator added.
            String style = component.getComponentOwnStylePrefix() + StyleFactory.get(component.getName()) + "{";
            String[] styleBody = {""};
            // Layout keys are already CSS names and are written unchanged; when styles is null an
            // empty map stands in, so only layout is written.
            layoutStyles.forEach((k, v) -> styleBody[0] = styleBody[0] + k + ":" + v + ";");
            // Values may be numbers as well as text, so they are read as objects.
            (styles == null ? new HashMap<String, Object>() : (Map<String, Object>) component.getStyles()).forEach((k, v) -> {
                // A null value is no declaration.
                if (v != null) {
                    styleBody[0] = styleBody[0] + CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_HYPHEN, k) + ":" + v + ";";
                }
            });
            style += styleBody[0] + "}";
            ctx.addStyle(style);
        }
    }

    /**
     * 样式交换
     * @param component 组件名称
     * @param styles 初始styles
     * @param innerStyles 初始inner
     *
     */
    private void dealStyleExchange(String  component , Map<String, String> styles, Map<String, String> innerStyles){
        //把公共组件自定义样式转换成组件内部样式
        StyleFactory.getStyleExchangeToInnerStyle().forEach((componentName, styleMap) -> {
            // For this component's entries, each style key is copied into innerStyles under its
            // template name and always removed from styles, even when it had no value; styles must
            // therefore be non-null whenever the component has entries.
            if (componentName.equals(component)) {
                styleMap.forEach((styleName, styleTemplateName) -> {
                    String toExchangeProperty = styles.get(styleName);
                    if (null != toExchangeProperty && null!=innerStyles) {
                        innerStyles.put(styleTemplateName, toExchangeProperty);
                    }
                    styles.remove(styleName);
                });
            }

        });
        //把组件内部样式转换成公共组件自定义样式
        StyleFactory.getInnerStyleToStyle().forEach((componentName, styleMap) -> {
            // The reverse pass copies inner style values into styles under their style names; it
            // runs after the first pass and sees its result.
            if (componentName.equals(component)) {
                styleMap.forEach((styleTemplateName, styleName) -> {
                    String toExchangeProperty = innerStyles.get(styleTemplateName);
                    if (null != toExchangeProperty && null != styles) {
                        styles.put(styleName, toExchangeProperty);
                    }
                    innerStyles.remove(styleTemplateName);
                });
            }
        });

        // Finally removes the keys listed for this component under "style" and "innerStyle".
        Map<String, Set<String>> styleRemoveMap = StyleFactory.getStyleRemove().get(component);
        if (null != styleRemoveMap) {
            Set<String> styleRemove = styleRemoveMap.get("style");
            if (null != styleRemove) {
                styleRemove.forEach(styles::remove);
            }
            Set<String> innerStyleRemove = styleRemoveMap.get("innerStyle");
            if (null != innerStyleRemove) {
                innerStyleRemove.forEach(innerStyles::remove);
            }
        }

    }

    /**
     * 处理样式交换
     * @param component
     * @param styles
     * @param innerStyles
     * @param defaultStyle
     */
    private void dealStyleExchange(String  component , Map<String, String> styles, Map<String, String> innerStyles, DefaultStyle defaultStyle){
        //把公共组件自定义样式转换成组件内部样式
        StyleFactory.getStyleExchangeToInnerStyle().forEach((componentName, styleMap) -> {
            // Same exchange and removal passes as the three-argument form, plus the "base"
            // removals below.
            if (componentName.equals(component)) {
                styleMap.forEach((styleName, styleTemplateName) -> {
                    String toExchangeProperty = styles.get(styleName);
                    if (null != toExchangeProperty && null!=innerStyles) {
                        innerStyles.put(styleTemplateName, toExchangeProperty);
                    }
                    styles.remove(styleName);
                });
            }

        });
        //把组件内部样式转换成公共组件自定义样式
        StyleFactory.getInnerStyleToStyle().forEach((componentName, styleMap) -> {
            if (componentName.equals(component)) {
                styleMap.forEach((styleTemplateName, styleName) -> {
                    String toExchangeProperty = innerStyles.get(styleTemplateName);
                    if (null != toExchangeProperty && null != styles) {
                        styles.put(styleName, toExchangeProperty);
                    }
                    innerStyles.remove(styleTemplateName);
                });
            }
        });

        Map<String, Set<String>> styleRemoveMap = StyleFactory.getStyleRemove().get(component);
        if (null != styleRemoveMap) {
            Set<String> styleRemove = styleRemoveMap.get("style");
            if (null != styleRemove) {
                styleRemove.forEach(styles::remove);
            }
            Set<String> innerStyleRemove = styleRemoveMap.get("innerStyle");
            if (null != innerStyleRemove) {
                innerStyleRemove.forEach(innerStyles::remove);
            }
            // "base" entries clear width or height on the setting, so the rules built from it
            // leave those declarations out.
            Set<String> baseStyleRemove = styleRemoveMap.get("base");
            if (null != baseStyleRemove) {
                if (baseStyleRemove.contains("width")) {
                    defaultStyle.setWidth(null);
                }
                if (baseStyleRemove.contains("height")) {
                    defaultStyle.setHeight(null);
                }
            }
        }
    }

    /**
     * Keys with no template or an empty value are skipped without notice.
     */
    private void printInnerStyle(LcdpComponent component, Ctx ctx) {
        // Values may be numbers as well as text (e.g. buttonFontSize 0), so they are read as objects.
        Map<String, Object> innerStyles =  component.getInnerStyles();
        Map<String, String> styleTemplate = component.styleTemplate();
        if (ToolUtil.isNotEmpty(innerStyles) && ToolUtil.isNotEmpty(styleTemplate)) {
            innerStyles.forEach((k, v) -> {
                String inStyleTemplate = styleTemplate.get(k);
                if (null != inStyleTemplate && ToolUtil.isNotEmpty(v)) {
                    // ${prefix} becomes the untrimmed instance prefix and ${val} the value's
                    // string form, so a value of 0 gives "0".
                    String inStyle = inStyleTemplate.replace("${prefix}", component.getComponentOwnStylePrefix()).replace("${val}", String.valueOf(v));
                    // Rules a component marks as not scoped (e.g. for elements rendered into the body) go to the unscoped styles.
                    if (component.isScopedStyle(k)) {
                        ctx.addStyle(inStyle);
                    } else {
                        ctx.addNonScopedStyle(inStyle);
                    }
                }
            });
        }
    }

    private void printInteractionStyle(LcdpComponent component, Ctx ctx) {
        // A HashSet, so duplicate rules collapse and their order is not defined; one joined string
        // is added to Ctx for each component, empty when there are no rules.
        Set<String> styles = new HashSet<>();
        Map<String, DefaultStyle> interactions =  component.getInteractions();
        dealComponentInteractionStyle(styles,component,interactions,ctx);
        ctx.addStyle(String.join(System.lineSeparator(), styles));
    }

    /**
     * 非工程文件组件默认样式代码生成
     * @param defaultStyle 组件默认样式
     * @return componentDefaultStyleCode
     */
    @Override
    @ExceptionCatcher
    public String defaultStyleGenerate(Map<String, DefaultStyle> defaultStyle) {
        // Rules are joined with the platform line separator, not the "\n" used on the common path.
        Set<String> defaultStyleSet = new HashSet<>();
        genDefaultStyleByDefaultStyleMap(defaultStyleSet,defaultStyle);
        return String.join(System.lineSeparator(), defaultStyleSet);
    }

    /**
     * 非工程文件组件默认样式代码生成，前面在 :root 中声明主题变量
     * @param defaultStyle 组件默认样式
     * @param themeVars 主题变量
     * @return 合并结果，mergedCode 为样式代码
     */
    @Override
    @ExceptionCatcher
    public MergeResult defaultStyleGenerate(Map<String, DefaultStyle> defaultStyle, Map<String, String> themeVars) {
        // Theme variables, if any, come first; only mergedCode is set on the result.
        MergeResult mergeResult = new MergeResult();
        mergeResult.setMergedCode(themeVarsStyle(":root", themeVars) + defaultStyleGenerate(defaultStyle));
        return mergeResult;
    }

    /**
     * 处理生成默认样式
     * @param defaultStyleSet defaultStyleSet
     * @param defaultStyleMap 组件默认样式
     */
    public void genDefaultStyleByDefaultStyleMap(Set<String> defaultStyleSet,Map<String, DefaultStyle> defaultStyleMap) {
        // A null or empty map produces nothing.
        if (ToolUtil.isNotEmpty(defaultStyleMap)) {
            defaultStyleMap.forEach((componentName, defaultStyle) -> {
                String className = StyleFactory.get(componentName);
                //类
                String clazz = ClazzFactory.get(componentName);

                Map<String, String> styles =  defaultStyle.getStyles();
                Map<String, String> innerStyles = defaultStyle.getInnerStyles();

                // The four-argument exchange can clear width and height, which decides the first
                // declarations of the body below.
                dealStyleExchange(componentName,styles,innerStyles,defaultStyle);

                // A component without a class is skipped after the exchange has already changed
                // its maps.
                if (null==clazz){
                    if (speedCodeProperties.isDeveloperMode()) {
                        System.err.println("找不到：" + componentName + "对应的类");
                    }
                    return;
                }
                try {

                    LcdpComponent lcdpComponent = (LcdpComponent) SpringUtil.getBean(Class.forName(clazz));

                    // The selector is "<common prefix> <StyleFactory name>", with the name used as
                    // registered and no dot added; ${body} is replaced once the body is complete.
                    String componentDefaultStyle = lcdpComponent.getCommonStyleClassPrefix() + " " + className + "{${body}}";
                    String[] body = {""};

                    boolean isConfigHeight = defaultStyle.getHeight() != null;
                    boolean isConfigWidth = defaultStyle.getWidth() != null;

                    if (isConfigHeight) {
                        body[0] = body[0] + "height: " + addPx(defaultStyle.getHeight()) + ";";
                    }

                    if (isConfigWidth) {
                        body[0] = body[0] + "width: " + addPx(defaultStyle.getWidth()) + ";";
                    }

                    Map<String, String> defaultStyles = defaultStyle.getStyles();

                    if (null != defaultStyles) {
                        defaultStyle.getStyles().forEach((prop, value) -> {
                            // Unlike the scene rules, ": " with a space is used, so height 40 and
                            // {fontSize: "14px"} give "height: 40px;font-size: 14px;".
                            body[0] = body[0] + CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_HYPHEN, prop) + ": " + value + ";";
                        });
                    }

                    String componentDefaultStyleJson = componentDefaultStyle.replace("${body}", body[0]);
                    // The rule is added even when its body is empty.
                    defaultStyleSet.add(componentDefaultStyleJson);

                    Map<String, String> innerStyleDefault = defaultStyle.getInnerStyles();
                    if (null != innerStyleDefault) {
                        Map<String, String> styleTemplate = lcdpComponent.styleTemplate();

                        if (styleTemplate != null) {
                            innerStyleDefault.forEach((prop, value) -> {
                                String propTemplate = styleTemplate.get(prop);

                                boolean hasStyleTemplate = (null != propTemplate);
                                boolean hasValue = (value != null && !"".equals(value));
                                if (hasStyleTemplate && hasValue) {
                                    // Inner style rules use the same common-prefix selector for
                                    // ${prefix}; a rule repeated across components is kept only
                                    // once by the set.
                                    String propStyle = propTemplate
                                            .replace("${prefix}", lcdpComponent.getCommonStyleClassPrefix() + " " + className)
                                            .replace("${val}", value);
                                    defaultStyleSet.add(propStyle);
                                }
                                else {
                                    if (!hasStyleTemplate) {
                                        if (speedCodeProperties.isDeveloperMode()) {
                                            System.err.println("渲染'" + componentName + "'的'" + prop + "'样式时找不到对应的样式模板");
                                        }
                                    }
                                    if (!hasValue) {
                                        if (speedCodeProperties.isDeveloperMode()) {
                                            System.err.println("渲染'" + componentName + "'的'" + prop + "'样式时找不到'值'");
                                        }
                                    }
                                }
                            });
                        }
                        else {
                            if (speedCodeProperties.isDeveloperMode()) {
                                System.err.println("渲染'" + componentName + "'的innerStyle时找不到对应的styleTemplate");
                            }
                        }
                    }
                } catch (ClassNotFoundException e) {
                    // A class that cannot be loaded is printed and that component is skipped.
                    e.printStackTrace();
                }
            });
        }
    }


    /**
     * The argument must be non-null because it is unboxed for the comparison, so callers check
     * first; 0 gives "0" and 24 gives "24px".
     */
    private String addPx(Integer value) {
        return value == 0 ? "0" : value + "px";
    }

}
