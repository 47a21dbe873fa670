/*
 * Defines a mobile Vant collapse component. register runs once Spring builds the bean; it links
 * the component tag to this class, to a disabled interaction scene and to the root CSS class.
 * newComponent builds an instance from designer JSON, chooses auto height or scrolling from its
 * position, and forces a left content alignment. styleTemplate maps style keys to CSS text with
 * ${prefix} and ${val} placeholders, and visitor returns a new CollapseVisitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.CollapseVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class VantCollapse extends LcdpComponent {

    @PostConstruct
    public void register() {
        String tag = "com.garnedor.mobileui.JXDMobileCollapse";
        ClazzFactory.register(tag, this.getClass().getName());
        // The disabled scene maps to the Vant title class that marks disabled collapse items.
        InteractiveClassFactory.addComponentSceneClass(tag, "disabled", " .van-collapse-item__title--disabled");
        StyleFactory.addComponentClassName(tag, ".jxd-mobile-collapse");
    }

    @Override
    public VoidVisitor visitor() {
        return new CollapseVisitor();
    }

    public static VantCollapse newComponent(JSONObject obj){
        VantCollapse vantCollapse = (VantCollapse) ClassAdapter.jsonObjectToBean(obj, VantCollapse.class.getName());
        vantCollapse.getHeight().intValue();
        // A static position turns on auto height and adds no overflow. Any other position keeps
        // the height and puts overflow:scroll in the outer styles, so content taller than the box
        // scrolls.
        if(vantCollapse.getPosition().equals("static")) {
            vantCollapse.setAutoHeight(true);
        }else {
            vantCollapse.getStyles().put("overflow", "scroll");
        }
        // contentAlign is set after the bean is built, so its template is always applied with
        // text-align:left, border stripping included, whatever the designer chose.
        vantCollapse.getInnerStyles().put("contentAlign", "left");
        return vantCollapse;
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> template = new HashMap<>();
        // No space follows ${prefix} in these rules. They therefore match the element that carries
        // the prefix and both the .van-collapse and .van-hairline--top-bottom classes, not a
        // descendant of it.
        template.put("borderTop","${prefix}.van-collapse.van-hairline--top-bottom{border-top: ${val};}");
        template.put("borderRight","${prefix}.van-collapse.van-hairline--top-bottom{border-right: ${val};}");
        template.put("borderBottom","${prefix}.van-collapse.van-hairline--top-bottom{border-bottom: ${val};}");
        template.put("borderLeft","${prefix}.van-collapse.van-hairline--top-bottom{border-left: ${val};}");
        template.put("borderRadius","${prefix}.van-collapse.van-hairline--top-bottom{border-radius: ${val};}");
        template.put("boxShadow","${prefix}.van-collapse.van-hairline--top-bottom{box-shadow: ${val};}");
        // This class has a template for backgroundImageBack itself, which writes it straight to
        // background-image; newComponent does not move it to another key.
        template.put("backgroundImageBack","${prefix}.van-collapse.van-hairline--top-bottom{background-image: ${val};}");
        template.put("backgroundPosition","${prefix}.van-collapse.van-hairline--top-bottom{background-position: ${val};}");
        template.put("backgroundSize","${prefix}.van-collapse.van-hairline--top-bottom{background-size: ${val};}");
        template.put("backgroundRepeat","${prefix}.van-collapse.van-hairline--top-bottom{background-repeat: ${val};}");
        // Item content and cells are made transparent here so the color set on the collapse root
        // shows through them.
        template.put("backgroundColor","${prefix}.van-collapse.van-hairline--top-bottom{background-color: ${val};}" +
                "${prefix} .van-collapse-item__content{background-color: transparent;}" +
                "${prefix} .van-cell{background-color: transparent;}");
        template.put("padding","${prefix} .van-collapse-item{padding: ${val};}");
        template.put("titleHeight","${prefix} .van-cell.van-cell--clickable.van-collapse-item__title{height: ${val};}");
        template.put("titleActiveBackgroundColor","${prefix} .van-cell--clickable:active{background-color: ${val};}");
        template.put("titlePadding","${prefix} .van-cell{padding: ${val};}");
        // height: fit-content lets the wrapper grow past the minimum along with its content.
        template.put("minContentHeight","${prefix} .van-collapse-item__wrapper{min-height: ${val}; height: fit-content;}");
        template.put("contentPadding","${prefix} .van-collapse-item__wrapper{padding: ${val};}");
        // The separator keys style the ::after pseudo-element that draws the line on bordered
        // items, so color, style and width all set the border-top of that pseudo-element.
        template.put("separateLineColor","${prefix} .van-collapse-item--border::after{border-top-color: ${val};}");
        template.put("separateLineStyle","${prefix} .van-collapse-item--border::after{border-top-style: ${val};}");
        template.put("separateLineHight","${prefix} .van-collapse-item--border::after{border-top-width: ${val};}");
        template.put("leftIconColor","${prefix} .van-icon.van-cell__left-icon{color: ${val};}");
        template.put("leftIconSize","${prefix} .van-icon.van-cell__left-icon{font-size: ${val};}");
        // Title text rules target the span inside .van-cell__title. The value and label keys below
        // target .van-cell__value span and .van-cell__label instead.
        template.put("color","${prefix} .van-cell__title span{color: ${val};}");
        template.put("fontSize","${prefix} .van-cell__title span{font-size: ${val};}");
        template.put("fontWeight","${prefix} .van-cell__title span{font-weight: ${val};}");
        template.put("fontStyle","${prefix} .van-cell__title span{font-style: ${val};}");
        template.put("textDecoration","${prefix} .van-cell__title span{text-decoration: ${val};}");
        template.put("rightIconColor","${prefix} .van-icon.van-cell__right-icon{color: ${val};}");
        template.put("rightIconSize","${prefix} .van-icon.van-cell__right-icon{font-size: ${val};}");
        template.put("valueColor","${prefix} .van-cell__value span{color: ${val};}");
        template.put("valueFontSize","${prefix} .van-cell__value span{font-size: ${val};}");
        template.put("labelColor","${prefix} .van-cell__label{color: ${val};}");
        template.put("labelFontSize","${prefix} .van-cell__label{font-size: ${val};}");
        template.put("contentColor","${prefix} .van-collapse-item__content{color: ${val};}");
        template.put("contentFontSize","${prefix} .van-collapse-item__content{font-size: ${val};}");
        // Besides text alignment, this strips this collapse's borders.
        template.put("contentAlign","${prefix} .van-collapse-item__content{text-align: ${val};}" +
                "${prefix} .van-cell__title{text-align: ${val};}" +
                "${prefix}.van-hairline--top-bottom::after, ${prefix}.van-hairline-unset--top-bottom::after{border: 0;}" +
                "${prefix} .van-cell::after{border-bottom: 0 solid #ebedf0;}");
        return template;
    }
}
