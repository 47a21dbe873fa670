/*
 * Generates backend code for data-model cascades, in two paths. renderOperationCascadeConfig reads
 * a "cascadeConfig" JSON array from a shared params map and writes back a "cascades" list, one map
 * per usable config, holding the service name, method name, call argument and delete argument.
 * renderModelCascadeConfig builds one params map for each enabled cascade and fills it with model,
 * alias and multi-table delete data. It then runs renderCascadeDelete and renderCascadeModify,
 * which append mapper and XML code, and finally renders the service and service-impl templates.
 * All code, imports and injections collect in the BackCtx under the current model id, and each
 * params map gains keys step by step, so later renders see the keys that earlier steps set.
 */
package com.garnedor.speedcode.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.backcode.datamodel.depend.DependModelDelete;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.constant.SqlConnectEnum;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.config.rules.DbColumnType;
import com.garnedor.speedcode.datasource.config.rules.PropertyType;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.cascade.config.CascadeConfig;
import com.garnedor.speedcode.datasource.model.meta.cascade.constant.FormulaSource;
import com.garnedor.speedcode.datasource.model.meta.cascade.model.base.CascadeBase;
import com.garnedor.speedcode.datasource.model.meta.cascade.model.base.CascadeRelation;
import com.garnedor.speedcode.datasource.model.meta.cascade.model.base.SetSqlModel;
import com.garnedor.speedcode.datasource.model.meta.cascade.model.operation.CascadeDelete;
import com.garnedor.speedcode.datasource.model.meta.cascade.model.operation.CascadeModify;
import com.garnedor.speedcode.datasource.model.meta.cascade.model.operation.FormulaParam;
import com.garnedor.speedcode.datasource.model.meta.cascade.model.operation.ModifyOperation;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.DataModelFieldDto;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 级联模块后端工具
 *
 */
@Component
public class CascadeConfigUtil {

    /**
     * Loop skeleton for the multi-table delete, filled by plain String.replace; for example,
     * entity "Order" with English name "order" gives "for(Order order : orders){" plus the loop
     * body.
     */
    private final static String mainDeleteTemplate =
        "for(${mainClass} ${mainEnClass} : ${mainEnClass}s){\n"
            + "${forContent}"
            + "}\n";

    /**
     * Supplies the loop body for the multi-table delete; it is injected through the constructor.
     */
    private final DependModelDelete dependModelDelete;

    @Autowired
    public CascadeConfigUtil(DependModelDelete dependModelDelete) {
        this.dependModelDelete = dependModelDelete;
    }

    /**
     * 渲染算子中的数据传递，用来给方法入参赋值
     *
     */
    public void renderOperationCascadeConfig(String modelId, DataModelDto dataModelDto, BackCtx backCtx, Map<String, Object> params)
        throws LcdpException, IOException {
        // 获取级联配置
        JSONArray configJsonArray = (JSONArray) params.get("cascadeConfig");
        // Only configs that have a source model, a cascade name and data items produce an entry;
        // the others are skipped silently.
        List<Map<String, String>> cascades = new ArrayList<>();
        if (ToolUtil.isNotEmpty(configJsonArray)) {
            // Serializes the array to JSON text and parses it again to bind each element to a
            // CascadeConfig.
            List<CascadeConfig> cascadeConfigs = JSONObject.parseArray(configJsonArray.toJSONString(), CascadeConfig.class);
            for (CascadeConfig config : cascadeConfigs) {
                Map<String, String> cascade = new HashMap<>();
                // 配置关联模型
                if (ToolUtil.isNotEmpty(config.getFromModelId()) && ToolUtil.isNotEmpty(config.getCascadeName())
                        && ToolUtil.isNotEmpty(config.getDataItem())) {
                    DataModelDto cascadeModelDto = DataModelUtil.getDataModelDto(config.getFromModelId());
                    cascade.put("serviceName", cascadeModelDto.getServiceName());
                    // The method name joins the cascade name and the entity name; for example,
                    // "sync" and "Order" give "syncOrder".
                    cascade.put("name", config.getCascadeName() + cascadeModelDto.getEntityName());
                    String deleteParam;
                    String cascadeParam;
                    List<String> dataItem = config.getDataItem();
                    // With more than one data item, the last item names a property of the current
                    // model, and the cascade argument is read from that property instead of from
                    // the whole entity.
                    if (dataItem.size() > 1) {
                        // Both lookups match on property name; a name with no match yields an
                        // empty DataModelFieldDto and an empty fieldCap.
                        DataModelFieldDto fieldDto = getFieldCapField(dataModelDto, dataItem.get(dataItem.size() - 1));
                        String fieldCap = getFieldCap(dataModelDto, dataItem.get(dataItem.size() - 1));
                        params.put("fieldCap", fieldCap);
                        // An object-typed field with a column type is wrapped in a one-element
                        // list for the call, and every entity of the list is mapped through the
                        // getter for deletes; for example, "order" and fieldCap "Items" give
                        // "Collections.singletonList(order.getItems())" and
                        // "orderList.stream().map(Order::getItems).collect(Collectors.toList())".
                        if (ToolUtil.isNotEmpty(fieldDto.getColumnType()) && "object".equals(fieldDto.getType())) {
                            cascadeParam = joinCollection(dataModelDto.getEName() + ".get" + fieldCap + "()");
                            deleteParam =
                                dataModelDto.getEName() + "List.stream()" + ".map(" + dataModelDto.getEntityName() + "::get" + fieldCap
                                    + ").collect(Collectors.toList())";
                            backCtx.addServiceImplImport(modelId, "java.util.stream.Collectors");
                        } else {
                            // The getter value is passed as is, and the "deleteList" flag tells
                            // the template to use an "<eName>DeleteList" collection, which is why
                            // ArrayList is imported.
                            cascadeParam = dataModelDto.getEName() + ".get" + fieldCap + "()";
                            params.put("deleteList", true);
                            deleteParam = dataModelDto.getEName() + "DeleteList";
                            backCtx.addServiceImplImport(modelId, "java.util.ArrayList");
                        }
                    } else {
                        // With a single data item, the source model's cascade list is searched by
                        // cascade name for the target model; with no match, the target stays the
                        // current model.
                        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(config.getFromModelId());
                        List<CascadeBase> cascadeBaseList = dataModelBase.getCascade();
                        String cascadeModelId = dataModelDto.getId();
                        if (ToolUtil.isNotEmpty(cascadeBaseList)) {
                            for (CascadeBase base : cascadeBaseList) {
                                if (base.getName().equals(config.getCascadeName())) {
                                    cascadeModelId = base.getCascadeModelId();
                                    break;
                                }
                            }
                        }
                        DataModelDto relateModelDto = dataModelDto;
                        // A different target must be present in the context's table map; otherwise
                        // an error is printed and this config is skipped, so it gets no "cascades"
                        // entry, no service injection and no imports.
                        if (!cascadeModelId.equals(dataModelDto.getId())) {
                            Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();
                            relateModelDto = dataModelDtoMap.get(cascadeModelId);
                            if (ToolUtil.isEmpty(relateModelDto)) {
                                System.err.println(
                                        dataModelDto.getComment() + "模型与数据级联" + config.getCascadeName() + "并不存在关联");
                                continue;
                            }
                        }
                        // A self-cascade passes the entity wrapped in a list and the whole list
                        // for deletes; any other target is reached through a gain<Entity>()
                        // accessor on each entity.
                        if (relateModelDto.getId().equals(dataModelDto.getId())) {
                            cascadeParam = joinCollection(dataModelDto.getEName());
                            deleteParam = dataModelDto.getEName() + "List";
                        } else {
                            cascadeParam = joinCollection(dataModelDto.getEName() + ".gain" + relateModelDto.getEntityName() + "()");
                            deleteParam = dataModelDto.getEName() + "List.stream()" + ".map(" + dataModelDto.getEntityName() + "::gain"
                                + relateModelDto.getEntityName() + ").collect(Collectors.toList())";
                            backCtx.addServiceImplImport(modelId, "java.util.stream.Collectors");
                        }
                        // Both branches above call joinCollection, so the generated class always
                        // needs Collections here.
                        backCtx.addServiceImplImport(modelId, "java.util.Collections");
                    }
                    cascade.put("param", cascadeParam);
                    cascade.put("deleteParam", deleteParam);
                    cascades.add(cascade);
                    // 注入信息
                    backCtx.addServiceImplInversion(modelId, cascadeModelDto.getServiceName());
                    backCtx.addServiceImplImport(modelId, cascadeModelDto.getImportInfo().get("Service"));
                }
            }
            // Set only when the config array is non-empty; an empty or missing array leaves
            // "cascades" unset.
            params.put("cascades", cascades);
        }
    }

    /**
     * Wraps expression text as "Collections.singletonList(...)", so the generated class must
     * import java.util.Collections.
     */
    private String joinCollection(String str) {
        str = "Collections.singletonList(" + str + ")";
        return str;
    }


    /**
     * 渲染模型级联配置
     *
     */
    public void renderModelCascadeConfig(DataModelDto dataModelDto, BackCtx backCtx, List<CascadeBase> cascades) throws LcdpException, IOException {
        // Only cascades that are enabled and have a name, a target model id and an operation are
        // rendered, and each gets its own params map.
        for (CascadeBase cascade : cascades) {
            // 已开启配置 并 级联配置符合要求
            if (cascade.isConfig() && ToolUtil.isNotEmpty(cascade.getName()) && ToolUtil.isNotEmpty(cascade.getCascadeModelId())
                && ToolUtil.isNotEmpty(cascade.getOperation())) {
                // 被级联方 拿到对应的级联模型
                DataModelDto cascadeModelDto = DataModelUtil.getDataModelDto(cascade.getCascadeModelId());
                Map<String, Object> params = new HashMap<>();
                // 级联方
                String modelId = dataModelDto.getId();
                Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();
                Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
                DataModelBase dataModelBase = dataModelBaseMap.get(modelId);
                // The alias is the one registered for the primary source model; the modify SQL
                // uses it to prefix columns.
                Map<String, String> aliasMap = dataModelBase.getModelAliasName();
                String mainShowModelId = dataModelBase.getPrimary();
                String alias = aliasMap.get(mainShowModelId);
                String cascadeName = cascade.getName();
                params.put("name", cascadeName);
                params.put("alias", alias);
                params.put("table", dataModelDto);
                // Replaced below by the first source model's name when the model has several
                // source models.
                params.put("sourceDataModelName", dataModelDto.getSourceDataModelName().toUpperCase());
                params.put("cascade", cascadeModelDto);
                params.put("cascadeList", cascadeModelDto.getName() + "List");
                // 多表情况
                if (ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.getSourceDataModelIds().size() > 1) {
                    // 多表删除拼接
                    StringBuilder deleteCode = new StringBuilder(256);
                    List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
                    backCtx.addServiceImplImport(modelId, "java.util.List");
                    SourceModelInfo mainSourceModelInfo = sourceModelInfos.get(0);
                    DataModelDto mainDataModelDto = dataModelDtoMap.get(mainSourceModelInfo.getModelId());
                    params.put("sourceDataModelName", mainDataModelDto.getSourceDataModelName().toUpperCase());
                    params.put("mainModelPath", mainDataModelDto.getImportInfo().get("Entity"));
                    params.put("mainDeleteClass", mainDataModelDto.getEntityName());
                    params.put("mainEnDeleteClass", mainDataModelDto.getEName());
                    // The loop body comes from DependModelDelete and is spliced into the for-loop
                    // skeleton as ${forContent}.
                    String forContent = dependModelDelete.renderDependDeleteForContent(backCtx, dataModelDto);
                    deleteCode
                        .append(mainDeleteTemplate.replace("${mainClass}", mainDataModelDto.getEntityName())
                            .replace("${mainEnClass}", mainDataModelDto.getEName()).replace("${forContent}", forContent));
                    backCtx.addServiceImplImport(modelId, "org.springframework.transaction.annotation.Transactional");
                    backCtx.addMapperImport(modelId, mainDataModelDto.getImportInfo().get("Entity"));
                    params.put("quoteModel", true);
                    params.put("quoteDeleteCode", deleteCode.toString());
                    // The return expression for the main model is built by SqlReturnUtil from the
                    // base model and the alias map.
                    String finalReturn = SqlReturnUtil.renderMainReturn(dataModelBase, aliasMap);
                    params.put("return", finalReturn);
                }
                // Delete code is generated only when the delete operation has relations; modify
                // below also needs at least one set operation.
                if (ToolUtil.isNotEmpty(cascadeModelDto) && ToolUtil.isNotEmpty(cascade.getOperation().getDelete())
                    && ToolUtil.isNotEmpty(cascade.getOperation().getDelete().getRelations())) {
                    // 生成关联删除
                    params.put("deleteName", cascadeName + "Delete");
                    renderCascadeDelete(params, dataModelDto, backCtx, alias, cascade.getOperation().getDelete(), cascadeModelDto);
                }
                if (ToolUtil.isNotEmpty(cascadeModelDto) && ToolUtil.isNotEmpty(cascade.getOperation().getModify())
                    && ToolUtil.isNotEmpty(cascade.getOperation().getModify().getRelations())
                    && ToolUtil.isNotEmpty(cascade.getOperation().getModify().getOperations())) {
                    // 生成关联修改
                    params.put("modifyName", cascadeName + "Modify");
                    renderCascadeModify(params, dataModelDto, backCtx, alias, cascade.getOperation().getModify(), cascadeModelDto);
                }
                // 渲染模板
                String servicePath = "template/backcode/cascade/service.ftl";
                // The service and impl templates render last, so they see every key that the
                // multi-table, delete and modify steps put into params.
                backCtx.addServiceCode(modelId, RenderUtil.renderTemplate(servicePath, params));

                String serviceImplPath = "template/backcode/cascade/service_impl.ftl";
                backCtx.addServiceImplCode(modelId, RenderUtil.renderTemplate(serviceImplPath, params));

                // 服务实现层注入信息
                backCtx.addServiceImplImport(modelId, "org.springframework.transaction.annotation.Transactional");
                // Injects the current model's mapper into the service implementation.
                backCtx.addServiceImplInversion(modelId, dataModelDto.getMapperName());
                // 服务层引入实体类
                String cascadeEntityImport = cascadeModelDto.getImportInfo().get("Entity");
                // The cascade entity is imported into the service, the implementation and the
                // mapper, and List into all three as well.
                backCtx.addServiceImport(modelId, cascadeEntityImport);
                // 服务实现层引入实体类
                backCtx.addServiceImplImport(modelId, cascadeEntityImport);
                // mapper引入实体类
                backCtx.addMapperImport(modelId, cascadeEntityImport);
                // list情况
                // 服务层引入list
                backCtx.addServiceImport(modelId, "java.util.List");
                // 服务实现层引入list
                backCtx.addServiceImplImport(modelId, "java.util.List");
                // mapper引入list
                backCtx.addMapperImport(modelId, "java.util.List");
            }
        }
    }

    /**
     * Renders the mapper method first, then builds the WHERE fragment from the delete relations
     * with no table prefix on columns, and stores it as "deleteRelation" before rendering the XML.
     */
    private void renderCascadeDelete(Map<String, Object> params, DataModelDto dataModelDto, BackCtx backCtx, String alias, CascadeDelete delete,
        DataModelDto cascadeModelDto) throws LcdpException {
        String modelId = dataModelDto.getId();
        // 生成mapper代码
        String mapperPath = "template/backcode/cascade/delete_mapper.ftl";
        // The mapper template renders before "deleteRelation" is put, so it sees only the keys the
        // caller had already set.
        backCtx.addMapperCode(modelId, RenderUtil.renderTemplate(mapperPath, params));
        backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
        // 生成xml代码
        String xmlPath = "template/backcode/cascade/delete_xml.ftl";
        String finalWhereSql = renderCascadeRelation(delete.getRelations(), dataModelDto, false, "", "", cascadeModelDto, backCtx);
        params.put("deleteRelation", finalWhereSql);
        backCtx.addXmlCode(modelId, RenderUtil.renderTemplate(xmlPath, params));
    }

    /**
     * Column references in both the WHERE fragment and the SET formulas get the model alias as
     * prefix; for example, alias "t" gives "t.name".
     */
    private void renderCascadeModify(Map<String, Object> params, DataModelDto dataModelDto, BackCtx backCtx, String alias, CascadeModify modify,
        DataModelDto cascadeModelDto) throws LcdpException {
        String modelId = dataModelDto.getId();
        // 生成mapper代码
        String mapperPath = "template/backcode/cascade/modify_mapper.ftl";
        backCtx.addMapperCode(modelId, RenderUtil.renderTemplate(mapperPath, params));
        backCtx.addMapperImport(modelId, "org.apache.ibatis.annotations.Param");
        // 生成xml代码
        String xmlPath = "template/backcode/cascade/modify_xml.ftl";
        String finalWhereSql = renderCascadeRelation(modify.getRelations(), dataModelDto, false, "", alias + ".", cascadeModelDto, backCtx);
        List<SetSqlModel> finalSetSql = renderModifySetSql(modify.getOperations(), dataModelDto, alias, cascadeModelDto);
        params.put("finalSetSql", finalSetSql);
        params.put("modifyRelation", finalWhereSql);
        backCtx.addXmlCode(modelId, RenderUtil.renderTemplate(xmlPath, params));
    }

    /**
     * Replaces the ${alias} placeholders in each operation's formula. A current-model param
     * becomes alias.fieldName, and a cascade-model param becomes #{cascadeName.field}; params from
     * any other source stay as placeholders. For example, "${a} + ${b}" with a bound to a
     * current-model field named "amount", b to field "qty" of cascade model "order", and alias "t"
     * gives "t.amount + #{order.qty}".
     */
    private List<SetSqlModel> renderModifySetSql(List<ModifyOperation> operations, DataModelDto dataModelDto, String alias, DataModelDto cascadeModelDto) {
        // 修改算子的算法
        List<SetSqlModel> setSql = new ArrayList<>();
        if (ToolUtil.isNotEmpty(operations)) {
            for (ModifyOperation operation : operations) {
                SetSqlModel setSqlModel = new SetSqlModel();
                String calFormula = operation.getCalFormula();
                for (FormulaParam param : operation.getParams()) {
                    if (param.getSource().equals(FormulaSource.CURRENT_MODULE.getType())) {
                        // 参数来自 当前模型 的字段
                        calFormula = calFormula.replace("${" + param.getAlias() + "}",
                                alias + "." + getFieldCapField(dataModelDto, param.getField()).getName());
                    } else if (param.getSource().equals(FormulaSource.CASCADE_MODULE.getType())) {
                        // 参数来自 级联模型 的字段
                        calFormula = calFormula.replace("${" + param.getAlias() + "}",
                            "#{" + cascadeModelDto.getName() + "." + param.getField() + "}");
                    }

                }
                setSqlModel.setField(operation.getField());
                setSqlModel.setCascadeField(calFormula);
                setSql.add(setSqlModel);
            }
        }
        return setSql;
    }


    /**
     * Builds a MyBatis WHERE fragment from a tree of relations. Each row emits "connect
     * prefix+column symbol #{value}", where connect is the connector of the previous sibling, so
     * the first row uses the empty connector the caller passes in. A child group recurses inside a
     * <trim> whose prefix is that connector plus " (" and whose prefixOverrides remove the same
     * connector from the group's first row.
     */
    private String renderCascadeRelation(List<CascadeRelation> cascadeRelations, DataModelDto dataModelDto, boolean recursive, String lastConnect,
        String alias, DataModelDto cascadeModelDto, BackCtx backCtx) {
        StringBuilder whereResult = new StringBuilder(128);
        if (recursive) {
            whereResult.append("\n<trim prefix=\"").append(lastConnect).append(" (\" suffix=\")\" prefixOverrides=\"").append(lastConnect)
                .append("\">\n");
        }
        for (CascadeRelation cascadeRelation : cascadeRelations) {
            if (ConnectEnum._ROW.getType().equals(cascadeRelation.getType())) {
                String template = "${likeBind}  ${connect} ${T}${field} ${symbol} #{${objAttr}}\n";
                // The column type is looked up by name on the cascade model and defaults to
                // String; any import it needs is added to both the impl and the mapper.
                PropertyType type = getColumnTypeByFieldAndModel(cascadeRelation.getField(), cascadeModelDto);
                String modelId = dataModelDto.getId();
                if (ToolUtil.isNotEmpty(type.getImportT())) {
                    backCtx.addServiceImplImport(modelId, type.getImportT());
                    backCtx.addMapperImport(modelId, type.getImportT());
                }
                String symbol = cascadeRelation.getSymbol();
                // The current-model column is the name of the field whose property name matches
                // the relation field.
                String field = getFieldCapField(dataModelDto, cascadeRelation.getField()).getName();
                String cascadeField = cascadeRelation.getCascadeField();
                String cascadeModelName = cascadeModelDto.getName();
                String obj = cascadeModelName + "." + cascadeField;
                String linkBind = "";
                String linkBindTemplate = "<bind name=\"${name}\" value=\"${value}\" />\n";
                String bindName = cascadeModelName + StringUtils.capitalize(cascadeField);
                // A like operator binds a pattern variable first; for example, cascade model
                // "order", field "code" and full-like give "<bind name="orderCode" value="'%' +
                // order.code + '%'" />" and compare against #{orderCode}.
                if (SqlConnectEnum._LEFT_LIKE.getKey().equals(symbol) || SqlConnectEnum._RIGHT_LIKE.getKey().equals(symbol)
                    || SqlConnectEnum._FULL_LIKE.getKey().equals(symbol)) {
                    String value;
                    if (SqlConnectEnum._RIGHT_LIKE.getKey().equals(symbol)) {
                        value = cascadeModelName + "." + cascadeField + " + '%'";
                    } else if (SqlConnectEnum._LEFT_LIKE.getKey().equals(symbol)) {
                        value = "'%' + " + cascadeModelName + "." + cascadeField;
                    } else {
                        value = "'%' + " + cascadeModelName + "." + cascadeField + " + '%'";
                    }
                    obj = bindName;
                    linkBind = linkBindTemplate.replace("${name}", bindName)
                        .replace("${value}", value);
                }
                // For example, connector "AND", alias "t.", column "name", symbol "=" and value
                // "order.name" give "  AND t.name = #{order.name}" after the SQL symbol is
                // translated.
                whereResult.append(template.replace("${connect}", lastConnect).replace("${field}", field)
                    .replace("${symbol}", SqlTransUtil.transSqlSymbol(symbol)).replace("${likeBind}", linkBind).replace("${objAttr}", obj)
                    .replace("${T}", alias));
                // A row's own connector joins it to the next sibling, not to the one before it.
                lastConnect = cascadeRelation.getConnect();
            } else if (ConnectEnum._CHILD.getType().equals(cascadeRelation.getType())) {
                List<CascadeRelation> children = cascadeRelation.getChildren();
                if (ToolUtil.isNotEmpty(children)) {
                    // A child group with no children emits nothing and leaves the connector
                    // unchanged.
                    whereResult.append(renderCascadeRelation(children, dataModelDto, true, lastConnect, alias, cascadeModelDto, backCtx));
                    lastConnect = cascadeRelation.getConnect();
                }
            }
        }
        if (recursive) {
            whereResult.append("</trim>\n");
        }
        // Drops the last character, the trailing newline, from a non-empty fragment.
        if (whereResult.length() > 0) {
            return whereResult.substring(0, whereResult.length() - 1);
        }
        return whereResult.toString();
    }

    /**
     * Returns the column type of the field whose name matches; an empty field or model, or no
     * match, falls back to the String type and its package.
     */
    private PropertyType getColumnTypeByFieldAndModel(String field, DataModelDto dataModelDto) {
        if (ToolUtil.isNotEmpty(field) && ToolUtil.isNotEmpty(dataModelDto)) {
            for (DataModelFieldDto fieldDto : dataModelDto.getFields()) {
                if (field.equals(fieldDto.getName())) {
                    return fieldDto.getColumnType();
                }
            }
        }
        return new PropertyType(DbColumnType.STRING.getType(), DbColumnType.STRING.getPkg());
    }


    /**
     * Returns the capitalized name of the field whose property name matches, or "" when nothing
     * matches.
     */
    private static String getFieldCap(DataModelDto dataModelDto, String modelField) {
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            List<DataModelFieldDto> dataModelFieldDtos = dataModelDto.getFields();
            for (DataModelFieldDto dataModelFieldDto : dataModelFieldDtos) {
                if (modelField.equals(dataModelFieldDto.getPropertyName())) {
                    return dataModelFieldDto.getCapitalName();
                }
            }
        }
        return "";
    }

    /**
     * Returns a new empty DataModelFieldDto instead of null when nothing matches, so callers can
     * call its getters without a null check.
     */
    private static DataModelFieldDto getFieldCapField(DataModelDto dataModelDto, String modelField) {
        if (ToolUtil.isNotEmpty(dataModelDto)) {
            List<DataModelFieldDto> dataModelFieldDtos = dataModelDto.getFields();
            for (DataModelFieldDto dataModelFieldDto : dataModelFieldDtos) {
                if (modelField.equals(dataModelFieldDto.getPropertyName())) {
                    return dataModelFieldDto;
                }
            }
        }
        return new DataModelFieldDto();
    }
}
