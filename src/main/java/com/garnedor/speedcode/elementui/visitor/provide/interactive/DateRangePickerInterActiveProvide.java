/*
 * Generates the JavaScript that adds or removes a CSS class on a date-range picker's rendered root
 * element. The code generator must call visit first, which stores the component being generated.
 * Only then can it call setInterActive or unSetInterActive, which read that component's instance
 * key to build the Vue ref name. Prototype scope gives each lookup of this bean its own instance,
 * so pickers do not share the stored component.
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
 * DateRangePickerInterActiveProvide日期区间选择器语句交互实现
 * </p>
 *
 */
@Component("com.garnedor.elementui.JXDElDateRangePicker.interActive")
@Scope("prototype")
public class DateRangePickerInterActiveProvide implements InterActiveVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;


    /**
     * Example: instance key picker1 and name active give
     * this.$refs.picker1Ref.$el.classList.add('active'); a name that fails ToolUtil.isNotEmpty
     * yields null.
     */
    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        if(ToolUtil.isNotEmpty(interActiveName)){
            return "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');"
                    .replace("${currIns}", lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}", interActiveName);
        }
        return null;
    }

    /**
     * Counterpart of setInterActive using classList.remove; calling it before visit throws
     * NullPointerException because lcdpComponent is still unset.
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

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> map) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = map;
        this.ctx = ctx;
    }
}
