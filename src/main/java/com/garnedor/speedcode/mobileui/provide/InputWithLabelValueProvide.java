/*
 * Provides value expressions for the mobile input-with-label component during code generation.
 * visit stores the component, context and parameters, and every other method reads those fields,
 * so visit must run first. getDataItemValue and getClearValue both wrap the rendered _DATA value
 * entry as STRING data. setValue returns the variable path formed from a this or self prefix, the
 * instance key and the _DATA suffix.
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

@Component("com.garnedor.mobileui.JXDMobileInputWithLabel.value")
@Scope("prototype")
public class InputWithLabelValueProvide implements ValueVisitor {
    /**
     * 本实例组件对象
     */
    private LcdpComponent lcdpComponent;
    
    private Map<String, Object> params;
    private Ctx ctx;
    
    /**
     * 将本实例组件对象、参数、ctx上下文保存为此类的属性
     *
     * @param lcdpComponent
     * @param ctx
     * @param params
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }
    
    /**
     * 清空值：组件 _data 中 value 的渲染值，数据类型为字符串
     *
     * @param list
     * @return List<ComponentData>
     * @throws LcdpException
     */
    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(),
                        Collections.singletonList("value"))));
    }
    
    /**
     * 返回 前缀 + 组件实例key + __data
     *
     * @param dataItems
     * @return String
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }
    
    /**
     * Maps the component's single data column value onto the props column of the same name; a new
     * map is built on each call, so callers may modify it.
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }
    
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The _SELF prefix is chosen only when params exists and its SELF entry is non-empty by
        // ToolUtil.isNotEmpty; otherwise _THIS stays.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }
    
    /**
     * 组件默认值：空字符串
     *
     * @return
     */
    public String getDefaultValue() {
        // The two single quotes form an empty string literal in the generated code, so a default
        // is emitted as text rather than left blank.
        return "''";
    }
    
    /**
     * 数据项取值：组件 _data 中 value 的渲染值，数据类型为字符串
     * @param dataItems
     * @return ComponentData
     * @throws LcdpException
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // dataItems is not consulted; the same single value key is rendered whatever items are
        // requested.
        return new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(),
                        Collections.singletonList("value")));
    }
}
