/*
 * Prepares an environment-monitoring component that takes temperature and humidity field names, a
 * data URL and a refresh rate from its props. It forces readonly, registers the display template
 * and its params, and renders a separate data-loading script from the same values. When that
 * render succeeds, it adds an axios import and an on-load method named renderIoTData to the
 * context. It then adds a ref, a :type data entry, form attributes, a readonly class and a v-model
 * binding. Because readonly is set first, the readonly class is added for every IoT component.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.constant.TriggerType;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渲染环境监测组件
 */
public class IoTVisitor implements VoidVisitor {
    /**
     * Readonly is written into the props before renderMounted runs. That is why renderMounted's
     * null check always passes here.
     */
    @Override
    public void visit(LcdpComponent component, Ctx ctx) throws Exception {
        // 环境监测组件固定为只读
        component.getProps().put("readonly", true);

        // 获取组件触发事件
        List<String> triggers = component.getTriggers();

        // 注册模板
        component.registerTemplatePath("/template/elementui/element/IoT/el_IoT.ftl");
        // 加入渲染参数
        component.addRenderParam("triggers", triggers);
        // 加入渲染参数
        component.addRenderParam("placeholder", component.getProps().get("placeholder"));
        // 数据接口
        component.addRenderParam("dataUrl", component.getProps().get("dataUrl"));
        // 数据字段
        component.addRenderParam("dataField", component.getProps().get("dataField"));
        // 字段名称（温度）
        component.addRenderParam("temperatureNum", component.getProps().get("temperatureNum"));
        // 字段名称（湿度）
        component.addRenderParam("humidityNum", component.getProps().get("humidityNum"));
        // 绑定组件ID
        component.addRenderParam("dataId", component.getInstanceKey() + "Data");
        // 刷新频率
        component.addRenderParam("refreshFrequency", component.getProps().get("refreshFrequency"));


        // 加入模板属性变量
        Map<String, Object> ruleMap = new HashMap<>();
        // The script gets its own param map from the same props. Both it and the display template
        // use the same <key>Data name for dataId.
        ruleMap.put("dataUrl", component.getProps().get("dataUrl"));
        ruleMap.put("dataField", component.getProps().get("dataField"));
        ruleMap.put("temperatureNum", component.getProps().get("temperatureNum"));
        ruleMap.put("humidityNum", component.getProps().get("humidityNum"));
        ruleMap.put("dataId", component.getInstanceKey() + "Data");
        ruleMap.put("refreshFrequency", component.getProps().get("refreshFrequency"));

        // 注册模板
        RenderCore ruleRenderCore = new RenderCore();
        // Params and template path are both registered before render() is called.
        ruleRenderCore.registerParam(ruleMap);
        ruleRenderCore.registerTemplatePath("/template/elementui/element/IoT/el_IoT_data.ftl");

        // 渲染组件绑定的数据源
        RenderResult rule = ruleRenderCore.render();

            // If the script render fails, no axios import and no renderIoTData method are added,
            // and the rest of the setup still runs.
            if (rule.isStatus()){
                // 加入绑定导入包
                ctx.addImports("import axios from 'axios'");
                // The rendered script is registered as a method under the on-load trigger type.
                ctx.addMethod(TriggerType._ON_LOAD.getType(), "renderIoTData", rule.getRenderString());
            }

        // 渲染组件属性
        renderAttrs(component, ctx);
        // 渲染生命周期钩子
        renderMounted(component, ctx);

        // 渲染v-model
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(component, ctx, CodeSuffix._DATA.getType(), null, null);
        // The value is bound with plain v-model and no default, as in the text input.
        component.addAttr(CodePrefix._V_MODEL.getType(), valueData);
    }


    /**
     * 渲染组件属性
     *
     * @param container
     * @param ctx
     */
    private void renderAttrs(LcdpComponent container, Ctx ctx) {
        container.addAttr("ref", container.getInstanceKey() + "Ref");
        // 设置组件类型
        container.addAttr(":type", container.getInstanceKey() + "Type");
        // Unlike the text input, there is no password branch. A missing select is concatenated as
        // "null", e.g. iot1Type:'null'.
        ctx.addData(container.getInstanceKey() + "Type:" + "'" + container.getProps().get("select") + "'");
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormAttr(container, ctx);
    }

    /**
     * 渲染生命周期钩子
     *
     * @param container
     * @param ctx
     */
    private void renderMounted(LcdpComponent container, Ctx ctx) {
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        dealFormDataVisitor.dealRelateFormMounted(container, ctx);

        // 添加readonly的判断
        if (container.getProps().get("readonly") != null) {
            String instanceKey = container.getInstanceKey();
            String isReadonly = instanceKey + "Readonly";
            // Example: key iot1 yields :class="iot1Readonly ? 'jxd_ins_elIoTReadonly' : ''".
            container.addAttr(":class", isReadonly + " ? 'jxd_ins_elIoTReadonly' : ''");
        }
    }
}
