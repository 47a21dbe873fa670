/*
 * Describes the mobile image widget to the code generator. register, run by Spring after the bean
 * is built, links the designer class name to this class, gives its click event the native modifier
 * and sets the root selector. styleTemplate writes most rules to both the img and the Vant error
 * box so a failed load looks like the image. newComponent converts JSON and then makes the inner
 * image fill its outer box.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.ImageVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description 移动端图片组件
 *
 */
@Component
public class VantImage extends LcdpComponent {

    @PostConstruct
    public void register() {
        String componentClassName = "com.garnedor.mobileui.JXDMobileImage";
        ClazzFactory.register(componentClassName, getClass().getName());
        ModifierFactory.addComponentEventModifier(componentClassName, "click", "native");
        StyleFactory.addComponentClassName(componentClassName, ".jxd_ins_mobileImage");
    }

    @Override
    public VoidVisitor visitor() {
        return new ImageVisitor();
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        // Radius goes to four targets (img, .van-image, the error box and the root), so the
        // corners match whichever element is shown.
        styleMap.put("borderRadius", "${prefix} img{border-radius:${val};}${prefix} .van-image{border-radius:${val};}"
                + "${prefix} .van-image__error{border-radius:${val};}${prefix}{border-radius:${val};}");
        styleMap.put("borderTop", "${prefix} img{border-top:${val};}"
                + "${prefix} .van-image__error{border-top:${val};}");
        styleMap.put("borderLeft", "${prefix} img{border-left:${val};}"
                + "${prefix} .van-image__error{border-left:${val};}");
        styleMap.put("borderRight", "${prefix} img{border-right:${val};}"
                + "${prefix} .van-image__error{border-right:${val};}");
        styleMap.put("borderBottom", "${prefix} img{border-bottom:${val};}"
                + "${prefix} .van-image__error{border-bottom:${val};}");
        styleMap.put("boxShadow", "${prefix} img{box-shadow:${val};}"
                + "${prefix} .van-image__error{box-shadow:${val};}");
        // Setting the width also makes the error box position: relative.
        styleMap.put("width", "${prefix} .van-image{width:${val};}${prefix} .van-image__error{position: relative;}");
        styleMap.put("height", "${prefix} .van-image{height:${val};}");
        return styleMap;
    }

    public static VantImage newComponent(JSONObject component) {
        VantImage image = (VantImage) ClassAdapter.jsonObjectToBean(component, VantImage.class.getName());
        // These overwrite any size from the JSON, so the width and height templates get 100% and
        // .van-image fills the outer box.
        image.getInnerStyles().put("width","100%");
        image.getInnerStyles().put("height", "100%");
        return image;
    }
}
