/*
 * Builds a PropertyType from a raw type string and a data model. It attaches the model's "Entity"
 * import, then maps "array" to a List of the entity name and "object" to the bare entity name.
 */
package com.garnedor.speedcode.util;

import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.config.rules.PropertyType;
import com.garnedor.speedcode.generate.dto.DataModelDto;

/**
 * 变量的提取的属性相关工具类
 *
 */
public class PropertyTypeUtil {

    /**
     * 由字符串参数转换为PropertyType对象
     *
     * @param type 原始的类型字符串
     * @param dataModelDto 数据模型实体类
     * @return 返回PropertyType
     * @see PropertyType
     * @see DataModelDto
     * @see ToolUtil
     */
    public static PropertyType getPropertyType(String type, DataModelDto dataModelDto){
        // Stays null when the type is empty, so callers must handle a null result.
        PropertyType propertyType=null;
        if (ToolUtil.isNotEmpty(type)){
            propertyType=new PropertyType();

            propertyType.setImportT(dataModelDto.getImportInfo().get("Entity"));

            String modelName=dataModelDto.getEntityName();
            //如果是数组类型，采用List<>包裹
            if (type.equals("array")){
                // For entity name Order this gives List<Order>. Any other type value leaves the
                // type unset but keeps the import.
                propertyType.setType("List<${model}>".replace("${model}",modelName));
            }else if (type.equals("object")){
                //如果是对象类型，采用实体类的名称
                propertyType.setType(modelName);
            }
        }
        return propertyType;
    }
}
