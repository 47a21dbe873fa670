/*
 * Generates the front-end code for a mobile list component: it sets the template, adds data, load
 * methods, a replace-data method and slide-option parameters to the shared Ctx, and records render
 * parameters on the component. The component's render-parameter map is shared state across steps:
 * dealRestfulPagination writes restfulOperationName and bindData, and renderListLoad later reads
 * all bound parameters. Label-group children nested anywhere in the default slot are found by
 * recursive flattening and matched to this list through their reference props. These children
 * yield JavaScript snippets for loading and formatting labels. The component's triggers are
 * cleared only after every rendering step has run.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.GetValueBO;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.dataset.MethodConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.dynamicevent.DynamicEventAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigMappingAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Its only field is the final service taken from Spring, so one instance carries no per-component
 * state between visits.
 */
public class ListVoidVisitor implements VoidVisitor {

    /**
     * Resolves the API file name and mobile import path for a data model id; looked up once when
     * the visitor is created.
     */
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * The step order matters: renderMethod must run before renderListLoad, because renderListLoad
     * reads the restfulOperationName render parameter that renderMethod's pagination step may set.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/list/vant_list.ftl");
        addSpecialRenderParams(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");
        renderListLoad(lcdpComponent, ctx, showConfigAnalyses);
        renderReplaceData(lcdpComponent, ctx, showConfigAnalyses);
        renderDynamicOperation(lcdpComponent, ctx);
        // The list is cleared in place on the component, so anything that inspects this
        // component's triggers afterwards sees none; the event checks here use getEvents, not the
        // triggers.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        // 清空组件的trigger
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
    }

    /**
     * Sets up the ListData and total data items, then, for each calculateRefer reference that
     * reads the current "item", marks the referenced API component as list-bound and records its
     * load method name.
     */
    private void dealRestfulPagination(Map<String, Object> params, LcdpComponent lcdpComponent, Ctx ctx)
            throws  LcdpException, IOException {
        // 设置值的数据项
        List<String> list = new ArrayList<>();
        // Data item path used when binding ListData and total.
        list.add("value");

        // Number of empty placeholder rows. With lineSize 3, the default expression becomes
        // "Array.from({length: 3},() => {return {}})"; a missing or empty prop falls back to 4.
        Object lineSize = lcdpComponent.getProps().get("lineSize");
        if(!ToolUtil.isNotEmpty(lineSize)){
            lineSize = 4;
        }
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,
                "ListData", list, "Array.from({length: " + lineSize.toString() + "},() => {return {}})");
        lcdpComponent.addRenderParam("bindData", valueData);
        List<String> strings = new ArrayList<>();
        strings.add("total");
        // Registers the total item with default "0"; the returned string is not kept.
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "total", strings, "0");
        // Without calculateRefer only the data items above are set up and no restful operation
        // name is recorded.
        if(ToolUtil.isEmpty(lcdpComponent.getProps().get("calculateRefer"))){
            return;
        }

        // calculateRefer is read through its string form as a JSON array of GetValueBO.
        List<GetValueBO> getValueBOS = JSONObject.parseArray(lcdpComponent.getProps().get("calculateRefer").toString(), GetValueBO.class);
        // 处理restful操作名称
        if(ToolUtil.isNotEmpty(getValueBOS) && getValueBOS.size() > 0){
            for(GetValueBO getValueBO : getValueBOS){
                // Only references whose currentData is exactly the single element "item" are
                // handled; others are skipped.
                if(ToolUtil.isNotEmpty(getValueBO.getCurrentData()) && getValueBO.getCurrentData().size() == 1 && getValueBO.getCurrentData().get(0).equals("item")){
                    // The referenced component is looked up by instance key in the context's
                    // component map; a missing entry skips this reference.
                    LcdpComponent apiComponent = ctx.getComponentMap().get(getValueBO.getComponentGetData().getInstanceKey());
                    if(ToolUtil.isNotEmpty(apiComponent)){
                        apiComponent.addRenderParam("isList",true);
                        apiComponent.addRenderParam("listKey",lcdpComponent.getInstanceKey());
                        List<String> paramsNameArray =  getValueBO.getComponentGetData().getInstanceData();
                        String paramName = "";
                        // Joins instanceData from index 1 onward with dots, dropping element 0.
                        // For ["api","data","rows"] the result is "data.rows"; a one-element array
                        // gives "".
                        for(int i = 1; i < paramsNameArray.size(); i++){
                            if(i == 1){
                                paramName += paramsNameArray.get(i);
                            }else{
                                paramName += "." + paramsNameArray.get(i);
                            }
                        }
                        apiComponent.addRenderParam("paramName", paramName);
                    }else{
                        continue;
                    }
                    // Round-trips the API component's datas through JSON so its datamodel entry
                    // can be read generically.
                    JSONObject methodObj = JSONObject.parseObject(JSONObject.toJSONString(apiComponent.getDatas()));
                    if(!ToolUtil.isEmpty(methodObj) && !ToolUtil.isEmpty(methodObj.get("datamodel"))){
                        MethodConfigAnalysis methodConfigAnalysis = JSONObject.parseObject(methodObj.get("datamodel").toString(), MethodConfigAnalysis.class);
                        String dataModelId = methodConfigAnalysis.getDataModelId();
                        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
                        // The name is recorded only when the data model id resolves to a
                        // DataModelBase.
                        if (ToolUtil.isNotEmpty(methodConfigAnalysis) && ToolUtil.isNotEmpty(dataModelId) && dataModelBase != null) {
                            // The operation name is the API instance key plus "ApiLoad", for
                            // example "api1" gives "api1ApiLoad"; the render parameter is what
                            // renderListLoad later passes on to the load-top and load-bottom
                            // templates.
                            params.put("restfulOperationName", (getValueBO.getComponentGetData().getInstanceKey()+"ApiLoad"));
                            lcdpComponent.addRenderParam("restfulOperationName",  (getValueBO.getComponentGetData().getInstanceKey()+"ApiLoad"));
                        }
                    }else {
                        // A referenced component without a datamodel ends the whole method, so
                        // later references in calculateRefer are not examined.
                        return;
                    }
                }
            }
        }
    }
    /**
     * Runs the pagination and data-item setup, then sets the hyperlinks flag used by the list
     * template.
     */
    public void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws IOException, LcdpException {
        // 渲染方法
        Map<String, Object> params = new HashMap<>();
        lcdpComponent.getProps().get("isPagination");
        dealRestfulPagination(params, lcdpComponent, ctx);
        // 定义超链接事件
        if(componentHaveEvent(lcdpComponent, "clicked")){
            lcdpComponent.addRenderParam("hyperlinks", true);
        } else{
            lcdpComponent.addRenderParam("hyperlinks", false);
        }
    }

    /**
     * 渲染变量
     *
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        // Renders the list's data declarations from the bound render parameters and appends them
        // to the context's data section.
        String dataArrayStr = RenderUtil.renderTemplate("/template/mobileui/vant/list/list_data.ftl", lcdpComponent.getRenderParamsToBind());
        ctx.addData(dataArrayStr);
    }

    /**
     *  渲染加载数据的方法
     * @param lcdpComponent
     * @param ctx
     * @param showConfigAnalyses
     * @throws Exception
     */
    private void renderListLoad(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Collects the values for the three load templates; entries set here can be overwritten by
        // the component's bound render parameters merged in below.
        Map<String, Object> listMap = new HashMap<>();
        String operationName = "hussarQuery";
        // flowTable, when present, must be a Boolean for this cast; a true value switches the base
        // operation to hussarFlowQuery.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("flowTable")) && (Boolean)lcdpComponent.getProps().get("flowTable")) {
            operationName = "hussarFlowQuery";
        }
        String dataListId = lcdpComponent.getInstanceKey();
        // 处理restful方法
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder queryAttr = new StringBuilder(128);
        // Round-trips datas through JSON into DataSAnalysis; without a datamodel the operation
        // stays at its base name, the import name stays "" and queryAttr stays empty.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
        if (ToolUtil.isNotEmpty(dataModelAnalysis)) {
            //获取数据模型，用于判断该组件使用restful
            String dataModelId = dataModelAnalysis.getDataModelId();
            if (ToolUtil.isNotEmpty(dataModelId)) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
            }
            // 查询条件
            DataSConditionAnalysis dataSConditionAnalysis = dataModelAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                // Replaces the empty builder with the attributes built from the query condition
                // list.
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    // The name is built by appending, in order, the selection condition, the sort
                    // condition and the page suffix. With selection "Cond1" and sort "Sort1",
                    // hussarQuery becomes "hussarQueryCond1Sort1" before any suffix.
                    operationName = operationName + querySelectionName;
                }
            }
            // 查询排序
            DataSortConditionAnalysis dataSortConditionAnalysis = dataModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)) {
                    operationName = operationName + sortConditionName;
                }
            }
            // 分页
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            // isPagination is parsed from its string form, so both Boolean true and the string
            // "true" enable the page suffix.
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
                operationName = operationName + CodeSuffix._TABLE_PAGE_SUFFIX.getType();
                listMap.put("isPagination", isPagination.toString());
            }
        }
        // restful服务引入
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // The import is added only when a data model id produced a path.
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }


        listMap.put("importName", apiFileName);
        listMap.put("importMethod", operationName);
        listMap.put("instanceKey", dataListId);
        listMap.put("queryAttr", queryAttr);
        // putAll runs last, so a bound render parameter with the same key replaces importName,
        // importMethod, instanceKey or queryAttr.
        listMap.putAll(lcdpComponent.getRenderParamsToBind());
        List<String> loadArg = new ArrayList<>();
        loadArg.add("cond");
        // showConfig is decided from the list before renderReplaceData filters it, so entries
        // later removed still count here.
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size() > 0) {
            listMap.put("showConfig", true);
        }

        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("flowTable")) && (Boolean)lcdpComponent.getProps().get("flowTable")) {
            listMap.put("isFlowTable", true);
        }
        // Adds "async <instanceKey>ListLoad(cond)" built from the load-method template.
        ctx.addMethod("async " + lcdpComponent.getInstanceKey() + "ListLoad",
                loadArg, RenderUtil.renderTemplate("/template/mobileui/vant/list/listLoadMethod.ftl", listMap));
        Object restfulOperationName = lcdpComponent.getRenderParams().get("restfulOperationName");
        if (ToolUtil.isNotEmpty(restfulOperationName)) {
            // This is put after ListLoad has been rendered, so only the load-top and load-bottom
            // templates receive this explicit entry.
            listMap.put("restfulOperationName", restfulOperationName.toString());
        }
        ctx.addMethod(lcdpComponent.getInstanceKey() + "LoadTop", RenderUtil.renderTemplate("/template/mobileui/vant/list/listLoadTop.ftl", listMap));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "LoadBottom", RenderUtil.renderTemplate("/template/mobileui/vant/list/listLoadBottom.ftl", listMap));
    }




    /**
     * 替换数据
     * @param lcdpComponent
     * @param ctx
     * @param showConfigAnalyses
     * @throws Exception
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Filters the show configs, then adds a <instanceKey>ReplaceData method built from the
        // remaining ones; nothing is added when the list is empty.
        Map<String, Object> replaceDataMap = new HashMap<>();
        // 该数据数组中的字段
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            for (int i = 0; i < showConfigAnalyses.size(); i++) {
                ShowConfigAnalysis showConfigAnalysis = showConfigAnalyses.get(i);
                // Drops configs with an empty field, or of type DataModel with an empty
                // relateField; i-- makes the loop re-examine the element that shifted into slot i.
                // Field and relations must be non-null for these calls.
                if (showConfigAnalysis.getField().equals("") || (showConfigAnalysis.getType().equals("DataModel") && "".equals(showConfigAnalysis.getRelateField()))) {
                    // This removes from the caller's list itself, the same list already passed to
                    // renderListLoad.
                    showConfigAnalyses.remove(i);
                    i--;
                } else {
                    if (showConfigAnalysis.getRelations().size() > 0) {
                        for (int j = 0; j < showConfigAnalysis.getRelations().size(); j++) {
                            ShowConfigMappingAnalysis showConfigMappingAnalysis = showConfigAnalysis.getRelations().get(j);
                            // One relation with an empty field or relateField removes the whole
                            // config; break is needed because i now refers to a different element.
                            if (showConfigMappingAnalysis.getField().equals("") || showConfigMappingAnalysis.getRelateField().equals("")) {
                                showConfigAnalyses.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }
            }

            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            // The component's "value" visitor is run with a null third argument before the
            // replace-data method is added.
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);

            ctx.addMethod(lcdpComponent.getInstanceKey() + "ReplaceData", RenderUtil.renderTemplate("template/mobileui/vant/list/list_replaceDataMethod.ftl", replaceDataMap));
        }

    }

    // 渲染动态操作
    private void renderDynamicOperation(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 渲染左侧
        Boolean leftSlide = (Boolean) lcdpComponent.getProps().get("leftOption");
        if(ToolUtil.isNotEmpty(leftSlide) && leftSlide){
            // The options prop is round-tripped through JSON into DynamicEventAnalysis objects.
            List<DynamicEventAnalysis> dynamicEventAnalyses = JSONObject.parseObject(JSON.toJSONString(lcdpComponent.getProps().get("leftOptions")), new TypeReference<List<DynamicEventAnalysis>>() {}, new Feature[0]);
            if(ToolUtil.isNotEmpty(dynamicEventAnalyses) && dynamicEventAnalyses.size() > 0){
                List<DynamicEventAnalysis> leftArray = new ArrayList<>();
                for (DynamicEventAnalysis dynamicEventAnalysis : dynamicEventAnalyses){
                    // render is true only when the component has an event whose trigger equals the
                    // option's event name, so options without a handler are marked as not
                    // rendered.
                    dynamicEventAnalysis.setRender(componentHaveEvent(lcdpComponent, dynamicEventAnalysis.getEventName()));
                    leftArray.add(dynamicEventAnalysis);
                }
                lcdpComponent.addRenderParam("leftArray",leftArray);
            }
        }
        Boolean rightSlide = (Boolean) lcdpComponent.getProps().get("rightOption");
        if(ToolUtil.isNotEmpty(rightSlide) && rightSlide){
            List<DynamicEventAnalysis> dynamicEventAnalyses = JSONObject.parseObject(JSON.toJSONString(lcdpComponent.getProps().get("rightOptions")), new TypeReference<List<DynamicEventAnalysis>>() {}, new Feature[0]);
            if(ToolUtil.isNotEmpty(dynamicEventAnalyses) && dynamicEventAnalyses.size() > 0){
                List<DynamicEventAnalysis> rightArray = new ArrayList<>();
                for (DynamicEventAnalysis dynamicEventAnalysis : dynamicEventAnalyses){
                    dynamicEventAnalysis.setRender(componentHaveEvent(lcdpComponent, dynamicEventAnalysis.getEventName()));
                    rightArray.add(dynamicEventAnalysis);
                }
                lcdpComponent.addRenderParam("rightArray",rightArray);
            }
        }
        if ((ToolUtil.isNotEmpty(rightSlide) && rightSlide)|| (ToolUtil.isNotEmpty(leftSlide) && leftSlide)) {
            Map<String, Object> aMap = new HashMap<>();
            List<String> list = new ArrayList<>();
            list.add("arr");
        }
    }

    /**
     * 判断组件是否有某个事件
     * @param lcdpComponent
     * @param eventName 事件trigger
     * @return
     */
    private boolean componentHaveEvent(LcdpComponent lcdpComponent, String eventName){
        // Linear scan over the component's events; a null or empty event name, or no events, gives
        // false.
        boolean flag = false;
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        // 也需要判断字符串是否为空
        if(ToolUtil.isNotEmpty(eventConfigs) && ToolUtil.isNotEmpty(eventName)){
            for(EventConfig eventConfig : eventConfigs){
                if(eventName.equals(eventConfig.getTrigger())){
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 添加特殊的渲染参数
     * @param lcdpComponent
     * @param ctx
     */
    private void addSpecialRenderParams(LcdpComponent lcdpComponent, Ctx ctx) {
        // 添加标签列表加载参数
        List<String> labelGroupLoad = renderComponentInList(lcdpComponent, ctx, "com.garnedor.mobileui.JXDMobileLabelGroup", 1);
        lcdpComponent.addRenderParam("labelsLoad", labelGroupLoad);
        // 添加标签列集合新增传值操作
        List<String> labelFormat = renderComponentInList(lcdpComponent, ctx, "com.garnedor.mobileui.JXDMobileLabelGroup", 2);
        lcdpComponent.addRenderParam("labelsFormat", labelFormat);
    }

    /**
     * 渲染列表中的组件
     *
     * @param lcdpComponent
     * @param ctx
     * @param name
     * @return
     */
    public List<String> renderComponentInList(LcdpComponent lcdpComponent, Ctx ctx, String name, int index) {
        // A component without slots yields an empty list.
        if (ToolUtil.isNotEmpty(lcdpComponent.getSlots())) {
            JSONArray childComponents = lcdpComponent.getSlots().get("default");
            // 获取所有插槽中的组件
            JSONArray childs = getAllChildComponentsDeep(childComponents);
            List<String> uploadComponent = new ArrayList<>();
            for (Object childComponent : childs) {
                JSONObject colComponent = (JSONObject) childComponent;
                // A child qualifies when it is of the requested component type and has a non-empty
                // reference array in its props.
                boolean needMethod = name.equals(colComponent.getString("name"))
                        && ToolUtil.isNotEmpty(colComponent.getJSONObject("props"))
                        && ToolUtil.isNotEmpty(colComponent.getJSONObject("props").getJSONArray("reference"))
                        && colComponent.getJSONObject("props").getJSONArray("reference").size() > 0;
                if (needMethod) {
                    JSONArray ref = colComponent.getJSONObject("props").getJSONArray("reference");
                    for (Object o : ref) {
                        JSONObject componentQuote = (JSONObject) o;
                        // Only references whose componentQuote.instanceKey equals this list's
                        // instance key count.
                        boolean isKey = ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote"))
                                && ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote").get("instanceKey"))
                                && componentQuote.getJSONObject("componentQuote").get("instanceKey").equals(lcdpComponent.getInstanceKey());
                        if (isKey) {
                            String childInstanceKey = colComponent.getString("instanceKey");
                            // One snippet is built per matching reference, so a child with two
                            // matching references adds the same snippet twice.
                            String queryMethod = addQueryStr(childInstanceKey, lcdpComponent, name, index);
                            // Skips the "" and null results that addQueryStr and chooseQueryStr
                            // return when nothing applies.
                            if (ToolUtil.isNotEmpty(queryMethod)) {
                                uploadComponent.add(queryMethod);
                            }
                        }
                    }
                }
            }
            return uploadComponent;
        }
        return new ArrayList<>();
    }

    /**
     * 添加查询str
     *
     * @param childInstanceKey
     * @param lcdpComponent
     * @param name
     * @return
     */
    private String addQueryStr(String childInstanceKey, LcdpComponent lcdpComponent, String name, int index) {
        // Flattens the slot tree again to find the child by instance key; the first child with
        // that key is used.
        JSONArray childComponents = lcdpComponent.getSlots().get("default");
        JSONArray childs = getAllChildComponentsDeep(childComponents);
        for (Object childComponent : childs) {
            JSONObject colComponent = (JSONObject) childComponent;
            if (childInstanceKey.equals(colComponent.getString("instanceKey"))) {
                JSONArray ref = colComponent.getJSONObject("props").getJSONArray("reference");
                for (Object o : ref) {
                    JSONObject componentQuote = (JSONObject) o;
                    boolean isKey = ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote"))
                            && ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote").getJSONArray("instanceData"))
                            && componentQuote.getJSONObject("componentQuote").getJSONArray("instanceData").size() > 1;
                    if (isKey) {
                        // Index 1 of instanceData is read as the field id; references with fewer
                        // than two elements are skipped above. It is matched against the id of each
                        // component_cols entry.
                        String fieldId = componentQuote.getJSONObject("componentQuote").getJSONArray("instanceData").getString(1);
                        // component_cols must be a JSONArray; each column is round-tripped to a
                        // JSONObject to read its id and field.
                        JSONArray componentCols = (JSONArray) lcdpComponent.getProps().get("component_cols");
                        for (Object componentCol : componentCols
                        ) {
                            JSONObject component = JSON.parseObject(JSON.toJSONString(componentCol));
                            if (fieldId.equals(component.getString("id"))) {
                                // For list "list1" and field "name" this gives
                                // "self.list1item.name".
                                String formColumn = "self." + lcdpComponent.getInstanceKey() + "item." + component.getString("field");
                                // Returns on the first column whose id matches, so later
                                // references and columns are not consulted.
                                return chooseQueryStr(lcdpComponent.getInstanceKey(), childInstanceKey, colComponent, formColumn, name, component.getString("field"), index);
                            }
                        }

                    }
                }
            }
        }
        // No matching column, or no reference with at least two instanceData elements, gives "".
        return "";
    }




    /**
     * 选择查询方法
     * @param instanceKey
     * @param childInstanceKey
     * @param colComponent
     * @param formColumn
     * @param name
     * @return
     */
    private String chooseQueryStr(String instanceKey, String childInstanceKey, JSONObject colComponent, String formColumn,
                                  String name, String formColumnName, int index) {
        // For child "lg1" with index 1 the result is a guarded call that runs "await
        // self.lg1LabelGroupLoad();" only if that member is defined and is a Function.
        if ("com.garnedor.mobileui.JXDMobileLabelGroup".equals(name) && "com.garnedor.mobileui.JXDMobileLabelGroup".equals(colComponent.getString("name")) && index == 1) {
            return "if(typeof self." + childInstanceKey + "LabelGroupLoad != 'undefined' && self." + childInstanceKey +
                    "LabelGroupLoad instanceof Function) {" +
                    "    " +
                    "await " + "self." + childInstanceKey + "LabelGroupLoad();" +
                    "}";
        } else if ("com.garnedor.mobileui.JXDMobileLabelGroup".equals(name) && "com.garnedor.mobileui.JXDMobileLabelGroup".equals(colComponent.getString("name")) && index == 2){
            // For each ListData row, formats the row's field into the child's shared SpanList,
            // then stores a deep copy on the row. The JSON round-trip is needed because the shared
            // list is overwritten for the next row.
            return  "self." + instanceKey
                    + "ListData.forEach(item=> { " +
                    " self.labelGroupFormat(item." + formColumnName + ", self." + childInstanceKey + "SpanList, self." + childInstanceKey +"UseStyle);" +
                    "  item." + childInstanceKey + "SpanList =  JSON.parse(JSON.stringify(self." + childInstanceKey
                    + "SpanList));" +
                    "});";
        }
        // Any other name or index gives null, which the caller drops.
        return null;
    }


    /**
     * 递归获取组件中所有的子组件
     *
     * @param childs
     * @return
     */
    private JSONArray getAllChildComponentsDeep(JSONArray childs) {

        // Returns the given children followed by the results of recursing into each child's
        // default slot, in child order. For [A,B] where A holds [A1], the result is [A,B,A1].
        // Every element must be a JSONObject, with slots a JSONObject and default a JSONArray.
        JSONArray childcomponets = new JSONArray();
        childcomponets.addAll(childs);
        for (int i = 0; i < childs.size(); i++) {
            JSONObject child = (JSONObject) childs.get(i);
            if (ToolUtil.isNotEmpty(child.get("slots"))) {
                JSONObject slots = (JSONObject) child.get("slots");
                if (ToolUtil.isNotEmpty(slots.get("default"))) {
                    childcomponets.addAll(getAllChildComponentsDeep((JSONArray) slots.get("default")));
                }
            }
        }
        return childcomponets;
    }


}
