/*
 * Generates the mobile Vant form code for one layout form component. visit registers the form
 * template, then runs renderMethod, renderFormData and renderLoad in that order, and each step
 * adds generated script methods, data entries, watches, imports or mounted calls to the shared
 * Ctx. renderMethod produces an async load method that refills child components from the form
 * data, a data-replacement method with its watches, and one validation method per configured rule
 * plus a combined verify method. Child components are found by walking the raw JSON of the form's
 * "default" slot and matching each child's "reference" entries against the form's instance key.
 */
package com.garnedor.speedcode.mobileui.vistor;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.defaultvalue.DefaultValueAnalysis;
import com.garnedor.speedcode.common.analysismodel.formcheck.ELFormCheckAnalysis;
import com.garnedor.speedcode.common.analysismodel.formcheck.ELFormCheckItemAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigAnalysis;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigItemInfo;
import com.garnedor.speedcode.common.analysismodel.showconfig.ShowConfigMappingAnalysis;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.DefaultValueUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.constant.TriggerType;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.properties.DataTypeProperties;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.runner.formcheck.FormCheckInfo;
import com.garnedor.speedcode.common.runner.formcheck.FormCheckObject;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * layoutForm组件 解析
 */
public class FormVoidVisitor implements VoidVisitor {

    /**
     * mapping 处理类
     */
    private FileMappingService fileMappingService;

    /**
     * Resolved once from the Spring context in the static block, so this class can only be
     * initialised after the Spring context is up.
     */
    private static final DataTypeProperties dataTypeProperties;

    static {
        dataTypeProperties = SpringUtil.getBean(DataTypeProperties.class);
    }


    /**
     * The mapping service comes from the Spring context for each new visitor. It is read only in
     * renderFormQuery, to turn the form's data model id into an import path and a file name.
     */
    public FormVoidVisitor() {
        this.fileMappingService = SpringUtil.getBean(FileMappingService.class);
    }

    /**
     * The order matters for the shared Ctx. renderMethod runs first, so validation and load
     * methods exist before renderFormData and renderLoad add theirs. renderLoad also registers a
     * mounted call to the method it adds.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/form/mobile_form.ftl");
        renderMethod(lcdpComponent, ctx);
        renderFormData(lcdpComponent, ctx);
        renderLoad(lcdpComponent, ctx);
    }

    /**
     * Reads the "dataLoadConfig" prop and, when configured, generates a "<instanceKey>DataLoad"
     * method from form_dataLoad.ftl and calls it on mount. Only the first config entry and the
     * first resolved item are used. Nothing is generated when the list is empty.
     */
    private void renderLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "dataLoadConfig");
        Map<String, Object> replaceDataMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {

            // Only the first entry decides. An empty data model id, or a config with no relations,
            // means no data-load method and no mounted call.
            if (!showConfigAnalyses.get(0).getDataModelId().equals("") && showConfigAnalyses.get(0).getRelations().size() != 0) {
                List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);

                // Splits the comma-separated query attributes into a list for the template. For
                // example, "name,age" becomes ["name", "age"]. Items with an empty attribute keep
                // whatever list they already had.
                showConfigItemInfos.forEach(itemInfo -> {
                    if (ToolUtil.isNotEmpty(itemInfo.getQueryObjectAttr())) {
                        itemInfo.setQueryObjectAttrList(CollUtil.toList(itemInfo.getQueryObjectAttr().split(",")));
                    }
                });

                // get(0) assumes handlerShowConfigs returned at least one item for the non-empty
                // config list.
                replaceDataMap.put("showConfigItemInfos", showConfigItemInfos.get(0));
                replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
                replaceDataMap.put("importName", showConfigItemInfos.get(0).getImportName());
                replaceDataMap.put("queryObjectAttrList", showConfigItemInfos.get(0).getQueryObjectAttrList());
                replaceDataMap.put("importMethod", showConfigItemInfos.get(0).getImportMethod());
                replaceDataMap.put("mappingMap", showConfigItemInfos.get(0).getMappingRelates());

                // The value visitor has to visit the form before getDataItemValue is read. It
                // supplies the script expression for the form's data object, which the template
                // uses as "insValue".
                ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
                valueVisitor.visit(lcdpComponent, ctx, null);
                replaceDataMap.put("insValue", valueVisitor.getDataItemValue(null).getRenderValue());
                // The method is named "<instanceKey>DataLoad", and the mounted call below uses the
                // same name. Changing one without the other leaves a call to a method that does
                // not exist.
                ctx.addMethod(lcdpComponent.getInstanceKey() + "DataLoad", RenderUtil.renderTemplate(
                        "template/mobileui/vant/form/form_dataLoad.ftl", replaceDataMap));
                ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "DataLoad()");
            }

        }
    }

    /**
     * 渲染页面方法
     *
     * @param lcdpComponent VisitorComponent
     * @param ctx           Ctx
     * @throws Exception 操作异常
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        // Both helpers below get the same list. renderReplaceData removes invalid entries from it,
        // so renderFormQuery, which runs first, sees the list before that filtering.
        List<ShowConfigAnalysis> ioShowConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");

        //初始加载页面赋值函数
        renderFormQuery(lcdpComponent, ctx, ioShowConfigAnalyses);
        //渲染数据替换字段函数
        renderReplaceData(lcdpComponent, ctx, ioShowConfigAnalyses);

        //渲染校验方法
        renderCheckRule(lcdpComponent, ctx);
    }

    /**
     * 校验事件方法处理
     *
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderCheckRule(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // "formCheck" holds the validation rules, one per form column, each with a list of check
        // types.
        Object formCheckInfo = lcdpComponent.getProps().get("formCheck");
        if (ToolUtil.isNotEmpty(formCheckInfo)) {
            // Serialising the prop to a string and parsing it back turns whatever object the prop
            // holds into a typed list of rules.
            List<ELFormCheckAnalysis> elFormCheckAnalyses = JSONObject.parseObject(JSON.toJSONString(formCheckInfo),
                    new TypeReference<List<ELFormCheckAnalysis>>() {
                    }, new Feature[0]);
            if (elFormCheckAnalyses.size() > 0) {
                // Check types are looked up in the shared FormCheckInfo map. An unknown check type
                // is skipped silently, so a rule can end up with an empty checkList.
                Map<String, FormCheckObject> formCheckMap = FormCheckInfo.formCheckMap;
                List<JSONObject> checkFunctions = new ArrayList<>();
                for (ELFormCheckAnalysis elFormCheckAnalysis : elFormCheckAnalyses) {
                    Map<String, Object> ruleMap = new HashMap<>();
                    // The method name joins the instance key and the capitalised rule id. For
                    // example, key "form1" and id "phoneRule" give "form1PhoneRule".
                    String methodName = lcdpComponent.getInstanceKey() + StringUtils.capitalize(elFormCheckAnalysis.getId());
                    List<JSONObject> formCheckObjects = new ArrayList<>();
                    for (ELFormCheckItemAnalysis elFormCheckItemAnalysis : elFormCheckAnalysis.getCheckTypes()) {
                        FormCheckObject formCheckObject = formCheckMap.get(elFormCheckItemAnalysis.getCheckType());
                        if (ToolUtil.isNotEmpty(formCheckObject)) {
                            // The JSON round trip makes a separate JSONObject, so adding errorMsg
                            // and customValue does not change the entry in the shared map.
                            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(formCheckObject));
                            if (ToolUtil.isNotEmpty(elFormCheckItemAnalysis.getErrorMsg())) {
                                String errorMsg = elFormCheckItemAnalysis.getErrorMsg();
                                // Only the literal text "${列名}" is replaced. Other placeholders
                                // stay as they are.
                                if (errorMsg.contains("${列名}")) {
                                    String title = getTitleByField(lcdpComponent, elFormCheckAnalysis.getCheckFormCol());
                                    // The literal placeholder "${列名}" is replaced as plain text.
                                    // With a column titled "Name", "${列名} is required" becomes
                                    // "Name is required". If no column matches, the placeholder
                                    // becomes an empty string.
                                    errorMsg = errorMsg.replace("${列名}", StringUtils.defaultString(title));
                                }
                                // The template always gets an errorMsg key: the configured message
                                // here, an empty string otherwise.
                                jsonObject.put("errorMsg", errorMsg);
                            } else {
                                jsonObject.put("errorMsg", "");
                            }
                            jsonObject.put("customValue", elFormCheckItemAnalysis.getCheckValue());
                            formCheckObjects.add(jsonObject);
                        }
                    }
                    // Each rule is rendered with form_checkMethod.ftl from its list of checks and
                    // the column's field.
                    ruleMap.put("checkList", formCheckObjects);
                    ruleMap.put("field", elFormCheckAnalysis.getCheckFormCol());
                    RenderCore renderCore = new RenderCore();
                    renderCore.registerParam(ruleMap);
                    renderCore.registerTemplatePath("template/mobileui/vant/form/form_checkMethod.ftl");
                    RenderResult renderResult = renderCore.render();
                    // If rendering fails, no method is added and the rule is left out of
                    // checkArray. The combined verify method then does not call it.
                    if (renderResult.isStatus()) {
                        List<String> args = new ArrayList<>();
                        args.add("value");
                        // Each generated validation method takes a single parameter, "value".
                        ctx.addMethod(methodName, args, renderResult.getRenderString());
                        JSONObject singleFunc = new JSONObject();
                        singleFunc.put("field", elFormCheckAnalysis.getCheckFormCol());
                        singleFunc.put("methodName", methodName);
                        // Attaches the id of the column whose field matches the rule. If several
                        // columns match, the last one wins. The cast expects "component_cols" to
                        // be present as a JSONArray.
                        JSONArray componentCols = (JSONArray) lcdpComponent.getProps().get("component_cols");
                        for (Object col : componentCols) {
                            if (elFormCheckAnalysis.getCheckFormCol().equals(((JSONObject) col).getString("field"))) {
                                singleFunc.put("id", ((JSONObject) col).getString("id"));
                            }
                        }
                        // The reference map is rebuilt for each rule that renders. verifyKeys
                        // lists the instance keys of the components that reference this rule's
                        // field, and is set only when there are any.
                        Map<String, List<String>> referComponents = dealAllComponentReference(lcdpComponent, ctx);
                        if (ToolUtil.isNotEmpty(referComponents) && ToolUtil.isNotEmpty(referComponents.get(elFormCheckAnalysis.getCheckFormCol()))) {
                            singleFunc.put("verifyKeys", referComponents.get(elFormCheckAnalysis.getCheckFormCol()));
                        }
                        checkFunctions.add(singleFunc);
                    }
                }
                // The combined handler gets every rendered rule as {field, methodName, id,
                // verifyKeys} together with the form key. It is added only if that template
                // renders.
                Map<String, Object> resultMethod = new HashMap<>();
                resultMethod.put("checkArray", checkFunctions);
                resultMethod.put("formIns", lcdpComponent.getInstanceKey());
                RenderCore renderCore = new RenderCore();
                renderCore.registerParam(resultMethod);
                renderCore.registerTemplatePath("template/mobileui/vant/form/form_checkResultHandler.ftl");
                RenderResult renderResult = renderCore.render();
                if (renderResult.isStatus()) {
                    ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._FORM_VERIFY, renderResult.getRenderString());
                }
            }
        }
    }

    /**
     * 处理组件所有的引用信息，返回的map，key为列名，value为数组，存的是组件key
     *
     * @param formComponent
     * @param ctx
     * @return
     */
    private Map<String, List<String>> dealAllComponentReference(LcdpComponent formComponent, Ctx ctx) {
        // Builds a map from each form field to the instance keys of the components that reference
        // it. For every component in the context that has a "reference" prop, the form's value
        // visitor provides a column-id-to-field mapping. Each quote that points at this form with
        // exactly two instanceData entries then adds that component's key under the mapped field.
        // For example, "input1" with instanceData ["form1","c7"] and c7→"name" yields
        // {"name":["input1"]}.
        Map<String, List<String>> resMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(ctx.getComponentMap())) {
            ctx.getComponentMap().values().forEach(curComponent -> {
                if (ToolUtil.isNotEmpty(curComponent.getProps()) && ToolUtil.isNotEmpty(curComponent.getProps().get("reference"))) {
                    JSONArray quotes = (JSONArray) curComponent.getProps().get("reference");
                    ValueVisitor quoteVisitor = (ValueVisitor) formComponent.getProvideVisitor("value");
                    try {
                        // The form is visited again for each referencing component. When the visit
                        // throws LcdpException, the stack trace is printed and that component adds
                        // nothing.
                        formComponent.accept(quoteVisitor, ctx, null);
                        Map<String, String> colMappings = quoteVisitor.getComponentColMapping();
                        List<QuoteBO> quoteBOS = JSON.parseArray(quotes.toJSONString(), QuoteBO.class);
                        if (ToolUtil.isNotEmpty(quoteBOS)) {
                            quoteBOS.forEach(quoteBO -> {
                                if (ToolUtil.isNotEmpty(quoteBO.getComponentQuote()) && ToolUtil.isNotEmpty(quoteBO.getComponentQuote().getInstanceKey())) {
                                    String quoteKey = quoteBO.getComponentQuote().getInstanceKey();
                                    // Only quotes that target this form and have exactly two
                                    // instanceData entries count. addQueryStr accepts any list
                                    // longer than one.
                                    if (quoteKey.equals(formComponent.getInstanceKey()) && quoteBO.getComponentQuote().getInstanceData().size() == 2) {
                                        String fieldId = quoteBO.getComponentQuote().getInstanceData().get(1);
                                        // A field id missing from the mapping gives a null field.
                                        // Its keys are then collected under the null key of the
                                        // HashMap.
                                        String field = colMappings.get(fieldId);
                                        // The list for a field is created on first use, so
                                        // repeated references append to the same list.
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
     * Returns the title of the first column in "component_cols" whose field equals the given
     * field. Returns "" when there are no columns or no match. The title of a matching column may
     * itself be null, which is why the caller wraps it with defaultString.
     */
    public String getTitleByField(LcdpComponent lcdpComponent, String field) {
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("component_cols");
        if (ToolUtil.isNotEmpty(optColsJSONArray)) {
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSONObject.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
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
     * 渲染查询加载方法
     *
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderFormQuery(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Renders form_load.ftl into an async "<instanceKey>FormLoad" method. The method fetches
        // the record through the data model's API module and then runs the snippets collected from
        // child components.
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/vant/form/form_load.ftl");
        // 获取数据模型信息
        String apiFilePath = "";
        String operationName = "formQuery";
        String apiFileName = "";
        // The query operation name and the primary-key parameter are fixed as "formQuery" and
        // "businessId" for every form.
        String dataModelPrimary = "businessId";
        // The component's data section is round-tripped into DataSAnalysis. When it names a data
        // model, that id gives the API import path and the module name.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        if (ToolUtil.isNotEmpty(dataSAnalysis) && ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel())) {
            DataSModelAnalysis formDataModel = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(formDataModel)) {
                String formDataModelID = formDataModel.getDataModelId();
                if (ToolUtil.isNotEmpty(formDataModelID)) {
                    apiFilePath = fileMappingService.getMobileImportPath(formDataModelID);
                    apiFileName = fileMappingService.getFileName(formDataModelID);
                }
            }
        }
        // The import is added only when a path was found. For example, name "userApi" and path
        // "@/api/user" give: import * as userApi from "@/api/user". importName stays "" otherwise.
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        map.put("importName", apiFileName);
        map.put("importMethod", operationName);
        map.put("insFormData", lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType());
        map.put("instanceKey", lcdpComponent.getInstanceKey());
        map.put("dataModelPrimary", dataModelPrimary);
        // Tells the template to emit the form-loaded event when the component has a trigger of
        // that type.
        if (lcdpComponent.haveTriggerByTriggerName(TriggerType._FORM_LOADED.getType())) {
            map.put("isLoadedEvent", true);
        }
        //自定义事件赋值
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size() > 0) {
            // Set from the unfiltered showConfigs list, before renderReplaceData drops invalid
            // entries.
            map.put("isShowConfig", true);
        }

        //合并返回参数
        boolean colNotEmpty = ToolUtil.isNotEmpty(lcdpComponent.getSlots()) && ToolUtil.isNotEmpty(lcdpComponent.getSlots().get("default"));
        // Child scanning needs a non-empty default slot. renderQueryMethod reads that slot without
        // checking it, so it is only called behind this check.
        if (colNotEmpty) {
            //获取所有的上传组件
            //文件上传
            String uploadName = "com.garnedor.mobileui.JXDMobileUploader";
            // Index 0 is used for uploads and date pickers, whose snippets in chooseQueryStr do
            // not depend on the index. Each list goes into the template map only when it is
            // non-empty.
            List<String> upload = renderQueryMethod(lcdpComponent, uploadName, 0);
            if (upload.size() > 0) {
                map.put("upload", upload);
            }
            String imgUploadName = "com.garnedor.mobileui.JXDMobileImgUpload";
            List<String> imgUpload = renderQueryMethod(lcdpComponent, imgUploadName, 0);
            if (imgUpload.size() > 0) {
                map.put("imgUpload", imgUpload);
            }
            //时间选择器
            String dateTimePickerName = "com.garnedor.mobileui.JXDMobileDateTimePicker";
            List<String> dateTimePicker = renderQueryMethod(lcdpComponent, dateTimePickerName, 0);
            if (dateTimePicker.size() > 0) {
                map.put("dateTimePicker", dateTimePicker);
            }
            //标签组赋值
            String labelGroupName = "com.garnedor.mobileui.JXDMobileLabelGroup";
            //容错
            List<String> labelGroupsLoad = renderQueryMethod(lcdpComponent, labelGroupName, 1);
            // Index 1 gives the guarded await calls that load a label group's data. Index 2 gives
            // the call that formats the loaded value for display.
            if (labelGroupsLoad.size() > 0) {
                map.put("labelGroupsLoad", labelGroupsLoad);
            }
            List<String> labelGroups = renderQueryMethod(lcdpComponent, labelGroupName, 2);

            if (labelGroups.size() > 0) {
                map.put("labelGroups", labelGroups);
            }
            //步骤条组件
            String stepsName = "com.garnedor.mobileui.JXDMobileSteps";
            // For steps, index 1 awaits the steps loader, and index 2 sets the active step from
            // the form value.
            List<String> stepsLoad = renderQueryMethod(lcdpComponent, stepsName, 1);
            List<String> stepsFormat = renderQueryMethod(lcdpComponent, stepsName, 2);
            if (stepsLoad.size() > 0) {
                map.put("stepsLoad", stepsLoad);
            }
            if (stepsFormat.size() > 0) {
                map.put("stepsFormat", stepsFormat);
            }


            //下拉选择
            String selectName = "com.garnedor.mobileui.JXDMobileSelect";
            // For selects, index 1 awaits the select's DataLoad method, and index 2 maps the
            // stored value to its display text.
            List<String> selectLoad = renderQueryMethod(lcdpComponent, selectName, 1);
            List<String> selectFormat = renderQueryMethod(lcdpComponent, selectName, 2);
            if (selectLoad.size() > 0) {
                map.put("selectLoad", selectLoad);
            }
            if (selectFormat.size() > 0) {
                map.put("selectFormat", selectFormat);
            }


        }
        // Parameters are registered only after every optional key is set. If rendering fails, no
        // FormLoad method is added.
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // The "async " prefix is part of the name passed to Ctx, which makes the generated
            // method async. The load snippets need this because they use await.
            ctx.addMethod("async " + lcdpComponent.getInstanceKey() + "FormLoad", renderResult.getRenderString());
        }
    }

    /**
     * 渲染不同类型查询方法
     *
     * @param lcdpComponent
     * @param name
     * @param index
     * @return
     */
    public List<String> renderQueryMethod(LcdpComponent lcdpComponent, String name, int index) {
        // Flattens the form's child tree, then keeps the children with the given component name
        // and a non-empty "reference" array. Each reference whose componentQuote.instanceKey
        // equals the form's key produces a snippet through addQueryStr. A child with several such
        // references gets one snippet per reference. Empty or null snippets are dropped.
        JSONArray childComponents = lcdpComponent.getSlots().get("default");
        JSONArray childs = getAllChildComponentsDeep(childComponents);
        List<String> uploadComponent = new ArrayList<>();
        for (Object childComponent : childs) {
            JSONObject colComponent = (JSONObject) childComponent;
            // All four conditions are needed before the reference array is read. "props" must
            // exist and "reference" must be a non-empty array.
            boolean needMethod = name.equals(colComponent.getString("name")) &&
                    ToolUtil.isNotEmpty(colComponent.getJSONObject("props")) &&
                    ToolUtil.isNotEmpty(colComponent.getJSONObject("props").getJSONArray("reference")) &&
                    colComponent.getJSONObject("props").getJSONArray("reference").size() > 0;
            if (needMethod) {
                JSONArray ref = colComponent.getJSONObject("props").getJSONArray("reference");
                for (Object o : ref) {
                    JSONObject componentQuote = (JSONObject) o;
                    // The instance key is compared with equals on the raw JSON value, so only an
                    // exact string match with the form's key counts.
                    boolean isKey = ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote"))
                            && ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote").get("instanceKey"))
                            && componentQuote.getJSONObject("componentQuote").get("instanceKey").equals(lcdpComponent.getInstanceKey());

                    if (isKey) {
                        String childInstanceKey = colComponent.getString("instanceKey");
                        String queryMethod = addQueryStr(childInstanceKey, lcdpComponent, name, index);
                        // addQueryStr returns "" when no column matches, and chooseQueryStr can
                        // return null. Both are left out here.
                        if (ToolUtil.isNotEmpty(queryMethod)) {
                            uploadComponent.add(queryMethod);
                        }
                    }
                }

            }
        }
        return uploadComponent;
    }


    /**
     * 获取所有子组件(深度)
     *
     * @param childs
     * @return
     */
    private JSONArray getAllChildComponentsDeep(JSONArray childs) {
        // Returns the given children followed by all of their descendants reached through each
        // child's "default" slot. Direct children come first, then each child's subtree in turn.
        // For example, [A, B] where A holds [A1] gives [A, B, A1]. Slots other than "default" are
        // not followed. The input array must not be null, because addAll is called on it directly.
        JSONArray childcomponets = new JSONArray();
        childcomponets.addAll(childs);
        for (int i = 0; i < childs.size(); i++) {
            JSONObject child = (JSONObject) childs.get(i);
            if (ToolUtil.isNotEmpty(child.get("slots"))) {
                JSONObject slots = (JSONObject) child.get("slots");
                if (ToolUtil.isNotEmpty(slots.get("default"))) {
                    childcomponets.addAll(getAllChildComponentsDeep((JSONArray) slots.get("default")));
                }
            }
        }
        return childcomponets;
    }


    /**
     * Re-flattens the tree and uses the first reference of the child whose instanceData has at
     * least two entries, not
     * necessarily the one matched in renderQueryMethod. instanceData[1] must be a column id
     * present in "component_cols", or "" is returned.
     */
    private String addQueryStr(String childInstanceKey, LcdpComponent lcdpComponent, String name, int index) {
        JSONArray childComponents = lcdpComponent.getSlots().get("default");
        JSONArray childs = getAllChildComponentsDeep(childComponents);
        for (Object childComponent : childs) {
            JSONObject colComponent = (JSONObject) childComponent;
            if (childInstanceKey.equals(colComponent.getString("instanceKey"))) {
                // The first child with the matching instance key is used. Its "props" and
                // "reference" exist because renderQueryMethod only passes keys of children that
                // have both.
                JSONArray ref = colComponent.getJSONObject("props").getJSONArray("reference");
                for (Object o : ref) {
                    JSONObject componentQuote = (JSONObject) o;
                    boolean isKey = ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote"))
                            && ToolUtil.isNotEmpty(
                            componentQuote.getJSONObject("componentQuote").getJSONArray("instanceData"))
                            && componentQuote.getJSONObject("componentQuote").getJSONArray("instanceData").size() > 1;
                    if (isKey) {
                        // The second instanceData entry is the referenced column id. For example,
                        // ["form1", "c7"] gives "c7".
                        String fieldId = componentQuote
                                .getJSONObject("componentQuote")
                                .getJSONArray("instanceData")
                                .getString(1);
                        JSONArray componentCols = (JSONArray) lcdpComponent.getProps()
                                .get("component_cols");
                        for (Object componentCol : componentCols) {
                            // Each column is re-parsed into a JSONObject, so getString works
                            // whatever Java type the array element has.
                            JSONObject component = JSON.parseObject(JSON.toJSONString(componentCol));
                            if (fieldId.equals(component.getString("id"))) {
                                // Builds the script path of the bound form field. For example, key
                                // "form1" and field "name" give "self.form1FormData.name".
                                String formColumn = "self." + lcdpComponent.getInstanceKey() +
                                        "FormData." + component.getString("field"); //获取表单域列名
                                // Returns on the first column whose id matches. The result can be
                                // null when the name and index pair has no snippet.
                                return chooseQueryStr(childInstanceKey,
                                        colComponent,
                                        formColumn, name, component.getString("field"), index);
                            }
                        }
                    }
                }
            }
        }
        // Returned when the child, a suitable reference, or a matching column is not found.
        return "";
    }

    /**
     * 区分不同组件创建不同字符串
     *
     * @param childInstanceKey
     * @param colComponent
     * @param formColumn
     * @param name
     * @param field
     * @param index
     * @return
     */
    private String chooseQueryStr(String childInstanceKey,
                                  JSONObject colComponent,
                                  String formColumn,
                                  String name,
                                  String field,
                                  int index) {
        // Each branch needs both the requested component kind and the child's own name to match.
        // The label group, steps and select branches also depend on index. For an upload with key
        // "up1", this gives: self.up1FileList = self.showUpload(self.form1FormData.file);
        if ("com.garnedor.mobileui.JXDMobileUploader".equals(name) &&
                "com.garnedor.mobileui.JXDMobileUploader".equals(colComponent.getString("name"))) {
            return "self." + childInstanceKey + "FileList" + " = " + "self.showUpload(" + formColumn + ");";
        }
        if ("com.garnedor.mobileui.JXDMobileImgUpload".equals(name) &&
                "com.garnedor.mobileui.JXDMobileImgUpload".equals(colComponent.getString("name"))) {
            // Image uploads fill their file list through getUrlList instead of showUpload.
            return "self." + childInstanceKey + "FileList" + " = " + "self.getUrlList(" + formColumn + ");";
        }
        // The picker's "type" prop is inserted as a quoted format argument. For example, type
        // "date" gives: self.form1FormData.d = self.format(new Date(self.form1FormData.d),
        // 'date');
        if ("com.garnedor.mobileui.JXDMobileDateTimePicker".equals(name) &&
                "com.garnedor.mobileui.JXDMobileDateTimePicker".equals(colComponent.getString("name"))) {
            JSONObject props = (JSONObject) colComponent.get("props");
            String type = (String) props.get("type");
            return formColumn + " = " + "self.format(new Date(" + formColumn + "), '" + type + "');";
        }
        if ("com.garnedor.mobileui.JXDMobileLabelGroup".equals(name) &&
                "com.garnedor.mobileui.JXDMobileLabelGroup".equals(colComponent.getString("name")) &&
                index == 1) {
            // The load call is wrapped in a runtime check, so a label group without a generated
            // LabelGroupLoad method is skipped instead of raising an error.
            return "if(typeof self." + childInstanceKey + "LabelGroupLoad != 'undefined' && self." + childInstanceKey + "LabelGroupLoad instanceof Function) {" +
                    "    await self." + childInstanceKey + "LabelGroupLoad();}";
        }
        if ("com.garnedor.mobileui.JXDMobileLabelGroup".equals(name) &&
                "com.garnedor.mobileui.JXDMobileLabelGroup".equals(colComponent.getString("name")) &&
                index == 2) {
            // Formats the field value using the label group's SpanList and UseStyle data
            // properties.
            return "self.labelGroupFormat(" + formColumn + ", " + "self." + childInstanceKey + "SpanList," + " self." + childInstanceKey + "UseStyle)";
        }
        if ("com.garnedor.mobileui.JXDMobileSteps".equals(name) &&
                "com.garnedor.mobileui.JXDMobileSteps".equals(colComponent.getString("name")) &&
                index == 1) {
            return "if(typeof self." + childInstanceKey + "StepsLoad != 'undefined' && self." + childInstanceKey + "StepsLoad instanceof Function) {" +
                    "    await self." + childInstanceKey + "StepsLoad();}";
        }
        if ("com.garnedor.mobileui.JXDMobileSteps".equals(name) &&
                "com.garnedor.mobileui.JXDMobileSteps".equals(colComponent.getString("name")) &&
                index == 2) {
            // Finds the active step by matching the form value against the step data on "id".
            return "self." + childInstanceKey + "StepsActiveIndex" + " = " + "self.stepsShowInForm('id', " + formColumn + ", self." + childInstanceKey + "StepsData);";
        }
        if ("com.garnedor.mobileui.JXDMobileSelect".equals(name) &&
                "com.garnedor.mobileui.JXDMobileSelect".equals(colComponent.getString("name")) &&
                index == 1) {
            // Awaits the select's DataLoad only if that method exists at runtime, so its options
            // are loaded before formatting.
            return "if(typeof self." + childInstanceKey + "DataLoad != 'undefined' && self." + childInstanceKey + "DataLoad instanceof Function) {" +
                    "    await self." + childInstanceKey + "DataLoad();}";
        }
        if ("com.garnedor.mobileui.JXDMobileSelect".equals(name) &&
                "com.garnedor.mobileui.JXDMobileSelect".equals(colComponent.getString("name")) &&
                index == 2) {
            // Sets the select's shown text by looking up the form value in its options.
            return "self." + childInstanceKey + "InputShowValue = self.selectFormat(self." + childInstanceKey + "Options, " + formColumn + ");";
        }
        // Reached for any name and index pair with no snippet, for example a label group with
        // index 0.
        return null;
    }

    /**
     * 渲染表单数据
     *
     * @param lcdpComponent VisitorComponent
     * @param ctx           Ctx
     * @throws Exception 操作异常
     */
    private void renderFormData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Builds the form data object and the form check data. Each column that has a field
        // becomes a "field :default" entry. form_data.ftl renders these, and RenderVModelUtil
        // turns the result into the "formData" render parameter. The same params, rendered through
        // form_check.ftl, are added to the context data as "<instanceKey>FormCheck".
        Map<String, Object> params = new HashMap<>();
        params.put("formData", lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType());
        List<String> fields = new ArrayList<>();
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("component_cols");
        if (ToolUtil.isNotEmpty(optColsJSONArray)) {
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSONObject.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
            if (ToolUtil.isNotEmpty(tableOptColsAnalyses)) {
                for (TableOptColsAnalysis col : tableOptColsAnalyses) {
                    if (ToolUtil.isNotEmpty(col.getField())) {
                        // For example, a column "age" with no usable default gives "age :''".
                        fields.add(col.getField() + " :" + getDefaultValue(ctx, col));
                    }
                }
            }
            // optCols is set only when "component_cols" is present. The list can be empty or null
            // if parsing yields nothing.
            params.put("optCols", tableOptColsAnalyses);
        }
        params.put("relateInsFields", fields);
        List<String> strings = new ArrayList<>();
        strings.add("data");
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "FormData", strings, RenderUtil.renderTemplate("/template/mobileui/vant/form/form_data.ftl", params));
        lcdpComponent.addRenderParam("formData", valueData);
        ctx.addData(lcdpComponent.getInstanceKey() + "FormCheck:"
                + RenderUtil.renderTemplate("/template/mobileui/vant/form/form_check.ftl", params));
    }

    /**
     * Starts from "''" and uses the rendered default for the column's data type. A system-sourced
     * default needs a runtime "format" helper, which is added once: the containsKey check stops
     * several such columns from registering it again. A rendered "0" or "null" is turned back into
     * "''", so a configured numeric default of 0 starts the field as an empty string.
     */
    private String getDefaultValue(Ctx ctx, TableOptColsAnalysis col) throws LcdpException {
        String defaultValue = "''";
        if (ToolUtil.isNotEmpty(col)) {
            DefaultValueAnalysis defaultValueAnalysis = col.getDefaultValue();
            defaultValue = DefaultValueUtil.renderDefaultValue(defaultValueAnalysis, col.getDataType());
            if (ToolUtil.isNotEmpty(defaultValueAnalysis) && defaultValueAnalysis.isDefaultValue()) {
                String defaultFrom = defaultValueAnalysis.getDefaultValueType();
                if (ToolUtil.isNotEmpty(defaultFrom) && DataFromEnum.SYSTEM.getValue().equals(defaultFrom)) {
                    Map<String, Object> params = new HashMap<>();
                    if (!ctx.getMethods().containsKey("format")) {
                        List<String> param = new ArrayList<>();
                        param.add("data");
                        param.add("type");
                        ctx.addMethod("format", param,
                                RenderUtil.renderTemplate("/template/mobileui/vant/dataTimePicker/initDate.ftl", params));
                    }
                }
            }
        }
        if ("0".equals(defaultValue) || "null".equals(defaultValue)) {
            defaultValue = "''";
        }
        return defaultValue;
    }


    /**
     * 渲染数据替换方法
     *
     * @param lcdpComponent VisitorComponent
     * @param ctx           Ctx
     * @throws Exception 操作异常
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Removes invalid entries from the showConfigs list in place before rendering. An entry is
        // removed when its field is empty, when it is a "DataModel" entry with an empty
        // relateField, or when any of its relations has an empty field or relateField. The rest
        // become the "<instanceKey>" + _REPLACE_DATA method and one watch per item that has a
        // tableFieldWhere.
        Map<String, Object> replaceDataMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {

            for (int i = 0; i < showConfigAnalyses.size(); i++) {
                ShowConfigAnalysis showConfigAnalysis = showConfigAnalyses.get(i);
                if (showConfigAnalysis.getField().equals("") || (showConfigAnalysis.getType().equals("DataModel") && "".equals(showConfigAnalysis.getRelateField()))) {
                    // Stepping i back after removal keeps the loop on the entry that moved into
                    // the freed slot. For example, removing b from [a, b, c] at i = 1 sets i to 0,
                    // and the next pass reads c at index 1.
                    showConfigAnalyses.remove(i);
                    i--;
                    continue;
                }
                if (showConfigAnalysis.getRelations().size() > 0) {
                    for (int j = 0; j < showConfigAnalysis.getRelations().size(); j++) {
                        ShowConfigMappingAnalysis showConfigMappingAnalysis = showConfigAnalysis.getRelations().get(j);
                        if (showConfigMappingAnalysis.getField().equals("") || showConfigMappingAnalysis.getRelateField().equals("")) {
                            // After the entry is removed, break stops checking its other
                            // relations, so the same index cannot trigger a second removal.
                            showConfigAnalyses.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }

            // The method is still generated when every entry was filtered out, because the
            // emptiness check ran before filtering.
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent, ctx, null);
            // The rendered value is the script expression for the form data. It goes to the
            // template and is also the base of each watch key.
            String formValue = valueVisitor.getDataItemValue(null).getRenderValue();
            replaceDataMap.put("formData", formValue);
            for (ShowConfigItemInfo showConfigItemInfo : showConfigItemInfos) {
                if (ToolUtil.isNotEmpty(showConfigItemInfo.getTableFieldWhere())) {
                    Map<String, Object> replaceWatchData = new HashMap<>();
                    replaceWatchData.put("formIns", lcdpComponent.getInstanceKey());
                    // The watch key is the form value without the CodePrefix._THIS text, joined by
                    // CodeSuffix._POINT to the item's tableFieldWhere field, and wrapped in double
                    // quotes.
                    String methodName = "\"" + formValue.replace(CodePrefix._THIS.getType(), "") + CodeSuffix._POINT.getType() + showConfigItemInfo.getTableFieldWhere() + "\"";
                    // Every watch renders the same template from the form key alone, so each
                    // watched field triggers the same handler.
                    ctx.addWatch(methodName, RenderUtil.renderTemplate("/template/mobileui/vant/form/form_watchReplace.ftl", replaceWatchData));
                }
            }
            ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._REPLACE_DATA.getType(),
                    RenderUtil.renderTemplate("/template/mobileui/vant/form/form_replaceDataMethod.ftl", replaceDataMap));
        }
    }


}
