/*
 * Turns a consignor input node from a JSON page description into a component bean and supplies the
 * CSS rule templates used to style it. When Spring creates the bean, register files the component
 * name with the class, scene, event-modifier and style factories. newComponent converts the JSON
 * node to a ConsignorInput, applies disabled handling, then renames the backgroundImageBack inner
 * style to backgroundImage. styleTemplate maps each style key to a rule with ${prefix} and ${val}
 * placeholders, nearly all aimed at the inner input element.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.ConsignorInputVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 委托人输入框
 * </p>
 *
 */
@Component
public class ConsignorInput extends LcdpComponent {

    /**
     * 注册组件
     *
     * @return void
     */
    @PostConstruct
    public void register(){
        // The one name string keys every registration below, so all factory entries for this
        // component share it.
        String name = "com.garnedor.elementui.JXDElConsignorInput";
        ClazzFactory.register(name,this.getClass().getName());
        // Hover excludes the disabled state. Disabled is matched by the is-disabled class, not by
        // a pseudo-class.
        InteractiveClassFactory.addComponentSceneClass(name,"hover",":hover:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(name,"focus",":focus");
        InteractiveClassFactory.addComponentSceneClass(name,"disabled",".is-disabled");
        // checkBad is likewise a class selector, so its rules apply only while that class is on
        // the element, unlike hover and focus, which use pseudo-classes.
        InteractiveClassFactory.addComponentSceneClass(name,"checkBad",".checkBad");
        // The click event is registered with the native modifier under the same component name as
        // the scene classes.
        ModifierFactory.addComponentEventModifier(name,"click","native");
        StyleFactory.addComponentClassName(name,".jxd_ins_elConsignorInput");
    }

    /**
     * 访问者模式
     * @return
     */
    @Override
    public VoidVisitor visitor() {
        // A new visitor is created on each call, so no visitor state is shared between calls.
        return new ConsignorInputVoidVisitor();
    }

    /**
     * 返回组件样式模板
     *
     * @return
     */
    @Override
    public Map<String, String> styleTemplate() {
        // A HashMap is used, so the order of the returned entries is not defined.
        Map<String, String> res = new HashMap<>();
        // background-image:
        res.put("backgroundImage", "${prefix} input{background-image:${val};}");
        // 背景
        res.put("backgroundPosition", "${prefix} input{background-position:${val};}");
        res.put("backgroundSize", "${prefix} input{background-size:${val};}");
        res.put("backgroundRepeat", "${prefix} input{background-repeat:${val};}");
        res.put("height", "${prefix} input{height:${val};}");
        res.put("padding", "${prefix} input{padding:${val};}");
        res.put("backgroundColor", "${prefix} input{background-color:${val};}");
        // 占位文本
        res.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");
        // Placeholder rules use only the WebKit-prefixed pseudo-element, so they reach only
        // browsers that support that selector.
        res.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        res.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        res.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        res.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        res.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        res.put("letterSpacing", "${prefix} input{letter-spacing:${val};}");
        // 文本 对齐方向
        res.put("textAlign", "${prefix} input{text-align:${val};}");
        // fontFamily, fontWeight and fontStyle also write to the placeholder rule. Each therefore
        // competes with its matching placeholder key for the same property.
        res.put("fontFamily", "${prefix} input{font-family:${val};} ${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        // 字体大小
        res.put("fontSize", "${prefix} input{font-size:${val};}");
        // color has no placeholder rule, so it colours typed text only; the placeholder takes
        // placeholderColor.
        res.put("color", "${prefix} input{color:${val};}");
        res.put("fontWeight", "${prefix} input{font-weight:${val};} ${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        res.put("fontStyle", "${prefix} input{font-style:${val};} ${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        res.put("textDecoration", "${prefix} input{text-decoration:${val};}");
        // The four sides are set by separate keys, so one side can differ from the rest, for
        // example borderBottom alone.
        res.put("borderTop", "${prefix} input{border-top:${val};}");
        res.put("borderRight", "${prefix} input{border-right:${val};}");
        res.put("borderBottom", "${prefix} input{border-bottom:${val};}");
        res.put("borderLeft", "${prefix} input{border-left:${val};}");
        // borderRadius rounds both the wrapper and the input. Whenever a radius is output, it also
        // sets cursor: pointer on the input.
        res.put("borderRadius", "${prefix} ,${prefix} input{border-radius:${val};} ${prefix} input{cursor: pointer;} ");
        return res;
    }

    /**
     * 组件对象转为当前组件
     *
     * @param parentNode
     * @return
     */
    public static ConsignorInput newComponent(JSONObject parentNode) {
        ConsignorInput fieldComponent = (ConsignorInput) ClassAdapter.jsonObjectToBean(parentNode, ConsignorInput.class.getName());
        // Disabled handling runs on the freshly converted bean, before its inner styles are
        // adjusted.
        EventPreHandler.dealDisabled(fieldComponent);
        // Here the image is kept in inner styles, not in styles. It is copied only when present,
        // so an existing backgroundImage is kept otherwise.
        Object backgroundImg = fieldComponent.getInnerStyles().get("backgroundImageBack");
        // The key is removed even when its value is null, so backgroundImageBack never stays in
        // inner styles; for example, {backgroundImageBack: "url(a.png)"} becomes {backgroundImage:
        // "url(a.png)"}.
        fieldComponent.getInnerStyles().remove("backgroundImageBack");
        // This is only a null check, unlike CommentEcho's ToolUtil.isNotEmpty, so any non-null
        // value is copied.
        if (backgroundImg != null) {
            fieldComponent.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        return fieldComponent;
    }

}
