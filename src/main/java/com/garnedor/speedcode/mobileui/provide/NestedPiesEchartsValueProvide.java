/*
 * Maps data-item paths of a mobile nested-pies chart component to render expressions over one
 * option-data object. `visit` must run first, because the expression builders read the component
 * and context it stores. `getDataItemValue` routes ["data", "label" or "value"] through
 * `getItemValue` to the xAxisData or seriesData property, and sends every other path to the whole
 * object from `getOptionData`. `getComponentColMapping` and `getDefaultValue` describe those same
 * two properties.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 嵌套饼图
 *
 */
@Component("com.garnedor.mobileui.JXDMobileElNestedPies.value")
@Scope("prototype")
public class NestedPiesEchartsValueProvide implements ValueVisitor {

  /**
   * Set by visit; getOptionData and setValue dereference or pass it, so visit must come first.
   */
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
   * Supplies no clear-value entries; callers receive null.
   */
  public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
    return null;
  }

  public String setValue(List<String> dataItems) {
    // The target always has the self prefix, then the instance key, then the data suffix;
    // dataItems is not read.
    return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
  }

  @Override
  public Map<String, String> getComponentColMapping() {
    // Maps caller-facing names to the option-object properties that getItemValue appends.
    Map<String, String> map = new HashMap<>(16);
    map.put("label", "xAxisData");
    map.put("value", "seriesData");
    return map;
  }

  public String getDefaultValue() {
    // Code text for an object literal with empty xAxisData and seriesData arrays.
    return "{\n" + "xAxisData: [],\n" + "seriesData: [],\n" + "}";
  }

  @Override
  public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
    // An empty path, a first segment other than "data", or ["data"] alone give the whole object;
    // for ["data", x] only x is used.
    if (ToolUtil.isNotEmpty(dataItems)) {
      String dataItem = dataItems.get(0);
      if ("data".equals(dataItem)) {
        if (dataItems.size() == 1) {
          return getOptionData();
        }
        return getItemValue(dataItems.get(1));
      }
    }
    return getOptionData();
  }

  private ComponentData getItemValue(String data) throws LcdpException {
    // Read-only primitive array. An unrecognised key keeps this type but renders as the literal
    // ''.
    ComponentData itemData = new ComponentData();
    itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
    itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
    switch (data) {
      case "label": {
        // The base is rendered again on every call; a base X gives X.xAxisData.
        itemData.setRenderValue(getOptionData().getRenderValue() + ".xAxisData");
        break;
      }
      case "value": {
        itemData.setRenderValue(getOptionData().getRenderValue() + ".seriesData");
        break;
      }
      default:
        itemData.setRenderValue("''");
        break;
    }
    return itemData;
  }

  private ComponentData getOptionData() throws LcdpException {
    // The ["data"] list and the option-data suffix select the base expression, typed as a writable
    // object.
    ComponentData optionData = new ComponentData();
    List<String> optionDataItem = new ArrayList<>();
    optionDataItem.add("data");
    optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
    optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
    optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
    return optionData;
  }
}
