/*
 * Registers the scan-code component with the code generator's factories when Spring initializes
 * the bean, and supplies its CSS rule templates and visitor. register ties the designer name to
 * this class and to the root class .jxd_ins_mobileScanCode. styleTemplate maps each style property
 * to a rule string with ${prefix} and ${val} placeholders. newComponent builds an instance from
 * the component JSON without further adjustment.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.ScanCodeVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @description 扫一扫组件
 * @packagename: com.garnedor.hussar.formdesign.mobileui.vant
 */
@Component
public class VantScanCode extends LcdpComponent {
    /**
     * Runs after Spring constructs the bean; the name registered here is the same key used for the
     * CSS class name below, so the two registrations stay paired.
     */
    @PostConstruct
    public void register() {
        // Used as the key for both registrations below, so the class lookup and the root CSS class
        // share one identifier.
        String name = "com.garnedor.mobileui.JXDMobileScanCode";
        //注册名字和全路径对应关系
        ClazzFactory.register(name, this.getClass().getName());
        // 添加css样式
        StyleFactory.addComponentClassName(name, ".jxd_ins_mobileScanCode");
    }

    @Override
    public VoidVisitor visitor() {
        // A new ScanCodeVisitor is created on each call, so no visitor object is shared between
        // calls.
        return new ScanCodeVisitor();
    }

    /**
     * 根据样式名获取css样式的模板
     *
     * @return css样式模板
     */
    public Map<String, String> styleTemplate() {
        // Keys are style property names; several keys reuse ${val} across selectors, e.g.
        // borderRadius rounds the root, the img and the Vant image error placeholder alike, and
        // contentPaddingLeft sets both left and right padding from one value, since there is no
        // separate right-side key.
        Map<String, String> styles = new HashMap<>();
        //圆角
        styles.put("borderRadius", "${prefix}{border-radius:${val};}${prefix} img{border-radius:${val};}${prefix} .van-image__error{border-radius:${val};}");
        //边框
        styles.put("border", "${prefix} img{border:${val};}");
        //隐藏
        styles.put("display", "${prefix}{display:${val};}");
        // 内容内边距水平方向
        styles.put("contentPaddingLeft", "${prefix} .scan-code-content{padding-left:${val};padding-right:${val};}");
        // 文本字体颜色
        styles.put("contentTextColor", "${prefix} .scan-code-content{color:${val};}");
        //增加背景色
        styles.put("backgroundColor", "${prefix}{background-color:${val};}");
        // 占位符字体颜色
        styles.put("contentPlaceholderColor", "${prefix} .scan-code-placeholder{color:${val};}");
        // 占位符内容的大小
        styles.put("contentPlaceholderFontSize","${prefix} .scan-code-placeholder{font-size:${val};}");
        // 占位符内容的内边距
        styles.put("contentPlaceholderPaddingLeft", "${prefix} .scan-code-placeholder{padding-left:${val};padding-right:${val};}");
        // 占位符内容的对齐方式
        styles.put("contentPlaceholderTextAlign", "${prefix} .scan-code-placeholder{text-align:${val};}");
        // 内容区域 文字大小
        styles.put("contentTextFontSize", "${prefix} .scan-code-content{font-size:${val};}");
        // 图标宽度
        styles.put("imgWidth", "${prefix} img{width:${val};}");
        // 图标高度
        styles.put("imgHeight", "${prefix} img{height:${val};}");
        // 内容区域 文字对齐
        styles.put("contentTextAlign", "${prefix} .scan-code-content{text-align:${val};}");
        // 内容区域 溢出隐藏
        styles.put("contentOverFlow", "${prefix} .scan-code-content{overflow:${val};}");
        // 内容区域 文字超出样式
        styles.put("contentTextOverFlow", "${prefix} .scan-code-content{text-overflow:${val};}");
        // 内容区域 文字不换行
        styles.put("contentWhiteSpace", "${prefix} .scan-code-content{white-space:${val};}");
        // 排列方向
        styles.put("direction", "${prefix}{-webkit-flex-direction:${val};}");
        // 对齐方式
        styles.put("alignItems", "${prefix}{align-items:${val};}");
        // 图标左
        styles.put("imgMarginLeft", "${prefix} .van-image{margin-left:${val};}");
        // 图标右
        styles.put("imgMarginRight", "${prefix} .van-image{margin-right:${val};}");
        // 增加字间距
        styles.put("letterSpacing", "${prefix}{letter-spacing:${val};}");
        // A new map is built on every call, so a caller changing the result does not affect later
        // calls.
        return styles;
    }

    /**
     * Converts designer JSON into the bean through ClassAdapter; unlike the stepper, search and
     * steps components, no style values are rewritten afterwards.
     */
    public static VantScanCode newComponent(JSONObject componentJsonObject) {
        return (VantScanCode) ClassAdapter.jsonObjectToBean(componentJsonObject, VantScanCode.class.getName());
    }
}
