/*
 * Describes an organization filter tree page element to the code generator, and sets its default
 * look. At startup, register() maps an external component class name to this class and ties it to
 * a CSS class. visitor() supplies the visitor that walks the component. newComponent() builds an
 * instance from the page JSON and fills innerStyles. styleTemplate() holds one CSS template for
 * each innerStyles key. Each template has a ${prefix} slot and a ${val} slot.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.OrganizationFilterTreeVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * 筛选树
 */
@Component
public class OrganizationFilterTree extends LcdpComponent {

    /**
     * Runs once after Spring creates the singleton bean, so the mappings exist only once the
     * application context has started. The external name is bound to this class in ClazzFactory
     * and to the ".jxd_ins_organization_filter_tree" class in StyleFactory.
     */
    @PostConstruct
    public void register(){
        String className = "com.garnedor.elementui.JXDOrganizationFilterTree";
        ClazzFactory.register(className, this.getClass().getName());
        StyleFactory.addComponentClassName(className, ".jxd_ins_organization_filter_tree");
    }

    /**
     * Returns a new visitor on each call, so no visitor state is shared between components.
     */
    @Override
    public VoidVisitor visitor() {
        return new OrganizationFilterTreeVisitor();
    }

    /**
     * Keys here match the innerStyles keys that newComponent sets, one template per key. A new
     * style key needs an entry in both places.
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> stringStringMap = new HashMap<>();

        // Only border uses ${val}. The border radius of 0 and the 10px left padding are written
        // whenever this template is used, whatever the value is.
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
        return stringStringMap;
    }

    /**
     * ClassAdapter first copies the JSON into a new bean. Each put below then replaces any value
     * the JSON gave for the same key, so these defaults always win over the JSON for these
     * thirteen keys.
     */
    public static OrganizationFilterTree newComponent(JSONObject vueJson) {
        OrganizationFilterTree organizationFilterTree = (OrganizationFilterTree) ClassAdapter.jsonObjectToBean(vueJson, OrganizationFilterTree.class.getName());

        organizationFilterTree.getInnerStyles().put("filterBtnBorder","none");
        organizationFilterTree.getInnerStyles().put("filterBtnTextAlign","left");
        organizationFilterTree.getInnerStyles().put("filterBtnHeight","48px");
        organizationFilterTree.getInnerStyles().put("filterBtnWidth","100%");
        organizationFilterTree.getInnerStyles().put("filterBtnBGFocus","#FFFFFF");
        organizationFilterTree.getInnerStyles().put("filterBtnColorFocus","#333333");
        organizationFilterTree.getInnerStyles().put("filterBtnBGHover","#e9f4fe");
        organizationFilterTree.getInnerStyles().put("filterBtnColorHover","#2794F8");
        organizationFilterTree.getInnerStyles().put("filterBtnBorderRadiusHover","0");
        // The scrollbar takes the height left under the 48px button set above: with a 600px
        // container it gets 552px. If filterBtnHeight changes, this value must change with it.
        organizationFilterTree.getInnerStyles().put("filterScrollBarHeight","calc(100% - 48px)");
        organizationFilterTree.getInnerStyles().put("filterScrollBarEmptyMargin","-8px");
        organizationFilterTree.getInnerStyles().put("filterTreeWidth","100%");
        organizationFilterTree.getInnerStyles().put("filterTreeOverflow","hidden");
        return organizationFilterTree;
    }
}
