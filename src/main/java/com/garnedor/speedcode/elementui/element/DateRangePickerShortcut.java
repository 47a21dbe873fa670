/*
 * Registers a date-range picker with shortcut options in the code generator's shared factories and
 * supplies the style templates used for it. When Spring creates the bean, register() stores this
 * class under a component name, along with its interaction scene selectors, its click modifier and
 * its CSS class name. newComponent builds an instance from JSON, copies the validation-failure
 * colour and the backed-up background image into the instance's inner styles, and then forces a
 * fixed set of layout values. styleTemplate and dynamicStyleTemplate map each inner style key to
 * CSS text that uses ${prefix} and ${val} placeholders.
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
import com.garnedor.speedcode.elementui.visitor.element.DateRangePickerShortcutVisitor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 日期范围选择器(带有快捷选项) 组件实现类
 * </p>
 *
 */
@Component
public class DateRangePickerShortcut extends LcdpComponent {

    @Override
    @PostConstruct
    public void register() {
        String name = "com.garnedor.elementui.JXDElDateRangePickerShortcut";
        ClazzFactory.register(name, this.getClass().getName());
        // The hover selector excludes the is-disabled and checkBad classes, so hover styles never
        // apply while the picker is disabled or has failed validation.
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover:not(.is-disabled):not(.checkBad)");
        // The disabled scene matches only the daterange editor variant that carries is-disabled.
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ".el-date-editor--daterange.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(name, "checkBad", ".checkBad");
        // Click listeners on this component get Vue's native modifier.
        ModifierFactory.addComponentEventModifier(name, "click", "native");
        StyleFactory.addComponentClassName(name, ".jxd_ins_elDateRangePickerShortcut");
    }

    @Override
    public String getComponentOwnStylePrefix() {
        // The root component gets its instance class joined to the page class, meaning the same
        // element. Any other component gets a leading space, meaning a descendant. For example,
        // with common prefix P, page home and instance key k1, the root gives "P.home.k1" and a
        // nested component gives "P.home .k1".
        String componentIdentifyClassName = this.equals(ctx.getRootLcdpComponent()) ? "." + this.getInstanceKey() : " ." + this.getInstanceKey();
        String pageIdentifyClassName = "." + ctx.getPageName();
        return this.getCommonStyleClassPrefix() + pageIdentifyClassName + componentIdentifyClassName;
    }

    @Override
    public VoidVisitor visitor() {
        return new DateRangePickerShortcutVisitor();
    }

    /**
     * 组件实例工厂方法
     *
     * @param jsonObject json 对象
     * @return 组件实例
     */
    public static DateRangePickerShortcut newComponent(JSONObject jsonObject) {
        // The cast holds only if jsonObjectToBean builds an object of the class whose name it is
        // given.
        DateRangePickerShortcut dateRangePickerShortcut = (DateRangePickerShortcut) (ClassAdapter.jsonObjectToBean(jsonObject, DateRangePickerShortcut.class.getName()));
        EventPreHandler.dealDisabled(dateRangePickerShortcut);
        // 对验证失败的样式规则进行处理，新增一个样式规则 checkBadMsgColor -- errorFontColor
        Map<String, DefaultStyle> type = dateRangePickerShortcut.getInteractions();
        // The checkBad interaction may be missing, so both it and its inner styles are checked
        // before errorFontColor is read.
        DefaultStyle checkBad = type.get("checkBad");
        if (ToolUtil.isNotEmpty(checkBad) && ToolUtil.isNotEmpty(checkBad.getInnerStyles())) {
            Object color = checkBad.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(color)) {
                // Copies the error colour into the base styles. For example, if checkBad has
                // errorFontColor "#f00", then checkBadMsgColor becomes "#f00" and renders as
                // "<prefix>:after{color:#f00;}". The checkBadMsgColor template only recolours the
                // message, while errorFontColor also positions it.
                dateRangePickerShortcut.getInnerStyles().put("checkBadMsgColor", color);
            }
        }
        // 生成组件时需要对背景图片样式规则进行特殊处理
        Object backgroundImg = dateRangePickerShortcut.getInnerStyles().get("backgroundImageBack");
        // The backup key is removed whether or not it held a value, and styleTemplate has no entry
        // for it.
        dateRangePickerShortcut.getInnerStyles().remove("backgroundImageBack");
        // backgroundImage is overwritten here only when backgroundImageBack was present, so a
        // value stored directly under backgroundImage survives otherwise.
        if (backgroundImg != null) {
            dateRangePickerShortcut.getInnerStyles().put("backgroundImage", backgroundImg);
        }

        // 生成组件时需要对范围选择框与尺寸做一些处理
        dateRangePickerShortcut.getInnerStyles().put("iconLineHeight", "1");
        // These puts run unconditionally and replace any value the JSON held under the same keys.
        // For example, isRangeBorder "0" renders as ".el-range-input{border: 0; padding: 0;
        // background: unset; width: 45%;}", so each of the two range inputs takes 45% of the width
        // without its own border.
        dateRangePickerShortcut.getInnerStyles().put("isRangeBorder", "0");
        dateRangePickerShortcut.getInnerStyles().put("isRangeDisplay", "inline-flex");
        // With iconPosition "0", the range icon is absolutely positioned flush against the
        // editor's right edge.
        dateRangePickerShortcut.getInnerStyles().put("iconPosition", "0");
        dateRangePickerShortcut.getInnerStyles().put("closeIconPosition", "auto");
        // Through the padding template, this becomes padding-left on each range input rather than
        // padding on the outer editor.
        dateRangePickerShortcut.getInnerStyles().put("padding", "8px");

        // The separator template writes this value to both line-height and height, so the
        // separator is 30px tall with its text centred on one line.
        dateRangePickerShortcut.getInnerStyles().put("separatorHeight", "30px");
        dateRangePickerShortcut.getInnerStyles().put("inputTextAlign", "left");
        // The date icon is hidden only on hover of a non-disabled editor that has the
        // date-icon-display class; otherwise the icon is left as it is.
        dateRangePickerShortcut.getInnerStyles().put("dateIconDisplay", "none");


        return dateRangePickerShortcut;
    }

    /**
     * 静态样式规则到css的转化模板
     * <p>把css规则文本内容中涉及到的占位符需要改成js语法的模板字符串</p>
     */
    @Override
    public Map<String, String> styleTemplate() {
        // A new map is built on each call. Each key is an inner style name, and each value is CSS
        // text in which ${prefix} stands for the selector and ${val} for the style value. For
        // example, borderTop "1px solid red" yields "<prefix>.el-range-editor{border-top:1px solid
        // red;}".
        Map<String, String> map = new HashMap<>();
        map.put("overflow", "${prefix}{overflow:${val};}");
        map.put("backgroundColor", "${prefix}.el-range-editor{background-color:${val};}");
        // The background image is set on both the inputs and the editor box, so it also shows
        // behind the input fields.
        map.put("backgroundImage", "${prefix} input, ${prefix}.el-range-editor{background-image:${val};}");
        map.put("backgroundPosition", "${prefix} input, ${prefix}.el-range-editor{background-position:${val};}");
        map.put("backgroundSize", "${prefix} input, ${prefix}.el-range-editor{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} input, ${prefix}.el-range-editor{background-repeat:${val};}");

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

        // The :not(:placeholder-shown) selector limits the text colour to inputs that hold a
        // value; the placeholder* keys above style empty inputs.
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
        // ${val} appears twice. With 16px this renders font-size:16px and width:calc(16px + 11px),
        // with a 14px floor, and it also pins the prefix slot to top:0.
        map.put("iconFontSize", "${prefix} .el-input__prefix .el-input__icon, ${prefix} .el-range__icon{font-size:${val};width:calc(${val} + 11px);min-width:14px;height:auto;} ${prefix} .el-input__prefix{top:0}");
        // The validation message is drawn in the :after pseudo-element, 28px below the box at
        // 12px, in the given colour.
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
     * Returns the rule builder for one boolean style flag, or null for any key not listed here, so
     * callers must check for null. The map is rebuilt on every call. Each function casts its
     * argument to Boolean, so a null value or a non-Boolean value throws instead of returning
     * text.
     */
    public static Function<Object, Object> dynamicStyleTemplate(String key) {
        // 在对应组件中定义好所有需要特殊处理的动态样式规则
        Map<String, Function<Object, Object>> map = new HashMap<>();
        map.put("isBorderNew", (v) -> {
            // False produces a rule that removes the border, and true produces an empty string
            // that adds no CSS. For example, isBorderNew=false yields
            // "${prefix}.el-range-editor{border: none}".
            if (!(boolean) v) {
                return "${prefix}.el-range-editor{border: none}";
            }
            return "";
        });
        map.put("isBorderRadiusNew", (v) -> {
            // False resets the editor's corner rounding to unset; true leaves the radius from the
            // borderRadius template in effect.
            if (!(boolean) v) {
                return "${prefix}.el-range-editor{border-radius: unset}";
            }
            return "";
        });
        map.put("isShadowNew", (v) -> {
            if (!(boolean) v) {
                return "${prefix}.el-range-editor{box-shadow: none}";
            }
            return "";
        });
        return map.get(key);
    }


}
