/*
 * Builds query filters in disjunctive normal form: the expression is a list of groups joined by
 * OR, and each group is a list of field conditions joined by AND, which toString renders with "||"
 * and "&&". Builder methods create a Condition and push it into that structure. Unless or() marked
 * the push, a new condition or sub-expression is ANDed into every existing group. Nested or(...)
 * and and(...) fill a separate Builder through the consumer and merge its finished expression.
 * build wraps the current groups in a RecordQuery.
 */
package com.garnedor.speedcode.storage.common.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Entity-升级方案-主要用于数据表(记录)的查询条件
 */
public class RecordQuery {

    /**
     * Entity-基础条件-主要用于数据表每个字段的条件设置
     */
    public static class Condition {
        public static final String OP_EQUAL = "=";
        public static final String OP_NOT_EQUAL = "!=";
        public static final String OP_STARTS_WITH = "^~";
        public static final String OP_BETWEEN = "..";

        private String op;
        private String name;
        /**
         * equal, notEqual and startsWith fill value, while between fills from and to and leaves
         * value null.
         */
        private Object value;
        private Object from;
        private Object to;

        /**
         * equal方法可以将传入字段设置为等于预设字段值的条件，并返回一个新的Condition对象
         * @param field 字段名称
         * @param value 字段预设值
         * @return 传入字段设置为等于预设字段值的新的Condition对象
         */
        public static Condition equal(String field, Object value) {
            Condition condition = new Condition();
            condition.setOp(OP_EQUAL);
            condition.setName(field);
            condition.setValue(value);
            return condition;
        }

        /**
         * notEqual方法可以将传入字段设置为不等于预设字段值的条件，并返回一个新的Condition对象
         * @param field 字段名称
         * @param value 字段预设值
         * @return 传入字段设置为不等于预设字段值的新的Condition对象
         */
        public static Condition notEqual(String field, Object value) {
            Condition condition = new Condition();
            condition.setOp(OP_NOT_EQUAL);
            condition.setName(field);
            condition.setValue(value);
            return condition;
        }

        /**
         * between方法可以将传入字段设置为处于预设的字段范围之内的条件，并返回一个新的Condition对象
         * @param field 字段名称
         * @param from 字段预设最小值
         * @param to 字段预设最大值
         * @return 传入字段设置为处于预设的字段范围之内的新的Condition对象
         */
        public static Condition between(String field, Object from, Object to) {
            Condition condition = new Condition();
            condition.setOp(OP_BETWEEN);
            condition.setName(field);
            condition.setFrom(from);
            condition.setTo(to);
            return condition;
        }

        /**
         * startsWith方法可以将传入字段设置为以预设的字符串为开头的条件，并返回一个新的Condition对象
         * @param field 字段名称
         * @param value 字段预设的字符串
         * @return 传入字段设置为以预设的字符串为开头的新的Condition对象
         */
        public static Condition startsWith(String field, String value) {
            Condition condition = new Condition();
            condition.setOp(OP_STARTS_WITH);
            condition.setName(field);
            condition.setValue(value);
            return condition;
        }

        /**
         * 获取操作
         * @return 操作
         */
        public String getOp() {
            return op;
        }

        /**
         * 设置操作
         * @param op 操作
         */
        public void setOp(String op) {
            this.op = op;
        }

        /**
         * 获取字段名称
         * @return 字段名称
         */
        public String getName() {
            return name;
        }

        /**
         * 设置字段名称
         * @param name 字段名称
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * 获取字段的值
         * @return 字段的值
         */
        public Object getValue() {
            return value;
        }

        /**
         * 设置字段的值
         * @param value 字段的值
         */
        public void setValue(Object value) {
            this.value = value;
        }

        /**
         * 获取字段最小值
         * @return 字段最小值
         */
        public Object getFrom() {
            return from;
        }

        /**
         * 设置字段最小值
         * @param from 字段最小值
         */
        public void setFrom(Object from) {
            this.from = from;
        }

        /**
         * 获取字段最大值
         * @return 字段最大值
         */
        public Object getTo() {
            return to;
        }

        /**
         * 设置字段最大值
         * @param to 字段最大值
         */
        public void setTo(Object to) {
            this.to = to;
        }

        @Override
        public String toString() {
            // A Condition made with the no-arg constructor and no setOp prints as <op null>.
            if (op == null) {
                return "<op null>";
            }
            switch (op) {
                case OP_EQUAL:
                case OP_NOT_EQUAL:
                case OP_STARTS_WITH:
                    return  name+ " " + op + " " + value;
                case OP_BETWEEN:
                    return name + " between " + from + " and " + to;
                default:
                    return "<op " + op + ">";
            }
        }
    }

    /**
     * 构造器，主要用于构造查询条件
     */
    public static class Builder {
        /**
         * 二维列表
         */
        private List<List<Condition>> tree;

        /**
         * Set by or() and or(consumer) and cleared after every push, so it only affects the next
         * condition or sub-expression; and(consumer) clears a pending flag.
         */
        private boolean or;

        /**
         * 构造器构造方法，会初始化二维列表
         */
        public Builder() {
            this.tree = new ArrayList<>();
            this.or = false;
        }

        /**
         * equal对输入构造器的方法，可以像调用本身静态方法一样更方便快捷地将传入字段设置为等于预设字段值的条件，并返回当前Builder对象
         * @param field 字段名称
         * @param value 字段预设值
         * @return 当前Builder对象
         */
        public Builder equal(String field, Object value) {
            push(Condition.equal(field, value));
            return this;
        }

        /**
         * notEqual对输入构造器的方法，可以像调用本身静态方法一样更方便快捷地将传入字段设置为不等于预设字段值的条件，并返回当前Builder对象
         * @param field 字段名称
         * @param value 字段预设值
         * @return 当前Builder对象
         */
        public Builder notEqual(String field, Object value) {
            push(Condition.notEqual(field, value));
            return this;
        }

        /**
         * between对输入构造器的方法，可以像调用本身静态方法一样更方便快捷地将传入字段设置为处于预设的字段范围之内的条件，并返回当前Builder对象
         * @param field 字段名称
         * @param from 字段预设最小值
         * @param to 字段预设最大值
         * @return 当前Builder对象
         */
        public Builder between(String field, Object from, Object to) {
            push(Condition.between(field, from, to));
            return this;
        }

        /**
         * startsWith对输入构造器的方法，可以像调用本身静态方法一样更方便快捷地将传入字段设置为以预设的字符串为开头的条件，并返回当前Builder对象
         * @param field 字段名称
         * @param value 字段预设的字符串
         * @return 当前Builder对象
         */
        public Builder startsWith(String field, String value) {
            push(Condition.startsWith(field, value));
            return this;
        }

        /**
         * 定义or使后续的条件满足后者即可的条件
         * @return 定义or的Builder对象
         */
        public Builder or() {
            // Nothing is added here; only the next push is affected, so
            // equal("a",1).or().equal("b",2) gives [[a=1],[b=2]].
            this.or = true;
            return this;
        }

        /**
         * 将子查询条件加入到当前查询中，并使得子查询后续的条件满足其一即可
         * @param subBuilding Consumer对象
         * @return Builder对象
         */
        public Builder or(Consumer<Builder> subBuilding) {
            // The sub-expression's groups are appended beside the existing ones: tree [[a]] plus
            // sub [[b,c]] gives [[a],[b,c]], meaning a || (b && c).
            this.or = true;
            Builder subBuilder = new Builder();
            subBuilding.accept(subBuilder);
            RecordQuery subQuery = subBuilder.build();
            push(subQuery.getExpression());
            return this;
        }

        /**
         * 将子查询条件加入到当前查询中，并使得子查询后续的条件满足全部
         * @param subBuilding Consumer对象
         * @return Builder对象
         */
        public Builder and(Consumer<Builder> subBuilding) {
            // The sub-expression is crossed with the existing groups by push, which turns (a || b)
            // && (c || d) into four groups.
            this.or = false;
            Builder subBuilder = new Builder();
            subBuilding.accept(subBuilder);
            RecordQuery subQuery = subBuilder.build();
            push(subQuery.getExpression());
            return this;
        }

        /**
         * build建造器将expression建造成二维列表并创建一个query对象，相当于导出一个查询条件
         * @return 存储查询条件的RecordQuery对象，除了默认构造过程中设置好的值，主要是建造出了查询条件
         */
        public RecordQuery build() {
            RecordQuery query = new RecordQuery();
            // The query holds this builder's list itself, not a copy, so later calls on this
            // builder can still change the built query's groups.
            query.setExpression(tree);
            return query;
        }

        /**
         * 将单个条件加入单个内部列表里
         * @param condition 条件
         */
        private void push(Condition condition) {
            if (or) {
                // 无视当前已有条件，独立成一组
                ArrayList<Condition> and = new ArrayList<>();
                and.add(condition);
                tree.add(and);
            } else {
                // An empty tree first gets one empty group, so the first condition starts a single
                // group instead of being dropped.
                if (tree.size() == 0) {
                    tree.add(new ArrayList<>());
                }
                // AND is distributed over every group: with [[a],[b]], adding c gives
                // [[a,c],[b,c]], that is (a && c) || (b && c). So equal(a).or().equal(b).equal(c)
                // yields this shape, not a || (b && c).
                for (List<Condition> and : tree) {
                    and.add(condition);
                }
            }
            or = false;
        }

        /**
         * 将子查询的二维列表合并到当前条件里
         * @param other 列表
         */
        private void push(List<List<Condition>> other) {
            // An empty sub-expression leaves the tree unchanged in both OR and AND mode.
            if (other.size() == 0) {
                return;
            }

            if (or) {
                // 无视当前已有条件，独立成一组
                tree.addAll(other);
            } else {
                if (tree.size() == 0) {
                    // One empty seed group makes the cross product below simply copy the
                    // sub-expression's groups when nothing came before.
                    tree.add(new ArrayList<>());
                }
                // Cross product of groups: each left group is joined with each right group, so
                // [[a],[b]] with [[c],[d]] gives [[a,c],[a,d],[b,c],[b,d]]; the group count
                // multiplies with every nested and.
                ArrayList<List<Condition>> intersection = new ArrayList<>();
                for (List<Condition> left : tree) {
                    for (List<Condition> right : other) {
                        ArrayList<Condition> item = new ArrayList<>();
                        item.addAll(left);
                        item.addAll(right);
                        intersection.add(item);
                    }
                }
                // The tree is replaced by a new list here, unlike the in-place append done by the
                // single-condition push.
                tree = intersection;
            }
            or = false;
        }
    }

    /**
     * 创建一个builder对象
     * @return Builder对象
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 内部列表
     */
    private List<List<Condition>> expression;

    /**
     * 获取Expression
     * @return 内部列表
     */
    public List<List<Condition>> getExpression() {
        return expression;
    }

    /**
     * 设置内部列表
     * @param tree 内部列表
     */
    public void setExpression(List<List<Condition>> tree) {
        this.expression = tree;
    }

    @Override
    public String toString() {
        // null prints as "null", and an empty OR list prints as "false" since no group can match.
        // An empty group prints as "true" since it has no condition to fail.
        if (expression == null) {
            return Objects.toString(null);
        } else if (expression.size() == 0) {
            return Boolean.toString(false);
        } else {
            return expression.stream().map(andList -> {
                if (andList == null) {
                    return Objects.toString(null);
                } else if (andList.size() == 0) {
                    return Boolean.toString(true);
                } else {
                    return andList.stream().map(Condition::toString).collect(Collectors.joining(" && "));
                }
            }).collect(Collectors.joining(" || "));
        }
    }
}
