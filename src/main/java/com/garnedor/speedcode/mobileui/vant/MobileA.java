/*
 * Component model for a mobile hyperlink in the code generator. At startup, register links the
 * component type key to this class and to its root CSS class. styleTemplate maps each style
 * property to a CSS rule template, in which ${prefix} stands for the component selector and ${val}
 * for the property value. newComponent builds an instance from JSON and rewrites its background,
 * height and truncation styles before generation. visitor hands the rest of the processing to
 * MobileAVoidVisitor.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.MobileAVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 组件模型
 * </p>
 * 超链接
 */
@Component
public class MobileA extends LcdpComponent {

    /**
     * Runs once after Spring builds this singleton bean, so the type key is registered as soon as
     * the application context starts.
     */
    @PostConstruct
    public void register() {
        String component = "com.garnedor.mobileui.JXDMobileA";
        ClazzFactory.register(component, this.getClass().getName());
        // ".jxd-mobileA-item" is recorded as the root class for this component type.
        StyleFactory.addComponentClassName(component, ".jxd-mobileA-item");
    }


    /**
     * 属性默认配置
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleMap = new HashMap<String, String>();
        styleMap.put("padding", "${prefix} {padding:${val}}");
        // These four rules target only direct span children, which hold the link's content.
        styleMap.put("itemAlign", "${prefix} > span{align-items:${val};}");
        styleMap.put("itemJustifyContent", "${prefix} > span{justify-content:${val};}");
        styleMap.put("itemDisplay", "${prefix} > span{display:${val};}");
        styleMap.put("spanHeight", "${prefix} > span{height:${val};}");
        // Color is set on the root, on links inside it and on spans, so the text color is the same
        // whichever element holds the text.
        styleMap.put("color", "${prefix},${prefix} a,${prefix} span{color:${val};}");
        styleMap.put("fontSize", "${prefix} span{font-size:${val};}");
        styleMap.put("fontWeight", "${prefix} span{font-weight:${val};}");
        styleMap.put("fontStyle", "${prefix} span{font-style:${val};}");
        styleMap.put("textDecoration", "${prefix} span{text-decoration:${val};}");
        styleMap.put("letterSpacing", "${prefix} span{letter-spacing:${val};}");
        styleMap.put("textAlign", "${prefix} {text-align:${val};}");
        styleMap.put("lineHeight", "${prefix} span{line-height:${val};}");
        styleMap.put("borderTop", "${prefix}{border-top:${val};}");
        styleMap.put("borderLeft", "${prefix}{border-left:${val};}");
        styleMap.put("borderRight", "${prefix}{border-right:${val};}");
        styleMap.put("borderBottom", "${prefix}{border-bottom:${val};}");
        styleMap.put("boxShadow", "${prefix}{box-shadow:${val};}");
        styleMap.put("borderRadius", "${prefix}{border-radius:${val};}");
        styleMap.put("backgroundColor", "${prefix}{background-color:${val};}");
        styleMap.put("backgroundImage", "${prefix}{background-image:${val};}");
        styleMap.put("backgroundPosition", "${prefix}{background-position:${val};}");
        styleMap.put("backgroundSize", "${prefix}{background-size:${val};}");
        styleMap.put("backgroundRepeat", "${prefix}{background-repeat:${val};}");
        // This rule truncates span text to one line with an ellipsis at width ${val}. newComponent
        // fills it with "100%" when the isShear prop is true.
        styleMap.put("isShear",
                "${prefix} span {width: ${val};white-space: nowrap;text-overflow: ellipsis;overflow: hidden;}");
        return styleMap;
    }


    /**
     * 获取当前组件的访问器
     */
    @Override
    public VoidVisitor visitor() {

        // A new visitor is returned on each call, so visitors share no state between components.
        return new MobileAVoidVisitor();
    }

    /**
     * description: 将json解析为组件对象，并处理背景图、高度填充及文本截断样式
     *
     * @param jsonObject
     * @return: com.garnedor.speedcode.mobileui.vant.MobileA
     */
    public static MobileA newComponent(JSONObject jsonObject) {
        MobileA mobileA = (MobileA) ClassAdapter.jsonObjectToBean(jsonObject, MobileA.class.getName());
        // backgroundImageBack is always removed so it never reaches output. Its value replaces
        // backgroundImage only when non-empty; otherwise any existing backgroundImage is kept.
        Object backgroundImg = mobileA.getStyles().get("backgroundImageBack");
        mobileA.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImg)){
            mobileA.getStyles().put("backgroundImage", backgroundImg);
        }
        String vertical = "vertical";
        // String.valueOf turns a missing value into "null", which parses as false. That is why the
        // next test checks for null separately.
        boolean isVertical =  Boolean.parseBoolean(String.valueOf(mobileA.getInnerStyles().get(vertical)));
        //当元素内元素垂直居中时需设置元素自动填满其父元素的剩余高度
        if (mobileA.isVerticalFill() && (mobileA.getInnerStyles().get(vertical) == null || isVertical)){
            mobileA.getInnerStyles().put("spanHeight", "100%");
        }
        // When present, the prop must be a Boolean, because it is cast directly. A non-Boolean
        // value would throw ClassCastException.
        Object isShear =  mobileA.getProps().get("isShear");
        if(ToolUtil.isNotEmpty(isShear) && (Boolean)isShear){
            // The outer element gets nowrap, ellipsis and hidden overflow. The inner isShear value
            // feeds the span truncation template with width 100%.
            mobileA.getStyles().put("whiteSpace","nowrap");
            mobileA.getStyles().put("textOverflow","ellipsis");
            mobileA.getStyles().put("overflow","hidden");
            mobileA.getInnerStyles().put("isShear", "100%");
        }
        return mobileA;
    }
}
