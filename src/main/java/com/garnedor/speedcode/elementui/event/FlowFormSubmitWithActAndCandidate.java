/*
 * Generates the front-end method for submitting a flow form with a chosen next node and candidate.
 * It reads the action's parameter values, fills one parameter map, renders the .ftl template and
 * registers the result on the context under the trigger name. Along the way it may add an import
 * for the form's data model API and set jump and close entries on the hyperlink parameters. For an
 * incremental data model, it builds JavaScript that sorts each editable child table's rows into
 * insert, update and delete lists. Comment box, node and candidate components become binding
 * expressions through their value visitors or RenderVModelUtil.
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
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.model.service.DataModelInfoService;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
* 流程表单提交(带指定候选人)功能实现
*/
@Component("com.garnedor.elementui.FlowFormSubmitWithActAndCandidateAction")
public class FlowFormSubmitWithActAndCandidate implements ActionVisitor {
    /**
     * Injected through the constructor. It resolves the import path and file name of the form's
     * data model API, and it is passed to both RenderRouterUtil calls.
     */
    private final FileMappingService fileMappingService;

    /**
     * 数据模型服务类
     */
    private static final DataModelInfoService dataModelInfoService = SpringUtil.getBean(DataModelInfoService.class);

    /**
     * Spring supplies the FileMappingService. The static dataModelInfoService is instead fetched
     * from SpringUtil when the class is initialised.
     */
    @Autowired
    public FlowFormSubmitWithActAndCandidate(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    /**
     *	添加方法
     * @param action action
     * @param ctx	ctx
     * @throws Exception
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        // Collects every value the template reads. Only strategy and rootKey are set when the
        // action has no parameter values.
        Map<String, Object> moduleMap = new HashMap<>(16);
        moduleMap.put("strategy", ctx.getStrategy());
        // rootKey prefixes the data entry added below, giving "jxd_0FlowData: {}". The "alone"
        // comment branch also uses it to look up the root component.
        String rootKey = "jxd_0";
        moduleMap.put("rootKey", rootKey);

        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FlowFormSubmitWithActAndCandidate/"
                + "FlowFormSubmitWithActAndCandidate.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        // The generated method name joins the component's instance key with the capitalised
        // trigger. For example, "button1" and "click" give "button1Click", which is the name
        // passed to ctx.addMethod at the end.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        ctx.addData(rootKey + "FlowData: {}");
        // These defaults are what the template receives when no form is selected. With them, no
        // import is added and the form-related keys hold only their suffixes.
        String apiFilePath = "";
        String operationName = "flowFormSubmit";
        String apiFileName = "";
        String formInstanceKey = "";
        StringBuffer addSaveDataToTem = new StringBuffer();
        boolean isIncrmentToTem = false;
        // Everything from here to the end of the block depends on params being non-empty.
        // Otherwise the template is rendered with just strategy and rootKey.
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");

            // 跳转类型所设置的页面
            JSONObject pageSelect = (JSONObject) params.get("pageSelect");

            // 跳转页面配置属性
            JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
            // openPage and returnTypeValue are only written when both a target page and hyperlink
            // settings exist. They are written into the hyperlinksParams object taken from params
            // before RenderRouterUtil.hussarRouter receives the action.
            if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
                hyperlinksParams.put("openPage", pageSelect);

                // 前页标签页、原页面标识
                Object pageType = pageSelect.get("pageType");
                // Only "previousTab" and "sourcePage" set returnTypeValue. Any other pageType
                // leaves it unset.
                if (ToolUtil.isNotEmpty(pageType)) {
                    if ("previousTab".equals(pageType.toString())) {
                        hyperlinksParams.put("returnTypeValue", "returnPreviousTab");
                    } else if ("sourcePage".equals(pageType.toString())) {
                        hyperlinksParams.put("returnTypeValue", "returnOpenPage");
                    }
                }
            }

            // 打开页面关闭状态
            Object pageClose = params.get("pageClose");
            // closePage is true only when pageClose is present and true, as a Boolean or as text.
            if (hyperlinksParams != null) {
                // This runs even without a pageSelect, so closePage is set whenever
                // hyperlinksParams exists.
                hyperlinksParams.put("closePage", ToolUtil.isNotEmpty(pageClose) && Boolean.parseBoolean(pageClose.toString()));
            }

            // The route code is computed from the action and context with a null last argument,
            // and is handed to the template as hussarRouter.
            String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, null);
            moduleMap.put("hussarRouter", hussarRouter);

            if (ToolUtil.isNotEmpty(formSelectObj)) {
                formInstanceKey = formSelectObj.getString("formInsKey");
                // The default "flowFormSubmit" survives unless the selected form has an
                // operationName.
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                if (ToolUtil.isNotEmpty(formInstanceKey)) {
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if (ToolUtil.isNotEmpty(formComponent)) {
                        // Serialising the component's datas to JSON text and parsing it back
                        // converts the loose map into the typed DataSAnalysis model.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()),
                                DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            // The API import is only resolved when the model id is set and
                            // DataModelUtil finds a model for it. Otherwise apiFilePath stays
                            // empty and no import is added.
                            if (ToolUtil.isNotEmpty(formDataModelId)
                                    && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                apiFileName = fileMappingService.getFileName(formDataModelId);
                            }
                            boolean isIncrment = false;
                            // The incremental check reads the raw datamodel entry again and
                            // resolves it through dataModelInfoService, separately from the
                            // DataModelUtil lookup above.
                            JSONObject dataModel = (JSONObject) formComponent.getDatas().get("datamodel");
                            if (ToolUtil.isNotEmpty(dataModel)) {
                                // A missing dataModelId, or one that does not resolve, leaves
                                // isIncrment false.
                                String dataModelId = dataModel.getString("dataModelId");
                                // 获取数据模型实体
                                DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(dataModelId);
                                isIncrment = ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.isIncrement();
                            }
                            if (isIncrment) {
                                // The flag starts true for an incremental model. Any array column
                                // whose bound component is missing resets it to false, and nothing
                                // sets it back, so one unbound array column turns it off for the
                                // whole form.
                                isIncrmentToTem = true;
                                StringBuffer queryDatasetToTem = new StringBuffer();
                                formComponent.getProps().get("component_cols");
                                // Each entry of component_cols is read as a JSON object with
                                // dataType, instanceKey and field keys.
                                JSONArray component_col = (JSONArray) formComponent.getProps().get("component_cols");
                                // 对子表增量更新数据的处理
                                for (int i = 0; i < component_col.size(); i++) {
                                    // Only columns of dataType "array", which are child-table
                                    // fields, get incremental save code.
                                    if (((JSONObject) component_col.get(i)).get("dataType").equals("array")) {
                                        String instanceKey = (String) ((JSONObject) component_col.get(i)).get("instanceKey");
                                        // 获取绑定在该字段上的表格组件
                                        LcdpComponent tableComponent = ctx.getComponentMap().get(instanceKey);
                                        if (ToolUtil.isNotEmpty(tableComponent)) {
                                            // 判断绑定该字段的组件是否为表格组件（可直接编辑）
                                            if (tableComponent.getName().equals("com.garnedor.elementui.JXDElVxeTable")
                                                    || tableComponent.getName().equals("com.garnedor.elementui.JXDElEditTable")) {
                                                JSONObject relationIDs = (JSONObject) tableComponent.getProps().get("relationIDs");
                                                // childID names the child table's data model.
                                                // Without relationIDs, null is looked up, and an
                                                // empty result skips the column.
                                                String childD = ToolUtil.isNotEmpty(relationIDs) ? (String)relationIDs.get("childID") : null;
                                                // 根据数据模型id，获取整个数据模型
                                                DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(childD);
                                                if (ToolUtil.isEmpty(dataModelBase)) {
                                                    continue;
                                                }
                                                System.out.println(dataModelBase);
                                                // The loop keeps the name of the last field whose
                                                // usage is "primary". If there is none, the key name
                                                // stays empty.
                                                String relationTablePrimary = "";
                                                List<DataModelFieldBase> fields = dataModelBase.getFields();
                                                for (DataModelFieldBase filed : fields) {
                                                    if ("primary".equals(filed.getUsage())) {
                                                        relationTablePrimary = filed.getName();
                                                    }
                                                }
                                                // 子表字段名称
                                                String fieldName = (String) ((JSONObject) component_col.get(i)).get("field");
                                                // 生成子表新增、修改、删除数据的前端代码
                                                addSaveDataToTem.append("const ").append(fieldName).append("newData")
                                                        .append(" = self.").append(formInstanceKey).append("FormData").append(".").append(fieldName).append(";\n");
                                                addSaveDataToTem.append("const ").append(fieldName).append("originData").append(" = self.").append(fieldName).append("Increment.data").append(";\n");
                                                addSaveDataToTem.append("const ").append(fieldName).append("list").append(" = [];\n");
                                                addSaveDataToTem.append(fieldName).append("originData").append(".forEach((data) => {\n");
                                                addSaveDataToTem.append(fieldName).append("list.push(data.").append(relationTablePrimary).append(");\n");
                                                addSaveDataToTem.append("})\n");
                                                // A new row goes to insertFields if it has no
                                                // primary key value or its key is not in the
                                                // original key list. Otherwise it is compared with
                                                // the original row that has the same key.
                                                addSaveDataToTem.append(fieldName).append("newData").append(".forEach((data) => {\n")
                                                        .append("if(!data.").append(relationTablePrimary).append("|| ").append(fieldName).append("list.indexOf(")
                                                        .append("data.").append(relationTablePrimary).append(") < 0) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.insertFields.push(data);\n");
                                                addSaveDataToTem.append("} else {\n");
                                                addSaveDataToTem.append("const oldData = ").append(fieldName).append("originData.find((val) => val.")
                                                        .append(relationTablePrimary).append("=== data.").append(relationTablePrimary).append(");\n");
                                                addSaveDataToTem.append("const newStr = JSON.stringify(data);\n");
                                                addSaveDataToTem.append("const oldStr = JSON.stringify(oldData);\n");
                                                // Change check: substring(1, length - 1) drops the
                                                // braces of the original row's JSON. If that text,
                                                // followed by a comma or a closing brace, is not found
                                                // in the new row's JSON, the row goes to updateFields.
                                                addSaveDataToTem.append("if(newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + '}') < 0 && newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + ',') < 0) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.updateFields.push(data);\n}\n}\n});\n");
                                                // The second pass goes over the original rows. Any
                                                // whose key is not found among the new rows is
                                                // pushed to deleteFields.
                                                addSaveDataToTem.append(fieldName).append("originData").append(".forEach((data) => {\n");
                                                addSaveDataToTem.append("const index = ").append(fieldName).append("newData.findIndex(val => data.")
                                                        .append(relationTablePrimary).append(" === val.").append(relationTablePrimary).append(")\n");
                                                addSaveDataToTem.append("if(index === -1) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.deleteFields.push(data);\n}\n});");
                                                // The buffer is shared across all columns, so each
                                                // put replaces the entry with the code for every
                                                // table handled so far. The last put therefore holds
                                                // all of it.
                                                moduleMap.put("addSaveDataToTem",addSaveDataToTem.toString());
                                                // Each handled table adds one line that copies its
                                                // Increment object onto flowEventData.formData under
                                                // the name <field>Increment.
                                                queryDatasetToTem.append("flowEventData.formData.").append(fieldName).append("Increment = self.").append(fieldName).append("Increment;\n");
                                            }
                                        }else {
                                            isIncrmentToTem = false;
                                        }
                                    }
                                }
                                // If no array column produced code, the template receives an empty
                                // string.
                                moduleMap.put("queryDatasetToTem",queryDatasetToTem.toString());
                            }
                            // isIncrment is put whenever the form has a data model, and is false
                            // for a non-incremental model.
                            moduleMap.put("isIncrment",isIncrmentToTem);
                        }
                    }
                }
            }
            // The import is only registered on the context when a path was resolved. importName is
            // still put below, possibly as an empty string.
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            // insForm, oldForm and formName are the form instance key joined with CodeSuffix
            // types, giving the names of the form's data, previous data and reference.
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("oldForm", formInstanceKey + CodeSuffix._FORM_DATA_OLD.getType());
            moduleMap.put("formIns", formInstanceKey);
            moduleMap.put("bodies", action.getBodies());
            // renderRouter is called with the map as filled so far. formVerify, submitVerify,
            // formName, the comment keys and the node and candidate keys are added after it
            // returns.
            RenderRouterUtil.renderRouter(action, moduleMap, ctx, fileMappingService);

            // formVerify is set to true if the selected form has any event with trigger
            // "formVerifyFail". Otherwise the key is absent.
            if (ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInstanceKey))) {
                List<EventConfig> formEvents = ctx.getComponentMap()
                        .get(formInstanceKey).getEvents();
                for (int i = 0; i < formEvents.size(); i++) {
                    if (formEvents.get(i).getTrigger().equals("formVerifyFail")) {
                        moduleMap.put("formVerify", true);
                        break;
                    }
                }
            }

            //流程表单提交，节点表单验证
            Boolean submitVerify = (Boolean) params.get("submitVerify");
            // submitVerify reaches the template only when the parameter is present and true. A
            // false value leaves the key absent.
            if (ToolUtil.isNotEmpty(submitVerify) && submitVerify) {
                moduleMap.put("submitVerify", true);
            }

            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            // 流程表单提交中的评论框：统一意见、单独意见
            Map<String, Object> commentBoxId = (Map<String, Object>)params.get("commentBox");
            // The comment box has two modes. "unified" renders one comment component's binding
            // into commentOption as text. "alone" passes the root component's whole option list
            // with a commentId added to each slot.
            if (ToolUtil.isNotEmpty(commentBoxId)) {
                if ("unified".equals(commentBoxId.get("optionType"))) {
                    if (ToolUtil.isNotEmpty(commentBoxId.get("unifiedOption"))) {
                        LcdpComponent toComponent
                                = ctx.getComponentMap().get(commentBoxId.get("unifiedOption"));
                        if (ToolUtil.isNotEmpty(toComponent)) {
                            // The value visitor must visit the component with the context and
                            // params before getDataItemValue(null) yields its render value.
                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                            toComponent.accept(toProvideVisitor, ctx, params);
                            String toResult = toProvideVisitor.getDataItemValue(null).getRenderValue();
                            moduleMap.put("commentOption", toResult);
                        }
                    }
                } else if ("alone".equals(commentBoxId.get("optionType"))) {
                    // Per-node comment options are read from the props of the root component,
                    // whose key is jxd_0.
                    LcdpComponent rootComponent = ctx.getComponentMap().get(rootKey);
                    List<Map<String, Object>> aloneCommentOption
                            = (List<Map<String, Object>>) rootComponent.getProps().get("aloneCommentOption");
                    if (ToolUtil.isNotEmpty(aloneCommentOption)) {
                        for (int i = 0; i < aloneCommentOption.size(); i++) {
                            Map<String, Object> commentOptionMap = aloneCommentOption.get(i);
                            if (ToolUtil.isNotEmpty(commentOptionMap) && ToolUtil.isNotEmpty(commentOptionMap.get("slots"))) {
                                List<Map<String, String>> slotList
                                        = (List<Map<String, String>>) commentOptionMap.get("slots");
                                for (int j = 0; j < slotList.size(); j++) {
                                    Map<String, String> slotMap = slotList.get(j);
                                    if (ToolUtil.isNotEmpty(slotMap) && ToolUtil.isNotEmpty(slotMap.get("comment"))) {
                                        LcdpComponent toComponent
                                                = ctx.getComponentMap().get(slotMap.get("comment"));
                                        if (ToolUtil.isNotEmpty(toComponent)) {
                                            ValueVisitor toProvideVisitor = (ValueVisitor) toComponent.getProvideVisitor("value");
                                            toComponent.accept(toProvideVisitor, ctx, params);
                                            // commentId is written into each slot map that names a
                                            // comment component it can resolve. Slots without one
                                            // are left as they are.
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
                    moduleMap.put("commentOption", aloneCommentOption);
                }
                // optionType is put for any non-empty comment box, including values other than
                // "unified" and "alone".
                moduleMap.put("optionType", commentBoxId.get("optionType"));
            }

            // 对组件的数据项进行取值渲染，获取存值组件在模板上的绑定值
            String nextNodeId = "";
            String candidateId = "";
            String opinionId = "";

            // 获取组件的id，用于渲染模板中点出实例下的各个组件属性用。
            JSONObject nextNodeObj = (JSONObject) params.get("selectActNode");
            if (ToolUtil.isNotEmpty(nextNodeObj)) {
                nextNodeId = nextNodeObj.getString("instanceKey");
            }
            JSONObject candidateObj = (JSONObject) params.get("selectCandidate");
            // opinionObj is the same commentBox parameter read again. Its unifiedOption gives
            // opinionId, so in "alone" mode opinionId may stay empty.
            JSONObject opinionObj = (JSONObject) params.get("commentBox");
            if (ToolUtil.isNotEmpty(candidateObj)) {
                candidateId = candidateObj.getString("instanceKey");
            }
            if (ToolUtil.isNotEmpty(opinionObj)) {
                opinionId = opinionObj.getString("unifiedOption");
            }
            String prefix = CodePrefix._SELF.getType();
            // 获取nextNodeIDs的绑定值
            LcdpComponent nextNodeComponent = ctx.getComponentMap().get(nextNodeId);
            // The node and candidate bindings come from the same RenderVModelUtil call on each
            // component's "value" item. They differ only in the last argument: null for the node,
            // "[]" for the candidate.
            String nodeReferData = prefix + RenderVModelUtil.renderDataItemDataOrComputed(nextNodeComponent,
                    ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"), null);
            // 获取候选人组件的绑定值
            LcdpComponent candidateComponent = ctx.getComponentMap().get(candidateId);
            String candidateReferData = prefix + RenderVModelUtil.renderDataItemDataOrComputed(candidateComponent,
                    ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"), "[]");

            // 在上个组件是否为“选择执行节点（带候选人）”组件时所需要的数据
            String singleSelection = prefix + candidateId + "CandidateSingleSelection";
            String alternative = prefix + candidateId + "CandidateData";
            String opinionFormCheck = prefix + opinionId + "Checked";
            // opinionHidden is the negated Hidden flag of the opinion component, ready for direct
            // use in the template.
            String opinionHidden = "!" + prefix + opinionId + "Hidden";

            // 把获取到的绑定值传到模板
            moduleMap.put("nextNodeIdActOptions", prefix + nextNodeId + "ActOptions");
            moduleMap.put("nextNodeKeyToTemplate", nextNodeId);
            moduleMap.put("nodeReferData", nodeReferData);
            moduleMap.put("opinionId", prefix + opinionId + "Data");
            moduleMap.put("candidateReferData", candidateReferData);
            moduleMap.put("singleSelection", singleSelection);
            moduleMap.put("alternative", alternative);
            moduleMap.put("opinionFormCheck", opinionFormCheck);
            moduleMap.put("opinionHidden", opinionHidden);
            // Unlike the other names, this one uses a literal "self." instead of CodePrefix._SELF.
            moduleMap.put("candidateIdHidden", "self." + candidateId + "Hidden");
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // The method is added only when rendering succeeds. A failed render adds nothing to the
        // context and raises no error here.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
