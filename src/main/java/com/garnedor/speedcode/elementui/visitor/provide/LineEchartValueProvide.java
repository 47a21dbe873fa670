/*
 * Value provider for the line chart element. visit keeps the component, context and parameters on
 * the instance. getValue and setValue return an empty string whatever list is passed, so no
 * binding expression is produced.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 折线图的取值Provide
 *
 */
@Component("com.garnedor.elementui.JXDElLine.value")
public class LineEchartValueProvide implements ValueVisitor {

    /**
     * These three fields are set only by visit and stay null until it has run.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;
    @Override
    public void  visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> list){
        return "";
    }

    public String setValue(List<String> list){
        return "";
    }
}
