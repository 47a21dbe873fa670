/*
 * Turns the "reference" settings stored in a component's props, and page-parameter settings, into
 * JavaScript expression strings and template parameters for generated front-end code.
 * setCommonReferComputed is the hub: it picks a branch by reference type and returns a map whose
 * "referResult", "inputResult" and "referBody" entries feed renderReferenceData,
 * getRenderPageParamData and getAssignmentParam. Values from another component are read by looking
 * its key up in the Ctx component map, running that component's "value" ValueVisitor and
 * normalising the CodePrefix._THIS text with dealPrefixThis. Helpers also flatten a component's
 * child tree and map data-model field names to display names.
 */
package com.garnedor.speedcode.elementui.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.EnvVarsProperties;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.common.analysismodel.datas.DataSAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSFieldAnalysis;
import com.garnedor.speedcode.common.analysismodel.datas.DataSModelAnalysis;
import com.garnedor.speedcode.common.analysismodel.reference.CalculateAttribute;
import com.garnedor.speedcode.common.analysismodel.reference.ComponentReference;
import com.garnedor.speedcode.elementui.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.elementui.constant.CodePrefix;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.constant.DataFromEnum;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import static com.garnedor.speedcode.common.util.RenderUtil.renderTemplate;
import static com.garnedor.speedcode.common.util.ToolUtil.escapeSingleQuoted;
import static com.garnedor.speedcode.common.util.ToolUtil.isEmpty;
import static com.garnedor.speedcode.common.util.ToolUtil.isNotEmpty;

/**
 * <p>
 * 渲染工具类
 * </p>
 */
public class ComponentBindUtil {

    /**
     * Holds the environment settings whose session map turns a configured session key into the
     * argument text of sessionStorage.getItem; it is read once when the class is initialised, so
     * the bean must be obtainable from SpringUtil at that point.
     */
    private static final EnvVarsProperties envVarsProperties;

    static {
        envVarsProperties = SpringUtil.getBean(EnvVarsProperties.class);
    }

    /**
     * 处理组件的DataSources中的值传递
     *
     *
     * @param component 组件
     * @param ctx       上下文
     */
    public static void renderReferenceData(LcdpComponent component, Ctx ctx) throws LcdpException {

        // Each branch below assigns params, so the empty check afterwards always sees a map from
        // setCommonReferComputed.
        Map<String, Object> params;
        if (isSetReference(component)) {
            // When the set reference points into a table column across several instance ids and a
            // get reference also exists, the value comes from the get reference, and the set
            // reference's rendered value is passed to the template as "insData".
            if (isNotEmpty(getSetReferenceCol(component, ctx)) && isGetReference(component)) {
                ComponentReference reference = getComponentGetReference(component);
                params = setCommonReferComputed(component, ctx, reference, "");
                ComponentReference setReference = getComponentSetReference(component);
                LcdpComponent bindComponent = ctx.getComponentMap().get(setReference.getInstanceKey());
                ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                bindComponent.accept(referVisitor, ctx, null);
                params.put("insData", dealPrefixThis(referVisitor.getValue(setReference.getInstanceData())));
            }else {
                ComponentReference reference = getComponentSetReference(component);
                params = setCommonReferComputed(component, ctx, reference, "");
            }
            // The computed property is named after this component's key plus the _DATA suffix,
            // which is the name dealInstance and dealCalculate fall back to when a referenced
            // component is not in the map.
            if (isNotEmpty(params)) {
                ctx.addComputed(component.getInstanceKey() + CodeSuffix._DATA.getType(),
                        renderTemplate("/template/elementui/event/ElementReference.ftl", params));
            }
        }
    }

    /**
     * Returns a map with exactly two entries: "paramConfig" maps each parameter key to its
     * expression and "paramBody" maps only calculated keys to their JavaScript setup code.
     */
    public static Map<String, Map<String, Object>> getRenderPageParamData(LcdpComponent component,
                                                                          Ctx ctx,
                                                                          Map<String, Object> pageParamConfig)
            throws LcdpException {
        Map<String, Map<String, Object>> pageParams = new HashMap<>();
        Map<String, Object> paramConfig = new HashMap<>();
        Map<String, Object> paramBody = new HashMap<>();
        // Each config value is a JSON object; its toString text is parsed back into a
        // ComponentReference.
        for (String key : pageParamConfig.keySet()) {
            ComponentReference componentReference =
                    JSON.parseObject(pageParamConfig.get(key).toString(), ComponentReference.class);
            // Passing the parameter key makes calculated values use key-prefixed variable names,
            // so several parameters can share one generated body.
            Map<String, Object> configData = setCommonReferComputed(component, ctx, componentReference, key);
            // A key whose reference yields an empty map (no type, or a type with no matching
            // branch) is left out of paramConfig entirely.
            if (configData.size() > 0) {
                // referResult wins over inputResult; for example a PAGE_PARAM reference with
                // configData orderId under key id gives paramConfig id =
                // "this.$route.query.orderId".
                if (isNotEmpty(configData.get("referResult"))) {
                    paramConfig.put(key, configData.get("referResult"));
                } else if (isNotEmpty(configData.get("inputResult"))) {
                    paramConfig.put(key, configData.get("inputResult"));
                } else {
                    paramConfig.put(key, "");
                }
                if (configData.containsKey("referBody") && isNotEmpty(configData.get("referBody"))) {
                    paramBody.put(key, configData.get("referBody"));
                }
            }
        }
        pageParams.put("paramConfig", paramConfig);
        pageParams.put("paramBody", paramBody);
        return pageParams;
    }

    /**
     * With an empty key, a calculated reference declares plain res and p1, p2 ... variables rather
     * than key-prefixed ones.
     */
    public static Map<String, Object> getAssignmentParam(
                                                         LcdpComponent component,
                                                         Ctx ctx,
                                                         ComponentReference sourceReference
    ) throws LcdpException {
        return setCommonReferComputed(component, ctx, sourceReference, "");
    }

    /**
     * 设置组件props中reference配置作为变量 判断是否存在
     *
     * @param component 组件
     * @return boolean
     */
    public static boolean isSetReference(LcdpComponent component) {
        // The reference entry is cast to JSONObject, so it must already be a parsed JSON object in
        // props.
        if (isNotEmpty(component.getProps().get("reference"))) {
            JSONObject reference = (JSONObject) component.getProps().get("reference");
            if (isNotEmpty(reference.get("setReference"))) {
                ComponentReference referObj =
                        JSON.parseObject(reference.get("setReference").toString(), ComponentReference.class);
                return isCompleteReference(referObj);
            }
        }
        return false;
    }

    /**
     * Any one of instance key, config data or calculation data is enough; the type field is not
     * checked here.
     */
    public static boolean isCompleteReference(ComponentReference reference) {
        return isNotEmpty(reference.getInstanceKey()) ||
                isNotEmpty(reference.getConfigData()) ||
                isNotEmpty(reference.getCalData());
    }

    /**
     * 获取组件props中reference配置作为计算属性 判断是否存在
     *
     *
     * @param component 组件
     * @return boolean
     */
    public static boolean isGetReference(LcdpComponent component) {
        // A get reference counts only if a complete set reference is also present, using the same
        // three-field test as isCompleteReference.
        if (isNotEmpty(component.getProps().get("reference"))) {
            JSONObject reference = (JSONObject) component.getProps().get("reference");
            if (isSetReference(component) && isNotEmpty(reference.get("getReference"))) {
                ComponentReference referObj =
                        JSON.parseObject(reference.get("getReference").toString(), ComponentReference.class);
                return isNotEmpty(referObj.getInstanceKey()) ||
                        isNotEmpty(referObj.getConfigData()) ||
                        isNotEmpty(referObj.getCalData());
            }
        }
        return false;
    }

    /**
     * 获取props中变量配置
     *
     * @param component 组件
     * @return ComponentReference
     */
    public static ComponentReference getComponentSetReference(LcdpComponent component) {
        if (isNotEmpty(component.getProps().get("reference"))) {
            JSONObject reference = (JSONObject) component.getProps().get("reference");
            if (isNotEmpty(reference.get("setReference"))) {
                // Parses a new ComponentReference from the JSON text on every call; returns null
                // when there is no reference or no setReference.
                return JSON.parseObject(reference.get("setReference").toString(), ComponentReference.class);
            }
        }
        return null;
    }

    /**
     * 获取props中计算属性配置
     *
     * @param component 组件
     * @return ComponentReference
     */
    public static ComponentReference getComponentGetReference(LcdpComponent component) {
        if (isNotEmpty(component.getProps().get("reference"))) {
            JSONObject reference = (JSONObject) component.getProps().get("reference");
            if (isNotEmpty(reference.get("getReference"))) {
                // Same as getComponentSetReference but for the getReference entry, with null when
                // it is absent.
                return JSON.parseObject(reference.get("getReference").toString(), ComponentReference.class);
            }
        }
        return null;
    }

    /**
     * 设置props中值获取方式渲染数据
     *
     *
     * @param component 组件
     * @param reference 组件关联
     * @param key       key
     * @param ctx       上下文
     * @throws LcdpException 自定义异常
     */
    public static Map<String, Object> setCommonReferComputed(LcdpComponent component,
                                                             Ctx ctx,
                                                             ComponentReference reference,
                                                             String key) throws LcdpException {
        // A null reference or one without a type yields an empty map; types INPUT and VARIABLE
        // also need non-empty configData or they add nothing.
        Map<String, Object> params = new HashMap<>();
        if (isNotEmpty(reference) && isNotEmpty(reference.getType())) {
            if (DataFromEnum.INSTANCE.getValue().equals(reference.getType())) {
                dealInstance(component, reference, params, ctx);
            } else if (DataFromEnum.CALCULATE.getValue().equals(reference.getType())) {
                dealCalculate(component, reference, params, ctx, key);
            } else if (DataFromEnum.INPUT.getValue().equals(reference.getType()) &&
                       isNotEmpty(reference.getConfigData())) {
                // Input text becomes a single-quoted JavaScript literal after escaping, for
                // example configData abc gives 'abc'.
                params.put("inputResult", "'" + escapeSingleQuoted(reference.getConfigData()) + "'");
            } else if (DataFromEnum.VARIABLE.getValue().equals(reference.getType()) &&
                       isNotEmpty(reference.getConfigData())) {
                // Variable config data is inserted unquoted, so it is used as a JavaScript
                // expression as is.
                params.put("inputResult", reference.getConfigData());
            } else if (reference.getType().equals(DataFromEnum.SESSION.getValue())) {
                Map<String, String> sessionConfig = envVarsProperties.getSession();
                if (isNotEmpty(reference.getConfigData())) {
                    // The configured key is replaced by its value from the session map, and that
                    // value is inserted verbatim as the getItem argument.
                    String getSessionValue = "sessionStorage.getItem(" +
                                             sessionConfig.get(reference.getConfigData()) + ")";
                    params.put("referResult", getSessionValue);
                }
            } else if (reference.getType().equals(DataFromEnum.PAGE_PARAM.getValue())) {
                // Produces a read of the named route query parameter.
                params.put("referResult", "this.$route.query." + reference.getConfigData());
            }
        }
        return params;
    }

    /**
     * 计算属性和props中值获取方式，组件实例渲染数据
     *
     * @param component 组件
     * @param reference 组件关联
     * @param params    参数
     * @throws LcdpException 自定义异常
     */
    private static void dealInstance(LcdpComponent component,
                                     ComponentReference reference,
                                     Map<String, Object> params,
                                     Ctx ctx)
            throws LcdpException {
        // Nothing is added unless the reference names at least one instance id.
        List<String> referIds = reference.getInstanceData();
        if (isNotEmpty(referIds)) {
            LcdpComponent bindComponent = ctx.getComponentMap().get(reference.getInstanceKey());
            // The component's own condition below renders through the bound component's visitor
            // when a table column matches and a get reference exists, when exactly one id is
            // given, or when an operation column matches; otherwise params stays unchanged.
            if (isEmpty(bindComponent)) {
                // 没找到组件 取关联组件Key_data
                params.put("referResult",
                        CodePrefix._THIS.getType() + reference.getInstanceKey() + CodeSuffix._DATA.getType());
            }else if ((isNotEmpty(ComponentBindUtil.getComponentRelateColData(reference.getInstanceKey(),
                    reference.getInstanceData(), ctx)) && isGetReference(component)) ||
                    referIds.size() == 1
                    || isNotEmpty(ComponentBindUtil.getOptRelateColData(reference.getInstanceKey(),
                    reference.getInstanceData(),ctx))
            ) {
                // 关联组件前端实例渲染
                ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                bindComponent.accept(referVisitor, ctx, null);
                String result = referVisitor.getValue(referIds);
                // Results containing forEach have every occurrence of the text this replaced by
                // self, rather than going through dealPrefixThis.
                if (result.contains("forEach")) {
                    params.put("referResult", result.replaceAll("this","self"));
                } else {
                    // Other results are normalised so they carry exactly one CodePrefix._THIS
                    // prefix at the front.
                    params.put("referResult", dealPrefixThis(referVisitor.getValue(referIds)));
                }
            }
        }
    }

    /**
     * 计算属性和props中值获取方式，计算公式实例渲染数据
     *
     * @param component     组件
     * @param reference     组件关联
     * @param params        参数
     * @param key           key
     * @param ctx         上下文
     * @throws LcdpException 自定义异常
     */
    private static void dealCalculate(LcdpComponent component, ComponentReference reference,
                                      Map<String, Object> params, Ctx ctx, String key)
            throws LcdpException {

        // calRes gathers the generated JavaScript body, and evalList holds one expression per
        // calculation operand in calData order.
        StringBuilder calRes = new StringBuilder();

        List<StringBuilder> evalList = new ArrayList<>();
        // With a key the result variable is named key plus Res, for example amountRes; without one
        // it is res.
        if (isNotEmpty(key)) {
            calRes.append("let ").append(key).append("Res = '';\n");
        }else {
            calRes.append("let res = '';\n");
        }

        // Each operand adds exactly one entry to evalList, even an empty one, so operand i always
        // becomes variable P(i+1) or p(i+1) and formula references keep pointing at the right
        // operand.
        List<CalculateAttribute> referIds = reference.getCalData();
        for (CalculateAttribute calculateAttribute : referIds) {
            StringBuilder evalStr = new StringBuilder();
            if (DataFromEnum.INSTANCE.getValue().equals(calculateAttribute.getType())) {
                List<String> calculateAttributes = calculateAttribute.getInstanceData();
                if (isNotEmpty(calculateAttributes)) {
                    LcdpComponent bindComponent = ctx.getComponentMap().get(calculateAttribute.getInstanceKey());
                    if (isEmpty(bindComponent)) {
                        // Here the missing-component fallback adds the this-prefix, as
                        // dealInstance does.
                        evalStr.append(CodePrefix._THIS.getType()).append(calculateAttribute.getInstanceKey())
                                .append(CodeSuffix._DATA.getType());
                    }else {
                        ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                        bindComponent.accept(referVisitor, ctx, null);
                        // The visitor renders the operand value from the bound component over the
                        // listed instance ids.
                        evalStr.append(referVisitor.getValue(calculateAttributes));
                    }
                }
            }else if (DataFromEnum.INPUT.getValue().equals(calculateAttribute.getType())) {
                // Input operands become quoted literals after escaping, as in
                // setCommonReferComputed, but here no emptiness check is made first.
                evalStr.append("'").append(escapeSingleQuoted(calculateAttribute.getConfigData())).append("'");
            }else if (calculateAttribute.getType().equals(DataFromEnum.SESSION.getValue())) {
                // Session operands use the same session-key mapping as setCommonReferComputed and
                // add nothing when configData is empty.
                Map<String, String> sessionConfig = envVarsProperties.getSession();
                if (isNotEmpty(calculateAttribute.getConfigData())) {
                    String getSessionValue = "sessionStorage.getItem(" +
                            sessionConfig.get(calculateAttribute.getConfigData()) + ")";
                    evalStr.append(getSessionValue);
                }
            }else if (calculateAttribute.getType().equals(DataFromEnum.PAGE_PARAM.getValue())) {
                evalStr.append("this.$route.query.").append(calculateAttribute.getConfigData());
            }
            evalList.add(evalStr);
        }

        if (isNotEmpty(key)) {
            // Declares one constant per operand, for example key total gives totalP1 and totalP2.
            for (int i = 0; i < evalList.size(); i++) {
                calRes.append("const ")
                        .append(key)
                        .append("P")
                        .append(i + 1)
                        .append(" = ")
                        .append(evalList.get(i).toString())
                        .append(";\n");
            }
            String formula = reference.getFormula();
            if (isNotEmpty(formula)) {
                // Every lowercase p in the formula is replaced, so formula p1*p2 with key total
                // becomes totalP1*totalP2, matching the constants declared above.
                formula = formula.replace("p",key+"P");
            }
            if (evalList.size() == 2) {
                // The upper-case variant refers to P1, P2 and res, renamed here to the key-prefixed
                // names declared above.
                // The "else" appended next must directly follow the closing brace this returns.
                calRes.append(timeCalculator(component,true)
                        .replaceAll("\\bres\\b", Matcher.quoteReplacement(key + "Res"))
                        .replaceAll("\\bP([12])\\b", Matcher.quoteReplacement(key + "P") + "$1"));
                // The formula result is passed through eval and assigned in the else branch, so it
                // runs only when the two operands are not both valid dates.
                calRes.append("else {  ").append(key).append("Res = eval(").append(formula).append(");\n }");
            }else {
                // With other operand counts the eval assignment is unconditional; a formula
                // without p references still works, as nothing is replaced.
                calRes.append(key)
                        .append("Res = eval(")
                        .append(formula)
                        .append(");\n");
            }
            // referBody carries the declarations and assignments; referResult only names the
            // variable that holds the final value.
            params.put("referBody", calRes.toString());
            params.put("referResult", key + "Res");
        }else {
            // Without a key the operands are declared as p1, p2 ... to match the lowercase formula
            // text directly.
            for (int i = 0; i < evalList.size(); i++) {
                calRes.append("const p")
                        .append(i + 1)
                        .append(" = ")
                        .append(evalList.get(i).toString())
                        .append(";\n");
            }
            // For two operands the date-difference block comes first; the formula branch is
            // appended only when a formula exists, so with no formula res keeps '' unless both
            // operands are dates.
            if (evalList.size() == 2) {
                calRes.append(timeCalculator(component,false));
                if (isNotEmpty(reference.getFormula())) {
                    calRes.append("else {  res = ").append(reference.getFormula()).append(";\n }");
                }
            }else {
                // With other operand counts the formula is assigned directly, without eval.
                calRes.append("res = ").append(reference.getFormula()).append(";\n");
            }
            params.put("referBody", calRes.toString());
            params.put("referResult", "res");
        }

    }

    /**
     * 两个日期参数的时间差计算表达式
     *
     * @return 函数表达式
     */
    private static String timeCalculator(LcdpComponent component,boolean upCase) {
        // The uppercase variant uses P1 and P2 for dealCalculate's key-prefixed renaming; its text
        // ends right at the closing brace, while the lowercase variant ends with a line break.
        if (upCase) {
            // The block runs only when both operands are truthy Date objects with parseable
            // values; it splits their moment duration into years, months, days, hours, minutes and
            // seconds and appends each non-zero part with its unit label to res, so a gap of 2
            // hours and 5 seconds gives 2 hours then 5 seconds, each with its label, and zero
            // parts add nothing.
            return """
                if ((P1 && P2) && P1 instanceof Date && !isNaN(Date.parse(P1)) &&  P2 instanceof Date && !isNaN(Date.parse(P2))) {
                let t1= this.$moment(P1);
                let t2 = this.$moment(P2);
                let dura = t2.format('x') - t1.format('x');
                let tempTime = this.$moment.duration(dura);
                let year = '';
                let month = '';
                let day = '';
                let hour = '';
                let minute = '';
                let second = '';
                year = tempTime.years();
                month = tempTime.months();
                day =tempTime.days();
                hour = tempTime.hours();
                minute = tempTime.minutes();
                second =tempTime.seconds();
                if (year) {
                res = year + '年';
                }
                if (month) {
                res = res + month + '月';
                }
                if (day) {
                res = res + day + '天';
                }
                if (hour) {
                res =res +  hour + '小时';
                }
                if (minute) {
                res = res + minute + '分钟';
                }
                if (second) {
                res = res + second + '秒';
                }
                }""";
        }
        return """
                if ((p1 && p2) &&  p1 instanceof Date && !isNaN(Date.parse(p1)) &&  p2 instanceof Date && !isNaN(Date.parse(p2))) {
                let t1= this.$moment(p1);
                let t2 = this.$moment(p2);
                let dura = t2.format('x') - t1.format('x');
                let tempTime = this.$moment.duration(dura);
                let year = '';
                let month = '';
                let day = '';
                let hour = '';
                let minute = '';
                let second = '';
                year = tempTime.years();
                month = tempTime.months();
                day =tempTime.days();
                hour = tempTime.hours();
                minute = tempTime.minutes();
                second =tempTime.seconds();
                if (year) {
                res = year + '年';
                }
                if (month) {
                res = res + month + '月';
                }
                if (day) {
                res = res + day + '天';
                }
                if (hour) {
                res =res +  hour + '小时';
                }
                if (minute) {
                res = res + minute + '分钟';
                }
                if (second) {
                res = res + second + '秒';
                }
                }
                """;
    }

    /**
     * 获取组件使用DataSources绑定的数据
     *
     * @param component 组件
     * @param ctx       上下文
     * @param suffix    后缀
     * @return {@link String}
     * @throws LcdpException 自定义异常
     */
    public static String getComponentDataRender(LcdpComponent component, Ctx ctx, String suffix) throws LcdpException {
        // The fallback is the component's own key plus the caller's suffix, for example key sel1
        // with suffix _data gives sel1_data.
        String defaultReturn = component.getInstanceKey() + suffix;
        ComponentReference componentReference = getComponentSetReference(component);
        if (isNotEmpty(componentReference)) {
            LcdpComponent bindComponent = ctx.getComponentMap().get(componentReference.getInstanceKey());
            // A set reference to a key not present in the component map is reported on standard
            // error and the fallback is returned.
            if (isEmpty(bindComponent)) {
                System.err.println("渲染'"+component.getInstanceKey()+"'组件时找不到值引用：" +
                        componentReference.getInstanceKey() + "'对应的组件");
                return defaultReturn;
            } else {
                String referValue = "";
                // When a get reference exists, the bound value is not rendered, referValue stays
                // empty and the fallback is returned.
                if (!isGetReference(component)) {
                    ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                    bindComponent.accept(referVisitor, ctx, null);
                    referValue = referVisitor.getValue(componentReference.getInstanceData());
                }
                // Every CodePrefix._THIS occurrence is stripped, so the result is a bare name,
                // unlike dealPrefixThis which adds one prefix.
                referValue = referValue.replaceAll(CodePrefix._THIS.getType(), "");
                return isEmpty(referValue) ? defaultReturn : referValue;
            }
        }
        return defaultReturn;
    }

    /**
     * 获取多个下拉依赖的时候dom的变化监听字段
     *
     * @param component component
     * @param ctx       ctx
     * @return {@link String}
     */
    public static String getSetReferenceCol(LcdpComponent component, Ctx ctx) throws LcdpException {
        ComponentReference componentReference = getComponentSetReference(component);

        // Applies only to set references with more than one instance id; otherwise null is
        // returned, while a lookup that finds no matching column returns an empty string instead.
        if (isNotEmpty(componentReference) &&
                isNotEmpty(componentReference.getInstanceData()) &&
                componentReference.getInstanceData().size() > 1) {
            return getComponentRelateColData(componentReference.getInstanceKey(),
                    componentReference.getInstanceData(),ctx)
                    .replaceAll(CodePrefix._THIS.getType(), "");
        }
        return null;
    }

    /**
     * 获取多个下拉依赖的时候dom的变化监听字段
     *
     * @param setReference component
     * @param ctx       ctx
     * @return {@link String}
     */
    public static String getSetReferenceCol(ComponentReference setReference, Ctx ctx) throws LcdpException {

        // Same rule as the component overload but starts from an already parsed set reference
        // rather than the component's props.
        if (isNotEmpty(setReference) &&
                isNotEmpty(setReference.getInstanceData()) &&
                setReference.getInstanceData().size() > 1) {
            return getComponentRelateColData(setReference.getInstanceKey(),
                    setReference.getInstanceData(),ctx)
                    .replaceAll(CodePrefix._THIS.getType(), "");
        }
        return null;
    }

    /**
     * 获取复杂表格取值的时候dom的变化监听字段
     *
     * @param bindKey   bindKey
     * @param referIds  referIds
     * @param ctx ctx
     * @return {@link String}
     */
    public static String getComponentRelateColData(String bindKey, List<String> referIds, Ctx ctx) throws LcdpException {
        // Looks in the bound component's "component_cols" prop; an unknown key gives an empty
        // string.
        LcdpComponent bindComponent = ctx.getComponentMap().get(bindKey);
        if (isNotEmpty(bindComponent)) {
            return getColRelateData(bindComponent,ctx,referIds,"component_cols");
        }
        return "";
    }

    public static String getOptRelateColData(String bindKey, List<String> referIds, Ctx ctx) throws LcdpException {
        // Same as getComponentRelateColData but matches against the "opt_cols" prop.
        LcdpComponent bindComponent = ctx.getComponentMap().get(bindKey);
        if (isNotEmpty(bindComponent)) {
            return getColRelateData(bindComponent,ctx,referIds,"opt_cols");
        }
        return "";
    }

    private static String getColRelateData(LcdpComponent bindComponent, Ctx ctx,
                                           List<String> referIds, String colType) throws LcdpException {
        // The prop under colType is cast to JSONArray and parsed into column descriptions.
        JSONArray optColsJSONArray = (JSONArray) bindComponent.getProps().get(colType);
        if (isNotEmpty(optColsJSONArray) && isNotEmpty(referIds)) {
            List<TableOptColsAnalysis> listOptColsAnalyses =
                    JSONObject.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
            // Only the last instance id is matched against column ids, for example ids ["rows",
            // "colA"] match a column with id colA; the whole id list is still passed to the
            // visitor.
            String referId = referIds.get(referIds.size() - 1);
            for (TableOptColsAnalysis tableOptColsAnalysis : listOptColsAnalyses) {
                if (tableOptColsAnalysis.getId().equals(referId)) {
                    ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                    bindComponent.accept(referVisitor, ctx, null);
                    return referVisitor.getValue(referIds);
                }
            }
        }
        // An empty string is returned when the prop or ids are empty or no column id matches.
        return "";
    }

    /**
     * 统一处理this前缀
     *
     * @param data data
     * @return {@link String}
     */
    public static String dealPrefixThis(String data) {
        // Null or empty input returns an empty string.
        if (isNotEmpty(data)) {
            // Text containing function keeps its inner prefixes, since the body may depend on
            // them; only leading ones are removed.
            if (data.contains("function")) {
                return replaceFirstThis(data);
            }

            // All other text loses every CodePrefix._THIS occurrence and then gets exactly one at
            // the front.
            return CodePrefix._THIS.getType() +
                    data.replaceAll(CodePrefix._THIS.getType(), "");
        }
        return "";
    }

    private static String replaceFirstThis(String text) {
        // Removes the first occurrence wherever it is, then repeats only while the text still
        // starts with the prefix, so later inner occurrences remain.
        text = text.replaceFirst(CodePrefix._THIS.getType(), "");
        if (text.startsWith(CodePrefix._THIS.getType())) {
            // 如果去掉第一个"this"后仍然以"this"开头，则递归调用自身
            text = replaceFirstThis(text);
        }
        return text;
    }

    /**
     * 获取所有子组件
     *
     * @param parentComponent 父组件
     * @return {@link List}
     */
    public static List<LcdpComponent> getAllChildComponent(LcdpComponent parentComponent) {
        // Collects descendants depth first: each child is followed immediately by all of its own
        // descendants, slot by slot in the children map's iteration order.
        List<LcdpComponent> childComponents = new ArrayList<>();
        Map<String, List<LcdpComponent>> childrenComponentMap = parentComponent.getChildrenComponents();
        if (isNotEmpty(childrenComponentMap)) {
            for (Map.Entry<String, List<LcdpComponent>> entry : childrenComponentMap.entrySet()) {
                List<LcdpComponent> componentList = entry.getValue();
                if (isNotEmpty(componentList)) {
                    for (LcdpComponent component : componentList) {
                        childComponents.add(component);
                        List<LcdpComponent> holyChildComponent = getAllChildComponent(component);
                        if (isNotEmpty(holyChildComponent)) {
                            childComponents.addAll(holyChildComponent);
                        }
                    }
                }
            }
        }
        return childComponents;
    }

    /**
     * 获取字段id和name对应的Map
     *
     * @param lcdpComponent lcdpComponent
     * @return {@link Map}<{@link String}, {@link String}>
     */
    public static Map<String, String> getFieldIdNameMap(LcdpComponent lcdpComponent) throws LcdpException {
        Map<String, String> fieldIdNameMap = new HashMap<>();
        // The component's datas are serialised and parsed back into a DataSAnalysis to get typed
        // access to its data model settings.
        DataSAnalysis dataSAnalysis = JSONObject.parseObject(JSONObject.toJSONString(lcdpComponent.getDatas()),
                DataSAnalysis.class);
        DataSModelAnalysis dataSModelAnalysis = dataSAnalysis.getDatamodel();
        if (isNotEmpty(dataSModelAnalysis) && isNotEmpty(dataSModelAnalysis.getDataModelId())) {
            DataModelBase dataModelBase;
            try {
                // Loading the model can raise IOException, which is wrapped in LcdpException with
                // the same message.
                dataModelBase = DataModelUtil.getDataModelBase(dataSModelAnalysis.getDataModelId());
            } catch (IOException e) {
                throw new LcdpException(e, e.getMessage(), null);
            }
            // A missing model or a model without fields yields an empty map.
            if (isEmpty(dataModelBase)) {
                return fieldIdNameMap;
            }
            List<DataModelFieldBase> modelFields = dataModelBase.getFields();
            if (isEmpty(modelFields)) {
                return fieldIdNameMap;
            }
            // Model fields are keyed by source field name; when two share a name, the first one is
            // kept.
            Map<String, DataModelFieldBase> modelFieldMap = dataModelBase.getFields().stream()
                    .collect(Collectors.toMap(DataModelFieldBase::getSourceFieldName, modelField -> modelField, (key1, key2) -> key1));
            if (isNotEmpty(dataSModelAnalysis) && isNotEmpty(dataSModelAnalysis.getFields())) {
                for (Map.Entry<String, List<DataSFieldAnalysis>> fieldMap : dataSModelAnalysis.getFields().entrySet()) {
                    for (DataSFieldAnalysis field : fieldMap.getValue()) {
                        // Only fields whose data item path has more than one element and whose
                        // name matches a model source field are mapped, from field name to the
                        // model field's name.
                        if (isNotEmpty(field.getDataItemPath()) && field.getDataItemPath().size() > 1
                                && modelFieldMap.containsKey(field.getFieldName())) {
                            fieldIdNameMap.put(field.getFieldName(), modelFieldMap.get(field.getFieldName()).getName());
                        }
                    }
                }
            }
        }
        return fieldIdNameMap;
    }
}
