/*
 * Generates the delete handler for an editable table. It reads the editTableDelete config and
 * looks up the table component, then derives its data model and, through FileMappingService, the
 * module's import path and file name, adding an import for that module to the context. Keys, flags
 * and the table's data variable name then go to the EditTableDelete template. The rendered method
 * is registered under the trigger name, and when the config or table is missing the template gets
 * empty strings.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 表格删除
 *
 */
@Component("com.garnedor.elementui.EditTableDeleteAction")
public class EditTableDelete implements ActionVisitor {

    /**
     * Resolves a data model id to the import path and file name of its module; it is called only
     * once the model has been found.
     */
    private final FileMappingService fileMappingService;

    /**
     * 构造器注入
     *
     * @param fileMappingService 文件映射服务
     */
    @Autowired
    public EditTableDelete(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();//初始化render模板实例
        moduleMap.put("strategy", ctx.getStrategy());
        renderCore.registerTemplatePath("/template/elementui/event/EditTableDelete.ftl"); //配置方法模板
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent(); // 获取当前Action所关联的模板Value数据，来获取当前Action的指令方法渲染的执行参数
        String trigger = action.getTrigger(); // drag-end
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger); // _5ti8rl21o1_2drag-end
        moduleMap.put("trigger", triggerName);

        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey = "";
        //表格删除配置
        JSONObject tableDeleteObj = (JSONObject) (params.get("editTableDelete"));
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            primaryFieldName = tableDeleteObj.getString("primaryFieldName");
            if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                DataSAnalysis dataSAnalysis = null;
                DataSModelAnalysis dataSModelAnalysis = null;
                if (ToolUtil.isNotEmpty(formComponent)) {
                    // 判断表格是否为单选
                    if (ToolUtil.isNotEmpty(formComponent.getProps().get("isRadio")) && (Boolean) formComponent.getProps().get("isRadio")) {
                        moduleMap.put("isRadio", true);
                    }
                    // Round-trips the component's datas through JSON text to bind them to
                    // DataSAnalysis, so the datamodel id can be read as a typed field.
                    dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    if (ToolUtil.isNotEmpty(dataSAnalysis)) {
                        dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    }
                    List<String> valueItem = new ArrayList<>();
                    valueItem.add("value");
                    // unReferences is set only when ComponentDataUtil reports status NONE for the
                    // table's "value" item.
                    if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(formComponent, ctx, valueItem))) {
                        moduleMap.put("unReferences", true);
                    }
                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // Both a non-empty id and a model returned by DataModelUtil are required;
                        // otherwise apiFilePath stays empty and no import is generated.
                        if (ToolUtil.isNotEmpty(formDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            //获取表的路径全文件名称
                            apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                            apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                        }
                    }
                }
            }
        }
        //设置import
        if (ToolUtil.isNotEmpty(apiFilePath)) {
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            // For example, name "userApi" and path "@/api/user" give: import * as userApi from
            // "@/api/user".
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        //把相关的参数传入到模板当中
        moduleMap.put("instanceKey", tableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);
        moduleMap.put("importMethod", operationName);
        if (ToolUtil.isNotEmpty(tableInstanceKey)) {
            LcdpComponent editTableIns = ctx.getComponentMap().get(tableInstanceKey);
            ValueVisitor valueVisitor = null;
            if (ToolUtil.isNotEmpty(editTableIns)) {
                // The visitor's visit runs before getDataItemValue is read, and the render value
                // it returns becomes dataName for the template.
                valueVisitor = (ValueVisitor) editTableIns.getProvideVisitor("value");
                valueVisitor.visit(editTableIns, ctx, null);
                String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                moduleMap.put("dataName", dataName);
                // 是否跨页选择操作
                Boolean crossPageSelect = (Boolean) editTableIns.getProps().get("crossPageSelect");
                if (ToolUtil.isNotEmpty(crossPageSelect) && crossPageSelect) {
                    moduleMap.put("crossPageSelect", true);
                }
            }
        }
        //在渲染模板实例的渲染参数中注册一个Key为"trigger"的参数， Value为参数信息
        renderCore.registerParam(moduleMap);
        //将模板字符串渲染
        RenderResult renderResult = renderCore.render();
        // 在访问结束时，访问对象会返回一个是否访问成功的状态标记位，如果是true那么字符串的访问结果可以在方法渲染串中获取到
        if (renderResult.isStatus()) {
            // The module import added earlier stays on the context even when rendering fails and
            // no method is registered.
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
