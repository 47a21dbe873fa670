/*
 * Generates the mobile handler method for a validation action. Each public method reads the
 * action's "inputCheck" parameter into ElementCheckAnalysis and looks up the components it names
 * in the context. It collects code snippets from those components' visitors into a parameter map
 * and renders an .ftl template through RenderCore. On a successful render, the method is
 * registered under the trigger, named after the instance key plus the capitalised trigger.
 * checkCodeGen combines success-state and error-text snippets. checkErrorCodeGen adds an error
 * message and a Dialog import. checkSuccessCodeGen adds a style id.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.InterActiveVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.formcheck.ElementCheckAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 移动端校验操作
 *
 */
public class MobileCheckUtil {


    /**
     * 校验（正确，错误操作）工具类
     *
     * @param action 引擎action节点
     * @param ctx    上下文信息
     * @throws LcdpException
     */
    public static void checkCodeGen(Action action, Ctx ctx) throws LcdpException {
        // The template always receives "success" and "error", which stay empty strings when no
        // snippet was found.
        Map<String, Object> checkMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/CommonCheck.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // For example, trigger "click" on instance "input1" gives the method name "input1Click".
        String trigger = action.getTrigger();
        // 合成事件触发名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //获取校验相关元素组件
        ElementCheckAnalysis elementCheckAnalysis = JSONObject.parseObject(JSON.toJSONString
                (action.getParamValues().get("inputCheck")), ElementCheckAnalysis.class);
        // inputCheck is serialized and parsed back into ElementCheckAnalysis. When that result is
        // empty, both operations stay empty strings.
        String successOperation = "";
        String errorOperation = "";
        if (ToolUtil.isNotEmpty(elementCheckAnalysis)) {
            if (ToolUtil.isNotEmpty(elementCheckAnalysis.getSuccess())) {
                String successInstanceKey = elementCheckAnalysis.getSuccess();
                //描述校验正确操作已设置好的form组件的instanceKey，根据该key获取ctx中形成好的表单组件信息
                LcdpComponent successComponent = ctx.getComponentMap().get(successInstanceKey);
                if (ToolUtil.isNotEmpty(successComponent)) {
                    // The cast requires that the component's "interActive" visitor is an
                    // InterActiveVisitor.
                    InterActiveVisitor interActiveVisitor = (InterActiveVisitor) successComponent.getProvideVisitor("interActive");
                    if (ToolUtil.isNotEmpty(interActiveVisitor)) {
                        //使用眼睛进行组件访问
                        successComponent.accept(interActiveVisitor, ctx, null);
                        //校验正确提示
                        String unset = interActiveVisitor.unSetInterActive(CodePrefix._CHECK_BAD.getType());
                        //校验错误提示
                        String set = interActiveVisitor.setInterActive(CodePrefix._CHECK_BAD.getType());
                        // Both snippets use the _CHECK_BAD prefix type. The unset snippet, which
                        // clears the bad-check state, goes to the success branch. The set snippet
                        // goes to the error branch.
                        if (ToolUtil.isNotEmpty(unset)) {
                            successOperation = successOperation + unset;
                        }
                        if (ToolUtil.isNotEmpty(set)) {
                            errorOperation = errorOperation + set;
                        }
                    }
                }
            }
            //错误提示信息赋值
            if (ToolUtil.isNotEmpty(elementCheckAnalysis.getError())) {
                String errorInstanceKey = elementCheckAnalysis.getError();
                //描述校验错误提示信息的form配置,根据该key获取ctx中形成好的表单组件信息。
                LcdpComponent errorComponent = ctx.getComponentMap().get(errorInstanceKey);
                if (ToolUtil.isNotEmpty(errorComponent)) {
                    ValueVisitor valueVisitor = (ValueVisitor) errorComponent.getProvideVisitor("value");
                    if (ToolUtil.isNotEmpty(valueVisitor)) {
                        //使用眼睛进行组件访问
                        errorComponent.accept(valueVisitor, ctx, null);
                        //获取对应数据
                        String value = valueVisitor.getDataItemValue(null).getRenderValue();
                        // The _SELF prefix is removed so it can be re-added uniformly. For a
                        // render value of prefix plus "errText", success emits prefix + "errText =
                        // '';" and error emits prefix + "errText = errorMsg;", with errorMsg
                        // written as a bare identifier.
                        value = value.replace(CodePrefix._SELF.getType(), "");
                        if (ToolUtil.isNotEmpty(value)) {
                            successOperation = successOperation + CodePrefix._SELF.getType() + value + " = '';";
                            errorOperation = errorOperation + CodePrefix._SELF.getType() + value + " = errorMsg;";
                        }
                    }
                }
            }
        }
        // Snippets from both components are concatenated in order: the success component first,
        // then the error component.
        checkMap.put("success", successOperation);
        checkMap.put("error", errorOperation);
        renderCore.registerParam(checkMap);
        RenderResult renderResult = renderCore.render();
        // When rendering fails, no method is added and no exception is raised here.
        if (renderResult.isStatus()) {
            // 将模板渲染结果写入到 整体上下文中。触发的方法事件名称为当前渲染组件instanceKey + trigger
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }


    /**
     * 校验（正确，错误操作）工具类  设置错误提示信息文本
     *
     * @param action 引擎action节点
     * @param ctx    上下文信息
     * @throws LcdpException
     */
    public static void checkErrorCodeGen(Action action, Ctx ctx) throws LcdpException {
        // The error message and the error-state snippet go to the MobileErrorCheck template. The
        // error component named in inputCheck is not consulted here.
        Map<String, Object> checkMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/MobileErrorCheck.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // 合成事件触发名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //获取校验相关元素组件
        ElementCheckAnalysis elementCheckAnalysis = JSONObject.parseObject(JSON.toJSONString
                (action.getParamValues().get("inputCheck")), ElementCheckAnalysis.class);
        // The cast requires inputCheckMsg to be a JSONObject or absent.
        JSONObject checkMsg = (JSONObject) action.getParamValues().get("inputCheckMsg");
        if (ToolUtil.isNotEmpty(checkMsg) && ToolUtil.isNotEmpty(checkMsg.get("from"))) {
            //错误提示文本
            JSONObject from = (JSONObject) checkMsg.get("from");
            // configData is the default message. An event-parameter source may replace it below.
            checkMap.put("errorMsg", from.get("configData"));
            //若是事件参数，取事件参数数据作为错误提示
            if ("eventParam".equals(from.get("type"))) {
                checkMap.put("isEventParam", "isEventParam");
                JSONArray eventParamData = (JSONArray) from.get("eventParamData");
                if (ToolUtil.isNotEmpty(eventParamData)) {
                    checkMap.put("errorMsg", eventParamData.get(0));
                }
            }
        }
        String errorOperation = "";
        // Only the set snippet of the success component is used, which puts the field into the
        // bad-check state.
        if (ToolUtil.isNotEmpty(elementCheckAnalysis) && ToolUtil.isNotEmpty(elementCheckAnalysis.getSuccess())) {
            String successInstanceKey = elementCheckAnalysis.getSuccess();
            //描述校验正确操作已设置好的form组件的instanceKey，根据该key获取ctx中形成好的表单组件信息
            LcdpComponent successComponent = ctx.getComponentMap().get(successInstanceKey);
            if (ToolUtil.isNotEmpty(successComponent)) {
                InterActiveVisitor interActiveVisitor = (InterActiveVisitor) successComponent.getProvideVisitor("interActive");
                if (ToolUtil.isNotEmpty(interActiveVisitor)) {
                    //使用眼睛进行组件访问
                    successComponent.accept(interActiveVisitor, ctx, null);
                    //校验错误提示
                    String set = interActiveVisitor.setInterActive(CodePrefix._CHECK_BAD.getType());
                    if (ToolUtil.isNotEmpty(set)) {
                        errorOperation = errorOperation + set;
                    }
                }
            }
        }
        // setErrorState is always present and is an empty string when no snippet was produced.
        checkMap.put("setErrorState", errorOperation);
        // The vant Dialog import is added before rendering, so it is registered even if the render
        // fails.
        ctx.addImports("import { Dialog } from 'vant'");
        renderCore.registerParam(checkMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // 将模板渲染结果写入到 整体上下文中。触发的方法事件名称为当前渲染组件instanceKey + trigger
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }


    /**
     * 校验（正确，错误操作）工具类  设置错误提示信息样式
     *
     * @param action 引擎action节点
     * @param ctx    上下文信息
     * @throws LcdpException
     */
    public static void checkSuccessCodeGen(Action action, Ctx ctx) throws LcdpException {
        // The style id and the unset snippet go to the MobileSuccessCheck template.
        Map<String, Object> checkMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        renderCore.registerTemplatePath("/template/common/event/MobileSuccessCheck.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        // 合成事件触发名称
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        //获取校验相关元素组件
        ElementCheckAnalysis elementCheckAnalysis = JSONObject.parseObject(JSON.toJSONString
                (action.getParamValues().get("inputCheck")), ElementCheckAnalysis.class);
        String successOperation = "";
        String styleId = "";
        if (ToolUtil.isNotEmpty(elementCheckAnalysis) && ToolUtil.isNotEmpty(elementCheckAnalysis.getSuccess())) {
            String successInstanceKey = elementCheckAnalysis.getSuccess();
            //描述校验正确操作已设置好的form组件的instanceKey，根据该key获取ctx中形成好的表单组件信息
            LcdpComponent successComponent = ctx.getComponentMap().get(successInstanceKey);
            // styleId is built before the component lookup, so it is set even when the component
            // is missing. For example, page "home" and key "input1" give "home_input1". It stays
            // empty when there is no success key.
            styleId = styleId + ctx.getPageName() + "_" + successInstanceKey;
            if (ToolUtil.isNotEmpty(successComponent)) {
                InterActiveVisitor interActiveVisitor = (InterActiveVisitor) successComponent.getProvideVisitor("interActive");
                if (ToolUtil.isNotEmpty(interActiveVisitor)) {
                    //使用眼睛进行组件访问
                    successComponent.accept(interActiveVisitor, ctx, null);
                    //校验正确提示
                    String unSet = interActiveVisitor.unSetInterActive(CodePrefix._CHECK_BAD.getType());
                    // Only the unset snippet is used here, which clears the bad-check state.
                    if (ToolUtil.isNotEmpty(unSet)) {
                        successOperation = successOperation + unSet;
                    }
                }
            }
        }
        checkMap.put("styleId", styleId);
        checkMap.put("setSuccessState", successOperation);
        renderCore.registerParam(checkMap);
        RenderResult renderResult = renderCore.render();
        if (renderResult.isStatus()) {
            // 将模板渲染结果写入到 整体上下文中。触发的方法事件名称为当前渲染组件instanceKey + trigger
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }

}
