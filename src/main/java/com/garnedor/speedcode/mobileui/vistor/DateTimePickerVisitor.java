/*
 * Generates a Vant date-time picker component by registering its template and filling the shared
 * context with the picker's data fields, watch and methods. visit first sets the template path and
 * id, and then adds data entries keyed by the instance key. It resolves the v-model binding into
 * the "bindData" render parameter, renders the methods, turns triggers into a flag and finally
 * adds attributes. The order matters because renderMethods reads "bindData" back from the render
 * parameters, and removeTrigger empties the component's trigger list.
 */
package com.garnedor.speedcode.mobileui.vistor;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.action.Trigger;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * vant日期时间选择器
 */
public class DateTimePickerVisitor implements VoidVisitor {


    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        lcdpComponent.registerTemplatePath("/template/mobileui/vant/dataTimePicker/vant_dataTimePicker.ftl");
        lcdpComponent.addRenderParam("id", lcdpComponent.getInstanceKey());
        // 渲染数据源
        this.renderData(lcdpComponent, ctx);
        // 渲染v-model
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(lcdpComponent, ctx,
                CodeSuffix._DATA.getType(), null, null);
        lcdpComponent.addRenderParam("bindData", valueData);

        // This must follow the addRenderParam("bindData") call, because renderMethods only
        // registers the watch when it finds "bindData" among the render parameters.
        this.renderMethods(lcdpComponent, ctx);
        // Any trigger named "change" survives only as the boolean render parameter "change", since
        // the trigger list is emptied afterwards.
        this.removeTrigger(lcdpComponent, ctx);
        this.renderAttrs(lcdpComponent, ctx);
    }

    /**
     * 渲染属性
     */
    private void renderAttrs(LcdpComponent lcdpComponent, Ctx ctx) {
        // The ref is the instance key plus "Ref", for example "picker1" becomes "picker1Ref".
        lcdpComponent.addAttr("ref", lcdpComponent.getInstanceKey() + "Ref");
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(lcdpComponent,ctx);
    }

    /**
     * 渲染数据源
     */
    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
        Map<String, Object> props = lcdpComponent.getProps();
        // Each bound is emitted verbatim as a JavaScript data entry, for example minTime
        // "2020-01-01" on instance "picker1" yields "picker1MinTime: new Date('2020-01-01'),".
        if (ToolUtil.isNotEmpty(props.get("minTime"))) {
            String minTime = (String) props.get("minTime");
            ctx.addData(lcdpComponent.getInstanceKey() + "MinTime: " + "new Date('"+minTime+"'),");
        }
        if (ToolUtil.isNotEmpty(props.get("maxTime"))) {
            String maxTime = (String) props.get("maxTime");
            ctx.addData(lcdpComponent.getInstanceKey() + "MaxTime: " + "new Date('"+maxTime+"'),");
        }
        //弹窗显示控制
        ctx.addData(lcdpComponent.getInstanceKey() + "Show: false,");
        //日期时间显示
        ctx.addData(lcdpComponent.getInstanceKey() + "DateTime: '',");
    }

    /**
     * Splits on "-" and returns {year, month, day}, falling back to {0, 1, 1} when there are fewer
     * than three parts. For example, "2023-05-17 10:00" gives parts "2023", "05" and "17 10:00",
     * whose first two characters "17" give the day, so the result is {2023, 5, 17}.
     */
    private Integer[] timeDate(String time){
        String[] timeNumber = time.split("-");
        int year = 0;
        int month = 1;
        int day = 1;
        if(timeNumber.length>2){
            year = Integer.parseInt(timeNumber[0]);
            month = Integer.parseInt(timeNumber[1]);
            String date = timeNumber[2].substring(0,2);
            day = Integer.parseInt(date);
        }
        Integer[] dateTime = new Integer[3];
        dateTime[0]=year;
        dateTime[1]=month;
        dateTime[2]=day;
        return dateTime;
    }

    /**
     * 渲染方法
     */
    private void renderMethods(LcdpComponent lcdpComponent, Ctx ctx) throws Exception {
        // One parameter map feeds every template rendered below, so valueType, type and bindData
        // are visible to all of them.
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey",lcdpComponent.getInstanceKey());
        //显示字段
        if (ToolUtil.isNotEmpty(lcdpComponent.getProps()) && ToolUtil.isNotEmpty(lcdpComponent.getProps().get("valueType"))){
            String valueType = (String) lcdpComponent.getProps().get("valueType");
            params.put("valueType",valueType);
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps()) && ToolUtil.isNotEmpty(lcdpComponent.getProps().get("type"))){
            String type = (String) lcdpComponent.getProps().get("type");
            params.put("type",type);
            // Both value and defaultValueType are read from the "defaults" JSON object in the
            // props.
            Object value = ((JSONObject) lcdpComponent.getProps().get("defaults")).get("value");
            Object defaultValueType = ((JSONObject) lcdpComponent.getProps().get("defaults")).get("defaultValueType");
            if (ToolUtil.isNotEmpty(value) && ToolUtil.isNotEmpty(defaultValueType)){
                // With a default present, "system" always means the current date. Otherwise the
                // fixed value is used only when isFormat is the string "true", and in every other
                // case the current date is used.
                if (defaultValueType.toString().equals("system")){
                    ctx.addData(lcdpComponent.getInstanceKey() + "CurrentDate: " + "new Date(),");
                }else {
                    Object isFormat = lcdpComponent.getProps().get("isFormat");
                    if (ToolUtil.isNotEmpty(isFormat) && "true".equals(isFormat.toString())) {
                        ctx.addData(lcdpComponent.getInstanceKey() + "CurrentDate: " + "new Date('"+value.toString()+"'),");
                    }else {
                        ctx.addData(lcdpComponent.getInstanceKey() + "CurrentDate: " + "new Date(),");
                    }
                }
            }else{
                // With no default, a "time" picker starts at the string '00:00' rather than a
                // Date, and all other types start at the current date.
                if("time".equals(type)){
                    String defaultTime = "00:00";
                    ctx.addData(lcdpComponent.getInstanceKey() + "CurrentDate: " + "'"+defaultTime+"',");
                }else{
                    ctx.addData(lcdpComponent.getInstanceKey() + "CurrentDate: " + "new Date(),");
                }
            }
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getRenderParams()) && ToolUtil.isNotEmpty(lcdpComponent.getRenderParams().get("bindData"))){
            String bindData = (String) lcdpComponent.getRenderParams().get("bindData");
            params.put("bindData",bindData);
            // The watch key is the binding path wrapped in single quotes, so that dotted paths
            // still work as a single watch expression.
            ctx.addWatch("'" + bindData + "'", RenderUtil.renderTemplate("/template/mobileui/vant/dataTimePicker/dataTimePickerWatch.ftl", params));
        }
        List<String> param = new ArrayList<>();
        param.add("type");
        param.add("val");
        // formatter, format and labelShowIsLt are shared by name across the whole context, so each
        // is added only for the first picker. The confirm handler below is per instance and is
        // added every time.
        if(!ctx.getMethods().containsKey("formatter")) {
            ctx.addMethod("formatter", param, RenderUtil.renderTemplate("/template/mobileui/vant/dataTimePicker/formatterMethods.ftl", params));
        }
        List<String> data = new ArrayList<>();
        data.add("data");
        //点击确认的方法
        ctx.addMethod(lcdpComponent.getInstanceKey() + "OnConfirmDate", data, RenderUtil.renderTemplate("/template/mobileui/vant/dataTimePicker/onConfirmDateMethods.ftl", params));

        if(!ctx.getMethods().containsKey("format")){
            List<String> paramS = new ArrayList<>();
            paramS.add("data");
            paramS.add("type");
            ctx.addMethod("format", paramS, RenderUtil.renderTemplate("/template/mobileui/vant/dataTimePicker/initDate.ftl", params));
        }
        List<String> paramsLt = new ArrayList<>();
        paramsLt.add("n");
        if (!ctx.getMethods().containsKey("labelShowIsLt")) {
            ctx.addMethod("labelShowIsLt", paramsLt, RenderUtil.renderTemplate("template/mobileui/vant/label/label_show_is_lt.ftl", params));
        }
        List<String> showSelectParams = new ArrayList<>();
        // The per-instance ShowSelect method takes no parameters and is added only if no method of
        // that name exists yet.
        if (!ctx.getMethods().containsKey(lcdpComponent.getInstanceKey() + "ShowSelect")) {
            ctx.addMethod(lcdpComponent.getInstanceKey() + "ShowSelect", showSelectParams, RenderUtil.renderTemplate("template/mobileui/vant/dataTimePicker/showSelect.ftl", params));
        }
    }

    /**
     * 删除事件
     */
    private void removeTrigger(LcdpComponent lcdpComponent, Ctx ctx) {
        // The trigger list is scanned before it is cleared, so a "change" trigger anywhere in it
        // sets the flag.
        List<Trigger> triggers = lcdpComponent.getTrigger();
        if (ToolUtil.isNotEmpty(triggers)) {
            for (Trigger trigger : triggers) {
                if("change".equals(trigger.getName())){
                    lcdpComponent.addRenderParam("change",true);
                }
            }
            triggers.clear();
        }
    }
}
