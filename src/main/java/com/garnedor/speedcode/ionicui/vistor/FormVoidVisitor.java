/*
 * Generates an Ionic form component's code. visit registers the form template and then runs
 * renderMethod (form query method, dynamic replace-data method with watches, and validation
 * methods), renderFormData (the form's data object with per-field defaults) and renderLoad (an
 * optional data-load method called on mount). All output goes into the shared Ctx as imports,
 * methods, data entries, watches and mounted calls, named with the component instance key as
 * prefix. The "showConfigs" list read in renderMethod is handed to renderFormQuery, which only
 * checks whether it is empty, and then to renderReplaceData, which removes incomplete entries from
 * that same list in place.
 */
package com.garnedor.speedcode.ionicui.vistor;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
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
import com.garnedor.speedcode.common.properties.DataTypeProperties;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.runner.formcheck.FormCheckInfo;
import com.garnedor.speedcode.common.runner.formcheck.FormCheckObject;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DefaultValueUtil;
import com.garnedor.speedcode.common.utils.ReplaceDataUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * ionic表单组件
 *
 */
public class FormVoidVisitor implements VoidVisitor {

    /**
     * Looked up from the Spring context at construction time, so creating the visitor needs a
     * running context.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);
    /**
     * Static, so it is resolved once when the class is initialised and the Spring context must
     * exist by then.
     */
    private final static DataTypeProperties dataTypeProperties = SpringUtil.getBean(DataTypeProperties.class);

    /**
     * 渲染表单组件
     *
     * @param lcdpComponent 组件实例
     * @param ctx   上下文
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/ionicui/ionic/form/ionic_form.ftl");
        renderMethod(lcdpComponent, ctx);
        renderFormData(lcdpComponent, ctx);
        renderLoad(lcdpComponent, ctx);
    }

    /**
     * 表单加载
     * @param lcdpComponent
     * @param ctx
     */
    private void renderLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Reads the "dataLoadConfig" prop, separate from the "showConfigs" prop used by
        // renderMethod.
        List<ShowConfigAnalysis> showConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "dataLoadConfig");
        Map<String, Object> replaceDataMap = new HashMap<>();
        // Requires a first config with a non-empty data model id and at least one relation; only
        // that first config drives the generated load method.
        if(ToolUtil.isNotEmpty(showConfigAnalyses) && !showConfigAnalyses.get(0).getDataModelId().equals("")&&showConfigAnalyses.get(0).getRelations().size()!=0){
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            showConfigItemInfos.forEach(itemInfo ->{
                // A comma-separated attribute string such as "a,b" becomes the list [a, b] for the
                // template.
                if (ToolUtil.isNotEmpty(itemInfo.getQueryObjectAttr())) {
                    itemInfo.setQueryObjectAttrList(CollUtil.toList(itemInfo.getQueryObjectAttr().split(",")));
                }
            });
            // Every template parameter comes from the first processed item; any further items are
            // ignored.
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos.get(0));
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            replaceDataMap.put("importName",showConfigItemInfos.get(0).getImportName());
            replaceDataMap.put("queryObjectAttrList",showConfigItemInfos.get(0).getQueryObjectAttrList());
            replaceDataMap.put("importMethod",showConfigItemInfos.get(0).getImportMethod());
            replaceDataMap.put("mappingMap",showConfigItemInfos.get(0).getMappingRelates());
            // The component's "value" visitor supplies the expression for the form's data, which
            // the load method writes into.
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            valueVisitor.visit(lcdpComponent,ctx,null);
            replaceDataMap.put("insValue",valueVisitor.getValue(null));
            ctx.addMethod(lcdpComponent.getInstanceKey() + "DataLoad",RenderUtil.renderTemplate("template/ionicui/ionic/form/form_dataLoad.ftl",replaceDataMap));
            // Registers the call on mount, using the same name as the method added just before.
            ctx.addMounted("this." + lcdpComponent.getInstanceKey() + "DataLoad()");
        }
    }

    /**
     * 动态替换数据以及必填校验
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // One list is shared by both following calls; renderReplaceData prunes it, so
        // renderFormQuery sees the unpruned size.
        List<ShowConfigAnalysis> ioShowConfigAnalyses = ReplaceDataUtil.getReplaceDataInfo(lcdpComponent, "showConfigs");
        renderFormQuery(lcdpComponent, ctx, ioShowConfigAnalyses);
        renderReplaceData(lcdpComponent, ctx, ioShowConfigAnalyses);
        renderCheckRule(lcdpComponent, ctx);
    }

    /**
     * 渲染校验规则
     *
     * @param lcdpComponent 当前组件实例
     * @param ctx           上下文对象
     * @throws Exception 异常信息
     */
    private void renderCheckRule(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        Object formCheckInfo = lcdpComponent.getProps().get("formCheck");
        if (ToolUtil.isNotEmpty(formCheckInfo)) {
            // The prop is round-tripped through JSON to obtain a typed list of rule definitions.
            List<ELFormCheckAnalysis> elFormCheckAnalyses = JSONObject.parseObject(JSON.toJSONString(formCheckInfo), new TypeReference<List<ELFormCheckAnalysis>>() {
            });
            if (elFormCheckAnalyses.size() > 0) {
                // Shared lookup table from a check type to its definition; types not in it are
                // skipped below.
                Map<String, FormCheckObject> formCheckMap = FormCheckInfo.formCheckMap;
                // item存储field字段和methodName方法名比如: {"field":"jxd_8akfsgp","methodName":"formEditjxd_8akfsgpCheckRule"}
                List<JSONObject> checkFunctions = new ArrayList<>();
                for (ELFormCheckAnalysis elFormCheckAnalysis : elFormCheckAnalyses) {
                    // 渲染参数
                    Map<String, Object> ruleMap = new HashMap<>();
                    // For instance key form1 and rule id checkA the method is "form1CheckA".
                    String methodName = lcdpComponent.getInstanceKey() + StringUtils.capitalize(elFormCheckAnalysis.getId());
                    List<JSONObject> formCheckObjects = new ArrayList<>();
                    for (ELFormCheckItemAnalysis elFormCheckItemAnalysis : elFormCheckAnalysis.getCheckTypes()) {
                        // An unknown check type yields nothing here, so the rule may end up with
                        // an empty checkList.
                        FormCheckObject formCheckObject = formCheckMap.get(elFormCheckItemAnalysis.getCheckType());
                        if (ToolUtil.isNotEmpty(formCheckObject)) {
                            // Copying through JSON gives a fresh JSONObject, so the errorMsg and
                            // customValue put below do not touch the shared table entry.
                            JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(formCheckObject));
                            if (ToolUtil.isNotEmpty(elFormCheckItemAnalysis.getErrorMsg())) {
                                String errorMsg = elFormCheckItemAnalysis.getErrorMsg();
                                // 对错误消息进行处理(错误消息中的${列名}替换为列名称)
                                if (errorMsg.contains("${列名}")) {
                                    // getTitleByField returns "" when no column matches, and
                                    // defaultString turns a null title into "", so the placeholder
                                    // is always replaced.
                                    String title = getTitleByField(lcdpComponent, elFormCheckAnalysis.getCheckFormCol());
                                    errorMsg = errorMsg.replace("${列名}", StringUtils.defaultString(title));
                                }
                                jsonObject.put("errorMsg", errorMsg);
                            } else {
                                // The key is always present so the template can read errorMsg for
                                // every check.
                                jsonObject.put("errorMsg", "");
                            }
                            jsonObject.put("customValue", elFormCheckItemAnalysis.getCheckValue());
                            formCheckObjects.add(jsonObject);
                        }
                    }
                    // The rule's field is the form column it validates, taken from
                    // getCheckFormCol.
                    ruleMap.put("checkList", formCheckObjects);
                    ruleMap.put("field", elFormCheckAnalysis.getCheckFormCol());
                    RenderCore renderCore = new RenderCore();
                    renderCore.registerParam(ruleMap);
                    renderCore.registerTemplatePath("template/ionicui/ionic/form/form_checkMethod.ftl");
                    RenderResult renderResult = renderCore.render();
                    // If rendering fails, the method is not added and its entry is left out of
                    // checkFunctions, so the verify handler never calls a method that was not
                    // generated.
                    if (renderResult.isStatus()) {
                        List<String> args = new ArrayList<>();
                        args.add("value");
                        // Each check method takes one parameter, named value.
                        ctx.addMethod(methodName, args, renderResult.getRenderString());
                        JSONObject singleFunc = new JSONObject();
                        singleFunc.put("field", elFormCheckAnalysis.getCheckFormCol());
                        singleFunc.put("methodName", methodName);
                        checkFunctions.add(singleFunc);
                    }
                }
                // 校验的真正调用方法
                Map<String, Object> resultMethod = new HashMap<>();
                //入参
                resultMethod.put("checkArray", checkFunctions);
                // Here formIns is the bare instance key, whereas FlowSelectVisitor passes the key
                // with the _FORM_DATA suffix.
                resultMethod.put("formIns", lcdpComponent.getInstanceKey());
                RenderCore renderCore = new RenderCore();
                renderCore.registerParam(resultMethod);
                renderCore.registerTemplatePath("template/ionicui/ionic/form/form_checkResultHandler.ftl");
                RenderResult renderResult = renderCore.render();
                if (renderResult.isStatus()) {
                    // The verify handler is rendered whenever at least one rule was parsed, even
                    // if checkFunctions ended up empty.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._FORM_VERIFY, renderResult.getRenderString());
                }
            }
        }
    }

    /**
     * 根据字段名称获取列名称
     *
     * @param field
     * @return
     */
    public String getTitleByField(LcdpComponent lcdpComponent, String field) {
        // 列的元素信息组件
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("component_cols");
        // Returns the title of the first column whose field equals the given one, and "" when the
        // prop is empty, no column matches or the matching column has no field.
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
     * 表单查询方法渲染
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    private void renderFormQuery(LcdpComponent lcdpComponent, Ctx ctx,List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Renders the instanceKey + "FormLoad" method from the form_load template, with the API
        // module resolved from the form's own data model.
        Map<String, Object> map = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/ionic/form/form_load.ftl");
        String apiFilePath = "";
        // The API operation name and the primary-key name are fixed values, not taken from props.
        String operationName = "formQuery";
        String apiFileName = "";
        String dataModelPrimary = "businessId";
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()), DataSAnalysis.class);
        if (ToolUtil.isNotEmpty(dataSAnalysis)&&ToolUtil.isNotEmpty(dataSAnalysis.getDatamodel())) {
            // 表单数据模型id
            DataSModelAnalysis formDataModel = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(formDataModel)) {
                String formDataModelID = formDataModel.getDataModelId();
                if(ToolUtil.isNotEmpty(formDataModelID)){
                    // 获取模型import路径
                    apiFilePath = fileMappingService.getImportPath(formDataModelID).toLowerCase();
                    // 获取模型名称
                    apiFileName = fileMappingService.getFileName(formDataModelID);
                }
            }
        }
        // Without a resolved path no import is added, but the method is still rendered with an
        // empty importName.
        if(ToolUtil.isNotEmpty(apiFilePath)){
            // For name UserApi and path @/api/user the resulting line is: import * as UserApi from
            // "@/api/user".
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        map.put("importName",apiFileName);
        map.put("importMethod",operationName);
        map.put("insFormData",lcdpComponent.getInstanceKey()+ CodeSuffix._FORM_DATA.getType());
        map.put("instanceKey",lcdpComponent.getInstanceKey());
        map.put("dataModelPrimary",dataModelPrimary);
        // When there are no show configs the key is left out rather than set to false.
        if(ToolUtil.isNotEmpty(showConfigAnalyses)&&showConfigAnalyses.size()>0){
            map.put("isShowConfig",true);
        }
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        // The method is added only when rendering succeeds.
        if (renderResult.isStatus()) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FormLoad", renderResult.getRenderString());
        }
    }

    /**
     * 渲染表单数据，也即是data某个节点的数据
     *
     * @param lcdpComponent
     * @param ctx
     */
    private void renderFormData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // Builds the form's data entry, named instance key plus the _FORM_DATA suffix, the name
        // FlowSelectVisitor's generated methods refer to.
        Map<String, Object> params = new HashMap<>();
        params.put("formData", lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType());
        List<String> fields = new ArrayList<>();
        // 列的元素信息组件
        JSONArray optColsJSONArray = (JSONArray) lcdpComponent.getProps().get("component_cols");
        if (ToolUtil.isNotEmpty(optColsJSONArray)) {
            List<TableOptColsAnalysis> tableOptColsAnalyses = JSONObject.parseArray(optColsJSONArray.toJSONString(),  TableOptColsAnalysis.class);
            if (ToolUtil.isNotEmpty(tableOptColsAnalyses)) {
                for (TableOptColsAnalysis col : tableOptColsAnalyses) {
                    if (ToolUtil.isNotEmpty(col.getField())) {
                        // Each entry reads "field :default", so field age with an empty default
                        // becomes "age :''".
                        fields.add(col.getField() + " :" + getDefaultValue(col));
                    }
                }
            }
        }
        params.put("relateInsFields", fields);
        // Appended straight to the Ctx data list as one rendered block rather than through
        // addData.
        ctx.getDatas().add(RenderUtil.renderTemplate("/template/ionicui/ionic/form/form_data.ftl", params));
    }

    /**
     * 获取字段默认值
     * @param col
     * @return
     */
    private String getDefaultValue(TableOptColsAnalysis col) {
        // The '' fallback applies only when col is null; otherwise DefaultValueUtil derives the
        // value from the column's default setting and data type.
        String defaultValue = "''";
        if(ToolUtil.isNotEmpty(col)){
            DefaultValueAnalysis defaultValueAnalysis = col.getDefaultValue();
            defaultValue = DefaultValueUtil.renderDefaultValue(defaultValueAnalysis, col.getDataType());
        }
        return defaultValue;
    }

    /**
     * 动态替换数据方法处理
     * @param lcdpComponent
     * @param ctx
     * @param showConfigAnalyses
     */
    private void renderReplaceData(LcdpComponent lcdpComponent, Ctx ctx, List<ShowConfigAnalysis> showConfigAnalyses) throws Exception {
        // Builds the replace-data method, plus one watch for each config that has a
        // query-condition field.
        Map<String, Object> replaceDataMap = new HashMap<>();
        if (ToolUtil.isNotEmpty(showConfigAnalyses)) {
            // 移除字段或关联字段未配置完整的配置项
            for (int i=0;i < showConfigAnalyses.size();i++) {
                ShowConfigAnalysis showConfigAnalysis = showConfigAnalyses.get(i);
                // A config with an empty field or relateField is dropped; one with an empty
                // relations list is kept.
                if(!showConfigAnalysis.getField().equals("")&&!showConfigAnalysis.getRelateField().equals("")){
                    if(showConfigAnalysis.getRelations().size()>0){
                        // A single relation with an empty field or relateField drops the whole
                        // config, and break stops scanning its remaining relations.
                        for(int j = 0; j < showConfigAnalysis.getRelations().size(); j++){
                            ShowConfigMappingAnalysis showConfigMappingAnalysis = showConfigAnalysis.getRelations().get(j);
                            if(showConfigMappingAnalysis.getField().equals("")||showConfigMappingAnalysis.getRelateField().equals("")){
                                // Decrementing after removal keeps the next element from being
                                // skipped: with [A, B], removing A at i=0 sets i to -1, and the
                                // loop increment brings it back to 0, where B now sits.
                                showConfigAnalyses.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                }else{
                    showConfigAnalyses.remove(i);
                    i--;
                }
            }
            // 处理动态替换数据的配置数据
            List<ShowConfigItemInfo> showConfigItemInfos = ReplaceDataUtil.handlerShowConfigs(ctx, showConfigAnalyses);
            // The processed list is passed whole, so the template renders every remaining config
            // even if pruning emptied it.
            replaceDataMap.put("showConfigItemInfos", showConfigItemInfos);
            replaceDataMap.put("instanceKey", lcdpComponent.getInstanceKey());
            ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
            // The value visitor must run before getValue so that it supplies the form data
            // expression.
            valueVisitor.visit(lcdpComponent,ctx,null);
            // 表单数据
            String formValue =  valueVisitor.getValue(null);
            replaceDataMap.put("formData", formValue);
            // 为带查询条件字段的配置添加监听
            for (ShowConfigItemInfo showConfigItemInfo : showConfigItemInfos) {
                if (ToolUtil.isNotEmpty(showConfigItemInfo.getTableFieldWhere())) {
                    Map<String, Object> replaceWatchData = new HashMap<>();
                    replaceWatchData.put("formIns", lcdpComponent.getInstanceKey());
                    // The watch key is the form value with the CodePrefix._THIS text removed,
                    // joined by the _POINT text to the where-field, and wrapped in double quotes.
                    String methodName = "\"" + formValue.replace(CodePrefix._THIS.getType(), "")  + CodeSuffix._POINT.getType() + showConfigItemInfo.getTableFieldWhere() + "\"";
                    ctx.addWatch(methodName, RenderUtil.renderTemplate("/template/ionicui/ionic/form/form_watchReplace.ftl", replaceWatchData));
                }
            }
            // The method is added whenever the list was non-empty on entry, even if every config
            // was removed above.
            ctx.addMethod(lcdpComponent.getInstanceKey() + CodeSuffix._REPLACE_DATA.getType(), RenderUtil.renderTemplate("/template/ionicui/ionic/form/form_replaceDataMethod.ftl", replaceDataMap));
        }
    }

}
