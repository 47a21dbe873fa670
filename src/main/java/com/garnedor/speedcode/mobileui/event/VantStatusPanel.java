/*
 * Defines the mobile status panel component. At startup it registers itself under a fixed
 * component name with the class, hover-scene and style factories. It is built from JSON through
 * newComponent and hands code generation to VantStatusPanelVisitor.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.VantStatusPanelVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 *状态面板
 */
@Component
public class VantStatusPanel extends LcdpComponent {

    /**
     * Runs after Spring creates the bean. It maps the component name to this class, to a :hover
     * interaction scene and to the .jxd-status-item style selector.
     */
    @PostConstruct
    public void register(){
        String name = "com.garnedor.mobileui.JXDMobileStatusPanel";
        ClazzFactory.register(name, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover");
        StyleFactory.addComponentClassName(name, ".jxd-status-item");
    }

    public Map<String, String> styleTemplate() {
        return null;
    }

    @Override
    public VoidVisitor visitor() {
        return new VantStatusPanelVisitor();
    }

    /**
     * backgroundImageBack is always removed from styles and, when non-empty, moved to
     * backgroundImage; e.g. {backgroundImageBack: x} becomes {backgroundImage: x}. An empty value
     * only removes the key and leaves any existing backgroundImage untouched.
     */
    public static VantStatusPanel newComponent(JSONObject jsonObject) {
        VantStatusPanel vantStatusPanel = (VantStatusPanel) ClassAdapter.jsonObjectToBean(jsonObject, VantStatusPanel.class.getName());
        Object backgroundImg = vantStatusPanel.getStyles().get("backgroundImageBack");
        vantStatusPanel.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            vantStatusPanel.getStyles().put("backgroundImage", backgroundImg);
        }
        return vantStatusPanel;
    }
}
