/*
 * Generates the comment echo component. It sets template render params for triggers, id, normal
 * mode and sizing, then adds a ref and form binding. It then builds the data source according to
 * selectNode.selectType. In "manual" mode a computed property is built from flow identity and
 * node-key ids. In "custom" mode a data field is filled by a load method that runs on mount. For
 * any non-empty selectType, a request helper and the tenantCommon API file are also imported.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.util.GetAppInfoUtil;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.EventUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *          意见回显代码
 */
public class CommentEchoVisitor implements VoidVisitor {

    /**
     * 文件映射接口
     */
    private FileMappingService fileMappingService = SpringUtil.getBean(FileMappingService.class);

    /**
     * All template render params are set before renderAttrs and renderData run. Those two may add
     * more params and context entries.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {

        // The trigger list is passed straight to the template, together with the instance key used
        // as the element id.
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.registerTemplatePath("/template/elementui/element/commentEcho/commentEcho.ftl");
        lcdpComponent.addRenderParam("triggers", triggers);
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());

        // The "normal" prop is forwarded unchanged, so the template receives null when it is not
        // configured.
        lcdpComponent.addRenderParam("normal", lcdpComponent.getProps().get("normal"));

        //添加高度、宽度参数
        lcdpComponent.addRenderParam("autoHeight",lcdpComponent.isAutoHeight());
        lcdpComponent.addRenderParam("autoWidth",lcdpComponent.isAutoWidth());
        // The component's configured height and width are passed as the echo area's minimum size,
        // alongside the auto-size flags.
        lcdpComponent.addRenderParam("minEchoHeight",lcdpComponent.getHeight());
        lcdpComponent.addRenderParam("minEchoWidth",lcdpComponent.getWidth());


        // renderAttrs runs before renderData, so the ref and form attributes exist before the data
        // code is built.
        renderAttrs(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);


    }

    /**
     * 属性模板渲染
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        //添加ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        //加表单双向数据绑定
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 数据模板渲染
     */
    @SuppressWarnings("unchecked")
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        //实例id
        lcdpComponent.addRenderParam("instanceKey",lcdpComponent.getInstanceKey());
        // loadMap is shared by both modes. It always holds instanceKey, then gains idList in
        // manual mode or customFuncConfig in custom mode.
        Map<String,Object> loadMap = new HashMap<>();
        loadMap.put("instanceKey", lcdpComponent.getInstanceKey());
        // selectNode is cast unchecked to a map, and selectType to a String.
        Map<String, Object> selectNodeMap = (Map<String, Object>) lcdpComponent.getProps().get("selectNode");
        String selectType = (String) selectNodeMap.get("selectType");
        // An empty or absent selectType adds no data, computed property, method or import.
        if (ToolUtil.isNotEmpty(selectType)) {
            if ("manual".equals(selectType)) {
                List<Map<String, Object>> flowConfigsList = (List<Map<String, Object>>)selectNodeMap.get("flowConfigs");
                if (ToolUtil.isNotEmpty(flowConfigsList)) {
                    List<String> idList = new ArrayList<>();
                    for (int i = 0; i < flowConfigsList.size(); i++) {
                        // processDefinitionObj is optional. Without it, identity stays empty and
                        // this flow entry is skipped below.
                        Map<String, Object> processDefinitionMap = (Map<String, Object>)flowConfigsList.get(i).get("processDefinitionObj");
                        String identity = "";
                        if (ToolUtil.isNotEmpty(processDefinitionMap)) {
                            // Hyphens are removed from the identity, so "a-b-c" becomes "abc".
                            identity = ((String)processDefinitionMap.get("identity")).replace("-", "");
                        }
                        List<String> nodeKeyList = (List<String>)flowConfigsList.get(i).get("nodeKey");
                        // An entry is used only when it has both an identity and a non-empty
                        // nodeKey list.
                        if (ToolUtil.isNotEmpty(identity) && ToolUtil.isNotEmpty(nodeKeyList)) {
                            StringBuilder nodeKey = new StringBuilder();
                            for (String key : nodeKeyList) {
                                nodeKey.append(key).append("_");
                            }
                            // With instance key "echo1", identity "abc" and nodeKey ["n1","n2"],
                            // the id becomes "echo1abcn1_n2_". Every key, including the last, is
                            // followed by "_".
                            idList.add(lcdpComponent.getInstanceKey() + identity + nodeKey.toString());
                            // The same list object is put again for each match. If no entry
                            // qualifies, idList is never added to loadMap.
                            loadMap.put("idList", idList);
                        }
                    }
                }
                // The computed property is added even when flowConfigs is empty or no entry
                // produced an id.
                ctx.addComputed(lcdpComponent.getInstanceKey() + "Data", RenderUtil.renderTemplate("/template/elementui/element/commentEcho/commentEcho_computed.ftl", loadMap));
            } else if ("custom".equals(selectType)) {
                // In custom mode the data starts as an empty string, and a load method run on
                // mount fills it with the result of each function below.
                ctx.addData(lcdpComponent.getInstanceKey() + "Data: '',");
                // Each custom function entry becomes a map of functionName, fileIdentify and
                // resolved parameter expressions.
                List<Map<String, Object>> customFunction = (List<Map<String, Object>>) selectNodeMap.get("function");
                List<Map<String, Object>> customFuncConfig = new ArrayList<>();
                if (ToolUtil.isNotEmpty(customFunction)) {
                    for (Map<String, Object> objectMap : customFunction) {
                        Map<String, Object> customFuncConfigMap = new HashMap<>();
                        customFuncConfigMap.put("functionName", objectMap.get("functionName"));
                        customFuncConfigMap.put("fileIdentify", objectMap.get("fileIdentify"));
                        List<Map<String, Object>> paramList = (List<Map<String, Object>>) objectMap.get("params");
                        List<Object> paramName = new ArrayList<>();
                        if (ToolUtil.isNotEmpty(paramList)) {
                            for (Map<String, Object> stringObjectMap : paramList) {
                                // Each parameter map is converted to its string form and parsed as
                                // a ComponentReference, which is then resolved through the data
                                // configuration.
                                ComponentReference componentReference = JSON.parseObject(stringObjectMap.toString(), ComponentReference.class);
                                ComponentData paramData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                                if (null != paramData) {
                                    paramName.add(paramData.getRenderValue());
                                } else {
                                    // An unresolved parameter becomes the literal "''". This keeps
                                    // one argument for each configured parameter, in the same
                                    // order.
                                    paramName.add("''");
                                }
                            }
                        }
                        customFuncConfigMap.put("paramName", paramName);
                        customFuncConfig.add(customFuncConfigMap);
                    }
                }
                loadMap.put("customFuncConfig", customFuncConfig);
                // For instance key "echo1", this registers the method "echo1FlowCommentLoad".
                ctx.addMethod(lcdpComponent.getInstanceKey() + "FlowCommentLoad", RenderUtil.renderTemplate("/template/elementui/element/commentEcho/commentEcho_customLoad.ftl", loadMap));
                // The self prefix makes the load method run on mount, which fills the data field
                // that starts as an empty string.
                ctx.addMounted("self." + lcdpComponent.getInstanceKey() + "FlowCommentLoad();");
            }
            loadMap.put("strategy", ctx.getStrategy());
            loadMap.put("applicationId", GetAppInfoUtil.getApplicationId());

            // These imports are added for any non-empty selectType, not only for "manual" and
            // "custom".
            ctx.addImports("import hussarRequest from '@/pages/index/utils/hussar-default-request'");
            String apiFileNameFlow = "tenantCommon";
            // The tenantCommon import path comes from the file mapping service and is added
            // without an alias.
            String apiFilePathFlow = fileMappingService.getImportPath("tenantCommon");
            EventUtil.addCtxImportWithoutAlias(ctx, apiFileNameFlow, apiFilePathFlow);


        }
    }
}
