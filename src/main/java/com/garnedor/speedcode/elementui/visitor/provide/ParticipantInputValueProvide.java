/*
 * Supplies the code fragments that generated pages use to read a participant input box's value.
 * visit must run first, because it stores the component, context and parameters that the other
 * methods read. setValue joins a prefix chosen from the parameters, the instance key and the data
 * suffix. getDataItemValue always renders the "value" field as a string. No field mapping is
 * returned, and the default is an empty quoted string.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 参与人输入框
 */
@Component("com.garnedor.elementui.JXDElParticipantInput.value")
@Scope("prototype")
public class ParticipantInputValueProvide implements ValueVisitor {

    /**
     * 项目中的组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 在组件加载时传入的参数
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent component, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = component;
        this.params = params;
        this.ctx = ctx;

    }

    /**
     * 获取这个组件类型的赋值语句
     *
     * @param value 所有列表变量声明语句的时候初始值的拼装
     * @return 赋值语句
     */
    public String setValue(List<String> value) {
        // The list argument is not used. The result is getThisPrefix, then the instance key, then
        // the data suffix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 组件类型字段的映射关系匹配，如果源组件与目标组件一直，则不需要返回，此返回值会影响浅拷贝
     * @return 返回数据项之间的映射关系
     */
    @Override
    public Map<String,String> getComponentColMapping(){
        // Returns null rather than a map, so callers get no field renaming for this component.
        return null;
    }

    public List<ComponentData> getClearValue(List<String> value) throws LcdpException {
        return null;
    }

    /**
     * 获取取值语句的前缀
     *
     * @return 前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The self prefix is used only when params is non-null and its SELF entry is non-empty.
        // Otherwise the this prefix stays.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // Two single quotes, which give an empty string literal in the generated code.
        return "''";
    }

    /**
     * 获取数据项的值
     * @return 返回数据项的值
     */
    @Override
    public ComponentData getDataItemValue(List<String> value) throws LcdpException{
        // Whatever items are requested, this reads the "value" field under the data suffix and
        // types it as a string.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }
}
