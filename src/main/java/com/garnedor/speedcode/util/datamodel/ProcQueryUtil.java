/*
 * Builds a comma-separated list of alias-qualified primary key columns for a data model, taking
 * each field whose source model id and source column are set, whose data type counts as base data
 * and whose usage is "primary" in any letter case.
 */
package com.garnedor.speedcode.util.datamodel;

import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.config.converts.DataModelFieldTypeConvert;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;

import java.util.List;
import java.util.Map;

public class ProcQueryUtil {

    /**
     * 生成主键字段
     */
    public static String getQuertId(DataModelBase dataModelBase, Map<String, String> aliasMap){
        String template = "${alias}.${attrReal}" ;
        StringBuilder finalReturn= new StringBuilder(128);

        List<DataModelFieldBase> dataModelFieldBases = dataModelBase.getFields();
        for(DataModelFieldBase dataModelFieldBase : dataModelFieldBases){
            String showModelId = dataModelFieldBase.getSourceDataModelId();
            String originField = dataModelFieldBase.getSourceFieldName();
            if ( ToolUtil. isNotEmpty(showModelId) && ToolUtil. isNotEmpty(originField) && (DataModelFieldTypeConvert.isBaseData(dataModelFieldBase.getDataType()) && "primary".equalsIgnoreCase(dataModelFieldBase.getUsage()) )) {
                // The comma goes only before the second and later matches, so two keys give
                // "t1.ID,t2.CODE"; no matches give "".
                if (finalReturn.length() > 0) {
                    finalReturn.append(",");
                }
                // A field whose model id has no alias yields ".ID", with nothing before the dot.
                finalReturn.append(template
                        .replace("${alias}", aliasMap.get(showModelId)!=null?aliasMap.get(showModelId):"")
                        .replace("${attrReal}", originField));
            }
        }
        return finalReturn.toString();
    }
}
