package com.garnedor.speedcode.codegenerator.core.ctx;

import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Method;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.constant.TriggerType;
import com.garnedor.speedcode.common.model.PageInfo;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 上下文
 * </p>
 */
public class Ctx {

    /**
     * 已生成的方法
     */
    private Map<String, Method> methods = new HashMap<>();

    /**
     * 过滤器
     */
    private Map<String, Method> filter = new HashMap<>();

    /**
     * 计算方法
     */
    private Map<String, Method> computeds = new HashMap<>();

    /**
     * data中的数据
     */
    private Set<String> datas = new HashSet<>();

    /**
     * 监听方法
     */
    private Map<String, Method> watches = new HashMap<>();

    /**
     * mounted中的数据
     */
    private List<String> mounteds = new ArrayList<>();

    /**
     * created中的数据
     */
    private List<String> createds = new ArrayList<>();

    /**
     * 引入的第三方组件
     */
    private final Set<String> components = new HashSet<>();

    /**
     * style 样式
     */
    private List<String> styles = new ArrayList<>();

    /**
     * 引入
     */
    private Set<String> imports = new HashSet<>();

    /**
     * 当前组件
     */
    private LcdpComponent currentLcdpComponent;

    /**
     * 根组件
     */
    private LcdpComponent rootLcdpComponent;

    /**
     * 参数
     */
    private Map<String, Object> params;

    /**
     * 当前事件
     */
    private EventConfig eventConfig;

    /**
     * 组件map key ：组件id
     */
    private final Map<String, LcdpComponent> componentMap = new HashMap<>();

    /**
     * 页面名称
     */
    private String pageName;

    /**
     * 页面类型信息
     */
    private PageInfo pageInfo;

    /**
     * 动作
     */
    private String actionId;

    /**
     * 带 get/set 的计算属性
     */
    private final Map<String, Method> computedWithGetSets = new HashMap<>();

    /**
     * created 中异步执行的数据
     */
    private final List<String> asyncCreateds = new ArrayList<>();

    /**
     * destroyed 中的数据
     */
    private final List<String> destroyeds = new ArrayList<>();

    /**
     * activated 中的数据
     */
    private final List<String> activateds = new ArrayList<>();

    /**
     * deactivated 中的数据
     */
    private final List<String> deactivateds = new ArrayList<>();

    /**
     * 不限定在页面内的 style 样式
     */
    private final List<String> nonScopedStyles = new ArrayList<>();

    /**
     * 动作的返回值 key ：动作id
     */
    private final Map<String, String> returnValues = new HashMap<>();

    /**
     * 版本策略（发布到引擎时）
     */
    private Integer strategy;

    /**
     * <p>
     * 功能描述：获取 methods
     * </p>
     *
     */
    public Map<String, Method> getMethods() {
        // Returns the live map, not a copy, so callers that add to it change what this context
        // generates.
        return methods;
    }

    /**
     * <p>
     * 功能描述：设置 methods
     * </p>
     *
     * @param methods methods
     */
    private void setMethods(Map<String, Method> methods) {
        this.methods = methods;
    }

    /**
     * <p>
     * 功能描述：获取 computeds
     * </p>
     *
     */
    public Map<String, Method> getComputeds() {
        return computeds;
    }

    /**
     * <p>
     * 功能描述：设置 computeds
     * </p>
     *
     * @param computeds computeds
     */
    private void setComputeds(Map<String, Method> computeds) {
        this.computeds = computeds;
    }

    /**
     * <p>
     * 功能描述：获取 datas
     * </p>
     *
     */
    public Set<String> getDatas() {
        return datas;
    }

    /**
     * <p>
     * 功能描述：添加 datas
     * </p>
     *
     * @param data data
     */
    public void addData(String data) {
        // Only one trailing comma is removed, so "name: ''," is stored as "name: ''". A null value
        // throws, and identical entries are kept once because the store is a set.
        if (data.endsWith(",")) {
            data = data.substring(0, data.length() - 1);
        }
        datas.add(data);
    }

    /**
     * <p>
     * 功能描述：设置 datas
     * </p>
     *
     * @param datas datas
     */
    private void setDatas(Set<String> datas) {
        this.datas = datas;
    }

    /**
     * <p>
     * 功能描述：获取 currentLcdpComponent
     * </p>
     *
     */
    public LcdpComponent getCurrentLcdpComponent() {
        return currentLcdpComponent;
    }

    /**
     * <p>
     * 功能描述：设置 currentLcdpComponent
     * </p>
     *
     * @param currentLcdpComponent currentLcdpComponent
     */
    public void setCurrentLcdpComponent(LcdpComponent currentLcdpComponent) {
        // addCondition builds its method key from this component, so it must point at the
        // component being processed.
        this.currentLcdpComponent = currentLcdpComponent;
    }

    /**
     * <p>
     * 功能描述：获取 rootLcdpComponent
     * </p>
     *
     */
    public LcdpComponent getRootLcdpComponent() {
        return rootLcdpComponent;
    }

    /**
     * <p>
     * 功能描述：设置 rootLcdpComponent
     * </p>
     *
     * @param rootLcdpComponent rootLcdpComponent
     */
    public void setRootLcdpComponent(LcdpComponent rootLcdpComponent) {
        this.rootLcdpComponent = rootLcdpComponent;
    }

    /**
     * <p>
     * 功能描述：获取 params
     * </p>
     *
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * <p>
     * 功能描述：设置 params
     * </p>
     *
     * @param params params
     */
    private void setParams(Map<String, Object> params) {
        this.params = params;
    }

    /**
     * <p>
     * 功能描述：获取 mounteds
     * </p>
     *
     */
    public List<String> getMounteds() {
        return mounteds;
    }

    /**
     * <p>
     * 功能描述：设置 mounteds
     * </p>
     *
     * @param mounteds mounteds
     */
    private void setMounteds(List<String> mounteds) {
        this.mounteds = mounteds;
    }

    /**
     * <p>
     * 功能描述：获取 createds
     * </p>
     *
     */
    public List<String> getCreateds() {
        return createds;
    }

    /**
     * <p>
     * 功能描述：设置 createds
     * </p>
     *
     * @param createds createds
     */
    private void setCreateds(List<String> createds) {
        this.createds = createds;
    }

    /**
     * <p>
     * 功能描述：获取 eventConfig
     * </p>
     *
     */
    public EventConfig getEventConfig() {
        return eventConfig;
    }

    /**
     * <p>
     * 功能描述：设置 eventConfig
     * </p>
     *
     * @param eventConfig eventConfig
     */
    public void setEventConfig(EventConfig eventConfig) {
        this.eventConfig = eventConfig;
    }

    /**
     * <p>
     * 功能描述：获取 imports
     * </p>
     *
     */
    public Set<String> getImports() {
        return imports;
    }

    /**
     * <p>
     * 功能描述：设置 imports
     * </p>
     *
     * @param imports imports
     */
    private void setImports(Set<String> imports) {
        this.imports = imports;
    }

    /**
     * <p>
     * 功能描述：添加 imports
     * </p>
     *
     * @param imp 引入
     */
    public void addImports(String imp) {
        imports.add(imp);
    }

    /**
     * <p>
     * 功能描述：获取 componentMap
     * </p>
     *
     */
    public Map<String, LcdpComponent> getComponentMap() {
        // The map is final and returned live, so entries are added through this getter.
        return componentMap;
    }

    /**
     * <p>
     * 功能描述：添加methods
     * </p>
     *
     * @param triggerName 触发名称
     * @param methodBody  方法体
     */
    public void addMethod(String triggerName, String methodBody) {
        // Repeated calls with the same trigger name add blocks to one Method instead of replacing
        // it. Each block is recorded under the actionId current at call time, so setActionId must
        // be called first.
        Method method = methods.get(triggerName);
        if (method == null) {
            method = new Method();
        }
        method.setTrigger(triggerName);
        method.addMethodBlock(actionId, methodBody);
        this.methods.put(triggerName, method);
    }

    /**
     * <p>
     * 功能描述：添加过滤器
     * </p>
     *
     * @param triggerName 触发名
     * @param args        参数名
     * @param methodBody  方法体
     */
    public void addFilter(String triggerName, List<String> args, String methodBody) {
        // Blocks gather under one Method per trigger name and are tagged with the current
        // actionId. The args of every call are added to that Method's args as well.
        Method method = filter.get(triggerName);
        if (method == null) {
            method = new Method();
        }
        method.setTrigger(triggerName);
        method.addMethodBlock(actionId, methodBody);
        this.filter.put(triggerName, method);
        // The Method is already in the map, so adding args after the put still changes the stored
        // entry.
        method.getArgs().addAll(args);
    }

    /**
     * <p>
     * 功能描述：添加methods
     * </p>
     *
     * @param triggerName 触发名称
     * @param methodBody  方法体
     * @param args        var名
     */
    public void addMethod(String triggerName, List<String> args, String methodBody) {
        // This behaves like the two-argument addMethod, and the given args are also added on every
        // call for the same trigger name.
        Method method = methods.get(triggerName);
        if (method == null) {
            method = new Method();
        }
        method.setTrigger(triggerName);
        method.addMethodBlock(actionId, methodBody);
        this.methods.put(triggerName, method);
        method.getArgs().addAll(args);
    }

    /**
     * 功能描述:添加methods
     *
     * @param trigger     触发器
     * @param triggerName 触发名称
     * @param methodBody  方法体
     */
    public void addMethod(String trigger, String triggerName, String methodBody) {
        // An on-load trigger does not create a named method: its body goes to the mounted list and
        // triggerName is ignored, unless it runs inside a condition, which stands in the method.
        if (TriggerType._ON_LOAD.getType().equals(trigger) && actionId == null) {
            mounteds.add(methodBody);
        } else {
            addMethod(triggerName, methodBody);
        }
    }

    /**
     * <p>
     * 功能描述：添加计算属性
     * </p>
     *
     */
    public void addComputed(String triggerName, String methodBody) {
        Method method = computeds.get(triggerName);
        if (method == null) {
            method = new Method();
        }
        method.setTrigger(triggerName);
        // Computed blocks are passed a null action id, so they are not tied to the current action.
        method.addMethodBlock(null, methodBody);
        this.computeds.put(triggerName, method);
    }

    /**
     * <p>
     * 功能描述：添加计算属性
     * </p>
     *
     */
    public void addComputed(String triggerName, List<String> args, String methodBody) {
        Method method = computeds.get(triggerName);
        if (method == null) {
            method = new Method();
        }
        method.setTrigger(triggerName);
        // Args are added before the block here; for filters and methods they are added after the
        // put. Either way they end up on the stored Method.
        method.getArgs().addAll(args);
        method.addMethodBlock(null, methodBody);
        this.computeds.put(triggerName, method);
    }

    /**
     * <p>
     * 功能描述：添加监听方法
     * </p>
     *
     */
    public void addWatch(String triggerName, String methodBody) {
        Method method = watches.get(triggerName);
        if (method == null) {
            method = new Method();
        }
        method.setTrigger(triggerName);
        // Watch blocks, like computed blocks, carry a null action id.
        method.addMethodBlock(null, methodBody);
        this.watches.put(triggerName, method);
    }

    /**
     * <p>
     * 功能描述：添加监听方法
     * </p>
     *
     */
    public void addWatch(String triggerName, List<String> args, String methodBody) {
        Method method = watches.get(triggerName);
        if (method == null) {
            method = new Method();
        }
        method.setTrigger(triggerName);
        method.getArgs().addAll(args);
        method.addMethodBlock(null, methodBody);
        this.watches.put(triggerName, method);
    }

    /**
     * <p>
     * 功能描述：添加mounted
     * </p>
     *
     */
    public void addMounted(String methodBody) {
        // Mounted and created bodies keep their call order, and duplicates are kept because both
        // are lists.
        mounteds.add(methodBody);
    }

    /**
     * <p>
     * 功能描述：添加created
     * </p>
     *
     */
    public void addCreated(String methodBody) {
        createds.add(methodBody);
    }

    /**
     * <p>
     * 功能描述：添加第三方组件
     * </p>
     *
     */
    public void addComponent(String component) {
        // Third-party components are kept in a set, so adding one twice records it once.
        this.components.add(component);
    }

    /**
     * <p>
     * 功能描述：获取 style
     * </p>
     *
     */
    public String getStyles() {
        // Blocks are joined in insertion order with a newline, so ["a", "b"] gives "a\nb". No
        // styles give an empty string.
        return String.join("\n", styles);
    }

    /**
     * <p>
     * 功能描述：添加style
     * </p>
     *
     * @param style style
     */
    public void addStyle(String style) {
        styles.add(style);
    }

    /**
     * <p>
     * 功能描述：设置 style
     * </p>
     *
     * @param styles styles
     */
    private void setStyles(List<String> styles) {
        this.styles = styles;
    }

    /**
     * <p>
     * 功能描述：获取 pageName
     * </p>
     *
     */
    public String getPageName() {
        return pageName;
    }

    /**
     * <p>
     * 功能描述：设置 pageName
     * </p>
     *
     * @param pageName pageName
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * <p>
     * 功能描述：获取 pageInfo
     * </p>
     *
     */
    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * <p>
     * 功能描述：设置 pageInfo
     * </p>
     *
     * @param pageInfo pageInfo
     */
    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    /**
     * <p>
     * 功能描述：获取 watches
     * </p>
     *
     */
    public Map<String, Method> getWatches() {
        return watches;
    }

    /**
     * <p>
     * 功能描述：设置 watches
     * </p>
     *
     * @param watches watches
     */
    private void setWatches(Map<String, Method> watches) {
        this.watches = watches;
    }

    /**
     * <p>
     * 功能描述：设置 actionId
     * </p>
     *
     * @param actionId actionId
     */
    public void setActionId(String actionId) {
        // The new id tags every block added by addMethod and addFilter until it is changed again.
        this.actionId = actionId;
    }

    /**
     * 动作
     */
    private Action currentAction;

    /**
     * <p>
     * 功能描述：设置 action
     * </p>
     *
     * @param action action
     */
    public void setCurrentAction(Action action) {
        this.currentAction = action;
    }

    /**
     * <p>
     * 功能描述：获取 filter
     * </p>
     *
     */
    public Map<String, Method> getFilter() {
        return filter;
    }

    /**
     * <p>
     * 功能描述：设置 filter
     * </p>
     *
     * @param filter filter
     */
    public void setFilter(Map<String, Method> filter) {
        this.filter = filter;
    }

    /**
     * <p>
     * 功能描述：添加条件块
     * </p>
     *
     * @param triggerName 触发名称
     * @param id          id
     * @param codeFrame   代码框id
     * @param parentId    父节点Id
     */
    public void addCondition(String triggerName, String id, String codeFrame, String parentId) {
        // The key is the current component's instance key followed by triggerName passed through
        // firstLetterToUpper. currentLcdpComponent must be set first or this throws. Conditions
        // and method bodies with the same resulting name share one Method.
        triggerName = currentLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(triggerName);
        Method method = methods.get(triggerName);
        if (null == method) {
            method = new Method();
        }
        // The trigger name is not set here, unlike in addMethod.
        method.addConditionBlock(id, codeFrame, parentId);
        this.methods.put(triggerName, method);
    }

    /**
     * <p>
     * 功能描述：获取 components
     * </p>
     *
     */
    public Set<String> getComponents() {
        return components;
    }

    /**
     * <p>
     * 功能描述：获取 strategy
     * </p>
     *
     */
    public Integer getStrategy() {
        return strategy;
    }

    /**
     * <p>
     * 功能描述：添加异步方法（生成 async 方法）
     * </p>
     *
     * @param triggerName 触发名称
     * @param args        参数名
     * @param methodBody  方法体
     */
    public void addAsyncMethod(String triggerName, List<String> args, String methodBody) {
        addMethod(triggerName, args, methodBody);
        methods.get(triggerName).setAsync(true);
    }

    /**
     * <p>
     * 功能描述：添加非异步方法
     * </p>
     *
     * @param triggerName 触发名称
     * @param methodBody  方法体
     */
    public void addNoSyncMethod(String triggerName, String methodBody) {
        addMethod(triggerName, methodBody);
    }

    /**
     * <p>
     * 功能描述：添加带 get/set 的计算属性（方法体为 get、set 定义）
     * </p>
     *
     * @param triggerName 计算属性名
     * @param methodBody  方法体
     */
    public void addComputedWithGetSet(String triggerName, String methodBody) {
        Method method = computedWithGetSets.get(triggerName);
        if (method == null) {
            method = new Method();
        }
        method.setTrigger(triggerName);
        method.addMethodBlock(null, methodBody);
        this.computedWithGetSets.put(triggerName, method);
    }

    /**
     * <p>
     * 功能描述：获取 computedWithGetSets
     * </p>
     *
     */
    public Map<String, Method> getComputedWithGetSets() {
        return computedWithGetSets;
    }

    /**
     * <p>
     * 功能描述：添加 created 中异步执行的代码
     * </p>
     *
     */
    public void addAsyncCreated(String methodBody) {
        asyncCreateds.add(methodBody);
    }

    /**
     * <p>
     * 功能描述：获取 asyncCreateds
     * </p>
     *
     */
    public List<String> getAsyncCreated() {
        return asyncCreateds;
    }

    /**
     * <p>
     * 功能描述：添加destroyed
     * </p>
     *
     */
    public void addDestroyeds(String methodBody) {
        destroyeds.add(methodBody);
    }

    /**
     * <p>
     * 功能描述：获取 destroyeds
     * </p>
     *
     */
    public List<String> getDestroyeds() {
        return destroyeds;
    }

    /**
     * <p>
     * 功能描述：添加activated
     * </p>
     *
     */
    public void addActivated(String methodBody) {
        activateds.add(methodBody);
    }

    /**
     * <p>
     * 功能描述：获取 activateds
     * </p>
     *
     */
    public List<String> getActivateds() {
        return activateds;
    }

    /**
     * <p>
     * 功能描述：添加deactivated
     * </p>
     *
     */
    public void addDeactivated(String methodBody) {
        deactivateds.add(methodBody);
    }

    /**
     * <p>
     * 功能描述：获取 deactivateds
     * </p>
     *
     */
    public List<String> getDeactivateds() {
        return deactivateds;
    }

    /**
     * <p>
     * 功能描述：添加不限定在页面内的style
     * </p>
     *
     * @param style style
     */
    public void addNonScopedStyle(String style) {
        nonScopedStyles.add(style);
    }

    /**
     * <p>
     * 功能描述：是否有不限定在页面内的style
     * </p>
     *
     */
    public boolean hasNonScopedStyles() {
        return !nonScopedStyles.isEmpty();
    }

    /**
     * <p>
     * 功能描述：获取不限定在页面内的style
     * </p>
     *
     */
    public String getNonScopedStyles() {
        return String.join("\n", nonScopedStyles);
    }

    /**
     * <p>
     * 功能描述：登记动作的返回值（后续动作以动作id取用）
     * </p>
     *
     * @param actionId    动作id
     * @param returnValue 返回值代码
     */
    public void addReturnValue(String actionId, String returnValue) {
        returnValues.put(actionId, returnValue);
    }
}
