/*
 * Supplies the code fragments that generated pages use to read an organization filter tree's
 * value. visit stores the component, context and load parameters in fields, and every other method
 * reads them, so visit must run first. The prototype scope gives each lookup its own instance, so
 * those fields are not shared between components. setValue builds a reference from a prefix chosen
 * by the parameters, the instance key and the data suffix. getDataItemValue returns the
 * component's "value" field as a string item, whichever items are asked for.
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
 * 组织树过滤 自定义类 取值类
 *
 */
@Component("com.garnedor.elementui.JXDOrganizationFilterTree.value")
@Scope("prototype")
public class OrganizationFilterTreeProvide implements ValueVisitor{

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
        // The list argument is never read. The result depends only on the parameters, through
        // getThisPrefix, and on the component's instance key.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 组件类型字段的映射关系匹配，如果源组件与目标组件一致，则不需要返回，此返回值会影响浅拷贝
     * @return 返回数据项之间的映射关系
     */
    @Override
    public Map<String,String> getComponentColMapping(){
        // A single identical pair, so the value field keeps the same name on both the source and
        // the target side.
        Map<String,String> map = new HashMap<>(16);
        map.put("value","value");
        return map;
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
        // The self prefix is used only when params is present and holds a non-empty entry under
        // the SELF key. A null map, or a missing or empty entry, keeps the this prefix.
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
        // This is the text null, inserted into the generated code as a token. It is not a Java
        // null reference.
        return "null";
    }

    /**
     * 获取数据项的值
     * @return 返回数据项的值
     */
    @Override
    public ComponentData getDataItemValue(List<String> value) throws LcdpException{
        // The requested items are ignored. The render always targets the "value" field under the
        // data suffix and is typed as a string.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }
}
