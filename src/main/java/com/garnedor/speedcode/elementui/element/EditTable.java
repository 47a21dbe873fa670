/*
 * Declares the editable table component for the code generator, which renders as a vxe-table with
 * "[]" as its default value. When Spring starts, register() binds the component class string to
 * this class, to its scoped style class and to a "checkBad" validation scene. newComponent()
 * builds an instance from JSON. It then fills its inner styles with computed and fixed values
 * under keys that match the CSS templates in styleTemplate(). Each template holds ${prefix} and
 * ${val} placeholders to be filled with those values.
 */
package com.garnedor.speedcode.elementui.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.ClassAdapter;
import com.garnedor.speedcode.codegenerator.core.component.ClazzFactory;
import com.garnedor.speedcode.codegenerator.core.component.InteractiveClassFactory;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.StyleFactory;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.generate.style.DefaultStyle;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventPreHandler;
import com.garnedor.speedcode.elementui.visitor.element.TableEditVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.stereotype.Component;

/**
 * @description 可编辑表格组件
 */
@Component
public class EditTable extends LcdpComponent {


    /**
     * Runs once after Spring creates this bean. It registers the same class string in three
     * factories: the interactive scene "checkBad" maps to the ".checkBad" selector, the class
     * string maps to this Java class name, and the scoped style class is ".jxd_ins_elEditTable".
     */
    @PostConstruct
    public void register(){
        String clazz ="com.garnedor.elementui.JXDElEditTable";
        InteractiveClassFactory.addComponentSceneClass(clazz,"checkBad",".checkBad");
        ClazzFactory.register(clazz,this.getClass().getName());
        StyleFactory.addComponentClassName(clazz,".jxd_ins_elEditTable");

    }
    /**
     * Returns a new TableEditVoidVisitor on each call rather than a shared instance.
     */
    @Override
    public VoidVisitor visitor() {
        return new TableEditVoidVisitor();

    }

    @Override
    public String getAttrRenderTagName() {
        return "vxe-table";
    }

    /**
     * Gives an empty JSON array as a string, so the table starts with no rows.
     */
    @Override
    public String  getDefaultValue() {
        return "[]";
    }
    /**
     * Builds a fresh map on each call that links a style key to a CSS rule template. ${val}
     * appears once per place the value is used, so a rule like tBodyBorderColor repeats the one
     * colour four times. Keys written by newComponent, such as fluidHeight, vxeTableHeight,
     * loading and checkBadMsgColor, must match the keys here.
     */
    @Override
    public Map<String,String> styleTemplate() {
        Map<String, String> map = new HashMap<>();
        //翻页样式
        map.put("paginationVxe","${prefix}.pagination_vxe_table .vxe-table .vxe-table--border-line {height:${val};}");
        // Sets the outer element height with !important. newComponent fills this with a calc()
        // expression when vertical fill is on.
        map.put("vxeTableHeight","${prefix} {height:${val} !important;}");
        //表头行高
        map.put("tHeadLineHeight","${prefix} th{height:${val};} ${prefix} .vxe-table .vxe-header--column{line-height:${val};}" +
                "${prefix} .vxe-table .vxe-header--column .vxe-cell--title{line-height:unset;}");
        //表头单元格间距
        map.put("tHeadThPadding","${prefix} .vxe-table .vxe-header--column:not(.col--ellipsis){padding:${val};}");
        //表头内间距
        map.put("tHeadPadding","${prefix} .vxe-table .vxe-header--column .vxe-cell{padding:${val};}");
        //表头背景色
        map.put("tHeadBgColor","${prefix} .vxe-table--header-wrapper,${prefix} thead tr{background:${val};}");
        //表头字体大小
        map.put("tHeadFontSize","${prefix} thead th:not(.col--checkbox){font-size:${val};}");
        //表头字体颜色
        map.put("tHeadFontColor","${prefix} thead th{color:${val};}");
        //表头字体粗细
        map.put("tHeadFontWeight","${prefix} thead th{font-weight:${val};}");
        //表体行高
        map.put("tBodyLineHeight","${prefix} .vxe-body--row td{height:${val};}${prefix} .vxe-table .vxe-body--column{line-height:${val};}" +
                "${prefix} .vxe-table .vxe-body--column .vxe-cell{line-height:normal;}");
        //表体字单元格之间间距
        map.put("tBodyPadding","${prefix} .vxe-body--row td{padding:${val};}");
        //表体奇数行背景色
        map.put("tBodyOddRowBgColor","${prefix} table .vxe-body--row:nth-of-type(odd){background:${val};}");
        //表体边框颜色
        map.put("tBodyBorderColor","${prefix} .vxe-table .vxe-body--row td.vxe-body--column{background-image: linear-gradient(${val},${val}),linear-gradient(${val},${val});}");
        //表头边框颜色
        map.put("tHeadBorderColor","${prefix} .vxe-table .vxe-header--row th.vxe-header--column{background-image: linear-gradient(${val},${val}),linear-gradient(${val},${val});}" +
                "${prefix} .vxe-table .vxe-table--header-wrapper{border-bottom: 1px solid  ${val};} ");
        //边框颜色,表格上
        map.put("borderTop","${prefix} .vxe-table .vxe-table--border-line{border-top:${val};}");
        //边框颜色,表格左
        map.put("borderLeft","${prefix} .vxe-table .vxe-table--border-line{border-left:${val};}");
        //边框颜色,表格下
        map.put("borderBottom","${prefix} .vxe-table .vxe-table--border-line{border-bottom:${val};}");
        //边框颜色,表格右
        map.put("borderRight","${prefix} .vxe-table .vxe-table--border-line{border-right:${val};}");
        //浮动效果背景色
        map.put("tBodyFloatBgColor","${prefix} .vxe-table .vxe-table--body tbody tr.vxe-body--row:hover{background:${val};}");
        //表体字体大小
        map.put("tBodyFontSize","${prefix} .vxe-body--row td:not(.col--checkbox){font-size:${val};}");
        //表体字体颜色
        map.put("tBodyFontColor","${prefix} .vxe-body--row td{color:${val};}");
        //表体字体粗细
        map.put("tBodyFontWeight","${prefix} .vxe-body--row td{font-weight:${val};}");
        ////浮动效果文字颜色
        map.put("tBodyFloatFontColor","${prefix} .vxe-body--row:hover td{color:${val};}");
        //分页容器高度
        map.put("pageHeight","${prefix} .page{height:${val};text-align: center;padding: 10px 0;}");
        //分页高度
        map.put("pageInnerHeight","${prefix} .page .el-pagination{height:43px}");
        //分页对齐方式
        map.put("pageTextAlign","${prefix} .page .el-pagination{text-align:${val};padding:0 20px;}");
        //分页容器背景色
        map.put("pageBgColor","${prefix} .page{background:${val};}");
        //分页背景色
        map.put("pageCountBgColor","${prefix} .page .el-pager li, ${prefix} .page .btn-prev, ${prefix} .page .btn-next{background:${val};}"+"${prefix} .el-pagination button:disabled{background:${val} !important;}"+"${prefix} .el-pagination .el-select .el-input .el-input__inner{background:${val};}");
        //分页文字颜色
        map.put("pageColor","${prefix} .page .el-pager li{color:${val};}");
        //分页边框
        map.put("pageBorderColor","${prefix} .page .el-pager li{border:1px ${val} solid;}");
        //分页浮动背景色
        map.put("pageFloatBgColor","${prefix} .page .el-pager li.number:hover{background:${val};}");
        //分页浮动边框
        map.put("pageFloatBorderColor","${prefix} .page .el-pager li.number:hover{border:1px ${val} solid;}");
        //分页浮动字体颜色
        map.put("pageFloatFontColor","${prefix} .page .el-pager li.number:hover{color:${val};}");
        //分页选中
        map.put("pageCheckedBg","${prefix} .page .el-pager li.number.active:not(.disabled).active{background:${val};}");
        //分页选中字体颜色
        map.put("pageCheckedColor","${prefix} .page .el-pager li.number.active:not(.disabled).active{color:${val};}");
        //分页字体颜色
        map.put("pageFontColor","${prefix} .page .el-pager li{color:${val};}");
        //分页跳转输入框间距
        map.put("pageJumpMargin","${prefix} .page .el-pagination__jump{margin-left:${val};}");
        //总数信息
        map.put("pageTotalMargin","${prefix} .page .el-pagination__total{margin-left:24px;}");
        //分页跳转输入框最大宽度
        map.put("inputMaxWidth","${prefix} .page .el-pagination .el-select .el-input .el-input__inner {max-width: ${val};}");
        //分页跳转输入框块级元素宽度
        map.put("divWidth","${prefix} .page .el-pagination .el-select .el-input {width: ${val};}");
        //分页跳转输入框元素居中
        map.put("pageVertical","${prefix} .page .el-pagination .el-pagination__jump .el-input .el-input__inner {vertical-align: ${val};}");
        //表头最后一列列边框
        map.put("tBodyLastBorderColor","${prefix} thead .vxe-header--row .vxe-header--gutter{}");
        //输入框高度
        map.put("inputHeight","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{height:${val};}");

        // Styles the plain text input editor inside body cells. Each property has its own key, so
        // it can be set on its own.
        map.put("inputPadding","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{padding:${val};}");
        map.put("inputFontFamily","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{font-family:${val};}");
        map.put("inputFontSize","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{font-size:${val};}");
        map.put("inputColor","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{color:${val};}");
        map.put("inputLetterSpacing","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{letter-spacing:${val};}");
        map.put("inputTextAlign","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{text-align:${val};}");
        map.put("inputBgColor","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{background-color:${val};}");
        map.put("inputBorderRadius","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{border-radius:${val};}");
        map.put("inputBoxShadow","${prefix} .vxe-body--row .vxe-cell .vxe-default-input{box-shadow:${val};}");

        //数字框
        map.put("numberHeight","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number{height:${val};}");
        // Number editors are matched by the vxe-input type--number class, and most rules target
        // the inner input element.
        map.put("numberPadding","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{padding:${val};}");
        map.put("numberFontFamily","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{font-family:${val};}");
        map.put("numberFontSize","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{font-size:${val};}");
        map.put("numberColor","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{color:${val};}");
        map.put("numberLetterSpacing","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{letter-spacing:${val};}");
        map.put("numberTextAlign","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{text-align:${val};}");
        map.put("numberBgColor","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{background-color:${val};}");
        map.put("numberBorderRadius","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{border-radius:${val};}");
        map.put("numberBoxShadow","${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{box-shadow:${val};}");
        //日期选择框
        map.put("dateHeight","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text){height:${val};}");
        // Date editors are matched as vxe-input elements that are neither type--number nor
        // type--text, so any other vxe-input variant is also styled by these rules.
        map.put("datePadding","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{padding:${val};}");
        map.put("dateFontFamily","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{font-family:${val};}");
        map.put("dateFontSize","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{font-size:${val};}");
        map.put("dateColor","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{color:${val};}");
        map.put("dateLetterSpacing","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{letter-spacing:${val};}");
        map.put("dateTextAlign","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{text-align:${val};}");
        map.put("dateBgColor","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{background-color:${val};}");
        map.put("dateBorderRadius","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{border-radius:${val};}");
        map.put("dateBoxShadow","${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{box-shadow:${val};}");



        //输入框弹出面板层级
        map.put("inputZIndex","${prefix} .vxe-input--panel{z-index:${val}!important;}");
        //下拉框弹出面板层级
        map.put("selectZIndex","${prefix} .vxe-select--panel{z-index:${val}!important;}");
        //表格背景色
        map.put("backgroundColor","${prefix} .vxe-table--body-wrapper{background:${val};}${prefix} .vxe-table .vxe-body--row.row--stripe{background:unset;}");
        //表体偶数行背景色
        map.put("tBodyEvenRowBgColor","${prefix} table .vxe-body--row:nth-of-type(even){background:${val};}");
        //表尾背景色
        map.put("tFootBgColor","${prefix} .vxe-table--footer-wrapper.body--wrapper{background:${val};}");
        //表尾行高
        map.put("tFootLineHeight","${prefix} .vxe-table--footer-wrapper.body--wrapper{height:${val};} " +
                "${prefix} .vxe-table--footer-wrapper.body--wrapper .vxe-table--footer tr td{padding:0 0 0 0;height:${val};} " +
                "${prefix} .vxe-footer--row .vxe-cell{line-height: normal;}");
        //表尾字体大小
        map.put("tFootFontSize","${prefix} .vxe-table--footer-wrapper.body--wrapper{font-size:${val};}");
        //表尾字体颜色
        map.put("tFootFontColor","${prefix} .vxe-table--footer-wrapper.body--wrapper{color:${val};}");
        //表尾字体粗细
        map.put("tFootFontWeight","${prefix} .vxe-table--footer-wrapper.body--wrapper{font-weight:${val};}");
        // Colours the empty-table placeholder text; newComponent always fills it with #909399.
        map.put("placeholder","${prefix} .vxe-table--empty-placeholder { color:${val};}");
        /** 表头编辑图标是否显示 **/
        map.put("headerIcon","${prefix} thead tr th .vxe-cell--edit-icon { display:${val};}");

        // Receives "absolute" or "fixed" from newComponent, depending on whether a relations data
        // model is set.
        map.put("loading","${prefix} .vxe-loading { position:${val};}");

        // Caps cell height for ellipsis columns; newComponent sets it to "none".
        map.put("maxInputHeight","${prefix} .vxe-table .vxe-body--column.col--ellipsis>.vxe-cell{ max-height:${val};}");
        // Rounds the outer border line and the header's top corners, while zeroing the header's
        // bottom corners so they stay square against the body.
        map.put("borderRadius","${prefix} .vxe-table .vxe-table--border-line{border-radius:${val};}${prefix} .vxe-table .vxe-table--header-wrapper{border-radius:${val};}${prefix} .vxe-table .vxe-table--header-wrapper{border-bottom-left-radius:0px;}${prefix} .vxe-table .vxe-table--header-wrapper{border-bottom-right-radius:0px;}");
        // Places validation message text in an :after pseudo-element just below the component,
        // with a fixed 12px font.
        map.put("errorFontColor","${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        // Recolours the same :after message; newComponent fills it from the checkBad interaction's
        // errorFontColor.
        map.put("checkBadMsgColor","${prefix}:after{color:${val};}");
        // newComponent sets this z-index to "0".
        map.put("borderLineIndex","${prefix} .vxe-table div.vxe-table--border-line{ z-index:${val};}");
        // Drives the body wrapper, the empty placeholder and the outer element with one value.
        // newComponent sets it to "auto!important" for auto height, or clears it.
        map.put("fluidHeight","${prefix} .vxe-table .vxe-table--main-wrapper .vxe-table--body-wrapper.body--wrapper {height: ${val};}" +
                "${prefix} .vxe-table .vxe-table--empty-placeholder {height: ${val};}" +
                "${prefix} {height: ${val};}");
        // This rule has no ${prefix}, so it targets every table tooltip wrapper on the page, not
        // only this component.
        map.put("vxeTooltip",".vxe-table--tooltip-wrapper{ z-index:${val};}");

        // Templates without ${val}, such as pageInnerHeight and pageTotalMargin, carry fixed
        // values whatever is supplied.
        return map;
    }

    /**
     * Converts the JSON description into an EditTable and then writes computed and default entries
     * into its styles, inner styles and props. Later puts overwrite values of the same key that
     * came from JSON, such as maxInputHeight or divWidth.
     */
    public static EditTable newComponent(JSONObject jsonObject) {
        EditTable editTable =(EditTable) ClassAdapter.jsonObjectToBean(jsonObject, EditTable.class.getName());
        // Applies the shared disabled handling before any style work.
        EventPreHandler.dealDisabled(editTable);
        // Reads the background image now, because it is removed from the styles further down.
        Object backgroundImg = editTable.getStyles().get("backgroundImageBack");
        boolean autoHeight = editTable.isAutoHeight();
        // When auto height is off, fluidHeight is explicitly set to null rather than left as
        // supplied, so no stale value from the JSON survives.
        if(autoHeight){
            editTable.getInnerStyles().put("fluidHeight","auto!important");
        } else {
            editTable.getInnerStyles().put("fluidHeight",null);
        }

        // Validation styling is copied only when a "checkBad" interaction exists and its
        // errorFontColor is non-empty; otherwise checkBadMsgColor stays as supplied.
        Map<String,DefaultStyle> type =editTable.getInteractions();
        DefaultStyle validate = type.get("checkBad");
        if(ToolUtil.isNotEmpty(validate)){
            //校验开启控制错误信息样式
            Object color =  validate.getInnerStyles().get("errorFontColor");
            if(ToolUtil.isNotEmpty(color)) editTable.getInnerStyles().put("checkBadMsgColor",color);
        }
        // Moves backgroundImageBack to backgroundImage. The old key is always dropped, and the new
        // key is written only when the saved value is non-empty.
        editTable.getStyles().remove("backgroundImageBack");
        if(ToolUtil.isNotEmpty(backgroundImg)) editTable.getStyles().put("backgroundImage",backgroundImg);
        editTable.getInnerStyles().put("placeholder","#909399");
        //给默认值
        if(ToolUtil.isNotEmpty(editTable.getDatas().get("relationsDataModel"))){
            editTable.getInnerStyles().put("loading","absolute");
        } else{
            editTable.getInnerStyles().put("loading","fixed");
        }

        // These fixed defaults are applied on every build.
        editTable.getInnerStyles().put("tBodyLastBorderColor","none");
        editTable.getInnerStyles().put("maxInputHeight","none");

        // The z-index is stored as the string "0".
        editTable.getInnerStyles().put("borderLineIndex",0 + "");
        editTable.getInnerStyles().put("inputMaxWidth", "90px");
        editTable.getInnerStyles().put("divWidth", "auto");
        editTable.getInnerStyles().put("pageVertical", "middle");

        // Vertical fill forces the table prop to 100% height. It then derives vxeTableHeight by
        // subtracting padding, the top and bottom offsets in px, and a fixed 53px when pagination
        // is on.
        if(ToolUtil.isNotEmpty(editTable.isVerticalFill()) && editTable.isVerticalFill()){
            editTable.getProps().put("tableHeight","100%");
            // Padding is read as a CSS shorthand split on single spaces. Index 0 is taken as top
            // and index 2 as bottom; with fewer than three parts the top value is also used as
            // bottom. For example, "10px 20px 12px 20px" with top 5,
            // bottom 8 and pagination gives "calc(100% - 10px - 12px - 5px - 8px - 53px)".
            String padding = (String)editTable.getStyles().get("padding");
            // When present, isPagination is cast straight to Boolean, so it must arrive as a
            // boolean value.
            Object isPagination = editTable.getProps().get("isPagination");
            if(ToolUtil.isNotEmpty(padding)){
                String[] paddingParts = padding.split(" ");
                // With padding "10px 20px" there are two parts, so both top and bottom become
                // "10px".
                String paddingBottom = paddingParts.length > 2 ? paddingParts[2] : paddingParts[0];
                if (ToolUtil.isNotEmpty(isPagination) && (Boolean) isPagination) {
                    editTable.getInnerStyles().put("vxeTableHeight",
                            "calc(100% - "+padding.split(" ")[0]+" - "+paddingBottom+" - "+editTable.getTop()+"px - "+editTable.getBottom()+"px - 53px)");
                }else{
                    editTable.getInnerStyles().put("vxeTableHeight",
                            "calc(100% - "+padding.split(" ")[0]+" - "+paddingBottom+" - "+editTable.getTop()+"px - "+editTable.getBottom()+"px)");
                }

            }else{
                // Without padding, only the offsets are subtracted. For example, top 5, bottom 8
                // and pagination give "calc(100% - 5px - 8px - 53px)", or "calc(100% - 5px - 8px)"
                // without pagination.
                if (ToolUtil.isNotEmpty(isPagination) && (Boolean) isPagination) {
                    editTable.getInnerStyles().put("vxeTableHeight",
                            "calc(100% - "+editTable.getTop()+"px - "+editTable.getBottom()+"px - 53px)");
                }else{
                    editTable.getInnerStyles().put("vxeTableHeight",
                            "calc(100% - "+editTable.getTop()+"px - "+editTable.getBottom()+"px)");
                }

            }
        }

        return editTable;
    }


}
