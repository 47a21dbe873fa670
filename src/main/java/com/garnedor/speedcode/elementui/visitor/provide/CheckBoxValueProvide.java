/*
 * Generates JavaScript expressions for a single checkbox whose value is a boolean. visit stores
 * the component, context and params that the other methods read, so it runs first. The current
 * value and the clear value both render the component's data variable at path ["value"]. Both are
 * typed BOOLEAN unless a quoted data config supplies another type.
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
 * <p><b>多选框组件特有方法处理类</b></p>
 *
 */
@Component("com.garnedor.elementui.JXDElCheckBox.value")
@Scope("prototype")
public class CheckBoxValueProvide implements ValueVisitor {
    /**
     * Set by visit; its instance key feeds every render through ComponentDataUtil.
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
     * Returns an empty string, so no assignment statement is produced for this component.
     */
    public String setValue(List<String> dataItems) {
        return "";
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Identity mapping: the label field is label and the value field is value.
        Map<String, String> map = new HashMap<>(16);
        map.put("label","label");
        map.put("value","value");
        return map;
    }

    /**
     * 获取当前指向类型
     *
     * @return 获取当前this指向
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (null != this.params && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 转换前端因数值为 - 组件取值时报错问题返回的值
     *
     * @return 转换默认值
     */
    public String getDefaultValue() {
        // JavaScript false, matching the BOOLEAN type reported for the value.
        return "false";
    }

    /**
     * 获取组件值的当前的值
     *
     * @param dataItems 数据项路径
     * @return 数据配置输出值
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Ignores the path: any data item resolves to the value expression, typed BOOLEAN and
        // sourced from data.
        return new ComponentData(ComponentData.DataTypeEnum.BOOLEAN, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }


    /**
     * The render is the same in every branch; only the type varies. A QUOTE status means the value
     * references another data config, whose type is reused when that config resolves to something
     * non-empty.
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus
                = ComponentDataUtil.getComponentValueStatus(this.lcdpComponent, this.ctx, Collections.singletonList("value"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(this.lcdpComponent, Collections.singletonList("value"));
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(this.lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }

        }
        // Reached when the value is not quoted or the quoted config is empty.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.BOOLEAN, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(this.lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }

}
