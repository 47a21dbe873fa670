/*
 * Registers the comment label component type and builds it from a JSON design node, turning the
 * designer's vertical flag into table layout inner styles. register runs once after bean
 * construction and maps the type name to this class, to a hover selector suffix and to its root
 * CSS class. newComponent relocates the background image, reads vertical before removing it, and
 * fills inner style keys that styleTemplate turns into CSS rules under the component prefix.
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
import com.garnedor.speedcode.elementui.visitor.element.CommentEchoVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 评论标签
 * </p>
 *
 */
@Component
public class CommentEcho extends LcdpComponent {

    /**
     * 注册组件
     *
     * @return void
     */
    @PostConstruct
    public void register(){
        String name = "com.garnedor.elementui.JXDElCommentEcho";
        ClazzFactory.register(name,this.getClass().getName());
        InteractiveClassFactory.addComponentSceneClass(name,"hover",":hover");
        StyleFactory.addComponentClassName(name,".jxd_ins_elCommentEcho");


    }

    /**
     * 访问者 模式
     * @return
     */
    @Override
    public VoidVisitor visitor() {
        return new CommentEchoVisitor();
    }

    /**
     * 组件对象转为当前组件
     *
     * @param parentNode
     * @return
     */
    public static CommentEcho newComponent(JSONObject parentNode) {
        CommentEcho commentEcho = (CommentEcho) ClassAdapter.jsonObjectToBean(parentNode, CommentEcho.class.getName());
        Object backgroundImg = commentEcho.getStyles().get("backgroundImageBack");
        commentEcho.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            commentEcho.getStyles().put("backgroundImage", backgroundImg);
        }
        String vertical = "vertical";
        // String.valueOf turns a missing value into "null", which parses as false, so the null
        // case is tested separately below; any text other than "true", ignoring case, also gives
        // false.
        boolean isVertical = Boolean.parseBoolean(String.valueOf(commentEcho.getStyles().get(vertical)));
        // Table layout applies only with vertical fill and vertical either absent or true: with
        // isVerticalFill true and vertical absent it is set, with vertical "false" it is skipped,
        // and without vertical fill it is never set.
        if(commentEcho.isVerticalFill() && (commentEcho.getStyles().get(vertical) == null || isVertical)){
            commentEcho.getInnerStyles().put("spanDisplay", "table-cell");
            commentEcho.getInnerStyles().put("spanAlign", "middle");
            commentEcho.getInnerStyles().put("labelDisplay", "table");
        }
        // Removed only after the check, so the flag is read first and then not left among the
        // styles.
        commentEcho.getStyles().remove(vertical);
        // Always set, so the required marker color rule in styleTemplate always has a value.
        commentEcho.getInnerStyles().put("required", "red");
        return commentEcho;
    }

    /**
     * 返回组件样式模板
     *
     * @return
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> res = new HashMap<>();
        res.put("whiteSpace", "${prefix} .jxd-label{white-space: ${val};}");
        res.put("textOverflow", "${prefix} .jxd-label{text-overflow: ${val};}");
        res.put("overflow", "${prefix} .jxd-label{overflow: ${val};}");
        res.put("wordBreak", "${prefix} span{word-break:${val};}");
        // 按钮弧度
        res.put("borderRadius", "${prefix} .jxd-label{border-radius: ${val};}${prefix} {border-radius: ${val};}");
        // boolean 竖直填充
        // 当竖直填充时，需要内部的左侧（必填 label 文本）垂直居中
        res.put("labelDisplay", "${prefix}.lay-label{display:${val};}");
        res.put("spanDisplay", "${prefix} span{display:${val};}");
        res.put("spanAlign", "${prefix} span{vertical-align:${val};}");
        res.put("required", "${prefix} .required{color: ${val};}");
        return res;
    }
}
