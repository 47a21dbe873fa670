/*
 * Registers the mobile steps component and its root CSS class when Spring initializes the bean,
 * supplies CSS rule templates for the Vant steps, step, title, icon and line elements, and turns
 * component JSON into a VantSteps with adjusted styles. newComponent moves backgroundImageBack
 * into backgroundImage within the outer styles and sets the inner steps background to transparent.
 * It then chooses auto height for static position and scroll overflow otherwise. The
 * innerStepsBackground template it feeds also stretches the steps element to full height and
 * width.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.StepsVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * VantSteps
 * </p>
 *
 * @description 步骤条
 */
@Component
public class VantSteps extends LcdpComponent {

    /**
     * Runs after Spring constructs the bean; unlike the stepper and search components, no
     * interaction scene is registered here.
     */
    @PostConstruct
    public void register() {

        // Used as the key for both registrations below.
        String name = "com.garnedor.mobileui.JXDMobileSteps";

        //注册名字和全路径对应关系
        ClazzFactory.register(name, this.getClass().getName());

        // 添加css样式
        StyleFactory.addComponentClassName(name, ".jxd-steps-mobile");
    }

    /**
     * 根据样式名获取css样式的模板
     *
     * @return css样式模板
     */
    public Map<String, String> styleTemplate() {
        // color paints titles and icons with color and circles and lines with background-color;
        // activeColor and finishColor use longer selectors carrying the process and finish state
        // classes, which are more specific than the plain color rules.
        Map<String, String> styles = new HashMap<>();
        // 内部盒子背景
        styles.put("innerStepsBackground", "${prefix} .van-step--vertical:first-child::before{background-color: ${val};}${prefix} .van-steps{height: 100%; width: 100%;}");
        // 背景
        styles.put("backgroundColor", "${prefix} .van-steps{background-color: ${val};}");
        // 背景图片
        styles.put("backgroundImageBack", "${prefix} .van-steps{background-image: ${val};}");
        // 背景图片位置
        styles.put("backgroundPosition", "${prefix} .van-steps{background-position: ${val};}");
        // 背景图片尺寸
        styles.put("backgroundSize", "${prefix} .van-steps{background-size: ${val};}");
        // 背景图片重复
        styles.put("backgroundRepeat", "${prefix} .van-steps{background-repeat: ${val};}");
        // 边框
        styles.put("borderTop", "${prefix} .van-steps{border-top: ${val};}");
        // 边框
        styles.put("borderBottom", "${prefix} .van-steps{border-bottom: ${val};}");
        // 边框
        styles.put("borderLeft", "${prefix} .van-steps{border-left: ${val};}");
        // 边框
        styles.put("borderRight", "${prefix} .van-steps{border-right: ${val};}");
        // 圆角
        styles.put("borderRadius", "${prefix} .van-steps{border-radius: ${val};}");
        // 阴影
        styles.put("boxShadow", "${prefix} .van-steps{box-shadow: ${val};}");
        // 字体大小
        styles.put("fontSize", "${prefix} .van-step__title{font-size: ${val}; text-align: left;}${prefix} .van-step__circle-container .van-icon{font-size: ${val};}");
        // 高度
        styles.put("itemHeight", "${prefix} .van-step{height: ${val};}${prefix} .van-step .van-step__title{height: 100%;}${prefix} .van-step.van-step--vertical .van-step__line{height: 100%;}");
        // 宽度
        styles.put("itemWidth", "${prefix} .van-step{width: ${val};}${prefix} .van-step .van-step__title{width: 100%;}");
        // 字体颜色
        // background-color 为内部的图标 颜色
        styles.put("color", "${prefix} .van-step .van-step__title{color: ${val};}${prefix} .van-step .van-step__circle-container .van-step__icon{color: ${val};}${prefix} .van-step .van-step__circle-container .van-step__circle{background-color: ${val};}${prefix} .van-step .van-step__line{background-color: ${val};}");
        // 激活时颜色
        styles.put("activeColor", "${prefix} .van-step.van-step--process .van-step__title--active{color: ${val};}${prefix} .van-step.van-step--process .van-step__circle-container .van-step__icon--active{color: ${val};}${prefix} .van-step.van-step--process .van-step__line{background-color: ${val};}");
        // 完成时颜色
        styles.put("finishColor", "${prefix} .van-step.van-step--finish .van-step__title{color: ${val};}${prefix} .van-step.van-step--finish .van-step__circle-container  .van-step__circle{background-color: ${val};}${prefix} .van-step.van-step--finish .van-step__circle-container .van-step__icon--finish{color: ${val};}${prefix} .van-step.van-step--finish .van-step__line{background-color: ${val};}");

        // 分割线
        styles.put("sperateLine", "${prefix} .van-step--vertical:not(:last-child)::after{border-bottom-width: ${val};}");

        // 分割线
        styles.put("sperateLineColor", "${prefix} .van-step--vertical:not(:last-child)::after{border-bottom-color: ${val};}");

        // sperateLine and sperateLineColor only affect the ::after line of vertical steps other
        // than the last one.
        return styles;
    }

    @Override
    public VoidVisitor visitor() {
        // A new StepsVoidVisitor is returned on each call.
        return new StepsVoidVisitor();
    }

    /**
     * Unlike the stepper, the background image is moved within getStyles rather than the inner
     * styles, while the transparent background goes into the inner styles.
     */
    public static VantSteps newComponent(JSONObject componentJsonObject) {
        VantSteps component = (VantSteps) ClassAdapter.jsonObjectToBean(componentJsonObject, VantSteps.class.getName());

        // Read before the removal on the next line, so the value survives even though the key is
        // dropped in every case.
        Object backgroundImage = component.getStyles().get("backgroundImageBack");
        component.getStyles().remove("backgroundImageBack");
        // A missing backgroundImageBack leaves backgroundImage as it is.
        // Afterwards the inner box background is forced to transparent.
        if (backgroundImage != null) {
            // The raw object from the JSON is stored, not converted to a string.
            component.getStyles().put("backgroundImage", backgroundImage);
        }

        // 内部盒子背景透明
        component.getInnerStyles().put("innerStepsBackground", "transparent");

        // 静态定位时自动高度，否则滚动
        if (component.getPosition().equals("static")) {
            // Applies only for position "static"; the comparison is case-sensitive, so "Static"
            // takes the scroll branch.
            component.setAutoHeight(true);
        } else {
            // Any other position gets overflow scroll in the outer styles, with autoHeight left as
            // the bean had it.
            component.getStyles().put("overflow", "scroll");
        }

        return component;
    }
}
