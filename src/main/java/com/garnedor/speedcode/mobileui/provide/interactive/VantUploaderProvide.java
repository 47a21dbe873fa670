/*
 * Generates Vue script that adds or removes a CSS class on an uploader instance. It calls
 * classList directly on this.$refs.<key>Ref, with no $el. Even though visit is declared last, it
 * must be called before either statement method, because they read the component it stores.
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
 * 上传控件转换器
 *
 */
@Component("com.garnedor.mobileui.JXDMobileUploader.interActive")
@Scope("prototype")
public class VantUploaderProvide implements InterActiveVisitor {

    private LcdpComponent lcdpComponent;
    private Ctx ctx;
    private Map<String, Object> params;
    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        // A null or empty interActiveName returns null. Key "up1" with "active" gives
        // this.$refs.up1Ref.classList.add('active');
        String result = null;
        if (ToolUtil.isNotEmpty(interActiveName)) {
           result = "this.$refs." + lcdpComponent.getInstanceKey() + "Ref" + ".classList.add('" + interActiveName + "');";
        }

        return result;
    }

    @Override
    public String unSetInterActive(String interActiveName) throws LcdpException {
        // This matches setInterActive with classList.remove, and the class name is concatenated
        // between the quotes unchanged.
        String result = null;
        if (ToolUtil.isNotEmpty(interActiveName)) {
            result = "this.$refs." + lcdpComponent.getInstanceKey() + "Ref" + ".classList.remove('" + interActiveName + "');";
        }
        return result;
    }

    /**
     * Stores the component that both statement methods depend on, and a prototype-scoped instance
     * holds it for one component only.
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = component;
        this.ctx = ctx;
        this.params = params;
    }
}
