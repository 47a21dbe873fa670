/*
 * Value visitor for the JXDElH1 value bean name. It stores the component, context and parameters
 * on visit and returns an empty string from both getValue and setValue, whatever data items
 * arrive.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * h1标签的数据
 */
@Component("com.garnedor.elementui.JXDElH1.value")
public class H1ValueProvide implements ValueVisitor {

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
    public String getValue(List<String> dataItems) {
        return "";
    }

    public String setValue(List<String> dataItems) {
        return "";
    }

}
