/*
 * Builds multi-file upload components whose cursor, width, alignment and progress position come
 * from inner styles. register runs once after Spring builds the bean and records the designer
 * class name, the hover and disabled scenes and the scoped CSS class. newComponent converts the
 * JSON and fills defaults for keys left empty. styleTemplate turns each inner-style key into a CSS
 * rule on the root or the upload element.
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
import com.garnedor.speedcode.elementui.visitor.element.MultiFileUploadVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 多文件上传组件
 *
 */
@Component
public class MultiFileUpload extends LcdpComponent {

    @PostConstruct
    public void register() {
        String className = "com.garnedor.elementui.JXDElMultiFileUpload";
        ClazzFactory.register(className, this.getClass().getName());
        // Hover is skipped on disabled instances through :not(.is-disabled).
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".is-disabled");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elMultiFileUpload");
    }

    @Override
    public VoidVisitor visitor() {
        return new MultiFileUploadVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String,String> map = new HashMap<>(16);
        // This rule applies only while the root itself has is-disabled, because ${prefix} and
        // .is-disabled are joined without a space.
        map.put("disabled","${prefix}.is-disabled .el-upload{cursor: ${val};}");
        map.put("allowed","${prefix}{cursor: ${val}}");
        map.put("uploadWidth","${prefix} .el-upload{width: ${val}}");
        map.put("wordBreak","${prefix} .el-upload{word-break: ${val}}");
        map.put("overflow","${prefix}{overflow: ${val}}");
        map.put("textDecoration","${prefix} .el-upload{text-decoration: ${val}}");
        map.put("textAlign","${prefix} .el-upload{text-align: ${val};}");
        map.put("progressLoading","${prefix} .progress-loading{position: ${val};}");
        return map;
    }

    /**
     * 返回MultiFileUpload的工厂方法，保证MultiFileUpload的生成规则
     * @param jsonObject
     * @return MultiFileUpload
     */
    public static MultiFileUpload newComponent(JSONObject jsonObject) {
        MultiFileUpload node = ClassAdapter.jsonObjectToBean(jsonObject, MultiFileUpload.class.getName());
        Object backgroundImage = node.getStyles().get("backgroundImageBack");
        // These three values are read from styles before any change. Each default below is written
        // to inner styles only when the matching styles entry is empty.
        Object disabled = node.getStyles().get("disabled");
        Object allowed = node.getStyles().get("allowed");
        Object uploadWidth = node.getStyles().get("uploadWidth");
        node.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImage)) {
            node.getStyles().put("backgroundImage", backgroundImage);
        }
        if (ToolUtil.isEmpty(disabled)) {
            // For example, with no disabled entry in styles, the rule becomes cursor: no-drop
            // !important on the upload element of a disabled instance.
            node.getInnerStyles().put("disabled", "no-drop !important");
        }
        if (ToolUtil.isEmpty(allowed)) {
            node.getInnerStyles().put("allowed", "pointer");
        }
        if (ToolUtil.isEmpty(uploadWidth)) {
            node.getInnerStyles().put("uploadWidth", "100%");
        }
        // This is always set, overwriting any JSON value, so the upload text inherits its parent's
        // decoration.
        node.getInnerStyles().put("textDecoration", "inherit");
        node.getStyles().remove("vertical");
        Object textAlign = node.getStyles().get("textAlign");
        // textAlign is copied from styles as it is, without a default.
        node.getInnerStyles().put("textAlign", textAlign);


        // The fixed position is set only when showProgress is present and true. A false or missing
        // flag leaves progressLoading unset.
        if(ToolUtil.isNotEmpty(node.getProps().get("showProgress"))){
            Boolean showProgress = (Boolean)node.getProps().get("showProgress");
            if(showProgress){
                node.getInnerStyles().put("progressLoading", "fixed");
            }
        }

        return node;
    }
}
