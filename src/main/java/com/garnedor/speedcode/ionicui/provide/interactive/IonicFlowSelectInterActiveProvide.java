/*
 * Creates generated-script statements that put a style class on, or take it off, the flow-select
 * person picker's element through classList. The element is addressed as $refs[instance key +
 * "Ref"]. visit records the component, and the two builders depend on that record, so the call
 * order is visit, then set or unset.
 */
package com.garnedor.speedcode.ionicui.provide.interactive;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.InterActiveVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p> 选人组件（流程跳转）组件遮罩展示数据提供器 </p >
 *
 */
@Component("com.garnedor.ionicui.JXDIonFlowSelect.interActive")
@Scope("prototype")
public class IonicFlowSelectInterActiveProvide implements InterActiveVisitor {
    /**
     * Assigned in visit and read by both builders for its instance key.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Stores the arguments only. Prototype scope means a fresh instance per lookup, so state never
     * mixes between components; skipping this call breaks builders given a non-empty name.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Key "flow1" with name "hl" becomes this.$refs.flow1Ref.classList.add('hl'); an empty or
     * null-like name short-circuits to a null return.
     */
    public String setInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String template = "this.$refs.${currIns}Ref.classList.add('${interActiveName}');";
            template = template.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
            return template;
        }
        return null;
    }

    /**
     * Emits the matching classList.remove line under the same empty-name rule.
     */
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            String template = "this.$refs.${currIns}Ref.classList.remove('${interActiveName}');";
            template = template.replace("${currIns}", lcdpComponent.getInstanceKey()).replace("${interActiveName}", interActiveName);
            return template;
        }
        return null;
    }
}
