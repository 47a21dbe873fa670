/*
 * Generates the front-end handler code for a flow-form submit-reject event: `visitor` gathers
 * settings from the action's parameters and the page context into one template map, registers the
 * imports, data, watches, computed properties and methods that the handler needs on `Ctx`, and
 * then renders `FlowFormSubmitReject.ftl`. Along the way it resolves the API import for the chosen
 * form's data model. It builds JavaScript that splits child-table rows into insert, update and
 * delete lists for incremental data models. It works out page jump and page close routes and
 * comment-box options, and it optionally wires up the SelectParticipant dialog on the root
 * component `jxd_0`. The rendered text becomes a method on `Ctx` named after the triggering
 * component and its trigger.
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
 * Registered as a Spring bean under this explicit name rather than the default class-derived name.
 */
@Component("com.garnedor.elementui.FlowFormSubmitRejectAction")
public class FlowFormSubmitReject implements ActionVisitor {
    /**
     * Maps data model ids and page ids to import paths, file names and route paths for the
     * generated code.
     */
    private final FileMappingService fileMappingService;
    /**
     * Looked up once, when the class is initialized, through `SpringUtil` instead of through the
     * constructor, so every instance shares the same service.
     */
    private final static DataModelInfoService dataModelInfoService = SpringUtil.getBean(DataModelInfoService.class);

    @Autowired
    public FlowFormSubmitReject (FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    @SuppressWarnings("unchecked")
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Collects every template variable. The same map is handed to the main template at the end
        // and to the sub-templates in the participant branch, so only keys put before a render
        // call are seen by that render.
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FlowFormSubmitReject/FlowFormSubmitReject.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // The same name is used for the method added after the final render, so it must be unique
        // per component and trigger.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        String currentInstanceKey = myLcdpComponent.getInstanceKey();
        // Added on every call, even when the action has no parameter values.
        ctx.addData("jxd_0FlowData: {}");
        // These defaults survive when no form is selected or resolved: an empty path skips the
        // import, and the operation stays `flowFormSubmitReject`.
        String apiFilePath = "";
        String operationName = "flowFormSubmitReject";
        String apiFileName = "";
        String formInstanceKey = "";
        StringBuffer addSaveDataToTem = new StringBuffer();
        // Tells the template whether to emit the incremental-save code; it is only set true inside
        // the incremental data model branch below.
        boolean isIncrmentToTem = false;
        // With no parameters the template is rendered with only `strategy` in the map.
        if(ToolUtil.isNotEmpty(params)){
            JSONObject formSelectObj = (JSONObject) params.get("formRejectSelect");
            //页面跳转参数获取
            JSONObject pageSelect = (JSONObject)params.get("pageSelect");
            // `openPage` is copied into `hyperlinksParams` only when both objects are non-empty;
            // this mutates the parameter object that `RenderRouterUtil` reads next.
            JSONObject hyperlinksParams = (JSONObject)params.get("hyperlinksParams");
            if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
                hyperlinksParams.put("openPage", pageSelect);
            }
            Object isPageClose = params.get("pageClose");
            if (hyperlinksParams != null) {
                // `closePage` is true only when `pageClose` is present and its text parses as
                // "true", case-insensitively, by `Boolean.parseBoolean`.
                hyperlinksParams.put("closePage", ToolUtil.isNotEmpty(isPageClose) && Boolean.parseBoolean(isPageClose.toString()));
            }
            // Must run after the `openPage` and `closePage` entries are written, because the
            // router is built from the same mutated parameters.
            String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, null);
            moduleMap.put("hussarRouter", hussarRouter);
            if(ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                // Replaces the default "flowFormSubmitReject" with the configured operation name,
                // when present.
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                if(ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent  formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if(ToolUtil.isNotEmpty(formComponent)) {
                        // Serializing and reparsing turns the component's raw datas map into the
                        // typed analysis object.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if(ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // The import is only resolved when the id is set and `DataModelUtil`
                            // finds a model for it; otherwise the path and name stay empty.
                            if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))){
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                            boolean isIncrment = false;
                            // Reads the same `datamodel` entry again, this time as a raw
                            // `JSONObject`, so that the increment flag comes from
                            // `dataModelInfoService`.
                            JSONObject dataModel = (JSONObject) formComponent.getDatas().get("datamodel");

                            if(ToolUtil.isNotEmpty(dataModel)){
                                String dataModelId = dataModel.getString("dataModelId");
                                DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(dataModelId);
                                isIncrment = ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.isIncrement();
                            }

                            // Incremental models get generated JavaScript that sends row-level
                            // changes for each child table instead of the whole list.
                            if (isIncrment){
                                isIncrmentToTem = true;
                                StringBuffer queryDatasetToTem = new StringBuffer();
                                formComponent.getProps().get("component_cols");
                                // Each column entry describes one form field; only `array` columns
                                // that are backed by one of the two table components below produce
                                // code.
                                JSONArray component_col=(JSONArray)formComponent.getProps().get("component_cols");
                                for (int i = 0; i < component_col.size(); i++) {
                                    if(((JSONObject)component_col.get(i)).get("dataType").equals("array")){
                                        String instanceKey =(String) ((JSONObject)component_col.get(i)).get("instanceKey");
                                        LcdpComponent tableComponent = ctx.getComponentMap().get(instanceKey);
                                        if (ToolUtil.isNotEmpty(tableComponent)){
                                            if(tableComponent.getName().equals("com.garnedor.elementui.JXDElVxeTable") || tableComponent.getName().equals("com.garnedor.elementui.JXDElEditTable")) {
                                                JSONObject relationIDs =(JSONObject) tableComponent.getProps().get("relationIDs");
                                                // With no `relationIDs` the child id is null, and
                                                // the column is skipped if no model comes back for
                                                // it.
                                                String childD= ToolUtil.isNotEmpty(relationIDs) ? (String) relationIDs.get("childID") : null;

                                                DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(childD);
                                                if (ToolUtil.isEmpty(dataModelBase)) {
                                                    continue;
                                                }
                                                System.out.println(dataModelBase);
                                                String relationTablePrimary="";
                                                List<DataModelFieldBase> fields = dataModelBase.getFields();
                                                // The row key is the name of the field whose usage
                                                // is `primary`; if several fields match, the last
                                                // one wins.
                                                for (DataModelFieldBase filed :fields) {
                                                    if ("primary".equals(filed.getUsage())) {
                                                        relationTablePrimary =filed.getName();
                                                    }
                                                }
                                                String fieldName = (String) ((JSONObject) component_col.get(i)).get("field");
                                                // Example: field `items` on form `jxd_3` yields
                                                // `const itemsnewData = self.jxd_3FormData.items;`
                                                // and `const itemsoriginData =
                                                // self.itemsIncrement.data;`.
                                                addSaveDataToTem.append("const ").append(fieldName).append("newData = self.").append(formInstanceKey).append("FormData.").append(fieldName).append(";\n");
                                                addSaveDataToTem.append("const ").append(fieldName).append("originData = self.").append(fieldName).append("Increment.data;\n");
                                                addSaveDataToTem.append("const ").append(fieldName).append("list = [];\n");
                                                // Gathers the primary key values of the original
                                                // rows into `<field>list` for membership checks.
                                                addSaveDataToTem.append(fieldName).append("originData.forEach((data) => {\n");
                                                addSaveDataToTem.append(fieldName).append("list.push(data.").append(relationTablePrimary).append(");\n");
                                                addSaveDataToTem.append("})\n");
                                                // A new row without a key value, or with a key not
                                                // found among the original rows, is pushed to
                                                // `insertFields`.
                                                addSaveDataToTem.append(fieldName).append("newData.forEach((data) => {\n")
                                                        .append("if(!data.").append(relationTablePrimary).append("|| ").append(fieldName).append("list.indexOf(data.").append(relationTablePrimary).append(") < 0) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.insertFields.push(data);\n");
                                                addSaveDataToTem.append("} else {\n");
                                                // Otherwise the original row with the same key is
                                                // found and both rows are compared as JSON strings.
                                                addSaveDataToTem.append("const oldData = ").append(fieldName).append("originData.find((val) => val.").append(relationTablePrimary).append("=== data.").append(relationTablePrimary).append(");\n");
                                                addSaveDataToTem.append("const newStr = JSON.stringify(data);\n");
                                                addSaveDataToTem.append("const oldStr = JSON.stringify(oldData);\n");
                                                // An update is pushed only when the old row's JSON
                                                // body, without braces and followed by `}` or `,`,
                                                // does not occur in the new row's JSON. Example: old
                                                // `{"id":1,"a":2}` gives the body `"id":1,"a":2`,
                                                // and new `{"id":1,"a":2,"b":3}` contains that body
                                                // followed by `,`, so no update is pushed.
                                                addSaveDataToTem.append("if(newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + '}') < 0 && newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + ',') < 0) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.updateFields.push(data);\n").append("}\n").append("}\n").append("});\n");
                                                // Original rows whose key no longer appears in the
                                                // new data are pushed to `deleteFields`.
                                                addSaveDataToTem.append(fieldName).append("originData.forEach((data) => {\n");
                                                addSaveDataToTem.append("const index = ").append(fieldName).append("newData.findIndex(val => data.").append(relationTablePrimary).append(" === val.").append(relationTablePrimary).append(")\n");
                                                addSaveDataToTem.append("if(index === -1) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.deleteFields.push(data);\n").append("}\n").append("});");

                                                // The buffer accumulates across columns, so each put
                                                // replaces the entry with code covering every column
                                                // handled so far.
                                                moduleMap.put("addSaveDataToTem",addSaveDataToTem.toString());


                                                // Attaches each field's increment object to the flow
                                                // event's form data so that the changes are
                                                // submitted with it.
                                                queryDatasetToTem.append("flowEventData.formData.").append(fieldName).append("Increment = self.").append(fieldName).append("Increment;\n");


                                            }
                                        }else {
                                            // A missing table component for any array column
                                            // clears the flag for good, because nothing in the
                                            // loop sets it back to true, even though code for
                                            // other columns is still in the map.
                                            isIncrmentToTem =false;
                                        }
                                    }
                                }
                                moduleMap.put("queryDatasetToTem",queryDatasetToTem.toString());
                            }
                            // This key is put only when the form component has datamodel analysis;
                            // otherwise the template sees no `isIncrment` entry at all.
                            moduleMap.put("isIncrment",isIncrmentToTem);
                        }
                    }


                }

            }

            // The import is registered only when a data model path was resolved.
            if (ToolUtil.isNotEmpty(apiFilePath)){
                EventUtil.addCtxImport(ctx,apiFileName,apiFilePath);
            }
           // May be an empty string when no data model import was resolved.
           moduleMap.put("importName",apiFileName);
            moduleMap.put("importMethod",operationName);
            moduleMap.put("trigger", triggerName);
            // The form's data variable name is the instance key plus the `_FORM_DATA` suffix; an
            // unresolved form still yields the bare suffix.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("formIns", formInstanceKey);

            // This reads the same `pageSelect` object that was copied into `hyperlinksParams`
            // above.
            JSONObject pageRouter = (JSONObject)params.get("pageSelect");
            // A list page jump needs a target page id. The `${tenantCommon.appRoutePrefix}`
            // placeholder is kept literally in the path string for the generated code to resolve.
            if(ToolUtil.isNotEmpty(pageRouter) && "listPage".equals(pageRouter.get("pageType")) &&
                ToolUtil.isNotEmpty(pageRouter.get("id"))) {
                String jumpPage = pageRouter.get("id").toString();
                String changePagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}",
                    fileMappingService.getFormatPath(jumpPage));
                moduleMap.put("changePagePath",changePagePath);
             }else if (ToolUtil.isNotEmpty(pageRouter) && "backlog".equals(pageRouter.get("pageType"))){
                // 如果是待办列表  进行赋值跳转路径
                String changePagePath;
                // The application type chooses between the two to-do list routes.
                if (GetAppInfoUtil.getApplicationType()) {
                    changePagePath = "/toDoListMaster";
                } else {
                    changePagePath = "/toDoList";
                }
                 moduleMap.put("changePagePath",changePagePath);
             }
            // The `pageClose` flag is parsed again here to drive the template, independently of
            // the `closePage` entry written earlier.
            Object pageClose = params.get("pageClose");
            boolean pageCloseBoolean = false;
            if(ToolUtil.isNotEmpty(pageClose))
            {
                pageCloseBoolean = Boolean.parseBoolean(pageClose.toString());
                // Only a closing page needs its own route, built from the current page id with the
                // same prefix placeholder.
                if(pageCloseBoolean){
                    //当前页面跳转
                    String currentPagePath = FileUtil.posixPath("/", "${tenantCommon.appRoutePrefix}",
                        fileMappingService.getFormatPath(ctx.getPageInfo().getId()));
                    moduleMap.put("currentPagePath",currentPagePath);
                }
            }
            moduleMap.put("pageCloseBoolean",pageCloseBoolean);


            // `formVerify` is set only if the selected form declares a `formVerifyFail` event;
            // otherwise the key is absent.
            if(ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInstanceKey))) {
                List<EventConfig> formEvents = ctx.getComponentMap().get(formInstanceKey).getEvents();
                for (int i = 0; i < formEvents.size(); i++) {
                    if (formEvents.get(i).getTrigger().equals("formVerifyFail")) {
                        moduleMap.put("formVerify", true);
                        break;
                    }
                }
            }

            // The form reference name is the instance key plus the `_INS_REF` suffix.
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            moduleMap.put("bodies", action.getBodies());

            // The comment box config chooses between one shared comment component (`unified`) and
            // per-option slot components (`alone`).
            Map<String, Object> commentBoxId = (Map<String, Object>) params.get("commentBox");
            if(ToolUtil.isNotEmpty(commentBoxId)) {
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        if (ToolUtil.isNotEmpty(toComponent)) {
                            // The component's value visitor is filled by `accept`, and its
                            // rendered value becomes the expression the template uses for the
                            // comment.
                            ValueVisitor toProvideVisitor = (ValueVisitor)toComponent.getProvideVisitor("value");
                            toComponent.accept(toProvideVisitor, ctx, params);
                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                            moduleMap.put("commentOption",toResult);
                        }
                    }
                } else if("alone".equals(commentBoxId.get("optionType"))) {
                    // Per-option comment settings live on the root component `jxd_0` under
                    // `aloneCommentOption`.
                    String rootKey = "jxd_0";
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String,Object>> aloneCommentOption = (List)rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String,Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String,String>> slotList = (List)commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String,String> slotMap = slotList.get(j);
                                    // Each slot that names a comment component gets a `commentId`
                                    // with that component's rendered value; the lists are updated
                                    // in place, so the root component's props change too.
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        LcdpComponent toComponent = ctx.getComponentMap().get(slotMap.get("comment"));
                                        if (ToolUtil.isNotEmpty(toComponent)) {
                                            ValueVisitor toProvideVisitor = (ValueVisitor)toComponent.getProvideVisitor("value");
                                            toComponent.accept(toProvideVisitor, ctx, params);
                                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                                           slotMap.put("commentId", toResult);
                                           slotList.set(j, slotMap);
                                        }
                                    }
                                }
                                commentOptionMap.put("slots", slotList);
                            }
                            aloneCommentOption.set(i, commentOptionMap);
                        }
                    }
                    //控制模板渲染
                    moduleMap.put("commentOption",aloneCommentOption);
                }
                // The option type is passed through whenever a comment box is configured, even if
                // it is neither `unified` nor `alone`.
                moduleMap.put("optionType",commentBoxId.get("optionType"));
            }



            // Any non-empty value is cast to `boolean`, so the participant setup runs only when
            // the flag is literally true.
            if(ToolUtil.isNotEmpty(params.get("isSelectParticipant")) && (boolean)params.get("isSelectParticipant")){
                String rootKey = "jxd_0";
                // 获取组件
                LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                // 策略模式标识
                if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
                    rootComponent.addRenderParam("selectParticipantStrategy", true);
                }
                // 获取所有已有show标签组件
                Map<String, Object> renderMap = rootComponent.getRenderParams();
                List<String> participantList = new ArrayList<>();
                // An existing `showSelectParticipant` list on the root component is extended in
                // place with this component's key; otherwise a new list holding only this key is
                // used.
                for (String key : renderMap.keySet()){
                    if ("showSelectParticipant".equals(key)){
                        participantList = (List<String>)renderMap.get(key);
                        participantList.add(currentInstanceKey);
                        break;
                    }
                }
                if (participantList.size() == 0){
                    participantList.add(currentInstanceKey);
                }
                // 去重
                Set<String> set = new HashSet<>(participantList);
                List<String> setArr = new ArrayList<>();
                set.forEach(val -> {
                    setArr.add(val);
                });
                rootComponent.addRenderParam("showSelectParticipant", setArr);

                ctx.addImports("import SelectParticipant from '@/pages/index/components/SelectParticipant/index'");
                ctx.addComponent("SelectParticipant");
                // 合成组件需要的变量
                ctx.addData(rootKey + currentInstanceKey + "SelectParticipantShow: false");
                ctx.addData(rootKey + currentInstanceKey + "SelectParticipantSave: false");
                ctx.addData(rootKey + currentInstanceKey + "SelectParticipantAppId: tenantCommon.dbName");
                String apiFileNameFlow = "tenantCommon";
                String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
                // The `tenantCommon` import backs the `tenantCommon.dbName` value used in the data
                // entry above.
                EventUtil.addCtxImportWithoutAlias(ctx,apiFileNameFlow,apiFilePathFlow);

                // These keys must be in the map before the sub-templates below are rendered,
                // because each render reads the map at the time of the call.
                moduleMap.put("rootKey", rootKey);
                moduleMap.put("isSelectParticipant",true);
                moduleMap.put("currentKey", currentInstanceKey);
                // 增加watch
                ctx.addWatch(rootKey + currentInstanceKey + "SelectParticipantSave", RenderUtil.renderTemplate("/template/elementui/event/FlowFormSubmitReject/FlowFormSubmitRejectWatch.ftl", moduleMap));
                // 增加计算属性
                ctx.addComputed(rootKey + currentInstanceKey + "TaskId", RenderUtil.renderTemplate("/template/elementui/event/taskId_computed.ftl", moduleMap));
                ctx.addComputed(rootKey + currentInstanceKey + "ProcessDefinitionKey", RenderUtil.renderTemplate("/template/elementui/event/processDefinitionKey_computed.ftl", moduleMap));
                ctx.addComputed(rootKey + currentInstanceKey + "DoneListIdentification", RenderUtil.renderTemplate("/template/elementui/event/doneListIdentification_computed.ftl", moduleMap));
                // 策略模式标识
                if (ToolUtil.isNotEmpty(ctx.getStrategy())) {
                    rootComponent.addRenderParam("flowFormSubmitStrategy", true);
                }
                // 方法
                List<String> methodParam = new ArrayList<>();
                methodParam.add("value");
                // The save method takes one argument, `value`, and is named from the root key and
                // the current key.
                ctx.addMethod(rootKey + currentInstanceKey + "FlowFormSubmitSave", methodParam, RenderUtil.renderTemplate("/template/elementui/event/FlowFormSubmitReject/FlowFormSubmitRejectSave.ftl", moduleMap));
                // The submit method is keyed by the form and the current component, so each form
                // and button pair gets its own method.
                ctx.addMethod(formInstanceKey + currentInstanceKey + "FlowFormSubmitReject", RenderUtil.renderTemplate("/template/elementui/event/FlowFormSubmitReject/FlowFormSubmitRejectMethod.ftl", moduleMap));
            }
        }
        // The map is registered only now, so the main template sees every entry added above,
        // including the participant keys.
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // If rendering fails, no handler method is added and nothing is reported.
        if(renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
