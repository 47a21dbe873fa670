/*
 * Defines the vant mobile list component for the code generator. At Spring startup, register()
 * ties the list id to this class and a root CSS class, then passes five background keys to the
 * inherited styleTemplateExchangeToStyle. newComponent maps a render JSON object to an instance
 * and seeds inner styles for the pull-refresh area and the swipe-cell offsets. The visitor comes
 * from ListVoidVisitor. styleTemplate() maps style keys to CSS templates for the list root, its
 * items and its swipe cells.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.ListVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 *  vant移动端列表组件对象
 * </p>
 *
 *
 */
@Component
public class VantList extends LcdpComponent {

    /**
     * Runs once after Spring constructs the bean. Each of the five exchange calls passes the same
     * name as both the template key and the style key.
     */
    @PostConstruct
    public void register() {
        String id = "com.garnedor.mobileui.JXDMobileList";
        ClazzFactory.register(id, this.getClass().getName());
        StyleFactory.addComponentClassName(id, ".jxd_ins_mobileList");
        styleTemplateExchangeToStyle("backgroundColor", "backgroundColor");
        styleTemplateExchangeToStyle("backgroundImage", "backgroundImage");
        styleTemplateExchangeToStyle("backgroundPosition", "backgroundPosition");
        styleTemplateExchangeToStyle("backgroundSize", "backgroundSize");
        styleTemplateExchangeToStyle("backgroundRepeat", "backgroundRepeat");
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> templateMap = new HashMap<>();
        // One height value becomes the minimum height of the swipe cell, its wrapper, each item
        // and the min-list element, which keeps rows of equal size at every nesting level.
        templateMap.put("listHeight", "${prefix} .van-swipe-cell{min-height:${val}}${prefix} .van-swipe-cell__wrapper{min-height:${val}}${prefix} .item{min-height:${val}}${prefix} .min-list{min-height:${val}}");
        // These two templates and the padding template contain no ${val}. Their rules are fixed:
        // height 100%, overflow auto and item padding 0, whatever value the key holds.
        templateMap.put("vanPullHeight", "${prefix} .van-pull-refresh{height:100%;}");
        templateMap.put("vanPullOverFlow", "${prefix} .van-pull-refresh{overflow:auto;}");

        templateMap.put("itemBackgroundColor", "${prefix} .item{background-color:${val};}");
        // The value sets only the bottom border width. For example, 1px gives "border-width:0 0
        // 1px 0", so items are separated by a bottom line only.
        templateMap.put("itemLineWidth", "${prefix} .item{border-width:0 0 ${val} 0}");
        templateMap.put("itemLineMargin", "${prefix} .item{margin-bottom:${val}}");
        templateMap.put("itemLineColor", "${prefix} .item{border-color:${val}}");
        templateMap.put("itemLineStyle", "${prefix} .item{border-style:${val}}");
        templateMap.put("itemLineRadius", "${prefix} .item{border-radius:${val}}");
        templateMap.put("fontSize", "${prefix} .op{font-size:${val}}");
        templateMap.put("backgroundColor", "${prefix}{background-color:${val}}");
        templateMap.put("backgroundImage", "${prefix}{background-image:${val}}");
        templateMap.put("backgroundPosition", "${prefix}{background-position:${val};}");

        templateMap.put("backgroundSize", "${prefix}{background-size:${val};}");
        templateMap.put("backgroundRepeat", "${prefix}{background-repeat:${val};}");
        templateMap.put("padding", "${prefix} .item{padding:0;}");
        templateMap.put("translate", "${prefix} .van-swipe-cell__right{transform: translate3d(${val},0,0);}");
        templateMap.put("translateLeft", "${prefix} .van-swipe-cell__left{transform: translate3d(${val},0,0);}");
        return templateMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new ListVoidVisitor();
    }

    public static VantList newComponent (JSONObject render) {
        VantList vantList = ClassAdapter.jsonObjectToBean(render, VantList.class.getName());
        // The background image is moved within the inner styles when the key is present.
        Object backgroundImage = vantList.getInnerStyles().get("backgroundImageBack");
        vantList.getInnerStyles().remove("backgroundImageBack");
        // These keys match the fixed vanPullHeight and vanPullOverFlow templates. Setting them on
        // every build means the pull-refresh area fills the list and scrolls.
        vantList.getInnerStyles().put("vanPullHeight", "100%");
        vantList.getInnerStyles().put("vanPullOverFlow", "auto");
        if (backgroundImage != null) {
            vantList.getInnerStyles().put("backgroundImage", backgroundImage);
        }
        // The right swipe area is pushed one pixel past the full cell width
        // ("translate3d(calc(100% + 1px),0,0)"), and the left area is pushed the same distance the
        // other way. This keeps both areas out of view while the cell is closed.
        vantList.getInnerStyles().put("translate", "calc(100% + 1px)");
        vantList.getInnerStyles().put("translateLeft", "calc(-100% - 1px)");
        return vantList;
    }
}
