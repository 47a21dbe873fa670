/*
 * Defines the accounting-number input for the generator. Once Spring has built the bean, it
 * registers its component name with the class factory, five interaction-scene selectors and a CSS
 * class. It also supplies its visitor and builds instances from JSON. styleTemplate maps style
 * keys to CSS rule templates with ${prefix} and ${val} placeholders, most of them aimed at the
 * nested input. newComponent copies the checkBad interaction's error font colour into
 * checkBadMsgColor and renames backgroundImageBack to backgroundImage in innerStyles, so both keys
 * line up with templates defined here.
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
import com.garnedor.speedcode.elementui.visitor.element.AccountingNumVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 会计数字输入框-JXDElAccountingNum
 *
 */
@Component
public class AccountingNum extends LcdpComponent {

    /**
     * 类名注册
     */
    @PostConstruct
    @Override
    public void register() {
        // The same name string keys the factory entry, every interaction scene and the style
        // class.
        String name = "com.garnedor.elementui.JXDElAccountingNum";
        //工厂注册
        ClazzFactory.register(name, this.getClass().getName());
        //交互注册
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover:not(.is-disabled):not(:focus-within):not(.checkBad)");
        // The hover scene above excludes the disabled, focus-within and checkBad states, so hover
        // styling does not mix with those scenes.
        InteractiveClassFactory.addComponentSceneClass(name, "focus", ":focus-within");
        // The readonly scene needs its own class. It is also excluded while hovered, disabled or
        // in checkBad.
        InteractiveClassFactory.addComponentSceneClass(name, "readonly", ".jxd_ins_elAccountingNumReadonly:not(:hover):not(.is-disabled):not(.checkBad)");
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ".is-disabled");
        InteractiveClassFactory.addComponentSceneClass(name, "checkBad", ".checkBad");
        //样式注册
        StyleFactory.addComponentClassName(name, ".jxd_ins_elAccountingNum");
    }

    /**
     * 解析
     *
     * @return 解析器
     */
    @Override
    public VoidVisitor visitor() {
        // A new visitor is returned on each call.
        return new AccountingNumVisitor();
    }

    /**
     * 一般用于json升级或css升级
     *
     * @return key 为组件css属性 value为模板
     */
    public Map<String, String> styleTemplate() {
        // Each value is a rule template: ${prefix} stands for the component selector and ${val}
        // for the style value. For example, height 32px becomes "<prefix> input{height:32px;}"
        // once the placeholders are filled.
        Map<String, String> map = new HashMap<>(16);
        String regular;
        // regular first targets the nested input. It is reassigned to the :after pseudo-element
        // for the error entries at the end.
        regular = "${prefix} input";
        // 背景图片
        map.put("backgroundImage", regular + "{background-image:${val};}");
        // 背景位置
        map.put("backgroundPosition", regular + "{background-position:${val};}");
        // 图片尺寸
        map.put("backgroundSize", regular + "{background-size:${val};}");
        // 背景平铺方式
        map.put("backgroundRepeat", regular + "{background-repeat:${val};}");
        // 高度
        map.put("height", regular + "{height:${val};}");
        // 添加内边距
        map.put("padding", regular + "{padding:${val};}");
        // 背景颜色
        map.put("backgroundColor", regular + "{background-color:${val};}");
        // 占位符颜色
        map.put("placeholderColor", regular + "::-webkit-input-placeholder"
                + "{color:${val};}");
        // 占位符大小
        map.put("placeholderFontSize", regular + "::-webkit-input-placeholder"
                + "{font-size:${val};}");
        // 占位符文字对齐
        map.put("placeholderTextAlign", regular + "::-webkit-input-placeholder"
                + "{text-align:${val};}");
        // 占位符文字字体
        map.put("placeholderFontFamily", regular + "::-webkit-input-placeholder"
                + "{font-family:${val};}");
        // 占位符文字粗细
        map.put("placeholderFontWeight", regular + "::-webkit-input-placeholder"
                + "{font-weight:${val};}");
        // 占位符文字样式
        map.put("placeholderFontStyle", regular + "::-webkit-input-placeholder"
                + "{font-style:${val};}");
        // 字间距
        map.put("letterSpacing", regular + "{letter-spacing:${val};}");
        // 对齐位置
        map.put("textAlign", regular + "{text-align:${val};}");
        // 字体
        String fontFamilyTr = regular + "{font-family:${val};} ";
        // fontFamily yields two rules joined by a space, one for the input text and one for its
        // placeholder. fontWeight and fontStyle below follow the same pattern.
        map.put("fontFamily", fontFamilyTr + regular +
                "::-webkit-input-placeholder{font-family:${val};}");
        // 字号
        map.put("fontSize", regular + "{font-size:${val};}");
        // 颜色
        map.put("color", regular + "{color:${val};}");
        // 字重
        String fontWeightTr = regular + "{font-weight:${val};} ";
        map.put("fontWeight", fontWeightTr + regular + "::-webkit-input-placeholder{font-weight:${val};}");
        // 是否有斜体
        String fontStyleTr = regular + "{font-style:${val};} ";
        map.put("fontStyle", fontStyleTr + regular + "::-webkit-input-placeholder{font-style:${val};}");
        // 是否有下划线
        map.put("textDecoration", regular + "{text-decoration:${val};}");
        // 边框上边框
        map.put("borderTop", regular + "{border-top:${val};}");
        // 右边框
        map.put("borderRight", regular + "{border-right:${val};}");
        // 下边框
        map.put("borderBottom", regular + "{border-bottom:${val};}");
        // 左边框
        map.put("borderLeft", regular + "{border-left:${val};}");
        // 边框圆角
        map.put("borderRadius", "${prefix} ," + regular + "{border-radius:${val};}");
        // 错误提示字体颜色
        regular = "${prefix}:after";
        // The error text rule also places the :after content absolutely, 14px below the
        // bottom-left corner, at 12px size.
        map.put("errorFontColor", regular + "{color:${val};"
                + "position:absolute;left:0;bottom:-14px;font-size:12px;}");
        // This is the key newComponent fills from the checkBad interaction's errorFontColor.
        map.put("checkBadMsgColor", regular + "{color:${val};}");

        return map;
    }

    /**
     * json脚本生成对应组件的函数
     *
     * @param jsonObject json脚本对应的jsonObject
     * @return 会计数字输入框-JXDElAccountingNum
     */
    public static AccountingNum newComponent(JSONObject jsonObject) {
        // 将jsonObject转成bean
        AccountingNum accountingNum = (AccountingNum) ClassAdapter.jsonObjectToBean(jsonObject, AccountingNum.class.getName());
        // 获取组件交互类样式
        Map<String, DefaultStyle> type = accountingNum.getInteractions();
        // 获取校验错误时组件的样式
        DefaultStyle checkBad = type.get("checkBad");
        // 判断校验错误时的样式是否有值
        if (ToolUtil.isNotEmpty(checkBad) && ToolUtil.isNotEmpty(checkBad.getInnerStyles())) {
            // 获取校验错误提示信息的字体颜色
            Object color = checkBad.getInnerStyles().get("errorFontColor");
            // Only a non-empty colour is copied. For example, checkBad innerStyles
            // {errorFontColor: red} gives innerStyles checkBadMsgColor red, which the template
            // above renders on :after.
            if (ToolUtil.isNotEmpty(color)) {
                // 将校验错误的样式赋值给校验错误信息提示的字体颜色
                accountingNum.getInnerStyles().put("checkBadMsgColor", color);
            }
        }
        // 将innerStyles的backgroundImageBack替换为backgroundImage
        Object backgroundImg = accountingNum.getInnerStyles().get("backgroundImageBack");
        // The legacy key is removed even when it holds no value, so it does not stay in
        // innerStyles.
        accountingNum.getInnerStyles().remove("backgroundImageBack");
        // Put only when backgroundImageBack was present, so an existing backgroundImage is kept otherwise.
        if (backgroundImg != null) {
            accountingNum.getInnerStyles().put("backgroundImage", backgroundImg);
        }

        return accountingNum;
    }
}
