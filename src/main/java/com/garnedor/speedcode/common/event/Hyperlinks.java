/*
 * Turns a page-jump action into a generated handler. From the "hyperlinks" parameter, fileId
 * becomes a route path through FileMappingService. Each pageParamConfig entry is resolved by
 * getRenderPageParamData into a render value, and these values build both a query string
 * (paramStr) and a "key: value," list for RenderRouterUtil.hussarRouter. When hyperlinksParams is
 * present, it gets an openPage entry holding the target file id. Hyperlinks.ftl then renders url,
 * jumpType, params, paramStr, hussarRouter, strategy and the trigger name, and the output is
 * registered as a method on success.
 */
package com.garnedor.speedcode.common.event;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.file.FileMappingService;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.RenderRouterUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 跳转到其它页面
 */
@Component("Base.HyperlinksAction")
public class Hyperlinks implements ActionVisitor {
    /**
     * This service formats the file id into a path and is also passed to hussarRouter.
     */
    @Autowired
    private FileMappingService fileMappingService;

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> moduleMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/Hyperlinks.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // 获取事件名称
        String trigger = action.getTrigger();
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        moduleMap.put("trigger", triggerName);

        // 获取超链接参数
        Map<String, Object> params = (Map<String, Object>) action.getParamValues().get("hyperlinks");
        Map<String, Object> config = new HashMap<>();
        if (ToolUtil.isNotEmpty(params)) {
            // 获取页面id
            String id = (String) params.get("fileId");
            // routerPath stays null when there is no fileId, and url is still put into the map as
            // null.
            String routerPath = null;
            if(ToolUtil.isNotEmpty(id)){
                // The path joins "/", the literal ${tenantCommon.appRoutePrefix} text and the
                // formatted file path; the prefix placeholder is kept as text, not resolved here.
                routerPath = FileUtil.posixPath(new String[]{"/", "${tenantCommon.appRoutePrefix}", fileMappingService.getFormatPath(id)});
            }
            Map<String, Object> pageParamConfig = (Map<String, Object>) params.get("pageParamConfig");
            if (CollUtil.isNotEmpty(pageParamConfig)) {
                // 获取渲染的数据项
                config = getRenderPageParamData(ctx, pageParamConfig);
                // config has one entry per pageParamConfig key, so each ppcElement lookup below
                // finds its entry.
                if (config.size() >= 1) {
                    String paramStr = "";
                    Object[] keySet = config.keySet().toArray();
                    // Keys are taken in HashMap order, and only the last one gets no trailing "&".
                    // Types other than input and constant are wrapped in ${...}; input and
                    // constant values have single quotes removed. For example, id (type variable,
                    // value row.id) and name (type constant, value 'abc') give
                    // "id=${row.id}&name=abc".
                    for (int i = 0; i < keySet.length; i++) {
                        JSONObject ppcElement = (JSONObject) pageParamConfig.get(keySet[i]);
                        if (i == keySet.length - 1) {
                            if (!ppcElement.get("type").equals("input") && !ppcElement.get("type").equals("constant")) {
                                paramStr = paramStr + keySet[i] + "=" + "${" + config.get(keySet[i]) + "}";
                            } else {
                                paramStr = paramStr + keySet[i] + "=" + config.get(keySet[i]).toString().replaceAll("'", "");
                            }
                        } else {
                            if (!ppcElement.get("type").equals("input") && !ppcElement.get("type").equals("constant")) {
                                paramStr = paramStr + keySet[i] + "=" + "${" + config.get(keySet[i]) + "}" + "&";
                            } else {
                                paramStr = paramStr + keySet[i] + "=" + config.get(keySet[i]).toString().replaceAll("'", "") + "&";
                            }
                        }
                    }
                    moduleMap.put("params", config);
                    moduleMap.put("paramStr", paramStr);
                }
            }
            moduleMap.put("url", routerPath);
            if(ToolUtil.isNotEmpty(params.get("jumpType"))){
                moduleMap.put("jumpType", params.get("jumpType"));
            }
        }

        // 跳转时传递目标页面id
        JSONObject pageSelect = ( JSONObject )action.getParamValues().get("hyperlinks");
        // openPage = {id: fileId} is written into the hyperlinksParams object before the action is
        // passed to hussarRouter; the update needs both parameters to be present.
        JSONObject hyperlinksParams = ( JSONObject )action.getParamValues().get("hyperlinksParams");
        if (ToolUtil.isNotEmpty(pageSelect) && ToolUtil.isNotEmpty(hyperlinksParams)){
            Map<String, Object> map = new HashMap<>();
            map.put("id",pageSelect.get("fileId"));
            hyperlinksParams.put("openPage",map);
        }

        // Each config entry becomes "key: value,", and a null value becomes "key: ''," — so {id:
        // row.id} gives "id: row.id,". The list is then prefixed with "notCached: true," for the
        // router call.
        String result = "";
        if(!config.isEmpty()){
            for (Object obj: config.keySet()) {
                String key = (String) obj;
                Object value = config.get(key);
                if (value != null) {
                    result = result + key + ": " + value + ",";
                } else {
                    result = result + key + ": '',";
                }
            }
        }
        // An empty config still passes "notCached: true," on its own.
        String hussarRouter = RenderRouterUtil.hussarRouter(action, ctx, fileMappingService, "notCached: true,\n" + result);
        moduleMap.put("hussarRouter", hussarRouter);

        // 运行策略
        moduleMap.put("strategy", ctx.getStrategy());
        renderCore.registerParam(moduleMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // 渲染动作逻辑
            ctx.addMethod(triggerName, renderResult.getRenderString());
        }
    }

    /**
     * 获取跳转页面参数值
     */
    private static Map<String, Object> getRenderPageParamData(Ctx ctx, Map<String, Object> pageParamConfig)
            throws LcdpException {
        // Each value's string form is parsed as a ComponentReference and resolved through
        // DataConfigUtil. An unresolved reference is stored as the two-character text '' so the
        // query string and the router list still get an empty value.
        Map<String, Object> paramConfig = new HashMap<>();
        for (String key : pageParamConfig.keySet()) {
            ComponentReference componentReference = JSON.parseObject(pageParamConfig.get(key).toString(), ComponentReference.class);
            ComponentData data = DataConfigUtil.getDataConfigValue(ctx, componentReference);
            if (null != data) {
                paramConfig.put(key, data.getRenderValue());
            } else {
                paramConfig.put(key, "''");
            }
        }
        return paramConfig;
    }
}
