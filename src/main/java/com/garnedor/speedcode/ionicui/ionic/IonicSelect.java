/*
 * Supplies the select component to the Ionic UI code generator. At bean initialization it
 * registers its designer type, two interactive scenes and its selector. styleTemplate maps keys to
 * rules that mostly set Ionic CSS custom properties or style the placeholder shadow part. The
 * static factory maps JSON to an IonicSelect and moves the background image key in the outer
 * styles.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.SelectVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description Ionic显示组件类
 */
@Component
public class IonicSelect extends LcdpComponent {

    /**
     * 构造方法
     */
    public IonicSelect() {
    }

    /**
     * 注册组件方法
     */
    @Override
    @PostConstruct
    public void register() {
        ClazzFactory.register("com.garnedor.ionicui.JXDIonSelect",this.getClass().getName());
        // checkBad uses the .checkBad class, and disabled uses .select-disabled as its selector
        // suffix.
        InteractiveClassFactory.addComponentSceneClass("com.garnedor.ionicui.JXDIonSelect","checkBad",".checkBad");
        InteractiveClassFactory.addComponentSceneClass("com.garnedor.ionicui.JXDIonSelect","disabled",".select-disabled");
        StyleFactory.addComponentClassName(
                "com.garnedor.ionicui.JXDIonSelect",
                ".jxd_ins_ionSelect");
    }

    /**
     * VoidVisitor 解析方法
     * @return SelectVoidVisitor
     */
    @Override
    public VoidVisitor visitor() {
        return new SelectVoidVisitor();
    }

    /**
     * 样式模板
     * @return styleTemplate
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        // Setting the placeholder color also forces --placeholder-opacity to 1, so the chosen
        // color is not faded.
        styleTemplate.put("placeholderColor","${prefix}{--placeholder-color:${val};--placeholder-opacity:1;}");
        // Placeholder font keys target the placeholder shadow part through ::part(placeholder),
        // not a light DOM element.
        styleTemplate.put("placeholderFontsize","${prefix}::part(placeholder){font-size:${val};}");
        styleTemplate.put("placeholderTextAlign","${prefix}::part(placeholder){text-align:${val};}");
        // The side padding keys map to logical variables: paddingRight sets --padding-end and
        // paddingLeft sets --padding-start.
        styleTemplate.put("paddingTop","${prefix}{--padding-top:${val};}");
        styleTemplate.put("paddingRight","${prefix}{--padding-end:${val};}");
        styleTemplate.put("paddingBottom","${prefix}{--padding-bottom:${val};}");
        styleTemplate.put("paddingLeft","${prefix}{--padding-start:${val};}");
        styleTemplate.put("placeholderFontFamily","${prefix}::part(placeholder){font-family:${val};}");
        styleTemplate.put("placeholderFontWeight","${prefix}::part(placeholder){font-weight:${val};}");
        styleTemplate.put("placeholderFontStyle","${prefix}::part(placeholder){font-style:${val};}");
        styleTemplate.put("color","${prefix}{color:${val};}");
        // Borders and radius are plain declarations on the select element itself.
        styleTemplate.put("borderTop","${prefix}{border-top:${val};}");
        styleTemplate.put("borderRight","${prefix}{border-right:${val};}");
        styleTemplate.put("borderBottom","${prefix}{border-bottom:${val};}");
        styleTemplate.put("borderLeft","${prefix}{border-left:${val};}");
        styleTemplate.put("borderRadius","${prefix}{border-radius:${val};}");
        return styleTemplate;
    }

    /**
     * 生成组件方法
     */
    public static IonicSelect newComponent(JSONObject jsonObject){
        IonicSelect select = (IonicSelect) ClassAdapter.jsonObjectToBean(jsonObject, IonicSelect.class.getName());
        // The move works on getStyles(), the outer map. No backgroundImage key appears in this
        // component's styleTemplate.
        String backgroundImg = (String) select.getStyles().get("backgroundImageBack");
        select.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            select.getStyles().put("backgroundImage", backgroundImg);
        }
        return select;
    }
}
