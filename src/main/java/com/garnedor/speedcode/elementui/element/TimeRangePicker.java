/*
 * Generates output for a time-range picker component styled through Element UI range-editor
 * classes. At startup, register() records this class under one component key in shared static
 * factories, together with its interactive scenes, its click modifier and its class name.
 * newComponent builds an instance from JSON, copies the checkBad error color, moves the background
 * image key and forces fixed layout values into the inner styles. styleTemplate maps each
 * inner-style name to a CSS rule with ${prefix} and ${val} placeholders, and
 * getComponentOwnStylePrefix builds the selector for this instance.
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
import com.garnedor.speedcode.elementui.visitor.element.TimeRangePickerVisitor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 时间范围选择组件生成类
 * </p>
 */
@Component
public class TimeRangePicker extends LcdpComponent {
    /**
     * Runs once after Spring constructs the bean. Every registration below uses the same key
     * string, so changing it in one call but not the others splits this component's entries across
     * different keys.
     */
    @PostConstruct
    public void register() {
        String key = "com.garnedor.elementui.JXDElTimeRangePicker";
        // Pairs the key with this class's fully qualified name in ClazzFactory.
        ClazzFactory.register(key, this.getClass().getName());
        // The hover selector is chained with :not() so hover styling does not apply while the
        // picker carries is-disabled, checkBad or the readonly instance class; the disabled and
        // checkBad states get their own scenes below.
        InteractiveClassFactory.addComponentSceneClass(key, "hover", ":hover:not(.is-disabled):not(.checkBad):not(.jxd_ins_elTimeRangePickerReadonly)");
        InteractiveClassFactory.addComponentSceneClass(key, "disabled", ".el-range-editor.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(key, "checkBad", ".checkBad");
        ModifierFactory.addComponentEventModifier(key, "click", "native");
        StyleFactory.addComponentClassName(key, ".jxd_ins_elTimeRangePicker");
    }

    /**
     * Example: with common prefix P, page name home and instance key k1, the root component gets
     * P.home.k1, with both classes on one element. Any other component gets P.home .k1, a
     * descendant selector.
     */
    @Override
    public String getComponentOwnStylePrefix() {
        String componentIdentifyClassName = (this.equals(ctx.getRootLcdpComponent()) ? "." : " .") + getInstanceKey();
        String pageIdentifyClassName = "." + ctx.getPageName();
        return getCommonStyleClassPrefix() + pageIdentifyClassName + componentIdentifyClassName;
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Where a template writes ${prefix}.el-range-editor with no space, the class must be on
        // the same element as the prefix; ${prefix} input instead targets inputs inside it.
        Map<String, String> map = new HashMap<>();
        map.put("overflow", "${prefix}{overflow:${val};}");
        map.put("backgroundColor", "${prefix} input, ${prefix}.el-range-editor{background-color:${val};}");
        map.put("backgroundImage", "${prefix} input, ${prefix}.el-range-editor{background-image:${val};}");
        map.put("backgroundPosition", "${prefix} input, ${prefix}.el-range-editor{background-position:${val};}");
        map.put("backgroundSize", "${prefix} input, ${prefix}.el-range-editor{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix} input, ${prefix}.el-range-editor{background-repeat:${val};}");
        map.put("borderRadius", "${prefix}, ${prefix} input{border-radius:${val};} ");
        // These placeholder rules use the -webkit- vendor pseudo-element, so the placeholder* keys
        // style only browsers that support that pseudo-element.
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
        map.put("borderTopColor", "${prefix} input, ${prefix}.el-range-editor{border-top-color:${val};}");
        map.put("borderRightColor", "${prefix} input, ${prefix}.el-range-editor{border-right-color:${val};}");
        map.put("borderBottomColor", "${prefix} input, ${prefix}.el-range-editor{border-bottom-color:${val};}");
        map.put("borderLeftColor", "${prefix} input, ${prefix}.el-range-editor{border-left-color:${val};}");
        map.put("paddingTop", "${prefix}.el-range-editor{padding-top:${val};}");
        map.put("paddingLeft", "${prefix}.el-range-editor{padding-left:${val};}");
        map.put("paddingRight", "${prefix}.el-range-editor{padding-right:${val};}");
        map.put("paddingBottom", "${prefix}.el-range-editor{padding-bottom:${val};}");
        map.put("boxShadow", "${prefix} {box-shadow:${val};}");
        // :not(:placeholder-shown) limits these text styles to inputs that hold a value, so they
        // do not override the placeholder* rules above.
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
        map.put("textAlign", "${prefix}.el-date-editor .el-range-input:not(:placeholder-shown){text-align:${val};}");
        map.put("iconColor", "${prefix} .el-input__prefix .el-input__icon, ${prefix} .el-range__icon{color:${val};}");
        // ${val} is used twice here. For example, 16px gives font-size:16px and width:calc(16px +
        // 11px). A second rule in the same template resets the prefix element's top to 0.
        map.put("iconFontSize", "${prefix} .el-input__prefix .el-input__icon, ${prefix} .el-range__icon{font-size:${val};width:calc(${val} + 11px);min-width:14px;height:100%;} ${prefix} .el-input__prefix{top:0}");
        // errorFontColor sets the full layout of the :after message. checkBadMsgColor, which
        // newComponent fills from the checkBad scene, sets only that message's color.
        map.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-30px;font-size:12px;letter-spacing:0;font-weight:400;}");
        map.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        map.put("iconLineHeight", "${prefix} .el-input__suffix .el-input__icon{line-height: ${val};}");
        // newComponent always fills this key with "0", giving border: 0 on each range input
        // together with the fixed padding, background and width.
        map.put("isRangeBorder", "${prefix}.el-date-editor.el-range-editor.el-input__inner .el-range-input{border: ${val}; padding: 0; background: unset; width: 45%;}");
        map.put("isRangeDisplay", "${prefix}.el-range-editor{display: ${val};}");
        // The key starts with a capital S and must match the put in newComponent exactly. With the
        // value 10px it yields margin: 0 10px around the separator.
        map.put("SeparatorPosition", "${prefix}.el-date-editor .el-range-separator {margin: 0 ${val};height: auto;}");
        map.put("closeIconPosition", "${prefix}.el-range-editor .el-input__icon.el-range__close-icon{position: absolute; right: ${val};height: auto;}");
        map.put("justifyContent", "${prefix}.el-range-editor{justify-content: ${val};}");
        map.put("lineHeight", "${prefix} input.el-input__inner{line-height:${val};}");
        map.put("letterSpacing", "${prefix} input.el-input__inner:not(:placeholder-shown){letter-spacing:${val};}");
        map.put("focusBorderColor", "${prefix}.el-range-editor:focus{border-color:${val};}");
        map.put("iconPosition", "${prefix}.el-range-editor .el-input__icon.el-range__icon{position: absolute; right: ${val};margin-inline-start: 411px;margin-bottom: 5px;}");
        map.put("checkedDataColor", "${prefix} .el-picker-panel__content .el-date-table td.current:not(.disabled) span{background-color: ${val}; color: #FFFFFF;}");
        map.put("dataBorderColor", "${prefix} .el-picker-panel__body .el-input__inner:focus,.el-picker-panel__footer .el-button.is-plain:hover{border-color:${val};}");
        map.put("dataButtonColor", "${prefix} .el-picker-panel__footer .el-button.el-picker-panel__link-btn.el-button--default.el-button--mini.is-plain:focus{border-color:${val} !important; color: ${val} !important;}");
        map.put("displayTimeRangeIcon", "${prefix}.hidden-time-icon:hover .el-input__icon.el-range__icon.el-icon-time{display: ${val};}");
        map.put("separatorColor", "${prefix}.el-date-editor .el-range-separator{color: ${val};}");
        return map;
    }

    /**
     * 按属性名返回动态样式生成函数，属性值为 false 时生成对应的取消样式
     *
     * @param key 属性名
     * @return 样式生成函数，未知属性返回 null
     */
    public static Function<Object, Object> dynamicStyleTemplate(String key) {
        // A new map is built on every call, and only the requested entry is returned. An unknown
        // key yields null from Map.get.
        Map<String, Function<Object, Object>> map = new HashMap<>();
        map.put("isBorderNew", (Function<Object, Object>) obj -> {
            // The cast unboxes the value, so a null value throws NullPointerException and a
            // non-Boolean value throws ClassCastException. For example, false for isBorderNew
            // returns "${prefix} {border: none}", and true returns the empty string.
            if (!((boolean) obj)) {
                return "${prefix} {border: none}";
            }
            return "";
        });
        map.put("isBorderRadiusNew", (Function<Object, Object>) obj -> {
            if (!((boolean) obj)) {
                return "${prefix} {border-radius: unset}";
            }
            return "";
        });
        map.put("isShadowNew", (Function<Object, Object>) obj -> {
            if (!((boolean) obj)) {
                return "${prefix} {box-shadow: none}";
            }
            return "";
        });
        return map.get(key);
    }

    @Override
    public VoidVisitor visitor() {
        // A new visitor instance is returned on each call.
        return new TimeRangePickerVisitor();
    }

    /**
     * 创建组件方法
     */
    public static TimeRangePicker newComponent(JSONObject jsonObject) {

        // Builds the bean from the JSON by class name. The cast assumes ClassAdapter returns a
        // TimeRangePicker for that name.
        TimeRangePicker timeRangePicker = (TimeRangePicker) ClassAdapter.jsonObjectToBean(jsonObject, TimeRangePicker.class.getName());
        // 事件处理
        EventPreHandler.dealDisabled(timeRangePicker);

        // 校验失败提示颜色取校验失败样式中的错误字体颜色
        Map<String, DefaultStyle> type = timeRangePicker.getInteractions();
        // Uses the same name as the checkBad scene registered in register().
        DefaultStyle checkBad = type.get("checkBad");
        // errorFontColor is read only when both the checkBad style and its inner styles pass the
        // non-empty check.
        if (ToolUtil.isNotEmpty(checkBad) && ToolUtil.isNotEmpty(checkBad.getInnerStyles())) {
            Object color = checkBad.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(color)) {
                // The color is copied under checkBadMsgColor so that the styleTemplate rule of
                // that name colors the :after message.
                timeRangePicker.getInnerStyles().put("checkBadMsgColor", color);
            }
        }
        // 处理背景图样式
        Object backgroundImg = timeRangePicker.getInnerStyles().get("backgroundImageBack");
        // The value is moved to "backgroundImage" because only that key has an entry in
        // styleTemplate. It is moved only when present, so an existing backgroundImage is kept
        // otherwise.
        timeRangePicker.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            timeRangePicker.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // These puts run last and unconditionally, so they replace any value the JSON gave for
        // these keys. Each key has a matching template in styleTemplate.
        timeRangePicker.getInnerStyles().put("iconLineHeight", "1");
        timeRangePicker.getInnerStyles().put("isRangeBorder", "0");
        // inline-flex on .el-range-editor is what lets the justifyContent value of center set
        // below take effect.
        timeRangePicker.getInnerStyles().put("isRangeDisplay", "inline-flex");
        timeRangePicker.getInnerStyles().put("closeIconPosition", "0px");
        timeRangePicker.getInnerStyles().put("iconPosition", "0");
        timeRangePicker.getInnerStyles().put("justifyContent", "center");
        // With this value, the SeparatorPosition template expands to margin: 0 10px.
        timeRangePicker.getInnerStyles().put("SeparatorPosition", "10px");
        return timeRangePicker;
    }
}
