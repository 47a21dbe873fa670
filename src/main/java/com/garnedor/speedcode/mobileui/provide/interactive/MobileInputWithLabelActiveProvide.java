/*
 * Builds JavaScript statements that add or remove a CSS class on a labelled input component, keyed
 * by its instance. Unlike the data-select variant, the ref itself is treated as the element, with
 * no `$el` step. visit must run first, since both builder methods read the stored component.
 * Prototype scope gives each injection point its own instance.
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
 * 输入框交互JS
 */
@Component("com.garnedor.mobileui.JXDMobileInputWithLabel.interActive")
@Scope("prototype")
public class MobileInputWithLabelActiveProvide implements InterActiveVisitor {
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    public String setInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // For instance key "in1" and name "focus" the result is
            // "this.$refs.in1Ref.classList.add('focus');". A name rejected by ToolUtil.isNotEmpty
            // yields null.
            String addStyleStr = "this.$refs.${currIns}Ref.classList.add('${interActiveName}');";
            return addStyleStr.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        } else {
            return null;
        }
    }

    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Mirrors setInterActive, but removes the class; "in1" and "focus" give
            // "this.$refs.in1Ref.classList.remove('focus');".
            String addStyleStr = "this.$refs.${currIns}Ref.classList.remove('${interActiveName}');";
            return addStyleStr.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        } else {
            return null;
        }
    }

    /**
     * Holds these values for the later calls that build class statements.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }
}
