/*
 * Maps data-item paths of a mobile radar chart component to render expressions over one
 * option-data object. `visit` stores the component and context that `getOptionData` and `setValue`
 * read, so it must run before them. `getDataItemValue` sends ["data", key] to `getItemValue`,
 * which translates the four caller keys into option properties; every other path yields the whole
 * object. Those property names (itemName, itemValue, indicatorData, itemMaxValue) are the ones
 * `getDefaultValue` initialises. `getComponentColMapping` maps each caller key to itself, not to
 * those property names.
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
 * 雷达图
 *
 */
@Component("com.garnedor.mobileui.JXDMobileElRadar.value")
@Scope("prototype")
public class RadarEechartsValueProvide implements ValueVisitor {

  /**
   * Assigned only in visit; getOptionData passes it on and setValue reads its instance key.
   */
  private LcdpComponent lcdpComponent;

  private Map<String, Object> params;

  private Ctx ctx;

  @Override
  public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
    // A null or empty path, a first segment other than "data", or ["data"] alone return the whole
    // object; for ["data", key] the segments after the second are ignored.
    if (ToolUtil.isNotEmpty(dataItems)) {
      String dataItem = dataItems.get(0);
      if ("data".equals(dataItem)) {
        if (dataItems.size() == 1) {
          return getOptionData();
        }else {
          return getItemValue(dataItems.get(1));
        }
      }
    }
    return getOptionData();
  }

  @Override
  public Map<String, String> getComponentColMapping() {
    // Each key maps to itself; the property translation happens only in getItemValue.
    Map<String, String> map = new HashMap<>(16);
    map.put("label", "label");
    map.put("value", "value");
    map.put("group", "group");
    map.put("maxNum", "maxNum");
    return map;
  }

  public String getDefaultValue() {
    // Code text for an object literal with all four arrays read by getItemValue set to empty.
    return "{\n" + "itemName: [],\n" + "itemValue: [],\n" + "indicatorData: [],\n" + "itemMaxValue: [],\n" + "}";
  }

  /**
   * Supplies no clear-value entries; callers receive null.
   */
  public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
    return null;
  }

  public String setValue(List<String> list) throws LcdpException {
    // The target always has the self prefix, then the instance key, then the data suffix; the list
    // is not read.
    return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
  }

  @Override
  public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
    // Plain storage; the instance is prototype-scoped, so it serves the one component it was
    // visited with.
    this.lcdpComponent = lcdpComponent;
    this.params = params;
    this.ctx = ctx;
  }

  private ComponentData getItemValue(String data) throws LcdpException {
    // Read-only primitive array. Unknown keys keep this type but render as the literal ''.
    ComponentData itemData = new ComponentData();
    itemData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
    itemData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
    // Translation: value to itemValue, label to itemName, group to indicatorData, maxNum to
    // itemMaxValue; with a base X, "group" gives X.indicatorData.
    switch (data) {
      case "value": {
        itemData.setRenderValue(getOptionData().getRenderValue() + ".itemValue");
        break;
      }
      case "label": {
        itemData.setRenderValue(getOptionData().getRenderValue() + ".itemName");
        break;
      }
      case "group": {
        itemData.setRenderValue(getOptionData().getRenderValue() + ".indicatorData");
        break;
      }
      case "maxNum": {
        itemData.setRenderValue(getOptionData().getRenderValue() + ".itemMaxValue");
        break;
      }
      default:
        itemData.setRenderValue("''");
        break;
    }
    return itemData;
  }

  private ComponentData getOptionData() throws LcdpException {
    // The base is re-rendered on each call from a fresh ["data"] list with the option-data suffix,
    // typed as a writable object.
    ComponentData optionData = new ComponentData();
    List<String> optionDataItem = new ArrayList<>();
    optionDataItem.add("data");
    optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
    optionData.setDataType(ComponentData.DataTypeEnum.OBJECT);
    optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION_DATA.getType(), optionDataItem));
    return optionData;
  }
}
