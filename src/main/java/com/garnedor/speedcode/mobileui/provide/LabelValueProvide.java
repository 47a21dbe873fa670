/*
 * Supplies the label control's value expressions to the code generator, using the "text" item for
 * clearing, setting and reading. visit stores the component, context and params, which the later
 * methods read, so it must be called first.
 */
package com.garnedor.speedcode.mobileui.provide;

import com.garnedor.speedcode.common.constant.CodePrefix;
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

@Component("com.garnedor.mobileui.JXDMobileLabel.value")
@Scope("prototype")
public class LabelValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String,Object> params;

    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Every method below that uses the instance key or ctx depends on these assignments.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }


    /**
     * 获取清空值
     *
     * @param dataItems 数据项特殊值
     * @return 清空值
     * @throws LcdpException LcdpException
     */
    public List<ComponentData>  getClearValue(List<String> dataItems) throws LcdpException {
        // A single entry that clears the "text" item, the same item getDataItemValue reads.
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent,ctx,"text", Collections.singletonList("value"))));
    }


    /**
     * 对控件赋值 key+text
     *
     * @param dataItems 数据项特殊值
     * @return 前缀+key+text
     */
    public String setValue(List<String> dataItems) {
        // Key "lbl1" gives prefix + "lbl1text"; dataItems is ignored.
        return getThisPrefix() + this.lcdpComponent.getInstanceKey() + "text";
    }

    /**
     * 组件列表配置映射关系
     * @return 映射关系
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String,String> map = new HashMap<>(16);
        map.put("value","value");
        return map;
    }

    private String getThisPrefix() {
        //引用控件中的组件对控件值进行set操作时，不能使用this字段
        String thisPrefix = CodePrefix._THIS.getType();
        // Switches to the self prefix only when params is non-null and its SELF entry is
        // non-empty.
        if (this.params != null && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认值：空字符串
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // A quoted empty literal emitted into the generated code.
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Ignores dataItems and always renders the "text" item with the "value" data item.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent,ctx,"text", Collections.singletonList("value")));
    }

}
