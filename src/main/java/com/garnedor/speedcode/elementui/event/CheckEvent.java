/*
 * Builds a form-validation handler. The "formRuleCheck" parameter becomes an ELCheckAnalysis that
 * names a form component and lists rules, each with the component instances it checks. Rules are
 * matched by id against the form's "formCheck" prop. For each matched rule and each instance that
 * is found, one JavaScript block is appended from checkItemTemplate by plain string replacement.
 * The joined blocks become the template's "content", which is rendered with the form key and added
 * to the context as a method named after the trigger. Unmatched rules and unknown instances are
 * reported on standard error and skipped.
 */
package com.garnedor.speedcode.elementui.event;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garnedor.speedcode.codegenerator.core.action.Action;
import com.garnedor.speedcode.codegenerator.core.action.visitor.ActionVisitor;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.event.formcheck.ELCheckAnalysis;
import com.garnedor.speedcode.common.analysismodel.event.formcheck.ELCheckItemAnalysis;
import com.garnedor.speedcode.common.analysismodel.formcheck.ELFormCheckAnalysis;
import com.garnedor.speedcode.common.render.RenderCore;
import com.garnedor.speedcode.common.render.RenderResult;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

/**
 * <p>
 * vue里根据组件配置信息生成校验方法
 * </p>
 *
 */
@Component("com.garnedor.elementui.FormRuleCheckAction")
public class CheckEvent implements ActionVisitor {

    /**
     * Each block calls the form's rule method on the instance's value. If result is true it
     * removes checkBad from the instance's ref; otherwise it sets the form's check-result flag to
     * false and adds checkBad. Example: currIns input_1, ruleId required, formIns form_1 and index
     * 0 give const input_1RequiredReturnValue0 = this.form_1Required(...).
     */
    private static final String checkItemTemplate = "const ${currIns}${ruleId}ReturnValue${index} = this.${formIns}${ruleId}(${checkValue});\n" +
            "if(${currIns}${ruleId}ReturnValue${index}.result){\n" +
                "this.$refs.${currIns}Ref.$el.classList.remove('checkBad');\n" +
            "} else {\n" +
                "${formIns}FromCheckResult = false;\n" +
                "this.$refs.${currIns}Ref.$el.classList.add('checkBad');\n" +
            "}\n";

    @Override
    public void visitor(Action action, Ctx ctx) throws Exception {
        Map<String, Object> paramsMap = new HashMap<>();

        // paramValues里包含的是模型里的配置的值
        Map<String, Object> actionParams = action.getParamValues();
        // 表单验证规则配置
        Object actionParam = actionParams.get("formRuleCheck");
        if (ToolUtil.isNotEmpty(actionParam)) {
            // A round trip through a JSON string turns whatever map or JSON object the parameter
            // holds into the typed model.
            ELCheckAnalysis elCheckAnalysis = JSONObject.parseObject(JSON.toJSONString(actionParam), ELCheckAnalysis.class);
            // 获取表单的浅层引用
            String formIns = elCheckAnalysis.getFormId();
            paramsMap.put("formIns",formIns);
            // 表单的LcdpComponent
            LcdpComponent formLcdpComponent = ctx.getComponentMap().get(formIns);
            // Nothing is rendered or added when the form component is missing or there are no
            // rules. The same holds when the form has no formCheck prop.
            if (ToolUtil.isNotEmpty(formLcdpComponent)
                && elCheckAnalysis.getRules().size() > 0) {
                // 获取表单的规则列表
                Object formCheckInfo = formLcdpComponent.getProps().get("formCheck");
                // 根据规则配置创建规则分析模型
                if (ToolUtil.isNotEmpty(formCheckInfo)) {
                    List<ELFormCheckAnalysis> elFormCheckAnalyses = JSONObject.parseObject(JSON.toJSONString(formCheckInfo), new TypeReference<List<ELFormCheckAnalysis>>() {});
                    // When formCheck holds duplicate rule ids, the merge function keeps the later
                    // entry.
                    Map<String, ELFormCheckAnalysis> elFormCheckAnalysisMap = elFormCheckAnalyses.stream()
                            .collect(Collectors.toMap(ELFormCheckAnalysis::getId, a -> a, (k1, k2) -> k2));

                    StringBuilder stringBuilder = new StringBuilder(256);
                    // 根据规则捕获项 生成模板内容
                    List<ELCheckItemAnalysis> elCheckItemAnalyses = elCheckAnalysis.getRules();
                    for (ELCheckItemAnalysis elCheckItemAnalysis : elCheckItemAnalyses) {
                        ELFormCheckAnalysis elFormCheckAnalysis = elFormCheckAnalysisMap.get(elCheckItemAnalysis.getRuleId());
                        // A rule id that is not among the form's rules produces only a message.
                        // The loop continues, so the remaining rules are still generated.
                        if (ToolUtil.isEmpty(elFormCheckAnalysis)) {
                            System.err.println("组件【" + action.getCurrentLcdpComponent().getInstanceKey() + "】的【表单验证动作】规则" + elCheckItemAnalysis.getRuleId() + "未在表单中找到");
                            continue;
                        }
                        List<String> checkInstances = elCheckItemAnalysis.getRuleInstances();
                        // i is the position in this rule's instance list and becomes ${index}.
                        // This keeps constant names distinct if the same instance appears twice
                        // under one rule.
                        for (int i = 0; i < checkInstances.size(); i++) {
                            // 临时存储 依赖的组件实例
                            String checkInstance = checkInstances.get(i);
                            LcdpComponent insComponent = ctx.getComponentMap().get(checkInstance);
                            if (ToolUtil.isNotEmpty(insComponent)) {
                                // 获取值的方法
                                ValueVisitor valueVisitor = (ValueVisitor) insComponent.getProvideVisitor("value");
                                // visit runs before getDataItemValue, so the value expression
                                // inserted below is the one for insComponent.
                                valueVisitor.visit(insComponent,ctx,null);
                                stringBuilder.append(
                                        checkItemTemplate
                                                .replace("${ruleId}", StringUtils.capitalize(elFormCheckAnalysis.getId()))
                                                .replace("${formIns}", formIns)
                                                .replace("${checkValue}",valueVisitor.getDataItemValue(null).getRenderValue())
                                                .replace("${currIns}", checkInstance)
                                                .replace("${index}", String.valueOf(i))
                                );
                            } else {
                                System.err.println("组件【" + action.getCurrentLcdpComponent().getInstanceKey() + "】的【表单验证动作】规则的选择组件【" + checkInstance + "】未找到");
                            }
                        }
                    }
                    // If every rule or instance was skipped, content is empty, but the template is
                    // still rendered and the method still added when the render succeeds.
                    paramsMap.put("content", stringBuilder.toString());
                    // 渲染
                    RenderCore renderCore = new RenderCore();
                    renderCore.registerParam(paramsMap);
                    renderCore.registerTemplatePath("/template/elementui/event/CheckEvent.ftl");
                    RenderResult renderResult = renderCore.render();
                    // 获取捕获事件
                    String trigger = action.getTrigger();
                    // 事件名称: 组件名 + 首字母大写的事件名
                    String triggerName = action.getCurrentLcdpComponent().getInstanceKey() + ToolUtil.firstLetterToUpper(trigger);
                    // The trigger name is built the same way as in the other actions, for example
                    // input_1 with change gives input_1Change.
                    if (renderResult.isStatus()) {
                        ctx.addMethod(triggerName, renderResult.getRenderString());
                    }
                }
            }
        }
    }

}
