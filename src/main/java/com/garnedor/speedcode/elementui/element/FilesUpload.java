/*
 * Describes the file upload element for the code generator. At startup the Spring bean registers
 * itself under a front-end class path name, along with hover and disabled scene selectors and a
 * root CSS class. styleTemplate maps style property names to CSS rule templates for the upload
 * button, tip text and file list. newComponent builds an instance from JSON and then tidies its
 * style map.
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
import com.garnedor.speedcode.elementui.visitor.element.FilesUploadVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 文件上传Component
 * </p>
 */
@Component
public class FilesUpload extends LcdpComponent {

    /**
     * Runs after Spring builds the bean; all four registrations share the classPathName key, so
     * they describe one element.
     */
    @PostConstruct
    public void register() {
        String classPathName="com.garnedor.echart.JXDElFilesUpload";
        ClazzFactory.register(classPathName, this.getClass().getName());
        // Each scene pairs a scene name with the selector for that state: a pseudo-class for hover
        // and the is-disabled class for disabled.
        InteractiveClassFactory.addComponentSceneClass(classPathName, "hover", ":hover");
        InteractiveClassFactory.addComponentSceneClass(classPathName, "disabled", ".is-disabled");
        StyleFactory.addComponentClassName(classPathName,".jxd_ins_elFilesUpload");
    }

    @Override
    public VoidVisitor visitor() {
        return new FilesUploadVoidVisitor();
    }


    @Override
    public Map<String,String> styleTemplate() {
        Map<String,String> styles=new HashMap<>();
        // Each entry maps a style property to a CSS rule template; for buttonWidth, putting 100px
        // in place of ${val} yields width:100px on buttons inside .el-upload under ${prefix}.
        styles.put("buttonWidth","${prefix} .el-upload button{width:${val};}");
        styles.put("buttonHeight","${prefix} .el-upload button{height:${val};}");
        styles.put("buttonBackgroundColor","${prefix} .el-upload button{background-color:${val};}");
        // The text rules from here through textDecoration match only buttons with the
        // el-button--default class, unlike the size and background rules above.
        styles.put("buttonColor","${prefix} .el-upload button.el-button--default{color:${val};}");
        styles.put("buttonFontSize","${prefix} .el-upload button.el-button--default{font-size:${val};}");
        styles.put("buttonFontFamily","${prefix} .el-upload button.el-button--default{font-family:${val};}");
        styles.put("fontWeight","${prefix} .el-upload button.el-button--default{font-weight:${val};}");
        styles.put("fontStyle","${prefix} .el-upload button.el-button--default{font-style:${val};}");
        styles.put("textDecoration","${prefix} .el-upload button.el-button--default{text-decoration:${val};}");
        // Tip rules target the el-upload__tip element; the list rules below put colour on the item
        // name and the other settings on the whole list item.
        styles.put("tipColor","${prefix} .el-upload__tip{color:${val};}");
        styles.put("tipFontsize","${prefix} .el-upload__tip{font-size:${val};}");
        styles.put("tipTextAlign","${prefix} .el-upload__tip{text-align:${val};}");
        styles.put("tipFontFamily","${prefix} .el-upload__tip{font-family:${val};}");
        styles.put("tipFontWeight","${prefix} .el-upload__tip{font-weight:${val};}");
        styles.put("tipFontStyle","${prefix} .el-upload__tip{font-style:${val};}");
        styles.put("listColor","${prefix} .el-upload-list__item-name{color:${val};}");
        styles.put("listFontsize","${prefix} .el-upload-list__item{font-size:${val};}");
        styles.put("listTextAlign","${prefix} .el-upload-list__item{text-align:${val};}");
        styles.put("listFontFamily","${prefix} .el-upload-list__item{font-family:${val};}");
        styles.put("listFontWeight","${prefix} .el-upload-list__item{font-weight:${val};}");
        styles.put("listFontStyle","${prefix} .el-upload-list__item{font-style:${val};}");

        // These padding and border rules match any button under ${prefix}, not only buttons inside
        // .el-upload.
        styles.put("buttonPadding","${prefix} button{padding:${val};}");
        styles.put("buttonBorderTop","${prefix} button{border-top:${val};}");
        styles.put("buttonBorderLeft","${prefix} button{border-left:${val};}");
        styles.put("buttonBorderRight","${prefix} button{border-right:${val};}");
        styles.put("buttonBorderBottom","${prefix} button{border-bottom:${val};}");
        styles.put("buttonBorderRadius","${prefix} button{border-radius:${val};}");

        return styles;
    }


    /**
     * Converts the JSON through ClassAdapter, then edits the resulting style map in place before
     * returning it.
     */
    public static FilesUpload newComponent(JSONObject componentObject){
        FilesUpload filesUpload = (FilesUpload)ClassAdapter.jsonObjectToBean(componentObject,FilesUpload.class.getName());
        // The value is read before removal so it can move to backgroundImage; backgroundImageBack
        // is dropped in every case, and backgroundImage is set only when ToolUtil.isNotEmpty
        // accepts the value, so an empty value leaves any existing backgroundImage as it was.
        String back = (String)filesUpload.getStyles().get("backgroundImageBack");
        filesUpload.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(back)){
            filesUpload.getStyles().put("backgroundImage",back);
        }
        filesUpload.getStyles().remove("vertical");// 不需要vertical属性
        return filesUpload;
    }
}
