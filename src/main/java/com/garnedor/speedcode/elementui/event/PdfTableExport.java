/*
 * Generates the front-end handler that exports a table to PDF. It reads the template directory and
 * name from "exportTablePdf" and the form key from the current component's parent. When "copyRow"
 * names a table, it builds quoted title and field lists from the table's "opt_cols". From the same
 * source it takes the primary key field, the operation name and data model details. Everything is
 * rendered through PdfTableExport.ftl into a method named after the triggering component and its
 * trigger.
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
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * PDF导出
 */
@Component("com.garnedor.elementui.ExportTablePDFAction")
public class PdfTableExport implements ActionVisitor {

    /**
     * Turns a data model id into the generated API file name.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public PdfTableExport(FileMappingService fileMappingService) {
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String,Object> moduleMap=new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/elementui/event/PdfTableExport.ftl");

        ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");

        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();

        // Serializing and re-parsing yields a JSONObject; dir and name become templatePath and
        // templateName.
        JSONObject jsonObject= JSON.parseObject(JSON.toJSONString(action.getParamValues().get("exportTablePdf")));
        String dir=jsonObject.getString("dir");
        String name=jsonObject.getString("name");

        // formInstanceKey is put only when the parent exists and has a non-empty key.
        LcdpComponent parentLcdpComponent= ctx.getCurrentLcdpComponent().getParentLcdpComponent();
        if (ToolUtil.isNotEmpty(parentLcdpComponent)) {
            //表单名字
            String formInstanceKey = parentLcdpComponent.getInstanceKey();
            if (ToolUtil.isNotEmpty(formInstanceKey)) {
                moduleMap.put("formInstanceKey", formInstanceKey);
            }
        }

        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);

        moduleMap.put("trigger",triggerName);
        String filePath=dir+"/"+name;
        moduleMap.put("templatePath",dir);
        moduleMap.put("templateName",name);
        Map<String, LcdpComponent> componentMap = ctx.getComponentMap();
        //获取表的字段
        JSONObject json=(JSONObject) action.getParamValues().get("copyRow");
        String tableId=(String) json.get("instanceKey");
        StringBuilder options = new StringBuilder();
        //表的字段名
        StringBuilder fields = new StringBuilder();
        // Titles always begin with a sequence-number column that has no matching field, so the
        // title list has one more entry than the field list.
        options.append("'序号',");
        if (ToolUtil.isNotEmpty(tableId)) {

            // Each column with a non-empty field adds its quoted title and field, each followed by
            // a comma. E.g. {title:"Name", field:"name"} gives titles "'序号','Name'," and fields
            // "'name',". Columns without a field are skipped.
            List<Map<String, Object>> objectList = (List<Map<String, Object>>) componentMap.get(tableId).getProps()
                    .get("opt_cols");
            for (Map<String, Object> stringObjectMap : objectList) {

                if (ToolUtil.isNotEmpty(stringObjectMap.get("field"))) {
                    options.append("'").append(stringObjectMap.get("title")).append("',");
                    fields.append("'").append(stringObjectMap.get("field")).append("',");
                }
            }
            // These entries, and those below, exist only when "copyRow" names a table; without one
            // the template gets neither the table nor the data model values.
            moduleMap.put("fields",fields.toString());
            moduleMap.put("isTableExist",true);
            moduleMap.put("tableId",tableId);
            moduleMap.put("titles",options.toString());


            Map<String, Object> paramValues=action.getParamValues();
            Map<String,Object> selectDomInfoMap=(Map<String, Object>) paramValues.get("copyRow");
            // 获取主键值
            String primaryFieldName = selectDomInfoMap.get("primaryFieldName").toString();
            String operationName = selectDomInfoMap.get("operationName").toString();
            moduleMap.put("primaryFieldName",primaryFieldName);
            moduleMap.put("operationName",operationName);
            LcdpComponent tableComponent = ctx.getComponentMap().get(tableId);
            // The data model is taken from the table's own datas, not from the form's.
            DataSAnalysis datasAnalysis=JSON.parseObject(JSON.toJSONString(tableComponent.getDatas()),DataSAnalysis.class);
            DataSModelAnalysis datasModelAnalysis= datasAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(datasModelAnalysis)){
                String dataModelId=datasModelAnalysis.getDataModelId();
                //子表的数量
                DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
                // isMuiTable is set to true when the model base lists more than one source data
                // model id; otherwise the key is absent.
                if (dataModelBase.getSourceDataModelIds().size()>1) {
                    moduleMap.put("isMuiTable",true);
                }
                datasModelAnalysis.getFields().size();
                datasModelAnalysis.getFields();

                // apiFileName is put only when the table's model id is non-empty.
                if(ToolUtil.isNotEmpty(dataModelId)){
                    String apiFileName =fileMappingService.getFileName(dataModelId);
                    moduleMap.put("apiFileName",apiFileName);

                }
            }

        }

        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        // The handler method is added only when rendering succeeds.
        if (renderResult.isStatus()) {
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }

    }
}
