/*
 * Supplies value expressions for a checkbox group component, whose options are objects with name
 * and value fields and whose selection is an array of values. After visit stores the component and
 * context, getDataItemValue branches on the first path item: "data" gives the option list or a
 * projection of it, "value" gives the selected values, and "label" gives a generated script that
 * maps the selected values back to option names. getOptionData and getValueData build their
 * renders through ComponentDataUtil. The label script and the clear statement are built from the
 * instance key directly.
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

@Component("com.garnedor.mobileui.JXDMobileCheckBoxGroup.value")
@Scope("prototype")
public class CheckBoxGroupValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String,Object> params;

    private Ctx ctx;

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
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
        // Two steps, in this order: the selected-value render from getValueData's source, marked
        // STRING, then a read-only statement that sets the component's CheckedData array to [].
        // dataItems is not read.
        List<ComponentData> list = new ArrayList<>();
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent,ctx,CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
        list.add(new ComponentData(ComponentData.DataTypeEnum.NULL,
                ComponentData.DataItemSourceEnum.READONLY,
                CodePrefix._SELF.getType()+lcdpComponent.getInstanceKey()+ "CheckedData" +" = []"));
        return list;
    }


    /**
     * 对控件赋值 this.key+Data
     *
     * @param dataItems 数据项特殊值
     * @return this.key+Data
     */
    public String setValue(List<String> dataItems) {
        // Built from a literal "this." and "Data" rather than the CodePrefix and CodeSuffix
        // constants used elsewhere.
        return "this." + this.lcdpComponent.getInstanceKey() + "Data";
    }

    /**
     * 组件列表配置映射关系
     * @return 映射关系
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // label maps to name and value to value, the same option fields the generated loops read.
        Map<String,String> map = new HashMap<>(16);
        map.put("label","name");
        map.put("value","value");
        return map;
    }

    /**
     * 获取默认值：空数组
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // An empty array, so no option is selected.
        return "[]";
    }

    /**
     * The fresh object is returned only when the first item is "label", with only its type and
     * render set, or is not one of "data", "value" or "label", with nothing set. A null or empty
     * list returns the selected values.
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData data = new ComponentData();
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            if ("data".equals(dataItem)){
                if ( dataItems.size() == 1){
                    return getOptionData();
                }
                String item = dataItems.get(1);
                return getValueLabelData(item);
            }else if ("value".equals(dataItem)){
                return getValueData();
            }else if ("label".equals(dataItem)){
                data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
                String valueData = getValueData().getRenderValue();
                // Option-list reference built from the self prefix, instance key and option
                // suffix, without going through ComponentDataUtil.
                String optionData = CodePrefix._SELF.getType()+this.lcdpComponent.getInstanceKey()+CodeSuffix._OPTION.getType();
                // The nested loops keep option order and compare with ===. With options
                // [{name:'A',value:1},{name:'B',value:2}] and selected [2, 1], the result is
                // ['A','B'].
                data.setRenderValue("function() {\n" +
                        " let result = [];\n" +
                        "for(let i = 0,optionLen = "+optionData+".length;i < optionLen;i++){\n" +
                        "for(let j = 0,valueLen = "+valueData+".length;j < valueLen;j++){\n" +
                        "if("+optionData+"[i].value === "+valueData+"[j]){\n" +
                        "result.push("+optionData+"[i].name);\n" +
                        "}\n" +
                        "}\n" +
                        "}\n" +
                        "return result;\n" +
                        "}()");
            }
        }else{
            return getValueData();
        }
        return data;
    }

    /**
     * Option list as an ARRAY_OBJECT DATA item, rendered with the option suffix and the item
     * "data".
     */
    private ComponentData getOptionData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("data");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent,ctx,CodeSuffix._OPTION.getType(),optionDataItem));
        return optionData;
    }

    /**
     * ["data", "label"] collects every option's name. Any other second item collects every
     * option's value, whatever it is selected or not.
     */
    private ComponentData getValueLabelData(String dataItem) throws LcdpException {
        ComponentData data = new ComponentData();
        data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        String optionData = getOptionData().getRenderValue();
        if ("label".equals(dataItem)) {
            data.setRenderValue("function() {\n" +
                    " let flag = [];\n" +
                    "for(let i= 0,valLen = "+optionData+".length;i < valLen;i++){\n" +
                    "flag.push("+optionData+"[i].name);\n" +
                    "}\n" +
                    "return flag;" +
                    "}()");
        }else {
            data.setRenderValue("function() {\n" +
                    " let flag = [];\n" +
                    "for(let i= 0,valLen = "+optionData+".length;i < valLen;i++){\n" +
                    "flag.push("+optionData+"[i].value);\n" +
                    "}\n" +
                    "return flag;" +
                    "}()");
        }
        return data;
    }

    /**
     * Selected-value array rendered from the data suffix with the item "value". No data-item
     * source is set.
     */
    private ComponentData getValueData() throws LcdpException {
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("value");
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent,ctx,CodeSuffix._DATA.getType(),optionDataItem));
        return optionData;
    }


}
