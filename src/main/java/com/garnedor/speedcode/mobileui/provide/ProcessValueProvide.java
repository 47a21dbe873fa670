/*
 * Supplies code-generation value expressions for the mobile progress component. visit stores the
 * component, ctx and params, and the other methods read these fields, so it must be called first.
 * setValue builds the assignment target from a this/self prefix, the instance key and the _DATA
 * suffix. getDataItemValue renders the component's _DATA value at path "value" as a STRING from
 * the DATA source. The column mapping maps only value to value, and the default value is the
 * literal ''.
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
 * 进度条组件生成-值
 *
 */
@Component("com.garnedor.mobileui.JXDMobileProgress.value")
@Scope("prototype")
public class ProcessValueProvide implements ValueVisitor {

    /**
     * 当前组件信息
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
     * With prototype scope Spring hands out a new instance per lookup, so these fields hold
     * what this instance's visit stored.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     *  赋值给某个数据
     * @param dataItems
     * @return
     */
    @Override
    public String setValue(List<String> dataItems) {
        // dataItems is ignored; every request targets the same variable, and only the prefix
        // changes with params.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     *  获取组件绑定的实体表字段
     * @return
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // The single entry ties the component field "value" to column "value"; 16 is just the
        // initial capacity.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    /**
     * 清空/通过事件清除
     * @param dataItems
     * @return
     * @throws LcdpException
     */
    @Override
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }


    /**
     * 获取命名空间
     * @return
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // A null params map or an empty SELF entry keeps the _THIS prefix; only a non-empty SELF
        // value selects _SELF.
        if (params != null && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认值
     * @return
     */
    @Override
    public String getDefaultValue() {
        // This returns the JavaScript empty-string literal '' as source text, ready to be inlined
        // into generated code.
        return "''";
    }

    /**
     * 组件回显数据
     * @param dataItems
     * @return
     * @throws LcdpException
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Whatever path is requested, the answer is always the _DATA value at path "value";
        // dataItems is not read.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }
}
