/*
 * Declares the fault map chart component for the code generator. register() maps its class string
 * to this class and to the ".jxd-faultMap-item" style class, with no interaction scenes.
 * newComponent() builds the component from JSON and moves backgroundImageBack to backgroundImage
 * without the disabled handling the other components apply.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.FaultMapEchartsVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @description 故障地图组件
 */
@Component
public class FaultMapEcharts extends LcdpComponent{
    @PostConstruct
    public void register(){
        String clazz ="com.garnedor.elementui.JXDElFaultMap";
        ClazzFactory.register(clazz,this.getClass().getName());
        StyleFactory.addComponentClassName(clazz,".jxd-faultMap-item");


    }
    @Override
    public VoidVisitor visitor() {

        return new FaultMapEchartsVisitor();
    }

    /**
     * Returns a new empty map with initial capacity 16 on each call, so this component defines no
     * style templates.
     */
    @Override
    public Map<String, String> styleTemplate() {
        return new HashMap<String, String>(16);
    }



    public static FaultMapEcharts newComponent(JSONObject jsonObject) {
        FaultMapEcharts faultMapEcharts =(FaultMapEcharts) ClassAdapter.jsonObjectToBean(jsonObject, FaultMapEcharts.class.getName());
        // Read before removal; the old key is always dropped, and backgroundImage is written only
        // when the saved value is non-empty.
        Object backgroundImg = faultMapEcharts.getStyles().get("backgroundImageBack");
        faultMapEcharts.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImg)) faultMapEcharts.getStyles().put("backgroundImage",backgroundImg);
        return faultMapEcharts;
    }
}
