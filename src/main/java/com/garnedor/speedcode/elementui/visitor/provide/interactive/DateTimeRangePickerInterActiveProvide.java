/*
 * Emits JavaScript that toggles a CSS class on a date-time range picker's root element through the
 * Vue ref named after the component's instance key. The generator hands over the component in
 * visit. It later asks setInterActive for the statement that adds the class and unSetInterActive
 * for the one that removes it. Prototype scope keeps each stored component tied to its own bean
 * instance.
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
 * DateTimeRangePickerInterActiveProvide 日期时间区间选择器语句交互实现
 * </p>
 *
 */
@Component("com.garnedor.elementui.JXDElDateTimeRangePicker.interActive")
@Scope("prototype")
public class DateTimeRangePickerInterActiveProvide implements InterActiveVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Must precede the two generators; before it runs lcdpComponent is null and they would throw
     * NullPointerException.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }


    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        // With instance key dt1 and name focus the template becomes
        // this.$refs.dt1Ref.$el.classList.add('focus');
        if(ToolUtil.isNotEmpty(interActiveName)){
            return "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');"
                    .replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if(ToolUtil.isNotEmpty(interActiveName)){
            return "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');"
                    .replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        // An empty or null name produces null instead of a remove statement, matching
        // setInterActive.
        return null;
    }
}
