/*
 * Renders the save handler for a form-save event from formSave.ftl. It first folds the navigation
 * parameters pageSelect and pageClose into hyperlinksParams and renders router code. It then
 * resolves the selected form's data model to an API module import. For incremental models it also
 * generates JavaScript that splits each child-table field into insert, update and delete lists.
 * All of this, together with names derived from the form key, the operation name and the echo
 * flag, goes into one template map, and the result is registered in Ctx under the
 * component-prefixed trigger name. The API and lodash imports are added to Ctx before rendering,
 * so they stay there even if rendering fails.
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
 * 按表单保存数据 处理器
 *
 */
@Component("com.garnedor.elementui.FormSaveAction")
public class FormSave implements ActionVisitor {

    /**
     * 文件关系映射接口
     */
    private final FileMappingService fileMappingService;

    /**
     * This service is looked up through SpringUtil when the class is initialised, not injected
     * like fileMappingService. It is used to decide whether a model is incremental and to load
     * child-table models.
     */
    private static final DataModelInfoService dataModelInfoService = SpringUtil.getBean(DataModelInfoService.class);

    /**
     * 构造器
     */
    @Autowired
    public FormSave(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    /**
     * visiter解析数据
     *
     * @param action 事件节点对象
     * @param ctx    组件全局对象
     * @throws Exception 异常
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        //组件渲染对象参数
        Map<String, Object> moduleMap = new HashMap<>();
        //渲染对象
        RenderCore renderCore = new RenderCore();
        //注册模板
        renderCore.registerTemplatePath("/template/elementui/event/formSave.ftl");
        // 获取跳转页面参数
        JSONObject pageSelect = (JSONObject) action.getParamValues().get("pageSelect");
        // 页面是否关闭
        Boolean closePage = action.getParamValues().get("pageClose") == null ? null : Boolean.valueOf(action.getParamValues().get("pageClose").toString());
        //获取钩子参数pageType
        JSONObject hyperlinksParams = (JSONObject) action.getParamValues().get("hyperlinksParams");
        // hyperlinksParams is changed in place inside the action's parameter map, and only when
        // both it and pageSelect are present. This happens before the action is handed to
        // hussarRouter and renderRouter.
        if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)) {
            Object pageType = pageSelect.get("pageType");
            // pageType previousTab maps to returnPreviousTab, and sourcePage maps to
            // returnOpenPage. Any other value sets no returnTypeValue, but openPage is still
            // stored.
            if (ToolUtil.isNotEmpty(pageType)){
                if ("previousTab".equals(pageType.toString())) {
                    hyperlinksParams.put("returnTypeValue", "returnPreviousTab");
                }
                else if ("sourcePage".equals(pageType.toString())) {
                    hyperlinksParams.put("returnTypeValue", "returnOpenPage");
                }
            }
            hyperlinksParams.put("openPage", pageSelect);
        }

        // closePage is null when pageClose is absent, so it is copied only when the parameter was
        // given. Any text other than true, in any case, parses as false.
        if (ToolUtil.isNotEmpty(closePage) && ToolUtil.isNotEmpty(hyperlinksParams)) {
            hyperlinksParams.put("closePage", closePage);
        }
        // This call comes after the edits above, so anything it reads from the action's parameters
        // already includes them. The last argument is passed as null.
        String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, null);
        moduleMap.put("hussarRouter", hussarRouter);
        //事件所挂载的组件
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        //全局参数
        Map<String, Object> params = action.getParamValues();
        //获取触发事件
        String trigger = action.getTrigger();
        //防止事件重名，组件名+事件名
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //apiFilePath
        String apiFilePath = "";
        //name
        String operationName = "";
        //apiFileName
        String apiFileName = "";
        //表单组件key
        String formInstanceKey = "";
        // One buffer is shared by all child-table fields. Each qualifying field appends its block
        // and overwrites the addSaveDataToTem entry with the full text so far, so the last put
        // holds every block.
        StringBuffer addSaveDataToTem = new StringBuffer();
        // This reads cascadeFormSelect with the keys formInsKey and operationName, not the
        // formDelete/instanceKey pair used by the delete visitor.
        JSONObject formSelectObj = (JSONObject) params.get("cascadeFormSelect");
        if(ToolUtil.isNotEmpty(formSelectObj)){
            formInstanceKey = formSelectObj.getString("formInsKey");
            //获取关联的接口名称
            operationName = formSelectObj.getString("operationName");
            // With an empty formInsKey, none of the form-derived entries (insForm, oldForm,
            // formIns, formName) are put.
            if(ToolUtil.isNotEmpty(formInstanceKey)) {
                LcdpComponent formComponent = ctx.getComponentMap().get(formInstanceKey);
                if (ToolUtil.isNotEmpty(formComponent)) {
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    //调用接口的文件路径
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        // 获取当前表单绑定的数据模型
                        String formDataModelID = dataSModelAnalysis.getDataModelId();
                        // Path and name stay empty unless the id is non-empty and DataModelUtil
                        // finds a model base for it; in that case no import is added later.
                        if (ToolUtil.isNotEmpty(formDataModelID)
                                && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelID))) {
                            //Api文件地址
                            apiFilePath = fileMappingService.getImportPath(formDataModelID);
                            //Api文件名称
                            apiFileName = fileMappingService.getFileName(formDataModelID);
                        }
                        // Incrementality is read from the raw datas map and loaded through
                        // DataModelInfoService, separately from the DataModelUtil check above. A
                        // missing id or model leaves it false.
                        boolean isIncrment = false;
                        JSONObject dataModel = (JSONObject) formComponent.getDatas().get("datamodel");
                        if (ToolUtil.isNotEmpty(dataModel)){
                            String dataModelId = dataModel.getString("dataModelId");
                            DataModelBase dataModelBase = ToolUtil.isNotEmpty(dataModelId) ? dataModelInfoService.getDataModelBase(dataModelId) : null;
                            isIncrment = ToolUtil.isNotEmpty(dataModelBase) && dataModelBase.isIncrement();
                        }
                        // Only incremental models get the diffing script. Otherwise neither
                        // addSaveDataToTem nor queryDatasetToTem is put.
                        if (isIncrment){
                            StringBuffer queryDatasetToTem = new StringBuffer();
                            //获取表单中子表组件id
                            formComponent.getProps().get("component_cols");
                            // component_cols lists the form's child components, and only entries
                            // whose dataType is array go on to the table checks.
                            JSONArray component_col = (JSONArray) formComponent.getProps().get("component_cols");
                            for (int i = 0; i < component_col.size(); i++) {
                                JSONObject keys = (JSONObject) component_col.get(i);
                                if (keys.get("dataType").equals("array")) {
                                    String instanceKey = (String) keys.get("instanceKey");
                                    LcdpComponent tableComponent = ctx.getComponentMap().get(instanceKey);
                                    // Only the two named table component types qualify; other
                                    // array entries add nothing.
                                    if (ToolUtil.isNotEmpty(tableComponent) &&( tableComponent.getName().equals("com.garnedor.elementui.JXDElVxeTable") || tableComponent.getName().equals("com.garnedor.elementui.JXDElEditTable") ) ){
                                        //获取表关联ID，用于获取子表的数据模型
                                        JSONObject relationIDs =(JSONObject) tableComponent.getProps().get("relationIDs");
                                        // A table without a childID relation, or whose child model
                                        // cannot be loaded, is skipped and adds no script.
                                        if (!ToolUtil.isNotEmpty(relationIDs) || !ToolUtil.isNotEmpty(relationIDs.get("childID"))) {
                                            continue;
                                        }
                                        String childD = (String) relationIDs.get("childID");
                                        DataModelBase dataModelBase = dataModelInfoService.getDataModelBase(childD);
                                        if (!ToolUtil.isNotEmpty(dataModelBase)) {
                                            continue;
                                        }
                                        System.out.println(dataModelBase);
                                        //获取子表主键
                                        String relationTablePrimary = "";
                                        // If several fields have usage primary, the last one wins.
                                        // If none does, the key name stays empty in the generated
                                        // script.
                                        List<DataModelFieldBase> fields = dataModelBase.getFields();
                                        for (DataModelFieldBase filed : fields) {
                                            if ("primary".equals(filed.getUsage())) {
                                                relationTablePrimary = filed.getName();
                                            }
                                        }
                                        String fieldName  = (String) keys.get("field");
                                        // For example, field items on form form1 with primary key
                                        // id produces const itemsnewData =
                                        // self.form1FormData.items; and const itemsoriginData =
                                        // self.itemsIncrement.data;, then collects the original
                                        // ids into itemslist.
                                        addSaveDataToTem.append("const ").append(fieldName).append("newData = self.").append(formInstanceKey).append("FormData.").append(fieldName).append(";\n");
                                        addSaveDataToTem.append("const ").append(fieldName).append("originData = self.").append(fieldName).append("Increment.data;\n");
                                        addSaveDataToTem.append("const ").append(fieldName).append("list = [];\n");
                                        addSaveDataToTem.append(fieldName).append("originData.forEach((data) => {\n");
                                        addSaveDataToTem.append(fieldName).append("list.push(data.").append(relationTablePrimary).append(");\n");
                                        addSaveDataToTem.append("})\n");
                                        // New rows with no primary value, or with an id not in the
                                        // original list, go to insertFields. The rest are compared
                                        // with their original row.
                                        addSaveDataToTem.append(fieldName).append("newData.forEach((data) => {\n")
                                                .append("if(!data.").append(relationTablePrimary).append("|| ").append(fieldName).append("list.indexOf(data.").append(relationTablePrimary).append(") < 0) {\n");
                                        addSaveDataToTem.append("self.").append(fieldName).append("Increment.insertFields.push(data);\n");
                                        addSaveDataToTem.append("} else {\n");
                                        addSaveDataToTem.append("const oldData = ").append(fieldName).append("originData.find((val) => val.").append(relationTablePrimary).append("=== data.").append(relationTablePrimary).append(");\n");
                                        addSaveDataToTem.append("const newStr = JSON.stringify(data);\n");
                                        addSaveDataToTem.append("const oldStr = JSON.stringify(oldData);\n");
                                        // The change test is textual: the original row's JSON
                                        // without its braces must appear in the new row's JSON
                                        // followed by } or a comma. For example, old
                                        // {"id":1,"a":2} against new {"id":1,"a":3} is not found,
                                        // so the row is an update, while new {"id":1,"a":2,"b":5}
                                        // is found and is not.
                                        addSaveDataToTem.append("if(newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + '}') < 0 && newStr.indexOf(oldStr.substring(1, oldStr.length - 1) + ',') < 0) {\n");
                                        addSaveDataToTem.append("self.").append(fieldName).append("Increment.updateFields.push(data);\n}\n}\n});\n");
                                        // Original rows whose primary value has no match among the
                                        // new rows go to deleteFields.
                                        addSaveDataToTem.append(fieldName).append("originData.forEach((data) => {\n");
                                        addSaveDataToTem.append("const index = ").append(fieldName).append("newData.findIndex(val => data.").append(relationTablePrimary).append(" === val.").append(relationTablePrimary).append(")\n");
                                        addSaveDataToTem.append("if(index === -1) {\n");
                                        addSaveDataToTem.append("self.").append(fieldName).append("Increment.deleteFields.push(data);\n}\n});");
                                        moduleMap.put("addSaveDataToTem",addSaveDataToTem.toString());

                                        // Each qualifying field adds a line such as
                                        // itemsIncrement: self.itemsIncrement, for the template.
                                        queryDatasetToTem.append(fieldName).append("Increment: self.").append(fieldName).append("Increment,\n");
                                    }
                                }
                            }
                            // This is put even when no field qualified, as an empty string,
                            // whereas addSaveDataToTem is then absent.
                            moduleMap.put("queryDatasetToTem",queryDatasetToTem.toString());
                        }
                    }
                }
                //获取表单的FormData
                moduleMap.put("insForm",formInstanceKey + CodeSuffix._FORM_DATA.getType());
                //oldForm
                moduleMap.put("oldForm", formInstanceKey + CodeSuffix._FORM_DATA_OLD.getType());
                //添加表单id模板参数
                moduleMap.put("formIns",formInstanceKey);
                if (ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInstanceKey))) {
                    ctx.getComponentMap().get(formInstanceKey).getEvents();
                }
                // These names are built from the key with CodeSuffix suffixes, whether or not the
                // component exists in the component map.
                moduleMap.put("formName", formInstanceKey + CodeSuffix._INS_REF.getType());
            }
        }
        //判断一波apifileName
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            //添加import进ctx
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        //添加引入lodash的e通用引入
        ctx.addImports("import * as _ from 'lodash'");
        //添加api方法所引入文件名（实体类文件）
        moduleMap.put("importName", apiFileName);

        //添加函数名（保存表单数据）
        moduleMap.put("importMethod", operationName);
        //添加消息模板参数
        moduleMap.put("trigger", triggerName);
        //获取事件capDomTree 添加到模板中
        moduleMap.put("bodies", action.getBodies());
        //添加组件实例id
        moduleMap.put("instanceKey",myLcdpComponent.getInstanceKey());
        //判断页面跳转是否需要携带当前页面传递的参数
        moduleMap.put("isCurrPageParam", action.getCurrentLcdpComponent().getInstanceKey()+"Url");
        // This receives the same template map and ctx after the form, import and page entries are
        // already in place.
        RenderRouterUtil.renderRouter(action, moduleMap, ctx, fileMappingService);
        //添加是否回显数据
        moduleMap.put("isDataEcho",ToolUtil.isNotEmpty(params.get("dataEcho"))&& Boolean.parseBoolean(String.valueOf(params.get("dataEcho"))));

        // isDataEcho above is true only when dataEcho is present and its text parses as true, such
        // as true or TRUE. The strategy passes through from Ctx.
        moduleMap.put("strategy", ctx.getStrategy());
        //注册
        renderCore.registerParam(moduleMap);
        //获取渲染结果
        RenderResult renderResult = renderCore.render();
        // A failed render registers no method, but the API and lodash imports added above remain
        // in ctx.
        if (renderResult.isStatus()){
            //添加method到ctx中;
            ctx.addMethod(triggerName,renderResult.getRenderString());
        }
    }

}
