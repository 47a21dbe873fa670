/*
 * Generates the front-end export-to-Excel method for a table-export action. visitor reads the
 * action parameters, finds the target table in the context's component map and gathers columns,
 * query-interface data, pagination, sort and row-span flags into one template map. renderTableLoad
 * supplies the query interface name and the column-to-field map, and getCols, getAllColumns,
 * isSortOverall and renderRowSpan handle the columns and flags. The map is rendered through
 * ExportQueryExcelData.ftl into a method registered on ctx under the trigger name, next to a
 * SaveLog method and the imports both need. Side effects land on shared objects: the table's
 * "isSortChange" render param and the root component's "async" list.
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
 * Registered under a fixed bean name and called once per export action with that action and the
 * shared generation context.
 */
@Component("com.garnedor.elementui.VxeTableExportAction")
public class VxeTableExport implements ActionVisitor {
    /**
     * 文件映射服务对象
     */
    private final FileMappingService fileMappingService;

    /**
     * The mapping service resolves a data model id to the API file name and import path used in
     * renderTableLoad.
     */
    @Autowired
    public VxeTableExport(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    /**
     * 构建器
     *
     * @param action    动作对象
     * @param ctx       上下文对象
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 根据parameters参数来拼接代码
        Map<String, Object> map = new HashMap<>();
        // One renderer per visit, so templates and params from other actions are never mixed in.
        RenderCore renderCore = new RenderCore();
        Map<String, Object> params = action.getParamValues();
        // A missing parameter becomes the text "null" through String.valueOf, so the lookup below
        // then normally finds no table component.
        String dataTableId = String.valueOf(params.get("exportVxeTable"));
        // 组件名称数据分析
        String componentName = "";
        Boolean isPagination = false;
        ValueVisitor valueVisitor = null;
        String dataName = "";
        Boolean isHiddenCols =  false;
        // A flag is put into the map only when supplied, so the template sees the key only for
        // configured actions; the parameter must hold a Boolean.
        if (ToolUtil.isNotEmpty(params.get("isHiddenCols"))) {
            isHiddenCols = (Boolean) params.get("isHiddenCols");
            map.put("isHiddenCols",isHiddenCols);
        }
        Boolean isCurrentPage =  false;
        if (ToolUtil.isNotEmpty(params.get("isCurrentPage"))) {
            isCurrentPage = (Boolean) params.get("isCurrentPage");
            map.put("isCurrentPage",isCurrentPage);
        }
        if (ToolUtil.isNotEmpty(params.get("exportExcelName"))) {
            String exportExcelName = (String) params.get("exportExcelName");
            map.put("exportExcelName",exportExcelName);
        }
        // 获取table组件信息
        if (ToolUtil.isNotEmpty(dataTableId) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(dataTableId))) {
            // componentName keeps the table component's name from its 22nd character on, and the
            // name must be at least that long.
            componentName = ctx.getComponentMap().get(dataTableId).getName().substring(22);
            LcdpComponent tableLcdpComponent = ctx.getComponentMap().get(dataTableId);
            // 判断表格的mask配置中是否有配置‘轮播’，如果配置，需要在ftl中手写xeGridRef,因为轮播中会有两个表格，控制才能控制到
            List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(tableLcdpComponent, "showConfigs");
            // When show configs exist, their item infos go to the template and later force the
            // export method into the root's async list.
            if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
                // 对脱敏mask为轮播的时候做特殊处理，因为轮播是两个table表，所以在table实例key后加上指定后缀，在模板表格中绑定ref时，轮播由于是复杂类型，会自动加上后缀，此处进行匹配
                List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
                map.put("showConfigItemInfos",showConfigItemInfos);
            }
            // 找到表格列配置，对合并列，默认需要在配置时候勾选该列下所有值进行合并 ，也可以通过设置rowSpan,进行动态调整那些列合并，rowSpan优先级大于勾选的默认合并列
            JSONArray optColsJSONArray = (JSONArray) tableLcdpComponent.getProps().get("opt_cols");
            // tableShowFields keeps the nested visible columns as configured, while tableFields
            // below holds the flattened export set.
            map.put("tableShowFields",optColsJSONArray);
            map.put("maxRowSpan",TableFieldUtil.getMaxRowSpan(optColsJSONArray));
            // 克隆出可见和隐藏列
            JSONArray optColsCopy = (JSONArray)optColsJSONArray.clone();
            if (isHiddenCols){
                JSONArray hiddenCols = (JSONArray) tableLcdpComponent.getProps().get("hidden_cols");
                map.put("tableHiddenFields",hiddenCols);
                // 合并可见和隐藏列，进行根据字段来区分导出
                if (ToolUtil.isNotEmpty(hiddenCols)) {
                    optColsCopy.addAll(hiddenCols);
                }
            }
            // 将copy后的列进行初步处理，然后调用渲染方法（二次处理）
            JSONArray tableFields = getAllColumns(optColsCopy);
            map.put("tableFields",tableFields);
            // The table-load keys are merged after the column keys, so any equal key from
            // renderTableLoad, including render params, overrides the earlier value.
            Map<String,Object> tableMap = renderTableLoad(tableLcdpComponent,ctx,showConfigAnalyses);
            map.putAll(tableMap);
            // 判断是否是分页 在js代码中会有不同
            isPagination = Boolean.parseBoolean(String.valueOf(tableLcdpComponent.getProps().get("isPagination")));
            // 获取表格名称
            valueVisitor = (ValueVisitor) tableLcdpComponent.getProvideVisitor("value");
            // The table's value visitor gives the render value of the bound data, which the
            // template uses as dataName; without one it stays empty.
            if (ToolUtil.isNotEmpty(valueVisitor)) {
                valueVisitor.visit(tableLcdpComponent, ctx, null);
                dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            }
            map.put("dataName",dataName);
            // 对按某列全局动态排序进行处理
            boolean isSortOverall = isSortOverall(tableLcdpComponent, ctx);
            // isSortOverall also adds the "isSortChange" render param, but after renderTableLoad
            // copied the render params, so that key is not in this map.
            if (isSortOverall){
                map.put("isSortOverall",isSortOverall);
            }
            // 需要合并单元格的列
            List rowSpan = renderRowSpan(tableLcdpComponent);
            // Only top-level opt_cols entries with rowSpan true are listed, and the flag is set
            // only when at least one is found.
            if (rowSpan.size() >0){
                map.put("rowSpanParams",rowSpan);
                map.put("isRowSpanParams", true);
            }
        }
        map.put("componentName",componentName);
        map.put("strategy", ctx.getStrategy());
        // Registered here but rendered only at the end, after the trigger name and table key are
        // added.
        renderCore.registerTemplatePath("/template/elementui/event/ExportQueryExcelData.ftl");
        // 获取当前的action所绑定的组件 获取其组件的key值 生成标准化方法
        LcdpComponent currentComponent = action.getCurrentLcdpComponent();
        // 当前的组件的实例key值
        String currentInstanceKey = currentComponent.getInstanceKey();
        // 添加日志信息所需要的参数
        map.put("currentLcdpComponentInstanceKey",currentInstanceKey);
        // The SaveLog method gets one parameter string, and its template sees the map as filled so
        // far, without trigger or tableInstanceKey.
        List<String> listParams = new ArrayList<>();
        listParams.add("type, title, titleName");
        ctx.addMethod(currentInstanceKey + "SaveLog", listParams, RenderUtil.renderTemplate("/template/elementui/event/SaveLogMethod.ftl", map));
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        // 获取当前trigge的动作
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // Method name for the generated handler: the current component's instance key followed by
        // the trigger passed through firstLetterToUpper.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 如果存在轮播或分页，则需要异步生成导出方法，在injectContext中方便获取
        if (ToolUtil.isNotEmpty(map.get("showConfigItemInfos")) || isPagination) {
            // The root's "async" render param collects handler names to generate as async across
            // all actions that need it.
            LcdpComponent rootComponent = ctx.getRootLcdpComponent();
            List<String> importNames = null;
            if (ToolUtil.isNotEmpty(rootComponent.getRenderParams().get("async"))) {
                Object obj = rootComponent.getRenderParams().get("async");
                // Existing entries are copied as Strings into a new list; a value that is not a
                // List is dropped and replaced by a list holding only this trigger.
                if (obj instanceof List) {
                    importNames = new ArrayList<>();
                    for (Object o : (List) obj) {
                        importNames.add((String) o);
                    }
                }
            }
            // Names are appended without a duplicate check, so visiting the same trigger twice
            // lists it twice.
            if (ToolUtil.isNotEmpty(importNames)) {
                importNames.add(triggerName);
            } else {
                importNames = new ArrayList<>();
                importNames.add(triggerName);
            }
            rootComponent.addRenderParam("async", importNames);
        }
        map.put("trigger",triggerName);
        map.put("tableInstanceKey",dataTableId);
        // All keys must be in the map before this call, since rendering follows right after.
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // On a failed render neither the export method nor the file-saver import is added, though
        // the SaveLog method and request import already were.
        if (renderResult.isStatus()){
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            ctx.addImports("import { saveAs } from 'file-saver'");
        }
    }


    /*
     * 渲染表格加载数据
     * 
     * @param lcdpComponent 组件实例
     * @param ctx           上下文
     * @return
     * @throws Exception    异常
     */
    public Map<String, Object> renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses)
        throws Exception {
        // Builds the keys the template needs to call the table's query interface: import names,
        // query attributes, render params and colFields.
        Map<String, Object> tableMap = new HashMap<>();
        // 渲染数据，此函数获取导入的接口名
        String operationName = "hussarQuery";
        // Flow tables use the flow query base name; the flowTable prop must be a Boolean when
        // present.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("flowTable")) && (Boolean) lcdpComponent.getProps().get("flowTable")) {
            operationName = "hussarFlowQuery";
        }
        // 组件实例instancekey
        String dataTableId = lcdpComponent.getInstanceKey();
        // 按某列全局动态排序
        String operationNameByOrderOverall = "";
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder queryAttr = new StringBuilder(128);
        // Round-trips the component's datas through JSON to get the typed DataSAnalysis.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        // 调用接口的字段名
        Map<String, List<DataSFieldAnalysis>> fields = new HashMap<>();
        // 主键字段名
        String primary = "";
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            fields = dataSModelAnalysis.getFields();
            String dataModelId = dataSModelAnalysis.getDataModelId();
            // 添加数据模型的时候，主键不存在fields集合中
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                // The data model base is looked up again for each use; the primary field name is
                // stored only when the model defines one.
                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId).getPrimaryField())) {
                    primary = DataModelUtil.getDataModelBase(dataModelId).getPrimaryField().getName();
                }
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                // 获取查询条件属性
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                // The interface name is built by appending suffixes in a fixed order, e.g. select
                // condition "ByName" and sort "ByAge" give "hussarQueryByNameByAge", then the page
                // suffix for paged tables.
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
            // 进行一个分页表格的添加
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.parseBoolean(isPagination.toString())) {
                // The page suffix is added only for paged tables, and the custom-order name is
                // derived only from this already suffixed name.
                operationName = operationName + CodeSuffix._TABLE_PAGE_SUFFIX.getType();
                // 如果配置了按某列全局动态排序并且勾选之后就要调用自定义按序接口
                Boolean isTableLoadByOrderDy = (Boolean) lcdpComponent.getProps().get("isSortOverall");
                if (ToolUtil.isNotEmpty(isTableLoadByOrderDy) && Boolean.valueOf(isTableLoadByOrderDy.toString())) {
                    // The custom-order interface name is the full paged name plus the custom-order
                    // suffix, and stays empty otherwise.
                    operationNameByOrderOverall = operationName + CodeSuffix._TABLE_ORDER_CUSTOM_SUFFIX.getType();
                }
            }
        }
        // The API import is registered only when a data model mapping gave a path.
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        tableMap.put("importMethodByOrderDy", operationNameByOrderOverall);
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        tableMap.put("instanceKey", dataTableId);
        tableMap.put("queryAttr", queryAttr);
        // Render params to bind are merged last and must contain opt_cols as a JSONArray, which
        // the parse below depends on.
        tableMap.putAll(lcdpComponent.getRenderParamsToBind());
        // 获取所有字段 确保这里用的都是实体类的名称 将JSONArray转为列表结构
        // 获取可见列和隐藏列字段
        JSONArray optCols = (JSONArray) tableMap.get("opt_cols");
        JSONArray hiddenCols = (JSONArray) tableMap.get("hidden_cols");
        // Visible and hidden columns are parsed into one list and reduced by getCols to leaf
        // columns.
        List<TableOptColsAnalysis> cols = JSON.parseArray(optCols.toJSONString(), TableOptColsAnalysis.class);
        if (ToolUtil.isNotEmpty(hiddenCols)) {
            List<TableOptColsAnalysis> hidden = JSON.parseArray(hiddenCols.toJSONString(), TableOptColsAnalysis.class);
            cols.addAll(hidden);
        }
        List<TableOptColsAnalysis> realCols = new ArrayList<>();
        // 获取真实的表格字段
        getCols(cols, realCols);
        // 字段名对象集合 key--表格列字段 value--数据项名
        Map<String, String> colFields = new HashMap<>();
        String col = "";
        String field = "";
        // Maps each leaf column to a model field name; colFields stays empty when the model has no
        // fields or there are no leaf columns.
        if (ToolUtil.isNotEmpty(fields) && ToolUtil.isNotEmpty(realCols)) {
            for (TableOptColsAnalysis tableOptColsAnalysis : realCols) {
                boolean flag = true;
                for (List<DataSFieldAnalysis> modelField : fields.values()) {
                    // Only the first field of each field list is compared, by the second element
                    // of its data item path against the column id.
                    if (modelField.size() >0 && ToolUtil.isNotEmpty(tableOptColsAnalysis) ) {
                        List<String> dataItems = modelField.get(0).getDataItemPath();
                        // E.g. column id "c1" with field "userName" and a model field whose path
                        // is ["m", "c1"] and name "user_name" give colFields {"userName":
                        // "user_name"}.
                        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() > 1
                            && tableOptColsAnalysis.getId().equals(dataItems.get(1))) {
                            col = tableOptColsAnalysis.getField();
                            field = modelField.get(0).getFieldName();
                            colFields.put(col, field);
                            flag = false;
                            break;
                        }
                    }
                }
                // 没有在字段中找到则取表格字段名
                if (flag) {
                    // Unmatched columns map to themselves, e.g. "age" to "age".
                    col = tableOptColsAnalysis.getField();
                    colFields.put(col, col);
                }
            }
        }
        // 寻找主键
        boolean containPrimary = false;
        if (ToolUtil.isNotEmpty(fields)) {
            for (List<DataSFieldAnalysis> modelField : fields.values()) {
                // The primary key counts as present only if it is the first field name of some
                // field list.
                if (modelField.size() > 0 && primary.equals(modelField.get(0).getFieldName())) {
                    containPrimary = true;
                    break;
                }
            }
        }
        // 主键要生成到字段对象中
        if (!containPrimary && ToolUtil.isNotEmpty(primary)) {
            // The primary key is added under its own name so the generated code can reach it even
            // when no column shows it.
            colFields.put(primary, primary);
        }
        tableMap.put("colFields", colFields);
        // isFlowTable is only ever set to true; non-flow tables leave the key absent.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("flowTable")) && (Boolean) lcdpComponent.getProps().get("flowTable")) {
            tableMap.put("isFlowTable", true);
        }
        return tableMap;
    }
    /**
     * Collects leaf columns depth-first into realCols, in column order, recursing into any column
     * with non-empty children; col.getChildren() is read before the null check, so entries must
     * not be null.
     */
    private void getCols(List<TableOptColsAnalysis> cols, List<TableOptColsAnalysis> realCols) {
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
     * 重新生成表格所需的字段
     * @param initTableField 原先表格的json字段 （有嵌套结构）
     * @return
     */
    private JSONArray getAllColumns(JSONArray initTableField) {
        // Unlike getCols, this recursion follows the isParent flag rather than the children list,
        // and a parent needs a children array.
        JSONArray res = new JSONArray();
        for (Object eachInitField : initTableField) {
            JSONObject initColField = (JSONObject) eachInitField;
            if (Boolean.TRUE.equals(initColField.getBoolean("isParent"))){
                JSONArray allChildCols = getAllColumns(initColField.getJSONArray("children"));
                for (Object allChildCol : allChildCols) {
                    JSONObject field = (JSONObject) allChildCol;
                    res.add(field);
                }
                // Parent columns are replaced by their leaves and never added themselves.
                continue;
            }
            res.add(initColField);
        }
        return res;
    }
    /**
     * 是否按某列全局动态排序
     * 
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     * @return 是否按某列全局动态排序
     */
    private boolean isSortOverall(LcdpComponent lcdpComponent, Ctx ctx) {
        boolean isSortOverallFlag = false;
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        Boolean isSortOverall = (Boolean) lcdpComponent.getProps().get("isSortOverall");
        // True only when isSortOverall is true and the isPagination prop's text reads true
        // ignoring case; a non-Boolean isSortOverall prop fails the cast.
        if (ToolUtil.isNotEmpty(isSortOverall) && isSortOverall && ToolUtil.isNotEmpty(isPagination)
            && Boolean.valueOf(isPagination.toString())) {
            // The render param is set on the table component as a side effect before the flag is
            // returned.
            lcdpComponent.addRenderParam("isSortChange", isSortOverall);
            isSortOverallFlag = isSortOverall;
        }
        return isSortOverallFlag;
    }

    /**
     * 合并单元格
     * 配置了rowSpan即表示需要合并
     */
    private List renderRowSpan(LcdpComponent lcdpComponent) throws LcdpException {
        // Scans only top-level opt_cols, so rowSpan on a child column is not picked up.
        JSONArray optColsJSONObject = (JSONArray)lcdpComponent.getProps().get("opt_cols");
        List<String> rowSpans = new ArrayList<>();
        for (int i = 0; i < optColsJSONObject.size(); i++) {
            // A present rowSpan value must be a boolean, and the column's field must be a String.
            if (optColsJSONObject.getJSONObject(i).containsKey("rowSpan") && (boolean)optColsJSONObject.getJSONObject(i).get("rowSpan")) {
                rowSpans.add((String) optColsJSONObject.getJSONObject(i).get("field"));
            }
        }
        return rowSpans;
    }
}
