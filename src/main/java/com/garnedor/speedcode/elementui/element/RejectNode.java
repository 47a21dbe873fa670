/*
 * Registers the reject-node component when Spring constructs it. It maps the front-end type name
 * to this class, gives hover, focus, disabled and checkBad their selector fragments, and registers
 * the "native" modifier for the click event. It also gives StyleFactory the component's root
 * class. styleTemplate maps each style field to a rule that targets the inner input, its
 * placeholder or the .el-input wrapper. newComponent converts the JSON, then moves
 * backgroundImageBack to backgroundImage within the inner styles.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.ModifierFactory;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.RejectNodeVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
* <p>
 * 驳回节点组件<br>
 * [ RejectNode RejectNode.java ]
 */
@Component
public class RejectNode extends LcdpComponent {

    /**
     * 注册组件
     */
    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDElRejectNode";
        ClazzFactory.register(className, this.getClass().getName());
        // The hover fragment applies only to .el-input wrappers that lack is-disabled, so hover
        // styles do not reach a disabled input.
        InteractiveClassFactory.addComponentSceneClass(className, "hover", ":hover .el-input:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(className, "focus", " .el-input.is-focus");
        InteractiveClassFactory.addComponentSceneClass(className, "disabled", " .el-input.is-disabled");
        InteractiveClassFactory.addComponentSceneClass(className, "checkBad", ".checkBad");
        // Registers the modifier "native" for this component's click event with ModifierFactory.
        ModifierFactory.addComponentEventModifier(className, "click", "native");
        StyleFactory.addComponentClassName(className, ".jxd_ins_elRejectNode");
    }


    /**
     * 自定义扩展访问者
     * @return 访问者
     */
    @Override
    public VoidVisitor visitor() {
        return new RejectNodeVisitor();
    }

    /**
     * 添加样式字段和抽象样式的映射
     * @return 返回样式映射
     */
    @Override
    public Map<String, String> styleTemplate() {
        // Every template is scoped by ${prefix}. Example: backgroundColor "#fff" yields "${prefix}
        // input{background-color:#fff;}", which colours the inner input rather than the wrapper.
        Map<String, String> styleMap = new HashMap<String, String>();
        // 背景
        styleMap.put("backgroundColor", "${prefix} input{background-color:${val};}");
        // 背景图片
        styleMap.put("backgroundImage","${prefix} input{background-image:${val};}");
        // 背景位置
        styleMap.put("backgroundPosition","${prefix} input{background-position:${val};}");
        // 背景大小
        styleMap.put("backgroundSize","${prefix} input{background-size:${val};}");
        // 背景重复
        styleMap.put("backgroundRepeat","${prefix} input{background-repeat:${val};}");

        // 顶部边框
        styleMap.put("borderTop", "${prefix} input{border-top:${val};}");
        // 左边边框
        styleMap.put("borderLeft", "${prefix} input{border-left:${val};}");
        // 右边边框
        styleMap.put("borderRight", "${prefix} input{border-right:${val};}");
        // 底部边框
        styleMap.put("borderBottom", "${prefix} input{border-bottom:${val};}");
        // 圆角
        styleMap.put("borderRadius", "${prefix} input{border-radius:${val};}");

        // 占位符颜色
        styleMap.put("placeholderColor", "${prefix} input::-webkit-input-placeholder{color:${val};}");
        // 占位符字体大小
        styleMap.put("placeholderFontsize", "${prefix} input::-webkit-input-placeholder{font-size:${val};}");
        // 占位符对其方式
        styleMap.put("placeholderTextAlign", "${prefix} input::-webkit-input-placeholder{text-align:${val};}");
        // 占位符字体
        styleMap.put("placeholderFontFamily", "${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        // 占位符加粗样式
        styleMap.put("placeholderFontWeight", "${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        // 占位符样式
        styleMap.put("placeholderFontStyle", "${prefix} input::-webkit-input-placeholder{font-style:${val};}");

        // 文字大小
        styleMap.put("fontSize", "${prefix} input{font-size:${val};}");
        // 文字字体
        styleMap.put("fontFamily", "${prefix} input{font-family:${val};}"
                + " ${prefix} input::-webkit-input-placeholder{font-family:${val};}");
        // 文字颜色
        styleMap.put("color", "${prefix} input{color:${val};}");
        // 文字对齐方式
        styleMap.put("textAlign","${prefix} input{text-align:${val};}");
        // 内边距
        styleMap.put("padding", "${prefix} input{padding:${val};}");
        // 文字加粗
        styleMap.put("fontWeight", "${prefix} input{font-weight:${val};}"
                + " ${prefix} input::-webkit-input-placeholder{font-weight:${val};}");
        // 文字样式
        styleMap.put("fontStyle", "${prefix} input{font-style:${val};}"
                + " ${prefix} input::-webkit-input-placeholder{font-style:${val};}");
        // 文字装饰
        styleMap.put("textDecoration", "${prefix} input{text-decoration:${val};}");

        // 输入框容器高度
        styleMap.put("height", "${prefix} .el-input{height: ${val};}");
        // 实际的输入框高度
        styleMap.put("inputHeight", "${prefix} .el-input input {height: ${val};}");

        // fontFamily, fontWeight and fontStyle each also write a placeholder rule. Each sets the
        // same property as placeholderFontFamily, placeholderFontWeight or placeholderFontStyle,
        // so both fields of a pair affect placeholder text.
        return styleMap;
    }

    /**
     * 设置控件列表页面的控件属性
     * @param jsonObject 控件的json对象
     * @return 返回控件的属性对象
     */
    public static RejectNode newComponent(JSONObject jsonObject) {
        // The cast relies on ClassAdapter returning an instance of the named class.
        RejectNode rejectNode = (RejectNode) ClassAdapter.jsonObjectToBean(jsonObject, RejectNode.class.getName());
        // Unlike the chart components, this reads the key from innerStyles, not styles, so
        // getInnerStyles() must be non-null.
        Object backgroundImageBack = rejectNode.getInnerStyles().get("backgroundImageBack");
        // Removed whether present or not, so the returned component's inner styles never hold
        // backgroundImageBack.
        rejectNode.getInnerStyles().remove("backgroundImageBack");
        // Written only when present, so an earlier backgroundImage value is kept otherwise.
        if (backgroundImageBack != null) {
            rejectNode.getInnerStyles().put("backgroundImage", backgroundImageBack);
        }
        // Example: innerStyles {backgroundImageBack: "url(b.png)"} comes back as {backgroundImage:
        // "url(b.png)"}.
        return rejectNode;
    }

}
