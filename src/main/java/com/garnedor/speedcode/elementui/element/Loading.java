/*
 * Maps a loading-indicator component from JSON into an LcdpComponent. register runs once after
 * Spring builds the bean and records the designer class name, a hover scene and the scoped CSS
 * class. newComponent builds each node, moves the staged background image and drops the vertical
 * style. styleTemplate supplies the CSS rules for the loader's text and opacity.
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
import com.garnedor.speedcode.elementui.visitor.element.LoadingVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 加载器
 * </p>
 *
 */
@Component
public class Loading extends LcdpComponent {
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDElLoading";
        ClazzFactory.register(className, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elLoading");
    }

    @Override
    public VoidVisitor visitor() {
        return new LoadingVisitor();
    }

    /**
     *  Loading
     * @param jsonObject
     * @return Loading
     */
    public static Loading newComponent(JSONObject jsonObject) {
        Loading loading = ClassAdapter.jsonObjectToBean(jsonObject, Loading.class.getName());
        // The value is fetched before the key is removed. When it is empty, any backgroundImage
        // already present stays as it is.
        Object backgroundImage = loading.getStyles().get("backgroundImageBack");
        loading.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImage)) {
            loading.getStyles().put("backgroundImage", backgroundImage);
        }
        // vertical is removed on every node, whatever its value, so it is not carried on the
        // node's styles.
        loading.getStyles().remove("vertical");
        return loading;
    }

    @Override
    public Map<String,String> styleTemplate() {
        Map<String,String> styleTemplate= new HashMap<>();
        // Most text rules use the * selector, so every descendant of the loader gets the value.
        // Only textDecoration targets the loading text element.
        styleTemplate.put("color", "${prefix} *{color:${val};}");
        styleTemplate.put("fontFamily", "${prefix} *{font-family: ${val};}");
        styleTemplate.put("fontStyle", "${prefix} *{font-style: ${val};}");
        styleTemplate.put("textDecoration", "${prefix} .el-loading-spinner .el-loading-text{text-decoration: ${val};}");
        styleTemplate.put("fontSize", "${prefix} *{font-size:${val};}");
        styleTemplate.put("fontWeight","${prefix} *{font-weight:${val};}");
        // The value is treated as a number and a percent sign is appended, so a val of 60 yields
        // opacity: 60%.
        styleTemplate.put("opacity","${prefix} {opacity: ${val}%;}");
        return styleTemplate;
    }

}
