/*
 * Builds the JavaScript expressions that read, assign and default a container component's data in
 * generated code. The container visitor framework calls visit first to store the component,
 * context and parameters, and the getters then build strings from that stored state, so visit must
 * run before them. Prototype scope gives each Spring lookup its own instance, so one component's
 * stored state is not seen by another.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 容器类组件取值
 * </p>
 */
@Component("com.garnedor.elementui.JXDElContainer.value")
@Scope("prototype")
public class ContainerValueProvide implements ValueVisitor {

    /**
     * 组件对象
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

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取组件取值值
     *
     * @param dataItems data项
     * @return 返回表达式
     * @throws LcdpException 异常
     */
    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        // With exactly two data items, the second is taken as a column id; for example, item "c1"
        // matching column {id "c1", field "name"} on instance "box" yields prefix + "box" + data
        // suffix + ".name".
        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() == 2) {
            // When two items are passed, the props must hold a JSONArray under this key, or the
            // cast fails.
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            for (Object col: cols) {
                JSONObject colObj = (JSONObject) col;
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType() + '.' + colObj.getString("field");
                }
            }
        }
        // Reached when the item count is not two or no column id matches, and the generic binding
        // render is used instead.
        return this.getThisPrefix() + ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType());
    }

    /**
     * 获取data项赋值表达式
     *
     * @param dataItems data项
     * @return 返回表达式
     */
    public String setValue(List<String> dataItems) {
        // The data items are ignored, so the whole data member is always the assignment target.
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取this或者self
     *
     * @return 前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The self prefix is chosen only when params holds a non-empty value under the SELF key.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 添加data项默认值
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        return "''";
    }
}
