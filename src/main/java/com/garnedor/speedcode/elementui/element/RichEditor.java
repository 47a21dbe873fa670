/*
 * Describes a rich text editor component for the code generator. At startup it registers itself in
 * ClazzFactory and StyleFactory under one class key. It maps style properties to CSS rule
 * templates, builds instances from JSON through ClassAdapter, and hands out a RichEditorVisitor.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.RichEditorVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 富文本编辑器
 *
 */
@Component
public class RichEditor extends LcdpComponent {

    @Override
    public Map<String, String> styleTemplate() {
        // Keys are style property names; each value is a CSS rule with ${prefix} and ${val}
        // placeholders, and every rule targets the span elements under the prefix.
        Map<String, String> styleTransform = new HashMap<>();
        styleTransform.put("fontSize", "${prefix} span {font-size:${val};}");
        styleTransform.put("fontFamily", "${prefix} span {font-family:${val};}");
        styleTransform.put("fontWeight", "${prefix} span {font-Weight:${val};}");
        styleTransform.put("fontStyle", "${prefix} span {font-style:${val};}");
        styleTransform.put("textDecoration", "${prefix} span {text-decoration:${val};}");
        return styleTransform;
    }

    /**
     * Runs once Spring has built the bean, so both registrations exist only after the context
     * starts.
     */
    @PostConstruct
    public void register() {
        String clazz = "com.garnedor.echart.JXDOTRichEditor";
        ClazzFactory.register(clazz, this.getClass().getName());
        // The key used here is the same one registered above, so both factories see one identifier
        // for this component.
        StyleFactory.addComponentClassName(clazz, ".jxd_ins_RichEditor");
    }


    /**
     * 对象获取
     *
     * @param jsonObject jsonObject
     * @return RichEditor
     */
    public static RichEditor newComponent(JSONObject jsonObject) {
        // The cast relies on ClassAdapter building an instance of the class name it is given.
        return (RichEditor) ClassAdapter.jsonObjectToBean(jsonObject, RichEditor.class.getName());
    }

    /**
     * 获取visitor
     */
    @Override
    public VoidVisitor visitor() {
        // Returns a fresh visitor on every call.
        return new RichEditorVisitor();
    }

}
