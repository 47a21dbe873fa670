/*
 * Supplies the value code a generated text area needs: the name of its data variable for
 * assignments, an empty string literal as the default, a one-entry column mapping, and
 * ComponentData descriptions for reading and clearing the value. visit must run first, because it
 * stores the component, context and params that the read, write and clear methods use. The class
 * is prototype scoped, so each instance holds one component's state. Reads and clears both render
 * the component's data reference for the value item. Clearing differs only in that it takes its
 * data type from a quoted source when the value is configured as a reference.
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

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 输入框value值提供者
 */
@Component("com.garnedor.elementui.JXDElTextArea.value")
@Scope("prototype")
public class TextAreaValueProvide implements ValueVisitor {

    /**
     * Set by visit and read by setValue, getDataItemValue and getClearValue.
     */
    private LcdpComponent lcdpComponent;
    /**
     * Optional call options; getThisPrefix only checks whether they carry a non-empty entry under
     * the CodePrefix.SELF key.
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
     * 设置值
     * @param dataItems 属性值
     * @return 设置输入框值的方法
     */
    public String setValue(List<String> dataItems) {
        // 设置当前组件设置值的函数名
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps the component's value attribute to a field of the same name; 16 is only an initial
        // capacity hint.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    // 获取this前缀
    private String getThisPrefix() {
        // Defaults to the this prefix and switches to the self prefix only when params is
        // non-empty and its self entry is non-empty. Null params or a missing entry keeps the this
        // prefix.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(this.params)) {
            Object self = this.params.get(CodePrefix.SELF.getType());
            if (ToolUtil.isNotEmpty(self)) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }
        return thisPrefix;
    }


    /**
     * 获取默认值
     * @return 默认值
     */
    public String getDefaultValue() {
        // Returned as source text: the two quote characters form an empty string literal in the
        // generated code, not an empty Java string.
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Always typed STRING, whatever the configuration, and renders the data-suffixed reference
        // to the value item.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Finds how the value item is configured; only the QUOTE status lets the referenced source
        // decide the data type.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(this.lcdpComponent, this.ctx, Collections.singletonList("value"));
        // 源组件设置的引用数据,按照引用组件的值判断
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO =  ComponentDataUtil.getComponentDataItemQuote(this.lcdpComponent, Collections.singletonList("value"));
            // Resolves the quoted component's configured data; when that is empty, control falls
            // through to the STRING result below.
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                // Keeps the render value identical to the default branch and changes only the data
                // type, matching it to the quoted source.
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }
}
