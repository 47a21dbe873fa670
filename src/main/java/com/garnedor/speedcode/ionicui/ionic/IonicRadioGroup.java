/*
 * Supplies the radio group component to the Ionic UI code generator. At bean initialization it
 * registers its designer type, two interactive scenes and its selector. styleTemplate maps
 * designer keys to CSS rules around ${prefix} and ${val}; several keys expand into more than one
 * rule. The static factory maps JSON straight to an IonicRadioGroup, with no style key changes.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.RadioGroupVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description Ionic显示组件类
 */
@Component
public class IonicRadioGroup extends LcdpComponent {

    /**
     * 构造方法
     */
    public IonicRadioGroup() {
    }

    /**
     * 注册组件方法
     */
    @Override
    @PostConstruct
    public void register() {
        ClazzFactory.register("com.garnedor.ionicui.JXDIonRadioGroup",this.getClass().getName());
        // Scene names are paired with selector suffixes; here the disabled state uses the class
        // .disabled.
        InteractiveClassFactory.addComponentSceneClass("com.garnedor.ionicui.JXDIonRadioGroup","checkBad",".checkBad");
        InteractiveClassFactory.addComponentSceneClass("com.garnedor.ionicui.JXDIonRadioGroup","disabled",".disabled");
        StyleFactory.addComponentClassName(
                "com.garnedor.ionicui.JXDIonRadioGroup",
                ".jxd_ins_ionRadioGroup");
    }

    /**
     * 样式模板
     * @return styleTemplate
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        // One value drives two rules. The ::after dot gets a fixed 6px by 6px size with the value
        // as background, and a checked input's inner circle takes the value as border color with
        // no background.
        styleTemplate.put("radioSelectColor","${prefix} .jxd-radio-ionic::after{width:6px;height:6px;background:${val};}" +
                "${prefix} .jxd-radio-ionic__input.is-checked .jxd-radio-ionic__inner{border-color: ${val};background:none;}");
        // color sets three things: the label text color, the border of the success icon, and the
        // text color of the group itself.
        styleTemplate.put("color","${prefix} .jxd-radio-ionic .van-radio__label{color:${val};}" +
                "${prefix} .jxd-radio-ionic i.van-icon.van-icon-success{border-color:${val};}"+
                "${prefix}{color:${val};}");
        styleTemplate.put("radioCircleColor","${prefix} .jxd-radio-ionic__inner{border-color:${val};}");
        styleTemplate.put("radioDotColor","${prefix} .jxd-radio-ionic__inner::after{background:${val};}");
        styleTemplate.put("fontFamily","${prefix}{font-family:${val};}");
        styleTemplate.put("fontSize","${prefix}{font-size:${val};}");
        styleTemplate.put("fontWeight","${prefix}{font-weight:${val};}");
        styleTemplate.put("fontStyle","${prefix}{font-style:${val};}");
        styleTemplate.put("textDecoration","${prefix}{text-decoration:${val};}");
        styleTemplate.put("marginRight","${prefix} .jxd-radio-ionic{margin-right: ${val};}");
        // optionHeight writes the same value to height and line-height, so 40px gives both 40px.
        // radioHeight sets only height.
        styleTemplate.put("optionHeight","${prefix} .jxd-radio-ionic{height:${val};line-height:${val};}");
        styleTemplate.put("optionWidth","${prefix} .jxd-radio-ionic{width:${val};}");
        styleTemplate.put("display","${prefix}{display:${val};}");
        styleTemplate.put("radioHeight","${prefix} .jxd-radio-ionic{height:${val};}");
        styleTemplate.put("letterSpacing","${prefix} .jxd-radio-ionic{letter-spacing:${val};}");
        // iconSize scales the success icon inside each option through font-size.
        styleTemplate.put("iconSize","${prefix} .jxd-radio-ionic i.van-icon.van-icon-success{font-size:${val};}");

        return styleTemplate;
    }

    /**
     * VoidVisitor 解析方法
     * @return RadioGroupVoidVisitor
     */
    @Override
    public VoidVisitor visitor() {
        return new RadioGroupVoidVisitor();
    }

    /**
     * 生成组件方法
     * @return IonicRadioGroup
     */
    public static IonicRadioGroup newComponent(JSONObject jsonObject){
        // Unlike most of the other factories, this one does not move backgroundImageBack or any
        // other style key.
        return (IonicRadioGroup) ClassAdapter.jsonObjectToBean(jsonObject, IonicRadioGroup.class.getName());
    }
}
