/*
 * Builds code-generation expressions for a date-time picker's value. Spring hands out a new
 * instance per lookup, and visit must run first because the other methods read the component,
 * context and params it stores. setValue returns a prefix, the instance key and the data suffix.
 * getDataItemValue and getClearValue render the "value" data item. Their default type is DATE, and
 * getClearValue can instead take the type of a bound data source.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 描述 ：
 * <p>日期时间组件的值处理 <p/>
 */
@Component("com.garnedor.elementui.JXDElDateTimePicker.value")
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class DateTimePickerValueProvide implements ValueVisitor {
    /**
     * 传入的组件
     */
    private LcdpComponent lcdpComponent;
    /**
     * 传入的特殊参数值
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Overwrites the stored state on every call; all other methods depend on these fields
        // being set.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public String setValue(List<String> dataItems) {
        // dataItems is not read; the prefix comes from getThisPrefix, followed by the instance key
        // and the _DATA suffix.
        return getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        // Only the value column is mapped, onto itself.
        map.put("value", "value");
        return map;
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The emptiness check on the map keeps the _THIS prefix for both a null and an empty
        // params map; _SELF is used only when the SELF key holds a non-empty value.
        if (ToolUtil.isNotEmpty(this.params)) {
            if (ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // Returns source text for a quoted empty string rather than an empty Java string.
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // dataItems is not read; the result is always the rendered "value" item typed DATE with
        // source DATA.
        return new ComponentData(ComponentData.DataTypeEnum.DATE, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // The binding status of "value" decides whether the bound source's type is tried before
        // the DATE default.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(this.lcdpComponent, this.ctx, Collections.singletonList("value"));
        if(ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            //节点配置为配数，获取绑定数据源
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(this.lcdpComponent, Collections.singletonList("value"));
            // Resolves the quote to its configured data to learn its data type.
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(this.ctx, quoteBO.getComponentQuote());
            // The render string equals the fallback's; only the data type comes from the bound
            // source instead of DATE.
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA,
                        ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }

        //节点配置为配数/未配数，读取双向绑定数据。
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.DATE, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }
}
