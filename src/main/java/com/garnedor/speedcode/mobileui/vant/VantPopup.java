/*
 * Turns a popup description from JSON into a VantPopup with a computed width and height and a
 * fixed position. register maps the designer class name to this class and to its root selector.
 * newComponent builds the bean, derives the size from the fill flags and offsets, clears top, left
 * and position, and renames the background image key. styleTemplate maps inner-style keys to CSS
 * rule templates for the popup root and its body.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.PopupVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @description 弹窗控件转换
 */
@Component
public class VantPopup extends LcdpComponent {

    /**
     * 组件注册
     */
    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobilePopup";
        //组建挂载
        ClazzFactory.register(className,this.getClass().getName());
        String templateClass = ".jxd_ins_ionPopup";
        StyleFactory.addComponentClassName(className, templateClass);
    }

    @Override
    public VoidVisitor visitor() {
        return new PopupVisitor();
    }

    public static VantPopup newComponent(JSONObject jsonObject) {
        VantPopup vantPopup = (VantPopup) ClassAdapter.jsonObjectToBean(jsonObject, VantPopup.class.getName());

        // With horizontal fill, the width is the full width minus both side offsets; for example,
        // left 10 and right 20 give calc(100% - 30px). Without it, a width of 300 becomes 300px.
        // Both offsets are added as ints here, so they must be non-null when the flag is on.
        if(vantPopup.isHorizontalFill()){
            int i=vantPopup.getLeft()+vantPopup.getRight();
            String width = "calc(100% - "+i+"px)";
            vantPopup.getInnerStyles().put("width",width);
        }else{
          vantPopup.getInnerStyles().put("width", vantPopup.getWidth() + "px");
        }

        // Height follows the same rule using top and bottom; for example, top 50 and bottom 50
        // give calc(100% - 100px).
        if (vantPopup.isVerticalFill()){
            int i=vantPopup.getTop()+vantPopup.getBottom();
            String height = "calc(100% - "+i+"px)";
            vantPopup.getInnerStyles().put("height",height);
        } else {
            vantPopup.getInnerStyles().put("height", vantPopup.getHeight() + "px");
        }

        // Centering is written as margin:auto in the inner styles, and the flag is then cleared on
        // the bean, so only the margin carries it forward.
        if (vantPopup.isHorizontalAlign()) {
            vantPopup.getInnerStyles().put("margin","auto");
            vantPopup.setHorizontalAlign(false);
        }

        // Top and left are nulled only after the fill branches above have read them; moving these
        // lines earlier would make those additions fail on null.
        vantPopup.setTop(null);
        vantPopup.setLeft(null);
        vantPopup.setPosition(null);
        Object backgroundImg = vantPopup.getInnerStyles().get("backgroundImageBack");
        vantPopup.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            vantPopup.getInnerStyles().put("backgroundImage",backgroundImg);
        }
        // 内容居中
        vantPopup.getInnerStyles().put("popupText", "relative");
        // Goes into styles rather than innerStyles; the position template below is keyed for inner
        // styles, and this method does not fill that key.
        vantPopup.getStyles().put("position", "fixed");
        return vantPopup;
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("closeAbleSize","${prefix} .van-popup__close-icon{font-size:${val};}");
        map.put("bodyFontSize",
                "${prefix} .vant-popup__body{font-size:${val};}");
        map.put("bodyFontColor",
                "${prefix} .vant-popup__body{color:${val};}");
        map.put("fontWeight",
                "${prefix} .vant-popup__body{font-weight:${val};}");
        map.put("fontStyle",
                "${prefix} .vant-popup__body{font-style:${val};}");
        map.put("textDecoration",
                "${prefix} .vant-popup__body{text-decoration:${val};}");
        // backgroundColor colours both the popup root and its body, and also forces the body to
        // height:100%.
        map.put("backgroundColor",
                "${prefix},${prefix} .vant-popup__body{background-color:${val};} ${prefix} .vant-popup__body{height:100%;}");
        map.put("bodyLetterSpacing",
                "${prefix} .vant-popup__body{letter-spacing:${val};}");
        map.put("bodyTextAlign",
                "${prefix} .vant-popup__body{text-align:${val};}");
        map.put("bodyPosition",
                "${prefix} .vant-popup__body{position:${val};}");
        map.put("backgroundImage",
                "${prefix} .vant-popup__body{background-image:${val};}");
        map.put("backgroundPosition",
                "${prefix} .vant-popup__body{background-position:${val};}");
        map.put("backgroundSize",
                "${prefix} .vant-popup__body{background-size:${val};}");
        map.put("backgroundRepeat",
                "${prefix} .vant-popup__body{background-repeat:${val};}");

        map.put("boxShadow","${prefix}{box-shadow:${val};}");
        // boxShadow and borderRadius apply to the popup root itself, while the body* and
        // background-image keys target .vant-popup__body.
        map.put("borderRadius", "${prefix}{border-radius:${val};}");
        // 内容居中
        map.put("popupText", "${prefix} .popup-empty-span{position:${val};top: 40%;}");
        // 弹窗定位方式
        map.put("position", "${prefix}{position:${val};}");

        return map;
    }

}
