package com.garnedor.speedcode.flowmodel;

import java.util.List;

/**
 * 工作流流程模型元素的流程属性
 *
 */
public class FormProps {

    /**
     * 流程名称
     */
    private String flowName;

    /**
     * 流程描述
     */
    private String flowDescription;

    /**
     * 流程过滤器
     */
    private String flowFilter;

    /**
     * 流程表单key
     */
    private String flowFormKey;

    /**
     * 节点的办理人设置对象
     */
    private FlowAssignment flowAssignment;

    /**
     * 节点的抄送人设置对象
     */
    private FlowRecipients flowRecipients;

    /**
     * 详细页数据属性
     */
    private FlowFormDetailKey flowFormDetailKey;

    /**
     * 自定变量对象
     */
    private Object customVariables;

    /**
     * 代办配置
     */
    private FormTodoCondition todoConfiguration;

    /**
     * 是否生成创建、修改时间2个字段
     */
    private boolean useTableComment;

    /**
     * 数据表备注
     */
    private NodeComment tableFieldComment;

    /**
     *  创建修改时间字段备注
     */
    private NodeComment tableFieldCommentTime;

    /**
     *  创建修改人ID字段备注
     */
    private NodeComment tableFieldCommentAuditor;

    /**
     *  创建修改人name字段备注
     */
    private NodeComment tableFieldCommentAuditorName;

    /**
     * 流程去处重复
     */
    private String flowSkipRepetition;

    /**
     * 是否为默认办理人
     */
    private boolean flowDefault;

    /**
     * 会签
     */
    private MultiUser flowCountersign;

    /**
     * 使用的变量
     */
    private List<Object> useVariables;

    /**
     * 流程表单
     */
    private FlowForm flowForm;

    public String getFlowName() {
        return flowName;
    }

    /**
     * setName writes flowName and there is no setFlowName, so flowName is set only through this
     * method. The write property is therefore name, while the read property is flowName.
     */
    public void setName(String name) {
        this.flowName = name;
    }

    public String getFlowDescription() {
        return flowDescription;
    }

    public void setFlowDescription(String flowDescription) {
        this.flowDescription = flowDescription;
    }

    public String getFlowFilter() {
        return flowFilter;
    }

    public void setFlowFilter(String flowFilter) {
        this.flowFilter = flowFilter;
    }

    public String getFlowFormKey() {
        return flowFormKey;
    }

    public void setFlowFormKey(String flowFormKey) {
        this.flowFormKey = flowFormKey;
    }

    /**
     * flowAssignment and flowRecipients hold the handler and carbon-copy settings as separate
     * objects; FlowRecipients adds a variables field that FlowAssignment lacks.
     */
    public FlowAssignment getFlowAssignment() {
        return flowAssignment;
    }

    public void setFlowAssignment(FlowAssignment flowAssignment) {
        this.flowAssignment = flowAssignment;
    }

    /**
     * flowDefault is a primitive boolean, so it reads false when never set. FormSequence has its
     * own flowDefault field of the same type.
     */
    public boolean isFlowDefault() { return flowDefault; }

    public void setFlowDefault(boolean flowDefault) { this.flowDefault = flowDefault; }

    /**
     * flowCountersign holds the countersign setting as a MultiUser object and is null until set.
     */
    public MultiUser getFlowCountersign() { return flowCountersign; }

    public void setFlowCountersign(MultiUser flowCountersign) { this.flowCountersign = flowCountersign; }

    /**
     * useVariables is a List of Object, so its entries carry no declared type.
     */
    public List<Object> getUseVariables() {
        return useVariables;
    }

    public void setUseVariables(List<Object> useVariables) {
        this.useVariables = useVariables;
    }

    public FlowForm getFlowForm() {
        return flowForm;
    }

    public void setFlowForm(FlowForm flowForm) {
        this.flowForm = flowForm;
    }

    /**
     * isFlowSkipRepetition returns the String field despite its is prefix. getFlowSkipRepetition
     * below returns the same field, and setFlowSkipRepetition is its only writer.
     */
    public String isFlowSkipRepetition() { return flowSkipRepetition; }

    public void setFlowSkipRepetition(String flowSkipRepetition) { this.flowSkipRepetition = flowSkipRepetition; }

    public FlowRecipients getFlowRecipients() {
        return flowRecipients;
    }

    public void setFlowRecipients(FlowRecipients flowRecipients) {
        this.flowRecipients = flowRecipients;
    }

    public FlowFormDetailKey getFlowFormDetailKey() {
        return flowFormDetailKey;
    }

    public void setFlowFormDetailKey(FlowFormDetailKey flowFormDetailKey) {
        this.flowFormDetailKey = flowFormDetailKey;
    }

    public void setTodoConfiguration(FormTodoCondition todoConfiguration) {
        this.todoConfiguration = todoConfiguration;
    }

    public FormTodoCondition getTodoConfiguration() {
        return todoConfiguration;
    }

    public String getFlowSkipRepetition() { return flowSkipRepetition; }

    /**
     * useTableComment is documented as switching on the two created and modified time fields; as a
     * primitive it defaults to false.
     */
    public boolean isUseTableComment() {
        return useTableComment;
    }

    public void setUseTableComment(boolean useTableComment) {
        this.useTableComment = useTableComment;
    }

    /**
     * The four NodeComment fields hold notes for the table, the time fields, the auditor id fields
     * and the auditor name fields. Each is null until set.
     */
    public NodeComment getTableFieldComment() {
        return tableFieldComment;
    }

    public void setTableFieldComment(NodeComment tableFieldComment) {
        this.tableFieldComment = tableFieldComment;
    }

    public NodeComment getTableFieldCommentTime() {
        return tableFieldCommentTime;
    }

    public void setTableFieldCommentTime(NodeComment tableFieldCommentTime) {
        this.tableFieldCommentTime = tableFieldCommentTime;
    }

    public NodeComment getTableFieldCommentAuditor() {
        return tableFieldCommentAuditor;
    }

    public void setTableFieldCommentAuditor(NodeComment tableFieldCommentAuditor) {
        this.tableFieldCommentAuditor = tableFieldCommentAuditor;
    }

    public NodeComment getTableFieldCommentAuditorName() {
        return tableFieldCommentAuditorName;
    }

    public void setTableFieldCommentAuditorName(NodeComment tableFieldCommentAuditorName) {
        this.tableFieldCommentAuditorName = tableFieldCommentAuditorName;
    }

    /**
     * customVariables is typed as Object, so its structure is set only by the code that fills it.
     */
    public Object getCustomVariables() {
        return customVariables;
    }

    public void setCustomVariables(Object customVariables) {
        this.customVariables = customVariables;
    }
}
