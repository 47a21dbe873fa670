/*
 * Generates the code for a reject-node selector. visit registers its template with the component's
 * triggers and id, then adds the ref and form validation, then the data entries, then the option
 * loading. renderOptionLoad finds the form component named by the formSelect prop in the context's
 * component map and resolves an API file name from that form's data model. Only when both the form
 * key and the file name are non-empty does it render an OptionLoad method with a callback
 * parameter and a Change method, add imports, and call OptionLoad on mount.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RejectNodeVisitor implements VoidVisitor {

    /**
     * Obtained through SpringUtil at instantiation; it maps data model ids, and the "tenantCommon"
     * key, to file names and import paths.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        /* 获取事件 */
        List<String> triggers = lcdpComponent.getTriggers();

        lcdpComponent.registerTemplatePath("/template/elementui/element/RejectNode/reject_node.ftl");
        lcdpComponent.addRenderParam("triggers", triggers);
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());

        // Here the form validation is added in renderAttrs, which runs before the data bindings.
        renderAttrs(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
        renderOptionLoad(lcdpComponent, ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        /* 添加流程数据及选项data */
        ctx.addData("jxd_0FlowData: {}");
        // The options prop is concatenated as text, so a missing prop gives an entry such as
        // "node1Options: null".
        ctx.addData(lcdpComponent.getInstanceKey() + "Options: " + lcdpComponent.getProps().get("options"));

        /* 添加组件回填data */
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, CodeSuffix._DATA.getType(), null, null);
        // Unlike the radio group, this passes no default and writes the binding straight to
        // v-model.
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }

    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        /* 设置ref */
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");

        /* 添加组件表单验证 */
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }


    private void renderOptionLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        String apiFileName = "";
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        /* 获取所关联的表单实例ID */
        String formInsKey = String.valueOf(lcdpComponent.getProps().get("formSelect"));
        if (ToolUtil.isNotEmpty(formInsKey) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInsKey))) {
            LcdpComponent formComponent = ctx.getComponentMap().get(formInsKey);

            /* 获取数据模型数据 */
            DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {

                /* 获取数据模型ID 查询包名*/
                String formDataModelID = dataSModelAnalysis.getDataModelId();
                // apiFileName stays empty unless the model id is non-empty and DataModelUtil
                // returns a base for it. An empty name blocks every generation step below.
                if (ToolUtil.isNotEmpty(formDataModelID) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelID))) {
                    apiFileName = fileMappingService.getFileName(formDataModelID);
                }
            }
        }
        /* 获取js文件地址以及组件关联表单实例ID和表单模型名称 */
        if (StringUtils.isNotEmpty(formInsKey) && StringUtils.isNotEmpty(apiFileName)) {
            moduleMap.put("formInsKey", formInsKey);
            // The form-data and value names are the instance keys with the suffix constants
            // appended.
            moduleMap.put("formIns", formInsKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("rejectNodeIns", lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
            moduleMap.put("rejectNodeKey", lcdpComponent.getInstanceKey());
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", "queryRejectNode");
            moduleMap.put("applicationId", GetAppInfoUtil.getApplicationId());
            // The generated OptionLoad method takes a single parameter named callback.
            List<String> callbacks = new ArrayList<>();
            callbacks.add("callback");
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");


            ctx.addMethod(lcdpComponent.getInstanceKey() + "OptionLoad", callbacks, RenderUtil
                    .renderTemplate("/template/elementui/element/RejectNode/select_optionLoadMethod.ftl", moduleMap));

            String apiFileNameFlow = "tenantCommon";
            String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
            // The tenantCommon module is imported without an alias, under the path that the file
            // mapping gives for that key.
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);

            /* 添加ctx函数 */
            ctx.addMethod(lcdpComponent.getInstanceKey() + "Change", RenderUtil
                    .renderTemplate("/template/elementui/element/RejectNode/reject_node_change.ftl", moduleMap));

            // Unlike the radio group, the call goes into the mounted hook rather than the async
            // created hook.
            ctx.addMounted(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "OptionLoad();");
        }
    }
}
