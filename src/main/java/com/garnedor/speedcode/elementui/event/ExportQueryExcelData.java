/*
 * Generates the front-end method that exports a table's query data to Excel, run when an action is
 * rendered. visitor reads the action params and looks up the target table in the context's
 * component map. It then gathers the column layout, hidden columns, show configs, row spans, query
 * names and a column-to-field map into one map, and renders the export template with it.
 * renderTableLoad supplies the query part, while getCols and getAllColumns flatten column trees.
 * isSortOverall and renderRowSpan read table props, and the results land on ctx as methods and
 * imports and possibly in the root component's "async" render param.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.common.utils.TableFieldUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Title ExportQueryExcelData
 */
@Component("com.garnedor.elementui.ExportQueryExcelDataAction")
public class ExportQueryExcelData implements ActionVisitor {

    /**
     * 注入FileMappingService
     */
    private final FileMappingService fileMappingService;

    /**
     * Spring supplies the file mapping service, which renderTableLoad uses only to turn a data
     * model ID into an API file name and an import path.
     */
    @Autowired
    public ExportQueryExcelData(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 动作渲染方法
     *
     * @param action 当前被操作的动作信息
     * @param ctx    整体的上下文
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 创建一个本地方法所需要的全局变量
        Map<String, Object> map = new HashMap<>();

        // 创建渲染核心
        RenderCore renderCore = new RenderCore();

        // 获取本次渲染的当前动作信息
        Map<String, Object> params = action.getParamValues();

        // 获取table的实例Key
        String dataTableId = String.valueOf(params.get("exportExcelData"));
        // componentName and dataName keep these defaults unless the table component is found
        // below.
        String componentName = "";
        Boolean isPagination = false;
        String dataName = "";
        Boolean isHiddenCols = false;
        // Each optional flag defaults to false and is put into the map only when the param is
        // present, so the template sees no key at all when it is absent; a present value must be a
        // Boolean, or the cast throws ClassCastException.
        if (ToolUtil.isNotEmpty(params.get("isHiddenCols"))) {
            isHiddenCols = (Boolean) params.get("isHiddenCols");
            map.put("isHiddenCols", isHiddenCols);
        }
        Boolean isCurrentPage = false;
        if (ToolUtil.isNotEmpty(params.get("isCurrentPage"))) {
            isCurrentPage = (Boolean) params.get("isCurrentPage");
            map.put("isCurrentPage", isCurrentPage);
        }
        // The export file name is passed on only when given and must be a String.
        if (ToolUtil.isNotEmpty(params.get("exportExcelName"))) {
            String exportExcelName = (String) params.get("exportExcelName");
            map.put("exportExcelName", exportExcelName);
        }
        ValueVisitor valueVisitor = null;
        // A missing "exportExcelData" param becomes the text "null" rather than null, so nothing
        // is rendered unless the ID actually resolves to a component in ctx's map.
        if (ToolUtil.isNotEmpty(dataTableId)){

            LcdpComponent tableLcdpComponent = ctx.getComponentMap().get(dataTableId);
            if (ToolUtil.isNotEmpty(tableLcdpComponent)){

                // 获取表格组件数据请求实现名称
                componentName = ctx.getComponentMap().get(dataTableId).getName().substring(22);

                // Column display configs come from the table's "showConfigs" data, and are
                // converted with ctx only when some exist.
                List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableLcdpComponent, "showConfigs");
                if (ToolUtil.isNotEmpty(showConfigAnalyses)){
                    // 处理列配置
                    List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                    map.put("showConfigItemInfos", showConfigItemInfos);
                }

                /**
                 * 获取表格全部字段及表头数据
                 */
                JSONArray optColsJSONArray = (JSONArray) tableLcdpComponent.getProps().get("opt_cols");
                // Columns are split into three buckets so that the export keeps the on-screen
                // order of fixed columns.
                JSONArray optColsLeftFixed = new JSONArray();
                JSONArray optColsRightFixed = new JSONArray();
                JSONArray optColsNormal = new JSONArray();

                for (Object optCol : optColsJSONArray) {
                    JSONObject fixed = ((JSONObject) optCol).getJSONObject("fixed");
                    // Left is tested first, so a column whose "fixed" marks both left and right
                    // lands in the left bucket; a column without "fixed" is normal. The table
                    // props must hold "opt_cols", and each entry must be a JSONObject.
                    if (ToolUtil.isNotEmpty(fixed) && Boolean.TRUE.equals(fixed.getBoolean("left"))) {
                        optColsLeftFixed.add(optCol);
                    } else if (ToolUtil.isNotEmpty(fixed) && Boolean.TRUE.equals(fixed.getBoolean("right"))) {
                        optColsRightFixed.add(optCol);
                    } else {
                        optColsNormal.add(optCol);
                    }
                }
                // The left-fixed list becomes the full ordered list. For example, columns [a
                // normal, b right, c left] come out as [c, a, b].
                optColsLeftFixed.addAll(optColsNormal);
                optColsLeftFixed.addAll(optColsRightFixed);
                map.put("tableShowFields", optColsLeftFixed);
                // The maximum row span is taken from the reordered list, which tableShowFields
                // also holds.
                map.put("maxRowSpan", TableFieldUtil.getMaxRowSpan(optColsLeftFixed));

                // 获取表格的所有字段
                JSONArray optColsCopy = (JSONArray) optColsLeftFixed.clone();
                // The hidden columns are appended only to the clone, so tableShowFields keeps only
                // the visible columns while tableFields also covers the hidden ones.
                if (isHiddenCols) {
                    JSONArray hiddenCols = (JSONArray) tableLcdpComponent.getProps().get("hidden_cols");
                    // tableHiddenFields is set whenever the flag is on, even when the table has no
                    // "hidden_cols".
                    map.put("tableHiddenFields", hiddenCols);
                    if (ToolUtil.isNotEmpty(hiddenCols)) {
                        optColsCopy.addAll(hiddenCols);
                    }
                }
                // Parent headers are flattened into their leaf columns. The parents themselves are
                // not included in tableFields.
                JSONArray tableFields = getAllColumns(optColsCopy);
                map.put("tableFields", tableFields);

                /**
                 * 获取表格配置参数
                 */
                Map<String, Object> tableMap = renderTableLoad(tableLcdpComponent, ctx, showConfigAnalyses);
                // The table query values, including the table's bound render params, are merged
                // last among the table data, so any same-named key set above is replaced.
                map.putAll(tableMap);

                /**
                 * 通过表格操作列表是否存在分页
                 */
                isPagination = (Boolean) tableLcdpComponent.getProps().get("isPagination");
                // If the table has no value visitor, dataName stays an empty string.
                valueVisitor = (ValueVisitor) tableLcdpComponent.getProvideVisitor("value");
                if (ToolUtil.isNotEmpty(valueVisitor)) {
                    // The table is visited with ctx before its data item value is read, and that
                    // value's render string becomes dataName.
                    valueVisitor.visit(tableLcdpComponent, ctx, null);
                    dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                }

                // 传值
                map.put("dataName", dataName);
                map.put("componentName", componentName);
                // Besides returning the flag, this sets the "isSortChange" render param on the
                // table component.
                boolean isSortOverall = isSortOverall(tableLcdpComponent, ctx);
                // isSortOverall is written only when true, so the template sees no key otherwise.
                if (isSortOverall) {
                    map.put("isSortOverall",isSortOverall);
                }

                List rowSpan = renderRowSpan(tableLcdpComponent);
                // Row-span params and their flag are added only when at least one top-level column
                // has "rowSpan" set to true.
                if (rowSpan.size()>0){
                    map.put("rowSpanParams", rowSpan);
                    map.put("isRowSpanParams", true);
                }

                // 指定模板渲染文件
                renderCore.registerTemplatePath("/template/elementui/event/ExportQueryExcelData.ftl");

                // 构建方法名称
                LcdpComponent currentLcdpComponent = action.getCurrentLcdpComponent();
                // The current component's instance key is passed to the templates and also
                // prefixes the save-log method name, for example "button1" gives "button1SaveLog".
                String currentLcdpComponentInstanceKey = currentLcdpComponent.getInstanceKey();
                map.put("currentLcdpComponentInstanceKey", currentLcdpComponentInstanceKey);

                // jsMethod所需的参数属性
                List<String> listParams = new ArrayList<>();
                // The four parameter names are held in a single list element as one
                // comma-separated string.
                listParams.add("type, action, title, titleName");

                // This request import is added before rendering, so it stays on ctx even if the
                // export render fails.
                ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");

                // The save-log method is rendered from map as it stands here, before "trigger" is
                // added below.
                ctx.addMethod(currentLcdpComponentInstanceKey + "SaveLog", listParams, RenderUtil.renderTemplate("/template/elementui/event/SaveLogMethod.ftl",map));

                // 构建组件实现需要传递的Key
                LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
                String trigger = action.getTrigger();
                // The local method name is the instance key plus the trigger with its first letter
                // in upper case, for example "button1" and "click" give "button1Click".
                String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

                // The trigger is registered as async only when there are show configs or
                // pagination. Existing "async" entries are copied, and the trigger is appended
                // without a duplicate check.
                if (ToolUtil.isNotEmpty(map.get("showConfigItemInfos")) || Boolean.TRUE.equals(isPagination)) {
                    // 异步函数定义
                    LcdpComponent rootComponent = ctx.getRootLcdpComponent();
                    List<String> importNames = null;
                    if (ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))) {
                        Object obj = rootComponent.getRenderParams().get("async");
                        // A non-list "async" value is ignored, so a fresh list holding only this
                        // trigger name replaces it; each list element is cast to String.
                        if (obj instanceof List) {
                            importNames = new ArrayList<>();
                            for (Object item : (List<?>) obj) {
                                importNames.add(((String) item));
                            }
                        }
                    }
                    if (ToolUtil.isNotEmpty(importNames)) {
                        importNames.add(triggerName);
                    } else {
                        importNames = new ArrayList<>();
                        importNames.add(triggerName);
                    }
                    // The root component gets a new list each time, holding the earlier names
                    // followed by this trigger name.
                    rootComponent.addRenderParam("async", importNames);
                }

                // 传入本地方法方法名
                map.put("trigger", triggerName);
                // The map is registered after "trigger" is added, so the export template receives
                // the method name, unlike the save-log template.
                renderCore.registerParam(map);
                RenderResult renderResult = renderCore.render();
                // The export method and the file-saver import are added only when rendering
                // succeeds. A failed render adds nothing.
                if (renderResult.isStatus()) {
                    // The rendered method is stored under the raw trigger, with triggerName as its
                    // method name.
                    ctx.addMethod(trigger, triggerName, renderResult.getRenderString());

                    // 添加文件保存的函数引入
                    ctx.addImports("import { saveAs } from 'file-saver'");
                }
            }
        }

        // 赋基础值
        map.put("tableInstanceKey", dataTableId);
        // These two entries are written after both renders, so neither template receives them.
        map.put("strategy", ctx.getStrategy());
    }

    /**
     * 渲染表格组件数据请求实现
     *
     * @param lcdpComponent table表格
     * @param ctx           整体的上下文
     * @param showConfigAnalyses 列表配置信息
     */
    public Map<String, Object> renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // 表格渲染参数
        Map<String, Object> tableMap = new HashMap<>();

        // 定义接口名称
        String operationName = "hussarQuery";

        // 获取表格实例
        String dataTableId = lcdpComponent.getInstanceKey();

        // 定义按分页数据排序接口名称
        String operationNameByOrderOverall = "";

        // 定义导入的方法名称
        String apiFileName = "";
        // apiFileName and apiFilePath stay empty unless the data model resolves, which also
        // decides whether an import is added below.
        String apiFilePath = "";

        // 定义用于渲染页面的查询条件信息
        StringBuilder queryAttr = new StringBuilder(128);

        // 获取{@code 数据}对象DataSAnalysis类
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);

        // 获取{@code 数据模型}
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();

        // 获取字段
        Map<String, List<DataSFieldAnalysis>> fields = new HashMap<>();

        // 获取主键ID
        String primary = "";

        // 为{@code 数据源}对象则需要添加表格查询接口
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {

            // 获取字段
            fields = dataSModelAnalysis.getFields();

            // 获取数据模型ID
            String dataModelId = dataSModelAnalysis.getDataModelId();
            // primary, apiFileName and apiFilePath stay empty unless the data model ID resolves to
            // a model base.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {

                // 获取主键字段名称
                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId).getPrimaryField())) {
                    // The primary key name is used at the end to make sure the column-to-field map
                    // contains it.
                    primary = DataModelUtil.getDataModelBase(dataModelId).getPrimaryField().getName();
                }

                // 获取文件名称
                apiFileName = fileMappingService.getFileName(dataModelId);

                // 获取文件导入路径
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }

            // 获取{@code 筛选条件}
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            // Without a filter condition, queryAttr stays the empty builder and the operation name
            // gets no condition part.
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {

                // 获取{@code 筛选条件列表}
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();

                // 调用方法生成查询条件的响应式属性
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);

                // 获取{@code 筛选条件名称}
                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                // The query name is built by concatenation in a fixed order: "hussarQuery", then
                // the select condition, then the sort condition, then the page suffix. For
                // example, "ByName" and "ByAge" give "hussarQueryByNameByAge" followed by the page
                // suffix when the table is paginated.
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName += querySelectionName;
                }
            }

            // 获取{@code 排序条件}
            DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName += sortConditionName;
                }
            }

            // 获取{@code 分页信息}
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            // Pagination is accepted as a Boolean or as the string "true".
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.parseBoolean(isPagination.toString())) {
                // The page suffix comes from the CodeSuffix constant and is appended after the
                // condition names.
                operationName += CodeSuffix._TABLE_PAGE_SUFFIX.getType();

                // 获取table排序是否按后端数据进行排序
                Boolean isTableLoadByOrderDy = (Boolean) lcdpComponent.getProps().get("isSortOverall");
                // The overall-order query name is set only when the table is paginated and
                // "isSortOverall" is true. Otherwise it stays empty.
                if (ToolUtil.isNotEmpty(isTableLoadByOrderDy) && Boolean.valueOf(isTableLoadByOrderDy.toString())) {
                    // The overall-order name extends the already paginated operation name with the
                    // custom order suffix.
                    operationNameByOrderOverall = operationName + CodeSuffix._TABLE_ORDER_CUSTOM_SUFFIX.getType();
                }
            }
        }


        // 添加导入的组件和函数
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // The API file is imported into ctx only when the model resolved to an import path.
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }

        // 渲染页面
        tableMap.put("importMethodByOrderDy", operationNameByOrderOverall);
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        tableMap.put("instanceKey", dataTableId);
        tableMap.put("queryAttr", queryAttr);
        // The bound render params are added last, so they override same-named keys set above, such
        // as instanceKey.
        tableMap.putAll(lcdpComponent.getRenderParamsToBind());

        // Columns are read from tableMap, that is from the bound render params rather than from
        // props. A missing "opt_cols" there makes the toJSONString call below throw
        // NullPointerException.
        JSONArray optCols = (JSONArray) tableMap.get("opt_cols");
        JSONArray hiddenCols = (JSONArray) tableMap.get("hidden_cols");

        // Hidden columns go after the visible ones, so their leaf fields are mapped too.
        List<TableOptColsAnalysis> cols = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hidden = JSON.parseArray(hiddenCols.toJSONString(), TableOptColsAnalysis.class);
            cols.addAll(hidden);
        }

        // realCols receives only leaf columns, depth first, in display order.
        List<TableOptColsAnalysis> realCols = new ArrayList<>();
        getCols(cols, realCols);
        //表格所有行的field对应的接口返回字段
        Map<String, String> colFields = new HashMap<>();
        String col = "";
        String field = "";
        // Each leaf column maps to the first model field whose data item path has the column ID as
        // its second element. Otherwise the column maps to itself. For example, a column with
        // field "userName" and ID "c1", matched by a field at path [x, "c1"] named "user_name",
        // gives {"userName": "user_name"}.
        if (ToolUtil.isNotEmpty(fields) && ToolUtil.isNotEmpty(realCols)) {
            for (TableOptColsAnalysis tableOptColsAnalysis : realCols) {
                // flag stays true until a model field matches this column, and it decides the
                // self-mapping fallback below.
                boolean flag = true;
                for (List<DataSFieldAnalysis> modelField : fields.values()) {
                    if (modelField.size() > 0 && ToolUtil.isNotEmpty(tableOptColsAnalysis)) {
                        List<String> dataItems = modelField.get(0).getDataItemPath();
                        // Only the first field of each model field list is checked, and its data
                        // item path must have at least two elements. The column's ID must not be
                        // null, since equals is called on it.
                        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() > 1 && tableOptColsAnalysis.getId().equals(dataItems.get(1))) {
                            col = tableOptColsAnalysis.getField();
                            field = modelField.get(0).getFieldName();
                            colFields.put(col, field);
                            flag = false;
                            break;
                        }
                    }
                }
                // An unmatched column maps to its own field name, so the template can still read
                // it directly.
                if (flag) {
                    col = tableOptColsAnalysis.getField();
                    colFields.put(col, col);
                }
            }
        }
        // 添加主键
        boolean containPrimary = false;
        // The primary key counts as present only when it is the field name of the first entry of
        // some model field list.
        if (ToolUtil.isNotEmpty(fields)) {
            for (List<DataSFieldAnalysis> modelField : fields.values()) {
                if (modelField.size() > 0 && primary.equals(modelField.get(0).getFieldName())) {
                    containPrimary = true;
                    break;
                }
            }
        }
        // A primary key that is missing from the model fields is added as mapping to itself, for
        // example "id" gives {"id": "id"}. An empty primary key adds nothing.
        if (!containPrimary && ToolUtil.isNotEmpty(primary)) {
            colFields.put(primary, primary);
        }
        tableMap.put("colFields", colFields);
        return tableMap;
    }

    /**
     * @param cols     所有的表头列
     * @param realCols 最终要渲染的表头列
     */
    private void getCols(List<TableOptColsAnalysis> cols, List<TableOptColsAnalysis> realCols) {
        // Recursion replaces each column that has children with its leaf descendants and keeps the
        // order. For example, [A with children [B, C], D] gives [B, C, D], and A itself is not
        // added. Results accumulate in the caller's realCols list.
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
     * Flattens columns marked "isParent" into their leaf children, recursively. Parent entries are
     * dropped.
     */
    private JSONArray getAllColumns(JSONArray cols) {
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            // Only the "isParent" flag triggers recursion, unlike getCols, which goes by the
            // presence of children. A column with children but without the flag is therefore kept
            // whole, and a flagged column must have a "children" array.
            if (Boolean.TRUE.equals(colObj.getBoolean("isParent"))) {
                // 递归获取子列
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
     * Returns true only when both "isSortOverall" and pagination are true. In that case it also
     * records "isSortChange" on the component.
     */
    private boolean isSortOverall(LcdpComponent lcdpComponent, Ctx ctx) {
        boolean isSortOverallFlag = false;
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        // "isSortOverall" must be a Boolean or absent, while pagination may be a Boolean or the
        // string "true", because it is compared through toString.
        Boolean isSortOverall = (Boolean)lcdpComponent.getProps().get("isSortOverall");
        if ((ToolUtil.isNotEmpty(isSortOverall))
                && (isSortOverall)
                && ToolUtil.isNotEmpty(isPagination)
                && Boolean.valueOf(isPagination.toString())) {
            // The render param is written on the table component itself, so later rendering of
            // that table sees it.
            lcdpComponent.addRenderParam("isSortChange", isSortOverall);
            // Here isSortOverall is always true, so the method returns true.
            isSortOverallFlag = isSortOverall;
        }
        return isSortOverallFlag;
    }

    /**
     * Reads only the top-level "opt_cols" and returns the field names of columns whose "rowSpan"
     * is true. Nested children are not checked.
     */
    private List renderRowSpan(LcdpComponent lcdpComponent) throws LcdpException {
        // The table props must hold "opt_cols", or the size call throws NullPointerException.
        JSONArray optColsJSONObject = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        List<String> rowSpans = new ArrayList<>();
        for (int i = 0; i < optColsJSONObject.size(); i++) {
            if (optColsJSONObject.getJSONObject(i).containsKey("rowSpan")) {
                // The "rowSpan" value must be a Boolean, or the cast throws. For example, [{field:
                // "a", rowSpan: true}, {field: "b", rowSpan: false}, {field: "c"}] gives ["a"].
                if ((boolean) optColsJSONObject.getJSONObject(i).get("rowSpan") == true) {
                    rowSpans.add((String) optColsJSONObject.getJSONObject(i).get("field"));
                }
            }
        }
        return rowSpans;
    }
}
