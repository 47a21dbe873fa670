/*
 * Describes a tabs component to the code generator. When Spring creates the bean, `register` files
 * the sign under the class name and adds the root CSS class. `styleTemplate` maps style keys to
 * CSS templates for van-tabs elements: tab text, the underline, header height with the content
 * area sized against it, panes, icons and iframes. `visitor` supplies this component's visitor,
 * and `newComponent` builds an instance from JSON.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.TabsVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * IonicUi IonicTabs
 * 标签页
 *
 */
@Component
public class IonicTabs extends LcdpComponent {

    /**
     * 实例化时会调用
     */
     @PostConstruct
     public void register(){
         String sign = "com.garnedor.ionicui.tabs";
         ClazzFactory.register(sign, this.getClass().getName());
         StyleFactory.addComponentClassName(sign, ".jxd_ins_ionTabs");
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String>cssMap=new HashMap<>();
        // The six text keys all target .van-tab__text--ellipsis, each setting a single font or
        // colour property.
        cssMap.put("fontSize", "${prefix} .van-tab__text--ellipsis{font-size:${val};}");
        cssMap.put("fontWeight", "${prefix} .van-tab__text--ellipsis{font-weight:${val};}");
        cssMap.put("fontFamily", "${prefix} .van-tab__text--ellipsis{font-family:${val};}");
        cssMap.put("fontStyle", "${prefix} .van-tab__text--ellipsis{font-style:${val};}");
        cssMap.put("textDecoration", "${prefix} .van-tab__text--ellipsis{text-decoration:${val};}");
        cssMap.put("color", "${prefix} .van-tab__text--ellipsis{color:${val};}");

        // The !important lets the supplied underline width override other width rules on
        // .van-tabs__line that carry no !important.
        cssMap.put("lineWidth", "${prefix} .van-tabs__line{width:${val}!important;}");
        cssMap.put("lineHeight", "${prefix} .van-tabs__line{height:${val};}");
        // One value drives several rules. A tabLineHeight of 44px sets the wrap height to 44px and
        // the tab text line-height to 44px. The content area gets height:calc(100% - 44px), so
        // header and content fill the box together. The card nav and its tabs lose their borders
        // and take full height.
        cssMap.put("tabLineHeight", "${prefix} .van-tabs__wrap{" +
                "height:${val};" +
                "} " +
                "${prefix} .van-tabs__nav--card{" +
                "height:100%;" +
                "border:none;" +
                "} " +
                "${prefix} .van-tabs__nav--card .van-tab{" +
                "border:none;" +
                "} " +
                "${prefix} .van-tabs__nav{" +
                "height:100%;" +
                "} " +
                "${prefix} .van-tab__text--ellipsis {" +
                "line-height:${val};" +
                "} "+
                "${prefix} .van-tabs__content{"+
                "width:100%;"+
                "height:calc(100% - ${val})"+
                "}");
        cssMap.put("margin", "${prefix} .van-tabs__nav--card{margin:${val};}");
        // The supplied value becomes the CSS position of every .van-tab__pane.
        cssMap.put("panePosition", "${prefix} .van-tab__pane{position:${val};}");
        cssMap.put("iconSize", "${prefix} .tabIcon{font-size:${val};}");
        cssMap.put("iframeWidth", "${prefix} .iframe{width:${val};}");
        cssMap.put("iframeHeight", "${prefix} .iframe{height:${val};}");
        // Besides the supplied overflow value, this template always gives each pane height:100%.
        cssMap.put("tabPaneOverFlow", "${prefix} .van-tabs__content .van-tab__pane{"+
                "overflow:${val};"+
                "height:100%;}");
        // !important on the active tab's span colour lets this rule outrank a colour rule on the
        // span that carries no !important.
        cssMap.put("activeColor", "${prefix} .van-tab--active span{color:${val}!important;}");

        return cssMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new TabsVoidVisitor();
    }

    /**
     * 用于进行json转换为java对象
     * @param json json字符串
     * @return java对象
     */
    public static IonicTabs newComponent(JSONObject json) {
        return (IonicTabs) ClassAdapter.jsonObjectToBean(json, IonicTabs.class.getName());
    }
}
