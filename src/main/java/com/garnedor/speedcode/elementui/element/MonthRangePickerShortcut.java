/*
 * Describes a month range picker with shortcuts as a code-generator component, from front-end
 * class registration to the CSS that styles each instance. At startup the Spring bean registers
 * its front-end class name with the class, interaction, modifier and style factories, and every
 * entry uses that same name as its key. newComponent builds an instance from JSON and rewrites its
 * inner styles into keys that styleTemplate understands. styleTemplate turns each inner-style key
 * into a CSS rule whose ${prefix} and ${val} placeholders are filled later. dynamicStyleTemplate
 * turns boolean flags into override rules.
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
import com.garnedor.speedcode.elementui.visitor.element.MonthRangePickerShortcutVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * MonthRangePickerShortcut-组件
 * </p>
 *
 */
@Component
public class MonthRangePickerShortcut extends LcdpComponent {

    /**
     * Runs once after Spring creates the bean, so these registrations happen before any instance
     * is built from JSON.
     */
    @PostConstruct
    public void register() {

        String clazzName = "com.garnedor.elementui.JXDElMonthRangePickerShortcut";

        // Pairs the front-end class name with this class's fully qualified Java name.
        ClazzFactory.register(clazzName, this.getClass().getName());

        // The hover selector excludes the disabled, checkBad and readonly states, so hover styling
        // is not applied while any of those states is active.
        InteractiveClassFactory.addComponentSceneClass(clazzName, "hover", ":hover:not(.is-disabled):not(.checkBad):not(.jxd_ins_elMonthRangePickerShortcutReadonly)");

        // The scene keys registered here ("disabled", "checkBad") are the keys looked up in the
        // component's interactions; newComponent reads "checkBad" by this name.
        InteractiveClassFactory.addComponentSceneClass(clazzName, "disabled", ".el-range-editor.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(clazzName, "checkBad", ".checkBad");

        // Click handlers on this component get the "native" event modifier.
        ModifierFactory.addComponentEventModifier(clazzName, "click", "native");

        // The class name every instance is marked with, matching the readonly exclusion used in
        // the hover selector above.
        StyleFactory.addComponentClassName(clazzName, ".jxd_ins_elMonthRangePickerShortcut");

    }

    /**
     * Example: with common prefix P, page name "orders" and instance key "k1", the root component
     * gets "P.orders.k1" and a nested one gets "P.orders .k1".
     */
    @Override
    public String getComponentOwnStylePrefix() {
        //根组件的类名直接拼接，其他组件以后代选择器拼接
        String componentIdentifyClassName = this.equals(ctx.getRootLcdpComponent()) ? "." + getInstanceKey() : " ." + getInstanceKey();
        String pageIdentifyClassName = "." + ctx.getPageName();
        return getCommonStyleClassPrefix() + pageIdentifyClassName + componentIdentifyClassName;
    }

    /**
     * Each call creates a new visitor, so no visitor state is shared between calls.
     */
    @Override
    public VoidVisitor visitor() {
        return new MonthRangePickerShortcutVisitor();
    }


    /**
     * Builds the bean from JSON, applies disabled handling, then rewrites inner styles, in that
     * order; the fixed defaults at the end overwrite any value the JSON gave for the same keys.
     */
    public static MonthRangePickerShortcut newComponent(JSONObject jsonObject) {
        MonthRangePickerShortcut component = (MonthRangePickerShortcut) ClassAdapter.jsonObjectToBean(jsonObject, MonthRangePickerShortcut.class.getName());

        // Runs before the interactions and inner styles are read, so the steps below see the
        // component after disabled handling.
        EventPreHandler.dealDisabled(component);

        Map<String, DefaultStyle> interactions = component.getInteractions();
        DefaultStyle checkBadState = interactions.get("checkBad");

        // The colour is copied only when the checkBad state exists, has inner styles, and holds a
        // non-empty errorFontColor; otherwise checkBadMsgColor is left as loaded.
        if (ToolUtil.isNotEmpty(checkBadState) && ToolUtil.isNotEmpty(checkBadState.getInnerStyles())) {
            Object errorFontColor = checkBadState.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(errorFontColor)) {
                // checkBadMsgColor renders through its template as the colour of the ":after"
                // message, so the error colour shows in the checkBad state.
                component.getInnerStyles().put("checkBadMsgColor", errorFontColor);
            }
        }

        // The value under backgroundImageBack is moved to backgroundImage, which is the key the
        // background-image template reads. If the key is absent, an existing backgroundImage is
        // kept.
        Object backgroundImageBack = component.getInnerStyles().get("backgroundImageBack");
        component.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImageBack != null) {
            component.getInnerStyles().put("backgroundImage", backgroundImageBack);
        }
        // Each default below names a key in styleTemplate, e.g. isRangeBorder "0" gives the range
        // inputs "border: 0" and SeparatorPosition "10px" gives the separator "margin: 0 10px".
        component.getInnerStyles().put("iconLineHeight", "1");
        component.getInnerStyles().put("isRangeBorder", "0");
        component.getInnerStyles().put("isRangeDisplay", "inline-flex");
        component.getInnerStyles().put("iconPosition", "0");
        component.getInnerStyles().put("closeIconPosition", "0px");
        component.getInnerStyles().put("SeparatorPosition", "10px");
        // The defaultCursor template writes its value as text-align on the range inputs, so "left"
        // left-aligns them.
        component.getInnerStyles().put("defaultCursor", "left");

        return component;
    }


    /**
     * 将组件样式模板定义为 key-val的形式
     *
     * @return 样式名到样式模板的映射
     */
    @Override
    public Map<String, String> styleTemplate() {
        // A new map is built on every call, so callers may change the result without affecting
        // later calls.
        Map<String, String> styleMap = new HashMap<>();

        // ${prefix} is the selector from getComponentOwnStylePrefix and ${val} is the style value;
        // "overflow: hidden" becomes "<prefix>{overflow:hidden;}".
        styleMap.put("overflow", "${prefix}{overflow:${val};}");
        // Background rules go on both the inner inputs and the range editor itself, so the whole
        // field shows one background.
        styleMap.put("backgroundColor", "${prefix} input, ${prefix}.el-range-editor{background-color:${val};}");
        styleMap.put("backgroundImage", "${prefix} input, ${prefix}.el-range-editor{background-image:${val};}");
        styleMap.put("backgroundPosition", "${prefix} input, ${prefix}.el-range-editor{background-position:${val};}");
        styleMap.put("backgroundSize", "${prefix} input, ${prefix}.el-range-editor{background-size:${val};}");
        styleMap.put("backgroundRepeat", "${prefix} input, ${prefix}.el-range-editor{background-repeat:${val};}");
        styleMap.put("borderRadius", "${prefix}, ${prefix} input{border-radius:${val};} ");

        // The placeholder rules use the -webkit- prefixed pseudo-element, so they only reach
        // browsers that support that prefix.
        styleMap.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");

        styleMap.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val}!important;}");
        styleMap.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        styleMap.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        styleMap.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        styleMap.put("placeholderTextDecoration", "${prefix} input::-webkit-input-placeholder{text-decoration:${val}!important;}");
        styleMap.put("placeholderLineHeight", "${prefix} input::-webkit-input-placeholder{line-height:${val}!important;}");

        styleMap.put("placeholderLetterSpacing", "${prefix} input::-webkit-input-placeholder{letter-spacing:${val};}");
        styleMap.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");

        // Border and padding rules attach directly to the prefix element through
        // ".el-range-editor", with no space, so they apply only when the component root is the
        // range editor.
        styleMap.put("borderTop", "${prefix}.el-range-editor{border-top:${val};}");
        styleMap.put("borderRight", "${prefix}.el-range-editor{border-right:${val};}");
        styleMap.put("borderBottom", "${prefix}.el-range-editor{border-bottom:${val};}");
        styleMap.put("borderLeft", "${prefix}.el-range-editor{border-left:${val};}");
        styleMap.put("borderTopColor", "${prefix}.el-range-editor{border-top-color:${val};}");
        styleMap.put("borderRightColor", "${prefix}.el-range-editor{border-right-color:${val};}");
        styleMap.put("borderBottomColor", "${prefix}.el-range-editor{border-bottom-color:${val};}");
        styleMap.put("borderLeftColor", "${prefix}.el-range-editor{border-left-color:${val};}");

        styleMap.put("paddingTop", "${prefix}.el-range-editor{padding-top:${val};}");
        styleMap.put("paddingLeft", "${prefix}.el-range-editor{padding-left:${val};}");
        styleMap.put("paddingRight", "${prefix}.el-range-editor{padding-right:${val};}");
        styleMap.put("paddingBottom", "${prefix}.el-range-editor{padding-bottom:${val};}");

        styleMap.put("boxShadow", "${prefix}.el-range-editor{box-shadow:${val};}");
        // ":not(:placeholder-shown)" limits these text rules to inputs holding a value, so they do
        // not override the placeholder styles above.
        styleMap.put("color", "${prefix} input:not(:placeholder-shown){color:${val};}");
        styleMap.put("fontSize", "${prefix} input:not(:placeholder-shown){font-size:${val};}");
        styleMap.put("fontWeight", "${prefix} input:not(:placeholder-shown){font-weight:${val};} ");
        styleMap.put("fontStyle", "${prefix} input:not(:placeholder-shown){font-style:${val};} ");
        styleMap.put("fontFamily", "${prefix} input:not(:placeholder-shown){font-family:${val};} ");
        styleMap.put("textDecoration", "${prefix} input:not(:placeholder-shown){text-decoration:${val};}");


        // The prefix/suffix icon rules position and show the icons inside the input wrappers;
        // leftPrefix and rightPrefix both target the same prefix element.
        styleMap.put("backgroundIcon", "${prefix} .el-input__prefix .el-input__icon{background:${val};line-height: 1}");
        styleMap.put("displayPrefix", "${prefix} .el-input__prefix .el-input__icon:before{display:${val};}");
        styleMap.put("alignPrefix", "${prefix} .el-input__prefix .el-input__icon:before{vertical-align:${val};}");
        styleMap.put("displaySuffix", "${prefix} .el-input__suffix .el-input__icon:before{display:${val};}");
        styleMap.put("alignSuffix", "${prefix} .el-input__suffix .el-input__icon:before{vertical-align:${val};}");
        styleMap.put("rightPrefix", "${prefix} .el-input__prefix{right:${val};}");
        styleMap.put("leftPrefix", "${prefix} .el-input__prefix{left:${val};}");
        styleMap.put("rightSuffix", "${prefix} .el-input__suffix{right:${val};}");
        styleMap.put("inputInnerHeight", "${prefix} .el-input__inner{height:${val};}");

        styleMap.put("textAlign", "${prefix}.el-date-editor .el-range-input:not(:placeholder-shown){text-align:${val};}");

        styleMap.put("iconColor", "${prefix} .el-input__prefix .el-input__icon, ${prefix} .el-range__icon{color:${val};}");
        //需要把字号对应的宽高同步变化
        styleMap.put("iconFontSize", "${prefix} .el-input__prefix .el-input__icon, ${prefix} .el-range__icon{font-size:${val};width:calc(${val} + 11px);min-width:14px;height:100%;} ${prefix} .el-input__prefix{top:0}");

        // Both this and checkBadMsgColor target ":after"; this one also positions the message 30px
        // below the field at 12px.
        styleMap.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-30px;font-size:12px;}");

        styleMap.put("checkBadMsgColor", "${prefix}:after{color:${val};}");

        styleMap.put("iconLineHeight", "${prefix} .el-input__suffix .el-input__icon{line-height: ${val};}");
        // The range inputs lose their own border, padding and background and each take 45% width,
        // so the two inputs share the editor.
        styleMap.put("isRangeBorder", "${prefix}.el-date-editor.el-range-editor.el-input__inner .el-range-input{border: ${val}; padding: 0; background: unset; width: 45%;}");
        styleMap.put("isRangeDisplay", "${prefix}.el-range-editor{display: ${val};}");
        styleMap.put("SeparatorPosition", "${prefix}.el-date-editor .el-range-separator {margin: 0 ${val};height: auto;}");
        // iconPosition and closeIconPosition place the date icon and clear icon absolutely from
        // the right edge; newComponent sets them to "0" and "0px".
        styleMap.put("iconPosition", "${prefix} .el-input__icon.el-range__icon.el-icon-date{position: absolute; right: ${val}; height: auto;}");
        styleMap.put("closeIconPosition", "${prefix}.el-range-editor .el-input__icon.el-range__close-icon{position: absolute; right: ${val};height: auto;}");
        styleMap.put("lineHeight", "${prefix} input.el-input__inner{line-height:${val};}");
        styleMap.put("letterSpacing", "${prefix} input.el-input__inner:not(:placeholder-shown){letter-spacing:${val};}");
        styleMap.put("focusBorderColor", "${prefix} .el-input__inner:focus{border-color:${val};}");

        // These rules style the picker panel as a descendant of the prefix, including selected
        // month cells, which get white text.
        styleMap.put("checkedDataColor", "${prefix} .el-picker-panel__content .el-date-table td.current:not(.disabled) span{background-color: ${val}; color: #FFFFFF;}");
        styleMap.put("dataBorderColor", "${prefix} .el-picker-panel__body .el-input__inner:focus,.el-picker-panel__footer .el-button.is-plain:hover{border-color:${val};}");
        styleMap.put("dataButtonColor", "${prefix} .el-picker-panel__footer .el-button.el-picker-panel__link-btn.el-button--default.el-button--mini.is-plain:focus{border-color:${val} !important; color: ${val} !important;}");
        // Applies only while an element carrying the hidden-month-range-shortcut-icon class is
        // hovered, controlling whether the date icon shows.
        styleMap.put("displayMonthRangeShortcutIcon", "${prefix}.hidden-month-range-shortcut-icon:hover .el-input__icon.el-range__icon.el-icon-date{display: ${val};}");
        styleMap.put("defaultCursor", "${prefix}.el-date-editor .el-range-input {text-align: ${val};}");
        return styleMap;
    }

    /**
     * 将组件的动态样式模板定义为 key-val的形式，
     *
     * @param key 动态样式名
     * @return 对应的样式生成函数，不存在时为 null
     */
    public static java.util.function.Function<Object, Object> dynamicStyleTemplate(String key) {

        // The map is rebuilt on every call; a key with no entry returns null.
        Map<String, java.util.function.Function<Object, Object>> dynamicMap = new HashMap<>();

        dynamicMap.put("isBorderNew", (java.util.function.Function<Object, Object>) (val) -> {

            // val is cast to Boolean; false gives an override rule, true gives an empty string,
            // meaning no rule is added.
            if (!(Boolean) val) {

                return "${prefix}.el-range-editor{border: none}";

            } else {
                return "";
            }

        });

        // false turns off the editor's corner rounding with "unset"; true adds nothing.
        dynamicMap.put("isBorderRadiusNew", (java.util.function.Function<Object, Object>) (val) -> {

            if (!(Boolean) val) {

                return "${prefix}.el-range-editor{border-radius: unset}";
            } else {
                return "";
            }
        });

        // false removes the editor's box shadow; true adds nothing.
        dynamicMap.put("isShadowNew", (java.util.function.Function<Object, Object>) (val) -> {
            if (!(Boolean) val) {
                return "${prefix}.el-range-editor{box-shadow: none}";

            } else {
                return "";
            }
        });

        // Only "isBorderNew", "isBorderRadiusNew" and "isShadowNew" return a function.
        return dynamicMap.get(key);
    }

}
