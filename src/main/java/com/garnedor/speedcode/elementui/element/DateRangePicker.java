/*
 * Registers an Element UI date-range picker component type with shared factories at Spring
 * startup. It builds picker instances from JSON and supplies CSS rule templates keyed by
 * inner-style name, in which ${prefix} and ${val} are placeholders. All registrations are keyed by
 * one fully qualified name string, so the scene, modifier and class-name entries belong to the
 * same component. newComponent adjusts and fills the instance's inner-style map so that each key
 * it writes has a matching entry in styleTemplate. dynamicStyleTemplate gives boolean-driven rules
 * that produce CSS only when a flag is false.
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
import com.garnedor.speedcode.elementui.visitor.element.DateRangePickerVisitor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 组件样式类
 *
 */
@Component
public class DateRangePicker extends LcdpComponent {

    /**
     * 组件的注册方法 在启动类会被调用
     */
    @PostConstruct
    public void register() {
        // 组件的全类名
        final String name = "com.garnedor.elementui.JXDElDateRangePicker";
        /**
         * 当前组件的组件工厂关联 在新建组件时, 会方便在没有配置的时候调用该组件类
         */
        ClazzFactory.register(name, this.getClass().getName());

        /**
         * 将当前组件生成的交互场景对应到场景名称中（hover，disabled，checkBad）
         */

        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover:not(" +
                ".is-disabled):not(.checkBad):not(.jxd_ins_elDateRangePickerReadonly):not(.is-active)");
        // The disabled scene matches when the range editor carries Element's is-disabled class
        // alongside the daterange editor class.
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ".el-date-editor--daterange" +
                ".is-disabled");
        // The checkBad scene is a plain class selector; the hover scene above excludes it, so a
        // picker that failed validation gets no hover styling.
        InteractiveClassFactory.addComponentSceneClass(name, "checkBad", ".checkBad");

        /**
         * 设置当前组件中属性所对应的修饰方法
         */
         ModifierFactory.addComponentEventModifier(name, "click", "native");

        /**
         * 设置组件的样式类名
         */
        StyleFactory.addComponentClassName(name, ".jxd_ins_elDateRangePicker");
    }

    /**
     * 构造结构查找样式：哪些是当前组件需要，哪些是其他组件需要
     */
    @Override
    public String getComponentOwnStylePrefix() {
        // The root component's key is joined with no space, so it narrows the same element; any
        // other component gets a leading space, making it a descendant selector. For page "p" and
        // key "k1", the root yields ".p.k1" after the common prefix and a nested component yields
        // ".p .k1".
        final String componentIdentifyClassName = this.equals(ctx.getRootLcdpComponent()) ? "." + this.getInstanceKey() : " ." + this.getInstanceKey(); // 当前组件生成的样式
        final String pageIdentifyClassName = "." + ctx.getPageName(); // 页面标识样式
        // The page class comes before the instance class, so these rules only match inside that
        // page's markup.
        return getCommonStyleClassPrefix() + pageIdentifyClassName + componentIdentifyClassName;
    }

    public static DateRangePicker newComponent(JSONObject jsonObject) {
        // jsonObjectToBean takes the class name as a string, so the result is cast back to this
        // type.
        DateRangePicker dateRangePicker = (DateRangePicker) ClassAdapter.jsonObjectToBean(jsonObject, DateRangePicker.class.getName());
        // Disabled handling runs first, before any interaction or inner-style map is read or
        // changed below.
        EventPreHandler.dealDisabled(dateRangePicker);
        // 校验失败信息样式映射
        Map<String, DefaultStyle> interactions = dateRangePicker.getInteractions();
        // Absent when no checkBad interaction was configured; the isNotEmpty checks then skip the
        // copy entirely.
        DefaultStyle checkBad = interactions.get("checkBad");
        if (ToolUtil.isNotEmpty(checkBad) && ToolUtil.isNotEmpty(checkBad.getInnerStyles())) {
            Object color = checkBad.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(color)) {
                // Copies the validation error color into the checkBadMsgColor inner style, whose
                // template colors the :after message. For example, errorFontColor "#f00" becomes
                // the rule "${prefix}:after{color:#f00;}".
                dateRangePicker.getInnerStyles().put("checkBadMsgColor", color);
            }
        }
        // The value is read before the key is removed, so it survives the move to backgroundImage.
        // An existing backgroundImage is kept when backgroundImageBack was never set.
        Object backgroundImg = dateRangePicker.getInnerStyles().get("backgroundImageBack");
        // Removed in every case, and styleTemplate has no backgroundImageBack entry, so the key
        // would produce no rule anyway.
        dateRangePicker.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            dateRangePicker.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // These fixed values overwrite anything the JSON gave for the same keys. Each key has a
        // template in styleTemplate, so iconLineHeight "1" becomes "line-height: 1" on the suffix
        // icon.
        dateRangePicker.getInnerStyles().put("iconLineHeight", "1");
        // "0" fills the border slot of the isRangeBorder rule, so the two inner range inputs get
        // "border: 0" and keep 45% width each.
        dateRangePicker.getInnerStyles().put("isRangeBorder", "0");
        dateRangePicker.getInnerStyles().put("isRangeDisplay", "inline-flex");
        // Pins the date icon and the close icon absolutely at the right edge, since both templates
        // write "right: ${val}".
        dateRangePicker.getInnerStyles().put("iconPosition", "0");
        dateRangePicker.getInnerStyles().put("closeIconPosition", "0px");
        dateRangePicker.getInnerStyles().put("justifyContent", "center");
        // Becomes "margin: 0 10px" on the range separator; the key starts with a capital S, and
        // template lookup must match it exactly.
        dateRangePicker.getInnerStyles().put("SeparatorPosition", "10px");
        // "none" hides the date icon only on hover, and only when the editor also has the
        // hiddenIcon class.
        dateRangePicker.getInnerStyles().put("displayIcon", "none");
        // Despite the key name, "left" is fed into a text-align rule for the range inputs.
        dateRangePicker.getInnerStyles().put("defaultCursor", "left");
        return dateRangePicker;
    }

    /**
     * 返回组件样式模板
     */
    @Override
    public Map<String, String> styleTemplate() {
        // A fresh map is built on each call, so callers can modify the result without affecting
        // later calls.
        Map<String, String> map = new HashMap<>();
        map.put("overflow", "${prefix}{overflow:${val};}");
        // Background properties go on both the inputs and the range editor, so the inputs don't
        // show a different background over the editor.
        map.put("backgroundColor", "${prefix} input, ${prefix}.el-range-editor{background-color:${val};}");
        map.put("backgroundImage", "${prefix} input, ${prefix}.el-range-editor{background-image:${val};}");
        map.put("backgroundPosition", "${prefix} input, ${prefix}.el-range-editor{background-position:${val};}");
        map.put("backgroundSize", "${prefix} input, ${prefix}.el-range-editor{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} input, ${prefix}.el-range-editor{background-repeat:${val};}");
        // borderRadius covers the wrapper and all inputs; readOnlyBorderRadius below targets only
        // read-only inputs.
        map.put("borderRadius", "${prefix}, ${prefix} input{border-radius:${val};} ");
        map.put("readOnlyBorderRadius", "${prefix}, ${prefix} input:read-only{border-radius:${val};} ");
        // The placeholder rules use the WebKit-prefixed pseudo-element only.
        map.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");
        map.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val}!important;}");
        map.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        map.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        map.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        map.put("placeholderTextDecoration", "${prefix} input::-webkit-input-placeholder{text-decoration:${val}!important;}");
        map.put("placeholderLineHeight", "${prefix} input::-webkit-input-placeholder{line-height:${val}!important;}");
        map.put("placeholderLetterSpacing", "${prefix} input::-webkit-input-placeholder{letter-spacing:${val};}");
        map.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        // The individual border and padding rules apply to the range editor wrapper, not to the
        // inner inputs.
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
        map.put("boxShadow", "${prefix} {box-shadow:${val};}");
        // :not(:placeholder-shown) limits the text rules to inputs that currently show a value
        // rather than the placeholder.
        map.put("color", "${prefix} input:not(:placeholder-shown){color:${val};}");
        map.put("fontSize", "${prefix} input:not(:placeholder-shown){font-size:${val};}");
        map.put("fontWeight", "${prefix} input:not(:placeholder-shown){font-weight:${val};} ");
        map.put("fontStyle", "${prefix} input:not(:placeholder-shown){font-style:${val};} ");
        map.put("fontFamily", "${prefix} input:not(:placeholder-shown){font-family:${val};} ");
        map.put("textDecoration", "${prefix} input:not(:placeholder-shown){text-decoration:${val};}");
        //前缀图标
        map.put("backgroundIcon", "${prefix} .el-input__prefix .el-input__icon{background:${val};line-height: 1}");
        // Shows or hides the prefix icon's glyph, which is drawn by the :before pseudo-element.
        map.put("displayPrefix", "${prefix} .el-input__prefix .el-input__icon:before{display:${val};}");
        map.put("alignPrefix", "${prefix} .el-input__prefix .el-input__icon:before{vertical-align:${val};}");
        //后缀图标
        map.put("displaySuffix", "${prefix} .el-input__suffix .el-input__icon:before{display:${val};}");
        map.put("alignSuffix", "${prefix} .el-input__suffix .el-input__icon:before{vertical-align:${val};}");
        //图标位置
        map.put("rightPrefix", "${prefix} .el-input__prefix{right:${val};}");
        // Only the prefix icon has both left and right offsets; the suffix icon can only be offset
        // from the right.
        map.put("leftPrefix", "${prefix} .el-input__prefix{left:${val};}");
        map.put("rightSuffix", "${prefix} .el-input__suffix{right:${val};}");
        // 高度
        map.put("inputInnerHeight", "${prefix} .el-input__inner{height:${val};}");
        // 输入框文本对齐方式
        map.put("textAlign", "${prefix}.el-date-editor .el-range-input:not(:placeholder-shown){text-align:${val};}");
        // 前缀图标颜色
        map.put("iconColor", "${prefix} .el-input__prefix .el-input__icon, ${prefix} .el-range__icon{color:${val};}");
        // 图标大小
        map.put("iconFontSize", "${prefix} .el-input__prefix .el-input__icon, ${prefix} .el-range__icon{font-size:${val};width:calc(${val} + 11px);min-width:14px;height:100%;} ${prefix} .el-input__prefix{top:0}");
        // 校验提示颜色
        map.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-30px;font-size:12px;font-weight:400;text-align:left;}");
        // 校验失败信息颜色
        map.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        // 图标行高
        map.put("iconLineHeight", "${prefix} .el-input__suffix .el-input__icon{line-height: ${val};}");
        // 范围输入框边框
        map.put("isRangeBorder", "${prefix}.el-date-editor.el-range-editor.el-input__inner .el-range-input{border: ${val}; padding: 0; background: unset; width: 45%;}");
        // 范围输入框显示类型
        map.put("isRangeDisplay", "${prefix}.el-range-editor{display: ${val};}");
        // 分隔符样式
        map.put("SeparatorPosition", "${prefix}.el-date-editor .el-range-separator {margin: 0 ${val};height: auto;}");
        // 图标定位
        map.put("iconPosition", "${prefix} .el-input__icon.el-range__icon.el-icon-date{position: absolute; right: ${val}; height: auto;}");
        // 关闭图标定位
        map.put("closeIconPosition", "${prefix}.el-range-editor .el-input__icon.el-range__close-icon{position: absolute; right: ${val};height: auto;}");
        // 内容对齐方式
        map.put("justifyContent", "${prefix}.el-range-editor{justify-content: ${val};}");
        // 行高
        map.put("lineHeight", "${prefix} input.el-input__inner{line-height:${val};}");
        //字间距
        map.put("letterSpacing","${prefix} input:not(:placeholder-shown) {letter-spacing:${val};}");
        // 控制聚焦时边框颜色
        map.put("focusBorderColor","${prefix}.el-date-editor--daterange.is-active {border-color:${val};}");
        //已选日期颜色
        map.put("checkedDataColor", ".el-picker-panel__content .el-date-table td.current:not(" +
                ".disabled) span{background-color: ${val}; color: #FFFFFF;}");
        //年月输入框获得焦点颜色,选择分类选项下
        map.put("dataBorderColor", ".el-picker-panel__body .el-input__inner:focus,.el-picker-panel__footer .el-button.is-plain:hover{border-color:${val};}");

        //日期选择器下选项按钮 获得焦点时颜色
        map.put("dataButtonColor", ".el-picker-panel__footer .el-button.el-picker-panel__link-btn.el-button--"+
                "default.el-button--mini.is-plain:focus{border-color:${val} !important; color: ${val} !important;}");

        // Target of the displayIcon default set in newComponent.
        map.put("displayIcon", "${prefix}.el-date-editor--daterange.hiddenIcon:hover .el-input__icon.el-range__icon.el-icon-date{display: ${val};}");

        // 禁用状态分隔符颜色
        map.put("disSeparatorColor", "${prefix}.el-range-editor.is-disabled .el-range-separator{color: ${val};}");
        // 分隔符颜色
        map.put("SeparatorColor", "${prefix}.el-date-editor .el-range-separator{color: ${val};}");
        // 输入框默认文本对齐方式
        map.put("defaultCursor", "${prefix}.el-date-editor .el-range-input {text-align: ${val};}");
        // Keys with no entry here, such as backgroundImageBack, have no template.
        return map;
    }

    @Override
    public VoidVisitor visitor() {
        // A new visitor is created on each call; no visitor state is kept on the component.
        return new DateRangePickerVisitor();
    }

    /**
     * 返回组件动态样式模板
     */
    public static Function<Object, Object> dynamicStyleTemplate(String key) {
        // Rebuilt on every call; an unknown key returns null rather than a function.
        Map<String, Function<Object, Object>> map = new HashMap<>();

        map.put("isBorderNew", (value) -> {
            // The cast unboxes the value, so a null throws NullPointerException and any
            // non-Boolean value throws ClassCastException.
            boolean val = (boolean) value;
            if (!val) {
                // A false flag strips borders from the inputs and the nested range editor; true
                // returns an empty string, so no rule is added.
                return "${prefix} input,${prefix} .el-range-editor{border: none}";
            }
            return "";
        });

        map.put("isBorderRadiusNew", (value) -> {
            boolean val = (boolean) value;
            if (!val) {
                // A false flag resets the radius on the range editor, the inputs and the component
                // root together.
                return "${prefix} .el-range-editor, ${prefix} input, ${prefix}{border-radius: unset}";
            }
            return "";
        });

        map.put("isShadowNew", (value) -> {
            boolean val = (boolean) value;
            if (!val) {
                // Turning the flag off emits "box-shadow: none", which removes a shadow set
                // through the boxShadow template.
                return "${prefix} {box-shadow: none}";
            }
            return "";
        });
        return map.get(key);
    }
}
