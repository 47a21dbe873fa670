/*
 * Generates the page code for a mobile comment-echo component. visit registers the main template
 * and then runs renderParam, renderAttrs and renderData. renderData reads the selectNode prop and
 * builds one shared loadMap. In manual mode that map holds ids built from process identities and
 * node keys, exposed through a computed property. In custom mode it holds function names with
 * resolved argument expressions. Whenever selectType is set, both modes then add a comments data
 * array, a request import, a load method rendered from loadMap and a mounted call to that method.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSON;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MobileCommentEchoVisitor
 */
public class MobileCommentEchoVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        String templatePath = "template/mobileui/vant/MobilecommentEcho/MobilecommentEcho.ftl";
        lcdpComponent.registerTemplatePath(templatePath);
        renderParam(lcdpComponent);
        renderAttrs(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    /**
     * 渲染参数
     *
     * @param lcdpComponent 组件
     */
    private void renderParam(LcdpComponent lcdpComponent) {
        List<String> triggers = lcdpComponent.getTriggers();
        lcdpComponent.addRenderParam("triggers", triggers);
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        // The normal prop is passed through exactly as stored, so it may be null when the prop is
        // missing.
        lcdpComponent.addRenderParam("normal", lcdpComponent.getProps().get("normal"));
        lcdpComponent.addRenderParam("autoHeight", lcdpComponent.isAutoHeight());
        lcdpComponent.addRenderParam("autoWidth", lcdpComponent.isAutoWidth());
        // The designed height and width become minimum echo sizes, which the template can use
        // alongside the autoHeight and autoWidth flags.
        lcdpComponent.addRenderParam("minEchoHeight", lcdpComponent.getHeight());
        lcdpComponent.addRenderParam("minEchoWidth", lcdpComponent.getWidth());
        // When placeHolder is missing or empty, the fixed default text in the else branch is used
        // instead.
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("placeHolder"))) {
            lcdpComponent.addRenderParam("placeHolder", lcdpComponent.getProps().get("placeHolder").toString());
        } else {
            lcdpComponent.addRenderParam("placeHolder", "暂无内容");
        }

    }

    /**
     * 渲染属性
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // ref
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 与表单联动相关属性
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Form-linkage attributes are added by a separate helper that reads both the component and
        // the shared context.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染数据逻辑
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     * @throws LcdpException LcdpException
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        //组件id
        lcdpComponent.addRenderParam("instanceKey", lcdpComponent.getInstanceKey());
        // loadMap is the model for both the computed template and the load template, and it always
        // carries instanceKey.
        Map<String, Object> loadMap = new HashMap<>();
        loadMap.put("instanceKey", lcdpComponent.getInstanceKey());
        // The selectNode prop must be present; if it is absent, the get on the next line is called
        // on null and throws.
        Map<String, Object> selectNodeMap = (Map<String, Object>) lcdpComponent.getProps().get("selectNode");
        String selectType = (String)selectNodeMap.get("selectType");
        // If selectType is empty, no data, import, method or mounted call is added to ctx for this
        // component.
        if (ToolUtil.isNotEmpty(selectType)) {
            if ("manual".equals(selectType)) {
                List<Map<String, Object>> flowConfigsList = (List<Map<String, Object>>)selectNodeMap.get("flowConfigs");
                if (ToolUtil.isNotEmpty(flowConfigsList)) {
                    List<String> idList = new ArrayList<>();
                    for (int i = 0; i < flowConfigsList.size(); i++) {
                        // processDefinitionObj is optional, and when it is absent identity stays
                        // empty and this flow config contributes no id.
                        Map<String, Object> processDefinitionMap = (Map<String, Object>) flowConfigsList.get(i).get("processDefinitionObj");
                        String identity = "";
                        if (ToolUtil.isNotEmpty(processDefinitionMap)) {
                            // Hyphens are stripped from the identity, so "ab-cd" becomes "abcd".
                            identity = ((String) processDefinitionMap.get("identity")).replace("-", "");
                        }
                        List<String> nodeKeyList = (List<String>) flowConfigsList.get(i).get("nodeKey");
                        if (ToolUtil.isNotEmpty(identity) && ToolUtil.isNotEmpty(nodeKeyList)) {
                            // Every node key is followed by an underscore. For example, keys
                            // ["n1","n2"] give "n1_n2_", so the id is instanceKey + identity +
                            // "n1_n2_".
                            StringBuilder nodeKey = new StringBuilder();
                            for (String aNodeKeyList : nodeKeyList) {
                                nodeKey.append(aNodeKeyList).append("_");
                            }
                            idList.add(lcdpComponent.getInstanceKey() + identity + nodeKey.toString());
                            // The same list object is put again on each match, so the map ends up
                            // holding all ids. If no config qualifies, loadMap has no idList at
                            // all.
                            loadMap.put("idList", idList);
                        }
                    }
                }
                // The computed property <instanceKey>Data is registered even when no ids were
                // collected.
                ctx.addComputed(lcdpComponent.getInstanceKey() + "Data",
                        RenderUtil.renderTemplate("template/mobileui/vant/MobilecommentEcho/MobilecommentEcho_computed.ftl", loadMap));
            } else if ("custom".equals(selectType)) {
                // In custom mode, <instanceKey>Data is a plain data property that starts as an
                // empty string, not a computed one.
                ctx.addData(lcdpComponent.getInstanceKey()+ "Data: '',");
                List<Map<String, Object>> customFunction = (List<Map<String, Object>>)selectNodeMap.get("function");
                List<Map<String,Object>> customFuncConfig = new ArrayList<>();
                if (ToolUtil.isNotEmpty(customFunction)) {
                    for (Map<String, Object> objectMap : customFunction) {
                        Map<String, Object> customFuncConfigMap = new HashMap<>();
                        customFuncConfigMap.put("functionName", objectMap.get("functionName"));
                        customFuncConfigMap.put("fileIdentify", objectMap.get("fileIdentify"));
                        List<Map<String, Object>> paramList = (List<Map<String, Object>>)objectMap.get("params");
                        List<Object> paramName = new ArrayList<>();
                        if (ToolUtil.isNotEmpty(paramList)) {
                            for (Map<String, Object> stringObjectMap : paramList) {
                                // Each parameter map is turned into text with toString and parsed
                                // by fastjson into a ComponentReference, which is then resolved
                                // against the context.
                                ComponentReference componentReference = JSON.parseObject(stringObjectMap.toString(), ComponentReference.class);
                                ComponentData paramData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                                // A parameter that cannot be resolved becomes the literal '' so
                                // the argument positions stay aligned with the function signature.
                                if (null != paramData){
                                    paramName.add(paramData.getRenderValue());
                                }else {
                                    paramName.add("''");
                                }
                            }
                        }
                        customFuncConfigMap.put("paramName",paramName);
                        customFuncConfig.add(customFuncConfigMap);
                    }
                }
                // customFuncConfig is always put, and it is an empty list when no functions are
                // configured.
                loadMap.put("customFuncConfig", customFuncConfig);
            }
            // 添加组件数据
            ctx.addData(lcdpComponent.getInstanceKey() + "FlowComments: [],");
            // 将request引入方法
            ctx.addImports("import hussarRequest from '@/utils/hussar-default-request'");
            // 自定义load方法
            ctx.addMethod(lcdpComponent.getInstanceKey() + "FlowCommentLoad", RenderUtil.renderTemplate("template/mobileui/vant/MobilecommentEcho/MobilecommentEcho_load.ftl", loadMap));
            // 调用load方法
            ctx.addMounted("self." + lcdpComponent.getInstanceKey() + "FlowCommentLoad();");
        }

    }
}
