/*
 * Defines a single-image upload component. styleTemplate stretches the upload area, list item and
 * image to the component's full size. newComponent builds the instance from JSON, moves a stored
 * background image style and sets the disabled cursor. When the bean is created, register maps a
 * fixed name to this class, its CSS class, and hover and disabled scene selectors.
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
import com.garnedor.speedcode.elementui.visitor.element.SingleImgUploadVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 单图图片上传
 */
@Component
public class SingleImgUpload extends LcdpComponent {

    @Override
    public Map<String, String> styleTemplate() {
        // Only the disabled entry has a ${val} slot; the other four rules are fixed text that no
        // inner-style value changes.
        Map<String, String> map = new HashMap<>();
        //图标的style
        map.put("uploadIconStyle", "${prefix} .el-upload{width: 100%;height: 100%;}");
        //图片上传区域style
        map.put("uploadStyle", "${prefix} .jxd-upload-item{width: 100%;height: 100%;}");
        //图片列表style
        map.put("uploadListStyle", "${prefix} .el-upload-list__item{width: 100%;height: 100%;}");
        //单图显示的大小
        map.put("uploadImgStyle", "${prefix} .el-upload-list__item img{width: 100%;height: 100%;}");
        //禁用状态的光标
        map.put("disabled", "${prefix}.disabled .el-upload.el-upload--text:hover{cursor: ${val};}");
        return map;
    }


    @Override
    public VoidVisitor visitor() {
        return new SingleImgUploadVoidVisitor();
    }

    public static SingleImgUpload newComponent(JSONObject temple){
        SingleImgUpload component = (SingleImgUpload) ClassAdapter.jsonObjectToBean(temple, SingleImgUpload.class.getName());
        //暂存背景图url
        Object backgroundImgStyle = component.getStyles().get("backgroundImageBack");
        // backgroundImageBack is always removed, and it is copied to backgroundImage only when it
        // held a non-empty value; an empty value leaves backgroundImage as the JSON set it.
        component.getStyles().remove("backgroundImageBack");
        //内部样式
        component.getInnerStyles().put("disabled", "not-allowed");
        if(ToolUtil.isNotEmpty(backgroundImgStyle)){
            component.getStyles().put("backgroundImage",backgroundImgStyle);
        }
        // The vertical entry is dropped from the styles in every case.
        component.getStyles().remove("vertical");
        return component;
    }

    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDSingleImgUpload";
        ClazzFactory.register(className, this.getClass().getName());
        // The hover scene skips elements carrying the disabled class, and the disabled scene
        // matches that same class, which is also the class the disabled template rule uses.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover:not(.disabled)");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".jxd_ins_elSingleImgUpload.disabled");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elSingleImgUpload");
    }
}
