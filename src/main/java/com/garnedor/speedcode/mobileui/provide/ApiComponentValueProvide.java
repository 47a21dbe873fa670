/*
 * Supplies value expressions for the mobile API component to the code generator. visit stores the
 * component, context and render parameters, and the value methods build JavaScript expressions
 * from them. The component's own value is its instance key with the _DATA suffix, prefixed by
 * _THIS or _SELF. A data-item path is resolved against the return data set of the model configured
 * under datas.datamodel, one property per path segment. As a prototype bean it holds state for one
 * use, so visit must run before any value method.
 */
package com.garnedor.speedcode.mobileui.provide;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.back.adapter.ModelProvideAdapter;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.dataset.ValueObjectProperty;
import com.garnedor.speedcode.common.analysismodel.dataset.MethodConfigAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("com.garnedor.mobileui.JXDMobileApiComponent.value")
@Scope("prototype")
public class ApiComponentValueProvide implements ValueVisitor {

    /**
     * lcdp组件对象
     */
    private LcdpComponent lcdpComponent;

    /**
     * 模板渲染传递过来的参数
     */
    private Map<String, Object> params;
    private Ctx ctx;


    /**
     * 功能描述: 控件值赋值时 值的模型生成
     */
    public String setValue(List<String> dataItems) throws LcdpException {

        // The prefix comes from getThisPrefix; the result does not depend on dataItems.
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * _SELF is chosen when params holds a non-empty value under the SELF key; null params or an
     * empty value give _THIS.
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (null != params) {
            if (ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }
        return thisPrefix;
    }


    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        ComponentData insData = new ComponentData();
        // The render value always uses the _SELF prefix here, unlike setValue.
        insData.setRenderValue(CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
        DataSet returnDataSet = getReturnDataSet();
        if (null != returnDataSet) {
            insData.setDataType(returnDataSet.getDataType());
            // dataItems[0] stands for the component itself, so only longer paths descend, starting
            // at index 1. Example: [api1, user, name] on an OBJECT data set appends _POINT user
            // and then, if user is an object, _POINT name.
            if (dataItems.size() > 1 && null != returnDataSet.getDataSetObject()) {
                // A new ComponentData is handed to the recursion, so the changes to type, source
                // and render value land on the copy and not on insData.
                ComponentData data = new ComponentData(insData.getDataType(), insData.getDataItemSource(), insData.getRenderValue());
                return getChildData(dataItems, 1, data, returnDataSet.getDataSetObject().getObjectType(), returnDataSet.getDataSetObject().getProperties());
            }
        }
        return insData;
    }

    private MethodConfigAnalysis getModelProperties() {
        JSONObject methodObj = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()));
        if (ToolUtil.isNotEmpty(methodObj) && ToolUtil.isNotEmpty(methodObj.get("datamodel"))) {
            return JSON.parseObject(methodObj.get("datamodel").toString(), MethodConfigAnalysis.class);
        }
        return new MethodConfigAnalysis();
    }

    /**
     * Resolves dataitems[size] through the model's adapter. For an object it appends the property
     * name. For an array or tree it maps each element to that property and marks the result
     * read-only. Any other type, or an unknown property, yields EMPTY_DATA.
     */
    private ComponentData getChildData(List<String> dataitems, int size, ComponentData data, String objectType, List<ValueObjectProperty> properties) throws LcdpException {
        // READONLY means an array was already mapped, so the remaining segments are ignored and
        // the mapped expression is returned as is.
        if (data.getDataItemSource().equals(ComponentData.DataItemSourceEnum.READONLY)) {
            return data;
        }
        ValueObjectProperty property = ModelProvideAdapter.adaptor(this.getModelProperties().getDataModelId())
                .getValueProperty(objectType, properties, this.getModelProperties().getDataModelId(), dataitems.get(size));
        if (null != property) {
            // 当前属性不是对象类型那就只能从最外层的数据结构上获取子属性,需要进行转换了  转换为ArrayPrimary 如果是数组对象的话 DataItemSource变成readOnly
            if (ComponentData.DataTypeEnum.OBJECT.equals(data.getDataType())) {
                data.setDataType(property.getDataType());
                data.setRenderValue(data.getRenderValue() + CodeSuffix._POINT.getType() + property.getName());
            } else if (ComponentData.DataTypeEnum.ARRAY_OBJECT.equals(data.getDataType()) || ComponentData.DataTypeEnum.TREE_OBJECT.equals(data.getDataType())) {
                data.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
                data.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
                // Example: render value a.b and property c produce an immediately called function
                // that checks a?.b and pushes item.c from each element of a.b into result.
                // String.replace swaps every dot, not just the first.
                data.setRenderValue("function(){\nlet result = [];\nif(" + data.getRenderValue().replace(".", "?.") + "){" + data.getRenderValue() + ".forEach((item) => result.push(item." + property.getName() + "))}return result;}()");
            } else {
                return ComponentData.EMPTY_DATA;
            }
            //递归调用 后面如果再出现数组或对象的属性则不能再取子属性的
            if (size == dataitems.size() - 1) {
                return data;
            }
            return getChildData(dataitems, size + 1, data, property.getObjectType(), property.getProperties());
        }
        return ComponentData.EMPTY_DATA;
    }

    /**
     * For a DATA_MODEL object type, dataItem is matched by name against the model fields and the
     * match is wrapped with ValueObjectProperty.of. Otherwise it is matched against the given
     * properties. Returns null when nothing matches.
     */
    private ValueObjectProperty getValueProperty(String objectType, List<ValueObjectProperty> properties, List<DataModelFieldBase> dataModelFieldBases, String dataItem) {
        if (ComponentData.DataSetObjectTypeEnum.DATA_MODEL.getValue().equals(objectType)) {
            if (ToolUtil.isNotEmpty(dataModelFieldBases)) {
                for (DataModelFieldBase fieldBase : dataModelFieldBases) {
                    if (dataItem.equals(fieldBase.getName())) {
                        return ValueObjectProperty.of(fieldBase);
                    }
                }
            }
        } else {
            if (ToolUtil.isNotEmpty(properties)) {
                for (ValueObjectProperty valueObjectProperty : properties) {
                    if (dataItem.equals(valueObjectProperty.getName())) {
                        return valueObjectProperty;
                    }
                }
            }
        }
        return null;
    }

    /**
     * IOException and LcdpException are printed and swallowed, so getDataItemValue sees null and
     * keeps the plain render value.
     */
    private DataSet getReturnDataSet() {
        try {
            JSONObject methodObj = JSON.parseObject(JSON.toJSONString(lcdpComponent.getDatas()));
            if (ToolUtil.isNotEmpty(methodObj) && ToolUtil.isNotEmpty(methodObj.get("datamodel"))) {
                MethodConfigAnalysis methodConfigAnalysis = JSON.parseObject(methodObj.get("datamodel").toString(), MethodConfigAnalysis.class);
                return DataModelUtil.getDataSetById(methodConfigAnalysis.getDataModelId(), methodConfigAnalysis.getReturnDataSet());
            }
        } catch (IOException | LcdpException e) {
            e.printStackTrace();
        }
        return null;
    }


    public String getDefaultValue() {
        return "{}";
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("col", "none");
        return map;
    }

    /**
     * Returns null rather than a list.
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return null;
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }
}
