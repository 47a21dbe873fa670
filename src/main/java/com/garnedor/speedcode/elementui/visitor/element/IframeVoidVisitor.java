/*
 * Renders an iframe component: it registers the iframe template, adds a ref named after the
 * instance key, and adds the relate-form attributes from DealFormDataVisitor. It then rewrites the
 * outLink prop as a string in the props map, so the template reads text rather than the raw
 * object.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.Map;

/**
 * 渲染iframe
 *
 */
public class IframeVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context when the visitor is constructed.
     */
    private FileMappingService fileMappingService;

    public IframeVoidVisitor() {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The attributes are added before the link is normalised. Both steps change the component
        // itself and do not depend on each other's results.
        lcdpComponent.registerTemplatePath("/template/elementui/element/iframe/iframe.ftl");
        renderAttrs(lcdpComponent, ctx);
        renderLink(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    private void renderLink(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> props = lcdpComponent.getProps();
        String path = "";
        // Only a non-empty outLink is rewritten, replaced by its toString form in the same props
        // map. A missing or empty link leaves props untouched.
        if (ToolUtil.isNotEmpty(props.get("outLink"))) {
            path = props.get("outLink").toString();
            props.put("outLink", path);
        }
    }
}
