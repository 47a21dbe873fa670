/*
 * Generates the Vue page code for a vxe table component. It reads the component's props and datas
 * and registers data items, methods, imports, lifecycle calls and render params on the shared Ctx
 * and on the component, then points the component at the vxe table template. visit runs the steps
 * in a fixed order: renderData, then renderMethod, which itself runs the replace-data, load,
 * column, init, row-span and hyperlink steps, then renderOptionLoad, renderEditEules,
 * componentHaveEvent and finally the export helpers. The steps share state through the component's
 * render params: renderTableCol writes tableShowFields and isControlColumn, which renderOptionLoad
 * and the control-column block of renderMethod read later, so reordering the calls changes the
 * output. Most generated names are the instance key plus a fixed suffix, which keeps the methods
 * and data of several tables on one page apart.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.CaseFormat;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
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
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.LoggerUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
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
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * vxe表格 JXDVxeTable
 *
 */
public class VxeTableVoidVisitor implements VoidVisitor {
    /**
     * Shared by every visitor instance. Nearly all debug messages below sit inside isDebugEnabled
     * checks, so the message strings are only passed on when debug logging is on;
     * renderReplaceData logs its opening message through LoggerUtil instead.
     */
    protected static final Logger logger = LoggerFactory.getLogger(VxeTableVoidVisitor.class);

    /**
     * Resolved once, when the class is initialized, and shared by all visitor instances, unlike
     * fileMappingService below, which is fetched each time a visitor is constructed.
     */
    private static final DataModelInfoService dataModelInfoService = SpringUtil.getBean(DataModelInfoService.class);

    /**
     * Resolved from the Spring context when the visitor is constructed.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * Generates the vxe table code in this order: data items, methods, option loaders, validation,
     * events, and then export and template-download methods.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取分页参数：pageSize------");
        }
        // The size render param is only set when pageSize is non-empty. Without it the template
        // gets no size entry, and renderPageData falls back to its own default of 10 when the bind
        // map has no pageSize.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("pageSize"))) {
            // pageSize must be stored as an Integer; any other type fails this cast with
            // ClassCastException.
            Integer size = (Integer) lcdpComponent.getProps().get("pageSize");
            // Stored under the key size, which is a separate entry from the pageSize key that
            // renderPageData and renderMethod read from the bind map.
            lcdpComponent.addRenderParam("size", size);
        }
        // tableHeight is passed through untouched, so a number or a CSS string reaches the
        // template in whatever form the prop holds.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("tableHeight"))) {
            Object tableHeight = lcdpComponent.getProps().get("tableHeight");
            lcdpComponent.addRenderParam("tableHeight", tableHeight);
        }

        // 注册vxeTable的template模版
        lcdpComponent.registerTemplatePath("/template/elementui/element/vxeTable/el_vxeTable.ftl");
        // This is the bind-param map that renderMethod reads pageSize from.
        Map<String, Object> dataParams = lcdpComponent.getRenderParamsToBind();

        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取显示列参数：pageSize------");
        }
        // These are the raw top-level opt_cols. Group columns are not flattened here, so the
        // format loop in renderMethod sees only the top level.
        List<Map<String, Object>> colsList = (List<Map<String, Object>>) lcdpComponent.getProps().get("opt_cols");

        //渲染data和ctx变量
        renderData(lcdpComponent, ctx);
        //渲染method方法
        renderMethod(lcdpComponent, ctx, colsList, dataParams);
        //渲染下拉选项加载方法
        renderOptionLoad(lcdpComponent, ctx);
        //渲染校验规则
        renderEditEules(lcdpComponent, ctx);
        // 处理vue组件 trigger event
        componentHaveEvent(lcdpComponent, ctx);
        //渲染导出excel和模板下载方法
        TableMethodUtil.tableExportOrTemplateDown(lcdpComponent, ctx);

    }

    /**
     * 渲染Data数据
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格的data数据：开始------");
        }
        //渲染多选框
        ctx.addData(lcdpComponent.getInstanceKey() + "ChooseData: []");
        // renderTotalData and renderPageData read isPagination and pageSize from this map. They,
        // and the layout step below, also put TableTotal, ListQuery and layoutsString into it
        // before it is rendered through vxeTable_data.ftl near the end of this method.
        Map<String, Object> dataParams = lcdpComponent.getRenderParamsToBind();
        //渲染table表格的数据
        renderTableData(lcdpComponent, ctx);
        //渲染table中total
        renderTotalData(lcdpComponent, ctx, dataParams);
        //渲染table中选择的数据
        renderSelectData(lcdpComponent, ctx);
        //渲染table中当前行的数据
        renderCurRowData(lcdpComponent, ctx);
        //渲染table中分页数据的查询条件
        renderPageData(lcdpComponent, ctx, dataParams);
        //设置表格的id
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "TableRef");
        //处理关联表单数据
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Runs after the table's data items and its ref attribute are in place and before the
        // layout string and the data template are produced. A new DealFormDataVisitor is created
        // for every table.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
        //分页布局
        List<String> layouts = (List<String>) lcdpComponent.getProps().get("layouts");
        //拼接分页布局数组字符串
        StringBuilder layoutsString = new StringBuilder();
        // Produces a JavaScript array literal with a trailing comma, so ["total", "sizes"] gives
        // ['total','sizes',]. A null or empty list leaves the string empty, and the empty string
        // is still handed to the template.
        if (ToolUtil.isNotEmpty(layouts) && layouts.size() > 0) {
            layoutsString.append('[');
            for (String layout : layouts) {
                layoutsString.append('\'');
                layoutsString.append(layout);
                layoutsString.append("',");
            }
            layoutsString.append(']');
        }
        // Written both to the render params for the component template and to dataParams for
        // vxeTable_data.ftl, so the two templates receive the same text, including the empty
        // string when no layouts are set.
        lcdpComponent.addRenderParam("layoutsString", layoutsString.toString());
        dataParams.put("layoutsString", layoutsString.toString());
        //把ctx data放进datalist
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_data.ftl", dataParams);
        // vxeTable_data.ftl is rendered only here, after renderTotalData, renderPageData and the
        // layout step have filled dataParams. Rendering it earlier would leave TableTotal,
        // ListQuery and layoutsString out of the model.
        ctx.addData(dataArrayStr);

        //获取实例key
        String instanceKey = lcdpComponent.getInstanceKey();
        //把table中的列放进去,存放列在data中，供模板下载引用
        StringBuilder stringBuffer = new StringBuilder(instanceKey + "OptCols: [");
        // The cast requires opt_cols to be a fastjson JSONArray or null. The array is only tested
        // for emptiness here; the columns themselves come from TableFieldUtil, which reads the
        // same opt_cols key through the component.
        JSONArray colsJson = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        if (ToolUtil.isNotEmpty(colsJson)) {
            List<TableOptColsAnalysis> colsList = TableFieldUtil.getRealAllTableFieldList(Collections.singletonList("opt_cols"), lcdpComponent);
            for (TableOptColsAnalysis colAnalysis : colsList) {
                // Each column becomes one object literal. A column with field name and edit
                // component select gives { field: 'name', colEditComponent: 'select'} with line
                // breaks between the parts, and a column with neither gives {}, so the entries
                // keep the order of the column list one to one.
                if (ToolUtil.isNotEmpty(colAnalysis.getField())) {
                    stringBuffer.append("{ field: \n");
                    stringBuffer.append("    '").append(colAnalysis.getField());
                    stringBuffer.append("',\n");
                } else {
                    stringBuffer.append("{\n");
                }
                //级联下拉框列
                if (ToolUtil.isNotEmpty(colAnalysis.getColEditComponent())) {
                    stringBuffer.append("colEditComponent: \n");
                    stringBuffer.append("    '").append(colAnalysis.getColEditComponent());
                    stringBuffer.append("'},\n");
                } else {
                    stringBuffer.append("},\n");
                }
            }
        }
        // The closing bracket is appended outside the if, so OptCols is registered for every
        // table, as [] when opt_cols is empty or absent.
        stringBuffer.append(']');
        ctx.addData(stringBuffer.toString());

        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否分页参数：isPagination------");
        }
        //渲染table中分页是否隐藏

        boolean isPagination = ToolUtil.isNotEmpty(lcdpComponent.getProps().get("isPagination"));
        // Entering only needs a non-empty isPagination. The Boolean cast inside then decides, so a
        // string value such as "true" fails that cast here, even though renderMethod and
        // renderTableLoad accept it by parsing its text.
        if (isPagination) {
            // PageHidden: false is only added when isPagination is true; when it is false, nothing
            // is added. The prop must be a Boolean here.
            if ((Boolean) lcdpComponent.getProps().get("isPagination")) {
                ctx.addData(lcdpComponent.getInstanceKey() + "PageHidden: false");
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格的data数据：开始------");
        }
    }

    /**
     * 渲染table中分页数据——查询的分页参数
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderPageData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws LcdpException {
        //渲染table中分页数据的查询条件
        List<String> pageDataItems = new ArrayList<>();
        // The single item name pagination is passed to RenderVModelUtil together with the default
        // object text built below.
        pageDataItems.add("pagination");
        StringBuilder pageDefault = new StringBuilder(16);
        // Default pagination object. pageSize 20 gives {current: 1, size: 20,}, and without
        // pageSize the size is 10. pageSize must be integer text, or parseInt throws
        // NumberFormatException.
        pageDefault.append("{\ncurrent: 1,\nsize: ");
        // Registers the check-success data item with default true; the returned text is not needed
        // here.
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._IS_CHECK.getType(), Collections.singletonList("checkSuccess"), "true");
        // Unlike visit, which reads pageSize from props, this reads it from the bind map. toString
        // followed by parseInt accepts both an Integer and integer text, so 20 and "20" both give
        // size: 20.
        if (null != dataParams.get("pageSize")) {
            pageDefault.append(Integer.parseInt(dataParams.get("pageSize").toString())).append(",\n}");
        } else {
            pageDefault.append("10,\n}");
        }
        // The returned expression is stored twice: as the ListQuery render param for the component
        // template, and in dataParams for vxeTable_data.ftl, which renderData renders after this
        // call returns.
        String pageData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._TABLE_PAGE_DATA.getType(), pageDataItems, pageDefault.toString());
        lcdpComponent.addRenderParam("ListQuery", pageData);
        dataParams.put("ListQuery", pageData);
    }

    /**
     * 渲染table中选择的数据
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderSelectData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //渲染table中选择的数据
        List<String> selectItems = new ArrayList<>();
        selectItems.add("data");
        // Registers the checked-rows item under the data path data, starting as an empty array.
        // The returned text is not kept, because nothing in this class reads it back.
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(), selectItems, "[]");
    }

    /**
     * 渲染table中当前行的数据
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderCurRowData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Same pattern as the checked rows: the current row is registered under curRowData and
        // starts as an empty object.
        List<String> curRowItems = new ArrayList<>();
        curRowItems.add("curRowData");
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._CUR_ROW_DATA.getType(), curRowItems, "{}");
    }

    /**
     * 渲染table中total
     *
     * @param lcdpComponent
     * @param ctx
     * @param dataParams
     * @throws LcdpException
     */
    private void renderTotalData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws LcdpException {
        // The total data item is only registered for paginated tables. isPagination must be a
        // Boolean here, because it is cast rather than parsed.
        if (null != dataParams.get("isPagination") && (boolean) dataParams.get("isPagination")) {
            // The item path is total with default 0. TableTotal is only stored when the table
            // paginates, so it is absent from both the render params and the bind map for tables
            // without pagination.
            List<String> totalItems = new ArrayList<>();
            totalItems.add("total");
            String totalData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._TABLE_TOTAL.getType(), totalItems, "0");
            lcdpComponent.addRenderParam("TableTotal", totalData);
            dataParams.put("TableTotal", totalData);
        }
    }

    /**
     * 渲染table表格的数据
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderTableData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // A null item list is passed for the table's own value. The returned expression is set as
        // an attribute whose name comes from CodePrefix._DATA, which binds the table to that data.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "[]");
        lcdpComponent.addAttr(CodePrefix._DATA.getType(), valueData);
    }

    /**
     * 渲染Method方法
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx, List<Map<String, Object>> colsList, Map<String, Object> dataParams) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取显示列参数：isPagination------");
        }
        // opt_cols must be present as a JSONArray here, because getAllColumns iterates it without
        // a null check. The flattened result drives the colDisabled collection below and the
        // hyperlink pass at the end of this method.
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        JSONArray allColumns = getAllColumns(optColsJSONArray);
        List<String> fields = new ArrayList<>();
        // Collects the fields of columns whose colDisabled is true. When any exist,
        // ActiveRowMethod receives a {column} parameter and the field list.
        for (int i = 0; i < allColumns.size(); i++) {
            // String.valueOf turns a missing key into the text null, so only a colDisabled of
            // Boolean true or the string "true" matches. A column that has no field likewise adds
            // the text null to the list.
            if (ToolUtil.isNotEmpty(allColumns.get(i))) {
                String field = String.valueOf(((JSONObject) allColumns.get(i)).get("field"));
                String colDisabled = String.valueOf(((JSONObject) allColumns.get(i)).get("colDisabled"));
                if ("true".equals(colDisabled)) {
                    fields.add(field);
                }
            }
        }
        // Taken now but read again before the control-column check, because renderTableCol, which
        // runs later in this method, can add isControlColumn to the render params.
        Map<String, Object> renderParamsMap = lcdpComponent.getRenderParams();
        // One model shared by most templates rendered in this method. Keys accumulate as the
        // method proceeds, so a template rendered later also sees fields, rowSelection, isRadio,
        // ListQuery, url and every other entry put before it.
        Map<String, Object> params = new HashMap<>();
        List<String> column = new ArrayList<>();
        if (ToolUtil.isNotEmpty(fields)) {
            params.put("fields", fields);
            // ActiveRowMethod gets the destructured {column} parameter only when some column has
            // colDisabled; otherwise its parameter list stays empty.
            column.add("{column}");
        }
        params.put("instanceKey", lcdpComponent.getInstanceKey());

        //渲染vxetable表格的禁用方法
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取禁用参数：disabled------");
        }
        // ActiveRowMethod is registered whenever disabled is set, whether to true or false; the
        // value must be a Boolean.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("disabled"))) {
            // The prop is unboxed through a cast, so it must be a Boolean. Both true and false
            // register the method, and the value reaches the component template as isDisabled.
            boolean disabled = (boolean) lcdpComponent.getProps().get("disabled");
            lcdpComponent.addRenderParam("isDisabled", disabled);
            // Rendered with params as they stand at this point, which hold only instanceKey and,
            // when any column is disabled, fields.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ActiveRowMethod", column, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_ActiveRowMethod.ftl", params));
        }

        //渲染vxetable表格的部分复选框禁用
        if (logger.isDebugEnabled()) {
            logger.debug(" -----复选框禁用开始------");
        }
        // renderRowDisable returns an empty string when no row-disable formula is configured. That
        // result decides which of the two keys below the Selectable template receives.
        String rowDisableParamToTem = renderRowDisable(lcdpComponent, ctx);
        if (ToolUtil.isNotEmpty(rowDisableParamToTem)) {
            params.put("rowDisableParamToTem", rowDisableParamToTem);
        } else {
            params.put("isNotRowDIsabled", true);
        }

        // Selectable takes row as its only argument. The formula from renderRowDisable reads
        // values as row.row.name, so it works through that argument.
        List<String> listParams = new ArrayList<>();
        listParams.add("row");
        // Selectable is always registered. Its body comes from the row-disable formula or, when
        // there is none, from the isNotRowDIsabled branch of the template.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "Selectable", listParams, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_RowDisableMethod.ftl", params));

        if (logger.isDebugEnabled()) {
            logger.debug(" -----复选框禁用结束------");
        }

        //计算取出计算列的值
        StringBuilder rowCalculateColumnContact = new StringBuilder();
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取合计行参数：RowCalculate------");
        }
        // RowCalculate is read as a map with the keys columnData, format, formula and unit.
        // Without columnData no p constants are built and rowCalculateColumnContact stays empty.
        Map<String, Object> rowCalculateMap = (Map<String, Object>) lcdpComponent.getProps().get("RowCalculate");
        if (ToolUtil.isNotEmpty(rowCalculateMap) && ToolUtil.isNotEmpty(rowCalculateMap.get("columnData"))) {
            // Registers the calculated column list as data under instanceKey + RowCalculateColumn.
            // The generated p constants index into this array, so the data entry and the loop
            // below must use the same list in the same order.
            ctx.addData(lcdpComponent.getInstanceKey() + "RowCalculateColumn:" + rowCalculateMap.get("columnData"));
            // columnData must be a list of strings. The data entry above writes the same list into
            // the page by string concatenation.
            List<String> rowCalculateColumn = (List<String>) rowCalculateMap.get("columnData");
            if (rowCalculateColumn.size() > 0) {
                // For example, columnData ["price", "qty"] in a table with key orders and no
                // format gives const p1 =
                // Number(this.$numeral(row[this.ordersRowCalculateColumn[0]]).format('0.00')); and
                // a matching p2 with index 1, so the formula refers to the columns by position.
                for (int i = 0; i < rowCalculateColumn.size(); i++) {
                    // 按配置的格式取出计算列的值，未配置时保留两位小数
                    rowCalculateColumnContact.append("const ").append('p').append(i + 1).append(" = ").append("Number(this.$numeral(row[this.").append(lcdpComponent.getInstanceKey()).append("RowCalculateColumn[").append(i).append("]]).format('").append(ToolUtil.isEmpty(rowCalculateMap.get("format")) ? "0.00" : rowCalculateMap.get("format")).append("'))").append(";\n");
                }
            }
        }
        // Put even when empty, so the template always finds the key. formula, unit and format are
        // only put when a RowCalculate map exists.
        params.put("rowCalculateColumnContact", rowCalculateColumnContact);
        if (ToolUtil.isNotEmpty(rowCalculateMap)) {
            params.put("rowCalculateFormula", rowCalculateMap.get("formula"));
            params.put("unit", rowCalculateMap.get("unit"));
            params.put("format", rowCalculateMap.get("format"));
        }

        //渲染合计行数据格式化方法
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取合计行配置参数：columnCalculate------");
        }
        // columnCalculate feeds the summary templates through params. When columnFields is
        // non-empty, it also feeds the assignment data rendered from table_assignmentData.ftl.
        Map<String, Object> columnCalculateMap = (Map<String, Object>) lcdpComponent.getProps().get("columnCalculate");
        if (ToolUtil.isNotEmpty(columnCalculateMap)) {

            params.put("columnCalculateMap", columnCalculateMap);
            // columnSummaryMatch defaults to true when the prop is unset.
            params.put("columnSummaryMatch", ToolUtil.isEmpty(lcdpComponent.getProps().get("columnSummaryMatch")) ? true : lcdpComponent.getProps().get("columnSummaryMatch"));
            List<String> fileds = (List<String>) columnCalculateMap.get("columnFields");
            // The assignment data is only added when at least one summary field is configured.
            if (ToolUtil.isNotEmpty(fileds) && fileds.size() > 0) {
                // Rendered from the whole shared params map, so it also sees the rowCalculate
                // entries and fields whenever they were set above.
                String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/table/table_assignmentData.ftl", params);
                ctx.addData(dataArrayStr);
            }

        }

        //设置当前表格的表格名称给模板
        LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
        // The component is fetched again from the context map by its own instance key. Its value
        // visitor is run first, and getDataItemValue then supplies the render value used as
        // dataName.
        ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
        valueVisitor.visit(editTableIns, ctx, null);
        String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
        params.put("dataName", dataName);

        //获取selectRow类型触发器
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                // Each trigger only sets a flag in params, which templates rendered later from
                // params can read. A table with both triggers sets both flags.
                if ("rowSelection".equals(eventConfig.getTrigger())) {
                    params.put("rowSelection", true);
                }
                if ("rowSelectionChange".equals(eventConfig.getTrigger())) {
                    params.put("rowSelectionChange", true);
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否单选参数：isRadio------");
        }
        //选中行方法
        Boolean isRadio = (Boolean) lcdpComponent.getProps().get("isRadio");

        if (logger.isDebugEnabled()) {
            logger.debug(" -----跨页面多选方法：开始------");
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否跨页面多选参数：crossPageSelect------");
        }
        // isRadio and crossPageSelect are cast, so both must be Boolean or null. isRadio is
        // checked first, so crossPageSelect has no effect on single-select tables.
        Boolean crossPageSelect = (Boolean) lcdpComponent.getProps().get("crossPageSelect");

        // The same argument list is used for SelectAll and SelectRow, so both methods receive
        // identical destructured parameters.
        List<String> selectRow = new ArrayList<>();
        //单选
        if (ToolUtil.isNotEmpty(isRadio) && isRadio) {
            // In single-select mode no SelectAll method is registered, and SelectRow receives {
            // row } instead of a selection list.
            lcdpComponent.addRenderParam("isRadio", true);
            selectRow.add("{ row }");
            params.put("isRadio", true);
        } else {
            //多选
            //跨页面多选
            if (ToolUtil.isNotEmpty(crossPageSelect) && crossPageSelect) {
                params.put("crossPageSelect", true);
                lcdpComponent.addRenderParam("crossPageSelect", true);
                selectRow.add("{ selection, reserves }");
            } else {
                //不跨页面多选
                selectRow.add("{ selection }");
            }
            // SelectAll is only registered for multi-select tables. When rows stay selected across
            // pages, it is rendered with crossPageSelect set in params.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectAll", selectRow, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxe_table_select_all_method.ftl", params));
        }
        // The lodash import is added for every table, whatever selection mode is set.
        ctx.addImports("import * as _ from 'lodash'");
        // SelectRow is registered for every table. Its argument list is { row }, { selection } or
        // { selection, reserves }, depending on the branch taken above.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectRow", selectRow, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxe_table_select_row_method.ftl", params));

        if (logger.isDebugEnabled()) {
            logger.debug(" -----跨页面多选方法：结束------");
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----分页方法：开始------");
        }
        // These single names become the parameters of HandleSizeChange and HandleCurrentChange
        // respectively.
        List<String> handleSizeChange = new ArrayList<>();
        handleSizeChange.add("pageSize");
        List<String> handleCurrentChange = new ArrayList<>();
        handleCurrentChange.add("currentPage");
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否分页参数：isPagination------");
        }
        // renderTotalData and renderData cast isPagination to Boolean, but this test parses its
        // text instead.
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        // Accepts either Boolean true or the string "true" for isPagination.
        if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            //渲染table中分页数据的查询条件
            List<String> pageDataItems = new ArrayList<>();
            pageDataItems.add("pagination");
            StringBuilder pageDefault = new StringBuilder(16);
            pageDefault.append("{\ncurrent: 1,\nsize: ");
            // Same rule as renderPageData: a bind-map pageSize of 30 gives {current: 1, size: 30,}
            // with line breaks, and a missing pageSize gives size 10.
            if (null != dataParams.get("pageSize")) {
                pageDefault.append(Integer.parseInt(dataParams.get("pageSize").toString())).append(",\n}");
            } else {
                pageDefault.append("10,\n}");
            }
            // Uses the same pagination data item and default as renderPageData. The result goes
            // into this method's own params map for the page-change templates.
            params.put("ListQuery", RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._TABLE_PAGE_DATA.getType(), pageDataItems, pageDefault.toString()));

            //是否全局排序
            params.put("isSortChange", renderSortOverall(lcdpComponent, ctx));

            //表格分页方法
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleSizeChange", handleSizeChange, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleSizeChangeMethod.ftl", params));
            // Both page methods see ListQuery and isSortChange, which were just put into the
            // shared params.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleCurrentChange", handleCurrentChange, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleCurrentChangeMethod.ftl", params));

            //序号递增
            List<String> indexAdd = new ArrayList<>();
            // { seq } is the only parameter of the indexAdd method.
            indexAdd.add("{ seq }");
            // The sequence helper is only generated for paginated tables that have showIndex on.
            Boolean showIndex = (Boolean) lcdpComponent.getProps().get("showIndex");
            // showIndex is cast, so it must be a Boolean or null. Outside this pagination block
            // indexAdd is never registered, whatever showIndex holds.
            if (ToolUtil.isNotEmpty(showIndex) && showIndex) {
                ctx.addMethod(lcdpComponent.getInstanceKey() + "indexAdd", indexAdd, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_indexAddMethod.ftl", params));
            }

        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----分页方法：结束------");
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----操作列方法：开始------");
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----操作列方法：结束------");
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----合计行方法：开始------");
        }

        //合计行
        List<String> handleColumnSummaryEvent = new ArrayList<>();
        // ColumnSummaryEvent takes the destructured { columns, data }, while UpdateFooterEvent
        // below is registered without parameters.
        handleColumnSummaryEvent.add("{ columns, data }");
        // columnSummary is unboxed through a cast, so it must be a Boolean when present. Both
        // summary methods are rendered from the shared params, which by now include
        // columnCalculateMap and columnSummaryMatch when these are configured.
        if ((ToolUtil.isNotEmpty(lcdpComponent.getProps().get("columnSummary")) && (boolean) lcdpComponent.getProps().get("columnSummary"))) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ColumnSummaryEvent", handleColumnSummaryEvent, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleColumnSummaryEventMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "UpdateFooterEvent", RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleUpdateFooterEventMethod.ftl", params));
        }


        if (logger.isDebugEnabled()) {
            logger.debug(" -----合计行方法：结束------");
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----右键菜单方法：开始------");
        }

        //右键菜单
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否开启右键菜单参数：isTableMenu------");
        }
        // isTableMenu must be a Boolean when present. The two menu methods are registered
        // together: ContextMenuClickEvent with { menu, row, column } and MenuVisibleMethod with {
        // options, column }.
        boolean isTableMenu = ToolUtil.isNotEmpty(lcdpComponent.getProps().get("isTableMenu")) && (boolean) lcdpComponent.getProps().get("isTableMenu");
        if (isTableMenu) {
            List<String> args = new ArrayList<>();
            args.add("{menu, row, column}");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ContextMenuClickEvent", args, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_contextMenuClickEventMethod.ftl", params));
            List<String> visibleArgs = new ArrayList<>();
            visibleArgs.add("{options, column}");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "MenuVisibleMethod", visibleArgs, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_contextMenuVisibleMethod.ftl", params));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----右键菜单方法：结束------");
        }

        //格式化数据方法
        if (logger.isDebugEnabled()) {
            logger.debug(" -----格式化数据方法：开始------");
        }
        List<StringBuilder> formatDataMap = new ArrayList<>();
        // formatDataMap gets exactly one entry per top-level column, and that entry is an empty
        // builder when there is no number or date format, so position i still matches column i. As
        // a result it is non-empty whenever opt_cols is, and that turns on isformat in
        // renderTableLoad.
        if (ToolUtil.isNotEmpty(colsList)) {
            // A column lacking colEditComponent, selectFormat or field skips the checks and
            // reaches the add at the bottom with an empty builder.
            for (Map<String, Object> optCol : colsList) {
                StringBuilder formatData = new StringBuilder();
                if (ToolUtil.isNotEmpty(optCol) && ToolUtil.isNotEmpty(optCol.get("colEditComponent"))) {
                    String colEditComponent = String.valueOf(optCol.get("colEditComponent"));
                    Map<String, Object> selectTypeMap = (Map<String, Object>) optCol.get("selectFormat");
                    if (ToolUtil.isNotEmpty(selectTypeMap)) {
                        String field = String.valueOf(optCol.get("field"));
                        if (ToolUtil.isNotEmpty(field)) {
                            // Only number and date editors carry a format, read from
                            // numberFmtSelect or dateFmtSelect in selectFormat.
                            if ("number".equals(colEditComponent)) {
                                String numberFmt = ToolUtil.isNotEmpty(selectTypeMap.get("numberFmtSelect")) ? String.valueOf(selectTypeMap.get("numberFmtSelect")) : "";
                                if (ToolUtil.isNotEmpty(numberFmt)) {
                                    formatData.append(numberFmt);
                                    formatDataMap.add(formatData);
                                    // continue skips the shared add at the bottom of the loop, so
                                    // a formatted column is added once, holding its format text.
                                    // For example, a number column whose numberFmtSelect is 0,0.00
                                    // adds a builder holding exactly that text.
                                    continue;
                                }
                            } else if ("date".equals(colEditComponent)) {
                                String dateFmt = ToolUtil.isNotEmpty(selectTypeMap.get("dateFmtSelect")) ? String.valueOf(selectTypeMap.get("dateFmtSelect")) : "";
                                if (ToolUtil.isNotEmpty(dateFmt)) {
                                    formatData.append(dateFmt);
                                    formatDataMap.add(formatData);
                                    continue;
                                }
                            }
                        }
                    }
                }

                formatDataMap.add(formatData);
            }
            if (ToolUtil.isNotEmpty(formatDataMap)) {
                // Stored as a render param only when the list has entries. renderTableLoad
                // receives the list itself as an argument and does not read this param.
                lcdpComponent.addRenderParam("formatDataMap", formatDataMap);
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----格式化数据方法：开始------");
        }

        //在动态绑定实体数据的时候，如果有名称需要展示，那需要重新取数据
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");
        // The show-config list is computed once and handed to the replace-data, load, column and
        // init steps, so all four agree on whether name replacement applies.
        renderReplaceData(lcdpComponent, ctx, showConfigAnalyses);

        //渲染vxetable表格的加载数据方法
        renderTableLoad(lcdpComponent, ctx, showConfigAnalyses, formatDataMap);

        //渲染vxetable表格的列
        renderTableCol(lcdpComponent, showConfigAnalyses, ctx, colsList);

        //操作列
        List<String> handleEditRowEvent = new ArrayList<>();
        handleEditRowEvent.add("row");
        // isControlColumn is the render param that tableFildCopy sets when any column's edit
        // component is control. The four row-edit methods all take the same row argument.
        renderParamsMap = lcdpComponent.getRenderParams();
        boolean isControlColumn = ToolUtil.isNotEmpty(renderParamsMap) && ToolUtil.isNotEmpty(renderParamsMap.get("isControlColumn")) && (boolean) renderParamsMap.get("isControlColumn");
        if (isControlColumn) {
            // The context strategy is added to params here only for control columns; the hyperlink
            // pass puts it again for each link column.
            params.put("strategy", ctx.getStrategy());
            ctx.addMethod(lcdpComponent.getInstanceKey() + "EditRowEvent", handleEditRowEvent, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleEditRowEventMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "RemoveEvent", handleEditRowEvent, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleRemoveEventMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SaveRowEvent", handleEditRowEvent, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleSaveRowEventMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "CancelRowEvent", handleEditRowEvent, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_handleCancelRowEventMethod.ftl", params));
        }

        // Registered after the column and load steps. renderTableInit builds its own model from
        // the component and showConfigAnalyses and does not read params.
        renderTableInit(lcdpComponent, ctx, showConfigAnalyses);

        // The Boolean returned by renderRowSpan is not used here. What matters is the RowSpan
        // method and the render params it registers.
        renderRowSpan(lcdpComponent, ctx);

        if (logger.isDebugEnabled()) {
            logger.debug(" -----全局排序方法：开始------");
        }

        // Also records isSortChange as a render param. The result is true only when both
        // isSortOverall and isPagination are true.
        boolean isSortChange = renderSortOverall(lcdpComponent, ctx);

        // When true, SortChange takes one parameter val, ShowSortType takes none, and the
        // ForOrderType data array starts empty. All three are skipped for tables that do not
        // paginate.
        if (isSortChange) {

            List<String> orderParams = new ArrayList<>();
            orderParams.add("val");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SortChange", orderParams, RenderUtil.renderTemplate("template/elementui/element/vxeTable/vxeTable_sortChangeMethod.ftl", params));

            //DATA
            ctx.addData(lcdpComponent.getInstanceKey() + "ForOrderType: []");

            //方法
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ShowSortType", RenderUtil.renderTemplate("template/elementui/element/vxeTable/vxeTable_ShowSortTypeMethod.ftl", params));

        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----全局排序方法：结束------");
        }

        // 超链接方法
        if (logger.isDebugEnabled()) {
            logger.debug(" -----超链接方法：开始------");
        }

        // Works on the flattened columns, so link columns inside groups are found too. Each link
        // column with a fileId gets its own click method.
        if (ToolUtil.isNotEmpty(allColumns)) {
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(allColumns.toJSONString(), TableOptColsAnalysis.class);
            Boolean isLinkExist = true;
            // 查找opt_cols中存在超链接属性的列
            for (int i = 0; i < tableOptColsAnalyses.size(); i++) {
                // The parsed list is read by index i, and the same index is used below for the
                // column's field and its hyperlinksParams.
                Map<String, Object> hyperlinks = tableOptColsAnalyses.get(i).getHyperlinks();

                if (ToolUtil.isNotEmpty(hyperlinks) && ToolUtil.isNotEmpty(hyperlinks.get("fileId"))) {
                    // 超链接跳转路由
                    params.remove("jumpType");
                    // params is shared across link columns, so jumpType is removed first; without
                    // the remove, a column lacking jumpType would inherit the previous link
                    // column's value. paramStr and hussarRouter are removed below for the same
                    // reason.
                    if (ToolUtil.isNotEmpty(hyperlinks.get("jumpType"))) {
                        params.put("jumpType", hyperlinks.get("jumpType"));
                    }

                    // The outer test already required fileId, so routerPath stays null only when
                    // its text is empty, and null is then put as url.
                    String id = String.valueOf(hyperlinks.get("fileId"));
                    String routerPath = null;

                    if (ToolUtil.isNotEmpty(id)) {
                        // The route is "/" + the tenant route prefix placeholder + the mapped file
                        // path, joined as a POSIX path. The ${...} part is left as text for the
                        // template to resolve.
                        routerPath = FileUtil.posixPath(new String[]{"/", "${tenantCommon.appRoutePrefix}",
                                fileMappingService.getFormatPath(id)});
                    }

                    params.put("url", routerPath);


                    // 目标页面依赖当前页面参数

                    Map<String, Object> paramConfig = new HashMap<>();
                    // 绑定参数显示
                    Map<String, Object> params1 = new HashMap<>();
                    // A hyperlink with a fileId must carry pageParamConfig, and each of its keys
                    // becomes one parameter passed to the target page.
                    Map<String, Object> pageParamConfig = (Map<String, Object>) hyperlinks.get("pageParamConfig");
                    Set<String> keySet = pageParamConfig.keySet();
                    Map<String, String> optColsFieldMap = new HashMap<>();
                    // pageKeyList gets row on the first pass of the key loop, so the click method
                    // takes a row parameter only when pageParamConfig has at least one key.
                    List<String> pageKeyList = new ArrayList<>();


                    // 遍历字段翻译
                    for (String key : keySet) {
                        // 处理传行数据的情况
                        if (pageKeyList.isEmpty()) {
                            pageKeyList.add("row");
                        }
                        // Each value is itself a map. The second element of instanceData is the id
                        // of the column to read, and instanceKey names the component that owns
                        // that column.
                        Map<String, Object> pageParam = (Map<String, Object>) pageParamConfig.get(key);
                        JSONArray instanceData = (JSONArray) pageParam.get("instanceData");
                        String instanceKey = String.valueOf(pageParam.get("instanceKey"));
                        // The component named by instanceKey is looked up on the current page.
                        // Only a component whose name contains JXDElVxeTable is treated as a table
                        // whose column value is read from the clicked row.
                        LcdpComponent hyperlinksLcdp = ctx.getComponentMap().get(instanceKey);
                        // 在当前页面找到对应编辑列的组件key
                        if (ToolUtil.isNotEmpty(hyperlinksLcdp) && hyperlinksLcdp.getName().indexOf("JXDElVxeTable")>=0) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(" -----获取超链接显示列参数：opt_cols------");
                            }
                            JSONArray hyperlinks_LcdpOptCols = (JSONArray) hyperlinksLcdp.getProps().get("opt_cols");
                            // 遍历显示列
                            if (ToolUtil.isNotEmpty(hyperlinks_LcdpOptCols)) {
                                JSONArray hyperlinksLcdpOptCols = getAllColumns(hyperlinks_LcdpOptCols);
                                List<TableOptColsAnalysis> hyperlinksLcdpOptColsAnalyses = JSON.parseArray(hyperlinksLcdpOptCols.toJSONString(), TableOptColsAnalysis.class);
                                if (logger.isDebugEnabled()) {
                                    logger.debug(" -----获取超链接隐藏列参数：hidden_cols------");
                                }
                                // The other table's visible columns are flattened before matching.
                                // For example, instanceData ["tbl", "c7"] and a column with id c7
                                // and field code give the parameter row.code for that key.
                                for (TableOptColsAnalysis t : hyperlinksLcdpOptColsAnalyses) {
                                    if (t.getId().equals(instanceData.getString(1))) {
                                        optColsFieldMap.put(key, "row." + t.getField());
                                        break;
                                    }
                                }
                            }
                            // 查找隐藏列
                            JSONArray hyperlinksLcdpHiddenCols = (JSONArray) hyperlinksLcdp.getProps().get("hidden_cols");
                            // Hidden columns are searched after the visible ones, so a match there
                            // overwrites a visible match for the same key in optColsFieldMap.
                            List<TableOptColsAnalysis> hyperlinksLcdpHiddenColsAnalyses = ToolUtil.isEmpty(hyperlinksLcdpHiddenCols) ? new ArrayList<>() : JSON.parseArray(hyperlinksLcdpHiddenCols.toJSONString(), TableOptColsAnalysis.class);
                            for (TableOptColsAnalysis t : hyperlinksLcdpHiddenColsAnalyses) {
                                if (t.getId().equals(instanceData.getString(1))) {
                                    optColsFieldMap.put(key, "row." + t.getField());
                                    break;
                                }
                            }
                            // Table-column parameters stop here, so they never enter paramConfig
                            // or the query string built below.
                            continue;

                        } else {
                            // 找不到取静态组件的值
                            ComponentReference componentReference = JSON.parseObject(pageParamConfig.get(key).toString(), ComponentReference.class);
                            ComponentData paramData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                            if (null != paramData) {
                                paramConfig.put(key, paramData.getRenderValue());
                            } else {
                                paramConfig.put(key, "''");
                            }


                        }
                    }
                    // optColsFieldMap reaches the template under the name params, while
                    // paramConfig and paramStr carry the static values.
                    params.put("params", optColsFieldMap);
                    params.remove("paramStr");
                    if (ToolUtil.isNotEmpty(paramConfig)) {
                        // Builds a query string from paramConfig. Values of type input or constant
                        // lose their single quotes and are written inline; values of other types
                        // become ${...} expressions. For example, a of type input holding 'x' and
                        // b of another type holding self.y give a=x&b=${self.y}. Key order follows
                        // the HashMap, so it is not fixed.
                        String paramStr = "";
                        // objects holds paramConfig's keys. The entry for each key in
                        // pageParamConfig must be a JSONObject with a type, because that type is
                        // compared below.
                        Object[] objects = paramConfig.keySet().toArray();
                        for (int j = 0; j < objects.length; j++) {
                            JSONObject ppcElement = (JSONObject) pageParamConfig.get(objects[j]);
                            // The last key is written without a trailing &, so three keys give
                            // a=..&b=..&c=.. with no separator at the end.
                            if (j == objects.length - 1) {
                                if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                                    paramStr += objects[j] + "=" + paramConfig.get(objects[j]).toString().replaceAll("'", "");
                                } else {
                                    paramStr += objects[j] + "=${" + paramConfig.get(objects[j]) + "}";
                                }
                            } else {
                                if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                                    paramStr += objects[j] + "=" + paramConfig.get(objects[j]).toString().replaceAll("'", "") + "&";
                                } else {
                                    paramStr += objects[j] + "=${" + paramConfig.get(objects[j]) + "}&";
                                }
                            }
                        }
                        params.put("paramStr", paramStr);
                    }
                    // paramConfig is put even when empty, unlike paramStr, which is only present
                    // when at least one static parameter exists.
                    params.put("paramConfig", paramConfig);
                    // 获取有数据获取配置时的方法块
                    String firstParams = RenderUtil.renderTemplate("/template/elementui/element/table/get_params.ftl", params);
                    // hyperlinksParams is read from the same column. When it is set,
                    // RenderRouterUtil builds the route call from the rendered get_params block
                    // and the column's fileId.
                    Map<String, Object> hyperlinksParams = tableOptColsAnalyses.get(i).getHyperlinksParams();
                    params.remove("hussarRouter");
                    if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                        // 有数据获取配置模板文件
                        String hussarRouter = RenderRouterUtil.hussarRouter(tableOptColsAnalyses.get(i), ctx, fileMappingService, firstParams, hyperlinks.get("fileId").toString());
                        params.put("hussarRouter", hussarRouter);
                    }
                    params.put("strategy", ctx.getStrategy());
                    // The method name joins the instance key, the column's field as it stands and
                    // CLICK, so field code in a table with key orders gives orderscodeCLICK.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + tableOptColsAnalyses.get(i).getField() + "CLICK", pageKeyList, RenderUtil.renderTemplate("/template/elementui/element/table/table_hyperlinksMethod.ftl", params));
                    // ToolTipsDisplay is generated once per table, at the first link column, and
                    // it is also called when the component is deactivated.
                    if (isLinkExist) {
                        isLinkExist = false;
                        ctx.addMethod(lcdpComponent.getInstanceKey() + "ToolTipsDisplay", RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_toolTipDisplay.ftl", params));
                        ctx.addDeactivated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "ToolTipsDisplay();");
                    }
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----超链接方法：结束------");
        }

    }

    /**
     * 初始化表格数据方法
     *
     * @param lcdpComponent
     * @param ctx
     * @param showConfigAnalyses
     * @throws Exception
     */
    private void renderTableInit(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----初始化表格数据方法：开始------");
        }
        // A separate, fresh model for the init template, holding only instanceKey and, when they
        // apply, referenceData, replaceData and dataName.
        Map<String, Object> tableInitMap = new HashMap<>();
        tableInitMap.put("instanceKey", lcdpComponent.getInstanceKey());
        List<String> valueItem = new ArrayList<>();
        // The single item value is the path whose binding status is checked.
        valueItem.add("value");
        // referenceData is set when the table's value has any binding status other than NONE.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, valueItem))) {
            tableInitMap.put("referenceData", "exist");
        }
        // dataName is only looked up through the value visitor when show configs exist, and it is
        // set together with replaceData.
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            tableInitMap.put("replaceData", true);
            LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
            ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
            valueVisitor.visit(editTableIns, ctx, null);
            String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            tableInitMap.put("dataName", dataName);
        }
        // The init method name is instanceKey plus the _TABLE_INTI suffix.
        ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._TABLE_INTI.getType(), RenderUtil.renderTemplate("/template/elementui/element/vxeTable/initVxeTable.ftl", tableInitMap));

        if (logger.isDebugEnabled()) {
            logger.debug(" -----初始化表格数据方法：结束------");
        }
    }

    /**
     * 渲染vxetable表格的加载数据方法
     *
     * @param ctx
     * @param lcdpComponent
     * @param showConfigAnalyses
     * @param formatDataMap
     */
    private void renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses, List<StringBuilder> formatDataMap) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----表格加载方法：开始------");
        }
        // tableMap is the model for TableLoad and, with importMethod swapped, for
        // TableLoadByOrderDy at the end of this method.
        Map<String, Object> tableMap = new HashMap<>();
        String operationName = "hussarQuery";
        String operationNameByOrderOverall = "";
        String dataTableId = lcdpComponent.getInstanceKey();
        tableMap.put("instanceKey", dataTableId);
        String apiFileName = "";
        String apiFilePath = "";
        // queryAttr starts empty and is replaced by QueryAttrUtil's result only when the datamodel
        // has a condition.
        StringBuilder queryAttr = new StringBuilder(128);
        // Round-trips the raw datas map through JSON to get the typed analysis. When there is no
        // datamodel, all the model-based naming below is skipped and operationName stays
        // hussarQuery.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            lcdpComponent.addRenderParam("hasDataSAnalysis", true);
        }
        Map<String, List<DataSFieldAnalysis>> fields = new HashMap<>();
        // primary stays empty unless the data model base has a primary field. An empty primary
        // adds no rowId render param and no extra colFields entry.
        String primary = "";
        // operationName is built in this order: hussarQuery, then the select-condition name, the
        // sort-condition name, the page suffix, the flow suffix and the summary suffix. It goes to
        // the template as importMethod, so changing the order changes the API method that is
        // called. For example, condition byName and sort byDate give hussarQuerybyNamebyDate
        // before any suffix.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            fields = dataSModelAnalysis.getFields();
            String dataModelId = dataSModelAnalysis.getDataModelId();
            // getDataModelBase is called for this check and again for each read below, each time
            // with the same id.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                //获取主键字段
                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId).getPrimaryField())) {
                    primary = DataModelUtil.getDataModelBase(dataModelId).getPrimaryField().getName();
                    lcdpComponent.addRenderParam("rowId", primary);
                }
                // The API file name and import path both come from the file mapping for the data
                // model id. They stay empty when the model base is not found.
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);

            }
            //查询条件名称
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                // The select-condition name is appended whenever it is set, even if the condition
                // list itself is empty.
                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName += querySelectionName;
                }
            }
            //排序名称
            DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName += sortConditionName;
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(" -----获取是否分页参数：isPagination------");
            }
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
                operationName += CodeSuffix._TABLE_PAGE_SUFFIX.getType();

                if (logger.isDebugEnabled()) {
                    logger.debug(" -----获取是否全局排序参数：isSortOverall------");
                }

                // isSortOverall is cast before being parsed, so it must be Boolean or null.
                Boolean isTableLoadByOrderDy = (Boolean) lcdpComponent.getProps().get("isSortOverall");

                if (ToolUtil.isNotEmpty(isTableLoadByOrderDy) && Boolean.valueOf(isTableLoadByOrderDy.toString())) {
                    // Captured before the flow and summary suffixes are appended, so the order-by
                    // variant never carries them.
                    operationNameByOrderOverall = operationName + CodeSuffix._TABLE_ORDER_CUSTOM_SUFFIX.getType();
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug(" -----获取是否流程表格参数：flowTable------");
            }
            // flowTable is parsed from its text here, but it is cast to Boolean later in this
            // method, where isFlowTable is decided.
            Object isProc = lcdpComponent.getProps().get("flowTable");
            if (ToolUtil.isNotEmpty(isProc) && Boolean.valueOf(isProc.toString())) {
                operationName += CodeSuffix._IS_PROC.getType();
            }
            // Boolean.parseBoolean, like Boolean.valueOf above, accepts "true" in any letter case.
            Object isSummary = lcdpComponent.getProps().get("processSummary");
            if (ToolUtil.isNotEmpty(isSummary) && Boolean.parseBoolean(isSummary.toString())) {
                operationName += CodeSuffix._IS_SUMMARY.getType();
            }

        }
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // The import is only added when a path was found. importName is still put below, as an
            // empty string, for tables without a resolvable data model.
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        // queryAttr is put as the StringBuilder itself, not as a copied string.
        tableMap.put("queryAttr", queryAttr);
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size() > 0) {
            // isShowConfig is absent, not false, when there are no show configs.
            tableMap.put("isShowConfig", true);
        }
        // putAll runs after the computed entries, so a render param with the same key replaces the
        // value computed above.
        tableMap.putAll(lcdpComponent.getRenderParamsToBind());


        // opt_cols has to be present in the render params. hidden_cols is optional, and hidden
        // columns are appended after the visible ones.
        JSONArray optCols = (JSONArray) tableMap.get("opt_cols");
        JSONArray hiddenCols = (JSONArray) tableMap.get("hidden_cols");
        // Parsed from tableMap, so the columns come from the bind params merged in above rather
        // than from props directly. Visible columns come first and hidden ones after, and realCols
        // keeps that order.
        List<TableOptColsAnalysis> cols = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hidden = JSON.parseArray(hiddenCols.toJSONString(), TableOptColsAnalysis.class);
            cols.addAll(hidden);
        }

        List<TableOptColsAnalysis> realCols = new ArrayList<>();
        // Only leaf columns enter realCols; group headers are dropped.
        getCols(cols, realCols);
        // 处理已经前后端一致的字段（暂不考虑多标签的情况）
        Map<String, String> colFields = new HashMap<>();
        // col and field are reused across iterations and only hold the mapping made most recently.
        String col = "";
        String field = "";
        // Maps each leaf column field to the model field it is bound to. A column matches when the
        // second element of the data item path of the first DataSFieldAnalysis in a list equals
        // the column id. Columns that do not match map to themselves. For example, column field
        // userName with id c1 and model field user_name with path [m, c1] give userName ->
        // user_name.
        if (ToolUtil.isNotEmpty(fields) && ToolUtil.isNotEmpty(realCols)) {
            for (TableOptColsAnalysis tableOptColsAnalysis : realCols) {
                boolean flag = true;
                // Only the first DataSFieldAnalysis of each list is inspected, and the search
                // stops at the first list that matches this column.
                for (List<DataSFieldAnalysis> modelField : fields.values()) {
                    if (modelField.size() > 0) {
                        if (ToolUtil.isNotEmpty(tableOptColsAnalysis)) {

                            List<String> dataItems = modelField.get(0).getDataItemPath();
                            if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() > 1) {
                                if (tableOptColsAnalysis.getId().equals(dataItems.get(1))) {
                                    col = tableOptColsAnalysis.getField();
                                    field = modelField.get(0).getFieldName();
                                    colFields.put(col, field);
                                    flag = false;
                                    break;
                                }
                            }

                        }
                    }
                }
                // flag stays true when no model field matched, so an unbound column keeps its own
                // field name as its model name.
                if (flag) {
                    col = tableOptColsAnalysis.getField();
                    colFields.put(col, col);
                }
            }
        }
        //判断主键是否有绑定到表格字段上
        boolean containPrimary = false;
        // Checks whether the primary key is among the bound model fields, again comparing only the
        // first entry of each list.
        if (ToolUtil.isNotEmpty(fields)) {
            for (List<DataSFieldAnalysis> modelField : fields.values()) {
                if (modelField.size() > 0) {
                    if (primary.equals(modelField.get(0).getFieldName())) {
                        containPrimary = true;
                        break;
                    }
                }
            }
        }
        // For example, a primary key id that is not bound to any column adds id -> id to
        // colFields.
        if (!containPrimary && ToolUtil.isNotEmpty(primary)) {
            colFields.put(primary, primary);
        }
        tableMap.put("colFields", colFields);
        //获取表格名称
        LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
        ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
        valueVisitor.visit(editTableIns, ctx, null);
        // getDataItemValue(null) must return a value with a render value, because dataName is used
        // with indexOf right after.
        String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
        // Keeps the text after the first dot, so self.tableData becomes tableData. A name without
        // a dot is kept whole, because indexOf returns -1 and substring starts at 0.
        tableMap.put("dataName", dataName.substring(dataName.indexOf('.') + 1));
        //格式化数据
        if (ToolUtil.isNotEmpty(formatDataMap)) {
            tableMap.put("isformat", true);
        }


        // Recomputed here and put as renderSortOverall, in addition to the isSortChange render
        // param that the call sets.
        tableMap.put("renderSortOverall", renderSortOverall(lcdpComponent, ctx));
        // Empty unless the table has a datamodel, paginates and has isSortOverall true.
        tableMap.put("importMethodByOrderDy", operationNameByOrderOverall);
        tableMap.put("strategy", ctx.getStrategy());
        List<String> callbacks = new ArrayList<>();
        callbacks.add("callback");

        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否流程表格参数：flowTable------");
        }

        //获取是否流程表格参数
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("flowTable"))) {
            // flowTable must be a Boolean here because it is cast, while the operation-name step
            // above parsed its text.
            if ((Boolean) lcdpComponent.getProps().get("flowTable")) {
                tableMap.put("isFlowTable", true);
            }
        }

        //获取selectRow类型触发器
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        // Only rowSelectionChange is flagged for the load template; rowSelection is only flagged
        // in renderMethod's params.
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("rowSelectionChange".equals(eventConfig.getTrigger())) {
                    tableMap.put("rowSelectionChange", true);
                }
            }
        }

        // TableLoad takes callback and is rendered from tableMap, with the full operation name,
        // suffixes included, as importMethod.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoad", callbacks, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_tableLoadMethod.ftl", tableMap));

        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否分页参数：isPagination，获取是否全局排序参数：isSortOverall------");
        }
        //分页且全局排序时，渲染按排序加载数据的方法
        Boolean isPagination = (Boolean) lcdpComponent.getProps().get("isPagination");
        // Both props are cast to Boolean here. The condition matches renderSortOverall, so
        // TableLoadByOrderDy exists exactly when isSortChange is set.
        Boolean isTableLoadByOrderDy = (Boolean) lcdpComponent.getProps().get("isSortOverall");
        if (ToolUtil.isNotEmpty(isTableLoadByOrderDy) && isTableLoadByOrderDy && ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            // Overwriting importMethod does not affect TableLoad, because that template was
            // already rendered. The by-order name lacks the flow and summary suffixes.
            tableMap.put("importMethod", operationNameByOrderOverall);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoadByOrderDy", callbacks, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_tableLoadMethod.ftl", tableMap));
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----表格加载方法：结束------");
        }
    }

    /**
     * 渲染vxetable表格的列
     *
     * @param ctx
     * @param lcdpComponent
     * @param showConfigAnalyses
     * @param optColsList
     */
    private void renderTableCol(LcdpComponent lcdpComponent, List<ShowConfigAnalysis> showConfigAnalyses, Ctx ctx, List<Map<String, Object>> optColsList) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染表格列方法：开始------");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取表格列参数：opt_cols------");
        }

        // Starts as an empty array and is replaced by opt_cols when the component is non-null.
        JSONArray optCols_JSONArray = new JSONArray();
        if (ToolUtil.isNotEmpty(lcdpComponent)) {
            optCols_JSONArray = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        }

        // The top-level columns, with their groups still nested, are what the first tableFildCopy
        // pass receives.
        List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(optCols_JSONArray.toJSONString(), TableOptColsAnalysis.class);

        JSONArray optColsJSONArray = new JSONArray();

        // The first pass copies the top-level columns, with their children nested, and stores them
        // as tableShowFields for the template and for renderOptionLoad. The second pass below
        // works on the flattened list and is used only for option data.
        List<EditTableFieldAnalysis> tableFieldAnalyses = tableFildCopy(tableOptColsAnalyses, lcdpComponent, showConfigAnalyses);
        lcdpComponent.addRenderParam("tableShowFields", tableFieldAnalyses);
        if (ToolUtil.isNotEmpty(optCols_JSONArray)) {
            // getAllColumns flattens by isParent. The flattened array drives the option data and
            // the style passes below.
            optColsJSONArray = getAllColumns(optCols_JSONArray);
        }
        // 渲染下拉框、单选框组、复选框组列的静态选项数据
        if (ToolUtil.isNotEmpty(optColsJSONArray)) {
            tableOptColsAnalyses = JSON.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
            // tableFieldAnalyses now holds flat entries. The nested list was already stored as
            // tableShowFields and is not touched by this pass.
            tableFieldAnalyses = tableFildCopy(tableOptColsAnalyses, lcdpComponent, showConfigAnalyses);

            String instanceKey = lcdpComponent.getInstanceKey();
            boolean existCheckboxGroup = false;
            if (ToolUtil.isNotEmpty(tableFieldAnalyses)) {
                // Loops over the flat list by index, and it notes checkbox group columns in the
                // same pass.
                for (int i = 0; i < tableFieldAnalyses.size(); i++) {
                    // Each select, radio group or checkbox group column gets an instanceKey +
                    // capitalized prop + Options data array. A number data type writes values
                    // unquoted after Integer.parseInt, so its option values must be integer text
                    // or a NumberFormatException is thrown; other types quote the value. For
                    // example, name A and value 1 with number type give [{label: 'A', value:
                    // 1,},]. Without a data type the array stays empty.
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
                                            List<SelectOptionsAnalysis> optionsList = JSON.parseArray(cols.toJSONString(), SelectOptionsAnalysis.class);
                                            for (int j = 0; j < optionsList.size(); j++) {
                                                SelectOptionsAnalysis selectOptionsAnalysis = optionsList.get(j);
                                                Integer value = Integer.parseInt(selectOptionsAnalysis.getValue());
                                                String name = selectOptionsAnalysis.getName();
                                                option += "{\n" + "            label: '" + name + "',\n" + "            value: " + value + ",\n" + "          }," + "";
                                            }
                                        }
                                    }
                                } else {
                                    if (ToolUtil.isNotEmpty(editTableFieldAnalysis.getSelectFormat())) {
                                        JSONObject selectFormat = editTableFieldAnalysis.getSelectFormat();
                                        JSONArray cols = selectFormat.getJSONArray("cols");
                                        if (ToolUtil.isNotEmpty(cols)) {
                                            List<SelectOptionsAnalysis> optionsList = JSON.parseArray(cols.toJSONString(), SelectOptionsAnalysis.class);
                                            for (int j = 0; j < optionsList.size(); j++) {
                                                SelectOptionsAnalysis selectOptionsAnalysis = optionsList.get(j);
                                                String value = selectOptionsAnalysis.getValue();
                                                String name = selectOptionsAnalysis.getName();
                                                option += "{\n" + "            label: '" + name + "',\n" + "            value: '" + value + "',\n" + "          }," + "";
                                            }
                                        }
                                    }
                                }
                            }

                            option += ']';
                            // The data key uses prop, which tableFildCopy replaces with the bound
                            // model field name when one matches. renderOptionLoad builds insOption
                            // from the same prop through the same copy routine, so both name the
                            // same array.
                            ctx.addData(instanceKey + StringUtils.capitalize(editTableFieldAnalysis.getProp()) + "Options:" + option + "");

                        }
                        // A checkbox group column is noted even when its option array is empty, so
                        // CheckboxGroupInput is added whenever any checkbox group column exists.
                        if ("checkboxGroup".equals(editComponent)) {
                            existCheckboxGroup = true;
                        }
                    }

                }
            }

            if (existCheckboxGroup) {
                List<String> methodParams = new ArrayList<>();
                // One entry holding "value, row, field", so the generated method has three
                // parameters.
                methodParams.add("value, row, field");

                // Generated JavaScript that drops falsy entries and stores the checked values in
                // row[field] as a comma-separated string. It is registered once per table when any
                // checkbox group column exists.
                String checkboxGroupInput = "for (let index = value.length - 1; index >= 0; index--) {" +
                        "  if (!value[index]) {" +
                        "    value.splice(index, 1);" +
                        "  }" +
                        "}" +
                        "row[field] = value.join(',');";
                ctx.addMethod(instanceKey + "CheckboxGroupInput", methodParams, checkboxGroupInput);
            }

        }
        // optColsJSONArray is already flat or empty here, so flattening it again changes nothing.
        // When opt_cols was empty, the loop below does not run.
        JSONArray allColumns = getAllColumns(optColsJSONArray);
        boolean hasDialogEditComponent = false;
        // Runs over the flattened columns. A style method is registered for any column that has a
        // color, background, border or font family set.
        for (int i = 0; i < allColumns.size(); i++) {
            // A fresh params map per column, so each style template sees only its own column's
            // field and styles.
            Map<String, Object> params = new HashMap<>();
            if (ToolUtil.isNotEmpty(allColumns.get(i))) {
                String field = String.valueOf(((JSONObject) allColumns.get(i)).get("field"));
                String columnColor = ((JSONObject) allColumns.get(i)).getString("columnColor");
                String columnBackgroundColor = ((JSONObject) allColumns.get(i)).getString("columnBackgroundColor");
                String columnBorderColor = ((JSONObject) allColumns.get(i)).getString("columnBorderColor");
                String columnFontFamily = ((JSONObject) allColumns.get(i)).getString("columnFontFamily");
                String colEditComponent = String.valueOf(((JSONObject) allColumns.get(i)).get("colEditComponent"));
                String selectFormat = ((JSONObject) allColumns.get(i)).getString("selectFormat");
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
                if (ToolUtil.isNotEmpty(columnColor) || ToolUtil.isNotEmpty(columnBackgroundColor) || ToolUtil.isNotEmpty(columnBorderColor) || ToolUtil.isNotEmpty(columnFontFamily)) {
                    List<String> args = new ArrayList<>();
                    args.add("row");
                    // The method name does not include the field, so each styled column registers
                    // instanceKey + CellStyle again, with its own params.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "CellStyle", args, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxe_table_column_style.ftl", params));
                    Boolean columnStyle = true;
                    // columnStyle stays true once any column is styled, and it is never reset to
                    // false in this method.
                    lcdpComponent.addRenderParam("columnStyle", columnStyle);
                }

                if (ToolUtil.isNotEmpty(colEditComponent) && "dialog".equals(colEditComponent)) {
                    List<String> args = new ArrayList<>();
                    Map<String, Object> dialogParam = new HashMap<>(2);
                    if (ToolUtil.isNotEmpty(selectFormat)) {
                        // selectFormat is re-parsed from its JSON text into a HashMap to read
                        // showDialogSelectDom and dialogSelectDom.
                        Map<String, Object> selectFormatMap = JSON.parseObject(selectFormat, HashMap.class);
                        // String.valueOf followed by parseBoolean turns a missing or non-true
                        // value into false.
                        boolean showDialogSelectDom = Boolean.parseBoolean(String.valueOf(selectFormatMap.get("showDialogSelectDom")));
                        Object dialogSelectDom = selectFormatMap.get("dialogSelectDom");
                        if (ToolUtil.isNotEmpty(showDialogSelectDom) && ToolUtil.isNotEmpty(dialogSelectDom) && showDialogSelectDom) {
                            dialogParam.put("dialogIns", dialogSelectDom.toString());
                        }
                    }
                    // curIns is always the current table's instance key, and the generated edit
                    // event takes a single val argument.
                    dialogParam.put("curIns", lcdpComponent.getInstanceKey());
                    args.add("val");
                    // The edit event name uses the field converted from lowerCamel to UpperCamel,
                    // so field userName in table orders gives ordersUserNameEditEvent. dialogIns
                    // is only passed when showDialogSelectDom is true and dialogSelectDom is set.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + CaseFormat.LOWER_CAMEL.to(CaseFormat.UPPER_CAMEL, field) + "EditEvent", args, RenderUtil.renderTemplate("template/elementui/element/editTable/editTable_colDialog.ftl", dialogParam));
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染表格列方法：结束------");
        }
    }

    /**
     * Converts table column analyses into the field models the templates use, recursing into group
     * children. As a side effect, it sets the isControlColumn render param the first time it sees
     * a control column.
     */
    private List<EditTableFieldAnalysis> tableFildCopy(List<TableOptColsAnalysis> list, LcdpComponent lcdpComponent, List<ShowConfigAnalysis> showConfigAnalyses) {
        // The datas map is round-tripped through JSON on every call, including each recursive call
        // made for group children.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // Local to one call, so recursive calls for group children and a second pass over the same
        // columns each set isControlColumn again, always to true.
        boolean isSetControlColumn = false;
        List<EditTableFieldAnalysis> tableFieldAnalyses = new ArrayList<>();
        for (TableOptColsAnalysis tableOptColsAnalysis : list) {
            EditTableFieldAnalysis editTableFieldAnalysis = new EditTableFieldAnalysis();
            // isParent is copied first because it decides whether children are copied.
            editTableFieldAnalysis.setIsParent(tableOptColsAnalysis.isParent());
            // Children are only copied for parents that have at least one child.
            if (editTableFieldAnalysis.getIsParent() && tableOptColsAnalysis.getChildren().size() > 0) {
                editTableFieldAnalysis.setChildren(tableFildCopy(tableOptColsAnalysis.getChildren(), lcdpComponent, showConfigAnalyses));
            }
            editTableFieldAnalysis.setAlign(tableOptColsAnalysis.getAlign());
            editTableFieldAnalysis.setBodyAlign(tableOptColsAnalysis.getBodyAlign());
            // The title becomes the label. The field is copied both to prop, which the
            // model-binding step below may replace, and to field, which keeps the column's own
            // name.
            editTableFieldAnalysis.setLabel(tableOptColsAnalysis.getTitle());
            editTableFieldAnalysis.setProp(tableOptColsAnalysis.getField());
            if (ToolUtil.isNotEmpty(tableOptColsAnalysis.getId())) {
                editTableFieldAnalysis.setId(tableOptColsAnalysis.getId());
            } else {
                // A missing id is stored as an empty string instead of null.
                editTableFieldAnalysis.setId("");
            }
            editTableFieldAnalysis.setDataType(tableOptColsAnalysis.getDataType());
            editTableFieldAnalysis.setSort(tableOptColsAnalysis.isSort());
            editTableFieldAnalysis.setColEditComponent(tableOptColsAnalysis.getColEditComponent());
            editTableFieldAnalysis.setSelectFormat(tableOptColsAnalysis.getSelectFormat());
            editTableFieldAnalysis.setColComponent(tableOptColsAnalysis.getColComponent());
            editTableFieldAnalysis.setSelectType(tableOptColsAnalysis.getSelectType());
            editTableFieldAnalysis.setField(tableOptColsAnalysis.getField());
            editTableFieldAnalysis.setHyperlinks(tableOptColsAnalysis.getHyperlinks());
            ColWidth colWidth = tableOptColsAnalysis.getColWidth();
            // A width is only copied when it is not "0", which stands for auto width, and the
            // column was manually sized.
            if (ToolUtil.isNotEmpty(colWidth)) {
                //判断配置的宽度不为自适应
                if (!"0".equals(colWidth.getNumber())) {
                    //判断手动调整不可取消
                    if (colWidth.isSelfCustom()) {
                        editTableFieldAnalysis.setWidth(colWidth.getNumber());
                        editTableFieldAnalysis.setIsMinWidth(colWidth.getIsMinWidth());
                    }
                }
            }
            // The row summary and its calculation are copied only when getRowSummary is true.
            if (tableOptColsAnalysis.getRowSummary()) {
                RowCalculate rowCalculate = tableOptColsAnalysis.getRowCalculate();
                editTableFieldAnalysis.setRowSummary(true);
                editTableFieldAnalysis.setRowCalculate(rowCalculate);
            }
            //设置控制列的属性，这里只针对按钮操作设置
            if ("control".equals(tableOptColsAnalysis.getColEditComponent())) {
                if (!isSetControlColumn) {
                    lcdpComponent.addRenderParam("isControlColumn", true);
                    isSetControlColumn = true;
                }
            }
            if (ToolUtil.isNotEmpty(dataSAnalysis) && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel()) && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel().getFields())) {
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSAnalysis.getDatamodel().getFields();
                // Every entry of the model fields map is scanned. break only leaves the inner
                // list, so a later entry whose path also ends with the column id replaces prop
                // again.
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        // prop is replaced by the bound model field name when the last element of
                        // a field's data item path equals the column id. Within each entry list,
                        // the first match wins.
                        if (dataItemPath.size() > 0 && dataItemPath.get(dataItemPath.size() - 1).equals(tableOptColsAnalysis.getId())) {
                            editTableFieldAnalysis.setProp(dataSFieldAnalysis.getFieldName());
                            break;
                        }
                    }
                }
            }
            // showConfig marks every column whose field appears in any show-config relation.
            if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
                for (ShowConfigAnalysis showConfigAnalysis : showConfigAnalyses) {
                    if (ToolUtil.isNotEmpty(showConfigAnalysis.getRelations())) {
                        for (ShowConfigMappingAnalysis showConfigMappingAnalysis : showConfigAnalysis.getRelations()) {
                            // Compares the column's own field, not the possibly replaced prop,
                            // with each relation's field.
                            if (tableOptColsAnalysis.getField().equals(showConfigMappingAnalysis.getField())) {
                                editTableFieldAnalysis.setShowConfig(true);
                                break;
                            }
                        }
                    }
                }
            }

            tableFieldAnalyses.add(editTableFieldAnalysis);
        }
        // Returns one entry per input column, in input order, with group children nested rather
        // than flattened.
        return tableFieldAnalyses;
    }

    /**
     * 渲染vxe表格加载下拉框、单选框组、复选框组方法
     *
     * @param ctx
     * @param lcdpComponent
     */
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格加载下拉框、单选框组、复选框组方法：开始------");
        }
        // Only the render params are read here; the columns come from tableShowFields and not from
        // props.
        Map<String, Object> renderParamsMap = lcdpComponent.getRenderParams();
        //获取渲染的参数
        List<EditTableFieldAnalysis> editTableFieldAnalyses = new ArrayList<>();
        // tableShowFields is written by renderTableCol, so this method only sees columns when it
        // runs after renderMethod. The stored list is flattened by isParent the same way as
        // opt_cols.
        if (ToolUtil.isNotEmpty(renderParamsMap) && ToolUtil.isNotEmpty(renderParamsMap.get("tableShowFields"))) {
            JSONArray colsJson = JSON.parseArray(JSONObject.toJSONString(renderParamsMap.get("tableShowFields")));
            editTableFieldAnalyses = getAllColumns(colsJson).toJavaList(EditTableFieldAnalysis.class);
        }
        // datas must be a non-null map, since get is called on it for each of the three keys.
        Map<String, Object> dataSAnalysis = lcdpComponent.getDatas();
        //可以绑定数据的类型
        Map<String, String> dataColumns = new HashMap<>();
        // Maps each datas key to the edit component it feeds. A data config only applies to a
        // column whose id equals its fieldId and whose edit component matches that component.
        dataColumns.put("datamodelColumn", "select");
        dataColumns.put("datamodelColumnRadio", "radioGroup");
        dataColumns.put("datamodelColumnCheckbox", "checkboxGroup");
        // A HashMap is iterated here, so the order in which loaders for the three kinds are
        // registered is not fixed.
        for (String dataColumn : dataColumns.keySet()) {
            //获取数据源中的数据
            List<Map<String, Object>> datamodelColumnMap = (List<Map<String, Object>>) dataSAnalysis.get(dataColumn);
            if (ToolUtil.isNotEmpty(datamodelColumnMap) && datamodelColumnMap.size() > 0) {
                for (Map<String, Object> datamodelColumn : datamodelColumnMap) {
                    if (ToolUtil.isNotEmpty(datamodelColumn) && editTableFieldAnalyses.size() > 0) {
                        for (EditTableFieldAnalysis fieldAnalysis : editTableFieldAnalyses) {
                            if (ToolUtil.isNotEmpty(datamodelColumn.get("fieldId")) && ToolUtil.isNotEmpty(fieldAnalysis)) {
                                String columnField = String.valueOf(datamodelColumn.get("fieldId"));
                                EditTableFieldAnalysis editTableFieldAnalysis = fieldAnalysis;
                                // A select config therefore never applies to a radio group column,
                                // even when their ids match.
                                if (columnField.equals(editTableFieldAnalysis.getId()) && dataColumns.get(dataColumn).equals(editTableFieldAnalysis.getColEditComponent())) {

                                    //判断是否绑定数据
                                    boolean isBindData = false;
                                    // String.valueOf turns a missing selectLabel or selectValue
                                    // into the text null rather than null.
                                    String labelField = String.valueOf(datamodelColumn.get("selectLabel"));
                                    String valueField = String.valueOf(datamodelColumn.get("selectValue"));

                                    //字符串字典的数据
                                    if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(datamodelColumn.get("dataModelId"))) {
                                        labelField = "label";
                                        valueField = "value";
                                    }
                                    if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                                        isBindData = true;
                                        Map<String, Object> selectMap = new HashMap();
                                        // Each bound column starts from hussarQuery and then adds
                                        // its own select and sort condition names. This mirrors
                                        // the table's load method but without the paging, flow and
                                        // summary suffixes.
                                        String operationName = "hussarQuery";
                                        String editTableId = lcdpComponent.getInstanceKey();
                                        String apiFileName = "";
                                        String apiFilePath = "";
                                        String dataModelId = String.valueOf(datamodelColumn.get("dataModelId"));
                                        if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                                            apiFileName = fileMappingService.getFileName(dataModelId);
                                            apiFilePath = fileMappingService.getImportPath(dataModelId);
                                        }
                                        if (ToolUtil.isNotEmpty(apiFilePath)) {
                                            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                                        }
                                        if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(datamodelColumn.get("dataModelId"))) {
                                            operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                                            // Dictionary columns use the dictionary category's own
                                            // import method and pass dictType, so the condition
                                            // and sort branch is skipped for them.
                                            selectMap.put("dictType", datamodelColumn.get("dictType"));
                                        } else {
                                            //查询条件名称拼接
                                            DataSConditionAnalysis dataSConditionAnalysis = JSON.parseObject(JSON.toJSONString(datamodelColumn.get("condition")), DataSConditionAnalysis.class);
                                            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                                                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                                                if (ToolUtil.isNotEmpty(conditionList)) {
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

                                            // sortCondition is parsed into the same condition
                                            // type, and its getSortCondition name is appended
                                            // after the select-condition name.
                                            DataSConditionAnalysis dataSortConditionAnalysis = JSON.parseObject(JSON.toJSONString(datamodelColumn.get("sortCondition")), DataSConditionAnalysis.class);
                                            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                                                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                                                if (ToolUtil.isNotEmpty(sortConditionName)) {
                                                    operationName += sortConditionName;
                                                }
                                            }
                                        }
                                        selectMap.put("importName", apiFileName);
                                        selectMap.put("importMethod", operationName);
                                        // insOption must match the data key built in
                                        // renderTableCol, instanceKey + capitalized prop +
                                        // Options, so the loader fills the same array the column
                                        // reads.
                                        selectMap.put("insOption", editTableId + StringUtils.capitalize(fieldAnalysis.getProp()) + "Options");
                                        selectMap.put("label", labelField);
                                        selectMap.put("value", valueField);
                                        // putAll runs last, so a render param named importName,
                                        // importMethod, label, value or insOption replaces the
                                        // value set above.
                                        selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                                        // The loader name is the instance key, the capitalized
                                        // prop and OptionLoad, so prop status in a table with key
                                        // orders gives ordersStatusOptionLoad.
                                        ctx.addMethod(lcdpComponent.getInstanceKey() + StringUtils.capitalize(fieldAnalysis.getProp()) + "OptionLoad", RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_optionLoadMethod.ftl", selectMap));
                                        // Each bound loader is also called from the async created
                                        // hook.
                                        ctx.addAsyncCreated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + StringUtils.capitalize(fieldAnalysis.getProp()) + "OptionLoad()");
                                    }
                                    //未绑定数据时注册空的加载方法
                                    if (!isBindData) {
                                        // Without bound data, the loader name still exists as an
                                        // empty method.
                                        ctx.addMethod(lcdpComponent.getInstanceKey() + StringUtils.capitalize(fieldAnalysis.getProp()) + "OptionLoad", "");
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格加载下拉框、单选框组、复选框组方法：结束------");
        }

    }


    /**
     * Registers, only when show configs exist, an async method named by the instance key plus the
     * _REPLACE_DATA suffix that takes one parameter, convert. Its body is rendered from the
     * show-config item infos, the table's data expression and the context strategy.
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        LoggerUtil.printLogger(logger,
                " -----渲染vxe表格数据展示方法：开始------");
        Map<String, Object> replaceDataMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            // ReplaceDataUtil turns the show configs into item infos before the import check, and
            // the infos reach the template as showConfigItemInfos.
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            for (ShowConfigAnalysis showConfigItem : showConfigAnalyses) {
                // The request import is added once, even when several OrganUser configs exist.
                if ("OrganUser".equals(showConfigItem.getType())) {
                    ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
                    break;
                }

            }
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            // Unlike renderMethod and renderTableInit, this runs the value visitor on
            // lcdpComponent directly instead of fetching the component from the component map.
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);
            // tableData and dataName receive the same render value.
            replaceDataMap.put("tableData", valueVisitor.getDataItemValue(null).getRenderValue());
            String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            replaceDataMap.put("dataName", dataName);
            List<String> convert = new ArrayList<>();
            convert.add("convert");
            replaceDataMap.put("strategy", ctx.getStrategy());
            // Every occurrence of the text this in the rendered body is swapped for self,
            // including inside longer words. The "async " prefix on the name makes the generated
            // method async.
            ctx.addMethod("async " + lcdpComponent.getInstanceKey() + CodeSuffix._REPLACE_DATA.getType(), convert, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_replaceDataMethod.ftl", replaceDataMap).replace("this", "self"));

        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格数据展示方法：结束------");
        }
    }

    /**
     * 渲染vxe表格数据校验方法
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderEditEules(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格数据校验方法：开始------");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取数据校验参数：validRules------");
        }
        // validRules must be a JSONArray or absent; when it is absent, the else branch below
        // registers an empty ValidEvent.
        JSONArray validRules = (JSONArray) lcdpComponent.getProps().get("validRules");
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        if (ToolUtil.isNotEmpty(validRules)) {
            // Each rule entry names its field through getValue and lists its rules through
            // getEditRulesData, which the inner loop iterates directly.
            List<EditTableRulesAnalysis> editTableRulesAnalysis = JSON.parseArray(validRules.toJSONString(), EditTableRulesAnalysis.class);
            StringBuffer rulesData = new StringBuffer();
            // Builds instanceKey + EditRules as an object literal keyed by field. For example,
            // field name with a required rule and an empty message gives ordersEditRules: {name:
            // [{ required: true, message: '内容必填'},],},. A pattern value containing / is written
            // unquoted as a regex literal; all other values are quoted.
            rulesData.append(lcdpComponent.getInstanceKey()).append("EditRules: {");
            for (EditTableRulesAnalysis rules : editTableRulesAnalysis) {
                rulesData.append(rules.getValue()).append(": [");
                List<EditRulesData> editRulesData = rules.getEditRulesData();
                for (EditRulesData e : editRulesData) {
                    // Names are compared with equals on getName, and the message is compared the
                    // same way below, so both must be set on every rule.
                    if (e.getName().equals("required")) {
                        rulesData.append("{ ").append(e.getName()).append(": true").append(',');
                    } else if (e.getName().equals("pattern") && e.getValue().contains("/")) {
                        rulesData.append("{ ").append(e.getName()).append(": ").append(e.getValue()).append(',');
                    } else {
                        rulesData.append("{ ").append(e.getName()).append(": '").append(e.getValue()).append("',");
                    }
                    // Only an exactly empty message falls back to a default, and defaults exist
                    // only for required, max, min, pattern and type.
                    if (e.getMessage().equals("")) {
                        if (e.getName().equals("required")) {
                            rulesData.append(" message: '").append("内容必填").append("'},");
                        }
                        if (e.getName().equals("max")) {
                            rulesData.append(" message: '").append("超出最大长度").append("'},");
                        }
                        if (e.getName().equals("min")) {
                            rulesData.append(" message: '").append("低于最小长度").append("'},");
                        }
                        if (e.getName().equals("pattern")) {
                            rulesData.append(" message: '").append("格式不正确").append("'},");
                        }
                        if (e.getName().equals("type")) {
                            rulesData.append(" message: '").append("数据类型不正确").append("'},");
                        }
                    } else {
                        rulesData.append(" message: '").append(e.getMessage()).append("'},");
                    }
                }
                rulesData.append("],");
            }
            rulesData.append("},");
            // The whole rules object is added as a single data entry ending in a comma.
            ctx.addData(rulesData.toString());

            // editRulesFlag is put as true for the component template. ValidEvent is registered as
            // an async method with the parameters callback and formCheck.
            lcdpComponent.addRenderParam("editRulesFlag", true);
            List<String> callbacks = new ArrayList<>();
            callbacks.add("callback, formCheck");
            ctx.addAsyncMethod(lcdpComponent.getInstanceKey() + "ValidEvent", callbacks, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxe_table_validate.ftl", params));
        } else {
            lcdpComponent.addRenderParam("editRulesFlag", false);
            // Without rules, ValidEvent still exists as a plain method with an empty body, and
            // editRulesFlag is false.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ValidEvent", "");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格数据校验方法：结束------");
        }
    }

    /**
     * 处理vue组件到事件和 trigger event
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void componentHaveEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格事件方法：开始------");
        }
        // 处理组件 trigger event
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                // A cellClick trigger adds CellClickInfo, which forwards the row and the column's
                // property to instanceKey + CellClick.
                if ("cellClick".equals(eventConfig.getTrigger())) {
                    // cellClick reaches the component template as a render param. The forwarding
                    // method calls CellClick through the _SELF prefix with row and
                    // column.property.
                    lcdpComponent.addRenderParam("cellClick", true);
                    List<String> cellParams = new ArrayList<>();
                    List<String> cellClassParams = new ArrayList<>();
                    cellClassParams.add("cell");
                    cellParams.add("{row, column}");
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "CellClickInfo", cellParams, CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "CellClick(row, column.property);");

                }
            }
        }
        // 清空组件的触发器
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            // The trigger list is cleared in place after the events are handled, so any later
            // reader of getTrigger finds it empty.
            triggers.clear();
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格事件方法：结束------");
        }
    }

    /**
     * 递归处理显示列数据
     *
     * @param cols     列集合
     * @param realCols 真实的列
     */
    private void getCols(List<TableOptColsAnalysis> cols, List<TableOptColsAnalysis> realCols) {
        // Depth-first flatten: a column with children is replaced by its leaf descendants, so
        // leaves keep their left-to-right order.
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

    /**
     * 递归处理显示列数据 获取所有显示列
     *
     * @param cols 列集合
     */
    private JSONArray getAllColumns(JSONArray cols) {
        // Flattens by the isParent flag, so [{isParent: true, children: [A, B]}, C] gives [A, B,
        // C]. Parent entries are dropped, and a column without isParent is kept even when it has
        // children.
        JSONArray allColumns = new JSONArray();
        // Every entry must be a JSONObject, and a parent must carry a children array, since
        // getAllColumns recurses into it directly.
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;

            // getBoolean returns null for a missing flag, and Boolean.TRUE.equals treats that null
            // as not a parent.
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
     * 判断有无分页，数据有无排序注册
     *
     * @param lcdpComponent
     * @param ctx
     */
    private boolean renderSortOverall(LcdpComponent lcdpComponent, Ctx ctx) {
        // Returns true only when isSortOverall is Boolean true and isPagination is true or "true",
        // and in that case it also records isSortChange as a render param. Repeated calls give the
        // same result and set the same param.
        boolean isSortOverallFlag = false;

        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否分页参数：validRules，获取是否全局排序参数：isSortOverall------");
        }
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        Boolean isSortOverall = (Boolean) lcdpComponent.getProps().get("isSortOverall");

        // isSortOverall is cast, so it must be Boolean or null, while isPagination is parsed from
        // its text.
        if (ToolUtil.isNotEmpty(isSortOverall) && isSortOverall && ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            lcdpComponent.addRenderParam("isSortChange", isSortOverall);
            isSortOverallFlag = isSortOverall;
        }

        return isSortOverallFlag;

    }

    /**
     * 合并相同项
     *
     * @param lcdpComponent
     * @param ctx
     */
    private Boolean renderRowSpan(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染vxe表格合并行方法：开始------");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取列参数：opt_cols------");
        }
        // Works on the top-level opt_cols only, so group children are never checked for rowSpan or
        // isRowMerge. opt_cols must be present.
        JSONArray optColsJSONObject = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        List<String> rowSpans = new ArrayList();
        Map<String, Object> rowSpanParams = new HashMap<>();
        // Works on the indexes of the top-level opt_cols. Columns flagged rowSpan are listed by
        // field.
        for (int i = 0; i < optColsJSONObject.size(); i++) {
            if (optColsJSONObject.getJSONObject(i).containsKey("rowSpan")) {
                // rowSpan must be a boolean when present, and the column's field is cast to
                // String.
                if ((boolean) optColsJSONObject.getJSONObject(i).get("rowSpan")) {
                    rowSpans.add((String) optColsJSONObject.getJSONObject(i).get("field"));
                }
            }
        }
        rowSpanParams.put("rowSpanParams", rowSpans);
        rowSpanParams.put("instanceKey", lcdpComponent.getInstanceKey());

        StringBuffer columnFileds = new StringBuffer();
        StringBuffer columnIndexs = new StringBuffer();
        StringBuffer elseIfColumnIndexs = new StringBuffer();
        List<Object> colParams = new ArrayList();
        //获取是否有列合并
        for (int i = 0; i < optColsJSONObject.size(); i++) {
            Map<String, Object> colParam = new HashMap<>();
            // A second pass over the same columns builds one colParam, in column order, for each
            // column with isRowMerge true.
            Object isRowMerge = optColsJSONObject.getJSONObject(i).get("isRowMerge");
            if (ToolUtil.isNotEmpty(isRowMerge) && (boolean) isRowMerge) {
                JSONObject rowMergeFiled = (JSONObject) optColsJSONObject.getJSONObject(i).get("rowMergeFiled");

                // The _columnIndex offsets are only written when both showIndex and showSelection
                // are on. Both props must be present Booleans, because they are unboxed here.
                if ((Boolean) lcdpComponent.getProps().get("showIndex") && (Boolean) lcdpComponent.getProps().get("showSelection")) {
                    // For example, a merged column at index 1 with both showIndex and
                    // showSelection on gets _columnIndex ===3, and its else-if text starts with
                    // _columnIndex ===4.
                    columnIndexs.append("_columnIndex ===").append(i + 2);
                    elseIfColumnIndexs.append("_columnIndex ===").append(i + 3);
                }

                if (ToolUtil.isNotEmpty(rowMergeFiled)) {
                    JSONArray columnData = rowMergeFiled.getJSONArray("columnData");
                    for (int j = 0; j < columnData.size(); j++) {
                        // firstCol is read on every iteration, but it is always the first entry of
                        // columnData.
                        String columnFiled = columnData.get(j).toString();
                        String firstCol = columnData.get(0).toString();
                        // With exactly two merge fields a and b, the condition is row.a===row.b.
                        if (j < columnData.size() && columnData.size() == 2) {
                            columnFileds.append("row.").append(columnFiled);
                            if (j < columnData.size() - 1) {
                                columnFileds.append("===");
                            }
                        } else if (j < columnData.size() && columnData.size() > 2) {
                            // For three fields a, b and c this builds row.a === row. a && row.a
                            // === row. b && row.a === row. c, comparing each field with the first.
                            // It also appends || _columnIndex === with i + 4 to the else-if text
                            // once per field.
                            columnFileds.append("row.").append(firstCol).append(" === ").append("row. ").append(columnFiled);
                            if (j < columnData.size() - 1) {
                                columnFileds.append(" && ");
                            }
                            elseIfColumnIndexs.append(" || _columnIndex ===").append(i + 4);
                        }
                        // Set for any merged column whose rowMergeFiled lists fields, including a
                        // single field, in which case neither branch appends comparison text.
                        lcdpComponent.addRenderParam("isRowMerge", true);
                        rowSpanParams.put("isRowMerge", true);
                    }
                    // colSize is only set when rowMergeFiled is present; a colParam without it
                    // still gets the three text entries.
                    colParam.put("colSize", columnData.size());
                }
                colParam.put("columnFileds", columnFileds.toString());
                // The buffers are emptied after each merged column, so each colParam holds only
                // its own column's text.
                columnFileds.setLength(0);

                colParam.put("columnIndexs", columnIndexs.toString());
                columnIndexs.setLength(0);

                colParam.put("elseIfColumnIndexs", elseIfColumnIndexs.toString());
                elseIfColumnIndexs.setLength(0);


                colParams.add(colParam);
                // colParams is the same list object every time, so the map ends up holding all
                // merged columns after the first put.
                rowSpanParams.put("colParams", colParams);
            }
        }
        // RowSpan is registered once when any column has rowSpan or isRowMerge. Both blocks render
        // the same template from rowSpanParams.
        if (rowSpans.size() > 0) {
            lcdpComponent.addRenderParam("isRowSpan", true);
            rowSpanParams.put("isRowSpan", true);
            ArrayList<String> params = new ArrayList();
            params.add("{ row, _rowIndex, _columnIndex, column, visibleData }");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "RowSpan", params, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_row_span.ftl", rowSpanParams));
        } else if (colParams.size() > 0) {
            lcdpComponent.addRenderParam("isRowSpan", true);
            // In this merge-only branch, isRowMerge is put into rowSpanParams and isRowSpan only
            // as a render param, so the template can tell the two cases apart by these keys.
            rowSpanParams.put("isRowMerge", true);
            ArrayList<String> params = new ArrayList();
            params.add("{ row, _rowIndex, _columnIndex, column, visibleData }");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "RowSpan", params, RenderUtil.renderTemplate("/template/elementui/element/vxeTable/vxeTable_row_span.ftl", rowSpanParams));
        }
        // columnFileds is emptied after every merged column, so its length is zero here. The
        // result is therefore true exactly when some column has rowSpan, and renderMethod does not
        // use it.
        return !(rowSpans.size() <= 0 && columnFileds.length() <= 0);
    }

    /**
     * 渲染vxe表格是否禁用复选框
     *
     * @param lcdpComponent
     * @param ctx
     */
    private String renderRowDisable(LcdpComponent lcdpComponent, Ctx ctx) {
        // Returns the formula text used by the generated Selectable method. It returns an empty
        // string when rowDisabledConfigure or its columnData is absent, and the caller then passes
        // isNotRowDIsabled instead.
        StringBuffer returnData = new StringBuffer();
        Object rowDisabledConfigureProp = lcdpComponent.getProps().get("rowDisabledConfigure");
        if (ToolUtil.isNotEmpty(rowDisabledConfigureProp)) {
            // rowDisabledConfigure must be a JSONObject when present, and formula must be set
            // whenever columnData is non-empty.
            JSONObject rowDisabledConfigure = (JSONObject) rowDisabledConfigureProp;
            JSONArray columnDataAarr = rowDisabledConfigure.getJSONArray("columnData");
            if (ToolUtil.isNotEmpty(columnDataAarr)) {
                String formula = rowDisabledConfigure.getString("formula");
                // Replacement runs from p1 upwards. The negative lookahead keeps p1 from rewriting
                // part of p10 or p12, so formulas with ten or more placeholders map each one to
                // its own column.
                for (int i = 0; i < columnDataAarr.size(); i++) {
                    // Each placeholder pN, counted from one, is replaced by the matching
                    // columnData entry with a row.row. prefix. For example, formula "p1 > p2" with
                    // columnData ["age", "score"] becomes "row.row.age > row.row.score".
                    formula = formula.replaceAll("p" + (i + 1) + "(?!\\d)", Matcher.quoteReplacement(columnDataAarr.getString(i).replace(columnDataAarr.getString(i), "row.row." + columnDataAarr.getString(i))));
                }
                // Placeholders numbered above the length of columnData are left in the text
                // unchanged.
                returnData.append(formula);
                return returnData.toString();
            }
        }
        return "";
    }
}
