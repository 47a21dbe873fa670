/*
 * Spring prototype bean that builds ComponentData render expressions and value code for a mobile
 * label group component. Each instance must first receive visit, which stores the component,
 * context and parameters that every other method reads. getDataItemValue routes a requested data
 * item to either the option-list render or the value render, both produced through
 * ComponentDataUtil. setValue and getThisPrefix build a property path whose prefix depends on the
 * stored parameters.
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

/**
 * @description 移动端标签组件自定义实现值拓展类
 */
@Component("com.garnedor.mobileui.JXDMobileLabelGroup.value")
@Scope("prototype")
public class LabelGroupValueProvide implements ValueVisitor {
    /**
     * These fields are set only by visit; before that call, setValue throws a NullPointerException
     * on getInstanceKey.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    /**
     * 保存组件、上下文及参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * dataItemList is ignored, and the result always holds exactly one STRING entry from DATA. It
     * renders the "value" item under the _DATA suffix, the same render getIdData builds.
     */
    public List<ComponentData> getClearValue(List<String> dataItemList) throws LcdpException {
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }

    /**
     * 组件多选时组装赋值方法-数据项形式
     *
     * @param dataItemList 数据项列表
     * @return 赋值代码
     */
    public String setValue(List<String> dataItemList) {
        // dataItemList is unused; the result is the prefix, the component instance key and the
        // _DATA suffix string joined together.
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 参数中指定了 self 时使用 self 前缀，否则使用 this 前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The self prefix is chosen only when params exists and holds a non-empty entry under the
        // SELF key. A null map or a missing key falls back to the this prefix.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Each column maps to the same name, and a fresh map is returned on every call.
        Map<String, String> map = new HashMap<>(16);
        map.put("id", "id");
        map.put("content", "content");
        map.put("checked", "checked");
        return map;
    }

    public String getDefaultValue() {
        return "''";
    }

    /**
     * 获取组件数据项值
     *
     * @param dataItemList 数据项列表
     * @return 组件数据
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItemList) throws LcdpException {
        // Only the first entry is examined. "data" selects option data; "value", any other item, a
        // null list or an empty list all yield the value render.
        if (ToolUtil.isNotEmpty(dataItemList)) {
            String dataItem = dataItemList.get(0);
            if ("data".equals(dataItem)) {
                return this.getOptionData();
            } else if ("value".equals(dataItem)) {
                return this.getIdData();
            }
        }
        return this.getIdData();
    }

    /**
     * 组件数据选项
     *
     * @return 组件数据
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        // Renders the "data" item under the _OPTION suffix and marks the result as an array of
        // objects from DATA.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION.getType(), optionDataItem));
        return optionData;
    }

    /**
     * 组件值数据，渲染表达式为组件数据字段
     *
     * @return 组件数据
     */
    private ComponentData getIdData() throws LcdpException {
        // Unlike getOptionData, the data type and source are left unset here.
        ComponentData valueData = new ComponentData();
        List<String> valueDataItem = new ArrayList<>();
        valueDataItem.add("value");
        valueData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), valueDataItem));
        return valueData;
    }
}
