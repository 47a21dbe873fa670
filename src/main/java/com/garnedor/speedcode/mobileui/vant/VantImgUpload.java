/*
 * Defines the image-upload component of the vant mobile UI for the code generator. When Spring
 * starts, register() passes the component id to ClazzFactory, InteractiveClassFactory and
 * StyleFactory, together with this class name, the interaction-scene selectors and a root CSS
 * class. newComponent builds an instance from a render JSON object and adjusts its outer and inner
 * style maps. visitor() supplies an ImgUploadVoidVisitor, and styleTemplate() maps style keys to
 * CSS rule templates in which ${prefix} holds the selector position and ${val} holds the value
 * position.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.ImgUploadVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * vant-ui - 图片上传类
 * </p>
 *
 *
 */
@Component
public class VantImgUpload extends LcdpComponent {

    /**
     * Spring calls this once, after it has built the bean, so the registrations happen at startup.
     * All four calls use the same id string, which keeps the class, the scenes and the style class
     * name tied together.
     */
    @PostConstruct
    public void register() {
        String id = "com.garnedor.mobileui.JXDMobileImgUpload";
        ClazzFactory.register(id, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(id, "checkBad", ".checkBad");
        // Unlike the checkBad fragment, this selector begins with a space. In CSS that marks a
        // descendant element, not a class on the same element.
        InteractiveClassFactory.addComponentSceneClass(id, "disabled", " .van-uploader__wrapper--disabled");
        StyleFactory.addComponentClassName(id, ".jxd_ins_img_upload");
    }

    @Override
    public VoidVisitor visitor() {
        return new ImgUploadVoidVisitor();
    }

    /**
     * One key can expand to several rules. For example, previewWidth writes the same width to the
     * upload box, the preview and the preview image, so all three stay the same size.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> templateMap = new HashMap<>();
        templateMap.put("wrapperWidth", "${prefix} .van-uploader__wrapper{width:${val};}");
        templateMap.put("wrapperHeight", "${prefix} .van-uploader__wrapper{height:${val};}");
        templateMap.put("previewWidth", "${prefix} .van-uploader__upload{width:${val};}${prefix} .van-uploader__preview{width:${val};}${prefix} .van-uploader__preview-image{width:${val};}");
        templateMap.put("previewHeight", "${prefix} .van-uploader__upload{height:${val};}${prefix} .van-uploader__preview{height:${val};}${prefix} .van-uploader__preview-image{height:${val};}");
        templateMap.put("uploadBackground", "${prefix} .van-uploader__upload{background-color:${val};}");
        templateMap.put("iconColor", "${prefix} .van-uploader__upload-icon{color:${val};}");
        templateMap.put("iconSize", "${prefix} .van-uploader__upload-icon{font-size:${val};}");
        // One value drives four properties: with 16px the delete corner is 16px square, has a 16px
        // bottom-left radius and shows a 16px icon.
        templateMap.put("deleteIcon", "${prefix} .van-uploader__preview-delete{width:${val};height:${val};border-radius:0 0 0 ${val};}${prefix} .van-uploader__preview-delete-icon{font-size:${val};}");
        templateMap.put("textColor", "${prefix} .van-uploader__upload-text{color:${val};}");
        templateMap.put("textSize", "${prefix} .van-uploader__upload-text{font-size:${val};}");
        // The upload box gets the same margin as the previews, but margin-right:0 comes after the
        // shorthand, so the right side of the upload box has no margin.
        templateMap.put("itemMargin", "${prefix} .van-uploader__preview{margin:${val};}${prefix} .van-uploader__upload{margin:${val};margin-right:0;}");
        templateMap.put("borderTop", "${prefix} .van-uploader__file{border-top:${val};}${prefix} .van-uploader__upload{border-top:${val};}");
        templateMap.put("borderRight", "${prefix} .van-uploader__file{border-right:${val};}${prefix} .van-uploader__upload{border-right:${val};}");
        templateMap.put("borderBottom", "${prefix} .van-uploader__file{border-bottom:${val};}${prefix} .van-uploader__upload{border-bottom:${val};}");
        templateMap.put("borderLeft", "${prefix} .van-uploader__file{border-left:${val};}${prefix} .van-uploader__upload{border-left:${val};}");
        templateMap.put("borderRadius", "${prefix} .van-uploader__file{border-radius:${val};}${prefix} .van-uploader__upload{border-radius:${val};}");
        templateMap.put("opacity", "${prefix} .van-uploader__wrapper--disabled{opacity: ${val};}");

        return templateMap;
    }

    public static VantImgUpload newComponent (JSONObject render) {
        VantImgUpload vantImgUpload = ClassAdapter.jsonObjectToBean(render, VantImgUpload.class.getName());
        // backgroundImage is overwritten only when backgroundImageBack is present.
        Object backgroundImage = vantImgUpload.getStyles().get("backgroundImageBack");
        vantImgUpload.getStyles().remove("backgroundImageBack");
        if (backgroundImage != null) {
            vantImgUpload.getStyles().put("backgroundImage", backgroundImage);
        }
        // The height must be non-null because toString is called on it. A height of 120 becomes
        // the outer min-height value 120px.
        String height = vantImgUpload.getHeight().toString() + "px";
        vantImgUpload.getStyles().put("min-height", height);
        // This inner value shares the opacity template key, whose rule targets the disabled
        // wrapper, so a disabled uploader is given opacity 1.
        vantImgUpload.getInnerStyles().put("opacity", "1");
        return vantImgUpload;
    }
}
