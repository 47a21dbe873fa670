/*
 * Generates the front-end handler method that temporarily saves a workflow node's approval form
 * when the action fires, by filling a FreeMarker-style template with parameters taken from the
 * action and the page context. The visitor reads the action's parameters. From them it builds the
 * routing options and a route string through RenderRouterUtil, and finds the import path and
 * service name for the selected form's data model. When that model is in increment mode, it also
 * writes JavaScript that sorts child-table rows into inserted, updated and deleted lists.
 * Everything is gathered in one moduleMap, rendered once, and the result is registered on the Ctx
 * under the trigger's method name.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.model.service.DataModelInfoService;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程节点表单暂存 处理类
 *
 */
@Component("com.garnedor.elementui.FlowFormSaveStartAction")
public class FlowFormSaveStart implements ActionVisitor {

    /**
     * Supplies the import path and file name for a data model id, and is passed on to
     * RenderRouterUtil for routing and route rendering.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public FlowFormSaveStart(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * Resolved once, through SpringUtil, when the class is initialised rather than injected
     * through the constructor, so the Spring context must already hold a DataModelInfoService by
     * then.
     */
    private static final DataModelInfoService dataModelInfoService = SpringUtil.getBean(DataModelInfoService.class);

    /**
     * Runs every step against the same moduleMap. If the action has no parameter values, the whole
     * routing and form block is skipped, and the template is rendered with only strategy, rootKey
     * and renderAllState.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> moduleMap = new HashMap<>();
        // The strategy is passed to the template as-is; further down, only whether it is empty
        // matters, when building the query parameters.
        moduleMap.put("strategy",ctx.getStrategy());
        //模板和参数渲染
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/FlowFormSaveStart.ftl");
        //获取当前组件及其公共属性
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        Map<String, Object> params = action.getParamValues();
        String trigger = action.getTrigger();
        //方法名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        myLcdpComponent.getInstanceKey();
        //setData数据
        ctx.addData("jxd_0FlowData: {}");
        String apiFilePath = "";
        //应用后台服务名称
        String operationName = "flowFormSaveStart";
        String apiFileName = "";
        String formInstanceKey = "";
        //增量模式下子表新增、修改、删除数据的处理脚本
        StringBuffer addSaveDataToTem = new StringBuffer();
        // Value passed to the template as isIncrment. It is only set when a form component is
        // found.
        boolean isIncrmentToTem = false;
        if (ToolUtil.isNotEmpty(params)) {
            JSONObject formSelectObj = (JSONObject) params.get("formSelect");
            JSONObject pageSelect = (JSONObject) params.get("pageSelect");
            JSONObject hyperlinksParams = (JSONObject) params.get("hyperlinksParams");
            Boolean isSelf = false;
            // The return options are only written when the action has both a page selection and
            // hyperlink parameters; otherwise hyperlinksParams is left untouched here.
            if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
                hyperlinksParams.put("openPage", pageSelect);
                Object pageType = pageSelect.get("pageType");
                if (ToolUtil.isNotEmpty(pageType)) {
                    // A pageType of previousTab or sourcePage selects the return behaviour. Any
                    // other value leaves returnTypeValue unset.
                    if ("previousTab".equals(pageType.toString())) {
                        hyperlinksParams.put("returnTypeValue", "returnPreviousTab");
                    } else if ("sourcePage".equals(pageType.toString())) {
                        hyperlinksParams.put("returnTypeValue", "returnOpenPage");
                    }
                }

                if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(pageType)) {
                    String jumpPage = "";
                    if (ToolUtil.isNotEmpty(pageSelect.get("id"))) {
                        jumpPage = pageSelect.get("id").toString();
                        // A jump target equal to the current page's id marks the action as
                        // self-navigation. This sets returnPageValue and later adds the workflow
                        // query parameters.
                        if (ctx.getPageInfo().getId().equals(jumpPage)) {
                            hyperlinksParams.put("returnPageValue","returnPageOfPage");
                            isSelf = true;
                        }
                    }
                }
            }
            Object pageClose = params.get("pageClose");
            // closePage is always written explicitly as true or false when hyperlinksParams is set.
            if (hyperlinksParams != null) {
                hyperlinksParams.put("closePage", ToolUtil.isNotEmpty(pageClose) && Boolean.parseBoolean(pageClose.toString()));
            }

            String queryParams = "";
            // For self-navigation, the reloaded page receives the business key, task id and task
            // definition key from the save response, and the process definition key from the
            // current route.
            if (isSelf) {
                // For example, any non-empty strategy yields HussarRouter.query(self,
                // 'processDefinitionKey', 1) in the generated code; an empty one yields 0.
                String strategy = ToolUtil.isNotEmpty(ctx.getStrategy()) ? "1" : "0";


                queryParams = "businessId: res.data ? res.data.businessKey : '',\n" +
                    "taskId: res.data ? res.data.taskId : '',\n" +
                    "processDefinitionKey: HussarRouter.query(self, 'processDefinitionKey', " + strategy + "),\n" +
                    "taskDefinitionKey: res.data ? res.data.taskDefinitionKey : '',";
            }

            //获取cutomizeParams
            Object customParamsKey = action.getParamValues().get("customParamsKey");
            Object customParamsValue = action.getParamValues().get("customParamsValue");
            // Custom parameters are added only when both key and value are present, and they come
            // after any self-navigation parameters in the same string.
            if (ToolUtil.isNotEmpty(customParamsKey) && ToolUtil.isNotEmpty(customParamsValue)) {
                queryParams = queryParams + RenderRouterUtil.dealCustomParams(customParamsKey, customParamsValue, ctx);
            }

            // The route string is built from the finished query parameters, so every change to
            // queryParams has to happen above this call.
            String hussarRouter = RenderRouterUtil.hussarRouter(action,ctx,fileMappingService,queryParams);
            moduleMap.put("hussarRouter", hussarRouter);

            //获取审批表单信息
            if (ToolUtil.isNotEmpty(formSelectObj)){
                // The form's instance key names the form component, its data alias and its ref. If
                // no form is selected it stays empty, and the suffixes alone go to the template.
                formInstanceKey = formSelectObj.getString("formInsKey");
                // Once a form is selected, its operationName, when present, replaces the default
                // service name.
                if (ToolUtil.isNotEmpty(formSelectObj.getString("operationName"))) {
                    operationName = formSelectObj.getString("operationName");
                }
                if (ToolUtil.isNotEmpty(formInstanceKey)){
                    LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                    if(ToolUtil.isNotEmpty(formComponent)) {
                        // The raw datas map is turned into the typed DataSAnalysis by serialising
                        // it to JSON and parsing it back.
                        DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                        if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                            String formDataModelId = dataSModelAnalysis.getDataModelId();
                            if (ToolUtil.isNotEmpty(formDataModelId)) {
                                //获取同数据模型下后台服务所在js文件的地址（相对路径）
                                if (ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                                    apiFilePath = fileMappingService.getImportPath(formDataModelId);
                                    apiFileName = fileMappingService.getFileName(formDataModelId);
                                }
                            }

                            boolean isIncrment = false;
                            // Increment mode is read from the raw datas map and looked up through
                            // dataModelInfoService. It is false when the entry or the model is
                            // missing.
                            JSONObject dataModel =(JSONObject) formComponent.getDatas().get("datamodel");
                            if (ToolUtil.isNotEmpty(dataModel)) {
                                String dataModelId = dataModel.getString("dataModelId");
                                com.garnedor.speedcode.datasource.model.meta.DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(dataModelId);
                                isIncrment = ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.isIncrement();
                            }

                            //如果是增量模式
                            if(isIncrment) {
                                isIncrmentToTem = true;
                                StringBuffer queryDatasetToTem = new StringBuffer();
                                formComponent.getProps().get("component_cols");
                                JSONArray component_col = (JSONArray)formComponent.getProps().get("component_cols");
                                // Only columns whose dataType is array are child tables. Each one
                                // is matched to its component by the column's instanceKey.
                                for(int i=0;i<component_col.size();i++) {
                                    if(((JSONObject)component_col.get(i)).get("dataType").equals("array")) {
                                        String instanceKey = (String) ((JSONObject)component_col.get(i)).get("instanceKey");
                                        LcdpComponent tableComponent = ctx.getComponentMap().get(instanceKey);
                                        if(ToolUtil.isNotEmpty(tableComponent)) {
                                            // Only the two editable table components produce
                                            // increment script; any other component at an array
                                            // column is passed over.
                                            if(tableComponent.getName().equals("com.garnedor.elementui.JXDElVxeTable") || tableComponent.getName().equals("com.garnedor.elementui.JXDElEditTable")){
                                                JSONObject relationIDs =(JSONObject) tableComponent.getProps().get("relationIDs");
                                                String childD = ToolUtil.isNotEmpty(relationIDs) ? (String) relationIDs.get("childID") : null;
                                                com.garnedor.speedcode.datasource.model.meta.DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(childD);
                                                // A table whose child data model cannot be found is
                                                // skipped, and no script is written for it.
                                                if (ToolUtil.isEmpty(dataModelBase)) {
                                                    continue;
                                                }
                                                System.out.println(dataModelBase);
                                                String relationTablePrimary = "";
                                                List<DataModelFieldBase> fields = dataModelBase.getFields();
                                                // The last field whose usage is primary becomes the
                                                // key used to match rows. Rows are compared by this
                                                // key in every generated step.
                                                for (DataModelFieldBase filed : fields) {
                                                    if("primary".equals(filed.getUsage())){
                                                        relationTablePrimary = filed.getName();
                                                    }
                                                }
                                                //获取字段名称
                                                String fieldName = (String) ((JSONObject)component_col.get(i)).get("field");
                                                // For example, fieldName items with form form1
                                                // produces "const itemsnewData =
                                                // self.form1FormData.items;" and "const
                                                // itemsoriginData = self.itemsIncrement.data;".
                                                addSaveDataToTem.append("const ").append(fieldName).append("newData = self.").append(formInstanceKey).append("FormData.").append(fieldName).append(";\n");
                                                addSaveDataToTem.append("const ").append(fieldName).append("originData = self.").append(fieldName).append("Increment.data;\n");
                                                addSaveDataToTem.append("const ").append(fieldName).append("list = [];\n");
                                                // The generated script first collects the key of
                                                // every original row. A new row with no key, or with
                                                // a key not in that list, is pushed to insertFields.
                                                addSaveDataToTem.append(fieldName).append("originData.forEach((data) => {\n");
                                                addSaveDataToTem.append(fieldName).append("list.push(data.").append(relationTablePrimary).append(");\n");
                                                addSaveDataToTem.append("})\n");
                                                addSaveDataToTem.append(fieldName).append("newData.forEach((data) => {\n").append("if(!data.").append(relationTablePrimary).append("|| ").append(fieldName).append("list.indexOf(data.").append(relationTablePrimary).append(") < 0) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.insertFields.push(data);\n");
                                                addSaveDataToTem.append("} else {\n");
                                                addSaveDataToTem.append("const oldData = ").append(fieldName).append("originData.find((val) => val.").append(relationTablePrimary).append("=== data.").append(relationTablePrimary).append(");\n");
                                                addSaveDataToTem.append("const newStr = JSON.stringify(data);\n");
                                                addSaveDataToTem.append("const oldStr = JSON.stringify(oldData);\n");
                                                // In the generated script, a row whose key matches
                                                // an original row goes to updateFields only when the
                                                // original row's JSON, with its outer braces cut
                                                // off, does not occur inside the new row's JSON
                                                // followed by a comma or a closing brace.
                                                addSaveDataToTem.append("if(newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + '}') < 0 && newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + ',') < 0) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.updateFields.push(data);\n").append("}\n").append("}\n").append("});\n");
                                                // The generated script then pushes each original row
                                                // whose key matches no new row to deleteFields. It
                                                // ends with no trailing newline, so the next table's
                                                // script starts on the same line.
                                                addSaveDataToTem.append(fieldName).append("originData.forEach((data) => {\n");
                                                addSaveDataToTem.append("const index = ").append(fieldName).append("newData.findIndex(val => data.").append(relationTablePrimary).append(" === val.").append(relationTablePrimary).append(")\n");
                                                addSaveDataToTem.append("if(index === -1) {\n");
                                                addSaveDataToTem.append("self.").append(fieldName).append("Increment.deleteFields.push(data);\n").append("}\n").append("});");

                                                // Rewritten after each table with the text gathered
                                                // so far, so the template ends up with the script
                                                // for all matching tables.
                                                moduleMap.put("addSaveDataToTem",addSaveDataToTem.toString());
                                                // Each matching table adds one line that puts its
                                                // Increment object, with the three lists, into
                                                // flowEventData.formData under the name fieldName
                                                // plus Increment.
                                                queryDatasetToTem.append("flowEventData.formData.").append(fieldName).append("Increment = self.").append(fieldName).append("Increment;\n");
                                            }
                                        } else {
                                            // A missing component at an array column sets the flag
                                            // false for the rest of the form, even though it was
                                            // set true before the loop. Script already written for
                                            // other tables still goes to the template.
                                            isIncrmentToTem = false;
                                        }
                                    }
                                }
                                moduleMap.put("queryDatasetToTem",queryDatasetToTem.toString());
                            }
                            moduleMap.put("isIncrment", isIncrmentToTem);
                        }
                    }
                }
            }
            //ctx中添加import信息
            if (ToolUtil.isNotEmpty(apiFilePath)) {
                EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
            }
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", operationName);
            moduleMap.put("trigger", triggerName);
            //审批表单别名（用于表单获取值）
            moduleMap.put("insForm", formInstanceKey + CodeSuffix._FORM_DATA.getType());
            //所选表单实例名
            moduleMap.put("formIns", formInstanceKey);
            //放在异步的then或者catch里面的事件，让事件执行完再执行
            moduleMap.put("bodies", action.getBodies());
            //所选按钮的组件实例名
            moduleMap.put("instanceKey", myLcdpComponent.getInstanceKey());
            //地址栏参数
            moduleMap.put("isCurrPageParam",action.getCurrentLcdpComponent().getInstanceKey() + "Url");

            if (ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInstanceKey))) {
                ctx.getComponentMap().get(formInstanceKey).getEvents();
            }
            //所选表单绑定事件名称（用于表单绑定事件触发）
            moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());

            // Called once every routing and form key is in moduleMap, so the map passed here
            // matches the one later given to the template.
            RenderRouterUtil.renderRouter(action,moduleMap,ctx,fileMappingService);
        }

        //添加方法
        LcdpComponent rootComponent = ctx.getRootLcdpComponent();
        String rootKey = rootComponent.getInstanceKey();
        moduleMap.put("rootKey", rootKey);
        moduleMap.put("renderAllState", "PageRenderAllState");
        // Registered only after every key has been set.
        renderCore.registerParam(moduleMap);

        RenderResult renderResult = renderCore.render();

        //数据渲染成功才会添加到ctx中
        if(renderResult.isStatus()){
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }
}
