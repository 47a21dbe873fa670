/*
 * Serves as the base of every page component mapped from designer JSON and collects what its
 * visitors register before its code is produced. Visitors fill a template path, render parameters,
 * attributes, extra class names, triggers and the finished code of children per slot; print then
 * renders the template through RenderCore with the model from getRenderParamsToBind, or, with no
 * template, just joins the slot code. Children must be printed and their code added with
 * addSlotCodes before the parent prints. Class names, style prefixes and event modifiers come from
 * the static StyleFactory, ClazzFactory and ModifierFactory registries, and ctx must be set before
 * style prefixes are asked for.
 */
package com.garnedor.speedcode.codegenerator.core.component;

import com.alibaba.fastjson.JSONArray;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.visitor.DefaultInterActiveVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.DefaultStateVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.DefaultValueProvideVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.InterActiveVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.constant.TriggerType;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.NoSuchBeanDefinitionException;

/**
 * <p>
 * 组件基类：由页面 JSON 映射而来，访问者向其登记模板路径、渲染参数和属性，{@link #print(Ctx, String)} 生成其代码
 * </p>
 */
public abstract class LcdpComponent {

    /**
     * 未重写时的公共样式前缀
     */
    private static final String COMMON_STYLE_CLASS_PREFIX = ".lcdp_axe";

    private String id;

    /**
     * 设计器组件名称，如 com.garnedor.elementui.JXDElInput
     */
    private String name;

    /**
     * The instance key names the component throughout the output: as its first class, in its style
     * selector and as the prefix of its event handler names.
     */
    private String instanceKey;

    /**
     * 组件访问者 bean 名称，为空时使用 {@link #visitor()}
     */
    private String visitor;

    /**
     * Props are copied into the render model as top-level variables and are also passed whole
     * under props.
     */
    private Map<String, Object> props = new HashMap<>();

    /**
     * Styles and inner styles are raw maps passed to the template unchanged.
     */
    private Map styles = new HashMap();

    private Map innerStyles = new HashMap();

    private Map<String, Object> datas = new HashMap<>();

    private List<EventConfig> events;

    private Map<String, JSONArray> slots;

    private Map<String, DefaultStyle> interactions = new HashMap<>();

    private List<Object> dynamicEventTriggers = new ArrayList<>();

    private String styleSchemeClassName;

    private String mergeId;

    private String mergeDescription;

    private Integer width;

    private Integer height;

    private Integer top;

    private Integer left;

    private Integer right;

    private Integer bottom;

    private String position;

    private String display;

    private int zIndex;

    private boolean autoWidth;

    private boolean autoHeight;

    private boolean horizontalFill;

    private boolean verticalFill;

    private boolean horizontalAlign;

    private boolean floatTop;

    private boolean floatLeft;

    private boolean floatRight;

    /**
     * 当前页面上下文
     */
    protected Ctx ctx;

    /**
     * Parent and root links are plain fields, set only through their setters.
     */
    private LcdpComponent parentLcdpComponent;

    private LcdpComponent rootLcdpComponent;

    /**
     * null until the first child is added: callers take null as "no children"
     */
    private Map<String, List<LcdpComponent>> childrenComponents;

    /**
     * Slot order is kept, so children's code follows the order in which slots first received code.
     */
    private final Map<String, List<String>> slotCodes = new LinkedHashMap<>();

    private String templatePath;

    /**
     * These are put into the model last, so they override any prop or built-in key of the same
     * name.
     */
    private final Map<String, Object> renderParams = new LinkedHashMap<>();

    /**
     * Kept in insertion order, which is the order attributes appear in attrsCode.
     */
    private final Map<String, String> attrs = new LinkedHashMap<>();

    /**
     * Extra class names, appended after the instance key and the registered style class.
     */
    private final List<String> classNames = new ArrayList<>();

    /**
     * Replaced as a whole by setTriggers; the getTriggers view reads this field on every call, so
     * it follows the replacement.
     */
    private List<Trigger> trigger = new ArrayList<>();

    /**
     * Null until print runs.
     */
    private String sourceCode;

    /**
     * <p>
     * 功能描述：组件访问者
     * </p>
     *
     * @return 组件访问者
     */
    public abstract VoidVisitor visitor();

    /**
     * <p>
     * 功能描述：内部样式模板，${prefix} 为组件样式前缀，${val} 为样式值
     * </p>
     *
     * @return 样式名称 -> 样式模板
     */
    public abstract Map<String, String> styleTemplate();

    /**
     * 注册组件到各工厂（子类以 @PostConstruct 调用）
     */
    public void register() {
    }

    /**
     * 组件数据的默认值
     */
    public String getDefaultValue() {
        return "''";
    }

    /**
     * 属性所渲染的标签，为空时渲染在组件本身
     */
    public String getAttrRenderTagName() {
        return null;
    }

    /**
     * 公共样式前缀
     */
    public String getCommonStyleClassPrefix() {
        // Subclasses override this to change the first part of getComponentOwnStylePrefix.
        return COMMON_STYLE_CLASS_PREFIX;
    }

    /**
     * 组件自身样式前缀：公共样式前缀 + 页面样式 + 组件样式（根组件与页面样式同在一个元素上）
     */
    public String getComponentOwnStylePrefix() {
        // The root component's class sits on the same element as the page class, so its key is
        // chained with no space, while others become descendants. Example: page home and key
        // input1 give .lcdp_axe.home .input1, or .lcdp_axe.home.input1 for the root. Needs ctx set
        // through setCtx first.
        String componentIdentifyClassName = (this.equals(ctx.getRootLcdpComponent()) ? "." : " .") + getInstanceKey();
        return getCommonStyleClassPrefix() + "." + ctx.getPageName() + componentIdentifyClassName;
    }

    /**
     * 内部样式是否限定在页面内（scoped）
     *
     * @param styleName 样式名称
     */
    public boolean isScopedStyle(String styleName) {
        // Defaults to scoped for every style; subclasses override it to exempt particular styles.
        return true;
    }

    /**
     * <p>
     * 功能描述：把内部样式 styleTemplateName 转为组件自身样式 styleName（在 register 中调用）
     * </p>
     *
     * @param styleTemplateName 内部样式名称
     * @param styleName         组件样式名称
     */
    public void styleTemplateExchangeToStyle(String styleTemplateName, String styleName) {
        // The registry key is found by looking this class up in ClazzFactory, so the class must be
        // registered there first or the key is null.
        StyleFactory.addInnerStyleToStyle(ClazzFactory.getDesignerName(getClass().getName()), styleTemplateName, styleName);
    }

    /**
     * <p>
     * 功能描述：取组件的提供者：名为 组件名称.type 的 bean，没有时取默认提供者
     * </p>
     *
     * @param type value / state / interActive
     * @return 提供者
     */
    public Object getProvideVisitor(String type) {
        try {
            // The bean name is the component name plus the type, e.g. a component named Input with
            // type state looks up Input.state. Only a missing bean falls back; any other bean
            // creation error propagates.
            return SpringUtil.getBean(name + "." + type);
        } catch (NoSuchBeanDefinitionException e) {
            // Any type other than state or interActive, null included, gets the default value
            // provider.
            if ("state".equals(type)) {
                return new DefaultStateVisitor();
            }
            if ("interActive".equals(type)) {
                return new DefaultInterActiveVisitor();
            }
            return new DefaultValueProvideVisitor();
        }
    }

    public void accept(ValueVisitor valueVisitor, Ctx ctx, Map<String, Object> params) throws LcdpException {
        // Hands this component to the visitor, so the visitor's own type picks the behaviour.
        valueVisitor.visit(this, ctx, params);
    }

    public void accept(InterActiveVisitor interActiveVisitor, Ctx ctx, Map<String, Object> params) throws LcdpException {
        interActiveVisitor.visit(this, ctx, params);
    }

    /**
     * <p>
     * 功能描述：生成组件代码（子组件代码已在 slotCodes 中）
     * </p>
     *
     * @param ctx          上下文
     * @param pageInfoPath 页面文件路径（出错时提示）
     * @throws LcdpException 模板渲染异常
     */
    public void print(Ctx ctx, String pageInfoPath) throws LcdpException {
        // Without a template the component adds no markup of its own and outputs only its
        // children's code.
        if (templatePath == null) {
            this.sourceCode = getChildrenCode();
            return;
        }
        // A new RenderCore is made for each print, so nothing carries over between components.
        RenderCore renderCore = new RenderCore();
        renderCore.setComponent(instanceKey + " " + name);
        renderCore.setPageInfoPath(pageInfoPath);
        renderCore.registerTemplatePath(templatePath);
        // The template sees the model built at this moment, so registrations made after print are
        // not in sourceCode.
        renderCore.registerParam(getRenderParamsToBind());
        this.sourceCode = renderCore.render().getRenderString();
    }

    /**
     * <p>
     * 功能描述：组件模板的渲染参数（见 print）
     * </p>
     */
    public Map<String, Object> getRenderParamsToBind() {
        // The model starts from a copy of props, then the fixed keys and finally renderParams are
        // laid over it, each winning over the earlier ones. Example: a prop named instanceKey is
        // replaced by the real key, and a render param named className replaces the computed class
        // list.
        Map<String, Object> model = new HashMap<>(props);
        model.put("instanceKey", instanceKey);
        model.put("className", getClassName());
        model.put("attrs", attrs);
        // Attributes are passed both as the raw map and as the ready-made attribute string.
        model.put("attrsCode", getAttrsCode());
        model.put("triggers", getTriggers());
        model.put("eventsCode", getEventsCode());
        Map<String, String> slots = new LinkedHashMap<>();
        // Each slot's code pieces are joined with no separator, keyed by slot name.
        slotCodes.forEach((slot, codes) -> slots.put(slot, String.join("", codes)));
        model.put("slots", slots);
        model.put("childrenCode", getChildrenCode());
        model.put("props", props);
        model.put("styles", styles);
        model.put("innerStyles", innerStyles);
        model.put("datas", datas);
        model.putAll(renderParams);
        return model;
    }

    private String getClassName() {
        // String.valueOf turns a null key into the text null rather than failing. A registered
        // style class loses its leading dot: key input1, style .btn and extra class wide give
        // input1 btn wide.
        StringBuilder className = new StringBuilder(String.valueOf(instanceKey));
        String styleClass = StyleFactory.get(name);
        if (ToolUtil.isNotEmpty(styleClass)) {
            className.append(' ').append(styleClass.startsWith(".") ? styleClass.substring(1) : styleClass);
        }
        classNames.forEach(clazz -> className.append(' ').append(clazz));
        return className.toString();
    }

    private String getAttrsCode() {
        StringBuilder attrsCode = new StringBuilder();
        // Each attribute becomes key="value" with a leading space; double quotes in the value
        // become &quot; and a null value becomes empty. Example: title a"b gives title="a&quot;b".
        attrs.forEach((k, v) -> attrsCode.append(' ').append(k).append("=\"")
                .append(v == null ? "" : v.replace("\"", "&quot;")).append('"'));
        return attrsCode.toString();
    }

    private String getEventsCode() {
        StringBuilder eventsCode = new StringBuilder();
        for (Trigger trigger : getTrigger()) {
            String triggerName = trigger.getName();
            // Triggers that TriggerType marks as page triggers get no binding on the element.
            if (TriggerType.isPageTrigger(triggerName)) {
                continue;
            }
            // The handler name is the instance key plus the capitalized trigger name. Example: key
            // btn1, trigger click, modifier native and args item, index give
            // @click.native="btn1Click(item, index)".
            String modifier = ModifierFactory.get(name, triggerName);
            eventsCode.append(" @").append(triggerName).append(modifier == null ? "" : "." + modifier)
                    .append("=\"").append(instanceKey).append(ToolUtil.firstLetterToUpper(triggerName));
            // a trigger with args (e.g. the row item of a list) passes them to its method
            if (ToolUtil.isNotEmpty(trigger.getArgs())) {
                eventsCode.append('(').append(String.join(", ", trigger.getArgs())).append(')');
            }
            eventsCode.append('"');
        }
        return eventsCode.toString();
    }

    private String getChildrenCode() {
        StringBuilder code = new StringBuilder();
        // All slots' code in slot order, with no separators.
        slotCodes.values().forEach(codes -> codes.forEach(code::append));
        return code.toString();
    }

    public void registerTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public void addRenderParam(String key, Object value) {
        renderParams.put(key, value);
    }

    public Map<String, Object> getRenderParams() {
        return renderParams;
    }

    public void addAttr(String key, String value) {
        // A repeated key replaces the value but keeps the attribute's original position.
        attrs.put(key, value);
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }

    public void addClassName(String className) {
        // Duplicates are kept and appear twice in the class attribute.
        classNames.add(className);
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public void addChildComponent(String slotName, LcdpComponent child) {
        // Created on the first child; the linked map keeps slots in the order first used.
        if (childrenComponents == null) {
            childrenComponents = new LinkedHashMap<>();
        }
        childrenComponents.computeIfAbsent(slotName, k -> new ArrayList<>()).add(child);
    }

    public Map<String, List<LcdpComponent>> getChildrenComponents() {
        return childrenComponents;
    }

    public void addSlotCodes(String slotName, String code) {
        // A null piece is stored as an empty string, so joining never prints null.
        slotCodes.computeIfAbsent(slotName, k -> new ArrayList<>()).add(code == null ? "" : code);
    }

    public String getSourceCode() {
        return sourceCode;
    }

    /**
     * 事件触发器（可修改）
     */
    public List<Trigger> getTrigger() {
        return trigger;
    }

    public void setTriggers(List<Trigger> triggers) {
        this.trigger = triggers;
    }

    public void addTrigger(Trigger trigger) {
        // Appends to the current list, which after setTriggers is the list passed in.
        this.trigger.add(trigger);
    }

    /**
     * 事件触发器名称：{@link #getTrigger()} 的视图，移除名称即移除触发器
     */
    public List<String> getTriggers() {
        // The view supports get, size and remove; removing by index, or by name through
        // remove(Object), deletes the matching Trigger, while add and set throw
        // UnsupportedOperationException.
        return new AbstractList<String>() {
            @Override
            public String get(int index) {
                return trigger.get(index).getName();
            }

            @Override
            public int size() {
                return trigger.size();
            }

            @Override
            public String remove(int index) {
                return trigger.remove(index).getName();
            }
        };
    }

    public boolean haveTriggerByTriggerName(String triggerName) {
        // Linear scan by name with equals, so a null name matches a trigger whose name is null.
        return getTriggers().contains(triggerName);
    }

    public void setCtx(Ctx ctx) {
        this.ctx = ctx;
    }

    public LcdpComponent getParentLcdpComponent() {
        return parentLcdpComponent;
    }

    public void setParentLcdpComponent(LcdpComponent parentLcdpComponent) {
        this.parentLcdpComponent = parentLcdpComponent;
    }

    public LcdpComponent getRootLcdpComponent() {
        return rootLcdpComponent;
    }

    public void setRootLcdpComponent(LcdpComponent rootLcdpComponent) {
        this.rootLcdpComponent = rootLcdpComponent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public String getVisitor() {
        return visitor;
    }

    public void setVisitor(String visitor) {
        this.visitor = visitor;
    }

    public Map<String, Object> getProps() {
        return props;
    }

    public void setProps(Map<String, Object> props) {
        this.props = props;
    }

    public Map getStyles() {
        return styles;
    }

    public void setStyles(Map styles) {
        this.styles = styles;
    }

    public Map getInnerStyles() {
        return innerStyles;
    }

    public void setInnerStyles(Map innerStyles) {
        this.innerStyles = innerStyles;
    }

    public Map<String, Object> getDatas() {
        return datas;
    }

    public void setDatas(Map<String, Object> datas) {
        this.datas = datas;
    }

    public List<EventConfig> getEvents() {
        return events;
    }

    public void setEvents(List<EventConfig> events) {
        this.events = events;
    }

    public Map<String, JSONArray> getSlots() {
        return slots;
    }

    public void setSlots(Map<String, JSONArray> slots) {
        this.slots = slots;
    }

    public Map<String, DefaultStyle> getInteractions() {
        return interactions;
    }

    public void setInteractions(Map<String, DefaultStyle> interactions) {
        this.interactions = interactions;
    }

    public List<Object> getDynamicEventTriggers() {
        return dynamicEventTriggers;
    }

    public void setDynamicEventTriggers(List<Object> dynamicEventTriggers) {
        this.dynamicEventTriggers = dynamicEventTriggers;
    }

    public String getStyleSchemeClassName() {
        return styleSchemeClassName;
    }

    public void setStyleSchemeClassName(String styleSchemeClassName) {
        this.styleSchemeClassName = styleSchemeClassName;
    }

    public String getMergeId() {
        return mergeId;
    }

    public void setMergeId(String mergeId) {
        this.mergeId = mergeId;
    }

    public String getMergeDescription() {
        return mergeDescription;
    }

    public void setMergeDescription(String mergeDescription) {
        this.mergeDescription = mergeDescription;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getTop() {
        return top;
    }

    public void setTop(Integer top) {
        this.top = top;
    }

    public Integer getLeft() {
        return left;
    }

    public void setLeft(Integer left) {
        this.left = left;
    }

    public Integer getRight() {
        return right;
    }

    public void setRight(Integer right) {
        this.right = right;
    }

    public Integer getBottom() {
        return bottom;
    }

    public void setBottom(Integer bottom) {
        this.bottom = bottom;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isAutoWidth() {
        return autoWidth;
    }

    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    public boolean isAutoHeight() {
        return autoHeight;
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    public boolean isHorizontalFill() {
        return horizontalFill;
    }

    public void setHorizontalFill(boolean horizontalFill) {
        this.horizontalFill = horizontalFill;
    }

    public boolean isVerticalFill() {
        return verticalFill;
    }

    public void setVerticalFill(boolean verticalFill) {
        this.verticalFill = verticalFill;
    }

    public boolean isHorizontalAlign() {
        return horizontalAlign;
    }

    public void setHorizontalAlign(boolean horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    public boolean isFloatTop() {
        return floatTop;
    }

    public void setFloatTop(boolean floatTop) {
        this.floatTop = floatTop;
    }

    public boolean isFloatLeft() {
        return floatLeft;
    }

    public void setFloatLeft(boolean floatLeft) {
        this.floatLeft = floatLeft;
    }

    public boolean isFloatRight() {
        return floatRight;
    }

    public void setFloatRight(boolean floatRight) {
        this.floatRight = floatRight;
    }
}
