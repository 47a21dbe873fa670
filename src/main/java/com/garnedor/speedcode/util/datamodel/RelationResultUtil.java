/*
 * Builds RelationResult entries describing how a main model's field links to a depend model's
 * field. Each entry copies both field names from the relationship definition and adds their
 * capitalised forms, looked up in the data model DTOs. The list overload also copies each
 * relationship's mode; the single-relationship overload does not set it.
 */
package com.garnedor.speedcode.util.datamodel;

import com.garnedor.speedcode.anlysis.relation.RelationResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipFieldBase;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.DataModelFieldDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RelationResultUtil {
    /**
     * Produces one result per relationship field, in the input order; an empty list gives an empty
     * result.
     */
    public static List<RelationResult> getRelationResult(String mainModelId, String dependModelId, List<RelationshipFieldBase> relationshipFieldBases, Map<String, DataModelDto> dataModelDtoMap){
        List<RelationResult> relationResultList = new ArrayList<>();
        for(RelationshipFieldBase relationshipFieldBase : relationshipFieldBases){
            RelationResult relationResult = new RelationResult();

            // Both DTOs depend only on the model ids, so every iteration reads the same pair; a
            // missing id leaves its capitalised names "".
            DataModelDto mainDataModelDto = dataModelDtoMap.get(mainModelId);
            DataModelDto dependDataModelDto = dataModelDtoMap.get(dependModelId);

            String mainRealField = relationshipFieldBase.getMainField();
            String dependRealField = relationshipFieldBase.getDependField();
            relationResult.setMainFieldReal(mainRealField);
            relationResult.setDependFieldReal(dependRealField);
            relationResult.setMainFieldCap(getFieldCap(mainDataModelDto, mainRealField));
            relationResult.setDependFieldCap(getFieldCap(dependDataModelDto, dependRealField));
            // The mode is copied only here; RelationResult objects from the single overload keep
            // whatever default the class gives them.
            relationResult.setMode(relationshipFieldBase.getMode());
            relationResultList.add(relationResult);
        }
        return relationResultList;
    }

    /**
     * Builds the same entry as one iteration of the list overload, minus the mode.
     */
    public static RelationResult getRelationResult(String mainModelId, String dependModelId, RelationshipFieldBase relationshipFieldBase, Map<String, DataModelDto> dataModelDtoMap){

            RelationResult relationResult = new RelationResult();

            DataModelDto mainDataModelDto = dataModelDtoMap.get(mainModelId);
            DataModelDto dependDataModelDto = dataModelDtoMap.get(dependModelId);

            String mainRealField = relationshipFieldBase.getMainField();
            String dependRealField = relationshipFieldBase.getDependField();
            relationResult.setMainFieldReal(mainRealField);
            relationResult.setDependFieldReal(dependRealField);
            relationResult.setMainFieldCap(getFieldCap(mainDataModelDto, mainRealField));
            relationResult.setDependFieldCap(getFieldCap(dependDataModelDto, dependRealField));
            return relationResult;
    }

    /**
     * Returns the capitalised name of the first DTO field whose name equals realField, or "" when
     * the DTO is absent or no field matches.
     */
    private static String getFieldCap(DataModelDto dataModelDto, String realField){
        if(ToolUtil.isNotEmpty(dataModelDto)){
            List<DataModelFieldDto> dataModelFieldDtos = dataModelDto.getFields();
            for(DataModelFieldDto dataModelFieldDto : dataModelFieldDtos){
                // The comparison is made on realField, so a null relationship field name throws
                // here once the DTO has fields.
                if(realField.equals(dataModelFieldDto.getName())){
                    return dataModelFieldDto.getCapitalName();
                }
            }
        }
        return "";
    }
}
