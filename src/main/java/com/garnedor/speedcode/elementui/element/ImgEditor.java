/*
 * Describes the image editing tool element. At startup the Spring bean registers its class under a
 * front-end class path name and a root CSS class. It offers a single hover style template,
 * supplies ImgEditorVoidVisitor and builds instances from JSON.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.ImgEditorVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 图片编辑工具Component
 * </p>
 */
@Component
public class ImgEditor extends LcdpComponent {

    @PostConstruct
    public void register() {
        String classPathName="com.garnedor.echart.imgEditor";
        ClazzFactory.register(classPathName, this.getClass().getName());
        StyleFactory.addComponentClassName(classPathName,".jxd_ins_elCanvasEdit");
    }

    @Override
    public Map<String,String> styleTemplate() {
        Map<String,String> styles = new HashMap<>();
        // Targets the element's own :hover state rather than a child; for example, red in place of
        // ${val} gives background:red while hovered.
        styles.put("backgroundHover","${prefix}:hover{background:${val};}");
        return styles;
    }

    @Override
    public VoidVisitor visitor() {
        return new ImgEditorVoidVisitor();
    }

    /**
     * Converts the JSON straight into an ImgEditor, with no changes to its style map.
     */
    public static ImgEditor newComponent(JSONObject componentObject){
        return (ImgEditor)ClassAdapter.jsonObjectToBean(componentObject,ImgEditor.class.getName());
    }
}
