/*
 * Builds the expression a generated view binds a component's value to, and makes sure a matching
 * data entry exists in the render context. The result defaults to the component's own data key,
 * which is its instance key plus a suffix. When the value status is QUOTE and another source
 * supplies a usable rendered value, that value is returned instead. When there is no usable
 * source, or the status is NONE, setNormalData writes the component's own data entry into the
 * context.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>
 * VModel渲染工具类
 * </p>
 */
public class RenderVModelUtil {

    /**
     * isDefaultValue false:字符 true:对象或变量
     *
     * @param lcdpComponent
     * @param ctx
     * @param suffix
     * @param dataItems
     * @param defaultValue
     * @return
     * @throws LcdpException
     */

    public static String renderDataItemDataOrComputed(LcdpComponent lcdpComponent, Ctx ctx, String suffix, List<String> dataItems, String defaultValue) throws LcdpException {
        // A missing component returns an empty string and adds nothing to the context.
        if (ToolUtil.isEmpty(lcdpComponent)) {
            return "";
        }
        if (ToolUtil.isEmpty(suffix)) {
            suffix = CodeSuffix._DATA.getType();
        }
        String finalResult = lcdpComponent.getInstanceKey() + suffix;
        // An empty item list falls back to a new single-item list holding "value", so the caller's
        // list is left as it was.
        if (ToolUtil.isEmpty(dataItems)) {
            dataItems = new ArrayList<>();
            dataItems.add("value");
        }
        // Computed data items are rendered before the value status is read, and the status check
        // below relies on them.
        ComponentDataUtil.renderDataItemComputed(lcdpComponent, ctx, suffix, dataItems);
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, dataItems);
        switch (dataItemValueStatus) {
            case QUOTE:
                ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
                lcdpComponent.accept(valueVisitor, ctx, null);
                ComponentData data = valueVisitor.getDataItemValue(dataItems);
                // The quoted source is used only when it exists, has a non-empty rendered value,
                // differs from the EMPTY_DATA rendered value and is not READONLY. Otherwise the
                // result stays the component's own key and its own data entry is added.
                if (null != data
                        && ToolUtil.isNotEmpty(data.getRenderValue())
                        && !data.getRenderValue().equals(ComponentData.EMPTY_DATA.getRenderValue())
                        && !ComponentData.DataItemSourceEnum.READONLY.equals(data.getDataItemSource())) {
                    finalResult = ComponentDataUtil.dealPrefixThis(data.getRenderValue());
                } else {
                    setNormalData(ctx, lcdpComponent, suffix, defaultValue);
                }

                break;
            case NONE:
                setNormalData(ctx, lcdpComponent, suffix, defaultValue);
                break;
            // For any other status the own key is returned and nothing is added to the context.
            default:
                break;
        }
        return finalResult;
    }

    private static void setNormalData(Ctx ctx, LcdpComponent lcdpComponent, String suffix, String defaultValue) throws LcdpException {
        // A null default becomes the quoted empty literal. For example, instance key "input1" with
        // suffix S and a null default adds "input1S:''," to the context.
        if (null == defaultValue) {
            defaultValue = "''";
        }
        JSONObject defaultValueAnalysis = (JSONObject) lcdpComponent.getProps().get("defaults");
        boolean isDefaultValue = false;
        // A missing "defaults" object in props counts as isDefaultValue false, which leads to the
        // plain text entry.
        if (null != defaultValueAnalysis) {
            isDefaultValue = defaultValueAnalysis.getBooleanValue("isDefaultValue");
        }
        if (isDefaultValue) {
            DefaultValueUtil.renderDefaultValueInput(lcdpComponent, ctx);
        } else {
            ctx.addData(lcdpComponent.getInstanceKey() + suffix + ":" + defaultValue + ",");
        }
    }

}
