/*
 * Produces JavaScript statements for a time-range picker that put a CSS class on, or take it off,
 * the element behind the Vue ref built from the component's instance key. visit stores the
 * component, context and parameter map. setInterActive and unSetInterActive then use only the
 * component, so visit must come first. Prototype scope gives each component its own provider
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
 * TimeRangePickerInterActiveProvide时间区间选择器语句交互实现
 * </p>
 *
 */
@Component("com.garnedor.elementui.JXDElTimeRangePicker.interActive")
@Scope("prototype")
public class TimeRangePickerInterActiveProvide implements InterActiveVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }


    /**
     * Example: key time1 and name selected yield
     * this.$refs.time1Ref.$el.classList.add('selected');
     */
    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        if(ToolUtil.isNotEmpty(interActiveName)){
            return "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');"
                    .replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        // Null signals that no statement is produced for an empty or null class name.
        return null;
    }

    /**
     * Uses the same ref path as setInterActive but calls classList.remove, so a class added
     * earlier is removed from the same element.
     */
    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if(ToolUtil.isNotEmpty(interActiveName)){
            return "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');"
                    .replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        return null;
    }
}
