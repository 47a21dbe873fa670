/*
 * Generates Vue script statements that add or remove a CSS class on the root element of one people
 * selector instance. visit stores the component, context and params first. setInterActive and
 * unSetInterActive then read the stored component's instance key, so calling either before visit
 * throws a NullPointerException.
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
 * Prototype scope makes Spring build a new instance on each lookup, so the component that visit
 * stores stays with that one instance.
 */
@Component("com.garnedor.mobileui.JXDMobilePeopleSelector.interActive")
@Scope("prototype")
public class VantPeopleSelectorActiveProvide implements InterActiveVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Must run before setInterActive or unSetInterActive, because those methods read lcdpComponent
     * and it stays null until this call.
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = component;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        // Null or empty interActiveName returns null, so no script is emitted. Instance key "ps1"
        // with "active" gives this.$refs.ps1Ref.$el.classList.add('active');
        String result = null;
        if (ToolUtil.isNotEmpty(interActiveName)) {
            result = "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');";
            // The instance key is substituted first, so a literal ${currIns} inside
            // interActiveName is kept as written and is not replaced.
            result = result.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return result;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        // Mirror of setInterActive using classList.remove. interActiveName is placed between the
        // single quotes unchanged.
        String result = null;
        if (ToolUtil.isNotEmpty(interActiveName)) {
            result = "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');";
            result = result.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return result;
    }
}
