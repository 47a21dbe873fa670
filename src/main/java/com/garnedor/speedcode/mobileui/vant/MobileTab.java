/*
 * Describes the mobile tab component. On bean start-up it registers the client class name and the
 * root selector .jxd-mobile-tabs. styleTemplate maps each style key to CSS rule text with
 * ${prefix} and ${val} placeholders, and newComponent builds the bean from a JSON configuration.
 * newComponent and the template share key names through the inner styles map: the moved
 * backgroundImage key and the forced containerPosition key both match template entries aimed at
 * the tab pane and its container. No interactive scenes are registered for this class.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.TabVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 移动端的选项卡
 *
 */
@Component
public class MobileTab extends LcdpComponent {


    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobileTab";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd-mobile-tabs");
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplateMap = new HashMap<>();
        // Where ${prefix} touches the selector with no space, as in ${prefix}.van-tabs, the rule
        // applies to the root element carrying that class; with a space it applies to descendants.
        // The width goes on the container inside each pane, while the pane stays at 100% with
        // overflow auto, so a container wider than the pane scrolls instead of stretching it.
        styleTemplateMap.put("scrollWidth", "${prefix}.van-tabs .van-tabs__content .van-tab__pane .mobile-tab-container{width: ${val};}" +
                "${prefix}.van-tabs .van-tabs__content{width: 100%;}"+
        "${prefix}.van-tabs .van-tabs__content .van-tab__pane{width: 100%; overflow: auto;}" +
        "${prefix}.van-tabs .van-tabs__nav--card{margin: 0;}"+
                "${prefix} .van-tabs__nav--complete{padding-left: 0; padding-right: 0;}"+
                "${prefix} .mobile-tab-container .mobile-tab-contianer-frame{width: 100%; height: 100%;}");
        styleTemplateMap.put("scrollHeight", "${prefix}.van-tabs .van-tabs__content .van-tab__pane .mobile-tab-container{height: ${val};}"+
        "${prefix}.van-tabs .van-tabs__content .van-tab__pane{height: 100%;}");
        // Line height is set to the same value as font size, so 14px gives both font-size: 14px
        // and line-height: 14px. The selected and disabled variants below follow the same pattern.
        styleTemplateMap.put("fontSize", "${prefix} .van-tab{font-size: ${val}; line-height: ${val};}");
        styleTemplateMap.put("fontColor", "${prefix} .van-tab{color: ${val};}");
        styleTemplateMap.put("fontWeight", "${prefix} .van-tab{font-weight: ${val};}");
        styleTemplateMap.put("selectFontColor", "${prefix} .van-tab.van-tab--active{color: ${val};}");
        styleTemplateMap.put("selectFontSize", "${prefix} .van-tab.van-tab--active{font-size: ${val};  line-height: ${val};}");
        styleTemplateMap.put("selectFontWeight", "${prefix} .van-tab.van-tab--active{font-weight: ${val};}");
        styleTemplateMap.put("disabledFontSize", "${prefix} .van-tab.van-tab--disabled{font-size: ${val};  line-height: ${val};}");
        styleTemplateMap.put("disabledFontColor", "${prefix} .van-tab.van-tab--disabled{color: ${val};}");
        styleTemplateMap.put("disabledFontWeight", "${prefix} .van-tab.van-tab--disabled{font-weight: ${val};}");
        styleTemplateMap.put("iconColor", "${prefix} .van-tab .van-tab__text .van-icon{color: ${val}; vertical-align: top;}");
        styleTemplateMap.put("iconCheckedColor", "${prefix} .van-tab.van-tab--active .van-tab__text .van-icon{color: ${val}; vertical-align: top;}");
        styleTemplateMap.put("iconDisabledColor", "${prefix} .van-tab.van-tab--disabled .van-tab__text .van-icon{color: ${val}; vertical-align: top;}");
        // The value sizes the tab bar and is subtracted from the content height. With 44px the bar
        // is 44px and the content is calc(100% - 44px), so together they fill the root, and the
        // nav and each tab stretch to the bar's full height.
        styleTemplateMap.put("tabCardHeight", "${prefix} .van-tabs__wrap{height: ${val};}" +
        "${prefix} .van-tabs__nav{height: 100%;}"+
                "${prefix}.van-tabs .van-tabs__content{height: calc(100% - ${val});}"+
        "${prefix} .van-tabs__nav .van-tab{height: 100%;}");
        // flex: 1 0 auto lets tabs grow to fill spare space but not shrink below the given width.
        styleTemplateMap.put("tabCardWidth", "${prefix} .van-tab{width: ${val}; flex: 1 0 auto;}");
        // Only the outer corners of the first and last tab are rounded, so the tab backgrounds
        // follow the rounded nav border.
        styleTemplateMap.put("tabCardRadius", "${prefix}.van-tabs .van-tabs__nav--card{border-radius: ${val};}" +
        "${prefix}.van-tabs .van-tabs__nav--card .van-tab:first-child{border-top-left-radius: ${val}; border-bottom-left-radius: ${val};}" +
        "${prefix}.van-tabs .van-tabs__nav--card .van-tab:last-child{border-top-right-radius: ${val}; border-bottom-right-radius: ${val};}");
        styleTemplateMap.put("labelBackgroundColor", "${prefix} .van-tab{background-color: ${val}; word-break: break-all;}");
        styleTemplateMap.put("labelCheckedBackgroundColor", "${prefix} .van-tab.van-tab--active{background-color: ${val};}");
        styleTemplateMap.put("labelDisabledBackgroundColor", "${prefix} .van-tab.van-tab--disabled{background-color: ${val};}");
        // In line mode each tab gets a bottom border. In card mode the tabs are split by right
        // borders and the nav gets a full border, and the last tab's right border is removed so it
        // does not double the nav's own right edge. bottomLineColor below colours the same three
        // borders.
        styleTemplateMap.put("bottomLineHeight", "${prefix} .van-tabs__nav--line .van-tab{border-bottom-width: ${val}; border-bottom-style: solid;}" +
                "${prefix} .van-tabs__nav--card .van-tab{border-right-width: ${val}; border-right-style: solid;}"+
        "${prefix} .van-tabs__nav--card{border-width: ${val}; border-style: solid;}"+
                "${prefix} .van-tabs__nav--card .van-tab:last-child{border-right: none;}");
        styleTemplateMap.put("bottomCheckedLineHeight", "${prefix} .van-tabs__line{height: ${val};}");
        styleTemplateMap.put("bottomLineColor", "${prefix} .van-tab{border-bottom-color: ${val};}" +
                "${prefix} .van-tabs__nav--card .van-tab{border-right-color: ${val};}"+
                "${prefix} .van-tabs__nav--card{border-color: ${val};}");
        styleTemplateMap.put("bottomCheckedLineColor", "${prefix} .van-tabs__line{background-color: ${val};}");
        // The value is a bare percentage number: 50 yields width: calc(50% - 8px) for the
        // active-tab underline.
        styleTemplateMap.put("bottomCheckedLineWidth", "${prefix} .van-tabs__line{width: calc(${val}% - 8px);}");
        styleTemplateMap.put("backgroundColor", "${prefix} .van-tabs__content .van-tab__pane{background-color: ${val};}");
        styleTemplateMap.put("backgroundImage", "${prefix} .van-tabs__content .van-tab__pane{background-image: ${val};}");
        styleTemplateMap.put("backgroundPosition", "${prefix} .van-tabs__content .van-tab__pane{background-position: ${val};}");
        styleTemplateMap.put("backgroundRepeat", "${prefix} .van-tabs__content .van-tab__pane{background-repeat: ${val};}");
        styleTemplateMap.put("backgroundSize", "${prefix} .van-tabs__content .van-tab__pane{background-size: ${val};}");
        styleTemplateMap.put("borderTop", "${prefix}.van-tabs{border-top: ${val};}");
        styleTemplateMap.put("borderLeft", "${prefix}.van-tabs{border-left: ${val};}");
        styleTemplateMap.put("borderRight", "${prefix}.van-tabs{border-right: ${val};}");
        styleTemplateMap.put("borderBottom", "${prefix}.van-tabs{border-bottom: ${val};}");
        styleTemplateMap.put("boxShadow", "${prefix}.van-tabs{box-shadow: ${val};}");
        styleTemplateMap.put("containerPosition", "${prefix} .van-tabs__content .van-tab__pane .mobile-tab-container{position: ${val};}");
        return styleTemplateMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new TabVoidVisitor();
    }

    /**
     * 将原JS的JSONObject转换为java对象
     *
     * @param config 配置项JSONObject
     * @return 转换后的java对象
     */
    public static MobileTab newComponent(JSONObject config) {
        MobileTab tab = (MobileTab) ClassAdapter.jsonObjectToBean(config, MobileTab.class.getName());
        // The old key is removed unconditionally, so after conversion only backgroundImage can
        // carry the image into the pane template.
        Object backgroundImage = tab.getInnerStyles().get("backgroundImageBack");
        //删除原本的背景图片地址
        tab.getInnerStyles().remove("backgroundImageBack");
        // The value is copied only when present, so an existing backgroundImage is kept otherwise.
        if (backgroundImage != null) {
            tab.getInnerStyles().put("backgroundImage" ,backgroundImage);
        }
        // This always overwrites any configured containerPosition, so the template always emits
        // position: relative for .mobile-tab-container inside each pane.
        tab.getInnerStyles().put("containerPosition" ,"relative");
        return tab;
    }

}
