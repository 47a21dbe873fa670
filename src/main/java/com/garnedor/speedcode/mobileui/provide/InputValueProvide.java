/*
 * Answers value queries for a mobile input component, treating its value as one string. visit
 * stores the component, context and parameters, and the other methods depend on those fields, so
 * visit has to be called first. getDataItemValue and getClearValue both render the "value" item
 * under the _DATA suffix through ComponentDataUtil as STRING data from the DATA source. setValue
 * pairs getThisPrefix with the instance key to form the assignment target.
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

@Component("com.garnedor.mobileui.JXDMobileInput.value")
@Scope("prototype")
public class InputValueProvide implements ValueVisitor {
    /**
     * 当前组件对象
     */
    private LcdpComponent lcdpComponent;
    
    private Map<String, Object> params;
    private Ctx ctx;
    
    /**
     * 初始化组件数据
     *
     * @param lcdpComponent 组件对象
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
     * The list is ignored. The single element is the same data that getDataItemValue returns, so
     * clearing targets the field that reading exposes.
     */
    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(),
                        Collections.singletonList("value"))));
    }
    
    /**
     * For example, with a non-empty SELF entry in params, the result is the _SELF prefix, then the
     * instance key, then the _DATA suffix. Otherwise it starts with _THIS.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }
    
    /**
     * 组件列映射：value 对应 value
     *
     * @return java.util.Map<java.lang.String, java.lang.String>
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }
    
    /**
     * 判断组件this前缀值
     *
     * @return
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // A null params map, or a SELF entry that ToolUtil.isNotEmpty rejects, keeps the _THIS
        // prefix.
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
        return "''";
    }
    
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // dataItems is not read, so every path yields the "value" string.
        return new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType(),
                        Collections.singletonList("value")));
    }
}
