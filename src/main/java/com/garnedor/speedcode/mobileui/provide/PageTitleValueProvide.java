/*
 * Supplies the value-binding code for the mobile page title, which is treated as one string column
 * named "value". visit stores the component, context and params, and every other method depends on
 * them, so it must run first on each prototype instance. Reads and clears both use the _DATA
 * render of "value", and setValue returns the prefixed instance key plus _DATA as the place to
 * assign to.
 */
package com.garnedor.speedcode.mobileui.provide;

import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 页面标题
 *
 */
@Component("com.garnedor.mobileui.JXDMobilePageTitle.value")
@Scope("prototype")
public class PageTitleValueProvide implements ValueVisitor {

  /**
   * Each of these three fields stays null until visit assigns it.
   */
  private LcdpComponent lcdpComponent;

  private Map<String, Object> params;

  private Ctx ctx;

  @Override
  public Map<String, String> getComponentColMapping() {
    Map<String, String> map = new HashMap<>(16);
    map.put("value", "value");
    return map;
  }

  @Override
  public ComponentData getDataItemValue(List<String> list) throws LcdpException {
    // dataItems is not consulted, so every requested item resolves to the render of the "value"
    // column.
    return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
            ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
  }

  public String getDefaultValue() {
    return "''";
  }

  /**
   * Builds the same single entry as getDataItemValue, wrapped in an immutable one-element list.
   */
  public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
    return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
            ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
  }

  /**
   * Example: with the _THIS prefix, instance key K and suffix _DATA, the target is those three
   * strings joined in that order.
   */
  public String setValue(List<String> list) throws LcdpException {
    return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
  }

  private String getThisPrefix() {
    String thisPrefix = CodePrefix._THIS.getType();
    // Checks for null first because the generator may pass no params map; in that case the _THIS
    // prefix is used.
    if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
      thisPrefix = CodePrefix._SELF.getType();
    }
    return thisPrefix;
  }

  @Override
  public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
    // Keeps references to the caller's objects rather than copies.
    this.lcdpComponent = lcdpComponent;
    this.params = params;
    this.ctx = ctx;
  }
}
