/*
 * Converts a page-title component from its JSON description into a VantPageTitle, whose inner
 * styles feed CSS rules for a Vant nav bar. On Spring startup, register maps the designer class
 * name to this class in ClazzFactory and to its root selector in StyleFactory. newComponent builds
 * the bean, renames the background image key and writes fixed bar defaults. styleTemplate supplies
 * a CSS rule template for each inner-style key, and visitor returns a new PageTitleVisitor on
 * every call.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.PageTitleVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @description 标题条 转换
 *
 */
@Component
public class VantPageTitle extends LcdpComponent {

    /**
     * Runs after Spring constructs this bean, so the registrations are made from the bean's
     * lifecycle callback rather than from a static block.
     */
    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobilePageTitle";
        // Keys the registry by the designer-side class name and maps it to this class's fully
        // qualified name, com.garnedor.speedcode.mobileui.vant.VantPageTitle.
        ClazzFactory.register(className,this.getClass().getName());
        String templateClass = ".jxd_ins_mobilePageTitle";
        StyleFactory.addComponentClassName(className, templateClass);
        // Called last, after both factories have the class; the two literal arguments go to the
        // inherited LcdpComponent method.
        styleTemplateExchangeToStyle("verticalStyleTemplate","vertical");
    }

    @Override
    public VoidVisitor visitor() {
        return new PageTitleVisitor();
    }



    public static VantPageTitle newComponent(JSONObject jsonObject) {
        // The cast assumes jsonObjectToBean returns a VantPageTitle for this class name; any other
        // type fails here with ClassCastException.
        VantPageTitle vantPageTitle = (VantPageTitle) ClassAdapter.jsonObjectToBean(jsonObject, VantPageTitle.class.getName());

        // The image is moved to backgroundImage only when backgroundImageBack was present.
        Object backgroundImg = vantPageTitle.getInnerStyles().get("backgroundImageBack");
        // The removal is unconditional, so backgroundImageBack never survives into the returned
        // inner styles, even when its value was null.
        vantPageTitle.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            vantPageTitle.getInnerStyles().put("backgroundImage",backgroundImg);
        }

        // These defaults overwrite any values the JSON carried for the same keys. With navbar set
        // to inherit, its template gives the bar a height of inherit, and navbarContent makes the
        // content row 100% tall.
        vantPageTitle.getInnerStyles().put("navbar", "inherit");
        vantPageTitle.getInnerStyles().put("navbarContent", "100%");
        vantPageTitle.getInnerStyles().put("lineHeight", "normal");


        // Arrow defaults: icon colour #d1d1d1, a 2px right margin on the arrow, no left padding
        // and a 17px arrow, each matched by a bar* template below.
        vantPageTitle.getInnerStyles().put("barColor", "#d1d1d1");
        vantPageTitle.getInnerStyles().put("barRight", "2px");
        vantPageTitle.getInnerStyles().put("barLeft", "0");
        vantPageTitle.getInnerStyles().put("barSize", "17px");
        // The paddingMargin template contains no ${val}, so the value itself is not used; any
        // value for this key zeroes margin and padding in both the left and right areas.
        vantPageTitle.getInnerStyles().put("paddingMargin", "0");
        return vantPageTitle;
    }

    public Map<String, String> styleTemplate() {

        // Each key is an inner-style name. Each value is a CSS rule with ${prefix} standing for
        // the component selector and ${val} for the style value. A fresh map is built on every
        // call.
        Map<String, String> map = new HashMap<>();
        map.put("paddingMargin","${prefix} .van-nav-bar__left{margin: 0; padding: 0;}" +
                "${prefix} .van-nav-bar__right{margin: 0; padding: 0;}");
        map.put("padding","${prefix} .van-nav-bar{padding:${val};}");
        map.put("backgroundImage","${prefix} .van-nav-bar{background-image:${val};}");
        map.put("backgroundColor","${prefix} .van-nav-bar{background-color:${val};}");
        map.put("backgroundSize","${prefix} .van-nav-bar{background-size:${val};}");
        map.put("backgroundRepeat","${prefix} .van-nav-bar{background-repeat:${val};}");
        map.put("backgroundPosition","${prefix} .van-nav-bar{background-position:${val};}");
        map.put("borderTop", "${prefix} .van-nav-bar{border-top:${val};}");
        map.put("borderRight", "${prefix} .van-nav-bar{border-right:${val};}");
        map.put("borderBottom", "${prefix} .van-nav-bar{border-bottom:${val};}");
        map.put("borderLeft", "${prefix} .van-nav-bar{border-left:${val};}");
        map.put("fontSize","${prefix} .van-nav-bar__title{font-size:${val};}");
        map.put("fontWeight","${prefix} .van-nav-bar__title{font-weight:${val};}");
        map.put("fontStyle","${prefix} .van-nav-bar__title{font-style:${val};}");
        map.put("color","${prefix} .van-nav-bar__title{color:${val};}");
        map.put("textDecoration","${prefix} .van-nav-bar__title{text-decoration:${val};}");
        // One value feeds both letter-spacing and text-indent; for example, 2px gives
        // letter-spacing:2px;text-indent:2px on the title.
        map.put("letterSpacing","${prefix} .van-nav-bar__title{letter-spacing:${val};text-indent:${val};}");
        map.put("navbar", "${prefix} .van-nav-bar{height:${val};}");
        map.put("lineHeight", "${prefix} .van-nav-bar{line-height:${val};}");
        map.put("navbarContent", "${prefix} .van-nav-bar__content{height:${val};}");
        // barColor targets every .van-icon in the bar, while iconColor and rightIconColor below
        // target only the left or right area.
        map.put("barColor", "${prefix} .van-nav-bar .van-icon{color:${val};}");
        map.put("barRight", "${prefix} .van-nav-bar__arrow{margin-right:${val};}");
        map.put("barLeft", "${prefix} .van-nav-bar__left{padding-left:${val};}");
        map.put("barSize", "${prefix} .van-nav-bar__arrow{font-size:${val};}");
        //---左侧----
        map.put("iconColor","${prefix} .van-nav-bar__left .van-icon{color: ${val};}");
        map.put("iconSize","${prefix} .van-nav-bar__left .van-icon{font-size: ${val};}");
        map.put("leftFont","${prefix} .van-nav-bar__left .van-nav-bar__text{font-size: ${val};}");
        map.put("leftFontColor","${prefix} .van-nav-bar__left .van-nav-bar__text{color: ${val};}");
        //--右侧-----
        map.put("rightIconColor","${prefix} .van-nav-bar__right .van-icon{color: ${val};}");
        map.put("rightIconSize","${prefix} .van-nav-bar__right .van-icon{font-size: ${val};}");
        map.put("rightFont","${prefix} .van-nav-bar__right{font-size: ${val};}");
        map.put("rightFontColor","${prefix} .van-nav-bar__right{color: ${val};}");

        return map;
    }
}
