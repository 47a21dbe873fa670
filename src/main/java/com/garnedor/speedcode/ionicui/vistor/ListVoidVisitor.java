/*
 * Generates the code for an Ionic list component. It registers the list template, adds data
 * entries and named methods to the shared Ctx, and sets render params on the component such as
 * hyperlinks, leftArray, rightArray and referItem. visit runs these steps in a fixed order: data,
 * list load from the component's data model, replace data from the "showConfigs" settings, the
 * click check, and the slide options. It then clears the trigger list and resolves a set reference
 * last. Every generated method name is the instance key plus a suffix such as ListLoad, LoadBottom
 * or CloseSliding.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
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
import com.garnedor.speedcode.common.analysismodel.dynamicevent.DynamicEventAnalysis;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigMappingAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListVoidVisitor implements VoidVisitor {

    /**
     * Fetched from the Spring context when the visitor is built; it maps a data-model id to the
     * API file name and import path that renderListLoad uses.
     */
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/list/ionic_list.ftl");
        // 渲染动态数据
        renderData(lcdpComponent, ctx);
        // 加载列表加载方法
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");
        // The same showConfig list goes to renderListLoad and then to renderReplaceData.
        // renderReplaceData removes incomplete entries from it in place, so the load step sees the
        // list before that filtering.
        renderListLoad(lcdpComponent, ctx, showConfigAnalyses);
        // 渲染列表替换数据渲染方法
        renderReplaceData(lcdpComponent, ctx, showConfigAnalyses);
        // 渲染方法
        renderMethod(lcdpComponent, ctx);
        // 渲染动态操作
        renderDynamicOperation(lcdpComponent,ctx);
        List<Trigger> triggers = lcdpComponent.getTrigger();
        // The component's trigger list is cleared in place only after every renderer above has
        // run.
        if(ToolUtil.isNotEmpty(triggers)){
            triggers.clear();
        }
        // 处理引用配置的功能
        renderItem(lcdpComponent,ctx);
    }


    /**
     * Acts only when the component has a set reference whose instance data holds exactly two ids.
     * The bound component is found in the ctx map by the reference's instance key and visited with
     * its "value" visitor. The value read for those two ids, passed through dealPrefixThis,
     * becomes referItem. Any other id count adds nothing.
     */
    private void renderItem(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        if (ComponentBindUtil.isSetReference(lcdpComponent)){
            ComponentReference setReference = ComponentBindUtil.getComponentSetReference(lcdpComponent);
            List<String> referIds = setReference.getInstanceData();
            if (referIds.size()==2 ){
                LcdpComponent bindComponent = ctx.getComponentMap().get(setReference.getInstanceKey());
                ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                // accept has to run before getValue, so that the visitor has visited the bound
                // component when its value is read.
                bindComponent.accept(referVisitor,ctx,null);
                lcdpComponent.addRenderParam("referItem", ComponentBindUtil.dealPrefixThis(referVisitor.getValue(referIds)));
            }
        }
    }

    /**
     * 渲染方法(是否配置点击事件)
     * @param lcdpComponent
     * @param ctx
     */
    public void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String,Object> params = new HashMap<>();
        params.put("instanceKey",lcdpComponent.getInstanceKey());

        // hyperlinks is true when any event config of the component has the trigger "clicked";
        // otherwise it is false.
        if(componentHaveEvent(lcdpComponent,"clicked")){
            lcdpComponent.addRenderParam("hyperlinks", true);
        }else {
            lcdpComponent.addRenderParam("hyperlinks", false);
        }
    }

    /**
     * Renders list_data.ftl with the component's bind params and adds the output text to the ctx
     * as one data entry.
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception{
        //条目列表渲染
        String dataArrayStr = RenderUtil.renderTemplate("/template/ionicui/ionic/list/list_data.ftl",lcdpComponent.getRenderParamsToBind());
        ctx.addData(dataArrayStr);
    }

    /**
     * 添加列表加载方法
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderListLoad(LcdpComponent lcdpComponent, Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // The query method name starts as "hussarQuery" and then gains, in order, the select
        // condition name, the sort condition name, and the page suffix when isPagination is true.
        // Example: select condition "ByName", sort "Desc" and pagination on give
        // "hussarQueryByNameDesc" followed by the _TABLE_PAGE_SUFFIX value. With no data model the
        // name stays "hussarQuery" and the import name stays "".
        Map<String,Object> listMap = new HashMap();
        String operationName = "hussarQuery";
        String dataListId = lcdpComponent.getInstanceKey();
        String apiFileName = "";
        String apiFilePath = "";
        StringBuilder queryAttr = new StringBuilder(128);
        // The datas map is serialised to JSON and parsed back so that fastjson can bind it to
        // DataSAnalysis.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()),DataSAnalysis.class);
        DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
        if (ToolUtil.isNotEmpty(dataModelAnalysis)){
            String dataModelId = dataModelAnalysis.getDataModelId();
            if (ToolUtil.isNotEmpty(dataModelId)){
                apiFileName = fileMappingService.getFileName(dataModelId);
                apiFilePath = fileMappingService.getImportPath(dataModelId).toLowerCase();
            }
            DataSConditionAnalysis dataSConditionAnalysis = dataModelAnalysis.getCondition();
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                // 拼接查询条件
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                // Replaces the empty 128-capacity builder. Without a condition, queryAttr is
                // passed to the templates empty.
                queryAttr = QueryAttrUtil.getQueryAttr(conditionList,ctx);
                // 条件查询选项
                String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                if (ToolUtil.isNotEmpty(querySelectionName)){
                  operationName = operationName + querySelectionName;
                }
            }
            DataSortConditionAnalysis dataSortConditionAnalysis = dataModelAnalysis.getSortCondition();
            if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)){
                String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(sortConditionName)){
                    operationName = operationName + sortConditionName;
                }
            }
            Object isPagination = lcdpComponent.getProps().get("isPagination");
            // 是否使用分页查询
            if (ToolUtil.isNotEmpty(isPagination)&& Boolean.valueOf(isPagination.toString())){
                operationName = operationName + CodeSuffix._TABLE_PAGE_SUFFIX.getType();
            }
        }
        // The import is added to the ctx only when the data model supplied a lowercased import
        // path.
        if (ToolUtil.isNotEmpty(apiFilePath)){
            EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
        }
        listMap.put("importName", apiFileName);
        listMap.put("importMethod", operationName);
        listMap.put("instanceKey",dataListId);
        listMap.put("queryAttr",queryAttr);
        // putAll runs after the fixed keys, so a bind param with the same name, such as
        // instanceKey, overwrites the value set above.
        listMap.putAll(lcdpComponent.getRenderParamsToBind());
        List<String> loadArg = new ArrayList<>();
        loadArg.add("cond");
        // The showConfig key is set only when at least one show config exists; otherwise the
        // templates find it absent.
        if (ToolUtil.isNotEmpty(showConfigAnalyses)&&showConfigAnalyses.size()>0){
            listMap.put("showConfig",true);
        }
        // ListLoad is registered with the single argument "cond". LoadTop and LoadBottom are
        // registered without an argument list, and all three are rendered from the same listMap.
        ctx.addMethod(lcdpComponent.getInstanceKey()+"ListLoad",loadArg,RenderUtil.renderTemplate("/template/ionicui/ionic/list/listLoadMethod.ftl",listMap));
        // 触顶加载更多记录
        ctx.addMethod(lcdpComponent.getInstanceKey()+"LoadTop",RenderUtil.renderTemplate("/template/ionicui/ionic/list/listLoadTop.ftl",listMap));
        // 触底加载更多记录
        ctx.addMethod(lcdpComponent.getInstanceKey()+"LoadBottom",RenderUtil.renderTemplate("/template/ionicui/ionic/list/listLoadBottom.ftl",listMap));
    }

    /**
     * 渲染数据替换方法
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx,List<ShowConfigAnalysis> showConfigs) throws Exception {
        // Drops each show config whose field or relateField is "", or that has any relation with
        // an empty field or relateField, and then renders the ReplaceData method from what
        // remains. After each removal i steps back, so the element that shifted into slot i is
        // checked next. Example: for [a, b(bad), c], b is removed at i=1, i becomes 0, the loop
        // moves to 1 and checks c.
        Map<String,Object> replaceDataMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(showConfigs)){
            for (int i = 0; i < showConfigs.size(); i++) {
                ShowConfigAnalysis showConfigAnalysis = showConfigs.get(i);
                if(showConfigAnalysis.getField().equals("")||showConfigAnalysis.getRelateField().equals("")){
                    showConfigs.remove(i);
                    i--;
                }else {
                    if (showConfigAnalysis.getRelations().size()>0 ){
                        for (int j = 0; j < showConfigAnalysis.getRelations().size(); j++) {
                            ShowConfigMappingAnalysis showConfigMappingAnalysis = showConfigAnalysis.getRelations().get(j);
                            if (showConfigMappingAnalysis.getField().equals("")||showConfigMappingAnalysis.getRelateField().equals("")){
                                showConfigs.remove(i);
                                i--;
                                // The config at i is already removed, so the remaining relations
                                // are not checked against it.
                                break;
                            }
                        }
                    }
                }
            }
            // The method is still added if filtering left the list empty; the whole step is
            // skipped only when ToolUtil.isNotEmpty rejects the incoming list.
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigs);
            replaceDataMap.put("showConfigItemInfos",showConfigItemInfos);
            replaceDataMap.put("instanceKey",lcdpComponent.getInstanceKey());
            ValueVisitor valueVisitor = (ValueVisitor)lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent,ctx,null);
            ctx.addMethod(lcdpComponent.getInstanceKey()+"ReplaceData",
                    RenderUtil.renderTemplate("template/ionicui/ionic/list/list_replaceDataMethod.ftl",replaceDataMap));
        }
    }

    /**
     * For each side whose flag (leftOption or rightOption) is true, parses the matching options
     * prop into DynamicEventAnalysis items. Each item gets render=true only when the component has
     * an event whose trigger equals the item's eventName. Example: an item "delete" with no
     * "delete" event is passed on with render=false.
     */
    private void renderDynamicOperation(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 左滑操作变化处理
        Boolean leftSlide = (Boolean)lcdpComponent.getProps().get("leftOption");
        if(ToolUtil.isNotEmpty(leftSlide) && leftSlide){
            List<DynamicEventAnalysis> dynamicEventAnalyses = JSONObject.parseObject(JSON.toJSONString(lcdpComponent.getProps().get("leftOptions")),
                    new TypeReference<List<DynamicEventAnalysis>>(){});
            if(ToolUtil.isNotEmpty(dynamicEventAnalyses) && dynamicEventAnalyses.size()>0){
                List<DynamicEventAnalysis> leftArray = new ArrayList<>();
                for (DynamicEventAnalysis dynamicEventAnalysis:dynamicEventAnalyses) {
                    dynamicEventAnalysis.setRender(componentHaveEvent(lcdpComponent,dynamicEventAnalysis.getEventName()));
                    leftArray.add(dynamicEventAnalysis);
                }
                lcdpComponent.addRenderParam("leftArray",leftArray);
            }
        }
        // 右滑操作变化处理
        Boolean rightSlide = (Boolean)lcdpComponent.getProps().get("rightOption");
        if(ToolUtil.isNotEmpty(rightSlide) && rightSlide){
            List<DynamicEventAnalysis> dynamicEventAnalyses = JSONObject.parseObject(JSON.toJSONString(lcdpComponent.getProps().get("rightOptions")),
                    new TypeReference<List<DynamicEventAnalysis>>(){});
            if(ToolUtil.isNotEmpty(dynamicEventAnalyses) && dynamicEventAnalyses.size()>0){
                List<DynamicEventAnalysis> rightArray = new ArrayList<>();
                for (DynamicEventAnalysis dynamicEventAnalysis:dynamicEventAnalyses) {
                    dynamicEventAnalysis.setRender(componentHaveEvent(lcdpComponent,dynamicEventAnalysis.getEventName()));
                    rightArray.add(dynamicEventAnalysis);
                }
                lcdpComponent.addRenderParam("rightArray",rightArray);
            }
        }
        // 配置了左滑或右滑
        if((ToolUtil.isNotEmpty(rightSlide) && rightSlide) || (ToolUtil.isNotEmpty(leftSlide) && leftSlide)){
            Map<String,Object> slidingMap = new HashMap<>();
            List<String> list = new ArrayList<>();
            list.add("arr");
            ctx.addMethod(lcdpComponent.getInstanceKey()+"CloseSliding",list,
                    RenderUtil.renderTemplate("template/ionicui/ionic/list/listCloseSliding.ftl",slidingMap));
        }
    }


    /**
     * Returns true at the first event config whose trigger equals eventName. It returns false when
     * the component has no events or eventName is empty.
     */
    private boolean componentHaveEvent(LcdpComponent lcdpComponent,String eventName){
        boolean flag = false;
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        if(ToolUtil.isNotEmpty(eventConfigs) && ToolUtil.isNotEmpty(eventName)){
            for (EventConfig eventConfig:eventConfigs) {
                if(eventName.equals(eventConfig.getTrigger())){
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
