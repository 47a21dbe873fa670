/*
 * Describes the mobile geolocation widget to the code generator. When Spring builds the bean,
 * register links the designer class name to this class and to the CSS root selector. styleTemplate
 * maps each style key to CSS rule templates keyed on ${prefix} and ${val}, and visitor supplies
 * the GeolocationVisitor. newComponent turns a component's JSON into an instance without adjusting
 * any style, so the JSON values reach the templates unchanged.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.GeolocationVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 地理定位组件
 */
@Component
public class VantGeolocation extends LcdpComponent {

    /**
     * Runs once after Spring creates the bean. The same designer class name is passed to both
     * factories, so the two registrations stay keyed alike.
     */
    @PostConstruct
    public void register() {
        String componentClassName = "com.garnedor.mobileui.JXDMobileGeolocation";
        ClazzFactory.register(componentClassName, getClass().getName());
        //支持的样式
        StyleFactory.addComponentClassName(componentClassName, ".jxd_ins_mobileGeolocation");

    }

    /**
     * 根据样式获取class
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        // Radius is written to the root, its img and the Vant error box so the corners stay
        // clipped alike; once ${val} holds 8px, the root rule reads {border-radius:8px;}.
        styleMap.put("borderRadius", "${prefix}{border-radius:${val};}${prefix} img{border-radius:${val};}"
                + "${prefix} .van-image__error{border-radius:${val};}");
        styleMap.put("border", "${prefix} img{border:${val};}");
        styleMap.put("backgroundColor", "${prefix}{background-color:${val};}");
        // One value pads both sides of the content, so 12px gives 12px on the left and 12px on the
        // right.
        styleMap.put("contentPaddingLeft", "${prefix} .geolocation-content{padding-left:${val};padding-right:${val};}");
        styleMap.put("contentTextColor", "${prefix} .geolocation-content{color:${val};}");
        styleMap.put("contentTextFontSize", "${prefix} .geolocation-content{font-size:${val};}");
        styleMap.put("contentPlaceholderColor", "${prefix} .geolocation-placeholder{color:${val};}");
        styleMap.put("contentPlaceholderFontSize", "${prefix} .geolocation-placeholder{font-size:${val};}");
        styleMap.put("contentPlaceholderTextAlign", "${prefix} .geolocation-placeholder{text-align:${val};}");
        styleMap.put("contentPlaceholderPaddingLeft",
                "${prefix} .geolocation-placeholder{padding-left:${val};padding-right:${val};}");
        styleMap.put("imgWidth", "${prefix} img{width:${val};}");
        styleMap.put("imgHeight", "${prefix} img{height:${val};}");
        styleMap.put("contentTextAlign", "${prefix} .geolocation-content{text-align:${val};}");
        styleMap.put("contentOverFlow", "${prefix} .geolocation-content{overflow:${val};}");
        styleMap.put("contentTextOverFlow", "${prefix} .geolocation-content{text-overflow:${val};}");
        styleMap.put("contentWhiteSpace", "${prefix} .geolocation-content{white-space:${val};}");
        styleMap.put("display", "${prefix}{display:${val};}");
        // Only the -webkit- prefixed flex-direction is emitted for this key.
        styleMap.put("direction", "${prefix}{-webkit-flex-direction:${val};}");
        styleMap.put("alignItems", "${prefix}{align-items:${val};}");
        styleMap.put("imgMarginLeft", "${prefix} .van-image{margin-left:${val};}");
        styleMap.put("imgMarginRight", "${prefix} .van-image{margin-right:${val};}");
        styleMap.put("letterSpacing", "${prefix}{letter-spacing:${val};}");
        return styleMap;
    }


    @Override
    public VoidVisitor visitor() {
        // A new visitor is built on every call, so no visitor state carries between components.
        return new GeolocationVisitor();
    }

    /**
     * 创建地理定位对象
     *
     * @param component 组件
     * @return 地理定位对象
     */
    public static VantGeolocation newComponent(JSONObject component) {
        // The cast holds only if jsonObjectToBean builds an instance of the class name it is
        // given; otherwise a ClassCastException is thrown.
        return (VantGeolocation) ClassAdapter.jsonObjectToBean(component, VantGeolocation.class.getName());
    }
}
