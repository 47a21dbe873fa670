/*
 * Generates the front-end code for a vertical step-bar component by filling Freemarker templates
 * and adding data entries and methods to the shared Ctx. visit runs four steps in a fixed order:
 * renderData declares per-instance data variables and render parameters, loadDataMethod builds a
 * query-loading method, renderReplaceMethod builds a value-replacement method, and renderPropsData
 * packs the icon props into one object. Every generated name is prefixed with the component's
 * instance key, so two step bars on one page get separate variables. findTriggerByName removes
 * each trigger it matches, so the load, refresh and clickStep triggers are consumed during
 * renderData.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigMappingAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 垂直分步骤条
 */
public class VerticalStepVisitor implements VoidVisitor {

    /**
     * Resolved from the Spring context when the visitor is constructed; loadDataMethod uses it to
     * turn a data model id into an import file name and a mobile import path.
     */
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * renderData runs before the other steps, so the trigger-list changes made by
     * findTriggerByName are already in place when the later steps run.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/verticalStep/vertical_step.ftl");
        // 渲染数据
        this.renderData(lcdpComponent, ctx);
        // 获取数据的方法渲染
        this.loadDataMethod(lcdpComponent, ctx);
        // 渲染值替换方法
        this.renderReplaceMethod(lcdpComponent, ctx);
        // 渲染单独明细（控件属性）
        this.renderPropsData(lcdpComponent, ctx);
    }

    /**
     * description 处理分步条组件数据
     */
    public void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // The instance key prefixes every data name below; for example, key "step1" yields
        // "step1StepsData", "step1total" and "step1current".
        String id = lcdpComponent.getInstanceKey();

        // 渲染stepData 绑定的数据
        Object stepsData = lcdpComponent.getProps().get("stepsData");
        // Both branches bind the same variable name; only the initial value differs, being the
        // prop's toString verbatim or [] when the prop is empty.
        if(ToolUtil.isNotEmpty(stepsData)){
            String valueData = id+"StepsData";
            lcdpComponent.addRenderParam("stepData", valueData);
            ctx.addData(id+"StepsData: "+stepsData.toString()+",");
        }else{
            String valueData = id+"StepsData";
            lcdpComponent.addRenderParam("stepData", valueData);
            ctx.addData(id+"StepsData: [],");
        }

        // 渲染total 绑定的数据
        Object total = lcdpComponent.getProps().get("total");
        // A configured total is written as its string form, so it must already be a valid literal
        // for the generated data block; empty falls back to 0.
        if(ToolUtil.isNotEmpty(total)){
            String valueData = id+"total";
            lcdpComponent.addRenderParam("total", valueData);
            ctx.addData(id+"total: "+total.toString()+",");
        }else{
            String valueData = id+"total";
            lcdpComponent.addRenderParam("total", valueData);
            ctx.addData(id+"total: 0,");
        }

        // 渲染activeIndex 绑定的数据
        Object activeIndex = lcdpComponent.getProps().get("activeIndex");
        if(ToolUtil.isNotEmpty(activeIndex)){
            // The render parameter comes from RenderVModelUtil, while the separately declared
            // StepsActiveIndex data entry takes the raw prop value as its initial value.
            String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, CodeSuffix._DATA.getType(), null, activeIndex.toString());
            lcdpComponent.addRenderParam("activeIndex", valueData);
            ctx.addData(id+"StepsActiveIndex: "+activeIndex.toString()+",");
        }else{
            List<String> valueDataItem = new ArrayList<>();
            valueDataItem.add("activeIndex");
            // With no activeIndex prop, the util receives the "activeIndex" item list and "0" as
            // the default, matching the StepsActiveIndex: 0 entry below.
            String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx, "activeIndex", valueDataItem, "0");
            lcdpComponent.addRenderParam("activeIndex", valueData);
            ctx.addData(id+"StepsActiveIndex: 0,");
        }

        // 渲染current 绑定的数据
        Object current = lcdpComponent.getProps().get("current");
        if(ToolUtil.isNotEmpty(current)){
            String valueData = id+"current";
            lcdpComponent.addRenderParam("current", valueData);
            ctx.addData(id+"current: "+current.toString()+",");
        }else{
            String valueData = id+"current";
            lcdpComponent.addRenderParam("current", valueData);
            ctx.addData(id+"current: 0,");
        }

        // 分页服务每次获取数据多少条
        String size = "8";
        // Page size defaults to "8"; a size prop of 20 instead produces the data entry
        // "step1size:20,".
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("size"))) {
            size = lcdpComponent.getProps().get("size").toString();
        }
        String valueData=id+"size";
        lcdpComponent.addRenderParam("sizeParamName", valueData);
        ctx.addData(id+"size:"+size+",");

        // 在js文件中声明对应变量
        Map<String, Object> props = lcdpComponent.getProps();
        String instanceKey = lcdpComponent.getInstanceKey();
        lcdpComponent.addRenderParam("instanceKey", instanceKey);
        lcdpComponent.addRenderParam("isPagination", props.get("isPagination"));// 分页
        lcdpComponent.addRenderParam("isRefresh", props.get("isRefresh"));// 刷新

        // 动态加载
        if(ToolUtil.isNotEmpty(props.get("isPagination")) && "true".equals(props.get("isPagination").toString())){
            // The prop is read as finishText but passed to the template as finishedText; an empty
            // prop gets the default Chinese end-of-list text.
            if(ToolUtil.isEmpty(props.get("finishText"))){
                lcdpComponent.addRenderParam("finishedText", "没有更多了");
            }else {
                lcdpComponent.addRenderParam("finishedText", props.get("finishText"));
            }
            ctx.addData(instanceKey + "loading: false");
            lcdpComponent.addRenderParam("loading", instanceKey + "loading");
            ctx.addData(instanceKey + "finished: false");
            lcdpComponent.addRenderParam("finished", instanceKey + "finished");
            // Only evaluated when pagination is "true", so the load trigger is removed from the
            // list only in that case.
            lcdpComponent.addRenderParam("isConfigLoadEvent", this.findTriggerByName(lcdpComponent, "load"));
        }
        // 下拉刷新
        if(ToolUtil.isNotEmpty(props.get("isRefresh")) && "true".equals(props.get("isRefresh").toString())){
            ctx.addData(instanceKey + "refresh: false");
            lcdpComponent.addRenderParam("refresh", instanceKey + "refresh");
            // The refresh trigger is likewise consumed only when isRefresh is "true".
            lcdpComponent.addRenderParam("isConfigRefreshEvent", this.findTriggerByName(lcdpComponent, "refresh"));
        }

        // 隐藏变量定义
        ctx.addData(instanceKey + "Hidden: " + props.get("hidden").toString());
        // The component is shown only while the Hidden variable is falsy, so setting it to true
        // hides the step bar without removing it.
        lcdpComponent.addAttr("v-show","!"+instanceKey + "Hidden");

        // 是否获取到点击事件
        if(this.findTriggerByName(lcdpComponent, "clickStep")){
            lcdpComponent.addRenderParam("isConfigClickStep", true);
        }
        
        // 添加ref属性
        lcdpComponent.addAttr("ref", instanceKey+"Ref");

    }


    /**
     * 渲染单独明细（控件属性）
     * @throws LcdpException
     */
    public void renderPropsData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Only non-empty icon props are copied, so an unconfigured component serializes propsData
        // to {}.
        Map<String, Object> props = lcdpComponent.getProps();
        // 控件属性  --begin
        Map<String, Object> propsData = new HashMap<>();
        // 激活状态时的图标名称或图片链接
        if(ToolUtil.isNotEmpty(props.get("activeIcon"))){
            propsData.put("activeIcon", props.get("activeIcon"));
        }
        // 未激活状态时的图标默认值
        if(ToolUtil.isNotEmpty(props.get("inactiveIcon"))){
            propsData.put("inactiveIcon", props.get("inactiveIcon"));
        }
        // 已完成步骤的图标
        if(ToolUtil.isNotEmpty(props.get("finishIcon"))){
            propsData.put("finishIcon", props.get("finishIcon"));
        }

        // 注册主题类名
        String styleSchemeClassName = lcdpComponent.getStyleSchemeClassName();
        lcdpComponent.addRenderParam("themeName", styleSchemeClassName);

        // Produces an entry such as step1PropsData:{"activeIcon":"success"}, and the template
        // reads it through the propsData parameter name.
        ctx.addData(lcdpComponent.getInstanceKey() + "PropsData:" + JSONObject.toJSONString(propsData));
        lcdpComponent.addRenderParam("propsData", lcdpComponent.getInstanceKey() + "PropsData");
    }



    /**
     * 通过名称，判断trigger是否存在
     * @param name
     * 事件名称 load、refresh、clickStep
     */
    private Boolean findTriggerByName(LcdpComponent lcdpComponent, String name){
        // Returns true for the first trigger whose name equals the given name and removes that
        // trigger from the list getTrigger returns; later duplicates stay in the list.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if(ToolUtil.isNotEmpty(triggers)){
            for (Trigger trigger : triggers) {
                if (name.equals(trigger.getName())) {
                    //在所有的trigger中，移除掉组件初始化时使用的
                    triggers.remove(trigger);
                    return true;
                }
            }
        }
        // Reached when the component has no triggers or none matches; nothing is removed in that
        // case.
        return false;
    }

    /**
     * 数据获取方法数据渲染和引入方法渲染
     *
     * @param lcdpComponent 指代当前组件的实体对象
     * @param ctx          上下文
     * @throws LcdpException 在默认时会抛出异常
     */
    public void loadDataMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 先获取组件中的值替换配置的配置属性
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");


        Map<String, Object> listMap = new HashMap<>();
        // The method name is built by appending suffixes in this order: the dynamic query name,
        // then the sort name, then the page suffix. For example, select "ByName" and sort "Asc"
        // give "hussarQueryByNameAsc" before any pagination suffix.
        String operationName = "hussarQuery";
        String stepId = lcdpComponent.getInstanceKey();
        // Stays "" when there is no data model or no model id, and the template still receives it
        // as importName.
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder query = new StringBuilder(128);
        // 数据设置
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        // 表级数据模型
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            // 数据模型id
            String dataModelId = dataSModelAnalysis.getDataModelId();
            if (ToolUtil.isNotEmpty(dataModelId)) {
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
            }

            // 条件设置
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                // 获取列表加载条件（恒定条件）
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                // Replaces the empty builder with the constant load conditions rendered by
                // QueryAttrUtil.
                query = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                // 查询条件（动态条件）
                String queryName = dataSConditionAnalysis.getSelectCondition();
                if (ToolUtil.isNotEmpty(queryName)) {
                    operationName = operationName + queryName;
                }
            }

            // 排序的字段和规则
            DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                String sortName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortName)) {
                    operationName = operationName + sortName;
                }
            }

            // 添加分页
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            // Boolean.valueOf is true only for "true" ignoring case; any other string leaves the
            // method name unpaged.
            if(ToolUtil.isNotEmpty(isPagination) && Boolean.valueOf(isPagination.toString())){
                operationName = operationName + CodeSuffix._TABLE_PAGE_SUFFIX.getType();
                listMap.put("isPagination", isPagination.toString());
            }

        }

        // 如果引入文件如果不为空的情况下，添加引用文件
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // The import is added only when a path was resolved, so a component without a data
            // model adds no import.
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        listMap.put("importName", apiFileName);
        listMap.put("importMethod", operationName);
        listMap.put("instanceKey", stepId);
        listMap.put("queryAttr", query);

        // 将来自外界的映射参数一并传给组件模板
        listMap.putAll(lcdpComponent.getRenderParamsToBind());
        // 需要改变绑定数据的配置
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size() > 0) {
            listMap.put("showConfig", true);
        }
        // The generated load method takes two parameters, named isFresh and calcback exactly as
        // spelled here.
        List<String> params = new ArrayList<>();
        params.add("isFresh");
        params.add("calcback");
        // Registered as <instanceKey>LoadStepData; for example, "step1" yields step1LoadStepData.
        ctx.addMethod(stepId + "LoadStepData", params, RenderUtil.renderTemplate("/template/mobileui/vant/verticalStep/load_step_data.ftl", listMap));
    }


    /**
     * 数据值替换方法渲染
     *
     * @param lcdpComponent 当前组件的实体
     * @param ctx          上下文
     * @throws LcdpException 在默认时会抛出异常
     */
    public void renderReplaceMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException, IOException {
        // 获取值替换方法配置
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");

        Map<String, Object> replaceDataMap = new HashMap<>();
        // 判断是否需要去处理值替换方法
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            for (int i = 0; i < showConfigAnalyses.size(); i++) {
                ShowConfigAnalysis showConfigAnalysis = showConfigAnalyses.get(i);
                // 字段为空，或数据模型类型的关联字段为空，则将该配置删除
                if (showConfigAnalysis.getField().equals("") || (showConfigAnalysis.getType().equals("DataModel") && "".equals(showConfigAnalysis.getRelateField()))) {
                    showConfigAnalyses.remove(i);
                    i--;
                } else if (showConfigAnalysis.getRelations().size() > 0) {
                    // 映射中存在空字段时，删除该配置
                    for (int j = 0; j < showConfigAnalysis.getRelations().size(); j++) {
                        ShowConfigMappingAnalysis showConfigMappingAnalysis = showConfigAnalysis.getRelations().get(j);
                        // A single mapping with an empty field or related field invalidates the
                        // whole config.
                        if (showConfigMappingAnalysis.getField().equals("") || showConfigMappingAnalysis.getRelateField().equals("")) {
                            showConfigAnalyses.remove(i);
                            i--;
                            // The break is required because the config at i is already gone, and
                            // continuing the inner loop would read the relations of the wrong
                            // element.
                            break;
                        }
                    }
                }
            }
            // Receives the pruned list; if every config was dropped, the method below is still
            // rendered with whatever the util returns for an empty list.
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());

            // 初始化绑定数据
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            // The value visitor is run with a null third argument to set up the component's bound
            // data before the replacement method is rendered.
            valueVisitor.visit(lcdpComponent, ctx, null);

            // Registered as <instanceKey>ReplaceData with no parameter list, unlike the load
            // method.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ReplaceData", RenderUtil.renderTemplate("/template/mobileui/vant/verticalStep/step_replace_data.ftl", replaceDataMap));
        }
    }

}
