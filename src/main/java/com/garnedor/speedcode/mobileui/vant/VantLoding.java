/*
 * Defines the vant mobile loading-spinner component for the code generator. At Spring startup,
 * register() ties the loading id to this class and to a root CSS class. newComponent only maps a
 * render JSON object to an instance. visitor() returns a LodingVisitor, and styleTemplate() maps
 * style keys to CSS templates for the root, the spinner and the loading text.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.LodingVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * vant移动端加载动画组件对象
 * </p>
 *
 *
 */
@Component
public class VantLoding extends LcdpComponent {

    /**
     * Unlike the other components here, it leaves the style maps exactly as they come from the
     * JSON mapping.
     */
    public static VantLoding newComponent(JSONObject jsonObject) {
        return ClassAdapter.jsonObjectToBean(jsonObject, VantLoding.class.getName());
    }

    /**
     * Spring calls this once after the bean is built, and it registers no interaction scenes.
     */
    @PostConstruct
    public void register() {
        String id = "com.garnedor.mobileui.JXDMobileLoading";
        ClazzFactory.register(id, this.getClass().getName());
        StyleFactory.addComponentClassName(id, ".jxd_ins_mobileLoading");
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> templateMap = new HashMap<>();
        templateMap.put("backgroundColor", "${prefix} {background-color:${val};}");
        templateMap.put("opacity", "${prefix} {opacity:${val};}");
        templateMap.put("fontSize", "${prefix} .van-loading__text{font-size:${val};}");
        templateMap.put("fontColor", "${prefix} .van-loading__text{color:${val};}");
        // One value sets both width and height, so the spinner is always square. For example, 30px
        // gives a 30px by 30px spinner.
        templateMap.put("iconSize", "${prefix} .van-loading__spinner{width:${val}; height:${val};}");
        templateMap.put("iconColor", "${prefix} .van-loading__spinner{color:${val};}");
        templateMap.put("fontWeight", "${prefix} .van-loading__text{font-weight:${val};}");
        templateMap.put("fontStyle", "${prefix} .van-loading__text{font-style:${val};}");
        templateMap.put("textDecoration", "${prefix} .van-loading__text{text-decoration:${val};}");
        return templateMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new LodingVisitor();
    }
}
