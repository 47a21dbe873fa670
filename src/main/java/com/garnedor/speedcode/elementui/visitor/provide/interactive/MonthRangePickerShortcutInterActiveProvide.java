/*
 * Supplies JavaScript that adds or removes a CSS class on a month-range shortcut picker's root
 * element. The target is addressed as the Vue ref whose name is the component's instance key plus
 * Ref. visit records the component first, and the two generators then fill the key and class name
 * into fixed templates. Unlike the other range pickers, this one answers an empty name with an
 * empty string.
 */
package com.garnedor.speedcode.elementui.visitor.provide.interactive;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.InterActiveVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>
 * MonthRangePickerShortcutInterActiveProvide月份区间快捷选择器的语句交互实现
 * </p>
 *
 */
@Component("com.garnedor.elementui.JXDElMonthRangePickerShortcut.interActive")
@Scope("prototype")
public class MonthRangePickerShortcutInterActiveProvide implements InterActiveVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }


    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        // Key month1 and name on give this.$refs.month1Ref.$el.classList.add('on');
        if(ToolUtil.isNotEmpty(interActiveName)){
            return "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');"
                    .replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        // Empty string rather than null when the name fails ToolUtil.isNotEmpty, so appending the
        // result adds no text.
        return "";
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if(ToolUtil.isNotEmpty(interActiveName)){
            return "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');"
                    .replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        // Same empty-string fallback as setInterActive, so callers get no statement instead of
        // null.
        return "";
    }
}
