/*
 * Describes the mobile cascader component. register ties the client class name to this bean, maps
 * the checkBad and disabled scenes to .checkBad and .select-disabled, records the root selector,
 * and passes the names verticalStyleTemplate and vertical to the inherited
 * styleTemplateExchangeToStyle. Most template rules target the inner .van-cell field and its
 * input. newComponent fills in fixed inner style values whose keys match those rules.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.mobileui.vistor.CascaderVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 移动端级联选择器
 */
@Component
public class VantCascader extends LcdpComponent{

    @PostConstruct
    public void register() {
        String className = "com.garnedor.mobileui.JXDMobileCascader";
        ClazzFactory.register(className, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(className, "checkBad", ".checkBad");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", ".select-disabled");
        StyleFactory.addComponentClassName(className, ".jxd_ins_vantCascader");
        styleTemplateExchangeToStyle("verticalStyleTemplate", "vertical");
    }

    @Override
    public VoidVisitor visitor() {
        return new CascaderVoidVisitor();
    }

    public Map<String, String> styleTemplate() {
        Map<String, String> styleTemplateMap = new HashMap<>();
        styleTemplateMap.put("backgroundColor", "${prefix} .van-cell{background-color:${val};}");
        styleTemplateMap.put("padding", "${prefix} .van-cell{padding:${val};}");
        styleTemplateMap.put("height", "${prefix} .van-cell{height:${val};}");
        styleTemplateMap.put("backgroundImage", "${prefix} .van-cell{background-image:${val};}");
        styleTemplateMap.put("backgroundPosition", "${prefix} .van-cell{background-position:${val};}");
        styleTemplateMap.put("backgroundSize", "${prefix} .van-cell{background-size:${val};}");
        styleTemplateMap.put("backgroundRepeat", "${prefix} .van-cell{background-repeat:${val};}");
        styleTemplateMap.put("borderTop", "${prefix} .van-cell{border-top:${val};}");
        styleTemplateMap.put("borderRight", "${prefix} .van-cell{border-right:${val};}");
        styleTemplateMap.put("borderBottom", "${prefix} .van-cell{border-bottom:${val};}");
        styleTemplateMap.put("borderLeft", "${prefix} .van-cell{border-left:${val};}");
        // Rounds both the cell and the root, so the root's corners match the cell's.
        styleTemplateMap.put("borderRadius", "${prefix} .van-cell{border-radius:${val};}${prefix}{border-radius:${val};}");
        styleTemplateMap.put("boxShadow", "${prefix} .van-cell{box-shadow:${val};}");
        // Besides color, this sets -webkit-text-fill-color and forces opacity to 1, so the fill
        // colour and full opacity match the chosen colour. The color rule for input below does the
        // same.
        styleTemplateMap.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        styleTemplateMap.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        styleTemplateMap.put("placeholderFontSize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        styleTemplateMap.put("fontSize", "${prefix} input{font-size:${val};}");
        styleTemplateMap.put("color", "${prefix} input{color:${val}; -webkit-text-fill-color: ${val}; -webkit-opacity: 1; opacity: 1;}");
        styleTemplateMap.put("fontWeight", "${prefix} input{font-weight:${val};}");
        styleTemplateMap.put("fontStyle", "${prefix} input{font-style:${val};}");
        styleTemplateMap.put("textDecoration", "${prefix} input{text-decoration:${val};}");
        // The old -webkit-box-align and the newer -webkit-align-items are set through two separate
        // keys; newComponent sets both to center.
        styleTemplateMap.put("webkitBoxAlign", "${prefix} .van-cell{-webkit-box-align:${val};}");
        styleTemplateMap.put("webkitAlignItems", "${prefix} .van-cell{-webkit-align-items:${val};}");
        styleTemplateMap.put("rightIcon", "${prefix} .van-field__right-icon{padding-right:${val};}");
        styleTemplateMap.put("after","${prefix} .van-cell::after{display:${val};}");
        styleTemplateMap.put("iconColor","${prefix} .van-cell__right-icon{color:${val};}");
        styleTemplateMap.put("iconSize","${prefix} .van-cell__right-icon{font-size:${val};}");
        styleTemplateMap.put("textAlign","${prefix} .van-field__control{text-align: ${val};}");
        // Applies only while the field carries .van-field--disabled; newComponent sets the value
        // to none.
        styleTemplateMap.put("pointerEvents","${prefix} .van-field--disabled{pointer-events: ${val};}");
        return styleTemplateMap;
    }

    /**
     * 将原JS的JSONObject转换为java对象
     *
     * @param config
     */
    public static VantCascader newComponent(JSONObject config) {
        VantCascader cascader= (VantCascader) ClassAdapter.jsonObjectToBean(config, VantCascader.class.getName());
        // The old key is removed even when it held no value, so backgroundImageBack is gone from
        // the inner styles after conversion.
        Object backgroundImg = cascader.getInnerStyles().get("backgroundImageBack");
        //删除原本的背景图片地址
        cascader.getInnerStyles().remove("backgroundImageBack");
        // The value is copied only when present, so an existing backgroundImage is otherwise kept.
        if (backgroundImg != null) {
            cascader.getInnerStyles().put("backgroundImage", backgroundImg);
        }
        // These values are written after conversion and replace any configured values for the same
        // keys. height inherit lets the cell take the root height, and both align keys centre the
        // cell content. rightIcon 0 renders padding-right:0 on .van-field__right-icon, after none
        // hides .van-cell::after, and pointerEvents none turns off pointer events on a disabled
        // field.
        cascader.getInnerStyles().put("height","inherit");
        cascader.getInnerStyles().put("webkitBoxAlign","center");
        cascader.getInnerStyles().put("webkitAlignItems","center");
        cascader.getInnerStyles().put("rightIcon","0");
        cascader.getInnerStyles().put("after","none");
        cascader.getInnerStyles().put("pointerEvents","none");
        return cascader;
    }
}
