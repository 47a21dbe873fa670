/*
 * Value visitor registered under the JXDElIcon value bean name. visit stores the component,
 * context and parameter map, and getValue and setValue each return an empty string for any data
 * items.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.JXDElIcon.value")
public class ElIconValueProvide implements ValueVisitor{
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    public String setValue(List<String> dataItems) {
        return "";
    }

    @Override
    public String getValue(List<String> dataItems) {
        return "";
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> map) throws LcdpException {
        this.lcdpComponent=lcdpComponent;
        this.params=map;
        this.ctx=ctx;
    }
}
