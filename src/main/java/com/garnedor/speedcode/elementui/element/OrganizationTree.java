/*
 * Describes an organization tree element to the code generator, and sets its default styles.
 * register() runs at startup and maps an external component class name to this class and to a CSS
 * class. visitor() gives the walker for the component. newComponent() turns page JSON into a bean
 * and fills innerStyles. styleTemplate() turns each innerStyles key into CSS. The filter-tree
 * selectors and defaults match those of the filter tree element, apart from a full-height
 * scrollbar and two checkbox rules.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.OrganizationTreeVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 树
 */
@Component
public class OrganizationTree extends LcdpComponent {

    /**
     * Called once by Spring after the bean is built. It binds the external name to this class and
     * to ".jxd_ins_organization_tree" for style lookups.
     */
    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDOrganizationTree";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_organization_tree");
    }

    /**
     * A fresh visitor is made for each call.
     */
    @Override
    public VoidVisitor visitor() {
        return new OrganizationTreeVisitor();
    }

    /**
     * Each key here has a default set in newComponent, fifteen in all. The ${val} slot in a
     * template takes a CSS value such as "none" or "48px".
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("filterBtnBorder","${prefix}.jxd-org-filter-tree .filter-btn{border:${val};border-radius:0;padding-left: 10px;}");
        stringStringMap.put("filterBtnTextAlign","${prefix}.jxd-org-filter-tree .filter-btn{text-align:${val};}");
        stringStringMap.put("filterBtnHeight","${prefix}.jxd-org-filter-tree .filter-btn{height:${val};}");
        stringStringMap.put("filterBtnWidth","${prefix}.jxd-org-filter-tree .filter-btn{width:${val};}");
        stringStringMap.put("filterBtnBGFocus","${prefix}.jxd-org-filter-tree .filter-btn:focus{background-color:${val};}");
        stringStringMap.put("filterBtnColorFocus","${prefix}.jxd-org-filter-tree .filter-btn:focus{color:${val};}");
        stringStringMap.put("filterBtnBGHover","${prefix}.jxd-org-filter-tree .filter-btn:hover{background-color:${val};}");
        stringStringMap.put("filterBtnColorHover","${prefix}.jxd-org-filter-tree .filter-btn:hover{color:${val};}");
        stringStringMap.put("filterBtnBorderRadiusHover","${prefix}.jxd-org-filter-tree .filter-btn:hover{border-radius:${val};}");
        stringStringMap.put("filterScrollBarHeight","${prefix}.jxd-org-filter-tree .filter-scrollbar{height:${val};}");
        stringStringMap.put("filterScrollBarEmptyMargin","${prefix}.jxd-org-filter-tree .filter-scrollbar .el-tree__empty-block{margin-left:${val};}");
        stringStringMap.put("filterTreeWidth","${prefix}.jxd-org-filter-tree .filter-tree{width:${val};}");
        stringStringMap.put("filterTreeOverflow","${prefix}.jxd-org-filter-tree{overflow:${val};}");
        // These two rules work together. Element UI nests child nodes inside __children, so a
        // checkbox in a nested node matches both selectors, and the !important display wins there.
        // A top-level node's checkbox matches only the first rule. With the defaults, checkboxes
        // are hidden on top-level rows and shown inline on nested rows.
        stringStringMap.put("treeContent","${prefix} .el-tree-node__content label.el-checkbox{display:${val};}");
        stringStringMap.put("treeChildren","${prefix} .el-tree-node__children label.el-checkbox{display:${val} !important;}");
        return stringStringMap;
    }

    /**
     * The JSON is bound first. Each put then replaces any JSON value under the same key, so the
     * defaults override the page data.
     */
    public static OrganizationTree newComponent(JSONObject vueJson) {
        OrganizationTree organizationTree = (OrganizationTree) ClassAdapter.jsonObjectToBean(vueJson, OrganizationTree.class.getName());

        organizationTree.getInnerStyles().put("filterBtnBorder","none");
        organizationTree.getInnerStyles().put("filterBtnTextAlign","left");
        organizationTree.getInnerStyles().put("filterBtnHeight","48px");
        organizationTree.getInnerStyles().put("filterBtnWidth","100%");
        organizationTree.getInnerStyles().put("filterBtnBGFocus","#FFFFFF");
        organizationTree.getInnerStyles().put("filterBtnColorFocus","#333333");
        organizationTree.getInnerStyles().put("filterBtnBGHover","#e9f4fe");
        organizationTree.getInnerStyles().put("filterBtnColorHover","#2794F8");
        organizationTree.getInnerStyles().put("filterBtnBorderRadiusHover","0");
        // Unlike the filter tree, the scrollbar fills the whole height here. The 48px
        // filterBtnHeight is not subtracted.
        organizationTree.getInnerStyles().put("filterScrollBarHeight","100%");
        organizationTree.getInnerStyles().put("filterScrollBarEmptyMargin","-8px");
        organizationTree.getInnerStyles().put("filterTreeWidth","100%");
        organizationTree.getInnerStyles().put("filterTreeOverflow","hidden");
        organizationTree.getInnerStyles().put("treeContent","none");
        organizationTree.getInnerStyles().put("treeChildren","inline-block");
        return organizationTree;
    }
}
