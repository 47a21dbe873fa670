/*
 * Defines the drop-down component: it is registered at bean start-up, provides a visitor, and
 * converts a JSON desc into an instance. Its style template maps each style property name to one
 * or more CSS rule strings. Each rule holds a ${prefix} placeholder for the component selector and
 * a ${val} placeholder for the value. These rules target Vant drop-down menu class names. Unlike
 * the chart components, newComponent does not rename backgroundImageBack, so that key keeps its
 * name and matches its own entry in the template.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.DropDownVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 *
 * <h3>DropDown组件</h3>
 * <p>DropDown组件</p>
 */
@Component
public class MobileDropDown extends LcdpComponent {
    @Override
    public VoidVisitor visitor() {
        return new DropDownVoidVisitor();
    }

    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobileDropDown";
        ClazzFactory.register(className, this.getClass().getName());
        //注册组件的顶级样式
        StyleFactory.addComponentClassName(className, ".jxd-mobile-drop-down");
        // The disabled scene suffix starts with a space, so when it is appended to the component
        // selector it forms a descendant selector rather than a compound one.
        InteractiveClassFactory.addComponentSceneClass(className, "disabled",
                " .van-dropdown-menu__item--disabled");
    }

    public Map<String, String> styleTemplate() {
        // 简单取值、赋值样式
        Map<String, String> componentStyleMap = new HashMap<>();
        // The first rule has no space after ${prefix}, so it styles an element that also carries
        // van-dropdown-menu. The second rule styles the bar inside it. With ${prefix}=".a" and
        // ${val}="40px", this gives ".a.van-dropdown-menu{height: 40px;}.a
        // .van-dropdown-menu__bar{height: 40px;}".
        componentStyleMap.put("height", "${prefix}.van-dropdown-menu{height: ${val};}"
                + "${prefix} .van-dropdown-menu__bar{height: ${val};}");
        componentStyleMap.put("color", "${prefix} .van-dropdown-menu__title{color: ${val};}");
        componentStyleMap.put("fontSize", "${prefix} .van-dropdown-menu__title{font-size: ${val};}");
        componentStyleMap.put("fontWeight", "${prefix} .van-dropdown-menu__title{font-weight: ${val};}");
        componentStyleMap.put("fontStyle", "${prefix} .van-dropdown-menu__title{font-style: ${val};}");
        componentStyleMap.put("textDecoration", "${prefix} .van-dropdown-menu__title{text-decoration: ${val};}");
        componentStyleMap.put("backgroundColor", "${prefix} .van-dropdown-menu__item{background-color: ${val};}");
        // The key is backgroundImageBack, not backgroundImage, which works here because
        // newComponent leaves that style key unrenamed.
        componentStyleMap.put("backgroundImageBack", "${prefix} .van-dropdown-menu__item{background-image: ${val};}");
        componentStyleMap.put("backgroundPosition", "${prefix} .van-dropdown-menu__item{background-position: ${val};}");
        componentStyleMap.put("backgroundSize", "${prefix} .van-dropdown-menu__item{background-size: ${val};}");
        componentStyleMap.put("backgroundRepeat", "${prefix} .van-dropdown-menu__item{background-repeat: ${val};}");
        componentStyleMap.put("borderTop", "${prefix} .van-dropdown-menu__item{border-top: ${val};}");
        componentStyleMap.put("borderRight", "${prefix} .van-dropdown-menu__item{border-right: ${val};}");
        componentStyleMap.put("borderBottom", "${prefix} .van-dropdown-menu__item{border-bottom: ${val};}");
        componentStyleMap.put("borderLeft", "${prefix} .van-dropdown-menu__item{border-left: ${val};}");
        componentStyleMap.put("boxShadow", "${prefix} .van-dropdown-menu__item{box-shadow: ${val};}");
        componentStyleMap.put("borderRadius", "${prefix} .van-dropdown-menu__item{border-radius: ${val};}");

        // 选中项颜色
        componentStyleMap.put("activeColor", "${prefix} .van-cell.van-cell--clickable.van-dropdown-item__option.van-dropdown-item__option--active{color: ${val};}"
                + "${prefix} .van-dropdown-menu__title.van-dropdown-menu__title--active{color: ${val};}"
                + "${prefix} .van-cell__value .van-icon{color: ${val};}"
        );

        // Item height and padding are applied to each option cell in the open list, not to the
        // menu bar.
        componentStyleMap.put("itemHeight", "${prefix} .van-cell.van-cell--clickable.van-dropdown-item__option{height: ${val};}");
        componentStyleMap.put("itemPadding", "${prefix} .van-cell.van-cell--clickable.van-dropdown-item__option{padding: ${val};}");
        return componentStyleMap;
    }

    /**
     * 通用组件的自定义对象转换方法，请根据实际情况选用
     *
     * @param componentDesc 前台组件的desc
     * @return 通用组件的自定义对象
     */
    public static MobileDropDown newComponent(JSONObject componentDesc) {
        MobileDropDown component = (MobileDropDown) ClassAdapter
                .jsonObjectToBean(componentDesc, MobileDropDown.class.getName());

        // The desc is converted without any style-key rewriting; compare the chart components,
        // which move backgroundImageBack.
        return component;
    }
}
