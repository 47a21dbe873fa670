/*
 * Registers the vertical step bar with the code generator, supplies CSS rule templates for its
 * list area, its step titles and the icon colours of inactive, active and finished steps, and
 * builds instances from JSON. registry runs after the Spring bean is created and maps the
 * front-end identifier to this class and to the .jxd-vertical-step-mobile selector. newComponent
 * converts the JSON, then reads the isPagination and isRefresh props and sets a style flag that
 * matches their combination.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.VerticalStepVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 竖向步骤条
 *
 */
@Component
public class MobileVerticalStep extends LcdpComponent{

    /**
     * 注册组件
     */
    @PostConstruct
    public void registry() {
        String clazz = "com.garnedor.mobileui.JXDMobileVerticalStep";
        ClazzFactory.register(clazz, this.getClass().getName());
        StyleFactory.addComponentClassName(clazz, ".jxd-vertical-step-mobile");
    }

    /**
     * 步骤条样式模板
     */

    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        // 列表部分
        styleTemplate.put("listOverflow", "${prefix} .van-list{overflow: ${val}; height:100%;}");
        styleTemplate.put("backgroundColor", "${prefix}{background-color: ${val};}");
        styleTemplate.put("backgroundImage", "${prefix}{background-image: ${val};}");
        styleTemplate.put("backgroundPosition", "${prefix}{background-position: ${val};}");
        styleTemplate.put("backgroundSize", "${prefix}{background-size: ${val};}");
        styleTemplate.put("backgroundRepeat", "${prefix}{background-repeat: ${val};}");
        //标题
        styleTemplate.put("color", "${prefix} .van-step{color: ${val};}");
        styleTemplate.put("itemHeight", "${prefix} .van-step__title{height: ${val};}");
        styleTemplate.put("itemWidth", "${prefix} .van-step__title{width: ${val};}");
        // itemLeftWidth controls the left padding of the whole vertical steps container, not of a
        // single item.
        styleTemplate.put("itemLeftWidth", "${prefix} .van-steps--vertical{padding-left: ${val};}");
        styleTemplate.put("itemPadding", "${prefix} .van-step--vertical{padding: ${val};}");
        // Applies to the ::after of every steps container except the last child. A value such as
        // none hides those trailing pieces.
        styleTemplate.put("itemAfterDisplay", "${prefix} .van-steps--vertical:not(:last-child)::after{display: ${val};}");
        styleTemplate.put("itemBackgroundColor", "${prefix} .van-step__title{background-color: ${val};}");
        // 步骤条未生效
        styleTemplate.put("inactiveIconColor", "${prefix} .van-step--vertical:not(.van-step--process):not(.van-step--finish) .van-step__icon{color: ${val};}${prefix} .van-step--vertical:not(.van-step--process):not(.van-step--finish) .van-step__line,${prefix} .van-step--vertical:not(.van-step--process):not(.van-step--finish) .van-step__circle{background-color: ${val};}");
        styleTemplate.put("activeIconColor", "${prefix} .van-step--process .van-step__icon--active{color: ${val};}${prefix} .van-step--process .van-step__line,${prefix} .van-step--process .van-step__circle{background-color: ${val};}");
        styleTemplate.put("finishIconColor", "${prefix}  .van-step--finish .van-step__icon--finish{color: ${val};}${prefix} .van-step--finish .van-step__circle,${prefix} .van-step--finish .van-step__line{background-color:${val};}");
        //图标
        styleTemplate.put("iconSize", "${prefix} .van-step--vertical .van-step__circle-container{font-size:${val};}");
        // The template puts a minus sign in front of the value. For example, 12px gives left:
        // -12px on both the circle container and the line, which shifts them left together.
        styleTemplate.put("iconLeft", "${prefix} .van-step--vertical .van-step__circle-container,${prefix} .van-step--vertical .van-step__line{left: -${val};}");
        return styleTemplate;
    }


    @Override
    public VoidVisitor visitor() {
        return new VerticalStepVisitor();
    }

    /**
     * 创建一个组件并返回该组件实体
     */
    public static MobileVerticalStep newComponent(JSONObject jsonObject) {
        // isPagination and isRefresh are read as Booleans; a missing one counts as false.
        // Exactly one of the four style flags
        // is set.
        MobileVerticalStep mobileVerticalStep = (MobileVerticalStep) ClassAdapter.jsonObjectToBean(jsonObject, MobileVerticalStep.class.getName());
        // The explicit (Boolean) cast fails with a ClassCastException when the prop holds a value
        // of another type, such as the string "true". Boolean.TRUE.equals turns null into false,
        // so the later && and ! never unbox a null.
        Boolean isPagination = Boolean.TRUE.equals((Boolean) mobileVerticalStep.getProps().get("isPagination"));
        Boolean isRefresh = Boolean.TRUE.equals((Boolean) mobileVerticalStep.getProps().get("isRefresh"));
        // Trace: isPagination true and isRefresh false skips this branch and sets loadStyle. Flags
        // that already came in the JSON props are not cleared, so one of the other three may still
        // be present.
        if (isPagination && isRefresh) {
            mobileVerticalStep.getProps().put("freshLoadStyle", true);
        } else if (isPagination && !isRefresh) {
            mobileVerticalStep.getProps().put("loadStyle", true);
        } else if (!isPagination && isRefresh) {
            mobileVerticalStep.getProps().put("freshStyle", true);
        } else {
            mobileVerticalStep.getProps().put("noneStyle", true);
        }
        return mobileVerticalStep;
    }
}
