/*
 * Renders tree node actions such as move-up and holds the shared renderTreeEvent that the
 * move-down and cascade-delete visitors call. renderTreeEvent reads a JSON tree reference from the
 * action parameter the caller names and resolves the tree component. It then adds a method with
 * label, currentNode and currentData parameters, rendered from a common tree template that
 * receives the action's bodies, its component key and the caller's template name. It returns
 * without output at each missing step.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * <p>
 *     成员上移
 * </p>
 *
 */
@Component(TreeMoveOn.ACTION)
public class TreeMoveOn implements ActionVisitor{
    public static final String ACTION = "com.garnedor.elementui.TreeMoveOnAction";
    public static final String ACTION_TRIGGER = "treeMoveOn";
    public static final String IMPORT_NAME = "importName";
    public static final String IMPORT_METHOD = "importMethod";
    public static final String OPERATION_NAME = "insertOrUpdate";
    public static final String ACTION_DEPENDENT_TRIGGER = "currentNodes";

    private static final String TEMPLATE = "TreeMoveOn";

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        TreeMoveOn.renderTreeEvent(action, ctx,ACTION_TRIGGER , TEMPLATE);
    }

    public static void renderTreeEvent(Action action, Ctx ctx, String paramKey, String template) throws LcdpException {
        LcdpComponent actionComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        String triggerName = actionComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 树和表格参数
        Map<String, Object> params = action.getParamValues();
        // There are three early returns: the parameter is absent, the parsed JSON has no
        // instanceKey, or no component has that key. Each one leaves the context unchanged.
        if (ToolUtil.isEmpty(params.get(paramKey))){
            return;
        }
        // The parameter is turned back into text and parsed as a string map, e.g.
        // {"instanceKey":"tree1"} gives instanceKey tree1.
        Map<String, String> instanceKeyMap =
                JSONObject.parseObject(
                        params.get(paramKey).toString(),
                        new TypeReference<HashMap<String, String>>() {
                        },
                        new Feature[0]);
        if (ToolUtil.isEmpty(instanceKeyMap.get("instanceKey"))) {
            return;
        }
        LcdpComponent treeComponent = ctx.getComponentMap().get(instanceKeyMap.get("instanceKey"));
        if (ToolUtil.isEmpty(treeComponent)) {
            return;
        }
        //模板参数
        Map<String, Object> moduleMap = new HashMap<>();
        moduleMap.put("bodies", action.getBodies());
        // The template receives the action component's key, not the tree's; the tree lookup only
        // decides whether a method is emitted.
        moduleMap.put("instanceKey", actionComponent.getInstanceKey());
        moduleMap.put("template", template);
        ctx.addMethod(
                triggerName,
                new ArrayList<String>(Arrays.asList("label", "currentNode", "currentData")),
                RenderUtil.renderTemplate(
                        "/template/elementui/element/tree/tree_triggerNameMethod.ftl", moduleMap));
    }
}
