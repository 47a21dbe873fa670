/*
 * Generates the page code for a date-time range picker component. visit registers the shortcut
 * template and then runs attribute, mounted and data rendering in that order, each writing into
 * the same LcdpComponent and Ctx. renderData reads how the startDate and endDate items are bound
 * and then takes one of two branches. When neither is bound, it emits its own data entry plus
 * StartDate and EndDate computed properties; otherwise it emits one computed property that wraps
 * the bound items. It finishes by binding v-model, and an extra attribute taken from the "select"
 * prop, to the resulting name.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.defaultvalue.DefaultValueAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.EnvVarsProperties;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.DealFormDataVisitor;
import com.garnedor.speedcode.common.utils.DefaultValueUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * @Classname DateTimeRangePickerVisitor
 */
public class DateTimeRangePickerVisitor implements VoidVisitor {

    /**
     * Resolved from the Spring context once, when the class is initialized, and shared by every
     * instance.
     */
    private static final EnvVarsProperties envVarsProperties = SpringUtil.getBean(EnvVarsProperties.class);

    /**
     * 渲染控件
     * @param lcdpComponent 组件信息
     * @param ctx   上下文
     * @throws Exception
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // 注册模板路径
        lcdpComponent.registerTemplatePath("/template/elementui/element/DateTimeRangePicker/date_range_shortcut.ftl");
        // Exposes the instance key to the registered template under the same name used in the
        // generated code.
        lcdpComponent.addRenderParam("instanceKey", lcdpComponent.getInstanceKey());

        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());

        // 渲染 属性
        this.renderAttr(lcdpComponent, ctx);
        // 渲染 mounted
        this.renderMounted(lcdpComponent, ctx);
        // Data rendering comes last; any LcdpException it throws is passed on by visit.
        this.renderData(lcdpComponent, ctx);
    }

    /**
     * 渲染属性
     *
     * @param lcdpComponent 组件信息
     * @param ctx 上下文
     */
    private void renderAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is the instance key plus "Ref", so instance key picker1 gives ref
        // picker1Ref.
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 表单处理
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Attributes that tie the picker to an enclosing form are delegated to
        // DealFormDataVisitor.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);
    }

    /**
     * 渲染 mounted
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        // 表单处理
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Form-related mounted logic is delegated in the same way as the attributes.
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
    }


    /**
     * 渲染 数据
     *
     * @param lcdpComponent 组件信息
     * @param ctx 上下文
     * @throws LcdpException
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 获取值绑定状态
        ComponentDataUtil.ComponentValueStatusEnum dataItemStartDateStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent,
                ctx, Collections.singletonList("startDate"));
        // The start and end statuses are looked up separately; renderData takes its own-data
        // branch only when both are NONE.
        ComponentDataUtil.ComponentValueStatusEnum dataItemEndDateStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent,
                ctx, Collections.singletonList("endDate"));
        Boolean isDefaultValue = null;
        Boolean isEndDefaultValue = null;
        // The cast requires the prop to be a JSONObject or absent; a missing prop leaves defaults
        // null and isDefaultValue stays null.
        JSONObject defaults = (JSONObject) lcdpComponent.getProps().get("defaults");
        JSONObject endDefaults = (JSONObject) lcdpComponent.getProps().get("endDefaults");
        if (ToolUtil.isNotEmpty(defaults)) {
            // getBoolean returns null when the key is missing, which the later isNotEmpty check
            // treats as no default.
            isDefaultValue = defaults.getBoolean("isDefaultValue");
            // A system default of "time" is rewritten to "datetime" inside the props object
            // itself, so the change is visible to anything that reads these props later.
            if ("system".equals(defaults.getString("defaultValueType")) && "time".equals(defaults.getString("value"))) {
                defaults.put("value", "datetime");
            }
        }
        if (ToolUtil.isNotEmpty(endDefaults)) {
            isEndDefaultValue = endDefaults.getBoolean("isDefaultValue");
            if ("system".equals(endDefaults.getString("defaultValueType")) && "time".equals(endDefaults.getString("value"))) {
                endDefaults.put("value", "datetime");
            }
        }
        Map<String, Object> params;
        String valueData = "";
        // 都为 NONE 状态时，需要自行生成 data 和 computed
        if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(dataItemStartDateStatus) &&
                ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(dataItemEndDateStatus)) {
            // The data name is the instance key plus the _DATA suffix; both branches use the same
            // name, so v-model binds the same way in either case.
            valueData = lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
            // 生成 data
            if (ToolUtil.isNotEmpty(isDefaultValue) && isDefaultValue && ToolUtil.isNotEmpty(isEndDefaultValue) && isEndDefaultValue) {
                // Round-trips the JSON through text to get a typed DefaultValueAnalysis for
                // DefaultValueUtil.
                DefaultValueAnalysis defaultValueAnalysis = JSON.parseObject(defaults.toJSONString(), DefaultValueAnalysis.class);
                DefaultValueAnalysis endDefaultValueAnalysis = JSON.parseObject(endDefaults.toJSONString(),
                        DefaultValueAnalysis.class);
                String defaultValue = DefaultValueUtil.renderDefaultValue(defaultValueAnalysis, "string", true);
                String endDefaultValue = DefaultValueUtil.renderDefaultValue(endDefaultValueAnalysis, "string", true);
                // The import is registered only on this branch, the one where rendered default
                // expressions are written into data.
                ctx.addImports("import { dateFormatPublic } from '@/pages/index/utils/dateFormatUtil'");
                // Produces a two-element array entry, e.g. "picker1<suffix>: [start, end]", with
                // each element being the rendered default expression.
                ctx.addData(valueData + ": [" + defaultValue + ", " + endDefaultValue + "]");
            } else {
                // With no complete pair of defaults, the range starts out as an empty string
                // rather than an array.
                ctx.addData(valueData + ": ''");
            }
            // 生成 computed 方法
            params = new HashMap<>();
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            // Computed names follow the instance key, e.g. picker1StartDate and picker1EndDate;
            // the start and end templates receive only instanceKey.
            ctx.addComputedWithGetSet(lcdpComponent.getInstanceKey() + "StartDate", RenderUtil.renderTemplate("/template/elementui/element/DateTimeRangePicker/date_picker_start_data.ftl", params));
            ctx.addComputedWithGetSet(lcdpComponent.getInstanceKey() + "EndDate", RenderUtil.renderTemplate("/template/elementui/element/DateTimeRangePicker/date_picker_end_data.ftl", params));
        } else {
            // 数据项为 data or computed
            valueData = lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
            // At least one end is bound here; each end's expression comes from its bound data
            // item, with "null" as the fallback expression.
            String startDate = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "StartDate",
                    Collections.singletonList("startDate"), "null");
            String endDate = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx, "EndDate",
                    Collections.singletonList("endDate"), "null");

            params = new HashMap<>();
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            // Tells the template which ends use GET_VALUE binding, so it can treat them
            // differently from the others.
            boolean startDateGetValue = ComponentDataUtil.ComponentValueStatusEnum.GET_VALUE.equals(dataItemStartDateStatus);
            boolean endDateGetValue = ComponentDataUtil.ComponentValueStatusEnum.GET_VALUE.equals(dataItemEndDateStatus);
            params.put("startDateGetValue", startDateGetValue);
            params.put("endDateGetValue", endDateGetValue);
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            // A single computed property named after valueData wraps both ends; no data entry is
            // added on this branch.
            ctx.addComputedWithGetSet(valueData, RenderUtil.renderTemplate("/template/elementui/element/DateTimeRangePicker/date_picker_computed.ftl", params));
        }

        // 处理 v-model
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
        // When valueData contains a dot, the segment after the first dot becomes the attribute
        // name. For example, "a.b" gives attribute "b". The "select" prop must be non-null, or
        // toString throws.
        if (valueData.indexOf(".") != -1){
            lcdpComponent.addAttr(valueData.split("\\.")[1], lcdpComponent.getProps().get("select").toString());
        } else {
            lcdpComponent.addAttr(lcdpComponent.getInstanceKey(), lcdpComponent.getProps().get("select").toString());
        }
    }
}
