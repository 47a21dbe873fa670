/*
 * Builds multi-select components for code generation, carrying a validation message color and
 * fixed tag styling. register is called once by Spring after construction. It records the designer
 * class name, four interaction scenes, the scoped CSS class, three style-exchange keys and the
 * removal of base height. newComponent converts the JSON, applies the disabled handling and copies
 * the checkBad scene's error color. It then writes fixed defaults that styleTemplate turns into
 * CSS rules for the body, labels, tag spans and close icons.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.MultiChoiceVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 多选
 *
 */
@Component
public class MultiChoice extends LcdpComponent {
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDElMultiChoice";
        ClazzFactory.register(className, this.getClass().getName());
        // Hover is excluded while the component carries is-disabled, so a disabled control shows
        // no hover style.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(className, "focus", ":focus");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".is-disabled");
        InteractiveClassFactory.addComponentSceneClass(className, "checkBad", ".checkBad");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elMultiChoice");
        // newComponent also writes these three keys into inner styles, where the templates below
        // place them on the tag span and the close icon.
        StyleFactory.addStyleExchangeToInnerStyle(className, "backgroundColors", "backgroundColors");
        StyleFactory.addStyleExchangeToInnerStyle(className, "margin", "margin");
        StyleFactory.addStyleExchangeToInnerStyle(className, "right", "right");
        StyleFactory.addStyleRemove(className, "base", "height");
    }

    @Override
    public VoidVisitor visitor() {
        return new MultiChoiceVoidVisitor();
    }

    @Override
    public Map<String,String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        styleTemplate.put("padding", "${prefix} {padding:${val};}");
        styleTemplate.put("bodyPadding", "${prefix} .jxdMultiChoiceBody {padding:${val};}");
        styleTemplate.put("color", "${prefix} .lab{color:${val};}");
        styleTemplate.put("letterSpacing", "${prefix} .lab{letter-spacing:${val};}");
        styleTemplate.put("textAlign", "${prefix} .jxdMultiChoiceBody {text-align:${val};}");
        styleTemplate.put("justifyContent", "${prefix} .jxdMultiChoiceBody {justify-content:${val};align-items: center;}");
        styleTemplate.put("fontFamily","${prefix} .lab{font-family:${val};}");
        styleTemplate.put("fontSize","${prefix} .lab{font-size:${val};}");
        styleTemplate.put("fontWeight","${prefix} .lab{font-weight:${val};}");
        styleTemplate.put("fontStyle","${prefix} .lab{font-style:${val};}");
        styleTemplate.put("textDecoration", "${prefix} .lab{text-decoration:${val};}");
        styleTemplate.put("backgroundColor", "${prefix} .jxdMultiChoiceBody {background-color:${val};}");

        styleTemplate.put("margin", "${prefix} .span{margin:${val};}");
        styleTemplate.put("backgroundSpan", "${prefix} .span{background-color:${val};}");
        styleTemplate.put("backgroundColors", "${prefix} .el-tag__close.el-icon-close{background-color:${val};}");
        styleTemplate.put("right", "${prefix} .el-tag__close.el-icon-close{right:${val};}");

        // The error text from :after is positioned absolutely, 14px below the bottom-left corner,
        // at 12px. checkBadMsgColor colors the same pseudo-element.
        styleTemplate.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        styleTemplate.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        // This rule and the next two have no ${prefix}, so they match any such element on the
        // page, not only this instance.
        styleTemplate.put("mouseStyle", ".mouseStyle{cursor:${val};}");
        styleTemplate.put("disableCursor", ".is-disabled .el-tag__close.el-icon-close{cursor:${val};}");
        styleTemplate.put("disableColor", ".is-disabled .el-tag__close.el-icon-close:hover{color:${val};}");

        return styleTemplate;
    }

    /**
     * newComponent
     * 返回MultiChoice的工厂方法，保证MultiChoice的生成规则
     * @param jsonObject  
     * @return MultiChoice   
     */
    public static MultiChoice newComponent(JSONObject jsonObject) {
        MultiChoice node = ClassAdapter.jsonObjectToBean(jsonObject, MultiChoice.class.getName());

        // 处理属性disable后不可编辑
        EventPreHandler.dealDisabled(node);

        Map<String,DefaultStyle> type = node.getInteractions();
        // Only the checkBad scene is read. A missing scene or empty inner styles leave
        // checkBadMsgColor unset.
        DefaultStyle defaultStyle = type.get("checkBad");
        if (ToolUtil.isNotEmpty(defaultStyle) && ToolUtil.isNotEmpty(defaultStyle.getInnerStyles())) {
            Object errorFontColor = defaultStyle.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(errorFontColor)) {
                // Copies the scene's error color into the node's own inner styles. For example,
                // errorFontColor #f56c6c in checkBad becomes checkBadMsgColor #f56c6c on the
                // :after rule.
                node.getInnerStyles().put("checkBadMsgColor", errorFontColor);
            }
        }

        // These defaults overwrite any JSON values for the same keys. None of them is
        // checkBadMsgColor, so the copied error color is kept.
        node.getInnerStyles().put("margin", "2px 0 0 2px");
        node.getInnerStyles().put("backgroundSpan", "#f0f2f5");
        node.getInnerStyles().put("backgroundColors", "#C0C4CC");
        node.getInnerStyles().put("right","-2px");
        node.getInnerStyles().put("mouseStyle", "not-allowed");
        node.getInnerStyles().put("disableCursor", "no-drop");
        node.getInnerStyles().put("disableColor", "#909399");

        // Height is dropped from inner styles here, as it is from base styles in register.
        node.getInnerStyles().remove("height");


        // The value is read before the key is removed. An empty value leaves any existing
        // backgroundImage unchanged.
        Object backgroundImage = node.getStyles().get("backgroundImageBack");
        node.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImage)) {
            node.getStyles().put("backgroundImage", backgroundImage);
        }
        return node;
    }
}
