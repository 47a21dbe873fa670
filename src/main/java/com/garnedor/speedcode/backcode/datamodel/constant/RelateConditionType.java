/*
 * Relation modes that DependModelDelete checks to pick its condition template.
 */
package com.garnedor.speedcode.backcode.datamodel.constant;

public class RelateConditionType {
    /**
     * 输入项
     */
    public final static String input = "input";
    /**
     * 模型字段
     */
    public final static String model = "model";
}
