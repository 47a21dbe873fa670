/*
 * Implements the interactive-state visitor contract by storing the component, context and
 * parameter map that visit receives. setInterActive and unSetInterActive return null for any name
 * passed, so callers get no generated code from them.
 */
package com.garnedor.speedcode.codegenerator.core.component.visitor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.Map;

public class DefaultInterActiveVisitor implements InterActiveVisitor {

    private LcdpComponent lcdpComponent;
    private Ctx ctx;
    private Map<String,Object> params;

    @Override
    public String setInterActive(String interActiveName) throws LcdpException {
        return null;
    }

    @Override
    public String unSetInterActive(String interActiveName)  throws LcdpException {
        return null;
    }

    /**
     * Overwrites all three fields on each call, so one instance reflects only the most recently
     * visited component.
     */
    public void visit(LcdpComponent lcdpComponent, Ctx ctx,Map<String,Object> params)  throws LcdpException {
        this.lcdpComponent=lcdpComponent;
        this.ctx=ctx;
        this.params=params;
    }
}
