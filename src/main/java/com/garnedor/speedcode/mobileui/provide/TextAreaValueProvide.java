/*
 * Supplies the code generator with value expressions for a multi-line text input that holds a
 * single string. visit stores the component, context and params, and every render method reads
 * them afterwards. Both reads and clears resolve to the same expression: the component's data
 * rendered at item path ["value"]. Writes go to the data variable, whose prefix is chosen from
 * params. Only the value role is mapped, and the default is the empty string.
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
 * 移动ui textArea组件单值处理器
 */
@Component("com.garnedor.mobileui.JXDMobileTextArea.value")
@Scope("prototype")
public class TextAreaValueProvide implements ValueVisitor {

    /**
     * 当前组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 当前数据
     */
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params ) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItem) throws LcdpException {
        // Ignores the requested path entirely, so any item, including null, resolves to the one
        // string value.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

    public List<ComponentData> getClearValue(List<String> dataItem) throws LcdpException {
        // A single STRING entry pointing at the same value expression that reads use. No separate
        // display variable needs resetting here.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }

    public String setValue(List<String> dataItem) {
        // Example: with the default prefix, instance key k and the data suffix, the target is the
        // this-prefix, then k, then the suffix. The self-prefix replaces the this-prefix when
        // params requests it.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    public String getDefaultValue() {
        return "''";
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }
    /**
     * 根据参数获取动作中组件显示代码应该使用哪一个System的代码前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The self-prefix is used only when params is non-null and its SELF entry is non-empty.
        // Otherwise the this-prefix stays.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }


}
