/*
 * Registers a Spring component type under one designer key with hover support, supplies its
 * renderer visitor, and builds instances from JSON by binding a bean and then rewriting its styles
 * map.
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
import com.garnedor.speedcode.elementui.visitor.element.StatusPanelVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 状态面板
 * </p>
 *
 */
@Component
public class StatusPanel extends LcdpComponent {

    /**
     * Spring calls this once after creating the bean; the same key string must be passed to all
     * three factory calls.
     */
    @PostConstruct
    public void register() {
        String key = "com.garnedor.elementui.JXDElStatusPanel";
        ClazzFactory.register(key, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(key, "hover", ":hover");
        StyleFactory.addComponentClassName(key, ".jxd_ins_elStatusPanel");
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Returns null rather than an empty map, so no style fields are templated for this
        // component.
        return null;
    }

    @Override
    public VoidVisitor visitor() {
        return new StatusPanelVisitor();
    }

    /**
     * backgroundImageBack is always removed and, only if ToolUtil finds it non-empty, stored as
     * backgroundImage; e.g. backgroundImageBack "url(a.png)" becomes backgroundImage "url(a.png)",
     * while an empty value leaves backgroundImage as bound.
     */
    public static StatusPanel newComponent(JSONObject json) {
        StatusPanel json2Shape = (StatusPanel)ClassAdapter.jsonObjectToBean(json,StatusPanel.class.getName());
        Object backgroundImageBack = json2Shape.getStyles().get("backgroundImageBack");
        json2Shape.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImageBack)) {
            json2Shape.getStyles().put("backgroundImage",backgroundImageBack);
        }
        return json2Shape;
    }
}
