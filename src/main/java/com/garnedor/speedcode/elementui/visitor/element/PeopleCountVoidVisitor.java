/*
 * Generates a people-count component. It registers the component's template and adds a
 * data-loading method that is rendered from a template. A mounted hook schedules that method to
 * run. The component then gets a ref and its form-related attributes.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *  人数统计组件
 *
 */
public class PeopleCountVoidVisitor implements VoidVisitor{

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException{

        lcdpComponent.registerTemplatePath("/template/elementui/element/peopleCount/peopleCount.ftl");
        //插入methods方法
        renderMethod(lcdpComponent, ctx);
        renderAttrs(lcdpComponent,ctx);
    }

    /**
     * 功能描述: 注入ref和相关表单数据
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx){
        // The ref is the instance key plus "Ref", matching the naming used by the participant
        // input.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     *
     * 功能描述: 渲染方法
     *
     * @param lcdpComponent
     * @param ctx
     *
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException{
        Map<String, Object> dataMap = new HashMap<>();
        // funcName passed to the template equals the method key registered below, e.g. instance
        // "pc1" gives "pc1DataLoad" in both places.
        dataMap.put("funcName", lcdpComponent.getInstanceKey()+"DataLoad" );
        // Adds an axios import to the generated page alongside the load method.
        ctx.addImports("import axios from 'axios'");
        ctx.addMethod(lcdpComponent.getInstanceKey()+"DataLoad", RenderUtil.renderTemplate("/template/elementui/element/peopleCount/peopleCount_onload.ftl", dataMap));
        // The mounted hook defers the load by 200 ms, e.g. "setTimeout(this.pc1DataLoad, 200);"
        // for instance "pc1".
        ctx.addMounted("setTimeout(this." + lcdpComponent.getInstanceKey() + "DataLoad, 200);");
    }
}
