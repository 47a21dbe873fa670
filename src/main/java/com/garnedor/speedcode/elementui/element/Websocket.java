/*
 * Registers the websocket component, once Spring has built the bean, under its identifier with the
 * class and style factories. It contributes no CSS templates, and its JSON conversion adds no
 * post-processing.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.WebsocketVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * Websocket
 * </p>
 *
 */
@Component
public class Websocket extends LcdpComponent {

    /**
     * Both registrations use the same identifier, so the identifier and the class stay linked.
     */
    @PostConstruct
    public void register() {
        String name = "com.garnedor.elementui.JXDElWebsocket";
        //组件标识与类映射
        ClazzFactory.register(name, this.getClass().getName());
        //组件CLASS
        StyleFactory.addComponentClassName(name, ".jxd_ins_elWebsocket");
    }
    
    @Override
    public VoidVisitor visitor() {
        return new WebsocketVisitor();
    }
    
  

    @Override
    public Map<String, String> styleTemplate() {
    	// A new, empty map on each call, so no style fragments exist for this component.
    	return new HashMap<>();
    }

    public static Websocket newComponent(JSONObject jsonObject) {
    	// Returns the converted bean as is, with no style or prop defaults applied.
    	return (Websocket) ClassAdapter.jsonObjectToBean(jsonObject, Websocket.class.getName());
    }


}
