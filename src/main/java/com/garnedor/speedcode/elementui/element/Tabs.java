/*
 * Defines a tabs component for the code generator: it registers its key and CSS class at startup,
 * supplies a visitor, and maps innerStyles keys to CSS templates for tab headers, the active bar,
 * the content area and nested containers. newComponent binds JSON to a Tabs bean and then edits
 * innerStyles only. It decides from the scroll and real sizes whether to hide scrolling, copies
 * the background colour and image into their normal and current keys, and forces the content
 * height, container position and container background.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.ElTabsVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * lcdp标签页
 */
@Component
public class Tabs extends LcdpComponent {

    /**
     * Spring calls this once after creating the bean; no hover scene is registered for this key.
     */
    @PostConstruct
    public void register() {
        String key = "com.garnedor.elementui.tabs";
        ClazzFactory.register(key, this.getClass().getName());
        StyleFactory.addComponentClassName(key, ".jxd_ins_elTabs");
    }

    /**
     * Builds a fresh map on each call; several templates use ${val} twice to size header and
     * content together, e.g. tabCardHeight "40px" gives top and bottom tab items a height of 40px
     * and their content calc(100% - 40px).
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        //字号
        map.put("fontSize", "${prefix} .el-tabs__item{font-size:${val};}");
        //字重
        map.put("fontWeight", "${prefix} .el-tabs__item{font-weight:${val};}");
        //字体
        map.put("fontFamily", "${prefix} .el-tabs__item{font-family:${val};}");
        //字体样式
        map.put("fontStyle", "${prefix} .el-tabs__item{font-style:${val};}");
        //辅助线
        map.put("textDecoration", "${prefix} .el-tabs__item{text-decoration:${val};}");
        //字体颜色
        map.put("color", "${prefix} .el-tabs__item:not(.is-active){color:${val};}");
        //下划线颜色
        map.put("lineColor", "${prefix} .el-tabs__active-bar{background-color:${val}}");
        //背景色
        map.put("labelBackgroundColor", "${prefix} .el-tabs__nav-scroll{background-color: ${val}}");
        //标签头部间距
        map.put("headMargin", "${prefix} .el-tabs__header{margin:${val};}");
        //背景图片
        map.put("backgroundImage", "${prefix} .el-tabs__content{background-image:${val};}");
        //背景定位
        map.put("backgroundPosition", "${prefix} .el-tabs__content{background-position:${val};}");
        //背景尺寸
        map.put("backgroundSize", "${prefix} .el-tabs__content{background-size:${val};}");
        //背景重复样式
        map.put("backgroundRepeat", "${prefix} .el-tabs__content{background-repeat:${val};}");
        //标签高
        map.put("tabCardHeight", "${prefix}.el-tabs--top .el-tabs__item{height: ${val};} "
            + "${prefix}.el-tabs--top .el-tabs__content{height: calc(100% - ${val});width:100%;}"
            + "${prefix}.el-tabs--bottom .el-tabs__item{height: ${val};} "
            + "${prefix}.el-tabs--bottom .el-tabs__content{height: calc(100% - ${val});width:100%;}"
            + "${prefix}.el-tabs--right .el-tabs__item{height: ${val};}"
            + "${prefix}.el-tabs--left .el-tabs__item{height: ${val};}");
        //线宽
        map.put("lineWeight", "${prefix} .el-tabs__active-bar{height: ${val}!important;bottom:0}");
        //标签宽
        map.put("cardWidth", "${prefix}.el-tabs--right .el-tabs__item{width: ${val};overflow:hidden;} "
            + "${prefix}.el-tabs--right .el-tabs__content{width: calc(100% - ${val});height:100%;}"
            + "${prefix}.el-tabs--left .el-tabs__item{width: ${val};overflow:hidden;} "
            + "${prefix}.el-tabs--left .el-tabs__content{width: calc(100% - ${val});height:100%;}"
            + "${prefix}.el-tabs--top .el-tabs__item{width: ${val};}"
            + "${prefix}.el-tabs--bottom .el-tabs__item{width: ${val};}");
        //布局样式
        map.put("panePosition", "${prefix} .el-tab-pane{position:${val};}");
        //填充
        map.put("panePadding", "${prefix} .el-tabs__content{padding:${val};}");
        //图标字号
        map.put("iconSize", "${prefix} .tabIcon{font-size:${val};}");
        //图标颜色
        map.put("iconColor", "${prefix} .tabIcon{color:${val};}");
        //嵌入页宽
        map.put("iframeWidth", "${prefix} .iframe{width:100%;}");
        //嵌入页高
        map.put("iframeHeight", "${prefix} .iframe{height:100%;}");
        // 选中标签字体颜色
        map.put("selectFontColor", "${prefix} .el-tabs__item.is-active{color:${val};}");
        // 选中标签背景色
        map.put("selectBackgroundColor", "${prefix} .el-tabs__item.is-active{background-color:${val};}");
        // 头行高
        map.put("lineHeight", "${prefix} .el-tabs__item{line-height:${val}!important}");
        // 头文字对齐方式
        map.put("tabCardTextAlign", "${prefix} .el-tabs__item{text-align:${val}!important}");
        //头内边距
        map.put("tabCardPadding", "${prefix} .el-tabs__item{padding:${val}!important}");
        // 内容布局样式
        map.put("tabPanePosition", "${prefix} .el-tabs__content .el-tab-pane{position:${val}}");
        // 内容宽高
        map.put("tabPaneWidthHeight", "${prefix} .el-tabs__content .el-tab-pane{width:${val};height:${val}}");
        //内容区
        map.put("tabOverflow", "${prefix} .el-tabs__content{overflow: ${val}}");
        // 内容区背景色
        map.put("backgroundColor", "${prefix} .el-tabs__content{background-color:${val};}");

        // 标签容器背景色
        map.put("tabContainerBackgroundColor", "${prefix} .el-tab-pane .tabContainer{background-color:${val};}");

        //设置内容区高度
        map.put("tabHeight", "${prefix} .el-tabs__content{height:${val};}");
        // 隐藏滚动条
        map.put("hiddenScroll", "${prefix} .el-tabs__content .el-tab-pane .tabContainer .lcdp_axe_main{overflow:${val};}"
            + "${prefix} .el-tabs__content .el-tab-pane .tabContainer .lcdp_axe.jxd_ins_elBaseWebPage.jxd_additional{overflow:${val};}");
        // 设置内容区定位
        map.put("tabsPosition", "${prefix} .el-tab-pane .tabContainer{position:${val};}");
        // 标签头超出部分隐藏
        map.put("tabHeaderOverflow", "${prefix} .el-tabs__header .el-tabs__item .el-tooltip{overflow:${val}; height: 100%;}");
        // 标签头文字溢出截取方式
        map.put("tabHeaderTextOverflow", "${prefix} .el-tabs__header .el-tabs__item .el-tooltip{text-overflow:${val}}");
        // 标签头文字换行方式
        map.put("tabHeaderWhiteSpace", "${prefix} .el-tabs__header .el-tabs__item .el-tooltip{white-space:${val}}");
        return map;
    }

    @Override
    public VoidVisitor visitor() {
        return new ElTabsVoidVisitor();
    }

    /**
     * Preconditions: innerStyles must hold scrollHeight, scrollWidth, realHeight and realWidth,
     * each a whole number optionally ending in "px"; a missing key fails on toString, and a value
     * such as "12.5px" or "50%" fails in Integer.parseInt.
     */
    public static Tabs newComponent(JSONObject json) {
        Tabs json2Comp = (Tabs) ClassAdapter.jsonObjectToBean(json,Tabs.class.getName());
        Object backgroundImageBack = json2Comp.getInnerStyles().get("backgroundImageBack");
        Object backgroundColor = json2Comp.getInnerStyles().get("backgroundColor");

        String scrollHeight = json2Comp.getInnerStyles().get("scrollHeight").toString();
        String scrollWidth = json2Comp.getInnerStyles().get("scrollWidth").toString();
        String realHeight = json2Comp.getInnerStyles().get("realHeight").toString();
        String realWidth = json2Comp.getInnerStyles().get("realWidth").toString();
        // removeEndIgnoreCase strips only a trailing "px" in any letter case, e.g. "600PX" becomes
        // "600", and leaves any other text unchanged.
        scrollHeight = StringUtils.removeEndIgnoreCase(scrollHeight, "px");
        realHeight = StringUtils.removeEndIgnoreCase(realHeight, "px");
        scrollWidth = StringUtils.removeEndIgnoreCase(scrollWidth, "px");
        realWidth = StringUtils.removeEndIgnoreCase(realWidth, "px");

        // Scrolling stays visible only when both dimensions match exactly; e.g. scroll 600x800
        // against real 600x800 sets hiddenScroll to null, while scroll 900x800 against real
        // 600x800 sets it to "hidden", which the template applies as overflow:hidden on the nested
        // page containers.
        if (Integer.parseInt(scrollHeight) == Integer.parseInt(realHeight) && Integer.parseInt(scrollWidth) == Integer.parseInt(realWidth)) {
            json2Comp.getInnerStyles().put("hiddenScroll", null);
        } else {
            json2Comp.getInnerStyles().put("hiddenScroll", "hidden");
        }

        // backgroundImageBack was read above, so removing it here keeps its value for the three
        // puts below.
        json2Comp.getInnerStyles().remove("backgroundImageBack");
        // The image value lands in both normalBackgroundImage and backgroundImage, and
        // backgroundColor is mirrored to normalBackgroundColor; unlike the other components, the
        // image is copied without an emptiness check.
        json2Comp.getInnerStyles().put("normalBackgroundColor", backgroundColor);
        json2Comp.getInnerStyles().put("normalBackgroundImage", backgroundImageBack);
        json2Comp.getInnerStyles().put("backgroundImage", backgroundImageBack);

        // These three values are forced regardless of the JSON: content height 100%, absolutely
        // positioned tab containers and a transparent container background.
        json2Comp.getInnerStyles().put("tabHeight", "100%");
        json2Comp.getInnerStyles().put("tabsPosition", "absolute");
        json2Comp.getInnerStyles().put("tabContainerBackgroundColor", "transparent");

        return json2Comp;
    }
}
