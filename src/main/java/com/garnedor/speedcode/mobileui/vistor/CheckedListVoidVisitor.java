/*
 * Generates the mobile front-end code for a checked-list component: it registers the list template
 * and adds data entries to the render context. It also adds list-load, top-load, bottom-load and
 * optional replace-data methods, plus render params for restful binding, click handling, swipe
 * options and nested label groups. visit runs these steps in a fixed order, and later steps read
 * the render params that earlier steps put on the component. The same show-config list is shared
 * by the load and replace steps. The component's triggers are cleared only after every method has
 * been generated.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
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
 * <p>
 * 表单数据清单
 * </p>
 *
 */
public class CheckedListVoidVisitor implements VoidVisitor {


    /**
     * Fetched from the Spring context when the visitor is constructed, so instances can only be
     * created once that context is available; it maps a data model id to the imported file name
     * and mobile import path.
     */
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * visitor方法，该方法中添加template、ctx，同时调用了各个private方法，产出页面上的渲染参数
     * 
     * @param lcdpComponent 被渲染的组件
     * @param ctx 渲染上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The registered template is the component's main view; the steps below add its params,
        // data entries and methods.
        String template = "/template/mobileui/vant/checkedList/vant_list.ftl";
        lcdpComponent.registerTemplatePath(template);
        // 1.添加一些特殊的渲染参数
        addSpecialRenderParams(lcdpComponent, ctx);
        // 2.添加Data
        renderData(lcdpComponent, ctx);
        // 3.添加加载、替换方法
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");

        // Both calls receive the same list object; renderReplaceData removes invalid entries from
        // it in place, but only after renderListLoad has already set its showConfig flag from the
        // unfiltered list.
        renderListLoad(lcdpComponent, ctx, showConfigAnalyses);
        // Runs after the load methods because it also invokes the component's value visitor, per
        // the method's own comment.
        renderReplaceData(lcdpComponent, ctx, showConfigAnalyses);
        // 4.绑定方法事件
        renderMethod(lcdpComponent, ctx);
        // 5.绑定左右侧滑事件
        renderDynamicOperation(lcdpComponent, ctx);
        // 6.清空操作事件，新增方法后再清空
        List<Trigger> triggers = lcdpComponent.getTrigger();
        // Clears the component's own trigger list, so anything that reads this component's
        // triggers afterwards sees none.
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }
    }

    /**
     * Adds the bindData and total data items, then scans calculateRefer for API results that feed
     * one list row each. For each match it marks the API component as list-bound and may set
     * restfulOperationName on this list.
     */
    private void dealRestfulPagination(Map<String, Object> templateParamsMap, LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // 如果传参进来的calculateRefer存在某个GetValueBO其中存在对应这个组件的currentData数据，
        // 则对应的这个前端接口需要参与列表查询的事件
        List<String> bindKey = new ArrayList<>();
        bindKey.add("value");
        // An absent or empty lineSize prop falls back to 4 placeholder rows.
        Object lineSize = lcdpComponent.getProps().get("lineSize");
        if (!ToolUtil.isNotEmpty(lineSize)) {
            lineSize = 4;
        }
        // With lineSize 3 the fallback expression becomes "Array.from({length: 3},() => {return
        // {}})", three empty row objects, used when ListData is not bound to another source.
        String bindDataStr = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "ListData", bindKey, "Array.from({length: " + lineSize.toString() + "},() => {return {}})");
        lcdpComponent.addRenderParam("bindData", bindDataStr);
        List<String> totalKey = new ArrayList<>();
        totalKey.add("total");
        // The total item defaults to "0"; unlike bindData, its returned string is not stored as a
        // render param.
        RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "total", totalKey, "0");

        if (ToolUtil.isEmpty(lcdpComponent.getProps().get("calculateRefer"))) {
            return;
        }
        // calculateRefer is read through toString, so it must hold JSON text or a value whose
        // string form is a JSON array of GetValueBO.
        List<GetValueBO> getValueBOS = JSONObject.parseArray(lcdpComponent.getProps().get("calculateRefer").toString(), GetValueBO.class);

        if (ToolUtil.isNotEmpty(getValueBOS) && getValueBOS.size() > 0) {

            for (GetValueBO getValueBO : getValueBOS) {
                // 代表着这个接口的返回值部分结果赋值了这个组件，并且是这个组件的一条数据。
                if (ToolUtil.isNotEmpty(getValueBO.getCurrentData()) && getValueBO.getCurrentData().size() == 1
                        && getValueBO.getCurrentData().get(0).equals("item")) {
                    // The API component is looked up by its instance key in the context's
                    // component map; an unknown key skips the entry.
                    LcdpComponent apiComponent = ctx.getComponentMap().get(getValueBO.getComponentGetData().getInstanceKey());
                    if (ToolUtil.isNotEmpty(apiComponent)) {
                        // 代表着这个渲染方法需要解除某些循环引用的问题，要置为true
                        apiComponent.addRenderParam("isList", true);
                        apiComponent.addRenderParam("listKey", lcdpComponent.getInstanceKey());
                        List<String> instanceData = getValueBO.getComponentGetData().getInstanceData();
                        String paramName = "";
                        // Joins instanceData from index 1 onward with dots and drops index 0; for
                        // ["api1", "data", "rows"] paramName becomes "data.rows", and a
                        // one-element list gives "".
                        for (int i = 1; i < instanceData.size(); i++) {
                            if (i == 1) {
                                paramName += instanceData.get(i);
                            } else {
                                paramName += "." + instanceData.get(i);
                            }
                        }
                        apiComponent.addRenderParam("paramName", paramName);
                        // Round-trips the API component's datas through JSON so its "datamodel"
                        // entry can be read as a JSONObject.
                        JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(apiComponent.getDatas()));
                        if (ToolUtil.isEmpty(jsonObject) || ToolUtil.isEmpty(jsonObject.get("datamodel"))) {
                            // This entry is skipped, and any remaining GetValueBO entries are
                            // still examined.
                            continue;
                        }
                        MethodConfigAnalysis methodConfigAnalysis = JSONObject.parseObject(jsonObject.get("datamodel").toString(), MethodConfigAnalysis.class);
                        String dataModelId = methodConfigAnalysis.getDataModelId();
                        DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
                        if (ToolUtil.isNotEmpty(methodConfigAnalysis) && ToolUtil.isNotEmpty(dataModelId) && dataModelBase != null) {
                            // The operation name is the API instance key plus "ApiLoad", for
                            // example "api1ApiLoad"; if several entries qualify, the last one
                            // written wins.
                            templateParamsMap.put("restfulOperationName", getValueBO.getComponentGetData().getInstanceKey() + "ApiLoad");
                            lcdpComponent.addRenderParam("restfulOperationName", getValueBO.getComponentGetData().getInstanceKey() + "ApiLoad");
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds the restful pagination params, then sets the hyperlinks render param true when any
     * event on the component has trigger "clicked", and false otherwise.
     */
    public void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws IOException, LcdpException {
        Map<String, Object> map = new HashMap<>();
        Object isPagination = lcdpComponent.getProps().get("isPagination");
        dealRestfulPagination(map, lcdpComponent, ctx);

        boolean hyperlinks = componentHaveEvent(lcdpComponent, "clicked");
        if (hyperlinks) {
            lcdpComponent.addRenderParam("hyperlinks", true);
        } else {
            lcdpComponent.addRenderParam("hyperlinks", false);
        }
    }

    /**
     * 渲染data，包括列表数据、选中数据和选中数据类型
     *
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Rendered with the params present at this point, which already include labelsLoad and
        // labelsFormat from step 1.
        String data = RenderUtil.renderTemplate("/template/mobileui/vant/checkedList/list_data.ftl", lcdpComponent.getRenderParamsToBind());
        ctx.addData(data);

        // checkBox must be present as a Boolean; a null value would fail when it is unboxed in the
        // next test.
        Boolean checkBox = (Boolean) lcdpComponent.getProps().get("checkBox");
        lcdpComponent.addRenderParam("checkBox", checkBox);
        // Multi-select keeps the checked rows in an array and single-select keeps one object; for
        // instance key "list1" this adds "list1Checked: []" or "list1Checked: {}".
        if (checkBox) {
            ctx.addData(lcdpComponent.getInstanceKey() + "Checked: []");
        } else {
            ctx.addData(lcdpComponent.getInstanceKey() + "Checked: {}");

        }
        // checkDataType must be present; its string form is embedded between single quotes, for
        // example "list1CheckDataType: 'id'".
        String checkDataType = lcdpComponent.getProps().get("checkDataType").toString();
        ctx.addData(lcdpComponent.getInstanceKey() + "CheckDataType: '" + checkDataType + "'");

    }


    /**
     * 渲染列表加载的方法
     *
     */
    private void renderListLoad(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Builds one parameter map and renders three methods from it: an async ListLoad taking
        // cond, plus LoadTop and LoadBottom.
        Map<String, Object> map = new HashMap<>();

        // importMethod  importName
        String importMethod = "hussarQuery";
        // A flow table switches the base query method to hussarFlowQuery before any suffixes are
        // appended.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("flowTable")) && (Boolean) lcdpComponent.getProps().get("flowTable")) {
            importMethod = "hussarFlowQuery";
        }
        String instanceKey = lcdpComponent.getInstanceKey();
        String importName = "";
        String path = "";
        StringBuilder params = new StringBuilder(128);

        // 解析datamodel
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis datamodel = dataSAnalysis.getDatamodel();


        if (ToolUtil.isNotEmpty(datamodel)) {
            String dataModelId = datamodel.getDataModelId();
            if (ToolUtil.isNotEmpty(dataModelId)) {
                // Import name and path come only from the data model id; with no id both stay "",
                // and no import is added.
                importName = fileMappingService.getFileName(dataModelId);
                path = fileMappingService.getMobileImportPath(dataModelId);
            }
            // 查询条件
            DataSConditionAnalysis condition = datamodel.getCondition();
            if (ToolUtil.isNotEmpty(condition)) {
                List<DataSConditionListAnalysis> queryConditionModelList = condition.getQueryConditionModelList();
                // The builder created above is replaced by the query attributes built from the
                // condition list.
                params = QueryAttrUtil.getQueryAttr(queryConditionModelList, ctx);
                String selectCondition = condition.getSelectCondition();
                if (ToolUtil.isNotEmpty(selectCondition)) {
                    // Suffixes are appended in a fixed order: base, select condition, sort
                    // condition, then page suffix, so "hussarQuery" with a select and a sort
                    // suffix becomes "hussarQuery" + select + sort.
                    importMethod = importMethod + selectCondition;
                }
            }
            // 排序条件
            DataSortConditionAnalysis sortCondition = datamodel.getSortCondition();
            if (ToolUtil.isNotEmpty(sortCondition)) {
                String sort = sortCondition.getSortCondition();
                if (ToolUtil.isNotEmpty(sort)) {
                    importMethod = importMethod + sort;
                }
            }

            // 分页
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            // Accepts a Boolean or any value whose string form is "true" in any letter case.
            if (ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())) {
                importMethod = importMethod + CodeSuffix._TABLE_PAGE_SUFFIX.getType();
                map.put("isPagination", isPagination.toString());
            }

        }
        // Registers the data model file as an import in the context only when a path was resolved.
        if (ToolUtil.isNotEmpty(path)) {
            EventUtil.addCtxImport(ctx, importName, path);
        }
        map.put("importName", importName);
        map.put("importMethod", importMethod);
        map.put("instanceKey", instanceKey);
        map.put("queryAttr", params);
        // Copied after the keys above, so a render param with the same name as importName,
        // importMethod, instanceKey or queryAttr overrides it. The map is a snapshot, so params
        // that renderMethod and renderDynamicOperation add later are not in it.
        map.putAll(lcdpComponent.getRenderParamsToBind());
        // The generated ListLoad method takes a single argument named cond.
        List<String> args = new ArrayList<>();
        // 加入参数列表
        args.add("cond");
        // 判断是否需要增加show-config替换代码
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size() > 0) {
            // Set whenever the unfiltered show-config list is non-empty, even if renderReplaceData
            // later drops every entry.
            map.put("showConfig", true);
        }
        // 判断是否是流程表格
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("flowTable")) && (Boolean) lcdpComponent.getProps().get("flowTable")) {
            map.put("isFlowTable", true);
        }
        // Method names are built from the instance key, so "list1" yields "async list1ListLoad",
        // "list1LoadTop" and "list1LoadBottom".
        ctx.addMethod("async " + lcdpComponent.getInstanceKey() + "ListLoad", args, RenderUtil.renderTemplate("/template/mobileui/vant/checkedList/listLoadMethod.ftl", map));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "LoadTop", RenderUtil.renderTemplate("/template/mobileui/vant/checkedList/listLoadTop.ftl", map));
        ctx.addMethod(lcdpComponent.getInstanceKey() + "LoadBottom", RenderUtil.renderTemplate("/template/mobileui/vant/checkedList/listLoadBottom.ftl", map));

    }

    /**
     * 生成列表替换的方法，由于要在替换方法中修改绑定字段的值，所以放在了最后调用
     *
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Generates nothing for a null or empty show-config list; otherwise it drops invalid rows,
        // converts the rest and renders the ReplaceData method.
        Map<String, Object> map = new HashMap<>();

        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            //长度大于0时，只有当第一类行的field字段为空 或当字段是关联模型且关联字段为空 或 关联中缺少关系时 此行不合法。
            for (int i = 0; i < showConfigAnalyses.size(); i++) {
                // After a removal, i is decremented so the element that shifted into slot i is
                // checked next; with [A with empty field, B], A is removed at i=0, i becomes -1,
                // and the loop then tests B at 0.
                ShowConfigAnalysis showConfigAnalysis = showConfigAnalyses.get(i);
                // Field, type and relations are dereferenced directly, so each row must carry
                // non-null values for them; a DataModel row with an empty relateField is also
                // dropped.
                if (showConfigAnalysis.getField().equals("") || (showConfigAnalysis.getType().equals("DataModel") && "".equals(showConfigAnalysis.getRelateField()))) {
                    showConfigAnalyses.remove(i);
                    i--;
                } else if (showConfigAnalysis.getRelations().size() > 0) {
                    for (int j = 0; j < showConfigAnalysis.getRelations().size(); j++) {
                        ShowConfigMappingAnalysis showConfigMappingAnalysis = showConfigAnalysis.getRelations().get(j);
                        // One relation with an empty field or relateField drops the whole row, and
                        // break stops scanning that row's remaining relations.
                        if (showConfigMappingAnalysis.getField().equals("") || showConfigMappingAnalysis.getRelateField().equals("")) {
                            showConfigAnalyses.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
            // Only rows that passed the checks above are converted into item infos for the
            // template.
            List<ShowConfigItemInfo> handlerShowConfigs = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            map.put("showConfigItemInfos", handlerShowConfigs);
            map.put("instanceKey", lcdpComponent.getInstanceKey());
            // The component must provide a visitor under "value" that is a ValueVisitor; it is
            // called with a null third argument.
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ReplaceData", RenderUtil.renderTemplate("template/mobileui/vant/checkedList/list_replaceDataMethod.ftl", map));
        }
    }


    /**
     * 组件绑定左右滑事件，event，render
     *
     */
    private void renderDynamicOperation(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // leftOption may be absent; only an explicit true enables the left swipe actions.
        Boolean leftOption = (Boolean) lcdpComponent.getProps().get("leftOption");
        if (ToolUtil.isNotEmpty(leftOption) && leftOption) {
            // The raw options are serialized and parsed back to get a typed list of dynamic
            // events.
            List<DynamicEventAnalysis> leftDynamicOptions = JSONObject.parseObject(JSON.toJSONString(lcdpComponent.getProps().get("leftOptions")), new TypeReference<List<DynamicEventAnalysis>>() {
            });
            if (ToolUtil.isNotEmpty(leftDynamicOptions) && leftDynamicOptions.size() > 0) {
                List<DynamicEventAnalysis> leftArray = new ArrayList<>();
                for (DynamicEventAnalysis leftDynamicOption : leftDynamicOptions) {
                    // Every option is kept, but its render flag is true only when the component
                    // has an event whose trigger equals the option's eventName.
                    leftDynamicOption.setRender(componentHaveEvent(lcdpComponent, leftDynamicOption.getEventName()));
                    leftArray.add(leftDynamicOption);
                }
                lcdpComponent.addRenderParam("leftArray", leftArray);
            }
        }
        Boolean rightOption = (Boolean) lcdpComponent.getProps().get("rightOption");
        if (ToolUtil.isNotEmpty(rightOption) && rightOption) {
            // Mirrors the left-side handling for the right swipe options, stored under rightArray.
            List<DynamicEventAnalysis> rightDynamicOptions = JSONObject.parseObject(JSON.toJSONString(lcdpComponent.getProps().get("rightOptions")), new TypeReference<List<DynamicEventAnalysis>>() {
            });
            if (ToolUtil.isNotEmpty(rightDynamicOptions) && rightDynamicOptions.size() > 0) {
                List<DynamicEventAnalysis> rightArray = new ArrayList<>();
                for (DynamicEventAnalysis rightDynamicOption : rightDynamicOptions) {
                    rightDynamicOption.setRender(componentHaveEvent(lcdpComponent, rightDynamicOption.getEventName()));
                    rightArray.add(rightDynamicOption);

                }
                lcdpComponent.addRenderParam("rightArray", rightArray);
            }
        }
        if ((ToolUtil.isNotEmpty(rightOption) && rightOption) || (ToolUtil.isNotEmpty(leftOption) && leftOption)) {
            Map<String, Object> map = new HashMap<>();
            List<String> bindList = new ArrayList<>();
            bindList.add("arr");
        }
    }


    /**
     * 判断组件是否包含特定事件
     *
     * @param lcdpComponent 组件
     * @param event         事件名
     * @return true / false
     */
    private boolean componentHaveEvent(LcdpComponent lcdpComponent, String event) {
        // Returns true on the first event whose trigger equals the given name; a null or empty
        // event name or event list gives false.
        boolean flag = false;
        List<EventConfig> events = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(events) && ToolUtil.isNotEmpty(event)) {

            for (EventConfig eventConfig : events) {
                if (event.equals(eventConfig.getTrigger())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }


    /**
     * 添加一些特殊的渲染参数
     */
    private void addSpecialRenderParams(LcdpComponent lcdpComponent, Ctx ctx) {
        // Both lists target label-group children: index 1 produces their load calls and index 2
        // their row-formatting code.
        List<String> labelsLoad = renderComponentInList(lcdpComponent, ctx, "com.garnedor.mobileui.JXDMobileLabelGroup", 1);
        lcdpComponent.addRenderParam("labelsLoad", labelsLoad);
        List<String> labelsFormat = renderComponentInList(lcdpComponent, ctx, "com.garnedor.mobileui.JXDMobileLabelGroup", 2);
        lcdpComponent.addRenderParam("labelsFormat", labelsFormat);
    }

    /**
     * 该方法为渲染列表内部的子组件，比如说渲染标签组件的格式化方法。
     *
     * @param lcdpComponent 列表组件
     * @param ctx           渲染上下文
     * @param name          子组件名称 例如：标签组件
     * @param index         渲染的方式 例如：1、加载方法methodLoad，2、格式化方法
     * @return 渲染出的代码片段列表
     */
    public List<String> renderComponentInList(LcdpComponent lcdpComponent, Ctx ctx, String name, int index) {

        // 获取列表所有的子组件
        JSONArray components = lcdpComponent.getSlots().get("default");

        // The default slot must exist; the flattened array holds every nested child reached
        // through default slots.
        JSONArray componentsAdy = getAllChildComponentsDeep(components);

        List<String> labels = new ArrayList<>();

        boolean hasComponent;
        String returnValue = null;
        // Each reference on a matching child that points back to this list adds one snippet.
        // Because addQueryStr always returns the first match for a child, two such references on
        // one child add the same snippet twice.
        for (Object componentObj : componentsAdy) {

            JSONObject componentAdy = (JSONObject) componentObj;

            // 这个组件是子组件
            hasComponent = name.equals(componentAdy.getString("name"))
                    // 并且指定了数据源
                    && ToolUtil.isNotEmpty(componentAdy.getJSONObject("props")) && ToolUtil.isNotEmpty(componentAdy.getJSONObject("props").getJSONArray("reference"))
                    // 指定的数据源不为空
                    && componentAdy.getJSONObject("props").getJSONArray("reference").size() > 0;
            if (hasComponent) {

                JSONArray reference = componentAdy.getJSONObject("props").getJSONArray("reference");

                for (Object referenceObj : reference) {
                    JSONObject refer = (JSONObject) referenceObj;

                    // 存在组件引用
                    hasComponent = ToolUtil.isNotEmpty(refer.getJSONObject("componentQuote")) &&
                            // 来自于当前的父级组件
                            ToolUtil.isNotEmpty(refer.getJSONObject("componentQuote").get("instanceKey")) && refer.getJSONObject("componentQuote").get("instanceKey").equals(lcdpComponent.getInstanceKey());

                    if (hasComponent) {
                        String instanceKey = componentAdy.getString("instanceKey");
                        returnValue = addQueryStr(instanceKey, lcdpComponent, name, index);
                        // Skips both the null that chooseQueryStr returns for unsupported names or
                        // indexes and the "" returned when no column matched.
                        if (ToolUtil.isNotEmpty(returnValue)) {
                            labels.add(returnValue);
                        }

                    }
                }

            }
        }

        return labels;
    }

    /**
     * 子组件绑定的父组件数据源的id值需要查询出来 并且还要与props关联
     *
     * @param instanceKey 子组件的id
     * @param index       渲染的方式 例如：1、加载方法methodLoad，2、格式化方法
     * @return 一个待返回的字符串
     */
    private String addQueryStr(String instanceKey, LcdpComponent lcdpComponent, String name, int index) {
        // Flattens the slot tree again and finds the child with the given instance key. It then
        // uses the first reference with a non-empty instanceData, whose second entry is the bound
        // column id, to find that column in component_cols.
        JSONArray components = lcdpComponent.getSlots().get("default");

        JSONArray componentsAdy = getAllChildComponentsDeep(components);

        for (Object componentObj : componentsAdy) {
            JSONObject componentAdy = (JSONObject) componentObj;

            // Only the first component with this instance key is examined; the method returns from
            // inside the loops on the first column match.
            if (instanceKey.equals(componentAdy.getString("instanceKey"))) {
                JSONArray referent = componentAdy.getJSONObject("props").getJSONArray("reference");
                for (Object referentObj : referent) {
                    JSONObject refer = (JSONObject) referentObj;

                    boolean hasFind = ToolUtil.isNotEmpty(refer.getJSONObject("componentQuote"))
                            && ToolUtil.isNotEmpty(refer.getJSONObject("componentQuote").getJSONArray("instanceData"));

                    if (hasFind) {
                        // instanceData 的第二个元素为绑定列的 id
                        String id = refer.getJSONObject("componentQuote").getJSONArray("instanceData").getString(1);
                        // component_cols must be a JSONArray of column objects, each with an id
                        // and a field.
                        JSONArray tableColumns = (JSONArray) lcdpComponent.getProps().get("component_cols");
                        JSONObject component;

                        for (Object tableColumn : tableColumns) {
                            // Each column is round-tripped through JSON so it can be read as a
                            // JSONObject whatever type it was stored as.
                            component = JSON.parseObject(JSON.toJSONString(tableColumn));
                            // 找到列绑定的对应id的组件
                            if (id.equals(component.getString("id"))) {
                                // 添加前端绑定字段如 self.xxxitem.field
                                String field = "self." + lcdpComponent.getInstanceKey() + "item." + component.getString("field");
                                return chooseQueryStr(lcdpComponent.getInstanceKey(), instanceKey, componentAdy, field, name, component.getString("field"), index);

                            }
                        }
                    }
                }
            }
        }

        // "" means no reference and column pair matched the child.
        return "";
    }

    /**
     * 该方法判断是创建何种方法（methodLoad等），并渲染字符串
     *
     * @param instanceKey  父组件的instanceKey
     * @param componentAdy 子组件
     * @param bindTableKey 绑定列的key
     * @param name         子组件名
     * @param index        渲染的方式
     * @return 存入 返回格式
     */
    private String chooseQueryStr(String instanceKey, String componentKey, JSONObject componentAdy, String bindTableKey, String name, String bindTableName, int index) {

        // Index 1 yields a guarded await of the child's load method; for child "tag1" the snippet
        // calls self.tag1LabelGroupLoad() only when that member is a function.
        if ("com.garnedor.mobileui.JXDMobileLabelGroup".equals(name) && "com.garnedor.mobileui.JXDMobileLabelGroup".equals(componentAdy.getString("name")) && index == 1) {
            return "if(typeof self." + componentKey + "LabelGroupLoad != 'undefined' && self." + componentKey + "LabelGroupLoad instanceof Function) {" +
                    "    await self." + componentKey + "LabelGroupLoad();" +
                    "}";
        }
        // Index 2 formats each row's bound column into the child's span list, then stores a JSON
        // deep copy on the row, because self.<child>SpanList is one shared object. For list
        // "list1", column "status" and child "tag1", each item gets its own tag1SpanList.
        if ("com.garnedor.mobileui.JXDMobileLabelGroup".equals(name) && "com.garnedor.mobileui.JXDMobileLabelGroup".equals(componentAdy.getString("name")) && index == 2) {
            return "self." + instanceKey + "ListData.forEach(item=> {" +
                    "  self.labelGroupFormat(item." + bindTableName + ", self." + componentKey + "SpanList, self." + componentKey + "UseStyle);" +
                    "  item." + componentKey + "SpanList =  JSON.parse(JSON.stringify(self." + componentKey + "SpanList));" +
                    "});";
        }
        // Any other name or index yields null, which renderComponentInList skips.
        return null;
    }


    /**
     * 深度获取所有组件，把各种容器的子组件都取了出来
     *
     * @param components components
     */
    private JSONArray getAllChildComponentsDeep(JSONArray components) {


        // Direct children are added first, then each child's flattened subtree in order; [A whose
        // default slot holds A1, which holds A2, then B] becomes [A, B, A1, A2].
        JSONArray componentsAdy = new JSONArray();

        // 加入所有子组件
        componentsAdy.addAll(components);

        JSONObject component;

        for (int i = 0; i < components.size(); i++) {
            component = (JSONObject) components.get(i);
            // Only the default slot is descended into; children placed under other slot names are
            // not collected.
            if (ToolUtil.isNotEmpty(component.get("slots"))) {
                JSONObject slots = (JSONObject) component.get("slots");
                if (ToolUtil.isNotEmpty(slots.get("default"))) {
                    componentsAdy.addAll(getAllChildComponentsDeep((JSONArray) slots.get("default")));

                }
            }
        }

        return componentsAdy;
    }
}
