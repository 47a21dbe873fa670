/*
 * Defines the table component of the element UI set and registers it, once Spring has built the
 * bean, under one component identifier with the class, style and interaction factories. The
 * identifier ties three things to this class: a "checkBad" interaction scene, the class name, and
 * a CSS class name. styleTemplate supplies CSS fragments keyed by style name, with ${prefix} and,
 * in most of them, ${val} placeholders. newComponent builds an instance from JSON and fills its
 * inner styles with computed or fixed values. Every inner-style key it writes has a fragment in
 * that template.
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
import com.garnedor.speedcode.elementui.visitor.element.VxeTableVoidVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * VxeTable
 * </p>
 *
 */
@Component
public class VxeTable extends LcdpComponent {
    /**
     * Used only by newComponent, for the debug line before the validation styles are handled.
     */
    protected static final Logger logger = LoggerFactory.getLogger(VxeTable.class);

    /**
     * Runs after construction. Every registration here uses the same identifier, so newComponent
     * can later read the "checkBad" interaction that is registered first.
     */
    @PostConstruct
    public void register() {
        // Component identifier shared by the three factory calls below; a change must be made in
        // all of them together.
        String name = "com.garnedor.elementui.JXDElVxeTable";
        // Registers the "checkBad" interaction scene with the ".checkBad" selector. newComponent
        // copies that interaction's errorFontColor into checkBadMsgColor.
        InteractiveClassFactory.addComponentSceneClass(name, "checkBad", ".checkBad");
        //组件标识与类映射
        ClazzFactory.register(name, this.getClass().getName());
        //组件类名
        StyleFactory.addComponentClassName(name, ".jxd_ins_elVxeTable");
    }


    /**
     * Returns a fresh visitor on every call, so no visitor state is shared between renders.
     */
    @Override
    public VoidVisitor visitor() {
        return new VxeTableVoidVisitor();
    }

    @Override
    public String getAttrRenderTagName() {
        // Tag name used when attributes are rendered for this component.
        return "vxe-table";
    }

    /**
     * 重写父类方法，给组件的默认值赋值
     *
     * @return 默认值对象
     */
    @Override
    public String getDefaultValue() {
        // The default is the text of an empty JSON array rather than null.
        return "[]";
    }

    /**
     * 样式集
     *
     * @return 样式集内容
     */
    @Override
    public Map<String, String> styleTemplate() {
        // A new map is built on every call, so a caller that changes the result does not affect
        // later calls.
        Map<String, String> map = new HashMap<String, String>();
        // ${prefix} is joined directly to ".pagination_vxe_table", so the rule only matches when
        // the prefixed element itself carries that class.
        map.put("paginationVxe", "${prefix}.pagination_vxe_table .vxe-table .vxe-table--border-line {height:${val};}");
        // Marked !important so the height computed by newComponent for vertical fill wins over
        // other height rules.
        map.put("vxeTableHeight", "${prefix} {height:${val} !important;}");
        // Sets the header row height and column line-height, then resets the title's line-height
        // to unset so the title text is not stretched by it.
        map.put("tHeadLineHeight", "${prefix} th{height:${val};} ${prefix} .vxe-table .vxe-header--column{line-height:${val};}" +
                "${prefix} .vxe-table .vxe-header--column .vxe-cell--title{line-height:unset;}");
        map.put("tHeadThPadding", "${prefix} .vxe-table .vxe-header--column:not(.col--ellipsis){padding:${val};}");
        map.put("tHeadPadding", "${prefix} .vxe-table .vxe-header--column .vxe-cell{padding:${val};}");
        map.put("tHeadBgColor", "${prefix} .vxe-table--header-wrapper,${prefix} thead tr{background:${val};}");
        map.put("tHeadFontSize", "${prefix} thead th:not(.col--checkbox){font-size:${val};}");
        map.put("tHeadFontColor", "${prefix} thead th{color:${val};}");
        map.put("tHeadFontWeight", "${prefix} thead th{font-weight:${val};}");
        // The row height and column line-height take the value, while the inner cell falls back to
        // normal line-height.
        map.put("tBodyLineHeight", "${prefix} .vxe-body--row td{height:${val};}${prefix} .vxe-table .vxe-body--column{line-height:${val};}" +
                "${prefix} .vxe-table .vxe-body--column .vxe-cell{line-height:normal;}");
        map.put("tBodyPadding", "${prefix} .vxe-body--row td{padding:${val};}");
        map.put("tBodyOddRowBgColor", "${prefix} table .vxe-body--row:nth-of-type(odd){background:${val};}");
        // Cell borders are drawn as two linear-gradient background images of the same colour, not
        // with border properties.
        map.put("tBodyBorderColor", "${prefix} .vxe-table .vxe-body--row td.vxe-body--column{background-image: " +
                "linear-gradient(${val},${val}),linear-gradient(${val},${val});}");
        // Besides the gradient header borders, adds a 1px solid bottom border of the same colour
        // under the header wrapper.
        map.put("tHeadBorderColor", "${prefix} .vxe-table .vxe-header--row th.vxe-header--column{background-image: linear-gradient(${val},${val})," +
                "linear-gradient(${val},${val});}" +
                "${prefix} .vxe-table .vxe-table--header-wrapper{border-bottom: 1px solid  ${val};} ");
        map.put("borderTop", "${prefix} .vxe-table .vxe-table--border-line{border-top:${val};}");
        map.put("borderLeft", "${prefix} .vxe-table .vxe-table--border-line{border-left:${val};}");
        map.put("borderBottom", "${prefix} .vxe-table .vxe-table--border-line{border-bottom:${val};}");
        map.put("borderRight", "${prefix} .vxe-table .vxe-table--border-line{border-right:${val};}");
        map.put("tBodyFloatBgColor", "${prefix} .vxe-table .vxe-table--body tbody tr.vxe-body--row:hover{background:${val};}");
        map.put("tBodyFontSize", "${prefix} .vxe-body--row td:not(.col--checkbox){font-size:${val};}");
        map.put("tBodyFontColor", "${prefix} .vxe-body--row td{color:${val};}");
        map.put("tBodyFontWeight", "${prefix} .vxe-body--row td{font-weight:${val};}");
        map.put("tBodyFloatFontColor", "${prefix} .vxe-body--row:hover td{color:${val};}");
        // Besides the height, this always centres the pager and adds 10px vertical padding.
        map.put("pageHeight", "${prefix} .page{height:${val};text-align: center;padding: 10px 0;}");
        // Has no ${val}; the inner pager height is always 43px.
        map.put("pageInnerHeight", "${prefix} .page .el-pagination{height:43px}");
        map.put("pageTextAlign", "${prefix} .page .el-pagination{text-align:${val};padding:0 20px;}");
        map.put("pageBgColor", "${prefix} .page{background:${val};}");
        // Applies the same background to pager items, the prev/next buttons, disabled buttons
        // (forced with !important) and the page-size select input.
        map.put("pageCountBgColor", "${prefix} .page .el-pager li, ${prefix} .page .btn-prev, ${prefix} .page .btn-next{background:${val};}" +
                "${prefix} .el-pagination button:disabled{background:${val} !important;}" +
                "${prefix} .el-pagination .el-select .el-input .el-input__inner{background:${val};}");
        map.put("pageColor", "${prefix} .page .el-pager li{color:${val};}");
        map.put("pageBorderColor", "${prefix} .page .el-pager li{border:1px ${val} solid;}");
        map.put("pageFloatBgColor", "${prefix} .page .el-pager li.number:hover{background:${val};}");
        map.put("pageFloatBorderColor", "${prefix} .page .el-pager li.number:hover{border:1px ${val} solid;}");
        map.put("pageFloatFontColor", "${prefix} .page .el-pager li.number:hover{color:${val};}");
        map.put("pageCheckedBg", "${prefix} .page .el-pager li.number.active:not(.disabled).active{background:${val};}");
        map.put("pageCheckedColor", "${prefix} .page .el-pager li.number.active:not(.disabled).active{color:${val};}");
        map.put("pageFontColor", "${prefix} .page .el-pager li{color:${val};}");
        map.put("pageJumpMargin", "${prefix} .page .el-pagination__jump{margin-left:${val};}");
        // Has no ${val}; the total text always gets a 24px left margin.
        map.put("pageTotalMargin", "${prefix} .page .el-pagination__total{margin-left:24px;}");
        map.put("inputMaxWidth", "${prefix} .page .el-pagination .el-select .el-input .el-input__inner {max-width: ${val};}");
        map.put("divWidth", "${prefix} .page .el-pagination .el-select .el-input {width: ${val};}");
        map.put("pageVertical", "${prefix} .page .el-pagination .el-pagination__jump .el-input .el-input__inner {vertical-align: ${val};}");
        // The rule body is empty, so whatever value newComponent sets ("none") produces no visible
        // declaration.
        map.put("tBodyLastBorderColor", "${prefix} thead .vxe-header--row .vxe-header--gutter{" +
                "}");
        map.put("inputHeight", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{height:${val};}");
        map.put("inputPadding", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{padding:${val};}");
        map.put("inputFontFamily", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{font-family:${val};}");
        map.put("inputFontSize", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{font-size:${val};}");
        map.put("inputColor", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{color:${val};}");
        map.put("inputLetterSpacing", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{letter-spacing:${val};}");
        map.put("inputTextAlign", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{text-align:${val};}");
        map.put("inputBgColor", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{background-color:${val};}");
        map.put("inputBorderRadius", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{border-radius:${val};}");
        map.put("inputBoxShadow", "${prefix} .vxe-body--row .vxe-cell .vxe-default-input{box-shadow:${val};}");
        map.put("numberHeight", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number{height:${val};}");
        map.put("numberPadding", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{padding:${val};}");
        map.put("numberFontFamily", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{font-family:${val};}");
        map.put("numberFontSize", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{font-size:${val};}");
        map.put("numberColor", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{color:${val};}");
        map.put("numberLetterSpacing", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{letter-spacing:${val};}");
        map.put("numberTextAlign", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{text-align:${val};}");
        map.put("numberBgColor", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{background-color:${val};}");
        map.put("numberBorderRadius", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{border-radius:${val};}");
        map.put("numberBoxShadow", "${prefix} .vxe-body--row .vxe-cell .vxe-input.type--number input{box-shadow:${val};}");
        // Date-style editors are matched as any vxe input that is neither a number nor a text
        // type.
        map.put("dateHeight", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text){height:${val};}");
        map.put("datePadding", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{padding:${val};}");
        map.put("dateFontFamily", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{font-family:${val};}");
        map.put("dateFontSize", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{font-size:${val};}");
        map.put("dateColor", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{color:${val};}");
        map.put("dateLetterSpacing", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{letter-spacing:${val};}");
        map.put("dateTextAlign", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{text-align:${val};}");
        map.put("dateBgColor", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{background-color:${val};}");
        map.put("dateBorderRadius", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{border-radius:${val};}");
        map.put("dateBoxShadow", "${prefix} .vxe-body--row .vxe-cell .vxe-input:not(.type--number):not(.type--text) input{box-shadow:${val};}");
        // Only for these two panel keys does the z-index carry !important.
        map.put("inputZIndex", "${prefix} .vxe-input--panel{z-index:${val}!important;}");
        map.put("selectZIndex", "${prefix} .vxe-select--panel{z-index:${val}!important;}");
        // Also unsets the stripe row background, so striped rows do not cover the body background.
        map.put("backgroundColor", "${prefix} .vxe-table--body-wrapper{background:${val};}" +
                "${prefix} .vxe-table .vxe-body--row.row--stripe{background:unset;}");
        map.put("tBodyEvenRowBgColor", "${prefix} table .vxe-body--row:nth-of-type(even){background:${val};}");
        map.put("tFootBgColor", "${prefix} .vxe-table--footer-wrapper.body--wrapper{background:${val};}");
        map.put("tFootLineHeight", "${prefix} .vxe-table--footer-wrapper.body--wrapper{height:${val};} " +
                "${prefix} .vxe-table--footer-wrapper.body--wrapper .vxe-table--footer tr td{padding:0 0 0 0;height:${val};} " +
                "${prefix} .vxe-footer--row .vxe-cell{line-height: normal;}");
        map.put("tFootFontSize", "${prefix} .vxe-table--footer-wrapper.body--wrapper{font-size:${val};}");
        map.put("tFootFontColor", "${prefix} .vxe-table--footer-wrapper.body--wrapper{color:${val};}");
        map.put("tFootFontWeight", "${prefix} .vxe-table--footer-wrapper.body--wrapper{font-weight:${val};}");
        map.put("placeholder", "${prefix} .vxe-table--empty-placeholder { color:${val};}");
        map.put("headerIcon", "${prefix} thead tr th .vxe-cell--edit-icon { display:${val};}");
        map.put("loading", "${prefix} .vxe-loading { position:${val};}");
        map.put("maxInputHeight", "${prefix} .vxe-table .vxe-body--column.col--ellipsis>.vxe-cell{ max-height:${val};}");
        // Rounds the border line and the header wrapper, then sets the header's two bottom corners
        // back to 0px so only its top corners are rounded.
        map.put("borderRadius", "${prefix} .vxe-table .vxe-table--border-line{border-radius:${val};}" +
                "${prefix} .vxe-table .vxe-table--header-wrapper{border-radius:${val};}" +
                "${prefix} .vxe-table .vxe-table--header-wrapper{border-bottom-left-radius:0px;}" +
                "${prefix} .vxe-table .vxe-table--header-wrapper{border-bottom-right-radius:0px;}");
        // Places the :after message absolutely, 14px below the element, at 12px. checkBadMsgColor
        // sets only the colour of the same pseudo-element.
        map.put("errorFontColor", "${prefix}:after{color:${val};position:absolute;left:0;bottom:-14px;font-size:12px;}");
        map.put("checkBadMsgColor", "${prefix}:after{color:${val};}");
        map.put("borderLineIndex", "${prefix} .vxe-table div.vxe-table--border-line{ z-index:${val};}");
        // Applies one value to the body wrapper, the empty placeholder and the prefixed element
        // itself. newComponent sets it to "auto!important" when auto height is on.
        map.put("fluidHeight", "${prefix} .vxe-table .vxe-table--main-wrapper .vxe-table--body-wrapper.body--wrapper {height: ${val};}" +
                "${prefix} .vxe-table .vxe-table--empty-placeholder {height: ${val};}${prefix} {height: ${val};}");
        map.put("vxeVerificationWidth", "${prefix} .vxe-cell--valid{width:${val};}");
        map.put("vxeVerificationLineHeight", "${prefix} .vxe-cell--valid{line-height:${val};}");
        map.put("vxeVerificationWordBreak", "${prefix} .vxe-cell--valid{word-break:${val};}");
        map.put("radioOverflowStyle", "${prefix} .vxe-table .vxe-table--main-wrapper .vxe-table--body-wrapper table tbody " +
                "tr td.col--radio .vxe-cell{overflow:${val};}");
        map.put("innerTableWrapperHeight", "${prefix} .vxe-table{height:${val};}");
        return map;
    }

    /**
     * Converts the JSON into a bean through ClassAdapter and casts it, then changes its styles,
     * inner styles and props in place before returning it. No validation is done on the JSON here.
     */
    public static VxeTable newComponent(JSONObject jsonObject) {
        VxeTable vxeTable = (VxeTable) ClassAdapter.jsonObjectToBean(jsonObject, VxeTable.class.getName());
        //处理disabled
        EventPreHandler.dealDisabled(vxeTable);

        // Read before the key is removed further down, so the value can be moved to
        // "backgroundImage".
        Object backgroundImg = vxeTable.getStyles().get("backgroundImageBack");
        // 判断是否将表格设置撑开
        boolean autoHeight = vxeTable.isAutoHeight();
        // In both branches the key is written. Without auto height it is set to null, which
        // replaces any fluidHeight value that came from the JSON.
        if (autoHeight) {
            vxeTable.getInnerStyles().put("fluidHeight", "auto!important");
        } else {
            vxeTable.getInnerStyles().put("fluidHeight", null);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----处理验证失败样式------");
        }
        // 处理验证需要的样式
        Map<String, DefaultStyle> type = vxeTable.getInteractions();
        // When the checkBad interaction exists and carries an errorFontColor, the colour becomes
        // the table's checkBadMsgColor. Otherwise that key is left as it was.
        DefaultStyle checkBad = type.get("checkBad");
        if (ToolUtil.isNotEmpty(checkBad)) {
            Object color = checkBad.getInnerStyles().get("errorFontColor");
            if (ToolUtil.isNotEmpty(color)) {
                vxeTable.getInnerStyles().put("checkBadMsgColor", color);
            }
        }
        // The "backgroundImageBack" key is always dropped. Its value reappears under
        // "backgroundImage" only when it was not empty.
        vxeTable.getStyles().remove("backgroundImageBack");
        if (ToolUtil.isNotEmpty(backgroundImg)) {
            vxeTable.getStyles().put("backgroundImage", backgroundImg);
        }
        // The values from here to the vertical-fill block are fixed and overwrite anything the
        // JSON supplied for these keys.
        vxeTable.getInnerStyles().put("placeholder", "#909399");
        // A table with a relations data model keeps its loading mask positioned inside itself
        // ("absolute"); without one the mask is "fixed".
        if (ToolUtil.isNotEmpty(vxeTable.getDatas().get("relationsDataModel"))) {
            vxeTable.getInnerStyles().put("loading", "absolute");
        } else {
            vxeTable.getInnerStyles().put("loading", "fixed");
        }
        vxeTable.getInnerStyles().put("tBodyLastBorderColor", "none");
        vxeTable.getInnerStyles().put("maxInputHeight", "none");
        vxeTable.getInnerStyles().put("borderLineIndex", "0");
        vxeTable.getInnerStyles().put("vxeVerificationWidth", "auto");
        vxeTable.getInnerStyles().put("vxeVerificationLineHeight", "18px");
        vxeTable.getInnerStyles().put("vxeVerificationWordBreak", "break-all");
        vxeTable.getInnerStyles().put("inputMaxWidth", "90px");
        vxeTable.getInnerStyles().put("divWidth", "auto");
        vxeTable.getInnerStyles().put("pageVertical", "middle");
        vxeTable.getInnerStyles().put("radioOverflowStyle", "visible");
        // 高度填满

        if (ToolUtil.isNotEmpty(vxeTable.isVerticalFill()) && vxeTable.isVerticalFill()) {
            vxeTable.getProps().put("tableHeight", "100%");
            // 边距
            String padding = (String) vxeTable.getStyles().get("padding");
            // 分页
            Object isPagination = vxeTable.getProps().get("isPagination");
            if (ToolUtil.isNotEmpty(padding)) {
                // The padding is split on each single space, so the part indexes assume exactly
                // one space between values.
                String[] paddingParts = padding.split(" ");
                String paddingBottom = paddingParts.length > 2 ? paddingParts[2] : paddingParts[0];
                if (ToolUtil.isNotEmpty(isPagination) && (Boolean) isPagination) {
                    // The padding is the CSS shorthand with space-separated parts. Parts [0] and
                    // [2] are the top and bottom values; with fewer than three parts the bottom
                    // equals the top. isPagination must be a Boolean
                    // when present. With pagination on, a further 53px is subtracted. Example:
                    // padding "10px 20px 15px 20px", top 5, bottom 8 gives "calc(100% - 10px -
                    // 15px - 5px - 8px - 53px)".
                    vxeTable.getInnerStyles().put("vxeTableHeight", "calc(100% - " + paddingParts[0] + " - " + paddingBottom  + " - " + vxeTable.getTop() + "px - " +  vxeTable.getBottom() + "px - 53px)");
                } else {
                    // Same as the branch above, without the 53px pagination allowance. Example:
                    // padding "10px", top 0, bottom 0 gives "calc(100% - 10px - 10px - 0px -
                    // 0px)".
                    vxeTable.getInnerStyles().put("vxeTableHeight", "calc(100% - " + paddingParts[0] + " - " + paddingBottom  + " - " + vxeTable.getTop() + "px - " +  vxeTable.getBottom() + "px)");
                }
            } else {
                if (ToolUtil.isNotEmpty(isPagination) && (Boolean) isPagination) {
                    // With no padding only top, bottom and the pagination allowance are
                    // subtracted. Example: top 5, bottom 8 gives "calc(100% - 5px - 8px - 53px)".
                    vxeTable.getInnerStyles().put("vxeTableHeight", "calc(100% - " + vxeTable.getTop()  + "px - " + vxeTable.getBottom() + "px - 53px)");
                } else {
                    vxeTable.getInnerStyles().put("vxeTableHeight", "calc(100% - " + vxeTable.getTop() + "px - " + vxeTable.getBottom() + "px)");
                }
            }
            // Set only in the vertical-fill case, so the inner vxe table fills the height computed
            // above.
            vxeTable.getInnerStyles().put("innerTableWrapperHeight", "100%");
        }
        return vxeTable;
    }


}
