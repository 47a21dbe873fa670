/*
 * Supplies code-generation value expressions for the mobile horizontal steps component. visit
 * stores the component, ctx and params that every other method relies on. getDataItemValue
 * dispatches on the first path element: "item" yields the Options array or a generated function
 * that collects ids or names; "label" yields a function that looks up the text of the option whose
 * value matches the ActiveIndex render; "value", an unknown key or an empty path yields the
 * ActiveIndex render. getClearValue returns two entries, one clearing the selection and one
 * resetting Options. setValue targets the _DATA variable.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 水平步骤条组件值
 *
 */
@Component("com.garnedor.mobileui.JXDMobileStepsHorizontal.value")
@Scope("prototype")
public class StepsHorizontalValueProvide implements ValueVisitor {

    /**
     * 当前组件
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
     * 获取清空默认值
     * @param dataItem 属性名称 选中的数据并未绑定属性名称
     * @return
     */
    @Override
    public List<ComponentData> getClearValue(List<String> dataItem) throws LcdpException {
        // There are two entries in order: the STRING render of the _DATA value, then a READONLY
        // statement assigning '' to the Options variable; that statement always uses the _SELF
        // prefix, whatever params contain.
        List<ComponentData> list = new ArrayList<>();
        // 清空选中
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                        CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
        //清空数据
        list.add(new ComponentData(ComponentData.DataTypeEnum.NULL, ComponentData.DataItemSourceEnum.READONLY,
                CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "Options = ''"));
        return list;
    }

    /**
     * 设置值
     * @param dataItem 属性名称 选中的数据并未绑定属性名称
     * @return
     */
    @Override
    public String setValue(List<String> dataItem) {
        // dataItem is ignored; the target is always the _DATA variable, with the prefix taken from
        // getThisPrefix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * this关键字
     * @return
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // ToolUtil.isNotEmpty guards params here, so a null or empty map keeps the _THIS prefix.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 默认值
     * @return
     */
    @Override
    public String getDefaultValue() {
        return "''";
    }

    /**
     * 获取实体字段映射
     * @return
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // These are the two option fields that getValueLabelData can collect: "id" and "name".
        Map<String, String> map = new HashMap<>(16);
        map.put("id", "id");
        map.put("name", "name");
        return map;
    }

    /**
     * 获取组件数据项的值
     * @param dataItem 属性名称 选中的数据并未绑定属性名称
     * @return
     * @throws LcdpException
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItem) throws LcdpException {
        // A null or empty path skips every branch and falls through to getValueData at the end.
        if (ToolUtil.isNotEmpty(dataItem)) {
            String dataItem0 = dataItem.get(0);
            if ("item".equals(dataItem0)) {
                //数据源的data/items属性
                if (dataItem.size() == 1) {
                    return getOptionData();
                } else {
                    String data = dataItem.get(1);
                    return getValueLabelData(data);
                }
                //value属性
            } else if ("value".equals(dataItem0)) {
                return getValueData();
                //label 选中的label值 label属性
            } else if ("label".equals(dataItem0)) {
                // The label value is computed at run time, so it is READONLY and not a DATA
                // binding.
                ComponentData data = new ComponentData();
                data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                data.setDataType(ComponentData.DataTypeEnum.STRING);
                String optionData = getOptionData().getRenderValue();
                // The generated function scans the options and returns the text of the first entry
                // whose value strictly equals the active index, or '' if none match; because ===
                // is used, value and index must have the same JavaScript type.
                data.setRenderValue(
                        "function() {\n"
                                + " for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n"
                                + "if(" + optionData + "[i].value === " + getValueData().getRenderValue() + "){\n"
                                + "return " + optionData + "[i].text;\n"
                                + "}\n"
                                + "}\n"
                                + "return '';\n"
                                + "}()"
                );
                return data;
            }
        }

        //value属性
        return getValueData();
    }

    /**
     * 组件数据源data
     * @return
     * @throws LcdpException
     */
    private ComponentData getOptionData() throws LcdpException {
        // Renders the options list using the "Options" suffix and path ["item"], as ARRAY_OBJECT
        // from the DATA source; it is rebuilt on every call.
        ComponentData optionData = new ComponentData();
        List<String> optionDataItem = new ArrayList<>();
        optionDataItem.add("item");
        optionData.setDataItemSource(ComponentData.DataItemSourceEnum.DATA);
        optionData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        optionData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, "Options", optionDataItem));
        return optionData;
    }

    /**
     * Value Label绑定
     * @param dataItem
     */
    private ComponentData getValueLabelData(String dataItem) throws LcdpException {
        ComponentData data = new ComponentData();
        data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        String optionData = getOptionData().getRenderValue();
        // Only the exact string "id" selects ids; any other value, including null, collects the
        // name field.
        if ("id".equals(dataItem)) {
            // The options expression is inlined both in the loop header, where its length is read
            // once, and in the body, where it is read on each pass.
            data.setRenderValue(
                    "function() {\n "
                            + "let flag = [];\n"
                            + "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n"
                            + "flag.push(" + optionData + "[i].id);\n"
                            + "}\n"
                            + "return flag;"
                            + "}()"
            );
        } else {
            data.setRenderValue(
                    "function() {\n "
                            + "let flag = [];\n"
                            + "for(let i= 0,valLen = " + optionData + ".length;i < valLen;i++){\n"
                            + "flag.push(" + optionData + "[i].name);\n"
                            + "}\n"
                            + "return flag;"
                            + "}()"
            );
        }
        return data;
    }

    /**
     * 组件绑定数据value属性
     * @return
     * @throws LcdpException
     */
    private ComponentData getValueData() throws LcdpException {
        ComponentData valueData = new ComponentData();
        List<String> valueDataItem = new ArrayList<>();
        valueDataItem.add("value");
        // The active step index is rendered with the "ActiveIndex" suffix and path ["value"]; the
        // value branch, the label comparison and the fallback all read it.
        valueData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                "ActiveIndex", valueDataItem));
        return valueData;
    }
}
