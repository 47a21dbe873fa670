/*
 * Supplies value expressions and data items for a date range picker with shortcuts during code
 * generation. The generator first calls visit, which stores the component, context and parameters;
 * setValue and getDataItemValue read those fields, so they only work after it. Requests for
 * "value", "startDate" or "endDate" become DATE-typed ComponentData whose render text comes from
 * ComponentDataUtil. Prototype scope gives each lookup its own instance, so stored fields are not
 * shared between components.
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
 * 日期范围选择器加选项
 *
 */
@Component("com.garnedor.elementui.JXDElDateRangePickerShortcut.value")
@Scope("prototype")
public class DateRangePickerShortcutValueVisitor implements ValueVisitor {
    /**
     * Component being generated; stays null until visit sets it.
     */
    private LcdpComponent lcdpComponent;
    /**
     * Visit parameters; only read to decide between the _THIS and _SELF prefixes.
     */
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * The list argument is ignored. The result is prefix + instance key + data suffix, so it is
     * the same on every call for one component.
     */
    public String setValue(List<String> list) throws LcdpException {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        // A null or empty list takes the else branch and yields the whole value.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            // Only the first item picks the branch, but the full list is passed on to the render
            // call.
            if ("value".equals(dataItem)) {
                return getValueData();
            } else if ("startDate".equals(dataItem)) {
                data.setDataType(ComponentData.DataTypeEnum.DATE);
                // The renderer gets the capitalised "StartDate", while the request uses
                // "startDate"; for example, ["startDate"] gives type DATE with the StartDate
                // render.
                data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "StartDate", dataItems));
            } else if ("endDate".equals(dataItem)) {
                data.setDataType(ComponentData.DataTypeEnum.DATE);
                data.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "EndDate", dataItems));
            }
            // Any other first item returns the freshly built ComponentData with no type or render
            // value set.
            return data;
        } else {
            return getValueData();
        }
    }

    /**
     * Always DATE type from the DATA source, rendered with the data suffix and the single item
     * "value".
     */
    private ComponentData getValueData() throws LcdpException {
        return new ComponentData(ComponentData.DataTypeEnum.DATE, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

    public String getDefaultValue() {
        // Two single quotes, i.e. an empty string literal in the emitted text, not an empty Java
        // string.
        return "''";
    }

    public Map<String, String> getComponentColMapping() {
        // Identity mapping over the same three item names that getDataItemValue accepts; a new map
        // is built on each call.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        map.put("startDate", "startDate");
        map.put("endDate", "endDate");
        return map;
    }

    private String getThisPrefix() {
        // Defaults to _THIS and switches to _SELF only when params is non-empty and holds a
        // non-empty value under the SELF key.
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
        this.ctx = ctx;
    }
}
