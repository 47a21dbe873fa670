/*
 * Registers the radio group component when Spring constructs it and describes how its style fields
 * become CSS. register maps the front-end type name to this class and gives four interactive
 * scenes (checkBad, hover, focus, disabled) their selector fragments. styleTemplate maps each
 * style field to a rule template in which ${prefix} and ${val} are placeholders, covering both
 * plain radios and radio buttons. newComponent converts the JSON, then copies the checkBad error
 * color into the group's inner styles. It also drops "vertical", seeds the fixed padding and
 * line-height entries, and moves backgroundImageBack onto backgroundImage.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.RadioGroupVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
* <p>
 *
 * <br>
 * [ RadioGroup RadioGroup.java ]
 */
@Component
public class RadioGroup extends LcdpComponent {

    /**
     * 注册组件
     */
    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDElRadioGroup";
        ClazzFactory.register(className, this.getClass().getName());
        // Fragments without a leading space (".checkBad", ".is-focus") name classes on the same
        // element as the component selector. The two that start with a space select descendant
        // labels, and only non-disabled labels for hover.
        InteractiveClassFactory.addComponentSceneClass(className, "checkBad", ".checkBad");
        InteractiveClassFactory.addComponentSceneClass(className, "hover", " label:hover:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(className, "focus", ".is-focus");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", " label.is-disabled");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elRadioGroup");
    }


    /**
     * 自定义扩展访问者
     * @return 访问者
     */
    @Override
    public VoidVisitor visitor() {
        return new RadioGroupVoidVisitor();
    }

    /**
     * 添加样式字段和抽象样式的映射
     * @return 返回样式映射
     */
    @Override
    public Map<String, String> styleTemplate() {
        // Keys are style field names. Example: letterSpacing "2px" gives
        // "${prefix}{letter-spacing:2px;}", with ${prefix} still to be filled in.
        Map<String, String> styleMap = new HashMap<String, String>();
        styleMap.put("letterSpacing","${prefix}{letter-spacing:${val};}");
        styleMap.put("textAlign","${prefix}{text-align:${val};}");
        // One value feeds two rules: the border color of each radio circle and the background of
        // each radio button.
        styleMap.put("radioSelectColor", "${prefix} .el-radio__input .el-radio__inner{border-color:${val};}" + "${prefix} .el-radio-button__inner{background:${val};}");
        // One color drives the checked label text, the checked circle's border and fill, the
        // checked radio button's background, border and left shadow, and the hover text color of
        // buttons not marked is-active. The first two use !important.
        styleMap.put("radioCheckColor", "${prefix}  .el-radio__input.is-checked+.el-radio__label{color:${val}!important;}${prefix}" +
                " .el-radio__input.is-checked .el-radio__inner{border-color:${val} !important;background-color: ${val};}" +
                "${prefix} .el-radio-button__orig-radio:checked + .el-radio-button__inner{background-color:${val};border-color:${val};box-shadow:-1px 0 0 0 ${val}}" +
                "${prefix} :not(.is-active) .el-radio-button__inner:hover{color:${val}}");
        styleMap.put("color","${prefix} .el-radio__label{color:${val}}");
        styleMap.put("radioCircleColor","${prefix} .el-radio .el-radio__inner{border-color:${val}}");
        styleMap.put("fontFamily", "${prefix} .el-radio__label{font-family:${val}}");
        styleMap.put("fontSize", "${prefix} .el-radio__label{font-size:${val}}");
        styleMap.put("fontWeight", "${prefix} .el-radio__label{font-weight:${val}}");
        styleMap.put("fontStyle", "${prefix} .el-radio__label{font-style:${val}}");
        styleMap.put("textDecoration", "${prefix} .el-radio__label{text-decoration:${val}}");
        // Besides the right margin, this always unsets the label's left padding, whatever the
        // value.
        styleMap.put("marginRight", "${prefix} .el-radio{margin-right: ${val};}" + "${prefix} .el-radio__label{padding-left: unset}");
        styleMap.put("marginLeft", "${prefix} .el-radio{margin-left: ${val};}");
        styleMap.put("optionHeight", "${prefix} .el-radio{height:${val};}");
        styleMap.put("display", "${prefix}{display:${val};}");
        styleMap.put("radioDisplay", "${prefix} .el-radio{display:${val}}");
        styleMap.put("radioAlignItems", "${prefix} .el-radio{align-items:${val}}");
        styleMap.put("radioItemSize", "${prefix} .el-radio__input .el-radio__inner{width:${val};height:${val}}");

        // The font templates for radio buttons, and radioCircleSize, contain no ${prefix}. The
        // rules they produce are therefore not limited to elements under this component's
        // selector.
        styleMap.put("buttonFontColor", ".el-radio-button .el-radio-button__inner{color:${val}} ");
        styleMap.put("buttonFontFamily", ".el-radio-button .el-radio-button__inner{font-family:${val}}");
        styleMap.put("buttonFontSize", ".el-radio-button .el-radio-button__inner{font-size:${val}}");
        styleMap.put("radioCircleSize", ".el-radio__inner{width:${val};height:${val}}");

        styleMap.put("buttonFontWeight", ".el-radio-button .el-radio-button__inner{font-weight:${val}}");
        styleMap.put("buttonFontStyle", ".el-radio-button .el-radio-button__inner{font-style:${val}}");
        styleMap.put("buttonTextDec", ".el-radio-button .el-radio-button__inner{text-decoration:${val}}");
        // As with marginRight, this also unsets .el-radio__label's left padding regardless of the
        // value.
        styleMap.put("buttonMarginRight", "${prefix} .el-radio-button{margin-right: ${val};}" + "${prefix} .el-radio__label{padding-left: unset}");
        styleMap.put("buttonMarginLeft", "${prefix} .el-radio-button{margin-left: ${val};}");
        // Besides setting the height, it centres the button text both ways with inline-flex, so a
        // larger height does not leave the label at the top.
        styleMap.put("buttonHeight", "${prefix} .el-radio-button__inner{height:${val};display: inline-flex;align-items: center;justify-content: center;}");

        styleMap.put("buttonWidth", "${prefix} .el-radio-button__inner{width:${val}}");


        // Each border side applies to both plain radios and radio buttons through a selector list.
        styleMap.put("borderTop", "${prefix} .el-radio,${prefix} .el-radio-button__inner{border-top:${val}}");
        styleMap.put("borderRight", "${prefix} .el-radio,${prefix} .el-radio-button__inner{border-right:${val}}");
        styleMap.put("borderBottom", "${prefix} .el-radio,${prefix} .el-radio-button__inner{border-bottom:${val}}");
        styleMap.put("borderLeft", "${prefix} .el-radio,${prefix} .el-radio-button__inner{border-left:${val}}");
        // The template has no ${val}, so any value yields the same fixed rule: no padding except
        // 20px on the right, and no margin, for bordered radios.
        styleMap.put("padding", "${prefix} .el-radio.is-bordered{padding: 0 20px 0 0;margin: 0;}");
        styleMap.put("is_borderRadius", "${prefix} .el-radio{border-radius:${val}}" + "${prefix} .el-radio-button__inner{border-radius:${val}}");
        styleMap.put("radioLineHeight", "${prefix} .el-radio{line-height:${val}}");
        styleMap.put("innerBackgroundColor", "${prefix} .el-radio{background-color:${val}}");

        // errorFontColor places the :after message absolutely, 14px below the group, in 12px text.
        // checkBadMsgColor below sets only its color.
        styleMap.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;line-height:12px;}");
        styleMap.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        styleMap.put("radioTextHidden", "${prefix} .el-radio{overflow:${val}}");
        styleMap.put("styleWidth","${prefix} .el-radio{width:${val}}${prefix} .el-radio-button .el-radio-button__inner{width:${val}}");
        // No ${val} here either: the rule always fixes the group's line-height at 10px.
        styleMap.put("radioGroupLineHeight","${prefix}{line-height:10px;}");

        return styleMap;
    }

    /**
     * 设置控件列表页面的控件属性
     * @param jsonObject 控件的json对象
     * @return 返回控件的属性对象
     */
    public static RadioGroup newComponent(JSONObject jsonObject) {
        // Converts the JSON into a RadioGroup; the cast relies on ClassAdapter returning an
        // instance of the named class.
        RadioGroup radioGroup = (RadioGroup) ClassAdapter.jsonObjectToBean(jsonObject, RadioGroup.class.getName());

        // getInteractions() must be non-null. A missing checkBad entry just gives null, which the
        // check below rejects.
        Map<String, DefaultStyle> interactions = radioGroup.getInteractions();
        DefaultStyle defaultStyle = interactions.get("checkBad");

        // Example: a checkBad interaction with innerStyles {errorFontColor: "#f00"} leads to
        // checkBadMsgColor "#f00" in the group's own inner styles.
        if (ToolUtil.isNotEmpty(defaultStyle) && ToolUtil.isNotEmpty(defaultStyle.getInnerStyles())) {
            Object errorFontColor = defaultStyle.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(errorFontColor)) {
                radioGroup.getInnerStyles().put("checkBadMsgColor", errorFontColor);
            }
        }

        // "vertical" is dropped from the styles before the component is returned.
        radioGroup.getStyles().remove("vertical");
        // The values "0" are not substituted, since neither the padding nor the
        // radioGroupLineHeight template contains ${val}.
        radioGroup.getInnerStyles().put("padding","0");
        radioGroup.getInnerStyles().put("radioGroupLineHeight","0");
        // Read before removal so the value can be moved. getStyles() must be non-null.
        Object backgroundImageBack = radioGroup.getStyles().get("backgroundImageBack");
        radioGroup.getStyles().remove("backgroundImageBack");

        // Written only when ToolUtil.isNotEmpty accepts the value; otherwise any existing
        // backgroundImage stays as it was.
        if (ToolUtil.isNotEmpty(backgroundImageBack)) {
            radioGroup.getStyles().put("backgroundImage", backgroundImageBack);
        }
        return radioGroup;
    }


}
