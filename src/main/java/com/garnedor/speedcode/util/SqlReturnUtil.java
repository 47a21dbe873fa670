/*
 * Builds SQL fragments for a composite data model. The three render*Return methods turn the
 * model's base-type fields into comma-separated "alias.column AS name" select items.
 * renderRelation builds the FROM part with a LEFT JOIN for each associated source model. Aliases
 * come from maps keyed by show model id, so a field's source model id must have an alias entry for
 * the column to be qualified. Join conditions come from renderRelationCondition, which walks a
 * tree of row and child-group relations recursively and uses SqlTransUtil to turn stored symbols
 * into SQL operators.
 */
package com.garnedor.speedcode.util;

import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.datasource.config.converts.DataModelFieldTypeConvert;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;

import java.util.List;
import java.util.Map;

/**
 * 返回值解析
 *
 */
public class SqlReturnUtil {
    /**
     * Each output name is prefixed with the alias, so alias t1, source field name and attrName
     * Name give "t1.NAME AS t1Name". The source field name is upper-cased, and fields whose source
     * model has no alias are skipped.
     */
    public static String renderReturn(DataModelBase dataModelBase, Map<String, String> aliasMap, Map<String, DataModelBase> dataModelBaseMap) {
        String template = "${alias}.${attrReal} AS ${alias}${attrName},\n";
        StringBuilder finalReturn = new StringBuilder(128);
        List<DataModelFieldBase> dataModelFieldBases = dataModelBase.getFields();
        for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
            String showModelId = dataModelFieldBase.getSourceDataModelId();
            String originField = dataModelFieldBase.getSourceFieldName();

            // Upper-casing only when present keeps a null source field from throwing here; the
            // check below then drops that field.
            originField=originField!=null?originField.toUpperCase():originField;

            // A field produces a column only when it has a source model, a source field, a base
            // data type and a non-empty alias.
            if (ToolUtil.isNotEmpty(showModelId)&&ToolUtil.isNotEmpty(originField)&& DataModelFieldTypeConvert.isBaseData(dataModelFieldBase.getDataType())
                    &&ToolUtil.isNotEmpty(aliasMap.get(showModelId))) {
                finalReturn.append(template.replace("${alias}", aliasMap.get(showModelId)).replace("${attrReal}",originField)
                        .replace("${attrName}", dataModelFieldBase.getAttrName()));
            }
        }
        // 去掉末尾的",\n"
        if (finalReturn.length()>0){
            // Every item ends with ",\n", so cutting the last two characters removes only the
            // final separator. An empty result is returned as an empty string.
            return finalReturn.substring(0, finalReturn.length()- 2);
        }
        return finalReturn.toString();
    }

    /**
     * Like renderReturn, except the output name is attrName as is, the source field keeps its
     * case, and the alias map entry is not checked before use. For alias t0, column id and
     * attrName Id it emits "t0.id AS Id".
     */
    public static String renderMainReturn(DataModelBase dataModelBase, Map<String, String> aliasMap) {
        String template = "${alias}.${attrReal} AS ${attrName},\n";
        StringBuilder finalReturn = new StringBuilder(128);
        List<DataModelFieldBase> dataModelFieldBases = dataModelBase.getFields();
        for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
            String showModelId = dataModelFieldBase.getSourceDataModelId();
            String originField = dataModelFieldBase.getSourceFieldName();

            if (ToolUtil.isNotEmpty(showModelId)&& ToolUtil.isNotEmpty(originField) && DataModelFieldTypeConvert.isBaseData(dataModelFieldBase.getDataType())) {
                finalReturn.append(template.replace("${alias}", aliasMap.get(showModelId)).replace("${attrReal}", originField).replace("${attrName}", dataModelFieldBase.getAttrName()));
            }
        }
        if (finalReturn.length()>0){
            return finalReturn.substring(0, finalReturn.length()- 2);
        }
        return finalReturn.toString();
    }


    /**
     * Same as renderMainReturn, except the output name starts with a lower-case letter.
     */
    public static String renderSlaveReturn(DataModelBase dataModelBase, Map<String, String> aliasMap) {
        String template = "${alias}.${attrReal} AS ${attrName},\n";
        StringBuilder finalReturn = new StringBuilder(128);
        List<DataModelFieldBase> dataModelFieldBases = dataModelBase.getFields();
        for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
            String showModelId = dataModelFieldBase.getSourceDataModelId();
            String originField = dataModelFieldBase.getSourceFieldName();



            if (ToolUtil.isNotEmpty(showModelId)&& ToolUtil.isNotEmpty(originField) && DataModelFieldTypeConvert.isBaseData(dataModelFieldBase.getDataType())) {
                // 首字母调整为小写
                char[] attrName = dataModelFieldBase.getAttrName().toCharArray();
                // Lowercases the first character, so "UserName" becomes "userName". An empty attr
                // name throws.
                attrName[0] = Character.toLowerCase(attrName[0]);
                finalReturn.append(template.replace("${alias}", aliasMap.get(showModelId)).replace("${attrReal}", originField).replace("${attrName}", String.valueOf(attrName)));
            }
        }
        if (finalReturn.length()>0){
            return finalReturn.substring(0, finalReturn.length()- 2);
        }
        return finalReturn.toString();
    }

    /**
     * 渲染关联关系
     *
     * @param dataModelBase         数据模型
     * @param dataModelBaseMap      数据模型集合
     * @param dataModelOperation 操作
     * @return String
     */
    public static String renderRelation(DataModelBase dataModelBase, Map<String, DataModelBase> dataModelBaseMap, DataModelOperation dataModelOperation) {
        StringBuilder relationResult = new StringBuilder(128);
        String relationTemplate = "\nLEFT JOIN ${RE_MODEL} ${ALIAS} \n";
        Map<String, String> modelAlias = dataModelBase.getModelAliasName();
        List<SourceModelInfo> sourceModelInfos = dataModelBase.getSourceDataModelIds();
        String mainShowModelId = dataModelBase.getPrimary();
        // The main model is resolved from the primary show model id through the composite model's
        // real model id.
        DataModelBase mainModelBase = dataModelBaseMap.get(dataModelBase.getRealModelIdByShowModelId(mainShowModelId));
        if (ToolUtil.isNotEmpty(mainShowModelId)) {
            String mainModel = mainModelBase.getSourceDataModelName().toUpperCase();
            // A view with stored SQL is inlined as a parenthesised subquery in place of its
            // upper-cased name.
            if (mainModelBase.isView() && ToolUtil.isNotEmpty(mainModelBase.getViewSql())){
                mainModel = "(" + mainModelBase.getViewSql() + ")";
            }
            String mainTemplate;
            // Procedure operations get the table reference without the FROM keyword.
            if (dataModelOperation.isProc()) {
                mainTemplate = "${mainModel} ${alias} ";
            } else {
                mainTemplate= "FROM ${mainModel} ${alias} ";
            }
            relationResult.append(mainTemplate.replace("${mainModel}", mainModel).replace("${alias}", modelAlias.get(mainShowModelId)));
        }
        // Joins are produced only when the model has more than one source. Index 0 counts as the
        // main source and is skipped, and only entries of relation type "association" are joined.
        if (ToolUtil.isNotEmpty(sourceModelInfos) && sourceModelInfos.size() > 1) {
            for (int i = 0; i < sourceModelInfos.size(); i++) {
                SourceModelInfo sourceModelInfo = sourceModelInfos.get(i);
                if (i != 0 && "association".equals(sourceModelInfo.getRelationType())) {
                    DataModelBase slaveModelBase = dataModelBaseMap.get(sourceModelInfo.getModelId());
                    String modelRealName = slaveModelBase.getSourceDataModelName().toUpperCase();
                    String alias = modelAlias.get(sourceModelInfo.getShowModelId());
                    // The relationship is looked up on the main model by the entry's relation type
                    // id, so each condition compares a main-table field with a field of the joined
                    // table.
                    RelationshipBase relationshipBase = mainModelBase.getRelationshipBase(sourceModelInfo.getRelationTypeId());
                    // The main alias is the left side and the joined alias the right side. "and"
                    // is the connector in force until the first row supplies its own.
                    String condition = renderRelationCondition(relationshipBase.getRelations(), dataModelBase, alias, false, "and", modelAlias.get(mainShowModelId));
                    if(slaveModelBase.isView() && ToolUtil.isNotEmpty(slaveModelBase.getViewSql())){
                        modelRealName = "(" + slaveModelBase.getViewSql() + ")";
                    }
                    relationResult. append(relationTemplate.replace("${RE_MODEL}", modelRealName).replace("${ALIAS}", alias));

                    // With no condition the LEFT JOIN is emitted without an ON clause.
                    if (ToolUtil.isNotEmpty(condition)) {
                        relationResult.append("ON\n").append(condition);
                    }
                }
            }
        }
        return relationResult.toString();
    }


    /**
     * 关联关系的condition
     *
     * @param relationshipFieldBases    关联关系
     * @param dataModelBase dataModelBase
     * @param alias  alias
     * @param flow  flow
     * @param lastConnect lastConnect
     * @param mainAlias mainAlias
     * @return String
     */
    private static String renderRelationCondition(List<RelationshipFieldBase> relationshipFieldBases, DataModelBase dataModelBase, String alias, boolean flow, String lastConnect, String mainAlias) {
        StringBuilder finalCondition = new StringBuilder(128);
        // Nested calls wrap their output in parentheses, prefixed by the connector passed in.
        if (flow) {
            finalCondition.append(lastConnect).append(" ( ");
        }
        dataModelBase.getModelAliasName();
        String conditionTemplate = "${CONNECT} ${RE}.${FIELD} ${SYMBOL} ${T_RE}.${RE_FIELD} ";
        // lastConnect holds the previous entry's connect value, so each entry's own connect links
        // it to the next entry, not the previous one.
        for (int i = 0; i < relationshipFieldBases.size(); i++) {
            RelationshipFieldBase relationshipFieldBase = relationshipFieldBases.get(i);

            // With main field a, depend field b, a symbol mapped to "=", main alias t0 and joined
            // alias t1, the first row yields " t0.a = t1.b ". A later row after a pending OR
            // yields "OR t0.a = t1.b ".
            if (ConnectEnum._ROW.getType().equals(relationshipFieldBase.getType())) {
                String connect = lastConnect;
                if (i == 0) {
                    connect = "";
                }
                String mainField = relationshipFieldBase.getMainField();
                String dependField = relationshipFieldBase.getDependField();
                String symbol = relationshipFieldBase.getSymbol();
                String connectSym = relationshipFieldBase.getConnect();
                finalCondition.append(conditionTemplate.replace("${CONNECT}", connect).replace("${FIELD}", mainField).replace("${SYMBOL}", SqlTransUtil.transSqlSymbol(symbol)).replace("${T_RE}", alias).replace("${RE_FIELD}", dependField).replace("${RE}", mainAlias));
                lastConnect = connectSym;
            } else if (ConnectEnum._CHILD.getType().equals(relationshipFieldBase.getType())) {
                List<RelationshipFieldBase> children = relationshipFieldBase.getChildren();
                if (ToolUtil.isNotEmpty(children)) {
                    // A child group uses the pending connector as its prefix, except as the first
                    // entry of a level. Its own connect value goes before the next row.
                    finalCondition.append(renderRelationCondition(children, dataModelBase, alias, true, i == 0 ? "" : lastConnect, mainAlias));
                    lastConnect = relationshipFieldBase.getConnect();
                }
            }
        }
        if (flow) {
            finalCondition.append(" ) ");
        }
        return finalCondition.toString();
    }


}
