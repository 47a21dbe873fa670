/*
 * Builds code-generation expressions for a data-select component's value. Spring hands out a new
 * instance per lookup, and visit must run first because every other method reads the component,
 * context and params it stores. setValue yields a reference made of a prefix, the instance key and
 * the data suffix. getDataItemValue and getClearValue both render the component's "value" data
 * item. getClearValue can borrow the data type of a bound data source, while getDataItemValue
 * always reports STRING.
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
 * <p>数据选择框组件的值处理 <p/>
 */
@Component("com.garnedor.elementui.JXDElDataSelect.value")
@Scope(value= ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class DataSelectValueProvide implements ValueVisitor {
    /**
     * 传入的组件
     */
    private LcdpComponent lcdpComponent;
    /**
     * 传入的特殊参数值
     */
    private Map<String, Object> params;
    /**
     * 上下文对象
     */
    private Ctx ctx;

    /**
     * dataItems is not read. For example, with no SELF entry in params the result is the _THIS
     * prefix, then the instance key, then the _DATA suffix.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Both the label and value columns map to identically named fields.
        Map<String, String> map = new HashMap<>(16);
        map.put("label", "label");
        map.put("value", "value");
        return map;
    }

    public String getDefaultValue() {
        // Returns source text for a quoted empty string, so generated code receives a literal
        // rather than nothing.
        return "''";
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Each call overwrites all three fields, so later calls to the other methods always use
        // the most recently visited component.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Switches to the _SELF prefix only when params is non-null and holds a non-empty value
        // under the SELF key; otherwise the _THIS prefix stays.
        if (this.params != null && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }


    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // dataItems is not read here. The result always renders the "value" item with the _DATA
        // suffix, typed STRING with source DATA.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // The binding status of the "value" item decides whether a bound source's type can replace
        // the STRING default.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(this.lcdpComponent, this.ctx, Collections.singletonList("value"));
        if(ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            //节点配置为配数，获取绑定数据源
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(this.lcdpComponent, Collections.singletonList("value"));
            // Resolves the quote to its configured data so its data type can be reused.
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(this.ctx, quoteBO.getComponentQuote());
            // When the lookup yields nothing, control falls through to the STRING result below.
            if (ToolUtil.isNotEmpty(quoteData)) {
                // The render string matches the fallback; only the data type differs, taken from
                // the bound source.
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA,
                        ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }

        //节点配置为配数/未配数，读取双向绑定数据。
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }

}
