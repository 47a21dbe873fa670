/*
 * Lets generated code read and write the consignor input's data. Each lookup yields a fresh
 * instance. visit stores the component, context and params that the later calls read. getValue
 * hands rendering of the data binding to ComponentBindUtil, and setValue returns a target path of
 * prefix, instance key and data suffix.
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
 * @desc 委托人取值设值
 */
@Component("com.garnedor.ionicui.JXDIonConsignorInput.value")
@Scope("prototype")
public class ConsignorValueProvide implements ValueVisitor {
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        // A LcdpException from rendering is passed on to the caller.
        return ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType());
    }

    public String setValue(List<String> dataItems) {

        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * Picks the _SELF prefix only when params is non-empty and holds a non-empty value under the
     * SELF key; otherwise the _THIS prefix is kept.
     */
    private String getThisPrefix() {
        String thisPrefix;
        thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // Returns the two-character text '' rather than an empty Java string.
        return "''";
    }

}
