/*
 * Holds a fixed table of seven process-summary fields and translates between their field names,
 * aliases, data-type labels and column names. Every lookup walks ProcessSummaryEnum in declaration
 * order, stops at the first match and returns the input unchanged when nothing matches.
 * getSummaryList and getDataModelFieldBases turn each entry into one query-field or
 * data-model-field object, in that same order. The rest are small string helpers and a fixed
 * procEndStatus metadata column. No instance state is kept, so calls may come in any order.
 */
package com.garnedor.speedcode.common.constant;

import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.speedcode.datasource.config.rules.DbColumnType;
import com.garnedor.speedcode.datasource.config.rules.PropertyType;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.generate.dto.QueryVOFieldDto;

import java.util.ArrayList;
import java.util.List;

public class ProcessSummaryDTO {
    /**
     * Same value as the source model id written literally in getDataModelFieldBases.
     */
    public static final String COMMON_PROCESS_SUMMARY = "processSummary";

    /**
     * 返回处理摘要的实际source字段
     * @param field 接口传的字段
     * @return 摘要字段
     */
    public String getProcessSummarySourceField(String field) {
        // Maps an alias to its field name. Every entry's alias equals its field name, so the
        // result matches the input whether or not it is found. A null field throws
        // NullPointerException at equals.
        String fieldStr = field;
        ProcessSummaryEnum[] values = ProcessSummaryEnum.values();
        for (ProcessSummaryEnum processSummaryItem : values) {
            if (field.equals(processSummaryItem.fieldAlias)) {
                fieldStr = processSummaryItem.fieldName;
                break;
            }
        }
        return fieldStr;
    }

    /**
     * 查询设计字段不区分大小写处理
     * @param field field
     */
    public String getProcessSummarySourceFieldIgnore(String field) {
        String fieldStr = field;
        ProcessSummaryEnum[] values = ProcessSummaryEnum.values();
        for (ProcessSummaryEnum processSummaryItem : values) {
            // Compares against the upper-cased alias, so only upper-case input matches:
            // "PROCINSTID" gives "ID_" and "PROCENDSTATUS" gives "procEndStatus", while
            // "procInstId" is returned unchanged.
            if (field.equals(processSummaryItem.fieldAlias.toUpperCase())) {
                fieldStr = processSummaryItem.realName;
                break;
            }
        }
        return fieldStr;
    }

    public String getLcdoProcField(String field) {
        String fieldStr = field;
        ProcessSummaryEnum[] values = ProcessSummaryEnum.values();
        for (ProcessSummaryEnum processSummaryItem : values) {
            // Reverse of getProcessSummarySourceField: looks up by field name and returns the
            // alias.
            if (field.equals(processSummaryItem.fieldName)) {
                fieldStr = processSummaryItem.fieldAlias;
                break;
            }
        }
        return fieldStr;
    }

    public String getProcessSummarySourceFieldType(String field) {
        // Starts from the input itself, so an unknown field such as "foo" comes back as "foo"
        // rather than as a type label, while "processStartTime" gives "date".
        String type = field;
        ProcessSummaryEnum[] values = ProcessSummaryEnum.values();
        for (ProcessSummaryEnum processSummaryItem : values) {
            if (field.equals(processSummaryItem.fieldAlias)) {
                type = processSummaryItem.dataType;
                break;
            }
        }
        return type ;
    }




    public List<QueryVOFieldDto> getSummaryList() {
        List<QueryVOFieldDto> queryVOFieldDtoList = new ArrayList<>();


        PropertyType propertyType = new PropertyType(DbColumnType.STRING.getType(), DbColumnType.STRING.getPkg());
        PropertyType propertyTypeData = new PropertyType(DbColumnType.DATE_DATE.getType(), DbColumnType.DATE_DATE.getPkg());
        PropertyType propertyTypeInt = new PropertyType(DbColumnType.INTEGER.getType(), DbColumnType.INTEGER.getPkg());

        ProcessSummaryEnum[] values = ProcessSummaryEnum.values();
        for (ProcessSummaryEnum processSummaryItem : values) {
            QueryVOFieldDto queryVOFieldDto = new QueryVOFieldDto();
            queryVOFieldDto.setPropertyName(processSummaryItem.fieldName);
            // The case labels match the enum's dataType strings exactly and case-sensitively. A
            // label outside these three would leave the DTO's column type unset, which no current
            // entry does.
            switch (processSummaryItem.dataType){
                case "String":
                    queryVOFieldDto.setDbColumnType(propertyType);
                    break;
                case "date":
                    queryVOFieldDto.setDbColumnType(propertyTypeData);
                    break;
                case "Integer":
                    queryVOFieldDto.setDbColumnType(propertyTypeInt);
                    break;
                default:
                    break;
            }
            queryVOFieldDto.setType(processSummaryItem.dataType);
            queryVOFieldDto.setComment(processSummaryItem.comment);
            queryVOFieldDtoList.add(queryVOFieldDto);
        }
        return queryVOFieldDtoList;
    }

    public List<DataModelFieldBase> getDataModelFieldBases() {
        List<DataModelFieldBase> list = new ArrayList<>();

        ProcessSummaryEnum[] values = ProcessSummaryEnum.values();
        for (ProcessSummaryEnum processSummaryItem : values) {
            DataModelFieldBase dataModelFieldBase = new DataModelFieldBase();
            // Every field is tagged with the same model id, and its name and source name are both
            // the enum's field name.
            dataModelFieldBase.setSourceDataModelId("processSummary");
            dataModelFieldBase.setDataType(processSummaryItem.dataType);
            dataModelFieldBase.setSourceFieldName(processSummaryItem.fieldName);
            dataModelFieldBase.setName(processSummaryItem.fieldName);
            list.add(dataModelFieldBase);
        }
        return list;
    }

    /**
     * 首字母小写
     * @param str 字符串
     * @return 首字母小写
     */
    public String toLowerCaseFirstOne(String str){
        // An empty string throws StringIndexOutOfBoundsException here. A first character that is
        // not a letter fails isLowerCase, but toLowerCase leaves it as is, so "1abc" is rebuilt
        // unchanged. "ProcInstId" becomes "procInstId".
        if(Character.isLowerCase(str.charAt(0))){
            return str;
        }else{
            return (new StringBuilder()).append(Character.toLowerCase(str.charAt(0))).append(str.substring(1)).toString();
        }
    }

    /**
     * 转换名称
     * @param name 名称
     * @return 首字母大写的名称
     */
    public String getQueryName(String name) {
        // Upper-cases only the first character, so "procInstId" becomes "ProcInstId". An empty
        // name throws at substring(0, 1).
        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        return name;
    }

    /**
     * lr结束字段兼容处理
     */
    public TLrMetadataDetail lrCompatibleSummaryStatus() {
        // Builds a new object on each call with procEndStatus as both name and comment and an
        // NVARCHAR2 column type, where the enum gives procEndStatus the Integer type label.
        TLrMetadataDetail tLrMetadataDetail = new TLrMetadataDetail();
        tLrMetadataDetail.setColumnType("NVARCHAR2");
        tLrMetadataDetail.setColumnComment("procEndStatus");
        tLrMetadataDetail.setColumnName("procEndStatus");
        return tLrMetadataDetail;
    }


    private enum ProcessSummaryEnum {
        /**
         * 字段名称、别名、注释、类型、实际字段名称
         */
        TASK_DEFINITION_KEY("taskDefinitionKey", "taskDefinitionKey", "流程标识", "String", "ACT_ID_"),
        TASK_DEF_NAME("taskDefName", "taskDefName", "当前节点名称", "String", "ACT_NAME_"),
        PROCESS_DEFINITION_KEY("processDefinitionKey", "processDefinitionKey", "当前节点id", "String", "PROC_DEF_KEY_"),
        PROC_INST_ID("procInstId", "procInstId", "流程实例Id", "String", "ID_"),
        PROCESS_START_TIME("processStartTime", "processStartTime", "流程发起时间", "date", "START_TIME_"),
        PROCESS_END_TIME("processEndTime", "processEndTime", "流程结束时间", "date", "END_TIME_"),
        /**
         * The other entries end in an upper-case column name, but this one reuses its field name
         * as the real name.
         */
        PROC_END_STATUS("procEndStatus", "procEndStatus", "是否已经结束", "Integer", "procEndStatus");

        private final String fieldName;
        private final String fieldAlias;
        private final String comment;
        private final String dataType;
        private final String realName;
        ProcessSummaryEnum(String fieldName,String fieldAlias, String comment,String dataType, String realName) {
            this.fieldName = fieldName;
            this.fieldAlias = fieldAlias;
            this.comment = comment;
            this.dataType = dataType;
            this.realName = realName;
        }

        public String getFieldAlias() {
            return fieldAlias;
        }

        public String getFieldName() {
            return fieldName;
        }

    }


}
