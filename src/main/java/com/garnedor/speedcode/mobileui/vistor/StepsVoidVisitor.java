/*
 * Generates the page code for a mobile steps component by writing data entries, template render
 * parameters and methods into the shared Ctx, then registering the steps template. renderData sets
 * the active index and step list data and the bindData render parameter, renderParams passes
 * icons, flags and the click handler name, and renderMethodForForm adds a form setter method. When
 * the isContainer prop is the string "true", it also builds a load method called on mount and a
 * replace-data method from the show configs. renderData must run before renderMethodForForm,
 * because the latter reads the bindData parameter that renderData sets.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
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
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepsVoidVisitor implements VoidVisitor {

    /**
     * Taken from the Spring context when the visitor is constructed; used only to turn a data
     * model id into an import name and a mobile import path.
     */
    private final FileMappingService fileMappingService;

    public StepsVoidVisitor() {
        fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * 步骤组件VoidVisitor
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/steps/steps.ftl");
        Object isContainer = lcdpComponent.getProps().get("isContainer");
        // Container mode is on only when the prop is present and its string form is exactly
        // "true", so a Boolean true counts but "TRUE" or "1" do not.
        boolean is_container = ToolUtil.isNotEmpty(isContainer) && "true".equals(isContainer.toString());

        renderData(lcdpComponent, ctx);

        renderParams(lcdpComponent, ctx, is_container);

        renderMethodForForm(lcdpComponent, ctx);

        if (is_container) {
            // The same list goes to both methods: renderStepsLoad sets its showConfig flag from
            // the unfiltered list, and renderReplaceData then removes invalid entries from this
            // list in place.
            List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");
            renderStepsLoad(lcdpComponent, ctx, showConfigAnalyses);
            renderReplaceData(lcdpComponent, ctx, showConfigAnalyses);
        }

    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        String id = lcdpComponent.getInstanceKey();
        Object activeIndex = lcdpComponent.getProps().get("activeIndex");
        if (ToolUtil.isNotEmpty(activeIndex)) {
            String valueData = RenderVModelUtil.renderDataItemDataOrComputed(
                    lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, activeIndex.toString());
            lcdpComponent.addRenderParam(
                    "bindData", valueData);
            // The value is inserted as raw text, so for instance key "steps1" and activeIndex 2
            // the data line is "steps1StepsActiveIndex: 2,".
            ctx.addData(id + "StepsActiveIndex" +  ": " + activeIndex.toString() + ",");
        } else {
            // With no activeIndex, both the bound value and the data entry default to 0.
            String valueData = RenderVModelUtil.renderDataItemDataOrComputed(
                    lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "0");
            lcdpComponent.addRenderParam(
                    "bindData", valueData);
            ctx.addData(id + "StepsActiveIndex" +  ": 0,");
        }

        Object stepsData = lcdpComponent.getProps().get("stepsData");
        if (ToolUtil.isNotEmpty(stepsData)) {
            // stepsData is emitted through toString without quoting, so it must already be a valid
            // literal in the generated code; a missing value gives an empty array.
            ctx.addData(id + "StepsData" +  ": " + stepsData.toString() + ",");
        } else {
            ctx.addData(id + "StepsData" +  ": [],");
        }
    }

    private void renderParams(LcdpComponent lcdpComponent, Ctx ctx, Boolean is_container) throws Exception {
        lcdpComponent.addRenderParam("isContainer", is_container);
        //key
        String id = lcdpComponent.getInstanceKey();
        lcdpComponent.addRenderParam("id", id);
        lcdpComponent.addRenderParam("ref", id + "Ref");

        //hidden配置
        Map<String, Object> props = lcdpComponent.getProps();
        Object hidden = props.get("hidden");
        if (ToolUtil.isNotEmpty(hidden)) {
            // The data entry holds the raw hidden value, while the template receives only the
            // entry's name, so the generated code can change visibility at runtime.
            ctx.addData(id + "Hidden:" + hidden.toString() + ",");
            lcdpComponent.addRenderParam("hidden", id + "Hidden");
        }

        //未完成步骤图标地址
        Object inactiveIcon = props.get("inactiveIcon");
        // Each icon parameter is set only when its string is non-empty; otherwise the template
        // gets no key for it.
        if (ToolUtil.isNotEmpty(inactiveIcon) && !"".equals(inactiveIcon.toString())) {
            lcdpComponent.addRenderParam("inactiveIcon", inactiveIcon.toString());
        }

        //当前激活步骤图标地址
        Object activeIcon = props.get("activeIcon");
        if (ToolUtil.isNotEmpty(activeIcon) && !"".equals(activeIcon.toString())) {
            lcdpComponent.addRenderParam("activeIcon", activeIcon.toString());
        }

        //已经完成步骤图标地址
        Object finishIcon = props.get("finishIcon");
        if (ToolUtil.isNotEmpty(finishIcon) && !"".equals(finishIcon.toString())) {
            lcdpComponent.addRenderParam("finishIcon", finishIcon.toString());
        }

        //是否自动高度
        Object autoHeight = props.get("autoHeight");
        // Only the string "true" sets autoHeight; any other value leaves the parameter absent
        // rather than false.
        if (ToolUtil.isNotEmpty(autoHeight) && "true".equals(autoHeight.toString())) {
            lcdpComponent.addRenderParam("autoHeight", true);
        }

        /*-------------------- 事件 --------------------*/
        if (componentHaveEvent(lcdpComponent, "clickStep")) {
            // The template binds the click event to a method named instance key plus "ClickStep".
            lcdpComponent.addRenderParam("clickStep", id + "ClickStep");

            List<Trigger> triggers = lcdpComponent.getTrigger();
            // Every clickStep trigger is removed; stepping i back after a removal re-checks the
            // element that shifted into that slot, so adjacent matches are not skipped.
            for (int i = 0; i < triggers.size(); i++) {
                if (triggers.get(i).getName().equals("clickStep")) {
                    triggers.remove(i);
                    i--;
                }
            }
        }
    }

    private void renderStepsLoad(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String,Object> listMap = new HashMap<>();
        // The query method name grows by suffixes, e.g. select condition "ByName" and sort
        // condition "Asc" give "hussarQueryByNameAsc".
        String operationName = "hussarQuery";
        String stepsId = lcdpComponent.getInstanceKey();
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder queryAttr = new StringBuilder(128);
        // The raw datas are serialized and parsed with fastjson to get a typed DataSAnalysis;
        // without a datamodel the defaults below stay in place.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();

        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            String dataModelId = dataSModelAnalysis.getDataModelId();
            if (ToolUtil.isNotEmpty(dataModelId)) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
            }

            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            if(ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                List<DataSConditionListAnalysis> condtionList = dataSConditionAnalysis.getQueryConditionModelList();
                // queryAttr is replaced only when a condition exists; otherwise an empty builder
                // is passed to the template.
                queryAttr = QueryAttrUtil.getQueryAttr(condtionList, ctx);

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
        }

        //import
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // The import is added only when a path was resolved, but importName is always put in
            // the map, possibly as an empty string.
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }

        listMap.put("importName" , apiFileName);
        listMap.put("importMethod" , operationName);
        listMap.put("instanceKey" , stepsId);
        listMap.put("queryAttr" , queryAttr);
        // The bound render params are added after the fixed keys, so any with the same name
        // override them.
        listMap.putAll(lcdpComponent.getRenderParamsToBind());
        List<String> loadSteps = new ArrayList<>();

        // The flag is set only for a non-empty list; otherwise the key is absent from the template
        // map.
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size() > 0) {
            listMap.put("showConfig", true);
        }
        // The load method takes no parameters and is called from the mounted hook through self.
        ctx.addMethod(stepsId + "StepsLoad", loadSteps, RenderUtil.renderTemplate("/template/mobileui/vant/steps/steps_load.ftl", listMap));
        ctx.addMounted("self." + stepsId + "StepsLoad();");
    }

    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String,Object> replaceDataMap = new HashMap<>();

        if(ToolUtil.isNotEmpty(showConfigAnalyses)) {
            for(int i = 0;i < showConfigAnalyses.size();i++){
                ShowConfigAnalysis showConfigAnalysis = showConfigAnalyses.get(i);
                // Since && binds tighter than ||, an entry is dropped when its field is empty, or
                // when it is a DataModel entry with an empty relateField.
                if (showConfigAnalysis.getField().equals("") || showConfigAnalysis.getType().equals("DataModel") && "".equals(showConfigAnalysis.getRelateField())) {
                    showConfigAnalyses.remove(i);
                    i--;
                } else {
                    // One relation with an empty field or relateField drops the whole config; the
                    // break stops the inner loop, and stepping i back re-checks the entry that
                    // moved into slot i.
                    if (showConfigAnalysis.getRelations().size() > 0) {
                        for(int j = 0; j < showConfigAnalysis.getRelations().size(); j++) {
                            ShowConfigMappingAnalysis showConfigMappingAnalysis = showConfigAnalysis.getRelations().get(j);
                            if (showConfigMappingAnalysis.getField().equals("") || showConfigMappingAnalysis.getRelateField().equals("")) {
                                showConfigAnalyses.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }
            }
            // The list passed here is the filtered one; entries with an empty getRelations list
            // are kept.
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            // The component's "value" visitor is called with a null third argument before the
            // replace-data method is registered.
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ReplaceData", RenderUtil.renderTemplate("template/mobileui/vant/steps/steps_replace_data.ftl", replaceDataMap));
        }
    }

    /**
     * Returns true as soon as any event config's trigger equals eventName; an empty event list or
     * empty name gives false.
     */
    private boolean componentHaveEvent (LcdpComponent lcdpComponent, String eventName) {
        boolean flag = false;
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if (ToolUtil.isNotEmpty(eventConfigs) && ToolUtil.isNotEmpty(eventName)) {
            for (EventConfig eventConfig : eventConfigs) {
                if (eventName.equals(eventConfig.getTrigger())) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 生成在表单设值方法
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderMethodForForm(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("id",lcdpComponent.getInstanceKey());
        // bindData comes from renderData; if that has not run, the map gets whatever
        // getRenderParams returns for the missing key.
        dataMap.put("bindData", lcdpComponent.getRenderParams().get("bindData"));
        List<String> paramShow = new ArrayList<>();
        paramShow.add("paramName");
        paramShow.add("paramValue");
        paramShow.add("data");
        // stepsShowInForm is registered under one fixed name per Ctx, so only the first steps
        // component adds it, and its template uses that component's id and bindData.
        if (! ctx.getMethods().containsKey("stepsShowInForm")){
            ctx.addMethod("stepsShowInForm", paramShow,
                    RenderUtil.renderTemplate("template/mobileui/vant/steps/steps_show_in_form.ftl", dataMap));
        }
    }
}
