/*
 * Describes a vertical line component, built from saved JSON and styled through templates aimed at
 * two inner div classes. newComponent treats a missing left border width as 1px and replaces a 1px
 * width with two device-pixel-ratio variants that only the media-query templates read.
 * styleTemplate draws the line as a filled solid div or as a repeating gradient on the other div,
 * with tile size and colour coming from borderLeftWidth and borderLeftColor. register binds the
 * component key in ClazzFactory and StyleFactory at startup, and visitor supplies the visitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.VerticalLineVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class VantVerticalLine extends LcdpComponent {

    public static VantVerticalLine newComponent(JSONObject component) {
        VantVerticalLine verticalLine = (VantVerticalLine) ClassAdapter.jsonObjectToBean(component, VantVerticalLine.class.getName());
        Object data = verticalLine.getInnerStyles().get("borderLeftWidth");
        // An absent width takes the 1px default, so a line saved without a width gets the same
        // split as one saved with "1px".
        if (data == null) {
            data = "1px";
        }
        // 1px 线宽按设备像素比拆分为 2 倍屏与 3 倍屏样式
        if (ToolUtil.isNotEmpty(data) && "1px".equals(data.toString())) {
            verticalLine.getInnerStyles().remove("borderLeftWidth");
            verticalLine.getInnerStyles().put("borderLeftWidth2", "0.5px");
            verticalLine.getInnerStyles().put("borderLeftWidth3", "0.333333px");
        }
        return verticalLine;
    }

    /**
     * 组件注册 描述：将组件key com.garnedor.mobileui.JXDMobileVerticalLine 和 {@link VantVerticalLine} 进行注册
     * 相关静态工厂{@link ClazzFactory} {@link StyleFactory}
     *
     */
    @PostConstruct
    public void register() {
        // 组件components key
        String classKey = "com.garnedor.mobileui.JXDMobileVerticalLine";
        ClazzFactory.register(classKey, getClass().getName());
        // The selector registered here is the ${prefix} that the inner div rules in styleTemplate
        // are nested under.
        StyleFactory.addComponentClassName(classKey, ".jxd_ins_mobileVerticalLine");
    }

    /**
     * 根据组件对应的描述类，创建相应的描述类访问器
     *
     */
    @Override
    public VoidVisitor visitor() {
        return new VerticalLineVoidVisitor();
    }

    /**
     * 设置java层根据组件相应字段转换css {@link StyleFactory}
     *
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        styleMap.put("borderRadius", "${prefix} .vertical-line-inner-div-solid{border-radius:${val};}" +
                "${prefix} .vertical-line-inner-div{border-radius:${val};}");
        styleMap.put("boxShadow", "${prefix} .vertical-line-inner-div-solid{box-shadow:${val};}" +
                "${prefix} .vertical-line-inner-div{box-shadow:${val};}");
        styleMap.put("height", "${prefix} .vertical-line-inner-div-solid{height:${val};}" +
                "${prefix} .vertical-line-inner-div{height:${val};}");
        // The gradient tile is val*2 + 10px tall; with val 2px the tile is 14px, and the 75% stop
        // from borderLeftColor gives 10.5px of colour and a 3.5px gap.
        styleMap.put("borderLeftWidth", "${prefix} .vertical-line-inner-div-solid{width:${val};}" +
                "${prefix} .vertical-line-inner-div{width: ${val};" +
                "background-size: 100% calc(${val}*2 + 10px)!important;}");
        // Applies at a device pixel ratio of 2 or more, so on a 3x screen this rule and the
        // borderLeftWidth3 rule both match.
        styleMap.put("borderLeftWidth2", "@media screen and (-webkit-min-device-pixel-ratio: 2) {" +
                "${prefix} .vertical-line-inner-div-solid{width:${val};}" +
                "${prefix} .vertical-line-inner-div{width: ${val};" +
                "background-size: 100% calc(${val}*2 + 10px)!important;}}");
        styleMap.put("borderLeftWidth3", "@media screen and (-webkit-min-device-pixel-ratio: 3) {" +
                "${prefix} .vertical-line-inner-div-solid{width:${val};}" +
                "${prefix} .vertical-line-inner-div{width: ${val};" +
                "background-size: 100% calc(${val}*2 + 10px)!important;}}");
        // The solid div is filled with the colour, while the other div gets a gradient that is
        // coloured for the first 75% of each tile and transparent after.
        styleMap.put("borderLeftColor", "${prefix} .vertical-line-inner-div-solid{background-color: ${val};}" +
                "${prefix} .vertical-line-inner-div{" +
                "background: linear-gradient(${val} 75%, transparent 75%);}");
        // Only backgroundColor targets the component root; every other rule here targets one of
        // the inner divs.
        styleMap.put("backgroundColor", "${prefix}{background-color: ${val};}");
        return styleMap;
    }
}
