/*
 * Component model for a mobile confirmation dialog. registry links the type key to this class and
 * to the root class ".jxd-mobile-confirm". styleTemplate contributes no CSS rules, and
 * newComponent converts JSON with no style rewriting. visitor hands generation to ConfirmVisitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.ConfirmVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 组件模型
 * </p>
 * 消息确认框
 */
@Component
public class MobileConfirm extends LcdpComponent {


    /**
     * Runs once after Spring constructs this singleton, so registration happens when the context
     * starts.
     */
    @PostConstruct
    public void registry() {

        String component = "com.garnedor.mobileui.JXDMobileConfirm";
        ClazzFactory.register(component, this.getClass().getName());
        StyleFactory.addComponentClassName(component, ".jxd-mobile-confirm");

    }


    /**
     * 属性默认配置
     */
    public Map<String, String> styleTemplate() {
        // The map is empty, so no style property of this component produces a CSS rule.
        return new HashMap<String, String>();
    }

    /*
     * 获取当前组件的访问器
     */
    @Override
    public VoidVisitor visitor() {
        // A fresh ConfirmVisitor is returned on each call, so visitors never share state.
        return new ConfirmVisitor();
    }

    /**
     * description: 将json解析为组件对象
     *
     * @param jsonObject
     * @return: com.garnedor.speedcode.mobileui.vant.MobileConfirm
     */
    public static MobileConfirm newComponent(JSONObject jsonObject) {
        // Plain conversion: unlike the other mobile components, no background, height or layout
        // style is rewritten.
        return (MobileConfirm) ClassAdapter.jsonObjectToBean(jsonObject, MobileConfirm.class.getName());
    }
}
