/*
 * Registers the countersign select component type and builds it from a JSON design node, supplying
 * CSS rule templates for its inner select and number inputs. register runs after the bean is
 * constructed and ties the type name to this class, to selector suffixes for the hover, focus,
 * disabled and checkBad scenes and to the root CSS class. newComponent moves the background image
 * inside the inner styles map, not the styles map used by the sibling components. styleTemplate
 * maps style keys to rules with ${prefix} and ${val} placeholders, most aimed at the
 * .jxd-select-item and .jxd-number-item inputs.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.CountersignSelectVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 会签 下拉
 * </p>
 *
 */
@Component
public class CountersignSelect extends LcdpComponent {

    /**
     * 注册组件
     *
     * @return void
     */
    @PostConstruct
    public void register(){
        String name = "com.garnedor.elementui.JXDElCountersignSelect";
        ClazzFactory.register(name,this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(name,"hover",":hover");
        // :focus-within matches when an inner input has focus, and :not(:hover) keeps this scene
        // off while the pointer is over the component.
        InteractiveClassFactory.addComponentSceneClass(name,"focus",":focus-within:not(:hover)");
        // The leading space makes this a descendant selector, targeting a disabled .el-input
        // inside the component rather than the component itself.
        InteractiveClassFactory.addComponentSceneClass(name,"disabled"," .el-input.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(name,"checkBad",":checkBad");
        StyleFactory.addComponentClassName(name,".jxd_ins_elCountersignSelect");


    }

    /**
     * 访问者 模式
     * @return
     */
    @Override
    public VoidVisitor visitor() {
        return new CountersignSelectVoidVisitor();
    }

    /**
     * 组件对象转为当前组件
     *
     * @param parentNode
     * @return
     */
    public static CountersignSelect newComponent(JSONObject parentNode) {
        CountersignSelect countersignSelect = (CountersignSelect) ClassAdapter.jsonObjectToBean(parentNode, CountersignSelect.class.getName());
        // The image is read from inner styles and copied only when present, so an existing
        // backgroundImage is kept otherwise.
        Object backgroundImg = countersignSelect.getInnerStyles().get("backgroundImageBack");
        countersignSelect.getInnerStyles().remove("backgroundImageBack");
        // Only null is skipped here, unlike the isNotEmpty check in the other components, so an
        // empty value is still copied to backgroundImage.
        if (backgroundImg != null) {
            countersignSelect.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        return countersignSelect;
    }

    /**
     * 返回组件样式模板
     *
     * @return
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> res = new HashMap<>();
        // font-size:0 on the wrapper comes with every padding value; the inputs' text size comes
        // only from the fontSize rule, which targets the inputs directly.
        res.put("padding", "${prefix}{padding:${val};font-size:0;}");
        res.put("height", "${prefix}{height:${val};}");
        // The second rule stretches the select's inner .el-input to the full width set on the
        // wrapper.
        res.put("width", "${prefix}{width: ${val};} ${prefix} .el-select > .el-input{width:100%}");
        res.put("valuePadding", "${prefix} .jxd-number-item input{padding:${val};}");
        res.put("valueWidth", "${prefix} .jxd-number-item{width:${val};}");
        res.put("valueHeight", "${prefix} .jxd-number-item{height:${val};}");
        res.put("valueMargin", "${prefix} .jxd-number-item{margin:${val};}");
        res.put("typePadding", "${prefix} .jxd-select-item input{padding:${val};}");
        res.put("typeWidth", "${prefix} .jxd-select-item{width:${val};}");
        res.put("typeHeight", "${prefix} .jxd-select-item{height:${val};}");
        res.put("typeMargin", "${prefix} .jxd-select-item{margin:${val};}");
        // This rule and inputBtn hold no ${val}, so their output is the same whatever value is
        // given; together they split the right-side number controls into two half-height buttons.
        res.put("inputBtnWrapper", "${prefix} .is-controls-right .el-input-number__decrease,${prefix} .is-controls-right .el-input-number__increase{height:50%;line-height:50%;}");
        res.put("inputBtn", "${prefix} .is-controls-right .el-input-number__decrease i,${prefix} .is-controls-right .el-input-number__increase i{height:100%;}");
        res.put("inputBtnLineHeight", "${prefix} .is-controls-right .el-input-number__decrease i,${prefix} .is-controls-right .el-input-number__increase i{line-height:${val};}");
        // 背景颜色
        res.put("backgroundColor", "${prefix} input{background-color:${val};}");
        // 背景图片
        res.put("backgroundImage", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{background-image:${val};}");
        // Background image, position, size and repeat all target the two inner inputs rather than
        // the wrapper.
        res.put("backgroundPosition", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{background-position:${val};}");
        res.put("backgroundSize", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{background-size:${val};}");
        res.put("backgroundRepeat", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{background-repeat:${val};}");
        // 边框颜色
        res.put("borderColor", "${prefix} input{border-color:${val};}");
        // 边框宽度
        res.put("borderWidth", "${prefix} input{border-width:${val};}");
        // 边框样式
        res.put("borderStyle", "${prefix} input{border-style:${val};}");
        // 边框圆角
        res.put("borderRadius", "${prefix} input{border-radius:${val};}");
        // 字体大小
        res.put("fontSize", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{font-size:${val};}");
        // 字体
        res.put("fontFamily", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{font-family:${val};}");
        // 字体颜色
        res.put("color", "${prefix} input{color:${val};}");
        // 文本对齐
        res.put("textAlign", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{text-align:${val};}");
        // 边框上
        res.put("borderTop", "${prefix} input{border-top:${val};}");
        // 边框右
        res.put("borderRight", "${prefix} input{border-right:${val};}");
        // 边框下
        res.put("borderBottom", "${prefix} input{border-bottom:${val};}");
        // 边框左
        res.put("borderLeft", "${prefix} input{border-left:${val};}");
        res.put("fontWeight", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{font-weight:${val};}");
        res.put("fontStyle", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{font-style:${val};}");
        res.put("textDecoration", "${prefix} .jxd-select-item input,${prefix} .jxd-number-item input{text-decoration:${val};}");
        // inputHeight sizes both the .el-input wrappers and the input elements, separately from
        // height, which sizes the component root.
        res.put("inputHeight", "${prefix} .el-input,${prefix} input{height: ${val};}");
        // The shadow goes on the select element and on the number input's direct child div, not on
        // the inputs as with the other rules.
        res.put("boxShadow", "${prefix} .jxd-select-item.el-select,${prefix} .jxd-number-item.el-input-number>div{box-shadow:${val};}");
        return res;
    }
}
