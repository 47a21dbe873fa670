/*
 * Builds the SQL fragments and result-map templates for an aggregate query over a data model
 * composed of source models: the select list, GROUP BY, HAVING and ORDER BY clauses. Every
 * fragment resolves each referenced field through getFieldDetail, which maps a source model id to
 * its shown id, the shown id to a table alias through aliasMap, and the field name to its column
 * through getRealField. When the AggregateFunction is empty, or lacks the relevant part, the
 * select list and the sort fall back to SqlReturnUtil and QueryConditionUtil, while the group and
 * filter fragments come back empty. The class keeps no state beyond the two template paths, so the
 * methods can be called in any order.
 */
package com.garnedor.speedcode.util.datamodel;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.aggregate.AggregateFunction;
import com.garnedor.speedcode.datasource.model.meta.aggregate.Field;
import com.garnedor.speedcode.datasource.model.meta.aggregate.FilterObject;
import com.garnedor.speedcode.datasource.model.meta.aggregate.Group;
import com.garnedor.speedcode.datasource.model.meta.aggregate.ReturnField;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.util.SqlReturnUtil;
import com.garnedor.speedcode.util.SqlTransUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AggregateFunctionUtil {

    /**
     * Classpath FreeMarker templates rendered by renderResultMap; both receive the same params
     * map.
     */
    private static final String returnsFtl = "template/backcode/resultmap/returns.ftl";
    private static final String returnFieldsFtl = "template/backcode/resultmap/returnFields.ftl";
    /**
     * 生成字段
     */
    public static String renderReturn(DataModelBase dataModelBase, Map<String, String> aliasMap, Map<String, DataModelBase> dataModelBaseMap, AggregateFunction aggregateFunctionBase) {
        // Placeholders are filled by plain String.replace, so a null value for any of them fails
        // here. Without DISTINCT, the blank distinct slot leaves a space after the parenthesis,
        // e.g. "COUNT( t1.user_id) AS t1total".
        String template = "${type}(${distinct} ${alias}.${attrReal}) AS ${alias}${attrName},\n" ;
        StringBuilder finalReturn = new StringBuilder();
        // The plain select list is computed up front but is only returned when the function has no
        // return fields; otherwise only group columns and aggregates are selected.
        StringBuilder baseReturn = new StringBuilder(SqlReturnUtil.renderReturn(dataModelBase, aliasMap, dataModelBaseMap));
        if(baseReturn.length()>0) baseReturn.append(",\n");

        // Return fields decide whether this is an aggregate select, not groups: with groups but no
        // return fields, the plain select list is used.
        if (ToolUtil.isNotEmpty(aggregateFunctionBase) && ToolUtil.isNotEmpty(aggregateFunctionBase.getReturnFields())) {
            // Grouped columns are selected under their display name, e.g. alias "t1", column
            // "user_name" and composed field "creator" give "t1.user_name AS t1creator".
            String baseTemplate = "${alias}.${attrReal} AS ${alias}${attrName},\n" ;
            //返回字段的时候需要把指定分组的字段都返回
            List<Group> groups = aggregateFunctionBase.getGroup();
            // Each group column must appear in the select list so it can be read back next to the
            // aggregates, which only carry the grouping values when they are selected.
            for (Group group : groups) {
                String aggregateField = group.getAggregateField();
                String fromModelId = group.getFromModelId();
                // An empty detail map, which comes back when aliasMap is empty, makes this group
                // column be skipped instead of rendering blanks.
                Map<String, String> fieldDetail = getFieldDetail(aliasMap, dataModelBase, dataModelBaseMap, aggregateField, fromModelId);

                if (ToolUtil.isNotEmpty(fieldDetail)) {
                    finalReturn.append(baseTemplate
                            .replace("${alias}", fieldDetail.get("alias"))
                            .replace("${attrReal}", fieldDetail.get("attrReal"))
                            .replace("${attrName}", fieldDetail.get("attrShow")));
                }
            }

            List<ReturnField> returnFields = aggregateFunctionBase.getReturnFields();
            // Each aggregate is aliased with the table alias plus the return field's own name
            // rather than the column's display name, so two aggregates over the same column stay
            // distinct.
            for(ReturnField returnField: returnFields){
                String type = returnField.getAggregateType();
                String distinct = "";
                // The null check comes first because getDistinct is unboxed in the && and a null
                // would throw.
                if(ToolUtil.isNotEmpty(returnField.getDistinct())&&returnField.getDistinct()) distinct = "DISTINCT";
                String aggregateField = returnField.getAggregateField();
                String fromModelId = returnField.getFromModelId();
                Map<String, String> fieldDetail = getFieldDetail(aliasMap, dataModelBase, dataModelBaseMap, aggregateField, fromModelId);
                if(ToolUtil.isNotEmpty(fieldDetail)) {
                    finalReturn.append(template
                            .replace("${alias}", fieldDetail.get("alias"))
                            .replace("${attrReal}", fieldDetail.get("attrReal"))
                            .replace("${attrName}", returnField.getName())
                            .replace("${type}", StringUtils.upperCase(type))
                            .replace("${distinct}", distinct));
                }
            }

        } else {
            // Replaces the builder instead of appending, so the trailing ",\n" added above is
            // stripped by the last line as well.
            finalReturn = baseReturn;
        }
        // strip removes any run of ',' and '\n' characters from both ends, dropping the separator
        // after the last column.
        return StringUtils.strip(finalReturn.toString(),",\n");
    }


    /**
     * Renders the two result-map snippets for an aggregate function, keyed by the function name
     * and by that name plus "Field"; it returns an empty map when there are no return fields.
     */
    public static Map<String,String> renderResultMap(Map<String, DataModelBase> dataModelBaseMap, DataModelBase dataModelBase, Map<String, String> aliasMap, AggregateFunction aggregateFunctionBase) throws LcdpException {
        Map<String, String> result = new HashMap<>();
        List<Map<String, String>> fields = new ArrayList<>();

        Map<String, Object> params = new HashMap<>();
        if(ToolUtil.isNotEmpty(aggregateFunctionBase)&&ToolUtil.isNotEmpty(aggregateFunctionBase.getReturnFields())){
            String aggregateFunctionName = aggregateFunctionBase.getName();
            params.put("id", aggregateFunctionName);
            // For a function named "orderStats" this gives the keys "orderStats" and
            // "orderStatsField".
            String resultField = aggregateFunctionName+"Field";
            params.put("resultField", resultField);

            List<ReturnField> returnFields = aggregateFunctionBase.getReturnFields();
            for(ReturnField returnField : returnFields){
                Map<String, String> field = new HashMap<>();
                String attrName = returnField.getName();
                String fromModelId = returnField.getFromModelId();
                // Only the alias is taken from the detail, so the template can pair each return
                // field's name with its table alias and rebuild the column label used in
                // renderReturn.
                Map<String, String> fieldDetail = getFieldDetail(aliasMap, dataModelBase, dataModelBaseMap, returnField.getAggregateField(), fromModelId);
                field.put("name", attrName);
                field.put("alias", fieldDetail.get("alias"));
                fields.add(field);
            }
            params.put("fields", fields);
            // Both templates render from the same params, so "fields" must be in place before
            // either call.
            result.put(aggregateFunctionName, RenderUtil.renderTemplate(returnsFtl, params));
            result.put(resultField, RenderUtil.renderTemplate(returnFieldsFtl, params));
        }
        return result;
    }

    /**
     * 生成分组
     */
    public static String renderGroup(DataModelBase dataModelBase, Map<String, DataModelBase> dataModelBaseMap, Map<String, String> aliasMap, AggregateFunction aggregateFunctionBase) {
        // Each column gets a trailing comma, and the final strip removes the last one: "GROUP BY
        // t1.dept_id,t2.year".
        String template = "${alias}.${attrReal}," ;
        StringBuilder finalReturn =new StringBuilder();

        if (ToolUtil.isNotEmpty(aggregateFunctionBase) && ToolUtil.isNotEmpty(aggregateFunctionBase.getGroup())) {
            // The keyword is written only when the function has groups; otherwise an empty string
            // is returned.
            finalReturn.append("GROUP BY ");
            List<Group> groups = aggregateFunctionBase.getGroup();
            for (Group group : groups) {
                String aggregateField = group.getAggregateField();
                String fromModelId = group.getFromModelId();
                Map<String, String> fieldDetail = getFieldDetail(aliasMap, dataModelBase, dataModelBaseMap, aggregateField, fromModelId);
                if(ToolUtil.isNotEmpty(fieldDetail)) {
                    finalReturn.append(template
                            .replace("${alias}", fieldDetail.get("alias"))
                            .replace("${attrReal}", fieldDetail.get("attrReal")));
                }
            }
        }
        return StringUtils.strip(finalReturn.toString(),",");
    }


    /**
     * 生成过滤
     */
    public static String renderFilter(DataModelBase dataModelBase, Map<String, DataModelBase> dataModelBaseMap, Map<String, String> aliasMap, AggregateFunction aggregateFunctionBase, List<Field> filters) {
        String filterRows = renderFilterRows(dataModelBase, dataModelBaseMap, aliasMap, aggregateFunctionBase, filters);
        // The keyword is prefixed once here, outside the recursion, so nested groups rendered by
        // renderFilterRows never repeat it.
        return filterRows.isEmpty() ? "" : "Having " + filterRows;
    }

    /**
     * Renders the filter conditions without the "Having" keyword; nested groups recurse here.
     */
    private static String renderFilterRows(DataModelBase dataModelBase, Map<String, DataModelBase> dataModelBaseMap, Map<String, String> aliasMap, AggregateFunction aggregateFunctionBase, List<Field> filters) {
        // Each row reads "<aggregate expression> <SQL operator> <value>", with the value inserted
        // as given by the filter.
        String template = "${filterObject} ${symbol} ${queryAttrName}" ;
        StringBuilder finalReturn=new StringBuilder();

        if (ToolUtil.isNotEmpty(aggregateFunctionBase)&&ToolUtil.isNotEmpty(filters)) {
            for(int i = 0;i<filters.size();i++){
                Field filter = filters.get(i);
                // A "child" entry is a nested group: its children are rendered by the same method
                // and wrapped in one pair of parentheses.
                if ("child".equals(filter.getType())) {
                    finalReturn.append("(");
                    finalReturn.append(renderFilterRows(dataModelBase, dataModelBaseMap, aliasMap, aggregateFunctionBase, filter.getChildren()));
                    finalReturn.append(")");
                } else {

                    // A filter refers to a named FilterObject of the function by its
                    // queryAttrName; a name with no match adds no condition.
                    FilterObject filterObject = aggregateFunctionBase.getFilterObjectByName(filter.getQueryAttrName());
                    if (ToolUtil.isNotEmpty(filterObject)) {
                        // The filter object's fields become the parenthesised aggregate
                        // expression, and the filter's symbol goes through SqlTransUtil before use
                        // as the comparison operator.
                        finalReturn.append(template
                                .replace("${filterObject}", renderFilterObject(dataModelBase, dataModelBaseMap, aliasMap, aggregateFunctionBase, filterObject.getFields()))
                                .replace("${symbol}", SqlTransUtil.transSqlSymbol(filter.getSymbol()))
                                .replace("${queryAttrName}", filter.getFilterValue()));
                    }
                }
                // Connectors go only between entries, groups included, and are uppercased. The
                // last entry's connector is ignored.
                if(i<filters.size()-1){
                    finalReturn.append("\n");
                    finalReturn.append(filter.getConnect().toUpperCase());
                    finalReturn.append(" ");
                }
            }
        }
        return finalReturn.toString();
    }

    /**
     * Renders the left-hand side of a HAVING condition: each field becomes
     * "<symbol>(<alias>.<column>)", joined by the field's connector and wrapped in parentheses; an
     * empty list yields "()".
     */
    private static String renderFilterObject(DataModelBase dataModelBase, Map<String, DataModelBase> dataModelBaseMap, Map<String, String> aliasMap, AggregateFunction aggregateFunctionBase, List<Field> filters) {
        // Unlike renderReturn, the symbol is used exactly as stored, with no uppercasing or
        // translation.
        String template = "${symbol}(${alias}.${attrReal})" ;
        StringBuilder finalReturn = new StringBuilder("(");

        if (ToolUtil.isNotEmpty(aggregateFunctionBase)&&ToolUtil.isNotEmpty(filters)) {
            for(int i = 0;i<filters.size();i++){
                Field filter = filters.get(i);
                // The recursive call already wraps its result in parentheses, so a child group
                // ends up inside two pairs, e.g. "((SUM(t1.a) + SUM(t1.b)))".
                if ("child".equals(filter.getType())) {
                    finalReturn.append("(");
                    finalReturn.append(renderFilterObject(dataModelBase, dataModelBaseMap, aliasMap, aggregateFunctionBase, filter.getChildren()));
                    finalReturn.append(")");
                    if (i < filters.size() - 1) {
                        finalReturn.append(" ");
                        // Connectors here are used as stored, not uppercased as in
                        // renderFilterRows.
                        finalReturn.append(filter.getConnect());
                        finalReturn.append(" ");
                    }
                } else {
                    // A field whose detail map is empty adds neither an expression nor its
                    // connector.
                    String fromModelId = filters.get(i).getFromModelId();
                    Map<String, String> fieldDetail = getFieldDetail(aliasMap, dataModelBase, dataModelBaseMap, filter.getQueryAttrName(), fromModelId);

                    if(ToolUtil.isNotEmpty(fieldDetail)) {
                        finalReturn.append(template
                                .replace("${symbol}", filter.getSymbol())
                                .replace("${alias}", fieldDetail.get("alias"))
                                .replace("${attrReal}", fieldDetail.get("attrReal")));
                        if (i < filters.size() - 1) {
                            finalReturn.append(" ");
                            finalReturn.append(filter.getConnect());
                            finalReturn.append(" ");
                        }
                    }
                }
            }
        }
        // Closes the parenthesis opened when the builder was created.
        finalReturn.append(")");
        return finalReturn.toString();
    }


    /**
     * 生成排序
     */
    public static String renderSortCon(SortConditionBase sortConditionBase, Map<String, DataModelBase> dataModelBaseMap, Map<String, String> aliasMap, DataModelBase dataModelBase, AggregateFunction aggregateFunctionBase, DataModelOperation dataModelOperation) {
        String result = "";
        // Holds one detail map per group column, used to check which sort fields are grouped.
        List<Map> groupFields = new ArrayList<>();
        if (ToolUtil.isNotEmpty(aggregateFunctionBase)&&ToolUtil.isNotEmpty(aggregateFunctionBase.getGroup())) {
            List<Group> groups = aggregateFunctionBase.getGroup();
            //找到groups影响的Map
            for (Group group : groups) {
                String aggregateField = group.getAggregateField();
                String fromModelId = group.getFromModelId();
                Map<String, String> fieldDetail = getFieldDetail(aliasMap, dataModelBase, dataModelBaseMap, aggregateField, fromModelId);
                groupFields.add(fieldDetail);
            }
            //处理sortConditionBase
            SortConditionBase groupedSortConditionBase = new SortConditionBase();
            // A copy that keeps the original name receives only the sort fields that match a group
            // column, so ORDER BY uses only columns present in GROUP BY.
            groupedSortConditionBase.setName(sortConditionBase.getName());

            List<SortConditionFieldBase> fieldBases = new ArrayList<>();
            for (SortConditionFieldBase fieldBase : sortConditionBase.getFields()) {
                // Sort fields hold the shown model id, so the alias is looked up directly, while
                // the column name needs the source model found below.
                String alias = aliasMap.get(fieldBase.getFromModelIdSort());
                String realName = "";
                // The first source model whose shown id equals the sort field's model gives the
                // column; with no match realName stays "" and the field cannot match any group.
                for (SourceModelInfo sourceModelInfo : dataModelBase.getSourceDataModelIds()) {
                    if (StringUtils.isNotEmpty(sourceModelInfo.getShowModelId()) && sourceModelInfo.getShowModelId().equals(fieldBase.getFromModelIdSort())) {
                        realName = getRealField(dataModelBaseMap.get(sourceModelInfo.getModelId()), fieldBase.getFromModelFieldSort());
                        break;
                    }
                }
                boolean flag = false;
                // A sort field is kept when both its alias and its column equal those of a group
                // column.
                for (Map groupField : groupFields) {
                    String groupAlias = String.valueOf(groupField.get("alias"));
                    String groupAttr = String.valueOf(groupField.get("attrReal"));
                    if (StringUtils.isNotEmpty(groupAlias) && StringUtils.isNotEmpty(groupAttr) && groupAlias.equals(alias) && groupAttr.equals(realName)) {
                        flag = true;
                        break;
                    }
                }
                if (flag) fieldBases.add(fieldBase);
            }

            // When no sort field matches a group column, the result stays "" and no ORDER BY is
            // rendered.
            if (ToolUtil.isNotEmpty(fieldBases)) {
                groupedSortConditionBase.setFields(fieldBases);
                result = QueryConditionUtil.renderSortCon(groupedSortConditionBase, aliasMap, dataModelBase, dataModelOperation);
            }
        } else {
            // Without groups every sort field is valid, so the original condition is rendered
            // unchanged.
            result = QueryConditionUtil.renderSortCon(sortConditionBase, aliasMap, dataModelBase, dataModelOperation);
        }
        return result;

    }

    /**
     * 根据元模型、id和字段名获取字段的真实名、别名和展示名
     */
    private static Map<String, String> getFieldDetail(Map<String, String> aliasMap, DataModelBase dataModelBase, Map<String, DataModelBase> dataModelBaseMap, String aggregateField, String fromModelId) {
        // Returns the keys "attrReal", "alias" and "attrShow"; when aliasMap is empty the map is
        // empty, which callers test before filling templates.
        Map<String, String> fieldDetail = new HashMap<>();
        if (ToolUtil.isNotEmpty(aliasMap)) {
            Map<String, String> relation = new HashMap<>();
            List<SourceModelInfo> sourceDataModelIds = dataModelBase.getSourceDataModelIds();
            if(ToolUtil.isNotEmpty(sourceDataModelIds)){
                for(SourceModelInfo sourceModelInfo : sourceDataModelIds){
                    // Maps each source model id to the id it is shown under, the key type used by
                    // aliasMap.
                    relation.put(sourceModelInfo.getModelId(), sourceModelInfo.getShowModelId());
                }
            }
            // With fromModelId "m1", a source entry m1 -> s1 and aliasMap s1 -> "t1", the alias
            // becomes "t1"; an unknown id leaves the alias null.
            String showModelId = relation.get(fromModelId);
            DataModelBase useDataModelBase = dataModelBaseMap.get(fromModelId);
            //找到字段的真实名
            fieldDetail.put("attrReal", getRealField(useDataModelBase, aggregateField));
            //找到运算字段的展示别名
            fieldDetail.put("alias", aliasMap.get(showModelId));
            // The requested name is the default display name, replaced below when the composed
            // model exposes the column under another name.
            fieldDetail.put("attrShow", aggregateField);
            //优化返回字段名
            for(DataModelFieldBase field : dataModelBase.getFields()){
                // The loop does not break, so if several composed fields share the same source
                // column, the last one's name wins.
                if(ToolUtil.isNotEmpty(field)&&field.getSourceFieldName().equals(fieldDetail.get("attrReal"))){
                    fieldDetail.put("attrShow", field.getName());
                }
            }
        }
        return fieldDetail;
    }


    /**
     * 获取真实字段名
     */
    private static String getRealField(DataModelBase dataModelBase, String fieldName) {
        // Returns "" when no field has the given name; the first matching field's source column is
        // used.
        String result = "";
        List<DataModelFieldBase> fields = dataModelBase.getFields();
        for(DataModelFieldBase dataModelFieldBase : fields){
            if(fieldName.equals(dataModelFieldBase.getName())){
                result = dataModelFieldBase.getSourceFieldName();
                break;
            }
        }
        return result;
    }
}
