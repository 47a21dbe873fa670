/*
 * Generates JavaScript statements for a generated Vue page that add or remove a CSS class on a
 * number input's root element ($el). visit stores the component on this prototype instance.
 * setInterActive and unSetInterActive then fill a fixed template with the stored component's
 * instance key and the requested class name.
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
 * 数字输入框交互性属性生成器
 *
 */
@Component("com.garnedor.elementui.JXDElInputNumber.interActive")
@Scope("prototype")
public class InputNumberInterActiveProvide implements InterActiveVisitor {
    /**
     * The only state the builders read. Its instance key becomes the ref name, with the suffix Ref
     * appended.
     */
    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    /**
     * The visit decides which component later set and unset calls on this instance target.
     * Calling them before any visit throws NullPointerException.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;

    }

    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        // Example: key "amount" and name "error" give
        // this.$refs.amountRef.$el.classList.add('error'); a name that fails ToolUtil.isNotEmpty
        // returns null, so callers get no statement.
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String temp = "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        // Uses the same substitution with remove, so it undoes the add statement for the same key
        // and name.
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String temp = "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }
}
