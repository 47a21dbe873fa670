/*
 * Describes the text input component for code generation. When the Spring bean is initialised,
 * register ties the component key to this class and records the selector suffixes for its
 * interaction scenes, a native modifier for click, and its root style class. styleTemplate maps
 * each style key to a CSS rule template with ${prefix} and ${val} placeholders. newComponent
 * builds an instance from JSON and rewrites its innerStyles so that the keys it sets
 * (checkBadMsgColor, backgroundImage, inputPadding) match entries of that template map.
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
import com.garnedor.speedcode.elementui.visitor.element.InputVoidVisitor;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 输入框实体类
 *
 *
 */
@Component
public class Input extends LcdpComponent {


    /**
     * 在编码生成阶段将其注册到相关上下文中
     *
     *
     */
    @PostConstruct
    @Override
    public void register() {

        // 注册映射关系

        String key = "com.garnedor.elementui.JXDElInput";

        // The same key string is passed to every factory call in this method, so all registrations
        // for this component are filed under it.
        ClazzFactory.register(key, this.getClass().getName());

        //注册自定义的伪类场景
        InteractiveClassFactory.addComponentSceneClass(key, "hover", ":hover:not(.is-disabled):not(.checkBad):not(.jxd_ins_elInputReadonly)");

        // The hover suffix above excludes the disabled, checkBad and readonly states, so hover
        // styling does not match in those states. Focus uses :focus-within, so focus on the inner
        // input element also matches, and it likewise skips checkBad and readonly.
        InteractiveClassFactory.addComponentSceneClass(key, "focus", ":focus-within:not(.checkBad):not(.jxd_ins_elInputReadonly)");

        InteractiveClassFactory.addComponentSceneClass(key, "disabled", ".is-disabled");

        InteractiveClassFactory.addComponentSceneClass(key, "checkBad", ".checkBad");

        // Readonly does not match while .checkBad is present, so a field that is both readonly and
        // failing validation matches the checkBad scene rather than the readonly one.
        InteractiveClassFactory.addComponentSceneClass(key, "readonly", ".jxd_ins_elInputReadonly:not(.checkBad)");

        // 添加修饰符
        ModifierFactory.addComponentEventModifier(key, "click", "native");

        // 注册样式
        StyleFactory.addComponentClassName(key, ".jxd_ins_elInput");

    }


    /**
     * 表单域插件可视化设计器 细节页面组件库
     * 把generate包下生成页面的方法加入到组件中
     *
     */
    @Override
    public VoidVisitor visitor() {
        return new InputVoidVisitor();
    }

    /**
     * 拼接组件样式
     *
     */
    @Override
    public Map<String, String> styleTemplate() {
        // Every value targets the inner input element under ${prefix}, except three: borderRadius
        // lists the prefix element itself as well as its input, and the two :after rules style the
        // validation message.
        Map<String, String> modifiedMap = new HashMap<>();
        // 背景图片；背景位置；背景大小；背景重复
        modifiedMap.put("backgroundImage", "${prefix} input{background-image:${val};}");
        modifiedMap.put("backgroundPosition", "${prefix} input{background-position:${val};}");
        modifiedMap.put("backgroundSize", "${prefix} input{background-size:${val};}");
        modifiedMap.put("backgroundRepeat", "${prefix} input{background-repeat:${val};}");
        // 高度; 边距
        modifiedMap.put("height", "${prefix} input{height:${val};}");
        modifiedMap.put("padding", "${prefix} input{padding:${val};}");
        // 输入框背景
        modifiedMap.put("backgroundColor", "${prefix} input{background-color:${val};}");
        // 输入框placeholder字体颜色; 输入框placeholder字体大小; 输入框placeholder文本对齐; 输入框placeholder字体;
        // 输入框placeholder字体粗细; 输入框placeholder字体变体
        modifiedMap.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");
        // The placeholder rules use the -webkit- prefixed pseudo-element. The fontFamily,
        // fontWeight and fontStyle entries below also write this rule, so they style placeholder
        // text as well.
        modifiedMap.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        modifiedMap.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        modifiedMap.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        modifiedMap.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        modifiedMap.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        // 间距; 水平对齐; 字体簇; 字体大小;字体颜色; 文字粗细;文字变体
        modifiedMap.put("letterSpacing", "${prefix} input{letter-spacing:${val};}");
        modifiedMap.put("textAlign", "${prefix} input{text-align:${val};}");
        modifiedMap.put("fontFamily", "${prefix} input{font-family:${val};} ${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        modifiedMap.put("fontSize", "${prefix} input{font-size:${val};}");
        modifiedMap.put("color", "${prefix} input{color:${val};}");
        modifiedMap.put("fontWeight", "${prefix} input{font-weight:${val};} ${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        modifiedMap.put("fontStyle", "${prefix} input{font-style:${val};} ${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        // 文本装饰; 上下左右下边框; 像素
        modifiedMap.put("textDecoration", "${prefix} input{text-decoration:${val};}");
        // 边框
        modifiedMap.put("borderTop", "${prefix} input{border-top:${val};}");
        modifiedMap.put("borderRight", "${prefix} input{border-right:${val};}");
        modifiedMap.put("borderBottom", "${prefix} input{border-bottom:${val};}");
        modifiedMap.put("borderLeft", "${prefix} input{border-left:${val};}");
        // 圆角边框,四个角合并
        modifiedMap.put("borderRadius", "${prefix} ,${prefix} input{border-radius:${val};}");
        // inputPadding is not a designer style: newComponent sets it to 47px or 0px from the
        // props, and it becomes the input's right padding.
        modifiedMap.put("inputPadding", "${prefix} input{padding-right:${val};}");
        // 校验错误提示文字样式
        modifiedMap.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        // errorFontColor places the :after message 14px below the bottom edge in 12px text.
        // checkBadMsgColor changes only its colour, and newComponent fills it from the checkBad
        // interaction.
        modifiedMap.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        return modifiedMap;
    }

    /**
     * 获取完整的json
     *
     */
    public static Input newComponent(JSONObject jsonObj) {
        Input input = (Input) ClassAdapter.jsonObjectToBean(jsonObj, Input.class.getName());
        // 对select去掉disabled属性， 禁用组件交互
        EventPreHandler.dealDisabled(input);
        // 错误效果
        Map<String, DefaultStyle> type = input.getInteractions();
        DefaultStyle defaultStyle = type.get("checkBad");
        if (ToolUtil.isNotEmpty(defaultStyle) && ToolUtil.isNotEmpty(defaultStyle.getInnerStyles())) {
            // The error colour is read from the checkBad interaction's innerStyles and copied to
            // the top-level innerStyles under checkBadMsgColor. For example, errorFontColor #f00
            // there yields checkBadMsgColor #f00 here. If ToolUtil.isNotEmpty rejects the
            // interaction, its styles or the colour, nothing is written.
            Object error = defaultStyle.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(error)) {
                input.getInnerStyles().put("checkBadMsgColor", error);
            }
        }
        // 处理背景图
        Object backgroundImg = input.getInnerStyles().get("backgroundImageBack");
        // backgroundImageBack is renamed to backgroundImage. The put runs only when the key was
        // present, so an existing backgroundImage is kept otherwise.
        input.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            input.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // 处理字符计数
        Optional<Map> inputProps = Optional.of(input).map(LcdpComponent::getProps);
        // 最大字符显示个数
        boolean isMaxlength = inputProps.map(p -> p.get("maxlength")).map(i -> ((Integer) i) != 0).orElse(false);
        // 是否显示输入字数统计
        boolean isShowWordLimit = (boolean) inputProps.map(p -> p.get("showWordLimit")).orElse(false);
        // 输入框类型是否为文本
        boolean isSelect = inputProps.map(s -> s.get("select")).map(s -> s.equals("text")).orElse(false);
        // 判断最大字符显示个数和输入字数统计同时为true时
        if (isMaxlength && isShowWordLimit && isSelect) {
            // Props are wrapped in an Optional, so each of these gives false: missing props, a
            // missing maxlength or showWordLimit, or a select other than "text". Example:
            // maxlength 20, showWordLimit true and select "text" give 47px, while maxlength 0
            // gives 0px. maxlength is read as an Integer and showWordLimit as a boolean.
            input.getInnerStyles().put("inputPadding", "47px");
        } else {
            // One of the two branches always writes the key, so an inputPadding value from the
            // JSON never survives this method.
            input.getInnerStyles().put("inputPadding", "0px");
        }
        return input;
    }
}
