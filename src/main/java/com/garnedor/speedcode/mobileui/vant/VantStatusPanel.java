/*
 * Registers the status panel with the code generator and builds panel instances from JSON. It
 * supplies no CSS rule templates. register maps the front-end identifier to this class and to the
 * .jxd-status-item selector. newComponent moves backgroundImageBack into backgroundImage in the
 * panel's styles.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.VantStatusPanelVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 状态面板
 */
@Component
public class VantStatusPanel extends LcdpComponent {

    /**
     * 组件的注册
     */
    @PostConstruct
    public void register() {
        String clazz = "com.garnedor.mobileui.JXDMobileStatusPanel";
        ClazzFactory.register(clazz, this.getClass().getName());
        StyleFactory.addComponentClassName(clazz, ".jxd-status-item");
    }

    /**
     * 状态面板样式
     */
    public Map<String, String> styleTemplate() {
        // Returns null instead of an empty map, so any code that reads this panel's templates has
        // to allow for null.
        return null;
    }

    @Override
    public VoidVisitor visitor() {
        return new VantStatusPanelVisitor();
    }

    /**
     * 创建一个组件并返回该组件实体
     *
     * @param old 旧对象
     * @return 组件实体
     */
    public static VantStatusPanel newComponent(JSONObject jsonObject) {
        VantStatusPanel vantStatusPanel = (VantStatusPanel) ClassAdapter.jsonObjectToBean(jsonObject, VantStatusPanel.class.getName());
        Object backgroundImg=vantStatusPanel.getStyles().get("backgroundImageBack");
        // The key is always removed. backgroundImage is overwritten only when the value read
        // passes ToolUtil.isNotEmpty, which is the same rule the container uses.
        vantStatusPanel.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            vantStatusPanel.getStyles().put("backgroundImage", backgroundImg);
        }
        return vantStatusPanel;
    }
}
