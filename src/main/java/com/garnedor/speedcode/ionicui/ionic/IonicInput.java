/*
 * Defines a text input component. At startup it registers its key, four interactive scenes and its
 * root class, then converts its vertical style template. At generation time it supplies an input
 * visitor and many CSS templates. newComponent converts a JSON node, moves backgroundImageBack to
 * backgroundImage and appends the hydrated class name.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.InputVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 输入框定义
 */
@Component
public class IonicInput extends LcdpComponent {

    /**
     * All steps use one classPath, and styleTemplateExchangeToStyle, inherited from LcdpComponent,
     * runs last, after the factory registrations.
     */
    @PostConstruct
    public void register() {
        // ClazzFactory, 注册可视化组件定义（实现）的完整路径
        String classPath = "com.garnedor.ionicui.JXDIonInput";
        ClazzFactory.register(classPath, this.getClass().getName());
        // InteractiveClassFactory 交互样式的控制
        InteractiveClassFactory.addComponentSceneClass(classPath, "hover", ":hover");
        // Of the components in this package, only the input registers a focus scene, mapped to the
        // :focus pseudo-class.
        InteractiveClassFactory.addComponentSceneClass(classPath, "focus", ":focus");
        InteractiveClassFactory.addComponentSceneClass(classPath, "disabled", ".disabled");
        InteractiveClassFactory.addComponentSceneClass(classPath, "checkBad", ".checkBad");
        // StyleFactory, 注册组件样式类名
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_ionInput");
        // 将verticalStyleTemplate样式模板转换到vertical样式
        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");

    }


    @Override
    public VoidVisitor visitor() {
        // A new visitor is created on each call, so no visitor state is shared between calls.
        return new InputVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        // padding targets the inner input element, while the other box and text properties apply
        // to the root selector.
        styleMap.put("padding", "${prefix} input{padding:${val};}");
        // Every backgroundColor value also brings z-index: auto into the same rule; with #fff the
        // rule is ${prefix}{background-color:#fff;z-index: auto;}.
        styleMap.put("backgroundColor", "${prefix}{background-color:${val};z-index: auto;}");
        styleMap.put("letterSpacing", "${prefix}{letter-spacing:${val};}");
        styleMap.put("textAlign", "${prefix}{text-align:${val};}");
        styleMap.put("fontFamily", "${prefix}{font-family:${val};}");
        styleMap.put("fontSize", "${prefix}{font-size:${val};}");
        styleMap.put("color", "${prefix}{color:${val};}");
        styleMap.put("fontWeight", "${prefix}{font-weight:${val};}");
        styleMap.put("fontStyle", "${prefix}{font-style:${val};}");
        styleMap.put("textDecoration", "${prefix}{text-decoration:${val};}");
        styleMap.put("borderTop", "${prefix}{border-top:${val};}");
        styleMap.put("borderRight", "${prefix}{border-right:${val};}");
        styleMap.put("borderBottom", "${prefix}{border-bottom:${val};}");
        styleMap.put("borderLeft", "${prefix}{border-left:${val};}");
        styleMap.put("borderRadius", "${prefix}{border-radius:${val};}");
        styleMap.put("placeholderColor", "${prefix}{--placeholder-color:${val};--placeholder-opacity:1}");
        // The placeholder text properties use the ::-webkit-input-placeholder pseudo-element,
        // which WebKit and Blink browsers recognise, whereas placeholderColor sets custom
        // properties on the root.
        styleMap.put("placeholderTextAlign", "${prefix}::-webkit-input-placeholder{text-align:${val};}");
        styleMap.put("boxShadow", "${prefix}{box-shadow:${val};}");
        styleMap.put("placeholderFontSize", "${prefix}::-webkit-input-placeholder{font-size:${val};}");

        styleMap.put("placeholderFontFamily", "${prefix}::-webkit-input-placeholder{font-family:${val};}");
        styleMap.put("placeholderFontWeight", "${prefix}::-webkit-input-placeholder{font-weight:${val};}");
        styleMap.put("placeholderFontStyle", "${prefix}::-webkit-input-placeholder{font-style:${val};}");

        // The map is built fresh on each call, so a caller changing it does not affect later
        // calls.
        return styleMap;
    }

    /**
     * IonicInput的newConstruction
     */
    public static IonicInput newComponent(JSONObject jsonObject) {
        // The (String) cast below throws ClassCastException if backgroundImageBack holds a
        // non-String value.
        IonicInput ionicInput = ClassAdapter.jsonObjectToBean(jsonObject, IonicInput.class.getName());
        // backgroundImageBack is moved to backgroundImage by reading, dropping and re-putting it.
        // If it is missing, any existing backgroundImage is kept.
        String backgroundImg = (String) ionicInput.getStyles().get("backgroundImageBack");
        ionicInput.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            ionicInput.getStyles().put("backgroundImage", backgroundImg);
        }

        // 添加ionic的hydrated类名
        ionicInput.getClassNames().add("hydrated");
        // hydrated is added on every conversion, after the background move, whatever classes the
        // JSON already listed.
        return ionicInput;
    }

}
