/*
 * Builds MyBatis mapper XML fragments for a data model by filling string templates with
 * String.replace. renderResultMap and renderProcResultMap produce the body of the main result map:
 * id and result elements for plain fields, then association or collection elements for non-base
 * fields. Each collection element names a select with the id alias + "SubSelect". renderSubSelect
 * emits that select together with its alias + "SubResult" map, so both calls must use the same
 * model alias map for the names to match. The WHERE clause of each sub select comes from the
 * recursive renderRelationCondition, which walks relation rows and bracketed child groups.
 */
package com.garnedor.speedcode.util.datamodel;

import com.google.common.base.CaseFormat;
import com.garnedor.speedcode.common.constant.LcdpProcInfoDTO;
import com.garnedor.speedcode.common.constant.ProcessSummaryDTO;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.datasource.config.converts.DataModelFieldTypeConvert;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.SqlTransUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds only static methods and constant templates, so no state is kept between calls.
 */
public class ResultMapUtil {

    /**
     * Key element of a result map. handleAttr and handleSubAttr pick it instead of RESULT_COLUMN
     * when the field's usage is "primary".
     */
    private static final String KEY_COLUMN = "<id column=\"${column}\" property=\"${property}\"/>\n";

    /**
     * Plain result element, used for every base-type field whose usage is not "primary".
     */
    private static final String RESULT_COLUMN = "<result column=\"${column}\" property=\"${property}\"/>\n";

    /**
     * One-to-one nesting. ${associationContent} receives the depend model's result elements from
     * handleAttr, prefixed with the depend model's alias, so the nested columns are read from the
     * same joined row.
     */
    private static final String ASSOCIATION = "<association property=\"${property}\" javaType=\"${javaType}\">\n${associationContent}"
            + "</association>\n";

    /**
     * One-to-many element with no inline content. The select attribute names the statement that
     * renderSubSelect emits for the same alias. The braces around ${column} make a composite
     * column list such as {deptId=t1DeptId}, which passes each named main-row column to the sub
     * select as a parameter.
     */
    private static final String COLLECTION = "<collection property=\"${property}\" column=\"{${column}}\" ofType=\"${javaType}\""
            + " javaType=\"ArrayList\" select=\"${alias}SubSelect\">\n</collection>\n";

    /**
     * renderSubSelect fills this with * for the fields, the table or view plus alias, and a
     * condition whose #{...} parameters are the same lower camel names listed in the collection's
     * column attribute. The exclamation marks are part of the placeholder text and are matched
     * literally by replace.
     */
    private static final String SUBSELECT = "<!-- 一对多子查询 -->\n" +
            "<select id=\"${alias}SubSelect\" resultMap=\"${subMap}\">\n" +
            "SELECT\n" +
            "${fieldSql!}\n" +
            "FROM ${subTable!}\n" +
            "WHERE ${whereSql!}\n" +
            "</select>";

    /**
     * Its id, alias + "SubResult", must equal the resultMap attribute of SUBSELECT;
     * renderSubSelect builds both from the same alias.
     */
    private static final String SUB_MAP = "<!-- 一对多查询Map -->\n" +
            "<resultMap id=\"${subMap}\" type=\"${subClass}\">\n"
            + "${result}"
            + "</resultMap>\n";

    /**
     * 生成resultMap内容
     *
     * @param dataModelBase     数据模型数据
     * @param dataModelDtoMap   渲染结果集
     * @param dataModelBaseMap  整体数据模型
     * @return resultMap内容
     */
    public static String renderResultMap(DataModelBase dataModelBase, Map<String, DataModelDto> dataModelDtoMap, Map<String, DataModelBase> dataModelBaseMap){

        // The output is built in two passes over one field list: first every plain column element,
        // then every nested element, so plain elements always come before nested ones.
        StringBuilder finalResult = new StringBuilder(128);

        List<DataModelFieldBase> dataModelFieldBases = dataModelBase.getFields();

        // 将主键顺序放置到第一位
        int currIndex = -1;
        // Swaps the first field whose usage is "primary" into index 0 and stops. For example,
        // [name, id, age] becomes [id, name, age], so the id element is emitted first. The swap
        // changes the order of the list that getFields returned.
        for (DataModelFieldBase modelFieldBase : dataModelFieldBases) {
            currIndex += 1;
            DataModelFieldBase fieldBase = modelFieldBase;
            if ("primary".equals(fieldBase.getUsage())) {
                Collections.swap(dataModelFieldBases, 0, currIndex);
                break;
            }
        }

        // 确定主表id
        String mainShowModelId = dataModelBase.getPrimary();
        // The primary is a show id. It is resolved to a real id because dataModelDtoMap and
        // dataModelBaseMap are keyed by real ids. If no dto is found for it, the nested pass below
        // emits nothing.
        String realMainId = dataModelBase.getRealModelIdByShowModelId(mainShowModelId);
        DataModelDto mainDataModelDto = dataModelDtoMap.get(realMainId);

        // Maps show model ids to the SQL alias that is prefixed onto column labels. A show id with
        // no alias sends the field to the unaliased branch of handleAttr.
        Map<String, String> aliasMap = dataModelBase.getModelAliasName();

            // 遍历字段
            if (ToolUtil.isNotEmpty(dataModelFieldBases)) {
                for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
                    String showModelId = dataModelFieldBase.getSourceDataModelId();
                    String originField = dataModelFieldBase.getSourceFieldName();
                    String attrType = dataModelFieldBase.getDataType();
                    // Only fields that have a source model, a source field and a base data type
                    // become column elements; non-base fields are left for the nested pass.
                    if (ToolUtil.isNotEmpty(showModelId) && ToolUtil.isNotEmpty(originField) && DataModelFieldTypeConvert.isBaseData(attrType)) {
                        finalResult.append(handleAttr(dataModelFieldBase, aliasMap.get(showModelId)));
                    }
                }
                // 遍历子查询字段
                for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
                    String showModelId = dataModelFieldBase.getSourceDataModelId();
                    String attrType = dataModelFieldBase.getDataType();
                    String attrName = dataModelFieldBase.getName();
                    // A nested element needs the field's source model, a known primary and a
                    // rendered main dto. Base-type fields were already handled in the first pass.
                    if (ToolUtil.isNotEmpty(showModelId) && ToolUtil.isNotEmpty(mainShowModelId) && !DataModelFieldTypeConvert.isBaseData(attrType) && ToolUtil.isNotEmpty(mainDataModelDto)) {
                        // 去关联表中查询
                        RelationshipBase relationshipBase = dataModelBase.getRelation(showModelId, dataModelBaseMap);
                        StringBuilder stringBuilder = new StringBuilder();
                        // 取子查询表真实id
                        String realModelId = dataModelBase.getRealModelIdByShowModelId(showModelId);
                        DataModelBase dependModelBase = dataModelBaseMap.get(realModelId);
                        DataModelDto dependModelDto = dataModelDtoMap.get(realModelId);
                        List<DataModelFieldBase> dependFields = dependModelBase.getFields();
                        // Every depend field with a source model becomes nested content, prefixed
                        // with the depend model's alias. For example, alias t2 and attribute Name
                        // give the column label t2Name.
                        for (DataModelFieldBase dependModelField : dependFields) {
                            if (ToolUtil.isNotEmpty(dependModelField.getSourceDataModelId())) {
                                stringBuilder.append(handleAttr(dependModelField, aliasMap.get(showModelId)));
                            }
                        }
                        // There are three outcomes. No relationship, or type "association", gives
                        // an association. Type "collection" gives a collection. Any other type
                        // adds nothing for this field.
                        if (!ToolUtil.isEmpty(relationshipBase) && !"association".equals(relationshipBase.getRelateModelType())) {
                            if ("collection".equals(relationshipBase.getRelateModelType())) {
                                // 如果属性是一对多，则追加子查询
                                String template = "${showName}=${alias}${realName},";
                                StringBuilder column = new StringBuilder(128);
                                // Rows are flattened because the sub select condition reads
                                // parameters from rows inside bracketed groups too, so every such
                                // row needs a pair here.
                                for (RelationshipFieldBase relation : flattenRows(relationshipBase.getRelations())) {
                                    // Input-mode rows are rendered as quoted constants in the
                                    // condition, so they take no value from the main row.
                                    if ("input".equals(relation.getMode())) {
                                        continue;
                                    }
                                    String realName = "";
                                    // Searches for the main-model field built from this row's main
                                    // field and uses its attribute name as the column label. With
                                    // no match, realName stays empty and the pair becomes just the
                                    // alias, for example deptId=t1.
                                    for (DataModelFieldBase fieldBase : dataModelFieldBases) {
                                        if (StringUtils.isNotEmpty(fieldBase.getSourceFieldName()) && StringUtils.isNotEmpty(fieldBase.getSourceDataModelId())) {
                                            if (fieldBase.getSourceFieldName().equals(relation.getMainField()) && fieldBase.getSourceDataModelId().equals(mainShowModelId)) {
                                                realName = fieldBase.getAttrName();
                                                break;
                                            }
                                        }
                                    }
                                    // Worked example: main field dept_id, main alias t1 and
                                    // attribute DeptId give "deptId=t1DeptId,". The key deptId
                                    // matches #{deptId} in the sub select condition.
                                    column.append(template.replace("${showName}", CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, relation.getMainField()))
                                            .replace("${alias}", aliasMap.get(mainShowModelId))
                                            .replace("${realName}", realName));
                                }

                                // Incremental models get no collection element, but their plain
                                // and association elements are still emitted.
                                if(!dataModelBase.isIncrement()){
                                    finalResult.append(COLLECTION
                                            .replace("${property}", attrName)
                                            .replace("${alias}", aliasMap.get(showModelId))
                                            .replace("${javaType}", (CharSequence) dependModelDto.getImportInfo().get("Entity"))
                                            .replace("${column}", StringUtils.strip(column.toString(), ","))
                                            .replace("${collectionContent}", stringBuilder.toString()));
                                }

                            }
                        }else {
                            // 如果属性是一对一，则创建association
                            finalResult.append(ASSOCIATION
                                    .replace("${property}", attrName)
                                    .replace("${javaType}", (CharSequence) dependModelDto.getImportInfo().get("Entity"))
                                    .replace("${associationContent}", stringBuilder.toString()));
                        }
                    }
                }
            }
        return finalResult.toString();
    }


    /**
     * 获取子查询sql语句
     *
     * @param dataModelBase 主数据模型数据
     * @param dataModelDtoMap 渲染结果集
     * @return 子查询sql语句
     */
    public static String renderSubSelect(DataModelBase dataModelBase, Map<String, DataModelDto> dataModelDtoMap, Map<String, DataModelBase> dataModelBaseMap) throws LcdpException {

        // Walks the model's source model entries. For each entry marked "collection" it appends a
        // sub result map followed by its select; entries of other types add nothing.
        StringBuilder finalResult = new StringBuilder(128);
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();

        // 遍历依赖数据模型
        for (SourceModelInfo info : sourceModelInfos) {
            // 判断是否是一对多关系
            if ("collection".equals(info.getRelationType())) {
                String realModelId = info.getModelId();
                String showModelId = info.getShowModelId();
                DataModelDto dependModelDto = dataModelDtoMap.get(realModelId);
                Map<String, String> aliasMap = dataModelBase.getModelAliasName();
                // This alias must be the one renderResultMap used for the same show id, because
                // alias + "SubSelect" is the only link between the collection element and this
                // select.
                String alias = aliasMap.get(showModelId);
                // 确定主表id
                String mainShowModelId = dataModelBase.getPrimary();
                DataModelBase mainModelBase = dataModelBaseMap.get(dataModelBase.getRealModelIdByShowModelId(mainShowModelId));
                // Unlike renderResultMap, the relationship is found on the main model by the
                // entry's relation type id, not by the show id.
                RelationshipBase relationshipBase = mainModelBase.getRelationshipBase(info.getRelationTypeId());
                if (ToolUtil.isEmpty(relationshipBase)) {
                    // A missing relationship stops the whole render with LcdpException, so no
                    // select is emitted without a condition.
                    throw new LcdpException(LcdpExceptionEnum.ERROR, "关联关系不存在");
                }
                // Renders at top level, with no surrounding brackets. The "and" is only a starting
                // joiner, because each row's own connect value replaces it for the item that
                // follows.
                String condition = renderRelationCondition(relationshipBase.getRelations(), alias, false, "and", aliasMap.get(mainShowModelId));
                // 解析ResultMap内容
                DataModelBase subModelBase = dataModelBaseMap.get(realModelId);
                // The sub map labels columns with raw source field names, because the sub select
                // reads the single table directly with SELECT * rather than through the aliased
                // join.
                String subMap = renderSubMap(subModelBase);
                // 填充数据
                finalResult.append(SUB_MAP
                        .replace("${subMap}", alias + "SubResult")
                        .replace("${subClass}", (CharSequence) dependModelDto.getImportInfo().get("Entity"))
                        .replace("${result}", subMap));
                // For example, source name sys_user with alias t2 gives "SYS_USER t2". A view
                // model instead uses its SQL in parentheses followed by the alias.
                String subTable = dependModelDto.getSourceDataModelName().toUpperCase() + " " + alias;
                if (subModelBase.isView()) {
                    subTable = "(" + subModelBase.getViewSql() + ")" + alias;
                }
                finalResult.append(SUBSELECT
                        .replace("${subMap}",alias + "SubResult")
                        .replace("${alias}", alias)
                        .replace("${fieldSql!}", "*")
                        .replace("${subTable!}", subTable)
                        .replace("${whereSql!}", condition));
            }
        }
        return finalResult.toString();
    }


    /**
     * 获取collection或assoication对应的map
     *
     * @param dataModelBase 主数据模型数据
     * @return ResultMap标签内容
     */
    public static String renderSubMap(DataModelBase dataModelBase) {

        // Uses the same primary-first swap and base-field filter as renderResultMap, but takes
        // columns from handleSubAttr and never produces nested elements.
        StringBuilder finalResult = new StringBuilder(128);
        List<DataModelFieldBase> dataModelFieldBases = dataModelBase.getFields();


        // 将主键顺序放置到第一位
        int currIndex = -1;
        // Moves the first "primary" field to index 0 so its id element leads the map; only that
        // first match is moved.
        for (DataModelFieldBase modelFieldBase : dataModelFieldBases) {
            currIndex += 1;
            DataModelFieldBase fieldBase = modelFieldBase;
            if ("primary".equals(fieldBase.getUsage())) {
                Collections.swap(dataModelFieldBases, 0, currIndex);
                break;
            }
        }

            // 遍历字段
            if (ToolUtil.isNotEmpty(dataModelFieldBases)) {
                for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
                    String showModelId = dataModelFieldBase.getSourceDataModelId();
                    String originField = dataModelFieldBase.getSourceFieldName();
                    String attrType = dataModelFieldBase.getDataType();
                    if (ToolUtil.isNotEmpty(showModelId) && ToolUtil.isNotEmpty(originField) && DataModelFieldTypeConvert.isBaseData(attrType)) {
                        finalResult.append(handleSubAttr(dataModelFieldBase));
                    }
                }
            }
        return finalResult.toString();
    }

    /**
     * When flow is true, the output is wrapped as "lastConnect ( ... )", which is how a nested
     * group joins whatever precedes it. The first item at any level gets no joiner, and each later
     * item is joined by the previous item's own connect value.
     */
    private static String renderRelationCondition(List<RelationshipFieldBase> relationshipFieldBases, String alias, boolean flow, String lastConnect, String mainAlias) {

        StringBuilder finalCondition = new StringBuilder(128);

        if(flow){
            finalCondition.append(lastConnect).append(" ( ");
        }

        // ${CONNECT} is the joiner, ${T_RE}.${RE_FIELD} is the depend table column, ${SYMBOL} is
        // the translated operator, and ${FIELD} is a constant or a parameter.
        String modelConditionTemplate = "${CONNECT} ${T_RE}.${RE_FIELD} ${SYMBOL} ${FIELD}";

        for (int i = 0; i < relationshipFieldBases.size(); i++) {
            RelationshipFieldBase relationshipFieldBase = relationshipFieldBases.get(i);
            if (ConnectEnum._ROW.getType().equals(relationshipFieldBase.getType())) {
                // 第一个字段不放置连接符
                String connect = lastConnect;
                // An empty joiner on the first item gives a leading space. For example, the first
                // row renders as " t2.DEPT_ID <op> #{deptId} ".
                if (i == 0) {
                    connect = "";
                }

                String mainField = relationshipFieldBase.getMainField();
                // A null depend field becomes an empty string. Otherwise it is upper-cased, so
                // dept_id is rendered as DEPT_ID.
                String dependField = null == relationshipFieldBase.getDependField() ? "" : relationshipFieldBase.getDependField().toUpperCase();
                String symbol = relationshipFieldBase.getSymbol();
                String connectSym = relationshipFieldBase.getConnect();
                // input模式为常量，否则为参数
                String field;
                // In input mode the main field text itself is the value, so "A" becomes 'A'.
                // Otherwise dept_id becomes the parameter #{deptId}, matching the collection
                // column key.
                if("input".equals(relationshipFieldBase.getMode())){
                    field = "'" + mainField + "'";
                }else {
                    field = "#{" + CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, mainField) + "}";
                }
                // WHERE main_model_id = #{modelId}
                finalCondition.append(modelConditionTemplate.replace("${CONNECT}", connect)
                        .replace("${FIELD}", field)
                        .replace("${SYMBOL}", SqlTransUtil.transSqlSymbol(symbol))
                        .replace("${T_RE}", alias)
                        .replace("${RE_FIELD}", dependField)
                        .replace("${RE}", mainAlias)
                ).append(" ");
                // This row's connect value joins the next item at this level, not this one.
                lastConnect = connectSym;
            }else if(ConnectEnum._CHILD.getType().equals(relationshipFieldBase.getType())){
                // 括号
                List<RelationshipFieldBase> children = relationshipFieldBase.getChildren();
                if(ToolUtil.isNotEmpty(children)){
                    // A leading group gets an empty joiner; later groups are joined by
                    // lastConnect. After a group, its own connect value becomes the next joiner.
                    // An empty group is skipped and leaves lastConnect unchanged.
                    finalCondition.append(renderRelationCondition(children, alias, true, i == 0 ? "" : lastConnect, mainAlias));
                    lastConnect = relationshipFieldBase.getConnect();
                }
            }
        }

        if(flow){
            finalCondition.append(" ) ");
        }

        return finalCondition.toString();
    }


    /**
     * The property is always the field name. With an alias, the column label is alias + attribute
     * name: t1 and UserName give t1UserName. Without one, the attribute name goes through
     * LcdpProcInfoDTO.toLowerCaseFirstOne.
     */
    private static String handleAttr(DataModelFieldBase dataModelFieldBase, String alias){

        StringBuilder stringBuilder = new StringBuilder();
        String attrName = dataModelFieldBase.getAttrName();
        if(ToolUtil.isNotEmpty(alias)){
            // 有场景标识
            if("primary".equals(dataModelFieldBase.getUsage())){
                stringBuilder.append(KEY_COLUMN
                        .replace("${column}", alias + attrName)
                        .replace("${property}", dataModelFieldBase.getName()));
            }else {
                stringBuilder.append(RESULT_COLUMN
                        .replace("${column}", alias + attrName)
                        .replace("${property}", dataModelFieldBase.getName()));
            }
        }else {
            if("primary".equals(dataModelFieldBase.getUsage())){
                stringBuilder.append(KEY_COLUMN
                        .replace("${column}", LcdpProcInfoDTO.toLowerCaseFirstOne(attrName))
                        .replace("${property}", dataModelFieldBase.getName()));
            }else {
                stringBuilder.append(RESULT_COLUMN
                        .replace("${column}", LcdpProcInfoDTO.toLowerCaseFirstOne(attrName))
                        .replace("${property}", dataModelFieldBase.getName()));
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Returns the relation rows with bracketed child groups replaced by their own rows, in order.
     */
    private static List<RelationshipFieldBase> flattenRows(List<RelationshipFieldBase> relations) {
        List<RelationshipFieldBase> rows = new ArrayList<>();
        for (RelationshipFieldBase relation : relations) {
            // An empty child group contributes no rows, and the recursion depth follows the
            // nesting of the groups.
            if (ConnectEnum._CHILD.getType().equals(relation.getType())) {
                if (ToolUtil.isNotEmpty(relation.getChildren())) {
                    rows.addAll(flattenRows(relation.getChildren()));
                }
            } else {
                rows.add(relation);
            }
        }
        return rows;
    }

    private static String handleSubAttr(DataModelFieldBase dataModelFieldBase){

        StringBuilder stringBuilder = new StringBuilder();
        // 列名取源字段名，属性取字段name
        String attrName = dataModelFieldBase.getName();
        // Unlike handleAttr there is no alias prefix, because the sub map reads columns from a
        // single table.
        if("primary".equals(dataModelFieldBase.getUsage())){
            stringBuilder.append(KEY_COLUMN
                    .replace("${column}", dataModelFieldBase.getSourceFieldName())
                    .replace("${property}", attrName));
        }else {
            stringBuilder.append(RESULT_COLUMN
                    .replace("${column}", dataModelFieldBase.getSourceFieldName())
                    .replace("${property}", attrName));
        }

        return stringBuilder.toString();
    }

    /**
     * 生成resultMap内容
     *
     * @param dataModelBase     数据模型数据
     * @param dataModelDtoMap   渲染结果集
     * @param dataModelBaseMap  整体数据模型
     * @param resultType        结果类型
     * @return resultMap内容
     */
    public static String renderProcResultMap(DataModelBase dataModelBase, Map<String, DataModelDto> dataModelDtoMap, Map<String, DataModelBase> dataModelBaseMap, String resultType){

        StringBuilder finalResult = new StringBuilder(128);
        // Created only to supply the list of summary fields.
        ProcessSummaryDTO processSummaryDTO = new ProcessSummaryDTO();
        List<DataModelFieldBase> dataModelFieldBasesOld = dataModelBase.getFields();
        // Copies the field list, so the extra fields and the primary swap below change only this
        // local list and leave the order of getFields' list untouched.
        List<DataModelFieldBase> dataModelFieldBases = new ArrayList<>();
        dataModelFieldBases.addAll(dataModelFieldBasesOld);
        // A resultType of "proc" adds the procedure call status fields, "summary" adds the summary
        // fields, and any other value keeps only the model's own fields.
        switch (resultType){
            case "proc":
                // 添加存储过程调用状态记录表字段
                dataModelFieldBases.addAll(LcdpProcInfoDTO.getDataModelFieldBases());
                break;
            case "summary":
                // 添加汇总字段
                dataModelFieldBases.addAll(processSummaryDTO.getDataModelFieldBases());
                break;
            default:
                break;
        }
        // 将主键顺序放置到第一位
        int currIndex = -1;
        // If the model has no primary field, this swap can bring an appended extra field to the
        // front instead.
        for (DataModelFieldBase modelFieldBase : dataModelFieldBases) {
            currIndex += 1;
            DataModelFieldBase fieldBase = modelFieldBase;
            if ("primary".equals(fieldBase.getUsage())) {
                Collections.swap(dataModelFieldBases, 0, currIndex);
                break;
            }
        }

        // 确定主表id
        String mainShowModelId = dataModelBase.getPrimary();
        String realMainId = dataModelBase.getRealModelIdByShowModelId(mainShowModelId);
        DataModelDto mainDataModelDto = dataModelDtoMap.get(realMainId);

        Map<String, String> aliasMap = dataModelBase.getModelAliasName();

        // 遍历字段
        if (ToolUtil.isNotEmpty(dataModelFieldBases)) {
            for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
                String showModelId = dataModelFieldBase.getSourceDataModelId();
                String originField = dataModelFieldBase.getSourceFieldName();
                String attrType = dataModelFieldBase.getDataType();
                if (ToolUtil.isNotEmpty(showModelId) && ToolUtil.isNotEmpty(originField) && DataModelFieldTypeConvert.isBaseData(attrType)) {
                    finalResult.append(handleAttr(dataModelFieldBase, aliasMap.get(showModelId)));
                }
            }
            // 遍历子查询字段
            for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
                String showModelId = dataModelFieldBase.getSourceDataModelId();
                String attrType = dataModelFieldBase.getDataType();
                String attrName = dataModelFieldBase.getName();
                if (ToolUtil.isNotEmpty(showModelId) && ToolUtil.isNotEmpty(mainShowModelId) && !DataModelFieldTypeConvert.isBaseData(attrType) && ToolUtil.isNotEmpty(mainDataModelDto)) {
                    // 去关联表中查询
                    RelationshipBase relationshipBase = dataModelBase.getRelation(showModelId, dataModelBaseMap);
                    StringBuilder stringBuilder = new StringBuilder();
                    // 取子查询表真实id
                    String realModelId = dataModelBase.getRealModelIdByShowModelId(showModelId);
                    DataModelBase dependModelBase = dataModelBaseMap.get(realModelId);
                    DataModelDto dependModelDto = dataModelDtoMap.get(realModelId);
                    List<DataModelFieldBase> dependFields = dependModelBase.getFields();
                    for (DataModelFieldBase dependModelField : dependFields) {
                        if (ToolUtil.isNotEmpty(dependModelField.getSourceDataModelId())) {
                            stringBuilder.append(handleAttr(dependModelField, aliasMap.get(showModelId)));
                        }
                    }
                    if (!ToolUtil.isEmpty(relationshipBase) && !"association".equals(relationshipBase.getRelateModelType())) {
                        if ("collection".equals(relationshipBase.getRelateModelType())) {
                            // 如果属性是一对多，则追加子查询
                            String template = "${showName}=${alias}${realName},";
                            StringBuilder column = new StringBuilder(128);
                            for (RelationshipFieldBase relation : flattenRows(relationshipBase.getRelations())) {
                                if ("input".equals(relation.getMode())) {
                                    continue;
                                }
                                String realName = "";
                                for (DataModelFieldBase fieldBase : dataModelFieldBases) {
                                    if (StringUtils.isNotEmpty(fieldBase.getSourceFieldName()) && StringUtils.isNotEmpty(fieldBase.getSourceDataModelId())) {
                                        if (fieldBase.getSourceFieldName().equals(relation.getMainField()) && fieldBase.getSourceDataModelId().equals(mainShowModelId)) {
                                            realName = fieldBase.getAttrName();
                                            break;
                                        }
                                    }
                                }
                                column.append(template.replace("${showName}", CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, relation.getMainField()))
                                        .replace("${alias}", aliasMap.get(mainShowModelId))
                                        .replace("${realName}", realName));
                            }

                            // Unlike renderResultMap, the collection element is emitted whether or
                            // not the model is incremental.
                            finalResult.append(COLLECTION
                                    .replace("${property}", attrName)
                                    .replace("${alias}", aliasMap.get(showModelId))
                                    .replace("${javaType}", (CharSequence) dependModelDto.getImportInfo().get("Entity"))
                                    .replace("${column}", StringUtils.strip(column.toString(), ","))
                                    .replace("${collectionContent}", stringBuilder.toString()));

                        }
                    }else {
                        // 如果属性是一对一，则创建association
                        finalResult.append(ASSOCIATION
                                .replace("${property}", attrName)
                                .replace("${javaType}", (CharSequence) dependModelDto.getImportInfo().get("Entity"))
                                .replace("${associationContent}", stringBuilder.toString()));
                    }

                }
            }
        }
        return finalResult.toString();
    }


}
