/*
 * Builds JavaScript source fragments for a list query from its condition list. getQueryAttr
 * renders object-literal entries that pair each attribute with the value expression resolved from
 * its data item. getQueryCheck renders a boolean expression that is true when any non-input
 * condition's attribute on the query object is falsy.
 */
package com.garnedor.speedcode.common.utils;

import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.List;

public class QueryAttrUtil {

    /**
     * 获取数据联列表查询的字段
     *
     * @param conditionList 查询条件字段列表
     * @param ctx           上下文
     * @throws LcdpException
     */
    public static StringBuilder getQueryAttr(List<DataSConditionListAnalysis> conditionList, Ctx ctx) throws LcdpException {
        // Each condition with a non-empty attribute name adds "attr: value,", and the trailing
        // comma is kept after the last entry. For example, attribute "code" with render value x
        // gives "code: x,".
        StringBuilder queryAttr = new StringBuilder(128);
        if (ToolUtil.isNotEmpty(conditionList)) {
            for (DataSConditionListAnalysis dataSConditionListAnalysis : conditionList) {
                String attrName = dataSConditionListAnalysis.getQueryAttrName();
                ComponentReference componentReference = dataSConditionListAnalysis.getDataItem();
                ComponentData data = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                String renderGet;
                // When no data config resolves for the reference, the literal '' is used so the
                // entry stays valid JavaScript.
                if (null != data) {
                    renderGet = data.getRenderValue();
                } else {
                    renderGet = "''";
                }
                // The value is resolved before this check, so a condition with an empty attribute
                // name still triggers the config lookup.
                if (!"".equals(attrName)) {
                    queryAttr.append(attrName).append(": ").append(renderGet).append(",");
                }
            }
        }
        return queryAttr;
    }

    /**
     * 获取查询校验
     *
     * @param conditionList 查询条件字段列表
     * @param objName       查询参数对象名
     */
    public static StringBuilder getQueryCheck(List<DataSConditionListAnalysis> conditionList, String objName) {
        StringBuilder queryCheck = new StringBuilder(128);
        if (ToolUtil.isNotEmpty(conditionList)) {
            for (DataSConditionListAnalysis dataSConditionListAnalysis : conditionList) {
                String attrName = dataSConditionListAnalysis.getQueryAttrName();
                ComponentReference componentReference = dataSConditionListAnalysis.getDataItem();
                String dataItemType = componentReference.getType();
                // Conditions whose data item type is INPUT are skipped, as are empty attribute
                // names. For example, objName "query" with attributes a and b gives " !queryObj.a
                // && !queryObj.b".
                if (!DataFromEnum.INPUT.getValue().equals(dataItemType) && !"".equals(attrName)) {
                    // The first term gets a leading space and no "&&". Later terms are joined with
                    // " && ".
                    if (ToolUtil.isNotEmpty(queryCheck.toString())) {
                        queryCheck.append(" && ").append("!").append(objName).append("Obj.").append(attrName);
                    } else {
                        queryCheck.append(" !").append(objName).append("Obj.").append(attrName);
                    }
                }
            }
        }
        // The builder is empty when no condition qualifies.
        return queryCheck;
    }

}
