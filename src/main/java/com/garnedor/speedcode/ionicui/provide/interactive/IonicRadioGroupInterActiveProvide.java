/*
 * Emits one line of script that applies or clears a style class on the radio button group's
 * element via its classList. The ref is the component's instance key with "Ref" appended. visit
 * supplies the component that both builders read, so it must be called before either builder.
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
 * <p> 单选按钮组组件遮罩展示数据提供器 </p >
 *
 */
@Component("com.garnedor.ionicui.JXDIonRadioGroup.interActive")
@Scope("prototype")
public class IonicRadioGroupInterActiveProvide implements InterActiveVisitor {
    /**
     * Filled in by visit; source of the instance key used in the ref name.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * Records the visit arguments on this prototype-scoped bean, so each instance serves one
     * component. A builder run before this with a non-empty name fails on the null component.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * With key "radio1" and name "sel" the output is this.$refs.radio1Ref.classList.add('sel'); a
     * name rejected by ToolUtil.isNotEmpty gives null.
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
     * Identical substitution to setInterActive, emitting classList.remove.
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
