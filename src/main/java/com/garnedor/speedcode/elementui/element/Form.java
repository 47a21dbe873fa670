/*
 * Defines the form component. register maps its client class name to this class and sets its root
 * class name, with no interaction scenes. styleTemplate returns an empty map, so this component
 * defines no per-key CSS rules. newComponent builds the instance from JSON and only relocates the
 * background image key.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.FormVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 *     表单
 * </p>
 *
 * @ClassName Form
 */
@Component
public class Form extends LcdpComponent {

    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDElForm";
        ClazzFactory.register(className,this.getClass().getName());

        StyleFactory.addComponentClassName(className,".jxd_ins_elForm");
    }


    @Override
    public VoidVisitor visitor() {
        return new FormVisitor();
    }

    public static Form newComponent(JSONObject jsonObject) {
        Form form = (Form) ClassAdapter.jsonObjectToBean(jsonObject, Form.class.getName());
        // The image stored under backgroundImageBack is removed and, when non-empty, stored back
        // under backgroundImage in the same styles map.
        Object backgroundImg = form.getStyles().get("backgroundImageBack");
        form.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImg)) {
            form.getStyles().put("backgroundImage", backgroundImg);
        }
        return form;
    }

    @Override
    public Map<String, String> styleTemplate() {
        return new HashMap<>();
    }

}
