/*
 * Supplies the value-access expressions for a flow-select component: its options list, the
 * selected value and the name of the selected option. visit stores the component, context and
 * params that the other methods read, so it has to be called first. getDataItemValue dispatches on
 * the first path element. For the label case it combines getOptionData and getValueData into a
 * generated JavaScript function that searches the options at runtime. setValue writes through the
 * _DATA suffix, the same suffix that getValueData reads.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 流程选择组件取值API
 *
 */
@Component("com.garnedor.elementui.JXDElFlowSelect.value")
@Scope("prototype")
public class FlowSelectValueProvide implements ValueVisitor {

    /**
     * lcdp组件对象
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

    public String setValue(List<String> dataItems) {
        // The target is prefix + instance key + _DATA suffix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Returns null, so no column mapping is offered for binding.
        return null;
    }


    /**
     * 复合数值组件取值方式
     *
     * @param dataItems 数值组件
     * @return 复合数值组件取值方式
     * @throws LcdpException 异常
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Returns null, so there is no reset value.
        return null;
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Uses _SELF when params carry a non-empty value under the SELF key, and _THIS otherwise,
        // including when params is null or empty.
        if (ToolUtil.isNotEmpty(this.params) && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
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
        // The default is the JavaScript literal '' as source text.
        return "''";
    }

    /**
     * 获取数值组件取值方式
     *
     * @param dataItems 数值组件
     * @return 数值组件取值方式
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Only the first path element is read. "data" returns the options, "value" the selected
        // value and "label" the option name. Null, empty or any other path returns the selected
        // value.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            // options
            if ("data".equals(dataItem)) {
                return this.getOptionData();
            }
            // 值
            if ("value".equals(dataItem)) {
                return this.getValueData();
            }
            // 名称
            if ("label".equals(dataItem)) {
                // The label is worked out in the browser. The generated loop compares each
                // option's value with the selected value using strict equality (===) and returns
                // the first match's name, or '' if none matches. Options [{value:'a',name:'Flow
                // A'}] with 'a' selected give 'Flow A'; a selected 1 against value '1' gives ''
                // because === compares types. No data type is set on this result.
                ComponentData labelData = new ComponentData();
                labelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                String optionData = this.getOptionData().getRenderValue();
                labelData.setRenderValue("function() {\n" +
                        " for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n" +
                        "if(" + optionData +"[i].value === " + this.getValueData().getRenderValue() + "){\n" +
                        "return " + optionData + "[i].name;\n" +
                        "}\n" +
                        "}\n" +
                        "return '';\n" +
                        "}()");
                return labelData;
            }
        }
        return this.getValueData();
    }

    /**
     * 获取options的数据
     *
     * @return options的数据
     */
    private ComponentData getOptionData() throws LcdpException {
        // Options: an object-array render of the path ["data"] through the _OPTION suffix, marked
        // with the DATA source.
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION.getType(), optionDataItem));
        return optionData;
    }

    /**
     * 获取值数据
     *
     * @return 值数据
     */
    private ComponentData getValueData() throws LcdpException{
        // Selected value: a render of the path ["value"] through the _DATA suffix. Neither a data
        // type nor a source is set on it.
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("value");
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), optionDataItem));
        return optionData;
    }
}
