/*
 * Builds JavaScript statements that add or remove a CSS class on the root DOM element of a
 * data-select component, using that component's instance key. A caller must call visit first,
 * because setInterActive and unSetInterActive both read the component stored there. The bean has
 * prototype scope, so Spring gives each injection point its own instance, each holding its own
 * stored component.
 */
package com.garnedor.speedcode.mobileui.provide.interactive;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.InterActiveVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 数据选择组件交互JS
 */
@Component("com.garnedor.mobileui.JXDMobileDataSelect.interActive")
@Scope("prototype")
public class MobileDataSelectActiveProvide implements InterActiveVisitor {
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    public String setInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // The `$el` step goes from the Vue component ref to its root DOM element; for instance
            // key "sel1" and name "active" the result is
            // "this.$refs.sel1Ref.$el.classList.add('active');". When ToolUtil.isNotEmpty rejects
            // the name, null is returned instead of a statement.
            String addStyleStr = "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');";

            return addStyleStr.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        } else {
            return null;
        }
    }

    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Reverses setInterActive on the same `$el` element; "sel1" and "active" give
            // "this.$refs.sel1Ref.$el.classList.remove('active');".
            String addStyleStr = "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');";
            return addStyleStr.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        } else {
            return null;
        }
    }

    /**
     * Stores the component, context and parameters for the class-toggling methods that follow.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }
}
