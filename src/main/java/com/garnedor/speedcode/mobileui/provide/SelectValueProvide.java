/*
 * Supplies the code generator with value expressions for a select component: its stored value, its
 * option list, arrays of option names or values, and the label of the current option. visit stores
 * the component, context and params, which every render method and the prefix choice read.
 * getDataItemValue dispatches on the first path entry. The label cases emit JavaScript
 * immediately-invoked functions that loop over the options array at run time. Option entries are
 * read through their name and value properties, which matches the label-to-name mapping in
 * getComponentColMapping. getClearValue resets the value and also the displayed input text.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 绑定数据的“select 选择器”组件的数据信息提供类
 *
 */
@Component("com.garnedor.mobileui.JXDMobileSelect.value")
@Scope("prototype")
public class SelectValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Clearing produces two entries: the bound value expression, typed STRING, and a read-only
        // statement that sets the instance's InputShowValue variable to the empty string. Together
        // they keep the stored value and the shown text from disagreeing.
        List<ComponentData> list = new ArrayList<>();
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(),
                Collections.singletonList("value"))));
        list.add(new ComponentData(ComponentData.DataTypeEnum.NULL, ComponentData.DataItemSourceEnum.READONLY,
                CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "InputShowValue" + " = " + "''"));
        return list;
    }

    public String setValue(List<String> dataItems) {
        // Unlike the chart providers, the prefix here depends on params, so the same component can
        // be written as a this-member or a self-member.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        // The generic label role is read from each option's name property, and value from its
        // value property.
        map.put("label", "name");
        map.put("value", "value");
        return map;
    }

    /**
     * 生成前缀
     *
     * @return 前缀
     */
    private String getThisPrefix() {
        // Defaults to the this-prefix and switches to the self-prefix only when params is
        // non-empty and holds a non-empty entry under the SELF key. A null params keeps the
        // default.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // Empty-string literal, so a new select starts with nothing chosen.
        return "''";
    }

    /**
     * 获取指定的数据项值
     *
     * @param dataItems 当前组件的某一数据项
     * @return 返回指定数据项对应的数据, 类型为 ComponentData
     * @throws LcdpException
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Dispatch: ["data"] returns the options array, and ["data", x] returns all names when x
        // is "label" and all values otherwise. ["value"] returns the bound value. ["label"]
        // returns the current option's name. A null, empty or unrecognised path falls back to the
        // value.
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem) ) {
                if (dataItems.size() == 1) {
                    return getOptionData();
                } else {
                    String data = dataItems.get(1);
                    return getValueLabelData(data);
                }
            } else if ("value".equals(dataItem)) {
                return getValueData();
            } else if ("label".equals(dataItem)) {
                ComponentData labelData = new ComponentData();
                labelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                labelData.setDataType(ComponentData.DataTypeEnum.STRING);
                String optionData = getOptionData().getRenderValue();
                // The generated function scans the options for the first entry whose value
                // strictly equals the current value and returns its name, or the empty string if
                // none matches. Strict equality means a value of 1 does not match an option value
                // of "1".
                labelData.setRenderValue("function() {\n for(let i= 0,valLen = "+ optionData+".length;i < valLen;i++){" +
                        "\nif("+ optionData+"[i].value === "+getValueData().getRenderValue()+"){" +
                        "\nreturn "+ optionData +"[i].name;\n" +
                        "}\n}\n" +
                        "return '';\n}()");
                return labelData;
            }
        }
        return getValueData();
    }

    /**
     * 获取选项数据
     *
     * @return 选项数据
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        // Uses the option suffix rather than the option-data suffix of the chart providers, and it
        // is typed ARRAY_OBJECT because each option is an object.
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._OPTION.getType(), optionDataItem));
        return optionData;
    }

    /**
     * 生成选项的标签或值数组
     *
     * @param dataItem 数据项，label 取标签，其余取值
     * @return 标签或值数组数据
     */
    private ComponentData getValueLabelData(String dataItem) throws LcdpException {
        ComponentData data = new ComponentData();
        data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        String optionData = getOptionData().getRenderValue();
        // Only the exact string "label" selects names; every other string, including "value" or a
        // typo, produces the values array.
        if ("label".equals(dataItem)) {
            // Example: for options [{name:'A',value:1},{name:'B',value:2}] this function returns
            // ['A','B'] and the other branch returns [1,2].
            data.setRenderValue("function() {\n let flag = [];\n" +
                    "for(let i= 0,valLen = "+optionData+".length;i < valLen;i++){" +
                    "\nflag" + ".push("+optionData+"[i].name" + ");\n}\n" +
                    "return flag;}()");
        } else {
            data.setRenderValue("function() {\n let flag = [];\n" +
                    "for(let i= 0,valLen = "+optionData+".length;i < valLen;i++){" +
                    "\nflag" + ".push("+optionData+"[i].value" + ");\n}\n" +
                    "return flag;}()");
        }
        return data ;
    }

    /**
     * 获取值数据
     *
     * @return 值数据
     */
    private ComponentData getValueData() throws LcdpException {
        ComponentData valueData = new ComponentData();
        List<String> valueDataItem = new ArrayList<>();
        valueDataItem.add("value");
        // Renders item path ["value"] under the data suffix. No data type or source is set here,
        // unlike the other builders in this class.
        valueData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), valueDataItem));
        return valueData;
    }
}
