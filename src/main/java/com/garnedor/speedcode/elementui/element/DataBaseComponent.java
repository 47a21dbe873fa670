/*
 * Registers a generic component type and builds it from a JSON design node with no style changes.
 * register maps the type name to this class and to its root CSS class but adds no interactive
 * scene selectors, unlike the other components here. newComponent returns the converted bean as it
 * is.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.DataBaseComponentVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 通用 组件
 * </p>
 *
 */
@Component
public class DataBaseComponent extends LcdpComponent {

    /**
     * 注册组件
     *
     * @return void
     */
    @PostConstruct
    public void register(){
        String name = "com.garnedor.elementui.JXDElDataBaseComponent";
        ClazzFactory.register(name,this.getClass().getName());
        StyleFactory.addComponentClassName(name,".jxd_ins_elDataBaseComponent");

    }

    /**
     * 访问者 模式
     * @return
     */
    @Override
    public VoidVisitor visitor() {
        return new DataBaseComponentVisitor();
    }

    /**
     * 组件对象转为当前组件
     *
     * @param parentNode
     * @return
     */
    public static DataBaseComponent newComponent(JSONObject parentNode) {
        // No background image key is moved here, so backgroundImageBack stays in the styles if the
        // node has it.
        DataBaseComponent dataBaseComponent = (DataBaseComponent) ClassAdapter.jsonObjectToBean(parentNode, DataBaseComponent.class.getName());

        return dataBaseComponent;
    }

    /**
     * 返回组件样式模板
     *
     * @return
     */
    @Override
    public Map<String, String> styleTemplate() {
        // Returns null rather than an empty map, so there is no rule template for this component.
        return null;
    }
}
