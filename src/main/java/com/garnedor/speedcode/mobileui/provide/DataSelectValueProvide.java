/*
 * Supplies code-generation value expressions for the mobile data select component. visit must run
 * before any other method, because every other method reads the component, ctx and params it
 * stores. setValue returns the assignment target, built from a this/self prefix, the instance key
 * and the _DATA suffix. getClearValue and getDataItemValue both render the component's _DATA value
 * at path "value" through ComponentDataUtil as a STRING from the DATA source. The column mapping
 * and the default value are fixed.
 */
package com.garnedor.speedcode.mobileui.provide;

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
 *
 * @desc 数据选择器组件值
 */
@Component("com.garnedor.mobileui.JXDMobileDataSelect.value")
@Scope("prototype")
public class DataSelectValueProvide implements ValueVisitor {

    /**
     * 当前组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 参数
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;
    /**
     * 保存当前组件、上下文和参数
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
     * 清空/通过事件清除
     * @param list
     * @return
     * @throws LcdpException
     */
    @Override
    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        // The argument is ignored; the single clear entry is wrapped in Collections.singletonList,
        // which is immutable, so callers cannot add to it.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(
                lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }

    /**
     *  赋值给某个数据
     * @param list
     * @return
     */
    @Override
    public String setValue(List<String> list) {
        // The list argument is ignored; only the prefix varies, switching to _SELF when params
        // carry a non-empty SELF entry.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     *  获取组件绑定的实体表字段
     * @return
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // The one entry maps the component field "value" to column "value"; 16 is only the initial
        // capacity.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // params is null-checked because visit stores whatever map it is given, and a null map
        // keeps the _THIS prefix.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 默认值
     * @return
     */
    @Override
    public String getDefaultValue() {
        // This is the two-character JavaScript literal '' and not an empty Java string, so it can
        // be placed straight into generated code.
        return "''";
    }

    /**
     * 组件回显数据
     * @param list
     * @return
     * @throws LcdpException
     */
    @Override
    public ComponentData getDataItemValue(List<String> list) throws LcdpException {
        // This is the same render as the clear entry, returned alone; the requested data item path
        // is ignored.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }
}
