/*
 * Defines a Format component. It registers its key and root class at startup, returns a format
 * visitor and offers no style templates. newComponent moves backgroundImageBack to backgroundImage
 * and then drops the vertical key, whatever its value, so no styles map returned from it holds
 * vertical.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.FormatVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * Format组件
 * </p>
 *
 */
@Component
public class IonicFormat extends LcdpComponent {

    /**
     * This key has no JXDIon prefix, unlike most components, so lookups must use
     * com.garnedor.ionicui.Format exactly.
     */
    @PostConstruct
    public void register() {
        // Spring runs this once per bean, and the key and the .jxd_ins_ionFormat class are both
        // stored against the same classPath.
        String classPath = "com.garnedor.ionicui.Format";
        ClazzFactory.register(classPath, this.getClass().getName());
        StyleFactory.addComponentClassName(classPath, ".jxd_ins_ionFormat");
    }

    @Override
    public VoidVisitor visitor() {
        return new FormatVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // An empty map is returned rather than null, so callers iterating the templates simply get
        // no entries.
        return new HashMap<>();
    }

    /**
     * 重写newConstruction方法
     */
    public static IonicFormat newComponent(JSONObject jsonObject) {
        // 最初的操作
        IonicFormat ionicFormat = ClassAdapter.jsonObjectToBean(jsonObject, IonicFormat.class.getName());
        // 将backgroundImageBack变量赋值给节点, 处理背景问题
        String backgroundImg = (String) ionicFormat.getStyles().get("backgroundImageBack");
        ionicFormat.getStyles().remove("backgroundImageBack");
        // The remove above runs whether or not backgroundImageBack exists; Map.remove on a missing
        // key does nothing, so backgroundImage is then left as it was.
        if (backgroundImg != null) {
            ionicFormat.getStyles().put("backgroundImage", backgroundImg);
        }
        // 移除styles中的vertical
        ionicFormat.getStyles().remove("vertical");
        //返回
        return ionicFormat;
    }
}
