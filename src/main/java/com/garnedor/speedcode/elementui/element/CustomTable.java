/*
 * Describes the ElementUI custom table element for the code generator. When the bean starts, it
 * registers its element type name with ClazzFactory and StyleFactory. It supplies a
 * CustomTableVoidVisitor to produce its code and offers CSS rule templates keyed by style
 * property, with ${prefix} and ${val} placeholders. newComponent builds an instance from JSON and
 * renames the backgroundImageBack style to backgroundImage.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.visitor.element.CustomTableVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * ElementUI 自定义表格元件
 *
 */
@Component
public class CustomTable extends LcdpComponent {

    /**
     * Runs once after Spring builds the bean. The same type name is bound to this class in
     * ClazzFactory and to the .jxd_ins_custom_table CSS class in StyleFactory, so both registries
     * are keyed by one string.
     */
    @PostConstruct
    public void register() {
        // Changing this string changes the key in both registries at once, since both calls below
        // use it.
        String name = "com.garnedor.elementui.JXDElCustomTable";
        ClazzFactory.register(name, this.getClass().getName());
        StyleFactory.addComponentClassName(name, ".jxd_ins_custom_table");
    }

    /**
     * Returns a new visitor on every call, so no visitor state carries over from one use to the
     * next.
     */
    @Override
    public VoidVisitor visitor() {
        return new CustomTableVoidVisitor();
    }


    /**
     * Builds a fresh map on each call, and every value is a CSS rule with ${prefix} and ${val}
     * left unfilled. For example, tBodyHeight with a value of 300px would read "${prefix}
     * .custom-table-body { height: 300px; overflow: auto; }".
     */
    @Override
    public Map<String, String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        // The value sets the height of each body row, not its line-height.
        map.put("tBodyLineHeight", "${prefix} .custom-table-body .custom-table-body-list { height: ${val}; width: 100%; }");
        map.put("tBodyBorderColor", "${prefix} .custom-table-body .custom-table-body-list { border-bottom-color: ${val}; }");
        map.put("tBodyBorderWidth", "${prefix} .custom-table-body .custom-table-body-list { border-bottom-width: ${val}; }");
        map.put("tBodyBorderStyle", "${prefix} .custom-table-body .custom-table-body-list { border-bottom-style: ${val}; }");
        map.put("tBodyBgColor", "${prefix} .custom-table-body .custom-table-body-list { background-color: ${val}; }");
        map.put("tBodyHoverBgColor", "${prefix} .custom-table-body .custom-table-body-list:hover { background-color: ${val}; }");
        map.put("tBodyHeight", "${prefix} .custom-table-body { height: ${val}; overflow: auto; }");
        map.put("tBodyListPosition", "${prefix} .custom-table-body .custom-table-body-list { position: ${val}; }");

        map.put("tHeadBorderColor", "${prefix} .custom-table-head { border-bottom-color: ${val}; }");
        map.put("tHeadBorderWidth", "${prefix} .custom-table-head { border-bottom-width: ${val}; }");
        map.put("tHeadBorderStyle", "${prefix} .custom-table-head { border-bottom-style: ${val}; }");
        map.put("tHeadBgColor", "${prefix} .custom-table-head { background-color: ${val}; }");
        map.put("tHeadFontSize", "${prefix} .custom-table-head { font-size: ${val}; }");
        map.put("tHeadFontColor", "${prefix} .custom-table-head { color: ${val}; }");
        map.put("tHeadFontWeight", "${prefix} .custom-table-head { font-weight: ${val}; }");
        // The one value fills both the height and the line-height of the head.
        map.put("tHeadLineHeight", "${prefix} .custom-table-head { height:${val}; width: 100%; line-height: ${val} }");
        map.put("tHeadTextAlign", "${prefix} .custom-table-head { text-align:${val}; }");
        // The fixed 53px height and 10px padding come with this rule only when pageTextAlign is
        // set.
        map.put("pageTextAlign", "${prefix} .custom-table-page { text-align: ${val}; height: 53px; padding: 10px 0; }");
        map.put("pageBgColor", "${prefix} .custom-table-page { background: ${val}; }");
        // One value feeds three rules: the pager items and prev/next buttons, the disabled
        // pagination buttons with !important, and the inner input of the pagination select.
        map.put("pageCountBgColor", "${prefix} .custom-table-page .el-pager li, ${prefix} .custom-table-page .btn-prev, ${prefix} .custom-table-page .btn-next{background:${val};}${prefix} .custom-table-page .el-pagination button:disabled{background:${val} !important;}${prefix} .custom-table-page .el-pagination .el-select .el-input .el-input__inner{background:${val};}");
        map.put("pageColor", "${prefix} .custom-table-page .el-pager li{color:${val};}");
        map.put("pageBorderColor", "${prefix} .custom-table-page .el-pager li{border:1px ${val} solid;}");
        map.put("pageFloatBgColor", "${prefix} .custom-table-page .el-pager li:hover{background:${val};}");
        map.put("pageFloatBorderColor", "${prefix} .custom-table-page .el-pager li:hover{border:1px ${val} solid;}");
        map.put("pageFloatFontColor", "${prefix} .custom-table-page .el-pager li:hover{color:${val};}");
        map.put("pageCheckedBg", "${prefix} .custom-table-page .el-pager li:not(.disabled).active{background:${val};}");
        map.put("pageCheckedColor", "${prefix} .custom-table-page .el-pager li.number:not(.disabled).active{color:${val};}");
        return map;
    }


    /**
     * Maps the JSON onto a CustomTable through ClassAdapter, then moves backgroundImageBack into
     * backgroundImage.
     */
    public static CustomTable newComponent(JSONObject jsonObject) {
        CustomTable customTable = (CustomTable) ClassAdapter.jsonObjectToBean(jsonObject, CustomTable.class.getName());
        Object backgroundImg = customTable.getStyles().get("backgroundImageBack");
        // The key is removed before the check, so it never stays in styles. An empty value is
        // simply dropped and leaves any backgroundImage already present unchanged.
        customTable.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            customTable.getStyles().put("backgroundImage", backgroundImg);
        }
        return customTable;
    }


}
