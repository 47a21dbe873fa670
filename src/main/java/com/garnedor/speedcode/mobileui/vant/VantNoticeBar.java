/*
 * Defines the vant mobile notice-bar component for the code generator. At Spring startup,
 * register() ties the notice-bar id to this class and to a root CSS class. newComponent maps a
 * render JSON object to an instance, makes the inner bar fill the component, and moves the
 * background image and box shadow into the inner styles. visitor() returns a NoticeBarVisitor.
 * styleTemplate() maps style keys to CSS templates that target the inner .van-notice-bar element,
 * with text decoration applied to its content.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.NoticeBarVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * vant-ui - 通知栏类
 * </p>
 *
 *
 */
@Component
public class VantNoticeBar extends LcdpComponent {

    @PostConstruct
    public void register() {
        String id = "com.garnedor.mobileui.JXDMobileNoticeBar";
        ClazzFactory.register(id, this.getClass().getName());
        StyleFactory.addComponentClassName(id, ".jxd-notice-bar-mobile");
    }

    @Override
    public VoidVisitor visitor() {
        return new NoticeBarVisitor();
    }

    public static VantNoticeBar newComponent (JSONObject render) {
        VantNoticeBar vantNoticeBar = ClassAdapter.jsonObjectToBean(render, VantNoticeBar.class.getName());
        // These inner values pair with the width and height templates, which target
        // .van-notice-bar. So the bar fills 100% of the component box whatever size the JSON gave
        // the outer element.
        vantNoticeBar.getInnerStyles().put("width", "100%");
        vantNoticeBar.getInnerStyles().put("height", "100%");
        // The value is copied into backgroundImage only when ToolUtil reports it as not empty. The
        // backgroundImageBack key is removed after that check in every case.
        Object backgroundImage = vantNoticeBar.getInnerStyles().get("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImage)) {
            vantNoticeBar.getInnerStyles().put("backgroundImage", backgroundImage.toString());
        }
        vantNoticeBar.getInnerStyles().remove("backgroundImageBack");
        // A non-empty box shadow is moved from the outer styles to the inner ones, so the shadow
        // is drawn around the bar itself. An empty value is left in the outer styles as it is.
        Object boxShadow = vantNoticeBar.getStyles().get("boxShadow");
        if(ToolUtil.isNotEmpty(boxShadow)) {
            vantNoticeBar.getStyles().remove("boxShadow");
            vantNoticeBar.getInnerStyles().put("boxShadow", boxShadow.toString());
        }
        return vantNoticeBar;
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> templateMap = new HashMap<>();
        templateMap.put("color", "${prefix} .van-notice-bar{color:${val};}");
        templateMap.put("backgroundColor", "${prefix} .van-notice-bar{background-color:${val};}");
        templateMap.put("backgroundImage", "${prefix} .van-notice-bar{background-image:${val};}");
        templateMap.put("backgroundPosition", "${prefix} .van-notice-bar{background-position:${val};}");
        templateMap.put("backgroundSize", "${prefix} .van-notice-bar{background-size:${val};}");
        templateMap.put("backgroundRepeat", "${prefix} .van-notice-bar{background-repeat:${val};}");
        templateMap.put("backgroundImageBack", "${prefix} .van-notice-bar{background-image-back:${val};}");
        templateMap.put("borderRadius", "${prefix} .van-notice-bar{border-radius:${val};}");
        templateMap.put("borderTop", "${prefix} .van-notice-bar{border-top:${val};}");
        templateMap.put("borderLeft", "${prefix} .van-notice-bar{border-left:${val};}");
        templateMap.put("borderRight", "${prefix} .van-notice-bar{border-right:${val};}");
        templateMap.put("borderBottom", "${prefix} .van-notice-bar{border-bottom:${val};}");
        templateMap.put("fontSize", "${prefix} .van-notice-bar{font-size:${val};}");
        templateMap.put("fontWeight", "${prefix} .van-notice-bar{font-weight:${val};}");
        templateMap.put("fontStyle", "${prefix} .van-notice-bar{font-style:${val};}");
        // Text decoration is the only rule aimed at the content element. Every other template
        // targets the bar itself.
        templateMap.put("textDecoration", "${prefix} .van-notice-bar__content{text-decoration:${val};}");
        templateMap.put("letterSpacing", "${prefix} .van-notice-bar{letter-spacing:${val};}");
        templateMap.put("width", "${prefix} .van-notice-bar{width:${val};}");
        templateMap.put("height", "${prefix} .van-notice-bar{height:${val};}");
        templateMap.put("boxShadow", "${prefix} .van-notice-bar{box-shadow:${val};}");
        return templateMap;
    }
}
