/*
 * Generates the mobile form component's script code during a visitor pass, writing methods, data
 * entries, watches, imports and mounted calls into the shared Ctx under names built from the
 * form's instance key. visit runs three stages in order: renderMethod builds the form-load method,
 * the replace-data method with its watches, and the per-field validation methods with their
 * dispatcher; renderFormData builds the form data object with default values and a check object;
 * renderLoad adds a data-load method that runs on mount. Most helpers read the "component_cols"
 * prop, resolve each column's instanceKey through ctx.getComponentMap(), and read child
 * components' "reference" arrays to find those bound to this form. The snippets built from those
 * references go into the form-load template.
 */
package com.garnedor.speedcode.mobileui.vistor;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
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
 * Keeps no per-render state besides the two looked-up beans, so each call works only from the
 * component and Ctx it is given.
 */
public class XFormVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context each time a visitor is constructed; renderFormQuery uses
     * it to map a data model id to an import path and file name.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * Static, so it is resolved once when the class is initialised, and the Spring context must
     * already be available at that point.
     */
    private static final DataTypeProperties dataTypeProperties = SpringUtil.getBean(DataTypeProperties.class);
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Registered first so that the component itself renders through the form template; the
        // stages below add only to ctx and to the component's render params.
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/form/mobile_form.ftl");
        //根据各种配置设置到xml模板中
        renderMethod(lcdpComponent, ctx);

        // 表单数据模型
        renderFormData(lcdpComponent, ctx);

        //注入模型数据
        renderLoad(lcdpComponent, ctx);
    }

    /**
     * 注入模型数据
     *
     * @param lcdpComponent el组件
     * @param ctx         上下文
     * @throws Exception 异常
     */
    private void renderLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Reads the "dataLoadConfig" prop as show-config analyses; only the first entry is used in
        // this method.
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "dataLoadConfig");
        Map<String, Object> replaceDataMap = new HashMap<>(16);
        // Stops without emitting anything when there is no config, when the first config has an
        // empty data model id, or when it has no relations. This keeps get(0) below from failing
        // on an empty list.
        if (!ToolUtil.isNotEmpty(showConfigAnalyses) || showConfigAnalyses.get(0).getDataModelId().equals("") || showConfigAnalyses.get(0).getRelations().size() == 0) {
            return;
        }
        // handlerShowConfigs turns the analyses into item infos, with import names, methods and
        // mapping relations, that the template can use directly.
        List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
        // Splits the comma-separated query attributes into a list for the template, e.g.
        // "name,age" becomes ["name", "age"]; items with no attributes keep whatever list they
        // had.
        showConfigItemInfos.forEach(itemInfo -> {
            if (ToolUtil.isNotEmpty(itemInfo.getQueryObjectAttr())) {
                itemInfo.setQueryObjectAttrList(CollUtil.toList(itemInfo.getQueryObjectAttr().split(",")));
            }
        });
        // Only the first resolved item feeds the template, matching the single config checked
        // above.
        replaceDataMap.put("showConfigItemInfos", showConfigItemInfos.get(0));
        replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
        replaceDataMap.put("importName", showConfigItemInfos.get(0).getImportName());
        replaceDataMap.put("queryObjectAttrList", showConfigItemInfos.get(0).getQueryObjectAttrList());
        replaceDataMap.put("importMethod", showConfigItemInfos.get(0).getImportMethod());
        replaceDataMap.put("mappingMap", showConfigItemInfos.get(0).getMappingRelates());
        // The form's "value" visitor has to visit first so that getDataItemValue can return the
        // expression the template uses to reach the form instance.
        ValueVisitor valueVisitor = (ValueVisitor)lcdpComponent.getProvideVisitor("value");
        valueVisitor.visit(lcdpComponent,ctx,null);
        replaceDataMap.put("insValue",valueVisitor.getDataItemValue(null).getRenderValue());

        // Method name is the instance key plus "DataLoad", e.g. "form1" gives "form1DataLoad".
        ctx.addMethod(lcdpComponent.getInstanceKey() + "DataLoad", RenderUtil.renderTemplate("template/mobileui/vant/form/form_dataLoad.ftl", replaceDataMap));
        // Calling it from mounted makes the configured data load once the page is mounted, with no
        // trigger needed.
        ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "DataLoad()");
    }

    /**
     * 根据各种配置设置到xml模板中
     *
     * @param lcdpComponent el组件
     * @param ctx         上下文
     * @throws Exception 异常
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 所有的回显、填值配置
        List<ShowConfigAnalysis> ioShowConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");
        // 表单回显
        renderFormQuery(lcdpComponent, ctx, ioShowConfigAnalyses);
        // 表单填值
        renderReplaceData(lcdpComponent, ctx, ioShowConfigAnalyses);
        // 渲染表单校验方法
        renderCheckRule(lcdpComponent, ctx);
    }

    /**
     * 渲染表单校验方法
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @throws Exception 异常
     */
    private void renderCheckRule(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The "formCheck" prop holds the validation rules for this form's fields; a missing or
        // empty value means no validation code is generated.
        Object formCheckInfo = lcdpComponent.getProps().get("formCheck");
        if(ToolUtil.isNotEmpty(formCheckInfo)) {
            // Round-trips through a JSON string to turn the loosely typed prop into typed rule
            // objects.
            List<ELFormCheckAnalysis> elFormCheckAnalyses = JSONObject.parseObject(JSON.toJSONString(formCheckInfo), new TypeReference<List<ELFormCheckAnalysis>>() {
            });
            if(elFormCheckAnalyses.size() > 0) {
                // Shared registry of check types, keyed by check type; the entries serve as
                // templates for each rule.
                Map<String, FormCheckObject> formCheckMap = FormCheckInfo.formCheckMap;

                List<JSONObject> checkFunctions = new ArrayList<>();

                // One async check method is generated per rule, and each rule covers one field.
                for(ELFormCheckAnalysis elFormCheckAnalysis : elFormCheckAnalyses) {
                    Map<String, Object> ruleMap = new HashMap<>(16);
                    // For example, instance key "form1" and rule id "age" give "form1Age".
                    String methodName = lcdpComponent.getInstanceKey() + StringUtils.capitalize(elFormCheckAnalysis.getId());
                    List<JSONObject> formCheckObjects = new ArrayList<>();
                    for(ELFormCheckItemAnalysis elFormCheckItemAnalysis : elFormCheckAnalysis.getCheckTypes()) {
                        // Check types that are not in the registry are skipped, so a rule may end
                        // up with an empty check list.
                        FormCheckObject formCheckObject = formCheckMap.get(elFormCheckItemAnalysis.getCheckType());
                        if(ToolUtil.isNotEmpty(formCheckObject)) {
                            // Parsing a serialised copy gives a fresh JSONObject, so the errorMsg
                            // and customValue puts below do not change the registry entry.
                            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(formCheckObject));
                            if(ToolUtil.isNotEmpty(elFormCheckItemAnalysis.getErrorMsg())) {
                                // 把错误信息中的${列名}替换成字段名
                                String errorMsg = elFormCheckItemAnalysis.getErrorMsg();
                                // For example, "${列名} is required" on a field titled "Age" becomes
                                // "Age is required"; a column with no title gives an empty string
                                // in its place.
                                if(errorMsg.contains("${列名}")) {
                                    String title = getTitleByField(lcdpComponent, elFormCheckAnalysis.getCheckFormCol());
                                    errorMsg = errorMsg.replace("${列名}", StringUtils.defaultString(title));
                                }
                                jsonObject.put("errorMsg", errorMsg);
                            } else {
                                // 当错误信息为空的时候
                                jsonObject.put("errorMsg", "");
                            }
                            // The value the rule author configured for this check, e.g. a length
                            // or a pattern, passed through as is.
                            jsonObject.put("customValue", elFormCheckItemAnalysis.getCheckValue());
                            formCheckObjects.add(jsonObject);
                        }
                    }
                    ruleMap.put("checkList", formCheckObjects);
                    ruleMap.put("field", elFormCheckAnalysis.getCheckFormCol());
                    RenderCore renderCore = new RenderCore();
                    renderCore.registerParam(ruleMap);
                    renderCore.registerTemplatePath("template/mobileui/vant/form/form_checkMethod.ftl");
                    RenderResult renderResult = renderCore.render();
                    // A failed render adds neither the check method nor its entry in the
                    // dispatcher list, so that field is not validated.
                    if (renderResult.isStatus()) {
                        List<String> args = new ArrayList<>();
                        args.add("value");
                        // The "async " prefix is part of the key given to ctx, e.g. "async
                        // form1Age", and the method takes one argument named value.
                        String asyncMethodName = "async " + methodName;
                        ctx.addMethod(asyncMethodName, args, renderResult.getRenderString());
                        // 组装校验结果处理方法的渲染参数
                        JSONObject singleFunc = new JSONObject();
                        singleFunc.put("field", elFormCheckAnalysis.getCheckFormCol());
                        singleFunc.put("methodName", methodName);
                        // Finds the column bound to this field to record its id. If several
                        // columns share the field, the last one wins; if none match, the entry has
                        // no id.
                        JSONArray componentCols = (JSONArray) lcdpComponent.getProps().get("component_cols");
                        for(Object col : componentCols) {
                            if(elFormCheckAnalysis.getCheckFormCol().equals(((JSONObject) col).getString("field"))) {
                                singleFunc.put("id", ((JSONObject) col).getString("id"));
                            }
                        }
                        // 所有组件的引用信息的mapping
                        Map<String, List<String>> referComponents = dealAllComponentReference(lcdpComponent, ctx);
                        // verifyKeys is set only when some component refers to this field; the
                        // template then receives the list of those keys.
                        if(ToolUtil.isNotEmpty(referComponents) && ToolUtil.isNotEmpty(referComponents.get(elFormCheckAnalysis.getCheckFormCol()))) {
                            singleFunc.put("verifyKeys", referComponents.get(elFormCheckAnalysis.getCheckFormCol()));
                        }
                        checkFunctions.add(singleFunc);
                    }
                }

                // The dispatcher gets every successfully rendered check and is rendered even if
                // that list is empty, as long as at least one rule was parsed.
                Map<String, Object> resultMethod = new HashMap<>(16);
                resultMethod.put("checkArray", checkFunctions);
                resultMethod.put("formIns", lcdpComponent.getInstanceKey());
                RenderCore renderCore = new RenderCore();
                renderCore.registerParam(resultMethod);
                renderCore.registerTemplatePath("template/mobileui/vant/form/form_checkResultHandler.ftl");
                RenderResult renderResult = renderCore.render();
                if(renderResult.isStatus()) {
                    List<String> params = new ArrayList<>();
                    params.add("name");
                    // Named by the instance key plus the verify suffix constant, with one
                    // parameter called name.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._FORM_VERIFY, params,
                            renderResult.getRenderString());
                }

            }
        }
    }

    /**
     * 处理所有组件的引用关系，返回每个字段属性对应的组件实例
     * @param formComponent 组件
     * @param ctx 上下文
     */
    private Map<String, List<String>> dealAllComponentReference(LcdpComponent formComponent, Ctx ctx) {
        // Maps a form field name to the instance keys of the components whose references point at
        // one of this form's columns.
        Map<String, List<String>> resMap = new HashMap<>(16);
        if(ToolUtil.isNotEmpty(ctx.getComponentMap())) {
            // Scans every component in the context, not only this form's columns, because a
            // referring component can sit anywhere on the page.
            ctx.getComponentMap().values().forEach(curComponent -> {
                if (ToolUtil.isNotEmpty(curComponent.getProps()) && ToolUtil.isNotEmpty(curComponent.getProps().get("reference"))) {
                    JSONArray quotes = (JSONArray) curComponent.getProps().get("reference");
                    // The form accepts its own value visitor so that getComponentColMapping
                    // returns the map from column id to field name used below.
                    ValueVisitor quoteVisitor = (ValueVisitor) formComponent.getProvideVisitor("value");
                    try {
                        formComponent.accept(quoteVisitor, ctx, null);
                        Map<String, String> colMappings = quoteVisitor.getComponentColMapping();
                        List<QuoteBO> quoteBOS = JSON.parseArray(quotes.toJSONString(), QuoteBO.class);
                        if (ToolUtil.isNotEmpty(quoteBOS)) {
                            quoteBOS.forEach(quoteBO -> {
                                if (ToolUtil.isNotEmpty(quoteBO.getComponentQuote()) && ToolUtil.isNotEmpty(quoteBO.getComponentQuote().getInstanceKey())) {
                                    String quoteKey = quoteBO.getComponentQuote().getInstanceKey();
                                    if (quoteKey.equals(formComponent.getInstanceKey())) {
                                        // Only references with exactly two instanceData entries
                                        // are counted, and the second is the column id. For
                                        // example, ["form1", "c3"] with c3 mapped to "age" adds
                                        // the current component's key under "age".
                                        if (quoteBO.getComponentQuote().getInstanceData().size() == 2) {
                                            String fieldId = quoteBO.getComponentQuote().getInstanceData().get(1);
                                            // An id missing from the column mapping gives a null
                                            // field, and the key is then stored under null.
                                            String field = colMappings.get(fieldId);
                                            // Each field's list is created on first use; a
                                            // component that refers to the same field twice
                                            // appears twice.
                                            if (ToolUtil.isEmpty(resMap.get(field))) {
                                                resMap.put(field, new ArrayList<>());
                                            }
                                            resMap.get(field).add(curComponent.getInstanceKey());
                                        }
                                    }
                                }
                            });
                        }
                    } catch (LcdpException e) {
                        // 表单组件访问异常则表单校验不生效
                        e.printStackTrace();
                    }
                }
            });
        }
        // May be empty when no component refers to this form.
        return resMap;
    }

    /**
     * 通过字段获取字段名
     * @param field 字段
     * @return 字段名
     */
    public String getTitleByField(LcdpComponent lcdpComponent, String field) {
        // Looks up the display title of a form field from the form's column definitions.
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("component_cols");
        if (ToolUtil.isNotEmpty(optColsJSONArray)) {
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSONObject.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
            if (ToolUtil.isNotEmpty(tableOptColsAnalyses)) {
                for (TableOptColsAnalysis col : tableOptColsAnalyses) {
                    // The first column whose field matches supplies the title; columns with no
                    // field are ignored.
                    if (ToolUtil.isNotEmpty(col.getField()) && col.getField().equals(field)) {
                        return col.getTitle();
                    }
                }
            }
        }
        // Returned when there are no columns or no match. The caller wraps the value in
        // defaultString, so a null title also ends up as an empty string.
        return "";
    }

    /**
     * 表单回显
     *
     * @param lcdpComponent       组件信息
     * @param ctx                 上下文
     * @param showConfigAnalyses 所有回显配置
     * @throws Exception 异常
     */
    private void renderFormQuery(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Parameters for the form-load template, which reloads the form's data and then runs the
        // child component hooks collected below.
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/vant/form/form_load.ftl");

        // Defaults used when the form has no data model: no import path or name, the fixed
        // operation "formQuery" and the primary key name "businessId".
        String apiFilePath = "";
        String operationName = "formQuery";
        String apiFileName = "";
        String dataModelPrimary = "businessId";
        // The component's datas are re-parsed into a typed analysis to reach the bound data model
        // id.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        if(ToolUtil.isNotEmpty(dataSAnalysis) &&  ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel())) {
            DataSModelAnalysis formDataModel = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(formDataModel)) {
                String formDataModelID = formDataModel.getDataModelId();
                if (ToolUtil.isNotEmpty(formDataModelID)) {
                    // Both values come from the data model id; they give the generated API
                    // module's import path and the local name it is imported under.
                    apiFilePath = fileMappingService.getMobileImportPath(formDataModelID);
                    apiFileName = fileMappingService.getFileName(formDataModelID);
                }
            }
        }
        //渲染方法引用路径
        if(ToolUtil.isNotEmpty(apiFilePath)) {
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        map.put("importName", apiFileName);
        map.put("importMethod", operationName);

        // Same form data variable name that renderFormData uses, so the load method writes into
        // that object.
        map.put("insFormData", lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType());
        map.put("instanceKey", lcdpComponent.getInstanceKey());
        map.put("dataModelPrimary", dataModelPrimary);
        // Tells the template to fire the form-loaded event only if the form has that trigger
        // configured.
        if (lcdpComponent.haveTriggerByTriggerName(TriggerType._FORM_LOADED.getType())) {
            map.put("isLoadedEvent", true);
        }

        // This runs before renderReplaceData filters the same list, so the flag reflects the
        // configs before any invalid ones are removed.
        if (ToolUtil.isNotEmpty(showConfigAnalyses) && showConfigAnalyses.size() > 0) {
            map.put("isShowConfig", true);
        }

        // Checked here because renderQueryMethod casts and walks component_cols without its own
        // null check.
        boolean colNotEmpty = ToolUtil.isNotEmpty(lcdpComponent.getProps()) && ToolUtil.isNotEmpty(lcdpComponent.getProps().get("component_cols"));

        // 如果表单内部有移动组件，需要触发一些方法，将表单中的移动组件赋值
        if(colNotEmpty) {
            // 渲染uploader所需的方法
            String uploadName = "com.garnedor.mobileui.JXDMobileUploader";
            // Index 0 is passed because the uploader branches in chooseQueryStr do not look at the
            // index.
            List<String> upload = renderQueryMethod(ctx, lcdpComponent, uploadName, 0);
            if(upload.size() > 0) {
                map.put("upload", upload);
            }
            // 渲染图组件后续所需方法
            String imgUploadName = "com.garnedor.mobileui.JXDMobileImgUpload";
            List<String> imgUpload = renderQueryMethod(ctx, lcdpComponent, imgUploadName, 0);
            if(imgUpload.size() > 0) {
                map.put("imgUpload", imgUpload);
            }
            // 渲染label所需方法（加载数据源、设置样式等）
            String labelGroupName = "com.garnedor.mobileui.JXDMobileLabelGroup";
            // For label groups and steps, index 1 yields the guarded call to the child's load
            // method and index 2 the line that formats its value.
            List<String> labelGroupsLoad = renderQueryMethod(ctx, lcdpComponent, labelGroupName, 1);
            if (labelGroupsLoad.size() > 0) {
                map.put("labelGroupsLoad", labelGroupsLoad);
            }
            List<String> labelGroups = renderQueryMethod(ctx, lcdpComponent, labelGroupName, 2);
            if (labelGroups.size() > 0) {
                map.put("labelGroups", labelGroups);
            }
            // 渲染steps所需方法（加载数据源、多步骤选择等）
            String stepsName = "com.garnedor.mobileui.JXDMobileSteps";
            List<String> stepsLoad = renderQueryMethod(ctx, lcdpComponent, stepsName, 1);
            List<String> stepsFormat = renderQueryMethod(ctx, lcdpComponent, stepsName, 2);
            if (stepsLoad.size() > 0) {
                map.put("stepsLoad", stepsLoad);
            }
            if (stepsFormat.size() > 0) {
                map.put("stepsFormat", stepsFormat);
            }
        }

        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Stored under "async " plus the instance key plus "FormLoad"; nothing is added if the
            // render fails.
            ctx.addMethod("async " + lcdpComponent.getInstanceKey() + "FormLoad", renderResult.getRenderString());
        }
    }

    /**
     * 根据移动组件的名称渲染表单回显所需的方法
     * @param ctx 上下文
     * @param lcdpComponent el组件
     * @param name 移动组件名称
     * @param index 渲染第几个方法
     * @return 渲染方法
     */
    public List<String> renderQueryMethod(Ctx ctx, LcdpComponent lcdpComponent, String name, int index) {
        // Collects one snippet for each matching child reference to this form, for the component
        // type given by name. The index selects which snippet chooseQueryStr produces.
        JSONArray childComponents = (JSONArray) lcdpComponent.getProps().get("component_cols");
        // Yields the LcdpComponent instances behind the form's columns, so the casts below are to
        // components, not JSON.
        JSONArray childs = getAllChildComponentsDeep(childComponents, ctx);
        List<String> uploadComponent = new ArrayList<>();
        for (Object childComponent : childs) {
            LcdpComponent colComponent = (LcdpComponent) childComponent;
            // A child qualifies only if its component name equals the requested one and it has a
            // non-empty "reference" array.
            boolean needMethod = ToolUtil.isNotEmpty(colComponent) && name.equals(colComponent.getName())
                    && ToolUtil.isNotEmpty(colComponent.getProps()) && ToolUtil.isNotEmpty(colComponent.getProps().get("reference"))
                    && ((JSONArray) colComponent.getProps().get("reference")).size() > 0;
            if (needMethod) {
                JSONArray ref = (JSONArray) colComponent.getProps().get("reference");
                for (Object o : ref) {
                    JSONObject componentQuote = (JSONObject) o;
                    // Only references whose componentQuote instanceKey equals this form's key
                    // produce a snippet.
                    boolean isKey = ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote"))
                            && ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote").get("instanceKey"))
                            && componentQuote.getJSONObject("componentQuote").get("instanceKey").equals(lcdpComponent.getInstanceKey());
                    if (isKey) {
                        String childInstanceKey = colComponent.getInstanceKey();
                        String queryMethod = this.addQueryStr(ctx, childInstanceKey, lcdpComponent, name, index);
                        // Filters out both the "" that addQueryStr returns when nothing matches
                        // and the null from chooseQueryStr for a name and index it does not
                        // handle.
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
     * 获取表单列对应的子组件信息
     * @param childs component_Col
     * @param ctx 上下文
     * @return 子组件信息
     */
    private JSONArray getAllChildComponentsDeep(JSONArray childs, Ctx ctx) {
        // Resolves each column's instanceKey to the component registered in ctx. Columns with no
        // key, or with a key unknown to ctx, are skipped; the children of the resolved components
        // are not scanned.
        JSONArray childcomponets = new JSONArray();
        for (int i = 0; i < childs.size(); i++) {
            if (ToolUtil.isNotEmpty(childs.get(i)) && ToolUtil.isNotEmpty(((JSONObject) childs.get(i)).get("instanceKey"))
                    && ToolUtil.isNotEmpty(ctx.getComponentMap().get(((JSONObject) childs.get(i)).get("instanceKey")))) {
                childcomponets.add(ctx.getComponentMap().get(((JSONObject) childs.get(i)).get("instanceKey")));
            }
        }
        return childcomponets;
    }

    /**
     * 渲染回显所需方法
     * @param ctx 上下文
     * @param childInstanceKey 当前组件key
     * @param lcdpComponent 表单组件
     * @param name 组件名称
     * @param index 操作所处位置
     * @return 方法
     */
    private String addQueryStr(Ctx ctx, String childInstanceKey, LcdpComponent lcdpComponent, String name, int index) {
        // Re-resolves the form's columns to find the child with the given key, then works out
        // which form field its reference targets.
        JSONArray childComponents = (JSONArray) lcdpComponent.getProps().get("component_cols");
        JSONArray childs = getAllChildComponentsDeep(childComponents, ctx);
        for (Object childComponent : childs) {
            LcdpComponent colComponent = (LcdpComponent) childComponent;
            // Only the child whose instance key matches is examined; the others are skipped.
            if (!childInstanceKey.equals(colComponent.getInstanceKey())) {
                continue;
            }
            JSONArray ref = (JSONArray) colComponent.getProps().get("reference");
            for (Object o : ref) {
                JSONObject componentQuote = (JSONObject) o;
                // Any reference with at least two instanceData entries is used here, and its
                // second entry is the id of the form column that the child is bound to.
                boolean isKey = ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote"))
                        && ToolUtil.isNotEmpty(componentQuote.getJSONObject("componentQuote").getJSONArray("instanceData"))
                        && componentQuote.getJSONObject("componentQuote").getJSONArray("instanceData").size() > 1;
                if (isKey) {
                    String fieldId = componentQuote.getJSONObject("componentQuote").getJSONArray("instanceData").getString(1);
                    JSONArray componentCols = (JSONArray) lcdpComponent.getProps().get("component_cols");
                    // Columns are copied to JSONObject through serialisation so that each entry
                    // can be read with getString, whatever its runtime type.
                    for (Object componentCol : componentCols) {
                        JSONObject component = JSON.parseObject(JSON.toJSONString(componentCol));
                        if (fieldId.equals(component.getString("id"))) {
                            // Builds the script path to the bound value; for example, form "form1"
                            // and field "files" give "self.form1FormData.files".
                            String formColumn = "self." + lcdpComponent.getInstanceKey() + "FormData." + component.getString("field");
                            // The first matching reference and column decide the result; later
                            // references are not read.
                            return chooseQueryStr(childInstanceKey, colComponent, formColumn, name, component.getString("field"), index);
                        }
                    }
                }
            }
        }
        // Returned when the child is not found or none of its references matches a column.
        return "";
    }

    /**
     * 选择生成回显方法的具体内容
     * @param childInstanceKey 当前组件key
     * @param colComponent 组件信息
     * @param formColumn 表单字段
     * @param name 组件名字
     * @param formColumnName 表单字段名字
     * @param index 方法index
     * @return 方法
     */
    private String chooseQueryStr(String childInstanceKey, LcdpComponent colComponent, String formColumn, String name,
                                  String formColumnName, int index) {
        // Both the requested name and the child's own name must match a branch. For example,
        // uploader "up1" bound to self.form1FormData.files gives "self.up1FileList =
        // self.showUpload(self.form1FormData.files);".
        if ("com.garnedor.mobileui.JXDMobileUploader".equals(name) && "com.garnedor.mobileui.JXDMobileUploader".equals(colComponent.getName())) {
            return "self." + childInstanceKey + "FileList = self.showUpload(" + formColumn + ");";
        } else if ("com.garnedor.mobileui.JXDMobileImgUpload".equals(name) && "com.garnedor.mobileui.JXDMobileImgUpload".equals(colComponent.getName())) {
            // Image uploads are turned into a URL list for the child's file list; like the
            // uploader branch, this ignores the index.
            return "self." + childInstanceKey + "FileList = self.getUrlList(" + formColumn + ");";
        } else if ("com.garnedor.mobileui.JXDMobileLabelGroup".equals(name) && "com.garnedor.mobileui.JXDMobileLabelGroup".equals(colComponent.getName()) && index == 1) {
            // The typeof and instanceof guards mean the generated code runs without error even
            // when the child defines no LabelGroupLoad method.
            return "if(typeof self." + childInstanceKey + "LabelGroupLoad != 'undefined' && self." + childInstanceKey
                    + "LabelGroupLoad instanceof Function) {" + "    await self." + childInstanceKey + "LabelGroupLoad();}";
        } else if ("com.garnedor.mobileui.JXDMobileLabelGroup".equals(name) && "com.garnedor.mobileui.JXDMobileLabelGroup".equals(colComponent.getName()) && index == 2) {
            // Index 2 formats the stored value into the child's span list, using the child's style
            // settings.
            return "self.labelGroupFormat(" + formColumn + ", self." + childInstanceKey + "SpanList, self." + childInstanceKey + "UseStyle)";
        } else if ("com.garnedor.mobileui.JXDMobileSteps".equals(name) && "com.garnedor.mobileui.JXDMobileSteps".equals(colComponent.getName()) && index == 1) {
            // Same guarded await pattern as for label groups, calling the child's StepsLoad method
            // if it exists.
            return "if(typeof self." + childInstanceKey + "StepsLoad != 'undefined' && self." + childInstanceKey
                    + "StepsLoad instanceof Function) {" + "    await self." + childInstanceKey + "StepsLoad();}";
        } else if ("com.garnedor.mobileui.JXDMobileSteps".equals(name) && "com.garnedor.mobileui.JXDMobileSteps".equals(colComponent.getName()) && index == 2) {
            // Sets the child's active step from the stored value, matching against each step's id.
            return "self." + childInstanceKey + "StepsActiveIndex = self.stepsShowInForm('id', " + formColumn + ", self." + childInstanceKey + "StepsData);";
        }
        // Reached for any name and index pair the branches above do not cover.
        return null;
    }



    /**
     * 生成表单数据所需的参数
     *
     * @param lcdpComponent 表单组件
     * @param ctx 上下文
     * @throws Exception 异常
     */
    private void renderFormData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The data variable name is the instance key plus the form data suffix; renderFormQuery
        // and the replace-data method use the same name.
        Map<String, Object> params = new HashMap<>(16);
        params.put("formData", lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType());
        List<String> fields = new ArrayList<>();
        // Each column with a field becomes one entry in the initial form object, and columns
        // without a field are left out.
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("component_cols");
        if (ToolUtil.isNotEmpty(optColsJSONArray)) {
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSONObject.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
            if (ToolUtil.isNotEmpty(tableOptColsAnalyses)) {
                for (TableOptColsAnalysis col : tableOptColsAnalyses) {
                    if (ToolUtil.isNotEmpty(col.getField())) {
                        // Entries look like "age :''" or "count :5", with the default rendered by
                        // getDefaultValue.
                        fields.add(col.getField() + " :" + getDefaultValue(ctx, col));
                    }
                }
            }
            // Added only when the prop exists, so the templates get optCols only for forms with
            // columns.
            params.put("optCols", tableOptColsAnalyses);
        }
        params.put("relateInsFields", fields);
        List<String> strings = new ArrayList<>();
        strings.add("data");
        // The rendered form_data template is passed to the utility together with the "FormData"
        // suffix and the single argument "data", and the result becomes the component's formData
        // render param.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "FormData", strings, RenderUtil.renderTemplate("/template/mobileui/vant/form/form_data.ftl", params));
        lcdpComponent.addRenderParam("formData", valueData);
        // The same params also render the check object, which is added to ctx data under the
        // instance key plus "FormCheck".
        ctx.addData(lcdpComponent.getInstanceKey() +"FormCheck:" + (RenderUtil.renderTemplate("/template/mobileui/vant/form/form_check.ftl", params)));
    }

    /**
     * 获取默认值
     * @param ctx 上下文信息
     * @param col 列信息
     * @return 默认字段值
     */
    private String getDefaultValue(Ctx ctx, TableOptColsAnalysis col) throws LcdpException {
        // Fallback for a null column: an empty string literal in the generated script.
        String defaultValue = "''";
        if (ToolUtil.isNotEmpty(col)) {
            DefaultValueAnalysis defaultValueAnalysis = col.getDefaultValue();
            // The configured default is rendered according to the column's data type.
            defaultValue = DefaultValueUtil.renderDefaultValue(defaultValueAnalysis, col.getDataType());
            // 默认值来自系统变量时，注入format方法（已存在则不重复注入）
            if (ToolUtil.isNotEmpty(defaultValueAnalysis)
                    && defaultValueAnalysis.isDefaultValue()) {
                String defaultFrom = defaultValueAnalysis.getDefaultValueType();
                if (ToolUtil.isNotEmpty(defaultFrom) && DataFromEnum.SYSTEM.getValue().equals(defaultFrom)) {
                    Map<String, Object> params = new HashMap<>(16);
                    // The helper is added once per ctx; later columns and later forms see the
                    // existing key and skip it.
                    if (!ctx.getMethods().containsKey("format")) {
                        List<String> param = new ArrayList<>();
                        param.add("data");
                        param.add("type");
                        ctx.addMethod("format", param, RenderUtil.renderTemplate("/template/mobileui/vant/dataTimePicker/initDate.ftl", params));
                    }
                }
            }
        }

        // 默认值为0或null时，赋值''
        if ("0".equals(defaultValue) || "null".equals(defaultValue)) {
            defaultValue = "''";
        }
        return defaultValue;
    }

    /**
     * 填值规则
     *
     * @param lcdpComponent el组件对象
     * @param ctx         上下文
     * @throws Exception 异常
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Parameters for the replace-data method, which fills form fields from other data as the
        // show configs describe.
        Map<String, Object> replaceDataMap = new HashMap<>(16);
        // Nothing is generated, not even the method, when there are no show configs.
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            // 剔除字段或映射关系为空的配置
            for (int i = 0; i < showConfigAnalyses.size(); i++) {
                ShowConfigAnalysis showConfigAnalysis = showConfigAnalyses.get(i);
                // 数据模型类型时关联字段不能为空
                if (showConfigAnalysis.getField().equals("") || (showConfigAnalysis.getType().equals("DataModel") && "".equals(showConfigAnalysis.getRelateField()))) {
                    // The i-- makes the loop look again at the index that the next config has
                    // shifted into. For example, removing A from [A, B] at i=0 leaves B at 0,
                    // which is checked next.
                    showConfigAnalyses.remove(i);
                    i--;
                } else if (showConfigAnalysis.getRelations().size() > 0) {
                    for (int j = 0; j < showConfigAnalysis.getRelations().size(); j++) {
                        ShowConfigMappingAnalysis showConfigMappingAnalysis = showConfigAnalysis.getRelations().get(j);
                        // A single relation with an empty field or relate field removes the whole
                        // config, and break stops the scan of relations that no longer belong to
                        // the list.
                        if (showConfigMappingAnalysis.getField().equals("") || showConfigMappingAnalysis.getRelateField().equals("")) {
                            showConfigAnalyses.remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }

            // Resolves the remaining configs into item infos for the template; the list may be
            // empty at this point.
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            // Visiting with the value visitor gives the expression for the form's data object,
            // which the template and the watch keys both use.
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent,ctx,null);
            String formValue = valueVisitor.getDataItemValue(null).getRenderValue();
            replaceDataMap.put("formData", formValue);

            for (ShowConfigItemInfo showConfigItemInfo : showConfigItemInfos) {
                // Only items with a where-field get a watch, so editing that form field triggers
                // the replace logic.
                if (ToolUtil.isNotEmpty(showConfigItemInfo.getTableFieldWhere())) {
                    Map<String, Object> replaceWatchData = new HashMap<>(16);
                    replaceWatchData.put("formIns", lcdpComponent.getInstanceKey());
                    // The watch key is the form value with the this-prefix constant removed,
                    // joined to the where-field by the point suffix and wrapped in double quotes.
                    String methodName = "\"" + formValue.replace(CodePrefix._THIS.getType(), "") + CodeSuffix._POINT.getType()
                            + showConfigItemInfo.getTableFieldWhere() + "\"";
                    ctx.addWatch(methodName, RenderUtil.renderTemplate("/template/mobileui/vant/form/form_watchReplace.ftl", replaceWatchData));
                }
            }
            // Named by the instance key plus the replace-data suffix; it is emitted even if every
            // config was filtered out above.
            ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._REPLACE_DATA.getType(), RenderUtil.renderTemplate("/template/mobileui/vant/form/form_replaceDataMethod.ftl", replaceDataMap));
        }
    }
}
