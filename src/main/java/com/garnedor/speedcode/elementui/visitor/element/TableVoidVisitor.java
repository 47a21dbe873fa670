/*
 * Generates the front-end code for a table component by reading the component's props, rendering
 * `.ftl` templates and registering the resulting data entries, methods, watches, imports and
 * deactivation hooks in the shared `Ctx`. `visit` runs a fixed sequence: column styles, data
 * items, generated methods, click events, hidden and disabled attributes, then export handling.
 * `renderData` must run before `renderMethod`, because it stores the pagination expression under
 * `ListQuery` in `dataParams` and `renderMethod` copies it from there into its own template
 * parameters. Most generated names start with the component's instance key, so two tables on one
 * page get separate members.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.constant.TriggerType;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.GetValueBO;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.dataset.MethodConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.reference.Fixed;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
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
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.elementui.comm.TableMethodUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 表格组件访问器
 * </p>
 *
 */
public class TableVoidVisitor implements VoidVisitor {
    /**
     * 打印日志
     */
    protected static final Logger logger = LoggerFactory.getLogger(TableVoidVisitor.class);

    /**
     * 文件映射服务
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * Entry point for one table component. The page size is stored as render param `size` before
     * the bind map is fetched, so `renderPageData` can read it from `dataParams`. After that, each
     * step adds its output to `ctx` in the order shown.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取分页参数：pageSize------");
        }
        // `pageSize` must be an `Integer` when present; any other non-empty type fails the cast
        // here.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("pageSize"))) {
            Integer size = (Integer) lcdpComponent.getProps().get("pageSize");
            lcdpComponent.addRenderParam("size", size);
        }
        // The component's own markup comes from this template, and the render params added by the
        // steps below feed it.
        lcdpComponent.registerTemplatePath("/template/elementui/element/table/el_table.ftl");
        // One map is passed to `renderData` and then to `renderMethod`, so entries written into it
        // by the data step are visible to the method step.
        Map<String, Object> dataParams = lcdpComponent.getRenderParamsToBind();
        // 表格列渲染
        renderTableCol(lcdpComponent, ctx);
        // 渲染数据项
        renderData(lcdpComponent, ctx, dataParams);
        // 表格方法
        renderMethod(lcdpComponent, ctx, dataParams);
        // 事件判断
        componentHaveEvent(lcdpComponent, ctx);
        // 表格属性渲染
        renderAttrs(lcdpComponent, ctx);
        // 表格的模板专用和导出的处理
        TableMethodUtil.tableExportOrTemplateDown(lcdpComponent, ctx);
    }

    /**
     * 数据的渲染
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     * @param dataParams    数据参数
     * @throws LcdpException lcdp异常类
     */
    public void renderData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws LcdpException {
        // 表格数据的渲染
        renderTableData(lcdpComponent, ctx);
        // 表格总条数的渲染
        renderTotalData(lcdpComponent, ctx, dataParams);
        // 多选 / 单选数据的渲染
        renderSelectData(lcdpComponent, ctx);
        // 分页数据的渲染
        renderPageData(lcdpComponent, ctx, dataParams);
        // 数据项的填入
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/table/table_data.ftl", dataParams);
        // The block rendered from `dataParams` becomes a data entry, so it must be rendered after
        // the total and pagination values have been written into the map.
        ctx.addData(dataArrayStr);
        // 表格读取完总条数后再筛选的标志的渲染
        ctx.addData(lcdpComponent.getInstanceKey() + "Unread: false");
        // 表格读取完总条数后再筛选关联参数的渲染
        ctx.addData(lcdpComponent.getInstanceKey() + "RelatedParam: ''");
        // 表格是否隐藏
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否开启分页参数：isPagination------");
        }
        // `isPagination` is cast straight to `Boolean` here. A present non-Boolean value fails,
        // and the `PageHidden` entry is added only when the value is true.
        boolean isPagination = ToolUtil.isNotEmpty(lcdpComponent.getProps().get("isPagination"));
        if ((isPagination) && ((Boolean) lcdpComponent.getProps().get("isPagination"))) {
            ctx.addData(lcdpComponent.getInstanceKey() + "PageHidden: false");
        }

    }

    /**
     * 分页数据的渲染
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     * @param dataParams    数据参数
     * @throws LcdpException lcdp异常类
     */

    private void renderPageData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws LcdpException {
        // The single path segment `pagination` names the sub-item of the component's data
        // reference that holds the paging object.
        List<String> pageDataItems = new ArrayList<>();
        pageDataItems.add("pagination");
        StringBuilder pageDefault = new StringBuilder(16);
        // Builds the fallback paging literal. With size 20 it becomes `{\ncurrent: 1,\nsize:
        // 20,\n}`; with no size the value 10 is used.
        pageDefault.append("{\n" + "current: 1,\n" + "size: ");
        if (null != dataParams.get("size")) {
            // The size is parsed from its string form, so a non-numeric value throws
            // `NumberFormatException` rather than falling back to 10.
            pageDefault.append(Integer.parseInt(dataParams.get("size").toString())).append(",\n}");
        } else {
            pageDefault.append("10,\n}");
        }
        // The helper returns the expression the template should use, either a bound data item or
        // the default literal. It is kept both as a component render param and in `dataParams`
        // under `ListQuery`.
        String pageData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._TABLE_PAGE_DATA.getType(), pageDataItems, pageDefault.toString());
        lcdpComponent.addRenderParam("ListQuery", pageData);
        dataParams.put("ListQuery", pageData);
    }

    /**
     * 多选/单选数据的渲染
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     * @throws LcdpException lcdp异常类
     */
    private void renderSelectData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Registers the checked-rows item under path `data`, defaulting to an empty array. The
        // returned expression is not kept because nothing here reads it later.
        List<String> selectItems = new ArrayList<>();
        selectItems.add("data");
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._TABLE_DATA_CHECKED.getType(), selectItems, "[]");
    }

    /**
     * 表格总条数的渲染
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     * @param dataParams    数据参数
     * @throws LcdpException lcdp异常类
     */
    private void renderTotalData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws LcdpException {
        // The total is rendered only when `dataParams` carries `isPagination` as `true`; otherwise
        // `TableTotal` stays absent from both maps.
        if ((null != dataParams.get("isPagination")) && (Boolean) dataParams.get("isPagination")) {
            List<String> totalItems = new ArrayList<>();
            totalItems.add("total");
            // Path `total` with fallback `0` gives the expression for the row count shown by the
            // pager.
            String totalData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._TABLE_TOTAL.getType(), totalItems, "0");
            lcdpComponent.addRenderParam("TableTotal", totalData);
            dataParams.put("TableTotal", totalData);
        }
    }

    /**
     * 表格数据的渲染
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     * @throws LcdpException lcdp异常类
     */
    private void renderTableData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // A null path list asks for the component's whole data item, with an empty array as the
        // fallback; the expression is then bound as the table's data attribute.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "[]");
        lcdpComponent.addAttr(CodePrefix._DATA.getType(), valueData);
    }

    /**
     * 表格方法
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     * @param dataParams    数据参数
     * @throws Exception 异常
     */
    public void renderMethod(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> dataParams) throws Exception {
        // `params` is shared by every template rendered in this method. Keys set for one feature
        // stay in place for all later templates, so the order of the steps below affects what each
        // template sees.
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        StringBuilder rowCalculateColumnContact = new StringBuilder();
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取合计列参数：rowCalculate------");
        }
        // `rowCalculate` must be a `Map` when present. Its `columnData` list drives the per-row
        // calculation code, while `formula`, `unit` and `format` are passed through unchanged.
        Map<String, Object> rowCalculateMap = (Map<String, Object>) lcdpComponent.getProps().get("rowCalculate");
        if (ToolUtil.isNotEmpty(rowCalculateMap) && ToolUtil.isNotEmpty(rowCalculateMap.get("columnData"))) {
            // The column list is written with its Java string form, for example `[a, b]` gives
            // `keyRowCalculateColumn:[a, b]`.
            ctx.addData(lcdpComponent.getInstanceKey() + "RowCalculateColumn:" + rowCalculateMap.get("columnData"));
            List<String> rowCalculateColumn = (List) rowCalculateMap.get("columnData");
            if (rowCalculateColumn.size() > 0) {
                for (int i = 0; i < rowCalculateColumn.size(); i++) {
                    // Emits one constant per configured column, numbered from 1 while the array
                    // index starts at 0. An empty or missing format falls back to "0.00". Example for column
                    // 0: const p1 =
                    // Number(this.$numeral(row[this.<key>RowCalculateColumn[0]]).format('0.00'));
                    rowCalculateColumnContact.append("const ").append('p').append(i + 1).append(" = ")
                            .append("Number(this.$numeral(row[this.").append(lcdpComponent.getInstanceKey()).append("RowCalculateColumn[").append(i).append("]]")
                            .append(").format('").append(ToolUtil.isEmpty(rowCalculateMap.get("format")) ? "0.00" : rowCalculateMap.get("format")).append("'))").append(";\n");
                }
            }
        }
        // The builder is stored even when it is empty, so the template always receives the key.
        params.put("rowCalculateColumnContact", rowCalculateColumnContact);
        if (ToolUtil.isNotEmpty(rowCalculateMap)) {
            params.put("rowCalculateFormula", rowCalculateMap.get("formula"));
            params.put("unit", rowCalculateMap.get("unit"));
            params.put("format", rowCalculateMap.get("format"));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取合计行参数：columnCalculate------");
        }
        // `columnCalculate` is handed to the template as a whole. The assignment data block is
        // added only when its `columnFields` list has entries.
        Map<String, Object> columnCalculateMap = (Map<String, Object>) lcdpComponent.getProps().get("columnCalculate");
        if (ToolUtil.isNotEmpty(columnCalculateMap)) {
            params.put("columnCalculateMap", columnCalculateMap);
            List<String> fileds = (List) columnCalculateMap.get("columnFields");
            if (ToolUtil.isNotEmpty(fileds) && fileds.size() > 0) {
                String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/table/table_assignmentData.ftl", params);
                ctx.addData(dataArrayStr);
            }

        }

        // Scans the configured events once. Presence of a `rowSelection` or `rowSelectionChange`
        // trigger turns on the matching flag for the selection templates.
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("rowSelection".equals(eventConfig.getTrigger())) {
                    params.put("rowSelection", true);
                }
                if ("rowSelectionChange".equals(eventConfig.getTrigger())) {
                    params.put("rowSelectionChange", true);
                }
            }
        }
        List<String> selectRow = new ArrayList<>();
        List<String> selectAll = new ArrayList<>();
        // 跨页面多选
        if (logger.isDebugEnabled()) {
            logger.debug(" -----跨页面多选方法：开始------");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取跨页面多选参数：crossPageSelect------");
        }
        // `crossPageSelect` must be a `Boolean` when present; anything else fails this cast.
        Boolean crossPageSelect = (Boolean) lcdpComponent.getProps().get("crossPageSelect");
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否单选参数：isRadio------");
        }
        // `isRadio` is placed in `params` before the selection templates are rendered, so both the
        // cross-page templates and the plain select-row template can branch on it.
        params.put("isRadio", lcdpComponent.getProps().get("isRadio"));
        // The cross-page branch emits three methods that keep selections across page changes. The
        // other branch emits a single `SelectRow` and imports lodash.
        if (ToolUtil.isNotEmpty(crossPageSelect) && crossPageSelect) {
            // `id` is only the local starting value. The key `primaryFieldName` reaches `params`
            // only when the data model has a primary field, and is otherwise absent for the
            // templates.
            String primaryFieldName = "id";
            // The component's data config is turned into `DataSAnalysis` by serialising it to JSON
            // and parsing it back.
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if ((ToolUtil.isNotEmpty(dataSModelAnalysis))) {
                String dataModelId = dataSModelAnalysis.getDataModelId();
                if ((ToolUtil.isNotEmpty(dataModelId))) {
                    DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
                    if ((ToolUtil.isNotEmpty(dataModelBase)) && (ToolUtil.isNotEmpty(dataModelBase.getPrimaryField()))) {
                        primaryFieldName = dataModelBase.getPrimaryField().getName();
                        params.put("primaryFieldName", primaryFieldName);
                    }
                }
            }
            // Each list entry is written out as one parameter text, so this single entry gives the
            // generated `SelectRow` the two parameters `data, row`.
            selectRow.add("data, row");
            selectAll.add("selection");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectRow", selectRow,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_cross_page_select_method.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectAll", selectAll,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_cross_page_select_all_method.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SetCheckboxRow", RenderUtil.renderTemplate("/template/elementui/element/table/table_set_checkbox_row_method.ftl", params));
        } else {
            // 添加lodash导包
            ctx.addImports("import * as _ from 'lodash'");
            // Here `SelectRow` takes only `data`, unlike the two-parameter form in the cross-page
            // branch.
            selectRow.add("data");
            // 多选
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectRow", selectRow,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_selectRowMethod.ftl", params));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----跨页面多选方法：结束------");
        }

        // 分页
        if (logger.isDebugEnabled()) {
            logger.debug(" -----分页方法：开始------");
        }
        // Argument lists for the generated pager handlers: one parameter for the new page size and
        // one for the new page number.
        List<String> handleSizeChange = new ArrayList<>();
        handleSizeChange.add("pageSize");
        List<String> handleCurrentChange = new ArrayList<>();
        handleCurrentChange.add("currentPage");
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否分页参数：isPagination------");
        }
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        // Unlike `renderData`, this reads `isPagination` through its string form, so both `true`
        // and the text `true` enable the pager methods.
        if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            // This may add `restfulOperationName` to `params` before the size and page handlers
            // are rendered.
            dealRestfulPagination(params, lcdpComponent, ctx);
            // Copies the expression that `renderPageData` stored in `dataParams`. Without the
            // earlier data step this value would be null.
            params.put("ListQuery", dataParams.get("ListQuery"));
            // Besides returning the flag, `renderSortOverall` adds `isSortChange` as a render
            // param. It is called again later in this method and in `renderTableLoad`.
            boolean isSortChange = renderSortOverall(lcdpComponent, ctx);
            params.put("isSortChange", isSortChange);

            // Each of the three message-table flags is added only when the prop is a `Boolean`
            // true; a missing key leaves it out of `params`.
            Object isMessageTable = lcdpComponent.getProps().get("isMessageTable");
            if ((ToolUtil.isNotEmpty(isMessageTable)) && (Boolean) isMessageTable) {
                params.put("isMessageTable", true);
            }

            Object isWatchReceiveMessageTable = lcdpComponent.getProps().get("isWatchReceiveMessageTable");
            if ((ToolUtil.isNotEmpty(isWatchReceiveMessageTable)) && (Boolean) isWatchReceiveMessageTable) {
                params.put("isWatchReceiveMessageTable", true);
            }
            Object isWatchSendMessageTable = lcdpComponent.getProps().get("isWatchSendMessageTable");
            if ((ToolUtil.isNotEmpty(isWatchSendMessageTable)) && (Boolean) isWatchSendMessageTable) {
                params.put("isWatchSendMessageTable", true);
            }
            // Both pager handlers are rendered from the same `params`, so they see every key set
            // so far, including the message flags and the sort flag.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleSizeChange", handleSizeChange,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_handleSizeChangeMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleCurrentChange", handleCurrentChange,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_handleCurrentChangeMethod.ftl", params));

            // 序号累加
            List<String> indexAdd = new ArrayList<>();
            indexAdd.add("index");
            // The index helper is generated only for paginated tables with `showIndex` true,
            // because the method sits inside the pagination branch.
            Boolean showIndex = (Boolean) lcdpComponent.getProps().get("showIndex");
            if (ToolUtil.isNotEmpty(showIndex) && showIndex) {
                ctx.addMethod(lcdpComponent.getInstanceKey() + "indexAdd", indexAdd, RenderUtil.renderTemplate("/template/elementui/element/table/table_indexAddMethod.ftl", params));
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----分页方法：结束------");
        }
        // 超链接相关-----开始
        if (logger.isDebugEnabled()) {
            logger.debug(" -----超链接方法：开始------");
        }
        // 判断是否超链接
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取表格列参数：opt_cols------");
        }
        // `opt_cols` must be present as a `JSONArray`, because `getAllColumns` iterates it without
        // a null check.
        JSONArray optColsJSONObject = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        JSONArray allColumns = getAllColumns(optColsJSONObject);
        if (ToolUtil.isNotEmpty(allColumns)) {
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(allColumns.toJSONString(), TableOptColsAnalysis.class);
            // Ensures the tooltip helper and its deactivation call are registered once per table,
            // however many columns carry hyperlinks.
            Boolean isLinkExist = true;
            for (int i = 0; i < tableOptColsAnalyses.size(); i++) {
                // Only columns whose hyperlink config has a `fileId` get a click method; other
                // columns are skipped.
                Map<String, Object> hyperlinks = tableOptColsAnalyses.get(i).getHyperlinks();
                // params is shared by every linked column in this loop, so each column clears the
                // keys it may leave unset (jumpType, paramStr, hussarRouter) before setting them.
                if (ToolUtil.isNotEmpty(hyperlinks) && ToolUtil.isNotEmpty(hyperlinks.get("fileId"))) {
                    params.remove("jumpType");
                    if (ToolUtil.isNotEmpty(hyperlinks.get("jumpType"))) {
                        params.put("jumpType", hyperlinks.get("jumpType"));
                    }
                    // `fileId` resolves through the file mapping service to the target page path,
                    // which is joined after the literal route-prefix placeholder.
                    String id = String.valueOf(hyperlinks.get("fileId"));
                    String routerPath = null;
                    if (ToolUtil.isNotEmpty(id)) {
                        routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                    }
                    // The key `url` is overwritten for each linked column, so each rendered method
                    // gets its own target.
                    params.put("url", routerPath);
                    // 取出跳转页面所需的参数
                    Map<String, Object> paramConfig = new HashMap<>();
                    Map<String, Object> dataMap = new HashMap<>();
                    // A linked column must carry `pageParamConfig`; its keys are the query
                    // parameter names of the target page.
                    Map<String, Object> pageParamConfig = (Map<String, Object>) hyperlinks.get("pageParamConfig");
                    Set<String> pageParamSet = pageParamConfig.keySet();
                    Map<String, String> optColsFieldMap = new HashMap<>();
                    List<String> pageKeyList = new ArrayList<>();
                    for (String key : pageParamSet) {
                        // "row" is added once, for the first page parameter key.
                        if (pageKeyList.isEmpty()) {
                            pageKeyList.add("row");
                        }
                        // Each page parameter names a source component. If that component's name
                        // contains `JXDElTable`, the value is taken from the clicked row;
                        // otherwise it comes from a component reference.
                        Map<String, Object> pageParam = (Map<String, Object>) pageParamConfig.get(key);
                        JSONArray instanceData = (JSONArray) pageParam.get("instanceData");
                        String instanceKey = String.valueOf(pageParam.get("instanceKey"));
                        LcdpComponent hyperlinksLcdp = ctx.getComponentMap().get(instanceKey);
                        if (ToolUtil.isNotEmpty(hyperlinksLcdp) && (hyperlinksLcdp.getName().indexOf("JXDElTable") >= 0)) {
                            if (logger.isDebugEnabled()) {
                                logger.debug(" -----获取表格列参数：opt_cols------");
                            }
                            JSONArray hyperlinks_LcdpOptCols = (JSONArray) hyperlinksLcdp.getProps().get("opt_cols");
                            if (ToolUtil.isNotEmpty(hyperlinks_LcdpOptCols)) {
                                // The second element of `instanceData` is a column id of the
                                // source table. For example, key `userId` with `instanceData`
                                // `[t1, col3]`, where `col3` has field `name`, maps to `row.name`.
                                JSONArray hyperlinksLcdpOptCols = getAllColumns(hyperlinks_LcdpOptCols);
                                List<TableOptColsAnalysis> hyperlinksLcdpOptColsAnalyses = JSON.parseArray(hyperlinksLcdpOptCols.toJSONString(), TableOptColsAnalysis.class);
                                if (logger.isDebugEnabled()) {
                                    logger.debug(" -----获取表格隐藏列参数：hidden_cols------");
                                }
                                for (TableOptColsAnalysis t : hyperlinksLcdpOptColsAnalyses) {
                                    if (t.getId().equals(instanceData.getString(1))) {
                                        optColsFieldMap.put(key, "row." + t.getField());
                                        break;
                                    }
                                }
                            }
                            // A referenced table without hidden_cols has no hidden columns to match.
                            JSONArray hyperlinksLcdpHiddenCols = (JSONArray) hyperlinksLcdp.getProps().get("hidden_cols");
                            // Hidden columns are checked after visible ones, so a hidden column
                            // with the same id overwrites the mapping made above.
                            List<TableOptColsAnalysis> hyperlinksLcdpHiddenColsAnalyses = ToolUtil.isEmpty(hyperlinksLcdpHiddenCols) ? new ArrayList<>() : JSON.parseArray(hyperlinksLcdpHiddenCols.toJSONString(), TableOptColsAnalysis.class);
                            for (TableOptColsAnalysis t : hyperlinksLcdpHiddenColsAnalyses) {
                                if (t.getId().equals(instanceData.getString(1))) {
                                    optColsFieldMap.put(key, "row." + t.getField());
                                    break;
                                }
                            }
                        } else {
                            // 若不为表格组件，按组件引用获取参数
                            ComponentReference componentReference = JSON.parseObject(pageParamConfig.get(key).toString(), ComponentReference.class);
                            ComponentData paramData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                            if (null != paramData) {
                                paramConfig.put(key, paramData.getRenderValue());
                            } else {
                                paramConfig.put(key, "''");
                            }
                        }
                    }
                    // Row-based mappings go to the template as `params`; reference-based ones go
                    // to `paramConfig` and into `paramStr`.
                    params.put("params", optColsFieldMap);
                    params.remove("paramStr");
                    params.remove("hussarRouter");
                    // Builds a query string with `&` between entries. For example, a constant
                    // `'x'` for key `a` and an expression `this.f` for key `b` give
                    // `a=x&b=${this.f}`. The order follows the hash map's key order, and each
                    // config entry must have a `type`.
                    if (ToolUtil.isNotEmpty(paramConfig)) {
                        String paramStr = "";
                        Object[] keySet = paramConfig.keySet().toArray();
                        for (int j = 0; j < keySet.length; j++) {
                            JSONObject ppcElement = (JSONObject) pageParamConfig.get(keySet[j]);
                            if (j == keySet.length - 1) {
                                // For `input` and `constant` entries every single quote is removed
                                // and the value is inlined. Any other type is wrapped in a `${}`
                                // placeholder.
                                if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                                    paramStr += keySet[j] + "=" + paramConfig.get(keySet[j]).toString().replaceAll("'", "");
                                } else {
                                    paramStr += keySet[j] + "=${" + paramConfig.get(keySet[j]) + "}";
                                }
                            } else {
                                if (ppcElement.get("type").equals("input") || ppcElement.get("type").equals("constant")) {
                                    paramStr += keySet[j] + "=" + paramConfig.get(keySet[j]).toString().replaceAll("'", "") + "&";
                                } else {
                                    paramStr += keySet[j] + "=${" + paramConfig.get(keySet[j]) + "}&";
                                }

                            }
                        }
                        params.put("paramStr", paramStr);
                    }
                    params.put("paramConfig", paramConfig);
                    // Rendered before hussarRouter is set for this column.
                    String firstParams = RenderUtil.renderTemplate("/template/elementui/element/table/get_params.ftl", params);
                    // The router expression is built only when the column has hyperlink params. In
                    // that case it gets the `get_params` output rendered just before, together
                    // with the target file id.
                    Map<String, Object> hyperlinksParams = tableOptColsAnalyses.get(i).getHyperlinksParams();
                    if (ToolUtil.isNotEmpty(hyperlinksParams)) {
                        String hussarRouter = RenderRouterUtil.hussarRouter(tableOptColsAnalyses.get(i), ctx, fileMappingService, firstParams, hyperlinks.get("fileId").toString());
                        params.put("hussarRouter", hussarRouter);
                    }
                    params.put("strategy", ctx.getStrategy());
                    // The method name joins the instance key, the column field and `CLICK`. It
                    // takes `row` when there are page parameters and no arguments when there are
                    // none.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + tableOptColsAnalyses.get(i).getField() + "CLICK", pageKeyList,
                            RenderUtil.renderTemplate("/template/elementui/element/table/table_hyperlinksMethod.ftl", params));
                    if (isLinkExist) {
                        isLinkExist = false;
                        Map<String, Object> tipsDisplay = new HashMap<>();
                        List<String> toolTipsList = new ArrayList<>();
                        toolTipsList.add("type");
                        ctx.addMethod(lcdpComponent.getInstanceKey() + "ToolTipsDisplay", toolTipsList, RenderUtil.renderTemplate("/template/elementui/element/table/table_toolTipDisplay.ftl", tipsDisplay));
                        // The deactivation hook calls the tooltip helper with `none`, so tooltips
                        // are hidden when the page is deactivated.
                        ctx.addDeactivated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "ToolTipsDisplay('none')");
                    }
                }
            }
        }
        // 超链接相关-----结束
        if (logger.isDebugEnabled()) {
            logger.debug(" -----超链接方法：结束------");
        }

        // 取表格替换数据
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");
        // 表格加载方法
        renderTableLoad(lcdpComponent, ctx, showConfigAnalyses);

        // 渲染表格替换数据方法
        renderReplaceData(lcdpComponent, ctx, showConfigAnalyses);

        // 初始化表格
        renderTableInit(lcdpComponent, ctx, showConfigAnalyses);
        // 合计行渲染
        if (logger.isDebugEnabled()) {
            logger.debug(" -----合计行方法：开始------");
        }
        List<String> handleColumnSummaryEvent = new ArrayList<>();
        handleColumnSummaryEvent.add("{ columns, data }");
        // Drops the last two characters before parsing, so `32px` becomes 32. A value without a
        // two-character unit or with a non-numeric remainder throws `NumberFormatException`.
        if (ToolUtil.isNotEmpty(lcdpComponent.getInnerStyles().get("tBodyLineHeight"))) {
            String tBodyLineHeight = String.valueOf(lcdpComponent.getInnerStyles().get("tBodyLineHeight"));
            int bodyLineHeight = Integer.parseInt(tBodyLineHeight.substring(0, tBodyLineHeight.length() - 2));
            params.put("bodyLineHeight", bodyLineHeight);
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取合计行参数：columnSummary------");
        }
        // `columnSummary` must be a `Boolean` when present.
        Boolean isColumnSummary = (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("columnSummary")) && ((Boolean) lcdpComponent.getProps().get("columnSummary")));
        // Fixed columns also need the summary method, so it is generated when either summary rows
        // or any fixed column is configured.
        Boolean isFixed = isFixed(optColsJSONObject, lcdpComponent);
        if (isColumnSummary || isFixed) {
            params.put("isColumnSummary", isColumnSummary);
            params.put("isFixed", isFixed);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ColumnSummaryEvent", handleColumnSummaryEvent,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_getColSummaryMethod.ftl", params));
            // 添加watch监听
            ctx.addWatch("'" + lcdpComponent.getAttrs().get(":data") + "'", RenderUtil.renderTemplate("/template/elementui/element/table/table_column_summary_watch.ftl", params));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----合计行方法：结束------");
        }

        // 单选
        if (logger.isDebugEnabled()) {
            logger.debug(" -----单选方法：开始------");
        }
        // 是否单选
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否单选参数：isRadio------");
        }
        // In radio mode, `Select` and `SelectAll` are registered with one `selection` parameter.
        // `SelectAll` is the same name the cross-page branch uses.
        Boolean isRadio = (Boolean) lcdpComponent.getProps().get("isRadio");
        if (ToolUtil.isNotEmpty(isRadio) && isRadio) {
            List<String> selection = new ArrayList<>();
            selection.add("selection");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Select", selection,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_selectMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectAll", selection,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_selectAllMethod.ftl", params));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----单选方法：结束------");
        }
        // 点击选中行
        if (logger.isDebugEnabled()) {
            logger.debug(" -----点击选中行方法：开始------");
        }
        // 是否单选
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取点击选中行参数：isSingleSelect------");
        }
        // `isSingleSelect` adds a row-click handler that selects the clicked row; it is
        // independent of `isRadio`.
        Boolean isSingleSelect = (Boolean) lcdpComponent.getProps().get("isSingleSelect");
        if (ToolUtil.isNotEmpty(isSingleSelect) && isSingleSelect) {
            List<String> selection = new ArrayList<>();
            selection.add("selection");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SingleSelectRow", selection,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_singleSelectRowMethod.ftl", params));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----点击选中行方法：结束------");
        }
        // 合并行
        renderRowSpan(lcdpComponent, ctx);
        // 全局排序
        if (logger.isDebugEnabled()) {
            logger.debug(" -----全局排序方法：开始------");
        }
        // This is true only when both `isSortOverall` and pagination are on, matching the
        // `isSortChange` key put in `params` earlier.
        boolean isSortChange = renderSortOverall(lcdpComponent, ctx);
        if (isSortChange) {
            List<String> orderParams = new ArrayList<>();
            orderParams.add("val");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SortChange", orderParams,
                    RenderUtil.renderTemplate("template/elementui/element/table/table_sortChangeMethod.ftl", params));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----全局排序方法：结束------");
        }
    }

    /**
     * 处理表格数据分页
     *
     * @param params        参数
     * @param lcdpComponent lcdpComponent
     * @param ctx           ctx
     * @throws IOException  异常
     * @throws LcdpException LcdpException
     */
    private void dealRestfulPagination(Map<String, Object> params, LcdpComponent lcdpComponent, Ctx ctx) throws IOException, LcdpException {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取表格值引用参数：isSingleSelect------");
        }
        // 获得表格值引用的数据
        if (ToolUtil.isEmpty(lcdpComponent.getProps().get("calculateRefer"))) {
            return;
        }
        // The prop is parsed from its string form into a list of value references.
        List<GetValueBO> getValueBOS = JSONObject.parseArray(lcdpComponent.getProps().get("calculateRefer").toString(), GetValueBO.class);
        if (ToolUtil.isNotEmpty(getValueBOS) && getValueBOS.size() > 0) {
            for (GetValueBO getValueBO : getValueBOS) {
                // 判断是表格本身的 值引用数据
                if (ToolUtil.isNotEmpty(getValueBO.getCurrentData()) && getValueBO.getCurrentData().size() == 1 && getValueBO.getCurrentData().get(0).equals("value")) {
                    // Only references whose `currentData` is exactly `[value]` reach this point;
                    // the referenced component is looked up by instance key.
                    LcdpComponent apiComponent = ctx.getComponentMap().get(getValueBO.getComponentGetData().getInstanceKey());
                    if (ToolUtil.isNotEmpty(apiComponent)) {
                        // The referenced component's data config is turned into a JSON object so
                        // its `datamodel` entry can be checked and parsed.
                        JSONObject methodObj = JSONObject.parseObject(JSONObject.toJSONString(apiComponent.getDatas()));
                        if (ToolUtil.isEmpty(methodObj) || ToolUtil.isEmpty(methodObj.get("datamodel"))) {
                            // Skips this reference; later references in the list are still
                            // examined.
                            continue;
                        }
                        // The data model base is fetched from the model id of the referenced
                        // component's `datamodel`.
                        MethodConfigAnalysis methodConfigAnalysis = JSONObject.parseObject(methodObj.get("datamodel").toString(),
                                MethodConfigAnalysis.class);
                        String dataModelId = methodConfigAnalysis.getDataModelId();
                        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
                        if (ToolUtil.isNotEmpty(methodConfigAnalysis) && ToolUtil.isNotEmpty(dataModelId) && dataModelBase != null) {
                            // If several references qualify, the last one sets the operation name,
                            // which is the referenced instance key followed by `ApiLoad`.
                            params.put("restfulOperationName", getValueBO.getComponentGetData().getInstanceKey() + "ApiLoad");
                        }
                    }
                }
            }
        }
    }

    /**
     * 初始化数据表格
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     * @param showConfigAnalyses 数据展示信息
     * @throws Exception 异常
     */
    private void renderTableInit(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----初始化数据表格方法：开始------");
        }
        // Uses its own map instead of the shared `params`, so the init template sees only the keys
        // set in this method.
        Map<String, Object> tableInitMap = new HashMap<>();
        tableInitMap.put("instanceKey", lcdpComponent.getInstanceKey());
        List<String> valueItem = new ArrayList<>();
        valueItem.add("value");
        // `referenceData` is set to `exist` whenever the component's `value` item has any status
        // other than `NONE`.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, valueItem))) {
            tableInitMap.put("referenceData", "exist");
        }

        // 取组件的配置信息
        List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);

        // Replacement is switched on if at least one show config is complete. An empty list leaves
        // it off.
        boolean isConfigComplete = false;
        for (ShowConfigItemInfo item : showConfigItemInfos) {
            if (item.getIsConfigComplete()) {
                isConfigComplete = true;
                break;
            }
        }

        if (isConfigComplete) {
            tableInitMap.put("replaceData", true);
            // The component is looked up again in `ctx` by its own key. Its value visitor is run
            // so that `getDataItemValue` can give the data item's render name.
            LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
            ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
            valueVisitor.visit(editTableIns, ctx, null);
            String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            tableInitMap.put("dataName", dataName);
        }

        // The init method takes no parameters, and its name is the instance key plus the
        // table-init suffix.
        ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._TABLE_INTI.getType(),
                RenderUtil.renderTemplate("/template/elementui/element/table/initTable.ftl", tableInitMap));
        if (logger.isDebugEnabled()) {
            logger.debug(" -----初始化数据表格方法：结束------");
        }
    }


    /**
     * 表格加载
     *
     * @param lcdpComponent    lcdp组件对象
     * @param ctx              ctx
     * @param showConfigAnalyses 数据展示信息
     * @throws Exception 异常
     */
    public void renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----表格加载方法：开始------");
        }
        // The operation name starts as `hussarQuery` and grows in a fixed order: select condition,
        // sort condition, page suffix, then the flow and summary suffixes. For example, condition
        // `ByName` and sort `ByTime` give `hussarQueryByNameByTime` before the page suffix.
        Map<String, Object> tableMap = new HashMap<>();
        String operationName = "hussarQuery";
        String operationNameByOrderOverall = "";
        String dataTableId = lcdpComponent.getInstanceKey();
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder queryAttr = new StringBuilder(128);
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        Map<String, List<DataSFieldAnalysis>> fields = new HashMap<>();
        String primary = "";
        // With no data model config, the operation stays `hussarQuery`, no import is added and the
        // field map stays empty.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            fields = dataSModelAnalysis.getFields();
            // 获取dataModelId
            String dataModelId = dataSModelAnalysis.getDataModelId();
            if ((ToolUtil.isNotEmpty(dataModelId))) {
                // 获取主键名称
                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                    if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId).getPrimaryField())) {
                        primary = DataModelUtil.getDataModelBase(dataModelId).getPrimaryField().getName();
                        tableMap.put("primaryKey", primary);
                    }
                    // The API file name and import path are taken only when the data model base
                    // exists, and the import is added later only when the path is non-empty.
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getImportPath(dataModelId);
                }
            }

            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                // The query conditions are turned into the argument text sent with the query call.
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
            if (logger.isDebugEnabled()) {
                logger.debug(" -----获取是否分页参数：isPagination------");
            }
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
                operationName += CodeSuffix._TABLE_PAGE_SUFFIX.getType();
                if (logger.isDebugEnabled()) {
                    logger.debug(" -----获取是否排序参数：isSortOverall------");
                }
                Boolean isTableLoadByOrderDy = (Boolean) lcdpComponent.getProps().get("isSortOverall");
                if (ToolUtil.isNotEmpty(isTableLoadByOrderDy) && Boolean.valueOf(isTableLoadByOrderDy.toString())) {
                    // The sort-enabled variant is taken from the name at this point, so the flow
                    // and summary suffixes added below are never part of it.
                    operationNameByOrderOverall = operationName + CodeSuffix._TABLE_ORDER_CUSTOM_SUFFIX.getType();
                }
            }
            // 是否为流程表格
            if (logger.isDebugEnabled()) {
                logger.debug(" -----获取是否流程表格参数：flowTable------");
            }
            Object isProc = lcdpComponent.getProps().get("flowTable");
            Object isSummary = lcdpComponent.getProps().get("processSummary");
            // Each flag accepts a Boolean or its text form, and they are appended in this order:
            // flow first, summary second.
            if (ToolUtil.isNotEmpty(isProc) && Boolean.valueOf(isProc.toString())) {
                operationName += CodeSuffix._IS_PROC.getType();
            }
            if (ToolUtil.isNotEmpty(isSummary) && Boolean.parseBoolean(isSummary.toString())) {
                operationName += CodeSuffix._IS_SUMMARY.getType();
            }
        }
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        tableMap.put("instanceKey", dataTableId);
        tableMap.put("queryAttr", queryAttr);
        // The component's render params are merged in last. They overwrite any key set above with
        // the same name and supply `opt_cols` and `hidden_cols`.
        tableMap.putAll(lcdpComponent.getRenderParamsToBind());

        // `opt_cols` must be among the render params, since it is serialised without a null check.
        // Hidden columns are optional and are appended after the visible ones.
        JSONArray optCols = (JSONArray) tableMap.get("opt_cols");
        JSONArray hiddenCols = (JSONArray) tableMap.get("hidden_cols");
        List<TableOptColsAnalysis> cols = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hidden = JSON.parseArray(hiddenCols.toJSONString(), TableOptColsAnalysis.class);
            cols.addAll(hidden);
        }

        List<TableOptColsAnalysis> realCols = new ArrayList<>();
        // Flattens grouped columns into leaf columns, depth first, so only real data columns are
        // matched to model fields.
        getCols(cols, realCols);
        Map<String, String> colFields = new HashMap<>();
        String col = "";
        String field = "";
        // Maps each leaf column field to a model field name. A column matches when the second
        // entry of a model field's data-item path equals the column id. For example, column
        // `userName` with id `c1` and a path ending `c1` with field `user_name` gives `userName`
        // -> `user_name`. Unmatched columns map to themselves.
        if (ToolUtil.isNotEmpty(fields) && ToolUtil.isNotEmpty(realCols)) {
            for (TableOptColsAnalysis tableOptColsAnalysis : realCols) {
                boolean flag = true;
                for (List<DataSFieldAnalysis> modelField : fields.values()) {
                    // 字段和列均不为空时才比较
                    if (modelField.size() > 0 && ToolUtil.isNotEmpty(tableOptColsAnalysis)) {
                        List<String> dataItems = modelField.get(0).getDataItemPath();
                        // 数据项路径的第二级与列id相同时，取数据模型字段名
                        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() > 1 && tableOptColsAnalysis.getId().equals(dataItems.get(1))) {
                            col = tableOptColsAnalysis.getField();
                            field = modelField.get(0).getFieldName();
                            colFields.put(col, field);
                            flag = false;
                            break;
                        }
                    }
                }
                if (flag) {
                    col = tableOptColsAnalysis.getField();
                    colFields.put(col, col);
                }
            }
        }

        // The primary key is added to the field map unless a model field already has that name. An
        // empty primary name is never added.
        boolean containPrimary = false;
        if (ToolUtil.isNotEmpty(fields)) {
            for (List<DataSFieldAnalysis> modelField : fields.values()) {
                if ((modelField.size() > 0) && primary.equals(modelField.get(0).getFieldName())) {
                    containPrimary = true;
                    break;
                }
            }
        }

        if (!containPrimary && ToolUtil.isNotEmpty(primary)) {
            colFields.put(primary, primary);
        }
        tableMap.put("colFields", colFields);
        // `isLoadedEvent` lets the load template call the table-loaded event after data arrives.
        if (lcdpComponent.haveTriggerByTriggerName(TriggerType._TABLE_LOADED.getType())) {
            tableMap.put("isLoadedEvent", true);
        }

        List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);

        boolean isConfigComplete = false;
        for (ShowConfigItemInfo item : showConfigItemInfos) {
            if (item.getIsConfigComplete()) {
                isConfigComplete = true;
                break;
            }
        }

        // `isShowConfig` is true when any show config is complete, the same test `renderTableInit`
        // uses for its replace step.
        tableMap.put("isShowConfig", isConfigComplete);
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否跨页面多选参数：crossPageSelect------");
        }
        Boolean crossPageSelect = (Boolean) lcdpComponent.getProps().get("crossPageSelect");
        if (ToolUtil.isNotEmpty(crossPageSelect) && crossPageSelect) {
            tableMap.put("crossPageSelect", true);
        }
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("rowSelectionChange".equals(eventConfig.getTrigger())) {
                    tableMap.put("rowSelectionChange", true);
                }
            }
        }
        // This also re-adds `isSortChange` to the render params when sorting applies.
        tableMap.put("renderSortOverall", renderSortOverall(lcdpComponent, ctx));
        tableMap.put("importMethodByOrderDy", operationNameByOrderOverall);

        LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
        ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
        valueVisitor.visit(editTableIns, ctx, null);
        String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
        tableMap.put("dataName", dataName);
        tableMap.put("strategy", ctx.getStrategy());
        List<String> callbacks = new ArrayList<>();
        callbacks.add("callback");
        // The main load method takes a `callback` parameter and calls the operation named in
        // `importMethod`.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoad", callbacks,
                RenderUtil.renderTemplate("/template/elementui/element/table/table_tableLoadMethod.ftl", tableMap));
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否分页参数：isPagination------");
        }
        Boolean isPagination = (Boolean) lcdpComponent.getProps().get("isPagination");
        Boolean isTableLoadByOrderDy = (Boolean) lcdpComponent.getProps().get("isSortOverall");
        // The sort-enabled load method is a second render of the same map with only `importMethod`
        // swapped. It is added under the same condition that `renderSortOverall` checks.
        if (ToolUtil.isNotEmpty(isTableLoadByOrderDy) && isTableLoadByOrderDy
                && ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            tableMap.put("importMethod", operationNameByOrderOverall);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoadByOrderDy", callbacks,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_tableLoadMethod.ftl", tableMap));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----表格加载方法：结束------");
        }
    }


    /**
     * 表格列渲染
     *
     * @param lcdpComponent lcdp 组件对象
     * @param ctx           ctx
     * @throws LcdpException lcdp异常类
     */
    private void renderTableCol(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染表格列方法：开始------");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取表格列参数：opt_cols------");
        }

        // The unflattened column array, including parent groups, is kept for the main template.
        // Styling below works on leaf columns only.
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        lcdpComponent.addRenderParam("tableShowFields", optColsJSONArray);
        // 渲染父列及父列的子列
        JSONArray allColumns = getAllColumns(optColsJSONArray);
        for (int i = 0; i < allColumns.size(); i++) {
            // Each leaf column gets a fresh map, so one column's colours never reach another
            // column's template.
            Map<String, Object> params = new HashMap<>();
            if (ToolUtil.isNotEmpty(allColumns.get(i))) {
                String field = ((JSONObject) allColumns.get(i)).getString("field");
                String columnColor = ((JSONObject) allColumns.get(i)).getString("columnColor");
                String columnBackgroundColor = ((JSONObject) allColumns.get(i)).getString("columnBackgroundColor");
                String columnBorderColor = ((JSONObject) allColumns.get(i)).getString("columnBorderColor");
                String columnFontFamily = ((JSONObject) allColumns.get(i)).getString("columnFontFamily");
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
                // A method is registered only for columns with at least one style value. Every
                // such column uses the name `CellStyle`, and `columnStyle` tells the markup to
                // bind it.
                if (ToolUtil.isNotEmpty(columnColor) || ToolUtil.isNotEmpty(columnBackgroundColor) || ToolUtil.isNotEmpty(columnBorderColor) || ToolUtil.isNotEmpty(columnFontFamily)) {
                    List<String> args = new ArrayList<>();
                    args.add("row");
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "CellStyle", args,
                            RenderUtil.renderTemplate("/template/elementui/element/table/table_column_style.ftl", params));
                    Boolean columnStyle = true;
                    lcdpComponent.addRenderParam("columnStyle", columnStyle);
                }
            }
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----渲染表格列方法：结束------");
        }
    }

    /**
     * 表格数据替换方法渲染
     *
     * @param lcdpComponent    lcdp组件对象
     * @param ctx              ctx
     * @param showConfigAnalyses 数据展示信息
     * @throws Exception 异常
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----表格数据展示方法：开始------");
        }
        Map<String, Object> replaceDataMap = new HashMap<>();
        // Nothing is generated when there are no show configs, and `renderTableLoad` then gets
        // `isShowConfig` false.
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            for (ShowConfigAnalysis showConfigItem : showConfigAnalyses) {
                // One `OrganUser` config is enough to add the request import; the loop stops at
                // the first.
                if ("OrganUser".equals(showConfigItem.getType())) {
                    ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
                    break;
                }
            }
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);

            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            // Unlike the load and init steps, this uses the visitor of the passed component
            // directly instead of looking it up in `ctx`.
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);
            replaceDataMap.put("tableData", valueVisitor.getDataItemValue(null).getRenderValue());
            // A missing app info falls back to a new `FormDesignAppInfo`. `isMaster` is 0 when the
            // tenant id equals the fixed string shown and 1 otherwise.
            replaceDataMap.put("isMaster", "000000".equals(Optional.ofNullable(AppContextUtil.getAppInfo()).orElseGet(FormDesignAppInfo::new).getTenantId()) ? 0 : 1);

            String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            replaceDataMap.put("dataName", dataName);
            List<String> convert = new ArrayList<>();
            convert.add("convert");
            replaceDataMap.put("strategy", ctx.getStrategy());
            // Registered as an async method. Every occurrence of the text `this` in the rendered
            // body, including inside longer words, is replaced by `self`.
            ctx.addAsyncMethod(lcdpComponent.getInstanceKey() + CodeSuffix._REPLACE_DATA.getType(), convert,
                    RenderUtil.renderTemplate("/template/elementui/element/table/table_replaceDataMethod.ftl", replaceDataMap).replace("this", "self"));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----表格数据展示方法：结束------");
        }
    }

    /**
     * 单双击方法
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     */
    private void componentHaveEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----单双击方法：开始------");
        }
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            // The argument list holds only `data` and is shared by the click and double-click
            // front methods generated below.
            List<String> params = new ArrayList<>();
            params.add("data");
            boolean click = false;
            boolean dbclick = false;
            for (EventConfig eventConfig : eventConfigs) {
                if ("colClick".equals(eventConfig.getTrigger())) {
                    lcdpComponent.addRenderParam("colClick", true);
                    click = true;
                }
                if ("dblClick".equals(eventConfig.getTrigger())) {
                    dbclick = true;
                    lcdpComponent.addRenderParam("dblClick", true);
                }
                if ("cellClick".equals(eventConfig.getTrigger())) {
                    // A cell click gets a forwarding method that passes the clicked column's
                    // `property` to `CellClick`, plus a class-name method rendered from the event
                    // config.
                    lcdpComponent.addRenderParam("cellClick", true);
                    List<String> cellParams = new ArrayList<>();
                    List<String> cellClassParams = new ArrayList<>();
                    cellClassParams.add("cell");
                    cellParams.add("data");
                    cellParams.add("ref");
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "CellClickInfo", cellParams,
                            CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "CellClick(data, ref.property);");


                    // If the class-name template fails, the stack trace is printed and the
                    // remaining events are still processed.
                    try {
                        ctx.addMethod(lcdpComponent.getInstanceKey() + "CellClassNAme", cellClassParams,
                                RenderUtil.renderTemplate("/template/elementui/element/table/table_cell_class_name.ftl", JSON.parseObject(JSON.toJSONString(eventConfig))));
                    } catch (LcdpException e) {
                        e.printStackTrace();
                    }
                }
            }
            // With both single and double click configured, the single-click front method delays
            // `ColClick` by 350 ms. The double-click front method clears that timer before calling
            // `DblClick`, so a double click does not also fire the single click.
            if (click && dbclick) {
                ctx.addData(lcdpComponent.getInstanceKey() + "TimeOut: ''");
                ctx.addMethod(lcdpComponent.getInstanceKey() + "ColClickFront", params,
                        "        clearTimeout(" + CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "TimeOut);\n" + CodePrefix._SELF.getType()
                                + lcdpComponent.getInstanceKey() + "TimeOut = setTimeout(() => {\n" + CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey()
                                + "ColClick(data)\n        }, 350);");
                ctx.addMethod(lcdpComponent.getInstanceKey() + "DblClickFront", params,
                        "        clearTimeout(" + CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "TimeOut);\n" + CodePrefix._SELF.getType()
                                + lcdpComponent.getInstanceKey() + "DblClick(data);");
            }
        }
        // Clears the component's trigger list in place; in `visit` this runs after `renderMethod`.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----单双击方法：结束------");
        }
    }

    /**
     * 将可见的复杂列视为简单列，并取出
     *
     * @param cols     表格的列
     * @param realCols 简单列
     */
    private void getCols(List<TableOptColsAnalysis> cols, List<TableOptColsAnalysis> realCols) {
        // Recurses into any column with non-empty children and collects leaves in depth-first
        // order; a column whose children list is empty counts as a leaf.
        for (TableOptColsAnalysis col : cols) {
            // 是否为复杂列，若为复杂列，递归遍历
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
     * 获取所有可见列，将父列隐藏
     *
     * @param cols 需要遍历的列
     * @return 不为隐藏父列的所有列
     */
    private JSONArray getAllColumns(JSONArray cols) {
        // Uses the `isParent` flag rather than the children list to decide grouping. For example,
        // `[A, P(isParent: B, C), D]` becomes `[A, B, C, D]`, and a parent without `children` is
        // not allowed.
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            if (Boolean.TRUE.equals(colObj.getBoolean("isParent"))) {
                // 是复杂列，获取所有当前列的子列中的非复杂列
                JSONArray allChildCols = getAllColumns(colObj.getJSONArray("children"));
                // 将获取的非父列添加到需要渲染的行对象中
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
     * 渲染全局排序
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     * @return 是否渲染全局排序 true or false
     */
    private boolean renderSortOverall(LcdpComponent lcdpComponent, Ctx ctx) {
        boolean isSortOverallFlag = false;
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取是否分页参数：isPagination，获取是否分页参数：isSortOverall------");
        }
        // Pagination may be a Boolean or its text form, but `isSortOverall` must be a `Boolean`.
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        Boolean isSortOverall = (Boolean) lcdpComponent.getProps().get("isSortOverall");
        if (ToolUtil.isNotEmpty(isSortOverall) && isSortOverall
                && ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            // Has a side effect: it sets the `isSortChange` render param each time it returns
            // true, so repeated calls are harmless.
            lcdpComponent.addRenderParam("isSortChange", isSortOverall);
            isSortOverallFlag = isSortOverall;
        }
        return isSortOverallFlag;
    }


    /**
     * 渲染表格的隐藏属性
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // Disabled and readonly handling is delegated first. The hidden flag then becomes a data
        // entry that defaults to `false` when the prop is missing.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealDisabledAttr(lcdpComponent, ctx);
        dealFormDataVisitor.dealReadonlyAttr(lcdpComponent, ctx);
        Map<String, Object> props = lcdpComponent.getProps();
        Object hiddenValue = (props.get("hidden") != null) ? props.get("hidden") : false;
        ctx.addData(lcdpComponent.getInstanceKey() + "Hidden: " + hiddenValue);
    }

    /**
     * 合并行
     *
     * @param lcdpComponent lcdp组件对象
     * @param ctx           ctx
     * @return 是否存在合并行
     */
    private Boolean renderRowSpan(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        if (logger.isDebugEnabled()) {
            logger.debug(" -----合并行方法：开始------");
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----获取表格列参数：opt_cols------");
        }
        // Only top-level columns are scanned, so child columns inside a group are never merged. A
        // `rowSpan` key must hold a `Boolean`.
        JSONArray optColsJSONObject = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        List<String> rowSpans = new ArrayList<>();
        Map<String, Object> rowSpanParams = new HashMap<>();
        for (int i = 0; i < optColsJSONObject.size(); i++) {
            if (optColsJSONObject.getJSONObject(i).containsKey("rowSpan")) {
                if ((Boolean) optColsJSONObject.getJSONObject(i).get("rowSpan")) {
                    rowSpans.add((String) optColsJSONObject.getJSONObject(i).get("field"));
                }
            }
        }
        rowSpanParams.put("rowSpanParams", rowSpans);
        rowSpanParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // The merge method and the `isRowSpan` flag are added only when at least one column is
        // marked. The method takes the row, column and their indexes as one destructured
        // parameter.
        if (rowSpans.size() > 0) {
            lcdpComponent.addRenderParam("isRowSpan", true);
            ArrayList<String> params = new ArrayList<>();
            params.add("{ row, column, rowIndex, columnIndex }");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "RowSpan", params, RenderUtil.renderTemplate("/template/elementui/element/table/table_rowSpan.ftl", rowSpanParams));
        }
        if (logger.isDebugEnabled()) {
            logger.debug(" -----合并行方法：结束------");
        }
        return rowSpans.size() > 0;
    }

    /**
     * 判断表格是否固定列
     *
     * @param optCol        列参数
     * @param lcdpComponent 组件对象
     * @return 表格是否固定
     */
    private Boolean isFixed(JSONArray optCol, LcdpComponent lcdpComponent) {
        Boolean isFixed = false;
        // A missing `needOperationFixed` or `fixOperaColumn` prop counts as false; when present,
        // each must be a `Boolean`.
        Boolean isNeedOperationFixed = lcdpComponent.getProps().get("needOperationFixed") != null ? (Boolean) lcdpComponent.getProps().get("needOperationFixed") : false;
        Boolean isFixOperaColumn = lcdpComponent.getProps().get("fixOperaColumn") != null ? (Boolean) lcdpComponent.getProps().get("fixOperaColumn") : false;
        Boolean isCommonFixedColumn = false;
        if (ToolUtil.isEmpty(optCol)) {
            isCommonFixedColumn = false;
        } else {
            // Only top-level columns are checked, and the scan stops at the first column whose
            // fixed setting is true.
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(optCol.toJSONString(), TableOptColsAnalysis.class);
            for (int i = 0; i < tableOptColsAnalyses.size(); i++) {
                Fixed fixedObj = tableOptColsAnalyses.get(i).getFixed();
                if (ToolUtil.isNotEmpty(fixedObj)) {
                    Boolean fixed = fixedObj.getFixed();
                    if (fixed) {
                        isCommonFixedColumn = true;
                        break;
                    }
                }
            }
        }

        // The table counts as fixed when any one of the three settings is true.
        isFixed = isNeedOperationFixed || isFixOperaColumn || isCommonFixedColumn;
        return isFixed;
    }
}
