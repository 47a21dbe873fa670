/*
 * Defines the multiple-image upload component for code generation. At Spring startup, register()
 * links one component type name to this class and records its hover and disabled scene selectors
 * and its root CSS class in shared factories. newComponent() builds an instance from JSON through
 * ClassAdapter and then normalizes its styles and innerStyles maps. Five keys of styleTemplate()
 * match the innerStyles keys that newComponent() fills. styleTemplate() returns CSS templates with
 * ${prefix} and ${val} placeholders, and visitor() returns the visitor that handles this
 * component.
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
import com.garnedor.speedcode.elementui.visitor.element.MultipleImgUploadVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 图片上传组件
 */
@Component
public class MultipleImgUpload extends LcdpComponent {


    /**
     * 样式模板
     *
     * @return 样式列表
     */
    @Override
    public Map<String, String> styleTemplate() {

        Map<String, String> map = new HashMap<>(8);
        // A single ${val} sets the width, height and line-height of the upload box, so the 150px
        // default from newComponent gives a 150px square with its content line centred vertically.
        map.put("uploadStyle", "${prefix} .el-upload{width: ${val};" + "height: ${val};" + "}" +
                "${prefix} .el-upload.el-upload--picture-card{" +
                "line-height: ${val};" + "}");
        map.put("uploadIconStyle", "${prefix} .jxd-upload-item{line-height: 100%;" + "}");
        // List items and the picture-card trigger get the same size, so uploaded thumbnails match
        // the upload button.
        map.put("uploadListStyle", "${prefix} .el-upload-list__item,${prefix} .el-upload.el-upload--picture-card{width: ${val};" + "height: ${val};transition: none !important;}");
        map.put("color", "${prefix}:not(div),${prefix}:not(.disabled) .el-upload--picture-card:hover i,${prefix}.disabled .el-upload--picture-card i {color: ${val}}");
        map.put("height", "${prefix} {height: ${val};}");
        // newComponent always puts "not-allowed" into this key, so a disabled card shows that
        // cursor on hover.
        map.put("disabled", "${prefix}.disabled .el-upload.el-upload--picture-card:hover{cursor: ${val};}");
        return map;
    }

    /**
     * 定义访问器
     *
     * @return VoidVisitor
     */
    @Override
    public VoidVisitor visitor() {
        return new MultipleImgUploadVoidVisitor();
    }

    /**
     * json反序列化器
     *
     * @param jsonObject 组件信息
     * @return 组件
     */
    public static MultipleImgUpload newComponent(JSONObject jsonObject) {
        MultipleImgUpload multipleImgUpload = (MultipleImgUpload) ClassAdapter.jsonObjectToBean(jsonObject, MultipleImgUpload.class.getName());
        // The value is read before the key is removed below; reading it afterwards would always
        // give null.
        Object backgroundImg = multipleImgUpload.getStyles().get("backgroundImageBack");
        Object uploadStyle = multipleImgUpload.getInnerStyles().get("uploadStyle");
        Object uploadIconStyle = multipleImgUpload.getInnerStyles().get("uploadIconStyle");
        Object uploadListStyle = multipleImgUpload.getInnerStyles().get("uploadListStyle");
        // backgroundImageBack is dropped in every case. It is copied to backgroundImage only when
        // it is not empty, so an empty value leaves any existing backgroundImage untouched.
        multipleImgUpload.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            multipleImgUpload.getStyles().put("backgroundImage", backgroundImg);
        }
        // These defaults apply only to empty values. For example, a missing uploadStyle becomes
        // 150px, while a supplied one such as 200px is kept.
        if (ToolUtil.isEmpty(uploadStyle)) {
            multipleImgUpload.getInnerStyles().put("uploadStyle", "150px");
        }
        if (ToolUtil.isEmpty(uploadIconStyle)) {
            multipleImgUpload.getInnerStyles().put("uploadIconStyle", "0");
        }
        if (ToolUtil.isEmpty(uploadListStyle)) {
            multipleImgUpload.getInnerStyles().put("uploadListStyle", "150px");
        }
        // Unlike the defaults above, disabled and height are overwritten whatever the JSON held.
        multipleImgUpload.getInnerStyles().put("disabled", "not-allowed");
        multipleImgUpload.getStyles().remove("vertical");
        multipleImgUpload.getInnerStyles().put("height", "auto !important");
        return multipleImgUpload;
    }

    /**
     * 注册组件信息
     */
    @PostConstruct
    public void register() {
        // This name is the shared key for the ClazzFactory, InteractiveClassFactory and
        // StyleFactory entries, so it must stay identical in all of them.
        String name = "com.garnedor.elementui.JXDmultipleImgUpload";
        ClazzFactory.register(name, this.getClass().getName());
        // 添加交互场景类名
        InteractiveClassFactory.addComponentSceneClass(name, "hover", ":hover:not(.disabled)");
        // The disabled scene uses the root class plus .disabled, which matches the class given to
        // StyleFactory on the next line.
        InteractiveClassFactory.addComponentSceneClass(name, "disabled", ".jxd_ins_elMultipleUpload.disabled");
        StyleFactory.addComponentClassName(name, ".jxd_ins_elMultipleUpload");
    }
}
