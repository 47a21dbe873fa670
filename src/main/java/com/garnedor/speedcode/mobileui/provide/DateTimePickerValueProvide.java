/*
 * Builds generated-code snippets for a date-time picker's value. visit stores the component,
 * context and params, and the other methods read those fields, so visit must run first. Reads and
 * clears build their expression through ComponentDataUtil. setValue joins a prefix, the instance
 * key and the _DATA suffix, choosing the prefix from params.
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

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Value visitor for JXDMobileDateTimePicker. The value is one string, read, cleared and assigned
 * through the _DATA variable under the "value" key.
 */
@Component("com.garnedor.mobileui.JXDMobileDateTimePicker.value")
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class DateTimePickerValueProvide implements ValueVisitor {

    /**
     * This stays null until visit runs, and then setValue would throw a NullPointerException.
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

    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        // Clearing targets the same STRING data expression that getDataItemValue returns.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
    }

    public String setValue(List<String> dataItems) {
        // With a non-empty self entry in params the result starts with the _SELF prefix; otherwise
        // it starts with the _THIS prefix.
        return this.getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        // The "value" key matches the data item that getDataItemValue and getClearValue render.
        map.put("value", "value");
        return map;
    }

    /**
     * 获取组件实例化变量命名前缀
     *
     * @return 变量命名前缀
     */
    private String getThisPrefix() {
        // _THIS is the default, used when params is null or has no self entry.
        String thisPrefix = CodePrefix._THIS.getType();
        // An empty map returns null here, so it also falls back to the THIS prefix.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // This is the JavaScript empty-string literal, which fits the STRING type used for reads
        // and clears.
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {

        // dataItems is ignored, so any list, including null or empty, gives the same expression.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }
}
