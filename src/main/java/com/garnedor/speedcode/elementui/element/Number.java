/*
 * Defines the Spring-managed number input component. After the bean is built, it registers its
 * type name with the class, event-modifier and style factories. It supplies a new
 * NumberVoidVisitor and a new map of CSS rule templates on each call. newComponent() builds an
 * instance from a JSON object through ClassAdapter.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.NumberVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 数字输入框类
 *
 */
@Component
public class Number extends LcdpComponent {
    /**
     * 注册
     */
    @PostConstruct
    public void register() {
        // This one type name keys all three registrations below, so it must stay the same across
        // them.
        String name = "com.garnedor.elementui.JXDElNumber";
        ClazzFactory.register(name, this.getClass().getName());
        // Besides the class and style registrations, records the modifier "native" for the click
        // event under this type name.
        ModifierFactory.addComponentEventModifier(name,"click","native");
        StyleFactory.addComponentClassName(name, ".jxd_ins_elNumber");
    }

    /**
     * 返回对应的虚拟访问器
     * @return 返回对应的方法访问器
     */
    public VoidVisitor visitor() {
        // A new visitor per call, so no visitor state is shared between uses.
        return new NumberVoidVisitor();
    }

    /**
     * New map on each call. Most keys style the inner input of .el-input with one declaration
     * each; the last five size the stepper buttons and the input wrappers.
     */
    public Map<String, String> styleTemplate() {
        Map<String, String> styleFunctionMap = new HashMap<>();
        styleFunctionMap.put("backgroundColor", "${prefix} .el-input input{background:${val};}");
        // Placeholder keys use the -webkit- prefixed pseudo-element, so they apply only in engines
        // that support that selector.
        styleFunctionMap.put("placeholderColor", "${prefix} .el-input input::-webkit-input-placeholder{color:${val};}");
        styleFunctionMap.put("placeholderFontsize", "${prefix} .el-input input::-webkit-input-placeholder{font-size:${val};}");
        styleFunctionMap.put("placeholderTextAlign", "${prefix} .el-input input::-webkit-input-placeholder{text-align:${val};}");

        styleFunctionMap.put("padding", "${prefix} .el-input input{padding:${val};}");
        // The value is wrapped in single quotes, e.g. Arial gives font-family:'Arial', so it
        // should be a single family name.
        styleFunctionMap.put("fontFamily", "${prefix} .el-input input{font-family:'${val}';}");
        styleFunctionMap.put("fontSize", "${prefix} .el-input input{font-size:${val};}");
        styleFunctionMap.put("color", "${prefix} .el-input input{color:${val};}");
        styleFunctionMap.put("fontWeight", "${prefix} .el-input input{font-weight:${val};}");
        styleFunctionMap.put("fontStyle", "${prefix} .el-input input{font-style:${val};}");
        styleFunctionMap.put("textDecoration", "${prefix} .el-input input{text-decoration:${val};}");
        styleFunctionMap.put("lineHeight", "${prefix} .el-input input{line-height:${val};}");
        styleFunctionMap.put("letterSpacing", "${prefix} .el-input input{letter-spacing:${val};}");
        styleFunctionMap.put("textAlign", "${prefix} .el-input input{text-align:${val};}");
        styleFunctionMap.put("borderTop", "${prefix} .el-input input{border-top:${val};}");
        styleFunctionMap.put("borderRight", "${prefix} .el-input input{border-right:${val};}");
        styleFunctionMap.put("borderBottom", "${prefix} .el-input input{border-bottom:${val};}");
        styleFunctionMap.put("borderLeft", "${prefix} .el-input input{border-left:${val};}");
        styleFunctionMap.put("borderRadius", "${prefix} .el-input input{border-radius:${val};}");
        styleFunctionMap.put("boxShadow", "${prefix} .el-input input{box-shadow:${val};}");

        // inputBtnWrapper and inputBtn contain no ${val}: they fix the decrease and increase
        // buttons at 50% height each and their icons at 100%, whatever value is given.
        styleFunctionMap.put("inputBtnWrapper", "${prefix} .is-controls-right .el-input-number__decrease,${prefix} .is-controls-right .el-input-number__increase{height:50%;}");
        styleFunctionMap.put("inputBtn", "${prefix} .is-controls-right .el-input-number__decrease i,${prefix} .is-controls-right .el-input-number__increase i{height:100%;}");
        // Sets the line-height of the button icons from the given value, which is applied on top
        // of the fixed heights above.
        styleFunctionMap.put("inputBtnLineHeight", "${prefix} .is-controls-right .el-input-number__decrease i,${prefix} .is-controls-right .el-input-number__increase i{line-height:${val};}");
        // ${val} fills both width and height, e.g. 32px gives "width: 32px;height: 32px;"; the
        // next key does the same for .el-input__inner.
        styleFunctionMap.put("elInputWithHeight", "${prefix} .el-input{width: ${val};height: ${val};}");
        styleFunctionMap.put("innerWithHeight", "${prefix} .el-input .el-input__inner{width: ${val};height: ${val};}");
        return styleFunctionMap;
    }

    /**
     * 根据json格式的字符串实例化本类
     *
     * @param jsonObject jsonObject
     * @return 返回实例化的类
     */
    public static Number newComponent(JSONObject jsonObject) {
        // Delegates to ClassAdapter with this class's name; the cast throws ClassCastException if
        // the returned object is not a Number.
        return (Number) ClassAdapter.jsonObjectToBean(jsonObject,
                Number.class.getName());
    }

}
