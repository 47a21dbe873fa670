/*
 * Registers a check-box-group component under a string key when Spring builds the bean, binds page
 * JSON to instances, and supplies a visitor and a map from style property names to CSS rule
 * templates. register() pairs the key with this class name in ClazzFactory and with a CSS class
 * selector in StyleFactory. Each template carries a ${val} placeholder for the property's value.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.CheckBoxGroupPlusVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * This uses the same keys as CheckBoxGroup plus buttonMarginRight. Its templates start at the
 * inner selector with no ${prefix}.
 */
@Component
public class CheckBoxGroupPlus extends LcdpComponent {
    /**
     * Spring calls register once after creating the bean, so both factories learn of this
     * component only if the class is scanned as a component.
     */
    @PostConstruct
    public void register() {
        // The same key is passed to both factories, keeping the class lookup and the CSS class
        // name paired.
        String key = "com.garnedor.elementui.JXDElCheckBoxGroupPlus";
        ClazzFactory.register(key, this.getClass().getName());
        StyleFactory.addComponentClassName(key,".jxd_ins_elCheckBoxGroupPlus");
    }

    @Override
    public VoidVisitor visitor() {
        // A fresh visitor is built on each call, so no visitor state is shared between calls.
        return new CheckBoxGroupPlusVisitor();
    }

    public static CheckBoxGroupPlus newComponent(JSONObject jsonObject) {
        // The cast throws ClassCastException if the adapter returns any other type.
        return (CheckBoxGroupPlus) ClassAdapter.jsonObjectToBean(jsonObject, CheckBoxGroupPlus.class.getName());
    }

    @Override
    public Map<String, String> styleTemplate() {
        // A new map is built per call, so a caller that edits it does not change later results.
        Map<String, String> styleTemplate = new HashMap<>();
        // One property yields two rules: the dot size and fill, and the checked box's border
        // colour.
        styleTemplate.put("checkboxSelectColor",".el-checkbox__inner::after{width:6px;height:6px;background:${val};}"
                +".el-checkbox__input.is-checked .el-checkbox__inner{border-color: ${val};background:none;}");
        // The padding and display templates have no selector before the brace.
        styleTemplate.put("padding","{padding:${val}}");
        // Several keys target .el-checkbox__label, each producing its own rule with one
        // declaration.
        styleTemplate.put("color",".el-checkbox__label{color:${val}}");
        // The button keys mirror the label keys but target the button's inner element, so plain
        // and button options are styled separately.
        styleTemplate.put("buttonFontColor",".el-checkbox-button .el-checkbox-button__inner{color:${val}} ");
        styleTemplate.put("squareColor",".el-checkbox .el-checkbox__inner{border-color:${val}}");
        styleTemplate.put("squareDotColor",".el-checkbox .el-checkbox__inner::after{background:${val}}");
        styleTemplate.put("fontFamily",".el-checkbox__label{font-family:${val}}");
        styleTemplate.put("buttonFontFamily",".el-checkbox-button .el-checkbox-button__inner{font-family:${val}}");
        styleTemplate.put("fontSize",".el-checkbox__label{font-size:${val}}");
        styleTemplate.put("buttonFontSize",".el-checkbox-button .el-checkbox-button__inner{font-size:${val}}");
        // One value sets both sides, so 14px gives a 14px square.
        styleTemplate.put("squareSize",".el-checkbox__inner{width:${val};height:${val}}");
        styleTemplate.put("fontWeight",".el-checkbox__label{font-weight:${val}}");
        styleTemplate.put("buttonFontWeight",".el-checkbox-button .el-checkbox-button__inner{font-weight:${val}}");
        styleTemplate.put("fontStyle",".el-checkbox__label{font-style:${val}}");
        styleTemplate.put("buttonFontStyle",".el-checkbox-button .el-checkbox-button__inner{font-style:${val}}");
        styleTemplate.put("textDecoration",".el-checkbox__label{text-decoration:${val}}");
        styleTemplate.put("buttonTextDec",".el-checkbox-button .el-checkbox-button__inner{text-decoration:${val}}");
        // Unlike CheckBoxGroup, marginRight here writes margin-right.
        styleTemplate.put("marginRight",".el-checkbox{margin-right: ${val};}");
        // buttonMarginRight sets the gap between button-style options.
        styleTemplate.put("buttonMarginRight",".el-checkbox-button{margin-right: ${val};}");
        // Height and line-height share the value, so 32px centres single-line label text
        // vertically.
        styleTemplate.put("optionHeight",".el-checkbox{height:${val};line-height:${val}}");
        // Buttons centre their text with inline-flex rather than line-height.
        styleTemplate.put("buttonHeight",".el-checkbox-button__inner{height:${val};display: inline-flex;align-items: center;justify-content: center;}");
        styleTemplate.put("optionWidth",".el-checkbox{width:${val}}");
        styleTemplate.put("buttonWidth",".el-checkbox-button__inner{width:${val}}");
        styleTemplate.put("display","{display:${val}}");
        return styleTemplate;
    }
}
