/*
 * Registers the mobile page root component under its descriptor name and page selector, provides
 * the page visitor, and builds the page object from a JSON desc. While building, the
 * backgroundImageBack style is moved onto backgroundImage.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.RootComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.FrameworkVoidVisitor;

import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 *
 * <h3>Base.MobilePage组件</h3>
 * <p> Base.MobilePage组件 </p>
 */

@Component
public class MobileFramework extends RootComponent {

    @PostConstruct
    public void register(){
        String name = "Base.MobilePage";
        ClazzFactory.register(name, this.getClass().getName());
        StyleFactory.addComponentClassName(name,".jxd_ins_BaseMobilePage");
    }

    public String getCommonStyleClassPrefix() {
        // The common style class prefix is an empty string for this page.
        return "";
    }

    public Map<String, String> styleTemplate() {
        // Returns null, so the page supplies no style templates.
        return null;
    }

    public VoidVisitor visitor() {
        return new FrameworkVoidVisitor();
    }

    public static MobileFramework newComponent(JSONObject pageDesc) {
        MobileFramework frame = (MobileFramework) ClassAdapter
                .jsonObjectToBean(pageDesc, MobileFramework.class.getName());
        // Requires a non-null styles map; the value is read before the key is deleted on the next
        // line.
        Object value = frame.getStyles().get("backgroundImageBack");
        frame.getStyles().remove("backgroundImageBack");
        // backgroundImage is written only when backgroundImageBack held a value.
        if (value != null) {
            frame.getStyles().put("backgroundImage", value);
        }
        return frame;
    }
}
