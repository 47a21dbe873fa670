/*
 * Renders value-reference bindings for Ionic components, and handles references that resolve into
 * list-item data by generating a parameterised computed property. renderReferenceData is the entry
 * point. For a component with a set reference, it asks judgeComponentArrayReference whether the
 * referenced expression points into a list item. If so, it builds the computed body itself;
 * otherwise it delegates to ComponentBindUtil. Array detection resolves the referenced component's
 * value expression through its value visitor and checks the path before the last dot.
 * getArrayComponentParam collects the argument expressions, and renderArrayReferenceData names
 * matching p0..pn parameters from that same list, so argument order and parameter order
 * correspond.
 */
package com.garnedor.speedcode.ionicui.utils;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.EnvVarsProperties;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * ionic值引用工具类
 * </p>
 *
 */
public class IonicReferenceUtil {
    /**
     * Supplies the session key mapping used when a reference reads from sessionStorage.
     */
    private static final EnvVarsProperties envVarsProperties = SpringUtil.getBean(EnvVarsProperties.class);



    /**
     * Does nothing for components without a set reference.
     */
    public static void renderReferenceData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        if (ComponentBindUtil.isSetReference(lcdpComponent)) {
            if (judgeComponentArrayReference(lcdpComponent, ctx)) {
                renderArrayReferenceData(lcdpComponent, ctx);
            } else {
                ComponentBindUtil.renderReferenceData(lcdpComponent, ctx, true);
            }
        }
    }

    /**
     * 渲染数组格式的值引用计算属性
     *
     * @param lcdpComponent 当前组件
     * @param ctx ctx
     * @throws LcdpException lcdp异常
     */
    private static void renderArrayReferenceData(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        Map<String, Object> renderParams = new HashMap<>();
        ComponentReference reference;

        // insData becomes 1 when a matched list row is passed as the first parameter p0. In that
        // case the remaining parameters are numbered from p1 and one fewer is generated.
        int insData = 0;
        List<String> param = new ArrayList<>();
        // 判断组件是否匹配循环列表
        if (ToolUtil.isNotEmpty(getSetReferenceCol(lcdpComponent, ctx)) && ComponentBindUtil.isGetReference(lcdpComponent)) {
            // When a set reference matches a list column and a get reference also exists, the get
            // reference drives the formula and the set reference's target supplies the row path.
            reference = ComponentBindUtil.getComponentGetReference(lcdpComponent);
            ComponentReference setReference = ComponentBindUtil.getComponentSetReference(lcdpComponent);
            LcdpComponent bindComponent = ctx.getComponentMap().get(setReference.getInstanceKey());
            ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
            bindComponent.accept(referVisitor, ctx, null);
            // The target's expression is cut after its first dot when it has one. For example,
            // list1Data.name becomes name, and the insData template value becomes p0.name.
            String referData = ComponentBindUtil.dealPrefixThis(referVisitor.getValue(setReference.getInstanceData()));
            // 是否是下标数据格式
            if (referData.contains(".")) {
                // 不是下标数据直接去除多数据首字段
                referData = referData.substring(referData.indexOf('.') + 1);
            }
            // p0 comes first so that it lines up with the matched list expression that
            // getArrayComponentParam puts at the front of its arguments.
            param.add("p0");
            insData = 1;
            renderParams.put("insData", "p0." + referData);
        } else {
            reference = ComponentBindUtil.getComponentSetReference(lcdpComponent);
        }
        // 获取组件值引用参数
        List<String> methodParam = getArrayComponentParam(lcdpComponent, ctx);
        // With no argument expressions, no computed property is added.
        if (ToolUtil.isNotEmpty(methodParam)) {
            StringBuilder calRes = new StringBuilder(128);
            // 返回值的类型
            String dataType = reference.getConfigDataType();
            // A config data type of num starts res at 0. Any other type starts it at an empty
            // string.
            if ("num".equals(dataType)) {
                calRes.append("let res = 0;\n");
            } else {
                calRes.append("let res = '';\n");
            }
            // For example, three collected arguments with insData 1 give parameters p0,p1,p2.
            // Without a row they give p1,p2,p3.
            for (int i = 0; i < methodParam.size() - insData; i++) {
                param.add("p" + (i + 1));
            }
            if (ToolUtil.isNotEmpty(reference.getFormula())) {
                // Exactly two arguments and no row selects the branch where the formula goes into
                // an else block appended after ComponentBindUtil.timeCalculator's output.
                if (methodParam.size() == 2 && insData == 0) {
                    // 单列表格式化参数
                    calRes.append(ComponentBindUtil.timeCalculator(lcdpComponent, false));
                    if ("num".equals(dataType)) {
                        // For num, the formula text is wrapped in eval and evaluated at runtime.
                        // Other types assign the formula expression directly.
                        calRes.append("else {  res = ").append("eval(").append(reference.getFormula()).append(");\n }");
                    } else {
                        calRes.append("else {  res = ").append(reference.getFormula()).append(";\n }");
                    }

                } else {
                    if ("num".equals(dataType)) {
                        calRes.append("res = ").append("eval(").append(reference.getFormula()).append(");\n ");
                    } else {
                        calRes.append("res = ").append(reference.getFormula()).append(";\n");
                    }

                }
            } else {
                // Without a formula, the result is just the first non-row parameter p1, converted
                // with Number for num.
                if ("num".equals(dataType)) {
                    //数字类型转换为数字
                    calRes.append("res = Number(p1);\n");
                } else {
                    calRes.append("res = p1;\n");
                }

            }
            // The template receives the parameter list, the body and the result variable name. Its
            // output is stored as a computed property keyed by instance key plus the data suffix.
            renderParams.put("comParam", StringUtils.join(param, ","));
            renderParams.put("referBody", calRes.toString());
            renderParams.put("referResult", "res");
            // 添加计算属性文本
            ctx.addComputed(lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType(), RenderUtil.renderTemplate("/template/ionicui/event/IonicArrayReference.ftl", renderParams));
        }
    }




    /**
     * 判断组件渲染参数中是否存在列表键
     *
     * @param lcdpComponent 列表生成组件
     * @return true：存在列表键
     */
    public static boolean isBindList(LcdpComponent lcdpComponent) {
        // True when the render params hold a non-empty listKey entry.
        return ToolUtil.isNotEmpty(lcdpComponent.getRenderParams().get("listKey"));
    }




    /**
     * 获取组件匹配到的循环数组数据
     *
     * @return 列表数据
     */
    public static String getSetReferenceCol(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        ComponentReference componentReference = ComponentBindUtil.getComponentSetReference(lcdpComponent);
        // Only a set reference whose instance data path has more than one element is treated as a
        // list column. A single-element path or a missing reference returns null.
        if (ToolUtil.isNotEmpty(componentReference) && ToolUtil.isNotEmpty(componentReference.getInstanceData()) && componentReference.getInstanceData().size() > 1) {
            return ComponentBindUtil.dealPrefixThis(ComponentBindUtil.getComponentRelateColData(componentReference.getInstanceKey(), componentReference.getInstanceData(), ctx));
        }
        return null;
    }

    /**
     * 判断组件值引用是否为数组格式
     *
     * @param lcdpComponent 源组件
     * @param ctx ctx对象
     * @return true 是数组格式 false 非数组格式
     * @throws LcdpException 未找到组件
     */
    public static boolean judgeComponentArrayReference(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // When a get reference exists, it decides the array test instead of the set reference.
        if (ToolUtil.isNotEmpty(lcdpComponent) && ComponentBindUtil.isSetReference(lcdpComponent)) {
            // 根据值引用键获取引用组件的渲染参数
            ComponentReference setReference = ComponentBindUtil.getComponentSetReference(lcdpComponent);
            if (ComponentBindUtil.isGetReference(lcdpComponent)) {
                ComponentReference getReference = ComponentBindUtil.getComponentGetReference(lcdpComponent);
                return judgeReferenceArrayReference(lcdpComponent, getReference, ctx);
            } else {
                return judgeReferenceArrayReference(lcdpComponent, setReference, ctx);
            }
        }
        return false;
    }

    /**
     * 判断组件是否存在数组引用
     *
     * @param lcdpComponent 源组件
     * @param reference 引用数据
     * @param ctx ctx
     * @return true 存在数组引用 false 不存在数组引用
     * @throws LcdpException 未找到组件
     */
    private static boolean judgeReferenceArrayReference(LcdpComponent lcdpComponent, ComponentReference reference, Ctx ctx) throws LcdpException {
        // Only instance and calculate reference types can be arrays. Every other type returns
        // false.
        if (DataFromEnum.INSTANCE.getValue().equals(reference.getType())) {
            return judgeInstanceArrayReference(lcdpComponent, reference, ctx);
        } else if (DataFromEnum.CALCULATE.getValue().equals(reference.getType())) {
            return judgeCalculateArrayReference(lcdpComponent, reference, ctx);
        }
        return false;
    }

    /**
     * 根据组件键和字段判断实例型组件是否存在数组引用
     *
     * @param lcdpComponent  当前组件
     * @param reference 当前组件值引用
     * @param ctx ctx
     * @return true 存在数组引用 false 不存在数组引用
     */
    private static boolean judgeInstanceArrayReference(LcdpComponent lcdpComponent, ComponentReference reference, Ctx ctx) throws LcdpException {
        List<String> referIds = reference.getInstanceData();
        // A multi-element path is checked only when a get reference is also present. A missing
        // target component counts as not an array.
        if (ToolUtil.isNotEmpty(referIds) && (referIds.size() == 1 || ComponentBindUtil.isGetReference(lcdpComponent))) {
            LcdpComponent bindComponent = ctx.getComponentMap().get(reference.getInstanceKey());
            if (ToolUtil.isNotEmpty(bindComponent)) {
                ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                bindComponent.accept(referVisitor, ctx, null);
                String referValue = referVisitor.getValue(referIds);
                return judgeArrayReference(referValue);
            }
        }
        return false;
    }

    /**
     * 根据组件键和字段判断计算型组件是否存在数组引用
     *
     * @param reference 当前组件值引用
     * @param ctx ctx
     * @return true 存在数组引用 false 不存在数组引用
     * @throws LcdpException 未找到组件
     */
    private static boolean judgeCalculateArrayReference(LcdpComponent lcdpComponent, ComponentReference reference, Ctx ctx) throws LcdpException {
        List<ComponentReference> referIds = reference.getCalData();
        // Returns true as soon as any instance-typed operand of the calculation resolves into
        // list-item data. Operands of other types are not examined.
        for (ComponentReference calculateAttribute : referIds) {
            if (DataFromEnum.INSTANCE.getValue().equals(calculateAttribute.getType())) {
                List<String> calculateAttributes = calculateAttribute.getInstanceData();
                if (ToolUtil.isNotEmpty(calculateAttributes)) {
                    LcdpComponent bindComponent = ctx.getComponentMap().get(calculateAttribute.getInstanceKey());
                    if (ToolUtil.isNotEmpty(bindComponent)) {
                        ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                        bindComponent.accept(referVisitor, ctx, null);
                        String referValue = referVisitor.getValue(calculateAttributes);
                        if (judgeArrayReference(referValue)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }




    /**
     * 获取组件多列表关联渲染参数
     *
     * @param lcdpComponent 图形组件
     * @return 多列表关联渲染参数
     * @throws LcdpException lcdp异常
     */
    public static List<String> getArrayComponentParam(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        List<String> params = new ArrayList<>();
        ComponentReference reference;
        // 先将匹配的数组放在前面
        if (ToolUtil.isNotEmpty(getSetReferenceCol(lcdpComponent, ctx)) && ComponentBindUtil.isGetReference(lcdpComponent)) {
            reference = ComponentBindUtil.getComponentGetReference(lcdpComponent);
            ComponentReference setReference = ComponentBindUtil.getComponentSetReference(lcdpComponent);
            LcdpComponent bindComponent = ctx.getComponentMap().get(setReference.getInstanceKey());
            ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
            bindComponent.accept(referVisitor, ctx, null);
            // The matched list's whole expression is taken by calling getValue with null, and is
            // added first so it binds to p0 in the computed property.
            params.add(ComponentBindUtil.dealPrefixThis(referVisitor.getValue(null)));
        } else {
            reference = ComponentBindUtil.getComponentSetReference(lcdpComponent);
        }
        // 获取组件值引用参数
        if (ToolUtil.isNotEmpty(reference) && ToolUtil.isNotEmpty(reference.getType())) {
            if (DataFromEnum.INSTANCE.getValue().equals(reference.getType())) {
                // A direct instance reference contributes at most one argument and passes false as
                // the last flag. Calculate operands pass true.
                String referResult = ComponentBindUtil.getReferValueByKeyAndData(lcdpComponent, ctx, reference.getInstanceKey(), reference.getInstanceData(), false);
                if (ToolUtil.isNotEmpty(referResult)) {
                    params.add(ComponentBindUtil.dealPrefixThis(referResult));
                }
            } else if (DataFromEnum.CALCULATE.getValue().equals(reference.getType())) {
                // Operands are added in their configured order, which the generated parameters p1,
                // p2 and onward follow.
                for (ComponentReference calculateAttribute : reference.getCalData()) {
                    if (DataFromEnum.INSTANCE.getValue().equals(calculateAttribute.getType())) {
                        String referResult = ComponentBindUtil.getReferValueByKeyAndData(lcdpComponent, ctx, calculateAttribute.getInstanceKey(), calculateAttribute.getInstanceData(), true);
                        if (ToolUtil.isNotEmpty(referResult)) {
                            params.add(ComponentBindUtil.dealPrefixThis(referResult));
                        }
                    } else if (DataFromEnum.INPUT.getValue().equals(calculateAttribute.getType())) {
                        // Input values become single-quoted literals with any embedded quotes
                        // escaped.
                        params.add("'" + ToolUtil.escapeSingleQuoted(calculateAttribute.getConfigData()) + "'");
                    } else {
                        dealSessionAndPageParam(params, calculateAttribute.getType(), calculateAttribute.getConfigData());
                    }
                }
            } else if (DataFromEnum.INPUT.getValue().equals(reference.getType()) && ToolUtil.isNotEmpty(reference.getConfigData())) {
                // A top-level input is added only when its config data is non-empty. An empty one
                // falls through to dealSessionAndPageParam, which adds nothing for the input type.
                params.add("'" + ToolUtil.escapeSingleQuoted(reference.getConfigData()) + "'");
            } else {
                dealSessionAndPageParam(params, reference.getType(), reference.getConfigData());
            }
        }

        return params;
    }

    /**
     * 处理calculate类型
     * SESSION型数据来源
     * PAGE_PARAM型数据来源
     * @param params 方法参数数组
     * @param type 参数类型
     * @param configData  参数配置项
     */
    private static void dealSessionAndPageParam (List<String> params, String type, String configData){
        // type must be non-null because equals is called on it. Session sources read
        // sessionStorage with a key mapped from configData, page params read
        // $route.query.<configData>, and other types add nothing.
        if (type.equals(DataFromEnum.SESSION.getValue())) {
            Map<String, String> sessionConfig = envVarsProperties.getSession();
            if (ToolUtil.isNotEmpty(configData)) {
                // The mapped session value is inserted unquoted, so the configuration must already
                // hold a valid script expression, such as a quoted key.
                String getSessionValue = "sessionStorage.getItem(" + sessionConfig.get(configData) + ")";
                params.add(getSessionValue);
            }
        } else if (type.equals(DataFromEnum.PAGE_PARAM.getValue())) {
            params.add("$route.query." + configData);
        }
    }

    /**
     * 判断值是否为列表格式
     * @param referValue 值引用displayExpression表达式
     * @return true 列表格式 false 非列表格式
     */
    private static boolean judgeArrayReference(String referValue) {
        int lastPointIndex = referValue.lastIndexOf(".");
        // A value counts as list data when it contains no "function", has its last dot after
        // position 0, and the part before that dot ends with the list-item-data suffix. For
        // example, with suffix S, xS.name passes while x.name does not.
        return !referValue.contains("function") && lastPointIndex > 0 && referValue.substring(0, lastPointIndex).endsWith(CodeSuffix._LIST_ITEM_DATA.getType());
    }
}
