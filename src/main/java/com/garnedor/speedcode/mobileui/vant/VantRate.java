/*
 * Builds a VantRate from JSON and supplies CSS templates for a Vant rate widget. register maps the
 * designer class name to this class, registers the disabled and readonly scene selectors, and maps
 * the root selector. newComponent renames the background image key, and styleTemplate sizes the
 * rate and colours its icons.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.RateVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @description 评分控件转换
 *
 */
@Component
public class VantRate extends LcdpComponent {

    /**
     * 注册插件
     */
    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobileRate";
        ClazzFactory.register(className, this.getClass().getName());
        // The scene names map to Vant's own --disabled and --readonly modifier classes on the
        // rate, not to custom classes.
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".van-rate--disabled");
        InteractiveClassFactory.addComponentSceneClass(className, "readonly", ".van-rate--readonly");
        String templateClass = ".jxd-rate-mobile";
        StyleFactory.addComponentClassName(className, templateClass);
    }

    @Override
    public VoidVisitor visitor() {
       return new RateVisitor();
    }

    public static VantRate newComponent(JSONObject jsonObject) {
        VantRate vantRate = (VantRate) ClassAdapter.jsonObjectToBean(jsonObject, VantRate.class.getName());
        Object backgroundImage = vantRate.getInnerStyles().get("backgroundImageBack");
        vantRate.getInnerStyles().remove("backgroundImageBack");
        // The test is delegated to ToolUtil.isNotEmpty, and the stored value is the result of
        // toString rather than the raw object, so backgroundImage is always a String here.
        if (ToolUtil.isNotEmpty(backgroundImage)) {
            vantRate.getInnerStyles().put("backgroundImage", backgroundImage.toString());
        }
        return vantRate;
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("backgroundColor", "${prefix}{background-color:${val};}");
        map.put("backgroundImage", "${prefix}{background-image:${val};}");
        map.put("backgroundPosition","${prefix}{background-position:${val};}");
        map.put("backgroundSize","${prefix}{background-size:${val};}");
        map.put("backgroundRepeat","${prefix}{background-repeat:${val};}");
        map.put("backgroundImageBack", "${prefix}{background-image-back:${val};}");
        map.put("padding", "${prefix}{padding:${val};}");
        // iconSize and voidColor both target .van-rate__icon, so they set the size and colour of
        // every icon.
        map.put("iconSize", "${prefix} .van-rate__icon{font-size:${val};}");
        map.put("width", "${prefix} .van-rate{width:${val};}");
        map.put("height", "${prefix} .van-rate{height:${val};}");
        // width, height and alignItems apply to the .van-rate element inside the root; padding and
        // background apply to the root.
        map.put("alignItems", "${prefix} .van-rate{align-items:${val};}");
        map.put("voidColor", "${prefix} .van-rate__icon{color:${val};}");
        return map;
    }
}
