/*
 * Describes a people count element, an image with a label area laid over it, to the code
 * generator. register() maps the external class name to this class and to a CSS class.
 * newComponent() only binds the page JSON, with no style defaults. styleTemplate() mixes fixed
 * layout rules with border rules that take values.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.PeopleCountVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 人员统计
 */
@Component
public class PeopleCount extends LcdpComponent {

    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDElPeopleCount";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_elPeopleCount");
    }

    @Override
    public VoidVisitor visitor() {
        return new PeopleCountVoidVisitor();
    }

    /**
     * No innerStyles defaults are added, so only styles present in the JSON take part.
     */
    public static PeopleCount newComponent(JSONObject vueJson) {
        return (PeopleCount) ClassAdapter.jsonObjectToBean(vueJson, PeopleCount.class.getName());
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> stringStringMap = new HashMap<>();
        // The first three templates have no ${val} slot, so they give the same CSS whatever value
        // is set. The label area sits at the top-left corner, over the full-size image.
        stringStringMap.put("imageStyle","${prefix} .el-image{width: 100%;height: 100%;}");
        stringStringMap.put("labelAreaStyle","${prefix} .label-area{position: absolute;top: 0;left: 0;}");
        stringStringMap.put("labelStyle","${prefix} .label-area label{margin-left:20px;font: 18px Helvetica Neue, Helvetica, PingFang SC, Tahoma, Arial, sans-serif;color: #1870CC;}");
        stringStringMap.put("borderTop", "${prefix} {border-top:${val};}");
        stringStringMap.put("borderRight", "${prefix} {border-right:${val};}");
        stringStringMap.put("borderBottom", "${prefix} {border-bottom:${val};}");
        stringStringMap.put("borderLeft", "${prefix} {border-left:${val};}");
        // The radius also rounds the image and its error state, so the image corners match the
        // outer border.
        stringStringMap.put("borderRadius", "${prefix} ,${prefix} .el-image ,${prefix} .el-image_error{border-radius:${val};}");
        return stringStringMap;
    }
}
