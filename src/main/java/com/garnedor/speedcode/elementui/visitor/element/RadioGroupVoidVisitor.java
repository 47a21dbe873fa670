/*
 * Generates the code for a radio-group component. visit registers the radio-group template and
 * passes it the style type, the id and the label/value key names. It then fills in the data
 * bindings, the option-loading method and the ref attribute, in that order. getLabelAddValue
 * serves two callers: with isData false it returns the key names, and with isData true it turns
 * the static options prop into maps keyed by those names. renderOptionLoad renders a query-backed
 * OptionLoad method when the component's data model yields both a label field and a value field;
 * otherwise it registers an empty OptionLoad method under the same name.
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

/**
 * 单选框组字段的代码生成
 */
public class RadioGroupVoidVisitor implements VoidVisitor {

    /**
     * Obtained through SpringUtil when the visitor is instantiated; renderOptionLoad uses it to
     * map a data model id to an API file name and an import path.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    private static final Logger logger = LoggerFactory.getLogger(RadioGroupVoidVisitor.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        lcdpComponent.registerTemplatePath("/template/elementui/element/radioGroup/el_radioGroup.ftl");
        lcdpComponent.addRenderParam("styleType", lcdpComponent.getProps().get("styleType"));
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());

        // With isData false the returned list always holds exactly one map, so index 0 is always
        // present here.
        List<Map<String, String>> getLabelAddValue = getLabelAddValue(lcdpComponent, false);
        lcdpComponent.addRenderParam("labelKey", getLabelAddValue.get(0).get("labelKey"));
        lcdpComponent.addRenderParam("valueKey", getLabelAddValue.get(0).get("valueKey"));

        // renderData runs before renderOptionLoad, so the render params it adds are already on the
        // component when renderOptionLoad merges getRenderParamsToBind into its template map.
        renderData(lcdpComponent, ctx);
        renderOptionLoad(lcdpComponent, ctx);
        renderAttrs(lcdpComponent, ctx);

    }

    /**
     * The label key defaults to "name" and the value key to "value", unless the cusLabel or
     * cusValue prop is non-empty. Example: with cusLabel "title" and options
     * [{name:"A",value:"1"}], isData true gives [{title:"A",value:"1"}] and isData false gives
     * [{labelKey:"title",valueKey:"value"}].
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
            // Only reached from renderData after it has checked that the options prop is non-null.
            // A value that is not a JSONArray makes this cast throw.
            JSONArray optionArray = (JSONArray) lcdpComponent.getProps().get("options");
            for (Object option : optionArray) {
                JSONObject optionObj = (JSONObject) option;
                Map<String, String> labelAddValue = new HashMap<>(2);
                // Each option is always read through its own "name" and "value" entries; the
                // custom keys only rename the output keys. If both custom keys are equal, the
                // value put replaces the label put.
                labelAddValue.put(labelKey, optionObj.getString("name"));
                labelAddValue.put(valueKey, optionObj.getString("value"));


                labelAddValueList.add(labelAddValue);
            }
            return labelAddValueList;
        }
        Map<String, String> labelAddValue = new HashMap<>(2);
        labelAddValue.put("labelKey", labelKey);
        labelAddValue.put("valueKey", valueKey);
        labelAddValueList.add(labelAddValue);


        return labelAddValueList;

    }

    /**
     * Produces a ref such as "radio1Ref" for instance key "radio1".
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        /* 设置ref */
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
    }

    /**
     * Form validation is attached first, then the options data binding, then the bound value
     * binding.
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {

        /* 添加表单验证 */
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);

        /* 生成data中options的绑定 */
        String defaultOptionValue = null != lcdpComponent.getProps().get("options") ? JSON.toJSONString(getLabelAddValue(lcdpComponent, true)) : "[]";
        String optionValue = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION.getType(),
                Collections.singletonList("data"), defaultOptionValue);
        lcdpComponent.addRenderParam("optionValue", optionValue);

        /* 添加组件回填data */
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, "''");
        lcdpComponent.addRenderParam("bindData", valueData);

    }

    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        // Round-tripping the datas through JSON converts them into the typed DataSAnalysis model.
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        boolean isBindData = false;
        // Without a data model nothing is rendered here, and the method falls through to the empty
        // OptionLoad. If the fields map is empty and the model id equals the dictionary category,
        // label and value default to "label" and "value".
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            /* 获取数据模型查询条件数据 */
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            /* 获取数据模型的所有字段数据 */
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();

            /* 判断显示标签的字段名 */
            String labelField = "";
            /* 判断数据绑定的字段名 */
            String valueField = "";
            /* 如果字段数据不为空 */
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                /* 遍历字段数据的字段列表数据 */
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
                    // Every field in every entry is scanned. A later match overwrites an earlier
                    // one, so the last field whose path ends in "label" (or in "value") wins.
                    List<DataSFieldAnalysis> fieldAnalyses = fieldList.getValue();
                    for (DataSFieldAnalysis dataSFieldAnalysis : fieldAnalyses) {
                        /* 获取字段的字段路径数据 */
                        List<String> dataItemPath = dataSFieldAnalysis.getDataItemPath();
                        // Only the last path segment is compared. Example: a field named deptName
                        // with path ["data","label"] sets labelField to "deptName".
                        if (ToolUtil.isNotEmpty(dataItemPath) && "label".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            labelField = dataSFieldAnalysis.getFieldName();
                        }
                        if (ToolUtil.isNotEmpty(dataItemPath) && "value".equals(dataItemPath.get(dataItemPath.size() - 1))) {
                            valueField = dataSFieldAnalysis.getFieldName();
                        }
                    }
                }
            } else if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                /* 当时字典且未绑定字段以后设置默认值 */
                labelField = "label";
                valueField = "value";
            }

            /* 如果字段绑定类且存在标签字段和数据字段 */
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                // Marks that a real OptionLoad method is generated, which stops the empty fallback
                // at the end.
                isBindData = true;
                Map<String, Object> selectMap = new HashMap<>();
                /* 查询组件接口名称*/
                String operationName = "hussarQuery";
                // Dictionary models call the dictionary import method instead of hussarQuery. The
                // select-condition and sort suffixes below are still appended to it.
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                    operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                }

                String dataSelectId = lcdpComponent.getInstanceKey();
                String apiFileName = "";
                String apiFilePath = "";
                String dataModelId = dataSModelAnalysis.getDataModelId();
                // The file name and path are resolved only for a non-empty model id that
                // DataModelUtil knows. Otherwise both stay empty: no import is added, and the
                // template receives an empty importName.
                if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getImportPath(dataModelId);
                }

                /* 设置查询参数 */
                if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                    List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                    // queryAttr and queryCheck are put only for a non-empty condition list;
                    // otherwise the template map has no such keys.
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                /* 数据查询方法:查询组件接口名称+查询方式 */
                String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    // The method name is built by concatenation. Example: a select condition X and
                    // a sort condition Y turn "hussarQuery" into "hussarQueryXY".
                    operationName = operationName + querySelectionName;
                }
                /* 获取排序字段信息 */
                DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                    String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(sortConditionName)) {
                        operationName = operationName + sortConditionName;
                    }
                }

                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    /* 添加引入接口名称和路径 */
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }

                /* 获取返回选项中label和value的key名称 */
                List<Map<String, String>> getLabelAddValue = getLabelAddValue(lcdpComponent, false);

                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);
                // Names the options variable, e.g. "radio1Options" for instance key "radio1".
                selectMap.put("insOption", dataSelectId + "Options");
                selectMap.put("label", labelField);
                selectMap.put("value", valueField);
                selectMap.put("dictType", dataSAnalysis.getDatamodel().getDictType());
                selectMap.put("labelKey", getLabelAddValue.get(0).get("labelKey"));
                selectMap.put("valueKey", getLabelAddValue.get(0).get("valueKey"));
                // putAll runs last, so any bind param whose name matches a key set above replaces
                // that key's value.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", RenderUtil
                        .renderTemplate("/template/elementui/element/radioGroup/radio_optionLoadMethod.ftl", selectMap));
                // The generated OptionLoad method is queued to run in the async created hook,
                // through the self prefix.
                ctx.addAsyncCreated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "OptionLoad()");
            }
        }
        //走到这里选项加载方法的代码没有生成
        if (!isBindData) {
            // An empty method is still registered under the same OptionLoad name when no binding
            // was found.
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", "");
        }
    }


}
