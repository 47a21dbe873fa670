/*
 * Describes a form component, built from saved JSON with ClassAdapter and registered with
 * ClazzFactory and StyleFactory at startup. newComponent moves the background image entry within
 * the outer style map and sets min-height from the saved height. styleTemplate gives templates for
 * the four borders only, and visitor supplies the visitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.XFormVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class VantXForm extends LcdpComponent {

    /**
     * 组件注册 描述：将组件key com.garnedor.mobileui.JXDMobileXForm 和 {@link VantXForm} 进行注册
     * 相关静态工厂{@link ClazzFactory} {@link StyleFactory}
     *
     */
    @PostConstruct
    public void register() {
        // 组件components key
        String classKey = "com.garnedor.mobileui.JXDMobileXForm";
        ClazzFactory.register(classKey, getClass().getName());
        StyleFactory.addComponentClassName(classKey, ".jxd_ins_mobileXForm");
    }

    /**
     * 设置java层根据组件相应字段转换css {@link StyleFactory}
     *
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<>();
        // Only the four border fields have templates here; this map gives no rule for any other
        // style field.
        styleMap.put("borderTop", "${prefix}{border-top:${val};}");
        styleMap.put("borderRight", "${prefix}{border-right:${val};}");
        styleMap.put("borderBottom", "${prefix}{border-bottom:${val};}");
        styleMap.put("borderLeft", "${prefix}{border-left:${val};}");
        return styleMap;
    }


    /**
     * 根据组件对应的描述类，创建相应的描述类访问器
     *
     */
    @Override
    public VoidVisitor visitor() {
        return new XFormVoidVisitor();
    }

    /**
     * 将保存的json对象转换为组件对象实体类
     *
     * @param component json对象 调用ClassAdapter.jsonObjectToBean方法 描述：将json对象转换为组件对象实体类
     */
    public static VantXForm newComponent(JSONObject component) {
        VantXForm vantXForm = (VantXForm) ClassAdapter.jsonObjectToBean(component, VantXForm.class.getName());
        // Unlike the container, the image is moved within getStyles(), not getInnerStyles(). If
        // the key is absent, backgroundImage is left as it is.
        Object backgroundImage = vantXForm.getStyles().get("backgroundImageBack");
        // The key is removed even when absent, so backgroundImageBack never stays in the outer
        // styles.
        vantXForm.getStyles().remove("backgroundImageBack");
        if (backgroundImage != null) {
            vantXForm.getStyles().put("backgroundImage", backgroundImage);
        }
        // getHeight() must not be null; a height of 300 yields min-height "300px", and unlike the
        // container no flex display is set.
        String height = vantXForm.getHeight().toString();
        vantXForm.getStyles().put("min-height", height + "px");
        return vantXForm;
    }


}
