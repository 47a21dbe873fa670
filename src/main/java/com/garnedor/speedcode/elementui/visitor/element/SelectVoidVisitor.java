/*
 * Turns a select-box component into generated front-end code by filling the component's render
 * params and attributes and adding data, computed properties, methods, watches, imports and
 * created-hook calls to the shared Ctx. visit registers the select template and then runs four
 * steps in a fixed order: attributes, the static option list and v-model binding, the
 * option-loading method for a bound data model, and the blur flag. setParamValue supplies the
 * label and value key names that both renderData and renderOptionLoad write into their output.
 * renderOptionLoad adds a method named instanceKey + "OptionLoad" on both of its paths, so that
 * method exists whether or not a model is bound.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSortConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.select.SelectOptionsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.constant.DataConfigConstant;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.QueryAttrUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.elementui.element.FileUpload;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * description: 下拉框 访问者
 */

public class SelectVoidVisitor implements VoidVisitor {

    /**
     * 文件映射关系服务
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * 日志打印
     */
    private static final Logger logger = LoggerFactory.getLogger(SelectVoidVisitor.class);

    /**
     * description: 使用访问者模式 实现渲染不同的模板
     *
     * @param lcdpComponent 组件节点
     * @param ctx           上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 绑定事件
        List<String> triggers = lcdpComponent.getTriggers();
        // The template receives the string trigger names and the instance key as "id"; the Trigger
        // objects are handled separately in renderEvent.
        lcdpComponent.registerTemplatePath("/template/elementui/element/select/el_select.ftl");
        lcdpComponent.addRenderParam("triggers", triggers);
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        // 渲染属性
        renderAttrs(lcdpComponent, ctx);
        // 渲染数据项
        renderData(lcdpComponent, ctx);
        // 渲染数据下拉
        renderOptionLoad(lcdpComponent, ctx);
        // 渲染事件
        renderEvent(lcdpComponent);
    }

    // 获取自定义的label与value字段名，未配置时使用默认值
    private Map<String,String> setParamValue(LcdpComponent lcdpComponent){
        Map<String,String> customParams = new HashMap<>(100);
        // Defaults to "label" and "value" when the props are empty; configured values go through
        // String.valueOf, so a numeric prop 5 becomes "5".
        String customLabel = "label";
        String customValue = "value";
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("customLabel"))) {
            customLabel = String.valueOf(lcdpComponent.getProps().get("customLabel"));
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("customValue"))) {
            customValue = String.valueOf(lcdpComponent.getProps().get("customValue"));
        }
        customParams.put("customLabel",customLabel);
        customParams.put("customValue",customValue);
        return customParams;
    }

    /**
     * description: 渲染数据项
     *
     * @param lcdpComponent 组件节点
     * @param ctx           上下文
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // defaultValue： 默认值
        JSONArray jsonOption = ((JSONArray) lcdpComponent.getProps().get("options"));
        // defaultValue is a JavaScript empty-string literal for text selects, and number selects
        // replace it with "0"; data accumulates the text of a JavaScript array literal.
        String defaultValue = "''";
        String data = " [";
        Map<String,String> customParams = this.setParamValue(lcdpComponent);
        String customLabel = customParams.get("customLabel");
        String customValue = customParams.get("customValue");
        // With no options, data stays " [" and becomes " []" once closed below.
        if (ToolUtil.isNotEmpty(jsonOption)) {
            List<SelectOptionsAnalysis> optionsList = JSON.parseArray(jsonOption.toJSONString(), SelectOptionsAnalysis.class);
            // Only selectType "text" or "number" emit entries; any other type leaves the array
            // empty. For example, option name "Red" and value "1" with default keys produce "{
            // label : 'Red', value: '1', },".
            if ("text".equals(lcdpComponent.getProps().get("selectType"))) {
                for (int i = 0; i < optionsList.size(); i++) {
                    String value = optionsList.get(i).getValue();
                    String name = optionsList.get(i).getName();
                    data = data + "{\n" +
                            "            " + customLabel + " : '" + name + "',\n" +
                            "            " + customValue + ": '" + value + "',\n" +
                            "          },";
                }
            } else if ("number".equals(lcdpComponent.getProps().get("selectType"))){
                defaultValue = "0";
                for (SelectOptionsAnalysis selectOptionsAnalysis : optionsList) {
                    String rawValue = selectOptionsAnalysis.getValue();
                    String name = selectOptionsAnalysis.getName();
                    // Only values whose characters each take one byte in the platform charset go
                    // through Integer.parseInt. The result is still written inside quotes, so
                    // "007" is emitted as '7'. Other values, and ones that do not parse as an
                    // int, are copied as they are.
                    if (rawValue.length() == rawValue.getBytes().length) {
                        String value;
                        try {
                            value = String.valueOf(Integer.parseInt(rawValue));
                        } catch (NumberFormatException e) {
                            value = rawValue;
                        }
                        data = data + "{\n" +
                                "            " + customLabel + " : '" + name + "',\n" +
                                "            " + customValue + ": '" + value + "',\n" +
                                "          },";
                    } else {
                        String value = selectOptionsAnalysis.getValue();
                        data = data + "{\n" +
                                "            " + customLabel + " : '" + name + "',\n" +
                                "            " + customValue + ": '" + value + "',\n" +
                                "          },";
                    }
                }
            }
        }
        // Closes the array; each entry keeps a trailing comma, for example " [{...},{...},]",
        // which JavaScript array literals accept.
        data = data + "]";
        // The literal is handed over with the option suffix and the path ["data"]; the returned
        // expression becomes the optionValue render param, next to the custom key names the
        // template needs.
        String optionValue = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._OPTION.getType(), Collections.singletonList("data"), data);
        lcdpComponent.addRenderParam("cusLabelToTemplate",customLabel);
        lcdpComponent.addRenderParam("cusValueToTemplate",customValue);
        lcdpComponent.addRenderParam("optionValue",optionValue);
        // When defaults.isDefaultValue is true, the literal is also added as a data entry named
        // instanceKey + option suffix, e.g. "select1" + suffix + ": [...],". A missing defaults
        // object counts as false.
        JSONObject defaultValueAnalysis =  (JSONObject) lcdpComponent.getProps().get("defaults");
        boolean isDefaultValue = false;
        if (null != defaultValueAnalysis) {
             isDefaultValue = defaultValueAnalysis.getBooleanValue("isDefaultValue");
        }
        if (isDefaultValue) {
            ctx.addData(lcdpComponent.getInstanceKey() + CodeSuffix._OPTION.getType() + ":" + data + ",");
        }
        // The value binding uses the data suffix with defaultValue as its starting literal.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, defaultValue);

        // Only a prop equal to Boolean.TRUE counts as multiple. Then v-model points at a computed
        // get/set named instanceKey + show-data suffix, rendered from select_computed.ftl around
        // the plain value binding; otherwise v-model uses that binding directly.
        if (Boolean.TRUE.equals(lcdpComponent.getProps().get("multiple"))) {
            lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), lcdpComponent.getInstanceKey() + CodeSuffix._SELECT_SHOW_DATA.getType());
            HashMap<String, Object> params = new HashMap<>();
            params.put("quoteData", valueData);
            ctx.addComputedWithGetSet(lcdpComponent.getInstanceKey() + CodeSuffix._SELECT_SHOW_DATA.getType(),
                RenderUtil.renderTemplate("/template/elementui/element/select/select_computed.ftl", params));
        } else {
            lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
        }
    }

    /**
     * description: 渲染属性
     *
     * @param lcdpComponent 组件节点
     * @param ctx           上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // Gives the select a ref named instanceKey + "Ref", e.g. "select1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        String pageId = ctx.getPageInfo().getId();
        // A missing insertIntoBody prop is treated as false; a non-Boolean value would fail the
        // cast.
        Boolean appendToBody = (Boolean) lcdpComponent.getProps().get("insertIntoBody");
        if(appendToBody == null) {
            appendToBody = false;
        }
        // When not appended to body, the dropdown stays inside the component; when appended, its
        // popper-class joins instanceKey and page id, e.g. "select1" + "p9" = "select1p9".
        if (!appendToBody) {
            lcdpComponent.addAttr(":popper-append-to-body", "false");
        } else {
            lcdpComponent.addAttr("popper-class", lcdpComponent.getInstanceKey() + pageId);
        }
        // 处理关联表单相关属性
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * description: 渲染动态加载数据下拉
     *
     * @param lcdpComponent 组件节点
     * @param ctx           上下文
     */
    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 解析datas数据
        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        ComponentReference componentReference = null;
        String securityInstances = null;
        // Security-level dictionaries read the raw condition JSON: params.paramData becomes a
        // component reference, and securityParams.success a comma-separated list of instance keys.
        // A missing securityParams gives an empty list string, and an empty condition leaves both
        // values null.
        if (ToolUtil.isNotEmpty(dataSModelAnalysis) && "security_level".equals(dataSAnalysis.getDatamodel().getDictType())
            && DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
            JSONObject datamodel = (JSONObject) lcdpComponent.getDatas().get("datamodel");
            JSONObject condition = (JSONObject)datamodel.get("condition");
            if (ToolUtil.isNotEmpty(condition)) {
                JSONObject params = (JSONObject) condition.get("params");
                componentReference = JSON.parseObject(JSON.toJSONString(params.get("paramData")), ComponentReference.class);
                JSONObject securityParams = (JSONObject)condition.get("securityParams");
                securityInstances = (ToolUtil.isNotEmpty(securityParams)) ? (String) securityParams.get("success") : "";
            }
        }
        // 此变量用于判断当前下拉框组件是否有数据绑定
        boolean isBindData = false;
        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
            DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
            Map<String, List<DataSFieldAnalysis>> dataSFieldAnalysisMap = dataSModelAnalysis.getFields();
            String labelField =  "";
            String valueField =  "";
            // 获取label与value有对应的值
            if (ToolUtil.isNotEmpty(dataSFieldAnalysisMap)) {
                // Label and value fields are chosen by the last element of each dataItemPath.
                // Later matches overwrite earlier ones, so the last match in iteration order wins.
                for(Map.Entry<String, List<DataSFieldAnalysis>> fieldList : dataSFieldAnalysisMap.entrySet()) {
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
            } else {
                // Without field mappings, only dictionary models fall back to "label"/"value";
                // other models leave both empty and get the stub method below.
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                    labelField = "label";
                    valueField = "value";
                }
            }
            // Both field names are required before a loading method is generated.
            if (ToolUtil.isNotEmpty(labelField) && ToolUtil.isNotEmpty(valueField)) {
                isBindData = true;
                Map<String, Object> selectMap = new HashMap<>();
                // 导入的方法
                String operationName = "hussarQuery";
                if (DataConfigConstant.CommonModelCategory.DICT.getVal().equals(dataSAnalysis.getDatamodel().getDataModelId())) {
                    operationName = DataConfigConstant.CommonModelCategory.DICT.getImportMethod();
                }
                // 下拉框组件ID
                String dataSelectId = lcdpComponent.getInstanceKey();
                // 导入的文件名
                String apiFileName = "";
                String apiFilePath = "";
                Map<String,String> customParams = this.setParamValue(lcdpComponent);
                String customLabel = customParams.get("customLabel");
                String customValue = customParams.get("customValue");
                String dataModelId = dataSModelAnalysis.getDataModelId();
                // The import file name and path are looked up only when the model id resolves
                // through DataModelUtil; otherwise both stay empty and no import is added at 300.
                if (ToolUtil.isNotEmpty(dataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(dataModelId))) {
                    apiFileName = fileMappingService.getFileName(dataModelId);
                    apiFilePath = fileMappingService.getImportPath(dataModelId);
                }
                // 渲染查询数据
                if (ToolUtil.isNotEmpty(dataSConditionAnalysis)) {
                    // Query attributes and checks are added only for a non-empty condition list;
                    // the check uses the import file name.
                    List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                    if (ToolUtil.isNotEmpty(conditionList)) {
                        selectMap.put("queryAttr", QueryAttrUtil.getQueryAttr(conditionList, ctx));
                        selectMap.put("queryCheck", QueryAttrUtil.getQueryCheck(conditionList, apiFileName).toString());
                    }
                }
                String querySelectionName = ToolUtil.isNotEmpty(dataSConditionAnalysis) ? dataSConditionAnalysis.getSelectCondition() : null;
                if (ToolUtil.isNotEmpty(querySelectionName)) {
                    operationName  = operationName + querySelectionName;
                }
                // 渲染排序条件
                DataSortConditionAnalysis dataSortConditionAnalysis = dataSModelAnalysis.getSortCondition();
                if (ToolUtil.isNotEmpty(dataSortConditionAnalysis)) {
                    String sortConditionName = dataSortConditionAnalysis.getSortCondition();
                    if (ToolUtil.isNotEmpty(sortConditionName)) {
                        operationName  = operationName + sortConditionName;
                    }
                }
                if (ToolUtil.isNotEmpty(apiFilePath)) {
                    EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
                }
                String renderValue = "";
                // When the security reference has a type and resolves to data, its render value
                // becomes dictInstanceKey and the method switches to the security-level import.
                // This replaces any appended suffixes. A plain security_level dictType switches
                // the method the same way, without a dictInstanceKey.
                if (ToolUtil.isNotEmpty(componentReference) && ToolUtil.isNotEmpty(componentReference.getType())) {
                    ComponentData data = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                    if (ToolUtil.isNotEmpty(data)) {
                        renderValue = data.getRenderValue();
                        operationName = DataConfigConstant.CommonModelCategory.DICT_SECURITY_LEVEL.getImportMethod();
                    }
                } else if ("security_level".equals(dataSAnalysis.getDatamodel().getDictType())) {
                    operationName = DataConfigConstant.CommonModelCategory.DICT_SECURITY_LEVEL.getImportMethod();
                }
                Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
                List<String> securityRenderValues = new ArrayList<>();
                // For keys "up1,up2", where up1 has fileEcho "f1", the list becomes [render value
                // of f1's "security" data, "self.up1FileList", "self.up2FileList"]. A key missing
                // from the map is read through an empty FileUpload's props.
                if (ToolUtil.isNotEmpty(securityInstances)) {
                    String[] instanceKeys = securityInstances.split(",");
                    for (String instanceKey : instanceKeys) {
                        if (ToolUtil.isNotEmpty(componentMap)) {
                            // An unknown key falls back to a new FileUpload, so reading its props
                            // does not need a null check here.
                            Map props = ToolUtil.isEmpty(componentMap) ? null : Optional.ofNullable(componentMap.get(instanceKey)).orElseGet(FileUpload::new).getProps();
                            Object fileEcho = ToolUtil.isEmpty(props) ? "" : Optional.ofNullable(props.get("fileEcho")).orElse("");
                            if (ToolUtil.isNotEmpty(fileEcho)) {
                                ComponentReference fileEchoComponentReference = new ComponentReference();
                                fileEchoComponentReference.setInstanceKey((String) fileEcho);
                                fileEchoComponentReference.setType(DataFromEnum.INSTANCE.getValue());
                                fileEchoComponentReference.setInstanceData(Collections.singletonList("security"));
                                // A reference that resolves to nothing yields the render value of
                                // an empty ComponentData.
                                String securityRenderValue = fileEchoComponentReference == null ? "" : Optional.ofNullable(DataConfigUtil.getDataConfigValue(ctx, fileEchoComponentReference)).orElseGet(ComponentData::new).getRenderValue();
                                securityRenderValues.add(securityRenderValue);
                            }
                            // The FileList entry is added for every key, whether or not it has a
                            // fileEcho.
                            securityRenderValues.add("self." + instanceKey + "FileList" );
                        }
                    }
                    List<String> pageKey = new ArrayList<>();
                    pageKey.add("value");
                    Map<String, Object> map = new HashMap<>();
                    map.put("instanceKeys", securityRenderValues);
                    map.put("strategy", ctx.getStrategy());
                    // Adds the method checkSecurity + instanceKey(value), rendered with the
                    // collected expressions and the strategy.
                    ctx.addMethod("checkSecurity" + lcdpComponent.getInstanceKey(), pageKey, RenderUtil.renderTemplate("/template/elementui/event/CheckSecurityMethod.ftl", map));
                    ValueVisitor valueVisitor = null;
                    // The value visitor is run to obtain the bound data expression. If one exists,
                    // a watch is keyed on the text after its first dot, e.g. "self.form.level"
                    // becomes 'form.level'. With no dot, indexOf gives -1, so the whole string is
                    // used.
                    valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
                    valueVisitor.visit(lcdpComponent, ctx, null);
                    String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                    if (!"''".equals(dataName)) {
                        Map<String, Object> watchMap = new HashMap<>();
                        watchMap.put("instanceKey",dataName);
                        watchMap.put("selectInstanceKey",lcdpComponent.getInstanceKey());
                        dataName = dataName.substring(dataName.indexOf('.') + 1);
                        ctx.addWatch("'" + dataName + "'", RenderUtil.renderTemplate("/template/elementui/element/select/check_security_watch.ftl",watchMap));
                    }
                }
                selectMap.put("dictInstanceKey", renderValue);
                selectMap.put("importName", apiFileName);
                selectMap.put("importMethod", operationName);
                selectMap.put("insOption", dataSelectId + "Options");
                selectMap.put("value", valueField);
                selectMap.put("label", labelField);
                // Bound render params are merged after the earlier entries and can overwrite them,
                // while the custom keys, dictType and dataSelectId put afterwards take precedence.
                selectMap.putAll(lcdpComponent.getRenderParamsToBind());
                selectMap.put("customLabel",customLabel);
                selectMap.put("customValue",customValue);
                selectMap.put("dictType",dataSAnalysis.getDatamodel().getDictType());
                selectMap.put("dataSelectId", dataSelectId);
                List<String> callbacks = new ArrayList<>();
                callbacks.add("callback");
                // The loading and isBindData render params are set only when the loading prop is
                // present. A true loading adds the data entries id + "Loading: false" and id +
                // "LoadingText: '<text>'", with empty text by default.
                if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("loading"))) {

                    Boolean loading = (Boolean) lcdpComponent.getProps().get("loading");
                    selectMap.put("loading", loading);
                    lcdpComponent.addRenderParam("loading", loading);
                    lcdpComponent.addRenderParam("isBindData", isBindData);
                    if (loading) {
                        ctx.addData(dataSelectId + "Loading: false");
                        String loadingText = "";
                        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("loadingText"))) {
                            loadingText = (String) lcdpComponent.getProps().get("loadingText");
                        }
                        ctx.addData(dataSelectId + "LoadingText: '" + loadingText + "'");
                    }

                }
                // isMaster is 0 for tenant id "000000" and 1 otherwise; with no app info, a new
                // FormDesignAppInfo's tenant id is checked.
                selectMap.put("isMaster", "000000".equals(Optional.ofNullable(AppContextUtil.getAppInfo()).orElseGet(FormDesignAppInfo::new).getTenantId()) ? 0 : 1);
                selectMap.put("strategy", ctx.getStrategy());
                // Registers instanceKey + "OptionLoad(callback)" from the template and queues its
                // call in the async created hook, e.g. self prefix + "select1OptionLoad()".
                ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", callbacks,
                    RenderUtil.renderTemplate("/template/elementui/element/select/select_optionLoadMethod.ftl", selectMap));
                ctx.addAsyncCreated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "OptionLoad()");
            }
        }
        // Without a bound model, a same-named stub only invokes the callback if it is a function,
        // so callers of OptionLoad still run.
        if (!isBindData) {
            List<String> args = new ArrayList<>(1);
            args.add("callback");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", args,
                "// 下拉框未绑定数据模型，该动作未成功生成\n" + "if (callback && typeof callback === 'function') {callback();}");
        }
    }

    /**
     * description: 渲染下拉框事件
     *
     * @param lcdpComponent 组件节点
     */
    private void renderEvent(LcdpComponent lcdpComponent) {
        // isBlur tells the template whether any blur trigger was configured.
        boolean isBlur = false;
        lcdpComponent.addRenderParam("instanceKey", lcdpComponent.getInstanceKey());
        List<Trigger> triggers = lcdpComponent.getTrigger();
        List<Trigger> triggerRemove = new ArrayList<>();
        boolean isSelect = false;
        boolean isMultiple = false;
        // The select and multiple props default to false when empty; non-Boolean values would fail
        // the primitive cast.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("select"))) {
            isSelect = (boolean) lcdpComponent.getProps().get("select");
        }
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("multiple"))) {
            isMultiple = (boolean) lcdpComponent.getProps().get("multiple");
        }
        // For multi-select with select enabled, blur triggers are removed from the list returned
        // by getTrigger, yet isBlur is still set true.
        if (isSelect && isMultiple) {
            for (Trigger trigger : triggers) {
                if ("blur".equals(trigger.getName())) {
                    triggerRemove.add(trigger);
                    isBlur = true;
                }
            }
            triggers.removeAll(triggerRemove);
        }
        // In the other cases isBlur is true if any trigger is named "blur". After removal none
        // remain, so this loop adds nothing.
        for (Trigger trigger : triggers) {
            if ("blur".equals(trigger.getName())) {
                isBlur = true;
            }
        }
        lcdpComponent.addRenderParam("isBlur", isBlur);
    }
}
