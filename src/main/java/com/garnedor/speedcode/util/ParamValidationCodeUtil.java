/*
 * Generates Java source snippets that validate an operation's entry parameter with
 * javax.validation Validator.validateProperty. Each ParamValidation yields one snippet, optionally
 * paired with a condition body built by ConditionUtil. renderValidationCodes chooses the generated
 * class name and variable according to whether the entry data set is an OBJECT or a data model,
 * and generateValidationCode fills string templates with them. ifImportChildModel then records in
 * BackCtx the controller imports and the Validator injection that the snippets rely on, so calling
 * renderValidationCodes changes BackCtx as a side effect.
 */
package com.garnedor.speedcode.util;

import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionParam;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.config.rules.NamingStrategy;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.datasource.model.meta.validation.FieldValidationCode;
import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidation;
import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidationCode;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

public class ParamValidationCodeUtil {

    /**
     *  渲染参数校验代码
     * @param operation 操作
     * @param dataModelDto 数据模型dto
     * @param backCtx 后端上下文
     * @return ParamValidationCode
     */
    public static ParamValidationCode renderValidationCodes(DataModelOperation operation, DataModelDto dataModelDto, BackCtx backCtx) throws LcdpException {
        ParamValidationCode code = new ParamValidationCode();
        List<ParamValidation> paramValidations = operation.getParamValidations();
        // Without an entry parameter the caller gets null rather than an empty code object.
        if (ToolUtil.isEmpty(operation.getEnterParam())){
            return null;
        }
        // The data set is looked up by the entry parameter's name in the DTO's data set map.
        DataSet dataSet = dataModelDto.getDataSetMap().get(operation.getEnterParam());
        List<FieldValidationCode> fieldValidationCodes = new ArrayList<>();
        String dataSetObjectType = dataSet.getDataSetObject().getObjectType();
        String queryObjName;
        String queryObjVariable;
        // For an OBJECT data set, the class name joins the camel-cased model name and the
        // camel-cased data set name, each with its first letter capitalized, and the variable is
        // the data set name. Otherwise the DTO's entity name and eName are used.
        if (dataSetObjectType.equals(ComponentData.DataSetObjectTypeEnum.OBJECT.getValue())){
            queryObjName = NamingStrategy.capitalFirst(DataModelUtil.processName(dataModelDto.getName(), NamingStrategy.underline_to_camel, null))+NamingStrategy.capitalFirst(DataModelUtil.processName(dataSet.getName(), NamingStrategy.underline_to_camel, null));
            queryObjVariable = dataSet.getName();
        }else {
            queryObjName = dataModelDto.getEntityName();
            queryObjVariable = dataModelDto.getEName();
        }
        // With no validations, the result has no field codes and no imports are registered.
        if (ToolUtil.isNotEmpty(paramValidations)){
            for (ParamValidation paramValidation : paramValidations) {
                FieldValidationCode fieldValidationCode = new FieldValidationCode();
                // A validation without a condition gets a snippet with no condition body.
                if (ToolUtil.isNotEmpty(paramValidation.getCondition())){
                    fieldValidationCode.setConditionBody(ConditionUtil.packageBackConditionBodyCode(paramValidation.getCondition(), dataSetObjectType, queryObjName, queryObjVariable));
                }
                fieldValidationCode.setValidationCode(generateValidationCode(paramValidation,queryObjName, queryObjVariable, operation));
                fieldValidationCodes.add(fieldValidationCode);
            }
            code.setFieldValidationCodes(fieldValidationCodes);
            // The validation message is always set to an empty string.
            String validateErrorMsg = "";
            code.setValidationMessageCode(validateErrorMsg);

            // Runs after the field codes are set, with code non-null, so the validator imports are
            // always registered on this path.
            ifImportChildModel(dataSetObjectType, dataModelDto, backCtx, paramValidations, code);
        }
        return code;
    }

    /**
     *  处理导入子模型的逻辑
     * @param dataSetObjectType 数据类型
     * @param dataModelDto 数据模型
     * @param backCtx 后端上下文
     * @param paramValidations 参数验证
     * @param code 代码
     */
    private static void ifImportChildModel(String dataSetObjectType,DataModelDto dataModelDto, BackCtx backCtx, List<ParamValidation> paramValidations, ParamValidationCode code) {
        // Child-model imports are considered only for DATA_MODEL data sets, and only when the
        // current model has more than one source model and at least one validation exists.
        if (dataSetObjectType.equals(ComponentData.DataSetObjectTypeEnum.DATA_MODEL.getValue()) && ToolUtil.isNotEmpty(code)){
            DataModelBase currentModelBase = backCtx.getDataModelBaseMap().get(dataModelDto.getId());
            List<SourceModelInfo> sourceModelInfos = currentModelBase.getSourceDataModelIds();
            if (sourceModelInfos.size()>1 && paramValidations.size()>0){
                List<DataModelFieldBase> modelFieldBases = currentModelBase.getFields();
                // A set, so each child model's entity import is added once, however many
                // validations refer to it.
                Set<String> childrenModelId = new HashSet<>();
                for (ParamValidation paramValidation : paramValidations) {
                    ConditionBody conditionBody = paramValidation.getCondition();
                    if (ToolUtil.isNotEmpty(conditionBody) && ToolUtil.isNotEmpty(conditionBody.getParams())){
                        for (ConditionParam param : conditionBody.getParams()) {
                            ComponentReference paramData = param.getParamData();
                            // Only condition parameters whose data comes from VERIFYPROP are
                            // inspected.
                            if (ToolUtil.isNotEmpty(param.getParamData())&&paramData.getType().equals(DataFromEnum.VERIFYPROP.getValue())){
                                // The data type is a comma list. When the first entry is
                                // ARRAY_OBJECT and the instance path has more than one element,
                                // the property lives inside a child list. The path's first element
                                // is matched to a field name, and that field's source model id is
                                // mapped through getRealModelIdByShowModelId to the child model
                                // id.
                                List<String> dataTypes = Arrays.asList(paramData.getDataType().split(","));
                                // 如果是子模型
                                if (paramData.getInstanceData().size()>1&& dataTypes.get(0).equals(ComponentData.DataTypeEnum.ARRAY_OBJECT.getValue())){
                                    Optional<DataModelFieldBase> fieldBaseOptional = modelFieldBases.stream().filter(fieldBase -> fieldBase.getName().equals(paramData.getInstanceData().get(0))).findAny();
                                    fieldBaseOptional.ifPresent(fieldBase -> childrenModelId.add(currentModelBase.getRealModelIdByShowModelId(fieldBase.getSourceDataModelId())));
                                }
                                // When the last type entry is DATE, the controller also imports
                                // DateTimeUtil.
                                if (dataTypes.get(dataTypes.size()-1).equals(ComponentData.DataTypeEnum.DATE.getValue())){
                                    backCtx.addControllerImport(dataModelDto.getId(),"com.power.common.util.DateTimeUtil");
                                }
                            }
                        }
                    }
                }

                if (ToolUtil.isNotEmpty(childrenModelId) && childrenModelId.size()>0){
                    childrenModelId.forEach(modelId -> {
                        // Each child's entity import is read under the "Entity" key of its table
                        // info.
                        String childEntityImport = backCtx.getTableInfoMap().get(modelId).getImportInfo().get("Entity");
                        backCtx.addControllerImport(dataModelDto.getId(),childEntityImport);
                    });
                }
            }
        }
        // Adds the types the generated snippets use and injects a Validator into the controller,
        // keyed by the DTO id.
        if (ToolUtil.isNotEmpty(code)){
            backCtx.addControllerImport(dataModelDto.getId(),"javax.validation.ConstraintViolation");
            backCtx.addControllerImport(dataModelDto.getId(),"javax.validation.Validator");
            backCtx.addControllerImport(dataModelDto.getId(),"java.util.Set");
            backCtx.addControllerImport(dataModelDto.getId(),"java.util.HashSet");
            backCtx.addControllerInversion(dataModelDto.getId(),"Validator");
        }
    }

    /**
     *  生成验证代码
     * @param paramValidation 参数验证
     * @param queryObjName 查询对象名
     * @param queryObjVariable 查询对象变量
     * @param operation 操作
     * @return String
     */
    private static String generateValidationCode(ParamValidation paramValidation,String queryObjName, String queryObjVariable,DataModelOperation operation) {
        // Stays empty when the path is empty or has more than two elements, or, for two elements,
        // when the first type is neither ARRAY_OBJECT nor OBJECT.
        String validateMethod = "";
        List<String> valData = paramValidation.getValidateData();
        if (ToolUtil.isNotEmpty(valData)){
            if (valData.size() == 1){
                // One-element path: validate a property of the whole object, with the group class
                // nested in the query class and named after the operation. For example, path
                // ["name"], variable "query", class "Q" and operation "save" produce
                // validates.addAll(validator.validateProperty(query, "name", Q.save.class)). The
                // snippet expects validates and validator to exist in the generated method.
                String template = "validates.addAll(validator.validateProperty(${queryObj}, \"${valData}\", ${QueryObj}.${groups}.class));";
                validateMethod = template.replace("${queryObj}", queryObjVariable).replace("${valData}", valData.get(0)).replace("${QueryObj}", queryObjName).replace("${groups}", operation.getName());
            }
            if (valData.size() == 2){
                List<String> types = Arrays.asList(paramValidation.getValidateDataType().split(","));
                String template = "";
                // For ARRAY_OBJECT each element of the getter's list is validated. For example,
                // ["items","qty"] produces query.getItems().forEach(item ->
                // validates.addAll(validator.validateProperty(item, "qty", Q.save.class))).
                if (types.get(0).equals(ComponentData.DataTypeEnum.ARRAY_OBJECT.getValue())){
                    template = "${queryObj}.get${valData0}().forEach(item -> validates.addAll(validator.validateProperty(item, \"${valData1}\", ${QueryObj}.${groups}.class)));" ;
                }
                // For OBJECT the nested object returned by the getter is validated directly.
                if (types.get(0).equals(ComponentData.DataTypeEnum.OBJECT.getValue())){
                    template = "validates.addAll(validator.validateProperty(${queryObj}.get${valData0}(), \"${valData1}\", ${QueryObj}.${groups}.class));";
                }
                validateMethod = template.replace("${queryObj}", queryObjVariable).replace("${valData0}", NamingStrategy.capitalFirst(valData.get(0))).replace("${valData1}", valData.get(1)).replace("${QueryObj}", queryObjName).replace("${groups}", operation.getName());
            }
        }
        return validateMethod;
    }
}
