/*
 * Generates the front-end code for a workflow history table component by filling render parameters
 * on the component and rendering .ftl templates into the shared Ctx. visit copies page size and
 * column-visibility props, then calls renderTableCol, renderData and renderMethod, and finally
 * componentHaveEvent. renderMethod emits most of the generated methods: row and column calculation
 * data, row selection and pagination handlers, and a click handler for each hyperlinked operation
 * column. It then calls renderTableLoad, renderReplaceData and renderTableInit, and adds optional
 * summary and checkbox handlers. The component and the Ctx are the only shared state; results
 * build up in the Ctx's data, method, import and mounted lists.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-component state, so one instance can visit any number of table components in turn.
 */
public class WorkflowHistoryTableVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context when the visitor is constructed, so a Spring context must
     * already exist. It turns hyperlink file ids into route paths and gives the import path of
     * tenantCommon.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Cast straight to Integer: a missing pageSize gives null, and a pageSize stored as a
        // string or long throws ClassCastException.
        Integer size = (Integer) lcdpComponent.getProps().get("pageSize");
        lcdpComponent.addRenderParam("size", size);
        // Hidden-attribute handling runs before any template parameters are set.
        this.renderAttrs(lcdpComponent, ctx);
        lcdpComponent.registerTemplatePath("/template/elementui/element/workflowHistoryTable/el_workflowHistoryTable.ftl");
        lcdpComponent.addRenderParam("colIndex",lcdpComponent.getProps().get("col_index"));
        lcdpComponent.addRenderParam("colNodeName",lcdpComponent.getProps().get("col_nodeName"));
        lcdpComponent.addRenderParam("colSubmitter",lcdpComponent.getProps().get("col_submitter"));
        lcdpComponent.addRenderParam("colReceiveTime",lcdpComponent.getProps().get("col_receiveTime"));
        lcdpComponent.addRenderParam("colSubmitTime",lcdpComponent.getProps().get("col_submitTime"));
        lcdpComponent.addRenderParam("colSubmitWay",lcdpComponent.getProps().get("col_submitWay"));
        lcdpComponent.addRenderParam("colOpinion",lcdpComponent.getProps().get("col_opinion"));
        // The column list must be stored as a render parameter before renderData and renderMethod,
        // because both render templates from the component's render parameters.
        this.renderTableCol(lcdpComponent, ctx);
        this.renderData(lcdpComponent, ctx);
        this.renderMethod(lcdpComponent, ctx);
        // Runs last, so the event flags it sets and the triggers it clears do not affect the
        // rendering steps above.
        this.componentHaveEvent(lcdpComponent);
    }

    /**
     * Adds the table's data attribute, then renders the data template with the component's
     * bindable render parameters and appends the result as a data entry in the Ctx.
     */
    public  void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> dataParams = lcdpComponent.getRenderParamsToBind() ;
        this.renderTableData(lcdpComponent,ctx);
        String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_data.ftl", dataParams);
        ctx.addData(dataArrayStr);
    }

    private void renderTableData(LcdpComponent lcdpComponent,Ctx ctx) throws LcdpException {
        // Resolves the value expression for the _DATA suffix from the component's bound data item
        // or computed property, passing the literal "[]" along with it.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                null, "[]");
        lcdpComponent.addAttr(CodePrefix._DATA.getType(), valueData);
    }

    /**
     * One params map is shared by every template rendered here and only grows. Later templates
     * therefore also see keys set earlier, such as url, params and paramConfig left over from the
     * last hyperlinked column.
     */
    public void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception{
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        StringBuilder rowCalculateColumnContact = new StringBuilder();
        Map<String, Object> rowCalculateMap = (Map<String, Object>) lcdpComponent.getProps().get("rowCalculate");
        if (ToolUtil.isNotEmpty(rowCalculateMap) && ToolUtil.isNotEmpty(rowCalculateMap.get("columnData"))) {
            // Declares a data entry named instanceKey plus "RowCalculateColumn", holding the
            // configured column list. The generated p1, p2, ... lines below index into this array.
            ctx.addData(lcdpComponent.getInstanceKey() + "RowCalculateColumn:" + rowCalculateMap.get("columnData"));
            List<String> rowCalculateColumn = (List<String>) rowCalculateMap.get("columnData");
            if (rowCalculateColumn.size() > 0) {
                for (int i = 0; i < rowCalculateColumn.size(); i++) {
                    // Worked example: with instanceKey "t1", two columns and an empty format, this
                    // emits "const p1 =
                    // Number(this.$numeral(row[this.t1RowCalculateColumn[0]]).format('0.00'));"
                    // and a matching p2 line for index 1. Variable names count from 1 while the
                    // array index counts from 0. An empty or missing format falls back to "0.00".
                    rowCalculateColumnContact.append("const ").append('p').append(i + 1).append(" = ").append("Number(this.$numeral(row[this.").append(lcdpComponent.getInstanceKey()).append("RowCalculateColumn[").append(i).append("]]).format('").append(ToolUtil.isEmpty(rowCalculateMap.get("format")) ? "0.00" : rowCalculateMap.get("format")).append("'))").append(";\n");
                }
            }
        }
        // Always set, so templates get an empty builder when no row calculation columns are
        // configured.
        params.put("rowCalculateColumnContact", rowCalculateColumnContact);
        // Formula, unit and format reach the templates only when rowCalculate exists; format may
        // still be empty here, even though the generated lines fall back to "0.00".
        if (ToolUtil.isNotEmpty(rowCalculateMap)) {
            params.put("rowCalculateFormula", rowCalculateMap.get("formula"));
            params.put("unit", rowCalculateMap.get("unit"));
            params.put("format", rowCalculateMap.get("format"));
        }
        // The column calculation map goes to every later template, but the assignment data entry
        // is rendered only when columnFields has at least one field.
        Map<String, Object> columnCalculateMap = (Map<String, Object>) lcdpComponent.getProps().get("columnCalculate");
        if (ToolUtil.isNotEmpty(columnCalculateMap)) {
            params.put("columnCalculateMap", columnCalculateMap);
            List<String> fileds = (List<String>) columnCalculateMap.get("columnFields");
            if (ToolUtil.isNotEmpty(fileds) && fileds.size() > 0) {
                String dataArrayStr = RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_assignmentData.ftl", params);
                ctx.addData(dataArrayStr);
            }
        }
        // Argument name lists for the generated methods. SelectRow is always generated, and the
        // two paging handlers only when pagination is on.
        List<String> selectRow = new ArrayList<>();
        selectRow.add("data");
        List<String> handleSizeChange = new ArrayList<>();
        handleSizeChange.add("pageSize");
        List<String> handleCurrentChange = new ArrayList<>();
        handleCurrentChange.add("currentPage");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectRow", selectRow, RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_selectRowMethod.ftl", params));
        Object isPagination =  lcdpComponent.getProps().get("isPagination");
        // isPagination may be a Boolean or a string. Boolean.valueOf of its text is true only for
        // "true" in any letter case, so values like "1" or "yes" turn paging off.
        if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleSizeChange", handleSizeChange, RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_handleSizeChangeMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "HandleCurrentChange", handleCurrentChange, RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_handleCurrentChangeMethod.ftl", params));
        }
        // Operation columns are copied through a JSON string into typed TableOptColsAnalysis
        // objects, one per column, in their configured order.
        JSONArray optColsJSONObject = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        if (ToolUtil.isNotEmpty(optColsJSONObject)) {
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(optColsJSONObject.toJSONString(), TableOptColsAnalysis.class);
            for (int i = 0; i < tableOptColsAnalyses.size(); i++) {
                Map<String, Object> hyperlinks = tableOptColsAnalyses.get(i).getHyperlinks();
                // Only columns whose hyperlinks carry a non-empty fileId get a click method; every
                // other column is skipped.
                if (ToolUtil.isNotEmpty(hyperlinks) && ToolUtil.isNotEmpty(hyperlinks.get("fileId"))) {
                    String id = String.valueOf(hyperlinks.get("fileId"));
                    String routerPath = null;
                    if (ToolUtil.isNotEmpty(id)) {
                        // Joins "/", the still-unresolved ${tenantCommon.appRoutePrefix}
                        // expression and the mapped file path into one POSIX path, so the route
                        // prefix is filled in by the generated code.
                        routerPath = FileUtil.posixPath(new String[]{"/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id)});
                    }
                    params.put("url", routerPath);
                    Map<String, Object> paramConfig = new HashMap<>();
                    // A missing pageParamConfig becomes an empty map, so the loop does nothing and
                    // the click method takes no arguments.
                    Map<String, Object> pageParamConfig = ToolUtil.isEmpty(hyperlinks.get("pageParamConfig")) ? new HashMap<>() : (Map<String, Object>) hyperlinks.get("pageParamConfig");
                    Set<String> pageParamSet = pageParamConfig.keySet();
                    Map<String, String> optColsFieldMap = new HashMap<>();
                    List<String> pageKeyList = new ArrayList<>();
                    // Each key is one page parameter. "row" is added to the argument list once, on
                    // the first key only.
                    for (String key : pageParamSet) {
                        if (pageKeyList.isEmpty()) {
                            pageKeyList.add("row");
                        }
                        // The entry must be a map holding instanceData and instanceKey;
                        // instanceKey picks the source component from the Ctx's component map.
                        Map<String, Object> pageParam = (Map<String, Object>) pageParamConfig.get(key);
                        JSONArray instanceData = (JSONArray) pageParam.get("instanceData");
                        String instanceKey = String.valueOf(pageParam.get("instanceKey"));
                        LcdpComponent hyperlinksLcdp = ctx.getComponentMap().get(instanceKey);
                        // Only a referenced workflow history table maps the
                        // parameter to a row field. Element 1 of instanceData is matched against
                        // column ids. Hidden columns are searched second, so a hidden-column match
                        // overwrites an operation-column match for the same key.
                        if (ToolUtil.isNotEmpty(hyperlinksLcdp) && hyperlinksLcdp.getName().indexOf("JXDElWorkflowHistoryTable") >= 0) {//表格
                            JSONArray hyperlinksLcdpOptCols = (JSONArray) hyperlinksLcdp.getProps().get("opt_cols");
                            List<TableOptColsAnalysis> hyperlinksLcdpOptColsAnalyses = JSON.parseArray(hyperlinksLcdpOptCols.toJSONString(), TableOptColsAnalysis.class);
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
                        } else {
                            // For any other source, the whole entry is parsed as a
                            // ComponentReference and resolved to its render value. An unresolved
                            // reference becomes the empty-string literal "''", so the generated
                            // code still gets a value.
                            ComponentReference componentReference =JSON.parseObject( pageParamConfig.get(key).toString(), ComponentReference.class);
                            ComponentData paramData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                            if(null != paramData){
                                paramConfig.put(key, paramData.getRenderValue());
                            }else {
                                paramConfig.put(key, "''");
                            }
                        }

                    }
                    // Row-field mappings and resolved values are kept apart, so the template
                    // receives both the row-derived and the component-derived parameters.
                    params.put("params", optColsFieldMap);
                    params.put("paramConfig",paramConfig);
                    params.put("strategy",ctx.getStrategy());
                    // The method name joins instanceKey, the column field and "CLICK". For
                    // example, "t1" and "name" give "t1nameCLICK". The method takes a single "row"
                    // argument when the link has page parameters, and none otherwise.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + tableOptColsAnalyses.get(i).getField() + "CLICK", pageKeyList, RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_hyperlinksMethod.ftl", params));
                }
            }

        }

        // The show configs are read once and shared by the load, replace and init steps. Each of
        // them checks only the first entry for dataModelId, field and relateField.
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");
        this.renderTableLoad(lcdpComponent, ctx, showConfigAnalyses);
        this.renderReplaceData(lcdpComponent, ctx, showConfigAnalyses);
        this.renderTableInit(lcdpComponent,ctx,showConfigAnalyses);

        List<String> handleColumnSummaryEvent = new ArrayList<>();
        handleColumnSummaryEvent.add("{ columns, data }");
        // The non-empty test guards against null, but the cast means a string value such as "true"
        // throws ClassCastException.
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("columnSummary"))
                && (Boolean) lcdpComponent.getProps().get("columnSummary")){
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ColumnSummaryEvent", handleColumnSummaryEvent, RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_getColSummaryMethod.ftl", params));
        }

        // When isRadio is true, generates Select and SelectAll handlers; both take a single
        // selection argument.
        Boolean isRadio = (Boolean) lcdpComponent.getProps().get("isRadio");
        if (ToolUtil.isNotEmpty(isRadio) && isRadio) {
            List<String> selection = new ArrayList<>();
            selection.add("selection");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Select", selection, RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_selectMethod.ftl", params));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "SelectAll", selection, RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_selectAllMethod.ftl", params));
        }

    }

    /**
     * Builds the table init method. referenceData is set to "exist" whenever the component's value
     * status is anything other than NONE.
     */
    public void renderTableInit(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String,Object> tableInitMap = new HashMap<>();
        tableInitMap.put("instanceKey",lcdpComponent.getInstanceKey());
        List<String> valueItem = new ArrayList<>();
        valueItem.add("value");
        if(!ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(lcdpComponent,ctx,valueItem))){
            tableInitMap.put("referenceData","exist");
        }
        // Same first-show-config test used by renderTableLoad and renderReplaceData, so the
        // replaceData, isShowConfig and replace-method outputs always agree.
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId()) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getField()) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getRelateField())) {
            tableInitMap.put("replaceData",true);
        }
        // The method name is instanceKey followed by the _TABLE_INTI suffix, and it takes no
        // argument list.
        ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._TABLE_INTI.getType(),RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/initTable.ftl",tableInitMap));
    }
    /**
     * Renders the TableLoad method, adds the request and tenantCommon imports, and schedules
     * TableLoad on mount.
     */
    public void renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String,Object> tableMap = new HashMap<>();
        tableMap.put("strategy",ctx.getStrategy());
        String operationName = "hussarQuery";
        String dataTableId = lcdpComponent.getInstanceKey();
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder queryAttr = new StringBuilder(128);
        //获取数据源组件绑定字段
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        tableMap.put("importName",apiFileName);
        tableMap.put("importMethod",operationName);
        tableMap.put("instanceKey", dataTableId);
        tableMap.put("queryAttr", queryAttr);
        // Added after the fixed keys, so a render parameter with the same name, for example
        // instanceKey, overrides the value set above.
        tableMap.putAll(lcdpComponent.getRenderParamsToBind());
        if ( showConfigAnalyses != null && showConfigAnalyses.size() > 0 && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId()) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getField()) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getRelateField())) {
            tableMap.put("isShowConfig",true);
        }
        tableMap.put("applicationId",GetAppInfoUtil.getApplicationId());
        // The TableLoad template can use hussarRequest only because this import is added to the
        // Ctx.
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
        ctx.addMethod(lcdpComponent.getInstanceKey() + "TableLoad", RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_tableLoadMethod.ftl", tableMap));
        String apiFileNameFlow = "tenantCommon";
        String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
        EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
        // The mounted hook calls the generated TableLoad method, so the table loads its data as
        // soon as the component mounts.
        ctx.addMounted(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "TableLoad();");
    }

    /**
     * The raw opt_cols array is passed to the main template unchanged as tableShowFields; no
     * parsing or filtering is done here.
     */
    private void renderTableCol(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("opt_cols");
        //模板使用的参数
        lcdpComponent.addRenderParam("tableShowFields", optColsJSONArray);
    }

    /**
     * Generates the replace-data method only when the first show config is complete. The tableData
     * expression comes from running the component's value visitor with a null item.
     */
    public void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String, Object> replaceDataMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId()) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getField()) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getRelateField())) {
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            // The cast requires the "value" provider to be a ValueVisitor; it must be visited
            // before getDataItemValue is read, or there is no rendered value to read.
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);
            replaceDataMap.put("tableData", valueVisitor.getDataItemValue(null).getRenderValue());
            ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._REPLACE_DATA.getType(), RenderUtil.renderTemplate("/template/elementui/element/workflowHistoryTable/workflowHistoryTable_replaceDataMethod.ftl", replaceDataMap));
        }
    }

    /**
     * colClick and dblClick events are removed from the trigger map and turned into boolean render
     * flags for the template. Afterwards the trigger list is emptied, so no trigger of this
     * component is left for other event handling.
     */
    private void componentHaveEvent(LcdpComponent lcdpComponent) {
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs)) {
            for (EventConfig eventConfig : eventConfigs) {
                if ("colClick".equals(eventConfig.getTrigger())) {
                    lcdpComponent.getTriggers().remove("colClick");
                    lcdpComponent.addRenderParam("colClick", true);
                }
                if ("dblClick".equals(eventConfig.getTrigger())) {
                    lcdpComponent.getTriggers().remove("dblClick");
                    lcdpComponent.addRenderParam("dblClick", true);
                }
            }
        }
        //清空trigger
        List<Trigger> triggers = lcdpComponent.getTrigger();
        // The list is cleared in place, so every holder of the same list sees it empty.
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
    }

    /**
     * Hands hidden-attribute processing for this component to DealFormDataVisitor, which works on
     * the component and the Ctx directly.
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }
}
