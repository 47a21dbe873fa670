/*
 * Supplies the value code for the mobile pie chart, whose data is split into label and value
 * series. visit stores the component, context and params. getDataItemValue picks a series by the
 * first requested item name and returns an ARRAY_PRIMARY render of it. setValue always targets the
 * _SELF-prefixed instance key with _DATA, and the default value is an object with empty xAxisData
 * and seriesData arrays.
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
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 饼图
 *
 */
@Component("com.garnedor.mobileui.JXDMobileElPie.value")
@Scope("prototype")
public class PieEchartsValueProvide implements ValueVisitor {

  private LcdpComponent lcdpComponent;

  private Map<String, Object> params;

  private Ctx ctx;

  @Override
  public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
    this.lcdpComponent = lcdpComponent;
    this.params = params;
    this.ctx = ctx;
  }

  public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
    return null;
  }

  public String setValue(List<String> list) {
    // Always uses _SELF; params is stored but never read in this class.
    return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
  }

  @Override
  public Map<String, String> getComponentColMapping() {
    return null;
  }

  public String getDefaultValue() {
    // The result is object-literal text for the generated code: two empty arrays, each followed by
    // a comma.
    return "{\n" + "xAxisData: [],\n" + "seriesData: [],\n" + "}";
  }

  @Override
  public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
    // Only the first item matters. Example: ["value", "label"] selects the series data, while a
    // null or empty list falls through to the default case.
    if(ToolUtil.isNotEmpty(dataItems)) {
      return getItemValue(dataItems.get(0));
    }
    return getItemValue("");
  }

  private ComponentData getItemValue(String data) throws LcdpException {
    ComponentData itemData = new ComponentData();
    itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
    // A null first item throws NullPointerException here, since a switch on a String dereferences
    // it.
    switch (data) {
      case "label": {
        // "label" reads the label column under the _X_AXIS_DATA suffix.
        itemData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._X_AXIS_DATA.getType(), Collections.singletonList("label")));
        break;
      }
      case "value": {
        itemData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix.SERIES_DATA.getType(), Collections.singletonList("value")));
        break;
      }
      // Any other name, including "", still returns an ARRAY_PRIMARY item whose render is a quoted
      // empty literal.
      default:
        itemData.setRenderValue("''");
        break;
    }
    return itemData;
  }
}
