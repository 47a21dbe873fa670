/*
 * Describes a status panel component to the code generator. When Spring creates the bean,
 * `register` files the sign under the class name and adds the root CSS class. `styleTemplate`
 * offers one template, which shows or hides the panel's tab header. `newComponent` builds the
 * instance from JSON and then moves the backgroundImageBack style into backgroundImage.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.StatusPanelVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * IonicUi IonicStatusPanel
 * 状态面板
 *
 */
@Component
public class IonicStatusPanel extends LcdpComponent {

    /**
     * 实例化时会调用
     */
     @PostConstruct
     public void register(){
         // This sign keys both the class registration and the CSS class registration.
         String sign = "com.garnedor.ionicui.JXDIonStatusPanel";
         ClazzFactory.register(sign, this.getClass().getName());
         StyleFactory.addComponentClassName(sign, ".jxd_ins_ionStatusPanel");
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> cssMap = new HashMap<>();
        // The selector places the registered .jxd_ins_ionStatusPanel class below ${prefix}. A
        // titleDisplay of none hides that panel's .van-tabs__wrap header.
        cssMap.put("titleDisplay", "${prefix} .jxd_ins_ionStatusPanel .van-tabs__wrap{display:${val};}");
        return cssMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new StatusPanelVoidVisitor();
    }

    /**
     * 用于进行json转换为java对象
     *
     * @param json json字符串
     * @return java对象
     */
    public static IonicStatusPanel newComponent(JSONObject json) {
        IonicStatusPanel ionicStatusPanel =
                (IonicStatusPanel) ClassAdapter.jsonObjectToBean(json, IonicStatusPanel.class.getName());
        // The value under backgroundImageBack is moved to backgroundImage. If the key is absent,
        // any earlier backgroundImage is kept. A non-String value makes the cast throw.
        String backgroundImg = (String) ionicStatusPanel.getStyles().get("backgroundImageBack");
        // The removal runs before the null check, so backgroundImageBack never stays in the styles
        // map, whether or not it held a value.
        ionicStatusPanel.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            ionicStatusPanel.getStyles().put("backgroundImage", backgroundImg);
        }
        return ionicStatusPanel;
    }
}
