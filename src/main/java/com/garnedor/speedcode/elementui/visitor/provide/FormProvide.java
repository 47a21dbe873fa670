/*
 * Turns a form component into binding expressions for its form data. visit stores the component,
 * context and parameters, and every string built afterwards starts with a this-or-self prefix.
 * When getValue receives exactly two data items and the component has component_cols, the second
 * item is matched against each column id to resolve a single field path. Otherwise the whole
 * form-data path from ComponentBindUtil is returned. Prototype scope gives each lookup a fresh
 * instance.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.elementui.constant.CodePrefix;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component("com.garnedor.elementui.JXDElForm.value")
@Scope("prototype")
public class FormProvide implements ValueVisitor {


    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        // Only a two-element list can resolve a single field, and only its second item, the column
        // id, is read; null, empty or other-sized lists fall through to the whole-form expression.
        if (ToolUtil.isNotEmpty(dataItems) && dataItems.size() == 2) {
            // component_cols is expected to be a fastjson JSONArray when present; if it is empty,
            // the whole form-data path is returned.
            JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
            if (ToolUtil.isEmpty(cols)) {
                return getThisPrefix() + ComponentBindUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._FORM_DATA.getType());
            }
            // Maps field ids to variable names; it is consulted only for non-array columns.
            Map<String, String> fieldIdNameMap = ComponentBindUtil.getFieldIdNameMap(this.lcdpComponent);

            for (Object col : cols) {
                // Each column is round-tripped through JSON to bind it onto TableOptColsAnalysis,
                // and the first column whose id matches returns immediately.
                TableOptColsAnalysis colObj = JSONObject.parseObject(JSONObject.toJSONString(col), TableOptColsAnalysis.class);
                if (ToolUtil.isNotEmpty(colObj)) {
                    if (colObj.getId().equals(dataItems.get(1))) {
                        String field;
                        //判断是否是子数组
                        if ("array".equals(colObj.getDataType())) {
                            // Array-typed columns read from child data: the field goes through
                            // SpeedCodeStringUtil.underlineToCamel and is joined after the _CHILD
                            // suffix with a dot.
                            field = CodeSuffix._CHILD.getType() + "." + SpeedCodeStringUtil.underlineToCamel(colObj.getField());
                        }else{
                            //替换成id对应的中文结尾的变量名
                            if (ToolUtil.isNotEmpty(colObj.getField()) && ToolUtil.isNotEmpty(fieldIdNameMap) && fieldIdNameMap.containsKey(colObj.getField())) {
                                // When the column field has an entry in the id-to-name map, the
                                // mapped name is used; otherwise the raw field is kept.
                                field = fieldIdNameMap.get(colObj.getField());
                            } else {
                                field = colObj.getField();
                            }
                        }
                        // Example: prefix P, instance key K, form-data suffix F and resolved field
                        // name give P + K + F + ".name".
                        return getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType() + "." + field;
                    }
                }
            }
        }
        // Also reached when component_cols exists but no column id equals the second data item.
        return getThisPrefix() + ComponentBindUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._FORM_DATA.getType());
    }

    public String setValue(List<String> dataItems) {
        return getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._FORM_DATA.getType();
    }

    /**
     * 获取data前缀
     * @return
     */
    private String getThisPrefix(){
        String thisPrefix = CodePrefix._THIS.getType();
        //父子组件内
        if(ToolUtil.isNotEmpty(params) && (ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) ){
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }


}
