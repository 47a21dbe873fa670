/*
 * Builds one-line JavaScript statements for generated Vue code that add or remove a CSS class on a
 * consignor input's root element ($el). Prototype scope gives each bean lookup its own instance.
 * visit must run first to store the component, because setInterActive and unSetInterActive both
 * read its instance key to form the ref name.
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

@Component("com.garnedor.elementui.JXDElConsignorInput.interActive")
@Scope("prototype")
public class ConsignorInputInterActiveProvide implements InterActiveVisitor {
    /**
     * Stored by visit. If visit has not run, both statement builders throw NullPointerException at
     * getInstanceKey.
     */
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
        // Example: instance key "consignor1" and name "active" give
        // this.$refs.consignor1Ref.$el.classList.add('active'); a name that fails
        // ToolUtil.isNotEmpty returns null instead of a statement.
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String temp = "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);

        }
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        // Uses the same template with remove, so the same key and name undo the class that
        // setInterActive added.
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String temp = "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }
}
