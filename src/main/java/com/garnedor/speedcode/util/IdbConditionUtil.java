/*
 * Turns data-model metadata into condition and ordering text: relationship field rows and query
 * conditions become expressions joined with tokens such as && and =, and sort conditions become
 * comma-joined order lists. resolveRelationships builds the alias map (t0, t1, ...) that
 * convertQueryCondition and convertSortCondition use to qualify fields when a model does not have
 * exactly one source. Relationship and query rows are first built into a small private node tree
 * (Empty, Parentheses, Conjunction, Comparison, field and parameter nodes) and then rendered with
 * toCondition. A node that renders empty blanks out the comparison, group or chain that encloses
 * it. Unsupported types and symbols are logged, then either dropped or replaced by a default.
 */
package com.garnedor.speedcode.util;

import com.garnedor.speedcode.anlysis.relation.RelationResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.constant.SqlConnectEnum;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSetObject;
import com.garnedor.speedcode.datasource.model.meta.dataset.ValueObjectProperty;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionBase;
import com.garnedor.speedcode.datasource.model.meta.querycondition.QueryConditionFieldBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipFieldBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionBase;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 条件转换
 *
 */
public class IdbConditionUtil {

    /**
     * Shared by the static helpers and the tree nodes to warn about missing or unsupported
     * metadata.
     */
    private static final Logger logger = LoggerFactory.getLogger(IdbConditionUtil.class);

    /**
     * Connective tokens returned by Conjunction.convertSymbol; AND is also the fallback for an
     * unknown connect type.
     */
    private static final String SYMBOL_AND = "&&";
    private static final String SYMBOL_OR = "||";
    /**
     * Operator tokens returned by Comparison.convertSymbol, with = as the fallback; IN, NOT IN and
     * the three LIKE variants use the custom tokens below.
     */
    private static final String SYMBOL_EQ = "=";
    private static final String SYMBOL_NE = "!=";
    private static final String SYMBOL_LT = "<";
    private static final String SYMBOL_LE = "<=";
    private static final String SYMBOL_GT = ">";
    private static final String SYMBOL_GE = ">=";
    private static final String SYMBOL_IN = "@";
    private static final String SYMBOL_NIN = "!@";
    private static final String SYMBOL_FLK = "~=";
    private static final String SYMBOL_LLK = "~^";
    private static final String SYMBOL_RLK = "~$";

    /**
     * Returns the name of the first model field whose source model id is mainShowModelId and whose
     * source field name equals the relation result's real main field. Returns an empty string when
     * the model has no fields or none match.
     */
    public static String getMainAttr(DataModelBase dataModelBase, RelationResult relationResult, String mainShowModelId) {
        String mainFieldReal = relationResult.getMainFieldReal();
        if (ToolUtil.isNotEmpty(dataModelBase.getFields())) {
            for (DataModelFieldBase fieldBase : dataModelBase.getFields()) {
                if (fieldBase.getSourceDataModelId().equals(mainShowModelId)
                        && fieldBase.getSourceFieldName().equals(mainFieldReal)) {
                    return fieldBase.getName();
                }
            }
        }
        return "";
    }

    /**
     * 关联关系
     */
    public static class Relationship {
        /**
         * The source's show model id; this and modelId key the same instance in the resolved map.
         */
        private String id;
        private String modelId;
        private String alias;
        /**
         * Empty string for the base source; otherwise the relationship's related model type, left
         * null when the relationship is not found.
         */
        private String type;
        private DataModelBase reference;
        private RelationshipBase relation;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public DataModelBase getReference() {
            return reference;
        }

        public void setReference(DataModelBase reference) {
            this.reference = reference;
        }

        public RelationshipBase getRelation() {
            return relation;
        }

        public void setRelation(RelationshipBase relation) {
            this.relation = relation;
        }
    }

    /**
     * 创建数据映射关系
     *
     * @param model          数据模型实体类
     * @param relatedModels  关联数据模型
     * @return 映射关系
     */
    public static Map<String, Relationship> resolveRelationships(Map<String, DataModelBase> relatedModels, DataModelBase model) {
        // Insertion order follows the source list, and each source is entered under two keys.
        Map<String, Relationship> relationships = new LinkedHashMap<>();

        List<SourceModelInfo> sources = model.getSourceDataModelIds();
        // With no sources there is nothing to alias, so an empty map is returned.
        if (ToolUtil.isEmpty(sources)) {
            return relationships;
        }

        // The base model is the first source with no relation type id; the other sources' relation
        // type ids are resolved against its relationships.
        DataModelBase baseModel = relatedModels.get(
                sources.stream()
                .filter(sourceInfo -> ToolUtil.isEmpty(sourceInfo.getRelationTypeId()))
                .map(SourceModelInfo::getModelId)
                .findFirst().orElse(null));
        // Without a base model no relation can be resolved, so no source is mapped.
        if (ToolUtil.isEmpty(baseModel)) {
            logger.warn("缺少主数据模型");
            return relationships;
        }

        // Aliases follow position in the source list, base included. Example: sources [orders
        // (base), customer] give t0 for orders and t1 for customer.
        int aliasNum = 0;
        for (SourceModelInfo source : sources) {
            String id = source.getShowModelId();
            String modelId = source.getModelId();
            String relTypeId = source.getRelationTypeId();

            Relationship relationship = new Relationship();
            relationship.setId(id);
            relationship.setModelId(modelId);
            relationship.setAlias("t" + aliasNum);
            relationship.setReference(relatedModels.get(modelId));

            if (ToolUtil.isEmpty(relTypeId)) {
                relationship.setType("");
            } else {
                // Relation type ids are looked up only on the base model, so a relationship
                // defined on another source is not found and leaves the type unset.
                RelationshipBase relation = baseModel.getRelationshipBase(relTypeId);
                if (ToolUtil.isNotEmpty(relation)) {
                    relationship.setType(relation.getRelateModelType());
                }
                relationship.setRelation(relation);
            }

            // Keying by both ids lets callers look up by either one. If two sources share a model
            // id, the later one replaces the earlier under that key, while both keep their show-id
            // entries.
            relationships.put(id, relationship);
            relationships.put(modelId, relationship);

            ++aliasNum;
        }

        return relationships;
    }

    /**
     * 字段关联关系参数上下文
     */
    private static class FieldRelationshipsCtx {
        public String baseAlias;
        public DataModelBase baseModel;
        public String refAlias;
        public DataModelBase refModel;

        public FieldRelationshipsCtx(String baseAlias, DataModelBase baseModel, String refAlias, DataModelBase refModel) {
            this.baseAlias = baseAlias;
            this.baseModel = baseModel;
            this.refAlias = refAlias;
            this.refModel = refModel;
        }

        /**
         * Wraps each item in a Conjunction that carries the item's own connect value, then chains
         * them through after. The connector on item i therefore joins it to item i+1, and the last
         * item's connector is never used. Example: rows A(and), B(or), C render as A && B || C.
         */
        public Tree listToTree(List<RelationshipFieldBase> relations) {
            if (ToolUtil.isEmpty(relations)) {
                return new Empty();
            }

            List<Conjunction> trees = relations.stream()
                    .map(relation -> itemToTree(relation).toConjunction())
                    .collect(Collectors.toList());
            // Nesting is to the right and adds no grouping. Because any empty part empties its
            // conjunction, one empty item anywhere in the list empties the whole rendered list.
            for (int i = 1; i < trees.size(); ++i) {
                trees.get(i - 1).after = trees.get(i);
            }
            return (trees.size() > 0) ? trees.get(0) : new Empty();
        }

        /**
         * A child-type row recurses into its children and is wrapped in Parentheses. A row-type
         * row becomes a comparison between the base field and the reference field. Any other type
         * becomes Empty, which then blanks the list it belongs to.
         */
        private Tree itemToTree(RelationshipFieldBase relation) {
            if (ToolUtil.isEmpty(relation)) {
                return new Empty();
            }

            Tree tree;
            String type = relation.getType();
            if (ConnectEnum._CHILD.getType().equals(type)) {
                tree = listToTree(relation.getChildren());
                tree = new Parentheses(tree);
            } else if (ConnectEnum._ROW.getType().equals(type)) {
                String symbol = relation.getSymbol();
                // Rows name source fields, so each is mapped to that model's own field name; an
                // unmapped field gives null, which renders the comparison empty.
                String baseName = resolveReferField(baseModel, relation.getMainField());
                String refName = resolveReferField(refModel, relation.getDependField());
                // Only a warning; the comparison is still built and simply renders empty.
                if (ToolUtil.isEmpty(baseName) || ToolUtil.isEmpty(refName)) {
                    logger.warn("比较字段为空：" + baseName + symbol + refName);
                }
                tree = new Comparison(symbol, new QualifiedField(baseAlias, baseName), new QualifiedField(refAlias, refName));
            } else {
                logger.warn("不支持的关系类型：" + type);
                tree = new Empty();
            }

            // The connector is set on every result, Empty included, because listToTree reads it
            // when chaining.
            tree.conjunction = relation.getConnect();
            return tree;
        }

        /**
         * Compares with Objects.equals, so a null sourceField matches a field whose source field
         * name is null. Returns the first matching field's name, or null.
         */
        private static String resolveReferField(DataModelBase model, String sourceField) {
            List<DataModelFieldBase> fields = model.getFields();
            if (ToolUtil.isEmpty(fields)) {
                return null;
            }

            for (DataModelFieldBase field : fields) {
                if (Objects.equals(field.getSourceFieldName(), sourceField)) {
                    return field.getName();
                }
            }
            return null;
        }
    }

    /**
     * 字段关联关系
     *
     * @param baseAlias 主数据模型别名
     * @param baseModel 主数据模型
     * @param refAlias  从数据模型别名
     * @param refModel  从数据模型
     * @param relations 字段关联关系
     * @return 字段关联关系的条件语句
     */
    public static String convertFieldRelationship(String baseAlias, DataModelBase baseModel, String refAlias,
                                                  DataModelBase refModel, List<RelationshipFieldBase> relations) {
        // Builds the chained tree and renders it, giving for example t0.customerId = t1.id, or an
        // empty string when any row cannot be resolved.
        if (ToolUtil.isEmpty(relations)) {
            return "";
        }
        FieldRelationshipsCtx ctx = new FieldRelationshipsCtx(baseAlias, baseModel, refAlias, refModel);
        Tree tree = ctx.listToTree(relations);
        return tree.toCondition();
    }

    /**
     * 查询条件参数上下文
     */
    private static class QueryConditionCtx {
        public Map<String, ValueObjectProperty> fields;
        public boolean useAlias;
        public Map<String, Relationship> relationships;

        public QueryConditionCtx(Map<String, ValueObjectProperty> fields, boolean useAlias, Map<String, Relationship> relationships) {
            this.fields = fields;
            this.useAlias = useAlias;
            this.relationships = relationships;
        }

        /**
         * Chains items in the same way as the relationship context: each item's connect joins it
         * to the next, and an empty item blanks the whole list.
         */
        public Tree listToTree(List<QueryConditionFieldBase> conds) {
            if (ToolUtil.isEmpty(conds)) {
                return new Empty();
            }
            List<Conjunction> trees = conds.stream()
                    .map(cond -> itemToTree(cond).toConjunction())
                    .collect(Collectors.toList());
            for (int i = 1; i < trees.size(); ++i) {
                trees.get(i - 1).after = trees.get(i);
            }
            return (trees.size() > 0) ? trees.get(0) : new Empty();
        }

        /**
         * Child rows become parenthesised sub-lists. Row rows compare a model field with a named
         * parameter. Other types become Empty.
         */
        public Tree itemToTree(QueryConditionFieldBase cond) {
            if (ToolUtil.isEmpty(cond)) {
                return new Empty();
            }

            Tree tree;
            String type = cond.getType();
            if (ConnectEnum._CHILD.getType().equals(type)) {
                tree = listToTree(cond.getChildren());
                tree = new Parentheses(tree);
            } else if (ConnectEnum._ROW.getType().equals(type)) {
                String symbol = cond.getSymbol();
                String paramName = cond.getQueryAttrName();
                // A query attribute missing from the data set only triggers a warning; the
                // parameter is still emitted under that name.
                if (ToolUtil.isEmpty(fields.get(paramName))) {
                    logger.warn("查询对象数据集字段不存在：" + paramName);
                }

                Tree field;
                // With aliases, the row's model id is looked up in the relationship map and the
                // field is written as alias.field; an unknown model id gives Empty, which blanks
                // the comparison. Without aliases, Field renders the name with a leading dot.
                if (useAlias) {
                    Relationship relationship = relationships.get(cond.getFromModelId());
                    if (ToolUtil.isEmpty(relationship)) {
                        logger.warn("关联数据模型不存在：" + cond.getFromModelId());
                        field = new Empty();
                    } else {
                        field = new QualifiedField(relationship.getAlias(), cond.getFromModelField());
                    }
                } else {
                    field = new Field(cond.getFromModelField());
                }

                // The right side is always the parameter name. Example: an equality row on field
                // amount of the model aliased t1, with parameter minAmount, renders t1.amount =
                // minAmount.
                Tree param = new Param(paramName);
                tree = new Comparison(symbol, field, param);
            } else {
                logger.warn("不支持的关系类型：" + type);
                tree = new Empty();
            }

            tree.conjunction = cond.getConnect();
            return tree;
        }
    }

    /**
     * 查询对象字段关系
     *
     * @param model 数据模型
     * @param relationships 关联关系
     * @param queryCondition 查询条件
     * @return 查询条件字段对应的条件语句
     */
    public static String convertQueryCondition(DataModelBase model, Map<String, Relationship> relationships,
                                               QueryConditionBase queryCondition) {
        if (ToolUtil.isNotEmpty(model)) {
            // Exactly one source means unqualified fields; any other count, zero included,
            // switches to alias-qualified fields.
            boolean useAlias = model.getSourceDataModelIds().size() != 1;

            List<DataSet> dataSets = model.getDataSets();
            String dataSetName = queryCondition.getFromDataSet();
            // Takes the properties of the first data set whose id equals the condition's
            // fromDataSet and that has a data set object; with no such data set the result is an
            // empty string.
            List<ValueObjectProperty> props = dataSets.stream()
                    .filter(ds -> Objects.equals(ds.getId(), dataSetName))
                    .map(DataSet::getDataSetObject)
                    .filter(Objects::nonNull)
                    .map(DataSetObject::getProperties)
                    .findFirst().orElse(null);
            if (props == null) {
                logger.warn("缺少数据集 " + dataSetName);
                return "";
            }
            // Indexed by property name; a later property with a duplicate name replaces the
            // earlier one.
            Map<String, ValueObjectProperty> fields = new LinkedHashMap<>();
            for (ValueObjectProperty prop : props) {
                fields.put(prop.getName(), prop);
            }

            QueryConditionCtx ctx = new QueryConditionCtx(fields, useAlias, relationships);
            Tree tree = ctx.listToTree(queryCondition.getFields());
            return tree.toCondition();
        } else {
            logger.warn("不支持的数据模型类型：" + (model == null ? null : model.getType()));
            return "";
        }
    }

    /**
     * 排序条件字段关系
     *
     * @param model 数据模型
     * @param relationships 关联关系
     * @param sortCondition 排序条件关系
     * @return 排序条件字段对应的排序语句
     */
    public static String convertSortCondition(DataModelBase model, Map<String, Relationship> relationships,
                                              SortConditionBase sortCondition) {
        List<SortConditionFieldBase> fields = sortCondition.getFields();
        if (ToolUtil.isNotEmpty(model)) {
            // A single-source model emits each field followed by its sort condition, joined with a
            // comma and a space; otherwise each field is prefixed with its model's alias, e.g.
            // t1.amount followed by its sort condition.
            if (model.getSourceDataModelIds().size() == 1) {
                return fields.stream()
                        .map(field -> field.getFromModelFieldSort() + " " +field.getSortCondition())
                        .collect(Collectors.joining(", "));
            } else {
                return fields.stream().map(field -> {
                    Relationship relationship = relationships.get(field.getFromModelIdSort());
                    // A sort field whose model is not in the map is logged and dropped by the
                    // filter below. Only that field drops, while the other fields are kept.
                    if (ToolUtil.isEmpty(relationship)) {
                        logger.warn("关联数据模型不存在：" + field.getFromModelIdSort());
                        return null;
                    }
                    return relationship.getAlias() + "." + field.getFromModelFieldSort() + " " + field.getSortCondition();
                })
                        .filter(ToolUtil::isNotEmpty)
                        .collect(Collectors.joining(", "));
            }
        } else {
            logger.warn("不支持的数据模型类型：" + (model == null ? null : model.getType()));
            return "";
        }
    }

    /**
     * conjunction holds the raw connect value of the row the node was built from; toConjunction
     * wraps the node with it for chaining. An empty rendering means the node could not be
     * produced.
     */
    private static abstract class Tree {
        public String conjunction;

        abstract String toCondition();

        Conjunction toConjunction() {
            return new Conjunction(conjunction, this);
        }
    }

    /**
     * Stands for missing or unsupported input so that the nodes enclosing it collapse as well.
     */
    private static class Empty extends Tree {
        private Empty() {
        }

        @Override
        String toCondition() {
            return "";
        }
    }

    /**
     * Empty content yields no parentheses at all, so an empty child group disappears.
     */
    private static class Parentheses extends Tree {
        public Tree tree;

        public Parentheses(Tree tree) {
            this.tree = tree;
        }

        @Override
        String toCondition() {
            String condition = tree.toCondition();
            if (ToolUtil.isEmpty(condition)) {
                return "";
            }
            return "(" + condition + ")";
        }
    }

    /**
     * before is one item and after is the rest of the chain; symbol is the connect value taken
     * from before.
     */
    private static class Conjunction extends Tree {
        public String symbol;
        public Tree before;
        public Tree after;

        public Conjunction(String symbol, Tree before) {
            this.symbol = symbol;
            this.before = before;
        }

        public Conjunction(String symbol, Tree before, Tree after) {
            this.symbol = symbol;
            this.before = before;
            this.after = after;
        }

        @Override
        String toCondition() {
            // The last link of a chain has no after and renders its item alone.
            if (ToolUtil.isEmpty(after)) {
                return before.toCondition();
            }

            String beforeCondition = before.toCondition();
            String afterCondition = after.toCondition();
            // An empty side empties this link, and through the right-nested chain every link
            // before it as well.
            if (ToolUtil.isEmpty(beforeCondition) || ToolUtil.isEmpty(afterCondition)) {
                return "";
            }
            return beforeCondition + " " + convertSymbol() + " " + afterCondition;
        }

        /**
         * Maps connect types to && or ||; any other value, null included, falls back to && with a
         * warning.
         */
        String convertSymbol() {
            if (ConnectEnum._AND.getType().equals(symbol)) {
                return SYMBOL_AND;
            } else if (ConnectEnum._OR.getType().equals(symbol)) {
                return SYMBOL_OR;
            } else {
                logger.warn("不支持的连接词符号：" + symbol + "，使用默认的 " + SYMBOL_AND);
                return SYMBOL_AND;
            }
        }
    }

    private static class Comparison extends Tree {
        public String symbol;
        public Tree left;
        public Tree right;

        public Comparison(String symbol, Tree left, Tree right) {
            this.symbol = symbol;
            this.left = left;
            this.right = right;
        }

        @Override
        String toCondition() {
            String leftCondition = left.toCondition();
            String rightCondition = right.toCondition();
            // Both operands must render, or the comparison drops out.
            if (ToolUtil.isEmpty(leftCondition) || ToolUtil.isEmpty(rightCondition)) {
                return "";
            }
            return leftCondition + " " + convertSymbol() + " " + rightCondition;
        }

        /**
         * Maps SqlConnectEnum keys to the tokens declared at the top of the class; an unknown or
         * null key falls back to = with a warning.
         */
        String convertSymbol() {
            if (SqlConnectEnum._EQUAL.getKey().equals(symbol)) {
                return SYMBOL_EQ;
            } else if (SqlConnectEnum._NOT_EQUAL.getKey().equals(symbol)) {
                return SYMBOL_NE;
            } else if (SqlConnectEnum._LESS_THAN.getKey().equals(symbol)) {
                return SYMBOL_LT;
            } else if (SqlConnectEnum._LESS_AND_THAN.getKey().equals(symbol)) {
                return SYMBOL_LE;
            } else if (SqlConnectEnum._GREAT_THAN.getKey().equals(symbol)) {
                return SYMBOL_GT;
            } else if (SqlConnectEnum._GREAT_AND_THAN.getKey().equals(symbol)) {
                return SYMBOL_GE;
            } else if (SqlConnectEnum._IN.getKey().equals(symbol)) {
                return SYMBOL_IN;
            } else if (SqlConnectEnum._NOT_IN.getKey().equals(symbol)) {
                return SYMBOL_NIN;
            } else if (SqlConnectEnum._FULL_LIKE.getKey().equals(symbol)) {
                return SYMBOL_FLK;
            } else if (SqlConnectEnum._LEFT_LIKE.getKey().equals(symbol)) {
                return SYMBOL_LLK;
            } else if (SqlConnectEnum._RIGHT_LIKE.getKey().equals(symbol)) {
                return SYMBOL_RLK;
            } else {
                logger.warn("不支持的比较运算符号：" + symbol + "，使用默认的 " + SYMBOL_EQ);
                return SYMBOL_EQ;
            }
        }
    }

    /**
     * Renders table.field, or an empty string when the field name is missing; only the field name
     * is checked.
     */
    private static class QualifiedField extends Tree {
        public String table;
        public String field;

        public QualifiedField(String table, String field) {
            this.table = table;
            this.field = field;
        }

        @Override
        String toCondition() {
            if (ToolUtil.isEmpty(field)) {
                return "";
            }
            return table + "." + field;
        }
    }

    /**
     * Unqualified field rendered with a leading dot, e.g. .amount; used when the model has exactly
     * one source.
     */
    private static class Field extends Tree {
        public String field;

        public Field(String field) {
            this.field = field;
        }

        @Override
        String toCondition() {
            if (ToolUtil.isEmpty(field)) {
                return "";
            }
            return "." + field;
        }
    }

    /**
     * Renders the parameter name unchanged; a blank name makes the enclosing comparison drop out.
     */
    private static class Param extends Tree {
        public String name;

        public Param(String name) {
            this.name = name;
        }

        @Override
        String toCondition() {
            if (ToolUtil.isEmpty(name)) {
                return "";
            }
            return name;
        }
    }
}
