/*
 * Describes the mobile divider line to the code generator. newComponent converts JSON and then,
 * for the default one-pixel thickness, swaps the plain width key for two keys that styleTemplate
 * wraps in device-pixel-ratio media queries. register, run by Spring after the bean is built,
 * links the designer class name to this class and its root selector, and visitor returns the
 * HorizontalLineVoidVisitor. Templates cover both the dashed inner div and the solid variant.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.HorizontalLineVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description 移动端分割线组件
 *
 */
@Component
public class VantHorizontalLine extends LcdpComponent {

    public static VantHorizontalLine newComponent(JSONObject component) {
        VantHorizontalLine horizontalLine = (VantHorizontalLine) ClassAdapter.jsonObjectToBean(component, VantHorizontalLine.class.getName());
        Object borderBottomWidth = horizontalLine.getInnerStyles().get("borderBottomWidth");
        // A missing width counts as 1px, so an unset line also gets the hairline rules below.
        if(borderBottomWidth == null){
            borderBottomWidth = "1px";
        }
        if(ToolUtil.isNotEmpty(borderBottomWidth)) {
            // Only exactly 1px is rewritten; any other width, such as 2px, stays under
            // borderBottomWidth. At ratio 2, 0.5px spans one device pixel, and at ratio 3,
            // 0.333333px does too (0.333333 × 3 ≈ 1). The plain key is removed, so no height rule
            // from borderBottomWidth is emitted for this line.
            if ("1px".equals(borderBottomWidth.toString())) {
                horizontalLine.getInnerStyles().remove("borderBottomWidth");
                horizontalLine.getInnerStyles().put("borderBottomWidth2", "0.5px");
                horizontalLine.getInnerStyles().put("borderBottomWidth3", "0.333333px");
            }
        }
        return horizontalLine;
    }

    @PostConstruct
    public void register() {
        String componentClassName = "com.garnedor.mobileui.JXDMobileHorizontalLine";
        ClazzFactory.register(componentClassName, getClass().getName());
        StyleFactory.addComponentClassName(componentClassName, ".jxd_ins_mobileHorizontalLine");
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        styleMap.put("borderRadius", "${prefix} .horizontal-line-inner-div{border-radius:${val};}"
                + "${prefix} .horizontal-line-inner-div-solid{border-radius:${val};}");
        styleMap.put("boxShadow", "${prefix} .horizontal-line-inner-div{box-shadow:${val};}"
                + "${prefix} .horizontal-line-inner-div-solid{box-shadow:${val};}");
        styleMap.put("width", "${prefix} .horizontal-line-inner-div{width:${val};}"
                + "${prefix} .horizontal-line-inner-div-solid{width:${val};}");
        // The background tile width is twice the thickness plus 10px, so 2px gives calc(2px*2 +
        // 10px), which is 14px.
        styleMap.put("borderBottomWidth", "${prefix} .horizontal-line-inner-div{height:${val};background-size:calc(${val}*2 + 10px) 100%!important;}"
                + "${prefix} .horizontal-line-inner-div-solid{height:${val};}");
        styleMap.put("borderBottomWidth2", "@media screen and (-webkit-min-device-pixel-ratio: 2) {${prefix} .horizontal-line-inner-div{height:${val};background-size:calc(${val}*2 + 10px) 100%!important;}"
                + "${prefix} .horizontal-line-inner-div-solid{height:${val};}}");
        styleMap.put("borderBottomWidth3", "@media screen and (-webkit-min-device-pixel-ratio: 3) {${prefix} .horizontal-line-inner-div{height:${val};background-size:calc(${val}*2 + 10px) 100%!important;}"
                + "${prefix} .horizontal-line-inner-div-solid{height:${val};}}");
        // The gradient paints the color over the first 75% of each background tile and leaves the
        // rest transparent, which spaces the dashes; the solid variant uses a flat background
        // color.
        styleMap.put("borderBottomColor", "${prefix} .horizontal-line-inner-div{background: linear-gradient(to right, ${val} 75%, transparent 75%);}"
                + "${prefix} .horizontal-line-inner-div-solid{background-color:${val};}");
        styleMap.put("backgroundColor", "${prefix}{background-color: ${val};}");
        return styleMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new HorizontalLineVoidVisitor();
    }
}
