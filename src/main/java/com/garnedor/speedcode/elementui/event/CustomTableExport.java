/*
 * Generates front-end code for a table export action by reading the target table component's
 * settings and rendering two methods into the context. The settings read are the display-config
 * mappings, visible columns, data-model query and sort names, and pagination. visitor collects
 * them into one parameter map, filling part of it from renderTableLoad, which builds the query
 * method name and the column-to-field map, and from isSortOverall, which also marks the table with
 * isSortChange. The map first renders an area export method taking colIndex and then a handler
 * bound to the triggering component. When display configs or pagination are present, the handler
 * name is appended to the root component's "async" render param.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description 自定义表格导出
 *
 */
@Component("com.garnedor.elementui.CustomTableExportAction")
public class CustomTableExport implements ActionVisitor {

    /**
     * Resolves a data model id to the API file name and import path that renderTableLoad puts into
     * the template map and the context imports.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public CustomTableExport(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * 自定义表格导出事件扩展实现
     *
     * @param action 行为
     * @param ctx    context
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Shared by both templates; the export-area template renders it before trigger and
        // tableInstanceKey are added, so those two keys reach only the click-handler template.
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        Map<String, Object> params = action.getParamValues();
        // String.valueOf turns a missing parameter into the text "null", which is why the check
        // below tests the raw parameter for null as well.
        String dataTableId = String.valueOf(params.get("customTableExport"));
        String componentName = "";
        Boolean isPagination = false;
        String dataName = "";
        ValueVisitor valueVisitor = null;
        if (params.get("customTableExport") != null && ToolUtil.isNotEmpty(dataTableId)) {
            // Drops the first 22 characters of the table component's name; a name shorter than
            // that throws StringIndexOutOfBoundsException.
            componentName = ctx.getComponentMap().get(dataTableId).getName().substring(22);
            LcdpComponent tableLcdpComponent = ctx.getComponentMap().get(dataTableId);
            // 获取表格导出参数
            List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableLcdpComponent, "showConfigs");
            // Only the first show config decides; data model id, field and relate field must all
            // be non-empty, otherwise showConfigItemInfos is left out of the map.
            if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
                boolean isNotEmptyDataModelId = ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId());
                boolean isNotEmptyField = ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getField());
                boolean isNotEmptyRelateField = ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getRelateField());
                if (isNotEmptyDataModelId && isNotEmptyField && isNotEmptyRelateField) {
                    List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                    // 数据集下拉框值项为对象存入showConfigItemInfo
                    map.put("showConfigItemInfos", showConfigItemInfos);
                }
            }

            // 获取表格显示字段信息
            JSONArray optColsJSONArray = (JSONArray) tableLcdpComponent.getProps().get("component_cols");
            // Raw column array as stored in the component props; renderTableLoad separately reads
            // component_cols from the bound render params to build colFields.
            map.put("tableShowFields", optColsJSONArray);

            // 获取查询条件及请求信息
            Map<String, Object> tableMap = renderTableLoad(tableLcdpComponent, ctx, showConfigAnalyses);
            // Added after the earlier entries, so any same-named key from tableMap, including the
            // bound render params, replaces them.
            map.putAll(tableMap);
            // 判断表格是否分页
            isPagination = Boolean.valueOf(String.valueOf(tableLcdpComponent.getProps().get("isPagination")));
            valueVisitor = (ValueVisitor) tableLcdpComponent.getProvideVisitor("value");
            if (ToolUtil.isNotEmpty(valueVisitor)) {
                // The visitor must visit the component before getDataItemValue is read; without a
                // value visitor dataName stays empty.
                valueVisitor.visit(tableLcdpComponent, ctx, null);
                dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            }
            map.put("dataName", dataName);
            map.put("componentName", componentName);
            // True only when the table is both paginated and sorted overall; the key is put only
            // when true, so the template sees it absent rather than false.
            boolean isSortOverall = isSortOverall(tableLcdpComponent, ctx);
            if (isSortOverall) {
                map.put("isSortOverall", isSortOverall);
            }
        }
        //生成excel下载方法
        List<String> args = new ArrayList<>(1);
        args.add("colIndex");
        // Rendered now, while the map still lacks trigger and tableInstanceKey.
        ctx.addMethod(dataTableId + "ExcelExportForArea", args, RenderUtil.renderTemplate("/template/elementui/event/ExcelDownloadAndExportForArea.ftl", map));
        //生成button点击事件方法
        renderCore.registerTemplatePath("/template/elementui/event/CustomTableExport.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Handler name is the component's instance key followed by the trigger with its first
        // letter passed through firstLetterToUpper.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // The handler is registered as async only when display-config mappings exist or the table
        // is paginated.
        if (ToolUtil.isNotEmpty(map.get("showConfigItemInfos")) || Boolean.TRUE.equals(isPagination)) {
            // import 表示标签  (页面没有 组件进行添加 组件进行打包添加)
            LcdpComponent rootComponent = ctx.getRootLcdpComponent();
            List<String> importNames = null;
            // An existing "async" value is copied element by element as strings; a value that is
            // not a List is ignored and replaced by a new list holding only this handler.
            if (ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))) {
                Object obj = rootComponent.getRenderParams().get("async");
                if (obj instanceof List) {
                    importNames = new ArrayList<>();
                    for (Object o : (List<?>) obj) {
                        importNames.add((String) o);
                    }
                }
            }
            if (ToolUtil.isNotEmpty(importNames)) {
                importNames.add(triggerName);
            } else {
                importNames = new ArrayList<>();
                importNames.add(triggerName);
            }
            // Writes the list back, so each export action on the page adds its handler name to the
            // ones already collected.
            rootComponent.addRenderParam("async", importNames);
        }
        map.put("trigger", triggerName);
        map.put("tableInstanceKey", dataTableId);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // The handler method and the file-saver import are added only when the render succeeds; on
        // failure nothing is registered, though the export-area method was already added.
        if (renderResult.isStatus()) {
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            ctx.addImports("import { saveAs } from 'file-saver'");
        }
    }

    /**
     * 获取render信息
     *
     * @param lcdpComponent      表单组件
     * @param ctx                ctx
     * @param showConfigAnalyses 展示配置
     * @return map
     * @throws Exception ex
     */
    public Map<String, Object> renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // The operation name is built by concatenation: "hussarQuery", then the select-condition
        // name, the sort-condition name and, when paginated, the page suffix. For example, select
        // "ByName" and sort "Desc" on a paginated table give "hussarQueryByNameDesc" plus the page
        // suffix.
        Map<String, Object> tableMap = new HashMap<>();
        String operationName = "hussarQuery";
        String dataTableId = lcdpComponent.getInstanceKey();
        String operationNameByOrderOverall = "";
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder queryAttr = new StringBuilder(128);
        // Serialising to JSON and parsing back maps the component's raw data settings onto the
        // DataSAnalysis type.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        Map<String, List<DataSFieldAnalysis>> fields = new HashMap<>();
        String primary = "";
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            fields = dataSModelAnalysis.getFields();
            String dataModelId = dataSModelAnalysis.getDataModelId();
            // The model base is looked up again for each use; the primary key stays empty and no
            // API import is recorded when the id or base is missing.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId).getPrimaryField())) {
                    primary = DataModelUtil.getDataModelBase(dataModelId).getPrimaryField().getName();
                }
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
            // 获取查询条件
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }

            }

            // 获取排序条件
            DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();

                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName = operationName + sortConditionName;
                }
            }
            // 判断表格是否分页
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.parseBoolean(isPagination.toString())) {
                operationName = operationName + CodeSuffix._TABLE_PAGE_SUFFIX.getType();
                // The cast requires isSortOverall to be stored as a Boolean; another type throws
                // ClassCastException.
                Boolean isTableLoadByOrderDy = (Boolean) lcdpComponent.getProps().get("isSortOverall");
                if (ToolUtil.isNotEmpty(isTableLoadByOrderDy) && Boolean.valueOf(isTableLoadByOrderDy.toString())) {
                    // Set only for paginated tables with overall sort, extending the full
                    // paginated name with the custom-order suffix; otherwise the template receives
                    // an empty string.
                    operationNameByOrderOverall = operationName + CodeSuffix._TABLE_ORDER_CUSTOM_SUFFIX.getType();
                }
            }
        }

        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // The API file is imported only when an import path was resolved for the data model.
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        tableMap.put("importMethodByOrderDy", operationNameByOrderOverall);
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        tableMap.put("instanceKey", dataTableId);
        tableMap.put("queryAttr", queryAttr);
        // Bound render params are added last and replace any same-named keys set above.
        tableMap.putAll(lcdpComponent.getRenderParamsToBind());
        //将表格字段设置为组件名和铲平字段集合
        JSONArray optCols = (JSONArray) tableMap.get("component_cols");
        // Requires component_cols among the bound render params; if it is absent, optCols is null
        // and toJSONString throws.
        List<TableOptColsAnalysis> realCols = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
        Map<String, String> colFields = new HashMap<>();
        String col = "";
        String field = "";
        if (ToolUtil.isNotEmpty(fields) && ToolUtil.isNotEmpty(realCols)) {
            // Each column is matched against the model field groups by comparing its id with the
            // second element of the first field's dataItemPath. For example, a column with id "c1"
            // and field "userName", matched by a group whose first field has path [m, c1] and
            // fieldName "user_name", yields userName -> user_name. Unmatched columns map to
            // themselves.
            for (TableOptColsAnalysis tableOptColsAnalysis : realCols) {
                // flag 表格中都的字段是不是没有与展示字段和数据模型对应上的字段
                boolean flag = true;
                for (List<DataSFieldAnalysis> modelField : fields.values()) {
                    if (modelField.size() <= 0 || !ToolUtil.isNotEmpty(tableOptColsAnalysis)) {
                        continue;
                    }
                    //获取实际字段的名字  id为了查找数据模型对应的字段集合
                    List<String> dataItems = modelField.get(0).getDataItemPath();
                    if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() > 1 && tableOptColsAnalysis.getId().equals(dataItems.get(1))) {
                        //设置设置表格col真实的field
                        col = tableOptColsAnalysis.getField();
                        field = modelField.get(0).getFieldName();
                        colFields.put(col, field);
                        flag = false;
                        // The first matching group wins; later groups are not checked for this
                        // column.
                        break;
                    }
                }
                if (flag) {
                    col = tableOptColsAnalysis.getField();
                    colFields.put(col, col);
                }
            }
        }
        //对于上一步没有添加主键字段的处理 自动添加映射关系
        boolean containPrimary = false;
        if (ToolUtil.isNotEmpty(fields)) {
            for (List<DataSFieldAnalysis> modelField : fields.values()) {
                if (modelField.size() <= 0) {
                    continue;
                }
                // Only the first field of each group is compared, the same element the column
                // matching above uses.
                if (primary.equals(modelField.get(0).getFieldName())) {
                    containPrimary = true;
                    break;
                }
            }
        }
        if (!containPrimary && ToolUtil.isNotEmpty(primary)) {
            colFields.put(primary, primary);
        }
        tableMap.put("colFields", colFields);
        return tableMap;
    }

    /**
     * 判断排序是否是整体排序
     *
     * @param lcdpComponent 表格组件
     * @param ctx           ctx
     * @return 是否整体排序
     */
    private boolean isSortOverall(LcdpComponent lcdpComponent, Ctx ctx) {
        // Both the overall-sort prop and pagination must be true. As a side effect it adds
        // isSortChange to the table's render params for later processing of that component, so
        // calling it changes the component.
        boolean isSortOverallFlag = false;
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        // The cast needs a Boolean value; a missing prop yields null and is rejected by the
        // emptiness check before unboxing.
        Boolean isSortOverall = (Boolean) lcdpComponent.getProps().get("isSortOverall");
        if (ToolUtil.isNotEmpty(isSortOverall) && isSortOverall && ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            // 给组件添加renderParams, 用作后续若组件处理
            lcdpComponent.addRenderParam("isSortChange", isSortOverall);
            isSortOverallFlag = isSortOverall;
        }
        return isSortOverallFlag;
    }


}
