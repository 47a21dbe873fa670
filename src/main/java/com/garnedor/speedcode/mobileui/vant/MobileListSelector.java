/*
 * Registers a mobile list selector component, maps its style keys to CSS rules on the Vant cell,
 * field and input, and builds instances from designer JSON. register binds the id, the selectors
 * for the checkBad and disabled states, and the root class, then passes the vertical template
 * names to the inherited method. Most cell rules append .van-cell directly to ${prefix} with no
 * space, so they target the root element itself when it carries that class. newComponent moves the
 * background image inside the inner styles and fixes the inner height and the outer
 * borderBottomAfter.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.ListSelectorVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class MobileListSelector extends LcdpComponent {
    /**
     * Runs once after Spring constructs the bean. Each registry call must use the same id string.
     */
    @PostConstruct
    public void register(){
        String id = "com.garnedor.mobileui.JXDMobileListSelector";
        ClazzFactory.register(id,this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(id, "checkBad", ".checkBad");
        InteractiveClassFactory.addComponentSceneClass(id, "disabled", ".select-disabled");
        StyleFactory.addComponentClassName(id,".jxd_ins_mobileListSelector");
        // Calls the same inherited method as super.styleTemplateExchangeToStyle, with the template
        // name "verticalStyleTemplate" and the style name "vertical".
        this.styleTemplateExchangeToStyle("verticalStyleTemplate","vertical");
    }

    @Override
    public VoidVisitor visitor() {
        return new ListSelectorVisitor();
    }

    public Map<String, String> styleTemplate() {
            Map<String, String> map = new HashMap<>();
            map.put("backgroundColor", "${prefix}{background-color:${val};}");//背景色
            map.put("padding", "${prefix}.van-cell{padding:${val};}");//间距
            // newComponent moves backgroundImageBack into this key of the inner styles.
            map.put("backgroundImage", "${prefix}{background-image:${val};}");//背景图
            map.put("backgroundPosition", "${prefix}{background-position:${val};}"); //背景图定位
            map.put("backgroundSize", "${prefix}{background-size:${val};}"); //背景图尺寸
            map.put("backgroundRepeat", "${prefix}{background-repeat:${val};}"); //背景图重复
            map.put("borderTop", "${prefix}.van-cell{border-top:${val};}");
            map.put("borderRight", "${prefix}.van-cell{border-right:${val};}");
            map.put("borderBottom", "${prefix}.van-cell{border-bottom:${val};}");
            map.put("borderLeft", "${prefix}.van-cell{border-left:${val};}");
            // The radius is written to both the cell and the root, so both corners match.
            map.put("borderRadius", "${prefix}.van-cell{border-radius:${val};}${prefix}{border-radius:${val};}");
            map.put("boxShadow", "${prefix}.van-cell{box-shadow:${val};}");
            // Setting -webkit-text-fill-color together with full opacity makes the placeholder
            // show exactly the given colour.
            map.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
            map.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
            map.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
            map.put("fontSize", "${prefix} input{font-size:${val};}");
            // The input gets the same treatment as the placeholder rule, so its text colour is not
            // overridden by the text fill colour or faded by opacity.
            map.put("color", "${prefix} input{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
            map.put("fontWeight", "${prefix} input{font-weight:${val};}");
            map.put("fontStyle", "${prefix} input{font-style:${val};}");
            map.put("textDecoration", "${prefix} input{text-decoration:${val};}");
            map.put("borderBottomAfter", "${prefix}.van-cell::after{border-bottom:${val};}");
            map.put("iconColor","${prefix} .van-field__right-icon{color:${val};}");
            map.put("iconSize","${prefix} .van-field__right-icon .van-icon{font-size:${val};}");
            // newComponent sets this key in the inner styles to "inherit", which gives
            // ".van-field__value{height:inherit;}" and the matching rule for the body.
            map.put("height", "${prefix} .van-field__value{height:${val};}${prefix} .van-field__body{height:${val};}");
            map.put("textAlign", "${prefix} .van-field__control{text-align: ${val};}");
            return map;
    }
    /**
     * Unlike the chart components, the background image here is moved inside the inner styles. The
     * key is written only when a value was stored.
     */
    public static MobileListSelector newComponent(JSONObject object){
        // The cast holds only if jsonObjectToBean returns an instance of the class whose name is
        // passed in.
        MobileListSelector mobileListSelector = (MobileListSelector) ClassAdapter.jsonObjectToBean(object, MobileListSelector.class.getName());
        Object backgroundImg = mobileListSelector.getInnerStyles().get("backgroundImageBack");
        mobileListSelector.getInnerStyles().remove("backgroundImageBack");
        // Any non-null value is copied, including an empty string. The back key is removed whether
        // or not it held a value.
        if (backgroundImg != null) {
            mobileListSelector.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        mobileListSelector.getInnerStyles().put("height", "inherit");
        // The value is written to the outer styles, not the inner ones, and it overwrites any
        // borderBottomAfter from the JSON.
        mobileListSelector.getStyles().put("borderBottomAfter", "0");
        return mobileListSelector;
    }
}
