/*
 * Base data shape for every workflow model element: tree links, flags, layout strings, display
 * names, process properties, listeners and input/output properties. FlowModel and FormSequence
 * extend it, so a model, its nodes and its sequence lines share these fields and can sit in one
 * List of FormObject, as FlowElements.getPathAndElement builds. Elements refer to each other by
 * instance key strings (parentInstanceKey, children, directWrapKey, rootWrapKey), not by object
 * references, so resolving the tree means looking keys up in a list. There is no behaviour beyond
 * accessors, and getId is the only derived property.
 */
package com.garnedor.speedcode.flowmodel;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 工作流流程模型的表单类
 *
 */
public class FormObject  {

    /**
     * 流程元素是否为模型根节点
     */
    private Boolean isRoot;

    /**
     * 是否显示该元素
     */
    private Boolean isShow;

    /**
     * 流程元素是否为锁定状态
     */
    private Boolean isLocked;

    /**
     * 流程元素是否为模型初始节点
     */
    private Boolean isCombo;

    /**
     * 是否流程元素的根节点
     */
    private Boolean isComboRoot;

    /**
     * 多个流程元素key的root_instancekey
     */
    private String directWrapKey;

    /**
     * 根节点的instance_key
     */
    private String rootWrapKey;


    private String purpose;

    /**
     * 流程元素表单唯一的表单key
     */
    private String instanceKey;

    /**
     * 流程元素的类型
     */
    private String type;

    private String name;

    private String label;

    /**
     * 流程元素别名
     */
    private String alias;

    /**
     * 分类
     */
    private String category;

    /**
     * 父元素表单key
     */
    private String parentInstanceKey;

    /**
     * 父级processKey
     */
    private String processKeyPath;

    private long index;

    /**
     * 子元素对应的表单key
     */
    private List<String> children;

    /**
     * 插槽名称
     */
    private String slotName;

    private String position;

    private String width;

    private String height;

    private String zIndex;

    private String left;

    private String top;

    /**
     * 类名
     */
    private String className;

    /**
     * 流程表单流程属性的数据结构
     */
    private FormProps props;

    /**
     * 事件的数据结构
     */
    private List eventConfigs;

    /**
     * 数据表属性
     */
    private Object relevanceTable;

    /**
     * 关联业务模型表key
     */
    private Object tableField2InstanceKey;

    /**
     * 前端无用数据
     */
    private Object relateInstance;

    /**
     * 组件宽度
     */
    private Object computedStyle;

    /**
     * 编辑样式
     */
    private Object editingClassName;

    /**
     * 进线个数
     */
    private List<String> goInPathes;

    /**
     * 出线个数
     */
    private List<String> goOutPathes;

    /**
     * 输入属性
     */
    private List<SubProps> inputprop;

    /**
     * 出入属性
     */
    private List<SubProps> outputprop;

    /**
     * 被调用元素
     */
    private JSONObject calledElement;

    /**
     * 执行监听器
     */
    private List<ExeListener> exeListener;

    /**
     * 任务监听器
     */
    private List<ExeListener> taskListener;

    /**
     * The Boolean flags use get/set names without the is prefix, so the bean property is root
     * rather than isRoot. Because they are wrapper types, each flag can be null as well as true or
     * false until set.
     */
    public Boolean getRoot() {
        return isRoot;
    }

    public void setRoot(Boolean root) {
        isRoot = root;
    }

    public Boolean getShow() {
        return isShow;
    }

    public void setShow(Boolean show) {
        isShow = show;
    }

    public Boolean getLocked() {
        return isLocked;
    }

    public void setLocked(Boolean locked) {
        isLocked = locked;
    }

    public Boolean getCombo() {
        return isCombo;
    }

    public void setCombo(Boolean combo) {
        isCombo = combo;
    }

    /**
     * index is a primitive long, so it reads 0 when never set rather than null.
     */
    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    /**
     * children holds the child elements' instance keys as strings, not the elements themselves.
     */
    public List<String> getChildren() {
        return children;
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }

    public Boolean getComboRoot() {
        return isComboRoot;
    }

    public void setComboRoot(Boolean comboRoot) {
        isComboRoot = comboRoot;
    }

    /**
     * directWrapKey and rootWrapKey are plain strings; nothing here checks that they match any
     * existing instanceKey.
     */
    public String getDirectWrapKey() {
        return directWrapKey;
    }

    public void setDirectWrapKey(String directWrapKey) {
        this.directWrapKey = directWrapKey;
    }

    public String getRootWrapKey() { return rootWrapKey; }

    public void setRootWrapKey(String rootWrapKey) { this.rootWrapKey = rootWrapKey; }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getInstanceKey() {
        return instanceKey;
    }

    public void setInstanceKey(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    /**
     * getId exposes instanceKey under a second name. There is no setId, so the id changes only
     * through setInstanceKey.
     */
    public String getId() {
        return instanceKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() { return name; }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * parentInstanceKey points up the tree while children points down; setting one does not update
     * the other.
     */
    public String getParentInstanceKey() {
        return parentInstanceKey;
    }

    public void setParentInstanceKey(String parentInstanceKey) {
        this.parentInstanceKey = parentInstanceKey;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public FormProps getProps() {
        return props;
    }

    public void setProps(FormProps props) {
        this.props = props;
    }

    /**
     * eventConfigs is a raw List, so its element type is unchecked and callers must cast entries.
     */
    public List getEventConfigs() {
        return eventConfigs;
    }

    public void setEventConfigs(List eventConfigs) {
        this.eventConfigs = eventConfigs;
    }

    /**
     * These Object-typed fields have no structure of their own; their content depends on whoever
     * set them.
     */
    public Object getRelevanceTable() { return relevanceTable; }

    public void setRelevanceTable(Object relevanceTable) { this.relevanceTable = relevanceTable; }

    public Object getTableField2InstanceKey() { return tableField2InstanceKey; }

    public void setTableField2InstanceKey(Object tableField2InstanceKey) { this.tableField2InstanceKey = tableField2InstanceKey; }

    public Object getRelateInstance() { return relateInstance; }

    public void setRelateInstance(Object relateInstance) { this.relateInstance = relateInstance; }

    public Object getComputedStyle() { return computedStyle; }

    public void setComputedStyle(Object computedStyle) { this.computedStyle = computedStyle; }

    public Object getEditingClassName() { return editingClassName; }

    public void setEditingClassName(Object editingClassName) { this.editingClassName = editingClassName; }

    /**
     * Per their field comments these describe incoming and outgoing lines; they are held as lists
     * of strings.
     */
    public List<String> getGoInPathes() { return goInPathes; }

    public void setGoInPathes(List<String> goInPathes) { this.goInPathes = goInPathes; }

    public List<String> getGoOutPathes() { return goOutPathes; }

    public void setGoOutPathes(List<String> goOutPathes) { this.goOutPathes = goOutPathes; }

    /**
     * inputprop and outputprop both use SubProps, one list for each direction.
     */
    public List<SubProps> getInputprop() {
        return inputprop;
    }

    public void setInputprop(List<SubProps> inputprop) {
        this.inputprop = inputprop;
    }

    public List<SubProps> getOutputprop() {
        return outputprop;
    }

    public void setOutputprop(List<SubProps> outputprop) {
        this.outputprop = outputprop;
    }

    /**
     * calledElement is a fastjson JSONObject, a map-like structure, so its keys are not checked at
     * compile time.
     */
    public JSONObject getCalledElement() {
        return calledElement;
    }

    public void setCalledElement(JSONObject calledElement) {
        this.calledElement = calledElement;
    }

    /**
     * Execution listeners and task listeners share the ExeListener type but are kept in separate
     * lists.
     */
    public List<ExeListener> getExeListener() {
        return exeListener;
    }

    public void setExeListener(List<ExeListener> exeListener) {
        this.exeListener = exeListener;
    }

    public List<ExeListener> getTaskListener() {
        return taskListener;
    }

    public void setTaskListener(List<ExeListener> taskListener) {
        this.taskListener = taskListener;
    }

    public void setProcessKeyPath(String processKeyPath) {
        this.processKeyPath = processKeyPath;
    }

    public String getProcessKeyPath() {
        return processKeyPath;
    }

    public String getSlotName() {
        return slotName;
    }

    public void setSlotName(String slotName) {
        this.slotName = slotName;
    }

    /**
     * The layout fields are all Strings, so any units or numeric parsing are left to the code that
     * reads them.
     */
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * Accessors are named getzIndex and setzIndex, with a lowercase z after get and set.
     */
    public String getzIndex() {
        return zIndex;
    }

    public void setzIndex(String zIndex) {
        this.zIndex = zIndex;
    }

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }
}
