/*
 * Supplies the participant input component to the Ionic UI code generator. At bean initialization
 * it registers its designer type, four interactive scenes with their selector suffixes, a modifier
 * for the click event, and the component's CSS class name. Nearly every styleTemplate rule targets
 * the inner input element under ${prefix}, not the wrapper. Placeholder text is styled through its
 * own set of keys. The static factory maps JSON to an instance and moves the background image key
 * in the inner styles.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.ParticipantInputVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * No constructor is declared, so the implicit no-argument constructor is the one used to create
 * the bean.
 */
@Component
public class IonicParticipantInput extends LcdpComponent {

    /**
     * 注册组件类
     */
    @Override
    @PostConstruct
    public void register() {
        // Runs once Spring has built the bean. All the registrations below share the same designer
        // type identifier string.
        ClazzFactory.register("com.garnedor.ionicui.JXDIonParticipantInput", this.getClass().getName());
        // Each scene name is paired with the selector suffix that marks that state. Hover and
        // focus use pseudo-classes, while disabled and checkBad use the classes .is-disabled and
        // .checkBad.
        InteractiveClassFactory.addComponentSceneClass("com.garnedor.ionicui.JXDIonParticipantInput","hover",":hover");
        InteractiveClassFactory.addComponentSceneClass("com.garnedor.ionicui.JXDIonParticipantInput","focus",":focus");
        InteractiveClassFactory.addComponentSceneClass("com.garnedor.ionicui.JXDIonParticipantInput","disabled",".is-disabled");
        InteractiveClassFactory.addComponentSceneClass("com.garnedor.ionicui.JXDIonParticipantInput","checkBad",".checkBad");
        // The click event is given the modifier name native for this component type.
        ModifierFactory.addComponentEventModifier("com.garnedor.ionicui.JXDIonParticipantInput","click","native");
        StyleFactory.addComponentClassName(
                "com.garnedor.ionicui.JXDIonParticipantInput",
                ".jxd_ins_ionParticipantInput");
    }


    @Override
    public VoidVisitor visitor() {
        return new ParticipantInputVoidVisitor();
    }

    /**
     * 样式模板方法
     * @return styleTemplate 样式模板
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        // Background, sizing, font and border keys each map to a single declaration on the inner
        // input.
        styleTemplate.put("backgroundImage","${prefix} input{background-image:${val};}");
        styleTemplate.put("backgroundPosition","${prefix} input{background-position:${val};}");
        styleTemplate.put("backgroundSize","${prefix} input{background-size:${val};}");
        styleTemplate.put("backgroundRepeat","${prefix} input{background-repeat:${val};}");
        styleTemplate.put("height","${prefix} input{height:${val};}");
        styleTemplate.put("padding","${prefix} input{padding:${val};}");
        styleTemplate.put("backgroundColor","${prefix} input{background-color:${val};}");
        // The seven placeholder keys use the WebKit-prefixed ::-webkit-input-placeholder
        // pseudo-element rather than the standard ::placeholder.
        styleTemplate.put("placeholderColor","${prefix} input::-webkit-input-placeholder{color:${val};}");
        styleTemplate.put("placeholderFontSize","${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        styleTemplate.put("placeholderTextAlign","${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        styleTemplate.put("placeholderFontFamily","${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        styleTemplate.put("placeholderFontWeight","${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        styleTemplate.put("placeholderFontStyle","${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        styleTemplate.put("letterSpacing","${prefix} input{letter-spacing:${val};}");
        styleTemplate.put("textAlign","${prefix} input{text-align:${val};}");
        styleTemplate.put("fontFamily","${prefix} input{font-family:${val};}");
        styleTemplate.put("fontSize","${prefix} input{font-size:${val};}");
        styleTemplate.put("color","${prefix} input{color:${val};}");
        styleTemplate.put("fontWeight","${prefix} input{font-weight:${val};}");
        styleTemplate.put("fontStyle","${prefix} input{font-style:${val};}");
        styleTemplate.put("textDecoration","${prefix} input{text-decoration:${val};}");
        styleTemplate.put("borderTop","${prefix} input{border-top:${val};}");
        styleTemplate.put("borderRight","${prefix} input{border-right:${val};}");
        styleTemplate.put("borderBottom","${prefix} input{border-bottom:${val};}");
        styleTemplate.put("borderLeft","${prefix} input{border-left:${val};}");
        // borderRadius applies the radius to both the wrapper and the input. It also always adds
        // cursor:pointer to the input, whatever the value.
        styleTemplate.put("borderRadius","${prefix} ,${prefix} input{border-radius:${val};} ${prefix} input{cursor: pointer;} ");
        return styleTemplate;
    }

    /**
     * 生成组件
     */
    public static IonicParticipantInput newComponent(JSONObject jsonObject) {
        // The cast assumes ClassAdapter returns an instance of the class named in the second
        // argument; any other type raises ClassCastException here.
        IonicParticipantInput input = (IonicParticipantInput)ClassAdapter.jsonObjectToBean(jsonObject, IonicParticipantInput.class.getName());
        // Background key move on the inner styles; if the key is absent, any existing
        // backgroundImage is kept.
        String backgroundImg = (String) input.getInnerStyles().get("backgroundImageBack");
        input.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            input.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        return input;
    }

}
