/*
 * Defines the filter organization tree component, which registers its class name and root class
 * without any interaction scenes. It renders four inner-style rules for checkbox visibility and
 * scrolling. newComponent builds the instance from JSON and always sets all four values, replacing
 * any that were supplied.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.FilterOrganizationTreeVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

@Component
public class FilterOrganizationTree extends LcdpComponent {
    @PostConstruct
    @Override
    public void register() {
        String className = "com.garnedor.elementui.JXDFilterOrganizationTree";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".JXDFilterOrganizationTree");
    }
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        // treeChildren carries !important, so the children rule wins wherever both selectors match
        // a checkbox. With newComponent's values, checkboxes are hidden only on nodes outside any
        // .el-tree-node__children, which means the top level.
        map.put("treeContent", "${prefix} .el-tree-node__content label.el-checkbox{display:${val};}");
        map.put("treeChildren", "${prefix} .el-tree-node__children label.el-checkbox{display:${val} !important;}");
        map.put("treeOverFlowXHeight","${prefix} .filter-scrollbar.el-scrollbar{height:${val};}");
        map.put("treeOverFlow","${prefix} {overflow:${val};}");
        return map;
    }
    @Override
    public VoidVisitor visitor() {
        return new FilterOrganizationTreeVoidVisitor();
    }

    public static FilterOrganizationTree newComponent(JSONObject jsonObject) {
        FilterOrganizationTree filterOrganizationTree = (FilterOrganizationTree) ClassAdapter.jsonObjectToBean(jsonObject, FilterOrganizationTree.class.getName());
        filterOrganizationTree.getInnerStyles().put("treeContent", "none");
        filterOrganizationTree.getInnerStyles().put("treeChildren", "inline-block");
        // The root scrolls with overflow auto, while the inner filter scrollbar fills its full
        // height.
        filterOrganizationTree.getInnerStyles().put("treeOverFlow", "auto");
        filterOrganizationTree.getInnerStyles().put("treeOverFlowXHeight","100%");
        return filterOrganizationTree;
    }
}
