/*
 * Registers the comment button component type at startup and converts its JSON design node into a
 * component whose style maps are adjusted for rendering. After Spring constructs the bean,
 * register ties the type name to this class, to hover, focus and disabled selector suffixes and to
 * its root CSS class. newComponent then moves the background image key, sets icon inner styles and
 * adds the button_additional class. Those inner style keys match the rules in styleTemplate, and
 * the class matches the focus selector. visitor supplies the visitor for the built component.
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
import com.garnedor.speedcode.elementui.visitor.element.CommentButtonVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 评论按钮
 * </p>
 *
 */
@Component
public class CommentButton extends LcdpComponent {

    /**
     * 注册组件
     *
     * @return void
     */
    @PostConstruct
    public void register(){
        String name = "com.garnedor.elementui.JXDElCommentButton";
        ClazzFactory.register(name,this.getClass().getName());
        // Focus is matched only on the button_additional class, which newComponent adds, so that
        // call must stay in step with this selector.
        InteractiveClassFactory.addComponentSceneClass(name,"hover",":hover:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(name,"focus",".button_additional:focus:not(.is-disabled)");
        InteractiveClassFactory.addComponentSceneClass(name,"disabled",":disabled");
        StyleFactory.addComponentClassName(name,".jxd_ins_elCommentButton");


    }

    /**
     * 访问者 模式
     * @return
     */
    @Override
    public VoidVisitor visitor() {
        return new CommentButtonVoidVisitor();
    }

    /**
     * 返回组件样式模板
     *
     * @return
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> res = new HashMap<>();
        // iconFontWeight
        res.put("iconFontWeight", "${prefix} span i{font-weight:${val};}");
        // buttonMarginLeft
        res.put("buttonMarginLeft", "${prefix} {margin-left:${val};}");
        // 字体大小
        res.put("iconFontSize", "${prefix} span i{font-size:${val};}");
        return res;
    }

    /**
     * 组件对象转为当前组件
     *
     * @param parentNode
     * @return
     */
    public static CommentButton newComponent(JSONObject parentNode) {
        CommentButton commentButton = (CommentButton) ClassAdapter.jsonObjectToBean(parentNode, CommentButton.class.getName());
        // backgroundImageBack is always dropped; its value reaches backgroundImage only when
        // ToolUtil.isNotEmpty accepts it, otherwise any existing backgroundImage stays as it was.
        Object backgroundImg = commentButton.getStyles().get("backgroundImageBack");
        commentButton.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            commentButton.getStyles().put("backgroundImage", backgroundImg);
        }

        commentButton.getStyles().remove("vertical");
        // iconFontWeight
        commentButton.getInnerStyles().put("iconFontWeight", "normal");
        // buttonMarginLeft
        commentButton.getInnerStyles().put("buttonMarginLeft", "0");
        // 设置字体大小
        Object fontSize = commentButton.getStyles().get("fontSize");
        // fontSize is copied as is, so a node without fontSize yields a null iconFontSize entry;
        // each inner style key set here matches a key in styleTemplate.
        commentButton.getInnerStyles().put("iconFontSize", fontSize);
        commentButton.addClassName("button_additional");
        return commentButton;
    }
}
