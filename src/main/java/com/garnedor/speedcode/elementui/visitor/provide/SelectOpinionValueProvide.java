/*
 * Provides value bindings for the JXDSelectOpinion component as a prototype bean. visit must run
 * first to store the component, context and params used afterwards. setValue builds the
 * component's variable name with a prefix chosen from params, and every data item request returns
 * the "value" item rendered as a string. The starting value is an empty JavaScript string.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 意见选择组件值提供类
 */
@Component("com.garnedor.elementui.JXDSelectOpinion.value")
@Scope("prototype")
public class SelectOpinionValueProvide implements ValueVisitor {

    /**
     * Assigned in visit; setValue and getDataItemValue dereference it, so it must be set before
     * they run.
     */
    private LcdpComponent lcdpComponent;
    /** 参数 */
    private Map<String, Object> params;
    private Ctx ctx;
    /**
     * 获取请求参数并赋值
     * @param component
     * @param ctx
     * @param params
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = component;
        this.params = params;
        this.ctx = ctx;
    }
    /**
     * 获取变量命名
     *
     * @param dataItems 数据项
     * @return {@link String}
     */
    public String setValue(List<String> dataItems) {
        // Prefix from getThisPrefix, then instance key, then data suffix; for example, without
        // params the this prefix leads the name.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 返回组件与列之间的映射，key为组件的列id，value为绑定数据项或orm后的列属性
     *
     * @return {@link Map}
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        // A single column, "value", mapped to the same name.
        map.put("value","value");
        return map;
    }

    /**
     * 当数据配置变化时，需要清空组件上的绑定值，此时组件绑定值应该为什么值
     *
     * @param dataItems
     * @return {@link List}
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }
    /** 获取当前变量前缀 */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Only a non-null params holding a non-empty value under the SELF key switches to the self
        // prefix.
        if(params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }
    /**
     * 获取默认值
     *
     * @return {@link String }
     */
    public String getDefaultValue() {
        // Java string holding the JavaScript empty-string literal ''.
        return "''";
    }
    /**
     * 获取数据项的返回值，如果dataItemy是data，传入的是字符串的list，
     * 第一层为数据源的id，第二层为data对应的json的key也变成list
     *
     * @param dataItems 数据项
     * @return {@link ComponentData }
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Ignores the path in dataItems: the render is always the ["value"] item under the data
        // suffix, typed STRING with source DATA.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }
}
