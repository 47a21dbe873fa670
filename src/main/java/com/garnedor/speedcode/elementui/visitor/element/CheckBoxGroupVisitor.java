/*
 * Generates a checkbox-group component in three passes. renderData declares the disabled flag,
 * builds the option list and chooses the v-model binding. renderOptionLoad builds an OptionLoad
 * method that fetches options from a bound data model. renderAttrs adds the ref and
 * hidden-attribute handling. getLabelAddValue supplies the label and value key names, taken from
 * the cusLabel and cusValue props or defaulting to name and value. Those names feed both the
 * template and the static option objects.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckBoxGroupVisitor implements VoidVisitor {

    /**
     * Fetched from the Spring context each time a visitor instance is created. It is used only to
     * resolve the API file name and import path of a data model.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    private static final Logger logger = LoggerFactory.getLogger(CheckBoxGroupVisitor.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/elementui/element/checkBoxGroup/el-checkBoxGroup.ftl");
        lcdpComponent.addRenderParam("styleType", lcdpComponent.getProps().get("styleType"));
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        // With isData false the list always holds exactly one map with the labelKey and valueKey
        // names, so get(0) cannot go out of range.
        List<Map<String, String>> getLabelAddValue = getLabelAddValue(lcdpComponent, false);
        lcdpComponent.addRenderParam("labelKey", getLabelAddValue.get(0).get("labelKey"));
        lcdpComponent.addRenderParam("valueKey", getLabelAddValue.get(0).get("valueKey"));
        this.renderData(lcdpComponent, ctx);
        this.renderOptionLoad(lcdpComponent, ctx);
        this.renderAttrs(lcdpComponent, ctx);
    }

    /**
     * Works in two modes. With isData true it maps each entry of the options prop under the chosen
     * key names; for example, cusLabel "title" turns option {name:"A", value:"1"} into {title:"A",
     * value:"1"}. With isData false it returns a single map describing the key names themselves.
     */
    private List<Map<String, String>> getLabelAddValue(LcdpComponent lcdpComponent, boolean isData) {
        List<Map<String, String>> labelAddValueList = new ArrayList<>();
        String labelKey = "name";
        String valueKey = "value";
        String cusLabel = "cusLabel";
        String cusValue = "cusValue";
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get(cusLabel))) {
            labelKey = String.valueOf(lcdpComponent.getProps().get("cusLabel"));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get(cusValue))) {
            valueKey = String.valueOf(lcdpComponent.getProps().get("cusValue"));
        }
        if (isData) {
            // Expects options to be a fastjson JSONArray of JSONObjects, and any other type fails
            // the cast. renderData only takes this path when options is non-null.
            JSONArray optionArray = (JSONArray) lcdpComponent.getProps().get("options");
            for (Object option : optionArray) {
                JSONObject optionObj = (JSONObject) option;
                Map<String, String> labelAddValue = new HashMap<>(2);
                // If the label and value key names are equal, the value put next replaces the
                // label in this map.
                labelAddValue.put(labelKey, optionObj.getString("name"));
                labelAddValue.put(valueKey, optionObj.getString("value"));
                labelAddValueList.add(labelAddValue);
            }
        } else {
            Map<String, String> labelAddValue = new HashMap<>(2);
            labelAddValue.put("labelKey", labelKey);
            labelAddValue.put("valueKey", valueKey);
            labelAddValueList.add(labelAddValue);
        }
        return labelAddValueList;
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 禁用
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("disabled"))) {
            // The prop value is concatenated as written, so true gives "kDisabled:true" for
            // instance key k. An empty prop declares no field.
            ctx.addData(lcdpComponent.getInstanceKey() + "Disabled:" + lcdpComponent.getProps().get("disabled"));
        }
        // 选项
        String defaultOptionValue = null != (lcdpComponent.getProps().get("options")) ? JSON.toJSONString(getLabelAddValue(lcdpComponent, true)) : "[]";
        String optionValue = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION.getType(), Collections.singletonList("data"), defaultOptionValue);
        lcdpComponent.addRenderParam("optionValue", optionValue);
        // 值
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"), "[]");
        // The status is queried separately to learn whether the value refers to a quoted data
        // item.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        // 需要计算属性
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            lcdpComponent.addRenderParam("bindData", lcdpComponent.getInstanceKey() + CodeSuffix._CHECK_BOX_GROUP_SHOW_DATA.getType());
            HashMap<String, Object> params = new HashMap<>();
            params.put("quoteData", valueData);
            ctx.addComputedWithGetSet(lcdpComponent.getInstanceKey() + CodeSuffix._CHECK_BOX_GROUP_SHOW_DATA.getType(), RenderUtil.renderTemplate("/template/elementui/element/checkBoxGroup/checkBoxGroup_computed.ftl", params));
        } else {
            lcdpComponent.addRenderParam("bindData", valueData);
        }
    }

    /**
     * 选项加载的方法
     *
     * @param lcdpComponent 实例化组件
     * @param ctx           Ctx
     */
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Round-trips the raw datas through JSON to turn the generic structure into typed analysis
        // objects.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        boolean isBindData = false;
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
            String labelField = "";
            String valueField = "";
            // Scans every field list for fields whose data item path ends in label or value. If
            // several match, the last one visited wins, following the map's iteration order.
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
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
            } else if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                labelField = "label";
                valueField = "value";
            }
            // 都有绑定数据、标签和取值的数据项即算真正绑定了数据
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                isBindData = true;
                Map<String, Object> selectMap = new HashMap<>();
                String operationName = "hussarQuery";
                // The query method name starts as hussarQuery, or as the dictionary import method
                // for dictionary models. The select-condition name and then the sort-condition
                // name are appended to it. For example, suffixes "ByName" and "ById" produce a
                // name ending in "ByNameById".
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                    operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                }
                // 数据源id
                String dataSelectId = lcdpComponent.getInstanceKey();
                String apiFileName = "";
                String apiFilePath = "";
                String dataModelId = dataSModelAnalysis.getDataModelId();
                // 获取文件信息
                if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getImportPath(dataModelId);
                }
                // queryAttr and queryCheck are set only when the condition has a non-empty query
                // list; otherwise the template receives neither key.
                if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                    List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName = operationName + querySelectionName;
                }
                DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                    String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(sortConditionName)) {
                        operationName = operationName + sortConditionName;
                    }
                }
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                // Passing false yields the key-name map, so the loaded options use the same
                // labelKey and valueKey as the template.
                List<Map<String, String>> getLabelAddValue = getLabelAddValue(lcdpComponent, false);
                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);
                selectMap.put("insOption", dataSelectId + "Options");
                selectMap.put("label", labelField);
                selectMap.put("value", valueField);
                selectMap.put("labelKey", getLabelAddValue.get(0).get("labelKey"));
                selectMap.put("valueKey", getLabelAddValue.get(0).get("valueKey"));
                // Render params added earlier are merged after the fixed keys, so any same-named
                // render param overwrites them. dictType and isCheckBox are put afterwards and
                // keep their values.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                selectMap.put("dictType", dataSAnalysis.getDatamodel().getDictType());
                selectMap.put("isCheckBox", true);
                // Reuses the radio-group option-load template, passing the isCheckBox flag set
                // just above.
                ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", RenderUtil.renderTemplate("/template/elementui/element/radioGroup/radio_optionLoadMethod.ftl", selectMap));
                // 在异步请求created生命周期上加入自动调用该事件的执行语句
                ctx.addAsyncCreated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "OptionLoad()");
            }
        }
        // Without a model, or without both a label and a value field, an empty OptionLoad is still
        // registered under the same name.
        if (!isBindData) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", "");
        }
    }
}
