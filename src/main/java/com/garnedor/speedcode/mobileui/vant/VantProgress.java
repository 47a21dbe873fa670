/*
 * Builds a VantProgress from JSON and supplies CSS rule templates for a Vant progress bar.
 * register maps the designer class name to this class and to the .jxd-progress-mobile root
 * selector. newComponent only renames the background image key. styleTemplate splits the rules:
 * background and padding go on the root, while borders, width, radius, track colour and shadow go
 * on the inner .van-progress bar.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.ProgressVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @description 进度条控件
 */
@Component
public class VantProgress extends LcdpComponent {

    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobileProgress";
        ClazzFactory.register(className,this.getClass().getName());
        String templateClass = ".jxd-progress-mobile";
        StyleFactory.addComponentClassName(className, templateClass);
    }

    @Override
    public VoidVisitor visitor() {
        return new ProgressVisitor();
    }

    public static VantProgress newComponent(JSONObject jsonObject) {
        VantProgress vantProgress = (VantProgress) ClassAdapter.jsonObjectToBean(jsonObject, VantProgress.class.getName());
        Object backgroundImg = vantProgress.getInnerStyles().get("backgroundImageBack");
        // Removed before the check, so the key is gone whether or not a replacement is written.
        vantProgress.getInnerStyles().remove("backgroundImageBack");
        // The empty string is also rejected here, so a value of "" is dropped and no
        // backgroundImage entry is written.
        if (backgroundImg != null && !"".equals(backgroundImg)) {
            vantProgress.getInnerStyles().put("backgroundImage",backgroundImg);
        }
        return vantProgress;
    }

    public Map<String, String> styleTemplate() {

        Map<String,String> map = new HashMap<>();
        map.put("backgroundColor", "${prefix}{background-color:${val};}");
        map.put("backgroundImage", "${prefix}{background-image:${val};}");
        map.put("backgroundPosition","${prefix}{background-position:${val};}");
        map.put("backgroundSize","${prefix}{background-size:${val};}");
        map.put("backgroundRepeat","${prefix}{background-repeat:${val};}");
        // Root-level rules: background and padding apply to the wrapper, not to the bar.
        map.put("padding", "${prefix}{padding:${val};}");

        map.put("borderTop", "${prefix} .van-progress{border-top:${val};}");
        map.put("borderRight", "${prefix} .van-progress{border-right:${val};}");
        map.put("borderBottom", "${prefix} .van-progress{border-bottom:${val};}");
        map.put("borderLeft", "${prefix} .van-progress{border-left:${val};}");
        map.put("width","${prefix} .van-progress{width:${val};}");
        map.put("borderRadius","${prefix} .van-progress{border-radius:${val};}");
        // processColor paints the filled portion and trackColor the bar behind it; pivotColor and
        // color set the pivot label's background and text colour.
        map.put("processColor", "${prefix} .van-progress__portion{background-color:${val};}");
        map.put("trackColor", "${prefix} .van-progress{background-color:${val};}");
        map.put("pivotColor", "${prefix} .van-progress__pivot{background-color:${val};}");
        map.put("color", "${prefix} .van-progress__pivot{color: ${val};}");
        map.put("boxShadow","${prefix} .van-progress{box-shadow: ${val};}");
        return map;
    }
}
