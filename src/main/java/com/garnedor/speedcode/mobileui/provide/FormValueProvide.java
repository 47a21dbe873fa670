/*
 * Supplies value expressions for a form component whose fields are described by the component_cols
 * array in its props. visit stores the component, context and parameters. The parameters only
 * affect the prefix setValue chooses. getDataItemValue and getClearValue work from the form-data
 * render built by ComponentDataUtil. getDataItemValue and getComponentColMapping translate column
 * ids into field names by reading component_cols.
 */
package com.garnedor.speedcode.mobileui.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.analysismodel.form.FormColsAnalysis;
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

@Component("com.garnedor.mobileui.JXDMobileForm.value")
@Scope("prototype")
public class FormValueProvide implements ValueVisitor {
    /**
     * 本实例组件对象
     */
    private LcdpComponent lcdpComponent;
    
    /**
     * Template parameters. getThisPrefix checks them for the self flag.
     */
    private Map<String, Object> params;
    private Ctx ctx;
    
    /**
     * 将本实例组件对象、参数、ctx上下文保存为此类的属性
     *
     * @param lcdpComponent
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
     * 通过this_id__form_data.字段名的方式
     *
     * @param dataItems
     * @return ComponentData
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException{
        ComponentData data = new ComponentData();
        List<String> formDataItem = new ArrayList<>();
        formDataItem.add("data");
        // Render of the whole form-data object. The field branch below appends a field name to it.
        String formRenderValue = ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._FORM_DATA.getType(), formDataItem);
        // 表单获取字段值
        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() == 2) {
            // Any path of exactly two items takes this branch, whatever its first item.
            // component_cols must be present, because the loop iterates it without a null check.
            JSONArray cols = (JSONArray) this.lcdpComponent.getProps().get("component_cols");
            for (Object col : cols) {
                JSONObject colObj = (JSONObject) col;
                // The id is compared with the second item. If ids repeat, the last match wins. If
                // nothing matches, the result has neither render nor type set. A column with field
                // "age" yields the form render plus ".age".
                if (colObj.getString("id").equals(dataItems.get(1))) {
                    data.setRenderValue(formRenderValue + "." + colObj.getString("field"));
                    data.setDataType(((JSONObject) col).getString("dataType"));
                }
            }
        } else {
            // Paths of any other length, including null or empty, get the whole form object.
            data.setRenderValue(formRenderValue);
            data.setDataType(ComponentData.DataTypeEnum.OBJECT);
        }
        return data;
    }
    
    public List<ComponentData> getClearValue(List<String> list) throws LcdpException {
       // One step: the form-data render marked as a DATA object. The list argument is not read.
       return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.OBJECT,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._FORM_DATA.getType(),
                                Collections.singletonList("data"))));
    }
    
    public String setValue(List<String> dataItems) {
        // Unlike the chart setters, the prefix depends on the parameters through getThisPrefix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType();
    }
    
    /**
     * 返回表单控件JSON中，id和字段名的映射关系
     *
     * @return
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps each column id to its field. A repeated id keeps the field of the later column in
        // list order.
        JSONArray cols = (JSONArray) this.lcdpComponent.getProps().get("component_cols");
        List<FormColsAnalysis> formColsList = cols.toJavaList(FormColsAnalysis.class);
        Map<String, String> map = new HashMap<>(16);
        formColsList.forEach(col -> map.put(col.getId(), col.getField()));
        return map;
    }
    
    /**
     * 获取组件引用前缀：参数中带有 self 标记时使用 _self 前缀，否则使用 this 前缀
     * @return String
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // The self prefix applies only when the parameters exist and hold a non-empty value under
        // the SELF key. In every other case the this prefix stays.
        if (ToolUtil.isNotEmpty(this.params) && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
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
        // A literal '' in the generated code.
        return "''";
    }
    
    
}
