/*
 * Registers a camera element with the generator's class, interaction and style registries when
 * Spring creates the bean, and builds instances from page JSON. newComponent then adjusts the
 * style map: it moves a stored background image into the backgroundImage key and drops the
 * vertical entry. No CSS templates are supplied, and rendering goes through CameraVisitor.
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
import com.garnedor.speedcode.elementui.visitor.element.CameraVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class Camera extends LcdpComponent {
    @PostConstruct
    public void register(){
        String componentClassName = "com.garnedor.elementui.Camera";
        ClazzFactory.register(componentClassName, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"hover",":hover");
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"focus",":focus");
        InteractiveClassFactory.addComponentSceneClass(componentClassName,"disabled",":disabled");
        StyleFactory.addComponentClassName(componentClassName,".jxd_ins_camera");
    }

    @Override
    public VoidVisitor visitor() {
        return new CameraVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        return new HashMap<>();
    }

    /**
     * 输入页面json，输出对象
     *
     * @return 组件对象
     */
    public static Camera newComponent(JSONObject componentJson) {
        Camera camera = (Camera) ClassAdapter.jsonObjectToBean(componentJson, Camera.class.getName());
        // The value is read before its key is removed. If it is empty, any existing
        // backgroundImage stays as it was; otherwise it is overwritten. For example, styles
        // {backgroundImageBack: "a.png", vertical: true} end as {backgroundImage: "a.png"}.
        Object backgroundImage = camera.getStyles().get("backgroundImageBack");
        camera.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImage)){
            camera.getStyles().put("backgroundImage",backgroundImage);
        }
        camera.getStyles().remove("vertical");
        return camera;
    }

}
