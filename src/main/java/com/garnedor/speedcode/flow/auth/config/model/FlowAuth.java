/*
 * Maps one row of SYS_ACT_FORM_AUTH, which holds the permission settings a form has for one
 * workflow process, one task node and one form type. The string key columns identify the row, and
 * the CLOB columns hold JSON text that the service writes from the page state's instance lists.
 * Extending the MyBatis-Plus Model gives the entity active-record methods alongside the mapper.
 */
package com.garnedor.speedcode.flow.auth.config.model;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.activerecord.Model;

import org.apache.ibatis.type.JdbcType;

/**
 * @Description 表单在线配置实体类
 */
@TableName("SYS_ACT_FORM_AUTH")
public class FlowAuth extends Model<FlowAuth> {

    /**
     * Primary key; the save path builds new entities without setting it.
     */
    @TableId("ID")
    private String id;

    /**
     * Holds the page name that FileMappingService.getCamelFileNameWithModule returns for a form
     * id, not the form id itself.
     */
    @TableField(value = "FORM_NAME",jdbcType = JdbcType.VARCHAR)
    private String formName;

    /**
     * Process definition key taken from the condition's processDefinitionKey page parameter;
     * saving deletes stored rows by this key together with form name and form type.
     */
    @TableField(value = "PROCESS_DEFINITION_KEY",jdbcType = JdbcType.VARCHAR)
    private String processDefinitionKey;

    /**
     * 如果是创建流程节点标识 则为空
     */
    @TableField(value = "task_DEFINITION_KEY",jdbcType = JdbcType.VARCHAR)
    private String taskDefinitionKey;

    /**
     * JSON array text of the disabled instances; it stays null when the page state has none.
     */
    @TableField(value = "INS_DISABLED",jdbcType = JdbcType.CLOB)
    private String insDisabled;

    @TableField(value = "INS_HIDDEN",jdbcType = JdbcType.CLOB)
    private String insHidden;

    /**
     * On save this is the condition's doneListIdentification value, "2" when that condition uses a
     * connector other than ===, or null when there is no such condition. Name-based lookups map a
     * request value of "0" to "2", "2" to "1", and empty to "2".
     */
    @TableField(value = "FORM_TYPE",jdbcType = JdbcType.VARCHAR)
    private String formType;

    @TableField(value = "INS_NOT_CHECK",jdbcType = JdbcType.CLOB)
    private String insNotCheck;

    /**
     * Written only together with insNotCheck, as the JSON of the state's form check parameters.
     */
    @TableField(value = "FORM_CHECK_PARAM",jdbcType = JdbcType.CLOB)
    private String formCheckParam;

    @TableField(value = "SINGLE_SELECT",jdbcType = JdbcType.CLOB)
    private String singleSelect;

    @TableField(value = "DEFAULT_OPINION",jdbcType = JdbcType.CLOB)
    private String defaultOpinion;

    @TableField(value = "INS_SHOW",jdbcType = JdbcType.CLOB)
    private String insShow;

    @TableField(value = "INS_ONLY_DOWNLOAD",jdbcType = JdbcType.CLOB)
    private String insOnlyDownload;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    /**
     * When a name-based lookup has no task key, a null or empty value here comes back as "" in the
     * returned entities.
     */
    public String getTaskDefinitionKey() {
        return taskDefinitionKey;
    }

    public void setTaskDefinitionKey(String taskDefinitionKey) {
        this.taskDefinitionKey = taskDefinitionKey;
    }

    public String getInsDisabled() {
        return insDisabled;
    }

    public void setInsDisabled(String insDisabled) {
        this.insDisabled = insDisabled;
    }

    public String getInsHidden() {
        return insHidden;
    }

    public void setInsHidden(String insHidden) {
        this.insHidden = insHidden;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getInsNotCheck() {
        return insNotCheck;
    }

    public void setInsNotCheck(String insNotCheck) {
        this.insNotCheck = insNotCheck;
    }

    public String getFormCheckParam() {
        return formCheckParam;
    }

    public void setFormCheckParam(String formCheckParam) {
        this.formCheckParam = formCheckParam;
    }

    public String getSingleSelect() {
        return singleSelect;
    }

    public void setSingleSelect(String singleSelect) {
        this.singleSelect = singleSelect;
    }

    public String getDefaultOpinion() {
        return defaultOpinion;
    }

    public void setDefaultOpinion(String defaultOpinion) {
        this.defaultOpinion = defaultOpinion;
    }

    public String getInsShow() {
        return insShow;
    }

    public void setInsShow(String insShow) {
        this.insShow = insShow;
    }

    public String getInsOnlyDownload() {
        return insOnlyDownload;
    }

    public void setInsOnlyDownload(String insOnlyDownload) {
        this.insOnlyDownload = insOnlyDownload;
    }
}
