/*
 * Generates the Vue and Element UI code for a date-range picker with shortcut options. visit
 * registers the component's FreeMarker template, then runs three steps. renderAttr adds the ref,
 * the clearable flag and the related-form attributes. renderMounted adds the related-form mounted
 * logic. renderData builds the v-model target and a PickerOptions data entry. When neither
 * startDate nor endDate is bound, renderData creates an internal data array with StartDate and
 * EndDate computed properties. Otherwise it builds one computed property from the bound start and
 * end expressions. All output goes into the shared Ctx or onto the LcdpComponent's attributes.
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
 * elementUI 日期范围快捷选择配置项
 */
public class DateRangePickerShortcutVisitor implements VoidVisitor {

    private static final EnvVarsProperties envVarsProperties =
            SpringUtil.getBean(EnvVarsProperties.class);

    /**
     * 遍历
     *
     * @param lcdpComponent
     * @param ctx
     * @throws Exception
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // The main template is registered first, and instanceKey is added as a render parameter so
        // that template can name this instance's generated members.
        lcdpComponent.registerTemplatePath(
                "/template/elementui/element/DateRangePickerShortcut/date_range_shortcut.ftl");
        lcdpComponent.addRenderParam("instanceKey", lcdpComponent.getInstanceKey());
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());

        // The three steps run in this order and all write into the same Ctx and component;
        // renderData is the one that adds the v-model attribute.
        renderAttr(lcdpComponent, ctx);
        renderMounted(lcdpComponent, ctx);
        renderData(lcdpComponent, ctx);
    }

    /**
     * 渲染属性
     * @param lcdpComponent
     * @param ctx
     */
    private void renderAttr(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref name is the instance key plus "Ref", so a key of "range1" gives the ref
        // "range1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        // 关联表单处理
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // DealFormDataVisitor handles the related-form attributes; renderMounted creates a new
        // instance of it for the mounted-hook part.
        dealFormDataVisitor.dealRelateFormAttr(lcdpComponent, ctx);

        //是否显示清除按钮
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("isClearable"))) {
            // Any non-empty isClearable value is concatenated as it stands, so true gives the data
            // entry "range1IsClearable: true", and :clearable binds to that data name. When the
            // prop is empty, neither the entry nor the attribute is added.
            ctx.addData(lcdpComponent.getInstanceKey() + "IsClearable: " + lcdpComponent.getProps().get("isClearable"));
            lcdpComponent.addAttr(":clearable", lcdpComponent.getInstanceKey() + "IsClearable");
        }
    }

    /**
     * 处理关联表单
     * @param lcdpComponent
     * @param ctx
     */
    private void renderMounted(LcdpComponent lcdpComponent, Ctx ctx) {
        // 关联表单处理
        DealFormDataVisitor dealFormDataVisitor = new DealFormDataVisitor();
        // Only the mounted side of related-form handling happens here; renderAttr already did the
        // attribute side.
        dealFormDataVisitor.dealRelateFormMounted(lcdpComponent, ctx);
    }

    /**
     * 渲染data数据项
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 绑定表字段 /数据源
        ComponentDataUtil.ComponentValueStatusEnum dataItemStartDateStatus = ComponentDataUtil.getComponentValueStatus(
                lcdpComponent, ctx, Collections.singletonList("startDate"));
        // Each side's binding status is looked up on its own; the branch below treats the picker
        // as unbound only when both sides are NONE.
        ComponentDataUtil.ComponentValueStatusEnum dataItemEndDateStatus = ComponentDataUtil.getComponentValueStatus(
                lcdpComponent, ctx, Collections.singletonList("endDate"));
        // 参数注入 element 相关信息
        Boolean isDefaultValue = null;
        Boolean isEndDefaultValue = null;
        // Both default configs are cast to JSONObject, so a props value of another type throws
        // ClassCastException. A missing config stays null and leaves its flag null.
        JSONObject defaults = (JSONObject)lcdpComponent.getProps().get("defaults");
        JSONObject endDefaults = (JSONObject)lcdpComponent.getProps().get("endDefaults");
        if (ToolUtil.isNotEmpty(defaults))  {
            isDefaultValue = defaults.getBoolean("isDefaultValue");
            // A system default whose value is "time" is rewritten to "datetime" in the JSONObject
            // taken from props. This happens before the object is serialized and parsed below, so
            // the default renders with the datetime value.
            if ("system".equals(defaults.getString("defaultValueType"))
                    && "time".equals(defaults.getString("value"))) {
                defaults.put("value", "datetime");
            }
        }
        if (ToolUtil.isNotEmpty(endDefaults))  {
            isEndDefaultValue = endDefaults.getBoolean("isDefaultValue");
            if ("system".equals(endDefaults.getString("defaultValueType"))
                    && "time".equals(endDefaults.getString("value"))) {
                endDefaults.put("value", "datetime");
            }
        }

        //预定义的时间段
        Map<String, Object> options = new HashMap<>();
        // options is empty, so the shortcut-options template renders with no parameters; the
        // result becomes the data entry named instanceKey plus "PickerOptions".
        ctx.addData(lcdpComponent.getInstanceKey() + "PickerOptions:" + RenderUtil.renderTemplate(
                "/template/elementui/element/DateRangePickerShortcut/data_range_shortcut_options.ftl",
                options));

        //处理时间数据
        String valueData = "";
        // 无数据源、无字段绑定
        if (ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(dataItemStartDateStatus) &&
                ComponentDataUtil.ComponentValueStatusEnum.NONE.equals(dataItemEndDateStatus)) {
            // 创建：内部变量value
            valueData =  lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
            // Defaults are used only when both flags are non-null and true, which also guarantees
            // defaults and endDefaults are non-null. If only one side is set, for example start
            // true and end null, the value falls back to ''.
            if (ToolUtil.isNotEmpty(isDefaultValue) && isDefaultValue
                    && ToolUtil.isNotEmpty(isEndDefaultValue) && isEndDefaultValue) {
                DefaultValueAnalysis defaultValueAnalysis = JSON.parseObject(defaults.toJSONString(), DefaultValueAnalysis.class);
                DefaultValueAnalysis endDefaultValueAnalysis = JSON.parseObject(endDefaults.toJSONString(), DefaultValueAnalysis.class);
                String defaultValue = DefaultValueUtil.renderDefaultValue(defaultValueAnalysis, "string", true);
                String endDefaultValue = DefaultValueUtil.renderDefaultValue(endDefaultValueAnalysis, "string", true);
                // The dateFormatPublic import is added to the generated page only on this branch,
                // alongside the rendered defaults.
                ctx.addImports("import { dateFormatPublic } from '@/pages/index/utils/dateFormatUtil'");
                // The two rendered default expressions form an array literal [start, end] under
                // the valueData name.
                ctx.addData(valueData + ": [" + defaultValue + ", " + endDefaultValue + "]");
            } else {
                ctx.addData(valueData + ": ''");
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            // StartDate and EndDate become computed properties with a getter and setter, rendered
            // from templates that receive only instanceKey.
            ctx.addComputedWithGetSet(lcdpComponent.getInstanceKey() + "StartDate", RenderUtil.renderTemplate(
                    "/template/elementui/element/DateRangePickerShortcut/date_picker_start_data.ftl",
                    params));
            ctx.addComputedWithGetSet(lcdpComponent.getInstanceKey() + "EndDate", RenderUtil.renderTemplate(
                    "/template/elementui/element/DateRangePickerShortcut/date_picker_end_data.ftl",
                    params));
        } else {
            // At least one side is bound here. valueData keeps the same name, but it is registered
            // as a computed property instead of a data entry.
            valueData = lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType(); //渲染为data数据项
            // Each side gets its own expression from the bound data, with "null" passed as the
            // fallback argument.
            String startDate = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,
                    "StartDate", Collections.singletonList("startDate"), "null");
            String endDate = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,
                    "EndDate", Collections.singletonList("endDate"), "null");
            HashMap<String, Object> params = new HashMap<>();
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            // These flags tell the computed template, side by side, whether the value comes from a
            // GET_VALUE binding. Both flags are always passed, even when only one side is bound.
            boolean startDateGetValue = ComponentDataUtil.ComponentValueStatusEnum.GET_VALUE.equals(dataItemStartDateStatus);
            boolean endDateGetValue = ComponentDataUtil.ComponentValueStatusEnum.GET_VALUE.equals(dataItemEndDateStatus);
            params.put("startDateGetValue", startDateGetValue);
            params.put("endDateGetValue", endDateGetValue);
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            ctx.addComputedWithGetSet(valueData, RenderUtil.renderTemplate(
                    "/template/elementui/element/DateRangePickerShortcut/date_picker_computed.ftl",
                    params));
        }
        // v-model binds to valueData, whichever branch built it.
        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), valueData);
        //处理所属容器
        if (valueData.indexOf(".") != -1) {
            // If valueData contains a dot, the part after the first dot becomes the attribute
            // name, so "form.range1" gives "range1"; otherwise the instance key is used. The value
            // is the "select" prop as a string, so a missing select throws NullPointerException.
            lcdpComponent.addAttr(valueData.split("\\.")[1], lcdpComponent.getProps().get("select").toString());
        } else {
            lcdpComponent.addAttr(lcdpComponent.getInstanceKey(), lcdpComponent.getProps().get("select").toString());
        }
    }

}
