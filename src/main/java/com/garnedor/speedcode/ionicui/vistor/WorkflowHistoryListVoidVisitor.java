/*
 * Generates a mobile workflow-history list. visit emits the list's data entry, a load method with
 * top and bottom loading helpers, and a mounted call to the load method. It also adds an optional
 * field-replacement method built from the showConfigs prop, a hyperlinks flag, swipe-option arrays
 * with a close-sliding method, and finally runs the value visitor of a referenced component. The
 * steps share state through the component's render params and the Ctx, which gathers data entries,
 * methods, imports and mounted code. The showConfigs list read once in visit is used by
 * renderListLoad and then pruned in place by renderReplaceData.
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
import com.garnedor.speedcode.common.analysismodel.dynamicevent.DynamicEventAnalysis;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigMappingAnalysis;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkflowHistoryListVoidVisitor implements VoidVisitor {
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        component.registerTemplatePath("/template/ionicui/ionic/workflowHistoryList/ionic_list.ftl");

        // list 数据
        renderData(component, ctx);

        // renderListLoad only checks that this list is non-empty, while renderReplaceData removes
        // incomplete entries from it, so the order of the next two calls matters.
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(component, "showConfigs");

        // 渲染list 加载数据的方法以及切换应用后重置数据位
        renderListLoad(component, ctx, showConfigAnalyses);

        //渲染替换数据
        renderReplaceData(component, ctx,showConfigAnalyses);

        renderMethod(component, ctx);

        // 渲染动态操作
        renderDynamicOperation(component, ctx);

        // 获取渲染时删除点击事件
        List<Trigger> triggers = component.getTrigger();
        // The list returned by getTrigger is cleared in place after all rendering steps; a null or
        // empty list is left alone.
        if (ToolUtil.isNotEmpty(triggers)) {
            triggers.clear();
        }

        // 赋值引用列表
        renderItem(component, ctx);
    }


    /**
     * 获取渲染协议数据
     * @param component
     * @param ctx
     * @throws LcdpException
     */
    private void renderItem(LcdpComponent component, Ctx ctx) throws LcdpException {
        // Only a set-reference whose instance data holds exactly two ids is processed. The bound
        // component is found in the context's component map by the reference's instance key, and
        // its "value" visitor is run on it. Any other size does nothing.
        if (ComponentBindUtil.isSetReference(component)) {
            ComponentReference setReference = ComponentBindUtil.getComponentSetReference(component);
            List<String> referIds = setReference.getInstanceData();
            if (referIds.size() == 2) {
                LcdpComponent bindComponent = ctx.getComponentMap().get(setReference.getInstanceKey());
                // A reference key absent from the component map makes bindComponent null, so this
                // line throws NullPointerException.
                ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                // 解析数据协议
                bindComponent.accept(referVisitor, ctx, null);
            }
        }

    }


    /**
     * hyperlinks is true only when some configured event has the trigger "clicked", matched
     * exactly.
     */
    public void renderMethod(LcdpComponent component, Ctx ctx) {
        Map<String, Object> params = new HashMap<>();

        params.put("instanceKey", component.getInstanceKey());



        if (componentHaveEvent(component,"clicked")) {
            component.addRenderParam("hyperlinks", true);
        } else {
            component.addRenderParam("hyperlinks", false);
        }
    }

    /**
     * 处理区域数据
     * @param component
     * @param ctx
     */
    private void renderData(LcdpComponent component, Ctx ctx) throws Exception {

        // list_data.ftl is rendered with the component's bind params, and the result is appended
        // verbatim to the page data.
        String dataArrayStr = RenderUtil.renderTemplate("/template/ionicui/ionic/workflowHistoryList/list_data.ftl", component.getRenderParamsToBind());

        ctx.addData(dataArrayStr);

    }


    /**
     * 渲染list数据查询方法
     */
    private void renderListLoad(LcdpComponent component, Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // listMap feeds all three load templates. Bind params are merged after the fixed keys, so
        // a bind param named importMethod, instanceKey or queryAttr replaces the value set here.
        Map<String, Object> listMap = new HashMap<>();
        // 查询方法
        String operationName = "hussarQuery";


        String dataListId = component.getInstanceKey();
        // 数据对象属性
        StringBuilder queryAttr = new StringBuilder(128);


        listMap.put("importMethod", operationName);
        listMap.put("instanceKey", dataListId);
        listMap.put("queryAttr", queryAttr);

        listMap.putAll(component.getRenderParamsToBind());


        List<String> loadArg = new ArrayList<>();
        loadArg.add("cond");

        // The showConfig key is only added for a non-empty list; otherwise it is absent rather
        // than false.
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size()>0){

            listMap.put("showConfig",true);
        }

        // 渲染列表重新加载标识
        ctx.addData(component.getInstanceKey() + "Loading: false");
        ctx.addImports("import hussarRequest from '@/utils/hussar-default-request'");
        // Names come from the instance key. Key list1 yields list1ListLoad(cond), list1LoadTop,
        // list1LoadBottom and the data entry list1Loading: false. The mounted code
        // self.list1ListLoad(); calls the loader with no argument.
        ctx.addMethod(component.getInstanceKey() + "ListLoad", loadArg, RenderUtil.renderTemplate("/template/ionicui/ionic/workflowHistoryList/listLoadMethod.ftl", listMap));
        // 追加到头部
        ctx.addMethod(component.getInstanceKey() + "LoadTop", RenderUtil.renderTemplate("/template/ionicui/ionic/workflowHistoryList/listLoadTop.ftl", listMap));
        // 追加到底部
        ctx.addMethod(component.getInstanceKey() + "LoadBottom", RenderUtil.renderTemplate("/template/ionicui/ionic/workflowHistoryList/listLoadBottom.ftl", listMap));
        // 挂载
        ctx.addMounted("self." + component.getInstanceKey() + "ListLoad();");
    }

    /**
     * 数据替换
     * @param component
     * @param ctx
     * @param showConfigAnalyses
     * @throws Exception
     */
    private void renderReplaceData(LcdpComponent component, Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {

        Map<String,Object> replaceDataMap = new HashMap<>();
        //判断是否有修改过数据，如果有再进行数据替换
        if (ToolUtil.isNotEmpty(showConfigAnalyses)){
            for (int i=0;i<showConfigAnalyses.size();i++){
                ShowConfigAnalysis showConfigAnalysis = showConfigAnalyses.get(i);
                //两个字段任意一个没有赋值，则去除这一条字段替换信息
                if (showConfigAnalysis.getField().equals("") || showConfigAnalysis.getRelateField().equals("")){
                    showConfigAnalyses.remove(i);
                    i--;
                }else {
                    // An entry is dropped whole if any of its relations has an empty field or
                    // relate field. break leaves the inner loop so the outer loop re-examines
                    // index i.
                    if (showConfigAnalysis.getRelations().size()>0){
                        for (int j=0;j<showConfigAnalysis.getRelations().size();j++){
                            ShowConfigMappingAnalysis showConfigMappingAnalysis = showConfigAnalysis.getRelations().get(j);
                            //两个关联关系字段任意一个没有赋值，则去除这一条关联关系字段替换信息
                            if (showConfigMappingAnalysis.getField().equals("") || showConfigMappingAnalysis.getRelateField().equals("")){
                                showConfigAnalyses.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }
            }
            // The non-empty check ran before pruning, so a list emptied by pruning still reaches
            // this call and the ReplaceData method is still generated.
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx,showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos",showConfigItemInfos);
            replaceDataMap.put("instanceKey",component.getInstanceKey());

            //渲染重置值方法
            ValueVisitor valueVisitor = (ValueVisitor) component.getProvideVisitor("value");
            // The component's own value visitor runs before the ReplaceData method is added, e.g.
            // key list1 gives list1ReplaceData.
            valueVisitor.visit(component, ctx, null);

            ctx.addMethod(component.getInstanceKey() + "ReplaceData",  RenderUtil.renderTemplate("template/ionicui/ionic/workflowHistoryList/list_replaceDataMethod.ftl", replaceDataMap));
        }
    }


    /**
     * 渲染动态操作
     */
    private void renderDynamicOperation(LcdpComponent component, Ctx ctx) throws LcdpException {
        Boolean leftSlide = (Boolean) component.getProps().get("leftOption");
        // leftOption must be a Boolean or absent; the isNotEmpty check precedes the unboxing in
        // the && test.
        if (ToolUtil.isNotEmpty(leftSlide) && leftSlide) {
            // The prop is serialized to JSON and parsed back with fastjson into
            // DynamicEventAnalysis objects, which accepts both maps and beans. Each option's
            // render flag is true only if some event's trigger equals its event name, and options
            // are kept even when the flag is false.
            List<DynamicEventAnalysis> dynamicEventAnalyses = JSONObject.parseObject(JSON.toJSONString(component.getProps().get("leftOptions")), new TypeReference<List<DynamicEventAnalysis>>() {});
            if (ToolUtil.isNotEmpty(dynamicEventAnalyses) && dynamicEventAnalyses.size() > 0) {
                List<DynamicEventAnalysis> leftArray = new ArrayList<>();
                for (DynamicEventAnalysis dynamicEventAnalysis : dynamicEventAnalyses) {
                    dynamicEventAnalysis.setRender(componentHaveEvent(component, dynamicEventAnalysis.getEventName()));
                    leftArray.add(dynamicEventAnalysis);
                }
                component.addRenderParam("leftArray", leftArray);
            }
        }

        Boolean rightSlide = (Boolean) component.getProps().get("rightOption");
        // The right side mirrors the left, using rightOption and rightOptions to build rightArray.
        if (ToolUtil.isNotEmpty(rightSlide) && rightSlide) {
            List<DynamicEventAnalysis> dynamicEventAnalyses = JSONObject.parseObject(JSON.toJSONString(component.getProps().get("rightOptions")), new TypeReference<List<DynamicEventAnalysis>>() {});
            if (ToolUtil.isNotEmpty(dynamicEventAnalyses) && dynamicEventAnalyses.size() > 0) {
                List<DynamicEventAnalysis> rightArray = new ArrayList<>();
                for (DynamicEventAnalysis dynamicEventAnalysis : dynamicEventAnalyses) {
                    dynamicEventAnalysis.setRender(componentHaveEvent(component, dynamicEventAnalysis.getEventName()));
                    rightArray.add(dynamicEventAnalysis);
                }
                component.addRenderParam("rightArray", rightArray);
            }
        }

        // 如果右边或左边有需要渲染的选项，则渲染移动的方法
        if ((ToolUtil.isNotEmpty(rightSlide) && rightSlide) || (ToolUtil.isNotEmpty(leftSlide) && leftSlide)) {
            Map<String,Object> slidingMap = new HashMap<>();
            List<String> list = new ArrayList<>();
            list.add("arr");

            ctx.addMethod(component.getInstanceKey() + "CloseSliding", list, RenderUtil.renderTemplate("template/ionicui/ionic/workflowHistoryList/listCloseSliding.ftl", slidingMap));
        }
    }


    /**
     * 判断该组件的视图里是否使用了该事件
     */
    private boolean componentHaveEvent(LcdpComponent component, String eventName) {
        // Returns false for a null or empty event list or event name. Otherwise it returns true at
        // the first event whose trigger equals eventName exactly, and false if none matches.
        boolean flag = false;
        List<EventConfig> eventConfigs = component.getEvents();
        if ((ToolUtil.isEmpty(eventConfigs)) || ToolUtil.isEmpty(eventName)) {
            return flag;
        } else {
            for (EventConfig eventConfig : eventConfigs) {
                if (eventName.equals(eventConfig.getTrigger())) {
                    flag = true;
                    return flag;
                }
            }
        }
        return flag;
    }
}
