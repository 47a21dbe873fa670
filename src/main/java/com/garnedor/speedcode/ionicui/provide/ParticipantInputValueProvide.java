/*
 * Builds the code-expression strings that generated code uses to read and assign a participant
 * input component's data. It is a prototype-scoped Spring bean, so each lookup gets a fresh
 * instance. visit must run first to store the component, context and params. getValue delegates
 * rendering to ComponentBindUtil with the _DATA suffix. setValue joins the prefix from
 * getThisPrefix, the instance key and that suffix.
 */
package com.garnedor.speedcode.ionicui.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * @Description: ParticipantInput组件获取值
 */
@Component("com.garnedor.ionicui.JXDIonParticipantInput.value")
@Scope("prototype")
public class ParticipantInputValueProvide implements ValueVisitor {
    /**
     * Set only by visit; every other method reads them, so visit must be called before getValue or
     * setValue.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent,Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        return ComponentBindUtil.getComponentDataRender(lcdpComponent,ctx,CodeSuffix._DATA.getType());
    }

    public String setValue(List<String> dataItems) {
        // Unlike getValue, this builds the assignment target directly and ignores dataItems.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The SELF prefix is used only when params is non-empty and holds a non-empty value under
        // the SELF key; null params keep the THIS prefix.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // A quoted empty-string literal meant to be written into generated source, not an empty
        // Java string.
        return "''";
    }
}
