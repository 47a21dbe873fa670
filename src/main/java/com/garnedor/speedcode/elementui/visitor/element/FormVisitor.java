/*
 * Generates the Vue and Element UI code for a form component by writing methods, data entries,
 * watches, imports and created-hook calls into the shared Ctx. visit registers the form template,
 * then runs renderMethod (load, replace-data, data-load, validation, editable-table check and
 * shared helpers), renderAttrs (ref, labelWidth, disabled, hidden) and renderFormData (the form
 * data objects and check rules). Every generated name is built from the component's instance key,
 * so the names used here and in the templates must stay in step. When the form's data model is an
 * increment (master-child) model, both renderFormQuery and renderFormData also read the model's
 * fields and collection relationships to emit JS snippets and methods for each child table.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.app.FormDesignAppInfo;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.constant.TriggerType;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSConditionListAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.defaultvalue.DefaultValueAnalysis;
import com.garnedor.speedcode.common.analysismodel.formcheck.ELFormCheckAnalysis;
import com.garnedor.speedcode.common.analysismodel.formcheck.ELFormCheckItemAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.exception.LcdpExceptionEnum;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.runner.formcheck.FormCheckInfo;
import com.garnedor.speedcode.common.runner.formcheck.FormCheckObject;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.LoggerUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.DefaultValueUtil;
import com.garnedor.speedcode.common.utils.ElementCheckUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.constant.ConnectEnum;
import com.garnedor.speedcode.constant.dataset.DataTypeEnum;
import com.garnedor.speedcode.datasource.config.rules.NamingStrategy;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipBase;
import com.garnedor.speedcode.datasource.model.meta.relationship.RelationshipFieldBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.model.service.DataModelInfoService;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form组件渲染类
 */
public class FormVisitor implements VoidVisitor {
    /**
     * Looked up from the Spring context each time a visitor is created; renderFormQuery uses it to
     * turn the form's data model id into an import path and file name.
     */
    private final FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    private static final Logger logger = LoggerFactory.getLogger(FormVisitor.class);
    /**
     * Static, so the Spring lookup happens once, when the class is initialised; the Spring context
     * must be available by then or class loading fails.
     */
    private static final DataModelInfoService dataModelInfoService = SpringUtil.getBean(DataModelInfoService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Trigger names configured on the form are passed to form.ftl unchanged so the template
        // can emit the matching event handlers.
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/elementui/element/form/form.ftl");
        // The template's "id" is the component's instance key, the same key used as the prefix of
        // every generated method and data name.
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        lcdpComponent.addRenderParam("triggers", triggers);
        // 渲染method
        renderMethod(lcdpComponent, ctx);
        // 渲染属性
        renderAttrs(lcdpComponent, ctx);
        // 渲染表单数据
        renderFormData(lcdpComponent, ctx);
    }

    /**
     * 渲染表单数据加载方法
     */
    private void renderLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The "dataLoadConfig" property is read here; it is separate from the "showConfigs"
        // property used by renderFormQuery and renderReplaceData.
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "dataLoadConfig");
        Map<String, Object> replaceDataMap = new HashMap<>();
        // Only the first analysis counts, and only when it names a data model; otherwise no
        // DataLoad method and no created-hook call are generated.
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && ToolUtil.isNotEmpty(showConfigAnalyses.get(0).getDataModelId())) {
            // 处理替换配置
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            // Comma-separated query attributes are split into a list for the template, e.g.
            // "name,age" becomes ["name", "age"]; items without the attribute keep no list.
            showConfigItemInfos.forEach(itemInfo ->{
                if(ToolUtil.isNotEmpty(itemInfo.getQueryObjectAttr())){
                    itemInfo.setQueryObjectAttrList(CollUtil.toList(itemInfo.getQueryObjectAttr().split(",")));
                }
            });
            // Only the first handled item feeds the template, matching the single-analysis check
            // above.
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos.get(0));
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            replaceDataMap.put("importName", showConfigItemInfos.get(0).getImportName());
            replaceDataMap.put("queryObjectAttrList", showConfigItemInfos.get(0).getQueryObjectAttrList());
            replaceDataMap.put("importMethod", showConfigItemInfos.get(0).getImportMethod());
            replaceDataMap.put("mappingMap", showConfigItemInfos.get(0).getMappingRelates());

            // 替换配置
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);
            replaceDataMap.put("insValue", valueVisitor.getDataItemValue(null).getRenderValue());
            // These three names become the parameters of the generated DataLoad method, in this
            // order.
            List<String> callbackParamS = new ArrayList<>();
            callbackParamS.add("customExceptionCallback");
            callbackParamS.add("sysExceptionCallback");
            callbackParamS.add("callback");
            replaceDataMap.put("strategy", ctx.getStrategy());
            // Registers a method named key + "DataLoad", e.g. "form1DataLoad" for key "form1".
            ctx.addMethod(lcdpComponent.getInstanceKey() + "DataLoad", callbackParamS, RenderUtil.renderTemplate("template/elementui/element/form/elForm_dataLoad.ftl", replaceDataMap));
            // Queues a call such as the _SELF prefix + "form1DataLoad()" in the async created
            // hook, so the load runs when the generated component is created.
            ctx.addAsyncCreated(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "DataLoad()");
        }
    }

    /**
     * 渲染表单属性，针对elementui form表单，例如：ref、labelWidth
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is the instance key plus "Ref", e.g. "form1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // labelWidth is copied only when the property is non-empty; its value is stringified
        // whatever its type.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("labelWidth"))) {
            lcdpComponent.addAttr("labelWidth", lcdpComponent.getProps().get("labelWidth").toString());
        }
        // Disabled and hidden attributes are delegated to DealFormDataVisitor, which sees the same
        // component and context.
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealDisabledAttr(lcdpComponent, ctx);
        dealFormDataVisitor.dealHiddenAttr(lcdpComponent, ctx);
    }

    /**
     * vue组件中的method中，定义的方法
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception{
        // One read of "showConfigs" feeds both the query method and the replace-data method, so
        // both see the same list.
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");
        renderFormQuery(lcdpComponent, ctx, showConfigAnalyses);
        renderReplaceData(lcdpComponent, ctx, showConfigAnalyses);
        // 渲染数据加载方法
        renderLoad(lcdpComponent, ctx);
        // 渲染校验方法
        renderCheckRule(lcdpComponent, ctx);
        // 判断是否存在可编辑的表格，如果存在则生成相应的校验方法
        renderEditTableCheck(lcdpComponent, ctx);
        // The two helper templates take no parameters, so one empty map serves both.
        Map<String, Object> params = new HashMap<>();
        // Ctx is shared by all components of the page; checking by name keeps a helper added by
        // another component from being added twice.
        if(!ctx.getMethods().containsKey("isObjectsEqual")) {
            List<String> equalMethodParam = new ArrayList<>();
            equalMethodParam.add("objA");
            equalMethodParam.add("objB");
            // 判断两个对象是否相等的通用方法
            ctx.addMethod("isObjectsEqual", equalMethodParam, RenderUtil.renderTemplate("/template/elementui/element/datePicker/is_equal.ftl", params));
        }
        // 需要添加formatDate这个方法，可能已被其他组件引入，需要在这里判断是否重复引入
        if (!ctx.getMethods().containsKey("formatDate")) {
            List<String> formatMethodParam = new ArrayList<>();
            formatMethodParam.add("date");
            formatMethodParam.add("fmt");
            ctx.addMethod("formatDate", formatMethodParam, RenderUtil.renderTemplate("/template/elementui/element/datePicker/format_date.ftl", params));
        }
    }

    /**
     * 编辑表格校验，根据表单是否存在编辑表格调用编辑表格定义的校验方法
     * @param lcdpComponent 表单组件数据
     */
    private void renderEditTableCheck(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 获取表单放置的组件
        JSONArray componentCols = (JSONArray) lcdpComponent.getProps().get("component_cols");
        // Parallel lists: each accepted table key is stored with the form field of the column that
        // holds it.
        List<String> tableKeysList = new ArrayList<>();
        List<String> fieldList = new ArrayList<>();
        if (ToolUtil.isNotEmpty(componentCols)) {
            for (Object formColsAnalysis : componentCols) {
                String instanceKey = ((JSONObject)formColsAnalysis).getString("instanceKey");
                String field = ((JSONObject)formColsAnalysis).getString("field");
                // Columns without an instance key, or whose key has no component in the context,
                // are skipped.
                if (ToolUtil.isNotEmpty(instanceKey) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(instanceKey))) {
                    // 获取到对应的组件,判断组件是否是可编辑表格，如果是则添加表格的校验方法
                    LcdpComponent childComponent = ctx.getComponentMap().get(instanceKey);
                    String name = childComponent.getName();
                    // Only the two editable table component names take part; any other child is
                    // ignored.
                    if ("com.garnedor.elementui.JXDElEditTable".equals(name) || "com.garnedor.elementui.JXDElVxeTable".equals(name)) {
                        String childInstanceKey = childComponent.getInstanceKey();
                        JSONArray validRules = (JSONArray) childComponent.getProps().get("validRules");
                        // 如果存在可编辑表格，且该表格存在校验参数则生成校验方法
                        if (ToolUtil.isNotEmpty(validRules) && !tableKeysList.contains(childInstanceKey)) {
                            tableKeysList.add(childInstanceKey);
                            fieldList.add(field);
                        }
                    }
                }
            }
        }
        Map<String,Object> moduleMap = new HashMap<>();
        moduleMap.put("tableKeysList", tableKeysList);
        // Only fieldList is reversed; tableKeysList keeps column order, so with tables A (field a)
        // then B (field b) the template gets ["A", "B"] and ["b", "a"].
        Collections.reverse(fieldList);
        moduleMap.put("fieldList", fieldList);
        moduleMap.put("instanceKey", lcdpComponent.getInstanceKey());
        // 设置返回值
        List<String> callbacks = new ArrayList<>();
        callbacks.add("callback");
        // The EditTableCheck method is always registered, even when both lists are empty.
        ctx.addMethod(lcdpComponent.getInstanceKey() + "EditTableCheck", callbacks, RenderUtil.renderTemplate("/template/elementui/element/form/form_edit_table_check.ftl", moduleMap));
    }
    
    /**
     * 表单校验方法
     * @param lcdpComponent 表单组件数据
     * @param ctx 上下文
     * @throws Exception 异常
     */
    private void renderCheckRule(LcdpComponent lcdpComponent, Ctx ctx) throws Exception{
        LoggerUtil.printLogger(logger, "-----渲染表单验证规则方法开始-----");
        // 每个校验需要的模板参数formCheckObjet
        Object formCheckInfo = lcdpComponent.getProps().get("formCheck");
        if(ToolUtil.isNotEmpty(formCheckInfo)) {
            // A JSON round trip converts the untyped property into typed ELFormCheckAnalysis
            // objects.
            List<ELFormCheckAnalysis> elFormCheckAnalyses = JSON.parseObject(JSON.toJSONString(formCheckInfo),
                    new TypeReference<List<ELFormCheckAnalysis>>() {
                    });
            if(elFormCheckAnalyses.size() > 0) {
                // FormCheckInfo.formCheckMap is a static registry of check definitions keyed by
                // check type.
                Map<String, FormCheckObject> formCheckMap = FormCheckInfo.formCheckMap;
                List<JSONObject> checkFunctions = new ArrayList<>();
                // 是否有异步校验方法
                boolean isAsync = false;
                for (ELFormCheckAnalysis elFormCheckAnalysis : elFormCheckAnalyses) {
                    // 是否有异步校验方法
                    boolean itemIsAsync = false;
                    Map<String, Object> ruleMap = new HashMap<>();
                    // Per-rule method name, e.g. key "form1" and rule id "nameRule" give
                    // "form1NameRule".
                    String methodName = lcdpComponent.getInstanceKey() + StringUtils.capitalize(elFormCheckAnalysis.getId());
                    List<JSONObject> formCheckObjects = new ArrayList<>();
                    for(ELFormCheckItemAnalysis elFormCheckItemAnalysis : elFormCheckAnalysis.getCheckTypes()) {
                        // Check types missing from the registry are skipped silently and add
                        // nothing to the rule.
                        FormCheckObject formCheckObject = formCheckMap.get(elFormCheckItemAnalysis.getCheckType());
                        if(ToolUtil.isNotEmpty(formCheckObject)) {
                            // The registry entry is copied through JSON so the puts below change
                            // only this copy, not the shared definition.
                            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(formCheckObject));
                            if(ToolUtil.isNotEmpty(elFormCheckItemAnalysis.getErrorMsg())) {
                                String errorMsg = elFormCheckItemAnalysis.getErrorMsg();
                                // The placeholder "${列名}" is replaced by the column title, e.g.
                                // "${列名}不能为空" with title "Name" gives "Name不能为空"; a missing title
                                // becomes an empty string.
                                if (errorMsg.contains("${列名}")) {
                                    String title = getTitleByField(lcdpComponent, elFormCheckAnalysis.getCheckFormCol());
                                    errorMsg = errorMsg.replace("${列名}", StringUtils.defaultString(title));
                                }
                                jsonObject.put("errorMsg", errorMsg);
                            } else {
                                // An empty message is still stored so the template always finds an
                                // errorMsg key.
                                jsonObject.put("errorMsg", "");
                            }
                            jsonObject.put("customValue", elFormCheckItemAnalysis.getCheckValue());
                            // 判断是否存在自定义函数
                            if(ToolUtil.isNotEmpty(elFormCheckItemAnalysis.getCustomFunction())) {
                                // Only the first map returned for the custom function is merged
                                // into the check object.
                                List<Map<String, Object>> customFunctionRes = ElementCheckUtil.dealCustomFunction(elFormCheckItemAnalysis.getCustomFunction(), ctx);
                                if(customFunctionRes.size() > 0) {
                                    jsonObject.putAll(customFunctionRes.get(0));
                                }
                            }
                            LoggerUtil.printLogger(logger, "-----多值计算相关参数处理方法开始-----");
                            if(ToolUtil.isNotEmpty(elFormCheckItemAnalysis.getMultiValueCal()) && ToolUtil.isNotEmpty(elFormCheckItemAnalysis.getMultiValueCal())) {
                                // When the multi-value result reports checkSuccess as true, the
                                // rule is treated as async and both flags are raised.
                                Map<String, Object> multiCalFunction = ElementCheckUtil.dealMultiValueCal(elFormCheckItemAnalysis.getMultiValueCal(), ctx);
                                if(ToolUtil.isNotEmpty(multiCalFunction)) {
                                    if(ToolUtil.isNotEmpty(multiCalFunction.get("checkSuccess")) && (boolean) multiCalFunction.get("checkSuccess")) {
                                        isAsync = true;
                                        itemIsAsync = true;
                                    }
                                    jsonObject.putAll(multiCalFunction);
                                }
                            }
                            formCheckObjects.add(jsonObject);
                        }
                    }
                    // Each rule is rendered into its own check method from its check list and the
                    // form field it validates.
                    ruleMap.put("checkList", formCheckObjects);
                    ruleMap.put("field", elFormCheckAnalysis.getCheckFormCol());
                    RenderCore renderCore = new RenderCore();
                    renderCore.registerParam(ruleMap);
                    renderCore.registerTemplatePath("template/elementui/element/form/form_checkMethod.ftl");
                    RenderResult renderResult = renderCore.render();
                    // If rendering fails, no method is added and the rule gets no entry in
                    // checkFunctions, so the result handler never calls it.
                    if(renderResult.isStatus()) {
                        List<String> args = new ArrayList<>();
                        args.add("value");
                        JSONObject singleFunc = new JSONObject();
                        // 当前的校验方法是否是异步的
                        if (itemIsAsync) { // 往上层传递
                            singleFunc.put("checkSuccess", itemIsAsync);
                            ctx.addAsyncMethod(methodName, args, renderResult.getRenderString());
                        } else {
                            ctx.addMethod(methodName, args, renderResult.getRenderString());
                        }
                        // 存放当前方法相关的信息
                        singleFunc.put("field" ,elFormCheckAnalysis.getCheckFormCol());
                        singleFunc.put("methodName", methodName);
                        // The column whose field matches the rule supplies the id; if several
                        // columns match, the last one wins.
                        JSONArray componentCols = (JSONArray) lcdpComponent.getProps().get("component_cols");
                        // 从组件中找到对应的组件
                        for (Object col : componentCols) {
                            if (elFormCheckAnalysis.getCheckFormCol().equals(((JSONObject)col).getString("field"))) {
                                singleFunc.put("id", ((JSONObject)col).getString("id"));
                            }
                        }
                        // 需要校验的组件ids
                        Map<String, List<String>> referComponents = dealAllComponentReference(lcdpComponent, ctx);
                        if (ToolUtil.isNotEmpty(referComponents) && ToolUtil.isNotEmpty(referComponents.get(elFormCheckAnalysis.getCheckFormCol()))) {
                            singleFunc.put("verifyKeys", referComponents.get(elFormCheckAnalysis.getCheckFormCol()));
                        }
                        checkFunctions.add(singleFunc);
                    }
                }
                // The result handler receives every successfully rendered rule method together
                // with the form's instance key.
                Map<String, Object> resultMethod = new HashMap<>();
                // 校验结果处理方法
                resultMethod.put("checkArray", checkFunctions);
                resultMethod.put("formIns", lcdpComponent.getInstanceKey());
                RenderCore renderCore = new RenderCore();
                renderCore.registerParam(resultMethod);
                renderCore.registerTemplatePath("template/elementui/element/form/form_checkResultHandler.ftl");
                RenderResult renderResult = renderCore.render();
                if(renderResult.isStatus()) {
                    // 当前的校验方法是否是异步的
                    if (isAsync) { // 往上层传递
                        // The verify method is named key + the _FORM_VERIFY suffix; the async
                        // variant is given an explicit empty parameter list.
                        ctx.addAsyncMethod(lcdpComponent.getInstanceKey() + CodeSuffix._FORM_VERIFY.getType(), new ArrayList<>(), renderResult.getRenderString());
                    } else {
                        ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._FORM_VERIFY.getType(), renderResult.getRenderString());
                    }

                }
            }
        }
    }

    /**
     * Builds a map from form field name to the instance keys of every component whose "reference"
     * property points at a field of formComponent.
     */
    private Map<String, List<String>> dealAllComponentReference(LcdpComponent formComponent ,Ctx ctx) {
        Map<String, List<String>> resMap = new HashMap<>();
        // 遍历所有组件，找到引用当前组件的组件
        if (ToolUtil.isNotEmpty(ctx.getComponentMap())) {
            ctx.getComponentMap().values().forEach(curComponent -> {
                if (ToolUtil.isNotEmpty(curComponent.getProps()) && ToolUtil.isNotEmpty(curComponent.getProps().get("reference"))) {
                    JSONArray quotes = (JSONArray)curComponent.getProps().get("reference");
                    // 需获取与当前表单字段有关联的key,因此这里需要调用value visitor中的方法
                    ValueVisitor quoteVisitor = (ValueVisitor) formComponent.getProvideVisitor("value");
                    try {
                        formComponent.accept(quoteVisitor, ctx, null);
                        Map<String , String> colMappings = quoteVisitor.getComponentColMapping();
                        List<QuoteBO> quoteBOS = JSON.parseArray(quotes.toJSONString(), QuoteBO.class);
                        if (ToolUtil.isNotEmpty(quoteBOS)) {
                            quoteBOS.forEach(quoteBO -> {
                                if (ToolUtil.isNotEmpty(quoteBO.getComponentQuote()) && ToolUtil.isNotEmpty(quoteBO.getComponentQuote().getInstanceKey())) {
                                    String quoteKey = quoteBO.getComponentQuote().getInstanceKey();
                                    // 当前的组件引用了校验表单组件中的属性
                                    if (quoteKey.equals(formComponent.getInstanceKey()) && quoteBO.getComponentQuote().getInstanceData().size() == 2) {
                                        String fieldId = quoteBO.getComponentQuote().getInstanceData().get(1);
                                        String field = colMappings.get(fieldId);
                                        // The list for a field is created on first use, so several
                                        // referencing components accumulate under the same field.
                                        if (ToolUtil.isEmpty(resMap.get(field))) {
                                            resMap.put(field, new ArrayList<>());
                                        }
                                        resMap.get(field).add(curComponent.getInstanceKey());
                                    }
                                }
                            });
                        }
                    } catch (LcdpException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        return resMap;
    }

    /**
     * 获取引用了指定字段的组件
     * @param componentList 组件集合
     * @param id 组件id
     * @return 组件信息
     */
    private JSONObject getVerifyComponent (List<JSONObject> componentList, String id) {
        // Returns the first component whose reference list has a componentQuote or specialQuote
        // with instanceData ["data", id]; returns null when none matches.
        for (JSONObject lcdpComponent : componentList) {
            // 判断当前组件是否需要引用
            boolean haveReference = ToolUtil.isNotEmpty(lcdpComponent.getJSONObject("props")) && ToolUtil.isNotEmpty(lcdpComponent.getJSONObject("props").get("reference"));
            if (haveReference) {
                JSONArray referenceArr = (JSONArray) lcdpComponent.getJSONObject("props").get("reference");
                for (Object referenceItem : referenceArr) {
                    JSONObject componentQuote = ((JSONObject)referenceItem).getJSONObject("componentQuote");
                    JSONObject specialQuote = ((JSONObject)referenceItem).getJSONObject("specialQuote");
                    JSONArray componentQuoteData = componentQuote.getJSONArray("instanceData");
                    JSONArray specialQuoteData = specialQuote.getJSONArray("instanceData");
                    // && binds tighter than ||, so a match on either quote type is enough.
                    boolean canReturn = componentQuoteData.size() == 2 && "data".equals(componentQuoteData.get(0)) && id.equals(componentQuoteData.get(1))
                            || specialQuoteData.size() == 2 && "data".equals(specialQuoteData.get(0)) && id.equals(specialQuoteData.get(1));
                    if (canReturn) {
                        return lcdpComponent;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Linear search of component_cols by field; returns the first matching title, or "" when there
     * are no columns or no match.
     */
    public String getTitleByField(LcdpComponent lcdpComponent, String field) {
        JSONArray optColsJSONArray= (JSONArray) lcdpComponent.getProps().get("component_cols");
        if (ToolUtil.isNotEmpty(optColsJSONArray)) {
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
            if (ToolUtil.isNotEmpty(tableOptColsAnalyses)) {
                for (TableOptColsAnalysis col : tableOptColsAnalyses) {
                    if (ToolUtil.isNotEmpty(col.getField()) && col.getField().equals(field)) {
                        return col.getTitle();
                    }
                }
            }
        }
        return "";
    }

    /**
     * Renders the "<key>FormLoad" method from form_load.ftl, filling the map with import, data
     * model and, for increment models, child-table snippets.
     */
    private void renderFormQuery(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/element/form/form_load.ftl");
        String apiFilePath = "";
        // Operation name and primary key name are fixed values here, not read from the
        // configuration.
        String operationName = "formQuery";
        String apiFileName = "";
        String dataModelPrimary ="businessId";
        JSONObject datas = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()));
        if(ToolUtil.isNotEmpty(datas) && ToolUtil.isNotEmpty(datas.get("datamodel"))) {
            Map<String, Object> datamodel = ( Map<String, Object>)datas.get("datamodel");
            // When the data model has a businessIdData reference, it is resolved to its render
            // expression and passed to the template as componentReference.
            JSONObject reference = ((JSONObject)datamodel.get("businessIdData"));
            if(ToolUtil.isNotEmpty(reference)){
                ComponentReference componentReference = JSON.parseObject(reference.toString(),ComponentReference.class);
                ComponentData data = DataConfigUtil.getDataConfigValue(ctx,componentReference);
                if(null != data) {
                    map.put("componentReference", data.getRenderValue());
                }
            }
        }
        String zhuzibiaoName="";
        // The same datas are parsed again, this time as a typed DataSAnalysis, to read the data
        // model id.
        DataSAnalysis formDataS = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        if(ToolUtil.isNotEmpty(formDataS)) {
            // 获取表单中配置的数据模型
            DataSModelAnalysis formDataModel = formDataS.getDatamodel();
            if (ToolUtil.isNotEmpty(formDataModel)) {
                JSONObject dataModel = (JSONObject) lcdpComponent.getDatas().get("datamodel");
                if (ToolUtil.isNotEmpty(dataModel)) {
                    //主数据模型id，根据数据模型id获取关联模型
                    String dataModelId = dataModel.get("dataModelId").toString();
                    DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(dataModelId);
                    // Only increment (master-child) models produce the extra snippets; otherwise
                    // those template keys stay unset.
                    if (dataModelBase.isIncrement()){
                        StringBuffer initQueryToTem = new StringBuffer();
                        StringBuffer queryDatasetToTem = new StringBuffer();
                        StringBuffer relationTableSwitch = new StringBuffer();
                        String dataModelPrimaryToTem="";
                        List<DataModelFieldBase> fields = dataModelBase.getFields();
                        for (DataModelFieldBase fieldBase : fields){
                            // If several fields are marked primary, the last one's name is used.
                            if (fieldBase.getUsage().equals("primary")){
                                dataModelPrimaryToTem = fieldBase.getName();
                                map.put("dataModelPrimaryToTem",dataModelPrimaryToTem);
                            }
                            if(fieldBase.getDataType().equals("array")){
                                // For an array field "items" this emits "itemsIncrement:
                                // self.itemsIncrement ? self.itemsIncrement: null," for the query
                                // dataset.
                                queryDatasetToTem.append(fieldBase.getName()).append("Increment: self.").append(fieldBase.getName()).append("Increment ? self.").append(fieldBase.getName()).append("Increment: null,\n");
                            }
                        }
                        Map<String, DataModelBase> dataModelBaseMap = DataModelUtil.getDataModelBaseMap(dataModelBase.getSourceDataModelIds());
                        for (SourceModelInfo info : dataModelBase.getSourceDataModelIds()) {
                            // Only collection relations are processed; the main model is found by
                            // mapping its show id to its real id.
                            if ("collection".equals(info.getRelationType())){
                                String mainShowModelId = dataModelBase.getPrimary();
                                DataModelBase mainModelBase = dataModelBaseMap.get(dataModelBase.getRealModelIdByShowModelId(mainShowModelId));
                                RelationshipBase relationshipBase = mainModelBase.getRelationshipBase(info.getRelationTypeId());
                                if (ToolUtil.isEmpty(relationshipBase)) {
                                    // A missing relationship aborts the whole generation with an
                                    // LcdpException.
                                    throw new LcdpException(LcdpExceptionEnum.ERROR, "关联关系不存在");
                                }
                                List<RelationshipFieldBase> relationshipFieldBases = relationshipBase.getRelations();
                                List<String> list = new ArrayList<>();
                                // Collects the association key names that link the child model to
                                // the main model.
                                dealAssociationField(relationshipFieldBases, info.getModelId(), relationshipBase, list);
                                System.out.println(list);
                                zhuzibiaoName = dataModelBase.getName();
                                // For each association name and array field, emits a guarded block
                                // that copies the form's primary key into the child dataset and
                                // resets its page to 1, e.g.
                                // "self.itemsIncrement.orderItemsDataset.<assoc> =
                                // self.form1FormData.<primary>;".
                                for (String s : list){
                                    for (DataModelFieldBase fieldBase : dataModelBase.getFields()){
                                        if(fieldBase.getDataType().equals("array")){
                                            initQueryToTem.append("if (self.").append(fieldBase.getName()).append("Increment && ").append("self.").append(fieldBase.getName())
                                                    .append("Increment.").append(zhuzibiaoName).append(StrUtil.upperFirst(fieldBase.getName())).append("Dataset) {\n");
                                            initQueryToTem.append("self.").append(fieldBase.getName()).append("Increment.").append(zhuzibiaoName).append(StrUtil.upperFirst(fieldBase.getName())).append("Dataset.").append(s).append(" = ").append("self.").append(lcdpComponent.getInstanceKey()).append("FormData.").append(dataModelPrimaryToTem).append(";\n");
                                            initQueryToTem.append("self.").append(fieldBase.getName()).append("Increment.").append(zhuzibiaoName).append(StrUtil.upperFirst(fieldBase.getName())).append("Dataset.").append("current = 1;\n");
                                            initQueryToTem.append("}\n");
                                        }
                                    }
                                }
                            }
                        }
                        map.put("queryDatasetToTem", queryDatasetToTem.toString());
                        map.put("initQueryToTem",initQueryToTem.toString());
                        StringBuffer initMethodToTem = new StringBuffer();
                        StringBuffer tableTotalNumber = new StringBuffer();
                        JSONArray optColsJSONArray= (JSONArray) lcdpComponent.getProps().get("component_cols");
                        if (ToolUtil.isNotEmpty(optColsJSONArray)) {
                            List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                            if (ToolUtil.isNotEmpty(tableOptColsAnalyses)) {
                                for (TableOptColsAnalysis col : tableOptColsAnalyses) {
                                    // For array columns, dataType must be present whenever field
                                    // is; equals is called on it directly.
                                    if (ToolUtil.isNotEmpty(col.getField()) && col.getDataType().equals("array")) {
                                    // Three snippets per array column: a call to the table's
                                    // InitDataFields with the loaded increment, the table total
                                    // parsed from its count, and a switch that turns an
                                    // empty-string value into [].
                                    initMethodToTem.append("if (convert.").append(col.getField()).append("Increment) { \n");
                                    initMethodToTem.append("self.").append(col.getInstanceKey()).append("InitDataFields(convert.").append(col.getField()).append("Increment);\n");
                                    initMethodToTem.append("}\n");
                                    tableTotalNumber.append("if (self.").append(col.getField()).append("Increment) {\n");
                                    tableTotalNumber.append("self.").append(col.getInstanceKey()).append("TableTotal = parseInt(self.").append(col.getField()).append("Increment.").append("count);\n");
                                    tableTotalNumber.append("}\n");
                                    relationTableSwitch.append("if (convert.formData.").append(col.getField()).append(" === '') {\n").append(" convert.formData.").append(col.getField()).append(" = [];\n").append("}\n");
                                    }
                                }
                            }
                        }
                        map.put("initMethodToTem",initMethodToTem.toString());
                        map.put("tableTotalNumber",tableTotalNumber.toString());
                        map.put("relationTableSwitch",relationTableSwitch.toString());
                    }
                }
                //表单中主数据模型id
                String formDataModelID = formDataModel.getDataModelId();
                //当前项目下主数据模型id
                if (ToolUtil.isNotEmpty(formDataModelID) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelID))) {
                    // 对应的数据模型文件地址
                    apiFilePath = fileMappingService.getImportPath(formDataModelID);
                    apiFileName = fileMappingService.getFileName(formDataModelID);
                }
            }
        }
        // 导入的文件地址
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // Produces a line of the form import * as <fileName> from "<path>" with the two
            // placeholders replaced.
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        // 导入的文件名称
        map.put("importName", apiFileName);
        map.put("importMethod",operationName);
        // 表单绑定的数据变量
        map.put("insForm", lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType());
        map.put("oldForm", lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA_OLD.getType());
        map.put("instanceKey", lcdpComponent.getInstanceKey());
        map.put("dataModelPrimary", dataModelPrimary);
        // isLoadedEvent is set only when the form has the form-loaded trigger; otherwise the key
        // is absent from the map.
        if(lcdpComponent.haveTriggerByTriggerName(TriggerType._FORM_LOADED.getType())) {
            map.put("isLoadedEvent", true);
        }
        // 针对表单加载的配置进行渲染判断，如果已经配置过了，则不需要加上查询相关的代码
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.get(0).isConfigComplete()) {
            map.put("isShowConfig", true);
        }
        map.put("strategy",ctx.getStrategy());
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if(renderResult.isStatus()) {
            // The generated FormLoad method takes callback and formId, and is added only when
            // rendering succeeds.
            List<String> callbacks = new ArrayList<>();
            callbacks.add("callback");
            callbacks.add("formId");
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FormLoad", callbacks, renderResult.getRenderString());
        }
    }

    /**
     * Checks that a reference is fully filled in: INSTANCE needs a key and data; CALCULATE needs a
     * formula and a non-empty calData list; any other type returns false.
     */
    private static boolean isReferenceConfig(ComponentReference reference) {
        if(DataFromEnum.INSTANCE.getValue().equals(reference.getType())) {
            return ToolUtil.isNotEmpty(reference.getInstanceKey()) && ToolUtil.isNotEmpty(reference.getInstanceData());
        } else if(DataFromEnum.CALCULATE.getValue().equals(reference.getType())) {
            // formula不为空
            if(ToolUtil.isEmpty(reference.getFormula())) {
                return false;
            }
            List<ComponentReference> referIds = reference.getCalData();
            // referIds中每个属性都必须有值
            if(ToolUtil.isNotEmpty(referIds)) {
                // Every calculate item needs a type; INSTANCE items also need key and data, all
                // other items need configData, and the first gap returns false.
                for(ComponentReference calculateAttribute : referIds) {
                    if(ToolUtil.isEmpty(calculateAttribute.getType())) {
                        return false;
                    }
                    if(DataFromEnum.INSTANCE.getValue().equals(calculateAttribute.getType())) { // 组件引用的校验
                        // instanceData和instanceKey不能为空
                        if(!ToolUtil.isEmpty(calculateAttribute.getInstanceData()) && !ToolUtil.isEmpty(calculateAttribute.getInstanceKey())) {
                            continue;
                        } else {
                            return false;
                        }
                    } else {
                        // 配置信息不能为空
                        if(ToolUtil.isEmpty(calculateAttribute.getConfigData())) {
                            return false;
                        }
                    }
                }

            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 渲染表单相关的数据变量，包含表单的两个备份数据，表单校验参数
     * @param lcdpComponent 表单组件配置
     * @param ctx 上下文
     */
    private void renderFormData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //主子表标志
        boolean isIncrment=false;
        //主数据表名
        String zhuziTableName="";
        // State gathered from the data model and read later when building child-table code.
        StringBuffer tableRelation= new StringBuffer();
        Map<String, Object> params = new HashMap<>();
        String dataModelPrimaryToTem="";
        // relationMap maps a source model name to its association key; tableRelationMap maps it to
        // the generated relation JS.
        Map<String,String> relationMap = new HashMap<>();
        Map<String,String> tableRelationMap=new HashMap<>();
        JSONObject dataModel = (JSONObject) lcdpComponent.getDatas().get("datamodel");
        if (ToolUtil.isNotEmpty(dataModel)) {
            //主数据模型id，根据数据模型id获取关联模型
            String dataModelId = dataModel.get("dataModelId").toString();
            DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(dataModelId);
            // The increment flag chooses between the two branches below; without a datamodel it
            // stays false.
            isIncrment = dataModelBase.isIncrement();
            zhuziTableName=dataModelBase.getName();
            List<DataModelFieldBase> fields = dataModelBase.getFields();
            for (DataModelFieldBase fieldBase : fields){
                // The last field marked primary supplies the name written into the relation
                // snippets.
                if (fieldBase.getUsage().equals("primary")){
                    dataModelPrimaryToTem=fieldBase.getName();
                }
            }
            Map<String, DataModelBase> dataModelBaseMap = DataModelUtil.getDataModelBaseMap(dataModelBase.getSourceDataModelIds());
            for (SourceModelInfo info : dataModelBase.getSourceDataModelIds()) {
                if ("collection".equals(info.getRelationType())){
                    String mainShowModelId = dataModelBase.getPrimary();
                    DataModelBase mainModelBase = dataModelBaseMap.get(dataModelBase.getRealModelIdByShowModelId(mainShowModelId));
                    RelationshipBase relationshipBase = mainModelBase.getRelationshipBase(info.getRelationTypeId());
                    if (ToolUtil.isEmpty(relationshipBase)) {
                        throw new LcdpException(LcdpExceptionEnum.ERROR, "关联关系不存在");
                    }
                    List<RelationshipFieldBase> relationshipFieldBases = relationshipBase.getRelations();
                    List<String> list = new ArrayList<>();
                    dealAssociationField(relationshipFieldBases, info.getModelId(), relationshipBase, list);
                    StringBuilder tableRelationStr=new StringBuilder();
                    for (String s : list){
                        // When a model yields several association names, the map keeps the last
                        // one.
                        relationMap.put(info.getModelName(), s);
                        for (DataModelFieldBase fieldBase : dataModelBase.getFields()){
                            if(fieldBase.getDataType().equals("array")){
                                // For each array field, emits a guarded assignment of the form's
                                // primary key into "<field>dataSet.<assoc>", checked with typeof
                                // so an undeclared dataSet does not throw.
                                tableRelationStr.append("if (self.").append(fieldBase.getName()).append("Increment && typeof ").append(fieldBase.getName()).append("dataSet !== 'undefined'){\n");
                                tableRelationStr.append(fieldBase.getName()).append("dataSet.").append(s).append(" = self.").append(lcdpComponent.getInstanceKey()).append("FormData.").append(dataModelPrimaryToTem).append(";\n");
                                tableRelationStr.append("}\n");
                                tableRelation.append(tableRelationStr);
                            }
                        }
                    }
                    // The builder accumulates the snippets for every association of this model,
                    // and the full text is stored under the model name.
                    tableRelationMap.put(info.getModelName(),tableRelationStr.toString());
                }
            }
        }
        // The two branches build the same field list and data entries; the increment branch
        // additionally generates data and methods for each child table.
        if (isIncrment) {
            List<String> fields = new ArrayList<>();
            // 获取表单选中的字段信息
            JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("component_cols");
            if (ToolUtil.isNotEmpty(optColsJSONArray)) {
                // Maps column id to the component name, so date-time pickers can be recognised by
                // column id below.
                Map<String, String> nameMap = new HashMap<>();
                for (Object o : optColsJSONArray) {
                    Map<String, String> map = (Map<String, String>) o;
                    LcdpComponent myLcdpComponent = ctx.getComponentMap().get(map.get("instanceKey"));
                    if(ToolUtil.isNotEmpty(myLcdpComponent)) {
                        nameMap.put(map.get("id"), myLcdpComponent.getName());
                    }
                }
                List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                if (ToolUtil.isNotEmpty(tableOptColsAnalyses)) {
                    for (TableOptColsAnalysis col : tableOptColsAnalyses) {
                        if (ToolUtil.isNotEmpty(col.getField())) {
                            // A date-time picker whose default is "time" is switched to "datetime"
                            // before its default is rendered.
                            if(ToolUtil.isNotEmpty(nameMap) && "com.garnedor.elementui.JXDElDateTimePicker".equals(nameMap.get(col.getId()))
                                    && ToolUtil.isNotEmpty(col.getDefaultValue()) && "time".equals(col.getDefaultValue().getValue())) {
                                col.getDefaultValue().setValue("datetime");
                            }
                            // Each entry has the form "field :default", e.g. "age :0" for an
                            // integer column whose fixed default is 0.
                            fields.add(col.getField() + " :" + getDefaultValue(col, ctx));
                            //主子表改造。初始化主数据
                            if (col.getDataType().equals("array")){
                                // 获取生成该列的组件
                                LcdpComponent childLcdpComponent =  ctx.getComponentMap().get(col.getInstanceKey());
                                // Only the two table component types get child-table data and
                                // methods; other array columns contribute only their field entry.
                                if(ToolUtil.isNotEmpty(childLcdpComponent) && (childLcdpComponent.getName().equals("com.garnedor.elementui.JXDElVxeTable") || childLcdpComponent.getName().equals("com.garnedor.elementui.JXDElEditTable"))) {
                                    // 获取表格的分页
                                    String tablePageSize = "";
                                    Object pageSize = childLcdpComponent.getProps().get("pageSize");
                                    if (ToolUtil.isNotEmpty(pageSize)) {
                                        tablePageSize = pageSize.toString();
                                    } else {
                                        // Tables without a configured page size use "10".
                                        tablePageSize = "10";
                                    }
                                    // relationMap is looked up by the column field, so the field
                                    // must equal the source model name for the key to be found;
                                    // e.g. field "items", table name "order" gives "itemsIncrement
                                    // :{ ..., orderItemsDataset: { <assoc>: '', size:10, current:
                                    // 1, }, }".
                                    ctx.addData(col.getField()+"Increment :{ \n data:[],\noriginalData: [],\ncount: 0,\ndeleteFields: [],\ninsertFields: [],\nupdateFields: [],\n"+
                                            zhuziTableName+StrUtil.upperFirst(col.getField())+"Dataset: {\n"+relationMap.get(col.getField())+": '',\nsize:"+tablePageSize+",\ncurrent: 1,\n},"+" }");
                                    params.put("initDataRelationTable",col.getField());
                                    params.put("relationTableJS",StrUtil.upperFirst(col.getField()));
                                    params.put("initDataFormKey",lcdpComponent.getInstanceKey());
                                    List<String> list = new ArrayList<>();
                                    list.add("data");
                                    // Registers "<tableKey>InitDataFields(data)" rendered with the
                                    // relation table parameters set just above.
                                    ctx.addMethod(col.getInstanceKey()+"InitDataFields",list,RenderUtil.renderTemplate("/template/elementui/element/form/InitDataFields.ftl",params));
                                    // params is shared by every table column in this loop, so a
                                    // key set for one table stays in place for the next table
                                    // unless overwritten or removed.
                                    params.put("relationTableKey",col.getInstanceKey());
                                    //对象id，属性名称
                                    StringBuffer allCols = new StringBuffer();
                                    // Visible and hidden columns are flattened and each leaf field
                                    // becomes "name: item.name," in the row mapping passed to the
                                    // template.
                                    JSONArray opt_cols = (JSONArray) childLcdpComponent.getProps().get("opt_cols");
                                    JSONArray allColumns = getAllColumns(opt_cols);
                                    for (Object allColumn : allColumns) {
                                        String field = ((JSONObject) allColumn).get("field").toString();
                                        allCols.append(field).append(": item.").append(field).append(",\n");
                                    }
                                    JSONArray hidden_cols = (JSONArray) childLcdpComponent.getProps().get("hidden_cols");
                                    JSONArray hiddenCols = getAllColumns(hidden_cols);
                                    for (Object hiddenCol : hiddenCols) {
                                        String field = ((JSONObject) hiddenCol).get("field").toString();
                                        allCols.append(field).append(": item.").append(field).append(",\n");
                                    }
                                    params.put("allColToTem" , allCols.toString());
                                    List<String> tableLoadParams = new ArrayList<>();
                                    tableLoadParams.add("callback");
                                    LcdpComponent tableComponent =ctx.getComponentMap().get(col.getInstanceKey());
                                    DataSAnalysis dataSAnalysis=JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()),DataSAnalysis.class);
                                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getRelationsDataModel();
                                    // tableQuery is cleared first so a query built for an earlier
                                    // table is not rendered into a table that has none.
                                    params.remove("tableQuery");
                                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)){
                                        StringBuffer tableQuery=new StringBuffer();
                                        DataSConditionAnalysis dataSConditionAnalysis = dataSModelAnalysis.getCondition();
                                        if (ToolUtil.isNotEmpty(dataSConditionAnalysis)){
                                            List<DataSConditionListAnalysis> conditionList = dataSConditionAnalysis.getQueryConditionModelList();
                                            // Each query condition becomes
                                            // "<field>dataSet.<attr>=<value>;", its value taken
                                            // from the resolved data item's render expression.
                                            for (DataSConditionListAnalysis dataSConditionListAnalysis : conditionList){
                                                String attrName = dataSConditionListAnalysis.getQueryAttrName();
                                                ComponentReference componentReference = dataSConditionListAnalysis.getDataItem();
                                                ComponentData data = DataConfigUtil.getDataConfigValue(ctx,componentReference);
                                                String renderValue = data.getRenderValue();
                                                tableQuery.append(col.getField()).append("dataSet.").append(attrName).append("=").append(renderValue).append(";\n");
                                            }
                                        }
                                        params.put("tableQuery",tableQuery.toString());
                                    }
                                    params.put("zhuziTableName",zhuziTableName);
                                    // tableRelationMap is also keyed by model name, so this lookup
                                    // relies on the column field matching that name.
                                    params.put("tableRelation",tableRelationMap.get(col.getField()));
                                    // Registers "<tableKey>TableLoad(callback)" for loading the
                                    // child table.
                                    ctx.addMethod(col.getInstanceKey()+"TableLoad",tableLoadParams,RenderUtil.renderTemplate("/template/elementui/element/form/relationTableLoad.ftl",params));
                                }
                            }
                        }
                    }
                }
                // 过滤空field
                params.put("optCols", tableOptColsAnalyses.stream().filter(opt -> ToolUtil.isNotEmpty(opt.getField())).collect(Collectors.toList()));
            }
            params.put("relateInsFields", fields);
            // The same rendered form_data template backs two data items, the old copy and the
            // current form data, told apart only by suffix.
            RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._FORM_DATA_OLD.getType(), Collections.singletonList("data"), RenderUtil.renderTemplate("/template/elementui/element/form/form_data.ftl", params));
            RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._FORM_DATA.getType(), Collections.singletonList("data"), RenderUtil.renderTemplate("/template/elementui/element/form/form_data.ftl", params));
            // The FormCheck data entry is rendered from the same params, so it sees optCols and
            // relateInsFields.
            ctx.addData(lcdpComponent.getInstanceKey() + "FormCheck:" + RenderUtil.renderTemplate("/template/elementui/element/form/form_check.ftl", params));
        }
        else {
            // Non-increment branch: same field list and data items, without any child-table
            // handling.
            List<String> fields = new ArrayList<>();
            // 获取表单选中的字段信息
            JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("component_cols");
            if (ToolUtil.isNotEmpty(optColsJSONArray)) {
                Map<String, String> nameMap = new HashMap<>();
                for (Object o : optColsJSONArray) {
                    Map<String, String> map = (Map<String, String>) o;
                    LcdpComponent myLcdpComponent = ctx.getComponentMap().get(map.get("instanceKey"));
                    if(ToolUtil.isNotEmpty(myLcdpComponent)) {
                        nameMap.put(map.get("id"), myLcdpComponent.getName());
                    }
                }
                List<TableOptColsAnalysis> tableOptColsAnalyses = JSON.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                if (ToolUtil.isNotEmpty(tableOptColsAnalyses)) {
                    for (TableOptColsAnalysis col : tableOptColsAnalyses) {
                        if (ToolUtil.isNotEmpty(col.getField())) {
                            if(ToolUtil.isNotEmpty(nameMap) && "com.garnedor.elementui.JXDElDateTimePicker".equals(nameMap.get(col.getId()))
                                    && ToolUtil.isNotEmpty(col.getDefaultValue()) && "time".equals(col.getDefaultValue().getValue())) {
                                col.getDefaultValue().setValue("datetime");
                            }
                            fields.add(col.getField() + " :" + getDefaultValue(col, ctx));
                        }
                    }
                }
                // 过滤空field
                params.put("optCols", tableOptColsAnalyses.stream().filter(opt -> ToolUtil.isNotEmpty(opt.getField())).collect(Collectors.toList()));
            }
            params.put("relateInsFields", fields);
            // Old and current form data are generated from identical template output, as in the
            // increment branch.
            RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._FORM_DATA_OLD.getType(), Collections.singletonList("data"), RenderUtil.renderTemplate("/template/elementui/element/form/form_data.ftl", params));
            RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._FORM_DATA.getType(), Collections.singletonList("data"), RenderUtil.renderTemplate("/template/elementui/element/form/form_data.ftl", params));
            ctx.addData(lcdpComponent.getInstanceKey() + "FormCheck:" + RenderUtil.renderTemplate("/template/elementui/element/form/form_check.ftl", params));
        }
    }

    /**
     * Returns the JS literal for a column's default: a quoted string, a Boolean, an Integer or a
     * rendered expression; "''" is the fallback.
     */
    private Object getDefaultValue(TableOptColsAnalysis col, Ctx ctx) throws Exception {
        Object result = "''";
        String defaultValue = "''";
        //整形校验规则
        Pattern intPattern = Pattern.compile("^[-\\+]?[\\d]+$");
        if (ToolUtil.isNotEmpty(col)) {
            DefaultValueAnalysis defaultValueAnalysis = col.getDefaultValue();
            // The rendered default is computed before checking whether a default is configured;
            // the fallback branch below uses it as is.
            defaultValue = DefaultValueUtil.renderDefaultValue(defaultValueAnalysis, col.getDataType());
            if(ToolUtil.isNotEmpty(defaultValueAnalysis) && defaultValueAnalysis.isDefaultValue()) {
                // 获取配置的默认值来源
                String defaultFrom = defaultValueAnalysis.getDefaultValueType();
                // 渲染系统变量
                if (ToolUtil.isNotEmpty(defaultFrom) && DataFromEnum.SYSTEM.getValue().equals(defaultFrom)) {
                    // 需要添加format这个方法，可能已被引入，需要在这里判断是否重复引入
                    if (!ctx.getMethods().containsKey("format")) {
                        Map<String, Object> params = new HashMap<>();
                        List<String> param = new ArrayList<>();
                        param.add("data");
                        param.add("type");
                        ctx.addMethod("format", param, RenderUtil.renderTemplate("/template/elementui/element/datePicker/initDate.ftl", params));
                    }
                    result = defaultValue;
                } else if (DataFromEnum.INPUT.getValue().equals(defaultFrom)) { // 固定值的判断
                    // 需要根据字段类型分别判断
                    defaultValue = defaultValue.replace("'", "");
                    // 字符串转boolean类型
                    if("true".equals(defaultValue) || "false".equals(defaultValue)) {
                        result = Boolean.parseBoolean(defaultValue);
                    } else if(intPattern.matcher(defaultValue).matches() && DataTypeEnum.INTEGER.getValue().equals(col.getDataType())) {
                        result = Integer.parseInt(defaultValue);
                    } else {
                        result = "'" + defaultValue + "'";
                    }
                } else if (DataFromEnum.SESSION.getValue().equals(defaultFrom) || DataFromEnum.PAGE_PARAM.getValue().equals(defaultFrom)) {
                    // Session and page-parameter defaults are already expressions and are used as
                    // rendered; other source types leave the "''" fallback.
                    result = defaultValue;
                }
            } else {
                // 用户没有配置默认值的情况，获取数据默认值
                result = defaultValue;
            }
        }
        // A rendered "null" always yields "''", even on the fixed-value path where result was
        // "'null'".
        if ("null".equals(defaultValue)) {
            result = "''";
        }
        return result;
    }

    /**
     * Generates the replace-data method, plus one watch per configured table field, only when the
     * first show config is complete.
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception{
        Map<String, Object> replaceDataMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.get(0).isConfigComplete()) {
            // 处理替换配置
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());

            // 替换配置
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            // Visiting first makes getDataItemValue return the expression for the form's bound
            // data.
            valueVisitor.visit(lcdpComponent, ctx, null);
            String formValue = valueVisitor.getDataItemValue(null).getRenderValue();
            replaceDataMap.put("formData", formValue);

            for (ShowConfigItemInfo showConfigItemInfo : showConfigItemInfos) {
                if(ToolUtil.isNotEmpty(showConfigItemInfo.getTableFieldWhere())) {
                    // 数据模型需要监听的table路径
                    Map<String, Object> replaceWatchData = new HashMap<>();
                    replaceWatchData.put("formIns", lcdpComponent.getInstanceKey());
                    // The watch key is the form data expression without the _THIS prefix, joined
                    // by the _POINT suffix to the table field and wrapped in double quotes.
                    String methodName = "\"" + formValue.replace(CodePrefix._THIS.getType(), "")
                            + CodeSuffix._POINT.getType() + showConfigItemInfo.getTableFieldWhere() + "\"";
                    String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                    replaceDataMap.put("dataName", dataName);
                    // Each show config item with a table field path gets its own watch, rendered
                    // with only the form instance key.
                    ctx.addWatch(methodName, RenderUtil.renderTemplate("/template/elementui/element/form/form_watchReplace.ftl", replaceWatchData));
                }
            }
            // 根据当前应用的租户id判断isMaster
            String appId = AppContextUtil.getAppId();
            // The current application's info must be found; its tenant id decides isMaster.
            FormDesignAppInfo appInfo = AppContextUtil.getAppInfoById(appId);
            String tenantId = appInfo.getTenantId();
            // isMaster is 0 when the tenant id equals the fixed code "000000" and 1 otherwise.
            replaceDataMap.put("isMaster", "000000".equals(tenantId) ? 0 : 1);
            String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
            replaceDataMap.put("dataName", dataName);
            List<String> convert = new ArrayList<>();
            convert.add("convert");
            // Registers "<key>" + _REPLACE_DATA suffix taking one parameter named convert.
            ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._REPLACE_DATA.getType(), convert, RenderUtil.renderTemplate("/template/elementui/element/form/form_replaceDataMethod.ftl", replaceDataMap));
        }
    }

    /**
     * 获取所有字段，当开启级联的时候，需要获取到子节点
     * @param cols 列的配置
     * @return 所有的列配置
     */
    private JSONArray getAllColumns(JSONArray cols) {
        // Flattens nested column configs depth-first, e.g. [{isParent, children:[a, b]}, c] gives
        // [a, b, c]; parent entries themselves are dropped.
        JSONArray allColumns  = new JSONArray();
        // cols must not be null; callers pass opt_cols and hidden_cols directly.
        for (Object col : cols) {
            JSONObject colObj = (JSONObject) col;
            if (Boolean.TRUE.equals(colObj.getBoolean("isParent"))) {
                JSONArray allChildCols = getAllColumns(colObj.getJSONArray("children"));
                for (Object childCol : allChildCols) {
                    JSONObject childColObj = (JSONObject) childCol;
                    allColumns.add(childColObj);
                }
            } else {
                allColumns.add(colObj);
            }
        }
        return allColumns;
    }

    /**
     * 处理主子表数据模型中的关联字段
     * @param relationshipFieldBases 数据集
     * @param currentId 当前模型id
     * @param relationshipBase 关系模型数据
     * @param list 存放关联关系集合
     */
    private void dealAssociationField(List<RelationshipFieldBase> relationshipFieldBases, String currentId, RelationshipBase relationshipBase, List<String> list) {
        // Appends association key names to list, depth-first, for the relationship whose related
        // model is currentId.
        for (RelationshipFieldBase relationshipFieldBase : relationshipFieldBases) {
            // The check does not depend on the loop item, so when the related model differs
            // nothing at all is added.
            if (!relationshipBase.getRelateModelId().equals(currentId)) {
                continue;
            }
            if (ConnectEnum._ROW.getType().equals(relationshipFieldBase.getType())) {
                // 处理成本地数据库中的关联字段
                String association = relationshipFieldBase.getDependField();
                String masterField = relationshipFieldBase.getMainField();
                // The name joins the camel-cased depend field and the camel-cased, capitalised
                // main field.
                String associationName = NamingStrategy.underlineToCamel(association) + NamingStrategy.capitalFirst(NamingStrategy.underlineToCamel(masterField));
                list.add(associationName);
            } else if (ConnectEnum._CHILD.getType().equals(relationshipFieldBase.getType())) { // 与对象子节点的关联字段需要处理
                // Child connections are walked recursively, so names from nested relations are
                // appended after those found earlier.
                dealAssociationField(relationshipFieldBase.getChildren(), currentId, relationshipBase, list);
            }
        }
    }
}
