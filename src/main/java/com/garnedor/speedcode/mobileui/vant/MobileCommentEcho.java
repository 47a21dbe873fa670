/*
 * Models a mobile comment-echo component as a Spring bean and supplies the CSS rules the generator
 * uses to style it. On creation the bean registers its type name with the class, interaction and
 * style registries. newComponent turns JSON into an instance, renames the background image key and
 * forces the required-marker color. styleTemplate maps each style key to a CSS template holding
 * ${prefix} and ${val} placeholders. The textAlign and placeholderTextAlign keys hold the marker
 * "dynamicStyleTemplate" and refer to dynamicStyleTemplate, whose functions build the CSS from the
 * actual value.
 */
package com.garnedor.speedcode.mobileui.vant;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.vistor.MobileCommentEchoVisitor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 组件模型
 * </p>
 */
@Component
public class MobileCommentEcho extends LcdpComponent {

    /**
     * Registers the type name, a default :hover interaction scene and the root CSS class.
     */
    @PostConstruct
    public void register() {
        // All three registrations below use this one key, so the class, the hover scene and the
        // root class stay bound to the same component type.
        String component = "com.garnedor.mobileui.JXDMobileCommentEcho";
        ClazzFactory.register(component, this.getClass().getName());

        //添加默认hover样式
        InteractiveClassFactory.addComponentSceneClass(component, "hover", ":hover");
        StyleFactory.addComponentClassName(component, ".jxd-mobileCommentEcho-item");
    }

    /**
     * 获取当前组件的访问器
     */
    @Override
    public VoidVisitor visitor() {
        // A new visitor is created on each call, so no visitor state is carried from one component
        // to another.
        return new MobileCommentEchoVisitor();
    }

    /**
     * description: 将json解析为组件对象，并处理背景图及必填标记颜色
     *
     * @param jsonObject
     * @return: com.garnedor.speedcode.mobileui.vant.MobileCommentEcho
     */
    public static MobileCommentEcho newComponent(JSONObject jsonObject) {
        MobileCommentEcho mobileCommentEcho = (MobileCommentEcho) ClassAdapter.jsonObjectToBean(jsonObject, MobileCommentEcho.class.getName());
        Object backgroundImg = mobileCommentEcho.getStyles().get("backgroundImageBack");
        // The backgroundImageBack key is always removed, so it never reaches styleTemplate, which
        // has no entry for it. Only a non-empty value is copied to backgroundImage. Example:
        // {backgroundImageBack: "url(a.png)"} becomes {backgroundImage: "url(a.png)"}, while an
        // empty value leaves any existing backgroundImage unchanged.
        mobileCommentEcho.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImg)){
            mobileCommentEcho.getStyles().put("backgroundImage", backgroundImg);
        }
        // The required marker color is always red and overwrites any incoming value.
        mobileCommentEcho.getInnerStyles().put("required", "red");
        return mobileCommentEcho;
    }

    /**
     * description:动态属性values，多个属性共同影响一个样式的设置
     *
     * @param dynamicName
     * @return: java.util.function.Function<java.lang.Object, java.lang.Object>
     */
    public static Function<Object, Object> dynamicStyleTemplate(String dynamicName) {
        // Returns the builder for dynamicName, or null for an unknown name. The map is rebuilt on
        // every call.
        Map<String, Function<Object, Object>> hashMap = new HashMap<>();
        //文本对齐方式
        hashMap.put("textAlign", (Function<Object, Object>) value -> {
            // Only these four exact strings produce CSS, and any other value gives an empty
            // string. A null value throws NullPointerException at this call. Example: "center"
            // sets text-align on the non-placeholder spans and justify-content:center on the root
            // when it carries .notPlaceHolder.
            if(value.equals("left")){
                return "${prefix} span:not(.defaultValue) {text-align:${val};}${prefix}.notPlaceHolder {justify-content:flex-start;}";
            } else if(value.equals("center")){
                return "${prefix} span:not(.defaultValue) {text-align:${val};}${prefix}.notPlaceHolder {justify-content:center;}";
            } else if (value.equals("right")){
                return "${prefix} span:not(.defaultValue) {text-align:${val};}${prefix}.notPlaceHolder {justify-content:flex-end;}";
            } else if (value.equals("justify")){
                return "${prefix} span:not(.defaultValue) {text-align:${val};}${prefix}.notPlaceHolder {justify-content:space-between;}";
            }
            return "";
        });
        //占位符文本对齐
        hashMap.put("placeholderTextAlign", (Function<Object, Object>) value -> {
            // Mirrors textAlign, but targets the .defaultValue placeholder span and the root's
            // .PlaceHolder state.
            if(value.equals("left")){
                return "${prefix} .defaultValue {text-align:${val};}${prefix}.PlaceHolder {justify-content:flex-start;}";
            } else if(value.equals("center")){
                return "${prefix} .defaultValue {text-align:${val};}${prefix}.PlaceHolder {justify-content:center;}";
            } else if (value.equals("right")){
                return "${prefix} .defaultValue {text-align:${val};}${prefix}.PlaceHolder {justify-content:flex-end;}";
            } else if (value.equals("justify")){
                return "${prefix} .defaultValue {text-align:${val};}${prefix}.PlaceHolder {justify-content:space-between;}";
            }
            return "";
        });
        //是否有边框
        hashMap.put("isBorder", (Function<Object, Object>) value -> {
            // The value must be a Boolean. Only false produces CSS and true gives an empty string.
            // A non-Boolean value throws ClassCastException, and null throws NullPointerException
            // on unboxing.
            if (!((Boolean) value)) {
                return "${prefix}{border: none}";
            }
            return "";
        });
        //是否有圆角
        hashMap.put("isBorderRadius", (Function<Object, Object>) value -> {
            if (!((Boolean) value)) {
                // Clears the radius on both the label and the root, matching the two selectors
                // that the borderRadius template sets.
                return "${prefix} .jxd-label,${prefix}{border-radius: unset}";
            }
            return "";
        });
        //是否有阴影
        hashMap.put("isShadow", (Function<Object, Object>) value -> {
            if (!((Boolean) value)) {
                return "${prefix}{box-shadow: none}";
            }
            return "";
        });
        // An unknown name returns null, so callers get no function for keys that are not listed
        // above.
        return hashMap.get(dynamicName);
    }

    /**
     * 属性默认配置
     */
    public Map<String, String> styleTemplate() {
        // Keys are the component's style property names. Each value is a CSS template with a
        // ${prefix} and a ${val} placeholder. Example: padding "8px" matches "${prefix}
        // {padding:${val};}".
        Map<String, String> styleMap = new HashMap<String, String>();
        styleMap.put("padding","${prefix} {padding:${val};}");
        styleMap.put("wordBreak","${prefix} span{word-break:${val};}");
        // One value sets the same radius on the label and on the root.
        styleMap.put("borderRadius", "${prefix} .jxd-label{border-radius:${val};}${prefix}{border-radius:${val};}");
        // newComponent always stores "red" under this key, so the .required marker gets color:
        // red.
        styleMap.put("required", "${prefix} .required{color: ${val};}");
        // :not(.defaultValue) keeps text styles off the placeholder, which has its own
        // placeholder* keys.
        styleMap.put("fontSize", "${prefix} span:not(.defaultValue){font-size: ${val};}");
        styleMap.put("color", "${prefix} span:not(.defaultValue){color: ${val};}");
        styleMap.put("fontWeight", "${prefix} span:not(.defaultValue){font-weight: ${val};}");
        styleMap.put("fontStyle", "${prefix} span:not(.defaultValue){font-style: ${val};}");
        styleMap.put("textDecoration", "${prefix} span:not(.defaultValue){text-decoration: ${val};}");
        styleMap.put("lineHeight", "${prefix} span:not(.defaultValue){line-height: ${val};}");
        styleMap.put("letterSpacing", "${prefix} span:not(.defaultValue){letter-spacing: ${val};}");
        styleMap.put("placeholderFontSize", "${prefix} .defaultValue{font-size: ${val};}");
        styleMap.put("placeholderColor","${prefix} .defaultValue{color: ${val};}");
        styleMap.put("display", "${prefix} .jxd-label {display: ${val};}");
        // .PlaceHolder and .notPlaceHolder are two root states. Vertical alignment for each state
        // comes from its own key, here and on the next line.
        styleMap.put("placeholderVertical", "${prefix}.PlaceHolder {align-items: ${val};}");
        styleMap.put("vertical", "${prefix}.notPlaceHolder {align-items: ${val};}");
        // Also stretches the placeholder to full width so its own text-align can take effect.
        styleMap.put("itemJustifyContent", "${prefix} {justify-content: ${val};}" +
                "${prefix} .defaultValue{width: 100%;}");
        // Works like itemJustifyContent but applies to the text spans. They stretch to full width
        // so that justify-content has room to act.
        styleMap.put("itemFontJustifyContent", "${prefix} span:not(.defaultValue){justify-content: ${val};}" +
                "${prefix} span:not(.defaultValue){width: 100%;}");
        // These two keys take no fixed template and point to dynamicStyleTemplate, which builds
        // the rule from the value.
        styleMap.put("placeholderTextAlign", "dynamicStyleTemplate");
        styleMap.put("textAlign", "dynamicStyleTemplate");
        // backgroundImage also receives the value that newComponent moves from
        // backgroundImageBack, and ${val} is used as given. The value must therefore already be a
        // valid CSS image value such as url(...).
        styleMap.put("backgroundColor","${prefix}{background-color:${val};}");
        styleMap.put("backgroundImage","${prefix}{background-image:${val};}");
        styleMap.put("backgroundPosition","${prefix}{background-position:${val};}");
        styleMap.put("backgroundSize","${prefix}{background-size:${val};}");
        styleMap.put("backgroundRepeat","${prefix}{background-repeat:${val};}");
        styleMap.put("borderTop","${prefix}{border-top:${val};}");
        styleMap.put("borderLeft","${prefix}{border-left:${val};}");
        styleMap.put("borderRight","${prefix}{border-right:${val};}");
        styleMap.put("borderBottom","${prefix}{border-bottom:${val};}");
        styleMap.put("borderTopColor","${prefix}{border-top-color:${val};}");
        styleMap.put("borderLeftColor","${prefix}{border-left-color:${val};}");
        styleMap.put("borderRightColor","${prefix}{border-right-color:${val};}");
        styleMap.put("borderBottomColor","${prefix}{border-bottom-color:${val};}");
        // Sets the shadow directly. The isShadow dynamic rule can turn it off with box-shadow:
        // none.
        styleMap.put("boxShadow","${prefix}{box-shadow:${val};}");
        return styleMap;
    }

}
