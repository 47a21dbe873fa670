/*
 * Describes the IoT component for code generation. register runs once the Spring bean is built and
 * records the component key with this class, its interaction scene selectors, a native click
 * modifier and its root class. styleTemplate gives CSS templates, all of which address the inner
 * input element. newComponent only converts JSON to the bean and moves the background image key.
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
import com.garnedor.speedcode.elementui.visitor.element.IoTVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 物联网组件
 *
 *
 */
@Component
public class IoT extends LcdpComponent {

    /**
     * 在编码生成阶段将其注册到相关上下文中
     *
     *
     */
    @PostConstruct
    @Override
    public void register() {

        // 注册映射关系
        String key = "com.garnedor.elementui.JXDElIoT";

        // Every later registration in this method uses this same key, which files the scenes,
        // modifier and class name under this component.
        ClazzFactory.register(key, this.getClass().getName());

        // 注册自定义伪类场景

        InteractiveClassFactory.addComponentSceneClass(key, "hover", ":hover");

        // Hover and focus here are plain pseudo-classes with no exclusions, so the hover selector
        // also matches while the field is disabled, readonly or in checkBad. :focus matches only
        // the focused element itself, not a focused descendant.
        InteractiveClassFactory.addComponentSceneClass(key, "focus", ":focus");

        InteractiveClassFactory.addComponentSceneClass(key, "disabled", ".is-disabled");

        InteractiveClassFactory.addComponentSceneClass(key, "checkBad", ".checkBad");

        // Readonly does not match when .checkBad is also set.
        InteractiveClassFactory.addComponentSceneClass(key, "readonly", ".jxd_ins_elIoTReadonly:not(.checkBad)");


        // 添加修饰符

        ModifierFactory.addComponentEventModifier(key, "click", "native");

        // 注册样式
        StyleFactory.addComponentClassName(key, ".jxd_ins_elIoT");

    }

    /**
     * 物联网组件可视化设计器 细节页面组件库
     * 把generate包下生成页面的方法加入到组件中
     *
     */
    @Override
    public VoidVisitor visitor() {

        return new IoTVisitor();

    }

    /**
     * 拼接组件样式
     *
     */
    @Override
    public Map<String, String> styleTemplate() {

        // Unlike the input components, this map has no inputPadding, error message or focus border
        // keys, and newComponent writes none of them. Every rule targets the input under ${prefix}
        // except borderRadius, which also covers the prefix element.
        Map<String, String> modifiedMap = new HashMap<>();
        // 背景图片；背景位置；背景大小；背景重复
        modifiedMap.put("backgroundImage", "${prefix} input{background-image:${val};}");
        modifiedMap.put("backgroundPosition", "${prefix} input{background-position:${val};}");
        modifiedMap.put("backgroundSize", "${prefix} input{background-size:${val};}");
        modifiedMap.put("backgroundRepeat", "${prefix} input{background-repeat:${val};}");
        // 高度;边距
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
        // fontFamily, fontWeight and fontStyle also write the -webkit- placeholder rule, so they
        // overlap with the matching placeholder keys above.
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

        return modifiedMap;
    }

    /**
     * 获取完整的json
     *
     */
    public static IoT newComponent(JSONObject jsonObj) {

        // Only ClassAdapter's conversion and the background move happen here. Unlike the input
        // components, there is no disabled handling and no checkBad colour copy.
        IoT ioT = (IoT) ClassAdapter.jsonObjectToBean(jsonObj, IoT.class.getName());

        // 处理背景图

        Object backgroundImg = ioT.getInnerStyles().get("backgroundImageBack");

        // The image is moved from backgroundImageBack to backgroundImage; a missing source keeps
        // an existing backgroundImage.
        ioT.getInnerStyles().remove("backgroundImageBack");

        // A plain null check is used, so an empty but non-null value is still copied into
        // backgroundImage.
        if (backgroundImg != null) {
            ioT.getInnerStyles().put("backgroundImage", backgroundImg);
        }

        return ioT;

    }

}
