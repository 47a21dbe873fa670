/*
 * Generates front-end code for a websocket component from its data-model configuration. visit
 * registers the API component template, then runs renderTableLoad, then adds the component's data.
 * renderTableLoad reads the "datamodel" entry from the component data and resolves the data model
 * and its operation. It then takes the operation's "websocket" parameter and looks up the
 * websocket setting of that name. From this it adds SockJS and Stomp imports, a mounted call and a
 * rendered method to the shared Ctx.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.dataset.MethodConfigAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.VoidComponentCodeUtil;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.websocket.WebsocketSetting;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * websocket的visitor
 *
 */
public class WebsocketVisitor implements VoidVisitor {

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("template/elementui/element/ApiComponent/apiComponent.ftl");
        // When the component has no "datamodel" entry, this adds nothing to ctx, and only the
        // component data below is rendered.
        this.renderTableLoad(lcdpComponent, ctx);
        // 添加组件数据
        VoidComponentCodeUtil.renderData(lcdpComponent, ctx);
    }

    public void renderTableLoad(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 获取数据集信息
        Map<String, Object> websocketMap = new HashMap<>(16);
        // Serializing and re-parsing turns whatever getDatas returns into a JSONObject, so keys
        // can be read uniformly.
        JSONObject methodObj = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()));
        if (ToolUtil.isEmpty(methodObj) || ToolUtil.isEmpty(methodObj.get("datamodel"))) {
            return;
        }
        MethodConfigAnalysis methodConfigAnalysis = JSONObject.parseObject(methodObj.get("datamodel").toString(), MethodConfigAnalysis.class);
        if (ToolUtil.isNotEmpty(methodConfigAnalysis)) {
            String dataModelId = methodConfigAnalysis.getDataModelId();
            DataModelBase dataModelBase = DataModelUtil.getDataModelBase(dataModelId);
            // Both the resolved model and its id must be non-empty before the operation is looked
            // up.
            if (ToolUtil.isNotEmpty(dataModelBase) && ToolUtil.isNotEmpty(dataModelId)) {
                DataModelOperation operation = dataModelBase.getOperationById(methodConfigAnalysis.getOperationName());
                String operationName = operation.getName();
                Map<String, Object> operationParams = operation.getParams();
                Object websocketObj = operationParams.get("websocket");
                // Without a "websocket" parameter on the operation, no imports, mounted call or
                // method are emitted.
                if (ToolUtil.isNotEmpty(websocketObj)) {
                    String websocketName = websocketObj.toString();
                    // 获取数据模型中的websocket配置
                    List<WebsocketSetting> webSocket = dataModelBase.getWebsocket();
                    // 循环
                    for (WebsocketSetting websocketSetting: webSocket) {
                        // The first setting whose name matches wins. If none match, the template
                        // still renders with only instanceKey set.
                        if (websocketSetting.getName().equals(websocketName)) {
                            websocketMap.put("name", websocketSetting.getName());
                            websocketMap.put("server", websocketSetting.getServer());
                            websocketMap.put("interfaceUrl", websocketSetting.getInterfaceUrl());
                            break;
                        }
                    }
                    websocketMap.put("instanceKey", lcdpComponent.getInstanceKey());
                    // 将内容添加AST
                    ctx.addImports("import SockJS from 'sockjs-client'");
                    ctx.addImports(" import Stomp from 'webstomp-client'");
                    // The mounted call and the method below share the name instanceKey +
                    // operationName. For example, instanceKey "ws1" and operation "listen" give a
                    // method "ws1listen", invoked on mount. Both must stay in step.
                    ctx.addMounted(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + operationName + "();");
                    ctx.addMethod(lcdpComponent.getInstanceKey() + operationName, RenderUtil.renderTemplate("/template/elementui/element/websocket/websocket_method.ftl", websocketMap));
                }
            }
        }
    }
}
