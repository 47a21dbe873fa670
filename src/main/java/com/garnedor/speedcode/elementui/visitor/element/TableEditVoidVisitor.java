/*
 * Generates the script for an editable table component: it reads the component's props, data-model
 * settings, attributes and events, adds data items, methods, imports and created-hook calls to the
 * shared Ctx, and adds render parameters to the component for el_editTable.ftl. visit runs
 * renderData, then renderMethod (which calls the replace-data, load, column, init, row-span and
 * sort steps), then option loading, edit rules, cell-click events and the export step. The steps
 * pass state through render parameters: renderTableCol writes tableShowFields for renderOptionLoad
 * and, through tableFildCopy, isControlColumn for renderMethod, so the call order matters.
 * Generated names are the instance key plus a suffix.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.CaseFormat;
import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.constant.TriggerType;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.reference.ColWidth;
import com.garnedor.speedcode.common.analysismodel.reference.RowCalculate;
import com.garnedor.speedcode.common.analysismodel.select.SelectOptionsAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigMappingAnalysis;
import com.garnedor.speedcode.common.analysismodel.table.EditRulesData;
import com.garnedor.speedcode.common.analysismodel.table.EditTableFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.table.EditTableRulesAnalysis;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.common.utils.TableFieldUtil;
import com.garnedor.speedcode.elementui.comm.TableMethodUtil;
import com.garnedor.speedcode.model.service.DataModelInfoService;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * vxe表格编辑表格无值访问器
 *
 */
public class TableEditVoidVisitor implements VoidVisitor {

    /**
     * Resolves, for a data model id, the generated API file name and its import path;
     * renderTableLoad and renderOptionLoad use it. It is fetched from the Spring context each time
     * an instance is created.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    /**
     * Used only for the debug messages around the Selectable method.
     */
    private final static Logger logger = LoggerFactory.getLogger(TableEditVoidVisitor.class);

    /**
     * 数据模型的业务层接口
     */
    private final static DataModelInfoService dataModelInfoService = SpringUtil.getBean(DataModelInfoService.class);

    /**
     * {@inheritDoc}
     *
     * @param lcdpComponent 组件
     * @param ctx           全局上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // pageSize分页器每页显示条目个数
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("pageSize"))) {
            // The prop is cast straight to Integer, so pageSize must arrive as an integer value;
            // it becomes the size render parameter for the table template.
            Integer size = (Integer) lcdpComponent.getProps().get("pageSize");
            lcdpComponent.addRenderParam("size", size);
        }

        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("tableHeight"))) {
            // tableHeight is passed through unchanged, whatever its type, and only when it is set.
            Object tableHeight = lcdpComponent.getProps().get("tableHeight");
            lcdpComponent.addRenderParam("tableHeight",tableHeight);
        }

        // 注册模版路径
        lcdpComponent.registerTemplatePath("/template/elementui/element/editTable/el_editTable.ftl");
        // 获取模版渲染参数并渲染
        Map<String, Object> dataParams = lcdpComponent.getRenderParamsToBind();

        // Raw opt_cols list, one map per column, handed to renderMethod, which reads it for
        // per-column format strings and passes it on to renderTableCol.
        List<Map<String,Object>> colsList = (List<Map<String, Object>>) lcdpComponent.getProps().get("opt_cols");
        // Runs before renderMethod. The order of these calls matters because later steps read
        // render parameters written by earlier ones: renderOptionLoad reads tableShowFields, which
        // is written during renderMethod.
        renderData(lcdpComponent,ctx);
        //vxe-table表单方法
        renderMethod(lcdpComponent,ctx,colsList,dataParams);
        // 下拉加载方法渲染
        renderOptionLoad(lcdpComponent,ctx);
        //编辑校验渲染
        renderEditEules(lcdpComponent,ctx);
        //组件事件点击判断
        componentHaveEvent(lcdpComponent, ctx);
        // Export and template-download methods come last, after componentHaveEvent has emptied the
        // component's trigger list.
        TableMethodUtil.tableExportOrTemplateDown(lcdpComponent, ctx);
    }

    /**
     * 表格数据
     * @param lcdpComponent 组件
     * @param ctx           全局上下文
     * @throws LcdpException
     */
    private void renderData(LcdpComponent lcdpComponent,Ctx ctx) throws LcdpException {
        // Bind-parameter map that renderTotalData and renderPageData read and extend.
        // layoutsString is added to it before editTable_data.ftl is rendered from it.
        Map<String, Object> dataParams = lcdpComponent.getRenderParamsToBind();
        // Binds the table's value data item as its data attribute.
        renderTableData(lcdpComponent,ctx);
        // Adds TableTotal only when dataParams carries isPagination as true.
        renderTotalData(lcdpComponent,ctx,dataParams);
        //渲染表格选中项响应数据
        renderSelectData(lcdpComponent,ctx);
        //渲染表格页面信息响应数据
        renderPageData(lcdpComponent,ctx,dataParams);
        //渲染当前选中行形同数据
        renderCurRowData(lcdpComponent,ctx);
        // Registers the check-state data item (checkSuccess, default true); its returned render
        // value is not needed here.
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, CodeSuffix._IS_CHECK.getType(),
                Collections.singletonList("checkSuccess"),"true");
        // 设置”ref“属性
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "TableRef");

        // dealRelateFormAttr works on the same component and Ctx as the steps around it.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        //该方法需要在此处执行（共享上下文，下同）
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);

        // Turns the layouts prop into a JS array literal: layouts [total, prev] gives
        // ['total','prev',] with a trailing comma. Missing or empty layouts leave an empty string.
        List<String> layouts = ((List<String>)lcdpComponent.getProps().get("layouts"));
        StringBuilder layoutsString = new StringBuilder();
        if (ToolUtil.isNotEmpty(layouts) && layouts.size() > 0){
            layoutsString.append('[');
            for (String layout : layouts){
                layoutsString.append('\'');
                layoutsString.append(layout);
                layoutsString.append("',");
            }
            layoutsString.append(']');
        }
        // The value goes both to the component's render parameters and to dataParams, because
        // editTable_data.ftl below is rendered from dataParams.
        lcdpComponent.addRenderParam("layoutsString",layoutsString.toString());
        dataParams.put("layoutsString",layoutsString.toString());

        // 渲染数据，把数据添加到全局上下文中
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_data.ftl",dataParams);
        // The rendered data block is added as one entry of the generated data section.
        ctx.addData(dataArrayStr);
        String instanceKey = lcdpComponent.getInstanceKey();
        // Builds the <key>OptCols data item, which lists each real column's field and edit
        // component. Key t1 with one column whose field is name and whose editor is input yields
        // t1OptCols: [{ field: 'name', colEditComponent: 'input'},] with newlines. A column
        // without a field opens with a bare brace; one without an editor closes right after the
        // field.
        StringBuilder stringBuffer = new StringBuilder(instanceKey + "OptCols: [");
        // opt_cols must be a fastjson JSONArray here. It only decides whether columns are listed;
        // the columns themselves come from TableFieldUtil.
        JSONArray colsJson = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        if(ToolUtil.isNotEmpty(colsJson)){
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"),lcdpComponent);
            for(TableOptColsAnalysis tableOptCol : colsList){
                if (ToolUtil.isNotEmpty(tableOptCol.getField())) {
                    stringBuffer.append("{ field: \n");
                    stringBuffer.append("    '").append(tableOptCol.getField());
                    stringBuffer.append("',\n");
                } else {
                    stringBuffer.append("{\n");
                }
                if (ToolUtil.isNotEmpty(tableOptCol.getColEditComponent())) {
                    stringBuffer.append("colEditComponent: \n");
                    stringBuffer.append("    '").append(tableOptCol.getColEditComponent());
                    stringBuffer.append("'},\n");
                } else {
                    stringBuffer.append("},\n");
                }
            }
        }
        // The bracket closes the literal even when there are no columns, giving t1OptCols: [].
        stringBuffer.append(']');
        ctx.addData(stringBuffer.toString());
        // The PageHidden item is written only when isPagination is set and true. The boolean cast
        // needs a Boolean value there.
        boolean isPagination = ToolUtil.isNotEmpty(lcdpComponent.getProps().get("isPagination"));
        if(isPagination && (boolean)lcdpComponent.getProps().get("isPagination")){
            ctx.addData(lcdpComponent.getInstanceKey()+"PageHidden: false");
        }
    }

    /**
     *渲染表格页面信息响应数据
     * @param lcdpComponent 组件
     * @param ctx           全局上下文
     */
    private void renderPageData(LcdpComponent lcdpComponent,Ctx ctx,Map<String, Object> dataParams) throws LcdpException {
        // Builds the default object for the pagination data item. With pageSize 20 the default is
        // {current: 1, size: 20,} with newlines; without pageSize the size is 10. A non-numeric
        // pageSize makes Integer.parseInt throw NumberFormatException.
        List<String> pageDataItems = new ArrayList<>();
        pageDataItems.add("pagination");
        StringBuilder pageDefault = new StringBuilder(16);
        pageDefault.append( "{\ncurrent: 1,\nsize: ");
        if(null!=dataParams.get("pageSize")){
            pageDefault.append(Integer.parseInt(dataParams.get("pageSize").toString())).append(",\n}");
        } else {
            pageDefault.append("10,\n}");
        }
        // The returned render value is stored as ListQuery, both in the render parameters and in
        // dataParams for the data template.
        String pageData =RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, CodeSuffix._TABLE_PAGE_DATA.getType(),
                pageDataItems,pageDefault.toString());
        lcdpComponent.addRenderParam("ListQuery",pageData);
        dataParams.put("ListQuery",pageData);
    }

    /**
     *渲染表格选中项响应数据
     * @param lcdpComponent 组件
     * @param ctx           全局上下文
     */
    private void renderSelectData(LcdpComponent lcdpComponent,Ctx ctx) throws LcdpException {
        // Data item for the checked rows, defaulting to an empty array.
        List<String> selectItems = new ArrayList<>();
        selectItems.add("data");
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._TABLE_DATA_CHECKED.getType(),
                selectItems,"[]");
    }

    /**
     *渲染当前选中行形同数据
     * @param lcdpComponent 组件
     * @param ctx           全局上下文
     */
    private void renderCurRowData(LcdpComponent lcdpComponent,Ctx ctx) throws LcdpException {
        // Data item for the current row, defaulting to an empty object.
        List<String> curRowItems = new ArrayList<>();
        curRowItems.add("curRowData");
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._CUR_ROW_DATA.getType(),
                curRowItems,"{}");
    }

    /**
     *渲染表格总条数响应数据
     * @param lcdpComponent 组件
     * @param ctx           全局上下文
     */
    private void renderTotalData(LcdpComponent lcdpComponent,Ctx ctx,Map<String, Object> dataParams) throws LcdpException {
        // Only a paginated table gets a total item. It starts at 0, and its render value becomes
        // TableTotal. A missing isPagination skips the step.
        if(null!=dataParams.get("isPagination")&&(boolean)dataParams.get("isPagination")){
            List<String> totalItems = new ArrayList<>();
            totalItems.add("total");
            String totalData=RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._TABLE_TOTAL.getType(),
                    totalItems, "0");
            lcdpComponent.addRenderParam("TableTotal",totalData);
            dataParams.put("TableTotal",totalData);
        }
    }

    /**
     * 渲染表格数据项
     *
     * @param lcdpComponent 组件
     * @param ctx           全局上下文
     * @throws LcdpException 自定义异常
     */
    private void renderTableData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //渲染v-model
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, CodeSuffix._DATA.getType(),
                null,"[]");
        // The value data item (no sub-items, default empty array) is bound as the table's data
        // attribute under the _DATA prefix.
        lcdpComponent.addAttr( CodePrefix._DATA.getType(), valueData);
    }

    /**
     * 渲染表格方法模板
     * @param lcdpComponent 表格组件
     * @param ctx           全局上下文
     * @param optColsList   表格即的列
     * @throws Exception 模板渲染异常
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx,  List<Map<String, Object>> optColsList, Map<String,Object> dataParams) throws Exception {
        Map<String, Object> renderParamsMap = lcdpComponent.getRenderParams();
        // Shared parameter map for every method template rendered here. Keys added later reach
        // only the templates rendered after them.
        Map<String, Object> params = new HashMap<>();
        //判断是否设置了只读、禁用、普通或隐藏
        Optional<Map> attrs = Optional.of(lcdpComponent).map(LcdpComponent::getAttrs);
        // event becomes true when any of the :disabled, :readonly, :normal or :hidden attribute
        // keys exists. A component without attributes gives false.
        boolean isDisabledOrReadonly = attrs.map(disableOrReadonly -> disableOrReadonly.containsKey(":disabled")
                || disableOrReadonly.containsKey(":readonly")).orElse(false);
        boolean isNormal = attrs.map(normal -> normal.containsKey(":normal")).orElse(false);
        boolean isHidden = attrs.map(hidden -> hidden.containsKey(":hidden")).orElse(false);
        if (isDisabledOrReadonly || isNormal || isHidden) {
            params.put("event", "true");
        } else {
            params.put("event", "false");
        }
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // Ctx's strategy goes into params, so every template rendered from params gets it.
        params.put("strategy",ctx.getStrategy());
        // 判断禁用参数是否存在，存在才渲染
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("disabled"))) {
            // The disabled prop must be a Boolean and is also exposed as isDisabled.
            // ActiveRowMethod is generated only when the prop exists, with disabled passed as the
            // string true or false.
            boolean disabled = (boolean) lcdpComponent.getProps().get("disabled");
            lcdpComponent.addRenderParam("isDisabled", disabled);
            if (disabled) {
                // 若开启禁用，不能编辑
                params.put("disabled", "true");
            } else {
                params.put("disabled", "false");
            }
            String vxeTableActiveRowMethod = RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_ActiveRowMethod.ftl", params);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ActiveRowMethod", vxeTableActiveRowMethod);
        }

        // 渲染表格是否复选方法
        if (logger.isDebugEnabled()) {
            logger.debug(" -----复选框禁用开始------");
        }
        // Selectable is always added. Its body returns the negation of the <key>Disabled value on
        // the generated instance: for key t1 it is return ! followed by the self prefix and
        // t1Disabled.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "Selectable", "return !" + CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Disabled;");
        if (logger.isDebugEnabled()) {
            logger.debug(" -----复选框禁用结束------");
        }
        // 渲染合计方法
        StringBuilder rowCalculateColumnContact = new StringBuilder();
        // RowCalculate configures a per-row formula. Its columnData list is written as a data item
        // named <key>RowCalculateColumn, and the generated row code below indexes that item by
        // position.
        Map<String, Object> rowCalculateMap = (Map<String, Object>) lcdpComponent.getProps().get("RowCalculate");
        if (!ToolUtil.isEmpty(rowCalculateMap) && !ToolUtil.isEmpty(rowCalculateMap.get("columnData"))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "RowCalculateColumn:" + rowCalculateMap.get("columnData"));
            List<String> rowCalculateColumn = (List<String>) rowCalculateMap.get("columnData");
            if (rowCalculateColumn.size() > 0) {
                for (int i = 0; i < rowCalculateColumn.size(); i++) {
                    // For each summed column i (0-based) this emits a const numbered from 1. With
                    // key t1 and two columns, it yields p1 from t1RowCalculateColumn[0] and p2
                    // from t1RowCalculateColumn[1], each parsed with $numeral and formatted. An
                    // empty or missing format falls back to '0.00'.
                    rowCalculateColumnContact.append("const ").append('p').append(i + 1).append(" = ").append("Number(this.$numeral(").append("row[this.")
                            .append(lcdpComponent.getInstanceKey()).append("RowCalculateColumn[").append(i).append("]]).format('")
                            .append(ToolUtil.isEmpty(rowCalculateMap.get("format")) ? "0.00" : rowCalculateMap.get("format")).append("'))").append(";\n");
                }
            }
        }
        // The const declarations go into params even when empty. Formula, unit and format are
        // added only when a RowCalculate map exists.
        params.put("rowCalculateColumnContact", rowCalculateColumnContact);
        if (!ToolUtil.isEmpty(rowCalculateMap)) {
            params.put("rowCalculateFormula", rowCalculateMap.get("formula"));
            params.put("unit", rowCalculateMap.get("unit"));
            params.put("format", rowCalculateMap.get("format"));
        }
        // 选中行合计方法
        Map<String, Object> columnCalculateMap = (Map<String, Object>) lcdpComponent.getProps().get("columnCalculate");
        // columnCalculate drives the sum of selected rows. The map itself is passed on, and
        // table_assignmentData.ftl adds a data entry only when columnFields lists at least one
        // field.
        if (!ToolUtil.isEmpty(columnCalculateMap)) {
            params.put("columnCalculateMap", columnCalculateMap);
            List<String> fileds = (List<String>) columnCalculateMap.get("columnFields");
            if (!ToolUtil.isEmpty(fileds) && fileds.size() > 0) {
                String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/table/table_assignmentData.ftl", params);
                ctx.addData(dataArrayStr);
            }
        }

        //表格的渲染
        LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
        // Looks the table up again in Ctx by its instance key and runs its value visitor to learn
        // its data item's render value, which becomes dataName for the templates. If Ctx holds no
        // component under that key, this line throws NullPointerException.
        ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
        valueVisitor.visit(editTableIns, ctx, null);
        String dataName = valueVisitor.getDataItemValue(null).getRenderValue();

        params.put("dataName", dataName);
        // 遍历行勾选事件是否绑定
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                // 判断是否是行勾选事件
                if ("rowSelection".equals(eventConfig.getTrigger())) {
                    params.put("rowSelection", true);
                }

                if ("rowSelectionChange".equals(eventConfig.getTrigger())) {
                    params.put("rowSelectionChange", true);
                }
            }
        }
        //渲染全选方法
        Boolean isRadio = (Boolean) lcdpComponent.getProps().get("isRadio");
        // Chooses the parameters of the selection handlers. A radio table gets { row } and no
        // SelectAll method. Otherwise crossPageSelect adds reserves to the selection parameter,
        // and a SelectAll method is generated. Both props must be Boolean or absent.
        Boolean crossPageSelect = (Boolean) lcdpComponent.getProps().get("crossPageSelect");
        List<String> selectRow = new ArrayList<>();
        if (ToolUtil.isNotEmpty(isRadio) && isRadio) {
            lcdpComponent.addRenderParam("isRadio", true);
            selectRow.add("{ row }");
            params.put("isRadio", true);
        } else {
            // 是否开启了跨页选择
            if (ToolUtil.isNotEmpty(crossPageSelect) && crossPageSelect) {
                params.put("crossPageSelect", true);
                lcdpComponent.addRenderParam("crossPageSelect", true);
                selectRow.add("{ selection, reserves }");
            } else {
                selectRow.add("{ selection }");
            }
            String selectAllStr = RenderUtil.renderTemplate("/template/elementui/element/editTable/edit_table_select_all_method.ftl", params);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectAll", selectRow, selectAllStr);
        }
        // lodash is imported as _ in every selection mode, just before SelectRow is rendered.
        ctx.addImports("import * as _ from 'lodash'");
        String selectRowStr = RenderUtil.renderTemplate("/template/elementui/element/editTable/edit_table_select_row_method.ftl", params);
        // SelectRow takes the same parameter list chosen above, so its signature follows the
        // selection mode.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectRow", selectRow, selectRowStr);


        //分页事件
        List<String> handleSizeChange = new ArrayList<>();
        handleSizeChange.add("pageSize");
        List<String> handleCurrentChange = new ArrayList<>();
        handleCurrentChange.add("currentPage");
        // 是否开启分页
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        // Pagination is on when isPagination is a Boolean true or a value whose text is true.
        // ListQuery is resolved again because params, unlike dataParams, does not hold it yet.
        // isSortChange is computed before the two page handlers are rendered from params.
        if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            List<String> pageDataItems = new ArrayList<>();
            pageDataItems.add("pagination");
            StringBuilder pageDefault = new StringBuilder(16);
            pageDefault.append("{\ncurrent: 1,\nsize: ");
            if(null!=dataParams.get("pageSize")){
                pageDefault.append(Integer.parseInt(dataParams.get("pageSize").toString())).append(",\n}");
            } else {
                pageDefault.append("10,\n}");
            }
            params.put("ListQuery",RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, CodeSuffix._TABLE_PAGE_DATA.getType(),
                    pageDataItems,pageDefault.toString()));
            //动态排序的重新渲染
            params.put("isSortChange", renderSortOverall(lcdpComponent,ctx));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleSizeChange", handleSizeChange, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleSizeChangeMethod.ftl", params)) ;
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleCurrentChange", handleCurrentChange, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleCurrentChangeMethod.ftl", params));

            // 判断是否显示序号
            List<String> indexAdd = new ArrayList<>();
            // Row numbering uses { seq } and is generated only for a paginated table with
            // showIndex set to true.
            indexAdd.add("{ seq }");
            Boolean showIndex = (Boolean) lcdpComponent.getProps().get("showIndex");
            if (ToolUtil.isNotEmpty(showIndex) && showIndex) {
                ctx.addMethod(lcdpComponent.getInstanceKey() + "indexAdd",indexAdd,RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_indexAddMethod.ftl",params));
            }
        }
        // 是否显示合计
        List<String> handleColumnSummaryEvent = new ArrayList<>();
        // columnSummary must be Boolean when present. When it is true, a footer-summary method
        // taking { columns, data } and an update-footer method without parameters are added.
        handleColumnSummaryEvent.add("{ columns, data }");
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("columnSummary")) && (boolean) lcdpComponent.getProps().get("columnSummary")) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ColumnSummaryEvent", handleColumnSummaryEvent, RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleColumnSummaryEventMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "UpdateFooterEvent", RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleUpdateFooterEventMethod.ftl", params));
        }

        //获取表格formatDateMap
        List<StringBuilder> formatDataMap = new ArrayList<>();
        // Builds one entry per opt_cols column, in order, so positions line up with the columns. A
        // number editor contributes its numberFmtSelect, a date editor its dateFmtSelect, and any
        // other column an empty builder. Columns [number with format F, input] give [F, ""].
        if (ToolUtil.isNotEmpty(optColsList)){
            for (Map<String,Object> optCol : optColsList) {
                StringBuilder formatData = new StringBuilder();
                if (ToolUtil.isNotEmpty(optCol) && ToolUtil.isNotEmpty(optCol.get("colEditComponent"))) {
                    String colEditComponent = String.valueOf(optCol.get("colEditComponent"));
                    Map<String,Object> selectTypeMap = (Map<String,Object>) optCol.get("selectFormat");
                    if (ToolUtil.isNotEmpty(selectTypeMap)){
                        String field = String.valueOf(optCol.get("field"));
                        if (ToolUtil.isNotEmpty(field)){
                            if ("number".equals(colEditComponent)) {
                                String numberFmt = ToolUtil.isNotEmpty(selectTypeMap.get("numberFmtSelect")) ? String.valueOf(selectTypeMap.get("numberFmtSelect")) : "";
                                if(ToolUtil.isNotEmpty(numberFmt)) {
                                    formatData.append(numberFmt);
                                    formatDataMap.add(formatData);
                                    continue;
                                }
                            } else if ("date".equals(colEditComponent)) {
                                String dateFmt = ToolUtil.isNotEmpty(selectTypeMap.get("dateFmtSelect")) ? String.valueOf(selectTypeMap.get("dateFmtSelect")) : "";
                                if(ToolUtil.isNotEmpty(dateFmt)) {
                                    formatData.append(dateFmt);
                                    formatDataMap.add(formatData);
                                    continue;
                                }
                            }
                        }
                    }
                }
                // Every column that did not add a format above reaches this line, which keeps the
                // list aligned with opt_cols.
                formatDataMap.add(formatData);
            }
            if (ToolUtil.isNotEmpty(formatDataMap)){
                // The list goes to the table template as formatDataMap and to renderTableLoad,
                // where a non-empty list sets isformat.
                lcdpComponent.addRenderParam("formatDataMap", formatDataMap);
            }
        }

        //抽取替换数据信息
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent,"showConfigs");
        //渲染替换数据方法
        renderReplaceData(lcdpComponent,ctx,showConfigAnalyses);
        //渲染表格加载方法
        renderTableLoad(lcdpComponent,ctx,showConfigAnalyses,formatDataMap);
        //渲染表格列对象
        renderTableCol(lcdpComponent,showConfigAnalyses,ctx,optColsList);
        // The four row-edit control methods all take the row as their only parameter.
        List<String> handleEditRowEvent = new ArrayList<>();
        handleEditRowEvent.add("row");
        // The isControlColumn flag is set by tableFildCopy, inside renderTableCol just above, when
        // a column's edit component is "control".
        renderParamsMap = lcdpComponent.getRenderParams();
        boolean isControlColumn = ToolUtil.isNotEmpty(renderParamsMap) && ToolUtil.isNotEmpty(renderParamsMap.get("isControlColumn")) && (boolean)renderParamsMap.get("isControlColumn");
        // Edit, remove, save and cancel handlers exist only for tables with an operation column;
        // without one, none of the four is added.
        if(isControlColumn){
            ctx.addMethod(lcdpComponent.getInstanceKey() + "EditRowEvent",handleEditRowEvent,RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleEditRowEventMethod.ftl",params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "RemoveEvent",handleEditRowEvent,RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleRemoveEventMethod.ftl",params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SaveRowEvent",handleEditRowEvent,RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleSaveRowEventMethod.ftl",params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "CancelRowEvent",handleEditRowEvent,RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_handleCancelRowEventMethod.ftl",params));
        }
        //渲染表格初始化方法
        renderTableInit(lcdpComponent,ctx,showConfigAnalyses);
        // 渲染表格合并单元格
        Boolean isRowSpan = renderRowSpan(lcdpComponent,ctx);
        // isRowSpan is added to params after most templates were rendered, so only the sort-change
        // templates below receive it.
        params.put("isRowSpan",isRowSpan);
        // 渲染表格动态排序
        boolean isSortChange = renderSortOverall(lcdpComponent, ctx);
        // 存在动态增加排序时，需要新增添加now/del事件
        if (isSortChange) {
            // 添加排序监听事件
            List<String> orderParams = new ArrayList<>();
            // The sort-change handler receives the sort value as val. These two methods and the
            // ForOrderType item appear only when renderSortOverall reports dynamic sorting, which
            // needs both isSortOverall and pagination.
            orderParams.add("val");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SortChange",orderParams,RenderUtil.renderTemplate("template/elementui/element/editTable/editTable_sortChangeMethod.ftl",params));
            // 添加数据，用于存储当前排序类型
            ctx.addData(lcdpComponent.getInstanceKey() + "ForOrderType: []");
            // 添加显示排序类型方法
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ShowSortType",RenderUtil.renderTemplate("template/elementui/element/editTable/editTable_ShowSortTypeMethod.ftl",params));
        }
    }

    /**
     * 渲染表格的初始化方法
     * @param lcdpComponent 表格组件
     * @param ctx           全局上下文
     * @param showConfigAnalyses 替换字段信息
     * @throws Exception 模板渲染异常
     */
    private void renderTableInit(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Parameter map for initEditTable.ftl. instanceKey is always set; referenceData and
        // replaceData are set only when they apply.
        Map<String, Object> tableInitMap = new HashMap<>();
        tableInitMap.put("instanceKey", lcdpComponent.getInstanceKey());

        //表格默认值的渲染，存在值来源时标记referenceData
        List<String> valueItem = new ArrayList<>();
        valueItem.add("value");
        // referenceData is marked exist whenever the value item has any value status other than
        // NONE.
        if(!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent,ctx,valueItem))){
            tableInitMap.put("referenceData", "exist");
        }
        if(ToolUtil.isNotEmpty(showConfigAnalyses)) {
            // With show configs, the template also gets replaceData and the table data name, taken
            // from the value visitor as in renderMethod.
            tableInitMap.put("replaceData", true);
            //表格的渲染
            LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
            ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
            valueVisitor.visit(editTableIns, ctx, null);
            String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            tableInitMap.put("dataName", dataName);
        }

        // The init method is named by the instance key plus the _TABLE_INTI suffix.
        ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._TABLE_INTI.getType(), RenderUtil.renderTemplate("/template/elementui/element/editTable/initEditTable.ftl", tableInitMap));
    }

    /**
     * 渲染表格的加载数据方法
     * @param lcdpComponent 表格组件
     * @param ctx           全局上下文
     * @throws Exception 模板渲染异常
     */
    private void renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses,List<StringBuilder> formatDataMap) throws Exception {
        // Parameter map for the load-method template. It is rendered once and, with dynamic
        // sorting, a second time with a different import method.
        Map<String, Object> tableMap = new HashMap<>();
        // The import method name starts as hussarQuery and gains the select-condition name, then
        // the sort-condition name, then the page suffix. With select condition S, sort condition O
        // and pagination on, it becomes hussarQuerySO followed by the page suffix. With no data
        // model it stays hussarQuery.
        String operationName = "hussarQuery";
        String dataTableId = lcdpComponent.getInstanceKey();
        tableMap.put("instanceKey", dataTableId);
        // Stays empty unless pagination and isSortOverall are both on; then it is the full import
        // name plus the custom-order suffix.
        String operationNameByOrderOverall = "";
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder queryAttr = new StringBuilder(128);
        //获取数据模型信息
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // Converts the datas map to DataSAnalysis by serialising it to JSON and parsing it back.
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
            // hasDataSAnalysis marks for the table template that a data model is bound.
            lcdpComponent.addRenderParam("hasDataSAnalysis",true);
        }
        Map<String, List<DataSFieldAnalysis>> fields = new HashMap<>();
        // 主键名称
        String primary = "";
        // Primary key field name of the bound model, empty when there is none. It is also exposed
        // as rowId and added to colFields below.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            fields = dataSModelAnalysis.getFields();
            String dataModelId = dataSModelAnalysis.getDataModelId();
            // Both the primary field and the API file mapping require a known model base for
            // dataModelId.
            if(ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))){
                if(ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId).getPrimaryField())){
                    primary = DataModelUtil.getDataModelBase(dataModelId).getPrimaryField().getName();
                    lcdpComponent.addRenderParam("rowId", primary);
                }
                // File name and import path of the model's generated API. The import is added to
                // Ctx only when the path is non-empty.
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                // queryAttr is replaced by the condition parameters built from the query-condition
                // list. Without a condition it stays an empty builder.
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName += querySelectionName;
                }
            }

            DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName += sortConditionName;
                }
            }


            // 是否开启分页，开启分页则导入的方法添加分页
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
                operationName += CodeSuffix._TABLE_PAGE_SUFFIX.getType();
                Boolean isTableLoadByOrderDy = (Boolean) lcdpComponent.getProps().get("isSortOverall");
                if(ToolUtil.isNotEmpty(isTableLoadByOrderDy) && Boolean.valueOf(isTableLoadByOrderDy.toString())){
                    operationNameByOrderOverall = operationName + CodeSuffix._TABLE_ORDER_CUSTOM_SUFFIX.getType();
                }
            }
        }

        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        // importName is empty when the model has no file mapping.
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        // 调用的条件接口参数
        tableMap.put("queryAttr", queryAttr);
        // 渲染替换字段参数
        if(ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size() > 0) {
            tableMap.put("isShowConfig", true);
        }
        // Bind parameters are merged last, so any key they share with the entries above replaces
        // that entry. opt_cols and hidden_cols are then read from this merged map.
        tableMap.putAll(lcdpComponent.getRenderParamsToBind());
        // 获取实际列数(不包含子列)
        JSONArray optCols = (JSONArray) tableMap.get("opt_cols");
        JSONArray hiddenCols = (JSONArray) tableMap.get("hidden_cols");
        List<TableOptColsAnalysis> cols = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hidden = JSON.parseArray(hiddenCols.toJSONString(),TableOptColsAnalysis.class);
            cols.addAll(hidden);
        }

        List<TableOptColsAnalysis> realCols = new ArrayList<>();
        // getCols keeps only leaf columns, descending into children.
        getCols(cols, realCols);
        // colFields maps a table column field to the data model field it loads from. Take a leaf
        // with id c7 and field name1, and a model entry whose first item has data item path [x,
        // c7] and field name user_name: name1 maps to user_name. A leaf with no such entry maps to
        // itself.
        Map<String, String> colFields = new HashMap<>();
        String col = "";
        String field = "";
        if (ToolUtil.isNotEmpty(fields) && ToolUtil.isNotEmpty(realCols)) {
            // 如果是自增的vue字段名称需要修改为数据模型字段名称
            for (TableOptColsAnalysis tableOptColsAnalysis : realCols) {
                boolean flag = true;
                // Only the first DataSFieldAnalysis of each list, and the second element of its
                // path, are compared. The first matching list wins.
                for (List<DataSFieldAnalysis> modelField : fields.values()) {
                    if(modelField.size() > 0 && ToolUtil.isNotEmpty(tableOptColsAnalysis)) {
                        // 这里判断自增字段,此时组件自增字段必须是dataItem上的字段
                        List<String> dataItems = modelField.get(0).getDataItemPath();
                        if(ToolUtil.isNotEmpty(dataItems) && dataItems.size() > 1 && tableOptColsAnalysis.getId().equals(dataItems.get(1))) {
                            col = tableOptColsAnalysis.getField();
                            field = modelField.get(0).getFieldName();
                            colFields.put(col, field);
                            flag = false;
                            break;
                        }
                    }
                }
                // 这说明没有自增，此时vue字段名称和数据模型名称一致
                if (flag) {
                    col = tableOptColsAnalysis.getField();
                    colFields.put(col, col);
                }
            }
        }

        // 判断数据模型字段中是否包含主键
        // 若包含,则在上面已经进行了替换,此时不需要了
        // 若不包含,此时colFields不用做替换
        boolean containPrimary = false;
        // Looks for the primary key among the first field of each model field list.
        if (ToolUtil.isNotEmpty(fields)) {
            for (List<DataSFieldAnalysis> modelField : fields.values()) {
                if(modelField.size() > 0 && primary.equals(modelField.get(0).getFieldName())){
                    containPrimary = true;
                    break;
                }
            }
        }

        // When the model fields do not include the primary key, it is still added, mapped to
        // itself. An empty primary adds nothing.
        if (!containPrimary && ToolUtil.isNotEmpty(primary)) {
            colFields.put(primary, primary);
        }

        tableMap.put("colFields", colFields);

        //表格的渲染
        LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
        // Same table lookup in Ctx and value-visitor run as in renderMethod.
        ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
        valueVisitor.visit(editTableIns, ctx, null);
        String dataName = valueVisitor.getDataItemValue(null).getRenderValue();

        // Only the part after the first dot of the render value is passed: a.b gives b. A value
        // without a dot is passed whole, because indexOf returns -1 and substring starts at 0.
        tableMap.put("dataName", dataName.substring(dataName.indexOf('.')+1));

        // 判断是否需要格式化数据
        if (ToolUtil.isNotEmpty(formatDataMap)) {
            // isformat is set whenever formatDataMap is non-empty.
            tableMap.put("isformat", true);
        }

        ArrayList<String> callbacks = new ArrayList<>();
        // The load method takes a single callback parameter.
        callbacks.add("callback");

        if (lcdpComponent.haveTriggerByTriggerName(TriggerType._TABLE_LOADED.getType())) {
            // isLoadedEvent is set when a table-loaded trigger is configured on the component.
            tableMap.put("isLoadedEvent", true);
        }

        // renderSortOverall also adds the isSortChange render parameter when it returns true.
        tableMap.put("renderSortOverall", renderSortOverall(lcdpComponent, ctx));
        tableMap.put("importMethodByOrderDy",operationNameByOrderOverall);
        // 遍历行勾选事件是否绑定
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                // 判断是否是行勾选事件
                if ("rowSelectionChange".equals(eventConfig.getTrigger())) {
                    // Only rowSelectionChange is checked for the load template; rowSelection is
                    // not looked at here.
                    tableMap.put("rowSelectionChange", true);
                }
            }
        }

        tableMap.put("strategy",ctx.getStrategy());
        // The first render uses the plain import name, before importMethod is replaced below.
        String vxeTableLoadMethod = RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_tableLoadMethod.ftl", tableMap);
        ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoad", callbacks, vxeTableLoadMethod);

        // These props are cast to Boolean here, so they must be Boolean or absent.
        Boolean isPagination = (Boolean) lcdpComponent.getProps().get("isPagination");
        Boolean isTableLoadByOrderDy = (Boolean) lcdpComponent.getProps().get("isSortOverall");

        // With dynamic sorting and pagination both on, the same map is rendered again with the
        // custom-order import name to produce TableLoadByOrderDy.
        if(ToolUtil.isNotEmpty(isTableLoadByOrderDy) && isTableLoadByOrderDy && ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            tableMap.put("importMethod", operationNameByOrderOverall);
            String vxeTableLoadMethodByOrderDy = RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_tableLoadMethod.ftl", tableMap);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoadByOrderDy", callbacks, vxeTableLoadMethodByOrderDy);
        }
    }
        

    /**
     * 渲染表格的列对象
     * @param lcdpComponent 表格组件
     * @param showConfigAnalyses    配置显示的对象集合
     * @param ctx           全局上下文
     * @throws Exception 模板渲染异常
     */
    private void renderTableCol(LcdpComponent lcdpComponent, List<ShowConfigAnalysis> showConfigAnalyses,Ctx ctx,List<Map<String,Object>> optColsList) throws Exception {
        // Falls back to an empty array only when the component itself is empty. With a component
        // present, opt_cols is cast directly.
        JSONArray optColsSource = new JSONArray();
        // 获取列参数
        if(ToolUtil.isNotEmpty(lcdpComponent)){
            optColsSource = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        }
        List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(optColsSource.toJSONString(), TableOptColsAnalysis.class);
        JSONArray optColsJSONArray = new JSONArray();
        // First pass: converts the top-level columns, nesting kept, into tableShowFields, which
        // the table template and renderOptionLoad read. This pass is also where isControlColumn
        // gets set.
        List<EditTableFieldAnalysis> tableFieldAnalyses = tableFildCopy(tableOptColsAnalyses,lcdpComponent,showConfigAnalyses);
        lcdpComponent.addRenderParam("tableShowFields",tableFieldAnalyses);
        if(ToolUtil.isNotEmpty(optColsSource)){
            // getAllColumns flattens parent columns into their leaves. The second tableFildCopy
            // below works on these leaves only.
            optColsJSONArray = getAllColumns(optColsSource);
        }

        if(ToolUtil.isNotEmpty(optColsJSONArray)){
            tableOptColsAnalyses = JSON.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
            tableFieldAnalyses = tableFildCopy(tableOptColsAnalyses,lcdpComponent,showConfigAnalyses);
            String instanceKey = lcdpComponent.getInstanceKey();
            boolean existCheckboxGroup = false;
            if (ToolUtil.isNotEmpty(tableFieldAnalyses)) {
                for (int i = 0; i < tableFieldAnalyses.size(); i++) {
                    // Each select, radioGroup or checkboxGroup leaf gets a data item
                    // <key><Prop>Options holding its static options as a JS array. For a number
                    // column with option name Yes and value 1, the entry reads { label: 'Yes',
                    // value: 1, } with the value unquoted; other data types quote it. A column
                    // with no data type, format or cols still gets an empty list.
                    String option = " [";
                    EditTableFieldAnalysis editTableFieldAnalysis = tableFieldAnalyses.get(i);
                    if (ToolUtil.isNotEmpty(editTableFieldAnalysis)) {
                        String editComponent = editTableFieldAnalysis.getColEditComponent();
                        if ("select".equals(editComponent) || "radioGroup".equals(editComponent) || "checkboxGroup".equals(editComponent)) {
                            if (ToolUtil.isNotEmpty(editTableFieldAnalysis.getDataType())) {
                                if ("number".equals(editTableFieldAnalysis.getDataType())) {
                                    if (ToolUtil.isNotEmpty(editTableFieldAnalysis.getSelectFormat())) {
                                        JSONObject selectFormat = editTableFieldAnalysis.getSelectFormat();
                                        JSONArray cols = selectFormat.getJSONArray("cols");
                                        if (ToolUtil.isNotEmpty(cols)) {
                                            List<SelectOptionsAnalysis> optionsList = JSON.parseArray(cols.toJSONString(),SelectOptionsAnalysis.class);
                                            for(int j =0 ; j < optionsList.size(); ++j) {
                                                SelectOptionsAnalysis selectOptionsAnalysis = optionsList.get(j);
                                                // Options of a number-typed column must hold integer
                                                // text; otherwise Integer.parseInt throws
                                                // NumberFormatException.
                                                Integer value = Integer.parseInt(selectOptionsAnalysis.getValue());
                                                String name = selectOptionsAnalysis.getName();
                                                option += "{\n            label: '" + name + "',\n            value: " + (value) + ",\n          },";
                                            }

                                        }
                                    }
                                } else {
                                    if (ToolUtil.isNotEmpty(editTableFieldAnalysis.getSelectFormat())) {
                                        JSONObject selectFormat = editTableFieldAnalysis.getSelectFormat();
                                        JSONArray cols = selectFormat.getJSONArray("cols");
                                        if (ToolUtil.isNotEmpty(cols)) {
                                            List<SelectOptionsAnalysis> optionsList = JSON.parseArray(cols.toJSONString(),SelectOptionsAnalysis.class);

                                            for(int j = 0; j < optionsList.size(); ++j) {
                                                SelectOptionsAnalysis selectOptionsAnalysis = optionsList.get(j);
                                                String value = selectOptionsAnalysis.getValue();
                                                String name = selectOptionsAnalysis.getName();
                                                option += "{\n            label: '" + name + "',\n            value: '" + value + "',\n          },";
                                            }
                                        }
                                    }
                                }
                            }

                            option = option + ']';
                            // The Prop part is the column prop, capitalised. tableFildCopy may
                            // have replaced it with the model field name, and renderOptionLoad
                            // builds the same name for insOption.
                            ctx.addData(instanceKey + StringUtils.capitalize(editTableFieldAnalysis.getProp()) + "Options:" + option + "");
                        }
                        if( "checkboxGroup".equals(editComponent)){
                            //checkboxgroup表格编辑失去焦点后值没有正确返回的转换
                            existCheckboxGroup = true;
                        }
                    }
                }
            }
            // One shared CheckboxGroupInput method serves every checkboxGroup column. It walks
            // value from the end, splicing out falsy entries so removals do not shift indexes it
            // has yet to visit, then stores the rest joined by commas. Value [a, '', b] sets
            // row[field] to a,b.
            if(existCheckboxGroup){
                List<String> methodParams = new ArrayList<>();
                methodParams.add("value, row, field");
                ctx.addMethod(instanceKey + "CheckboxGroupInput",methodParams,"for (let index = value.length - 1; index >= 0; index--) {  if (!value[index]) {    value.splice(index, 1);  }}row[field] = value.join(',');");
            }
        }

        // A second loop over the same leaf columns adds per-column cell-style and dialog-edit
        // methods; params is rebuilt for each column.
        JSONArray allColumns = getAllColumns(optColsJSONArray);
        boolean hasDialogEditComponent = false;
        for (int i = 0; i < allColumns.size(); i++) {
            Map<String, Object> params = new HashMap<>();
            if (ToolUtil.isNotEmpty(allColumns.get(i))) {
                
                // String.valueOf turns a missing field into the text null rather than a null
                // reference.
                String field = String.valueOf(((JSONObject) allColumns.get(i)).get("field"));
                String columnColor = ((JSONObject) allColumns.get(i)).getString("columnColor");
                String columnBackgroundColor = ((JSONObject) allColumns.get(i)).getString("columnBackgroundColor");
                String columnBorderColor = ((JSONObject) allColumns.get(i)).getString("columnBorderColor");
                String columnFontFamily = ((JSONObject) allColumns.get(i)).getString("columnFontFamily");
                String colEditComponent = String.valueOf(((JSONObject) allColumns.get(i)).get("colEditComponent"));
                String selectFormat = ((JSONObject) allColumns.get(i)).getString("selectFormat");
                //渲染列单元格渲染事件中的参数
                if (ToolUtil.isNotEmpty(field)) {
                    params.put("field", field);
                }

                if (ToolUtil.isNotEmpty(columnColor)) {
                    params.put("columnColor", columnColor);
                }

                if (ToolUtil.isNotEmpty(columnBackgroundColor)) {
                    params.put("columnBackgroundColor", columnBackgroundColor);
                }

                if (ToolUtil.isNotEmpty(columnBorderColor)) {
                    params.put("columnBorderColor", columnBorderColor);
                }

                if (ToolUtil.isNotEmpty(columnFontFamily)) {
                    params.put("columnFontFamily", columnFontFamily);
                }
    
                // 渲染列单元格样式方法
                if (ToolUtil.isNotEmpty(columnColor) || ToolUtil.isNotEmpty(columnBackgroundColor) || ToolUtil.isNotEmpty(columnBorderColor) || ToolUtil.isNotEmpty(columnFontFamily) ) {
                    // Any of the four style settings triggers the style method. Its name holds
                    // only the instance key, so every styled column renders under the same
                    // <key>CellStyle name, each with its own parameters. columnStyle tells the
                    // table template to use it.
                    List<String> args = new ArrayList<>();
                    args.add("row");
                    String columnStyleStr = RenderUtil.renderTemplate("/template/elementui/element/table/edit_table_column_style.ftl", params);
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "CellStyle", args, columnStyleStr);
                    Boolean columnStyle = true;
                    lcdpComponent.addRenderParam("columnStyle", columnStyle);
                }

                // A dialog editor gets an edit-event method taking val, named from the field in
                // upper camel case: key t1 and field userName give t1UserNameEditEvent.
                if(ToolUtil.isNotEmpty(colEditComponent) && "dialog".equals(colEditComponent)){
                    List<String> args = new ArrayList<>();
                    Map<String, Object> dialogParam = new HashMap<>(2);
                    if(ToolUtil.isNotEmpty(selectFormat)){
                        Map<String, Object> selectFormatMap = JSON.parseObject(selectFormat, HashMap.class);
                        // A selectFormat without showDialogSelectDom counts as switched off.
                        boolean showDialogSelectDom = Boolean.parseBoolean(String.valueOf(selectFormatMap.get("showDialogSelectDom")));
                        Object dialogSelectDom = selectFormatMap.get("dialogSelectDom");
                        if(ToolUtil.isNotEmpty(showDialogSelectDom) && ToolUtil.isNotEmpty(dialogSelectDom) && showDialogSelectDom){
                            // dialogIns is passed only when showDialogSelectDom is true and a
                            // dialog component is named. curIns is always the table itself.
                            dialogParam.put("dialogIns",dialogSelectDom.toString());
                        }
                    }
                    dialogParam.put("curIns", lcdpComponent.getInstanceKey());
                    args.add("val");
                    ctx.addMethod(lcdpComponent.getInstanceKey() + CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_CAMEL, field) + "EditEvent", args, RenderUtil.renderTemplate("template/elementui/element/editTable/editTable_colDialog.ftl", dialogParam));
                }
            }
        }

    }

    /**
     * tableFieldList复制
     *将表格的列转化为EditTableFieldAnalysis集合
     * @param list 表格的列
     * @param lcdpComponent 表格组件
     * @param showConfigAnalyses    配置显示信息
     */
    private List<EditTableFieldAnalysis> tableFildCopy(List<TableOptColsAnalysis> list,LcdpComponent lcdpComponent,List<ShowConfigAnalysis> showConfigAnalyses){
        // The model field settings are parsed once per call, nested calls included, to look up
        // replacement prop names.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // Limits the isControlColumn render parameter to the first operation column of this call;
        // nested calls keep their own flag.
        boolean isSetControlColumn = false;
        List<EditTableFieldAnalysis> tableFieldAnalyses = new ArrayList<>();
        for (TableOptColsAnalysis tableOptColsAnalysis : list) {
            EditTableFieldAnalysis editTableFieldAnalysis = new EditTableFieldAnalysis();
            editTableFieldAnalysis.setIsParent(tableOptColsAnalysis.isParent());
            // Parent columns with children are converted recursively, so the result keeps the
            // column tree.
            if (editTableFieldAnalysis.getIsParent() && tableOptColsAnalysis.getChildren().size() > 0) {
                editTableFieldAnalysis.setChildren(tableFildCopy(tableOptColsAnalysis.getChildren(),lcdpComponent,showConfigAnalyses));
            }
            editTableFieldAnalysis.setAlign(tableOptColsAnalysis.getAlign());
            editTableFieldAnalysis.setBodyAlign(tableOptColsAnalysis.getBodyAlign());
            editTableFieldAnalysis.setLabel(tableOptColsAnalysis.getTitle());
            editTableFieldAnalysis.setProp(tableOptColsAnalysis.getField());
            // An empty id is stored as an empty string.
            if(ToolUtil.isNotEmpty(tableOptColsAnalysis.getId())) {
                editTableFieldAnalysis.setId(tableOptColsAnalysis.getId());
            } else {
                editTableFieldAnalysis.setId("");
            }
            editTableFieldAnalysis.setDataType(tableOptColsAnalysis.getDataType());
            editTableFieldAnalysis.setSort(tableOptColsAnalysis.isSort());
            editTableFieldAnalysis.setColEditComponent(tableOptColsAnalysis.getColEditComponent());
            editTableFieldAnalysis.setSelectFormat(tableOptColsAnalysis.getSelectFormat());
            editTableFieldAnalysis.setColComponent(tableOptColsAnalysis.getColComponent());
            editTableFieldAnalysis.setSelectType(tableOptColsAnalysis.getSelectType());
            // 列宽
            ColWidth colWidth = tableOptColsAnalysis.getColWidth();
            // A width is copied only for a self-custom width whose number is not the text 0. The
            // min-width setting travels with it.
            if(ToolUtil.isNotEmpty(colWidth) && !"0".equals(colWidth.getNumber()) && colWidth.isSelfCustom()){
                editTableFieldAnalysis.setWidth(colWidth.getNumber());
                editTableFieldAnalysis.setIsMinWidth(colWidth.getIsMinWidth());
            }

            // Row-summary columns keep their RowCalculate settings.
            if (tableOptColsAnalysis.getRowSummary()) {
                RowCalculate rowCalculate = tableOptColsAnalysis.getRowCalculate();
                editTableFieldAnalysis.setRowSummary(true);
                editTableFieldAnalysis.setRowCalculate(rowCalculate);
            }

            if ("control".equals(tableOptColsAnalysis.getColEditComponent()) && !isSetControlColumn) {
                lcdpComponent.addRenderParam("isControlColumn",true);
                isSetControlColumn = true;
            }
            
            // Replaces the prop with the model field name when the last element of a model field's
            // data item path equals the column id. break leaves only the inner loop, so a later
            // list in the map can overwrite an earlier match.
            if(ToolUtil.isNotEmpty(dataSAnalysis) && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel()) && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel().getFields())){
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSAnalysis.getDatamodel().getFields();
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        if(dataItemPath.size() > 0 && dataItemPath.get(dataItemPath.size() - 1).equals(tableOptColsAnalysis.getId())){
                            editTableFieldAnalysis.setProp(dataSFieldAnalysis.getFieldName());
                            break;
                        }
                    }
                }
            }
            // showConfig is set when any relation of any show config refers to this column's
            // field. The labelled break stops at the first match.
            if(ToolUtil.isNotEmpty(showConfigAnalyses)){
                showConfigLoop:
                for (ShowConfigAnalysis showConfigAnalysis : showConfigAnalyses) {
                    if(ToolUtil.isNotEmpty(showConfigAnalysis.getRelations())){
                        for (ShowConfigMappingAnalysis showConfigMappingAnalysis : showConfigAnalysis.getRelations()) {
                            if(ToolUtil.isNotEmpty(tableOptColsAnalysis.getField()) && tableOptColsAnalysis.getField().equals(showConfigMappingAnalysis.getField())){
                                editTableFieldAnalysis.setShowConfig(true);
                                break showConfigLoop;
                            }
                        }
                    }
                }
            }
            tableFieldAnalyses.add(editTableFieldAnalysis);
        }
        return tableFieldAnalyses;
    }

    /**
     * 渲染表格的select加载数据方法
     * @param lcdpComponent 表格组件
     * @param ctx           全局上下文
     * @throws Exception 模板渲染异常
     */
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // tableShowFields is written by renderTableCol during renderMethod, so this method must
        // run after it. Without that parameter no options are loaded.
        Map<String, Object> renderParamsMap = lcdpComponent.getRenderParams();
        //  获取渲染参数中所有的子列
        List<EditTableFieldAnalysis> editTableFieldAnalyses = new ArrayList<>();
        if (ToolUtil.isNotEmpty(renderParamsMap) && ToolUtil.isNotEmpty(renderParamsMap.get("tableShowFields"))) {
            // The stored list is turned back into a JSONArray so that getAllColumns can flatten
            // nested columns into leaves.
            JSONArray colsJson = JSON.parseArray(JSONObject.toJSONString(renderParamsMap.get("tableShowFields")));
            editTableFieldAnalyses = getAllColumns(colsJson).toJavaList(EditTableFieldAnalysis.class);
        }
        Map<String, Object> datas = lcdpComponent.getDatas();
        // Maps each datas key holding model-backed option settings to the edit component it
        // serves: datamodelColumn to select, datamodelColumnRadio to radioGroup,
        // datamodelColumnCheckbox to checkboxGroup.
        Map<String, String> dataColumns = new HashMap<>();
        dataColumns.put("datamodelColumn", "select");
        dataColumns.put("datamodelColumnRadio", "radioGroup");
        dataColumns.put("datamodelColumnCheckbox", "checkboxGroup");

        //处理关联数据模型字段返回的数据
        for (String dataColumn : dataColumns.keySet()) {
            // HashMap key order is unspecified, so the order in which the generated methods are
            // added is not fixed.
            List<Map<String, Object>> datamodelColumnMap = (List<Map<String, Object>>) datas.get(dataColumn);
            if (ToolUtil.isNotEmpty(datamodelColumnMap) && datamodelColumnMap.size() > 0) {
                for (Map<String, Object> dataModelColumn : datamodelColumnMap) {
                    if (ToolUtil.isNotEmpty(dataModelColumn) && editTableFieldAnalyses.size() > 0) {
                        for (EditTableFieldAnalysis fieldAnalysis : editTableFieldAnalyses) {
                            if (ToolUtil.isNotEmpty(dataModelColumn.get("fieldId")) && ToolUtil.isNotEmpty(fieldAnalysis)) {
                                String columnField = String.valueOf(dataModelColumn.get("fieldId"));
                                EditTableFieldAnalysis editTableFieldAnalysis = fieldAnalysis;
                                if(columnField.equals(editTableFieldAnalysis.getId()) && dataColumns.get(dataColumn).equals(editTableFieldAnalysis.getColEditComponent())) {
                                    // A setting applies to a leaf only when its fieldId equals the
                                    // column id and the column's editor matches the settings key,
                                    // so radio settings never serve a select column.
                                    boolean isBindData =false;
                                    String labelField = String.valueOf(dataModelColumn.get("selectLabel"));
                                    String valueField = String.valueOf(dataModelColumn.get("selectValue"));
                                    //如果是内建模型数据字典
                                    if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataModelColumn.get("dataModelId"))) {
                                        // For the built-in dictionary model, the label and value
                                        // keys are fixed to label and value, overriding the
                                        // configured ones.
                                        labelField = "label";
                                        valueField = "value";
                                    }

                                    // When either key is empty, isBindData stays false and an
                                    // empty OptionLoad method is added instead.
                                    if(ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                                        isBindData =true;
                                        Map<String, Object> selectMap = new HashMap<>();
                                        String operationName = "hussarQuery";
                                        String editTableId = lcdpComponent.getInstanceKey();
                                        String apiFileName = "";
                                        String apiFilePath = "";
                                        String dataModelId = String.valueOf(dataModelColumn.get("dataModelId"));
                                        // The API import is added only for a known model base with
                                        // a non-empty import path.
                                        if(ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))){
                                            apiFileName = fileMappingService.getFileName(dataModelId);
                                            apiFilePath = fileMappingService.getImportPath(dataModelId);
                                        }
                                        if (ToolUtil.isNotEmpty(apiFilePath)) {
                                            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                                        }

                                        //内建模型数据字典处理
                                        if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataModelColumn.get("dataModelId"))) {
                                            // Dictionary options use the dictionary's import
                                            // method and pass dictType. Other models build the
                                            // name as renderTableLoad does, hussarQuery plus the
                                            // select and sort condition names, and pass condition
                                            // parameters and a query check.
                                            operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                                            selectMap.put("dictType", dataModelColumn.get("dictType"));
                                        } else {
                                            DataSConditionAnalysis dataSConditionAnalysis = JSON.parseObject(JSON.toJSONString(dataModelColumn.get("condition")), DataSConditionAnalysis.class);
                                            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                                                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                                                if (ToolUtil.isNotEmpty(conditionList)) {
                                                    // queryAttr and queryCheck are set only when the
                                                    // condition has a non-empty query list.
                                                    selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                                                    selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                                                }
                                            }
                                            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                                                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                                                if (ToolUtil.isNotEmpty(querySelectionName)) {
                                                    operationName += querySelectionName;
                                                }
                                            }

                                            DataSConditionAnalysis dataSortConditionAnalysis = JSON.parseObject(JSON.toJSONString(dataModelColumn.get("sortCondition")), DataSConditionAnalysis.class);
                                            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                                                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                                                if (ToolUtil.isNotEmpty(sortConditionName)) {
                                                    operationName += sortConditionName;
                                                }
                                            }
                                        }

                                        selectMap.put("importName", apiFileName);
                                        selectMap.put("importMethod", operationName);
                                        // insOption matches the <key><Prop>Options data item name
                                        // built in renderTableCol.
                                        selectMap.put("insOption", editTableId + StringUtils.capitalize(fieldAnalysis.getProp()) + "Options");
                                        selectMap.put("label", labelField);
                                        selectMap.put("value", valueField);
                                        // Bind parameters are merged after the entries above and
                                        // replace any entry with the same key.
                                        selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                                        // isMaster is 0 when the current app's tenant id equals
                                        // the fixed id in the check, and 1 otherwise. With no app
                                        // info, a new FormDesignAppInfo supplies the tenant id.
                                        selectMap.put("isMaster","000000".equals(Optional.ofNullable(AppContextUtil.getAppInfo()).orElseGet(FormDesignAppInfo::new).getTenantId()) ? 0 : 1);
                                        String optionLoad = RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_optionLoadMethod.ftl", selectMap);
                                        ctx.addMethod(lcdpComponent.getInstanceKey() + StringUtils.capitalize(fieldAnalysis.getProp()) + "OptionLoad", optionLoad);
                                        // The load call is queued in the async created hook, so
                                        // the options are fetched when the generated instance is
                                        // created.
                                        ctx.addAsyncCreated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + StringUtils.capitalize(fieldAnalysis.getProp()) + "OptionLoad()");
                                    }
                                    if(!isBindData) {
                                        // An empty method body is registered under the same
                                        // OptionLoad name.
                                        ctx.addMethod(lcdpComponent.getInstanceKey() + StringUtils.capitalize(fieldAnalysis.getProp()) + "OptionLoad", "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 渲染替换数据方法
     * @param lcdpComponent 表格组件
     * @param ctx           全局上下文
     * @throws Exception 模板渲染异常
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Does nothing without show configs. Otherwise it renders an async method named by the key
        // plus the _REPLACE_DATA suffix, taking convert.
        Map<String, Object> replaceDataMap = new HashMap<>();
        //配置信息不为空
        if(ToolUtil.isNotEmpty(showConfigAnalyses)){
            // handlerShowConfigs turns the configs into item infos for the template.
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx,showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos",showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            //表格的渲染
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);
            // tableData and dataName both receive the data item's render value.
            replaceDataMap.put("tableData",valueVisitor.getDataItemValue(null).getRenderValue());

            String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            replaceDataMap.put("dataName",dataName);

            List<String> convert = new ArrayList<>();
            convert.add("convert");

            replaceDataMap.put("strategy", ctx.getStrategy());
            String replaceMethod = RenderUtil.renderTemplate("/template/elementui/element/editTable/editTable_replaceDataMethod.ftl", replaceDataMap);
            // The method name is prefixed with async. Every occurrence of the text this in the
            // body, including inside longer words, is replaced by self: this.t1Data becomes
            // self.t1Data.
            ctx.addMethod("async " + lcdpComponent.getInstanceKey() + CodeSuffix._REPLACE_DATA.getType(), convert,replaceMethod.replace("this","self"));
        }
    }

    /*
        渲染表格编辑规则方法
     */
    private void renderEditEules(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // validRules must be a JSONArray; each entry names a field and carries its list of rules.
        JSONArray validRules = (JSONArray) lcdpComponent.getProps().get("validRules");
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey" , lcdpComponent.getInstanceKey());
        //解析传入的json数据
        if (ToolUtil.isNotEmpty(validRules)){
            // Each parsed entry supplies the field name through getValue and its rules through
            // getEditRulesData.
            List<EditTableRulesAnalysis> editTableRulesAnalysis = JSON.parseArray(validRules.toJSONString(),EditTableRulesAnalysis.class);

            // Builds the <key>EditRules data item. Key t1 with field name and one required rule
            // without a message gives t1EditRules: {name: [{ required: true, message: '<default
            // required text>'},],},
            StringBuffer rulesData = new StringBuffer();
            rulesData.append(lcdpComponent.getInstanceKey()).append("EditRules: {");
            for (EditTableRulesAnalysis rules : editTableRulesAnalysis){
                rulesData.append(rules.getValue()).append(": [");
                List<EditRulesData> editRulesData = rules.getEditRulesData();
                for (EditRulesData e : editRulesData){
                    // required is always written as true. A pattern containing a slash is written
                    // raw as a regex literal, and any other rule value is quoted.
                    if (e.getName().equals("required")){
                        rulesData.append("{ ").append(e.getName()).append(": true").append(',');
                    } else {
                        if (e.getName().equals("pattern") && e.getValue().contains("/")) {
                            rulesData.append("{ ").append(e.getName()).append(": ").append(e.getValue()).append(',');
                        } else {
                            rulesData.append("{ ").append(e.getName()).append(": '").append(e.getValue()).append("',");
                        }
                    }
                    // An empty message falls back to a fixed text for required, max, min, pattern
                    // and type rules. A non-empty message is quoted as given.
                    if (e.getMessage().equals("")){
                        if (e.getName().equals("required")){
                            rulesData.append(" message: '").append("内容必填").append("'},");
                        }
                        if (e.getName().equals("max")){
                            rulesData.append(" message: '").append("超出最大长度").append("'},");
                        }
                        if (e.getName().equals("min")){
                            rulesData.append(" message: '").append("低于最小长度").append("'},");
                        }
                        if (e.getName().equals("pattern")){
                            rulesData.append(" message: '").append("格式不正确").append("'},");
                        }
                        if (e.getName().equals("type")){
                            rulesData.append(" message: '").append("数据类型不正确").append("'},");
                        }
                    } else {
                        rulesData.append(" message: '").append(e.getMessage()).append("'},");
                    }
                }
                rulesData.append("],");
            }
            rulesData.append("},");
            ctx.addData(rulesData.toString());
            // 补充renderParams
            lcdpComponent.addRenderParam("editRulesFlag", true);

            //验证方法渲染
            ArrayList<String> callbacks = new ArrayList<>();
            // The validate method is async and takes callback and formCheck.
            callbacks.add("callback, formCheck");
            ctx.addAsyncMethod(lcdpComponent.getInstanceKey() + "ValidEvent",callbacks, RenderUtil.renderTemplate("/template/elementui/element/editTable/edit_table_validate.ftl", params));
        } else {
            // Without rules, editRulesFlag is false and an empty ValidEvent method is still
            // registered under the same name.
            lcdpComponent.addRenderParam("editRulesFlag", false);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ValidEvent", "");
        }
    }

    /*
     * 组件是否配置事件渲染
     */
    private void componentHaveEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        // For each cellClick event, sets the cellClick render parameter and adds CellClickInfo,
        // which forwards the row and the column's property to the <key>CellClick method on the
        // generated instance. Several cellClick events add the method again under the same name.
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("cellClick".equals(eventConfig.getTrigger())) {
                    lcdpComponent.addRenderParam("cellClick", true);
                    List<String> cellParams = new ArrayList<>();
                    List<String> cellClassParams = new ArrayList<>();
                    cellClassParams.add("cell");
                    cellParams.add("{row, column}");
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "CellClickInfo", cellParams, CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "CellClick(row, column.property);");
                }
            }
        }

        // The component's trigger list is emptied at the end of this step. visit calls this step
        // after renderMethod and before the export step, so only the export step runs after the
        // clearing.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
    }

    //获取表格实际的所有列,处理多级表头
    private void getCols(List<TableOptColsAnalysis> cols, List<TableOptColsAnalysis> realCols) {
        // Collects leaf columns depth-first, in order: [A with children B, C; D] gives [B, C, D].
        // Whether a column has children decides the descent, not its isParent flag.
        for (TableOptColsAnalysis col : cols) {
            boolean isNotEmptyCol = ToolUtil.isNotEmpty(col);
            boolean isNotEmptyChildren = ToolUtil.isNotEmpty(col.getChildren());
            if (isNotEmptyCol) {
                if (isNotEmptyChildren) {
                    List<TableOptColsAnalysis> childrenCols = col.getChildren();
                    getCols(childrenCols, realCols);
                } else {
                    realCols.add(col);
                }
            }
        }
    }

    //判断列中是否存在操作列
    //获取所有级别的子列
    private JSONArray getAllColumns(JSONArray cols) {
        // Flattens columns by the isParent flag. A parent contributes the leaves of its children,
        // recursively; any other column is kept as it is, children included. [A (isParent,
        // children B, C), D] gives [B, C, D].
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            if (Boolean.TRUE.equals(colObj.getBoolean("isParent"))) {
                JSONArray allChildCols = getAllColumns(colObj.getJSONArray("children"));
                for (Object childCol : allChildCols) {
                    JSONObject childColObj = (JSONObject) childCol;
                    allColumns.add(childColObj);
                }
            } else {
                allColumns.add(colObj);
            }
        }
        return allColumns;
    }

    /**
     * 是否开启动态排序
     * @param lcdpComponent 表格组件
     * @param ctx 上下文
     */
    private boolean renderSortOverall(LcdpComponent lcdpComponent, Ctx ctx) {
        // 是否动态排序
        boolean isSortOverallFlag = false;
        // 是否开启分页
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        // Dynamic sorting counts only when isSortOverall is Boolean true and isPagination is true,
        // as a Boolean or as text; only then is the isSortChange render parameter set. Repeated
        // calls give the same result and set the same parameter.
        Boolean isSortOverall = (Boolean) lcdpComponent.getProps().get("isSortOverall");
        if (ToolUtil.isNotEmpty(isSortOverall) && isSortOverall && ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            lcdpComponent.addRenderParam("isSortChange", isSortOverall);
            isSortOverallFlag = isSortOverall;
        }
        return isSortOverallFlag;
    }

    /*
     * 渲染表格合并单元格
     */
    private Boolean renderRowSpan(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Only top-level columns are scanned; nested children are not checked for rowSpan.
        JSONArray optColsArray = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        List<String> rowSpans = new ArrayList<>();
        Map<String, Object> rowSpanParams = new HashMap<>();
        // 获取所有开启合并单元格的表头字段
        for(int i = 0; i < optColsArray.size(); i++) {
            // A column opts in with rowSpan true, and its field goes into the list passed to the
            // row-span template.
            if (optColsArray.getJSONObject(i).containsKey("rowSpan") && (Boolean) optColsArray.getJSONObject(i).get("rowSpan")){
                rowSpans.add((String) optColsArray.getJSONObject(i).get("field"));
            }
        }
        rowSpanParams.put("rowSpanParams",rowSpans);
        rowSpanParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // With at least one such column, isRowSpan is set and a RowSpan method taking { row,
        // _rowIndex, column, visibleData } is added. The return value tells renderMethod whether
        // merging is on.
        if(rowSpans.size() > 0) {
            lcdpComponent.addRenderParam("isRowSpan", true);
            ArrayList<String> params = new ArrayList<>();
            params.add("{ row, _rowIndex, column, visibleData }");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "RowSpan", params, RenderUtil.renderTemplate("/template/elementui/element/editTable/edit_table_row_span.ftl",rowSpanParams));
        }
        return rowSpans.size() > 0;
    }

}
