/*
 * Defines the file-upload component. register records its class name, hover and disabled scene
 * selectors and root class in the shared factories. styleTemplate maps inner-style keys to CSS
 * rules, most of them aimed at the .el-upload element. newComponent builds an instance from JSON,
 * moves the background image, and fills in the cursor, size and alignment defaults that those
 * templates render.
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
import com.garnedor.speedcode.elementui.comm.TextAlignForVertical;
import com.garnedor.speedcode.elementui.visitor.element.FileUploadVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 文件上传组件
 */
@Component
public class FileUpload extends LcdpComponent {
    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDElFileUpload";
        ClazzFactory.register(className, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".is-disabled");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elFileUpload");
    }

    @Override
    public VoidVisitor visitor() {
        return new FileUploadVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>(16);
        map.put("disabled", "${prefix}.is-disabled .el-upload{cursor: ${val};}");
        map.put("allowed", "${prefix}{cursor: ${val}}");
        map.put("uploadWidth", "${prefix} .el-upload{width: ${val}}");
        map.put("uploadHeight", "${prefix} .el-upload{height: ${val}}");
        map.put("wordBreak", "${prefix} .el-upload{word-break: ${val}}");
        map.put("overflow", "${prefix}{overflow: ${val}}");
        map.put("textDecoration", "${prefix} .el-upload{text-decoration: ${val}}");
        map.put("textAlign", "${prefix} .el-upload{text-align: ${val};}");
        map.put("progressLoading", "${prefix} .progress-loading{position: ${val};}");
        // These three rules use the compound selector ${prefix}.jxd_ins_elFileUpload, so they
        // match only when the prefix element itself carries the class registered above.
        map.put("itemDisplay", "${prefix}.jxd_ins_elFileUpload .el-upload{display: ${val};}");
        map.put("itemJustifyContent", "${prefix}.jxd_ins_elFileUpload .el-upload{justify-content:${val};}");
        map.put("itemAlign", "${prefix}.jxd_ins_elFileUpload .el-upload{align-items:${val};}");
        return map;
    }

    public static FileUpload newComponent(JSONObject jsonObject) {
        FileUpload fileUpload = (FileUpload) ClassAdapter.jsonObjectToBean(jsonObject, FileUpload.class.getName());
        // These values are read from styles before setTextAlign is called and before any key is
        // removed.
        Object backgroundImg = fileUpload.getStyles().get("backgroundImageBack");
        Object disabled = fileUpload.getStyles().get("disabled");
        Object allowed = fileUpload.getStyles().get("allowed");
        Object uploadWidth = fileUpload.getStyles().get("uploadWidth");
        fileUpload.getStyles().remove("backgroundImageBack");
        TextAlignForVertical.setTextAlign(fileUpload,"styles");

        if(ToolUtil.isNotEmpty(backgroundImg)) {
            fileUpload.getStyles().put("backgroundImage", backgroundImg);
        }
        // The presence test is on styles but the default goes into innerStyles, so any disabled
        // value in styles suppresses the no-drop default; allowed and uploadWidth below follow the
        // same pattern.
        if (ToolUtil.isEmpty(disabled)) {
            fileUpload.getInnerStyles().put("disabled", "no-drop !important");
        }
        if (ToolUtil.isEmpty(allowed)) {
            fileUpload.getInnerStyles().put("allowed", "pointer");
        }
        if (ToolUtil.isEmpty(uploadWidth)) {
            fileUpload.getInnerStyles().put("uploadWidth", "100%");
        }
        // Unlike the three conditional defaults above, textDecoration and uploadHeight are always
        // overwritten.
        fileUpload.getInnerStyles().put("textDecoration", "inherit");
        fileUpload.getInnerStyles().put("uploadHeight", "100%");
        // vertical is removed only after the setTextAlign call, so that call still receives a
        // styles map containing it.
        fileUpload.getStyles().remove("vertical");
        // textAlign is copied as it stands after setTextAlign and feeds the .el-upload text-align
        // rule; when styles has no entry, the copied value is null.
        Object textAlign = fileUpload.getStyles().get("textAlign");
        fileUpload.getInnerStyles().put("textAlign", textAlign);
        // Example: showProgress true yields "${prefix} .progress-loading{position: fixed;}". False
        // or absent leaves the key unset, and a non-Boolean value fails the cast.
        if (ToolUtil.isNotEmpty(fileUpload.getProps().get("showProgress"))) {
            Boolean showProgress = (Boolean) fileUpload.getProps().get("showProgress");
            if (showProgress) {
                fileUpload.getInnerStyles().put("progressLoading", "fixed");
            }
        }
        return fileUpload;
    }
}
