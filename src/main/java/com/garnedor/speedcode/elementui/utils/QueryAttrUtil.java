/*
 * Builds JavaScript fragments for data-source query conditions. getQueryAttr turns each condition
 * into an attrName: expression pair, using getDataItemRender to resolve the condition's data item
 * to an expression. That expression comes from a referenced component's value visitor, from quoted
 * input text or from a sessionStorage lookup. getQueryCheck builds a chain of negated checks
 * joined by && over the non-input conditions, naming properties of an objName plus Obj object.
 * Both methods return an empty builder for an empty condition list.
 */
package com.garnedor.speedcode.elementui.utils;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.EnvVarsProperties;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.elementui.constant.DataFromEnum;

import java.util.List;

public class QueryAttrUtil {

    /**
     * Fetched once at class initialisation and used to map session keys.
     */
    private static final EnvVarsProperties envVarsProperties = SpringUtil.getBean(EnvVarsProperties.class);

    /**
     * 根据List<DataSConditionListAnalysis> 生成queryAttr
     */
    public static StringBuilder getQueryAttr(List<DataSConditionListAnalysis> conditionList, Ctx ctx) throws LcdpException {
        StringBuilder queryAttr = new StringBuilder(128);
        if (ToolUtil.isNotEmpty(conditionList)) {
            for (DataSConditionListAnalysis dataSConditionListAnalysis : conditionList) {
                String attrName = dataSConditionListAnalysis.getQueryAttrName();
                ComponentReference componentReference = dataSConditionListAnalysis.getDataItem();
                // The item is rendered before the name check, so a condition with an empty name
                // still runs the referenced component's visitor.
                String renderGet = getDataItemRender(componentReference,ctx);
                // Only an exactly empty name is skipped. Each kept pair ends with a comma,
                // trailing comma included, e.g. name: 'x',age: 'y',.
                if (!"".equals(attrName)) {
                    queryAttr.append(attrName)
                            .append(": ")
                            .append(renderGet).append(",");
                }
            }
        }
        return queryAttr;
    }

    /**
     * ComponentReference生成对应的get值得逻辑
     */
    private static String getDataItemRender(ComponentReference componentReference, Ctx ctx) throws LcdpException {
        // Returned when the type matches none of the handled cases or a case yields nothing.
        String finalResult = "''";
        String dataItemType = componentReference.getType();
        if (DataFromEnum.INSTANCE.getValue().equals(dataItemType)) {
            List<String> referIds = componentReference.getInstanceData();
            // An instance reference is resolved only when its path ends in value: [input1, value]
            // qualifies, while [input1, label] falls through to ''.
            if (ToolUtil.isNotEmpty(referIds) && "value".equals(referIds.get(referIds.size() - 1))) {
                LcdpComponent bindComponent = ctx.getComponentMap().get(componentReference.getInstanceKey());
                if (ToolUtil.isNotEmpty(bindComponent)) {
                    // The bound component's value visitor is run against ctx first, and is then
                    // asked for the expression of the referenced path.
                    ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                    bindComponent.accept(referVisitor, ctx, null);
                    return referVisitor.getValue(componentReference.getInstanceData());
                }
            }
        } else if (DataFromEnum.INPUT.getValue().equals(dataItemType)) {
            // The configured text is wrapped in single quotes, with backslashes and quotes escaped.
            return "'" + ToolUtil.escapeSingleQuoted(componentReference.getConfigData()) + "'";
        } else if (DataFromEnum.CALCULATE.getValue().equals(dataItemType)) {
            System.err.println("多值计算未完善");
        } else if(DataFromEnum.PAGE_PARAM.getValue().equals(dataItemType)) {
            System.err.println("页面参数未完善");
        }else if(DataFromEnum.SESSION.getValue().equals(dataItemType)){
            // The configured text is a key into the session map; an unmapped key leaves ''.
            String env = envVarsProperties.getSession().get(componentReference.getConfigData());
            if(ToolUtil.isNotEmpty(env)){
                finalResult = "sessionStorage.getItem("+env+")";
            }
        }
        return finalResult;
    }

    /**
     * 根据List<DataSConditionListAnalysis> 生成queryCheck
     */
    public static StringBuilder getQueryCheck(List<DataSConditionListAnalysis> conditionList, String objName) throws LcdpException {
        StringBuilder queryCheck = new StringBuilder(128);
        if (ToolUtil.isNotEmpty(conditionList)) {
            for (DataSConditionListAnalysis dataSConditionListAnalysis : conditionList) {
                String attrName = dataSConditionListAnalysis.getQueryAttrName();
                ComponentReference componentReference = dataSConditionListAnalysis.getDataItem();
                String dataItemType = componentReference.getType();
                // Input-typed conditions are constants and are left out of the check. Example:
                // conditions a and b with objName q give " !qObj.a && !qObj.b".
                if(!DataFromEnum.INPUT.getValue().equals(dataItemType) && !"".equals(attrName)) {
                    // Only the first entry gets a leading space; later entries are joined with &&.
                    if (ToolUtil.isNotEmpty(queryCheck.toString())) {
                        queryCheck.append(" && ").append("!").append(objName).append("Obj.").append(attrName);
                    } else {
                        queryCheck.append(" !").append(objName).append("Obj.").append(attrName);
                    }
                }
            }
        }
        return queryCheck;
    }
}
