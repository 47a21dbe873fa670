/*
 * Defines a form container component. It registers its key and root style class when Spring
 * initialises the bean, and it returns a form visitor. It offers CSS templates only for the four
 * border sides. It builds instances from JSON with the same backgroundImageBack to backgroundImage
 * move as the select and input components.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.FormVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 表单
 *
 */
@Component
public class IonicForm extends LcdpComponent {

    /**
     * Unlike the select and input components, no interactive scenes are registered, so only the
     * ClazzFactory and StyleFactory entries exist for this key.
     */
    @PostConstruct
    public void register() {
        String classPath = "com.garnedor.ionicui.JXDIonForm";
        ClazzFactory.register(classPath, this.getClass().getName());
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_ionForm");
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Each side is a separate key, so setting borderTop alone yields only a border-top rule:
        // with ${val} as 1px solid it reads ${prefix}{border-top:1px solid;}.
        Map<String, String> styleMap = new HashMap<>();
        styleMap.put("borderTop", "${prefix}{border-top:${val};}");
        styleMap.put("borderRight", "${prefix}{border-right:${val};}");
        styleMap.put("borderBottom", "${prefix}{border-bottom:${val};}");
        styleMap.put("borderLeft", "${prefix}{border-left:${val};}");
        return styleMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new FormVoidVisitor();
    }

    /**
     * 重写newConstruction方法
     */
    public static IonicForm newComponent(JSONObject jsonObject) {
        // 最初的操作
        IonicForm ionicForm = ClassAdapter.jsonObjectToBean(jsonObject, IonicForm.class.getName());
        // 将backgroundImageBack变量赋值给节点, 处理背景问题
        String backgroundImg = (String) ionicForm.getStyles().get("backgroundImageBack");
        // The source key is dropped so only backgroundImage remains. If backgroundImageBack was
        // missing, any existing backgroundImage is kept.
        ionicForm.getStyles().remove("backgroundImageBack");
        // A present but empty string is still non-null, so it replaces backgroundImage.
        if (backgroundImg != null) {
            ionicForm.getStyles().put("backgroundImage", backgroundImg);
        }
        //返回
        return ionicForm;
    }
}
