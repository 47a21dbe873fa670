/*
 * Defines a single-file upload component made of an input field and an upload button.
 * styleTemplate holds rules for the button and the input, each with a ${val} slot, plus fixed
 * layout rules. newComponent builds the instance from JSON, restores a background image and fills
 * the two inner styles that depend on settings. When the bean is created, register maps a fixed
 * name to this class, its CSS class, and hover and disabled scenes.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.SingleUploadVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 单文件上传
 */
@Component
public class SingleUpload extends LcdpComponent {

    @Override
    public Map<String, String> styleTemplate() {
        // The button and input keys nearly mirror each other (padding, colour, four borders,
        // radius, background, font and decoration), with width only on the button, so each part
        // can be styled alone; newComponent sets no defaults for them.
        Map<String, String> map = new HashMap<>();
        //普通样式
        map.put("buttonPadding", "${prefix} .upload-button-area button{padding:${val};}");
        map.put("buttonColor", "${prefix} .upload-button-area button{color:${val};}");
        map.put("buttonWidth", "${prefix} .upload-button-area button{width:${val};}");
        map.put("buttonBorderTop", "${prefix} .upload-button-area button{border-top:${val};}");
        map.put("buttonBorderLeft", "${prefix} .upload-button-area button{border-left:${val};}");
        map.put("buttonBorderRight", "${prefix} .upload-button-area button{border-right:${val};}");
        map.put("buttonBorderBottom", "${prefix} .upload-button-area button{border-bottom:${val};}");
        map.put("buttonBorderRadius", "${prefix} .upload-button-area button{border-radius:${val};}");
        map.put("buttonBackgroundColor", "${prefix} .upload-button-area button{background-color:${val};}");
        map.put("buttonFontSize", "${prefix} .upload-button-area button{font-size:${val};}");
        map.put("buttonFontFamily", "${prefix} .upload-button-area button{font-family:${val};}");
        map.put("buttonFontWeight", "${prefix} .upload-button-area button{font-weight:${val};}");
        map.put("buttonFontStyle", "${prefix} .upload-button-area button{font-style:${val};}");
        map.put("buttonTextDecoration", "${prefix} .upload-button-area button{text-decoration:${val};}");


        map.put("inputPadding", "${prefix} .el-input input{padding:${val};}");
        map.put("inputColor", "${prefix} .el-input input{color:${val};}");
        map.put("inputBorderTop", "${prefix} .el-input input{border-top:${val};}");
        map.put("inputBorderLeft", "${prefix} .el-input input{border-left:${val};}");
        map.put("inputBorderRight", "${prefix} .el-input input{border-right:${val};}");
        map.put("inputBorderBottom", "${prefix} .el-input input{border-bottom:${val};}");
        map.put("inputBorderRadius", "${prefix} .el-input input{border-radius:${val};}");
        map.put("inputBackgroundColor", "${prefix} .el-input input{background-color:${val};}");
        map.put("inputFontSize", "${prefix} .el-input input{font-size:${val};}");
        map.put("inputFontFamily", "${prefix} .el-input input{font-family:${val};}");
        map.put("inputFontWeight", "${prefix} .el-input input{font-weight:${val};}");
        map.put("inputFontStyle", "${prefix} .el-input input{font-style:${val};}");
        map.put("inputTextDecoration", "${prefix} .el-input input{text-decoration:${val};}");

        //内部样式
        map.put("buttonAreaHeight", "${prefix} .upload-button-area{position: relative;height: 100%;}");
        map.put("buttonAreaButton", "${prefix} .upload-button-area button{height: 100%;line-height: 100%;}");
        // The real file input is stretched over the whole button area with zero opacity and a
        // pointer cursor, so it stays invisible yet sits over the button and takes its clicks;
        // this relies on the position: relative set in buttonAreaHeight.
        map.put("buttonAreaInput", "${prefix} .upload-button-area input{position: absolute;top: 0;left: 0;width: 100%;height: 100%;opacity: 0;cursor: pointer;}");
        map.put("inputArea", "${prefix} .el-input{height: 100%;margin: 0;}");
        map.put("inputAreaInput", "${prefix} .el-input input{height: 100%;}");
        map.put("iconFontWeight", "${prefix} .upload-button-area span i{font-weight:${val};}");
        // Only the position varies; newComponent fills it with fixed, and only when showProgress
        // is true.
        map.put("progressLoading", "${prefix} .progress-loading{position: ${val};}");
        return map;
    }


    @Override
    public VoidVisitor visitor() {
        return new SingleUploadVoidVisitor();
    }

    public static SingleUpload newComponent(JSONObject temple){
        SingleUpload component = (SingleUpload) ClassAdapter.jsonObjectToBean(temple, SingleUpload.class.getName());
        //暂存背景图url
        Object backgroundImgStyle = component.getStyles().get("backgroundImageBack");
        // backgroundImageBack is always removed and is moved to backgroundImage only when
        // non-empty, the same handling as in the image upload.
        component.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImgStyle)){
            component.getStyles().put("backgroundImage",backgroundImgStyle);
        }
        //加载 属性判断
        if(ToolUtil.isNotEmpty(component.getProps().get("showProgress"))){
            // When present, showProgress must hold a Boolean, otherwise the cast throws; when it
            // is false, progressLoading gets no value here.
            Boolean showProgress = (Boolean) component.getProps().get("showProgress");
            if(showProgress){
                component.getInnerStyles().put("progressLoading", "fixed");
            }
        }
        // Always written, so any iconFontWeight from the JSON is replaced with normal.
        component.getInnerStyles().put("iconFontWeight","normal");
        return component;
    }

    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDSingleUpload";
        ClazzFactory.register(className, this.getClass().getName());
        // Hover here applies even in the disabled state, and the disabled scene uses the :disabled
        // pseudo-class rather than a class selector.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ":disabled");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elSingleUpload");
    }
}
