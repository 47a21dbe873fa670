/*
 * Defines the mobile select component for the code generator. Once Spring has built the bean,
 * register() records the client class name against this class, the checkBad, disabled and readonly
 * scenes against CSS selectors, and the component's own CSS class. newComponent() converts page
 * JSON into an instance and then forces four inner style values. styleTemplate() maps each style
 * key to a CSS rule template with ${prefix} and ${val} placeholders.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.SelectVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class MobileSelect extends LcdpComponent {
    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.mobileui.JXDMobileSelect";
        ClazzFactory.register(clazzName, this.getClass().getName());

        InteractiveClassFactory.addComponentSceneClass(clazzName, "checkBad", ".checkBad");

        InteractiveClassFactory.addComponentSceneClass(clazzName, "disabled", ".select-disabled");

        // readonly maps to .readonly, a scene that the people selector does not register.
        InteractiveClassFactory.addComponentSceneClass(clazzName, "readonly", ".readonly");

        StyleFactory.addComponentClassName(clazzName, ".jxd_ins_vantSelect");

        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");
    }

    @Override
    public VoidVisitor visitor() {
        return new SelectVoidVisitor();
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        // Styles the title bar of the picker. newComponent() always sets this key to 0.44rem,
        // giving ${prefix} .van-picker__toolbar .van-picker__title{line-height:0.44rem;}.
        map.put("titleLineHeight", "${prefix} .van-picker__toolbar .van-picker__title{line-height:${val};}");
        // Unlike the people selector, these selectors put a space before .van-cell, so they reach
        // a cell nested anywhere inside the prefixed element.
        map.put("backgroundColor", "${prefix} .van-cell{background-color:${val};}");
        map.put("padding", "${prefix} .van-cell{padding:${val};}");
        map.put("height", "${prefix} .van-cell{height:${val};}");
        map.put("backgroundImage", "${prefix} .van-cell{background-image:${val};}");
        map.put("backgroundPosition", "${prefix} .van-cell{background-position:${val};}");
        map.put("backgroundSize", "${prefix} .van-cell{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} .van-cell{background-repeat:${val};}");
        map.put("borderTop", "${prefix} .van-cell{border-top:${val};}");
        map.put("borderRight", "${prefix} .van-cell{border-right:${val};}");
        map.put("borderBottom", "${prefix} .van-cell{border-bottom:${val};}");
        map.put("borderLeft", "${prefix} .van-cell{border-left:${val};}");
        // Yields two rules, one for the nested cell and one for the prefixed element itself; with
        // val 4px both get border-radius:4px.
        map.put("borderRadius", "${prefix} .van-cell{border-radius:${val};}"+"${prefix}{border-radius:${val};}");
        map.put("boxShadow", "${prefix} .van-cell{box-shadow:${val};}");

        map.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        map.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}" );
        // Unlike the people selector's template, this placeholder font-size rule sets only
        // font-size, with no weight or style.
        map.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}" );

        map.put("fontSize", "${prefix} input{font-size:${val};}" );
        map.put("color", "${prefix} input{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}" );
        map.put("fontWeight", "${prefix} input{font-weight:${val};}" );
        map.put("fontStyle", "${prefix} input{font-style:${val};}" );
        map.put("textDecoration", "${prefix} input{text-decoration:${val};}" );
        map.put("borderBottomAfter", "${prefix} .van-cell::after{border-bottom:${val};}");
        map.put("iconColor", "${prefix} .van-field__right-icon{color:${val};}");
        map.put("iconSize", "${prefix} .van-field__right-icon .van-icon{font-size:${val};}");
        map.put("textAlign", "${prefix} .van-field__control{text-align: ${val};}");
        // Because newComponent() sets this key to none, a field carrying .van-field--disabled
        // stops receiving pointer events, and taps pass through it.
        map.put("pointerEvents", "${prefix} .van-field--disabled{pointer-events: ${val};}");

        return map;
    }

    public static MobileSelect newComponent(JSONObject jsonObject) {
        MobileSelect vantSelect = (MobileSelect) ClassAdapter.jsonObjectToBean(jsonObject, MobileSelect.class.getName());

        //style
        Object backgroundImg = vantSelect.getInnerStyles().get("backgroundImageBack");
        vantSelect.getInnerStyles().remove("backgroundImageBack");
        // backgroundImage is written only when the backup key held a value.
        if (backgroundImg != null) {
            vantSelect.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // These puts run after the conversion and overwrite whatever the JSON gave for the same
        // keys; each key has a matching template in styleTemplate().
        vantSelect.getInnerStyles().put("titleLineHeight", "0.44rem");
        vantSelect.getInnerStyles().put("height", "inherit");
        // A value of 0 fills the ::after rule as border-bottom:0, removing any bottom border drawn
        // on the cell's ::after pseudo-element.
        vantSelect.getInnerStyles().put("borderBottomAfter", "0");
        vantSelect.getInnerStyles().put("pointerEvents", "none");


        return vantSelect;
    }
}
