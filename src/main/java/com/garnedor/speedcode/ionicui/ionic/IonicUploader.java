/*
 * Describes the uploader component to the code generator: it registers its component name and CSS
 * class at start-up, supplies a visitor, maps style keys to CSS rule templates for the
 * van-uploader parts, and rebuilds instances from JSON. Spring creates the single bean and runs
 * register once after construction, so both registries hold the name before any lookup by it.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.ionicui.vistor.UploaderVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class IonicUploader extends LcdpComponent {

    @PostConstruct
    public void register() {
        // Holding the name in one local keeps both registry entries under the same key.
        String componentName = "com.garnedor.ionicui.IonicUploader";
        ClazzFactory.register(componentName, this.getClass().getName());
        StyleFactory.addComponentClassName(componentName, ".jxd_ins_uploader");
    }

    public VoidVisitor visitor() {
        return new UploaderVisitor();
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        // Each value is a CSS rule with ${prefix} and ${val} placeholders; the wrapper and the
        // upload area each get separate width and height keys.
        map.put("wrapperWidth", "${prefix} .van-uploader__wrapper{width:${val};}");
        map.put("wrapperHeight", "${prefix} .van-uploader__wrapper{height:${val};}");
        map.put("uploadWidth", "${prefix} .van-uploader__upload{width:${val};}");
        map.put("uploadHeight", "${prefix} .van-uploader__upload{height:${val};}");
        map.put("iconSize", "${prefix} .van-uploader__upload-icon{font-size:${val};}");
        map.put("iconColor", "${prefix} .van-uploader__upload-icon{color:${val};}");
        map.put("backgroundColor", "${prefix} .van-uploader__upload{background-color:${val};}");
        return map;
    }

    public static IonicUploader newComponent(JSONObject component) {
        // The class name tells the adapter what to build; the cast throws ClassCastException if it
        // returns another type.
        return (IonicUploader) ClassAdapter.jsonObjectToBean(component, IonicUploader.class.getName());
    }
}
