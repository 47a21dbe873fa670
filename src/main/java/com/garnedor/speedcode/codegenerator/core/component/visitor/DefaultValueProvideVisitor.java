/*
 * Supplies the value expressions for a component in generated code. visit stores the component,
 * context and params, and each getter builds its name from the instance key alone; the dataItems
 * lists passed in are not read.
 */
package com.garnedor.speedcode.codegenerator.core.component.visitor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.List;
import java.util.Map;

/**
 * @program: SpeedCode
 * @description: 元素组件数据提供访问者实现
 */
public class DefaultValueProvideVisitor implements ValueVisitor {

    private LcdpComponent lcdpComponent;
    private Ctx ctx;
    private Map<String, Object> params;


    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.ctx = ctx;
        this.params=params;
    }

    /**
     * 组件数据赋值
     *
     * @return java.lang.String
     */
    public String setValue(List<String> dataItems) {
        // For key input1 this yields this.input1Data, using a fixed "this." prefix rather than
        // CodePrefix.
        return "this." + lcdpComponent.getInstanceKey() + "Data";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // The result is always typed STRING and sourced from DATA, with the expression formed by
        // joining the self prefix, instance key and data suffix.
        return new ComponentData(ComponentData.DataTypeEnum.STRING,ComponentData.DataItemSourceEnum.DATA,CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() +  CodeSuffix._DATA.getType());
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Both this method and getClearValue return null, giving callers no column mapping and no
        // clear values.
        return null;
    }

    /**
     * 获取清空组件数据
     */
    @Override
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    public String getDefaultValue() {
        // Two single quotes, which form an empty string literal in the generated script.
        return "''";
    }


}
