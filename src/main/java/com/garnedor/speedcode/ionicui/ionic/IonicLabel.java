/*
 * Supplies the label component to the Ionic UI code generator. When Spring initializes the bean,
 * it registers a designer type identifier and its CSS class name. The static factory turns a
 * component's JSON into an IonicLabel and rewrites a few style keys. Through overrides it plugs a
 * style template and a visitor into the shared LcdpComponent contract.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.LabelVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 标签
 */
@Component
public class IonicLabel extends LcdpComponent {

    /**
     * 构造函数
     */
    public IonicLabel() {
    }

    /**
     * 继承而来的必须重写的方法,用于生成对应组件(生成类的组件)的初始化时注册类
     */
    @Override
    @PostConstruct
    public void register() {
        // @PostConstruct makes Spring run this after constructing the bean. At that point the
        // designer type identifier is passed with this class's runtime name, and then with the
        // .jxd_ins_ionLabel selector.
        ClazzFactory.register("com.garnedor.ionicui.JXDIonLabel",this.getClass().getName());
        StyleFactory.addComponentClassName(
                "com.garnedor.ionicui.JXDIonLabel",
                ".jxd_ins_ionLabel");
    }

    @Override
    public VoidVisitor visitor() {
        return new LabelVisitor();
    }

    /**
     * 生成组件
     * @param jsonObject 组件对应的json
     * @return IonicLabel
     */
    public static IonicLabel newComponent(JSONObject jsonObject){
        IonicLabel label = (IonicLabel) ClassAdapter.jsonObjectToBean(jsonObject, IonicLabel.class.getName());
        // The image arrives under backgroundImageBack and is moved to backgroundImage. For
        // example, backgroundImageBack=url(a.png) ends as backgroundImage=url(a.png) with the old
        // key gone. If the key is absent, any existing backgroundImage is kept.
        String backgroundImg = (String) label.getStyles().get("backgroundImageBack");
        label.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            label.getStyles().put("backgroundImage", backgroundImg);
        }
        // vertical is removed from the styles in every case, whether or not it was set.
        label.getStyles().remove("vertical");
        return label;
    }

    /**
     * 样式模板方法
     * @return styleTemplate 样式模板
     */
    @Override
    public Map<String, String> styleTemplate() {
        // Only requireColor has a template; it colors elements with class required inside the
        // component's prefix.
        Map<String, String> styleTemplate = new HashMap<>();
        styleTemplate.put("requireColor","${prefix} .required{color:${val};}");
        return styleTemplate;
    }
}
