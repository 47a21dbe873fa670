/*
 * Generates the handler method for a table delete event by filling the VxeTableDelete FreeMarker
 * template. visitor reads the action's "VxeTableDelete" parameter to find the target table. It
 * derives flags and an API import from that table's component data and data model, and collects
 * everything in one map that is passed to RenderCore. The rendered text is registered on Ctx under
 * a name built from the triggering component's key and the trigger. When an API import is
 * resolved, it is added to Ctx before rendering.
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
 * VxeTable 删除事件
 */
@Component("com.garnedor.elementui.VxeTableDeleteAction")
public class VxeTableDelete  implements ActionVisitor {
    /**
     * Maps a data model id to the module path and file name used in the generated import
     * statement.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public VxeTableDelete(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }
    /**
     * Each call builds its own RenderCore and parameter map, so nothing is shared between actions;
     * the only side effects are imports and one method added to ctx.
     */
    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/VxeTableDelete.ftl");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // The method name is the triggering component's instance key joined with the trigger
        // passed through firstLetterToUpper; the same name keys the method added at the end.
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);
        moduleMap.put("strategy",ctx.getStrategy());

        Map<String, Object> params = action.getParamValues();
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        // These stay empty strings when the parameter or the table is missing, so the template
        // still receives every key put below.
        String apiFilePath = "";
        String operationName = "";
        String primaryFieldName = "";
        String apiFileName = "";
        String tableInstanceKey="";
        JSONObject tableDeleteObj = (JSONObject) params.get("VxeTableDelete");
        if (ToolUtil.isNotEmpty(tableDeleteObj)) {
            tableInstanceKey = tableDeleteObj.getString("instanceKey");
            operationName = tableDeleteObj.getString("operationName");
            primaryFieldName = tableDeleteObj.getString("primaryFieldName");
            if (ToolUtil.isNotEmpty(tableInstanceKey)) {
                // isExistence tells the template whether the configured table key resolves to a
                // component in ctx.
                LcdpComponent formComponent = componentMap.get(tableInstanceKey);
                if(formComponent==null){
                    moduleMap.put("isExistence", false);
                }else {
                    moduleMap.put("isExistence", true);
                }
                DataSAnalysis dataSAnalysis = null;
                DataSModelAnalysis dataSModelAnalysis = null;
                if (ToolUtil.isNotEmpty(formComponent)) {
                    if (ToolUtil.isNotEmpty(formComponent.getProps().get("isRadio")) && (Boolean) formComponent.getProps().get("isRadio")) {
                        moduleMap.put("isRadio", true);
                    }
                    // Component data is round-tripped through JSON to convert it to DataSAnalysis,
                    // whose data model id drives the API import below.
                    dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
                    if (ToolUtil.isNotEmpty(dataSAnalysis)) {
                        dataSModelAnalysis = dataSAnalysis.getDatamodel();
                    }
                    //判断表格数据项是否被应用
                    List<String> valueItem = new ArrayList<>();
                    valueItem.add("value");
                    // unReferences is set only when the table's "value" data item has status NONE.
                    if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(ComponentDataUtil.getComponentValueStatus(formComponent, ctx, valueItem))) {
                        moduleMap.put("unReferences", true);
                    }

                    if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                        String formDataModelAnalysisId = dataSModelAnalysis.getDataModelId();
                        // The import is resolved only when the data model id maps to a data model
                        // base; otherwise apiFilePath stays empty and no import is added.
                        if (ToolUtil.isNotEmpty(formDataModelAnalysisId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelAnalysisId))) {
                            apiFilePath = fileMappingService.getImportPath(formDataModelAnalysisId);
                            apiFileName = fileMappingService.getFileName(formDataModelAnalysisId);
                        }
                    }
                }
            }
        }

        if (ToolUtil.isNotEmpty(apiFilePath)) {
            // With apiFileName "userApi" and path "@/api/user" this yields import * as userApi
            // from "@/api/user".
            String importTemplate = "import * as ${name} from \"${apiFilePath}\"";
            ctx.addImports(importTemplate.replace("${name}", apiFileName).replace("${apiFilePath}", apiFilePath));
        }
        moduleMap.put("instanceKey", tableInstanceKey);
        moduleMap.put("importName", apiFileName);
        moduleMap.put("primaryFieldName", primaryFieldName);//主键;
        moduleMap.put("importMethod", operationName);//方法名
        if(ToolUtil.isNotEmpty(tableInstanceKey)){
            LcdpComponent vxeTableIns = ctx.getComponentMap().get(tableInstanceKey);
            ValueVisitor valueVisitor = null;
            if(ToolUtil.isNotEmpty(vxeTableIns)) {
                // visit must run before getDataItemValue so the visitor holds the table's value;
                // its render value becomes dataName in the template.
                valueVisitor = (ValueVisitor) vxeTableIns.getProvideVisitor("value");
                valueVisitor.visit(vxeTableIns, ctx, null);
                String dataName = valueVisitor.getDataItemValue(null).getRenderValue();
                moduleMap.put("dataName", dataName);
                // crossPageSelect, like isRadio, is put only when true, so otherwise the template
                // sees the key absent rather than false.
                Boolean crossPageSelect = (Boolean) vxeTableIns.getProps().get("crossPageSelect");
                if(ToolUtil.isNotEmpty(crossPageSelect) && crossPageSelect){
                    moduleMap.put("crossPageSelect", true);
                }
            }
        }
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // A failed render adds no method, while any import added above stays in ctx.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }
}
