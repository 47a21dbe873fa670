/*
 * Static helpers for the common process-information model, named by the "lcdpProcInfo" constant.
 * Two lookups translate between its property names and workflow column names, and a third gives a
 * type name for each property. Factories build the default query-VO field list, the default
 * data-model field list and a procStatus column description. The lookups run chains of independent
 * equals checks and return the input unchanged when nothing matches. Two small helpers change the
 * case of a first character. The factories create new objects on each call.
 */
package com.garnedor.speedcode.common.constant;

import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.speedcode.datasource.config.rules.DbColumnType;
import com.garnedor.speedcode.datasource.config.rules.PropertyType;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.generate.dto.QueryVOFieldDto;

import java.util.ArrayList;
import java.util.List;

public class LcdpProcInfoDTO {

    /**
     * 公共数据模型
     */
    public static final String COMMON_LCDP_PROCINFO ="lcdpProcInfo";

    /**
     * 待办参数进行替换
     * @param field
     * @return
     */
    public static String getLcdoProcSourceField(String field){
        // Maps a property name to its source column name; for example, "taskId" gives "ID_" and
        // "processStartTime" gives "START_TIME_". A name with no match comes back unchanged. Null
        // also comes back unchanged, because equals is called on the constant literals.
        String fieldStr = field;
        if ("taskId".equals(field)){
            fieldStr = "ID_";
        }
        if ("taskDefName".equals(field)){
            fieldStr = "NAME_";
        }
        if ("taskDefinitionKey".equals(field)){
            fieldStr = "TASK_DEF_KEY_";
        }
        // As coded, taskCreateTime reads END_TIME_ and taskEndTime reads DUE_DATE_.
        // getLcdoProcField maps those two columns back to the same two names.
        if ("taskCreateTime".equals(field)){
            fieldStr = "END_TIME_";
        }
        if ("taskEndTime".equals(field)){
            fieldStr = "DUE_DATE_";
        }
        if ("procInstId".equals(field)){
            fieldStr = "PROC_INST_ID_";
        }
        if ("procFormKey".equals(field)){
            fieldStr = "FORM_KEY_";
        }
        // procStatus keeps its own name here, but the reverse lookup reaches procStatus from
        // SUSPENSION_STATE_. A round trip starting from the SUSPENSION_STATE_ column therefore
        // ends at "procStatus", not at that column.
        if ("procStatus".equals(field)){
            fieldStr = "procStatus";
        }
        if ("processStartTime".equals(field)){
            fieldStr = "START_TIME_";
        }
        return fieldStr;
    }

    /**
     * 待办源字段名映射回属性名
     * @param field
     * @return
     */
    public static String getLcdoProcField(String field){
        // Reverse lookup from source column to property name; for example, "PROC_INST_ID_" gives
        // "procInstId". It covers columns that have no forward entry, such as PROC_DEF_ID_,
        // BUSINESS_KEY_ and TEXT_. Unknown or null input is returned as it is.
        String fieldStr = field;
        if ("ID_".equals(field)){
            fieldStr = "taskId";
        }
        if ("NAME_".equals(field)){
            fieldStr = "taskDefName";
        }
        if ("TASK_DEF_KEY_".equals(field)){
            fieldStr = "taskDefinitionKey";
        }
        if ("END_TIME_".equals(field)){
            fieldStr = "taskCreateTime";
        }
        if ("DUE_DATE_".equals(field)){
            fieldStr = "taskEndTime";
        }
        if ("PROC_INST_ID_".equals(field)){
            fieldStr = "procInstId";
        }
        if ("FORM_KEY_".equals(field)){
            fieldStr = "procFormKey";
        }
        if ("SUSPENSION_STATE_".equals(field)){
            fieldStr = "procStatus";
        }
        if ("PROC_DEF_ID_".equals(field)){
            fieldStr = "procDefinitionId";
        }
        if ("START_TIME_".equals(field)){
            fieldStr = "processStartTime";
        }
        // Both FORM_KEY_ and FORM_DETAIL_KEY yield procFormKey, so this mapping is many-to-one and
        // cannot be inverted for that property.
        if ("FORM_DETAIL_KEY".equals(field)){
            fieldStr = "procFormKey";
        }
        if ("BUSINESS_KEY_".equals(field)){
            fieldStr = "businessKey";
        }
        if ("TEXT_".equals(field)){
            fieldStr = "completeMethod";
        }

        return fieldStr;
    }

    /**
     * 获取待办source映射的类型
     * @param field
     * @return
     */
    public static String getLcdoProcSourceFieldType(String field){
        // Returns a type name for a property. The result starts as the input, so an unknown name
        // such as "foo" comes back as "foo" rather than as a type. The checks run in order and
        // each match overwrites the result, so for a name tested more than once the last match
        // decides. Case differs by entry: earlier checks give "String" or "date", later ones
        // "string".
        String type = field;
        if ("taskId".equals(field)){
            type = "String";
        }
        if ("taskDefName".equals(field)){
            type = "String";
        }
        if ("taskDefinitionKey".equals(field)){
            type = "String";
        }
        if ("taskCreateTime".equals(field)){
            type = "date";
        }
        if("procFormKey".equals(field)){
           type = "String";
        }
        if("completeMethod".equals(field)){
          type = "String";
        }
        if("businessKey".equals(field)){
           type = "String";
        }
        if ("taskEndTime".equals(field)){
            type = "date";
        }
        if ("procInstId".equals(field)){
            type = "string";
        }
        if ("procFormKey".equals(field)){
            type = "string";
        }
        if ("procStatus".equals(field)){
            type = "string";
        }
        if ("processStartTime".equals(field)){
            type = "string";
        }
        return type;
    }
    /**
     * 待办的映射关系
     * @return
     */
    public static List<QueryVOFieldDto> getPoct(){
        // Builds a fixed list of twelve query-VO fields. The insertion order is the only ordering,
        // so callers iterating the list see the fields in the order added here.
        List<QueryVOFieldDto> queryVOFieldDtoList = new ArrayList<>();
        // These two PropertyType objects are shared by reference across entries. propertyTypeData
        // backs only taskCreateTime and propertyType backs all the others, so changing one entry's
        // shared type object changes every entry that uses it.
        PropertyType propertyType = new PropertyType(DbColumnType.STRING.getType(), DbColumnType.STRING.getPkg());
        PropertyType propertyTypeData = new PropertyType(DbColumnType.DATE_DATE.getType(), DbColumnType.DATE_DATE.getPkg());
        QueryVOFieldDto queryVOFieldDto = new QueryVOFieldDto();
        queryVOFieldDto.setPropertyName("taskId");
        queryVOFieldDto.setDbColumnType(propertyType);
        queryVOFieldDto.setType("String");
        queryVOFieldDto.setComment("主键");
        queryVOFieldDtoList.add(queryVOFieldDto);
        QueryVOFieldDto queryVOFieldDto1 = new QueryVOFieldDto();
        queryVOFieldDto1.setPropertyName("taskDefName");
        queryVOFieldDto1.setType("String");
        queryVOFieldDto1.setDbColumnType(propertyType);
        queryVOFieldDto1.setComment("名称");
        queryVOFieldDtoList.add(queryVOFieldDto1);
        QueryVOFieldDto queryVOFieldDto2 = new QueryVOFieldDto();
        queryVOFieldDto2.setPropertyName("taskDefinitionKey");
        queryVOFieldDto2.setType("String");
        queryVOFieldDto2.setDbColumnType(propertyType);
        queryVOFieldDto2.setComment("key值");
        queryVOFieldDtoList.add(queryVOFieldDto2);
        QueryVOFieldDto queryVOFieldDto3 = new QueryVOFieldDto();
        queryVOFieldDto3.setPropertyName("taskCreateTime");
        queryVOFieldDto3.setType("date");
        queryVOFieldDto3.setDbColumnType(propertyTypeData);
        queryVOFieldDto3.setComment("开始时间");
        queryVOFieldDtoList.add(queryVOFieldDto3);
        QueryVOFieldDto queryVOFieldDto4 = new QueryVOFieldDto();
        queryVOFieldDto4.setPropertyName("taskEndTime");
        queryVOFieldDto4.setType("date");
        queryVOFieldDto4.setDbColumnType(propertyType);
        queryVOFieldDto4.setComment("结束主键");
        queryVOFieldDtoList.add(queryVOFieldDto4);
        QueryVOFieldDto queryVOFieldDto5 = new QueryVOFieldDto();
        queryVOFieldDto5.setPropertyName("procInstId");
        queryVOFieldDto5.setDbColumnType(propertyType);
        queryVOFieldDto5.setType("String");
        queryVOFieldDto5.setComment("key值id");
        queryVOFieldDtoList.add(queryVOFieldDto5);
        QueryVOFieldDto queryVOFieldDto6 = new QueryVOFieldDto();
        queryVOFieldDto6.setPropertyName("procFormKey");
        queryVOFieldDto6.setType("String");
        queryVOFieldDto6.setDbColumnType(propertyType);
        queryVOFieldDto6.setComment("key值");
        queryVOFieldDtoList.add(queryVOFieldDto6);
        QueryVOFieldDto queryVOFieldDto7 = new QueryVOFieldDto();
        queryVOFieldDto7.setPropertyName("procStatus");
        queryVOFieldDto7.setDbColumnType(propertyType);
        queryVOFieldDto7.setType("String");
        queryVOFieldDto7.setComment("流程状态");
        queryVOFieldDtoList.add(queryVOFieldDto7);

        // businessKey, processDefinitionKey and procDefinitionId are in this list but not in
        // getDataModelFieldBases.
        QueryVOFieldDto queryVOFieldDto8 = new QueryVOFieldDto();
        queryVOFieldDto8.setPropertyName("businessKey");
        queryVOFieldDto8.setDbColumnType(propertyType);
        queryVOFieldDto8.setType("String");
        queryVOFieldDto8.setComment("key值");
        queryVOFieldDtoList.add(queryVOFieldDto8);

        QueryVOFieldDto queryVOFieldDto10 = new QueryVOFieldDto();
        queryVOFieldDto10.setPropertyName("processDefinitionKey");
        queryVOFieldDto10.setDbColumnType(propertyType);
        queryVOFieldDto10.setType("String");
        queryVOFieldDto10.setComment("key值");
        queryVOFieldDtoList.add(queryVOFieldDto10);
        QueryVOFieldDto queryVOFieldDto11 = new QueryVOFieldDto();
        queryVOFieldDto11.setPropertyName("procDefinitionId");
        queryVOFieldDto11.setDbColumnType(propertyType);
        queryVOFieldDto11.setType("String");
        queryVOFieldDto11.setComment("key值");
        queryVOFieldDtoList.add(queryVOFieldDto11);
        QueryVOFieldDto queryVOFieldDto12 = new QueryVOFieldDto();
        queryVOFieldDto12.setPropertyName("processStartTime");
        queryVOFieldDto12.setDbColumnType(propertyType);
        queryVOFieldDto12.setType("String");
        queryVOFieldDto12.setComment("流程发起时间");
        queryVOFieldDtoList.add(queryVOFieldDto12);
        return queryVOFieldDtoList;
    }

    /**
     * 流程信息默认构造业务对象基础
     * @return
     */
    public static List<DataModelFieldBase> getDataModelFieldBases(){
        // Builds nine default model fields. Each has source model id COMMON_LCDP_PROCINFO, data
        // type "String" and a source field name equal to its own name. Unlike getPoct, the time
        // fields here are also typed "String".
        List<DataModelFieldBase> list = new ArrayList<>();
        DataModelFieldBase dataModelFieldBase = new DataModelFieldBase();
        dataModelFieldBase.setSourceDataModelId(COMMON_LCDP_PROCINFO);
        dataModelFieldBase.setDataType("String");
        dataModelFieldBase.setSourceFieldName("taskId");
        dataModelFieldBase.setName("taskId");
        list.add(dataModelFieldBase);
        DataModelFieldBase dataModelFieldBase1 = new DataModelFieldBase();
        dataModelFieldBase1.setSourceDataModelId(COMMON_LCDP_PROCINFO);
        dataModelFieldBase1.setDataType("String");
        dataModelFieldBase1.setSourceFieldName("taskDefName");
        dataModelFieldBase1.setName("taskDefName");
        list.add(dataModelFieldBase1);
        DataModelFieldBase dataModelFieldBase2 = new DataModelFieldBase();
        dataModelFieldBase2.setSourceDataModelId(COMMON_LCDP_PROCINFO);
        dataModelFieldBase2.setDataType("String");
        dataModelFieldBase2.setSourceFieldName("taskDefinitionKey");
        dataModelFieldBase2.setName("taskDefinitionKey");
        list.add(dataModelFieldBase2);
        DataModelFieldBase dataModelFieldBase3 = new DataModelFieldBase();
        dataModelFieldBase3.setSourceDataModelId(COMMON_LCDP_PROCINFO);
        dataModelFieldBase3.setDataType("String");
        dataModelFieldBase3.setSourceFieldName("taskCreateTime");
        dataModelFieldBase3.setName("taskCreateTime");
        list.add(dataModelFieldBase3);
        DataModelFieldBase dataModelFieldBase4 = new DataModelFieldBase();
        dataModelFieldBase4.setSourceDataModelId(COMMON_LCDP_PROCINFO);
        dataModelFieldBase4.setDataType("String");
        dataModelFieldBase4.setSourceFieldName("taskEndTime");
        dataModelFieldBase4.setName("taskEndTime");
        list.add(dataModelFieldBase4);
        DataModelFieldBase dataModelFieldBase5 = new DataModelFieldBase();
        dataModelFieldBase5.setSourceDataModelId(COMMON_LCDP_PROCINFO);
        dataModelFieldBase5.setDataType("String");
        dataModelFieldBase5.setSourceFieldName("procInstId");
        dataModelFieldBase5.setName("procInstId");
        list.add(dataModelFieldBase5);
        DataModelFieldBase dataModelFieldBase6 = new DataModelFieldBase();
        dataModelFieldBase6.setSourceDataModelId(COMMON_LCDP_PROCINFO);
        dataModelFieldBase6.setDataType("String");
        dataModelFieldBase6.setSourceFieldName("procFormKey");
        dataModelFieldBase6.setName("procFormKey");
        list.add(dataModelFieldBase6);
        DataModelFieldBase dataModelFieldBase7 = new DataModelFieldBase();
        dataModelFieldBase7.setSourceDataModelId(COMMON_LCDP_PROCINFO);
        dataModelFieldBase7.setDataType("String");
        dataModelFieldBase7.setSourceFieldName("procStatus");
        dataModelFieldBase7.setName("procStatus");
        list.add(dataModelFieldBase7);

        DataModelFieldBase dataModelFieldBase8 = new DataModelFieldBase();
        dataModelFieldBase8.setSourceDataModelId(COMMON_LCDP_PROCINFO);
        dataModelFieldBase8.setDataType("String");
        dataModelFieldBase8.setSourceFieldName("processStartTime");
        dataModelFieldBase8.setName("processStartTime");
        list.add(dataModelFieldBase8);
        return list;
    }

    /**
     * 首字母转小写
     * @param str
     * @return
     */
    public static String toLowerCaseFirstOne(String str) {
        // Lower-cases only the first character: "TaskId" gives "taskId", and "taskId" is returned
        // as the same object. A first character with no lower-case form, such as a digit, is
        // rebuilt unchanged. An empty string throws StringIndexOutOfBoundsException and null
        // throws NullPointerException.
        if (Character.isLowerCase(str.charAt(0))) {
            return str;
        } else {
            return Character.toLowerCase(str.charAt(0)) + str.substring(1);
        }
    }
    /**
     * 首字母转大写
     * @param name
     * @return
     */
    public static String captureName(String name) {
        // 首字母大写

        name = name.substring(0, 1).toUpperCase() + name.substring(1);
        // By this point the first character has been upper-cased with the default locale and the
        // rest kept; for example, "taskId" gives "TaskId". An empty string makes substring(0, 1)
        // throw StringIndexOutOfBoundsException, and null throws NullPointerException.
        return name;
    }
    /**
     * 流程状态字段兼容
     * @return
     */
    public static TLrMetadataDetail lrCompatibleProcStatus() {
        // Returns a new metadata detail describing a procStatus column of type NVARCHAR2, with
        // name and comment both "procStatus". All other properties keep whatever the no-argument
        // constructor sets.
        TLrMetadataDetail tLrMetadataDetail = new TLrMetadataDetail();
        tLrMetadataDetail.setColumnType("NVARCHAR2");
        tLrMetadataDetail.setColumnComment("procStatus");
        tLrMetadataDetail.setColumnName("procStatus");
        return tLrMetadataDetail;
    }
}
