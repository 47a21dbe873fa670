/*
 * Display-field settings from the front end, extending DataSModelAnalysis with the data field,
 * related field, dictionary and dept/user display fields, and filter relations. isConfigComplete
 * uses the inherited type to decide which of these fields must be filled before the configuration
 * counts as complete.
 */
package com.garnedor.speedcode.common.analysismodel.showconfig;

import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;

/**
 * 前端传过来的展示字段配置
 *
 */
public class ShowConfigAnalysis extends DataSModelAnalysis {

    /**
     * 数据字段
     */
    private String field;

    /**
     * 关联数据字段
     */
    private String relateField;

    /**
     * 数据字典展示字段
     */
    private String dictShowField;

    /**
     * 部门/人员展示字段
     */
    private String deptOrganShowField;

    /**
     * 过滤配置
     */
    private List<ShowConfigMappingAnalysis> relations;

    /**
     * 是否存在显示字段配置
     */
    private boolean isShowConfig;

    public String getDeptOrganShowField() {
        return deptOrganShowField;
    }

    public void setDeptOrganShowField(String deptOrganShowField) {
        this.deptOrganShowField = deptOrganShowField;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getRelateField() {
        return relateField;
    }

    public void setRelateField(String relateField) {
        this.relateField = relateField;
    }

    public List<ShowConfigMappingAnalysis> getRelations() {
        return relations;
    }

    public void setRelations(List<ShowConfigMappingAnalysis> relations) {
        this.relations = relations;
    }

    public boolean isShowConfig() {
        return isShowConfig;
    }

    public void setShowConfig(boolean showConfig) {
        isShowConfig = showConfig;
    }

    public String getDictShowField() {
        return dictShowField;
    }

    public void setDictShowField(String dictShowField) {
        this.dictShowField = dictShowField;
    }

    /**
     * 显示字段是否完善
     * 验证显示字段完整配置信息是否完善
     * @return Boolean
     */
    public boolean isConfigComplete(){
        // A null or unknown type fails both string equality checks and falls to the last branch,
        // which needs dataModelId, field and relateField.
        if ("CommonModel".equals(this.getType())) {
            // Within CommonModel, only the DICT category gets a completeness rule.
            if(DataConfigConstant.CommonModelCategory.DICT.getVal().equals(this.getDataModelId())){
                // A dictionary model needs dictType, field and dictShowField all accepted by
                // ToolUtil.isNotEmpty.
                return ToolUtil.isNotEmpty(this.getDictType()) && ToolUtil.isNotEmpty(this.getField()) && ToolUtil.isNotEmpty(this.dictShowField);
            }
        } else {
            if ("OrganUser".equals(this.getType())) {
                // OrganUser needs only field and deptOrganShowField; the data model id is not
                // required here.
                return ToolUtil.isNotEmpty(this.getField()) && ToolUtil.isNotEmpty(this.deptOrganShowField);
            }else {
                return ToolUtil.isNotEmpty(this.getDataModelId()) && ToolUtil.isNotEmpty(this.getField()) && ToolUtil.isNotEmpty(this.relateField);
            }
        }
        // Reached only for a CommonModel whose dataModelId is not the DICT category, so such
        // configurations never count as complete.
        return false;
    }
}
