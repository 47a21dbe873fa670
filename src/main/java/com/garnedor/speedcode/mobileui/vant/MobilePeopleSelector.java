/*
 * Defines the mobile people selector for the code generator. Once Spring has built the bean,
 * register() records the client class name against this class, the checkBad and disabled
 * interaction scenes against CSS selectors, and the component's own CSS class. newComponent()
 * turns page JSON into an instance and then adjusts its style maps. styleTemplate() maps each
 * style key to a CSS rule template whose ${prefix} and ${val} placeholders are filled later.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.PeopleSelectorVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class MobilePeopleSelector extends LcdpComponent {
    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.mobileui.JXDMobilePeopleSelector";
        ClazzFactory.register(clazzName, this.getClass().getName());

        // Each scene name is tied to the selector suffix that marks that state, so checkBad styles
        // target .checkBad and disabled styles target .select-disabled.
        InteractiveClassFactory.addComponentSceneClass(clazzName, "checkBad", ".checkBad");

        InteractiveClassFactory.addComponentSceneClass(clazzName, "disabled", ".select-disabled");

        StyleFactory.addComponentClassName(clazzName, ".jxd_ins_mobilePeopleSelector");

        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");
    }

    @Override
    public VoidVisitor visitor() {
        return new PeopleSelectorVisitor();
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("backgroundColor", "${prefix}{background-color:${val};}");
        // Selectors written as ${prefix}.van-cell have no space, so they match the prefixed
        // element only when that element itself has the van-cell class, not a cell nested inside
        // it.
        map.put("padding", "${prefix}.van-cell{padding:${val};}");
        map.put("backgroundImage", "${prefix}{background-image:${val};}");
        map.put("backgroundPosition", "${prefix}{background-position:${val};}");
        map.put("backgroundSize", "${prefix}{background-size:${val};}");
        map.put("backgroundRepeat", "${prefix}{background-repeat:${val};}");
        map.put("borderTop", "${prefix}.van-cell{border-top:${val};}");
        map.put("borderRight", "${prefix}.van-cell{border-right:${val};}");
        map.put("borderBottom", "${prefix}.van-cell{border-bottom:${val};}");
        map.put("borderLeft", "${prefix}.van-cell{border-left:${val};}");
        // borderRadius yields two rules, one for the cell and one for the prefixed element itself.
        // With val 8px the text reads
        // ${prefix}.van-cell{border-radius:8px;}${prefix}{border-radius:8px;} before ${prefix} is
        // replaced.
        map.put("borderRadius", "${prefix}.van-cell{border-radius:${val};}"+"${prefix}{border-radius:${val};}");
        map.put("boxShadow", "${prefix}.van-cell{box-shadow:${val};}");

        // -webkit-text-fill-color, which WebKit paints in place of color, is set to the same
        // value, and opacity is forced to 1.
        map.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        map.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}" );
        map.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val}; font-weight: 400; font-style: normal;}" );

        map.put("fontSize", "${prefix} input{font-size:${val};}" );
        map.put("color", "${prefix} input{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}" );
        map.put("fontWeight", "${prefix} input{font-weight:${val};}" );
        map.put("fontStyle", "${prefix} input{font-style:${val};}" );
        map.put("textDecoration", "${prefix} input{text-decoration:${val};}" );
        map.put("borderBottomAfter", "${prefix}.van-cell::after{border-bottom:${val};}");
        map.put("iconColor", "${prefix} .van-field__right-icon{color:${val};}");
        map.put("iconSize", "${prefix} .van-field__right-icon .van-icon{font-size:${val};}");
        // One key sets two boxes, the field value and the field body, to the same height.
        map.put("height", "${prefix} .van-field__value{height:${val};}" +"${prefix} .van-field__body{height:${val};}");
        map.put("textAlign", "${prefix} .van-field__control{text-align: ${val};}");

        return map;
    }

    public static MobilePeopleSelector newComponent(JSONObject jsonObject) {
        MobilePeopleSelector peopleSelector = (MobilePeopleSelector) ClassAdapter.jsonObjectToBean(jsonObject, MobilePeopleSelector.class.getName());

        //style
        Object backgroundImg = peopleSelector.getInnerStyles().get("backgroundImageBack");
        peopleSelector.getInnerStyles().remove("backgroundImageBack");
        // When the backup key held a value, backgroundImage holds that value after this line;
        // otherwise any existing backgroundImage is kept.
        if (backgroundImg != null) {
            peopleSelector.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // These puts run after the JSON conversion, so they replace any height in innerStyles and
        // any borderBottomAfter in styles. borderBottomAfter goes to styles, not innerStyles.
        peopleSelector.getInnerStyles().put("height","inherit");
        peopleSelector.getStyles().put("borderBottomAfter", "0");



        return peopleSelector;
    }
}
