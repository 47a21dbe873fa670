/*
 * Visits a camera component during code generation. It registers the camera template and picks a
 * stream URL render parameter by comparing the cameraIp prop against a fixed constant. It then
 * adds a ref attribute and the relate-form attributes.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

public class CameraVisitor implements VoidVisitor {
    private static final String VIDEO_URL = "192.168.14.58";

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        lcdpComponent.registerTemplatePath("/template/elementui/element/camera/camera.ftl");

        // A missing cameraIp prop makes toString throw a NullPointerException. Any value other
        // than the constant keeps the fallback image path.
        String cameraIp = lcdpComponent.getProps().get("cameraIp").toString();
        String cameraUrl = "/images/fail.png";
        if (VIDEO_URL.equals(cameraIp)) {
            cameraUrl = "http://192.168.14.57:5000/video_";
        }
        lcdpComponent.addRenderParam("cameraUrl", cameraUrl);

        this.renderAttrs(lcdpComponent, ctx);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is the instance key plus Ref, so a key k gives kRef.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }
}
