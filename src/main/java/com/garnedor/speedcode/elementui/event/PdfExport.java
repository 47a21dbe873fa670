/*
 * Generates the front-end handler for a PDF export action. It reads the export template directory
 * and name from "exportPdf" and the operation name from "formSelect". It treats the triggering
 * component's parent as the form and takes the API file name from that form's data model. These
 * values are rendered through PdfExport.ftl and added as a method named after the component and
 * its trigger.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 *  PDF导出
 * </p>
 */
@Component("com.garnedor.elementui.ExportPDFAction")
public class PdfExport  implements ActionVisitor {

    /**
     * Turns a data model id into the generated API file name.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public PdfExport(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> moduleMap=new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/PdfExport.ftl");

        ctx.addImports("import qscrypt from '@/pages/index/utils/qscrypt'");
        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();

        // Serializing and re-parsing yields a JSONObject whatever map type holds "exportPdf". Its
        // dir and name become templatePath and templateName.
        JSONObject jsonObject= JSON.parseObject(JSON.toJSONString(action.getParamValues().get("exportPdf")));
        String dir=jsonObject.getString("dir");
        String name=jsonObject.getString("name");

        //查询组件的父组件
        LcdpComponent formComponent=myLcdpComponent.getParentLcdpComponent();

        JSONObject json=(JSONObject) action.getParamValues().get("formSelect");
        String operationName=(String) json.get("operationName");
        moduleMap.put("operationName",operationName);

        // apiFileName2 is set only when the parent's datas carry a data model with a non-empty id.
        DataSAnalysis datasAnalysis=JSON.parseObject(JSON.toJSONString(formComponent.getDatas()),DataSAnalysis.class);
        DataSModelAnalysis datasModelAnalysis= datasAnalysis.getDatamodel();
        if (ToolUtil.isNotEmpty(datasModelAnalysis)){
            String dataModelId=datasModelAnalysis.getDataModelId();
            if(ToolUtil.isNotEmpty(dataModelId)){
                String apiFileName2 =fileMappingService.getFileName(dataModelId);
                moduleMap.put("apiFileName2",apiFileName2);
            }
        }

        // This key comes from the parent of Ctx's current component, which is a separate lookup
        // from the action's component used above.
        String formInstanceKey= ctx.getCurrentLcdpComponent().getParentLcdpComponent().getInstanceKey();
        if (ToolUtil.isNotEmpty(formInstanceKey)) {

            moduleMap.put("formInstanceKey", formInstanceKey);
        }

        // Same naming as the other event handlers, e.g. "btn1" and "click" give "btn1Click".
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger",triggerName);
        String filePath=dir+"/"+name;
        moduleMap.put("templatePath",dir);
        moduleMap.put("templateName",name);
        ctx.getComponentMap();


        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // The method is registered only on a successful render.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }

    }
}
