/*
 * Builds MyBatis dynamic-SQL XML fragments as plain strings: WHERE content from a tree of
 * query-condition rows and child groups, and ORDER BY clauses from sort fields. Each query
 * renderer walks its condition list in order and picks one `<if>` template per row. It fills the
 * template's placeholders with the query object name, the attribute, a column expression, the
 * translated SQL operator and an optional `<bind>`, then recurses into child groups with flow set
 * so that each group is wrapped in a `<trim>`. The only state carried between rows is the
 * lastConnect parameter, which passes the connector from one emitted condition to the next. The
 * sort renderers resolve each field's model id to an alias through the data model and aliasMap.
 * They signal an unresolvable alias by emptying the whole buffer.
 */
package com.garnedor.speedcode.util.datamodel;

import com.garnedor.speedcode.common.constant.LcdpProcInfoDTO;
import com.garnedor.speedcode.common.constant.ProcessSummaryDTO;
import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.constant.SqlConnectEnum;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.common.AttrMapping;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionFieldBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionFieldBase;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.QueryVODto;
import com.garnedor.speedcode.util.SqlTransUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * @Description: 查询条件
 */
public class QueryConditionUtil {

    /**
     * render query condition string.
     *
     * @param queryConditionFieldBases
     *            query condition field   from model
     * @param queryVODto
     *            queryVODto
     * @param aliasMap
     *            alias name
     * @param fieldAttrMap
     *            query attribute
     * @param flow
     *            flow
     * @param lastConnect
     *            lastConnect.
     * @param extraSql
     *            extraSql
     * @param dataModelDto
     *            dataModelDto
     * @param isProc
     *            procModel flag.
     * @return return
     */
    public static String renderQueryCon(List<QueryConditionFieldBase> queryConditionFieldBases, QueryVODto queryVODto,
                                        Map<String, String> aliasMap, Map<String, AttrMapping> fieldAttrMap, boolean flow, String lastConnect,
                                        String extraSql, DataModelDto dataModelDto, boolean isProc) {
        // A null query VO returns an empty string before any wrapper is written, so extraSql is
        // dropped as well.
        if (null == queryVODto) {
            return "";
        }
        StringBuilder whereResult = new StringBuilder(128);
        // At top level (flow false) a normal model gets a `<where>` block and a process model gets
        // only extraSql with no wrapper, so the caller supplies its own WHERE. Nested calls (flow
        // true) wrap the group in `<trim>` instead.
        if (!flow) {
            if(isProc){
                if(ToolUtil.isNotEmpty(extraSql)){
                    whereResult.append(extraSql);
                }
            }else{
                whereResult.append("<where>\n");
                if(ToolUtil.isNotEmpty(extraSql)){
                    whereResult.append(extraSql);
                }
            }
        } else {
            // lastConnect serves both as the trim prefix and as prefixOverrides. For "AND", a
            // non-empty body becomes "AND ( … )", and MyBatis strips the leading "AND" that the
            // group's first emitted row writes, because that row reuses the same connector. An
            // empty body produces no output at all.
            whereResult.append("\n<trim prefix=\"").append(lastConnect).append(" (\" suffix=\")\" prefixOverrides=\"").append(lastConnect).append("\">\n");
        }
        // Entries whose type matches neither _ROW nor _CHILD are ignored and leave lastConnect
        // unchanged.
        for (QueryConditionFieldBase queryConditionFieldBase : queryConditionFieldBases) {
            if (ConnectEnum._ROW.getType().equals(queryConditionFieldBase.getType())) {
                // The default template emits a condition only when the parameter is neither null
                // nor the empty string. templateNoEmpty checks null only. templateForEach requires
                // a non-empty collection and expands it into "(#{item},#{item},…)".
                String template = "<if test=\"${obj}.${attr} != '' and ${obj}.${attr} != null\">\n" +
                        "${likeBind}  ${connect} ${T}.${rAttr} ${symbol} ${objAttr}\n" +
                        "</if>\n";
                String templateNoEmpty = "<if test=\"${obj}.${attr} != null\">\n" +
                        "${likeBind}  ${connect} ${T}.${rAttr} ${symbol} ${objAttr}\n" +
                        "</if>\n";
                String templateForEach = "<if test=\"${obj}.${attr} != null and ${obj}.${attr}.size > 0\">\n" +
                        " ${connect} ${T}.${rAttr} ${symbol}\n" +
                        "    <foreach collection=\"${obj}.${attr}\" item=\"item\" open=\"(\" separator=\",\" close=\")\">\n" +
                        "        #{item}\n" +
                        "    </foreach>\n" +
                        "</if>";
                String symbol = queryConditionFieldBase.getSymbol();
                String splitStr = queryConditionFieldBase.getSplitStr();
                String queryObjName;
                // queryObjName is the root used in the test expressions, in `<bind>` values and in
                // the #{} references. When the VO is flagged as a data model, dataModelDto must be
                // non-null, because its getEName() is used instead of the VO name.
                if (!queryVODto.isDataModel()) {
                    queryObjName = queryVODto.getName();
                } else {
                    queryObjName = dataModelDto.getEName();
                }
                String queryAttrName = queryConditionFieldBase.getQueryAttrName();
                // A row with no query attribute name, or whose attribute has no entry in
                // fieldAttrMap, emits nothing and does not advance lastConnect.
                if (ToolUtil.isNotEmpty(queryAttrName)) {
                    AttrMapping attrMapping = fieldAttrMap.get(queryAttrName);
                    if (ToolUtil.isNotEmpty(attrMapping)) {
                        // Default parameter reference: queryObjName "user" and attribute "name"
                        // give "#{user.name}".
                        String objAttr = "#{" + queryObjName + "." + queryAttrName + "}";
                        String linkBind = "";
                        String linkBindTemplate = "<bind name=\"${name}\" value=" + "\"${value}\"" + " />\n";
                        // The bind variable name joins the object name and the capitalized
                        // attribute, so "user" and "name" give "userName".
                        String bindName = queryObjName + StringUtils.capitalize(queryAttrName);
                        // The LIKE variants bind a new variable that adds '%' wildcards and then
                        // reference that variable instead of the raw attribute. For example,
                        // full-like gives `<bind name="userName" value="'%' + user.name + '%'" />`
                        // followed by "#{userName}". Left-like puts the '%' after the value, and
                        // right-like puts it before.
                        if (SqlConnectEnum._LEFT_LIKE.getKey().equals(symbol)
                                || SqlConnectEnum._RIGHT_LIKE.getKey().equals(symbol)
                                || SqlConnectEnum._FULL_LIKE.getKey().equals(symbol)) {
                            String value;
                            if (SqlConnectEnum._LEFT_LIKE.getKey().equals(symbol)) {
                                value = queryObjName + "." + queryAttrName + " + '%'";
                            } else if (SqlConnectEnum._RIGHT_LIKE.getKey().equals(symbol)) {
                                value = "'%' + " + queryObjName + "." + queryAttrName;
                            } else {
                                value = "'%' + " + queryObjName + "." + queryAttrName + " + '%'";
                            }
                            objAttr = "#{" + bindName + "}";
                            linkBind = linkBindTemplate.replace("${name}", bindName).replace("${value}", value);
                        } else if (SqlConnectEnum._REGEXP.getKey().equals(symbol)) {
                            linkBind = linkBindTemplate.replace("${name}", bindName).replace("${value}", queryObjName + "." + queryAttrName);
                            objAttr = "REPLACE(#{" + bindName + "},'" + splitStr + "','|')";
                        }
                        // The template choice is applied in order: the default template, then the
                        // null-only test for int and date fields, then foreach for IN and NOT IN.
                        // IN on an int field therefore still uses foreach.
                        String useTemplate = template;
                        if (ToolUtil.isNotEmpty(attrMapping.getFieldType())
                                && ("int".equals(attrMapping.getFieldType()) || "date".equals(attrMapping.getFieldType()))) {
                            useTemplate = templateNoEmpty;
                        }
                        if (SqlConnectEnum._IN.getKey().equals(symbol) || SqlConnectEnum._NOT_IN.getKey().equals(symbol)) {
                            useTemplate = templateForEach;
                        }
                        // The default column is the attribute's source id in upper case, or the
                        // empty string when the source id is null.
                        String judgCondition = attrMapping.getAttrSourceId();
                        judgCondition = judgCondition != null ? judgCondition.toUpperCase() : "";
                        String where = "";
                        // In process mode the table placeholder is always "PROC". lcdpProcInfo
                        // rows use their raw fromModelField as the column. Other rows use the
                        // alias immediately followed by captureName(fromModelField), with no dot
                        // between them. In all other cases lcdpProcInfo rows get the table "ART"
                        // and every other row takes its table from aliasMap by showModelId. That
                        // entry must exist, because String.replace throws a NullPointerException
                        // on a null replacement. lastConnect must also be non-null whenever a row
                        // is emitted.
                        if(isProc){
                            if ("lcdpProcInfo".equals(queryConditionFieldBase.getFromModelId())) {
                                judgCondition = queryConditionFieldBase.getFromModelField();
                            } else {
                                judgCondition = aliasMap.get(attrMapping.getShowModelId()) + LcdpProcInfoDTO.captureName(queryConditionFieldBase.getFromModelField());
                            }
                            where = useTemplate.replace("${obj}", queryObjName).replace("${attr}", queryAttrName).
                                    replace("${connect}", lastConnect).replace("${rAttr}", judgCondition).
                                    replace("${symbol}", SqlTransUtil.transSqlSymbol(symbol)).replace("${likeBind}", linkBind).
                                    replace("${objAttr}", objAttr).replace("${T}", "PROC");
                        }else{
                            where = useTemplate.replace("${obj}", queryObjName).replace("${attr}", queryAttrName).
                                    replace("${connect}", lastConnect).replace("${rAttr}", judgCondition).
                                    replace("${symbol}", SqlTransUtil.transSqlSymbol(symbol)).replace("${likeBind}", linkBind).
                                    replace("${objAttr}", objAttr);
                            // lcdpProcInfo 特殊处理
                            if ("lcdpProcInfo".equals(queryConditionFieldBase.getFromModelId())) {
                                where = where.replace("${T}", "ART");
                            } else {
                                where = where.replace("${T}", aliasMap.get(attrMapping.getShowModelId()));
                            }
                        }
                        // lastConnect moves only after a condition is actually emitted. Each
                        // condition is written with the connector of the previously emitted one,
                        // and the first uses the value passed in. A skipped row leaves it
                        // unchanged. A child group gets the current value and then sets it to the
                        // group's own connect value for the rows after the group.
                        whereResult.append(where);
                        lastConnect = queryConditionFieldBase.getConnect();
                    }
                }
            } else if (ConnectEnum._CHILD.getType().equals(queryConditionFieldBase.getType())) {
                // A child group renders its children recursively with flow true, so they land
                // inside a `<trim>` that starts with the current connector. A null or empty
                // children list is skipped and leaves lastConnect untouched.
                List<QueryConditionFieldBase> children = queryConditionFieldBase.getChildren();
                if (ToolUtil.isNotEmpty(children)) {
                    whereResult.append(renderQueryCon(children, queryVODto, aliasMap, fieldAttrMap, true, lastConnect, extraSql, dataModelDto,isProc));
                    lastConnect = queryConditionFieldBase.getConnect();
                }
            }
        }
        // The closing tags mirror the opening: `</where>` for a normal top level, nothing for a
        // process top level, and `</trim>` for nested groups.
        if (!flow) {
            if (!isProc) {
                whereResult.append("</where>\n");
            }
        } else {
            whereResult.append("</trim>\n");
        }
        return whereResult.toString();
    }

    /**
     * render sort condition.
     *
     * @param sortConditionBase sortConditionBase
     * @param aliasMap          aliasMap
     * @param dataModelBase     dataModelBase
     * @param dataModelOperation
     *           DataModelOperation
     * @return orderByResult
     */
    public static String renderSortCon(SortConditionBase sortConditionBase, Map<String, String> aliasMap,
                                       DataModelBase dataModelBase, DataModelOperation dataModelOperation) {
        StringBuilder orderByResult = new StringBuilder(128);
        // getParams() must be non-null. When "isSortOverall" parses as true through
        // Boolean.parseBoolean (case-insensitive "true"), the literal placeholder
        // "${ew.sqlSegment}" is returned and the sort fields are ignored.
        Object isSortOverall = dataModelOperation.getParams().get("isSortOverall");
        if (ToolUtil.isNotEmpty(isSortOverall) && Boolean.parseBoolean(isSortOverall.toString())) {
            return "${ew.sqlSegment}";
        }
        // A null sortConditionBase yields an empty string rather than a bare "ORDER BY ".
        if (sortConditionBase != null) {
            orderByResult.append("ORDER BY ");
            List<SortConditionFieldBase> sortConditionFieldBaseList = sortConditionBase.getFields();
            for (int i = 0; i < sortConditionFieldBaseList.size(); i++) {
                // The field's real model id is mapped to its show model id, which is the key the
                // helpers look up in aliasMap.
                String fromModelIdSort = dataModelBase.getShowModelIdByRealModelId(sortConditionFieldBaseList.get(i).getFromModelIdSort());
                String name = sortConditionFieldBaseList.get(i).getFromModelFieldSort();
                // Every field except the last is followed by a comma. The formatting mode is
                // chosen with process first, then summary, then default. Process mode removes
                // underscores before upper-casing, so "create_time" becomes "CREATETIME". Summary
                // mode passes the name unchanged.
                if (i < sortConditionFieldBaseList.size() - 1) {
                    if(dataModelOperation.isProc()){
                        name = name.replace("_","");
                        procPackageSortOrder(aliasMap, orderByResult, sortConditionFieldBaseList.get(i), fromModelIdSort, name.toUpperCase());
                    }else if (dataModelOperation.isSummary()) {
                        summaryPackageSortOrder(aliasMap, orderByResult, sortConditionFieldBaseList.get(i), fromModelIdSort, name);
                    }else{
                        packageSortOrder(aliasMap, orderByResult, sortConditionFieldBaseList.get(i), fromModelIdSort, name.toUpperCase());
                    }
                    // packageSortOrder and summaryPackageSortOrder empty the entire buffer,
                    // including "ORDER BY " and earlier fields, when the alias is missing. This
                    // check turns that into an empty result instead of a dangling clause. For the
                    // last field, an emptied buffer returns "" through toString anyway.
                    if (orderByResult.length() == 0) {
                        return "";
                    }
                    orderByResult.append(",");
                } else {
                    // The last field uses the same three-way dispatch without a trailing comma.
                    if(dataModelOperation.isProc()){
                        name = name.replace("_","");
                        procPackageSortOrder(aliasMap, orderByResult, sortConditionFieldBaseList.get(i), fromModelIdSort, name.toUpperCase());
                    }else if (dataModelOperation.isSummary()) {
                        summaryPackageSortOrder(aliasMap, orderByResult, sortConditionFieldBaseList.get(i), fromModelIdSort, name);
                    }else{
                        packageSortOrder(aliasMap, orderByResult, sortConditionFieldBaseList.get(i), fromModelIdSort, name.toUpperCase());
                    }
                }

            }
        }
        return orderByResult.toString();
    }

    /**
     * render sort condition.
     *
     * @param sortConditionBase sortConditionBase
     * @param aliasMap          aliasMap
     * @param dataModelBase     dataModelBase
     * @param dataModelOperation
     *           DataModelOperation
     * @return orderByResult
     */
    public static String renderSortConWithoutProc(SortConditionBase sortConditionBase, Map<String, String> aliasMap,
                                       DataModelBase dataModelBase, DataModelOperation dataModelOperation) {
        // Works like renderSortCon but always uses the default alias formatting and has no null
        // check, so sortConditionBase must be non-null. With aliases "t1" and "t2", fields a/asc
        // and b/desc give "ORDER BY t1.A ASC,t2.B DESC".
        StringBuilder orderByResult = new StringBuilder(128);
        Object isSortOverall = dataModelOperation.getParams().get("isSortOverall");
        if (ToolUtil.isNotEmpty(isSortOverall) && Boolean.parseBoolean(isSortOverall.toString())) {
            return "${ew.sqlSegment}";
        }
        orderByResult.append("ORDER BY ");
        List<SortConditionFieldBase> sortConditionFieldBaseList = sortConditionBase.getFields();
        for (int i = 0; i < sortConditionFieldBaseList.size(); i++) {
            String fromModelIdSort = dataModelBase.getShowModelIdByRealModelId(sortConditionFieldBaseList.get(i).getFromModelIdSort());
            String name = sortConditionFieldBaseList.get(i).getFromModelFieldSort();
            packageSortOrder(aliasMap, orderByResult, sortConditionFieldBaseList.get(i), fromModelIdSort, name.toUpperCase());
            // The emptiness check runs before the comma is appended, so a missing alias on any
            // field makes the whole result "".
            if (orderByResult.length() == 0) {
                return "";
            }
            if (i < sortConditionFieldBaseList.size() - 1) {
                orderByResult.append(",");
            }
        }
        return orderByResult.toString();
    }

    /**
     * Appends "alias.NAME DIRECTION", with the direction upper-cased, so getSortCondition() must
     * be non-null. A null or empty alias wipes the shared buffer, which is how callers detect the
     * failure.
     */
    private static void packageSortOrder(Map<String, String> aliasMap, StringBuilder orderByResult, SortConditionFieldBase sortConditionField,
                                         String fromModelIdSort, String name){
        if (ToolUtil.isNotEmpty(aliasMap.get(fromModelIdSort))) {
            orderByResult.append(aliasMap.get(fromModelIdSort)).append(".").append(name).append(" ").append(sortConditionField.getSortCondition().toUpperCase());
        } else {
            orderByResult.replace(0, orderByResult.length(), "");
        }
    }

    /**
     * lcdpProcInfo fields are appended bare, with no alias. Other fields get the alias directly
     * followed by the name after lower-casing, underlineToHump and first-letter upper-casing, with
     * no dot between them. The caller has already removed underscores, so the camel-case step sees
     * none. A null name throws a NullPointerException with the message given. This helper never
     * clears the buffer.
     */
    private static void procPackageSortOrder(Map<String, String> aliasMap, StringBuilder orderByResult, SortConditionFieldBase sortConditionField,
                                             String fromModelIdSort, String name){
        if("lcdpProcInfo".equals(fromModelIdSort)){
            orderByResult.append(name).append(" ").append(sortConditionField.getSortCondition().toUpperCase());
        }else{
            orderByResult.append(aliasMap.get(fromModelIdSort)).append(Optional.ofNullable(name).map(String::toLowerCase).map(SpeedCodeStringUtil::underlineToHump).map(ToolUtil::firstLetterToUpper).orElseThrow(() -> new NullPointerException("名字不存在"))).append(" ").append(sortConditionField.getSortCondition().toUpperCase());
        }
    }
    /**
     * processSummary fields sort on "AHP." plus the source field that ProcessSummaryDTO maps the
     * name to. A mapped value of "procEndStatus" is replaced by the END_TIME_ column. Other models
     * follow packageSortOrder, except that the name keeps its original case, and a missing alias
     * clears the buffer.
     */
    private static void summaryPackageSortOrder(Map<String, String> aliasMap, StringBuilder orderByResult, SortConditionFieldBase sortConditionField, String fromModelIdSort, String name){
        if ("processSummary".equals(fromModelIdSort)) {
            ProcessSummaryDTO processSummaryDTO = new ProcessSummaryDTO();
            String realName = processSummaryDTO.getProcessSummarySourceFieldIgnore(name);
            if("procEndStatus".equals(realName)){
                realName = "END_TIME_";
            }
            orderByResult.append("AHP.").append(realName).append(" ").append(sortConditionField.getSortCondition().toUpperCase());
        } else if(ToolUtil.isNotEmpty(aliasMap.get(fromModelIdSort))){
            orderByResult.append(aliasMap.get(fromModelIdSort)).append(".").append(name).append(" ").append(sortConditionField.getSortCondition().toUpperCase());
        } else {
            orderByResult.replace(0, orderByResult.length(), "");
        }
    }

    /**
     * render query condition string.
     *
     * @param queryConditionFieldBases
     *            query condition field
     * @param queryVODto
     *            queryVODto
     * @param aliasMap
     *            alias name
     * @param fieldAttrMap
     *            query attribute
     * @param flow
     *            flow
     * @param lastConnect
     *            lastConnect.
     * @param extraSql
     *            extraSql
     * @param dataModelDto
     *            dataModelDto
     * @param isProc
     *            procModel flag.
     * @return return
     */
    public static String renderQueryConCopy(List<QueryConditionFieldBase> queryConditionFieldBases, QueryVODto queryVODto,
                                              Map<String, String> aliasMap, Map<String, AttrMapping> fieldAttrMap, boolean flow, String lastConnect,
                                              String extraSql, DataModelDto dataModelDto, boolean isProc, boolean isSummary) {
        // Mirrors renderQueryCon, adding a summary mode and the special handling of procEndStatus
        // fields. The same wrapper, template and connector rules apply.
        if (null == queryVODto) {
            return "";
        }
        StringBuilder whereResult = new StringBuilder(128);
        if (!flow) {
            if(isProc){
                if(ToolUtil.isNotEmpty(extraSql)){
                    whereResult.append(extraSql);
                }
            }else{
                whereResult.append("<where>\n");
                if(ToolUtil.isNotEmpty(extraSql)){
                    whereResult.append(extraSql);
                }
            }
        } else {
            whereResult.append("\n<trim prefix=\"").append(lastConnect).append(" (\" suffix=\")\" prefixOverrides=\"").append(lastConnect).append("\">\n");
        }
        for (QueryConditionFieldBase queryConditionFieldBase : queryConditionFieldBases) {
            if (ConnectEnum._ROW.getType().equals(queryConditionFieldBase.getType())) {
                String template = "<if test=\"${obj}.${attr} != '' and ${obj}.${attr} != null\">\n" +
                        "${likeBind}  ${connect} ${T}.${rAttr} ${symbol} ${objAttr}\n" +
                        "</if>\n";
                // Emits fixed predicates on AHP.END_TIME_: value "0" gives IS NULL and value "1"
                // gives IS NOT NULL. Any other value emits nothing. The template ignores the row's
                // connector and column and always joins with "and". The '0'.toString() is needed
                // because OGNL reads a single-quoted single character as a char, which would not
                // equal the String parameter.
                String templateProcEndStatus = "<if test=\"${obj}.${attr} != '' and ${obj}.${attr} != null and ${obj}.${attr} == '0'.toString() \">\n" +
                        "  and AHP.END_TIME_ IS NULL\n" +
                        "</if>\n" +
                        "<if test=\"${obj}.${attr} != '' and ${obj}.${attr} != null and ${obj}.${attr} == '1'.toString() \">\n" +
                        "  and AHP.END_TIME_ IS NOT NULL\n" +
                        "</if>\n";
                String templateNoEmpty = "<if test=\"${obj}.${attr} != null\">\n" +
                        "${likeBind}  ${connect} ${T}.${rAttr} ${symbol} ${objAttr}\n" +
                        "</if>\n";
                String templateForEach = "<if test=\"${obj}.${attr} != null and ${obj}.${attr}.size > 0\">\n" +
                        " ${connect} ${T}.${rAttr} ${symbol}\n" +
                        "    <foreach collection=\"${obj}.${attr}\" item=\"item\" open=\"(\" separator=\",\" close=\")\">\n" +
                        "        #{item}\n" +
                        "    </foreach>\n" +
                        "</if>\n";
                String symbol = queryConditionFieldBase.getSymbol();
                String splitStr = queryConditionFieldBase.getSplitStr();
                String queryObjName;
                if (!queryVODto.isDataModel()) {
                    queryObjName = queryVODto.getName();
                } else {
                    queryObjName = dataModelDto.getEName();
                }
                String queryAttrName = queryConditionFieldBase.getQueryAttrName();
                if (ToolUtil.isNotEmpty(queryAttrName)) {
                    AttrMapping attrMapping = fieldAttrMap.get(queryAttrName);
                    if (ToolUtil.isNotEmpty(attrMapping)) {
                        String objAttr = "#{" + queryObjName + "." + queryAttrName + "}";
                        String linkBind = "";
                        String linkBindTemplate = "<bind name=\"${name}\" value=" + "\"${value}\"" + " />\n";
                        String bindName = queryObjName + StringUtils.capitalize(queryAttrName);
                        if (SqlConnectEnum._LEFT_LIKE.getKey().equals(symbol)
                                || SqlConnectEnum._RIGHT_LIKE.getKey().equals(symbol)
                                || SqlConnectEnum._FULL_LIKE.getKey().equals(symbol)) {
                            String value;
                            if (SqlConnectEnum._LEFT_LIKE.getKey().equals(symbol)) {
                                value = queryObjName + "." + queryAttrName + " + '%'";
                            } else if (SqlConnectEnum._RIGHT_LIKE.getKey().equals(symbol)) {
                                value = "'%' + " + queryObjName + "." + queryAttrName;
                            } else {
                                value = "'%' + " + queryObjName + "." + queryAttrName + " + '%'";
                            }
                            objAttr = "#{" + bindName + "}";
                            linkBind = linkBindTemplate.replace("${name}", bindName).replace("${value}", value);
                        } else if (SqlConnectEnum._REGEXP.getKey().equals(symbol)) {
                            linkBind = linkBindTemplate.replace("${name}", bindName).replace("${value}", queryObjName + "." + queryAttrName);
                            objAttr = "REPLACE(#{" + bindName + "},'" + splitStr + "','|')";
                        }
                        String useTemplate = template;
                        if (ToolUtil.isNotEmpty(attrMapping.getFieldType())
                                && ("int".equals(attrMapping.getFieldType()) || "date".equals(attrMapping.getFieldType()))) {
                            useTemplate = templateNoEmpty;
                        }
                        if (SqlConnectEnum._IN.getKey().equals(symbol) || SqlConnectEnum._NOT_IN.getKey().equals(symbol)) {
                            useTemplate = templateForEach;
                        }
                        // This override runs last, so a procEndStatus row uses the END_TIME_
                        // template whatever its operator or field type.
                        if("procEndStatus".equals(queryConditionFieldBase.getFromModelField())){
                            useTemplate = templateProcEndStatus;
                        }
                        String judgCondition = attrMapping.getAttrSourceId();
                        judgCondition = judgCondition != null ? judgCondition.toUpperCase() : "";
                        String where = "";
                        // There are three placement modes. Process mode uses the table "PROC".
                        // Summary mode removes the "${T}." prefix, so the column expression
                        // carries its own qualifier. Otherwise the table is "ART" for both
                        // lcdpProcInfo and processSummary rows and comes from aliasMap by
                        // showModelId for all other rows.
                        if(isProc){
                            if ("lcdpProcInfo".equals(queryConditionFieldBase.getFromModelId())) {
                                judgCondition = queryConditionFieldBase.getFromModelField();
                            } else {
                                judgCondition = aliasMap.get(attrMapping.getShowModelId()) + LcdpProcInfoDTO.captureName(queryConditionFieldBase.getFromModelField());
                            }
                            where = useTemplate.replace("${obj}", queryObjName).replace("${attr}", queryAttrName).
                                    replace("${connect}", lastConnect).replace("${rAttr}", judgCondition).
                                    replace("${symbol}", SqlTransUtil.transSqlSymbol(symbol)).replace("${likeBind}", linkBind).
                                    replace("${objAttr}", objAttr).replace("${T}", "PROC");
                        }else if (isSummary) {
                            // In summary mode a processSummary row maps its upper-cased
                            // fromModelField through ProcessSummaryDTO and prefixes "AHP.".
                            if ("processSummary".equals(queryConditionFieldBase.getFromModelId())) {
                                ProcessSummaryDTO processSummaryDTO = new ProcessSummaryDTO();
                                judgCondition = "AHP." + processSummaryDTO.getProcessSummarySourceFieldIgnore(queryConditionFieldBase.getFromModelField().toUpperCase());
                            } else {
                                // Other rows in summary mode join the alias, a dot and the
                                // attribute source id, which is not upper-cased here. Alias "t1"
                                // and source id "name" give "t1.name".
                                judgCondition = aliasMap.get(attrMapping.getShowModelId()) + "." + attrMapping.getAttrSourceId();
                            }
                            where = useTemplate.replace("${obj}", queryObjName).replace("${attr}", queryAttrName).
                                    replace("${connect}", lastConnect).replace("${rAttr}", judgCondition).
                                    replace("${symbol}", SqlTransUtil.transSqlSymbol(symbol)).replace("${likeBind}", linkBind).
                                    replace("${objAttr}", objAttr).replace("${T}.", "");
                        }else{
                            where = useTemplate.replace("${obj}", queryObjName).replace("${attr}", queryAttrName).
                                    replace("${connect}", lastConnect).replace("${rAttr}", judgCondition).
                                    replace("${symbol}", SqlTransUtil.transSqlSymbol(symbol)).replace("${likeBind}", linkBind).
                                    replace("${objAttr}", objAttr);
                            // lcdpProcInfo 特殊处理
                            if ("lcdpProcInfo".equals(queryConditionFieldBase.getFromModelId())) {
                                where = where.replace("${T}", "ART");
                            } else if ("processSummary".equals(queryConditionFieldBase.getFromModelId())){
                                where = where.replace("${T}", "ART");
                            }else{
                                where = where.replace("${T}", aliasMap.get(attrMapping.getShowModelId()));
                            }
                        }
                        whereResult.append(where);
                        // The connector advances only after an emitted row or a rendered child
                        // group, as in renderQueryCon.
                        lastConnect = queryConditionFieldBase.getConnect();
                    }
                }
            } else if (ConnectEnum._CHILD.getType().equals(queryConditionFieldBase.getType())) {
                List<QueryConditionFieldBase> children = queryConditionFieldBase.getChildren();
                if (ToolUtil.isNotEmpty(children)) {
                    // isSummary is passed down so nested groups render in the same mode as their
                    // parent.
                    whereResult.append(renderQueryConCopy(children, queryVODto, aliasMap, fieldAttrMap, true, lastConnect, extraSql, dataModelDto,isProc, isSummary));
                    lastConnect = queryConditionFieldBase.getConnect();
                }
            }
        }
        // The closing tags match the opening wrappers, as in renderQueryCon.
        if (!flow) {
            if (!isProc) {
                whereResult.append("</where>\n");
            }
        } else {
            whereResult.append("</trim>\n");
        }
        return whereResult.toString();
    }

    /**
     * render query condition string.
     *
     * @param queryConditionFieldBases
     *            query condition field
     * @param queryVODto
     *            queryVODto
     * @param aliasMap
     *            alias name
     * @param fieldAttrMap
     *            query attribute
     * @param flow
     *            flow
     * @param lastConnect
     *            lastConnect.
     * @return return
     */
    public static String renderQueryConWithoutProc(List<QueryConditionFieldBase> queryConditionFieldBases, QueryVODto queryVODto,
                                            Map<String, String> aliasMap, Map<String, AttrMapping> fieldAttrMap, boolean flow, String lastConnect,
                                            String datasetName) {
        // A variant for datasets that writes no `<where>` and no extra SQL.
        if (null == queryVODto) {
            return "";
        }
        StringBuilder whereResult = new StringBuilder(128);
        // Only nested calls get a `<trim>` wrapper. The top-level output is a bare series of
        // `<if>` blocks, each beginning with its connector, so the caller must place it after a
        // WHERE and choose the first connector it passes in.
        if (flow) {
            whereResult.append("\n<trim prefix=\"").append(lastConnect).append(" (\" suffix=\")\" prefixOverrides=\"").append(lastConnect).append("\">\n");
        }
        for (QueryConditionFieldBase queryConditionFieldBase : queryConditionFieldBases) {
            if (ConnectEnum._ROW.getType().equals(queryConditionFieldBase.getType())) {
                String template = "<if test=\"${obj}.${attr} != '' and ${obj}.${attr} != null\">\n" +
                        "${likeBind}  ${connect} ${T}.${rAttr} ${symbol} ${objAttr}\n" +
                        "</if>\n";
                String templateNoEmpty = "<if test=\"${obj}.${attr} != null\">\n" +
                        "${likeBind}  ${connect} ${T}.${rAttr} ${symbol} ${objAttr}\n" +
                        "</if>\n";
                String templateForEach = "<if test=\"${obj}.${attr} != null and ${obj}.${attr}.size > 0\">\n" +
                        " ${connect} ${T}.${rAttr} ${symbol}\n" +
                        "    <foreach collection=\"${obj}.${attr}\" item=\"item\" open=\"(\" separator=\",\" close=\")\">\n" +
                        "        #{item}\n" +
                        "    </foreach>\n" +
                        "</if>";
                String symbol = queryConditionFieldBase.getSymbol();
                String splitStr = queryConditionFieldBase.getSplitStr();
                String queryAttrName = queryConditionFieldBase.getQueryAttrName();
                if (ToolUtil.isNotEmpty(queryAttrName)) {
                    AttrMapping attrMapping = fieldAttrMap.get(queryAttrName);
                    if (ToolUtil.isNotEmpty(attrMapping)) {
                        // datasetName replaces the query object name as the root for tests, binds
                        // and #{} references. For example, "ds" and "name" give "#{ds.name}".
                        String objAttr = "#{" + datasetName + "." + queryAttrName + "}";
                        String linkBind = "";
                        String linkBindTemplate = "<bind name=\"${name}\" value=" + "\"${value}\"" + " />\n";
                        String bindName = datasetName + StringUtils.capitalize(queryAttrName);
                        if (SqlConnectEnum._LEFT_LIKE.getKey().equals(symbol)
                                || SqlConnectEnum._RIGHT_LIKE.getKey().equals(symbol)
                                || SqlConnectEnum._FULL_LIKE.getKey().equals(symbol)) {
                            String value;
                            if (SqlConnectEnum._LEFT_LIKE.getKey().equals(symbol)) {
                                value = datasetName + "." + queryAttrName + " + '%'";
                            } else if (SqlConnectEnum._RIGHT_LIKE.getKey().equals(symbol)) {
                                value = "'%' + " + datasetName + "." + queryAttrName;
                            } else {
                                value = "'%' + " + datasetName + "." + queryAttrName + " + '%'";
                            }
                            objAttr = "#{" + bindName + "}";
                            linkBind = linkBindTemplate.replace("${name}", bindName).replace("${value}", value);
                        } else if (SqlConnectEnum._REGEXP.getKey().equals(symbol)) {
                            linkBind = linkBindTemplate.replace("${name}", bindName).replace("${value}", datasetName + "." + queryAttrName);
                            objAttr = "REPLACE(#{" + bindName + "},'" + splitStr + "','|')";
                        }
                        String useTemplate = template;
                        if (ToolUtil.isNotEmpty(attrMapping.getFieldType())
                                && ("int".equals(attrMapping.getFieldType()) || "date".equals(attrMapping.getFieldType()))) {
                            useTemplate = templateNoEmpty;
                        }
                        if (SqlConnectEnum._IN.getKey().equals(symbol) || SqlConnectEnum._NOT_IN.getKey().equals(symbol)) {
                            useTemplate = templateForEach;
                        }
                        // The column is the upper-cased attribute source id, or the empty string
                        // when it is null.
                        String judgCondition = attrMapping.getAttrSourceId();
                        judgCondition = judgCondition != null ? judgCondition.toUpperCase() : "";
                        // The table alias is looked up by attrMapping.getModelId() rather than by
                        // the show model id used elsewhere. It must be present, or String.replace
                        // throws a NullPointerException.
                        String where = "";
                        where = useTemplate.replace("${obj}", datasetName).replace("${attr}", queryAttrName).
                                replace("${connect}", lastConnect).replace("${rAttr}", judgCondition).
                                replace("${symbol}", SqlTransUtil.transSqlSymbol(symbol)).replace("${likeBind}", linkBind).
                                replace("${objAttr}", objAttr).replace("${T}", aliasMap.get(attrMapping.getModelId()));
                        whereResult.append(where);
                        lastConnect = queryConditionFieldBase.getConnect();
                    }
                }
            } else if (ConnectEnum._CHILD.getType().equals(queryConditionFieldBase.getType())) {
                List<QueryConditionFieldBase> children = queryConditionFieldBase.getChildren();
                if (ToolUtil.isNotEmpty(children)) {
                    // Child groups keep the same datasetName and are wrapped in a `<trim>` that
                    // uses the current connector.
                    whereResult.append(renderQueryConWithoutProc(children, queryVODto, aliasMap, fieldAttrMap, true, lastConnect, datasetName));
                    lastConnect = queryConditionFieldBase.getConnect();
                }
            }
        }
        // Only nested calls close their `<trim>`. The top level has no wrapper to close.
        if (flow) {
            whereResult.append("</trim>\n");
        }
        return whereResult.toString();
    }
}
