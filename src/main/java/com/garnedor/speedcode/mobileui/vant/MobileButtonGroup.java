/*
 * Component model for a mobile button group. register links the type key to this class and records
 * interaction-scene selectors for the disabled, checked and checkBad states. It also passes
 * "verticalStyleTemplate" and "vertical" to the inherited styleTemplateExchangeToStyle, and
 * records the root CSS class. styleTemplate maps style properties to CSS rules that target the
 * group's inner button, text and wrapper classes. newComponent builds an instance from JSON, keeps
 * the background image only when one was given, sizes the group by its position and always sets
 * flex display.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.ButtonGroupVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 组件模型
 * </p>
 * 按钮组
 */
@Component
public class MobileButtonGroup extends LcdpComponent {

    @PostConstruct
    public void register() {
        String component = "com.garnedor.mobileui.JXDMobileButtonGroup";
        ClazzFactory.register(component, this.getClass().getName());
        // Each scene maps a state name to the selector that marks it. A disabled button matches
        // only the disabled scene, because the other two exclude .button-group__disabled.
        InteractiveClassFactory.addComponentSceneClass(component, "disabled", ".button-group__disabled.interaction");
        // checked also excludes .checkBad, so a button marked bad is styled only by the checkBad
        // scene. The leading space, absent from the other two selectors, makes this one match
        // descendants when it is joined directly after another selector.
        InteractiveClassFactory.addComponentSceneClass(component, "checked", " .button-group_button__checked:not(.button-group__disabled):not(.checkBad)");
        InteractiveClassFactory.addComponentSceneClass(component, "checkBad", ".checkBad:not(.button-group__disabled)");
        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");
        StyleFactory.addComponentClassName(component, ".jxd-mobile-button-group");
    }


    /**
     * 属性默认配置
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<String, String>();
        // Padding also makes each button inline-block, so the padding applies even on inline
        // markup.
        styleMap.put("spanPadding", "${prefix} .button-group_button{padding: ${val}; display: " +
                "inline-block; align-items: center;}");
        styleMap.put("spanMargin", "${prefix} .button-group_outside_div{margin: ${val}; display: inline-block;}");
        styleMap.put("borderTop", "${prefix} .button-group_button{border-top: ${val};}");
        styleMap.put("borderLeft", "${prefix} .button-group_button{border-left: ${val};}");
        styleMap.put("borderBottom", "${prefix} .button-group_button{border-bottom: ${val};}");
        styleMap.put("borderRight", "${prefix} .button-group_button{border-right: ${val};}");
        styleMap.put("borderRadius", "${prefix} .button-group_button{border-radius: ${val};}");
        styleMap.put("spanBackgroundColor", "${prefix} .button-group_button{background-color: ${val};}");
        // !important lets the checked color win over spanBackgroundColor, which targets the same
        // button element.
        styleMap.put("checkedButtonColor", "${prefix} .button-group_button__checked .button-group_button{background-color: " +
                "${val} !important;}");
        styleMap.put("textAlign", "${prefix}{text-align: ${val};}");
        styleMap.put("boxShadow","${prefix} .button-group_button{box-shadow:${val};}");
        // Setting a width also fixes the button line-height at 10px.
        styleMap.put("buttonWidth", "${prefix} .button-group_button{width: ${val};line-height: 10px}");
        styleMap.put("color","${prefix} .button-group_text{color: ${val}; display: inline-block; vertical-align: middle;}");
        styleMap.put("checkedColor", "${prefix} .button-group_button__checked .button-group_text{color: ${val} !important; display: inline-block; vertical-align: middle;}");
        // The same value sets both font-size and line-height. For example, 14px gives a 14px line
        // box.
        styleMap.put("fontSize", "${prefix} .button-group_text{font-size: ${val}; line-height: ${val}; word-break: break-all;}");
        styleMap.put("fontWeight", "${prefix} .button-group_text{font-weight: ${val};}");
        styleMap.put("fontStyle", "${prefix} .button-group_text{font-style: ${val};}");
        styleMap.put("textDecoration", "${prefix} .button-group_text{text-decoration: ${val};}");
        styleMap.put("letterSpacing", "${prefix} .button-group_text{letter-spacing: ${val};}");
        // Each of these three flex rules also sets display:flex on the root, so any single one of
        // them enables flex layout.
        styleMap.put("flexDirection","${prefix}{flex-direction: ${val};}${prefix}{display:flex;}");
        styleMap.put("justifyContent","${prefix}{justify-content: ${val};}${prefix}{display:flex;}");
        styleMap.put("alignItems","${prefix}{align-items: ${val};}${prefix}{display:flex;}");
        styleMap.put("marginLeft", "${prefix} .button-group_button{margin-left: ${val};}");
        styleMap.put("marginRight", "${prefix} .button-group_button{margin-right: ${val};}");
        return styleMap;
    }


    /**
     * 获取当前组件的访问器
     */
    @Override
    public VoidVisitor visitor() {
        // A new visitor is created for each call.
        return new ButtonGroupVoidVisitor();
    }

    /**
     * description: 将json解析为组件对象，并处理背景图、高度及布局样式
     *
     * @param jsonObject
     * @return: com.garnedor.speedcode.mobileui.vant.MobileButtonGroup
     */
    public static MobileButtonGroup newComponent(JSONObject jsonObject) {
        MobileButtonGroup mobileButtonGroup = (MobileButtonGroup) ClassAdapter.jsonObjectToBean(jsonObject, MobileButtonGroup.class.getName());
        // Both background keys are cleared first, so backgroundImage survives only when
        // backgroundImageBack is non-empty and not "". Unlike MobileA, an existing backgroundImage
        // is dropped.
        Object backgroundImg = mobileButtonGroup.getStyles().get("backgroundImageBack");
        mobileButtonGroup.getStyles().remove("backgroundImageBack");
        mobileButtonGroup.getStyles().remove("backgroundImage");
        if(ToolUtil.isNotEmpty(backgroundImg) && !"".equals(backgroundImg.toString())){
            mobileButtonGroup.getStyles().put("backgroundImage", backgroundImg);
        }
        //静态定位时高度自适应，以原高度作为最小高度；否则超出部分滚动显示
        if(mobileButtonGroup.getPosition().equals("static")) {
            int height = mobileButtonGroup.getHeight();
            mobileButtonGroup.setAutoHeight(true);
            mobileButtonGroup.getStyles().put("minHeight", height + "px");

        }else{
            mobileButtonGroup.getStyles().put("overflow", "auto");
        }
        // Flex display is set for every position, which matches the display:flex rules in the
        // layout templates.
        mobileButtonGroup.setDisplay("flex");
        return mobileButtonGroup;
    }


}
