/*
 * Registers the mobile search component, its disabled interaction scene and its root CSS class
 * when Spring initializes the bean, and turns component JSON into a VantSearch whose inner styles
 * are adjusted for templating. newComponent promotes a saved backgroundImageBack value into
 * backgroundImage and drops the backgroundImageBack key. styleTemplate maps each inner style key
 * to rule strings built around ${prefix} and ${val}, most aimed at Vant field and search elements,
 * and visitor hands out a SearchVisitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.SearchVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * VantSearch
 * </p>
 *
 * @description 搜索组件
 */
@Component
public class VantSearch extends LcdpComponent {

    @PostConstruct
    public void register() {

        String name = "com.garnedor.mobileui.JXDMobileSearch";

        // 注册名字和全路径对应关系
        ClazzFactory.register(name, this.getClass().getName());
        // Links the disabled scene of this component to the Vant disabled-field class, alongside
        // the plain name-to-class mapping above.
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", " .van-field--disabled");
        // 添加css样式
        StyleFactory.addComponentClassName(name, ".jxd-search-mobile");
    }

    @Override
    public VoidVisitor visitor() {
        return new SearchVisitor();
    }


    public static VantSearch newComponent(JSONObject componentJsonObject) {
        // The cast holds because the class name passed is this class.
        VantSearch component = (VantSearch) ClassAdapter.jsonObjectToBean(componentJsonObject, VantSearch.class.getName());

        // Read before the removal below, since backgroundImageBack holds the saved copy of the
        // background image.
        Object backgorundImage = component.getInnerStyles().get("backgroundImageBack");
        // Only a value that ToolUtil.isNotEmpty accepts replaces backgroundImage; otherwise any
        // existing backgroundImage entry is kept.
        if (ToolUtil.isNotEmpty(backgorundImage)) {
            // Stored as a string via toString, whatever type the JSON parsing produced.
            component.getInnerStyles().put("backgroundImage", backgorundImage.toString());
        }
        // Removed whether or not it was copied, so the returned component's inner styles never
        // contain this key.
        component.getInnerStyles().remove("backgroundImageBack");

        return component;
    }


    /**
     * 根据样式名获取css样式的模板
     *
     * @return css样式模板
     */
    public Map<String, String> styleTemplate() {
        // A new map is built on each call, so callers can modify the result freely.
        Map<String, String> styles = new HashMap<>();
        styles.put("fontSize", "${prefix} .van-field__control{font-size:${val};}");
        // One height value is applied to the root and five nested Vant elements, keeping the field
        // body the same height as the outer box.
        styles.put("heightInside", "${prefix}{height:${val};}${prefix} .van-search__content{height:${val};}${prefix} .van-cell{height:${val};}${prefix} .van-field__value{height:${val};}${prefix} .van-field__body{height:${val};}${prefix} .van-field__control{height:${val};}");
        styles.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        styles.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        styles.put("fontWeight", "${prefix} .van-field__control{font-weight:${val};}");
        styles.put("fontStyle", "${prefix} .van-field__control{font-style:${val};}");
        styles.put("textDecoration", "${prefix}{text-decoration:${val};}");
        styles.put("textAlign", "${prefix} .van-field__control{text-align:${val};}");
        styles.put("letterSpacing", "${prefix} .van-field__control{letter-spacing:${val};}");
        styles.put("color", "${prefix}{color:${val};}${prefix} .van-field__control{color:${val};}");
        // Aligns items in both the search content and the cell, since both wrap the input.
        styles.put("alignItems", "${prefix} .van-search__content{align-items:${val};}${prefix} .van-cell{align-items:${val};}");
        styles.put("lineHeight", "${prefix} .van-field__control{line-height:${val};}");
        styles.put("fontFamily", "${prefix} .van-field__control{font-family:${val};}");
        styles.put("backgroundColor", "${prefix}{background-color:${val};}");
        styles.put("backgroundImage", "${prefix}{background-image:${val};}");
        styles.put("backgroundPosition", "${prefix}{background-position:${val};}");
        styles.put("backgroundSize", "${prefix}{background-size:${val};}");
        styles.put("backgroundRepeat", "${prefix}{background-repeat:${val};}");
        styles.put("backgroundImageBack", "${prefix}{background-image-back:${val};}");
        styles.put("backgroundColorContent", "${prefix} .van-search__content{background-color:${val};}");
        styles.put("paddingContent", "${prefix} .van-search__content{padding:${val};}");
        styles.put("backgroundContent", "${prefix} .van-search__content{background-color:${val};}");
        // Colors the search icon together with the placeholder text; placeholderFontSize below
        // does the same for the icon size.
        styles.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}${prefix} .van-icon{color:${val};}");
        styles.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}${prefix} .van-icon{font-size:${val};}");
        styles.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        styles.put("borderRadius", "${prefix}{border-radius:${val};}");
        styles.put("borderTop", "${prefix}{border-top:${val};}");
        styles.put("borderLeft", "${prefix}{border-left:${val};}");
        styles.put("borderRight", "${prefix}{border-right:${val};}");
        styles.put("borderBottom", "${prefix}{border-bottom:${val};}");
        // The margin sits on the right side of the left icon, separating the icon from the input
        // text.
        styles.put("marginRight", "${prefix} .van-field__left-icon{margin-right:${val};}");
        styles.put("width", "${prefix}{width:${val};}");
        styles.put("padding", "${prefix}{padding:${val};}");
        // padding targets the root, while paddingCell and paddingContent target the inner cell and
        // the search content box respectively.
        styles.put("paddingCell", "${prefix} .van-cell{padding:${val};}");
        styles.put("boxShadow", "${prefix}{box-shadow:${val};}");
        return styles;
    }
}
