/*
 * Describes a single-image upload component to the code generator. When Spring creates the bean,
 * `register` files one sign under the class name, two scene classes and a root CSS class.
 * `visitor` returns the visitor for this component. `styleTemplate` maps style keys to CSS rule
 * templates for van-uploader elements, and `newComponent` builds an instance from JSON.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.IonicSingleImgUploadVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * IonicUi IonicSingleImgUpload
 * 图片上传
 *
 */
@Component
public class IonicSingleImgUpload extends LcdpComponent {

    /**
     * 实例化时会调用
     */
     @PostConstruct
     public void register(){
         // The same sign string keys every registration below, so all of them share one
         // identifier.
         String sign = "com.garnedor.ionicui.IonicSingleImgUpload";
         ClazzFactory.register(sign, this.getClass().getName());
         InteractiveClassFactory.addComponentSceneClass(sign, "checkBad", ".checkBad");
         InteractiveClassFactory.addComponentSceneClass(sign, "disabled", ".disabled");
         StyleFactory.addComponentClassName(sign, ".jxd_ins_singleImg_upload");
    }

    @Override
    public VoidVisitor visitor() {
        return new IonicSingleImgUploadVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> cssMap = new HashMap<>();
        // Several keys set both width and height from one value. For example, a containerHeight of
        // 80px gives .van-uploader{width:80px;height:80px;} after the ${prefix} selector.
        cssMap.put("containerHeight", "${prefix} .van-uploader{width:${val};height:${val};}");
        cssMap.put("wrapperWidth", "${prefix} .van-uploader__wrapper{width:${val};height:${val};}");
        cssMap.put("wrapperHeight", "${prefix} .van-uploader__preview{width:${val};height:${val};margin:0;}");
        cssMap.put("uploadWidth", "${prefix} .van-uploader__upload{width:${val};height:${val};margin:0;}");
        // This template has no ${val}, so whatever value uploadHeight carries, the rule always
        // sizes .van-image to 100% of its box.
        cssMap.put("uploadHeight", "${prefix} .van-image{width:100%;height:100%;}");
        cssMap.put("iconSize", "${prefix} .van-uploader__upload-icon{font-size:${val};}");
        cssMap.put("iconColor", "${prefix} .van-uploader__upload-icon{color:${val};}");
        cssMap.put("backgroundColor", "${prefix} .van-uploader__upload{background-color:${val};}");

        return cssMap;
    }

    /**
     * 用于进行json转换为java对象
     * @param json json字符串
     * @return java对象
     */
    public static IonicSingleImgUpload newComponent(JSONObject json) {
        // The cast throws ClassCastException if jsonObjectToBean returns an object of another
        // type.
        return (IonicSingleImgUpload) ClassAdapter.jsonObjectToBean(json, IonicSingleImgUpload.class.getName());
    }

}
