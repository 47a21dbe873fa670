/*
 * Registers the horizontal step bar with the code generator, supplies CSS rule templates for the
 * bar's box and background, for the step title text, and for the colours of finished, active and
 * inactive steps, and builds instances from JSON. register runs after the Spring bean is created
 * and maps the front-end identifier to this class and to the .jxd-steps-horizontal-mobile
 * selector. newComponent moves backgroundImageBack into backgroundImage in the styles and always
 * sets a transparent inner steps background.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.StepsHorizontalVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 步骤条
 *
 */
@Component
public class VantStepsHorizontal extends LcdpComponent {
    /**
     * 注册组件
     */
    @PostConstruct
    public void register() {
        String clazz = "com.garnedor.mobileui.JXDMobileStepsHorizontal";
        ClazzFactory.register(clazz, this.getClass().getName());
        StyleFactory.addComponentClassName(clazz, ".jxd-steps-horizontal-mobile");
    }

    /**
     * 步骤条样式模板
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        // 条部分
        styleTemplate.put("backgroundColor", "${prefix} .van-steps{background-color: ${val};}${prefix} .van-step__circle-container{background-color: transparent;}");
        styleTemplate.put("backgroundImage", "${prefix} .van-steps{background-image: ${val};}");
        styleTemplate.put("backgroundPosition", "${prefix} .van-steps{background-position: ${val};}");
        styleTemplate.put("backgroundSize", "${prefix} .van-steps{background-size: ${val};}");
        styleTemplate.put("backgroundRepeat", "${prefix} .van-steps{background-repeat: ${val};}");
        // Besides the top border, this rule gives .van-steps height:100%, so the bar fills the
        // component.
        styleTemplate.put("borderTop", "${prefix} .van-steps{border-top: ${val};height:100%;}");
        styleTemplate.put("borderTopColor", "${prefix} .van-steps{border-top-color: ${val};}");
        styleTemplate.put("borderBottom", "${prefix} .van-steps{border-bottom: ${val};}");
        styleTemplate.put("borderBottomColor", "${prefix} .van-steps{border-bottom-color: ${val};}");
        styleTemplate.put("borderLeft", "${prefix} .van-steps{border-left: ${val};}");
        styleTemplate.put("borderLeftColor", "${prefix} .van-steps{border-left-color: ${val};}");
        styleTemplate.put("borderRight", "${prefix} .van-steps{border-right: ${val};}");
        styleTemplate.put("borderRightColor", "${prefix} .van-steps{border-right-color: ${val};}");
        // The radius is applied to both the root and .van-steps, so the two corners stay aligned.
        styleTemplate.put("borderRadius", "${prefix},${prefix} .van-steps{border-radius: ${val};}");
        styleTemplate.put("boxShadow", "${prefix} .van-steps{box-shadow:${val};}");
        // 文字部分
        styleTemplate.put("fontSize", "${prefix} .van-step__title{font-size: ${val};}${prefix} .van-step--horizontal{text-align: left;}");
        styleTemplate.put("fontStyle", "${prefix} .van-step__title{font-style: ${val};}");
        styleTemplate.put("textDecoration", "${prefix} .van-step__title{text-decoration: ${val};}");
        styleTemplate.put("fontWeight", "${prefix} .van-step__title{font-weight: ${val};}");
        styleTemplate.put("letterSpacing", "${prefix} .van-step__title{letter-spacing: ${val};}");
        // 图标
        styleTemplate.put("iconSize", "${prefix} .van-step__icon{font-size: ${val};}");
        // The color key applies only to finished steps. It sets the text colour of the title and
        // the finish icon, and uses the same value as background for the circle and the line.
        styleTemplate.put("color", "${prefix} .van-step--finish .van-step__title,${prefix} .van-step--finish .van-step__icon--finish{color: ${val};}${prefix} .van-step--finish .van-step__circle,${prefix} .van-step--finish .van-step__line{background-color: ${val};}");
        // Inactive means a step with neither the process nor the finish class. The same split
        // between text colour and background colour is used here as for finished steps.
        styleTemplate.put("inactiveColor", "${prefix} .van-step--horizontal:not(.van-step--process):not(.van-step--finish) .van-step__title,${prefix} .van-step--horizontal:not(.van-step--process):not(.van-step--finish) .van-step__icon{color: ${val};}${prefix} .van-step--horizontal:not(.van-step--process):not(.van-step--finish) .van-step__circle,${prefix} .van-step--horizontal:not(.van-step--process):not(.van-step--finish) .van-step__line{background-color: ${val};}");
        // activeColor styles the step that is in progress, using the icon--active element.
        styleTemplate.put("activeColor", "${prefix} .van-step--process .van-step__title,${prefix} .van-step--process .van-step__icon--active{color: ${val};}${prefix} .van-step--process .van-step__circle,${prefix} .van-step--process .van-step__line{background-color: ${val};}");

        return styleTemplate;
    }


    @Override
    public VoidVisitor visitor() {
        return new StepsHorizontalVoidVisitor();
    }

    /**
     * 创建一个组件并返回该组件实体
     */
    public static VantStepsHorizontal newComponent(JSONObject jsonObject) {
        // The source style is read before the remove. The put happens only when a value was
        // read.
        VantStepsHorizontal horizontalSteps = (VantStepsHorizontal) ClassAdapter.jsonObjectToBean(jsonObject, VantStepsHorizontal.class.getName());
        Object backgroundImage = horizontalSteps.getStyles().get("backgroundImageBack");
        horizontalSteps.getStyles().remove("backgroundImageBack");
        // The check is a plain null test, so any non-null value is copied, including an empty one.
        // The container and the status panel filter the value through ToolUtil.isNotEmpty instead.
        if (backgroundImage != null) {
            horizontalSteps.getStyles().put("backgroundImage", backgroundImage);
        }
        // This is written unconditionally, so it replaces any innerStepsBackground that came from
        // the JSON.
        horizontalSteps.getInnerStyles().put("innerStepsBackground", "transparent");
        return horizontalSteps;
    }
}
