/*
 * Registers the date-time range picker with the generator's factories and defines how its settings
 * become CSS. register() runs when Spring creates the bean and records this class under the
 * component name, with its hover, disabled and checkBad scene selectors, a native click modifier
 * and its CSS class name. newComponent deserialises JSON into an instance, moves validation and
 * background values into its inner styles, and overwrites several layout keys with fixed values.
 * styleTemplate gives a CSS template per style key, and dynamicStyleTemplate turns boolean border,
 * radius and shadow flags into override rules.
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
import com.garnedor.speedcode.elementui.visitor.element.DateTimeRangePickerVisitor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 日期时间范围选择器 组件实现类
 * </p>
 *
 */
@Component
public class DateTimeRangePicker extends LcdpComponent {

    @Override
    @PostConstruct
    public void register() {
        String name = "com.garnedor.elementui.JXDElDateTimeRangePicker";
        ClazzFactory.register(name, this.getClass().getName());
        // Hover styles skip disabled and validation-failed states, because the selector requires
        // that neither class is present.
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover:not(.is-disabled):not(.checkBad)");
        // Unlike the other scenes, this selector is tied to the datetimerange editor class, so it
        // matches only this picker variant when disabled.
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ".el-date-editor--datetimerange.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(name, "checkBad", ".checkBad");
        ModifierFactory.addComponentEventModifier(name, "click", "native");
        StyleFactory.addComponentClassName(name, ".jxd_ins_elDateTimeRangePicker");
    }

    @Override
    public String getComponentOwnStylePrefix() {
        // Root versus nested changes the separator. For example, with prefix P, page "home" and
        // key "k1", the root yields "P.home.k1" (one element) and a child yields "P.home .k1" (a
        // descendant of the page element).
        String componentIdentifyClassName = this.equals(ctx.getRootLcdpComponent()) ? "." + this.getInstanceKey() : " ." + this.getInstanceKey();
        String pageIdentifyClassName = "." + ctx.getPageName();
        return this.getCommonStyleClassPrefix() + pageIdentifyClassName + componentIdentifyClassName;
    }

    @Override
    public VoidVisitor visitor() {
        return new DateTimeRangePickerVisitor();
    }

    /**
     * 组件实例工厂方法
     *
     * @param jsonObject json 对象
     * @return 组件实例
     */
    public static DateTimeRangePicker newComponent(JSONObject jsonObject) {
        // jsonObjectToBean receives this class's name; the cast succeeds only if it returns an
        // object of that class.
        DateTimeRangePicker dateTimeRangePicker = (DateTimeRangePicker) (ClassAdapter.jsonObjectToBean(jsonObject, DateTimeRangePicker.class.getName()));
        EventPreHandler.dealDisabled(dateTimeRangePicker);
        // 对验证失败的样式规则进行处理，新增一个样式规则 checkBadMsgColor -- errorFontColor
        Map<String, DefaultStyle> type = dateTimeRangePicker.getInteractions();
        // Reading checkBad needs two guards, because the interaction or its inner styles may be
        // absent or empty.
        DefaultStyle checkBad = type.get("checkBad");
        if (ToolUtil.isNotEmpty(checkBad) && ToolUtil.isNotEmpty(checkBad.getInnerStyles())) {
            Object color = checkBad.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(color)) {
                // Only the colour is carried over. For example, errorFontColor "#c00" under
                // checkBad becomes checkBadMsgColor "#c00", which renders just
                // "<prefix>:after{color:#c00;}".
                dateTimeRangePicker.getInnerStyles().put("checkBadMsgColor", color);
            }
        }
        // 生成组件时需要对背景图片样式规则进行特殊处理
        Object backgroundImg = dateTimeRangePicker.getInnerStyles().get("backgroundImageBack");
        // The removal runs even when the value was null, so the backup key is gone from inner
        // styles in every case.
        dateTimeRangePicker.getInnerStyles().remove("backgroundImageBack");
        // This put runs only when backgroundImageBack was present, so an existing
        // backgroundImage is kept otherwise.
        if (backgroundImg != null) {
            dateTimeRangePicker.getInnerStyles().put("backgroundImage", backgroundImg);
        }

        // 生成组件时需要对范围选择框与尺寸做一些处理
        dateTimeRangePicker.getInnerStyles().put("iconLineHeight", "1");
        // The put calls replace any user-supplied values for these keys. With isRangeBorder "0",
        // the range inputs lose their border, padding and background, and each is sized to 45%
        // width.
        dateTimeRangePicker.getInnerStyles().put("isRangeBorder", "0");
        dateTimeRangePicker.getInnerStyles().put("isRangeDisplay", "inline-flex");
        // Together with its template, this pins the range icon absolutely at right: 0 inside the
        // editor.
        dateTimeRangePicker.getInnerStyles().put("iconPosition", "0");
        dateTimeRangePicker.getInnerStyles().put("closeIconPosition", "auto");
        // The padding key maps to the inputs' padding-left, so "8px" indents the text inside each
        // input.
        dateTimeRangePicker.getInnerStyles().put("padding", "8px");

        // The separator template applies 30px as both height and line-height.
        dateTimeRangePicker.getInnerStyles().put("separatorHeight", "30px");
        dateTimeRangePicker.getInnerStyles().put("inputTextAlign", "left");
        // Left alignment is applied to both range inputs through the .el-date-editor
        // .el-range-input selector, whether or not they hold a value.
        dateTimeRangePicker.getInnerStyles().put("dateIconDisplay", "none");

        return dateTimeRangePicker;
    }

    /**
     * 静态样式规则到css的转化模板
     * <p>把css规则文本内容中涉及到的占位符需要改成js语法的模板字符串</p>
     */
    @Override
    public Map<String, String> styleTemplate() {
        // Keys match inner style names, and values are CSS text with ${prefix} and ${val}
        // placeholders. For example, paddingTop "4px" gives
        // "<prefix>.el-range-editor{padding-top:4px;}".
        Map<String, String> map = new HashMap<>();
        map.put("overflow", "${prefix}{overflow:${val};}");
        map.put("backgroundColor", "${prefix}.el-range-editor{background-color:${val};}");
        map.put("backgroundImage", "${prefix} input, ${prefix}.el-range-editor{background-image:${val};}");
        map.put("backgroundPosition", "${prefix} input, ${prefix}.el-range-editor{background-position:${val};}");
        map.put("backgroundSize", "${prefix} input, ${prefix}.el-range-editor{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} input, ${prefix}.el-range-editor{background-repeat:${val};}");

        // Applies the same radius to the outer element and to its inputs, so the corners stay
        // consistent.
        map.put("borderRadius", "${prefix}, ${prefix} input{border-radius:${val};} ");
        map.put("readOnlyBorderRadius", "${prefix}, ${prefix} input:read-only{border-radius:${val};} ");

        map.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");
        map.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val}!important;}");
        map.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        map.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        map.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        map.put("placeholderTextDecoration", "${prefix} input::-webkit-input-placeholder{text-decoration:${val}!important;}");
        map.put("placeholderLineHeight", "${prefix} input::-webkit-input-placeholder{line-height:${val}!important;}");
        map.put("placeholderLetterSpacing", "${prefix} input::-webkit-input-placeholder{letter-spacing:${val};}");
        map.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");

        map.put("borderTop", "${prefix}.el-range-editor{border-top:${val};}");
        map.put("borderRight", "${prefix}.el-range-editor{border-right:${val};}");
        map.put("borderBottom", "${prefix}.el-range-editor{border-bottom:${val};}");
        map.put("borderLeft", "${prefix}.el-range-editor{border-left:${val};}");

        map.put("borderTopColor", "${prefix}.el-range-editor{border-top-color:${val};}");
        map.put("borderRightColor", "${prefix}.el-range-editor{border-right-color:${val};}");
        map.put("borderBottomColor", "${prefix}.el-range-editor{border-bottom-color:${val};}");
        map.put("borderLeftColor", "${prefix}.el-range-editor{border-left-color:${val};}");

        map.put("paddingTop", "${prefix}.el-range-editor{padding-top:${val};}");
        map.put("paddingLeft", "${prefix}.el-range-editor{padding-left:${val};}");
        map.put("paddingRight", "${prefix}.el-range-editor{padding-right:${val};}");
        map.put("paddingBottom", "${prefix}.el-range-editor{padding-bottom:${val};}");

        map.put("boxShadow", "${prefix}.el-range-editor{box-shadow:${val};}");

        // Applies only to inputs with a value; empty inputs take the placeholder* rules instead.
        map.put("color", "${prefix} input:not(:placeholder-shown){color:${val};}");
        map.put("fontSize", "${prefix} input:not(:placeholder-shown){font-size:${val};}");
        map.put("fontWeight", "${prefix} input:not(:placeholder-shown){font-weight:${val};} ");
        map.put("fontStyle", "${prefix} input:not(:placeholder-shown){font-style:${val};} ");
        map.put("fontFamily", "${prefix} input:not(:placeholder-shown){font-family:${val};} ");
        map.put("textDecoration", "${prefix} input:not(:placeholder-shown){text-decoration:${val};}");

        map.put("backgroundIcon", "${prefix} .el-input__prefix .el-input__icon{background:${val};line-height: 1}");
        map.put("displayPrefix", "${prefix} .el-input__prefix .el-input__icon:before{display:${val};}");
        map.put("alignPrefix", "${prefix} .el-input__prefix .el-input__icon:before{vertical-align:${val};}");
        map.put("displaySuffix", "${prefix} .el-input__suffix .el-input__icon:before{display:${val};}");
        map.put("alignSuffix", "${prefix} .el-input__suffix .el-input__icon:before{vertical-align:${val};}");
        map.put("rightPrefix", "${prefix} .el-input__prefix{right:${val};}");
        map.put("leftPrefix", "${prefix} .el-input__prefix{left:${val};}");
        map.put("rightSuffix", "${prefix} .el-input__suffix{right:${val};}");
        map.put("inputInnerHeight", "${prefix} .el-input__inner{height:${val};}");
        map.put("textAlign", "${prefix} input.el-range-input:not(:placeholder-shown){text-align:${val};}");
        map.put("iconColor", "${prefix} .el-input__prefix .el-input__icon, ${prefix} .el-range__icon{color:${val};}");
        // The value feeds font-size and a width of value plus 11px. For example, 20px gives
        // calc(20px + 11px), with a minimum width of 14px.
        map.put("iconFontSize", "${prefix} .el-input__prefix .el-input__icon, ${prefix} .el-range__icon{font-size:${val};width:calc(${val} + 11px);min-width:14px;height:auto;} ${prefix} .el-input__prefix{top:0}");
        // Places the :after message absolutely, 28px under the box in 12px text, while
        // checkBadMsgColor below only changes its colour.
        map.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-28px;font-size:12px;}");
        map.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        map.put("iconLineHeight", "${prefix} .el-input__suffix .el-input__icon{line-height: ${val};}");
        map.put("isRangeBorder", "${prefix}.el-date-editor.el-range-editor.el-input__inner .el-range-input{border: ${val}; padding: 0; background: unset; width: 45%;}");
        map.put("isRangeDisplay", "${prefix}.el-range-editor{display: ${val};}");
        map.put("iconPosition", "${prefix}.el-range-editor .el-input__icon.el-range__icon{position: absolute; right: ${val};}");
        map.put("closeIconPosition", "${prefix}.el-range-editor .el-input__icon.el-range__close-icon{height: ${val};}");
        map.put("lineHeight", "${prefix} input.el-input__inner{line-height:${val};}");
        map.put("letterSpacing", "${prefix} input.el-range-input:not(:placeholder-shown){letter-spacing:${val};}");
        map.put("focusBorderColor", "${prefix}.el-input__inner.is-active{border-color:${val};}");
        map.put("padding", "${prefix}.el-date-editor.el-range-editor.el-input__inner input.el-range-input{padding-left:${val};}");
        map.put("separatorHeight", "${prefix}.el-date-editor .el-range-separator{line-height:${val};height:${val};}");
        map.put("separatorColor", "${prefix}.el-range-editor .el-range-separator{color:${val};}");
        map.put("inputTextAlign", "${prefix}.el-date-editor .el-range-input{text-align:${val};}");
        map.put("dateIconDisplay", "${prefix}.date-icon-display:hover:not(.is-disabled) .el-input__icon.el-range__icon.el-icon-date{display:${val};}");

        return map;
    }


    /**
     * Looks up a builder for one boolean flag and returns null for unknown keys. A new map is
     * created per call. Passing null or a non-Boolean value to a builder fails at the cast with an
     * exception.
     */
    public static Function<Object, Object> dynamicStyleTemplate(String key) {
        // 在对应组件中定义好所有需要特殊处理的动态样式规则
        Map<String, Function<Object, Object>> map = new HashMap<>();
        map.put("isBorderNew", (v) -> {
            // A false flag gives an override rule, for example isBorderNew=false produces
            // "${prefix}.el-range-editor{border: none}", while true gives an empty string and no
            // CSS.
            if (!(boolean) v) {
                return "${prefix}.el-range-editor{border: none}";
            }
            return "";
        });
        map.put("isBorderRadiusNew", (v) -> {
            if (!(boolean) v) {
                return "${prefix}.el-range-editor{border-radius: unset}";
            }
            return "";
        });
        map.put("isShadowNew", (v) -> {
            // When shadows are switched off, this forces box-shadow to none on the editor,
            // overriding the boxShadow template.
            if (!(boolean) v) {
                return "${prefix}.el-range-editor{box-shadow: none}";
            }
            return "";
        });
        return map.get(key);
    }


}
