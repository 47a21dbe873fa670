/*
 * Keeps, as a Spring bean, the model name and id plus the table and column names used to look up
 * dictionary, user and organization data, each starting from a built-in default. setModelByInfo
 * overwrites them from a JSON configuration string, and the getters then serve the current values.
 * The component is a singleton under Spring's default scope, so values set by one call remain for
 * every later reader until the next call replaces them.
 */
package com.garnedor.speedcode.common.properties;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 配置模型信息
 */
@Component
public class ModelProperties {
    /**
     * 模型名称
     */
    private String modelConfigName = "默认数据模型";

    /**
     * 数据模型Id
     */
    private String id = "defaultModel";

    /**
     * 字典查询类
     */
    private String dictSource = "";

    /**
     * 字典数据表
     */
    private String dictTableName = "v_dict_info";

    /**
     * 字典字段值
     */
    private String dictValue = "value";

    /**
     * 字典显示字段
     */
    private String dictLabel = "label";

    /**
     * 字典类别名称
     */
    private String dictType = "type_name";

    /**
     * 用户查询类
     */
    private String userSource = "";

    /**
     * 用户数据表
     */
    private String userTableName = "v_user_info";

    /**
     * 用户名称
     */
    private String userUserName = "user_name";

    /**
     * 用户id
     */
    private String userUserId = "user_id";

    /**
     * 用户部门id
     */
    private String userDepartmentId = "department_id";

    /**
     * 组织机构查询类
     */
    private String organSource = "";

    /**
     * 组织机构数据表
     */
    private String organTableName = "v_organ_info";

    /**
     * 组织机构名称
     */
    private String organOrganName = "organ_name";

    /**
     * 组织机构id
     */
    private String organOrganId = "organ_id";

    /**
     * 上级组织机构id
     */
    private String organParentId = "parent_id";

    public String getModelConfigName() {
        return modelConfigName;
    }

    public void setModelConfigName(String modelConfigName) {
        this.modelConfigName = modelConfigName;
    }

    /**
     * 根据数据模型配置信息，设置默认数据模型
     *
     * @param modelInfo 数据模型配置信息
     */
    public void setModelByInfo(String modelInfo) {
        // Expected shape:
        // {"isActive":"m1","m1":{"modelConfigName":"A","id":"m1","user":{...},"dict":{...},"organ":{...}}},
        // where isActive names the key of the model to apply.
        JSONObject info = JSONObject.parseObject(modelInfo);
        // Without an isActive value the method returns with every field left as it was.
        if (ToolUtil.isNotEmpty(info.get("isActive"))) {
            String isActive = info.get("isActive").toString();
            // If isActive names a key that is absent, activeModel is null and the next line throws
            // NullPointerException. A value that is not a map fails this cast.
            Map<String, Object> activeModel = (Map<String, Object>) info.get(isActive);

            // A missing modelConfigName or id is stored as the text "null", because String.valueOf
            // turns a null object into that string.
            this.setModelConfigName(String.valueOf(activeModel.get("modelConfigName")));

            this.setId(String.valueOf(activeModel.get("id")));

            // Each section is optional. When one is present, all five of its keys are copied, so a
            // key left out of the section sets that field to null instead of keeping its default.
            if(ToolUtil.isNotEmpty(activeModel.get("user"))){
                Map<String, String> user =  (Map<String, String>) activeModel.get("user");
                this.setUserTableName(user.get("tableName"));
                this.setUserDepartmentId(user.get("department_id"));
                this.setUserSource(user.get("source"));
                this.setUserUserId(user.get("user_id"));
                this.setUserUserName(user.get("user_name"));
            }

            if(ToolUtil.isNotEmpty(activeModel.get("dict"))){
                Map<String, String> dict =  (Map<String, String>) activeModel.get("dict");
                // The dict section uses the key tableName for the table and the key type for the
                // category column. The user and organ sections name their column keys after the
                // default column values, such as user_id or parent_id.
                this.setDictTableName(dict.get("tableName"));
                this.setDictSource(dict.get("source"));
                this.setDictLabel(dict.get("label"));
                this.setDictValue(dict.get("value"));
                this.setDictType(dict.get("type"));
            }

            if(ToolUtil.isNotEmpty(activeModel.get("organ"))){
                Map<String, String> organ =  (Map<String, String>) activeModel.get("organ");
                this.setOrganTableName(organ.get("tableName"));
                this.setOrganSource(organ.get("source"));
                this.setOrganOrganId(organ.get("organ_id"));
                this.setOrganOrganName(organ.get("organ_name"));
                this.setOrganParentId(organ.get("parent_id"));
            }
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Set from the active model's id by setModelByInfo, possibly as the string "null".
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getDictSource() {
        return dictSource;
    }

    public void setDictSource(String dictSource) {
        this.dictSource = dictSource;
    }

    public String getDictTableName() {
        return dictTableName;
    }

    public void setDictTableName(String dictTableName) {
        this.dictTableName = dictTableName;
    }

    public String getDictValue() {
        return dictValue;
    }

    public void setDictValue(String dictValue) {
        this.dictValue = dictValue;
    }

    public String getDictLabel() {
        return dictLabel;
    }

    public void setDictLabel(String dictLabel) {
        this.dictLabel = dictLabel;
    }

    public String getDictType() {
        return dictType;
    }

    /**
     * Fed from the dict section's type key by setModelByInfo; the default names the column
     * type_name.
     */
    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getUserTableName() {
        return userTableName;
    }

    public void setUserTableName(String userTableName) {
        this.userTableName = userTableName;
    }

    public String getUserUserName() {
        return userUserName;
    }

    public void setUserUserName(String userUserName) {
        this.userUserName = userUserName;
    }

    public String getUserUserId() {
        return userUserId;
    }

    public void setUserUserId(String userUserId) {
        this.userUserId = userUserId;
    }

    public String getUserDepartmentId() {
        return userDepartmentId;
    }

    public void setUserDepartmentId(String userDepartmentId) {
        this.userDepartmentId = userDepartmentId;
    }

    public String getOrganSource() {
        return organSource;
    }

    public void setOrganSource(String organSource) {
        this.organSource = organSource;
    }

    public String getOrganTableName() {
        return organTableName;
    }

    public void setOrganTableName(String organTableName) {
        this.organTableName = organTableName;
    }

    public String getOrganOrganName() {
        return organOrganName;
    }

    public void setOrganOrganName(String organOrganName) {
        this.organOrganName = organOrganName;
    }

    public String getOrganOrganId() {
        return organOrganId;
    }

    public void setOrganOrganId(String organOrganId) {
        this.organOrganId = organOrganId;
    }

    public String getOrganParentId() {
        return organParentId;
    }

    public void setOrganParentId(String organParentId) {
        this.organParentId = organParentId;
    }
}
