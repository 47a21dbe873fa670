/*
 * Defines the tree component. At startup it registers only the class name and root CSS class, with
 * no interaction scenes or event modifiers. styleTemplate covers node text, checked and current
 * nodes, the context menu and checkbox visibility. newComponent builds the bean from JSON and
 * renames backgroundImageBack to backgroundImage in the outer styles. When the showCheckboxChild
 * prop is true, it writes two inner styles that hide every checkbox and then show those on leaf
 * nodes again.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.TreeVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @Description 树形控件组件
 *
 */
@Component
public class Tree extends LcdpComponent {

    @PostConstruct
    public void register() {
        String clazzName = "com.garnedor.elementui.JXDElTree";
        ClazzFactory.register(clazzName, this.getClass().getName());
        StyleFactory.addComponentClassName(clazzName, ".jxd_ins_elTree");
    }

    @Override
    public VoidVisitor visitor() {
        return new TreeVoidVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        map.put("fontFamily", "${prefix} .el-tree-node .el-tree-node__content{font-family:${val};}");
        map.put("fontSize", "${prefix} .el-tree-node .el-tree-node__content .custom-tree-node{font-size:${val};}");
        map.put("color", "${prefix} .el-tree-node .el-tree-node__content{color:${val};}");
        map.put("fontWeight", "${prefix} .el-tree-node .el-tree-node__content{font-weight:${val};}");
        map.put("fontStyle", "${prefix} .el-tree-node .el-tree-node__content{font-style:${val};}");
        map.put("letterSpacing", "${prefix} .el-tree-node .el-tree-node__content{letter-spacing:${val};}");
        // height:auto lets each node row grow to fit the configured line height.
        map.put("lineHeight", "${prefix} .el-tree-node .el-tree-node__content{height:auto;line-height:${val};}");
        // The background is applied to the node content and to the children container, so expanded
        // subtrees share the colour.
        map.put("lineBackground", "${prefix} .el-tree-node .el-tree-node__content{background:${val};}${prefix} .el-tree-node .el-tree-node__children{background:${val};}");
        map.put("linePadding", "${prefix} .el-tree-node{padding-left:${val};}");
        map.put("textDecoration", "${prefix} .el-tree-node .el-tree-node__content .custom-tree-node{text-decoration:${val};}");
        // The adjacent-sibling selector targets the label that directly follows a checked
        // checkbox.
        map.put("checkedColor", "${prefix} .el-tree-node .el-tree-node__content .is-checked + .custom-tree-node span{color:${val};}");
        map.put("checkedFontFamily", "${prefix} .el-tree-node .el-tree-node__content .is-checked + .custom-tree-node span{font-family:${val};}");
        map.put("checkedFontSize", "${prefix} .el-tree-node .el-tree-node__content .is-checked + .custom-tree-node span{font-size:${val};}");
        map.put("checkedCheckbox", "${prefix} .el-tree-node .el-tree-node__content .is-checked .el-checkbox__inner{background-color:${val};border-color:${val};}");
        map.put("checkedFontWeight", "${prefix} .el-tree-node .el-tree-node__content .is-checked + .custom-tree-node span{font-weight:${val};}");
        map.put("checkedFontStyle", "${prefix} .el-tree-node .el-tree-node__content .is-checked + .custom-tree-node span{font-style:${val};}");
        map.put("checkedTextDecoration", "${prefix} .el-tree-node .el-tree-node__content .is-checked + .custom-tree-node span{text-decoration:${val};display:inline-block;}");
        map.put("treeIndex", "${prefix}{z-index:${val};}");
        map.put("currentFontColor", "${prefix} .is-current.el-tree-node.is-focusable > div.el-tree-node__content{color:${val};}");
        map.put("checkedBackgroundColor", "${prefix} .is-checked.el-tree-node.is-focusable > div.el-tree-node__content{background-color:${val};border-left:${val};}");
        // The suffix is appended to the prefix, not added after a space. With a prefix of
        // .jxd_ins_elTree this targets .jxd_ins_elTree__context-menu, a separate element rather
        // than a descendant.
        map.put("menuFontSize", "${prefix}__context-menu{font-size:${val};}");
        map.put("menuColor", "${prefix}__context-menu li{color:${val};padding: 0 17px 0 25px;height: 28px;line-height: 28px}");
        map.put("menuBackgroundColor", "${prefix}__context-menu{background:${val};}");
        map.put("menuHoverColor", "${prefix}__context-menu li:hover{color:${val};}");
        map.put("menuHoverBackgroundColor", "${prefix}__context-menu li:hover{background:${val};}");
        // This template has no ${val}, so whatever value is set, the same fixed menu layout is
        // emitted.
        map.put("menuCommonStyle","${prefix}__context-menu{position: fixed;min-width: 100px;max-width: 226px;height: auto;margin: 0;padding: 5px 0;border: 1px solid #e8e8e8;border-radius: 4px;box-shadow: 2px 2px 8px 0 hsl(0deg 0% 59% / 20%);text-align: left;z-index: 10;cursor: pointer;list-style: none; white-space: nowrap}\n" +
                "${prefix}__context-menu li>i{margin-right: 5px}");
        // Hides the checkbox box on every node; newComponent sets this to "none" together with the
        // next key.
        map.put("showCheckbox", "${prefix} .el-tree-node .el-checkbox .el-checkbox__inner {display:${val};}");
        // Re-displays the checkbox only where it directly follows an is-leaf element, so only leaf
        // nodes keep visible checkboxes.
        map.put("showCheckboxChild", "${prefix} .el-tree-node .is-leaf + .el-checkbox .el-checkbox__inner {display:${val};}");
        return map;
    }

    public static Tree newComponent(JSONObject jsonObject) {
        Tree newComponent =((Tree) ClassAdapter.jsonObjectToBean(jsonObject,
                Tree.class.getName()));
        // This works on getStyles, not on the inner styles as in TextArea.
        Object backgroundImg = newComponent.getStyles().get("backgroundImageBack");
        newComponent.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            newComponent.getStyles().put("backgroundImage",backgroundImg);
        }
        // The prop must hold a Boolean, because any other type fails the cast below.
        if (ToolUtil.isNotEmpty(newComponent.getProps().get("showCheckboxChild"))) {
            boolean showChild = (Boolean) newComponent.getProps().get("showCheckboxChild");
            // A false value adds neither key, so checkbox visibility is left to the base tree
            // styles.
            if (showChild) {
                newComponent.getInnerStyles().put("showCheckbox", "none");
                newComponent.getInnerStyles().put("showCheckboxChild", "inline-block");
            }
        }

        return newComponent;
    }
}
