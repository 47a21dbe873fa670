/*
 * Defines a mobile Vant list component built on swipe cells, with radio and checkbox icons. When
 * Spring builds the bean, register maps the component tag to this class and to its root CSS class,
 * and passes five background keys to the inherited styleTemplateExchangeToStyle. newComponent
 * turns designer JSON into an instance and fills its inner styles with fixed entries.
 * styleTemplate maps each inner-style key to CSS text with ${prefix} and ${val} placeholders, and
 * visitor returns a new CheckedListVoidVisitor on each call.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.CheckedListVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 多选列表组件
 */
@Component
public class VantCheckedList extends LcdpComponent {
    @PostConstruct
    public void register() {
        // The same tag string is the key for both the ClazzFactory and the StyleFactory
        // registrations, so the two stay linked only while they use this one value.
        String tag = "com.garnedor.mobileui.JXDMobileCheckedList";
        ClazzFactory.register(tag, this.getClass().getName());
        StyleFactory.addComponentClassName(tag, ".jxd_ins_mobileCheckedList");
        // Each of these five keys also has a styleTemplate entry, and each of those rules targets
        // the bare ${prefix} rather than an inner element.
        styleTemplateExchangeToStyle("backgroundColor","backgroundColor");
        styleTemplateExchangeToStyle("backgroundImage","backgroundImage");
        styleTemplateExchangeToStyle("backgroundPosition","backgroundPosition");
        styleTemplateExchangeToStyle("backgroundSize","backgroundSize");
        styleTemplateExchangeToStyle("backgroundRepeat","backgroundRepeat");
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> template = new HashMap<>();
        // One value sets min-height on four selectors: a val of 1rem yields ${prefix}
        // .van-swipe-cell{min-height:1rem}, and the same rule follows for the wrapper, .item and
        // .min-list.
        template.put("listHeight", "${prefix} .van-swipe-cell{min-height:${val}}" +
                "${prefix} .van-swipe-cell__wrapper{min-height:${val}}" +
                "${prefix} .item{min-height:${val}}" +
                "${prefix} .min-list{min-height:${val}}");
        // These two templates contain no ${val}, so their CSS is fixed text whatever value the key
        // holds; newComponent stores values that match that text.
        template.put("vanPullHeight", "${prefix} .van-pull-refresh{height:100%;}");
        template.put("vanPullOverFlow","${prefix} .van-pull-refresh{overflow:auto;}");
        template.put("itemBackgroundColor","${prefix} .item{background-color:${val};}");
        template.put("itemLineWidth","${prefix} .item{border-width:0 0 ${val} 0}");
        template.put("itemLineMargin","${prefix} .item{margin-bottom:${val}}");
        template.put("itemLineColor","${prefix} .item{border-color:${val}}");
        template.put("itemLineStyle","${prefix} .item{border-style:${val}}");
        template.put("itemLineRadius","${prefix} .item{border-radius:${val}}");
        template.put("fontSize", "${prefix} .op{font-size:${val}}");
        template.put("backgroundColor", "${prefix}{background-color:${val}}");
        template.put("backgroundImage", "${prefix}{background-image:${val}}");
        template.put("backgroundPosition", "${prefix}{background-position:${val};}");
        template.put("backgroundSize", "${prefix}{background-size:${val};}");
        template.put("backgroundRepeat", "${prefix}{background-repeat:${val};}");
        // This rule also ignores ${val} and always sets .item padding to zero.
        template.put("padding", "${prefix} .item{padding:0;}");
        // With the value newComponent sets, this becomes translate3d(calc(100% + 1px),0,0), and
        // translateLeft becomes translate3d(calc(-100% - 1px),0,0). That places the right and left
        // swipe areas just past each edge of the cell.
        template.put("translate","${prefix} .van-swipe-cell__right{transform: translate3d(${val},0,0);}");
        template.put("translateLeft","${prefix} .van-swipe-cell__left{transform: translate3d(${val},0,0);}");
        template.put("iconBorderRadius","${prefix} .jxd-radio-mobile i.van-icon.van-icon-success{border-radius:${val};}");
        template.put("iconSize","${prefix} .jxd-radio-mobile .van-radio__icon{font-size:${val};}${prefix} .jxd-radio-mobile .van-checkbox__icon{font-size:${val};}");
        template.put("iconColor","${prefix} .jxd-radio-mobile i.van-icon.van-icon-success{border-color:${val};}");
        template.put("checkedColor","${prefix} .jxd-radio-mobile .van-radio__icon--checked i{border-color:${val};background-color:${val};}" +
                "${prefix} .jxd-radio-mobile .van-checkbox__icon--checked i{border-color:${val};background-color:${val};}");
        // checkTop makes .check-box absolutely positioned, and checkRight's right offset relies on
        // that position.
        template.put("checkTop","${prefix} .check-box{width: fit-content;position: absolute;top: ${val};}");
        template.put("checkRight","${prefix} .check-box{right: ${val};}");

        return template;
    }

    @Override
    public VoidVisitor visitor() {
        return new CheckedListVoidVisitor();
    }
    public static VantCheckedList newComponent(JSONObject obj) {
        VantCheckedList vantList = (VantCheckedList) ClassAdapter.jsonObjectToBean(obj, VantCheckedList.class.getName());
        // backgroundImageBack has no template here. Its value moves to backgroundImage when it
        // is present.
        Object backgroundImg = vantList.getInnerStyles().get("backgroundImageBack");
        // The key is read before it is removed and is written back under backgroundImage only when
        // non-null, so when the key is absent any existing backgroundImage is left untouched.
        vantList.getInnerStyles().remove("backgroundImageBack");
        // These puts run after the bean is built, so they replace any designer values stored under
        // the same keys.
        vantList.getInnerStyles().put("vanPullHeight","100%");
        vantList.getInnerStyles().put("vanPullOverFlow","auto");
        if (backgroundImg != null) {
            vantList.getInnerStyles().put("backgroundImage",backgroundImg);
        }
        vantList.getInnerStyles().put("translate","calc(100% + 1px)");
        vantList.getInnerStyles().put("translateLeft","calc(-100% - 1px)");
        return vantList;
    }
}
