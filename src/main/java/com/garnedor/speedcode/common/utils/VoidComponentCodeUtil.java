/*
 * Generates front-end code for a component bound to a backend data-model method. It covers three
 * things: the initial data object for the method's return data set, code that fills the method's
 * parameters from configured value sources, and parameter-validation methods. Output goes into the
 * Ctx through addData and addMethod, and into the caller's tableMap under "paramRes" and
 * "paramValidation" for the caller's template. configParams runs dealRenderParam, which calls
 * getMappingResult and getToDataType once per parameter. paramValidationMethod runs
 * convertValidation (fast-generated rules only), then handleRulesMethod and
 * handleIntegrationMethod for each validation. Every method is static; the only state they share
 * is the Ctx and maps passed in.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionItem;
import com.garnedor.speedcode.codegenerator.core.constant.BackConditionConnectEnum;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.mapping.DataItemMappingBO;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.ConditionUtil;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.GetValueBO;
import com.garnedor.speedcode.common.analysismodel.dataset.FrontParamValidation;
import com.garnedor.speedcode.common.analysismodel.dataset.MethodConfigAnalysis;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.runner.formcheck.FormCheckObject;
import com.garnedor.speedcode.common.runner.validation.JsValidationType;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.dataset.DataSetObjectTypeEnum;
import com.garnedor.speedcode.constant.validate.RuleTypeEnum;
import com.garnedor.speedcode.datasource.config.rules.NamingStrategy;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSetObject;
import com.garnedor.speedcode.datasource.model.meta.dataset.ValueObjectProperty;
import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidation;
import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidationRule;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class VoidComponentCodeUtil {

    /**
     * Key under which mapping() stores its list of field pairs; getMappingResult reads the same
     * key to decide between "simple" and "complex".
     */
    private static final String MAPPING_KEY = "mapping";

    /**
     * Adds one "<instanceKey>Data" entry to the Ctx, shaped by the data type of the return data
     * set named in the component's "datamodel" config. It adds nothing when that config, the
     * parsed analysis or the data set is missing.
     */
    public static void renderData(LcdpComponent lcdpComponent, Ctx ctx)
            throws IOException, LcdpException {
        // Round-trips the component datas through JSON so they can be read as a JSONObject
        // whatever their runtime type.
        JSONObject methodObj
                = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()));
        if (ToolUtil.isEmpty(methodObj)
                || ToolUtil.isEmpty(methodObj.get("datamodel"))) {
            return;
        }
        MethodConfigAnalysis methodConfigAnalysis
                = JSONObject.parseObject( methodObj.get("datamodel")
                .toString(), MethodConfigAnalysis.class);
        if (ToolUtil.isNotEmpty(methodConfigAnalysis)) {
            DataSet returnDataSet = DataModelUtil.getDataSetById(methodConfigAnalysis.getDataModelId(),
                    methodConfigAnalysis.getReturnDataSet());
            if (ToolUtil.isNotEmpty(returnDataSet)) {
                String dataType = returnDataSet.getDataType();
                if (dataType.equals(ComponentData.DataTypeEnum.OBJECT.getValue())) {
                    // For an object result, the braces hold the nested fields from
                    // renderData(DataSet), for example "table1Data:{user:{id: '',},name: '',}".
                    ctx.addData(lcdpComponent.getInstanceKey() + "Data:{" + renderData(returnDataSet) + "}");
                } else if (dataType.equals(ComponentData.DataTypeEnum.ARRAY_OBJECT.getValue())) {
                    ctx.addData(lcdpComponent.getInstanceKey() + "Data: []");
                } else {
                    ctx.addData(lcdpComponent.getInstanceKey() + "Data: ''");
                }
            }
        }
    }

    /**
     * Returns the object fields the list method writes into dataBuilder, followed by the
     * non-object fields it returns.
     */
    public static String renderData(DataSet returnDataSet) {
        // The recursive overload writes object-typed properties straight into dataBuilder and
        // returns the remaining fields. Appending that return value afterwards therefore puts the
        // object entries first and the plain fields last at the top level.
        DataSetObject dataSetObject = returnDataSet.getDataSetObject();
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(renderData(dataSetObject.getProperties(), dataBuilder));
        return dataBuilder.toString();
    }

    /**
     * Recursive step. An object-typed property is written into the shared dataBuilder as
     * "name:{...}," and its children are rendered by the nested call. An array-object property
     * becomes "name: []," and any other type becomes "name: ''," in the returned string. Each
     * entry ends with a comma.
     */
    public static String renderData(List<ValueObjectProperty> properties, StringBuilder dataBuilder) {
        StringBuilder fieldBuilder = new StringBuilder();
        if (ToolUtil.isNotEmpty(properties)) {
            for (ValueObjectProperty property : properties) {
                if (property.getDataType().equals(ComponentData.DataTypeEnum.OBJECT.getValue())) {
                    // The receiver chain runs first, so "name:{" is already in dataBuilder before
                    // the nested call appends the child objects. The call's returned child fields
                    // then follow, and "}," closes the entry. For example, user with child id
                    // gives "user:{id: '',},".
                    dataBuilder.append(property.getName()).append(":{")
                            .append(renderData(property.getProperties(), dataBuilder)).append("},");
                } else if (property.getDataType().equals(ComponentData.DataTypeEnum.ARRAY_OBJECT.getValue())) {
                    fieldBuilder.append(property.getName()).append(": [],");
                } else if (property.getDataType().equals(ComponentData.DataTypeEnum.OBJECT.getValue())) {
                    fieldBuilder.append(property.getName()).append(": {},");
                } else {
                    fieldBuilder.append(property.getName()).append(": '',");
                }
            }
        }
        return fieldBuilder.toString();
    }

    /**
     * 后台接口参数配置代码生成
     */
    public static void configParams(Map<String, Object> tableMap, Ctx ctx, MethodConfigAnalysis methodConfigAnalysis) throws LcdpException, IOException {
        // Exits early when no parameter value sources or no parameter data set are configured, and
        // leaves tableMap unchanged.
        List<GetValueBO> getValueBOS = methodConfigAnalysis.getParamConfig();
        String dataModelId = methodConfigAnalysis.getDataModelId();
        DataSet dataSetAnalysis = DataModelUtil.getDataSetById(dataModelId, methodConfigAnalysis.getParamDataSet());
        if (ToolUtil.isEmpty(getValueBOS) || ToolUtil.isEmpty(dataSetAnalysis)) {
            // 说明背后的接口没有参数配置
            return;
        }
        // 背后接口参数配置
        Map<String, Map<String, String>> paramRenderStr = new HashMap<>();
        // Fills paramRenderStr with one rendered mapping snippet per parameter, keyed by the
        // parameter's last path segment.
        dealRenderParam(ctx, getValueBOS, paramRenderStr, dataSetAnalysis, dataModelId);
        // 模版值填充
        Map<String, Object> params = new HashMap<>();
        params.put("paramRenderStr", paramRenderStr);
        // The template refers to the parameter object by the import name with "Obj" appended.
        params.put("paramObj", tableMap.get("importName") + "Obj");
        params.put("queryAttr", tableMap.get("queryAttr"));
        // Groups the configured parameter paths by depth for the template. Paths with more than
        // two segments go into neither map.
        Map<String, Object> oneLevelMap = new HashMap<>();
        Map<String, Object> twoLevelMap = new HashMap<>();
        for (GetValueBO getValueBO : getValueBOS) {
            if (ToolUtil.isNotEmpty(getValueBO.getCurrentData()) && getValueBO.getCurrentData().size() > 0) {
                // A one-segment path such as ["id"] maps to itself: id -> id.
                if (getValueBO.getCurrentData().size() == 1) {
                    oneLevelMap.put(getValueBO.getCurrentData().get(0), getValueBO.getCurrentData().get(0));
                }
                // Two-segment paths are grouped by their first segment, with the newest child
                // placed first. For example, ["query","a"] then ["query","b"] gives query -> [b,
                // a].
                if (getValueBO.getCurrentData().size() == 2) {
                    List<String> thisValueS = new ArrayList<>();
                    thisValueS.add(getValueBO.getCurrentData().get(1));
                    Object lastValue = twoLevelMap.get(getValueBO.getCurrentData().get(0));
                    if (ToolUtil.isNotEmpty(lastValue)) {
                        List<String> lastValueS = (List<String>)lastValue;
                        thisValueS.addAll(lastValueS);
                    }
                    twoLevelMap.put(getValueBO.getCurrentData().get(0), thisValueS);
                }
            }
        }
        params.put("oneLevel", oneLevelMap);
        params.put("twoLevel", twoLevelMap);
        // The rendered parameter code is handed back to the caller through tableMap under
        // "paramRes".
        String paramRes = RenderUtil.renderTemplate("/template/elementui/element/ApiComponent/apiComponent_param.ftl", params);
        tableMap.put("paramRes", paramRes);
    }

    // 处理数组和对象类型渲染参数
    private static void dealRenderParam(Ctx ctx, List<GetValueBO> getValueBOS, Map<String, Map<String, String>> paramRenderStr, DataSet dataSetAnalysis, String dataModelId) throws LcdpException, IOException {
        // The loop index i becomes part of the template variable name "fromData" + i, which keeps
        // each parameter's temporary variable distinct.
        for (int i = 0; i < getValueBOS.size(); i++) {
            // 获取到数据集的出参参数，渲染出参数据结构
            Map<String, Object> params = new HashMap<>();
            // Skips null entries and entries with no target path. It also skips sources whose
            // resolved ComponentData has no render value, since the template has nothing to read
            // from.
            if (null != getValueBOS.get(i) && ToolUtil.isNotEmpty(getValueBOS.get(i).getCurrentData())) {
                ComponentData getValueData = DataConfigUtil.getDataConfigValue(ctx, getValueBOS.get(i).getComponentGetData());
                if (null == getValueData || ToolUtil.isEmpty(getValueData.getRenderValue())) {
                    continue;
                }
                params.put("getValueData", getValueData.getRenderValue());
                // 渲染转换参数
                Map<String, Object> resultMap = getMappingResult(ctx, getValueBOS.get(i).getComponentGetData().getMapping(), getValueBOS.get(i).getComponentGetData());
                // Adds the mapping result, "type" plus "mapping" when complex, to the template
                // variables before the source and target fields are set.
                params.putAll(resultMap);
                // fromData
                params.put("fromDataItem", getValueData.getRenderValue());
                params.put("fromData", "fromData" + i);
                params.put("fromDataType", getValueData.getDataType().getValue());
                // The target field is the last segment of the path; for ["query","name"] it is
                // "name".
                params.put("toDataItem", getValueBOS.get(i).getCurrentData().get(getValueBOS.get(i).getCurrentData().size() - 1));
                // Sets params "toDataType" only when the path can be resolved against the
                // parameter data set. Otherwise the next check skips this parameter.
                getToDataType(getValueBOS.get(i).getCurrentData(), dataSetAnalysis, dataModelId, params);
                if (null == params.get("toDataType")) {
                    continue;
                }
                // 数据渲染
                Map<String, String> renderMap = new HashMap<>();
                renderMap.put("toDataType", params.get("toDataType").toString());
                renderMap.put("renderStr", RenderUtil.renderTemplate("/template/common/dataitem/api_param_mapping.ftl", params));
                // Entries are keyed by the last path segment only, so two paths ending in the same
                // name keep only the later one's snippet.
                paramRenderStr.put(params.get("toDataItem").toString(), renderMap);
            }
        }
    }


    /**
     * 获取接口参数使用数据模型或数据集的哪个字段,以及字段的dataType
     * @param dataItemFields：操作的模型或数据集所有字段，如：aa.bb.cc
     * @param dataSetAnalysis：数据集
     * @param dataModelId：数据模型
     * @param params
     */
    private static void getToDataType(List<String> dataItemFields, DataSet dataSetAnalysis, String dataModelId, Map<String, Object> params) throws IOException, LcdpException {
        // Resolves the data type of the path in dataItemFields. A data set built on a data model
        // is searched through the model's fields; any other is searched through its own
        // properties. A missing data model leaves an empty field list, so model lookups then find
        // nothing.
        DataSetObject dataSetObject = dataSetAnalysis.getDataSetObject();
        DataModelBase dataModel = DataModelUtil.getDataModelBase(dataModelId);
        List<DataModelFieldBase> modelFields = new ArrayList<>();
        if (dataModel != null) {
            modelFields = dataModel.getFields();
        }
        if (dataSetObject.getObjectType().equals(DataSetObjectTypeEnum.DATA_MODEL.getValue())) {
            getTypeFromModel(modelFields, dataItemFields, params, 0);
        } else {
            getTypeFromObject(dataSetObject.getProperties(), modelFields, dataItemFields, params, 0);
        }
    }

    /**
     * Matches dataItemFields[level] against the properties at this depth. It stops with that
     * property's type when the path ends or the property has no children. Otherwise it descends
     * into a child object or into the top-level model fields. The loop does not break, so with
     * duplicate names the last match sets toDataType. For example, path [order, amount] where
     * order has child amount yields amount's data type.
     */
    private static void getTypeFromObject(List<ValueObjectProperty> properties, List<DataModelFieldBase> modelFields, List<String> dataItemFields, Map<String, Object> params, int level) {
        if (ToolUtil.isNotEmpty(properties)) {
            for (ValueObjectProperty property : properties) {
                if (property.getName().equals(dataItemFields.get(level))) {
                    // Descent happens only while level is below the last index, so
                    // dataItemFields.get(level + 1) stays in range. A path longer than the
                    // structure resolves to the deepest matching node's type.
                    if (dataItemFields.size() - 1 <= level || ToolUtil.isEmpty(property.getProperties())) {
                        params.put("toDataType", property.getDataType());
                    } else {
                        if (property.getObjectType().equals(DataSetObjectTypeEnum.DATA_MODEL.getValue())) {
                            getTypeFromModel(modelFields, dataItemFields, params, level + 1);
                        } else if (property.getObjectType().equals(DataSetObjectTypeEnum.OBJECT.getValue())) {
                            getTypeFromObject(property.getProperties(), modelFields, dataItemFields,  params, level + 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * The same walk over data-model fields and their nested properties. A name with no match at
     * any level leaves toDataType unset.
     */
    private static void getTypeFromModel(List<DataModelFieldBase> modelFields, List<String> dataItemFields, Map<String, Object> params, int level) {
        for (DataModelFieldBase modelField : modelFields) {
            if (modelField.getName().equals(dataItemFields.get(level))) {
                if (dataItemFields.size() - 1 <= level || ToolUtil.isEmpty(modelField.getProperties())) {
                    params.put("toDataType", modelField.getDataType());
                } else {
                    getTypeFromModel(modelField.getProperties(), dataItemFields, params, level + 1);
                }
            }
        }
    }


    /**
     * 获取数据转换结果
     *
     * @param ctx      上下文
     * @param mapsList 数据转换配置
     * @param from     配置组件
     * @return 数据转换后对象
     * @throws LcdpException 组件异常
     */
    public static Map<String, Object> getMappingResult(Ctx ctx, List<? extends DataItemMappingBO> mapsList, ComponentReference from) throws LcdpException {
        // 返回数据结构
        Map<String, Object> resultMap = new HashMap<>(8);
        // 配置不完整
        if (!from.isConfigComplete(ctx)) {
            // An incomplete source config yields an empty map, with neither type nor mapping.
            return resultMap;
        }
        // Stays "simple" when no mapping list is given.
        resultMap.put("type", "simple");
        // 处理映射
        if (ToolUtil.isNotEmpty(mapsList)) {
            // The map returned by mapping() replaces this one. "type" is therefore set again, as
            // "complex", only when the mapping list stored there passes the non-empty check.
            resultMap = mapping(ctx, from, mapsList);
            // 判断配置情况
            if (ToolUtil.isNotEmpty(resultMap.get(MAPPING_KEY))) {
                resultMap.put("type", "complex");
            }
        }
        return resultMap;
    }

    /**
     * 处理复杂对象的数据关系映射
     *
     * @param ctx          上下文
     * @param from         配置
     * @param mappingList  映射列表
     * @return 字段映射关系对象
     * @throws LcdpException 处理异常
     */
    private static Map<String, Object> mapping(Ctx ctx, ComponentReference from, List<? extends DataItemMappingBO> mappingList) throws LcdpException {
        // Builds the list of from/to field pairs. Entries without both ends are skipped, and
        // entries dealMappingItem rejects are dropped.
        Map<String, Object> mappingMap = new HashMap<>(8);
        List<DataItemMappingBO<String>> mappingBOS = new ArrayList<>();
        // 来源场景
        boolean fromIsComponent = DataFromEnum.INSTANCE.getValue().equals(from.getType());
        // The target side is always treated as a component here, so every kept pair copies its
        // target item as given.
        boolean toIsComponent = true;
        // 获取字段映射关系
        Map<String, String> fromFieldMapping = MappingUtils.getFieldMapping(from, ctx);
        mappingList.forEach(mappingItem -> {
            if (ToolUtil.isNotEmpty(mappingItem.getFromDataItem()) && ToolUtil.isNotEmpty(mappingItem.getToDataItem())) {
                DataItemMappingBO<String> mapping = dealMappingItem(fromIsComponent, toIsComponent, fromFieldMapping, mappingItem);
                if (null != mapping) {
                    mappingBOS.add(mapping);
                }
            }
        });
        mappingMap.put(MAPPING_KEY, mappingBOS);
        return mappingMap;
    }

    /**
     * 处理针对两个字段不存在的问题
     *
     * @param fromIsComponent        来源数据是否为组件
     * @param toIsComponent          目标数据是否为组件
     * @param fromFieldMapping       配置组件映射关系
     * @param fromMapping            来源环境
     * @return 字段映射关系
     */
    private static DataItemMappingBO<String> dealMappingItem(boolean fromIsComponent, boolean toIsComponent, Map<String, String> fromFieldMapping, DataItemMappingBO fromMapping) {
        // When the source is a component, the source field must be a key in fromFieldMapping and
        // is replaced by its mapped value; otherwise the whole pair is discarded. For example,
        // with {"name":"userName"}, the pair name->title becomes userName->title and age->x is
        // dropped. Non-component sources keep the source field as written.
        DataItemMappingBO<String> mapping = new DataItemMappingBO<>();
        boolean canMapping = true;
        // 数据来源为组件
        if (fromIsComponent) {
            if (ToolUtil.isEmpty(fromFieldMapping) || !fromFieldMapping.containsKey(fromMapping.getFromDataItem().toString())) {
                canMapping = false;
            } else {
                mapping.setFromDataItem(fromFieldMapping.get(fromMapping.getFromDataItem().toString()));
            }
        } else {
            mapping.setFromDataItem(fromMapping.getFromDataItem().toString());
        }
        if (toIsComponent) {
            mapping.setToDataItem(fromMapping.getToDataItem().toString());
        }
        return canMapping ? mapping : null;
    }

    /**
     * Builds a validation method for the component's backend parameters and registers it in the
     * Ctx. Its name is stored in tableMap under "paramValidation". Nothing is produced when the
     * analysis, its validation config or the resulting list is empty.
     */
    public static void paramValidationMethod(Map<String, Object> tableMap, LcdpComponent lcdpComponent, Ctx ctx, MethodConfigAnalysis methodConfigAnalysis, DataModelBase dataModelBase) throws LcdpException {
        if (ToolUtil.isNotEmpty(methodConfigAnalysis)) {
            FrontParamValidation paramValidation = methodConfigAnalysis.getParamValidation();
            if (ToolUtil.isNotEmpty(paramValidation)) {
                // 处理方法参数校验
                List<ParamValidation> paramValidations = new ArrayList<>();
                // Fast-generated validations come from the data model operation and are rewritten
                // into front-end form first. Hand-configured ones are used as they are.
                if (paramValidation.isFastGenerated()) {
                    // A missing operation or a null validation list leaves paramValidations as the
                    // empty list.
                    Optional<List<ParamValidation>> paramValidationsOption = Optional.ofNullable(dataModelBase.getOperationById(methodConfigAnalysis.getOperationName())).map(DataModelOperation::getParamValidations);
                    if (paramValidationsOption.isPresent()) {
                        paramValidations = paramValidationsOption.get();
                    }
                    // convertValidation changes each ParamValidation object it is given in place.
                    for (ParamValidation validation : paramValidations) {
                        convertValidation(validation);
                    }
                } else {
                    paramValidations = paramValidation.getParamValidations();
                }
                if(ToolUtil.isNotEmpty(paramValidations)){
                    // 组装模版所需参数
                    Map<String, Object> validateMethod = new HashMap<>();
                    List<String> ruleMethods = new ArrayList<>();
                    // The index i is passed on so that each rule method gets a distinct name.
                    for (int i = 0 ; i < paramValidations.size(); i++) {
                        Map<String, Object> ruleMethod = new JSONObject();
                        ParamValidation validation = paramValidations.get(i);
                        List<ParamValidationRule> validateRules = validation.getValidateRules();
                        // 处理规则方法
                        String methodName = handleRulesMethod(i, validateRules, validation, lcdpComponent, ctx);
                        ruleMethod.put("methodName", methodName);
                        ruleMethod.put("validationData", validation.getValidateData());
                        // 规则方法入参参数类型，规则方法入参参数为联动表中配置的第一个数据
                        List<String> validateDataTypes = Arrays.asList(validation.getValidateDataType().split(","));
                        ruleMethod.put("validationDataType", validateDataTypes.get(0));
                        // 处理规则集成方法
                        handleIntegrationMethod(validation.getCondition(), ruleMethod, lcdpComponent, ctx);
                        // 添加对应的联动规则方法代码
                        Optional.ofNullable(ruleMethod.get("validateCode")).ifPresent(validateCode -> ruleMethods.add(validateCode.toString()));
                    }
                    validateMethod.put("methodCodes", ruleMethods);
                    // All item snippets are wrapped into one method. It is registered only when
                    // rendering succeeds, taking one parameter named "param".
                    RenderCore renderCore = new RenderCore();
                    renderCore.registerParam(validateMethod);
                    renderCore.registerTemplatePath("template/elementui/element/ApiComponent/param_validate_method.ftl");
                    RenderResult renderResult = renderCore.render();
                    if (renderResult.isStatus()) {
                        String methodName = lcdpComponent.getInstanceKey() + "ParamValidation";
                        tableMap.put("paramValidation", methodName);
                        ctx.addMethod(methodName, Collections.singletonList("param"), renderResult.getRenderString());
                    }
                }
            }
        }
    }

    // 将规则表中的类型和值，转化为统一的前端类型和值
    private static void convertValidation(ParamValidation validation) {
        // Converts backend rule types and values into the front-end form that handleRulesMethod
        // looks up, and rewrites condition operators. Rules with an empty type are left untouched.
        Optional<List<ParamValidationRule>> validateRulesOpt = Optional.ofNullable(validation.getValidateRules());
        Optional<ConditionBody> conditionOpt = Optional.ofNullable(validation.getCondition());
        validateRulesOpt.ifPresent(paramValidationRules -> {
            Map<String, FormCheckObject> jsValidationMap = JsValidationType.jsValidationMap;
            for (ParamValidationRule paramValidationRule : paramValidationRules) {
                String validateType = paramValidationRule.getValidateType();
                String validateValue = paramValidationRule.getValidateValue();
                if (ToolUtil.isNotEmpty(validateType)) {
                    // 设置错误提示信息
                    paramValidationRule.setErrorMsg(getRuleValueByName(validateValue, "message"));
                    if (validateType.equals(RuleTypeEnum.DIGITS.getName())) {
                        // 正整数
                        paramValidationRule.setValidateType("positiveInteger");
                        // DIGITS rules start as positiveInteger, using the pattern stored in
                        // JsValidationType.jsValidationMap.
                        paramValidationRule.setValidateValue(jsValidationMap.get("positiveInteger").getValue());
                        if (ToolUtil.isNotEmpty(validateValue)) {
                            String value = getRuleValueByName(validateValue, "fraction");
                            // Any fraction other than "0" switches the rule to decimal. That
                            // includes a missing fraction entry, which reads as "". For example,
                            // "integer=5,fraction=0" stays positiveInteger, while
                            // "integer=5,fraction=2" becomes decimal.
                            if (!"0".equals(value)) {
                                // 正小数
                                paramValidationRule.setValidateType("decimal");
                                paramValidationRule.setValidateValue(jsValidationMap.get("decimal").getValue());
                            }
                        }
                    } else if (validateType.equals(RuleTypeEnum.LENGTH.getName())) {
                        // 长度校验
                        String max = getRuleValueByName(validateValue, "max");
                        // Missing bounds read as "", so "max=20" alone gives an empty lower bound
                        // inside the braces.
                        String min = getRuleValueByName(validateValue, "min");
                        paramValidationRule.setValidateType("length");
                        // The Java literal yields a doubled backslash in the stored text. For
                        // example, min=1,max=20 gives /^\\S{1,20}$/.
                        paramValidationRule.setValidateValue("/^\\\\S{" + min + ',' + max + "}$/");
                    } else if (validateType.equals(RuleTypeEnum.PATTERN.getName())) {
                        // 正则表达式校验
                        String pattern = getRuleValueByName(validateValue, "regexp");
                        // The regexp entry is used as the validation value as it is, with quotes
                        // already stripped.
                        paramValidationRule.setValidateType("pattern");
                        paramValidationRule.setValidateValue(pattern);
                    } else {
                        // Other rule types keep their name and carry no value.
                        paramValidationRule.setValidateType(validateType);
                        paramValidationRule.setValidateValue("");
                    }
                }
            }
        });
        // Replaces the EQUAL and UNEQUAL connect symbols in each condition item with the E and NE
        // symbols.
        conditionOpt.map(ConditionBody::getConditions).ifPresent(conditionItems -> {
            for (ConditionItem conditionItem : conditionItems) {
                if (conditionItem.getConnect().equals(BackConditionConnectEnum.EQUAL.getSymbol())) {
                    conditionItem.setConnect(BackConditionConnectEnum.E.getSymbol());
                }
                if (conditionItem.getConnect().equals(BackConditionConnectEnum.UNEQUAL.getSymbol())) {
                    conditionItem.setConnect(BackConditionConnectEnum.NE.getSymbol());
                }
            }
        });
    }

    /**
     * Reads one entry from a "key=value,key=value" string. All whitespace is removed first,
     * including whitespace inside values, and double quotes are stripped from the result. A null
     * or non-matching input returns "".
     */
    private static String getRuleValueByName(String validateValue, String name) {
        validateValue = StringUtils.deleteWhitespace(validateValue);
        name = name + "=";
        if (!StringUtils.contains(validateValue, name)) {
            return "";
        }
        // Only the first occurrence of "name=" is used, and it is found by plain substring search.
        int start = validateValue.indexOf(name) + name.length();
        int nextEqualIndex = StringUtils.indexOf(validateValue, "=", start);
        // Skips '=' characters that belong to this value. It moves on to the first '=' that has a
        // comma between the value start and it, which marks the next key.
        while (nextEqualIndex >= 0 && validateValue.lastIndexOf(',', nextEqualIndex) < start) {
            nextEqualIndex = StringUtils.indexOf(validateValue, "=", nextEqualIndex + 1);
        }
        // No later key means the value runs to the end; in "max=20,min=1", reading min gives "1".
        if (nextEqualIndex < 0) {
            return validateValue.substring(start).replace("\"", "");
        }
        // Walks back from the next key's '=' to the comma before that key, which ends the value.
        // In "max=20,min=1", start is 4, the '=' is at 10 and the comma at 6, giving "20". A value
        // such as "regexp=a=b,message=x" still yields "a=b".
        char[] array = validateValue.toCharArray();
        int end = start;
        for (int i = 0 ; i < array.length; i++) {
            end = nextEqualIndex - i;
            if (array[end] == ',') {
                break;
            }
        }
        return validateValue.substring(start, end).replace("\"", "");
    }

    /**
     * Renders one validation's item snippet from ruleMethod: methodName, validationData,
     * validationDataType and the condition code. On success it stores the result back under
     * "validateCode". With no condition, the condition code is "".
     */
    private static void handleIntegrationMethod(ConditionBody condition,Map<String, Object> ruleMethod, LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 联动方法内容
        String conditionBodyCode = "";
        if (ToolUtil.isNotEmpty(condition)) {
            conditionBodyCode = ConditionUtil.packageConditionBodyCode(ctx, condition);
        }
        ruleMethod.put("conditionBodyCode", conditionBodyCode);
        RenderCore renderCore = new RenderCore();
        renderCore.registerParam(ruleMethod);
        renderCore.registerTemplatePath("template/elementui/element/ApiComponent/param_validate_method_item.ftl");
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            ruleMethod.put("validateCode", renderResult.getRenderString());
        }
    }

    // 规则方法
    private static String handleRulesMethod(int i, List<ParamValidationRule> validateRules,ParamValidation validation, LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Builds the check method for one validation's rules and registers it in the Ctx under a
        // name from handleRuleMethodName. Rules whose type is not a key of jsValidationMap are
        // left out of the check list.
        Map<String, FormCheckObject> jsValidationMap = JsValidationType.jsValidationMap;
        String methodName = "";
        if (ToolUtil.isNotEmpty(validateRules)) {
            // 组装模版所需参数
            String field = getTitleByField(validation);
            Map<String, Object> ruleMap = new HashMap<>();
            List<JSONObject> currentRuleResults = new ArrayList<>();
            // 处理校验规则
            for (ParamValidationRule validateRule : validateRules) {
                FormCheckObject currentRule = jsValidationMap.get(validateRule.getValidateType());
                if (ToolUtil.isNotEmpty(currentRule)) {
                    // The JSON round trip creates a new JSONObject, so the puts below change this
                    // copy and not the FormCheckObject held in the shared map.
                    JSONObject currentRuleResult = JSON.parseObject(JSON.toJSONString(currentRule));
                    if (ToolUtil.isNotEmpty(validateRule.getErrorMsg())) {
                        // 设置默认错误提示语
                        String errorMsg = validateRule.getErrorMsg();
                        // For example, with field "age", the message "${列名}不能为空" becomes
                        // "age不能为空".
                        if (errorMsg.contains("${列名}")) {
                            errorMsg = errorMsg.replace("${列名}", field);
                        }
                        currentRuleResult.put("errorMsg", errorMsg);
                    } else {
                        // 若错误提示信息为空，则将所有错误提示作废
                        currentRuleResult.put("errorMsg", "");
                    }
                    // 具体校验规则
                    currentRuleResult.put("customValue", validateRule.getValidateValue());
                    // 自定义校验脚本
                    if (ToolUtil.isNotEmpty(validateRule.getCustomFunction())) {
                        // Only the first map returned for the custom function is merged into the
                        // rule. Its keys overwrite same-named keys set above.
                        List<Map<String, Object>> customFunctionRes = ElementCheckUtil.dealCustomFunction(validateRule.getCustomFunction(), ctx);
                        if (customFunctionRes.size() > 0) {
                            currentRuleResult.putAll(customFunctionRes.get(0));
                        }
                    }
                    currentRuleResults.add(currentRuleResult);
                }
            }
            ruleMap.put("checkList", currentRuleResults);
            ruleMap.put("field", field);
            RenderCore renderCore = new RenderCore();
            renderCore.registerParam(ruleMap);
            renderCore.registerTemplatePath("template/elementui/element/form/form_checkMethod.ftl");
            RenderResult renderResult = renderCore.render();
            // The method is named and registered only when rendering succeeds; otherwise the
            // returned name stays "".
            if (renderResult.isStatus()) {
                // 联动方法名称
                methodName = handleRuleMethodName(lcdpComponent, validation,i);
                ctx.addMethod(methodName, Collections.singletonList("value"), renderResult.getRenderString());
            }
        }
        return methodName;
    }

    /**
     * Returns the last element of the validated data path, for example "name" for ["user","name"].
     * Returns "" when the path is empty.
     */
    public static String getTitleByField(ParamValidation validation) {
        List<String> validateData = validation.getValidateData();
        if (ToolUtil.isNotEmpty(validateData)) {
            return validateData.get(validateData.size() - 1);
        }
        return "";
    }

    /**
     * The name is built from the instance key, the capitalFirst form of the first one or two path
     * segments, and the validation index. Any segments after the second are ignored.
     */
    private static String handleRuleMethodName(LcdpComponent lcdpComponent,ParamValidation validation, int i) {
        List<String> validateData = validation.getValidateData();
        StringBuilder nameBuilder = new StringBuilder();
        nameBuilder.append(lcdpComponent.getInstanceKey());
        // With an empty path, the name is the instance key alone, without the index.
        if (ToolUtil.isNotEmpty(validateData)) {
            if (validateData.size() == 1) {
                nameBuilder.append(NamingStrategy.capitalFirst(validateData.get(0))).append(i);
            } else {
                nameBuilder.append(NamingStrategy.capitalFirst(validateData.get(0))).append(NamingStrategy.capitalFirst(validateData.get(1))).append(i);
            }
        }
        return nameBuilder.toString();
    }

}
