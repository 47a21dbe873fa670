/*
 * Generates Java source fragments, as strings, that save a model built from several source models:
 * a main entity plus its dependent rows. Placeholder templates are filled with String.replace,
 * using names from DataModelDto objects and link fields from RelationResult entries. Each render
 * method produces the code for one dependent model. masterSlaveCode and incrementMasterSlaveCode
 * walk the model's source list from the BackCtx. They emit main-model code for the first entry and
 * relation-specific code for the rest, register imports and injected services on the context, and
 * write the results into the template params map; as shown, they differ only in the imports
 * registered for the incremental collection branch.
 */
package com.garnedor.speedcode.backcode.datamodel.depend;

import com.garnedor.speedcode.anlysis.relation.RelationResult;
import com.garnedor.speedcode.backcode.datamodel.util.DataModelOperationUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.config.rules.NamingStrategy;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.JavaClassUtil;
import com.garnedor.speedcode.util.PrimaryFieldUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.util.datamodel.RelationResultUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 主子互操作代码生成类
 */
public class DependModelModify {

    /**
     * Code for the main model. The generated code fetches the main entity through
     * gain<mainClass>() on the current object, runs any insert-time assignments spliced into
     * ${orderFunctions}, then calls saveOrUpdate on the main service. ${orderFunctions} must
     * always be replaced, either with a filled ORDER_TEMPLATE or with an empty string, or the
     * placeholder stays in the output.
     */
    public static final String mainTemplate = "${mainClass} ${mainEnClass} = ${class}.gain${mainClass}();\n" +
            "${orderFunctions}" +
            "${mainEnClassService}.saveOrUpdate(${mainEnClass});\n";

    /**
     * Makes insert-time assignments run only for new records. They run when the generated code's
     * primaryIsEmpty variable is true, or when a list query on the key column finds no existing
     * row, so the surrounding generated code must declare primaryIsEmpty. ${orders} appears twice,
     * and String.replace fills both copies.
     */
    public static final String ORDER_TEMPLATE = "if (primaryIsEmpty) {\n" +
            "            ${orders}\n" +
            "        } else {\n" +
            "            List<${model}> list = ${mainService}.list(new QueryWrapper<${model}>().eq(\"${pkName}\", ${class}.get${pkFiled}()));\n" +
            "            if (list.size() == 0) {\n" +
            "                ${orders}\n" +
            "            }\n" +
            "        }";

    /**
     * One-to-one dependant. The generated code first deletes the dependent rows whose link column
     * equals the main entity's linked value. It then fetches the new dependant and runs its
     * assignments; only if it is non-null does it copy the main value into its link field and save
     * it. Deleting before saving makes the save a replacement rather than an addition.
     */
    public static final String dependAssociationTemplate = "UpdateWrapper<${dependClass}> ${dependEnClass}wrapper = new UpdateWrapper<>();\n" +
            "${dependEnClass}wrapper.eq(\"${depAttrReal}\",${mainEnClass}.get${mainAttrCap}());\n" +
            "${dependEnClassService}.remove(${dependEnClass}wrapper);" +
            "${dependClass} ${dependEnClass} = ${class}.gain${dependClassName}();\n" +
            "${orderFunctions}\n" +
            "if(null != ${dependEnClass}){\n" +
            "${dependEnClass}.set${depAttrCap}(${mainEnClass}.get${mainAttrCap}());\n" +
            "${dependEnClassService}.saveOrUpdate(${dependEnClass});\n" +
            "}\n";

    /**
     * One-to-many dependant with full replacement. Rows matching all ${wrapper} conditions are
     * deleted first. Then every element of the gain...Array() list gets the ${set} assignments
     * inside a loop over <name>Sin, and the list is saved in one batch. A null list deletes
     * without saving anything.
     */
    public static final String dependCollectionTemplate = "UpdateWrapper<${dependClass}> ${dependEnClass}wrapper = new UpdateWrapper<>();\n" +
            "${wrapper}" +
            "${dependEnClassService}.remove(${dependEnClass}wrapper);" +
            "List<${dependClass}> ${dependEnClass}s = ${class}.gain${dependClassName}Array();\n" +
            "if(null != ${dependEnClass}s){\n" +
            "for(${dependClass} ${dependEnClass}Sin : ${dependEnClass}s){\n" +
            "${set}" +
            "}\n" +
            "${dependEnClassService}.saveOrUpdateBatch(${dependEnClass}s);\n" +
            "}\n";

    /**
     * One-to-many dependant with change sets. When the increment object is present, update rows
     * and insert rows (the latter with link fields set) are merged into one batch save, and delete
     * rows are removed by their key getter. When it is absent, the else branch repeats the full
     * delete-and-replace logic of dependCollectionTemplate.
     */
    public static final String incrementTemplate = "${className}${dependCapitalClass}Increment ${class}${dependCapitalClass}Increment = ${classIncrement}.get${dependCapitalClass}Increment();\n" +
            "if (ToolUtil.isNotEmpty(${class}${dependCapitalClass}Increment)) {\n" +
            "List<${dependClass}> ${dependEnClass}updateFields = ${class}${dependCapitalClass}Increment.getUpdateFields();\n" +
            "List<${dependClass}> ${dependEnClass}insertFields = ${class}${dependCapitalClass}Increment.getInsertFields();\n" +
            "List<${dependClass}> ${dependEnClass}deleteFields = ${class}${dependCapitalClass}Increment.getDeleteFields();\n" +
            "List<${dependClass}> ${dependEnClass}EditFields = new ArrayList<>();\n" +
            "if (ToolUtil.isNotEmpty(${dependEnClass}updateFields)) {\n" +
            "${dependEnClass}EditFields.addAll(${dependEnClass}updateFields);" +
            "}\n" +
            "if (ToolUtil.isNotEmpty(${dependEnClass}insertFields)) {\n" +
            "for (${dependClass} ${dependEnClass}Sin: ${dependEnClass}insertFields) {\n" +
            "${set}" +
            "}\n" +
            "${dependEnClass}EditFields.addAll(${dependEnClass}insertFields);" +
            "}\n" +
            "if (ToolUtil.isNotEmpty(${dependEnClass}EditFields)) {\n" +
            "${dependEnClassService}.saveOrUpdateBatch(${dependEnClass}EditFields);" +
            "}\n" +
            "if (ToolUtil.isNotEmpty(${dependEnClass}deleteFields)) {\n" +
            "${dependEnClassService}.removeByIds(${dependEnClass}deleteFields.stream().map(${dependClass}::get${keyName}).collect(Collectors.toList()));" +
            "}\n" +
            "} else {" +
            "UpdateWrapper<${dependClass}> ${dependEnClass}wrapper = new UpdateWrapper<>();\n" +
            "${wrapper}" +
            "${dependEnClassService}.remove(${dependEnClass}wrapper);" +
            "List<${dependClass}> ${dependEnClass}s = ${class}.gain${dependClassName}Array();\n" +
            "if(null != ${dependEnClass}s){\n" +
            "for(${dependClass} ${dependEnClass}Sin : ${dependEnClass}s){\n" +
            "${set}" +
            "}\n" +
            "${dependEnClassService}.saveOrUpdateBatch(${dependEnClass}s);\n" +
            "}\n" +
            "}\n";

    /**
     * Link fragments built once per relation. The wrapper forms add one eq condition on the
     * dependant's link column; this model-field form compares that column to a getter on the main
     * entity.
     */
    public static final String modelFieldWrapper = "${dependEnClass}wrapper.eq(\"${depAttrReal}\",${mainEnClass}.get${mainAttrCap}());\n";
    /**
     * Input form: the main-side value is written as a quoted string literal, so the condition
     * matches a fixed value instead of a main-entity field.
     */
    public static final String inputWrapper = "${dependEnClass}wrapper.eq(\"${depAttrReal}\",\"${input}\");\n";
    /**
     * The set forms assign the link field on the loop variable <name>Sin. The Sin suffix must
     * match the loop variable declared in the collection and increment templates, or the generated
     * code will not compile.
     */
    public static final String modelFieldSet = "${dependEnClass}Sin.set${depAttrCap}(${mainEnClass}.get${mainAttrCap}());\n";
    public static final String inputSet = "${dependEnClass}Sin.set${depAttrCap}(\"${input}\");\n";

    /**
     * 渲染集合表达
     * @param relationResults 关联结果
     * @param modelName 子表字段名
     * @return 生成的代码
     */
    public static String renderCollectionTemplate(DataModelDto dependModelDto, DataModelDto dataModelDto,
                                                 DataModelDto mainDataModelDto, List<RelationResult> relationResults,
                                                 String modelName) {
        // The ${wrapper} and ${set} parts are built by appending one fragment per relation.
        // Several relations therefore give several chained eq conditions and several assignments,
        // and an empty list leaves both parts empty.
        StringBuilder wrapperBuild = new StringBuilder();
        StringBuilder setBuild = new StringBuilder();
        for (RelationResult relationResult : relationResults) {
            // Example: mode "input", modelName items, dependFieldReal type, dependFieldCap Type
            // and mainFieldReal A give itemswrapper.eq("type","A"); and itemsSin.setType("A");.
            // Any other mode, null included, takes the model-field branch.
            if ("input".equals(relationResult.getMode())) {
                wrapperBuild.append(inputWrapper.replace("${dependEnClass}", modelName)
                        .replace("${input}", relationResult.getMainFieldReal())
                        .replace("${depAttrReal}",relationResult.getDependFieldReal()));
                setBuild.append(inputSet.replace("${depAttrCap}", relationResult.getDependFieldCap())
                        .replace("${dependEnClass}", modelName)
                        .replace("${input}", relationResult.getMainFieldReal()));
            } else {
                // Example: main entity name order, mainFieldCap Id, dependFieldReal order_id and
                // dependFieldCap OrderId give itemswrapper.eq("order_id",order.getId()); and
                // itemsSin.setOrderId(order.getId());.
                wrapperBuild.append(modelFieldWrapper.replace("${dependEnClass}",modelName)
                        .replace("${mainEnClass}", mainDataModelDto.getEName())
                        .replace("${mainAttrCap}",relationResult.getMainFieldCap())
                        .replace("${depAttrReal}",relationResult.getDependFieldReal()));
                setBuild.append(modelFieldSet.replace("${dependEnClass}", modelName)
                        .replace("${mainEnClass}", mainDataModelDto.getEName())
                        .replace("${mainAttrCap}", relationResult.getMainFieldCap())
                        .replace("${depAttrCap}", relationResult.getDependFieldCap()));
            }
        }
        // ${wrapper} and ${set} are substituted last, after their own placeholders were filled
        // above. Placeholders are brace-delimited, so ${dependClass} does not touch
        // ${dependClassName} and the order of the other replacements does not matter. The
        // generated list getter is gain, plus the capitalFirst form of modelName, plus Array.
        return dependCollectionTemplate
                .replace("${dependClass}", dependModelDto.getEntityName())
                .replace("${dependClassName}", NamingStrategy.capitalFirst(modelName))
                .replace("${dependEnClass}", modelName)
                .replace("${class}", dataModelDto.getEName())
                .replace("${mainEnClass}", mainDataModelDto.getEName())
                .replace("${dependEnClassService}", dependModelDto.getServiceEnName())
                .replace("${wrapper}", wrapperBuild.toString())
                .replace("${set}", setBuild.toString());
    }

    /**
     * 渲染集合增量表达式
     * @param relationResults 关联结果
     * @param modelName 子表字段名
     * @return 生成的代码
     */
    public static String renderIncrementTemplate(DataModelDto dependModelDto, DataModelDto dataModelDto,
                                                 DataModelDto mainDataModelDto, List<RelationResult> relationResults,
                                                 String modelName) {
        // Builds the same wrapper and set parts as renderCollectionTemplate. The increment
        // template uses ${set} twice, once for the insert list and once in the fallback loop, and
        // String.replace fills both.
        StringBuilder wrapperBuild = new StringBuilder();
        StringBuilder setBuild = new StringBuilder();
        for (RelationResult relationResult : relationResults) {
            if ("input".equals(relationResult.getMode())) {
                wrapperBuild.append(inputWrapper.replace("${dependEnClass}", modelName)
                        .replace("${input}", relationResult.getMainFieldReal())
                        .replace("${depAttrReal}",relationResult.getDependFieldReal()));
                setBuild.append(inputSet.replace("${depAttrCap}", relationResult.getDependFieldCap())
                        .replace("${dependEnClass}", modelName)
                        .replace("${input}", relationResult.getMainFieldReal()));
            } else {
                wrapperBuild.append(modelFieldWrapper.replace("${dependEnClass}",modelName)
                        .replace("${mainEnClass}", mainDataModelDto.getEName())
                        .replace("${mainAttrCap}",relationResult.getMainFieldCap())
                        .replace("${depAttrReal}",relationResult.getDependFieldReal()));
                setBuild.append(modelFieldSet.replace("${dependEnClass}", modelName)
                        .replace("${mainEnClass}", mainDataModelDto.getEName())
                        .replace("${mainAttrCap}", relationResult.getMainFieldCap())
                        .replace("${depAttrCap}", relationResult.getDependFieldCap()));
            }
        }
        // ${classIncrement} becomes the current model's name plus Increment, the variable the
        // generated code reads the change sets from. ${dependCapitalClass} comes from the current
        // model's field name for modelName and forms both the <ClassName><Field>Increment type and
        // its getter. ${keyName} picks the dependant's key getter that feeds removeByIds.
        return incrementTemplate
                .replace("${dependClass}", dependModelDto.getEntityName())
                .replace("${dependClassName}", NamingStrategy.capitalFirst(modelName))
                .replace("${dependEnClass}", modelName)
                .replace("${dependCapitalClass}", dataModelDto.getFieldCapitalName(modelName))
                .replace("${classIncrement}", dataModelDto.getEName() + "Increment")
                .replace("${class}", dataModelDto.getEName())
                .replace("${className}", NamingStrategy.capitalFirst(dataModelDto.getEName()))
                .replace("${mainEnClass}", mainDataModelDto.getEName())
                .replace("${dependEnClassService}", dependModelDto.getServiceEnName())
                .replace("${keyName}", dependModelDto.getKeyBaseCapitalName())
                .replace("${set}", setBuild.toString())
                .replace("${wrapper}", wrapperBuild.toString());
    }

    /**
     * 渲染聚合表达式
     * @param dependModelDto 子表模型信息
     * @param dataModelDto 当前模型信息
     * @param mainDataModelDto 主表模型信息
     * @param relationResult 关联关系
     * @param orderCodeMap 各模型的赋值代码（按模型id）
     * @return 生成的代码
     */
    public static String renderAssociationTemplate(DataModelDto dependModelDto, DataModelDto dataModelDto,
                                                 DataModelDto mainDataModelDto, RelationResult relationResult, Map<String, String> orderCodeMap) {
        // Unlike the collection renders, the dependant is fetched by gain plus its entity name.
        // Only the single RelationResult passed in supplies the link columns.
        String depend = dependAssociationTemplate.replace("${dependClass}", dependModelDto.getEntityName())
                .replace("${dependClassName}", dependModelDto.getEntityName())
                .replace("${dependEnClass}", dependModelDto.getEName())
                .replace("${class}", dataModelDto.getEName())
                .replace("${mainEnClass}", mainDataModelDto.getEName())
                .replace("${dependEnClassService}", dependModelDto.getServiceEnName())
                .replace("${depAttrCap}", relationResult.getDependFieldCap())
                .replace("${mainAttrCap}", relationResult.getMainFieldCap())
                .replace("${depAttrReal}",relationResult.getDependFieldReal());
        // Insert-time assignments are keyed by the dependant's model id. ORDER_TEMPLATE is filled
        // on its own with the main model's names and spliced in after the outer replacements, so
        // the outer ${class} value cannot overwrite the inner one.
        String orderFunctions = orderCodeMap.get(dependModelDto.getId());
        if (ToolUtil.isNotEmpty(orderFunctions)){
            depend = depend.replace("${orderFunctions}", ORDER_TEMPLATE
                    .replace("${orders}", orderFunctions)
                    .replace("${model}", mainDataModelDto.getEntityName())
                    .replace("${pkName}", mainDataModelDto.getKeyPropertyName())
                    .replace("${class}", mainDataModelDto.getEnName())
                    .replace("${pkFiled}", mainDataModelDto.getPrimaryKeyFirstToUpper())
                    .replace("${mainService}", mainDataModelDto.getName() + "Service"));
        }else {
            // With no assignments the placeholder becomes an empty string, so no literal
            // ${orderFunctions} is left in the generated code.
            depend = depend.replace("${orderFunctions}", "");
        }
        return depend;
    }

    /**
     * 主子表互操作代码
     * @param dataModelDto              该模型信息
     * @param backCtx                   上下文参数
     * @param params                    生成模板参数
     * @param dataModelOperation        数据模型操作
     * @throws IOException              IO异常
     * @throws LcdpException            lcdp异常
     */
    public static void masterSlaveCode(DataModelDto dataModelDto, BackCtx backCtx, Map<String, Object> params,
                                       DataModelOperation dataModelOperation) throws IOException, LcdpException {
        // Collects the generated save code for every source model, in source-list order; it is
        // stored as the quoteCode parameter.
        StringBuilder insertOrUpdateCode = new StringBuilder(256);
        Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        String modelId = dataModelDto.getId();
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
        // 获取所有字段插入时赋值代码
        Map<String, String> orderCodeMap = DataModelOperationUtil.renderOrderFunction(dataModelDto, backCtx, dataModelOperation);

        // 渲染被传入模型的插入或更新数据方法代码
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        // The first source entry is treated as the main model. get(0) runs before any branch, so
        // the source list must hold at least one entry on both the multi-source and the
        // single-source path.
        SourceModelInfo mainSourceModelInfo = sourceModelInfos.get(0);
        DataModelBase mainDataModelBase = dataModelBaseMap.get(mainSourceModelInfo.getModelId());
        DataModelDto mainDataModelDto = dataModelDtoMap.get(mainSourceModelInfo.getModelId());
        // Only a model built from two or more sources gets master-slave code; otherwise the
        // single-model branch below fills singleOrderCodes instead.
        if (ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.getSourceDataModelIds().size() > 1) {
            for (int i = 0; i < sourceModelInfos.size(); i++) {
                SourceModelInfo sourceModelInfo = sourceModelInfos.get(i);
                String currModelId = sourceModelInfo.getModelId();
                DataModelDto dependModelDto = dataModelDtoMap.get(currModelId);
                // Every source, main included, registers its service and entity imports, the
                // data-source and Transactional imports, and an injected service on the current
                // model's service implementation. This happens even when no code is later emitted
                // for that source.
                backCtx.addServiceImplImport(modelId, dependModelDto.getImportInfo().get("Service"));
                backCtx.addServiceImplImport(modelId, dependModelDto.getImportInfo().get("Entity"));
                backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.config.datasource.DataSourceUtil");
                backCtx.addServiceImplInversion(modelId, dependModelDto.getServiceName());
                backCtx.addServiceImplImport(modelId, "org.springframework.transaction.annotation.Transactional");
                // At index 0, dependModelDto is the same map entry as mainDataModelDto, which is
                // why the order codes are looked up by the main model's id.
                if (i == 0) {
                    // 处理主表情况
                    String main = mainTemplate.replace("${mainClass}", dependModelDto.getEntityName())
                            .replace("${mainEnClass}", dependModelDto.getEName())
                            .replace("${class}", dataModelDto.getEName())
                            .replace("${mainEnClassService}", dependModelDto.getServiceEnName())
                            .replace("${mainAttrCap}", dataModelDto.getPrimaryKeyFirstToUpper());
                    String orderFunctions = orderCodeMap.get(mainDataModelDto.getId());
                    if (ToolUtil.isNotEmpty(orderFunctions)){
                        // ${pkName} comes from the main model's primary field source name, while
                        // ${class} and ${pkFiled} come from the current model. The generated
                        // existence check therefore queries the main table using the current
                        // object's key.
                        main = main.replace("${orderFunctions}", ORDER_TEMPLATE
                                .replace("${orders}", orderFunctions)
                                .replace("${model}", mainDataModelDto.getEntityName())
                                .replace("${pkName}", mainDataModelBase.getPrimaryField().getSourceFieldName())
                                .replace("${class}", dataModelDto.getEnName())
                                .replace("${pkFiled}", dataModelDto.getPrimaryKeyFirstToUpper())
                                .replace("${mainService}", mainDataModelBase.getName() + "Service"));
                    }else {
                        main = main.replace("${orderFunctions}", "");
                    }
                    insertOrUpdateCode.append(main);
                } else {
                    // The relationship is resolved on the main model, using the relation type id
                    // stored on this source entry. If it is missing or has no relations, nothing
                    // is appended for this source and no UpdateWrapper import is added for it.
                    RelationshipBase relationshipBase =
                            mainDataModelBase.getRelationshipBase(sourceModelInfo.getRelationTypeId());
                    if (ToolUtil.isNotEmpty(relationshipBase) && ToolUtil.isNotEmpty(relationshipBase.getRelations())) {
                        // Both relation forms are computed for every dependant: the full list
                        // feeds the collection renders, and the first relation alone feeds the
                        // association render.
                        List<RelationResult> collectionRelationResults =
                                RelationResultUtil.getRelationResult(mainSourceModelInfo.getModelId(), currModelId,
                                        relationshipBase.getRelations(), dataModelDtoMap);
                        RelationResult associationRelationResult =
                                RelationResultUtil.getRelationResult(mainSourceModelInfo.getModelId(), currModelId,
                                        relationshipBase.getRelations().get(0), dataModelDtoMap);
                        // A collection relation on a model flagged for increment uses the
                        // change-set template, and an association uses the one-to-one template.
                        // Anything else, a collection without increment included, falls to the
                        // full-replacement collection template.
                        if ("collection".equals(relationshipBase.getRelateModelType()) && dataModelDto.isIncrement()) {
                            // The dependant's variable name is the name of the current model's
                            // field whose show-model id matches this source entry.
                            insertOrUpdateCode.append(renderIncrementTemplate(dependModelDto, dataModelDto,
                                    mainDataModelDto, collectionRelationResults,
                                    DataModelUtil.getFieldByShowModelId(sourceModelInfo.getShowModelId(), dataModelBase).getName()));
                            // The generated change-set code uses List, Collectors for the key list
                            // passed to removeByIds, and new ArrayList, so these imports are
                            // registered here.
                            backCtx.addServiceImplImport(modelId, "java.util.List");
                            backCtx.addServiceImplImport(modelId, "java.util.stream.Collectors");
                            backCtx.addServiceImplImport(modelId, "java.util.ArrayList");
                        } else if ("association".equals(relationshipBase.getRelateModelType())){
                            insertOrUpdateCode.append(renderAssociationTemplate(dependModelDto, dataModelDto,
                                    mainDataModelDto, associationRelationResult, orderCodeMap));

                        } else {
                            insertOrUpdateCode.append(renderCollectionTemplate(
                                    dependModelDto, dataModelDto, mainDataModelDto, collectionRelationResults,
                                    DataModelUtil.getFieldByShowModelId(sourceModelInfo.getShowModelId(), dataModelBase).getName()));
                            backCtx.addServiceImplImport(modelId, "java.util.List");
                        }
                        // Each of the three rendered variants builds an UpdateWrapper, so this
                        // import is added for every source that rendered code.
                        backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper");
                    }
                }
            }
            // quoteModel is set to true only on this multi-source path; mainTable carries the main
            // model's name and quoteCode the accumulated code.
            params.put("quoteModel", true);
            params.put("mainTable", mainDataModelDto.getName());
            params.put("quoteCode", insertOrUpdateCode.toString());
        } else {
            if (ToolUtil.isNotEmpty(orderCodeMap.get(dataModelDto.getId()))){
                // Single-source case: ${mainService} becomes this, so the generated existence
                // check calls list on the service being generated, against the current model's own
                // key column.
                params.put("singleOrderCodes", ORDER_TEMPLATE
                        .replace("${orders}", orderCodeMap.get(dataModelDto.getId()))
                        .replace("${model}", dataModelDto.getEntityName())
                        .replace("${pkName}", dataModelBase.getPrimaryField().getSourceFieldName())
                        .replace("${class}", dataModelDto.getEnName())
                        .replace("${pkFiled}", dataModelDto.getPrimaryKeyFirstToUpper())
                        .replace("${mainService}","this")
                );
            }else {
                // An empty string is stored rather than leaving the key out, so singleOrderCodes
                // is always set on this path.
                params.put("singleOrderCodes", "");
            }
        }

        // 获取实体类的主键字段
        String primaryField = ToolUtil.isNotEmpty(mainDataModelDto.getKeyField())
                ? PrimaryFieldUtil.getPrimaryField(mainDataModelDto.getKeyField().getPropertyName()) : null;
        // 主表未取到主键字段时，使用当前模型的主键字段
        if (ToolUtil.isEmpty(primaryField)) {
            // Fallback used when the main model has no key field or the lookup gives an empty
            // value. The current model's primary field name is used instead, and a new
            // DataModelFieldBase is taken when that field is null, so getName is never called on
            // null.
            primaryField = PrimaryFieldUtil.getPrimaryField(Optional.ofNullable(dataModelBase.getPrimaryField()).orElseGet(DataModelFieldBase::new).getName());
        }
        params.put("primaryField", primaryField);
        // noGetPrimaryField is added only when the current model has a key field, so templates
        // reading params must allow it to be absent; primaryField is always put.
        if (ToolUtil.isNotEmpty(dataModelDto.getKeyField())) {
            params.put("noGetPrimaryField", JavaClassUtil.getCapitalName(dataModelDto.getKeyField().getPropertyName(), dataModelDto.getKeyField().getColumnType()));
        }
    }

    /**
     * 主子表互操作代码（增量）
     * @param dataModelDto              该模型信息
     * @param backCtx                   上下文参数
     * @param params                    生成模板参数
     * @param dataModelOperation        数据模型操作
     * @throws IOException              IO异常
     * @throws LcdpException            lcdp异常
     */
    public static void incrementMasterSlaveCode(DataModelDto dataModelDto, BackCtx backCtx, Map<String, Object> params,
                                       DataModelOperation dataModelOperation) throws IOException, LcdpException {
        // Follows the same flow as masterSlaveCode: the first source entry is the main model,
        // later entries are rendered by relation type, and the single-source path fills
        // singleOrderCodes.
        StringBuilder insertOrUpdateCode = new StringBuilder(256);
        Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        String modelId = dataModelDto.getId();
        DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
        // 获取所有字段插入时赋值代码
        Map<String, String> orderCodeMap = DataModelOperationUtil.renderOrderFunction(dataModelDto, backCtx, dataModelOperation);

        // 渲染被传入模型的插入或更新数据方法代码
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        SourceModelInfo mainSourceModelInfo = sourceModelInfos.get(0);
        DataModelBase mainDataModelBase = dataModelBaseMap.get(mainSourceModelInfo.getModelId());
        DataModelDto mainDataModelDto = dataModelDtoMap.get(mainSourceModelInfo.getModelId());
        // Same multi-source threshold as masterSlaveCode: two or more source entries are needed
        // for master-slave code.
        if (ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.getSourceDataModelIds().size() > 1) {
            for (int i = 0; i < sourceModelInfos.size(); i++) {
                SourceModelInfo sourceModelInfo = sourceModelInfos.get(i);
                String currModelId = sourceModelInfo.getModelId();
                DataModelDto dependModelDto = dataModelDtoMap.get(currModelId);
                backCtx.addServiceImplImport(modelId, dependModelDto.getImportInfo().get("Service"));
                backCtx.addServiceImplImport(modelId, dependModelDto.getImportInfo().get("Entity"));
                backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.config.datasource.DataSourceUtil");
                backCtx.addServiceImplInversion(modelId, dependModelDto.getServiceName());
                backCtx.addServiceImplImport(modelId, "org.springframework.transaction.annotation.Transactional");
                if (i == 0) {
                    // 处理主表情况
                    String main = mainTemplate.replace("${mainClass}", dependModelDto.getEntityName())
                            .replace("${mainEnClass}", dependModelDto.getEName())
                            .replace("${class}", dataModelDto.getEName())
                            .replace("${mainEnClassService}", dependModelDto.getServiceEnName())
                            .replace("${mainAttrCap}", dataModelDto.getPrimaryKeyFirstToUpper());
                    String orderFunctions = orderCodeMap.get(mainDataModelDto.getId());
                    if (ToolUtil.isNotEmpty(orderFunctions)){
                        main = main.replace("${orderFunctions}", ORDER_TEMPLATE
                                .replace("${orders}", orderFunctions)
                                .replace("${model}", mainDataModelDto.getEntityName())
                                .replace("${pkName}", mainDataModelBase.getPrimaryField().getSourceFieldName())
                                .replace("${class}", dataModelDto.getEnName())
                                .replace("${pkFiled}", dataModelDto.getPrimaryKeyFirstToUpper())
                                .replace("${mainService}", mainDataModelBase.getName() + "Service"));
                    }else {
                        main = main.replace("${orderFunctions}", "");
                    }
                    insertOrUpdateCode.append(main);
                } else {
                    RelationshipBase relationshipBase =
                            mainDataModelBase.getRelationshipBase(sourceModelInfo.getRelationTypeId());
                    if (ToolUtil.isNotEmpty(relationshipBase) && ToolUtil.isNotEmpty(relationshipBase.getRelations())) {
                        List<RelationResult> collectionRelationResults =
                                RelationResultUtil.getRelationResult(mainSourceModelInfo.getModelId(), currModelId,
                                        relationshipBase.getRelations(), dataModelDtoMap);
                        RelationResult associationRelationResult =
                                RelationResultUtil.getRelationResult(mainSourceModelInfo.getModelId(), currModelId,
                                        relationshipBase.getRelations().get(0), dataModelDtoMap);
                        // Same template choice as masterSlaveCode. Only the imports registered for
                        // the change-set branch below differ.
                        if ("collection".equals(relationshipBase.getRelateModelType()) && dataModelDto.isIncrement()) {
                            insertOrUpdateCode.append(renderIncrementTemplate(dependModelDto, dataModelDto,
                                    mainDataModelDto, collectionRelationResults,
                                    DataModelUtil.getFieldByShowModelId(sourceModelInfo.getShowModelId(), dataModelBase).getName()));
                            backCtx.addServiceImplImport(modelId, "java.util.List");
                            backCtx.addServiceImplImport(modelId, "java.util.stream.Collectors");
                            // Registers the ToolUtil class that the generated isNotEmpty checks
                            // call, alongside List and Collectors.
                            backCtx.addServiceImplImport(modelId, "com.garnedor.hussar.core.util.ToolUtil");
                        } else if ("association".equals(relationshipBase.getRelateModelType())){
                            insertOrUpdateCode.append(renderAssociationTemplate(dependModelDto, dataModelDto,
                                    mainDataModelDto, associationRelationResult, orderCodeMap));

                        } else {
                            insertOrUpdateCode.append(renderCollectionTemplate(
                                    dependModelDto, dataModelDto, mainDataModelDto, collectionRelationResults,
                                    DataModelUtil.getFieldByShowModelId(sourceModelInfo.getShowModelId(), dataModelBase).getName()));
                            backCtx.addServiceImplImport(modelId, "java.util.List");
                        }
                        backCtx.addServiceImplImport(modelId, "com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper");
                    }
                }
            }
            // The output keys match masterSlaveCode, so templates read both methods' results the
            // same way.
            params.put("quoteModel", true);
            params.put("mainTable", mainDataModelDto.getName());
            params.put("quoteCode", insertOrUpdateCode.toString());
        } else {
            // Single-source order code is built exactly as in masterSlaveCode, with this as the
            // queried service.
            if (ToolUtil.isNotEmpty(orderCodeMap.get(dataModelDto.getId()))){
                params.put("singleOrderCodes", ORDER_TEMPLATE
                        .replace("${orders}", orderCodeMap.get(dataModelDto.getId()))
                        .replace("${model}", dataModelDto.getEntityName())
                        .replace("${pkName}", dataModelBase.getPrimaryField().getSourceFieldName())
                        .replace("${class}", dataModelDto.getEnName())
                        .replace("${pkFiled}", dataModelDto.getPrimaryKeyFirstToUpper())
                        .replace("${mainService}","this")
                );
            }else {
                params.put("singleOrderCodes", "");
            }
        }

        // 获取实体类的主键字段
        String primaryField = ToolUtil.isNotEmpty(mainDataModelDto.getKeyField())
                ? PrimaryFieldUtil.getPrimaryField(mainDataModelDto.getKeyField().getPropertyName()) : null;
        // 主表未取到主键字段时，使用当前模型的主键字段
        if (ToolUtil.isEmpty(primaryField)) {
            // Same primary-field fallback as masterSlaveCode: the current model's primary field
            // name, with a new DataModelFieldBase taken when it is null.
            primaryField = PrimaryFieldUtil.getPrimaryField(Optional.ofNullable(dataModelBase.getPrimaryField()).orElseGet(DataModelFieldBase::new).getName());
        }
        params.put("primaryField", primaryField);
        if (ToolUtil.isNotEmpty(dataModelDto.getKeyField())) {
            params.put("noGetPrimaryField", JavaClassUtil.getCapitalName(dataModelDto.getKeyField().getPropertyName(), dataModelDto.getKeyField().getColumnType()));
        }
    }
}
