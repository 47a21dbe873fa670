/*
 * Generates the mobile table-delete handler for an action. It reads the target table from the
 * action's tableDelete parameter and resolves that table's data model into a primary-key field
 * name and an API module import. It then renders TableDelete.ftl with these values. Output goes
 * only into the shared Ctx: an import line when an API path was found, and a method named after
 * the trigger when rendering succeeds. Missing parameters, an unknown table key or an unresolvable
 * data model leave the related template values as empty strings.
 */
package com.garnedor.speedcode.mobileui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.back.adapter.ModelProvideAdapter;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 移动端表格删除
 *
 */
@Component("com.garnedor.mobileui.TableDeleteAction")
public class TableDelete implements ActionVisitor {
    /**
     * 文件映射
     */
    private final FileMappingService fileMappingService;

    /**
     * <p>
     * 构造器注入
     * </p>
     *
     * @param fileMappingService 文件映射
     */
    @Autowired
    public TableDelete(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/mobileui/event/TableDelete.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The handler name is the component's instance key joined with the trigger passed through
        // ToolUtil.firstLetterToUpper. The same name is used for the template's trigger value and
        // for the method added to ctx.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        // 获取参数
        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // These values start empty so the template always gets a key for each of them, even when
        // tableDelete or its data model is missing.
        String apiFilePath = "";
        // 方法名
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        // tableDelete is read as a fastjson JSONObject. Its instanceKey names the table component
        // and its operationName becomes the template's importMethod.
        JSONObject tableDeleteObj = (JSONObject) params.get("tableDelete");
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                //获取表单数据源-表格
                if (ToolUtil.isNotEmpty(formComponent)) {
                    // The table's datas are serialised and parsed back as a DataSAnalysis so its
                    // datamodel entry can be read as a typed object.
                    DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // The model id is used only when DataModelUtil returns a base model for
                        // it; otherwise the primary key, import path and file name all stay empty.
                        if (ToolUtil.isNotEmpty(formDataModelAnalysisId)
                                && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            // 主键id
                            primaryFieldName = ModelProvideAdapter.adaptor(formDataModelAnalysisId).getPrimaryFieldName(formDataModelAnalysisId);
                            //主表路径
                            apiFilePath = fileMappingService.getMobileImportPath(formDataModelAnalysisId);
                            //主表模型名称
                            apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                        }
                    }
                }
                // Selection flags are read from the table's props whether or not its data model
                // resolved. A flag is put into moduleMap only when enabled, so the template sees
                // it as absent otherwise.
                if (formComponent != null) {
                    // 是否是多选
                    Object checkBox = formComponent.getProps().get("checkBox");
                    // checkBox counts when its string form is exactly "true", so both a boolean
                    // true and the string "true" enable it.
                    if (ToolUtil.isNotEmpty(checkBox) && "true".equals(checkBox.toString())) {
                        moduleMap.put("checkBox", true);
                    }
                    // crossPageSelect is cast straight to Boolean, so it must be stored as a
                    // Boolean when present.
                    Boolean crossPageSelect = (Boolean) formComponent.getProps().get("crossPageSelect");
                    if (ToolUtil.isNotEmpty(crossPageSelect) && crossPageSelect) {
                        moduleMap.put("crossPageSelect", true);
                    }
                }
            }
        }
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // Example: apiFileName orderApi and apiFilePath @/api/order give import * as orderApi
            // from "@/api/order". The template refers to the module by the same importName.
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        moduleMap.put("instanceKey", tableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);
        moduleMap.put("importMethod", operationName);
        moduleMap.put("bodies", action.getBodies());
        renderCore.registerParam(moduleMap);

        // If rendering reports a failed status, no method is added, so the trigger gets no
        // handler.
        RenderResult renderResult = renderCore.render();
        // 生成代码
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }

    }
}
