/*
 * Answers value queries for a mobile hidden-field component, treating its value as one string.
 * visit stores the component, context and parameters, and the other methods read them, so visit
 * has to run first. getDataItemValue and getClearValue build the same STRING data from the DATA
 * source, rendered by ComponentDataUtil for the "value" item under the _DATA suffix. setValue
 * builds the assignment target from the prefix that getThisPrefix chooses.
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

@Component("com.garnedor.mobileui.JXDMobileHidden.value")
@Scope("prototype")
public class HiddenValueProvide implements ValueVisitor {
    /**
     * 本实例组件对象
     */
    private LcdpComponent lcdpComponent;
    
    /**
     * Read only by getThisPrefix, which checks whether it holds a self marker.
     */
    private Map<String, Object> params;
    private Ctx ctx;
    
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }
    
    /**
     * Returns a one-element list holding the same data that getDataItemValue returns, so clearing
     * and reading address the same "value" item.
     */
    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING,
            ComponentData.DataItemSourceEnum.DATA,
            ComponentDataUtil.getComponentDataRender(this.lcdpComponent,
                this.ctx,
                CodeSuffix._DATA.getType(),
                Collections.singletonList("value"))));
    }
    
    /**
     * 返回: 前缀 + 组件实例key + __data
     *
     * @param dataItems
     * @return String
     */
    public String setValue(List<String> dataItems) {
        // For example, when params carry a non-empty SELF entry, the result is the _SELF prefix,
        // then the instance key, then the _DATA suffix. Otherwise _THIS starts the result.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }
    
    /**
     * 组件默认值：空字符串
     *
     * @return
     */
    public String getDefaultValue() {
        return "''";
    }
    
    /**
     * 数据项取值：组件 _data 中 value 的渲染值，数据类型为字符串
     *
     * @param list
     * @throws LcdpException
     * @return ComponentData
     */
    @Override
    public ComponentData getDataItemValue(List<String> list) throws LcdpException {
        // The list is not read, so any path, including an empty one, yields the "value" string.
        return new ComponentData(ComponentData.DataTypeEnum.STRING,
            ComponentData.DataItemSourceEnum.DATA,
            ComponentDataUtil.getComponentDataRender(this.lcdpComponent,
                this.ctx,
                CodeSuffix._DATA.getType(),
                Collections.singletonList("value")));
    }
    
    /**
     * 组件列数据key与组件props中组件列id的映射map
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
     * 获取组件引用前缀：参数中带有 self 标记时使用 _self 前缀，否则使用 this 前缀
     *
     * @return String
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // ToolUtil.isNotEmpty checks both the map and its SELF entry. A params map it rejects
        // keeps the _THIS prefix, and so does a SELF entry it rejects.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }
}
