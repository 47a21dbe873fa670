/*
 * Generates code for a label component on an Ionic page. visit registers the label template and
 * passes triggers, id, attributes, tabindex and normal to it. It also adds a ref attribute,
 * resolves reference binding, and decides which data field the label binds to. renderLabelData
 * adds remote loading only when the data model has fields whose item paths end in "label" and
 * "value" and a non-empty query condition list. In that case it adds a LabelData object, a
 * LabelLoad method called on mount, and a LabelFormat filter chained onto the format render param.
 * All generated names derive from the instance key, so the data, method, mounted call and filter
 * must keep the same prefix.
 */
package com.garnedor.speedcode.ionicui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.ionicui.utils.DealIonicDataUtil;
import com.garnedor.speedcode.ionicui.utils.IonicReferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelVisitor implements VoidVisitor {
    /**
     * Looked up from the Spring context when the visitor is constructed; it maps a data model id
     * to the generated API file name and its import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<String> triggers = lcdpComponent.getTriggers();

        //1.指定模板路径
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/label/ionic_label.ftl");

        lcdpComponent.addRenderParam("triggers", triggers);
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("attributes", lcdpComponent.getProps().get("attributes"));
        lcdpComponent.addRenderParam("tabindex", lcdpComponent.getProps().get("tabindex"));
        // Adds the ref attribute "<instanceKey>Ref", e.g. label1Ref, and then applies the shared
        // instance attribute handling.
        renderAttrs(lcdpComponent, ctx);
        lcdpComponent.addRenderParam("normal", lcdpComponent.getProps().get("normal"));
        // 对绑定的数据项进行判断
        IonicReferenceUtil.renderReferenceData(lcdpComponent, ctx);
        // 对绑定数据的处理
        renderData(lcdpComponent,ctx);
        //对外部数据的加载进行处理
        renderLabelData(lcdpComponent,ctx);

    }

    /**
     * 渲染ctx中的属性
     * @param ctx 上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref",lcdpComponent.getInstanceKey() + "Ref");
        DealIonicDataUtil dealIonicDataUtil = new DealIonicDataUtil();
        dealIonicDataUtil.dealInstanceAttr(lcdpComponent,ctx);
    }
    /**
     * 处理绑定字段问题
     * @param lcdpComponent 组件信息
     * @param ctx           上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 获取赋值的字段名（参照字段或绑定字段）
        String referCol = IonicReferenceUtil.getSetReferenceCol(lcdpComponent, ctx);
        // A reference column wins when it exists and the component is not a get-reference binding.
        // Otherwise a set-reference binding uses the instance's own field, e.g. label1Data. If
        // neither case holds, bindData is not set at all.
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent)) {
            // 获取参照字段且无反向绑定时，将绑定的值进行存储
            lcdpComponent.addRenderParam("bindData", referCol);
        }else if (ComponentBindUtil.isSetReference(lcdpComponent)){
            //若是绑定字段则直接绑定
            lcdpComponent.addRenderParam("bindData", lcdpComponent.getInstanceKey() + "Data");
        }

    }
    /**
     * 处理组件加载问题
     * @param lcdpComponent 组件信息
     * @param ctx           上下文
     */
    private void renderLabelData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Round-trips the raw datas through JSON text so that fastjson can map them onto the typed
        // analysis model.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
        if(ToolUtil.isNotEmpty(dataModelAnalysis)){
            DataSConditionAnalysis dataSConditionAnalysis = dataModelAnalysis.getCondition();
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataModelAnalysis.getFields();
            String labelField = "";
            String valueField = "";
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                // Scans every field list; when several fields end in "label" (or "value"), the
                // last one visited wins, because each later match overwrites the earlier one.
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                    //获取fields下某一个数组的数据
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        // Only the final path element is compared, so a path such as [options,
                        // label] selects this field as the label field.
                        if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            labelField = dataSFieldAnalysis.getFieldName();
                        }
                        if(ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size()-1))){
                            valueField = dataSFieldAnalysis.getFieldName();
                        }
                    }
                }
            }
            // Loading code is generated only when a condition exists and both the label and value
            // fields were found; otherwise the label shows only its bound data.
            if (ToolUtil.isNotEmpty(dataSConditionAnalysis) && ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField) ) {
                List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                if (ToolUtil.isNotEmpty(conditionList)) {
                    Map<String, Object> selectMap = new HashMap<>();
                    // This is the base query method name; a non-empty select condition name is
                    // appended to it below, e.g. "hussarQuery" plus "ByName" gives
                    // "hussarQueryByName".
                    String operationName = "hussarQuery";
                    String dataLabelId = lcdpComponent.getInstanceKey() ;
                    String apiFileName = "";
                    String apiFilePath = "";
                    // 拼接查询参数
                    StringBuilder queryAttr = QueryAttrUtil.getQueryAttr(conditionList, ctx);
                    String dataModelId = dataModelAnalysis.getDataModelId();
                    if (ToolUtil.isNotEmpty(dataModelId)) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        // The import path is lowercased before use, and both values stay empty
                        // when the data model has no id.
                        apiFilePath = fileMappingService.getImportPath(dataModelId).toLowerCase();
                    }
                    String querySelectionName = dataSConditionAnalysis.getSelectCondition();
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName += querySelectionName;
                    }
                    // The import is registered only when a path was resolved; importName is still
                    // put into selectMap even when it is empty.
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                    }
                    selectMap.put("importName", apiFileName);
                    selectMap.put("importMethod", operationName);
                    selectMap.put("labelData",dataLabelId + "LabelData");
                    selectMap.put("label",labelField);
                    selectMap.put("value",valueField);
                    selectMap.put("queryAttr", queryAttr);
                    // putAll runs after the specific keys, so a bind render param with the same
                    // key replaces the value set above.
                    selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                    // LabelData starts as an empty object, which the LabelLoad method fills after
                    // the query returns.
                    ctx.addData(lcdpComponent.getInstanceKey() + "LabelData: {}");
                    // 方法存储
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "LabelLoad", RenderUtil.renderTemplate("/template/ionicui/ionic/label/label_dataLoadMethod.ftl", selectMap));
                    // ctx中添加mounted方法
                    ctx.addMounted(CodePrefix._THIS.getType() + lcdpComponent.getInstanceKey() + "LabelLoad();");
                    // The format_data template turns the bind render params into further data
                    // entries for the page.
                    String dataArrayStr = RenderUtil.renderTemplate("/template/ionicui/ionic/format/format_data.ftl", lcdpComponent.getRenderParamsToBind());
                    ctx.addData(dataArrayStr);
                    //添加过滤器
                    if (ToolUtil.isNotEmpty(lcdpComponent.getRenderParams().get("format"))) {
                        // 原有filter，使用拼接
                        lcdpComponent.addRenderParam("format", lcdpComponent.getRenderParams().get("format") + " | " + dataLabelId +"LabelFormat(that)");
                    } else {
                        // Without a prior format the value begins with the pipe, " |
                        // label1LabelFormat(that)"; the branch above appends to an existing format
                        // instead, so the filters chain.
                        lcdpComponent.addRenderParam("format",  " | " + dataLabelId + "LabelFormat(that)");
                    }
                    // The generated filter receives the displayed value and "that", which matches
                    // the "LabelFormat(that)" call added to format above.
                    List<String> selectRow = new ArrayList<>();
                    selectRow.add("value");
                    selectRow.add("that");
                    ctx.addFilter(dataLabelId + "LabelFormat",selectRow,RenderUtil.renderTemplate("template/ionicui/ionic/label/label_filter.ftl",selectMap));
                }
            }
        }
    }
}
