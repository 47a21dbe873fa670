/*
 * Defines an icon component registered under com.garnedor.ionicui.Icon, a key without the JXDIon
 * prefix. It supplies an icon visitor and CSS templates, and newComponent only converts the JSON
 * node.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.IconVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 图标组件定义
 */
@Component
public class IonicIcon extends LcdpComponent {

    @PostConstruct
    public void register() {
        String classPath = "com.garnedor.ionicui.Icon";
        ClazzFactory.register(classPath, this.getClass().getName());
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_ionIcon");
    }

    @Override
    public VoidVisitor visitor() {
        return new IconVoidVisitor();
    }

    /**
     * 返回图标组件的样式设置
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        // fontSize and color go to the i element and lineHeight goes to .inner, while the
        // alignment and display keys go to the root selector.
        styleMap.put("fontSize", "${prefix} i{font-size:${val};}");
        styleMap.put("color", "${prefix} i{color:${val};}");
        styleMap.put("lineHeight", "${prefix} .inner{line-height:${val};}");
        styleMap.put("textAlign", "${prefix} {text-align:${val};}");
        // align-items only takes effect on flex or grid containers, so it depends on the display
        // key.
        styleMap.put("alignItems", "${prefix} {align-items:${val};}");
        // !important lets the chosen display value override other non-important display rules on
        // the root; with flex the rule reads ${prefix} {display:flex !important;}.
        styleMap.put("display", "${prefix} {display:${val} !important;}");
        return styleMap;
    }


    /**
     * 重写newConstruction方法
     */
    public static IonicIcon newComponent(JSONObject jsonObject) {
        return ClassAdapter.jsonObjectToBean(jsonObject, IonicIcon.class.getName());
    }
}
