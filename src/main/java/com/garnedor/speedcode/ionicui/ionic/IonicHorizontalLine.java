/*
 * Defines a horizontal line component. It registers its key and root class at startup and supplies
 * its visitor. It maps line colour, radius, shadow, width and thickness onto rules for the line's
 * inner elements, and newComponent only converts JSON.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.HorizontalLineVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 水平线组件
 * </p>
 *
 */
@Component
public class IonicHorizontalLine extends LcdpComponent {

    @PostConstruct
    public void register() {
        String classPath = "com.garnedor.ionicui.JXDIonHorizontalLine";
        ClazzFactory.register(classPath, this.getClass().getName());
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_ionHorizontal_line");
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        // lineColor sets background-color on every div under the prefix, while lineSize sets
        // height on .ig-line only; with lineSize 2px the .ig-line element is 2px high.
        styleMap.put("lineColor", "${prefix} div{background-color:${val};}");
        styleMap.put("borderRadius", "${prefix} div{border-radius:${val};}");
        styleMap.put("boxShadow", "${prefix} div{box-shadow:${val};}");
        // width, like lineColor, borderRadius and boxShadow, applies to any div descendant, not
        // just .ig-line.
        styleMap.put("width", "${prefix} div{width:${val};}");
        styleMap.put("lineSize", "${prefix} .ig-line{height:${val};}");
        return styleMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new HorizontalLineVoidVisitor();
    }

    /**
     * 重写newConstruction方法
     */
    public static IonicHorizontalLine newComponent(JSONObject jsonObject) {
        return ClassAdapter.jsonObjectToBean(jsonObject, IonicHorizontalLine.class.getName());
    }
}
