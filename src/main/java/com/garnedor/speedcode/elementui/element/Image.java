/*
 * Registers the image type "com.garnedor.elementui.JXDElImage" with the class, event-modifier and
 * style-class factories once Spring builds the bean, and supplies ImageVoidVisitor and CSS
 * templates for rounded corners and the default placeholder image. newComponent binds the JSON
 * element. When props has no backgroundImageBack, it fills the two placeholder style keys in
 * innerStyles.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.ImageVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 图片
 *
 */
@Component
public class Image extends LcdpComponent {

    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDElImage";
        ClazzFactory.register(className, this.getClass().getName());
        // The click event of this type gets the native modifier.
        ModifierFactory.addComponentEventModifier(className, "click", "native");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elImage");
    }

    @Override
    public VoidVisitor visitor() {
        return new ImageVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> stringStringMap = new HashMap<>();
        // borderRadius applies one radius to the root, .el-image__inner and .el-image__error
        // selectors, which are joined by commas.
        stringStringMap.put("borderRadius", "${prefix} " +
                ",${prefix} .el-image__inner " +
                ",${prefix} .el-image__error{border-radius:${val};}");
        // defaultImgSize writes the same value to width and height, so the 100% set in
        // newComponent fills the placeholder both ways.
        stringStringMap.put("defaultImgSize", "${prefix} .error " +
                ",${prefix} svg.default-img{width:${val}; height:${val};}");
        stringStringMap.put("defaultImgColor", "${prefix} svg.default-img{fill:${val};}");
        return stringStringMap;
    }

    /**
     * 未设置背景图片时，设置默认图片的大小和颜色
     */
    public static Image newComponent(JSONObject ele) {
        Image component = ClassAdapter.jsonObjectToBean(ele, Image.class.getName());
        // Unlike the other components, backgroundImageBack is read from props rather than styles,
        // and it is neither removed nor renamed.
        Object backgroundImage = component.getProps().get("backgroundImageBack");

        // A null or empty value counts as no image; the defaults go into innerStyles under the
        // template keys defaultImgSize and defaultImgColor.
        if (ToolUtil.isEmpty(backgroundImage)) {
            component.getInnerStyles().put("defaultImgSize", "100%");
            component.getInnerStyles().put("defaultImgColor", "#ddd");
        }
        return component;
    }

}
