/*
 * Turns a low-code component's value-binding settings into JavaScript expression text for
 * generated front-end pages, with separate Element and Ionic paths. Each setting is parsed from
 * the component's "reference" or "calculateRefer" prop into a ComponentReference and checked by
 * isReferenceConfig. It is then dispatched on its DataFromEnum type: bound-component data comes
 * from running the bound component's ValueVisitor, formulas become numbered operand constants, and
 * inputs, variables, session items and route query fields become direct expressions. Results
 * travel in a string-keyed map (referResult, inputResult, configData, referBody) that callers
 * either render through an .ftl template into a computed property on Ctx or collect into
 * page-parameter maps. Some steps also write back into the component through addAttr or
 * addRenderParam.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.common.analysismodel.table.TableOptColsAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.EnvVarsProperties;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Every method is static; the only shared state is the two configuration beans above, fetched
 * through SpringUtil once when the class is initialised.
 */
public class ComponentBindUtil {

    /**
     * 当前环境配置
     */
    private static final EnvVarsProperties envVarsProperties = SpringUtil.getBean(EnvVarsProperties.class);

    /**
     * 当前基础配置
     */
    private static final SpeedCodeProperties speedCodeProperties = SpringUtil.getBean(SpeedCodeProperties.class);


    /**
     * 获取组件的值结果例如  self.指标树中所有子节点.length、 指标树中所有子节点.length、p1、this.form.字单描述、'字单描述'
     * @param lcdpComponent
     * @param ctx
     * @param isIonic
     */
    public static void renderReferenceData(LcdpComponent lcdpComponent, Ctx ctx, boolean isIonic) throws LcdpException {
        Map<String, Object> params;
        // 如果存在获取值引用
        if(isGetReference(lcdpComponent)) {
            // isGetReference is only true when a set reference is also configured, so both lookups
            // here return configured references; the get side supplies the computed value.
            ComponentReference reference = getComponentGetReference(lcdpComponent);
            params = setCommonReferComputed(lcdpComponent, ctx, reference, "",isIonic);

            ComponentReference setReference = getComponentSetReference(lcdpComponent);

            // Only a set reference of the instance type whose key is present in Ctx yields a bound
            // component; any other set type, or a key missing from the map, leaves insData out of
            // the template parameters.
            LcdpComponent bindComponent = DataFromEnum.INSTANCE.getValue().equals(setReference.getType())
                    ? ctx.getComponentMap().get(setReference.getInstanceKey()) : null;
            if(ToolUtil.isNotEmpty(bindComponent)) {
                ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                // As everywhere in this class, the bound component accepts its own value visitor
                // before that visitor is asked for a data item.
                bindComponent.accept(referVisitor, ctx, null);
                params.put("insData", referVisitor.getDataItemValue(setReference.getInstanceData()).getRenderValue());
            }
        } else {
            // Without a get reference the set reference is rendered; it may be null or
            // unconfigured, and setCommonReferComputed then returns an empty map, so no computed
            // property is added.
            ComponentReference reference = getComponentSetReference(lcdpComponent);
            params = setCommonReferComputed(lcdpComponent, ctx, reference, "", isIonic);
        }

        // The computed property is named instance key plus the _DATA suffix, the same name that
        // dealInstance and the other renderers emit, after CodePrefix._THIS, when a referenced
        // component is not found in Ctx.
        if(ToolUtil.isNotEmpty(params)){
            // isIonic selects both the template and, earlier, whether instance data went through
            // dealIonicInstance or dealInstance.
            if(isIonic){
                ctx.addComputed(lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType(), RenderUtil.renderTemplate("/template/ionicui/event/IonicReference.ftl", params));
            } else {
                ctx.addComputed(lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType(), RenderUtil.renderTemplate("/template/elementui/event/ElementReference.ftl", params));

            }
        }
    }


    /**
     * Resolves each page-parameter entry through setCommonReferComputed with the parameter name as
     * key, so a calculated entry comes back as key-prefixed statements rather than a self-invoking
     * function. The result always holds two maps: paramConfig maps names to expressions and
     * paramBody maps names to statements that must run first. An entry whose reference is not
     * configured yields an empty map and appears in neither.
     */
    public static Map<String, Map<String, Object>> getRenderPageParamData(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> pageParamConfig) throws LcdpException {
        Map<String, Map<String,Object>> pageParams = new HashMap<>();
        Map<String, Object> paramConfig = new HashMap<>();
        Map<String, Object> paramBody = new HashMap<>();
        for(String key: pageParamConfig.keySet()) {
            // The stored value's toString text is parsed as ComponentReference JSON; a null value
            // throws NullPointerException here.
            ComponentReference componentReference = JSON.parseObject(pageParamConfig.get(key).toString(), ComponentReference.class);
            Map<String, Object> configData = setCommonReferComputed(lcdpComponent, ctx, componentReference, key, false);
            if(configData.size() > 0){
                // 非数据源、非计算
                if(ToolUtil.isNotEmpty(configData.get("referResult"))){
                    // Each branch of setCommonReferComputed fills at most one of referResult,
                    // inputResult and configData. A configured reference can still fill none, e.g.
                    // instance data that dealInstance omits because it matches a table column;
                    // such a name maps to an empty string.
                    paramConfig.put(key, configData.get("referResult"));
                } else if(ToolUtil.isNotEmpty(configData.get("inputResult"))){
                    paramConfig.put(key, configData.get("inputResult"));
                } else if(ToolUtil.isNotEmpty(configData.get("configData"))){
                    paramConfig.put(key, configData.get("configData"));
                } else {
                    paramConfig.put(key, "");
                }

                //重要：（因为表达式length加在括号计算语句后面）计算公式
                if(configData.containsKey("referBody") && ToolUtil.isNotEmpty(configData.get("referBody"))){
                    // Example: key amount with formula p1*p2 puts amount -> amountRes in
                    // paramConfig and amount -> the let/const/eval statements assigning amountRes
                    // in paramBody.
                    paramBody.put(key, configData.get("referBody"));
                }
            }
        }
        pageParams.put("paramConfig", paramConfig);
        pageParams.put("paramBody", paramBody);
        return pageParams;
    }

    /**
     * 构化params引用对象数据
     * @param lcdpComponent
     * @param ctx
     * @param reference
     * @return
     */
    public static Map<String, Object> getAssignmentParam(LcdpComponent lcdpComponent, Ctx ctx, ComponentReference reference) throws LcdpException {
        // Passes an empty key and the non-Ionic path, so a calculated reference returns a
        // self-invoking function in referResult and no referBody.
        return getAssignmentParam(lcdpComponent, ctx, reference, "", false);
    }




    /**
     * <p>
     * 构化params引用对象数据
     * </p>
     *
     * @param lcdpComponent
     * @param ctx
     * @param reference
     * @return
     */
    public static Map<String, Object> getAssignmentParam(LcdpComponent lcdpComponent, Ctx ctx, ComponentReference reference, String key, boolean isIonic) throws LcdpException {
        // Same dispatch as setCommonReferComputed with these differences: instance data goes
        // through dealInstanceForAction, custom JS yields fromDataMap from dealCustomJs, input
        // text is quoted as stored, and there is no event-parameter branch, so that type returns
        // an empty map.
        Map<String, Object> params = new HashMap<>();
        if(isReferenceConfig(reference)) {
            // 数据源数据
            if(DataFromEnum.INSTANCE.getValue().equals(reference.getType())) {
                if(isIonic){
                    dealIonicInstance(lcdpComponent, reference, params, ctx);
                } else {
                    dealInstanceForAction(lcdpComponent, reference, params, ctx);
                }
            }
            // 计算公式
            else if(DataFromEnum.CALCULATE.getValue().equals(reference.getType())) {
                dealCalculate(lcdpComponent, reference, params, ctx, key);
            } else if (DataFromEnum.CUSTOM_JS.getValue().equals(reference.getType())) {
                Map<String, Object> fromDataMap = dealCustomJs(lcdpComponent, ctx, reference);
                params.put("fromDataMap", fromDataMap );
            }
            // 2. 从输入赋值 : 两处都需要添加？
            else if(DataFromEnum.INPUT.getValue().equals(reference.getType())) {
                if(ToolUtil.isNotEmpty(reference.getConfigData())){
                    params.put("inputResult", "'"+reference.getConfigData()+"'");
                }
            }
            // 1. 从变量赋值
            else if(DataFromEnum.VARIABLE.getValue().equals(reference.getType())) {
                if(ToolUtil.isNotEmpty(reference.getConfigData())){
                    // A variable is emitted bare as a JavaScript expression: configData form.name
                    // stays form.name.
                    params.put("inputResult", reference.getConfigData());
                }
            }
            // session 环境变量
            else if(reference.getType().equals(DataFromEnum.SESSION.getValue())) {
                // The configured name is looked up in the session map from EnvVarsProperties, and
                // the mapped text is placed verbatim as the getItem argument; a name with no
                // mapping concatenates as the text null.
                Map<String, String> sessionConfig = envVarsProperties.getSession();
                if(ToolUtil.isNotEmpty(reference.getConfigData())){
                    String getSessionValue = "sessionStorage.getItem(" + sessionConfig.get(reference.getConfigData()) + ")";
                    params.put("referResult", getSessionValue);
                }
            }
            // 4. 从页面参数赋值
            else if(reference.getType().equals(DataFromEnum.PAGE_PARAM.getValue())) {
                // getType() needs no null check because isReferenceConfig already rejected a null
                // type; the query field name is appended after the CodePrefix._SELF prefix.
                params.put("referResult", CodePrefix._SELF.getType() + "$route.query." + reference.getConfigData());
            } else {
                return params;
            }
        }
        return params;
    }

    /**
     * <p>
     * 构化params引用对象数据
     * </p>
     *
     * @param lcdpComponent
     * @param reference
     * @param params
     * @param ctx
     * @throws LcdpException
     */
    private static void dealInstanceForAction(LcdpComponent lcdpComponent, ComponentReference reference, Map<String, Object> params, Ctx ctx) throws LcdpException {
        // An empty instanceData list leaves params empty. When the bound key is not in Ctx, the
        // result falls back to CodePrefix._THIS plus key plus _DATA, the computed-property name
        // renderReferenceData builds.
        List<String> referIds = reference.getInstanceData();
        if(ToolUtil.isNotEmpty(referIds)) {

            // 这里获取值引用组件需要确认暂时
            LcdpComponent bindComponent = ctx.getComponentMap().get(reference.getInstanceKey());
            if(ToolUtil.isEmpty(bindComponent)) {
                params.put("referResult", CodePrefix._THIS.getType() + reference.getInstanceKey() + CodeSuffix._DATA.getType());
            }
            else {
                ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                bindComponent.accept(referVisitor, ctx, null);
                /**
                 * 所有对表格赋值的方法 只能是function方式 添加方法  删除当前行 删除选中行
                 */
                if (lcdpComponent.getInstanceKey().equals(reference.getInstanceKey()) && "com.garnedor.elementui.JXDElTable".equals(lcdpComponent.getName())){
                    // A JXDElTable bound to its own data gets tableAddAssignment appended to the
                    // id list from getInstanceData, so the visitor receives it as the last path
                    // item.
                    referIds.add("tableAddAssignment");
                }
                String result = referVisitor.getDataItemValue(referIds).getRenderValue();
                /**
                 * 处理循环遍历
                 */
                if (result.contains("forEach")){
                    // When the rendered value contains forEach, every occurrence of the text this,
                    // including inside longer words, becomes self.
                    params.put("referResult",result.replaceAll("this","self"));
                }else if (result.contains("data.")){
                    // 判断是不是某组件data, [两级对象] 中使用
                    params.put("referResult",  result);
                }else {
                    // Both remaining branches store the same rendered text; this one asks the
                    // visitor for it a second time.
                    params.put("referResult", referVisitor.getDataItemValue(referIds).getRenderValue());
                }
            }
        }
    }

    /**
     * True when either prop holds a setReference that passes isReferenceConfig; the nested value
     * is re-parsed from its JSON text. A prop present but not a JSONObject fails the cast with
     * ClassCastException. Combining with OR keeps a configured first prop from being overturned by
     * the second.
     */
    public static boolean isSetReference(LcdpComponent lcdpComponent) {
        boolean isSet = false;

        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("reference"))) {
            JSONObject reference = (JSONObject) lcdpComponent.getProps().get("reference");
            if(ToolUtil.isNotEmpty(reference.get("setReference"))) {
                ComponentReference referObj = JSON.parseObject(reference.get("setReference").toString(), ComponentReference.class);
                isSet = isReferenceConfig(referObj);
            }
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("calculateRefer"))) {
            JSONObject reference = (JSONObject) lcdpComponent.getProps().get("calculateRefer");
            if(ToolUtil.isNotEmpty(reference.get("setReference"))) {
                ComponentReference referObj = JSON.parseObject(reference.get("setReference").toString(), ComponentReference.class);
                isSet = isSet || isReferenceConfig(referObj);
            }
        }
        return isSet;
    }


    /**
     * True only when a set reference is configured and either prop holds a configured
     * getReference. The two need not share a prop: a setReference in reference plus a getReference
     * in calculateRefer counts.
     */
    public static boolean isGetReference(LcdpComponent lcdpComponent) {
        boolean isSet = false;

        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("reference"))) {
            JSONObject reference = (JSONObject) lcdpComponent.getProps().get("reference");
            if(isSetReference(lcdpComponent) && ToolUtil.isNotEmpty(reference.get("getReference"))) {
                ComponentReference referObj = JSON.parseObject(reference.get("getReference").toString(), ComponentReference.class);
                isSet =  isReferenceConfig(referObj);
            }
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("calculateRefer"))) {
            JSONObject reference = (JSONObject) lcdpComponent.getProps().get("calculateRefer");
            if(isSetReference(lcdpComponent) && ToolUtil.isNotEmpty(reference.get("getReference"))) {
                ComponentReference referObj = JSON.parseObject(reference.get("getReference").toString(), ComponentReference.class);
                isSet = isSet || isReferenceConfig(referObj);
            }
        }
        return isSet;
    }

    /**
     * Decides whether a reference is complete enough to render; both dispatchers call it first,
     * which is why their branches dereference getType() freely. Instance data needs a key and a
     * non-empty path, custom JS needs at least one implementFunction entry, and every type not
     * checked below needs non-empty configData.
     */
    private static boolean isReferenceConfig(ComponentReference reference) {
        if(null != reference && null != reference.getType()) {
            // 数据源数据
            if(DataFromEnum.INSTANCE.getValue().equals(reference.getType())) {
                return ToolUtil.isNotEmpty(reference.getInstanceKey()) && ToolUtil.isNotEmpty(reference.getInstanceData());
            }
            // 计算公式
            else if(DataFromEnum.CALCULATE.getValue().equals(reference.getType())) {
                // 判断公式是否为空
                if(ToolUtil.isEmpty(reference.getFormula())){
                    return false;
                }
                // 并且计算属性是否都已经配置
                List<ComponentReference> referIds = reference.getCalData();
                if(ToolUtil.isEmpty(referIds)){
                    return false;
                }
                // Every operand must be filled: one with no type, an instance operand lacking key
                // or path, or any other operand with empty configData makes the whole formula
                // unconfigured. Example: formula p1+p2 with an input operand and an instance
                // operand without a key returns false.
                for(ComponentReference calculateAttribute: referIds){
                    if(ToolUtil.isEmpty(calculateAttribute.getType())){
                        return false;
                    } else if(DataFromEnum.INSTANCE.getValue().equals(calculateAttribute.getType())) {
                        // 公式中属性使用数据源的情况
                        if(ToolUtil.isEmpty(calculateAttribute.getInstanceData()) || ToolUtil.isEmpty(calculateAttribute.getInstanceKey())){
                            return false;
                        }
                    } else {
                        // 使用输入 例：入参
                        // 判断单个字段是否为空
                        if(ToolUtil.isEmpty(calculateAttribute.getConfigData())){
                            return false;
                        }
                    }
                }
                return true;
            } else if (DataFromEnum.CUSTOM_JS.getValue().equals(reference.getType())) {
                // 编辑JS
                return ToolUtil.isNotEmpty(reference.getImplementFunction());
            } else {
                return ToolUtil.isNotEmpty(reference.getConfigData());
            }
        }
        return false;
    }

    /**
     *
     * 如果存在设置值引用则使用此引用获取设置值引用对象
     * @param lcdpComponent
     * @return
     */
    public static ComponentReference getComponentSetReference(LcdpComponent lcdpComponent) {
        // Tries reference, then calculateRefer, returning the first configured setReference. If
        // neither is configured it returns the last one parsed, possibly incomplete, or null when
        // no setReference exists, so callers needing a usable reference must check it or gate on
        // isSetReference.
        ComponentReference componentReference = null;
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("reference"))) {
            JSONObject reference = (JSONObject) lcdpComponent.getProps().get("reference");

            if(ToolUtil.isNotEmpty(reference.get("setReference"))) {
                componentReference = JSON.parseObject(reference.get("setReference").toString(), ComponentReference.class);
                if(isReferenceConfig(componentReference)) {
                    return componentReference;
                }
            }
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("calculateRefer"))) {
            JSONObject reference = (JSONObject) lcdpComponent.getProps().get("calculateRefer");
            if(ToolUtil.isNotEmpty(reference.get("setReference"))) {
                componentReference = JSON.parseObject(reference.get("setReference").toString(), ComponentReference.class);
                if(isReferenceConfig(componentReference)) {
                    return componentReference;
                }
            }
        }
        return componentReference;
    }
    /**
     *
     * 如果存在获取值引用则使用此引用获取获取值引用对象
     * @param lcdpComponent
     * @return
     */
    public static ComponentReference getComponentGetReference(LcdpComponent lcdpComponent) {
        // Same order and fallback as getComponentSetReference, applied to getReference; unlike
        // isGetReference it does not require a set reference.
        ComponentReference componentReference = null;
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("reference"))) {
            JSONObject reference = (JSONObject) lcdpComponent.getProps().get("reference");
            if(ToolUtil.isNotEmpty(reference.get("getReference"))) {
                componentReference = JSON.parseObject(reference.get("getReference").toString(), ComponentReference.class);
                if(isReferenceConfig(componentReference)) {
                    return componentReference;
                }
            }
        }
        if(ToolUtil.isNotEmpty(lcdpComponent.getProps().get("calculateRefer"))) {
            JSONObject reference = (JSONObject) lcdpComponent.getProps().get("calculateRefer");
            if(ToolUtil.isNotEmpty(reference.get("getReference"))) {
                componentReference = JSON.parseObject(reference.get("getReference").toString(), ComponentReference.class);
                if(isReferenceConfig(componentReference)) {
                    return componentReference;
                }
            }
        }

        return componentReference;
    }

    /**
     *
     * <p>
     * 设置公共计算数据
     * </p>
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    public static Map<String, Object> setCommonReferComputed(LcdpComponent lcdpComponent, Ctx ctx, ComponentReference reference, String key, boolean isIonic) throws LcdpException {
        // Output keys: referResult for an expression, inputResult for a literal or variable,
        // configData for an event parameter, and referBody for statements a keyed formula needs
        // first. A null, unconfigured or unrecognised reference returns an empty map.
        Map<String, Object> params = new HashMap<>();
        if(isReferenceConfig(reference)) {
            // 数据源数据
            if(DataFromEnum.INSTANCE.getValue().equals(reference.getType())) {
                if(isIonic){
                    dealIonicInstance(lcdpComponent, reference, params, ctx);
                } else {
                    dealInstance(lcdpComponent, reference, params, ctx);
                }
            }
            // 计算公式
            else if(DataFromEnum.CALCULATE.getValue().equals(reference.getType())) {
                dealCalculate(lcdpComponent, reference, params, ctx, key);
            }
            // 2. 从输入赋值 : 两处都需要添加？
            else if(DataFromEnum.INPUT.getValue().equals(reference.getType())) {
                if(ToolUtil.isNotEmpty(reference.getConfigData())){
                    // The text passes through ToolUtil.escapeSingleQuoted and is then wrapped in
                    // single quotes; input abc becomes 'abc'.
                    params.put("inputResult", "'"+ToolUtil.escapeSingleQuoted(reference.getConfigData())+"'");
                }
            } else if(DataFromEnum.VARIABLE.getValue().equals(reference.getType())) {
                if(ToolUtil.isNotEmpty(reference.getConfigData())){
                    params.put("inputResult", reference.getConfigData());
                }
            }
            // session 环境变量
            else if(reference.getType().equals(DataFromEnum.SESSION.getValue())) {
                Map<String, String> sessionConfig = envVarsProperties.getSession();
                if(ToolUtil.isNotEmpty(reference.getConfigData())){
                    String getSessionValue = "sessionStorage.getItem(" + sessionConfig.get(reference.getConfigData()) + ")";
                    params.put("referResult", getSessionValue);
                }
            }
            // 4. 从页面参数赋值
            else if(reference.getType().equals(DataFromEnum.PAGE_PARAM.getValue())) {
                params.put("referResult", CodePrefix._SELF.getType() + "$route.query." + reference.getConfigData());
            }
            // 5. 事件参数
            else if(reference.getType().equals(DataFromEnum.EVENT_PARAM.getValue())) {
                // An event parameter is passed through under configData, the key
                // getRenderPageParamData reads last.
                params.put("configData", reference.getConfigData());
            } else {
                return params;
            }
        }
        return params;
    }

    private static void dealInstance(LcdpComponent lcdpComponent, ComponentReference reference, Map<String, Object> params, Ctx ctx) throws LcdpException {
        // Besides filling params, this may bind the component itself: with a single-item path and
        // no get reference, the prefix-stripped value becomes the data attribute for the two table
        // types or the v-model attribute otherwise. A bound key missing from Ctx falls back to
        // CodePrefix._THIS plus key plus _DATA.
        List<String> referIds = reference.getInstanceData();
        if(ToolUtil.isNotEmpty(referIds)) {

            // 这里获取值引用组件需要确认暂时
            LcdpComponent bindComponent = ctx.getComponentMap().get(reference.getInstanceKey());
            if(ToolUtil.isEmpty(bindComponent)) {
                params.put("referResult", CodePrefix._THIS.getType() + reference.getInstanceKey() + CodeSuffix._DATA.getType());
            }
            else {
                ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                bindComponent.accept(referVisitor, ctx, null);
                String result = referVisitor.getDataItemValue(referIds).getRenderValue();
                // 当绑定组件的关键信息是对象类型，且当前组件既需要设值也需要获取值时，仅生成获取值方法
                if(referIds.size() == 1 &&  !isGetReference(lcdpComponent)) {
                    // Example: path [name] on a non-table component adds a v-model attribute
                    // holding the rendered text with any leading CodePrefix._THIS/_SELF run
                    // removed.
                    if(lcdpComponent.getName().equals("com.garnedor.elementui.JXDElEditTable") || lcdpComponent.getName().equals("com.garnedor.elementui.JXDElTable")){
                        lcdpComponent.addAttr(CodePrefix._DATA.getType(), dealPrefixThis(result));
                    } else {
                        lcdpComponent.addAttr(CodePrefix._V_MODEL.getType(), dealPrefixThis(result));

                    }
                }

                // 被复制组件已选定表格字段生成每行内容
                if(!ToolUtil.isNotEmpty(getComponentRelateColData(reference.getInstanceKey(), reference.getInstanceData(), ctx))
                        || isGetReference(lcdpComponent)){
                    // referResult is written when the path matches no column in the bound
                    // component's component_cols, or whenever the component is a get reference; a
                    // column match without get reference leaves params empty. replace here is
                    // literal text replacement of this with self.
                    if (result.contains("forEach")){
                        params.put("referResult",result.replace("this","self"));
                    } else {
                        params.put("referResult", result);
                    }
                }
            }
        }
    }

    /**
     * Calls getReferValueByKeyAndData with direct false, so a value comes back only for a bound
     * key missing from Ctx or a column-matching get reference; it is stripped and re-prefixed with
     * CodePrefix._SELF. An empty answer leaves params untouched, though a single-item path has
     * already set the bindData render parameter.
     */
    private static void dealIonicInstance(LcdpComponent lcdpComponent, ComponentReference reference, Map<String, Object> params, Ctx ctx) throws LcdpException {
        String referResult = getReferValueByKeyAndData(lcdpComponent,ctx,reference.getInstanceKey(),reference.getInstanceData(),false);
        if(ToolUtil.isNotEmpty(referResult)){
            params.put("referResult", CodePrefix._SELF.getType() + dealPrefixThis(referResult));
        }
    }

    /**
     *
     * <p>
     * 通过逻辑组件id和数据绑定信息获取数据源值
     * </p>
     *
     * @param ctx
     * @param bindInsKey
     * @param instanceData
     * @return
     */
    public static String getReferValueByKeyAndData(LcdpComponent lcdpComponent, Ctx ctx, String bindInsKey, List<String> instanceData, boolean direct) throws LcdpException {
        // An empty path returns an empty string. A bound key missing from Ctx returns key plus
        // _DATA with no CodePrefix._THIS. Otherwise the rendered value is returned when direct is
        // true, or when the path matches a table column and the component is a get reference; &&
        // binds tighter than ||, so direct alone suffices. A single-item path stores the stripped
        // value as bindData whatever is returned.
        if(ToolUtil.isNotEmpty(instanceData)) {
            LcdpComponent bindComponent = ctx.getComponentMap().get(bindInsKey);
            if(ToolUtil.isEmpty(bindComponent)) {
                return bindInsKey + CodeSuffix._DATA.getType();
            }
            ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
            bindComponent.accept(referVisitor, ctx, null);
            String result = referVisitor.getDataItemValue(instanceData).getRenderValue();

            if(instanceData.size() == 1) {
                lcdpComponent.addRenderParam("bindData", dealPrefixThis(result));
            }

            // 被复制组件已选定表格字段生成每行内容
            if(ToolUtil.isNotEmpty(getComponentRelateColData(bindInsKey, instanceData, ctx))
                    && isGetReference(lcdpComponent) || direct){
                return result;
            }
        }
        return "";
    }


    /**
     * <p>
     * 计算公式结果
     * </p>
     *
     * @param lcdpComponent
     * @param reference
     * @param params
     * @param ctx
     * @throws LcdpException
     */
    private static void dealCalculate(LcdpComponent lcdpComponent, ComponentReference reference, Map<String, Object> params, Ctx ctx, String key) throws LcdpException {

        // Operands are named by position: the first calData entry is p1, the second p2. With a
        // key, the output is statements assigning keyRes, put in referBody with referResult
        // keyRes; without one, the statements are wrapped in a self-invoking function whose value
        // is the formula result. isReferenceConfig has already ensured calData is non-empty and
        // fully filled.
        StringBuilder calRes = new StringBuilder();
        List<StringBuilder> evalList = new ArrayList<>();

        if(ToolUtil.isNotEmpty(key)){
            calRes.append("let ").append(key).append("Res = '';\n");
        } else {
            calRes.append("(function() {\nlet res = '';\n");
        }

        List<ComponentReference> referIds = reference.getCalData();
        // Each operand becomes one source fragment in calData order; a type not handled below
        // leaves an empty fragment but still takes its position number.
        for(ComponentReference calculateAttribute: referIds){
            StringBuilder evalStr = new StringBuilder();
            // 数据源数据
            if(DataFromEnum.INSTANCE.getValue().equals(calculateAttribute.getType())) {
                List<String> calculateAttributes = calculateAttribute.getInstanceData();
                if (ToolUtil.isNotEmpty(calculateAttributes)) {
                    LcdpComponent bindComponent = ctx.getComponentMap().get(calculateAttribute.getInstanceKey());
                    if (ToolUtil.isEmpty(bindComponent)) {
                        evalStr.append(CodePrefix._THIS.getType()).append(calculateAttribute.getInstanceKey()).append(CodeSuffix._DATA.getType());
                    } else {
                        ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                        bindComponent.accept(referVisitor, ctx, null);
                        evalStr.append(referVisitor.getDataItemValue(calculateAttributes).getRenderValue());
                    }
                }
            }
            // 2. 从输入赋值 : 两处都需要添加？
            else if(DataFromEnum.INPUT.getValue().equals(calculateAttribute.getType())) {
                // Input operands become quoted string literals, so under the num data type
                // Number('12') turns them into numbers.
                evalStr.append("'").append(ToolUtil.escapeSingleQuoted(calculateAttribute.getConfigData())).append("'");
            } else if(calculateAttribute.getType().equals(DataFromEnum.SESSION.getValue())) {
                Map<String, String> sessionConfig = envVarsProperties.getSession();
                if(ToolUtil.isNotEmpty(calculateAttribute.getConfigData())){
                    String getSessionValue = "sessionStorage.getItem(" + sessionConfig.get(calculateAttribute.getConfigData()) + ")";
                    evalStr.append(getSessionValue);
                }
            }
            // 4. 从页面参数赋值
            else if(calculateAttribute.getType().equals(DataFromEnum.PAGE_PARAM.getValue())) {
                evalStr.append(CodePrefix._SELF.getType() + "$route.query.").append(calculateAttribute.getConfigData());
            }
            else if(calculateAttribute.getType().equals(DataFromEnum.VARIABLE.getValue())
                    || calculateAttribute.getType().equals(DataFromEnum.EVENT_PARAM.getValue())) {
                evalStr.append(calculateAttribute.getConfigData());
            }
            evalList.add(evalStr);
        }
        if(ToolUtil.isNotEmpty(key)){
            String dataType = reference.getConfigDataType();
            // With configDataType num each fragment is wrapped in Number(), so p1+p2 adds instead
            // of concatenating; any other value, including null, keeps the raw fragments.
            if("num".equals(dataType)){
                for(int i=0;i<evalList.size();i++){
                    // Example: key amount, operands '3' and x, type num gives const amountP1 =
                    // Number('3'); and const amountP2 = Number(x);.
                    calRes.append("const ").append(key).append("P").append(i+1).append(" = Number(").append(evalList.get(i).toString()).append(");\n");
                }
            } else {
                for(int i=0;i<evalList.size();i++){
                    calRes.append("const ").append(key).append("P").append(i+1).append(" = ").append(evalList.get(i).toString()).append(";\n");
                }
            }
            String formula = reference.getFormula();
            if(ToolUtil.isNotEmpty(formula)){
                // Every operand name (lowercase p followed by digits) in the formula is renamed
                // to the key-prefixed name, so with
                // key "amount" the formula "p1+p2" becomes "amountP1+amountP2", matching the
                // constants declared above.
                formula = formula.replaceAll("\\bp(?=\\d+\\b)", Matcher.quoteReplacement(key + "P"));
            }
            // The renamed formula is written as the bare argument of eval, giving for example
            // amountRes = eval(amountP1+amountP2);. This branch does no this-to-self replacement.
            calRes.append(key).append("Res = eval(").append(formula).append(");\n");
            params.put("referBody", calRes.toString());
            params.put("referResult", key+"Res");
        } else {
            String dataType = reference.getConfigDataType();
            if("num".equals(dataType)){
                for(int i=0;i<evalList.size();i++){
                    calRes.append("const p").append(i+1).append(" = Number(").append(evalList.get(i).toString()).append(");\n");
                }
            } else {
                for(int i=0;i<evalList.size();i++){
                    calRes.append("const p").append(i+1).append(" = ").append(evalList.get(i).toString()).append(";\n");
                }
            }
            // Example without a key: operands '3' and x, type num, formula p1*p2 give (function()
            // { let res = ''; const p1 = Number('3'); const p2 = Number(x); res = p1*p2; return
            // res; })() with newlines between statements.
            calRes.append("res = ").append(reference.getFormula()).append(";\nreturn res;\n})()");
            // Every this in the generated text, including inside operand fragments and the
            // formula, becomes self.
            params.put("referResult", calRes.toString().replace("this","self"));
        }

    }

    /**
     * <p>
     * 处理自定义js
     * </p>
     *
     * @param lcdpComponent
     * @param ctx
     * @throws LcdpException
     */
    private static Map<String, Object> dealCustomJs(LcdpComponent lcdpComponent, Ctx ctx, ComponentReference fromRefer) throws LcdpException {
        // Only the first implementFunction entry is used; isReferenceConfig guarantees there is
        // one. Its name, value and fileIdentify are copied into the result map.
        List<JSONObject> implementFunction = fromRefer.getImplementFunction();
        Map<String, Object> jsData = implementFunction.get(0);
        Map<String, Object> customFuncConfigMap = new HashMap<>();
        customFuncConfigMap.put("functionName" , jsData.get("functionName"));
        customFuncConfigMap.put("value" , jsData.get("value"));
        customFuncConfigMap.put("fileIdentify", jsData.get("fileIdentify"));
        // A params value that is not a List fails this cast with ClassCastException.
        List<Map<String, Object>> paramList = (List<Map<String, Object>>) jsData.get("params");
        //转成后端数据进行提供给参数供调用
        List<Object> paramName = new ArrayList<>();
        if(ToolUtil.isNotEmpty(paramList)){
            List<Object> referBodyConfig = new ArrayList<>();
            for (Map<String, Object> stringObjectMap : paramList) {
                // Each parameter map is turned back into text with toString and parsed as a
                // ComponentReference, then resolved with the three-argument getAssignmentParam.
                // Its inputResult and referResult are appended to paramName in parameter order; a
                // parameter yielding neither adds nothing.
                ComponentReference componentReference = JSON.parseObject(stringObjectMap.toString(), ComponentReference.class);
                Map<String, Object> paramConfig = getAssignmentParam(lcdpComponent, ctx, componentReference);
                if(paramConfig.containsKey("referBody")){
                    referBodyConfig.add(paramConfig.get("referBody"));
                }
                if(paramConfig.containsKey("inputResult")){
                    paramName.add(paramConfig.get("inputResult"));
                }
                if(paramConfig.containsKey("referResult")){
                    paramName.add(paramConfig.get("referResult"));
                }
            }
            customFuncConfigMap.put("referBodyConfig",referBodyConfig);
        }
        // paramName is always present, even when empty; referBodyConfig is present only when the
        // function has parameters.
        customFuncConfigMap.put("paramName",paramName);

        return customFuncConfigMap;
    }

    /**
     * 时间计算器
     * @param lcdpComponent
     * @param upCase
     * @return
     */
    public static String timeCalculator(LcdpComponent lcdpComponent, boolean upCase) {
        // Returns a fixed JavaScript snippet that, when both operands are Date objects with
        // parseable values, uses this.$moment to write the span between them into res as years,
        // months, days, hours, minutes and seconds with Chinese unit names, skipping zero units.
        // upCase selects operand names P1 and P2. The snippet declares no res, so surrounding code
        // must, as the let res = '' emitted by dealCalculate does.
        if(upCase){
            return "if ((P1 && P2) && P1 instanceof Date && !isNaN(Date.parse(P1)) &&  P2 instanceof Date && !isNaN(Date.parse(P2))) {\n" +
                    "let t1= this.$moment(P1);\n" +
                    "let t2 = this.$moment(P2);\n" +
                    "let dura = t2.format('x') - t1.format('x');\n" +
                    "let tempTime = this.$moment.duration(dura);\n" +
                    "let year = '';\n" +
                    "let month = '';\n" +
                    "let day = '';\n" +
                    "let hour = '';\n" +
                    "let minute = '';\n" +
                    "let second = '';\n" +
                    "year = tempTime.years();\n" +
                    "month = tempTime.months();\n" +
                    "day =tempTime.days();\n" +
                    "hour = tempTime.hours();\n" +
                    "minute = tempTime.minutes();\n" +
                    "second =tempTime.seconds();\n" +
                    "if (year) {\n" +
                    "res = year + '年';\n" +
                    "}\n" +
                    "if (month) {\n" +
                    "res = res + month + '月';\n" +
                    "}\n" +
                    "if (day) {\n" +
                    "res = res + day + '天';\n" +
                    "}\n" +
                    "if (hour) {\n" +
                    "res =res +  hour + '小时';\n" +
                    "}\n" +
                    "if (minute) {\n" +
                    "res = res + minute + '分钟';\n" +
                    "}\n" +
                    "if (second) {\n" +
                    "res = res + second + '秒';\n" +
                    "}\n" +
                    "}";
                    }
        // Lower-case variant whose p1 and p2 match the constants dealCalculate declares without a
        // key. Example: dates 1 day, 2 hours and 5 seconds apart leave res as 1天2小时5秒 when it
        // started empty; a non-zero year assigns res instead of appending.
        return "if ((p1 && p2) &&  p1 instanceof Date && !isNaN(Date.parse(p1)) &&  p2 instanceof Date && !isNaN(Date.parse(p2))) {\n" +
                "let t1= this.$moment(p1);\n" +
                "let t2 = this.$moment(p2);\n" +
                "let dura = t2.format('x') - t1.format('x');\n" +
                "let tempTime = this.$moment.duration(dura);\n" +
                "let year = '';\n" +
                "let month = '';\n" +
                "let day = '';\n" +
                "let hour = '';\n" +
                "let minute = '';\n" +
                "let second = '';\n" +
                "year = tempTime.years();\n" +
                "month = tempTime.months();\n" +
                "day =tempTime.days();\n" +
                "hour = tempTime.hours();\n" +
                "minute = tempTime.minutes();\n" +
                "second =tempTime.seconds();\n" +
                "if (year) {\n" +
                "res = year + '年';\n" +
                "}\n" +
                "if (month) {\n" +
                "res = res + month + '月';\n" +
                "}\n" +
                "if (day) {\n" +
                "res = res + day + '天';\n" +
                "}\n" +
                "if (hour) {\n" +
                "res =res +  hour + '小时';\n" +
                "}\n" +
                "if (minute) {\n" +
                "res = res + minute + '分钟';\n" +
                "}\n" +
                "if (second) {\n" +
                "res = res + second + '秒';\n" +
                "}\n" +
                "}\n";
    }



    /**
     * Default expression is CodePrefix._SELF plus the component's instance key plus suffix. If the
     * set reference names a component found in Ctx and this component is not a get reference, the
     * bound component's rendered value replaces it. A get reference, or an empty rendered value,
     * always ends with the default.
     */
    public static String getComponentDataRender(LcdpComponent lcdpComponent, Ctx ctx, String suffix) throws LcdpException {
        String defaultReturn = CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + suffix;

        // The reference may be unconfigured (see getComponentSetReference); only null is ruled out
        // here.
        ComponentReference componentReference = getComponentSetReference(lcdpComponent);

        if(ToolUtil.isNotEmpty(componentReference)) {
            // 这里获取值引用组件需要确认暂时
            LcdpComponent bindComponent = ctx.getComponentMap().get(componentReference.getInstanceKey());
            if(ToolUtil.isEmpty(bindComponent)) {
                if(speedCodeProperties.isDeveloperMode()){
                    System.err.println("渲染'" + lcdpComponent.getInstanceKey() + "'组件时找不到值引用：" + componentReference.getInstanceKey() + "'对应的组件");
                }
                return defaultReturn;
            } else {
                String referValue = "";
                if(!isGetReference(lcdpComponent)) {
                    ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                    bindComponent.accept(referVisitor, ctx, null);
                    referValue = referVisitor.getDataItemValue(componentReference.getInstanceData()).getRenderValue();
                }
                referValue = dealPrefixThis(referValue);
                if(ToolUtil.isEmpty(referValue)) {
                    return defaultReturn;
                } else {
                    // A value containing function is returned as a whole expression without the
                    // CodePrefix._SELF prefix; otherwise a stripped value such as form.name gets
                    // that prefix.
                    return referValue.contains("function") ? referValue :(CodePrefix._SELF.getType() + referValue);
                }
            }
        }
        return defaultReturn;
    }

    /**
     * 获取组件值赋值关联字段
     * @param lcdpComponent
     * @param ctx
     * @return
     * @throws LcdpException
     */
    public static String getSetReferenceCol(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // Needs a set reference whose path has more than one item, else returns null; with no
        // matching column the result is an empty string, so callers must handle both. Every
        // CodePrefix._THIS occurrence is removed from a match.
        ComponentReference componentReference = getComponentSetReference(lcdpComponent);

        if (ToolUtil.isNotEmpty(componentReference) && ToolUtil.isNotEmpty(componentReference.getInstanceData())
            && componentReference.getInstanceData().size() > 1) {
            return getComponentRelateColData(componentReference.getInstanceKey(), componentReference.getInstanceData(), ctx)
                    .replaceAll(CodePrefix._THIS.getType(),"");
        }
        return null;
    }


    /**
     * 获取表格栏目赋值关联字段
     * @param bindKey
     * @param referIds
     * @param ctx
     * @return
     * @throws LcdpException
     */
    public static String getComponentRelateColData(String bindKey, List<String> referIds, Ctx ctx) throws LcdpException {
        // Searches the bound component's component_cols prop; a key missing from Ctx gives an
        // empty string.
        LcdpComponent bindComponent = ctx.getComponentMap().get(bindKey);
        if(ToolUtil.isNotEmpty(bindComponent)) {
            return getColRelateData(bindComponent, ctx, referIds, "component_cols");
        }
        return  "";
    }

    /**
     * 获取表格操作栏赋值关联字段
     * @param bindKey
     * @param referIds
     * @param ctx
     * @return
     * @throws LcdpException
     */
    public static String getOptRelateColData(String bindKey, List<String> referIds, Ctx ctx) throws LcdpException {
        LcdpComponent bindComponent = ctx.getComponentMap().get(bindKey);
        if(ToolUtil.isNotEmpty(bindComponent)) {
            return getColRelateData(bindComponent, ctx, referIds, "opt_cols");
        }
        return  "";
    }

    /**
     * Matches only the last path item against the column ids, then asks the visitor for the full
     * path. Example: path [a, b] returns the rendered value for [a, b] when a column has id b; it
     * returns an empty string when none does, or when the prop or path is missing or empty. A prop
     * that is not a JSONArray fails the cast.
     */
    private static String getColRelateData(LcdpComponent bindComponent, Ctx ctx, List<String> referIds, String colType) throws LcdpException {

        JSONArray optColsJSONArray = (JSONArray) bindComponent.getProps().get(colType);

            if(ToolUtil.isNotEmpty(optColsJSONArray) && ToolUtil.isNotEmpty(referIds)) {
                // Columns are re-parsed from JSON text into TableOptColsAnalysis objects; the
                // first column whose id matches wins.
                List<TableOptColsAnalysis> listOptColsAnalyses = JSONObject.parseArray(optColsJSONArray.toJSONString(), TableOptColsAnalysis.class);
                String referId = referIds.get(referIds.size() - 1);
                for(TableOptColsAnalysis tableOptColsAnalysis : listOptColsAnalyses) {
                    if(ToolUtil.isNotEmpty(tableOptColsAnalysis.getId()) && tableOptColsAnalysis.getId().equals(referId)) {

                        ValueVisitor referVisitor = (ValueVisitor) bindComponent.getProvideVisitor("value");
                        bindComponent.accept(referVisitor, ctx, null);
                        return referVisitor.getDataItemValue(referIds).getRenderValue();
                    }
                }
            }
        return  "";
    }

    /**
     * 处理文字前缀，如果出现this或self则递归删除
     */
    public static String dealPrefixThis(String text){
        // Removes one leading CodePrefix._THIS, then one leading CodePrefix._SELF, and recurses
        // while either still leads, so any run of them disappears. Example: _THIS, _SELF, _THIS,
        // then x reduces to x. Null or empty input is returned unchanged.
        if(ToolUtil.isNotEmpty(text)){
            if(text.startsWith(CodePrefix._THIS.getType())){
                text = text.replaceFirst(CodePrefix._THIS.getType(), "");
            }
            if(text.startsWith(CodePrefix._SELF.getType())){
                text = text.replaceFirst(CodePrefix._SELF.getType(), "");
            }
            if (text.startsWith(CodePrefix._THIS.getType()) || text.startsWith(CodePrefix._SELF.getType())){
                text = dealPrefixThis(text);
            }
        }
        return text;
    }
}
