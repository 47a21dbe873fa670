/*
 * Links a front-end API component descriptor to this Java class when Spring initialises the bean.
 * It also supplies the visitor that processes the component and rebuilds instances from their JSON
 * desc. Because the links are made in a @PostConstruct method, they exist only once this bean has
 * been created.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.ApiComponentVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class MobileApiComponent extends LcdpComponent {
    @PostConstruct
    public void register(){
        // One descriptor name serves as the key for both the class registration and the top-level
        // CSS selector.
        String name = "com.garnedor.mobileui.JXDMobileApiComponent";
        ClazzFactory.register(name, this.getClass().getName());
        StyleFactory.addComponentClassName(name,".jxd-apiComponent-item");
    }

    @Override
    public VoidVisitor visitor() {
        return new ApiComponentVisitor();
    }

    public Map<String, String> styleTemplate() {
        // Returns null rather than a map, so code reading this component's style templates cannot
        // assume a map is present.
        return null;
    }

    /**
     * 通用组件的自定义对象转换方法，请根据实际情况选用
     * @param componentDesc 前台组件的desc
     * @return 通用组件的自定义对象
     */
    public static MobileApiComponent newComponent(JSONObject componentDesc) {
        // The desc goes to the adapter unchanged, with no style keys renamed. The cast throws
        // ClassCastException if the adapter returns any other type.
        return (MobileApiComponent) ClassAdapter
                .jsonObjectToBean(componentDesc, MobileApiComponent.class.getName());
    }


}
