/*
 * Defines the scroll container component: at startup it registers its external class name, a hover
 * interaction scene and its root CSS class. newComponent builds the bean from JSON and moves
 * backgroundImageBack to backgroundImage in the outer styles. styleTemplate maps style keys to CSS
 * rule templates with ${prefix} and ${val} placeholders, covering the container's own overflow and
 * the size and position of its inner .scrollContainer element.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.ScrollContainerVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 滚动容器
 * </p>
 *
 */
@Component
public class ScrollContainer extends LcdpComponent {
    public static ScrollContainer newComponent(JSONObject jsonObject) {
        // The JSON is turned into a bean first, so the styles map read below is the one filled
        // from the JSON.
        ScrollContainer scrollContainer = ClassAdapter.jsonObjectToBean(jsonObject, ScrollContainer.class.getName());

        //如果存在背景图片则进行自定义属性的值的设置
        Object backgroundImg = scrollContainer.getStyles().get("backgroundImageBack");
        // The helper key is dropped even when empty; backgroundImage is written only when
        // ToolUtil.isNotEmpty accepts the value.
        scrollContainer.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            scrollContainer.getStyles().put("backgroundImage", backgroundImg);
        }
        return scrollContainer;
    }

    /**
     * 注册组件到容器中
     *
     * @return void
     */
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDElScrollContainer";
        ClazzFactory.register(className, this.getClass().getName());
        // The hover scene uses the plain :hover suffix, which matches the selector in the
        // overFlowHover template below.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elScrollContainer");
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> templateMap = new HashMap<>();
        // overFlow and overFlowHover set overflow on the root itself, once always and once only
        // while hovered.
        templateMap.put("overFlow", "${prefix} {overflow:${val};}");
        templateMap.put("overFlowHover", "${prefix}:hover {overflow:${val};}");
        // These three keys target the inner .scrollContainer element instead of the root, so the
        // scrolled content can be sized and positioned apart from the visible frame.
        templateMap.put("realScrollWid", "${prefix} .scrollContainer{width:${val}}");
        templateMap.put("realScrollHei", "${prefix} .scrollContainer{height:${val}}");
        templateMap.put("Position", "${prefix} .scrollContainer{position:${val}}");
        return templateMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new ScrollContainerVoidVisitor();
    }

}
