/*
 * Describes the label component for code generation. register records only the component key and
 * root class name, with no interaction scenes or modifiers. newComponent converts JSON to the
 * bean, moves the background image within the outer styles map, applies vertical text alignment
 * and fixes the required marker colour, which styleTemplate turns into CSS.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.comm.TextAlignForVertical;
import com.garnedor.speedcode.elementui.visitor.element.LabelVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @ClassName Label
 * @Description Label标签
 */

@Component
public class Label extends LcdpComponent {


    /**
     * 在编码生成阶段将其注册到相关上下文中
     *
     */
    @PostConstruct
    @Override
    public void register() {

        // 注册映射关系

        String key = "com.garnedor.elementui.JXDElLabel";
        ClazzFactory.register(key, this.getClass().getName());

        // 注册样式
        StyleFactory.addComponentClassName(key, ".jxd_ins_elLabel");




    }

    /**
     * 表单域插件可视化设计器 细节页面组件库
     * 把generate包下生成页面的方法加入到组件中
     *
     */
    @Override
    public VoidVisitor visitor() {

        return new LabelVisitor();

    }

    /**
     * 获取完整的json
     *
     */
    public static Label newComponent(JSONObject jsonObj) {

        Label label = (Label) ClassAdapter.jsonObjectToBean(jsonObj, Label.class.getName());

        // 处理背景图
        Object backgroundImg = label.getStyles().get("backgroundImageBack");
        // Unlike the input components, this works on getStyles rather than getInnerStyles. The
        // copy below runs only when ToolUtil.isNotEmpty accepts the value.
        label.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)){
            label.getStyles().put("backgroundImage",backgroundImg);
        }

        // 设置文本对齐方式
        TextAlignForVertical.setTextAlign(label, "styles");

        // Always set, overwriting any JSON value. The required template turns it into a red colour
        // on .required descendants.
        label.getInnerStyles().put("required","red");

        return label;

    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> modifiedMap = new HashMap<>();
        modifiedMap.put("whiteSpace", "${prefix} .jxd-label{white-space: ${val};}");
        modifiedMap.put("textOverflow", "${prefix} .jxd-label{text-overflow: ${val};}");
        modifiedMap.put("overflow", "${prefix} .jxd-label{overflow: ${val};}");
        modifiedMap.put("wordBreak", "${prefix} span{word-break:${val};}");
        // Rounds both the .jxd-label descendant and the root element.
        modifiedMap.put("borderRadius", "${prefix} .jxd-label{border-radius: ${val};}${prefix} {border-radius: ${val};}");
        // 对齐方式属性
        modifiedMap.put("itemDisplay", "${prefix}.lay-label{display:${val};}");
        // These item rules, like itemDisplay above, have no space before .lay-label. They
        // therefore apply only when the root element itself carries that class, not to a
        // descendant.
        modifiedMap.put("itemJustifyContent", "${prefix}.lay-label{justify-content:${val};}");
        modifiedMap.put("itemAlign", "${prefix}.lay-label{align-items:${val};}");
        modifiedMap.put("required", "${prefix} .required{color: ${val};}");
        return modifiedMap;
    }
}
