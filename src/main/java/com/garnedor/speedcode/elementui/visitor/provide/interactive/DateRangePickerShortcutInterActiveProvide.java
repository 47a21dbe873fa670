/*
 * Builds JavaScript statements that add or remove a CSS class on a shortcut date-range picker's
 * root DOM element. visit must run before either generator, because both dereference the component
 * it saves to fill in the ref name; params and ctx are kept alongside it. Each Spring lookup of
 * this prototype bean yields a fresh instance bound to one component.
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
 * 日期区间快捷选择器的interActiveVisitor的实现类
 * <p>
 */
@Component("com.garnedor.elementui.JXDElDateRangePickerShortcut.interActive")
@Scope("prototype")
public class DateRangePickerShortcutInterActiveProvide implements InterActiveVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Only records its arguments; no code is generated here.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Placeholders are replaced literally, so the name lands inside the quoted class
            // string as given: key range1 and name hl produce
            // this.$refs.range1Ref.$el.classList.add('hl');
            return "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');".replace("${currIns}",
                    lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        // Returned when the name fails ToolUtil.isNotEmpty, so callers must handle null.
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            return "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');".replace("${currIns}",
                    lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }
}
