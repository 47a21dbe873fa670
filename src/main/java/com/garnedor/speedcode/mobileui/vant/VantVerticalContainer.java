/*
 * Describes a vertical container component for the mobile code generator and builds it from saved
 * designer JSON. At startup register passes one component key to ClazzFactory, with this class's
 * name, and to StyleFactory, with a CSS class selector. newComponent converts JSON through
 * ClassAdapter, moves the background image entry, forces flex display and derives a min-height
 * from the saved height. styleTemplate maps style field names to CSS rule templates with ${prefix}
 * and ${val} placeholders, and visitor supplies the visitor for this component.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.VerticalContainerVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class VantVerticalContainer extends LcdpComponent {

    /**
     * 组件注册 描述：将组件key com.garnedor.mobileui.JXDMobileVerticalContainer 和 {@link VantVerticalContainer} 进行注册
     * 相关静态工厂{@link ClazzFactory} {@link StyleFactory}
     *
     */
    @PostConstruct
    public void register() {
        // 组件components key
        String classKey = "com.garnedor.mobileui.JXDMobileVerticalContainer";
        // The same classKey goes to both factories, so the class registration and the selector
        // registration share one key.
        ClazzFactory.register(classKey, getClass().getName());
        StyleFactory.addComponentClassName(classKey, ".jxd_ins_verticalContainer");
    }

    /**
     * 根据组件对应的描述类，创建相应的描述类访问器
     *
     */
    @Override
    public VoidVisitor visitor() {
        // A fresh visitor is created on every call, so no visitor state carries over between
        // calls.
        return new VerticalContainerVoidVisitor();
    }

    /**
     * 设置java层根据组件相应字段转换css {@link StyleFactory}
     *
     */
    public Map<String, String> styleTemplate() {
        // Each entry maps a style field to a CSS rule; for example backgroundColor "red" with
        // prefix ".a" reads ".a{background-color:red;}" once the placeholders are replaced as
        // text.
        Map<String, String> styleMap = new HashMap<>();
        // Unlike the other rules, position targets the direct children (">*") with !important
        // rather than the container itself.
        styleMap.put("position", "${prefix}>*{position:${val} !important}");
        styleMap.put("backgroundColor", "${prefix}{background-color:${val};}");
        styleMap.put("backgroundImage", "${prefix}{background-image:${val};}");
        styleMap.put("backgroundPosition", "${prefix}{background-position:${val};}");
        styleMap.put("backgroundSize", "${prefix}{background-size:${val};}");
        styleMap.put("backgroundRepeat", "${prefix}{background-repeat:${val};}");
        styleMap.put("backgroundImageBack", "${prefix}{background-image-back:${val};}");
        styleMap.put("borderRadius", "${prefix}{border-radius:${val};}");
        styleMap.put("borderTop", "${prefix}{border-top:${val};}");
        styleMap.put("borderRight", "${prefix}{border-right:${val};}");
        styleMap.put("borderBottom", "${prefix}{border-bottom:${val};}");
        styleMap.put("borderLeft", "${prefix}{border-left:${val};}");
        styleMap.put("boxShadow", "${prefix}{box-shadow:${val};}");
        // The three flex rules write each property twice, standard and -webkit- prefixed, from the
        // same value.
        styleMap.put("flexDirection", "${prefix}{flex-direction:${val}; -webkit-flex-direction: ${val};}");
        styleMap.put("alignItems", "${prefix}{align-items:${val}; -webkit-align-items: ${val};}");
        styleMap.put("justifyContent", "${prefix}{justify-content:${val}; -webkit-justify-content: ${val};}");
        styleMap.put("padding", "${prefix}{padding: ${val};}");
        return styleMap;
    }

    /**
     * 将保存的json对象转换为组件对象实体类
     *
     * @param component json对象 调用ClassAdapter.jsonObjectToBean方法 描述：将json对象转换为组件对象实体类
     */
    public static VantVerticalContainer newComponent(JSONObject component) {
        // The cast holds only if jsonObjectToBean returns an instance of the class whose name it
        // is given.
        VantVerticalContainer jxdMobileContainer = (VantVerticalContainer) ClassAdapter.jsonObjectToBean(component,
                VantVerticalContainer.class.getName());
        // The designer stores the image under backgroundImageBack; moving it to backgroundImage
        // lets the backgroundImage template render it. If the key is absent, nothing is
        // put.
        Object backgroundImage = jxdMobileContainer.getInnerStyles().get("backgroundImageBack");
        // The removal runs whether or not the key was present, so backgroundImageBack is gone from
        // inner styles after this step.
        jxdMobileContainer.getInnerStyles().remove("backgroundImageBack");
        if (backgroundImage != null) {
            jxdMobileContainer.getInnerStyles().put("backgroundImage", backgroundImage);
        }

        // Setting flex display lets the flexDirection, alignItems and justifyContent rules above
        // take effect.
        jxdMobileContainer.setDisplay("flex");
        // getHeight() must not be null here or toString throws; a height of 120 becomes "120px",
        // stored as min-height so content can grow the container past the saved height.
        String height = jxdMobileContainer.getHeight().toString() + "px";
        jxdMobileContainer.getStyles().put("min-height", height);
        return jxdMobileContainer;
    }
}
