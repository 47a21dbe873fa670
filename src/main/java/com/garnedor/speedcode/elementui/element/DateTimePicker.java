/*
 * Models an Element UI date-time picker as a Spring-managed low-code component. At startup it
 * registers its type name with the class, interaction-state, event-modifier and base-style
 * factories. newComponent builds an instance from front-end JSON and rewrites a few inner styles.
 * Those rewritten keys (checkBadMsgColor, backgroundImage, iconLineHeight) all have templates in
 * styleTemplate, so the values placed there can become CSS rules. Traversal is handed to a
 * DatePickerVisitor.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.DatePickerVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class DateTimePicker extends LcdpComponent {


    /**
     * Runs once after Spring creates the bean, so the registrations exist before any component of
     * this type is looked up by name.
     */
    @PostConstruct
    public void register() {
        // The same name string keys every registration below, so they must stay identical.
        String name = "com.garnedor.elementui.JXDElDateTimePicker";
        // 注册组件
        ClazzFactory.register(name, this.getClass().getName());
        // 注册伪类
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover:not(.is-disabled):not(.checkBad):not(.jxd_ins_elDateTimePickerReadonly)");
        // The hover selector excludes the disabled, checkBad and readonly classes so that hover
        // styling does not override those states.
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ".el-input.is-disabled");
        // The readonly selector excludes checkBad, so when validation fails the checkBad state
        // styling takes priority.
        InteractiveClassFactory.addComponentSceneClass(name, "readonly", ".jxd_ins_elDateTimePickerReadonly:not(.checkBad)");
        InteractiveClassFactory.addComponentSceneClass(name, "checkBad", ".checkBad");
        // 注册修饰符
        ModifierFactory.addComponentEventModifier(name, "click", "native");
        //原始样式
        StyleFactory.addComponentClassName(name, ".jxd_ins_elDateTimePicker");
    }

    /**
     * Chooses the visitor used when this component is traversed; it is the date picker visitor
     * rather than a type of its own.
     */
    @Override
    public VoidVisitor visitor() {
        return new DatePickerVisitor();
    }

    /**
     * 根据前端传递的组件数据 生成组件
     * @param jsonObject
     * @return DateTimePicker
     */
    public static DateTimePicker newComponent(JSONObject jsonObject) {
        // The cast is valid because the target class name passed in is this class.
        DateTimePicker dateTimePicker =  (DateTimePicker)  ClassAdapter.jsonObjectToBean(jsonObject, DateTimePicker.class.getName());
        EventPreHandler.dealDisabled(dateTimePicker);
        // The nested emptiness checks below skip the copy when the checkBad interaction, its inner
        // styles, or its errorFontColor is missing.
        Map<String, DefaultStyle>  type = dateTimePicker.getInteractions();
        DefaultStyle checkBad = type.get("checkBad");
        if (ToolUtil.isNotEmpty(checkBad)) {
            if (ToolUtil.isNotEmpty(checkBad.getInnerStyles())) {
                Object color = checkBad.getInnerStyles().get("errorFontColor");
                if (ToolUtil.isNotEmpty(color)) {
                    // Copies the error colour into the component's own styles under
                    // checkBadMsgColor, whose template sets the ::after message colour. For
                    // example, errorFontColor "#f00" in the checkBad interaction becomes the rule
                    // ${prefix}:after{color:#f00;}.
                    dateTimePicker.getInnerStyles().put("checkBadMsgColor", color);
                }
            }
        }
        // This is the same move as on DataSelect: the image goes from backgroundImageBack to
        // backgroundImage. The put runs only when the source key is present, so an existing
        // backgroundImage is kept otherwise.
        Object backgroundImg = dateTimePicker.getInnerStyles().get("backgroundImageBack");
        dateTimePicker.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            dateTimePicker.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // This is set unconditionally and replaces any incoming value, so the suffix icon's
        // line-height is always rendered as 1.
        dateTimePicker.getInnerStyles().put("iconLineHeight", "1");
        return dateTimePicker;
    }


    /**
     * Maps each style key to a CSS rule template with ${prefix} and ${val} placeholders. A key
     * with no entry here has no template in this map.
     */
    @Override
    public Map<String, String> styleTemplate(){
        Map<String, String> map = new HashMap<>();
        map.put("overflow", "${prefix}{overflow:${val};}");
        // Most background, border, padding and text keys target the inner input element rather
        // than the wrapper that ${prefix} selects.
        map.put("backgroundColor", "${prefix} input{background-color:${val};}");
        map.put("backgroundImage", "${prefix} input{background-image:${val};}");
        map.put("backgroundPosition", "${prefix} input{background-position:${val};}");
        map.put("backgroundSize", "${prefix} input{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} input{background-repeat:${val};}");
        // Border radius is written to both the wrapper and the input so that their corners match.
        map.put("borderRadius","${prefix}, ${prefix} input{border-radius:${val};} ");
        map.put("placeholderColor","${prefix} input::-webkit-input-placeholder{color:${val};}");
        map.put("placeholderFontsize","${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        map.put("placeholderTextAlign","${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        map.put("placeholderFontFamily","${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        map.put("placeholderFontWeight","${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        map.put("placeholderFontStyle","${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        map.put("borderTop", "${prefix} input{border-top:${val};}");
        map.put("borderRight", "${prefix} input{border-right:${val};}");
        map.put("borderBottom", "${prefix} input{border-bottom:${val};}");
        map.put("borderLeft", "${prefix} input{border-left:${val};}");
        map.put("paddingTop", "${prefix} input{padding-top:${val};}");
        map.put("paddingLeft", "${prefix} input{padding-left:${val};}");
        map.put("paddingRight", "${prefix} input{padding-right:${val};}");
        map.put("paddingBottom", "${prefix} input{padding-bottom:${val};}");
        map.put("boxShadow", "${prefix} input{box-shadow:${val};}");
        map.put("color", "${prefix} input{color:${val};}");
        map.put("fontSize", "${prefix} input{font-size:${val};}");
        // Font weight, style and family each emit two rules so that the placeholder text follows
        // the typed text.
        map.put("fontWeight", "${prefix} input{font-weight:${val};} ${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        map.put("fontStyle", "${prefix} input{font-style:${val};} ${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        map.put("fontFamily", "${prefix} input{font-family:${val};} ${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        map.put("textDecoration", "${prefix} input{text-decoration:${val};}");
        map.put("backgroundIcon", "${prefix} .el-input__prefix .el-input__icon{background:${val};line-height: 1}");
        map.put("displayPrefix", "${prefix} .el-input__prefix .el-input__icon:before{display:${val};}");
        map.put("alignPrefix", "${prefix} .el-input__prefix .el-input__icon:before{vertical-align:${val};}");
        map.put("displaySuffix", "${prefix} .el-input__suffix .el-input__icon:before{display:${val};}");
        map.put("alignSuffix", "${prefix} .el-input__suffix .el-input__icon:before{vertical-align:${val};}");
        map.put("rightPrefix", "${prefix} .el-input__prefix{right:${val};}");
        map.put("leftPrefix", "${prefix} .el-input__prefix{left:${val};}");
        map.put("rightSuffix", "${prefix} .el-input__suffix{right:${val};}");
        map.put("inputInnerHeight", "${prefix} .el-input__inner{height:${val};}");
        map.put("textAlign", "${prefix} input.el-input__inner{text-align:${val};}");
        map.put("iconColor", "${prefix} .el-input__prefix .el-input__icon{color:${val};}");
        // The icon box is 11px wider than the font size. For example, "16px" gives width calc(16px
        // + 11px), with a 14px minimum. The prefix is also pinned to the top.
        map.put("iconFontSize", "${prefix} .el-input__prefix .el-input__icon{font-size:${val};width:calc(${val} + 11px);min-width:14px;height:100%;} ${prefix} .el-input__prefix{top:0}");

        // Positions the ::after validation message 14px below the wrapper's bottom edge at a 12px
        // font size.
        map.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        // checkBadMsgColor sets only the ::after colour, leaving its position to the
        // errorFontColor rule.
        map.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        map.put("iconLineHeight", "${prefix} .el-input__suffix .el-input__icon{line-height: ${val};}");
        return map;
    };
}
