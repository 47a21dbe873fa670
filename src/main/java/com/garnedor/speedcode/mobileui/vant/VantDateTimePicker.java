/*
 * Defines a mobile Vant date-time picker component, whose CSS targets a Vant cell that holds an
 * input and a picker title. register links the component tag to this class, to a checkBad scene
 * class and to the root CSS class, and passes verticalStyleTemplate and vertical to the inherited
 * styleTemplateExchangeToStyle. newComponent builds the instance from designer JSON and adjusts
 * its inner styles. styleTemplate supplies CSS text with ${prefix} and ${val} placeholders for
 * those style keys.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.DateTimePickerVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 日期时间选择组件
 */
@Component
public class VantDateTimePicker extends LcdpComponent {

    @PostConstruct
    public void register() {
        String tag = "com.garnedor.mobileui.JXDMobileDateTimePicker";
        ClazzFactory.register(tag, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(tag, "checkBad", ".checkBad");
        StyleFactory.addComponentClassName(tag,".jxd_ins_dateTimePicker");
        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");

    }
    @Override
    public VoidVisitor visitor() {
        return new DateTimePickerVisitor();
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> template = new HashMap<>();

        // newComponent always sets this key to 0.44rem, which gives ${prefix}
        // .van-picker__title{line-height:0.44rem;}.
        template.put("titleLineHeight", "${prefix} .van-picker__title{line-height:${val};}");
        template.put("backgroundColor","${prefix} .van-cell{background-color:${val};}");
        template.put("padding","${prefix} .van-cell{padding:${val};}");
        // With the inherit value from newComponent this becomes ${prefix}
        // .van-cell{height:inherit;}, so the cell takes its parent's height.
        template.put("height","${prefix} .van-cell{height:${val};}");
        template.put("backgroundImage","${prefix} .van-cell{background-image:${val};}");
        template.put("backgroundPosition","${prefix} .van-cell{background-position:${val};}");
        template.put("backgroundSize","${prefix} .van-cell{background-size:${val};}");
        template.put("backgroundRepeat","${prefix} .van-cell{background-repeat:${val};}");
        template.put("borderTop","${prefix} .van-cell{border-top:${val};}");
        template.put("borderRight","${prefix} .van-cell{border-right:${val};}");
        template.put("borderBottom","${prefix} .van-cell{border-bottom:${val};}");
        // newComponent sets this to 0, producing .van-cell::after{border-bottom:0;}. That removes
        // the bottom line drawn by the cell's ::after pseudo-element and leaves borderBottom as
        // the only bottom border.
        template.put("borderBottomAfter","${prefix} .van-cell::after{border-bottom:${val};}");
        template.put("borderLeft","${prefix} .van-cell{border-left:${val};}");
        // The radius is applied to both the cell and the root so that the root's corners match the
        // cell's.
        template.put("borderRadius","${prefix} .van-cell{border-radius:${val};}${prefix}{border-radius:${val};}");
        template.put("boxShadow","${prefix} .van-cell{box-shadow:${val};}");
        template.put("textAlign","${prefix} input{text-align:${val};}");
        // -webkit-text-fill-color gets the same value because WebKit paints text with it in
        // preference to color. Opacity 1 keeps the text from being shown faded.
        template.put("placeholderColor","${prefix} input::-webkit-input-placeholder{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        template.put("placeholderTextAlign","${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        template.put("placeholderFontSize","${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        template.put("fontSize","${prefix} input{font-size:${val};}");
        // The input's own text color repeats the same fill-color and opacity pairing, so the
        // chosen color also wins in WebKit.
        template.put("color","${prefix} input{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        template.put("fontWeight","${prefix} input{font-weight:${val};}");
        template.put("fontStyle","${prefix} input{font-style:${val};}");
        template.put("textDecoration","${prefix} input{text-decoration:${val};}");
        template.put("iconColor","${prefix} .van-field__right-icon{color:${val};}");
        template.put("iconSize","${prefix} .jxdAxeMobile{font-size:${val};}");
        return template;
    }

    /**
     * backgroundImageBack moves to backgroundImage when present. The three
     * fixed values below override any designer values for the same keys.
     */
    public static VantDateTimePicker newComponent(JSONObject obj){
        VantDateTimePicker vantDateTimePicker = (VantDateTimePicker) ClassAdapter.jsonObjectToBean(obj, VantDateTimePicker.class.getName());
        Object backgroundImg = vantDateTimePicker.getInnerStyles().get("backgroundImageBack");
        // The removal happens even when the value is null, so backgroundImageBack never stays in
        // the inner styles.
        vantDateTimePicker.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            vantDateTimePicker.getInnerStyles().put("backgroundImage",backgroundImg);
        }
        vantDateTimePicker.getInnerStyles().put("height","inherit");
        vantDateTimePicker.getInnerStyles().put("borderBottomAfter","0");
        vantDateTimePicker.getInnerStyles().put("titleLineHeight","0.44rem");
        return vantDateTimePicker;
    }
}
