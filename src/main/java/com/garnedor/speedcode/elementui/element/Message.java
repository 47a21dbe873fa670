/*
 * Describes a message-prompt component for code generation. register runs after Spring builds the
 * bean. It records the designer class name and scoped CSS class and asks the style factory to drop
 * height, width and top from the base styles. newComponent builds each node from JSON and tags it
 * with an extra class.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.MessageVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 消息提示
 * </p>
 *
 */
@Component
public class Message extends LcdpComponent {
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDMessage";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_message");
        // All three removals are passed this component's class name and the base scene.
        StyleFactory.addStyleRemove(className, "base", "height");
        StyleFactory.addStyleRemove(className, "base", "width");
        StyleFactory.addStyleRemove(className, "base", "top");
    }

    @Override
    public VoidVisitor visitor() {
        return new MessageVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // No style key has a CSS rule template. The capacity of 3 only sizes the empty map.
        return new HashMap<>(3);
    }

    /**
     * 返回Message的工厂方法，保证Message的生成规则
     *
     * @param jsonObject
     * @return Message
     */
    public static Message newComponent(JSONObject jsonObject) {
        Message node = ClassAdapter.jsonObjectToBean(jsonObject, Message.class.getName());
        node.addClassName("message_additional");
        return node;
    }
}
