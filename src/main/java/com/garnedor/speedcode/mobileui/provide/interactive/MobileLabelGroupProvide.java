/*
 * Emits statements that add or remove a CSS class on the label group's element. The element is
 * reached through a ref named after the instance key followed by "Ref". visit must be called first
 * on each prototype instance so that lcdpComponent is set. params and ctx are stored, but both
 * class toggles read only the component.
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
 * 移动端选项卡组件 交互处理器
 */
@Component("com.garnedor.mobileui.JXDMobileLabelGroup.interActive")
@Scope("prototype")
public class MobileLabelGroupProvide implements InterActiveVisitor {

    /**
     * Set by visit; supplies the instance key that names the ref.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;


    /**
     * A null or empty name returns null instead of a statement. Otherwise, for the instance key
     * "tab1" and the name "active", the result is this.$refs.tab1Ref.classList.remove('active');
     */
    public String unSetInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            return "this.$refs.${currIns}Ref.classList.remove('${interActiveName}');"
                    .replace("${currIns}",lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}",interActiveName);

        }
        return null;
    }

    /**
     * Mirror of unSetInterActive using classList.add; the name is inserted verbatim between single
     * quotes.
     */
    public String setInterActive(String interActiveName) throws LcdpException {
        if (ToolUtil.isNotEmpty(interActiveName)) {
            return "this.$refs.${currIns}Ref.classList.add('${interActiveName}');"
                    .replace("${currIns}",lcdpComponent.getInstanceKey())
                    .replace("${interActiveName}",interActiveName);
        }
        return null;
    }

    /**
     * Stores the component whose instance key both class toggles resolve their ref from.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params ) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

}
