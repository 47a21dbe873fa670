/*
 * Binds the front-end type com.garnedor.ionicui.JXDIonCountersignSelect to this Spring bean and
 * supplies its visitor, JSON factory and CSS rule templates. The templates style a control built
 * from a .jxd-select-item part and a .jxd-number-item part that holds an input. At startup,
 * register records the type, four interaction scenes and the root class name in the shared
 * factories. newComponent binds the JSON through ClassAdapter and moves backgroundImageBack to
 * backgroundImage. styleTemplate maps most visual properties onto both parts at once.
 */
package com.garnedor.speedcode.ionicui.ionic;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ionicui.vistor.CountersignSelectVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 会签选择标签
 * </p>
 */
@Component
public class IonicCountersignSelect extends LcdpComponent {

    @PostConstruct
    public void register() {
        String clazz = "com.garnedor.ionicui.JXDIonCountersignSelect";
        ClazzFactory.register(clazz, this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(clazz, "hover", ":hover");
        InteractiveClassFactory.addComponentSceneClass(clazz, "focus", ":focus");
        InteractiveClassFactory.addComponentSceneClass(clazz, "disabled", ":disabled");
        InteractiveClassFactory.addComponentSceneClass(clazz, "checkBad", ":checkBad");
        StyleFactory.addComponentClassName(clazz, ".jxd_ins_ionCountersignSelect");
    }

    /**
     * 重写visitor方法
     * @return 组件对应的visitor
     */
    @Override
    public VoidVisitor visitor(){
        return new CountersignSelectVoidVisitor();
    }


    /**
     * 新建一个IonicCountersignSelect组件
     *
     * @param props props信息
     * @return IonicCountersignSelect
     */
    public static IonicCountersignSelect newComponent(JSONObject jsonObject) {
        IonicCountersignSelect ionicCountersignSelect = (IonicCountersignSelect) ClassAdapter.jsonObjectToBean(jsonObject,
                IonicCountersignSelect.class.getName());
        // The value is read before the remove below so the copy step can still use it.
        String backgroundImg = (String) ionicCountersignSelect.getStyles().get("backgroundImageBack");
        ionicCountersignSelect.getStyles().remove("backgroundImageBack");
        // The other components here only test for null, but this one copies the value only when
        // ToolUtil.isNotEmpty accepts it. The backgroundImageBack key is removed in every case, so
        // a value the helper rejects is dropped entirely.
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            ionicCountersignSelect.getStyles().put("backgroundImage", backgroundImg);
        }
        return ionicCountersignSelect;
    }

    @Override
    public Map<String, String> styleTemplate() {
        // A new map is built on each call, so a caller can change it without affecting later
        // calls.
        Map<String, String> styleTemplate = new HashMap<>();
        // padding styles the outer element. valuePadding and typePadding style the number input
        // and the select part separately.
        styleTemplate.put("padding", "${prefix}{padding:${val}}");
        styleTemplate.put("height", "${prefix}{height:${val};}");
        // A single key emits two rules: the outer width, plus a rule that stretches the nested
        // .el-select > .el-input to 100%. For example, 200px reads as ${prefix}{width: 200px;}
        // ${prefix} .el-select > .el-input{width:100%}.
        styleTemplate.put("width", "${prefix}{width: ${val};} ${prefix} .el-select > .el-input{width:100%}");
        // value* keys target the .jxd-number-item part, with valuePadding reaching its inner
        // input. type* keys target the .jxd-select-item part.
        styleTemplate.put("valuePadding", "${prefix} .jxd-number-item input{padding:${val};}");
        styleTemplate.put("valueWidth", "${prefix} .jxd-number-item{width:${val};}");
        styleTemplate.put("valueHeight", "${prefix} .jxd-number-item{height:${val};}");
        styleTemplate.put("valueMargin", "${prefix} .jxd-number-item{margin:${val};}");

        styleTemplate.put("typePadding", "${prefix} .jxd-select-item{padding:${val};}");
        styleTemplate.put("typeWidth", "${prefix} .jxd-select-item{width:${val};}");
        styleTemplate.put("typeHeight", "${prefix} .jxd-select-item{height:${val};}");
        styleTemplate.put("typeMargin", "${prefix} .jxd-select-item{margin:${val};}");

        // The shared keys from here on use a selector list, so one value styles both the select
        // part and the number input. For example, backgroundColor #fff reads as ${prefix}
        // .jxd-select-item,${prefix} .jxd-number-item input{background-color:#fff;}.
        styleTemplate.put("backgroundColor", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{background-color:${val};}");
        styleTemplate.put("backgroundImage", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{background-image:${val};}");
        styleTemplate.put("backgroundPosition", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{background-position:${val};}");
        styleTemplate.put("backgroundSize", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{background-size:${val};}");
        styleTemplate.put("backgroundRepeat", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{background-repeat:${val};}");
        styleTemplate.put("borderColor", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{border-color:${val};}");
        styleTemplate.put("borderWidth", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{border-width:${val};}");
        styleTemplate.put("borderStyle", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{border-style:${val};}");

        styleTemplate.put("borderRadius", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{border-radius:${val};}");
        styleTemplate.put("fontSize", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{font-size:${val};}");
        styleTemplate.put("fontFamily", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{font-family:${val};}");
        styleTemplate.put("color", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{color:${val};}");
        styleTemplate.put("textAlign", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{text-align:${val};}");

        styleTemplate.put("borderTop", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{border-top:${val};}");
        styleTemplate.put("borderRight", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{border-right:${val};}");
        styleTemplate.put("borderBottom", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{border-bottom:${val};}");
        styleTemplate.put("borderLeft", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{border-left:${val};}");

        styleTemplate.put("fontWeight", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{font-weight:${val};}");
        styleTemplate.put("fontStyle", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{font-style:${val};}");
        styleTemplate.put("textDecoration", "${prefix} .jxd-select-item,${prefix} .jxd-number-item input{text-decoration:${val};}");
        // inputHeight applies to every input under the prefix, not only the one in
        // .jxd-number-item.
        styleTemplate.put("inputHeight", "${prefix} input{height: ${val};}");

        // display and verticalAlign have no ${val}. Whatever is bound, they emit inline-flex and
        // vertical-align: top on both parts, which places the parts side by side and aligns them
        // to the top.
        styleTemplate.put("display", "${prefix} .jxd-select-item,${prefix} .jxd-number-item{display:inline-flex}");
        styleTemplate.put("verticalAlign", "${prefix} .jxd-select-item,${prefix} .jxd-number-item{vertical-align: top;}");
        return styleTemplate;
    }
}
