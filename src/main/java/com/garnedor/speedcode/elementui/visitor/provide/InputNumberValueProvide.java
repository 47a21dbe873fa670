/*
 * Produces the code-generation snippets for a numeric input component's single value: the
 * assignment target, the default literal, the read expression, a one-entry column mapping and the
 * clear value. Each prototype instance must have visit called first, since the other methods read
 * the component, context and params it stores. Reads are typed DOUBLE. Clearing takes the type of
 * a quoted data source when one resolves and INTEGER otherwise. Every path renders the same data
 * expression for the fixed "value" item.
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
 * @Description 三引擎数值输入框组件函数
 *
 */
@Component("com.garnedor.elementui.JXDElInputNumber.value")
@Scope("prototype")
public class InputNumberValueProvide implements ValueVisitor {

    /**
     * Set only by visit; methods called before it would dereference null.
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
     * 该组件修改值的实例
     *
     * @param dataItems 数据项名称
     * @return 代码中为该组件设置值要改成的语句
     */
    public String setValue(List<String> dataItems) {
        // Target is prefix + instance key + data suffix; dataItems is unused, so all items share
        // it.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取组件的数据映射关系
     *
     * @return 数据映射列表
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps the value column to the value data item; a fresh map is built on each call.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Uses the self prefix only when params exists and its SELF entry is non-empty; otherwise
        // the this prefix stays.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取该组件默认值
     *
     * @return 该组件默认值
     */
    public String getDefaultValue() {
        // Source text for an empty string literal, placed into generated code as is.
        return "''";
    }

    /**
     * 获取组件数据项值
     *
     * @param dataItems 数据项名称
     * @return 数据项值
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        return new ComponentData(ComponentData.DataTypeEnum.DOUBLE,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

    /**
     * 清空组件数据项值
     *
     * @param dataItems 数据项名称
     * @return 清空值
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // 判断是否是引用数据
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        // 如果引用了数据源，如果是0,false,''类型的数据源，则清空值为对应的empty
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            // 获取数据引用数据
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            // The referenced configuration supplies only the data type; the render value stays the
            // component's own data expression.
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(),
                        ComponentData.DataItemSourceEnum.DATA,
                        ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        // With no quote, or an empty quoted configuration, the type falls back to INTEGER rather
        // than the DOUBLE used for reads.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.INTEGER,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }
}
