/*
 * Supplies the code-generation value bindings for a stepper component. visit stores the component,
 * context and params, and every other method reads those fields, so visit must run first on each
 * prototype instance. The bound item is always "value", rendered through ComponentDataUtil with
 * the _DATA suffix and typed as a string, whatever dataItems holds.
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
 * 绑定“step步进器”组件的数据信息提供类
 *
 */
@Component("com.garnedor.mobileui.JXDMobileStepper.value")
@Scope("prototype")
public class StepperValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Only stores the arguments; the render expressions are built later from these fields.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Ignores dataItems and wraps, in a one-element list, the same "value" expression that
     * getDataItemValue returns.
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                Collections.singletonList("value"))));
    }

    /**
     * The assignment target is the prefix, then the instance key, then the _DATA suffix; dataItems
     * is not read.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    /**
     * 生成前缀
     *
     * @return 前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // params is null-checked first because visit may store a null map; a non-empty SELF entry
        // switches _THIS to _SELF.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // Returns the two-character text '' rather than an empty Java string, so the generated
        // code gets a quoted literal.
        return "''";
    }

    /**
     * 获取指定的数据项值
     *
     * @param dataItems 当前组件的某一数据项
     * @return 返回指定数据项对应的数据, 类型为 ComponentData
     * @throws LcdpException
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                        Collections.singletonList("value")));
    }
}
