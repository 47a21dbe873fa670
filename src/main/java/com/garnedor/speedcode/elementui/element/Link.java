/*
 * Turns a link component's JSON into an LcdpComponent whose styles render through CSS rule
 * templates. At Spring startup, register records the designer class name, the scoped CSS class and
 * a hover scene. styleTemplate maps each style key to a rule with ${prefix} and ${val}
 * placeholders. newComponent builds a node, moves the staged background image into place and, for
 * vertically filled links, stretches the inner span.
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
import com.garnedor.speedcode.elementui.comm.TextAlignForVertical;
import com.garnedor.speedcode.elementui.visitor.element.LinkVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 *   链接
 *
 */
@Component
public class Link extends LcdpComponent {
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDElLink";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_elLink");
        // Maps the designer's hover scene to the :hover pseudo-class for this component.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");

    }
    @Override
    public Map<String, String> styleTemplate() {
        Map<String,String> styleTemplate= new HashMap<>();
        styleTemplate.put("padding", "${prefix} {padding:${val}}");
        styleTemplate.put("fontSize", "${prefix} span{font-size:${val}}");
        styleTemplate.put("fontFamily", "${prefix} span{font-family:${val}}");
        styleTemplate.put("fontStyle", "${prefix} span{font-style:${val}}");
        styleTemplate.put("fontWeight", "${prefix} span{font-weight:${val}}");
        styleTemplate.put("color", "${prefix} span{color:${val}}");
        styleTemplate.put("textDecoration", "${prefix} span{text-decoration:${val}}");
        styleTemplate.put("textAlign", "${prefix} {text-align:${val}}");
        styleTemplate.put("letterSpacing", "${prefix} span{letter-spacing:${val}}");
        styleTemplate.put("lineHeight", "${prefix} span{line-height:${val}}");

        // The next four keys target only the direct child span, so nested spans are not affected.
        // newComponent fills in spanHeight.
        styleTemplate.put("itemAlign", "${prefix} > span{align-items:${val};}");
        styleTemplate.put("itemJustifyContent", "${prefix} > span{justify-content:${val};}");
        styleTemplate.put("itemDisplay", "${prefix} > span{display:${val};}");
        styleTemplate.put("spanHeight", "${prefix} > span{height:${val};}");
        return styleTemplate;
    }

    @Override
    public VoidVisitor visitor() {
        return new LinkVoidVisitor();
    }

    /**
     * newComponent
     * 返回Link的工厂方法，保证Link的生成规则
     * @param jsonObject
     * @return Link
     */
    public static Link newComponent(JSONObject jsonObject) {
        Link node = ClassAdapter.jsonObjectToBean(jsonObject, Link.class.getName());
        Object backgroundImage = node.getStyles().get("backgroundImageBack");
        node.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImage)) {
            node.getStyles().put("backgroundImage", backgroundImage);
        }
        String vertical = "vertical";
        // String.valueOf turns a missing value into "null", which parses as false. parseBoolean
        // also ignores case, so "TRUE" counts as true.
        boolean isVertical = Boolean.parseBoolean(String.valueOf(node.getStyles().get(vertical)));
        // The span is stretched only when the link fills vertically and vertical is either absent
        // or true. For example, vertical "false" skips this step, while a missing vertical key
        // sets spanHeight to 100%.
        if (node.isVerticalFill() && (node.getStyles().get(vertical) == null || isVertical)) {
            node.getInnerStyles().put("spanHeight", "100%");
        }
        // Runs after spanHeight is set, with innerStyles named as the map to update.
        TextAlignForVertical.setTextAlign(node, "innerStyles");
        return node;
    }
}
