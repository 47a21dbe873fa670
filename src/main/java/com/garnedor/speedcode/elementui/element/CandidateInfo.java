/*
 * Registers a Spring component that links the component class name to this class, adds a class
 * selector for it with StyleFactory, and supplies a visitor. styleTemplate maps each style key to
 * a CSS rule template with ${prefix} and ${val} placeholders. newComponent builds an instance from
 * page json and then fills innerStyles with defaults; every key in styleTemplate gets a default
 * there. newComponent depends on ClassAdapter.jsonObjectToBean having built the object before the
 * defaults are added.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.elementui.visitor.element.CandidateInfoVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * <p>
 * 候选信息
 * </p>
 *
 */
@Component
public class CandidateInfo extends LcdpComponent {

    @PostConstruct
    public void register() {
        // No interaction states are registered for this component, only the scope class.
        String componentClassName = "com.garnedor.elementui.JXDCandidateInfo";
        // @PostConstruct runs this once after Spring builds the bean, so the component class name
        // is mapped to this class's fully qualified name only from that point on.
        ClazzFactory.register(componentClassName, this.getClass().getName());
        // Registers .jxd_ins_elCandidate as the class selector tied to this component's class
        // name.
        StyleFactory.addComponentClassName(componentClassName,".jxd_ins_elCandidate");
    }

    @Override
    public VoidVisitor visitor() {
        // A new visitor is returned on each call, so visitors share no state between calls.
        return new CandidateInfoVisitor();
    }

    @Override
    public Map<String, String> styleTemplate() {
        // Each key names a style setting, and its value is a CSS rule with ${val} standing where
        // the setting's value goes; buttonMargin with auto, for example, yields
        // margin-left:auto;margin-right:auto on all four buttons.
        Map<String,String> map = new HashMap<>();
        // In the comma lists, every selector starts with ${prefix}.
        map.put("buttonMargin","${prefix} .candidate-center .center-buttons .btn-add-select, ${prefix} .candidate-center .center-buttons .btn-addAll, ${prefix} .candidate-center .center-buttons .btn-delAll, ${prefix} .candidate-center .center-buttons .btn-del-select{margin-left:${val};margin-right:${val};}");
        map.put("buttonDisplay","${prefix} .candidate-center .center-buttons .btn-add-select, ${prefix} .candidate-center .center-buttons .btn-addAll, ${prefix} .candidate-center .center-buttons .btn-delAll, ${prefix} .candidate-center .center-buttons .btn-del-select{display:${val};}");
        // .btn-del-select is left out of this list, so it gets no bottom margin.
        map.put("centerButtonsMarginBottom","${prefix} .candidate-center .center-buttons .btn-add-select, ${prefix} .candidate-center .center-buttons .btn-addAll, ${prefix} .candidate-center .center-buttons .btn-delAll{margin-bottom:${val};}");
        // One value sets both top and left. With the default 50% and translate(-50%, -50%) from
        // centerButtonsTransform, the buttons block moves to the middle of the center column and
        // then back by half its own size.
        map.put("centerButtonsTopLeft","${prefix} .candidate-center .center-buttons{top:${val};left:${val};}");
        // Paired with centerButtonsTopLeft, so changing only one of the two moves the buttons
        // block off center.
        map.put("centerButtonsTransform","${prefix} .candidate-center .center-buttons{transform:${val};}");
        map.put("centerButtonsPosition","${prefix} .candidate-center .center-buttons{position:${val};}");
        map.put("candidateBorder","${prefix} .candidate-left, ${prefix} .candidate-right{border:${val};}");
        map.put("candidateWidth","${prefix} .candidate-left, ${prefix} .candidate-right{width:${val};}");
        // A floor for the center column only; the side columns have no min-height template.
        map.put("candidateCenterMinHeight","${prefix} .candidate-center{min-height:${val};}");
        map.put("candidateCenterWidth","${prefix} .candidate-center{width:${val};}");
        // Applied to all three columns at once, so they always share one height value.
        map.put("candidateHeight","${prefix} .candidate-left, ${prefix} .candidate-center, ${prefix} .candidate-right{height:${val};}");
        map.put("candidateFloat","${prefix} .candidate-left, ${prefix} .candidate-center, ${prefix} .candidate-right{float:${val};}");
        // Both tables fill their column; tableBodyWrapperHeight below takes its height from this
        // one.
        map.put("tableHeight","${prefix} .left-table, ${prefix} .right-table{height:${val};}");
        // Targets only the selection checkbox column, leaving padding in other cells unchanged.
        map.put("tableCellPadding","${prefix} .el-table .el-table-column--selection .cell{padding-left:${val};padding-right:${val};}");
        map.put("tableBodyWrapperHeight","${prefix} .el-table__body-wrapper{height:${val};}");
        // This hover color applies to every .el-button in the center buttons block, while the
        // hover backgrounds are split into an add pair and a delete pair.
        map.put("buttonsHoverColor","${prefix} .candidate-center .center-buttons .el-button:hover{color:${val};}");
        map.put("addHoverBackgroundColor","${prefix} .candidate-center .center-buttons .btn-add-select:hover, ${prefix} .candidate-center .center-buttons .btn-addAll:hover{background-color:${val};}");
        map.put("delHoverBackgroundColor","${prefix} .candidate-center .center-buttons .btn-del-select:hover, ${prefix} .candidate-center .center-buttons .btn-delAll:hover{background-color:${val};}");
         map.put("addBtnColor","${prefix} .candidate-center .center-buttons .btn-add-select, ${prefix} .candidate-center .center-buttons .btn-addAll{color:${val};}");
        map.put("addBtnBackgroundColor","${prefix} .candidate-center .center-buttons .btn-add-select, ${prefix} .candidate-center .center-buttons .btn-addAll{background-color:${val};}");
        map.put("addBtnBorderColor","${prefix} .candidate-center .center-buttons .btn-add-select, ${prefix} .candidate-center .center-buttons .btn-addAll{border-color:${val};}");
        map.put("delBtnColor","${prefix} .candidate-center .center-buttons .btn-del-select, ${prefix} .candidate-center .center-buttons .btn-delAll{color:${val};}");
        map.put("delBtnBackgroundColor","${prefix} .candidate-center .center-buttons .btn-del-select, ${prefix} .candidate-center .center-buttons .btn-delAll{background-color:${val};}");
        map.put("delBtnBorderColor","${prefix} .candidate-center .center-buttons .btn-del-select, ${prefix} .candidate-center .center-buttons .btn-delAll{border-color:${val};}");
        // Covers the tables in both side columns with one value.
        map.put("candidateSelect","${prefix} .candidate-left .el-table, ${prefix} .candidate-right .el-table{user-select:${val};}");
        map.put("candidateOverflowY","${prefix} .candidate-left .el-table .el-table__body-wrapper, ${prefix} .candidate-right .el-table .el-table__body-wrapper{overflow-y:${val};}");
        // Unlike the other rules, this one targets .el-table__header anywhere under the prefix,
        // not only inside the candidate columns.
        map.put("headFontSize","${prefix} .el-table__header {font-size: ${val};}");
        return map;
    }

    /**
     * Builds a component from its page json and then sets every styleTemplate key in innerStyles,
     * so each template has a value when styles are produced from this object.
     */
    public static CandidateInfo newComponent(JSONObject componentJson) {
        // jsonObjectToBean is given this class's name, and the result is cast to CandidateInfo.
        CandidateInfo candidateNode = (CandidateInfo) ClassAdapter.jsonObjectToBean(componentJson, CandidateInfo.class.getName());
        // These puts run after the json is read, so they always replace any value the page json
        // gave for the same keys.
        candidateNode.getInnerStyles().put("buttonDisplay", "block");
        // With buttonDisplay block, auto left and right margins center each button horizontally
        // within the buttons block.
        candidateNode.getInnerStyles().put("buttonMargin", "auto");
        candidateNode.getInnerStyles().put("centerButtonsTopLeft", "50%");
        candidateNode.getInnerStyles().put("centerButtonsTransform", "translate(-50%, -50%)");
        // relative keeps the buttons block in the normal flow while top and left shift it from
        // that position.
        candidateNode.getInnerStyles().put("centerButtonsPosition", "relative");
        // Spaces the first three buttons apart; the last delete button gets no bottom margin, so
        // no gap is left under it.
        candidateNode.getInnerStyles().put("centerButtonsMarginBottom", "20px");
        // Floating all three columns left puts them side by side in one row.
        candidateNode.getInnerStyles().put("candidateFloat", "left");
        candidateNode.getInnerStyles().put("candidateHeight", "100%");
        // Applied to the left and right columns only; the center column has no border.
        candidateNode.getInnerStyles().put("candidateBorder", "1px solid #a0a0a0");
        // The columns float left and add up to the full width: 42% + 16% + 42% = 100%.
        candidateNode.getInnerStyles().put("candidateWidth", "42%");
        candidateNode.getInnerStyles().put("candidateCenterWidth", "16%");
        // Keeps the center column at least 188px tall even when its 100% height resolves to less.
        candidateNode.getInnerStyles().put("candidateCenterMinHeight", "188px");
        candidateNode.getInnerStyles().put("lableHeight", "30px");
        candidateNode.getInnerStyles().put("lablePadding", "6px 10px");
        candidateNode.getInnerStyles().put("lableFontSize", "14px");
        candidateNode.getInnerStyles().put("lableFontWeight", "500");
        // The same 10px goes to both left and right padding of the selection cells.
        candidateNode.getInnerStyles().put("tableCellPadding", "10px");
        candidateNode.getInnerStyles().put("tableHeight", "100%");
        // The body wrapper fills the table height minus a fixed 37px.
        candidateNode.getInnerStyles().put("tableBodyWrapperHeight", "calc(100% - 37px)");
        // White hover text sits on the blue or orange hover backgrounds set on the next two lines.
        candidateNode.getInnerStyles().put("buttonsHoverColor", "#FFFFFF");
        candidateNode.getInnerStyles().put("addHoverBackgroundColor", "#2695F9");
        candidateNode.getInnerStyles().put("delHoverBackgroundColor", "#EB9933");
        // The add and delete pairs start with the same grey text, white background and light
        // border; they differ only in their hover backgrounds.
        candidateNode.getInnerStyles().put("addBtnColor", "#666666");
        candidateNode.getInnerStyles().put("addBtnBackgroundColor", "#FFFFFF");
        candidateNode.getInnerStyles().put("addBtnBorderColor", "#D1D1D1");
        candidateNode.getInnerStyles().put("delBtnColor", "#666666");
        candidateNode.getInnerStyles().put("delBtnBackgroundColor", "#FFFFFF");
        candidateNode.getInnerStyles().put("delBtnBorderColor", "#D1D1D1");
        // none stops text selection in both tables, and auto on the next line lets the table
        // bodies scroll when the rows overflow.
        candidateNode.getInnerStyles().put("candidateSelect", "none");
        candidateNode.getInnerStyles().put("candidateOverflowY", "auto");
        // Matches the 14px given to lableFontSize, so both keys start at the same size.
        candidateNode.getInnerStyles().put("headFontSize", "14px");

        // The returned object carries both the json values and the default innerStyles set above.
        return  candidateNode;
    }

}
