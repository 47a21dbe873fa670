/*
 * Describes the number input component for code generation, following the same flow as the text
 * input. register records the component key, scene selectors, native click modifier and root
 * class. styleTemplate maps style keys to CSS rule templates. newComponent builds the bean from
 * JSON and fills innerStyles keys that the template map expects. It differs in adding an overflow
 * rule on the root and a focus border rule, in basing the right padding on maxlength alone, and in
 * always setting the focus border.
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
import com.garnedor.speedcode.elementui.visitor.element.InputNumberVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 数字输入框组件
 *
 *
 */
@Component
public class InputNumber extends LcdpComponent {

    /**
     * 在编码生成阶段将其注册到相关上下文中
     *
     *
     */
    @PostConstruct
    @Override
    public void register() {

        // 注册映射关系

        String key = "com.garnedor.elementui.JXDElInputNumber";

        ClazzFactory.register(key, this.getClass().getName());

        // 注册自定义伪类场景

        InteractiveClassFactory.addComponentSceneClass(key, "hover", ":hover:not(.is-disabled):not(.checkBad)");

        // Hover excludes only disabled and checkBad, not readonly. Focus is a bare :focus-within,
        // so it matches in every state, including readonly and checkBad.
        InteractiveClassFactory.addComponentSceneClass(key, "focus", ":focus-within");

        InteractiveClassFactory.addComponentSceneClass(key, "disabled", ".is-disabled");

        InteractiveClassFactory.addComponentSceneClass(key, "checkBad", ".checkBad");

        // Readonly does not match when .checkBad is also present, which leaves the checkBad scene
        // to style a failing readonly field.
        InteractiveClassFactory.addComponentSceneClass(key, "readonly", ".jxd_ins_elInputNumberReadonly:not(.checkBad)");


        // 添加修饰符

        ModifierFactory.addComponentEventModifier(key, "click", "native");

        // 注册样式
        StyleFactory.addComponentClassName(key, ".jxd_ins_elInputNumber");

    }

    /**
     * 表单域插件可视化设计器 细节页面组件库
     * 把generate包下生成页面的方法加入到组件中
     *
     */
    @Override
    public VoidVisitor visitor() {

        return new InputNumberVoidVisitor();

    }

    /**
     * 拼接组件样式
     *
     */
    @Override
    public Map<String, String> styleTemplate() {

        // The keys follow the text input's set, with two additions: overflow, applied to the root
        // element itself, and borderFocusStyle. The two message rules use ::after instead of
        // :after.
        Map<String, String> modifiedMap = new HashMap<>();
        //溢出隐藏
        modifiedMap.put("overflow", "${prefix}{overflow:${val};}");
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
        // inputPadding carries the 47px or 0px value chosen in newComponent into the input's right
        // padding.
        modifiedMap.put("inputPadding", "${prefix} input{padding-right:${val};}");
        // 校验错误提示文字样式
        modifiedMap.put("errorFontColor","${prefix}::after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        // checkBadMsgColor sets only the colour of the ::after message that errorFontColor places
        // 14px below the box in 12px text.
        modifiedMap.put("checkBadMsgColor", "${prefix}::after{color:${val};}");
        // 聚焦时输入框边框样式
        modifiedMap.put("borderFocusStyle","${prefix}:focus-within input{border:${val};}");

        return modifiedMap;
    }

    /**
     * 获取完整的json
     *
     */
    public static InputNumber newComponent(JSONObject jsonObj) {

        // Builds the bean from JSON through ClassAdapter, then edits its innerStyles in place in
        // the order below.
        InputNumber inputNumber = (InputNumber) ClassAdapter.jsonObjectToBean(jsonObj, InputNumber.class.getName());

        // 对select去掉disabled属性， 禁用组件交互
        EventPreHandler.dealDisabled(inputNumber);

        // 错误效果
        Map<String, DefaultStyle> type = inputNumber.getInteractions();
        DefaultStyle defaultStyle = type.get("checkBad");
        if (ToolUtil.isNotEmpty(defaultStyle) && ToolUtil.isNotEmpty(defaultStyle.getInnerStyles())) {
            // Copies the checkBad interaction's errorFontColor into the top-level checkBadMsgColor
            // key, so #f00 there becomes checkBadMsgColor #f00. Nothing is written when
            // ToolUtil.isNotEmpty rejects the interaction, its styles or the colour.
            Object error = defaultStyle.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(error)) {
                inputNumber.getInnerStyles().put("checkBadMsgColor",error);
            }
        }

        // 处理背景图
        Object backgroundImg = inputNumber.getInnerStyles().get("backgroundImageBack");
        // backgroundImage is overwritten only when backgroundImageBack is present.
        inputNumber.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            inputNumber.getInnerStyles().put("backgroundImage", backgroundImg);
        }

        // 处理字符计数
        Object maxlength = inputNumber.getProps().get("maxlength");
        // 最大字符显示个数
        if (ToolUtil.isNotEmpty(maxlength) && ((Integer) inputNumber.getProps().get("maxlength") != 0)) {
            // Unlike the text input, only maxlength is checked: it must pass ToolUtil.isNotEmpty
            // and, read as an Integer, differ from 0. For example, maxlength 10 gives 47px, while
            // 0 or a missing value gives 0px.
            inputNumber.getInnerStyles().put("inputPadding", "47px");
        } else {
            // Either branch writes inputPadding, so any incoming value is replaced.
            inputNumber.getInnerStyles().put("inputPadding", "0px");
        }

        // The focus border is the same for every instance and overwrites any borderFocusStyle from
        // the JSON. styleTemplate turns it into a border on the input while the root has focus
        // within.
        inputNumber.getInnerStyles().put("borderFocusStyle","1px solid #348fe0");

        return inputNumber;
    }
}
