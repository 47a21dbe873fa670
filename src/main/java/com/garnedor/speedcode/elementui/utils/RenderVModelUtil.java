/*
 * Decides what a component's data-binding attribute points at, and records the same target as the
 * data render parameter. When ComponentBindUtil yields a set-reference column and the component is
 * not get-referenced, the binding uses that column. Otherwise it uses the component's own data
 * field, declared in ctx together with its default value. renderDataForComplex makes the same
 * choice but sets only the render parameter.
 */
package com.garnedor.speedcode.elementui.utils;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.constant.CodePrefix;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;

public class RenderVModelUtil {

    /**
     * 渲染数据绑定属性（默认v-model）并在ctx中添加相关data
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @param attrName 绑定属性名，为空时使用v-model
     * @throws LcdpException
     */
    public static void renderData(LcdpComponent lcdpComponent, Ctx ctx, String attrName) throws LcdpException {
        if (ToolUtil.isEmpty(attrName)) {
            attrName = CodePrefix._V_MODEL.getType();
        }
        // An attribute already present on the component wins and nothing is added, so repeated
        // calls leave the first binding in place.
        if (ToolUtil.isNotEmpty(lcdpComponent.getAttrs()) && ToolUtil.isNotEmpty(lcdpComponent.getAttrs().get(attrName))) {
            return;
        }
        String referCol = ComponentBindUtil.getSetReferenceCol(lcdpComponent, ctx);
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent)) {
            lcdpComponent.addAttr(attrName, referCol);
            lcdpComponent.addRenderParam("data",referCol);
        } else {
            lcdpComponent.addAttr(attrName, lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType());
            JSONObject defaultValueAnalysis = (JSONObject) lcdpComponent.getProps().get("defaults");
            // Set-referenced components get the attribute but no data entry and no render
            // parameter.
            if(!ComponentBindUtil.isSetReference(lcdpComponent)){
                // A defaults object goes through the typed default path. Otherwise getDefaultValue
                // is written unquoted after the data field name, followed by a comma.
                if (ToolUtil.isNotEmpty(defaultValueAnalysis)) {
                    DefaultValueUtil.renderDefaultValueInput(lcdpComponent, ctx);
                } else {
                    ctx.addData(lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType() + ":" + lcdpComponent.getDefaultValue() + ",");
                }
                lcdpComponent.addRenderParam("data",lcdpComponent.getInstanceKey() + "Data");
            }
        }
    }

    /**
     * 渲染组合模型data属性
     *
     * @param lcdpComponent 组件
     * @param ctx 上下文
     * @param attrName 绑定属性名
     * @throws LcdpException
     */
    public static void renderDataForComplex(LcdpComponent lcdpComponent, Ctx ctx, String attrName) throws LcdpException {
        String referCol = ComponentBindUtil.getSetReferenceCol(lcdpComponent, ctx);
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent)) {
            lcdpComponent.addRenderParam("data",referCol);
        } else {
            // Set-referenced components that have no usable column get no data parameter.
            if(!ComponentBindUtil.isSetReference(lcdpComponent)){
                lcdpComponent.addRenderParam("data",lcdpComponent.getInstanceKey() + "Data");
            }
        }
    }
}
