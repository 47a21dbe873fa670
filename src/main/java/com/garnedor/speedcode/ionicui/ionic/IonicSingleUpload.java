/*
 * Describes a single-file upload component to the code generator. When Spring creates the bean,
 * `register` files the sign under the class name, along with checkBad and disabled scene classes
 * and the root CSS class. `styleTemplate` returns CSS rule templates in three groups: the upload
 * button, the text input, and fixed layout rules that lay the button area and input out together.
 * `visitor` supplies this component's visitor, and `newComponent` builds an instance from JSON.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.IonicSingleUploadVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * IonicUi IonicSingleUpload
 * 文件上传
 *
 */
@Component
public class IonicSingleUpload extends LcdpComponent {


    /**
     * Button keys target .ion-button-item inside .upload-button-area. Padding and background go
     * through Ionic custom properties such as --padding-top and --background rather than plain CSS
     * properties, while border, font and colour use plain properties.
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String>cssMap=new HashMap<>();
        cssMap.put("buttonPaddingTop", "${prefix} .upload-button-area .ion-button-item{--padding-top:${val};}");
        cssMap.put("buttonPaddingLeft", "${prefix} .upload-button-area .ion-button-item{--padding-start:${val};}");
        cssMap.put("buttonPaddingRight", "${prefix} .upload-button-area .ion-button-item{--padding-end:${val};}");
        cssMap.put("buttonPaddingBottom", "${prefix} .upload-button-area .ion-button-item{--padding-bottom:${val};}");
        cssMap.put("buttonColor", "${prefix} .upload-button-area .ion-button-item{color:${val};}");
        cssMap.put("buttonWidth", "${prefix} .upload-button-area .ion-button-item{width:${val};}");
        cssMap.put("buttonBorderTop", "${prefix} .upload-button-area .ion-button-item{border-top:${val};}");
        cssMap.put("buttonBorderLeft", "${prefix} .upload-button-area .ion-button-item{border-left:${val};}");
        cssMap.put("buttonBorderRight", "${prefix} .upload-button-area .ion-button-item{border-right:${val};}");
        cssMap.put("buttonBorderBottom", "${prefix} .upload-button-area .ion-button-item{border-bottom:${val};}");
        // One value fills two declarations here. A buttonBorderRadius of 4px yields
        // border-radius:4px;--border-radius:4px;, so the plain and custom properties stay equal.
        cssMap.put("buttonBorderRadius", "${prefix} .upload-button-area .ion-button-item{border-radius:${val};--border-radius:${val};}");
        cssMap.put("buttonBackgroundColor", "${prefix} .upload-button-area .ion-button-item{--background:${val};}");
        cssMap.put("buttonFontSize", "${prefix} .upload-button-area .ion-button-item{font-size:${val};}");
        cssMap.put("buttonFontFamily", "${prefix} .upload-button-area .ion-button-item{font-family:${val};}");
        cssMap.put("buttonFontWeight", "${prefix} .upload-button-area .ion-button-item{font-weight:${val};}");
        cssMap.put("buttonFontStyle", "${prefix} .upload-button-area .ion-button-item{font-style:${val};}");
        cssMap.put("buttonTextDecoration", "${prefix} .upload-button-area .ion-button-item{text-decoration:${val};}");

        // Input keys style the native input element nested in .ion-input-item, one CSS property
        // per key.
        cssMap.put("inputPadding", "${prefix} .ion-input-item input{padding:${val};}");
        cssMap.put("inputColor", "${prefix} .ion-input-item input{color:${val};}");
        cssMap.put("inputBorderTop", "${prefix} .ion-input-item input{border-top:${val};}");
        cssMap.put("inputBorderLeft", "${prefix} .ion-input-item input{border-left:${val};}");
        cssMap.put("inputBorderRight", "${prefix} .ion-input-item input{border-right:${val};}");
        cssMap.put("inputBorderBottom", "${prefix} .ion-input-item input{border-bottom:${val};}");
        cssMap.put("inputBorderRadius", "${prefix} .ion-input-item input{border-radius:${val};}");
        cssMap.put("inputBackgroundColor", "${prefix} .ion-input-item input{background-color:${val};}");
        cssMap.put("inputFontSize", "${prefix} .ion-input-item input{font-size:${val};}");
        cssMap.put("inputFontFamily", "${prefix} .ion-input-item input{font-family:${val};}");
        cssMap.put("inputFontWeight", "${prefix} .ion-input-item input{font-weight:${val};}");
        cssMap.put("inputFontStyle", "${prefix} .ion-input-item input{font-style:${val};}");
        cssMap.put("inputTextDecoration", "${prefix} .ion-input-item input{text-decoration:${val};}");

        // These layout templates contain no ${val}, so their output never depends on the value
        // supplied. The button area becomes a relative flex box.
        cssMap.put("buttonAreaHeight", "${prefix} .upload-button-area{position: relative;height: 100%;display: flex;}");
        cssMap.put("buttonAreaButton", "${prefix} .upload-button-area .ion-button-item{height: 100%;margin: 0;line-height: 100%;}");
        // The input inside the button area is stretched absolutely over the whole relative area
        // with opacity 0. A click anywhere on the visible button therefore lands on the invisible
        // input.
        cssMap.put("buttonAreaInput", "${prefix} .upload-button-area input{position: absolute;top: 0;left: 0;width: 100%;height: 100%;opacity: 0;cursor: pointer;}");
        cssMap.put("inputArea", "${prefix} .ion-input-item{height: 100%;margin: 0;}");
        cssMap.put("inputAreaInput", "${prefix} .ion-input-item input{height: 100%;}");

        return cssMap;
    }

    @Override
    public VoidVisitor visitor() {
        return new IonicSingleUploadVoidVisitor();
    }

    /**
     * 实例化时会调用
     */
     @PostConstruct
     public void register(){
         // The registrations use this sign string, not the class name, as their key.
         String sign = "com.garnedor.ionicui.JXDSingleUpload";
         ClazzFactory.register(sign, this.getClass().getName());
         InteractiveClassFactory.addComponentSceneClass(sign, "checkBad", ".checkBad");
         InteractiveClassFactory.addComponentSceneClass(sign, "disabled", ".disabled");
         StyleFactory.addComponentClassName(sign, ".jxd_ins_ionSingleUpload");
    }

    /**
     * 用于进行json转换为java对象
     * @param json json字符串
     * @return java对象
     */
    public static IonicSingleUpload newComponent(JSONObject json) {
        // The cast throws ClassCastException if jsonObjectToBean returns an object of another
        // type.
        return (IonicSingleUpload) ClassAdapter.jsonObjectToBean(json, IonicSingleUpload.class.getName());
    }

}
