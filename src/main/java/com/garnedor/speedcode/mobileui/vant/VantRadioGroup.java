/*
 * Converts a radio group description from JSON into a VantRadioGroup and provides CSS rule
 * templates for its options. register maps the designer class name to this class, registers the
 * checkBad and disabled scene selectors with InteractiveClassFactory, and maps the root selector
 * with StyleFactory. newComponent renames the background image key and sets a minimum height from
 * the bean's height. styleTemplate styles the root and each .jxd-radio-mobile option, and visitor
 * returns a new RadioGroupVoidVisitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.RadioGroupVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 单选
 */
@Component
public class VantRadioGroup extends LcdpComponent {

    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobileRadioGroup";
        //组建挂载
        ClazzFactory.register(className,this.getClass().getName());
        // Each call pairs a scene name with the selector used for that scene; here checkBad and
        // disabled map to classes of the same names.
        InteractiveClassFactory.addComponentSceneClass(className,"checkBad",".checkBad");
        InteractiveClassFactory.addComponentSceneClass(className,"disabled",".disabled");
        String templateClass = ".jxd_ins_mobileRadioGroup";
        StyleFactory.addComponentClassName(className, templateClass);
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("color", "${prefix} .jxd-radio-mobile .van-radio__label{color:${val};}");
        // One value sets both the border colour and the background colour of the checked icon, so
        // the two always match.
        map.put("checkedColor", "${prefix} .jxd-radio-mobile .van-radio__icon--checked i{border-color:${val};background-color:${val};}");
        map.put("textDecoration", "${prefix}{text-decoration:${val};}");
        // Height and line-height share one value; for example, 40px makes each option 40px tall
        // with a label line of the same height.
        map.put("optionHeight", "${prefix} .jxd-radio-mobile{height:${val};line-height:${val};}");
        map.put("optionWidth", "${prefix} .jxd-radio-mobile{width:${val};}");
        map.put("letterSpacing", "${prefix} .jxd-radio-mobile{letter-spacing:${val};}");
        map.put("fontFamily", "${prefix}{font-family:${val};}");
        map.put("fontSize", "${prefix}{font-size:${val};}");
        map.put("fontWeight", "${prefix}{font-weight:${val};}");
        map.put("fontStyle", "${prefix}{font-style:${val};}");
        map.put("display", "${prefix}{display:${val};}");
        map.put("flexWrap", "${prefix}{flex-wrap:${val};}");
        map.put("iconSize", "${prefix} .jxd-radio-mobile .van-radio__icon{font-size:${val};}");
        // iconColor and iconBorderRadius target only the icon's success-icon element, while
        // iconSize applies to the whole .van-radio__icon.
        map.put("iconColor", "${prefix} .jxd-radio-mobile i.van-icon.van-icon-success{border-color:${val};}");
        map.put("borderRadius", "${prefix}{border-radius:${val};}");
        // Option spacing comes from the right margin of each option; display and flexWrap on the
        // root control whether options wrap.
        map.put("marginRight", "${prefix} .jxd-radio-mobile{margin-right: ${val};}");
        map.put("iconBorderRadius", "${prefix} .jxd-radio-mobile i.van-icon.van-icon-success{border-radius:${val};}");
        map.put("padding", "${prefix}{padding:${val};}");
        map.put("backgroundColor", "${prefix}{background-color:${val};}");
        map.put("backgroundImage", "${prefix}{background-image:${val};}");
        map.put("backgroundPosition","${prefix}{background-position:${val};}");
        map.put("backgroundSize","${prefix}{background-size:${val};}");
        map.put("backgroundRepeat","${prefix}{background-repeat:${val};}");
        map.put("backgroundImageBack", "${prefix}{background-image-back:${val};}");
        map.put("borderTop", "${prefix}{border-top:${val};}");
        map.put("borderRight", "${prefix}{border-right:${val};}");
        map.put("borderBottom", "${prefix}{border-bottom:${val};}");
        map.put("borderLeft", "${prefix}{border-left:${val};}");
        map.put("boxShadow","${prefix}{box-shadow:${val};}");
        return map;
    }

    @Override
    public VoidVisitor visitor() {
        return new RadioGroupVoidVisitor();
    }

    /**
     * Builds the group from JSON and moves backgroundImageBack to backgroundImage when that
     * entry is present.
     */
    public static VantRadioGroup newComponent(JSONObject jsonObject) {
        VantRadioGroup vantRadioGroup = (VantRadioGroup) ClassAdapter.jsonObjectToBean(jsonObject, VantRadioGroup.class.getName());
        Object backgroundImg = vantRadioGroup.getInnerStyles().get("backgroundImageBack");
        // The removal happens even when the value is null, so the returned bean never keeps
        // backgroundImageBack in its inner styles.
        vantRadioGroup.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            vantRadioGroup.getInnerStyles().put("backgroundImage",backgroundImg);
        }
        // Height must be non-null here. It is turned into text with a px suffix, so 120 gives
        // min-height:120px in the outer styles, and the group can grow past its designed height.
        String minHeight = vantRadioGroup.getHeight().toString() + "px";
        vantRadioGroup.getStyles().put("min-height", minHeight);
        return vantRadioGroup;
    }

}
