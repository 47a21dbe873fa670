/*
 * Maps the page type "Base.WebPage" to this root component once Spring creates the bean, giving it
 * the style class ".jxd_ins_elBaseWebPage" and FrameworkVoidVisitor. newComponent binds the JSON
 * element and renames styles.backgroundImageBack to backgroundImage. Unlike the element
 * components, it does no display or text-align handling.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.RootComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.FrameworkVoidVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 框架主体
 *
 */
@Component
public class Framework extends RootComponent {
    @PostConstruct
    @Override
    public void register() {
        String className = "Base.WebPage";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_elBaseWebPage");
    }

    /**
     * Returns an empty common style class prefix.
     */
    @Override
    public String getCommonStyleClassPrefix() {
        return "";
    }

    /**
     * Returns null rather than an empty map, so the page has no per-key CSS templates.
     */
    @Override
    public Map<String, String> styleTemplate() {
        return null;
    }

    @Override
    public VoidVisitor visitor() {
        return new FrameworkVoidVisitor();
    }

    public static Framework newComponent(JSONObject ele) {


        Framework component = ClassAdapter.jsonObjectToBean(ele, Framework.class.getName());

        // The backgroundImageBack entry is always dropped, and a non-empty value reappears under
        // backgroundImage.
        Object backgroundImg = component.getStyles().get("backgroundImageBack");
        component.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            component.getStyles().put("backgroundImage",backgroundImg);
        }

        return component;
    }
}
