/*
 * Generates a Vant radio group for a mobile page. visit registers the component template and sets
 * render parameters and attributes, then pushes data entries, an option-loading method and mount
 * calls into the shared Ctx. Options come from a data model query, from a dictionary category, or
 * from the static "options" property. Every path registers a method named instanceKey plus
 * "OptionLoad" in the context. The event step only records a click handler name and removes the
 * first click trigger from the component's trigger list.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioGroupVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context when each visitor instance is created; it maps a data
     * model id to the import name and mobile import path of its generated API file.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //注册模板路径
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/radioGroup/vant_radioGroup.ftl");
        // The instance key is the prefix of every data, method and ref name this visitor emits, so
        // each name is tied to this one component.
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        // 属性渲染
        renderAttrs(lcdpComponent, ctx);
        // Resolves the v-model expression for the component value with the _DATA suffix, no extra
        // path and no default; the template receives the result as bindData.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent,ctx,CodeSuffix._DATA.getType(),null,null);
        lcdpComponent.addRenderParam("bindData", valueData);
        // data渲染
        renderData(lcdpComponent, ctx);
        // 数据源渲染
        renderOptionLoad(lcdpComponent, ctx);
        //事件渲染
        renderEvent(lcdpComponent, ctx);
    }

    /**
     * 属性渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent,Ctx ctx) {
        //定义ref属性
        lcdpComponent.addAttr("ref",lcdpComponent.getInstanceKey()+"Ref");
        // 处理公共属性
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        // Shared Vant attribute handling runs after ref is set, on the same component and context.
        dealVantDataUtil.dealInstanceAttr(lcdpComponent, ctx);
    }

    /**
     * Emits data entries into the context as plain "name:value" strings. For instance key "radio1"
     * and labelPosition left, the entry is "radio1labelPosition:'left'", with the value quoted
     * because it is a string, while labelDisabled is written unquoted, e.g.
     * "radio1labelDisabled:true".
     */
    private void renderData(LcdpComponent lcdpComponent,Ctx ctx) throws LcdpException {
        String display = (String) lcdpComponent.getProps().get("display");
        lcdpComponent.addRenderParam("display", display);
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("labelDisabled"))){
            // The cast assumes the property holds a Boolean when present; any other type throws
            // ClassCastException.
            Boolean labelDisabled = (Boolean) lcdpComponent.getProps().get("labelDisabled");
            ctx.addData(lcdpComponent.getInstanceKey()+"labelDisabled:"+labelDisabled);
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("labelPosition"))){
            String labelPosition = lcdpComponent.getProps().get("labelPosition").toString();
            ctx.addData(lcdpComponent.getInstanceKey()+"labelPosition:'"+labelPosition+"'");
        }
        // Added whatever the data source is; the query branch later targets this same name through
        // insOption. A missing property is concatenated as the text null.
        ctx.addData(lcdpComponent.getInstanceKey()+"Options: "+lcdpComponent.getProps().get("options"));
    }

    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Round-trips the raw datas through JSON to get a typed DataSAnalysis view of the data
        // source settings.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis= dataSAnalysis.getDatamodel();
        // Becomes true only when a data model query loader or a dictionary loader is generated; it
        // decides whether the empty fallback method is registered at the end.
        boolean isBindData = false;
        if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
            if(dataSModelAnalysis.getType().equals("DataModel")){
                //应用通用接口模型
                //获取查询条件
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                //获取字段集合
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap= dataSModelAnalysis.getFields();

                //获取组件节点的数据项
                String labelField = "";
                String valueField = "";
                if(ToolUtil.isNotEmpty(dataSFieldAnalysisMap)){
                    // Scans every field of every group and keeps the field names whose data item
                    // path ends in "label" or "value". A later match overwrites an earlier one, so
                    // with two "label" fields the last one visited wins. For example, a path
                    // ["options","value"] with field name "user_id" sets valueField to "user_id".
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList: dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for(DataSFieldAnalysis dataSFieldAnalysis :fieldAnalyses){
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            if(ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size()-1))){
                                labelField = dataSFieldAnalysis.getFieldName();
                            }
                            if(ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size()-1))){
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }
                //如果字段绑定label和value
                if(ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)){
                    isBindData= true;
                    Map<String, Object> selectMap = new HashMap<>();
                    //查询的后端方法名
                    String operationName = "hussarQuery";
                    //实例标识
                    String dataSelectId = lcdpComponent.getInstanceKey();

                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // Without a data model id the import name and path stay empty and no import is
                    // added to the context.
                    if(ToolUtil.isNotEmpty(dataModelId)){
                        //导入文件名
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        //导入文件路径
                        apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                    }
                    //获取查询字段
                    if(ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                        //获取查询参数集合
                        List<DataSConditionListAnalysis> conditionList= dataSConditionAnalysis.getQueryConditionModelList();
                        if(ToolUtil.isNotEmpty(conditionList)){
                            // Query attributes and checks are set only when the condition has a
                            // non-empty list; the check is built against the import name, which
                            // may be empty here.
                            selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList,ctx));
                            selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList,apiFileName).toString());
                        }
                    }
                    //获取查询方法名
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    // A named select condition is appended to the base method name, so "ByStatus"
                    // turns the call into hussarQueryByStatus.
                    if(ToolUtil.isNotEmpty(querySelectionName)){
                        operationName = operationName + querySelectionName;
                    }
                    if(ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    selectMap.put("importName", apiFileName);
                    selectMap.put("importMethod", operationName);
                    selectMap.put("insOption", dataSelectId+"Options");
                    selectMap.put("label", labelField);
                    selectMap.put("value", valueField);
                    // Applied last, so any bind parameter whose key matches one of the entries
                    // above replaces it.
                    selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                    // The generated loader is registered under instanceKey plus "OptionLoad" and
                    // called from mounted through the _THIS prefix, so the options load when the
                    // page mounts.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad",RenderUtil.renderTemplate("/template/mobileui/vant/radioGroup/vant_optionLoad.ftl", selectMap));
                    ctx.addMounted(CodePrefix._THIS.getType() + lcdpComponent.getInstanceKey() + "OptionLoad();");
                }
            }
            else if(dataSModelAnalysis.getType().equals("CommonModel")){
                //获取应用字典分类
                isBindData= true;
                String apiFileName = "";
                String apiFilePath = "";
                String dataModelId = dataSModelAnalysis.getDataModelId();
                if(ToolUtil.isNotEmpty(dataModelId)){
                    //导入文件名
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    //导入文件路径
                    apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                }
                if(ToolUtil.isNotEmpty(apiFilePath)){
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                Map<String, Object> selectMap = new HashMap<>();
                selectMap.put("importName", apiFileName);
                // The import method comes from the DICT category constant, and dictType selects
                // which dictionary the loader reads.
                selectMap.put("importMethod", DataConfigConstant.CommonModelCategory.DICT.getImportMethod());
                selectMap.put("instanceKey", lcdpComponent.getInstanceKey());
                selectMap.put("dictType",dataSModelAnalysis.getDictType());
                ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad",RenderUtil.renderTemplate("/template/mobileui/vant/radioGroup/option_load_from_dict.ftl", selectMap));
                ctx.addMounted(CodePrefix._THIS.getType() + lcdpComponent.getInstanceKey() + "OptionLoad();");
            }
        }
        // When no loader was built, an empty body is registered under the same method name, so the
        // name exists in the context in every case; no mounted call is added for it.
        if(!isBindData){
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", "");
        }
    }

    /**
     * 事件渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderEvent(LcdpComponent lcdpComponent,Ctx ctx){
        // getEvents must return a non-null list. Only the first event whose trigger is "click"
        // counts, giving a handler name such as "radio1Click" for instance key "radio1".
        List<EventConfig> eventConfigs = lcdpComponent.getEvents();
        List<String> methods = new ArrayList<>();
        String clickFunctionName = "";
        for(int i = 0; i < eventConfigs.size(); i++){
            EventConfig eventConfig = eventConfigs.get(i);
            if ("click".equals(eventConfig.getTrigger())) {
                clickFunctionName = lcdpComponent.getInstanceKey()+ToolUtil.firstLetterToUpper(eventConfig.getTrigger());
                break;
            }
        }
        if(ToolUtil.isNotEmpty(clickFunctionName)){
            lcdpComponent.addRenderParam("clickEvent", clickFunctionName);
        }

        // Finds the first trigger named "click" and removes it from the list returned by
        // getTrigger; any later click triggers stay. The removal by index happens after the loop,
        // so the iteration is never disturbed.
        int index = -1;
        List<Trigger> triggers = lcdpComponent.getTrigger();
        for(int i = 0; i < triggers.size(); i++){
            Trigger trigger = triggers.get(i);
            if ("click".equals(trigger.getName())) {
                index = i;
                break;
            }
        }
        if(index != -1){
            triggers.remove(index);
        }

    }
}
