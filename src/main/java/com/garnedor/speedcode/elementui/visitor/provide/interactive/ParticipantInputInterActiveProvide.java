/*
 * Generates JavaScript for generated Vue code that adds or removes a CSS class on a participant
 * input's root element ($el). The component stored by visit supplies the instance key.
 * setInterActive and unSetInterActive substitute that key, followed by Ref, and the class name
 * into fixed add and remove templates.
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
 * 经办人控件交互性属性服务提供类
 */
@Component("com.garnedor.elementui.JXDElParticipantInput.interActive")
@Scope("prototype")
public class ParticipantInputInterActiveProvide implements InterActiveVisitor {

    /**
     * Its instance key names the ref in every generated statement.
     */
    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    /**
     * The later set and unset calls need lcdpComponent, so this must run first. Under prototype
     * scope each bean lookup gets its own instance, so uses do not share the stored component.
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
            // Example: key "handler1" and name "required" give
            // this.$refs.handler1Ref.$el.classList.add('required'); a name that fails
            // ToolUtil.isNotEmpty returns null and no statement is produced.
            String temp = "this.$refs.${currIns}Ref.$el.classList.add('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            // Same template with remove, so it undoes setInterActive for the same key and name.
            String temp = "this.$refs.${currIns}Ref.$el.classList.remove('${interActiveName}');";
            return temp.replace("${currIns}", this.lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
        }
        return null;
    }
}
