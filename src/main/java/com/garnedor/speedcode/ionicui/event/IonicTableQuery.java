/*
 * Generates a table query handler from an action's "tableQuery" parameter. It looks up the named
 * table component, parses its datas to find the data model id, and uses FileMappingService to turn
 * that id into an API module name and a lower-cased import path. The import is then added through
 * EventUtil. TableQuery.ftl is rendered with the handler name, the module, the operation and the
 * table key, and the result becomes a context method.
 */
package com.garnedor.speedcode.ionicui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.file.FileMappingService;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Description：IonicTableQuery
 * </p>
 *
 */
@Component("com.garnedor.ionicui.TableQueryAction")
public class IonicTableQuery implements ActionVisitor {

    /**
     * Resolves data model ids to API file names and import paths, and is the only state held
     * between visits.
     */
    private final FileMappingService fileMappingService;

    @Autowired
    public IonicTableQuery(FileMappingService fileMappingService){
        this.fileMappingService = fileMappingService;
    }

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {

        // 事件抽象参数
        Map<String, Object> map = new HashMap<>();
        // A RenderCore is created per visit, so template registration and parameters stay local to
        // this action.
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/ionicui/event/TableQuery.ftl");

        // 组件实例
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        map.put("trigger", triggerName);
        Map<String, Object> params = action.getParamValues();
        String operationName = "";
        String dataTableId = "";
        String apiFileName = "";
        String apiFilePath = "";

        // When tableQuery is absent, every template value except the trigger stays an empty
        // string.
        JSONObject tableQueryObj = (JSONObject) params.get("tableQuery");
        if (ToolUtil.isNotEmpty(tableQueryObj)){
            dataTableId = tableQueryObj.getString("instanceKey");
            operationName = tableQueryObj.getString("operationName");
            if (ToolUtil.isNotEmpty(dataTableId)){
                // The component lookup uses the instanceKey string, and a key missing from the map
                // simply leaves the API fields empty.
                LcdpComponent dataTableComponent = ctx.getComponentMap().get(dataTableId);
                if (ToolUtil.isNotEmpty(dataTableComponent)){
                    // The datas are round-tripped through JSON text so that fastjson binds them
                    // onto DataSAnalysis.
                    DataSAnalysis dataSAnalysis = JSONObject
                            .parseObject(JSONObject.toJSONString(dataTableComponent.getDatas()), DataSAnalysis.class);
                    DataSModelAnalysis dataModelAnalysis = dataSAnalysis.getDatamodel();
                    if (ToolUtil.isNotEmpty(dataModelAnalysis)){
                        String dataModelId = dataModelAnalysis.getDataModelId();
                        if (ToolUtil.isNotEmpty(dataModelId)){
                            apiFileName = fileMappingService.getFileName(dataModelId);
                            // The import path is lower-cased before use, while the file name keeps
                            // its case because it becomes the import alias.
                            apiFilePath = fileMappingService.getImportPath(dataModelId).toLowerCase();
                        }
                    }
                }
            }
        }
        // The import is skipped when no path was resolved, but the method is still rendered with
        // an empty importName.
        if(ToolUtil.isNotEmpty(apiFilePath)){
            EventUtil.addCtxImport(ctx, apiFileName, apiFilePath);
        }
        map.put("importName", apiFileName);
        map.put("importMethod", operationName);
        map.put("instanceKey", dataTableId);
        renderCore.registerParam(map);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // Unlike the delete and update handlers, this uses the addMethod overload that takes
            // the raw trigger and the generated name, with no explicit parameter list.
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }
}
