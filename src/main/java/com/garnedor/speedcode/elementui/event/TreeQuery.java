/*
 * Generates the search behaviour for a tree component. It reads the chosen tree's instance key
 * from the "treeQuery" parameter and renders the TreeQuery template as the trigger's method. It
 * then adds two helper methods rendered from the same parameter map: "<treeId>TreeFilterNode"
 * taking value and data, and "<treeId>TreeFilter" taking val. Nothing is generated when no
 * component matches the tree key.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 树查询
 *
 */
@Component("com.garnedor.elementui.TreeQueryAction")
public class TreeQuery implements ActionVisitor {

  @Override
  public void visitor(Action action, Ctx ctx) throws Exception {
    Map<String, Object> map = new HashMap<>();
    RenderCore renderCore = new RenderCore();
    renderCore.registerTemplatePath("/template/elementui/event/TreeQuery.ftl");
    LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
    String trigger = action.getTrigger();
    String inputId = myLcdpComponent.getInstanceKey();
    // inputId is the triggering component's key, and the method name appends the capitalised
    // trigger; for example, "search1" and "input" give "search1Input".
    String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
    map.put("trigger", triggerName);
    map.put("inputId", inputId);

    Map<String, Object> params = action.getParamValues();
    String treeId = "";
    JSONObject treeQueryObj = (JSONObject) params.get("treeQuery");
    if (ToolUtil.isNotEmpty(treeQueryObj)) {
      treeId = treeQueryObj.getString("instanceKey");
    }
    // 需要查询的树id
    map.put("treeInstanceKey", treeId);
    LcdpComponent component = ctx.getComponentMap().get(treeId);
    if (ToolUtil
        .isNotEmpty(component)) {

      // The tree component receives its own key as the render parameter "treeId" for use when that
      // component is rendered.
      component.addRenderParam("treeId", treeId);

      renderCore.registerParam(map);
      RenderResult renderResult = renderCore.render();
      if (renderResult.isStatus()) {
        // This overload of addMethod also passes the raw trigger along with the method name.
        ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
      }
      // 过滤节点的方法

      List<String> param = new ArrayList<>();
      param.add("value");
      param.add("data");
      List<String> paramS = new ArrayList<>();
      paramS.add("val");

      // The helper names come from the tree key; for example, "tree1" gives "tree1TreeFilterNode"
      // and "tree1TreeFilter".
      ctx.addMethod(treeId + "TreeFilterNode",
          param,
          RenderUtil.renderTemplate("/template/elementui/event/TreeFilterNode.ftl", map));
      // 过滤的方法
      ctx.addMethod(treeId + "TreeFilter",
          paramS,
          RenderUtil.renderTemplate("/template/elementui/event/TreeFilter.ftl", map));
    }

  }
}
