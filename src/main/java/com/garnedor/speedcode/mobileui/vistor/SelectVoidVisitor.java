/*
 * Converts a dropdown-select component into mobile page code built from the vant select templates.
 * visit first stores the rendered value-binding expression as the bindData render param, because
 * renderMethod and renderDataLoad both read it back. It then adds the select's data entries, its
 * confirm, cancel and shared format methods, and a computed shown value. When the component is
 * bound to a data or dictionary model, it also adds a DataLoad method that the mounted hook calls.
 * Finally any change trigger is turned into a render flag and the trigger list is emptied.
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
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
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

/**
 * 组件转换类:下拉选择
 */

public class SelectVoidVisitor implements VoidVisitor {
    /**
     * Resolved from the Spring context when the visitor is constructed; renderDataLoad uses it to
     * turn a data model id into the API file name and its mobile import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent node, Ctx ctx) throws Exception {
        node.registerTemplatePath("/template/mobileui/vant/select/select.ftl");

        // The instance key is the stem of every generated name below, e.g. key select1 gives
        // select1Show, select1onConfirm and select1DataLoad.
        node.addRenderParam("id", node.getInstanceKey());
        // Rendered with the _DATA suffix and no extra path or default. It must be stored before
        // renderMethod and renderDataLoad run, since they take bindData from the render params
        // rather than computing it again.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(node, ctx, CodeSuffix._DATA.getType(), null, null);
        node.addRenderParam("bindData", valueData);
        renderData(node, ctx);
        renderMethod(node, ctx);
        renderDataLoad(node, ctx);
        // Runs after all rendering; from then on the node carries a change render flag in place of
        // its triggers.
        removeTrigger(node, ctx);
    }

    /**
     * 渲染data
     *
     * @param node    the node
     * @param context the context
     * @throws Exception the exception
     */
    private void renderData(LcdpComponent node, Ctx context) throws Exception {
        // 定义选择框
        node.addAttr("ref", node.getInstanceKey() + "Ref");
        // 给予一个返回项
        context.addData(node.getInstanceKey() + "Show:" + node.getProps().get("show"));
        // Each entry is a key: value fragment. Show and options are inserted as raw expressions,
        // while the placeholder is wrapped in single quotes to become a string literal. A missing
        // prop is concatenated as the text null.
        context.addData(node.getInstanceKey() + "Options: " + node.getProps().get("options"));
        context.addData(node.getInstanceKey() + "Placeholder:'" + node.getProps().get("placeholder") + "'");
        // Hidden and disabled are emitted only when set, and these two fragments carry their own
        // trailing comma, unlike the three above.
        Object hidden = node.getProps().get("hidden");
        if (ToolUtil.isNotEmpty(hidden)) {
            context.addData(node.getInstanceKey() + "Hidden: " + hidden.toString() + ",");
        }
        Object disabled = node.getProps().get("disabled");
        if (ToolUtil.isNotEmpty(disabled)) {
            context.addData(node.getInstanceKey() + "Disabled: " + disabled.toString() + ",");
        }
    }

    /**
     * 渲染method
     *
     * @param node    the node
     * @param context the context
     * @throws Exception the exception
     */
    private void renderMethod(LcdpComponent node, Ctx context) throws Exception {
        // One parameter map feeds all the templates below, so onConfirm, onCancel, the computed
        // and selectFormat see the same id and bindData.
        Map<String, Object> params = new HashMap<>();
        List<String> param = new ArrayList<>();
        // onConfirm is generated with a single value argument; onCancel is generated without an
        // argument list.
        param.add("value");
        params.put("id", node.getInstanceKey());
        // bindData is copied only when present; otherwise the key is simply absent from params.
        if (ToolUtil.isNotEmpty(node.getRenderParams()) && ToolUtil.isNotEmpty(node.getRenderParams().get("bindData"))) {
            String bindData = (String) node.getRenderParams().get("bindData");
            params.put("bindData", bindData);
        }
        context.addMethod(node.getInstanceKey() + "onConfirm", param, RenderUtil.renderTemplate("/template/mobileui/vant/select/select_onConfirm.ftl", params));
        context.addMethod(node.getInstanceKey() + "onCancel", RenderUtil.renderTemplate("/template/mobileui/vant/select/select_onCancel.ftl", params));
        // The shown text is also assigned (form load, clear value), so the computed has a setter.
        context.addComputedWithGetSet(node.getInstanceKey() + "InputShowValue", RenderUtil.renderTemplate("template/mobileui/vant/select/show_value_computed.ftl", params));
        // The form load shows a loaded value through selectFormat(options, value); one method serves every select.
        if (!context.getMethods().containsKey("selectFormat")) {
            // selectFormat is shared by every select in the page context, so it is added only
            // once. It is rendered with the params of whichever select reaches this point first.
            List<String> formatParams = new ArrayList<>();
            formatParams.add("options");
            formatParams.add("value");
            context.addMethod("selectFormat", formatParams, RenderUtil.renderTemplate("/template/mobileui/vant/select/select_format.ftl", params));
        }

    }

    /**
     * dataLoad
     *
     * @param node    the node
     * @param context the context
     * @throws Exception the exception
     */
    private void renderDataLoad(LcdpComponent node, Ctx context) throws Exception {
        //转换为对象
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(node.getDatas()), DataSAnalysis.class);
        // The raw datas are serialised to JSON and parsed back into DataSAnalysis to get typed
        // access. With no data model configured, nothing is loaded and no DataLoad method is
        // generated.
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        boolean isBindData = false;
        if(ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            // Only the DataModel and CommonModel types generate a loader; any other type adds
            // nothing.
            if (dataSModelAnalysis.getType().equals("DataModel")) {
                //转换条件对象
                DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                //获取字段
                Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
                // Both stay empty unless a matching field is found, and the loader below is
                // generated only when both end up non-empty.
                String labelField = "";
                String valueField = "";
                if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                    // Every field of every group is scanned, and the last element of its data item
                    // path picks its role; e.g. path [options, label] makes its field name the
                    // label field. If several fields match the same role, the last one visited
                    // wins.
                    for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                        List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                        for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                            List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                            if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                labelField = dataSFieldAnalysis.getFieldName();
                            }
                            if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                                valueField = dataSFieldAnalysis.getFieldName();
                            }
                        }
                    }
                }
                //主要label/value有
                if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                    isBindData = true;
                    //添加注入名称
                    Map<String, Object> selectMap = new HashMap<>();
                    //默认select
                    String operationName = "hussarQuery";
                    String dataSelectId = node.getInstanceKey();
                    //查询API
                    String apiFileName = "";
                    String apiFilePath = "";
                    String dataModelId = dataSModelAnalysis.getDataModelId();
                    // Without a model id the file name and path stay empty, so the template gets
                    // an empty importName and no import is registered.
                    if (ToolUtil.isNotEmpty(dataModelId)) {
                        apiFileName = fileMappingService.getFileName(dataModelId);
                        apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                    }

                    if (ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                        List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                        if (ToolUtil.isNotEmpty(conditionList)) {
                            // queryAttr and queryCheck are set only when the condition list is
                            // non-empty; queryCheck is built against the API file name, which may
                            // be empty here.
                            selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, context));
                            selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                        }
                    }
                    //查询的方法
                    String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                    //覆盖
                    if (ToolUtil.isNotEmpty(querySelectionName)) {
                        operationName = operationName + querySelectionName;
                    }
                    if (ToolUtil.isNotEmpty(apiFilePath)) {
                        EventUtil.addCtxImport(context, apiFileName, apiFilePath);
                    }
                    selectMap.put("importName", apiFileName);
                    selectMap.put("importMethod", operationName);
                    // insOption names the data entry holding the options, matching the
                    // <key>Options entry added in renderData.
                    selectMap.put("insOption", dataSelectId + "Options");
                    selectMap.put("label", labelField);
                    selectMap.put("id", dataSelectId);
                    selectMap.put("value", valueField);
                    selectMap.put("bindData", (String) node.getRenderParams().get("bindData"));
                    // Added last, so any bind param sharing a key with the entries above replaces
                    // it.
                    selectMap.putAll(node.getRenderParamsToBind());
                    context.addMethod(node.getInstanceKey() + "DataLoad", RenderUtil.renderTemplate("/template/mobileui/vant/select/select_dataLoad.ftl", selectMap));
                    // The mounted hook calls the generated DataLoad method through the
                    // CodePrefix._THIS prefix, so the options load when the page mounts.
                    context.addMounted(CodePrefix._THIS.getType() + node.getInstanceKey() + "DataLoad();");
                }
            } else if (dataSModelAnalysis.getType().equals("CommonModel")) {
                // A dictionary model needs no label/value field scan. The loader always uses the
                // DICT category import method and the configured dictType, rendered with a
                // separate template.
                isBindData = true;
                //查询API
                String apiFileName = "";
                String apiFilePath = "";
                String dataModelId = dataSModelAnalysis.getDataModelId();
                if (ToolUtil.isNotEmpty(dataModelId)) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getMobileImportPath(dataModelId);
                }
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(context, apiFileName, apiFilePath);
                }
                Map<String, Object> selectMap = new HashMap<>();
                selectMap.put("importName",apiFileName);
                selectMap.put("importMethod", DataConfigConstant.CommonModelCategory.DICT.getImportMethod());
                selectMap.put("instanceKey", node.getInstanceKey());
                selectMap.put("dictType",dataSModelAnalysis.getDictType());
                selectMap.put("bindData", (String) node.getRenderParams().get("bindData"));
                context.addMethod(node.getInstanceKey() + "DataLoad", RenderUtil.renderTemplate("/template/mobileui/vant/select/select_data_from_dict.ftl", selectMap));
                context.addMounted(CodePrefix._THIS.getType() + node.getInstanceKey() + "DataLoad();");
            }
        }
    }

    private void removeTrigger(LcdpComponent node, Ctx ctx) {
        List<Trigger> triggers = node.getTrigger();
        if(ToolUtil.isNotEmpty(triggers)) {
            for (Trigger t : triggers) {
                // Any number of change triggers just set the same flag. Other trigger names have
                // no effect, since the whole list returned by getTrigger is cleared afterwards.
                if("change".equals(t.getName())) {
                    node.addRenderParam("change", true);
                }
            }
            //将这些事件都删除
            triggers.clear();
        }
    }
}
