/*
 * Generates the front-end Excel export handler for an editable table action. visitor reads the
 * action's parameters and looks up the target table in the context's component map. It collects
 * the table's columns, display configs, data name, sort and row-span settings into one template
 * map. renderTableLoad adds the data model's query method name, the API import and a
 * column-to-model-field map, using getCols to reduce nested headers to leaf columns. The same map
 * feeds a save-log method rendered first and the export method rendered last, which is registered
 * under the action's trigger.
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
 * <p>
 * 
 * ElementUi导出Excel事件渲染器
 * </p>
 *
 */
@Component("com.garnedor.elementui.EditTableExportAction")
public class EditTableExport implements ActionVisitor {

    /**
     * 文件映射服务接口
     */
    private final FileMappingService fileMappingService;

    /**
     * Spring injects the mapping service; renderTableLoad uses it to resolve the data model's API
     * file name and import path.
     */
    @Autowired
    public EditTableExport(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 访问事件
     * @param action 事件
     * @param ctx 上下文
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        // 存储模板参数的map
        Map<String, Object> map =new HashMap<>(16);
        // 渲染核心
        RenderCore renderCore = new RenderCore();
        // 获取参数列表
        Map<String, Object> params = action.getParamValues();
        // 获取操作表格的实例key
        String dataTableId = String.valueOf(params.get("exportEditTable"));
        // Stays empty when no table is found, yet is still put into the map, so the template
        // always receives the key.
        String componentName = "";
        // 是否启用分页标识
        Boolean isPagination = false;
        // 表格的值访问器
        ValueVisitor valueVisitor = null;
        String dataName = "";

        // 获取是否隐藏列标识
        Boolean isHiddenCols = false;
        // The flag reaches the map only when the parameter is present; otherwise the local false
        // keeps hidden columns out of tableFields below.
        if (ToolUtil.isNotEmpty(params.get("isHiddenCols"))) {
            isHiddenCols = (Boolean) params.get("isHiddenCols");
            map.put("isHiddenCols", isHiddenCols);
        }

        // 获取是否导出当前页标识
        Boolean isCurrentPage = false;
        // Only handed to the template; nothing else in this class reads isCurrentPage.
        if (ToolUtil.isNotEmpty(params.get("isCurrentPage"))) {
            isCurrentPage = (Boolean) params.get("isCurrentPage");
            map.put("isCurrentPage", isCurrentPage);
        }

        // 获取导出的文件名称
        if (ToolUtil.isNotEmpty(params.get("exportExcelName"))) {
            String exportExcelName = (String) params.get("exportExcelName");
            map.put("exportExcelName", exportExcelName);
        }

        // 如果表格实例key不为空，则获取表格组件进行处理
        if (ToolUtil.isNotEmpty(dataTableId) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(dataTableId))) {
            // Keeps the component name from its 23rd character onward.
            componentName = String.valueOf(ctx.getComponentMap().get(dataTableId).getName().substring(22));
            LcdpComponent tableLcdpComponent = ctx.getComponentMap().get(dataTableId);

            // showConfigItemInfos is put only when configs exist, and its presence later decides,
            // together with pagination, whether the trigger is registered as async.
            List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil
                .getReplaceDataInfo(tableLcdpComponent, "showConfigs");
            if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
                List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                map.put("showConfigItemInfos", showConfigItemInfos);
            }

            // 表格显示的字段
            JSONArray optColsJSONArray = (JSONArray) tableLcdpComponent.getProps().get("opt_cols");
            // tableShowFields keeps the original opt_cols tree, parent headers included, while
            // tableFields below holds only leaf columns.
            map.put("tableShowFields", optColsJSONArray);

            // 最大的跨行数
            map.put("maxRowSpan", TableFieldUtil.getMaxRowSpan(optColsJSONArray));

            // 获取hidden_cols和opt_cols
            JSONArray optColsCopy = (JSONArray) optColsJSONArray.clone();
            // Hidden columns go onto the clone, not onto opt_cols, so tableShowFields keeps only
            // the shown columns. A table without hidden_cols adds none.
            if (isHiddenCols) {
                JSONArray hiddenCols = (JSONArray) tableLcdpComponent.getProps().get("hidden_cols");
                map.put("tableHiddenFields", hiddenCols);
                if (ToolUtil.isNotEmpty(hiddenCols)) {
                    optColsCopy.addAll(hiddenCols);
                }
            }
            // getAllColumns flattens the clone, so hidden columns appear after the shown ones.
            JSONArray tableFields = getAllColumns(optColsCopy);
            map.put("tableFields", tableFields);

            // 表格数据加载
            Map<String, Object> tableMap = renderTableLoad(tableLcdpComponent, ctx, showConfigAnalyses);
            // Entries from renderTableLoad, including every bound render parameter of the table,
            // overwrite same-named keys put above.
            map.putAll(tableMap);

            // May be null when the prop is absent; the check before the async registration
            // compares with Boolean.TRUE, so null counts as not paginated.
            isPagination = (Boolean) tableLcdpComponent.getProps().get("isPagination");
            // The visitor must visit the table before getDataItemValue is asked; without a value
            // visitor dataName stays empty.
            valueVisitor = (ValueVisitor) tableLcdpComponent.getProvideVisitor("value");
            if (ToolUtil.isNotEmpty(valueVisitor)) {
                valueVisitor.visit(tableLcdpComponent, ctx, null);
                dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            }
            map.put("dataName", dataName);

            // 判断表格是否开启了全局序号排序
            boolean isSortOverall = isSortOverall(tableLcdpComponent, ctx);
            // Put only when true, so the template sees the key as absent rather than false.
            if (isSortOverall) {
                map.put("isSortOverall", isSortOverall);
            }

            // 查询是否有合并单元格的字段
            List rowSpan = renderRowSpan(tableLcdpComponent);
            // Both keys appear only when at least one top-level column has rowSpan set to true.
            if (rowSpan.size() > 0) {
                map.put("rowSpanParams", rowSpan);
                map.put("isRowSpanParams", true);
            }
        }
        map.put("componentName", componentName);

        // 渲染日志记录的方法
        renderCore.registerTemplatePath("/template/elementui/event/ExportQueryExcelData.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String currentLcdpComponentInstanceKey = myLcdpComponent.getInstanceKey();
        map.put("currentLcdpComponentInstanceKey", currentLcdpComponentInstanceKey);
        // A single element whose one string lists all four parameter names.
        List<String> listParams = new ArrayList<>();
        listParams.add("type, action, title, titleName");
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        // SaveLogMethod.ftl is rendered from the map as it stands now, before trigger,
        // tableInstanceKey and strategy are added; the method is named after the current
        // component's instance key plus "SaveLog".
        ctx.addMethod(currentLcdpComponentInstanceKey + "SaveLog", listParams,
            RenderUtil.renderTemplate("/template/elementui/event/SaveLogMethod.ftl", map));

        // 导出execl的方法
        String trigger = action.getTrigger();
        // For instance key "button1" and trigger "click" this gives "button1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        // Exports with display configs or pagination add their trigger name to the root
        // component's async render parameter.
        if (ToolUtil.isNotEmpty(map.get("showConfigItemInfos")) || Boolean.TRUE.equals(isPagination)) {
            LcdpComponent tempComponent = ctx.getRootLcdpComponent();
            List<String> triggersList = null;
            if (ToolUtil.isNotEmpty(tempComponent.getRenderParams().get("async"))) {
                Object obj = tempComponent.getRenderParams().get("async");
                // Existing entries are copied into a new list, each cast to String; a non-empty
                // value that is not a List is replaced by a list holding only this trigger.
                if (obj instanceof List) {
                    triggersList = new ArrayList<>();
                    for (Object item : (List<?>) obj) {
                        triggersList.add((String) item);
                    }
                }
            }
            if (ToolUtil.isNotEmpty(triggersList)) {
                triggersList.add(triggerName);
            } else {
                triggersList = new ArrayList<>();
                triggersList.add(triggerName);
            }
            // Writes the extended list back, replacing the root's previous async value.
            tempComponent.addRenderParam("async", triggersList);
        }

        map.put("trigger", triggerName);
        map.put("tableInstanceKey", dataTableId);
        map.put("strategy", ctx.getStrategy());
        // Registered only after every key is in place, so ExportQueryExcelData.ftl, registered
        // earlier, sees the full map.
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // On a failed render neither the export method nor the file-saver import is added, though
        // the save-log method already was.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            ctx.addImports("import { saveAs } from 'file-saver'");
        }
    }

    /**
     * <p>
     * 功能描述：处理渲染导出excel的数据
     * </p>
     *
     * @param lcdpComponent 表格组件
     * @return 返回导出excel的数据
     */
    public Map<String, Object> renderTableLoad(
        LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String, Object> tableMap = new HashMap<>(16);
        String operationNameByOrderOverall = "";
        // The name grows by appended parts: "hussarQuery", then the select condition, then the
        // sort condition, then the page suffix; with select "ByName" and sort "Desc" it becomes
        // "hussarQueryByNameDesc" before any suffix.
        String operationName = "hussarQuery";
        String dataTableId = lcdpComponent.getInstanceKey();
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder queryAttr = new StringBuilder(128);

        // Serialising datas to JSON and parsing it back converts the raw structure into
        // DataSAnalysis.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // 获取datas下所有数据
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        Map<String, List<DataSFieldAnalysis>> fields = new HashMap<>(16);
        String primary = "";
        // 判断DataS中数据模型是否为空
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            // 获取所有字段信息
            fields = dataSModelAnalysis.getFields();
            // 获取数据模型ID
            String dataModelId = dataSModelAnalysis.getDataModelId();
            // The primary field and API file are resolved only when the model id maps to a model
            // base; otherwise primary stays empty and no import is added.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId).getPrimaryField())) {
                    primary = DataModelUtil.getDataModelBase(dataModelId).getPrimaryField().getName();
                }
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
            // 判断数据项中是否存在查询条件
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            // 如果存在查询列表
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                // The query attribute text comes wholly from QueryAttrUtil, replacing the empty
                // builder.
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }
            }
            DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName = operationName + sortConditionName;
                }
            }
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            // Parsing toString accepts both a Boolean true and the string "true".
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.parseBoolean(isPagination.toString())) {
                operationName = operationName + CodeSuffix._TABLE_PAGE_SUFFIX.getType();
                Boolean isTableLoadByOrderDy =
                    (Boolean) lcdpComponent.getProps().get("isSortOverall");
                if (ToolUtil.isNotEmpty(isTableLoadByOrderDy) && Boolean.valueOf(isTableLoadByOrderDy.toString())) {
                    // The order-overall variant exists only for paginated tables, so
                    // importMethodByOrderDy stays empty otherwise.
                    operationNameByOrderOverall = operationName + CodeSuffix._TABLE_ORDER_CUSTOM_SUFFIX.getType();
                }
            }
        }
        // 导入数据模型接口文件
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        tableMap.put("importMethodByOrderDy", operationNameByOrderOverall);
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        tableMap.put("instanceKey", dataTableId);
        tableMap.put("queryAttr", queryAttr);
        // 获取表格渲染参数
        tableMap.putAll(lcdpComponent.getRenderParamsToBind());

        // 获取表格的字段
        JSONArray optCols = (JSONArray) tableMap.get("opt_cols");
        // Both arrays come from the bound render parameters merged above, not from props, and
        // hidden columns are always joined here whatever isHiddenCols says.
        JSONArray hiddenCols = (JSONArray) tableMap.get("hidden_cols");
        List<TableOptColsAnalysis> cols
            = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hidden
                = JSON.parseArray(hiddenCols.toJSONString(), TableOptColsAnalysis.class);
            cols.addAll(hidden);
        }
        List<TableOptColsAnalysis> realCols = new ArrayList<>();
        // realCols receives leaf columns only, in header order.
        getCols(cols, realCols);
        // 获取表格显示字段和返回模型字段对应关系
        Map<String, String> colFields = new HashMap<>(16);
        String col = "";
        String field = "";
        // Each leaf column is matched to the model field list whose first entry has the column id
        // as the second element of its data item path; e.g. column {id "c1", field "userName"} and
        // path ["m", "c1"] with fieldName "user_name" map userName to user_name.
        if (ToolUtil.isNotEmpty(fields) && ToolUtil.isNotEmpty(realCols)) {
            for (TableOptColsAnalysis tableOptColsAnalysis : realCols) {
                boolean flag = true;
                for (List<DataSFieldAnalysis> modelField : fields.values()) {
                    if (modelField.size() > 0 && ToolUtil.isNotEmpty(tableOptColsAnalysis)) {
                        List<String> dataItems = modelField.get(0).getDataItemPath();
                        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() > 1
                            && tableOptColsAnalysis.getId().equals(dataItems.get(1))) {
                            // 获取列定义field
                            col = tableOptColsAnalysis.getField();
                            // 获取数据模型field
                            field = modelField.get(0).getFieldName();
                            colFields.put(col, field);
                            flag = false;
                            break;
                        }
                    }
                }
                // An unmatched column maps to its own field name; a repeated field name keeps the
                // last mapping put.
                if (flag) {
                    col = tableOptColsAnalysis.getField();
                    colFields.put(col, col);
                }
            }
        }
        // 若模型字段中不含主键，则补充主键的映射
        boolean containPrimary = false;
        // Only the first entry of each model field list is compared with the primary field name.
        if (ToolUtil.isNotEmpty(fields)) {
            for (List<DataSFieldAnalysis> modelField : fields.values()) {
                if (modelField.size() > 0 && primary.equals(modelField.get(0).getFieldName())) {
                    containPrimary = true;
                    break;
                }
            }
        }
        // The primary key is mapped to itself when the model fields lack it, so the export still
        // carries the key.
        if (!containPrimary && ToolUtil.isNotEmpty(primary)) {
            colFields.put(primary, primary);
        }
        tableMap.put("colFields", colFields);
        return tableMap;
    }

    /**
     * 获取排除父级节点后的表头字段，且保持字段顺序不变
     */
    private void getCols(List<TableOptColsAnalysis> cols, List<TableOptColsAnalysis> realCols) {
        // Depth-first: a column with children is replaced in place by its leaves; [A{children [B,
        // C]}, D] yields [B, C, D].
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
     * 获取包含所有子节点后的表头字段，且保持字段顺序不变
     */
    private JSONArray getAllColumns(JSONArray cols) {
        // Decides by the isParent flag rather than by non-empty children, and adds the same
        // JSONObject instances rather than copies.
        JSONArray allColumns = new JSONArray();
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            // A missing isParent counts as a leaf, since only Boolean.TRUE matches.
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
     * 判断表格是否开启了全局序号排序
     * @param lcdpComponent 表格组件
     * @param ctx 上下文
     * @return boolean
     */
    private boolean isSortOverall(LcdpComponent lcdpComponent, Ctx ctx) {

        boolean isSortOverallFlag = false;

        // 判断表格是否开启了分页和序号排序
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        Boolean isSortOverall = (Boolean) lcdpComponent.getProps().get("isSortOverall");
        // Global sort counts only when both isSortOverall and isPagination are true; isSortOverall
        // must be a Boolean, while isPagination may be any value whose text is "true".
        if (ToolUtil.isNotEmpty(isSortOverall) && isSortOverall && ToolUtil.isNotEmpty(isPagination)
            && Boolean.valueOf(isPagination.toString())) {

            // 把表格开始了排序的参数返回给前端
            lcdpComponent.addRenderParam("isSortChange", isSortOverall);
            // Also marks the table with the isSortChange render parameter as a side effect of the
            // check.
            isSortOverallFlag = isSortOverall;
        }

        return isSortOverallFlag;
    }

    /**
     * 查询有rowSpan的字段
     * @param lcdpComponent
     * @return
     * @throws LcdpException
     */
    private List renderRowSpan(LcdpComponent lcdpComponent) throws LcdpException {
        // Only top-level columns are scanned; children of grouped headers are not checked for
        // rowSpan.
        JSONArray optColsJSONObject = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        List<String> rowSpans = new ArrayList<>();
        for (int i = 0; i < optColsJSONObject.size(); i++) {
            // containsKey is tested first so columns without the key are skipped.
            if (optColsJSONObject.getJSONObject(i).containsKey("rowSpan")
                && (Boolean) optColsJSONObject.getJSONObject(i).get("rowSpan")) {
                rowSpans.add((String) optColsJSONObject.getJSONObject(i).get("field"));
            }
        }
        return rowSpans;
    }
}
