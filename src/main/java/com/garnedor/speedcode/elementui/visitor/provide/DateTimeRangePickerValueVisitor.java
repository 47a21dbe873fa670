/*
 * Supplies value expressions and data items for a date-time range picker during code generation.
 * visit stores the component, context and parameters first; setValue then builds a
 * this/self-prefixed data reference, and getDataItemValue maps "value", "startDate" or "endDate"
 * to DATE-typed ComponentData rendered through ComponentDataUtil. Because the bean is
 * prototype-scoped, each lookup gets its own instance and fields are not shared.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 日期时间范围选择器
 *
 */
@Component("com.garnedor.elementui.JXDElDateTimeRangePicker.value")
@Scope("prototype")
public class DateTimeRangePickerValueVisitor implements ValueVisitor {
    /**
     * Component being generated; null until visit assigns it.
     */
    private LcdpComponent lcdpComponent;
    /**
     * Visit parameters; only the SELF entry is consulted.
     */
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Ignores its argument; it concatenates the prefix, instance key and data suffix.
     */
    public String setValue(List<String> list) throws LcdpException {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        // With a null or empty list, the else branch returns the whole value.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            // The branch is chosen by the first item, and "value" leads to the same result as an
            // empty request.
            if ("value".equals(dataItem)) {
                return getValueData();
            } else if ("startDate".equals(dataItem)) {
                data.setDataType(ComponentData.DataTypeEnum.DATE);
                // For example, ["startDate"] yields DATE with the render for suffix "StartDate",
                // and the full list is forwarded.
                data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "StartDate", dataItems));
            } else if ("endDate".equals(dataItem)) {
                data.setDataType(ComponentData.DataTypeEnum.DATE);
                data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "EndDate", dataItems));
            }
            // An unmatched first item returns the new ComponentData with nothing set.
            return data;
        } else {
            return getValueData();
        }
    }

    private ComponentData getValueData() throws LcdpException {
        // Fixed whole-value result: DATE type, DATA source, rendered with the data suffix and a
        // one-element list holding "value".
        return new ComponentData(ComponentData.DataTypeEnum.DATE, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

    public String getDefaultValue() {
        // Returns the two-character text '' rather than an empty Java string.
        return "''";
    }

    public Map<String, String> getComponentColMapping() {
        // A fresh identity map with each item name that getDataItemValue recognises.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        map.put("startDate", "startDate");
        map.put("endDate", "endDate");
        return map;
    }

    private String getThisPrefix() {
        // _THIS unless params is non-empty and carries a non-empty SELF value, in which case _SELF
        // is used.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params)) {
            if (ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }
        return thisPrefix;
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> map) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = map;
        // setValue and getDataItemValue rely on these three assignments, so visit has to come
        // first.
        this.ctx = ctx;
    }
}
