/*
 * Generates a flow selection component whose options come from its props and, when it is linked to
 * a form backed by a known data model, from a generated load method. visit registers the template,
 * passes the trigger names and instance key as render params, then adds attributes, data fields
 * with a v-model binding, and last the load and change methods. renderOptionLoad emits code only
 * after it has resolved both a form instance key and an API file name; without them the component
 * keeps its options prop alone.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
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

/**
 * 流程选择组件
 */
public class FlowSelectVisitor implements VoidVisitor {
    /**
     * Fetched from the Spring context when the visitor is constructed, so a context must exist
     * then; it turns data model ids into API file names and names into import paths.
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    @Override
    public void visit(LcdpComponent current, Ctx ctx) throws Exception {
        // 渲染触发器
        List<String> triggers = current.getTriggers();
        // 注册当前模板
        current.registerTemplatePath("/template/elementui/element/FlowSelect/flow_select.ftl");
        // The trigger names are passed through to the template as a list and are left in place.
        current.addRenderParam("triggers", triggers);
        current.addRenderParam("id", current.getInstanceKey());
        renderAttrs(current, ctx);
        renderData(current, ctx);
        renderOptionLoad(current, ctx);
    }

    /**
     * The options prop is concatenated as is, so it must already be script text; for example,
     * instance key flow1 with options [] yields flow1Options: [].
     */
    private void renderData(LcdpComponent current, Ctx ctx) throws LcdpException {
        // 声明变量
        ctx.addData("jxd_0FlowData: {}");
        // 选项使用props中的options
        ctx.addData(current.getInstanceKey() + "Options: " + current.getProps().get("options"));
        // 生成v-model指令
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(current, ctx, CodeSuffix._DATA.getType(), null, null);
        current.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }

    private void renderAttrs(LcdpComponent current, Ctx ctx) {
        current.addAttr("ref", current.getInstanceKey() + "Ref");
        // 处理表单绑定
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(current, ctx);
    }

    /**
     * 渲染数据的加载方法
     */
    private void renderOptionLoad(LcdpComponent current, Ctx ctx) throws Exception {
        // An empty name means no API file was found, and that suppresses all load code further
        // down.
        String apiFileName = "";
        //获取需要接入的模块、表单相关信息
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("strategy", ctx.getStrategy());
        // formSelect holds the instance key of the linked form, which is then looked up in the
        // context's component map.
        String formInsKey = String.valueOf(current.getProps().get("formSelect"));
        if (ToolUtil.isNotEmpty(formInsKey) && ToolUtil.isNotEmpty(ctx.getComponentMap().get(formInsKey))) {
            LcdpComponent formComponent = ctx.getComponentMap().get(formInsKey);
            // 设计时数据集信息
            DataSAnalysis dataSAnalysis = JSON.parseObject(JSON.toJSONString(formComponent.getDatas()), DataSAnalysis.class);
            DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
            if (ToolUtil.isNotEmpty(dataSModelAnalysis)) {
                String formDataModelId = dataSModelAnalysis.getDataModelId();
                // The file name is taken only when the model id resolves to a data model base; any
                // missing link leaves apiFileName empty.
                if (ToolUtil.isNotEmpty(formDataModelId) && ToolUtil.isNotEmpty(DataModelUtil.getDataModelBase(formDataModelId))) {
                    apiFileName = fileMappingService.getFileName(formDataModelId);
                }
            }
        }
        // Example: formSelect form1 and instance key flow1 give formIns of form1 plus the
        // form-data suffix, flowSelectIns of flow1 plus the data suffix, and the methods
        // flow1OptionLoad(callback) and flow1Change.
        if (StringUtils.isNotEmpty(formInsKey) && StringUtils.isNotEmpty(apiFileName)) {
            moduleMap.put("formInsKey", formInsKey);
            moduleMap.put("formIns", formInsKey + CodeSuffix._FORM_DATA.getType());
            moduleMap.put("flowSelectIns", current.getInstanceKey() + CodeSuffix._DATA.getType());
            moduleMap.put("flowSelectKey", current.getInstanceKey());
            moduleMap.put("importName", apiFileName);
            moduleMap.put("importMethod", "queryNextNode");
            moduleMap.put("applicationId", GetAppInfoUtil.getApplicationId());
            List<String> callbacks = new ArrayList<>();
            callbacks.add("callback");
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
            // 选项的加载
            ctx.addMethod(current.getInstanceKey() + "OptionLoad", callbacks,
                    RenderUtil.renderTemplate("/template/elementui/element/FlowSelect/select_optionLoadMethod.ftl", moduleMap));

            // 引入tenantCommon
            String apiFileNameFlow = "tenantCommon";
            // tenantCommon is imported without an alias, at the path the mapping service returns
            // for that name.
            String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);
            ctx.addMethod(current.getInstanceKey() + "Change", RenderUtil.renderTemplate("/template/elementui/element/FlowSelect/flow_select_change.ftl", moduleMap));
            // At mount the loader is called with no argument, even though it declares a callback
            // parameter.
            ctx.addMounted(CodePrefix._SELF.getType() + current.getInstanceKey() + "OptionLoad();");
        }
    }
}
