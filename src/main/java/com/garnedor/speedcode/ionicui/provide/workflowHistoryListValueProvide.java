/*
 * Builds the code-expression strings that generated code uses to read and assign a workflow
 * history list component's per-item data. It is a prototype-scoped Spring bean whose visit call
 * stores the component, context and params for later calls. getValue picks one of three results.
 * With no data items it returns the whole item reference. With two items whose second matches a
 * column id in the component_cols prop, it returns that column's field path on the item. Otherwise
 * it falls back to ComponentBindUtil rendering. setValue always returns the whole item reference.
 */
package com.garnedor.speedcode.ionicui.provide;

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

@Component("com.garnedor.ionicui.JXDIonWorkflowHistoryList.value")
@Scope("prototype")
public class workflowHistoryListValueProvide implements ValueVisitor {
    /**
     * Set only by visit; getValue, setValue and getThisPrefix all read them, so visit must run
     * first.
     */
    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        // Null or empty dataItems yields prefix + instance key + list-item suffix, the whole
        // current item.
        if (ToolUtil.isEmpty(dataItems)) {
            return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._LIST_ITEM_DATA.getType();
        } else {
            // Only a two-element path is looked up in the columns; its first element is not
            // examined here.
            if (ToolUtil.isNotEmpty(dataItems) &&  dataItems.size() == 2) {
                // 取item值
                JSONArray cols = (JSONArray) lcdpComponent.getProps().get("component_cols");
                // 判断父组件中字段名是否相同 相同则取父组件的field
                for (Object col : cols) {
                    JSONObject colObj = (JSONObject) col;
                    // The first column whose id equals the second data item wins, giving for
                    // example item suffix + ".name" when that column's field is name.
                    if (colObj.getString("id").equals(dataItems.get(1))) {
                        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._LIST_ITEM_DATA.getType() + "." + colObj.getString("field");
                    }
                }
            }
            // Reached when dataItems has any size other than two or no column id matches.
            return ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._LIST_ITEM_DATA.getType());
        }
    }

    public String setValue(List<String> dataItems) {
        // Ignores dataItems, so assignments always target the whole item.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._LIST_ITEM_DATA.getType();
    }

    /**
     * 获取前缀
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Same rule as the participant input provider: a non-empty SELF entry in params switches
        // to the SELF prefix.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // A quoted empty-string literal for generated source.
        return "''";
    }
}
