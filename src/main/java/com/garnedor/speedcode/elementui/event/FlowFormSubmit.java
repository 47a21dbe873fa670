/*
 * Generates the front-end code for a form-submit-to-workflow action by reading the action's
 * parameters, resolving the selected form component and its data model, and filling one parameter
 * map that the .ftl templates render. When the form's data model is incremental, it also builds
 * JavaScript that sorts each child table's rows into insert, update and delete lists by primary
 * key. Along the way it writes into the shared Ctx: a data entry, imports, a component, a watch,
 * computed values and methods, and render params on the root component "jxd_0". The same moduleMap
 * feeds the main template at the end and, when participant selection is on, the extra templates
 * rendered just before it.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.EventConfig;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.model.service.DataModelInfoService;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * el-ui 表单下的提交节点事件
 * </p>
 */
@Component("com.garnedor.elementui.FlowFormSubmitAction")
public class FlowFormSubmit implements ActionVisitor {
    /**
     * Maps data model ids and page ids to import paths, file names and route paths for the
     * generated code.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public FlowFormSubmit(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * Static, so it is fetched through SpringUtil once when the class is initialized, not injected
     * per instance. All instances share it.
     */
    private static final DataModelInfoService dataModelInfoService = SpringUtil.getBean(DataModelInfoService.class);

    /**
     * Only the strategy and hussarRouter keys are set when the action has no parameters. Every
     * other key depends on the formSelect, pageSelect, pageClose, commentBox, submitVerify and
     * isSelectParticipant entries.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // 渲染参数
        Map<String, Object> moduleMap = new HashMap<>();
        // 将渲染策略放入渲染参数中。以便在模板中根据渲染策略判断逻辑。
        moduleMap.put("strategy", ctx.getStrategy());
        // The main template is registered now but rendered only at the end, after moduleMap is
        // complete.
        RenderCore renderCore = new RenderCore();
        // 注册模版路径
        renderCore.registerTemplatePath("/template/elementui/event/FlowFormSubmit/FlowFormSubmit.ftl");
        // hyperlinksParams is the object held in the action's own parameter map, so these puts
        // change the action itself. They happen before hussarRouter is called, so that call sees
        // the parameters with openPage and closePage added.
        JSONObject pageSelect = (JSONObject)action.getParamValues().get("pageSelect");
        // closePage is null when pageClose is absent; otherwise Boolean.valueOf makes it true only
        // for the text "true" in any case, and false for anything else.
        Boolean closePage = action.getParamValues().get("pageClose") == null ? null : Boolean.valueOf(action.getParamValues().get("pageClose").toString());
        JSONObject hyperlinksParams = (JSONObject)action.getParamValues().get("hyperlinksParams");
        if(ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
            hyperlinksParams.put("openPage",pageSelect);
        }
        if(ToolUtil.isNotEmpty(closePage) && ToolUtil.isNotEmpty(hyperlinksParams)) {
            hyperlinksParams.put("closePage",closePage);
        }
        String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx,fileMappingService,null);
        moduleMap.put("hussarRouter", hussarRouter);
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // Name of the generated handler method, built from the instance key and the trigger passed
        // through ToolUtil.firstLetterToUpper. The rendered result is stored under it at the end.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 当前实例key
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        // Added on every visit, even when the action has no parameters.
        ctx.addData("jxd_0FlowData: {}");
        // Stays empty unless the form's data model id resolves, and an empty path skips the import
        // below.
        String apiFilePath = "";
        // 方法名
        String operationName = "flowFormSubmit";
        // 文件名
        String apiFileName = "";
        // 表单Id
        String formInstanceKey = "";
        // 增量代码保存数组
        StringBuffer addSaveDataToTem = new StringBuffer();
        // Set true when the form's model is incremental. An array column whose instance key has no
        // component sets it back to false, and later columns do not set it true again, so the
        // final value depends on column order.
        boolean isIncrmentToTem = false;
        if (ToolUtil.isNotEmpty(params)) {
            // 表单
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            if (ToolUtil.isNotEmpty(formSelectObj)) {
                // If formSelect exists, operationName is replaced by its value even when that
                // value is null, so the default "flowFormSubmit" is kept only when no form is
                // selected.
                formInstanceKey = formSelectObj.getString("formInsKey");
                // 表单-方法必选 op
                operationName = formSelectObj.getString("operationName");
                if(ToolUtil.isNotEmpty(formInstanceKey)){
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if(ToolUtil.isNotEmpty(formComponent)){
                        // Round-trips the component's datas map through JSON text to bind it to
                        // the typed DataSAnalysis class.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if(ToolUtil.isNotEmpty(dataSModelAnalysis)){
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // The id must be non-empty and must resolve through DataModelUtil;
                            // otherwise the API path and file name stay empty.
                            if(ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))){
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                            boolean isIncrment = false;
                            // 增量关联表

                            JSONObject dataModel = (JSONObject)formComponent.getDatas().get("datamodel");
                            if(ToolUtil.isNotEmpty(dataModel)){
                                // A missing dataModelId, or one that does not resolve, leaves
                                // isIncrment false.
                                String dataModelId = dataModel.getString("dataModelId");
                                // The incremental flag comes from dataModelInfoService, a
                                // different lookup from the DataModelUtil check above.
                                DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(dataModelId);
                                isIncrment = ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.isIncrement();
                            }
                            if(isIncrment){
                                isIncrmentToTem = true;
                                StringBuffer queryDatasetToTem = new StringBuffer();
                                formComponent.getProps().get("component_cols");
                                // In the incremental branch component_cols must be present, or
                                // size() throws a NullPointerException.
                                JSONArray component_col = (JSONArray)formComponent.getProps().get("component_cols");
                                for(int i = 0; i < component_col.size(); i++){
                                    // Only columns whose dataType is "array" are handled, and
                                    // every column must carry a dataType, since equals is called
                                    // on it.
                                    if(((JSONObject)component_col.get(i)).get("dataType").equals("array")){
                                        String instanceKey = (String) ((JSONObject)component_col.get(i)).get("instanceKey");
                                        LcdpComponent tableComponent = ctx.getComponentMap().get(instanceKey);
                                        if(ToolUtil.isNotEmpty(tableComponent)){
                                            // Only these two table component names produce
                                            // incremental code. Other array-bound components add
                                            // nothing but do not reset the flag.
                                            if (tableComponent.getName().equals("com.garnedor.elementui.JXDElVxeTable") || tableComponent.getName().equals("com.garnedor.elementui.JXDElEditTable")){
                                                JSONObject relationIDs = (JSONObject) tableComponent.getProps().get("relationIDs");
                                                // childD is null when the table has no relationIDs.
                                                // A child model that does not resolve skips the
                                                // column.
                                                String childD = ToolUtil.isNotEmpty(relationIDs) ? (String)relationIDs.get("childID") : null;
                                                DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(childD);
                                                if (ToolUtil.isEmpty(dataModelBase)) {
                                                    continue;
                                                }
                                                System.out.println(dataModelBase);
                                                String relationTablePrimary = "";
                                                List<DataModelFieldBase> fields = dataModelBase.getFields();
                                                // The last field with usage "primary" wins. If there
                                                // is none, an empty string is written into the
                                                // generated property accesses.
                                                for (DataModelFieldBase filed:fields){
                                                    if("primary".equals(filed.getUsage())){
                                                        relationTablePrimary =  filed.getName();
                                                    }
                                                }
                                                String fieldName = (String)((JSONObject)component_col.get(i)).get("field");
                                                // For field "items" on form "jxd_3" this emits const
                                                // itemsnewData = self.jxd_3FormData.items; and then
                                                // itemsoriginData read from
                                                // self.itemsIncrement.data.
                                                addSaveDataToTem.append("const ").append(fieldName).append("newData = self.").append(formInstanceKey)
                                                        .append("FormData.").append(fieldName).append(";\n");
                                                addSaveDataToTem.append("const ").append(fieldName).append("originData = self.")
                                                        .append(fieldName).append("Increment.data;\n");
                                                addSaveDataToTem.append("const ").append(fieldName).append("list = [];\n");
                                                // Collects the primary key values of the original
                                                // rows so new rows can be checked against them.
                                                addSaveDataToTem.append(fieldName).append("originData.forEach((data) => {\n");
                                                addSaveDataToTem.append(fieldName).append("list.push(data.").append(relationTablePrimary).append(");\n");
                                                addSaveDataToTem.append("})\n");
                                                // A new row with no key, or with a key absent from
                                                // the original list, is pushed to insertFields.
                                                addSaveDataToTem.append(fieldName).append("newData.forEach((data) => {\n")

                                                        .append("if(!data.").append(relationTablePrimary).append("|| ").append(fieldName)
                                                        .append("list.indexOf(data.").append(relationTablePrimary).append(") < 0) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.insertFields.push(data);\n");

                                                addSaveDataToTem.append("} else {\n");
                                                // Otherwise the original row with the same key is
                                                // found and both rows are turned into JSON text for
                                                // comparison.
                                                addSaveDataToTem.append("const oldData = ").append(fieldName).append("originData.find((val) => val.")
                                                        .append(relationTablePrimary).append("=== data.").append(relationTablePrimary).append(");\n");
                                                addSaveDataToTem.append("const newStr = JSON.stringify(data);\n");
                                                addSaveDataToTem.append("const oldStr = JSON.stringify(oldData);\n");
                                                // The generated check counts a row as updated only
                                                // when the new row's JSON text no longer contains
                                                // the old row's JSON text without its braces,
                                                // followed by a comma or a closing brace.
                                                addSaveDataToTem.append("if(newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + '}') < 0 && newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + ',') < 0) {\n");
                                                // Example: old row {"id":1,"n":"a"} gives inner text
                                                // "id":1,"n":"a". A new row {"id":1,"n":"a","x":2}
                                                // contains it followed by a comma, so it is not
                                                // pushed, while {"id":1,"n":"b"} contains neither
                                                // form and goes to updateFields.
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.updateFields.push(data);\n}\n}\n});\n");
                                                // Any original row whose key matches no new row is
                                                // pushed to deleteFields.
                                                addSaveDataToTem.append(fieldName).append("originData.forEach((data) => {\n");
                                                addSaveDataToTem.append("const index = ").append(fieldName).append("newData.findIndex(val => data.")
                                                        .append(relationTablePrimary).append(" === val.").append(relationTablePrimary).append(")\n");
                                                addSaveDataToTem.append("if(index === -1) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.deleteFields.push(data);\n}\n});");
                                                // 增量代码
                                                moduleMap.put("addSaveDataToTem",addSaveDataToTem.toString());
                                                // Copies each table's Increment object onto the flow
                                                // event's form data so the insert, update and delete
                                                // lists are sent with the submit.
                                                queryDatasetToTem.append("flowEventData.formData.").append(fieldName).append("Increment = self.")
                                                        .append(fieldName).append("Increment;\n");

                                            }
                                        }else{
                                            isIncrmentToTem = false;
                                        }
                                    }
                                }
                                // Set only in the incremental branch, while isIncrment is put
                                // whenever the form has a datamodel entry, so the template must
                                // handle either key being missing.
                                moduleMap.put("queryDatasetToTem", queryDatasetToTem.toString());
                            }
                            moduleMap.put("isIncrment", isIncrmentToTem);
                        }
                    }
                }
            }
            // 导入路径
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                // The import is added only when the form's data model resolved to a path.
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }

            // api文件名称
            moduleMap.put("importName", apiFileName);
            // 请求情况
            moduleMap.put("importMethod", operationName);
            // 事件名称
            moduleMap.put("trigger", triggerName);
            //    验证表单 表单数据
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("oldForm", formInstanceKey + CodeSuffix._FORM_DATA_OLD.getType());

            // 表单key
            moduleMap.put("formIns", formInstanceKey);
            // 请求动作
            moduleMap.put("bodies", action.getBodies());
            // 路由
            JSONObject pageRouter = (JSONObject) params.get("pageSelect");
            // A list page needs a non-empty id. The text ${tenantCommon.appRoutePrefix} is kept
            // literally, since Java does not expand it.
            if (ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) && ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                String jumpPage = pageRouter.get("id").toString();
                String changePagePath = FileUtil.posixPath(new String[]{"/", "${tenantCommon.appRoutePrefix}",fileMappingService.getFormatPath(jumpPage)});
                moduleMap.put("changePagePath", changePagePath);
            } else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))) {
                String changePagePath;
                // A backlog target routes to one of two fixed to-do paths chosen by the
                // application type flag.
                if(GetAppInfoUtil.getApplicationType()){
                    changePagePath = "/toDoListMaster";
                }else {
                    changePagePath = "/toDoList";
                }
                moduleMap.put("changePagePath", changePagePath);
            }
            // pageClose is parsed again here. Boolean.parseBoolean gives true only for "true" in
            // any case, and only then is the current page's route path added.
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if (ToolUtil.isNotEmpty(pageClose)) {
                // 是否关闭当前页面 pc
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                if (pageCloseBoolean) {
                    String currentPagePath = FileUtil.posixPath(new String[]{"/", "${tenantCommon.appRoutePrefix}",fileMappingService.getFormatPath(ctx.getPageInfo().getId())});
                    moduleMap.put("currentPagePath", currentPagePath);
                }
            }
            moduleMap.put("pageCloseBoolean", pageCloseBoolean);
            // 判断是否存在验证失败的回调。
            if (ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInstanceKey))) {
                List<EventConfig> formEvents = ctx.getComponentMap().get(formInstanceKey).getEvents();
                for (int i = 0; i < formEvents.size(); i++) {
                    if (formEvents.get(i).getTrigger().equals("formVerifyFail")) {
                        moduleMap.put("formVerify", true);
                        break;
                    }
                }
            }
            // 是否同意才允许提交  移动
            Boolean submitVerify = (Boolean) params.get("submitVerify");
            if (ToolUtil.isNotEmpty(submitVerify) && submitVerify) {
                moduleMap.put("submitVerify", true);
            }
            // 保存当前表单组件
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            // 审批意见 parambody
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                // "unified" renders one component's value as the comment. "alone" fills a comment
                // id into each slot of the root component's options.
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        if (ToolUtil.isNotEmpty(toComponent)) {
                            // accept must run before the value is read, because the visitor holds
                            // the rendered value only after visiting the component.
                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                            toComponent.accept(toProvideVisitor, ctx, params);
                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                            moduleMap.put("commentOption", toResult);
                        }
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    // The root component "jxd_0" must be in the component map, or getProps throws.
                    // The option maps and slot maps are changed in place, so the root's own props
                    // gain the commentId entries.
                    List<Map<String, Object>> aloneCommentOption = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String, String>> slotList = (List<Map<String, String>>) commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));

                                        if (ToolUtil.isNotEmpty(toComponent)) {
                                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                            toComponent.accept(toProvideVisitor, ctx, params);
                                            slotMap.put("commentId", toProvideVisitor.getDataItemValue(null).getRenderValue());
                                            slotList.set(j, slotMap);
                                        }
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    // Put even when the root has no aloneCommentOption, in which case the value is
                    // null or empty.
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                // The option type is passed on for any value, including ones matched by neither
                // branch above.
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }
            // 是否选择流程参与人
            if (ToolUtil.isNotEmpty(params.get("isSelectParticipant")) && (Boolean) params.get("isSelectParticipant")) {
                String rootKey = "jxd_0";
                LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                Map<String, Object> renderMap = rootComponent.getRenderParams();
                List<String> participantList = new ArrayList<String>();
                // When the root already has a showSelectParticipant list, the current key is added
                // to that same list in place.
                for (String key : renderMap.keySet()) {
                    if ("showSelectParticipant".equals(key)) {
                        participantList = (List<String>) renderMap.get(key);
                        participantList.add(currentInstanceKey);
                        break;
                    }
                }
                // No existing list means this is the first participant action seen, so a new list
                // is started with the current key.
                if (participantList.size() == 0) {
                    participantList.add(currentInstanceKey);
                }
                // Removes duplicates but loses order. Example: ["jxd_5","jxd_5"] from two visits
                // becomes ["jxd_5"]. The new list replaces the root's render param.
                Set<String> set = new HashSet<String>(participantList);
                List<String> setArr = new ArrayList<String>();
                set.forEach((val) -> {
                    setArr.add(val);
                });
                rootComponent.addRenderParam("showSelectParticipant", setArr);
                // 导入组件
                ctx.addImports("import SelectParticipant from '@/pages/index/components/SelectParticipant/index'");
                ctx.addComponent("SelectParticipant");
                // Keys join the root key, the current key and a suffix. For current key "jxd_5"
                // this gives jxd_0jxd_5SelectParticipantShow: false.
                ctx.addData(rootKey + currentInstanceKey + "SelectParticipantShow: false");
                ctx.addData(rootKey + currentInstanceKey + "SelectParticipantSave: false");
                ctx.addData(rootKey + currentInstanceKey + "SelectParticipantAppId: tenantCommon.dbName");
                String apiFileNameFlow = "tenantCommon";
                String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
                EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
                moduleMap.put("rootKey", rootKey);
                moduleMap.put("isSelectParticipant", true);
                moduleMap.put("currentKey", currentInstanceKey);
                // These templates are rendered now with moduleMap as it stands, so they see every
                // key put above, including rootKey, isSelectParticipant and currentKey.
                ctx.addWatch(rootKey + currentInstanceKey + "SelectParticipantSave", RenderUtil.renderTemplate("/template/elementui/event/FlowFormSubmit/FlowFormSubmitWatch.ftl", moduleMap));
                ctx.addComputed(rootKey + currentInstanceKey + "TaskId", RenderUtil.renderTemplate("/template/elementui/event/taskId_computed.ftl", moduleMap));
                ctx.addComputed(rootKey + currentInstanceKey + "ProcessDefinitionKey", RenderUtil.renderTemplate("/template/elementui/event/processDefinitionKey_computed.ftl", moduleMap));
                ctx.addComputed(rootKey + currentInstanceKey + "DoneListIdentification", RenderUtil.renderTemplate("/template/elementui/event/doneListIdentification_computed.ftl", moduleMap));
                // 存在渲染策略时标记到根组件
                if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
                    // Marks the root only when a render strategy exists, and never clears the
                    // mark.
                    rootComponent.addRenderParam("flowFormSubmitStrategy", true);
                }
                List<String> methodParam = new ArrayList<>();
                methodParam.add("value");
                // The save method takes one parameter named value. The submit method below is
                // keyed by the form key plus the current key and takes none.
                ctx.addMethod(rootKey + currentInstanceKey + "FlowFormSubmitSave", methodParam, RenderUtil.renderTemplate("/template/elementui/event/FlowFormSubmit/FlowFormSubmitSave.ftl", moduleMap));
                ctx.addMethod(formInstanceKey + currentInstanceKey + "FlowFormSubmit", RenderUtil.renderTemplate("/template/elementui/event/FlowFormSubmit/FlowFormSubmitMethod.ftl", moduleMap));
            }
        }
        // 渲染参数注册
        renderCore.registerParam(moduleMap);
        // 渲染
        RenderResult renderResult = renderCore.render();
        // 渲染结果处理
        if (renderResult.isStatus()) {
            // A render whose status is false adds no handler method and raises no error.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
