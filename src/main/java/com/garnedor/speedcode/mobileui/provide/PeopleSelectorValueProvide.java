/*
 * Generates the value code for the mobile people selector, whose value is one string column named
 * "value" together with a separate user list. visit stores the component, context and params, and
 * each later call builds on them. Reads and assignments go through the _DATA render of "value".
 * Clearing also empties the user list, so getClearValue returns two statements where the simpler
 * components return one.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("com.garnedor.mobileui.JXDMobilePeopleSelector.value")
@Scope("prototype")
public class PeopleSelectorValueProvide implements ValueVisitor {

  private LcdpComponent lcdpComponent;

  private Map<String, Object> params;

  private Ctx ctx;

  @Override
  public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
    this.lcdpComponent = lcdpComponent;
    this.params = params;
    this.ctx = ctx;
  }

  /**
   * The argument is ignored; the two entries are always added in this order, the value reset first
   * and the user list second.
   */
  public List<ComponentData> getClearValue(List<String> stringList) throws LcdpException {
    List<ComponentData> list = new ArrayList<>();
    list.add(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
            ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    // Always uses the _SELF prefix, whatever params holds. For instance key K it emits the _SELF
    // prefix, then K, then UserList = [];, typed NULL and sourced READONLY.
    list.add(new ComponentData(ComponentData.DataTypeEnum.NULL, ComponentData.DataItemSourceEnum.READONLY,
            CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "UserList = [];"));
    return list;
  }

  /**
   * Unlike the user-list reset, this target's prefix depends on params through getThisPrefix.
   */
  public String setValue(List<String> dataItems) {
    return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
  }

  @Override
  public Map<String, String> getComponentColMapping() {
    Map<String, String> map = new HashMap<>(16);
    map.put("value", "value");
    return map;
  }

  private String getThisPrefix() {
    String thisPrefix = CodePrefix._THIS.getType();
    // With params null or without a non-empty SELF entry, the target begins with _THIS.
    if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
      thisPrefix = CodePrefix._SELF.getType();
    }
    return thisPrefix;
  }

  public String getDefaultValue() {
    return "''";
  }

  @Override
  public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
    // dataItems is ignored; the value is always the STRING render of "value".
    return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
            ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
  }
}
