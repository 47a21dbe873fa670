/*
 * Produces the code fragments that read, clear and assign the mobile notice bar's single string
 * value. visit stores the component, context and params, and the other methods build their results
 * from those fields. getDataItemValue and getClearValue wrap the render of the "value" column
 * under the _DATA suffix, and setValue builds the assignment target from a prefix, the instance
 * key and the same suffix.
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
 * 消息通知栏
 *
 */
@Component("com.garnedor.mobileui.JXDMobileNoticeBar.value")
@Scope("prototype")
public class NoticeBarValueProvide implements ValueVisitor {

  /**
   * Set by visit and read by the other methods, so visit must run first. Under prototype scope
   * each bean lookup gets its own instance, so uses do not share these fields.
   */
  private LcdpComponent lcdpComponent;

  /**
   * Only the entry under the SELF key is read, and only by getThisPrefix to choose the prefix.
   */
  private Map<String, Object> params;

  private Ctx ctx;

  @Override
  public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
    this.lcdpComponent = lcdpComponent;
    this.params = params;
    this.ctx = ctx;
  }

  /**
   * The list argument is ignored; the result is always one STRING entry sourced from DATA, the
   * same render getDataItemValue builds.
   */
  public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
    return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
            ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
  }

  /**
   * The list argument is ignored; if visit has not run, lcdpComponent is null and this throws
   * NullPointerException.
   */
  public String setValue(List<String> list) {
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
    // A null map or a missing or empty SELF entry keeps _THIS; only a non-empty SELF entry
    // switches to _SELF.
    if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
      thisPrefix = CodePrefix._SELF.getType();
    }
    return thisPrefix;
  }

  public String getDefaultValue() {
    // Emits a quoted empty literal into generated code, so the default is an empty string there
    // rather than no value.
    return "''";
  }

  @Override
  public ComponentData getDataItemValue(List<String> list) throws LcdpException {
    return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
            ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
  }
}
