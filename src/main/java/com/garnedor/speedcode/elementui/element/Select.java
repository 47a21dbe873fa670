/*
 * Defines the select (dropdown) component. At startup it registers its external class name,
 * interaction scenes for hover, focus, disabled and a checkBad validation state, a native click
 * modifier and its root CSS class. newComponent builds the bean from JSON, applies disabled
 * handling, copies the checkBad error colour into inner styles and sets fixed inner styles for
 * dropdown overflow and the multi-select input. When the insertIntoBody prop is true,
 * styleTemplate builds the option-list rules on a class made from the instance key and page id
 * instead of ${prefix}, and records the page id. That recorded id makes isScopedStyle report those
 * option keys as unscoped, so styleTemplate must run first for the switch to take effect.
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
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.SelectVoidVisitor;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 下拉选择框
 * </p>
 *
 */
@Component
public class Select extends LcdpComponent {
    /**
     * Set only by styleTemplate when insertIntoBody is true; while it is null, isScopedStyle
     * defers to the superclass.
     */
    private String pageId;
    /**
     * 注册组件到容器中
     *
     * @return void
     */
    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDElSelect";
        ClazzFactory.register(className,this.getClass().getName());
        // The hover and focus selectors exclude .checkBad, so their styling does not apply while
        // validation fails; hover also skips a disabled inner input.
        InteractiveClassFactory.addComponentSceneClass(className,"hover",":hover:not(.checkBad) .el-input:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(className,"focus",".is-focus:not(.checkBad)");
        InteractiveClassFactory.addComponentSceneClass(className,"disabled"," .el-input.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(className,"checkBad",".checkBad");
        // Click handlers on this component get the native modifier.
        ModifierFactory.addComponentEventModifier(className,"click","native");
        StyleFactory.addComponentClassName(className,".jxd_ins_elSelect");

    }

    @Override
    public VoidVisitor visitor() {
        return new SelectVoidVisitor();
    }



    @Override
    public Map<String, String> styleTemplate() {
        // Without ctx, pageId stays empty and insertIntoBody stays null, so the ${prefix} option
        // rules in the else branch are used.
        String pageId = "";
        Boolean insertIntoBody = null;
        if(ToolUtil.isNotEmpty(ctx)){
                pageId =  ctx.getPageInfo().getId();
                // The cast expects a Boolean or no value; any other type throws
                // ClassCastException.
                insertIntoBody = (Boolean)this.getProps().get("insertIntoBody");
        }
        Map<String, String> templateMap = new HashMap<>();
        templateMap.put("backgroundColor", "${prefix} input{background-color:${val};}");
        templateMap.put("backgroundImage", "${prefix} input{background-image:${val};}");
        templateMap.put("backgroundPosition", "${prefix} input{background-position:${val};}");
        templateMap.put("backgroundSize", "${prefix} input{background-size:${val};}");
        templateMap.put("backgroundRepeat", "${prefix} input{background-repeat:${val};}");
        templateMap.put("borderTop", "${prefix} .el-input__inner{border-top:${val};}");
        templateMap.put("borderLeft", "${prefix} .el-input__inner{border-left:${val};}");
        templateMap.put("borderRight", "${prefix} .el-input__inner{border-right:${val};}");
        templateMap.put("borderBottom", "${prefix} .el-input__inner{border-bottom:${val};}");
        // The selector list applies the radius to both the root and its input.
        templateMap.put("borderRadius", "${prefix},${prefix} input{border-radius:${val};}");
        templateMap.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");

        templateMap.put("placeholderFontsize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        // Besides aligning the placeholder, this template adds 20px of right padding to the inner
        // input.
        templateMap.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}${prefix} .el-input .el-input__inner{padding-right: 20px;}");
        templateMap.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        templateMap.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        templateMap.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");

        templateMap.put("fontSize", "${prefix} input{font-size:${val};}");
        templateMap.put("fontFamily", "${prefix} input{font-family:${val};} ${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        templateMap.put("color", "${prefix} input{color:${val};}");
        templateMap.put("textAlign", "${prefix} input{text-align:${val};}");
        templateMap.put("padding", "${prefix} input{padding:${val};}");
        templateMap.put("fontStyle", "${prefix} input{font-style:${val};} ${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        templateMap.put("textDecoration", "${prefix} input{text-decoration:${val};}");
        templateMap.put("fontWeight", "${prefix} input{font-weight:${val};} ${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        // The height rule also sets the caret line height and, under .jxd_additional.lcdp_axe,
        // forces the disabled input's height with !important.
        templateMap.put("height", "${prefix} .el-input{height: ${val};}${prefix} .el-input .el-select__caret{line-height: 1}.jxd_additional.lcdp_axe .jxd_ins_elSelect .el-input.is-disabled .el-input__inner{height: ${val} !important;}");
        templateMap.put("inputHeight", "${prefix} .el-input input {height: ${val} !important;}");
        // This rule has no prefix, so it reaches every select dropdown's scrollbar wrap on the
        // page; newComponent fills it with "scroll!important".
        templateMap.put("overflow", ".el-select-dropdown .el-scrollbar .el-scrollbar__wrap{overflow: ${val};}");
        //下拉选项颜色
        if(insertIntoBody != null && insertIntoBody){
            // For example, instance key "sel1" and page id "p9" give ".sel1p9"; the two parts are
            // joined with no separator.
            String className = "."+getInstanceKey()+pageId;
            // Recording pageId here is what switches isScopedStyle for the five option keys below.
            this.pageId = pageId;
            templateMap.put("optionsBackGroundColor", className + " .el-select-dropdown__list{background-color: ${val};}");
            templateMap.put("optionsColor", className + " .el-select-dropdown__item:not(.selected):not(.hover){color: ${val};}");
            templateMap.put("inOptionsColor", className + " .el-select-dropdown__item.selected{color: ${val};}");
            templateMap.put("hoverOptionsBackGroundColor", className + " .el-select-dropdown__item.hover{background-color: ${val};}");
            templateMap.put("hoverOptionsColor", className + " .el-select-dropdown__item.hover{color: ${val};}");
        }else{
            templateMap.put("optionsBackGroundColor", "${prefix} .el-select-dropdown__list{background-color: ${val};}");
            templateMap.put("optionsColor", "${prefix} .el-select-dropdown__item:not(.selected):not(.hover){color: ${val};}");
            templateMap.put("inOptionsColor", "${prefix} .el-select-dropdown__item.selected{color: ${val};}");
            templateMap.put("hoverOptionsBackGroundColor", "${prefix} .el-select-dropdown__item.hover{background-color: ${val};}");
            templateMap.put("hoverOptionsColor", "${prefix} .el-select-dropdown__item.hover{color: ${val};}");
        }

        //解决选中多个选项时的文本框边框问题
        templateMap.put("inputBorder", "${prefix} .el-select__tags .el-select__input{border: ${val};}");
        //解决文本框背景色
        templateMap.put("inputBackground", "${prefix} .el-select__tags .el-select__input{background: ${val};}");
        //解决选中多个选项时的文本框前错位
        templateMap.put("inputMarginLeft", "${prefix} .el-select__tags .el-select__input{margin-left: ${val};}");

        // errorFontColor places the :after message 14px below the component; checkBadMsgColor only
        // recolours it.
        templateMap.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        templateMap.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        templateMap.put("paddingTop", "${prefix} .el-input__inner{padding-top:${val};}");
        templateMap.put("paddingLeft", "${prefix} .el-input__inner{padding-left:${val};}");
        templateMap.put("paddingRight", "${prefix} .el-input__inner{padding-right:${val};}");
        templateMap.put("paddingBottom", "${prefix} .el-input__inner{padding-bottom:${val};}");

        return templateMap;
    }

    /**
     * <p>
     * 封装成Component方法
     * </p>
     *
     * @param jsonObject
     * @return com.garnedor.speedcode.elementui.element.Select
     */
    public static Select newComponent(JSONObject jsonObject) {
        Select select = ClassAdapter.jsonObjectToBean(jsonObject, Select.class.getName());
        //处理多状态与禁用属性的关系
        EventPreHandler.dealDisabled(select);
        //处理错误提示语
        Map<String, DefaultStyle> stringListMap = select.getInteractions();
        // Interactions are looked up by scene name, and the colour is copied only when the scene,
        // its inner styles and its errorFontColor are all non-empty.
        DefaultStyle checkBad = stringListMap.get("checkBad");
        if(ToolUtil.isNotEmpty(checkBad)&&ToolUtil.isNotEmpty(checkBad.getInnerStyles())&&ToolUtil.isNotEmpty(checkBad.getInnerStyles().get("errorFontColor"))){
           // The colour is stored under checkBadMsgColor, whose template recolours the :after
           // message.
           select.getInnerStyles().put("checkBadMsgColor",checkBad.getInnerStyles().get("errorFontColor"));
        }
        //如果存在背景图片则进行自定义属性的值的设置
        Object backgroundImg = select.getInnerStyles().get("backgroundImageBack");
        select.getInnerStyles().remove("backgroundImageBack");
        // backgroundImage is written here only when backgroundImageBack was present.
        if (backgroundImg != null) {
            // This is a null check, not ToolUtil.isNotEmpty, so an empty value is still copied.
            select.getInnerStyles().put("backgroundImage", backgroundImg);
        }

        //设置选项下拉框的溢出方式为scroll
        select.getInnerStyles().put("overflow","scroll!important");
        //重置属性解决选中多个选项时的文本框问题
        select.getInnerStyles().put("inputBorder","none");
        // The values none and 0 clear the border, background and left margin of the tag input
        // shown while several options are selected; they overwrite any values from the JSON.
        select.getInnerStyles().put("inputBackground","none");

        select.getInnerStyles().put("inputMarginLeft","0");
        return select;
    }

    @Override
    public boolean isScopedStyle(String styleName) {
        // pageId is non-null only after styleTemplate has run with insertIntoBody true; the five
        // option keys are then reported unscoped and every other key scoped.
        if ( pageId != null ) {
            return !Objects.equals(styleName, "optionsBackGroundColor") && !Objects.equals(styleName, "optionsColor") && !Objects.equals(styleName, "inOptionsColor") &&
                    !Objects.equals(styleName, "hoverOptionsBackGroundColor") && !Objects.equals(styleName, "hoverOptionsColor");
        }
        // Otherwise scoping follows the inherited rule.
        return super.isScopedStyle(styleName);
    }
}
