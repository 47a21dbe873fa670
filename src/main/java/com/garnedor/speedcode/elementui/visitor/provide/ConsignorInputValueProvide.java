/*
 * Generates JavaScript for a string-valued input. setValue yields a reference to the component's
 * data variable, prefixed by this or by self depending on the params passed to visit.
 * getDataItemValue renders the value at path ["value"], typed STRING. visit must run before the
 * other methods, since they read its fields.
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
 * <p><b>委托人组件特有逻辑处理</b></p>
 *
 */
@Component("com.garnedor.elementui.JXDElConsignorInput.value")
@Scope("prototype")
public class ConsignorInputValueProvide implements ValueVisitor {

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
     * For instance key "ci1" the result is the chosen prefix, then "ci1", then the data suffix,
     * with no assignment; dataItems is not read.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // No label or value columns apply here, so callers get null rather than a map.
        return null;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    /**
     * 获取当前指向类型
     *
     * @return 获取当前this指向
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The self prefix is chosen only when params exists and holds a non-empty entry under the
        // SELF key; otherwise the this prefix is kept.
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
        // A JavaScript empty-string literal, matching the STRING type.
        return "''";
    }

    /**
     * 获取组件值的当前的值
     *
     * @param dataItems 数据项路径
     * @return 数据配置输出值
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // The path is ignored; any data item resolves to the same value expression.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }




}
