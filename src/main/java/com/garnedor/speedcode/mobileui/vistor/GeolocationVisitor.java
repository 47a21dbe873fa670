/*
 * Turns a mobile geolocation component into render parameters, page data entries, a script import
 * and a generated method for its Vant template. The visit method first sets the id and template
 * path, then runs three steps in order: props, image path and value binding. The props step writes
 * each set prop twice: once as a render param and once as a data line in the context. It also
 * collects the field names into a map that feeds the geolocation_get template, registered as
 * method "<key>Geolocation" taking a geolocation parameter. The binding step picks bindData from
 * the component's value status or its reference setting.
 */
package com.garnedor.speedcode.mobileui.vistor;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.common.utils.RenderVModelUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.mobileui.utils.DealVantDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Descripttion: 手机端地理定位组件
 */
public class GeolocationVisitor implements VoidVisitor {


    /**
     * 作用:开始地理定位组件解析
     *
     * @param component 地理定位组件实体
     * @param ctx       渲染上下文
     */
    @Override
    public void visit(LcdpComponent component,Ctx ctx) throws Exception {
        // The instance key prefixes every render param, data field and method name this component
        // adds, so several geolocation components on one page do not collide.
        String id = component.getInstanceKey();
        component.addRenderParam("id",id);
        component.registerTemplatePath("/template/mobileui/vant/geolocation/mobile_geolocation.ftl");
        this.renderAttrs(component,ctx);
        this.renderMethod(component,ctx);
        this.renderData(component,ctx);

    }



    /**
     * 作用:解析属性
     *
     * @param component 地理定位组件实体
     * @param ctx       渲染上下文
     */
    private void renderAttrs(LcdpComponent component, Ctx ctx){
        // Instance-level attributes go through the shared Vant helper before the
        // geolocation-specific props below are read.
        DealVantDataUtil dealVantDataUtil = new DealVantDataUtil();
        dealVantDataUtil.dealInstanceAttr(component,ctx);
        Map<String,Object> props = component.getProps();
        Map<String,Object> dataMap = new HashMap<>();
        // Any non-empty needAddress other than the text "true" becomes render param "false", while
        // the data line keeps the raw text unquoted; e.g. key k1 with true gives k1needAddress =
        // "true" and data line k1needAddress: true.
        if(ToolUtil.isNotEmpty(props.get("needAddress"))){
            if (props.get("needAddress").toString().equals("true")){
                component.addRenderParam(component.getInstanceKey()+"needAddress","true");
            }else {
                component.addRenderParam(component.getInstanceKey()+"needAddress","false");
            }
            ctx.addData(component.getInstanceKey()+"needAddress: "+props.get("needAddress").toString());
            dataMap.put(component.getInstanceKey()+"needAddress",component.getInstanceKey()+"needAddress");
        }
        if (ToolUtil.isNotEmpty(props.get("coordType"))){
            component.addRenderParam(component.getInstanceKey()+"coordType",props.get("coordType"));
            // Unlike needAddress, the value is wrapped in double quotes so the data line is a
            // string literal, e.g. k1coordType: "X".
            ctx.addData(component.getInstanceKey()+"coordType: "+"\""+props.get("coordType").toString()+"\"");
            dataMap.put(component.getInstanceKey()+"coordType",component.getInstanceKey()+"coordType");
        }

        if (ToolUtil.isNotEmpty(props.get("placeholder"))){
            component.addRenderParam(component.getInstanceKey()+"placeholder",props.get("placeholder"));
            // A placeholder also declares a companion field <key>temporaryTitle starting as an
            // empty string; temporaryTitle and its negated form temporaryTitles hand the template
            // that field name as an expression to test.
            ctx.addData(component.getInstanceKey()+"temporaryTitle: "+"\"\" ");
            dataMap.put(component.getInstanceKey()+"temporaryTitle","temporaryTitle");
            component.addRenderParam("temporaryTitle",component.getInstanceKey()+"temporaryTitle");
            component.addRenderParam("temporaryTitles","!"+component.getInstanceKey()+"temporaryTitle");
            ctx.addData(component.getInstanceKey()+"placeholder: "+"\""+props.get("placeholder").toString()+"\"");
            dataMap.put(component.getInstanceKey()+"placeholder",component.getInstanceKey()+"placeholder");
        }
        // The map now holds one entry for each prop found, plus id, and is the only model the
        // geolocation_get template receives.
        dataMap.put("id",component.getInstanceKey());
        List<String> paramS =new ArrayList<>();
        paramS.add("geolocation");
        ctx.addImports("import "+"JxdMobileJsSdk from '@/sdk/JxdMobileJsSdk/jxdMobileJsSdk'" );
        // If rendering fails, the exception is printed and no Geolocation method is added, but
        // parsing of the component continues.
        try {
            ctx.addMethod(component.getInstanceKey()+"Geolocation",paramS,RenderUtil.renderTemplate("template/mobileui/vant/geolocation/geolocation_get.ftl",dataMap));
        } catch (LcdpException e) {
            e.printStackTrace();
        }

    }

    /**
     * 作用:解析方法
     *
     * @param component 地理定位组件实体
     * @param ctx       渲染上下文
     */
    private void renderMethod(LcdpComponent component, Ctx ctx){
        Object imgUrl = component.getProps().get("imgUrl");
        // Only a JSONObject value is read; any other type leaves imgRelativePath unset. The object
        // is re-parsed from its text into a string map, and imgRelativePath is added only when
        // non-empty.
        if (imgUrl != null && imgUrl instanceof JSONObject) {
            Map<String, String> imgUrlMap = JSONObject.parseObject(component.getProps().get("imgUrl").toString(), new TypeReference<HashMap<String, String>>() {}, new Feature[0]);
            String imgRelativePath = imgUrlMap.get("imgRelativePath");
            if (StrUtil.isNotEmpty(imgRelativePath)) {
                component.addRenderParam("imgRelativePath", imgRelativePath);
            }
        }
    }

    /**
     * 作用:解析属性与方法的整合数据
     *
     * @param component 地理定位组件实体
     * @param ctx       渲染上下文
     */
    private void renderData(LcdpComponent component, Ctx ctx) throws Exception{
        Map<String,Object> dataMap = new HashMap<>();
        dataMap.put("id",component.getInstanceKey());
        // Rendered data or computed expression for the component's FileId item; it becomes
        // bindData when a value is configured.
        String valueData = RenderVModelUtil.renderDataItemDataOrComputed(component, ctx, "FileId", null, null);
        dataMap.put("referData",valueData);
        List<String> valueItem =new ArrayList<>();
        valueItem.add("value");
        ComponentDataUtil.ComponentValueStatusEnum valueStatus = ComponentDataUtil.getComponentValueStatus(component, ctx, valueItem);
        // Any value status other than NONE renders a data block from the bindable params and
        // points bindData at valueData. Otherwise a set reference makes bindData name the
        // <key>Data field, and with neither no bindData is added.
        if (!valueStatus.equals(ComponentDataUtil.ComponentValueStatusEnum.NONE)){
            String dataArrayStr = RenderUtil.renderTemplate("/template/mobileui/vant/scanCode/scan_code_data.ftl", component.getRenderParamsToBind());
            ctx.addData(dataArrayStr);
            component.addRenderParam("bindData",valueData);
        }else if(ComponentBindUtil.isSetReference((component))){
            component.addRenderParam("bindData",component.getInstanceKey()+"Data");
        }


    }



}
