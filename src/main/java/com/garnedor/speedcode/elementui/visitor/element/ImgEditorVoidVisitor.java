/*
 * Generates the front-end pieces of an image editor component for the code generator: a main
 * template, data entries, methods, a watcher and a ref attribute, all collected into the shared
 * Ctx. visit first puts render params on the component and lets ComponentBindUtil set up reference
 * data, then calls renderData, renderMethods and renderAttrs in that order. Data and method bodies
 * come from FreeMarker templates rendered through RenderUtil. Every generated data key, method
 * name and ref starts with the component's instance key, so names from different instances stay
 * distinct.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @Description 图片编辑器Visitor
 *
 */
@Component
public class ImgEditorVoidVisitor implements VoidVisitor {

    /**
     * The instanceKey, insWidth and insHeight params must be in place before renderData runs,
     * because renderData renders its template from the component's whole render-param map.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 注册模板
        lcdpComponent.registerTemplatePath("/template/elementui/element/imgEditor/el_imgEditor.ftl");
        lcdpComponent.addRenderParam("instanceKey",lcdpComponent.getInstanceKey());

        // Width and height are stored under insWidth and insHeight, so templates rendered from
        // getRenderParams can read them.
        lcdpComponent.addRenderParam("insWidth",lcdpComponent.getWidth());
        lcdpComponent.addRenderParam("insHeight",lcdpComponent.getHeight());
        // 初始化引用数据
        ComponentBindUtil.renderReferenceData(lcdpComponent, ctx);
        // 渲染数据
        renderData(lcdpComponent, ctx);
        // 渲染方法
        renderMethods(lcdpComponent, ctx);
        // 渲染属性
        renderAttrs(lcdpComponent, ctx);

    }


    /**
     * Renders the data template against the component's current render params. It therefore sees
     * what visit added, but not the "data" param, which renderMethods adds later.
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException
    {
        //文件列表数据
        String data = RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setData.ftl",lcdpComponent.getRenderParams());
        ctx.addData(data);
        // Each data entry is a raw fragment that ends in a comma. For example, instance key img1
        // gives "img1Readonly: false,", so the read-only flag starts as false.
        ctx.addData(lcdpComponent.getInstanceKey()+"Readonly: false,");
    }

    /**
     * Registers each editor method on the context under the instance key plus a fixed name, with
     * its argument names. Each method body is rendered from its own template against a small local
     * params map, not the component's render params.
     */
    private void renderMethods(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Only instanceKey and data are visible to the method and watch templates rendered below.
        Map<String,Object> params= new HashMap<>();
        params.put("instanceKey",lcdpComponent.getInstanceKey());
        params.put("data", ComponentBindUtil.getComponentDataRender(lcdpComponent,ctx, CodeSuffix._DATA.getType()));
        // The same bound data expression is also stored in the component's render params, so later
        // rendering from getRenderParams has it too.
        lcdpComponent.addRenderParam("data",ComponentBindUtil.getComponentDataRender(lcdpComponent,ctx, CodeSuffix._DATA.getType()));
        // Argument-name lists for the generated methods. Several methods share one list; for
        // example, fileParam gives handleRemove, handlePictureCardPreview, handleDownload and
        // getBase64 a single argument named file.
        List<String> transformMouseParams= new ArrayList<>();
        transformMouseParams.add("mouseX");
        transformMouseParams.add("mouseY");
        List<String> drawArrowParams= new ArrayList<>();
        drawArrowParams.add("theta");
        drawArrowParams.add("headlen");
        List<String> changeEditModeParams= new ArrayList<>();
        changeEditModeParams.add("mode");
        List<String> handleUpParams= new ArrayList<>();
        handleUpParams.add("err");
        handleUpParams.add("file");
        List<String> saveFileParams= new ArrayList<>();
        saveFileParams.add("data");
        saveFileParams.add("fileName");
        List<String> fixTypeParams= new ArrayList<>();
        fixTypeParams.add("type");
        List<String> fileParam= new ArrayList<>();
        fileParam.add("file");
        List<String> doneParam= new ArrayList<>();
        doneParam.add("done");
        List<String> doubleFileParam= new ArrayList<>();
        doubleFileParam.add("file");
        doubleFileParam.add("fileList");
        List<String> downloadImgParam= new ArrayList<>();
        downloadImgParam.add("imgNameList");
        List<String> base64ToFileParam= new ArrayList<>();
        base64ToFileParam.add("urlData");
        base64ToFileParam.add("fileName");
        List<String> eventParam= new ArrayList<>();
        eventParam.add("event");
        List<String> spanEditParam= new ArrayList<>();
        spanEditParam.add("file");
        spanEditParam.add("event");


        // Naming example: instance key img1 yields a method img1handleRemove taking file.
        ctx.addMethod(lcdpComponent.getInstanceKey()+"handleRemove", fileParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setHandleRemoveMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"handlePictureCardPreview", fileParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setHandlePictureCardPreviewMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"handlePictureCardEdit", spanEditParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setHandlePictureCardEditMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"handleDownload", fileParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setHandleDownloadMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"initCanvas", eventParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setInitCanvasMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"handleDialogClose", doneParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setHandleDialogCloseMethod.ftl",params));
        // Methods without an argument list use the two-argument addMethod overload: saveCanvas,
        // updateCanvasState, drawimg, undo, uploadImg and editGetImg.
        ctx.addMethod(lcdpComponent.getInstanceKey()+"saveCanvas",
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setSaveCanvasMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"transformMouse", transformMouseParams,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setTransformMouseMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"updateCanvasState",
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setUpdateCanvasStateMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"drawimg",
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setDrawimgMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"undo",
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setUndoMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"drawArrow", drawArrowParams,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setDrawArrowMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"changeEditMode", changeEditModeParams,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setChangeEditModeMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"showCanvas", eventParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setShowCanvasMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"uploadImg",
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setUploadImgMethod.ftl",params));


        // saveFile takes data and fileName. The shared name data matches the key in params only by
        // spelling; the params entry is the template's bound expression.
        ctx.addMethod(lcdpComponent.getInstanceKey()+"saveFile", saveFileParams,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setSaveFileMethod.ftl",params));
        // The leading underscore is kept after the prefix, e.g. img1_fixType.
        ctx.addMethod(lcdpComponent.getInstanceKey()+"_fixType", fixTypeParams,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setFixTypeMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"getBase64", fileParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setGetBase64Method.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"successImg", doubleFileParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setSuccessImgMethod.ftl",params));

        // downloadImg takes the imgNameList list rather than a single file, unlike handleDownload.
        ctx.addMethod(lcdpComponent.getInstanceKey()+"downloadImg", downloadImgParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setDownloadImgMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"editGetImg",
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setEditGetImgMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"visible", eventParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setVisibleMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"invisible", eventParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setInvisibleMethod.ftl",params));
        ctx.addMethod(lcdpComponent.getInstanceKey()+"imgToCanvasScale", eventParam,
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_setImgToCanvasScaleMethod.ftl",params));
        // Watches the component's bound data expression. The expression is wrapped in single
        // quotes so the generated watch key is a quoted string. The handler body comes from the
        // watch template, rendered with the same params as the methods.
        ctx.addWatch("'"+ ComponentBindUtil.getComponentDataRender(lcdpComponent,ctx,CodeSuffix._DATA.getType())+"'",
                RenderUtil.renderTemplate("/template/elementui/element/imgEditor/imgEditor_addWatch.ftl",params));
    }

    /**
     *
     * 渲染属性
     * @param component 组件
     * @param ctx 上下文
     */

    private void renderAttrs(LcdpComponent component, Ctx ctx) {
        // The ref is the instance key plus Ref, e.g. img1Ref, giving each editor instance its own
        // reference name.
        component.addAttr("ref",component.getInstanceKey() + "Ref");
    }

}
