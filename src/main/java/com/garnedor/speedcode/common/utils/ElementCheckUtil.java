/*
 * Generates the front-end methods behind element validation for component event actions. Each
 * code-generation method parses the action's "inputCheck" settings, resolves the configured
 * instance keys through the context's component map, collects checkBad set or unset snippets from
 * the components' interActive visitors (and, in checkCodeGen, value assignments from a value
 * visitor), fills a template, and adds the output to the context as a method under the action's
 * trigger and a name built from the instance key and trigger. The error and success variants
 * accept comma-separated keys and render once per key. dealCustomFunction and dealMultiValueCal
 * turn function and calculation settings into render values through DataConfigUtil.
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
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.formcheck.ElementCheckAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.LoggerUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 元素校验组件工具类
 */
public class ElementCheckUtil {

    /**
     * Used only for the entry log line in dealMultiValueCal.
     */
    private static final Logger logger = LoggerFactory.getLogger(ElementCheckUtil.class);

    /**
     * 元素校验规则代码生成
     * @param action 组件的事件操作
     * @param ctx 代码渲染上下文
     * @throws LcdpException 格式化代码异常
     */
    public static void checkCodeGen(Action action, Ctx ctx) throws LcdpException {
        // 创建renderCore进行代码渲染
        Map<String, Object> checkMap = new HashMap<>();
        // Each call builds its own RenderCore and parameter map, so nothing is shared between
        // actions.
        RenderCore renderCore = new RenderCore();
        // 注册模板
        renderCore.registerTemplatePath("/template/common/event/CommonCheck.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        // triggerName is the instance key joined to the trigger passed through firstLetterToUpper;
        // both it and the raw trigger go to addMethod.
        String trigger = action.getTrigger();
        //渲染的方法名为"触发方法名+实例化名称"
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取组件上配置的数据，即取值结构的input值
        ElementCheckAnalysis elementCheckAnalysis = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSON.toJSONString(action.getParamValues().get("inputCheck")), ElementCheckAnalysis.class);
        // Both snippets start empty, so with no inputCheck or unresolved keys the template still
        // renders with empty success and error code.
        String successOperation = "";
        String errorOperation = "";
        if (ToolUtil.isNotEmpty(elementCheckAnalysis)){
            if (ToolUtil.isNotEmpty(elementCheckAnalysis.getSuccess())){
                // 验证通过，操作数据与上下文
                String successInstanceKey = elementCheckAnalysis.getSuccess();
                // 获取组件对象
                LcdpComponent successComponent = ctx.getComponentMap().get(successInstanceKey);
                if (ToolUtil.isNotEmpty(successComponent)){
                    // Components without an interActive visitor contribute nothing; accept runs
                    // before the snippets are requested, the same order used in the other
                    // generators.
                    InterActiveVisitor interActiveVisitor = (InterActiveVisitor) successComponent.getProvideVisitor("interActive");
                    if (ToolUtil.isNotEmpty(interActiveVisitor)) {
                        // 设置交互操作
                        successComponent.accept(interActiveVisitor, ctx, null);
                        // 删除checkBad
                        String unset = interActiveVisitor.unSetInterActive(CodePrefix._CHECK_BAD.getType());
                        // 增加checkBad
                        String set = interActiveVisitor.setInterActive(CodePrefix._CHECK_BAD.getType());
                        // The unset snippet goes to the success path and the set snippet to the
                        // error path, so passing clears the checkBad marker and failing adds it;
                        // empty snippets are skipped.
                        if (ToolUtil.isNotEmpty(unset)){
                            successOperation += unset;
                        }
                        if (ToolUtil.isNotEmpty(set)){
                            errorOperation += set;
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(elementCheckAnalysis.getError())){
                // 验证不通过，操作数据与上下文
                String errorInstanceKey = elementCheckAnalysis.getError();
                // 获取组件对象
                LcdpComponent errorComponent = ctx.getComponentMap().get(errorInstanceKey);
                // Only a single error key is read here, not a comma-separated list; a component
                // without a value visitor adds nothing.
                if (ToolUtil.isNotEmpty(errorComponent)){
                    // 验证不通过都需要赋值为空
                    ValueVisitor valueVisitor = (ValueVisitor) errorComponent.getProvideVisitor("value");
                    if (ToolUtil.isNotEmpty(valueVisitor)) {
                        // 设置赋值
                        errorComponent.accept(valueVisitor, ctx, null);
                        String value = valueVisitor.getDataItemValue(null).getRenderValue();
                        // Every _SELF prefix is removed and one is put back in front; with P as
                        // that prefix, a render value PtipText gives PtipText = ''; on success and
                        // PtipText = errorMsg; on failure. An empty remainder adds nothing.
                        value = value.replace(CodePrefix._SELF.getType(), "");
                        if (ToolUtil.isNotEmpty(value)){
                            successOperation += CodePrefix._SELF.getType() + value + " = '';";
                            errorOperation += CodePrefix._SELF.getType() + value + " = errorMsg;";
                        }
                    }
                }

            }
        }
        // success and error are the only template parameters in this generator.
        checkMap.put("success", successOperation);
        checkMap.put("error", errorOperation);
        renderCore.registerParam(checkMap);
        // A render whose status is false adds no method.
        RenderResult renderResult = renderCore.render();
        // 如果返回信息表示成功生成
        if (renderResult.isStatus()){
            // 如果方法没有存在ctx中，则插入到上下文中
            ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
        }
    }

    /**
     * 元素校验规则代码生成
     * @param action 组件的事件操作
     * @param ctx 代码渲染上下文
     * @throws LcdpException 格式化代码异常
     */
    public static void checkErrorCodeGen(Action action, Ctx ctx) throws LcdpException {
        // 创建renderCore进行代码渲染
        Map<String, Object> checkMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 注册模板
        renderCore.registerTemplatePath("/template/common/event/ErrorCheck.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        //渲染的方法名为"触发方法名+实例化名称"
        String triggerName =  myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取组件上配置的数据，即取值结构的input值
        ElementCheckAnalysis elementCheckAnalysis = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSON.toJSONString(action.getParamValues().get("inputCheck")), ElementCheckAnalysis.class);
        // inputCheckMsg is read as a JSONObject; its from.configData becomes errorMsg, and for an
        // eventParam source the template is flagged and the first eventParamData element replaces
        // it, an empty list keeping configData.
        com.alibaba.fastjson.JSONObject checkMsg = (com.alibaba.fastjson.JSONObject) action.getParamValues().get("inputCheckMsg");
        if (ToolUtil.isNotEmpty(checkMsg)){
            if (ToolUtil.isNotEmpty(checkMsg.get("from"))){
                com.alibaba.fastjson.JSONObject from = (com.alibaba.fastjson.JSONObject) checkMsg.get("from");
                checkMap.put("errorMsg", from.get("configData"));
                if ("eventParam".equals(from.get("type"))){
                    checkMap.put("isEventParam", "isEventParam");
                    com.alibaba.fastjson.JSONArray eventParamData = (com.alibaba.fastjson.JSONArray) from.get("eventParamData");
                    if (ToolUtil.isNotEmpty(eventParamData)){
                        checkMap.put("errorMsg", eventParamData.get(0));
                    }
                }
            }
        }
        // errorOperation maps each key to its set snippet; being a HashMap, renders run in hash
        // order rather than configured order, and a repeated key yields one entry.
        Map<String, String> errorOperation = new HashMap<>();
        List<String> styleOverKeys = new ArrayList<>();
        List<String> successInstanceKeys = new ArrayList<>();
        if (ToolUtil.isNotEmpty(elementCheckAnalysis) && ToolUtil.isNotEmpty(elementCheckAnalysis.getSuccess())){
            // 验证不通过，操作数据与上下文
            String successInstanceKey = elementCheckAnalysis.getSuccess();
            // Keys are split on commas without trimming, so "input1,input2" yields two keys while
            // "input1, input2" yields " input2", which must match the component map as written.
            successInstanceKeys = Arrays.asList(successInstanceKey.split(","));
            for (int i = 0; i < successInstanceKeys.size(); i++) {
                // 获取组件对象
                LcdpComponent successComponent = ctx.getComponentMap().get(successInstanceKeys.get(i));
                if (ToolUtil.isNotEmpty(successComponent)){
                    InterActiveVisitor interActiveVisitor = (InterActiveVisitor) successComponent.getProvideVisitor("interActive");
                    if (ToolUtil.isNotEmpty(interActiveVisitor)) {
                        // 设置交互操作
                        successComponent.accept(interActiveVisitor, ctx, null);
                        // 增加checkBad
                        String set = interActiveVisitor.setInterActive(CodePrefix._CHECK_BAD.getType());
                        // Only keys with a non-empty set snippet get an entry and therefore a
                        // render and a destroy hook.
                        if (ToolUtil.isNotEmpty(set)){
                            errorOperation.put(successInstanceKeys.get(i), set);
                            // 检测元素校验是否为样式修正
                            Object isStyleOver = successComponent.getProps().get("isStyleOver");
                            // The isStyleOver prop must be a Boolean when present. The flag is
                            // recorded per key and applied only when that key is rendered.
                            if (ToolUtil.isNotEmpty(isStyleOver) && (Boolean) isStyleOver){
                                // 需要css有对应组件的校验
                                styleOverKeys.add(successInstanceKeys.get(i));
                                Integer.toString(successComponent.getHeight().intValue());
                                // When style override is on, a hover rule scoped by page name and
                                // instance key shows the component's :after content as a red box
                                // 35px below it while it carries checkBad.
                                ctx.addStyle(".lcdp_axe."+ctx.getPageName()+" ."+successComponent.getInstanceKey()+".checkBad:hover:after{width: unset;min-width: max-content;z-index: 9;padding: 0 5px; left: 0;position: absolute;display: inline-block;bottom: -35px;background-color:#f56c6c;border-radius:3px;color:#fff !important;height:34px;padding-top:10px}");
                            }
                        }
                    }
                }
            }
        }
        // 引入校验js文件
        ctx.addImports("import validate from '@/utils/validate'");
        // One render per key, all added under the same trigger and triggerName. For page orderPage
        // and key input1, styleId is orderPage_input1 and cssPrefix is .orderPage .input1.
        for (Map.Entry<String, String> entry : errorOperation.entrySet()) {
            // 新的错误设置类型时，需要在除组件外的其它组件都要操作checkBad
            String styleId = "";
            String cssPrefix = "";
            styleId += ctx.getPageName() + "_" + entry.getKey();
            cssPrefix += "." + ctx.getPageName() + " ." + entry.getKey();
            // onDestroyed中删除校验的所有实例
            ctx.addDestroyeds("validate.removeLink('" + styleId + "');");
            checkMap.put("styleId", styleId);
            checkMap.put("cssPrefix", cssPrefix);
            checkMap.put("setErrorState", entry.getValue());
            checkMap.put("checkKey", entry.getKey());
            // checkMap is reused across keys, so isStyleOver must be removed for keys without the
            // flag or a previous key's true would leak into this render.
            if (styleOverKeys.contains(entry.getKey())) {
                checkMap.put("isStyleOver", true);
            } else {
                checkMap.remove("isStyleOver");
            }
            // onlyInfo is true only for Base.SetErrorInfoAction and false for any other action.
            checkMap.put("onlyInfo", action.getActionQualifiedName().equals("Base.SetErrorInfoAction"));
            // The updated map is registered before every render.
            renderCore.registerParam(checkMap);
            RenderResult renderResult = renderCore.render();
            // 如果返回信息表示成功生成
            if (renderResult.isStatus()){
                // 如果方法没有存在ctx中，则插入到上下文中
                ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            }
        }

    }

    /**
     * 元素校验规则代码生成
     * @param action 组件的事件操作
     * @param ctx 代码渲染上下文
     * @throws LcdpException 格式化代码异常
     */
    public static void checkSuccessCodeGen(Action action, Ctx ctx) throws LcdpException {
        // 创建renderCore进行代码渲染
        Map<String, Object> checkMap = new HashMap<>();
        RenderCore renderCore = new RenderCore();
        // 注册模板
        renderCore.registerTemplatePath("/template/common/event/SuccessCheck.ftl");
        LcdpComponent myLcdpComponent = action.getCurrentLcdpComponent();
        String trigger = action.getTrigger();
        //渲染的方法名为"触发方法名+实例化名称"
        String triggerName = myLcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
        // 获取组件上配置的数据，即取值结构的input值
        ElementCheckAnalysis elementCheckAnalysis = com.alibaba.fastjson.JSONObject.parseObject(com.alibaba.fastjson.JSON.toJSONString(action.getParamValues().get("inputCheck")), ElementCheckAnalysis.class);
        // Maps each resolved key to its checkBad unset snippet; keys lacking a component, visitor
        // or snippet are left out and produce no method.
        Map<String, String> successOperation = new HashMap<>();
        List<String> successInstanceKeys = new ArrayList<>();
        if (ToolUtil.isNotEmpty(elementCheckAnalysis) && ToolUtil.isNotEmpty(elementCheckAnalysis.getSuccess())){
            // 验证通过，操作数据与上下文
            String successInstanceKey = elementCheckAnalysis.getSuccess();
            successInstanceKeys = Arrays.asList(successInstanceKey.split(","));
            for (int i = 0; i < successInstanceKeys.size(); i++) {
                // 获取组件对象
                LcdpComponent successComponent = ctx.getComponentMap().get(successInstanceKeys.get(i));
                if (ToolUtil.isNotEmpty(successComponent)){
                    InterActiveVisitor interActiveVisitor = (InterActiveVisitor) successComponent.getProvideVisitor("interActive");
                    if (ToolUtil.isNotEmpty(interActiveVisitor)) {
                        // 设置交互操作
                        successComponent.accept(interActiveVisitor, ctx, null);
                        // 删除checkBad
                        String unSet = interActiveVisitor.unSetInterActive(CodePrefix._CHECK_BAD.getType());
                        if (ToolUtil.isNotEmpty(unSet)){
                            successOperation.put(successInstanceKeys.get(i), unSet);
                        }
                    }
                }
            }
        }
        // Unlike the error path, no import, style rule or destroy hook is added; styleId uses the
        // same page_key form, e.g. orderPage_input1, so it matches the id the error generator
        // builds for the same key.
        for (Map.Entry<String, String> entry : successOperation.entrySet()) {
            // 为每个校验组件渲染成功状态
            String styleId = "";
            styleId += ctx.getPageName() + "_" + entry.getKey();
            checkMap.put("styleId", styleId);
            checkMap.put("setSuccessState", entry.getValue());
            // onlyInfo is true only for Base.UnsetErrorInfoAction.
            checkMap.put("onlyInfo", action.getActionQualifiedName().equals("Base.UnsetErrorInfoAction"));
            renderCore.registerParam(checkMap);
            RenderResult renderResult = renderCore.render();
            // 如果返回信息表示成功生成
            if (renderResult.isStatus()){
                // 如果方法没有存在ctx中，则插入到上下文中
                ctx.addMethod(trigger, triggerName, renderResult.getRenderString());
            }
        }
    }

    /**
     * 处理自定义校验函数配置
     * @param customFunction 自定义校验功能配置信息
     * @param ctx 代码渲染上下文
     * @throws LcdpException 格式化代码异常
     */
    public static List<Map<String, Object>> dealCustomFunction(List<Map<String, Object>> customFunction, Ctx ctx) throws LcdpException {
        // Returns an empty list for null or empty input; otherwise one map per configured
        // function, in input order, with functionName, fileIdentify and the resolved paramName
        // list.
        List<Map<String, Object>> customFuncConfig = new ArrayList<>();
        if (ToolUtil.isNotEmpty(customFunction)){
            for (Map<String, Object> objectMap : customFunction) {
                Map<String, Object> customFuncConfigMap = new HashMap<>();
                customFuncConfigMap.put("functionName", objectMap.get("functionName"));
                customFuncConfigMap.put("fileIdentify", objectMap.get("fileIdentify"));
                // Each parameter resolves to its render value, or "''" when DataConfigUtil returns
                // null, so paramName keeps the parameters' count and order; e.g. two parameters
                // where only the second resolves to x give the list "''", x.
                List<Map<String, Object>> paramList = (List<Map<String, Object>>) objectMap.get("params");
                List<Object> paramName = new ArrayList<>();
                if (ToolUtil.isNotEmpty(paramList)){
                    for (Map<String, Object> stringObjectMap : paramList) {
                        // The map is parsed through its toString, which yields JSON for a fastjson
                        // JSONObject; a map whose toString is not JSON would not parse.
                        ComponentReference componentReference = com.alibaba.fastjson.JSON.parseObject(stringObjectMap.toString(), ComponentReference.class);
                        ComponentData paramData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
                        if (null != paramData){
                            paramName.add(paramData.getRenderValue());
                        }else {
                            paramName.add("''");
                        }
                    }
                }
                customFuncConfigMap.put("paramName", paramName);
                customFuncConfig.add(customFuncConfigMap);
            }
        }
        return customFuncConfig;
    }

    /**
     * Converts the calculation settings into a ComponentReference, scans its calData entries for a
     * "checkSuccess" instance marker, then resolves the whole reference into a render value.
     */
    public static Map<String, Object> dealMultiValueCal(Map<String, Object> multiValueCal, Ctx ctx) throws LcdpException {
        LoggerUtil.printLogger(logger,"-----多值计算验证数据处理方法-----");
        Map<String, Object> returnMap = new HashMap<>();
        ComponentReference componentReference = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(multiValueCal), ComponentReference.class);
        // The type is forced to CALCULATE so DataConfigUtil resolves it as a calculation whatever
        // type the input carried.
        componentReference.setType(DataFromEnum.CALCULATE.getValue());
        if (ToolUtil.isNotEmpty(componentReference.getCalData())){
            for (ComponentReference calData : componentReference.getCalData()) {
                if (ToolUtil.isNotEmpty(calData.getInstanceData())){
                    for (String instanceData : calData.getInstanceData()) {
                        // break leaves only the inner loop, so later entries may put the same true
                        // again; when no entry contains the marker the checkSuccess key is absent
                        // rather than false.
                        if ("checkSuccess".equals(instanceData)){
                            returnMap.put("checkSuccess", true);
                            break;
                        }
                    }
                }
            }
        }
        ComponentData componentData = DataConfigUtil.getDataConfigValue(ctx, componentReference);
        // multiCalFunction holds the resolved render value; the returned map has this key and,
        // optionally, checkSuccess.
        returnMap.put("multiCalFunction", componentData.getRenderValue());
        return returnMap;
    }
}
