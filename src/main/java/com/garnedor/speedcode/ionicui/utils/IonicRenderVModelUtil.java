/*
 * Chooses the expression that a component's bound attribute (bindData by default) points to, and
 * records it in the component's render params. A list column matched by the set reference, with no
 * get reference, is bound directly. A set reference into list-item data becomes a call to the
 * per-instance computed property with the collected argument expressions. Other set references
 * bind to the instance Data field. A component with no set reference gets a new Data field started
 * at the given default.
 */
package com.garnedor.speedcode.ionicui.utils;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * ionic数据渲染vModel绑定工具类
 * </p>
 *
 */
public class IonicRenderVModelUtil {
    /**
     * 渲染vue组件参数绑定函数
     *
     * @param lcdpComponent 组件对象
     * @param ctx context
     * @param attrName 属性名
     * @param defaultValue 默认值
     * @throws LcdpException 未找到绑定组件
     */
    public static void renderData(LcdpComponent lcdpComponent, Ctx ctx, String attrName, String defaultValue) throws LcdpException {
        if (ToolUtil.isEmpty(attrName)) {
            attrName = "bindData";
        }
        // 优先级最高内部自定义的指定绑定属性不再往下走直接取内部指定的绑定属性
        if (attrName.equals("bindData") && ToolUtil.isNotEmpty(lcdpComponent.getRenderParams().get("bindData"))) {
            return;
        }
        String referCol = IonicReferenceUtil.getSetReferenceCol(lcdpComponent, ctx);
        // A matched list column is bound directly only without a get reference. With a get
        // reference, the column instead feeds the computed property built by IonicReferenceUtil.
        if (ToolUtil.isNotEmpty(referCol) && !ComponentBindUtil.isGetReference(lcdpComponent)) {
            // 设置为匹配对象列表
            lcdpComponent.addRenderParam(attrName, referCol);
        } else if (ComponentBindUtil.isSetReference(lcdpComponent)) {
            // Marks the component in its render params as bound through a reference.
            lcdpComponent.addRenderParam("refer","refer");
            // 数组格式的值引用绑定为带参数的计算属性调用
            if (IonicReferenceUtil.judgeComponentArrayReference(lcdpComponent, ctx)) {
                List<String> methodParam = IonicReferenceUtil.getArrayComponentParam(lcdpComponent, ctx);
                if (ToolUtil.isNotEmpty(methodParam)) {
                    // For example, key chart1 with arguments list1Data and 'x' gives
                    // chart1Data(list1Data,'x').
                    lcdpComponent.addRenderParam(attrName, lcdpComponent.getInstanceKey() + "Data(" + StringUtils.join(methodParam, ",") + ")");
                }
            }
            // Non-array references, and array ones with no arguments, fall back to the plain Data
            // name.
            if (!lcdpComponent.getRenderParams().containsKey(attrName)) {
                lcdpComponent.addRenderParam(attrName, lcdpComponent.getInstanceKey() + "Data");
            }
        } else {
            lcdpComponent.addRenderParam(attrName, lcdpComponent.getInstanceKey() + "Data");
            // defaultValue is written into the data text exactly as given, followed by a comma, so
            // a string default must already be quoted.
            ctx.addData(lcdpComponent.getInstanceKey() + "Data: " + defaultValue + " ,");
        }
    }
}
