/*
 * Describes the mobile checkbox group component. register ties the client class name to this bean,
 * maps the checkBad and disabled scenes, and records the root selector
 * .jxd_ins_mobileCheckBoxGroup. styleTemplate maps inner style keys to CSS for the root, the inner
 * group and each .jxd-checkbox-mobile option. newComponent builds the bean from JSON, moves the
 * background image key, and derives a minimum height for the outer styles.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.CheckBoxGroupVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class VantCheckBoxGroup extends LcdpComponent{

    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobileCheckBoxGroup";
        ClazzFactory.register(className, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(className, "checkBad", ".checkBad");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".disabled");
        StyleFactory.addComponentClassName(className,".jxd_ins_mobileCheckBoxGroup");
    }

    /**
     * 移动端多选框的样式模版
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplateMap = new HashMap<>();
        styleTemplateMap.put("display","${prefix} .van-checkbox-group{display:${val};}");
        // flexWrap applies to the root, while display applies to the inner .van-checkbox-group.
        // The flex-wrap rule changes layout only when the root is itself a flex container.
        styleTemplateMap.put("flexWrap","${prefix}{flex-wrap:${val};}");
        styleTemplateMap.put("color","${prefix} .jxd-checkbox-mobile .van-checkbox__label{color:${val};}");
        // The checked colour fills both the border and the background of the icon, so a checked
        // box is a solid block of that colour.
        styleTemplateMap.put("checkedColor","${prefix} .jxd-checkbox-mobile .van-checkbox__icon--checked i{border-color:${val};background-color:${val};}");
        styleTemplateMap.put("textDecoration","${prefix}{text-decoration:${val};}");
        // A line-height equal to the option height centres single-line label text vertically, and
        // flex: none keeps each option at its set size inside a flex group.
        styleTemplateMap.put("optionHeight","${prefix} .jxd-checkbox-mobile{height:${val};line-height:${val}; flex: none;}");
        styleTemplateMap.put("optionWidth","${prefix} .jxd-checkbox-mobile{width:${val};}");
        styleTemplateMap.put("letterSpacing","${prefix} .jxd-checkbox-mobile{letter-spacing:${val};}");
        styleTemplateMap.put("fontSize","${prefix}{font-size:${val};}");
        styleTemplateMap.put("fontFamily","${prefix}{font-family:${val};}");
        styleTemplateMap.put("fontWeight","${prefix}{font-weight:${val};}");
        styleTemplateMap.put("fontStyle","${prefix}{font-style:${val};}");
        styleTemplateMap.put("iconSize","${prefix} .jxd-checkbox-mobile .van-checkbox__icon{font-size:${val};}");
        styleTemplateMap.put("iconColor","${prefix} .jxd-checkbox-mobile i.van-icon.van-icon-success{border-color:${val};}");
        styleTemplateMap.put("borderRadius","${prefix}{border-radius:${val};}");
        // iconBorderRadius rounds the icon box, separately from borderRadius, which rounds the
        // whole group root.
        styleTemplateMap.put("iconBorderRadius","${prefix} .jxd-checkbox-mobile i.van-icon.van-icon-success{border-radius:${val};}");
        styleTemplateMap.put("padding","${prefix}{padding:${val};}");
        styleTemplateMap.put("backgroundColor","${prefix}{background-color:${val};}");
        styleTemplateMap.put("backgroundImage","${prefix}{background-image:${val};}");
        styleTemplateMap.put("backgroundPosition","${prefix}{background-position:${val};}");
        styleTemplateMap.put("backgroundSize","${prefix}{background-size:${val};}");
        styleTemplateMap.put("backgroundRepeat","${prefix}{background-repeat:${val};}");
        styleTemplateMap.put("backgroundImageBack","${prefix}{background-image-back:${val};}");
        styleTemplateMap.put("borderTop","${prefix}{border-top:${val};}");
        styleTemplateMap.put("borderRight","${prefix}{border-right:${val};}");
        styleTemplateMap.put("borderBottom","${prefix}{border-bottom:${val};}");
        styleTemplateMap.put("borderLeft","${prefix}{border-left:${val};}");
        styleTemplateMap.put("boxShadow","${prefix}{box-shadow:${val};}");
        return styleTemplateMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new CheckBoxGroupVoidVisitor();
    }

    /**
     * 将原JS的JSONObject转换为java对象
     *
     * @param config
     */
    public static VantCheckBoxGroup newComponent(JSONObject config) {
        VantCheckBoxGroup checkBoxGroup= (VantCheckBoxGroup) ClassAdapter.jsonObjectToBean(config, VantCheckBoxGroup.class.getName());
        // The image is moved to backgroundImage. It is copied only when present, so an existing
        // backgroundImage is otherwise kept.
        Object backgroundImg = checkBoxGroup.getInnerStyles().get("backgroundImageBack");
        //删除原本的背景图片地址
        checkBoxGroup.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            checkBoxGroup.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // getHeight must return a non-null value, since toString is called on it; a height of 120
        // gives a min-height of 120px. The key uses the hyphenated CSS name and goes into the
        // outer styles map, not the inner map the template reads.
        String minHeight = checkBoxGroup.getHeight().toString() + "px";
        checkBoxGroup.getStyles().put("min-height", minHeight);
        return checkBoxGroup;
    }
}
