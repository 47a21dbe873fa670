/*
 * Generates the front-end code for an Element UI tree table from a low-code component description:
 * it registers the table template, adds render parameters to the component, and pushes data
 * entries, methods, watches and imports into the shared Ctx. visit runs the steps in a fixed
 * order, and renderMethod is the hub: it fills one params map that is reused across many
 * templates, then calls renderTableLoad, renderReplaceData and renderTableInit with the same
 * show-config list. Tree loading depends on two hidden columns with fixed ids that supply the
 * row-key and parent fields. Render parameters added before renderData and renderTableLoad are
 * bound into their templates, and componentHaveEvent empties the trigger list after renderMethod
 * has already run.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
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
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless apart from the injected file mapping service, so one instance can visit several
 * components; every generated member name is prefixed with the component's instance key to keep
 * tables on one page apart.
 */
public class  TreeTableVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context once per visitor instance; it resolves file ids to route
     * paths, file names and import paths for hyperlink and data-model code.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    private static final Logger logger = LoggerFactory.getLogger(TreeTableVoidVisitor.class);
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The default is applied only when the key is absent, so an explicit borderY of false set
        // by the designer is kept.
        boolean existBorderY = lcdpComponent.getProps().containsKey("borderY");
        if(!existBorderY){
            lcdpComponent.getProps().put("borderY",true);
        }
        // A missing pageSize gives null, which is still stored as the size render parameter; a
        // non-Integer value would fail the cast.
        Integer size = (Integer) lcdpComponent.getProps().get("pageSize");
        lcdpComponent.addRenderParam("size",size);
        // Column config and size must be in the render params before renderData, because
        // renderData binds the component's current render params into its data template.
        lcdpComponent.registerTemplatePath("/template/elementui/element/treeTable/el_table.ftl");
        // 处理列配置
        renderTableCol(lcdpComponent, ctx);
        //添加数据源和方法
        renderData(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        componentHaveEvent(lcdpComponent, ctx);
        renderAttrs(lcdpComponent, ctx);
        renderRowSpan(lcdpComponent, ctx);
    }

    public void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The data expression for the table is computed from the component's data binding, with
        // "[]" passed as the fallback, and stored as a component attribute before the state-data
        // template is rendered.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, CodeSuffix._DATA.getType(),null,"[]");
        lcdpComponent.addAttr(CodePrefix._DATA.getType(),valueData);
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_data.ftl",lcdpComponent.getRenderParamsToBind());
        //添加state-data
        ctx.addData(dataArrayStr);
    }

    public void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        // 计算含有列计算的方法属性值体
        StringBuilder rowCalculateColumnContact = new StringBuilder();
        // 行计算属性
        Map<String, Object> rowCalculateMap = (Map<String, Object>)lcdpComponent.getProps().get("rowCalculate");
        // Row calculation code is built only when the rowCalculate prop exists and lists columns;
        // otherwise rowCalculateColumnContact stays empty but is still passed to the templates.
        if (ToolUtil.isNotEmpty(rowCalculateMap) && ToolUtil.isNotEmpty(rowCalculateMap.get("columnData"))) {
            // 列计算的字符串
            ctx.addData(lcdpComponent.getInstanceKey() + "RowCalculateColumn:" + rowCalculateMap.get("columnData"));
            List<String> rowCalculateColumn = (List<String>)(rowCalculateMap.get("columnData"));
            if (rowCalculateColumn.size() > 0) {
                for (int i = 0; i < rowCalculateColumn.size(); i++) {
                    // Example: instanceKey "tbl", columnData of two columns and no format gives
                    // "const p1 =
                    // Number(this.$numeral(row[this.tblRowCalculateColumn[0]]).format('0.00'));"
                    // and the same line for p2 with index 1, so the formula can refer to p1, p2 in
                    // column order.
                    rowCalculateColumnContact.append("const ").append('p').append(i+1).append(" = ").
                            append("Number(this.$numeral(row[this.").append(lcdpComponent.getInstanceKey()).append("RowCalculateColumn[").append(i).
                            append("]]).format('").append( (ToolUtil.isEmpty(rowCalculateMap.get("format")) ? "0.00" : rowCalculateMap.get("format"))).append("'))").append(";\n");
                }
            }
        }
        params.put("rowCalculateColumnContact", rowCalculateColumnContact);
        // formula, unit and format are copied even when columnData is empty, so the templates can
        // still see them; a missing format stays null here while the constants above fall back to
        // '0.00'.
        if (ToolUtil.isNotEmpty(rowCalculateMap)) {
            params.put("rowCalculateFormula", rowCalculateMap.get("formula"));
            params.put("unit", rowCalculateMap.get("unit"));
            params.put("format", rowCalculateMap.get("format"));
        }
        // 列赋值
        Map<String, Object> columnCalculateMap = (Map<String, Object>)lcdpComponent.getProps().get("columnCalculate");
        if (ToolUtil.isNotEmpty(columnCalculateMap)) {
            params.put("columnCalculateMap", columnCalculateMap);
            List<String> fileds = (List<String>)columnCalculateMap.get("columnFields");
            if (ToolUtil.isNotEmpty(fileds) && fileds.size() > 0 ) {
                // The assignment data entry is produced only when columnFields is non-empty; the
                // template receives the whole params map as it stands at this point, including the
                // row calculation values.
                String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_assignmentData.ftl",params);
                ctx.addData(dataArrayStr);
            }
        }

        List<String> selectRow = new ArrayList<>();
        selectRow.add("data");
        List<String> handleSizeChange = new ArrayList<>();
        handleSizeChange.add("pageSize");
        List<String> handleCurrentChange = new ArrayList<>();
        handleCurrentChange.add("currentPage");
        // 勾选选项生成方法的逻辑
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if(ToolUtil.isNotEmpty(eventConfigs)){
            for(EventConfig eventConfig : eventConfigs){
                // The flags are only ever set to true, never reset, so one matching event among
                // several is enough for the select-row template to enable that branch.
                if("rowSelection".equals(eventConfig.getTrigger())){
                    params.put("rowSelection",true);
                }
                if("rowSelectionChange".equals(eventConfig.getTrigger())){
                    params.put("rowSelectionChange",true);
                }
            }
        }
        params.put("isRadio", lcdpComponent.getProps().get("isRadio"));

        ctx.addImports("import * as _ from 'lodash'");

        // The select-row method is always generated, with one parameter named data, whatever the
        // selection flags are.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectRow", selectRow, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_selectRowMethod.ftl", params));

        Object isPagination = lcdpComponent.getProps().get("isPagination");
        // isPagination may be a Boolean or a string; Boolean.valueOf on its text treats only
        // "true" (in any case) as enabled.
        if(ToolUtil.isNotEmpty(isPagination)&& Boolean.valueOf(isPagination.toString())){
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleSizeChange", handleSizeChange, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_handleSizeChangeMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleCurrentChange", handleCurrentChange, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_handleCurrentChangeMethod.ftl", params));
        }
        //处理超链接

        JSONArray optColsJSONObject = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        // Hyperlink settings live on leaf columns, so nested column groups are flattened first;
        // only flattened columns whose hyperlinks carry a fileId get a click method.
        JSONArray allColumns = getAllColumns(optColsJSONObject);
        if (ToolUtil.isNotEmpty(allColumns)){
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(allColumns.toJSONString(),TableOptColsAnalysis.class);
            // params is one map shared by every hyperlink column, so jumpType, hussarRouter and
            // paramStr are cleared for each column before it sets its own.
            for (int i = 0; i < tableOptColsAnalyses.size(); i++) {
                Map<String, Object> hyperlinks = tableOptColsAnalyses.get(i).getHyperlinks();
                if(ToolUtil.isNotEmpty(hyperlinks) && ToolUtil.isNotEmpty(hyperlinks.get("fileId"))){
                    params.remove("jumpType");
                    params.remove("hussarRouter");
                    params.remove("paramStr");
                    if (ToolUtil.isNotEmpty(hyperlinks.get("jumpType"))) {
                        params.put("jumpType", hyperlinks.get("jumpType"));
                    }
                    String id = String.valueOf(hyperlinks.get("fileId"));
                    String routerPath = null ;
                    if (ToolUtil.isNotEmpty(id)) {
                        // The route is joined in posix style as "/", the literal placeholder
                        // "${tenantCommon.appRoutePrefix}" and the file's formatted path; the
                        // placeholder is kept as text for the generated code to resolve.
                        routerPath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id));
                    }
                    params.put("url", routerPath);
                    Map<String, Object> paramConfig = new HashMap<>();
                    Map<String, Object> pageParamConfig = (Map<String, Object>) hyperlinks.get("pageParamConfig");
                    // Each page parameter is resolved one of two ways: if it points at a tree
                    // table component, it becomes a row field reference; otherwise it is resolved
                    // as a data reference into paramConfig.
                    Set<String> pageParamSet = pageParamConfig.keySet();
                    Map<String, String> optColsFieldMap = new HashMap<>();
                    List<String> pageKeyList = new ArrayList<>();
                    for (String key : pageParamSet) {
                        // One "row" parameter is added for the first page parameter, so the click
                        // method's parameter list is empty when there are none.
                        if (pageKeyList.isEmpty()) {
                            pageKeyList.add("row");
                        }
                        Map<String, Object> pageParam = (Map<String, Object>) pageParamConfig.get(key);
                        JSONArray instanceData = (JSONArray) pageParam.get("instanceData");
                        String instanceKey = String.valueOf(pageParam.get("instanceKey"));
                        // 单独出来判断是不是单元格跳转
                        LcdpComponent hyperlinksLcdp = (ctx.getComponentMap().get(instanceKey));
                        // For a source that is a tree table, instanceData element 1 holds a column
                        // id; the visible columns are searched first, then the hidden columns, and
                        // a hidden match overwrites a visible one because both write the same key.
                        if (ToolUtil.isNotEmpty(hyperlinksLcdp) && hyperlinksLcdp.getName().indexOf("JXDElTreeTable") >= 0) {
                            JSONArray hyperlinksLcdpOptCols = (JSONArray) hyperlinksLcdp.getProps().get("opt_cols");
                            List<TableOptColsAnalysis> hyperlinksLcdpOptColsAnalyses = JSON.parseArray(hyperlinksLcdpOptCols.toJSONString(), TableOptColsAnalysis.class);
                            // 进行隐藏列的处理
                            JSONArray hyperlinksLcdpHiddenCols = (JSONArray) hyperlinksLcdp.getProps().get("hidden_cols");
                            List<TableOptColsAnalysis> hyperlinksLcdpHiddenColsAnalyses = ToolUtil.isEmpty(hyperlinksLcdpHiddenCols) ? new ArrayList<>() : JSON.parseArray(hyperlinksLcdpHiddenCols.toJSONString(), TableOptColsAnalysis.class);
                            for (TableOptColsAnalysis t : hyperlinksLcdpOptColsAnalyses) {
                                if (t.getId().equals(instanceData.getString(1))) {
                                    optColsFieldMap.put(key, "row." + t.getField());
                                    break;
                                }
                            }
                            for (TableOptColsAnalysis t : hyperlinksLcdpHiddenColsAnalyses) {
                                if (t.getId().equals(instanceData.getString(1))) {
                                    optColsFieldMap.put(key, "row." + t.getField());
                                    break;
                                }
                            }
                            // These parameters go only into optColsFieldMap and never into
                            // paramConfig, so they show up in the router parameters but not in
                            // paramStr.
                            continue;
                        } else {
                            // The whole page-parameter entry is reparsed as a component reference;
                            // when no value resolves, the generated code gets the empty string
                            // literal '' instead.
                            ComponentReference componentReference = JSON.parseObject(pageParamConfig.get(key).toString(), ComponentReference.class);
                            ComponentData paramData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                            if (null != paramData) {
                                paramConfig.put(key, paramData.getRenderValue());
                            } else {
                                paramConfig.put(key, "''");
                            }
                        }
                    }
                    // 将行字符串替换进去
                    params.put("params", optColsFieldMap);
                    // Example: a key orderId mapped to row.id adds "orderId: !row.id ?'' :
                    // row.id,\n" after "refresh: true,", so a falsy row value is passed as an
                    // empty string.
                    StringBuffer firstParams = new StringBuffer();
                    firstParams.append("refresh: true,\n");
                    Object[] pageParamsConfig = optColsFieldMap.keySet().toArray();
                    for (int k = 0; k < pageParamsConfig.length; k++) {
                        firstParams.append(pageParamsConfig[k]).append(": !").append(optColsFieldMap.get(pageParamsConfig[k])).append(" ?'' : ").append(optColsFieldMap.get(pageParamsConfig[k])).append(",\n");
                    }

                    Map<String,Object>  hyperlinksParams = tableOptColsAnalyses.get(i).getHyperlinksParams();
                    // A router string is built only when the column has hyperlink parameters;
                    // otherwise hussarRouter stays absent because it was cleared for this column
                    // above.
                    if(ToolUtil.isNotEmpty(hyperlinksParams)){
                        // 路由返回的参数设置
                        String hussarRouter = RenderRouterUtil.hussarRouter(tableOptColsAnalyses.get(i),ctx,fileMappingService,firstParams.toString(),hyperlinks.get("fileId").toString());
                        params.put("hussarRouter", hussarRouter);
                    }

                    if (ToolUtil.isNotEmpty(paramConfig)) {
                        String paramStr = "";
                        Object[] keySet = paramConfig.keySet().toArray();
                        // Parameters are joined as key=value pairs with "&" between them and no
                        // trailing "&". Example: a (type input, value 'x') then b (any other type,
                        // value this.v) gives "a=x&b=${this.v}"; the order follows the HashMap's
                        // key iteration.
                        for (int j = 0; j < keySet.length; j++) {
                            JSONObject ppcElement = (JSONObject) pageParamConfig.get(keySet[j]);
                            if (j == keySet.length - 1) {
                                // Input and constant values have every single quote stripped and
                                // are inserted literally, while any other type is wrapped in
                                // ${...} so the generated template string evaluates it.
                                if (!ppcElement.get("type").equals("input") && !ppcElement.get("type").equals("constant")) {
                                    paramStr = paramStr + keySet[j] + "=${" + paramConfig.get(keySet[j]) + "}";
                                } else {
                                    paramStr = paramStr + keySet[j] + "=" + paramConfig.get(keySet[j]).toString().replaceAll("'", "");
                                }
                            } else {
                                if (!ppcElement.get("type").equals("input") && !ppcElement.get("type").equals("constant")) {
                                    paramStr = paramStr + keySet[j] + "=${" + paramConfig.get(keySet[j]) + "}&";
                                } else {
                                    paramStr = paramStr + keySet[j] + "=" + paramConfig.get(keySet[j]).toString().replaceAll("'", "") + "&";
                                }
                            }

                        }
                        params.put("paramStr", paramStr);
                    }
                    // paramConfig is written even when empty, overwriting the previous column's
                    // map, since params is shared across hyperlink columns.
                    params.put("paramConfig", paramConfig);
                    params.put("strategy",ctx.getStrategy());
                    // Example: instance key "tbl" and column field "name" produce a method named
                    // "tblnameCLICK", taking "row" only if the column has page parameters.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + tableOptColsAnalyses.get(i).getField()+"CLICK", pageKeyList, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_hyperlinksMethod.ftl", params));
                }
            }
        }

        //是否开启数据替换逻辑
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent,"showConfigs");

        //是否添加进tableLoad方法中
        renderTableLoad(lcdpComponent, ctx,showConfigAnalyses);

        //添加数据替换方法
        renderReplaceData(lcdpComponent, ctx,showConfigAnalyses);

        renderTableInit(lcdpComponent,ctx,showConfigAnalyses);

        //开启字段求值功能，则生成getColSummary方法
        List<String> handleColumnSummaryEvent = new ArrayList<>();
        // The single parameter string is an object destructuring pattern, matching the argument
        // shape a table summary method receives.
        handleColumnSummaryEvent.add("{ columns, data }");
        // 行高数值
        if (ToolUtil.isNotEmpty(lcdpComponent.getInnerStyles().get("tBodyLineHeight"))) {
            String tBodyLineHeight = String.valueOf(lcdpComponent.getInnerStyles().get("tBodyLineHeight"));
            // The last two characters are dropped before parsing, so a value such as "32px"
            // becomes 32; bodyLineHeight is added to params before the summary templates below are
            // rendered.
            int bodyLineHeight = Integer.parseInt(tBodyLineHeight.substring(0, tBodyLineHeight.length() - 2));
            params.put("bodyLineHeight", bodyLineHeight);
        }
        // The summary method and a watch on the table's :data attribute value are generated
        // together, so the summary is recomputed whenever that data expression changes.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("columnSummary")) && (Boolean)lcdpComponent.getProps().get("columnSummary")) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ColumnSummaryEvent", handleColumnSummaryEvent, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_getColSummaryMethod.ftl", params));
            ctx.addWatch("'" +lcdpComponent.getAttrs().get(":data") + "'", RenderUtil.renderTemplate("/template/elementui/element/treeTable/tree_table_column_summary_watch.ftl", params));
        }
        // 是否开启所有勾选和单个勾选
        Boolean isRadio =  (Boolean) lcdpComponent.getProps().get("isRadio");
        // Multi-select handling adds separate Select and SelectAll methods that both take the
        // current selection.
        if (ToolUtil.isNotEmpty(isRadio)  &&  isRadio) {
            List<String> selection = new ArrayList<>();
            selection.add("selection");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Select", selection, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_selectMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectAll", selection, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_selectAllMethod.ftl", params));
        }
        List<String> param = new ArrayList<>();
        param.add("data");
        param.add("id");
        // 是否开启单选
        Boolean isSingleSelect =  (Boolean) lcdpComponent.getProps().get("isSingleSelect");
        // Single selection adds a row handler plus a Traverse(data, id) helper rendered from the
        // tree row template, both using the params map built so far.
        if (ToolUtil.isNotEmpty(isSingleSelect) && isSingleSelect ) {
            List<String> selection = new ArrayList<>();
            selection.add("selection");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SingleSelectRow", selection, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_singleSelectRowMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Traverse",param,RenderUtil.renderTemplate("/template/elementui/element/treeTable/TreeTableSelectRowMethod.ftl",params));
        }
        // 是否开启树形表格，获取id值和pid值的逻辑
        String idField = "";
        String pidField = "";
        JSONArray hiddenCols =  (JSONArray) lcdpComponent.getProps().get("hidden_cols");
        // The tree structure comes from two hidden columns with the fixed ids
        // jxd-tree-table-fix-id and jxd-tree-table-fix-pid; the last match for each id wins, and a
        // missing one leaves its field empty.
        for (Object col : hiddenCols) {
            JSONObject colObj  = (JSONObject) col;
            if (colObj.getString("id").equals("jxd-tree-table-fix-id")) {
                idField =  colObj.getString("field");
            }
            if (colObj.getString("id").equals("jxd-tree-table-fix-pid")) {
                pidField =  colObj.getString("field");
            }
        }
        // A missing root prop becomes the text "null" through String.valueOf, which is what the
        // templates then receive.
        String  root = String.valueOf(lcdpComponent.getProps().get("root"));
        // 设置树形表格的相关的渲染参数
        lcdpComponent.addRenderParam("pid",pidField);
        lcdpComponent.addRenderParam("rowKey",idField);
        params.put("root",root);
        params.put("pid",pidField);
        params.put("rowKey",idField);
        List<String> parameter = new ArrayList<>();
        parameter.add("datas");
        parameter.add("rootDataArray");
        // Root and child loading methods are generated only when both the id and parent fields
        // were found; the render params are set either way.
        if (ToolUtil.isNotEmpty(pidField) && ToolUtil.isNotEmpty(idField)) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "RootDataLoad",RenderUtil.renderTemplate("/template/elementui/element/treeTable/treeTable_rootDataLoadMethod.ftl",params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ChildrenDataLoad",parameter,RenderUtil.renderTemplate("/template/elementui/element/treeTable/treeTable_childrenDataLoadMethod.ftl",params));
        }
    }

    public void renderTableInit (LcdpComponent lcdpComponent,Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String, Object> tableInitMap = new HashMap<>();
        tableInitMap.put("instanceKey", lcdpComponent.getInstanceKey());
        //增加直接调用参数
        List<String> valueItem = new ArrayList<>();
        valueItem.add("value");
        // referenceData is flagged when the component's value has any status other than NONE,
        // letting the init template take the directly supplied value into account.
        if (!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent,ctx, valueItem))) {
            tableInitMap.put("referenceData", "exist");
        }
        //是否走替换后的数据
        if(ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.get(0).isConfigComplete()){
            tableInitMap.put("replaceData",true);
        LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
        // The value visitor must visit the component before getDataItemValue is read, because the
        // data item's render name is only available after that visit.
        ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
        valueVisitor.visit(editTableIns, ctx, null);
        String dataName = valueVisitor.getDataItemValue(null).getRenderValue();

        tableInitMap.put("dataName",dataName);

        }
        // The init method is always generated; the replaceData flag, dataName and referenceData
        // just vary its body.
        ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._TABLE_INTI.getType(), RenderUtil.renderTemplate("/template/elementui/element/treeTable/initTable.ftl", tableInitMap));
    }

    public void renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String, Object> tableMap = new HashMap<>();
        // The API method name is built by appending parts. Example: select condition "ByName" and
        // sort condition "OrderByAge" give "hussarQueryByNameOrderByAge", with the paging suffix
        // added after that when paging is on.
        String operationName = "hussarQuery";
        String dataTableId = lcdpComponent.getInstanceKey();
        String apiFileName = "";
        String apiFilePath = "";
        String idField = "";
        String pidField = "";
        StringBuilder queryAttr = new StringBuilder(128);
        // The component's datas are round-tripped through JSON text so the generic structure maps
        // onto the typed analysis classes.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            String dataModelId = dataSModelAnalysis.getDataModelId();
            // The API file name and import path are set only when the data model id resolves to a
            // known data model; otherwise no import is added and importName stays empty.
            if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId);
            }
            // 获取查询条件名字
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                // The query attribute text is replaced wholesale by the helper's result whenever a
                // condition object is present, even if its list is empty.
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList,ctx);
                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }
            }
            // 获取排序名字
            DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName = operationName + sortConditionName;
                }
            }
            // 处理是否分页
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
                operationName = operationName + CodeSuffix._TABLE_PAGE_SUFFIX.getType();
            }

        }
        JSONArray hiddenCols =  (JSONArray) lcdpComponent.getProps().get("hidden_cols");
        // The same fixed-id lookup as in renderMethod is repeated here because renderTableLoad
        // runs before renderMethod stores pid and rowKey.
        for (Object col : hiddenCols) {
            JSONObject colObj  = (JSONObject) col;
            if (colObj.getString("id").equals("jxd-tree-table-fix-id")) {
                idField =  colObj.getString("field");
            }
            if (colObj.getString("id").equals("jxd-tree-table-fix-pid")) {
                pidField =  colObj.getString("field");
            }
        }
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        tableMap.put("importName", apiFileName);
        tableMap.put("importMethod", operationName);
        tableMap.put("instanceKey", dataTableId);
        tableMap.put("queryAttr",queryAttr);
        tableMap.put("pid",pidField);
        tableMap.put("rowKey",idField);
        // 加入组件自身的渲染参数属性值
        tableMap.putAll(lcdpComponent.getRenderParamsToBind());
        // Only the first show config is read; an empty list counts as none. The
        // replacement flag needs data model id, field and relate field all non-null.
        Optional<ShowConfigAnalysis> showConfig =  Optional.ofNullable(showConfigAnalyses).filter(analyse -> !analyse.isEmpty()).map(analyse -> analyse.get(0));
        // 是否开始了展示替换逻辑
        boolean isDataModelIdPresent = showConfig.map(DataSModelAnalysis::getDataModelId).isPresent();
        boolean isFieldPresent = showConfig.map(ShowConfigAnalysis::getField).isPresent();
        boolean isRelateFieldPresent = showConfig.map(ShowConfigAnalysis::getRelateField).isPresent();
        boolean isShowConfig = isDataModelIdPresent && isFieldPresent && isRelateFieldPresent;
        if (isShowConfig) {
            tableMap.put("isShowConfig", true);
        }

        //是否加入表格加载回调方法
        if (lcdpComponent.haveTriggerByTriggerName(TriggerType._TABLE_LOADED.getType())) {
            tableMap.put("isLoadedEvent", true);
        }
        //勾选选项生成方法的逻辑
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if(ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("rowSelectionChange".equals(eventConfig.getTrigger())) {
                    tableMap.put("rowSelectionChange", true);
                }
            }
        }
        List<String> callbacks = new ArrayList<>();

        callbacks.add("callback");

        // The component is fetched from the context by its own instance key and its value visitor
        // is run so the load template knows which data item to fill.
        LcdpComponent editTableIns = ctx.getComponentMap().get(lcdpComponent.getInstanceKey());
        ValueVisitor valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
        valueVisitor.visit(editTableIns, ctx, null);
        String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
        tableMap.put("dataName",dataName);
        // 执行策略
        tableMap.put("strategy",ctx.getStrategy());

        ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoad", callbacks, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_tableLoadMethod.ftl", tableMap));
    }


    private void renderTableCol(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
            // Columns are passed unflattened, so nested groups reach the template with their
            // children intact.
            JSONArray optColsJSONArray =  (JSONArray) lcdpComponent.getProps().get("opt_cols");

        //组件字段
        lcdpComponent.addRenderParam("tableShowFields",optColsJSONArray);
    }

    public void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        LoggerUtil.printLogger(logger,"-----树型表格数据展示替换-----");
        Map<String, Object> replaceDataMap = new HashMap<>();
        // Without a complete first show config nothing is generated, so no replace method exists
        // for the load and init templates to call.
        if(ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.get(0).isConfigComplete()){
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx,showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos",showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);
            replaceDataMap.put("tableData",valueVisitor.getDataItemValue(null).getRenderValue());
            String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            replaceDataMap.put("dataName",dataName);
            List<String> convert = new ArrayList<>();

            convert.add("convert");
            replaceDataMap.put("strategy",ctx.getStrategy());
            // Every occurrence of the substring "this" in the rendered text is replaced with
            // "self", for example "this.tblData" becomes "self.tblData", so the body can run where
            // this is not the component.
            ctx.addMethod(lcdpComponent.getInstanceKey()+CodeSuffix._REPLACE_DATA.getType(), convert, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_replaceDataMethod.ftl", replaceDataMap)
                    .replace("this","self"));
        }

    }

    private void componentHaveEvent(LcdpComponent lcdpComponent, Ctx ctx) {
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if(ToolUtil.isNotEmpty(eventConfigs)){
            //params ["data"]
            List<String> params = new ArrayList<>();
            params.add("data");
            // click and dbclick record whether both triggers exist, because the timer-based
            // dispatch below is needed only when both are configured.
            boolean click = false;
            boolean dbclick = false;
            for(EventConfig eventConfig : eventConfigs){
                if("colClick".equals(eventConfig.getTrigger())){
                    lcdpComponent.addRenderParam("colClick",true);
                    click =true;
                }
                if("dblClick".equals(eventConfig.getTrigger())){
                    dbclick = true;
                    lcdpComponent.addRenderParam("dblClick",true);
                }
                if("cellClick".equals(eventConfig.getTrigger())){
                    lcdpComponent.addRenderParam("cellClick",true);
                    List<String> cellParams = new ArrayList<>();
                    List<String> cellClassParams = new ArrayList<>();
                    cellClassParams.add("cell");
                    cellParams.add("data");
                    cellParams.add("ref");
                    // The generated CellClickInfo method forwards the row data and the clicked
                    // column's property name to the component's CellClick method.
                    ctx.addMethod(lcdpComponent.getInstanceKey()+"CellClickInfo",cellParams,
                            CodePrefix._SELF.getType()+lcdpComponent.getInstanceKey()+"CellClick(data, ref.property);");
                    // A template failure for the cell class method is printed and swallowed, so
                    // generation continues and the remaining events are still processed.
                    try {
                        //添加组件单元格样式
                        ctx.addMethod(lcdpComponent.getInstanceKey()+"CellClassNAme",cellClassParams,
                                RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_cell_class_name.ftl", JSON.parseObject(JSON.toJSONString(eventConfig))));
                    } catch (LcdpException e) {
                        e.printStackTrace();
                    }
                }
            }
            // With both click kinds configured, a single click is delayed 350 ms through a shared
            // timeout data entry, and a double click clears that timer first, so a double click
            // does not also fire the single click handler.
            if(click&&dbclick){
                //添加data
                ctx.addData(lcdpComponent.getInstanceKey()+"TimeOut: ''");

                //方法1
                ctx.addMethod(lcdpComponent.getInstanceKey()+"ColClickFront",params,
                        "        clearTimeout("+CodePrefix._SELF.getType()+lcdpComponent.getInstanceKey()+"TimeOut);\n" +
                                CodePrefix._SELF.getType()+lcdpComponent.getInstanceKey()+"TimeOut = setTimeout(() => {\n" +
                                CodePrefix._SELF.getType()+lcdpComponent.getInstanceKey()+"ColClick(data)\n" +
                                "        }, 350);");
                //方法2
                ctx.addMethod(lcdpComponent.getInstanceKey()+"DblClickFront",params,
                        "        clearTimeout("+CodePrefix._SELF.getType()+lcdpComponent.getInstanceKey()+"TimeOut);\n" +
                                CodePrefix._SELF.getType()+lcdpComponent.getInstanceKey()+"DblClick(data);");
            }
        }
        // The trigger list is emptied in place after the event methods have been generated, so
        // anything reading the triggers later sees none.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }


    }

    /**
     * 获取所有的字段信息
     *
     * @param cols 列数据
     * @return allColumns 所有列数据
     */
    private JSONArray getAllColumns(JSONArray cols) {
        // Groups with isParent true are replaced by their flattened children, and the group object
        // itself is dropped. Example: [A, G(isParent, children [B, C])] gives [A, B, C]; a missing
        // or false isParent counts as a leaf.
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
     * 处理属性disabled,disabledExp,readonly,readonlyExp,hidden
     */
    private void renderAttrs(LcdpComponent lcdpComponent,Ctx ctx){
        // 处理disabled,disabledExp,readonly,readonlyExp
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Disabled and readonly handling is delegated to the shared form helper, which works on
        // the component and context directly.
        dealFormDataVisitor.dealDisabledAttr(lcdpComponent,ctx);
        dealFormDataVisitor.dealReadonlyAttr(lcdpComponent,ctx);

        // 处理hidden
        Map<String,Object> props = lcdpComponent.getProps();
        // A missing hidden prop becomes false, so the data entry reads, for example, "tblHidden:
        // false"; any present value is written as its text.
        Object hiddenValue = props.get("hidden")!=null? props.get("hidden") : false;
        ctx.addData(lcdpComponent.getInstanceKey()+"Hidden: " + hiddenValue);
    }

	/**
     * 是否合并行，指的是列合并
    */
    private Boolean renderRowSpan(LcdpComponent lcdpComponent,Ctx ctx) throws LcdpException {
        JSONArray optColsJSONObject = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        // 设置是否合并列
        List<String> rowSpans = new ArrayList<>();
        Map<String, Object> rowSpanParams = new HashMap<>();
        // Only top-level opt_cols are checked, so columns nested inside groups are never merged.
        // Example: fields a (rowSpan true) and b (no rowSpan) give rowSpans [a].
        for (int i = 0; i < optColsJSONObject.size(); i++) {
            // 获取哪一列需要合并
            if (optColsJSONObject.getJSONObject(i).containsKey("rowSpan") && (Boolean)(optColsJSONObject.getJSONObject(i).get("rowSpan"))) {
                rowSpans.add((String)optColsJSONObject.getJSONObject(i).get("field"));
            }
        }
        rowSpanParams.put("rowSpanParams", rowSpans);
        rowSpanParams.put("instanceKey", lcdpComponent.getInstanceKey());
        // The isRowSpan render param and the RowSpan method taking the row, column and their
        // indexes are produced only when at least one column is marked for merging.
        if (rowSpans.size() > 0) {
            lcdpComponent.addRenderParam("isRowSpan", true);
            ArrayList<String> params = new ArrayList<>();
            params.add("{ row, column, rowIndex, columnIndex }");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "RowSpan", params, RenderUtil.renderTemplate("/template/elementui/element/treeTable/table_row_span.ftl", rowSpanParams));
        }
        return rowSpans.size() > 0;
    }

}
