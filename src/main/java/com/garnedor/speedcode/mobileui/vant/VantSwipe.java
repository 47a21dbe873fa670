/*
 * Maps the designer's JXDMobileSwipe component onto this Spring bean and supplies what code
 * generation needs to emit it: a SwipeVisitor, a table of CSS rule templates keyed by style name,
 * and a factory that turns component JSON into an instance with default inner styles. Spring calls
 * register once the bean is built, and register files both the class name and the root selector
 * under the same key.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.mobileui.vistor.SwipeVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class VantSwipe extends LcdpComponent{
    @Override
    public SwipeVisitor visitor() {
        return new SwipeVisitor();
    }
    /**
     * Runs after Spring constructs the bean. The class lookup and the .jxd_ins_swipe selector are
     * both filed under this one key, so changing the key moves both.
     */
    @PostConstruct
    public void register() {
        String key = "com.garnedor.mobileui.JXDMobileSwipe";
        ClazzFactory.register(key, this.getClass().getName());
        StyleFactory.addComponentClassName(key, ".jxd_ins_swipe");
    }

    /**
     * Each value is CSS rule text with ${prefix} and ${val} placeholders. A fresh map is built on
     * every call, so a caller can change the result without affecting later calls.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplate = new HashMap<>();
        styleTemplate.put("iconSize", "${prefix} .van-icon{font-size:${val};}");
        styleTemplate.put("padding", "${prefix}{padding:${val};}");
        styleTemplate.put("borderTop", "${prefix} .van-swipe-item__content{border-top:${val};}");
        styleTemplate.put("borderRight", "${prefix} .van-swipe-item__content{border-right:${val};}");
        styleTemplate.put("borderBottom", "${prefix} .van-swipe-item__content{border-bottom:${val};}");
        styleTemplate.put("borderLeft", "${prefix} .van-swipe-item__content{border-left:${val};}");
        // Rounds both the outer element and the inner .van-swipe, so the inner track shows the
        // same corners as its container. ${val} appears twice, and both places take the same
        // value.
        styleTemplate.put("borderRadius", "${prefix}{border-radius:${val};}${prefix} .van-swipe{border-radius:${val};}");
        styleTemplate.put("swipeBorderRadius", "${prefix} .van-swipe-item__content{border-radius:${val};}");
        styleTemplate.put("textAlign", "${prefix} .my-swipe .van-swipe-item{text-align:${val};}");
        styleTemplate.put("swipeColor", "${prefix} .my-swipe .van-swipe-item{color:${val};}");
        styleTemplate.put("swipeWidth", "${prefix} .van-swipe{width:${val};}");
        styleTemplate.put("swipeHeight", "${prefix} .van-swipe{height:${val};}");
        styleTemplate.put("imgWidth", "${prefix} .van-image{width:${val};}");
        styleTemplate.put("imgHeight", "${prefix} .van-image{height:${val};}");
        return styleTemplate;
    }

    /**
     * 构建
     */
    public static VantSwipe newComponent(JSONObject jsonObject) {
        VantSwipe component = (VantSwipe) ClassAdapter.jsonObjectToBean(jsonObject, VantSwipe.class.getName());
        // If backgroundImageBack is absent, get returns null and backgroundImage is left as it is.
        Object backgroundImg = component.getStyles().get("backgroundImageBack");
        // The key is removed from styles whether or not it held a value. The image then goes into
        // innerStyles, not back into styles.
        component.getStyles().remove("backgroundImageBack");
        if (backgroundImg != null) {
            component.getInnerStyles().put("backgroundImage",backgroundImg);
        }
        // Each put replaces any value the JSON gave under that key, so a textAlign set in the
        // design becomes center. The 100% widths and heights make the swipe and its images fill
        // the component.
        component.getInnerStyles().put("textAlign","center");
        component.getInnerStyles().put("swipeWidth","100%");
        component.getInnerStyles().put("swipeHeight","100%");
        component.getInnerStyles().put("swipeColor","#d8d8d8");
        component.getInnerStyles().put("imgWidth","100%");
        component.getInnerStyles().put("imgHeight","100%");
        return component;
    }


}
