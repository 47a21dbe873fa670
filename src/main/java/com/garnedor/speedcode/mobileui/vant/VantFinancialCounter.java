/*
 * Defines a mobile Vant financial counter component, styled as a Vant field cell with an input
 * control. register links the component tag to this class, to readonly, disabled and checkBad
 * scene classes and to the root CSS class. It also passes verticalStyleTemplate and vertical to
 * the inherited styleTemplateExchangeToStyle. styleTemplate maps style keys to CSS text with
 * ${prefix} and ${val} placeholders, newComponent builds the instance from designer JSON, and
 * visitor returns a new FinancialCounterVisitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.FinancialCounterVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 财务计数器组件
 */
@Component
public class VantFinancialCounter extends LcdpComponent {
    @PostConstruct
    public void register() {
        String tag = "com.garnedor.mobileui.JXDMobileFinancialCounter";
        ClazzFactory.register(tag, this.getClass().getName());
        // readonly and checkBad map to plain classes, while disabled maps to Vant's own
        // .van-field--disabled class.
        InteractiveClassFactory.addComponentSceneClass(tag, "readonly", ".readonly");
        InteractiveClassFactory.addComponentSceneClass(tag, "disabled", ".van-field--disabled");
        InteractiveClassFactory.addComponentSceneClass(tag, "checkBad", ".checkBad");
        StyleFactory.addComponentClassName(tag,".jxd_ins_mobileFinancialCounter");
        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");

    }

    public Map<String, String> styleTemplate() {
        Map<String, String> template = new HashMap<>();
        // Padding moves from the cell to the control: a val of 4px gives
        // .van-field__control{padding:4px;} and .van-cell{padding: 0;}, so the cell's default
        // padding does not add to it.
        template.put("padding","${prefix} .van-field__control{padding:${val};}${prefix}.van-cell{padding: 0;}");
        // One height is applied to the body, control, value and cell alike. The three inner parts
        // are made transparent so the cell's background shows through them.
        template.put("height","${prefix} .van-field__body{height:${val}; background-color: transparent;}${prefix} .van-field__control{height:${val}; " +
                "background-color: transparent;}${prefix} .van-field__value{height:${val}; " +
                "background-color: transparent;}${prefix}.van-cell{height: ${val};}");
        // text-indent uses the same value as letter-spacing, so the added space also appears
        // before the first character, not only after each one.
        template.put("letterSpacing","${prefix} .van-field__control{letter-spacing:${val}; text-indent:${val};}");
        template.put("textAlign","${prefix} .van-field__control{text-align:${val};}");
        template.put("fontSize","${prefix} .van-field__control{font-size:${val};}");
        // -webkit-text-fill-color is set along with color because WebKit paints text with the fill
        // color over color. Opacity 1 keeps the text from being shown faded.
        template.put("color","${prefix} .van-field__control{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        template.put("fontWeight","${prefix} .van-field__control{font-weight:${val};}");
        template.put("fontStyle","${prefix} .van-field__control{font-style:${val};}");
        template.put("textDecoration","${prefix} .van-field__control{text-decoration:${val};}");
        template.put("placeholderColor","${prefix} input::-webkit-input-placeholder{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        template.put("placeholderTextAlign","${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        template.put("placeholderFontSize","${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        // Border, background and shadow rules have no space after ${prefix}, so they apply to the
        // root element itself when it carries .van-cell.
        template.put("borderTop","${prefix}.van-cell{border-top: ${val};}");
        template.put("borderLeft","${prefix}.van-cell{border-left: ${val};}");
        template.put("borderRight","${prefix}.van-cell{border-right: ${val};}");
        template.put("borderBottom","${prefix}.van-cell{border-bottom: ${val};}");
        template.put("borderRadius","${prefix}.van-cell{border-radius: ${val};}");
        template.put("backgroundColor","${prefix}.van-cell{background-color: ${val};}");
        template.put("backgroundImage","${prefix}.van-cell{background-image: ${val};}");
        template.put("backgroundPosition","${prefix}.van-cell{background-position: ${val};}");
        template.put("backgroundSize","${prefix}.van-cell{background-size: ${val};}");
        template.put("backgroundRepeat","${prefix}.van-cell{background-repeat: ${val};}");
        template.put("boxShadow","${prefix}.van-cell{box-shadow: ${val};}");
        return template;
    }

    @Override
    public VoidVisitor visitor() {
        return new FinancialCounterVisitor();
    }

    /**
     * Only backgroundImageBack is moved to backgroundImage, when present. No
     * other defaults are added.
     */
    public static VantFinancialCounter newComponent(JSONObject obj){
        VantFinancialCounter vantFinancialCounter = (VantFinancialCounter) ClassAdapter.jsonObjectToBean(obj, VantFinancialCounter.class.getName());
        Object backgroundImg = vantFinancialCounter.getInnerStyles().get("backgroundImageBack");
        // The removal happens even when the value is null, so backgroundImageBack never stays in
        // the inner styles.
        vantFinancialCounter.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            vantFinancialCounter.getInnerStyles().put("backgroundImage",backgroundImg);
        }
        return vantFinancialCounter;
    }
}
