/*
 * Supplies the list component to the Ionic UI code generator. At bean initialization it registers
 * its designer type and selector, and passes five background keys to styleTemplateExchangeToStyle.
 * styleTemplate maps designer style keys to CSS rule strings built around the ${prefix} and ${val}
 * placeholders; most of them set Ionic CSS custom properties on .item. The static factory maps
 * JSON to an IonicList and moves the background image key in the inner styles.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.ListVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 列表
 */
@Component
public class IonicList extends LcdpComponent {


    /**
     * 构造方法
     */
    public IonicList() {
    }

    /**
     * 注册组件类
     */
    @Override
    @PostConstruct
    public void register() {
        ClazzFactory.register("com.garnedor.ionicui.JXDIonList",this.getClass().getName());
        StyleFactory.addComponentClassName(
                "com.garnedor.ionicui.JXDIonList",
                ".jxd_ins_ionList");
        // Each of the five calls passes the same name as both arguments, one for each background
        // property; backgroundColor and backgroundImage also have entries in styleTemplate below.
        styleTemplateExchangeToStyle("backgroundColor","backgroundColor");
        styleTemplateExchangeToStyle("backgroundImage","backgroundImage");
        styleTemplateExchangeToStyle("backgroundPosition","backgroundPosition");
        styleTemplateExchangeToStyle("backgroundSize","backgroundSize");
        styleTemplateExchangeToStyle("backgroundRepeat","backgroundRepeat");
    }

    /**
     * 样式模板方法
     * @return styleTemplate 样式模板
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        // listHeight sets the item's --min-height variable, so items may grow taller than the
        // given value but not shorter.
        styleTemplate.put("listHeight","${prefix} .item{--min-height:${val}}");
        styleTemplate.put("itemBackgroundColor","${prefix} .item{--background:${val};}");
        styleTemplate.put("itemLineWidth","${prefix} .item{--border-width:0 0 ${val} 0}");
        // The one value is written into two rules: the bottom margin of each .item and of each
        // ion-item-option inside ion-item-options.
        styleTemplate.put("itemLineMargin","${prefix} .item{margin-bottom:${val}} ${prefix} ion-item-options ion-item-option{margin-bottom:${val}}");
        styleTemplate.put("itemLineColor","${prefix} .item{--border-color:${val}}");
        styleTemplate.put("itemLineStyle","${prefix} .item{--border-style:${val}}");
        styleTemplate.put("itemLineRadius","${prefix} .item{--border-radius:${val}}");
        styleTemplate.put("iconSize","${prefix} ion-item-options i {font-size:${val}}");
        styleTemplate.put("fontSize","${prefix} ion-item-option{font-size:${val}}");
        // These two rules apply to the prefix element itself, not to its items.
        styleTemplate.put("backgroundColor","${prefix}{background-color:${val}}");
        styleTemplate.put("backgroundImage","${prefix}{background-image:${val}}");
        // This template has no ${val}. Any value for padding yields the same rule, which zeroes
        // all eight outer and inner padding variables of .item.
        styleTemplate.put("padding","${prefix} .item{--padding-start:0;--padding-end:0;--padding-top:0;--padding-bottom:0;--inner-padding-start:0;--inner-padding-end:0;--inner-padding-top:0;--inner-padding-bottom:0;}");
        return styleTemplate;
    }

    /**
     * 解析组件方法
     * @return VoidVisitor
     */
    @Override
    public VoidVisitor visitor() {
        return new ListVoidVisitor();
    }

    /**
     * 生成组件
     * @param jsonObject JSON
     * @return IonicList
     */
    public static IonicList newComponent(JSONObject jsonObject){
        IonicList ionicList = (IonicList) ClassAdapter.jsonObjectToBean(jsonObject, IonicList.class.getName());
        // Unlike the layout and label factories, this reads and moves backgroundImageBack in the
        // inner style map. An absent key leaves any existing inner backgroundImage unchanged.
        String backgroundImg = (String) ionicList.getInnerStyles().get("backgroundImageBack");
        ionicList.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            ionicList.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        return ionicList;
    }
}
