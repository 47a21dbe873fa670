/*
 * Decides how a component's data item gets its generated value and emits the matching front-end
 * code. getComponentValueStatus reads the component's "reference" and "calculateRefer" props,
 * takes the first entry whose current data equals the item path, and classifies the item as QUOTE,
 * SPECICAL_QUOTE, GET_VALUE or NONE. getComponentDataRender turns a QUOTE into the quoted
 * component's render value after a cycle check, and otherwise returns a self-prefixed key.
 * renderDataItemComputed turns GET_VALUE and SPECICAL_QUOTE into a get/set computed property on
 * the Ctx, plus helper methods for tree targets. One parameter map is filled step by step before
 * the templates read it.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.mapping.DataItemMappingBO;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.GetValueBO;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.dataset.DataTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组件的值工具类
 */
public class ComponentDataUtil {

    /**
     * 获取组件值状态的枚举类
     */
    public enum ComponentValueStatusEnum {
        /**
         * 不赋初值
         */
        NONE,

        /**
         * 赋初值，从其他取值
         */
        GET_VALUE,

        /**
         * 赋初值，引用配置值
         */
        QUOTE,

        /**
         * 赋初值，特殊引用配置
         */
        SPECICAL_QUOTE;
    }

    /**
     * Name of the generated tree-collecting method. It is also the key used to avoid adding the
     * method twice, and the name of the recursive call inside its body.
     */
    public static final String PACKAGE_TREE_FIELD_FUNCTION = "packageTreeField";

    /**
     * 获取组件数据项的渲染值
     *
     * @param lcdpComponent 组件
     * @param ctx 创建的ctx指针
     * @param dataSuffix 值的后缀
     * @param dataItems 组件的数据项的唯一标识
     * @throws LcdpException
     */
    public static String getComponentDataRender(LcdpComponent lcdpComponent, Ctx ctx, String dataSuffix,
        List<String> dataItems) throws LcdpException {
        // 获取组件单项的值状态
        ComponentValueStatusEnum dataItemValueStatus = getComponentValueStatus(lcdpComponent, ctx, dataItems);
        // 引用配置类型的值的处理
        if (ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            // 获取引用的值
            QuoteBO quoteBO = getComponentDataItemQuote(lcdpComponent, dataItems);
            // The map is seeded with this component and item so that a chain of quotes leading
            // back to them counts as a cycle. Example: A.x quotes B.y and B.y quotes A.x. The map
            // starts as {A:[[x]]}. B.y is QUOTE, so B:[[y]] is added. The next quote targets A.x,
            // which is already in the map, so judgeCircleQuote returns false.
            Map<String, List<List<String>>> quoteMap = new HashMap<>();
            List<List<String>> dataItemList = new ArrayList<>();
            dataItemList.add(dataItems);
            quoteMap.put(lcdpComponent.getInstanceKey(), dataItemList);
            // The quoted value is used only when the chain has no cycle. On a cycle, control falls
            // through to the self-prefixed key below.
            if (judgeCircleQuote(quoteBO, ctx, quoteMap)) {
                LcdpComponent quoteComponent =
                    ctx.getComponentMap().get(quoteBO.getComponentQuote().getInstanceKey());
                // The quoted component is found by instance key in the Ctx component map. Its
                // "value" visitor is run over it before getDataItemValue reads the quoted item, so
                // the order of these calls matters.
                ValueVisitor quoteVisitor = (ValueVisitor)quoteComponent.getProvideVisitor("value");
                quoteComponent.accept(quoteVisitor, ctx, null);
                ComponentData quoteData = quoteVisitor.getDataItemValue(quoteBO.getComponentQuote().getInstanceData());
                return quoteData.getRenderValue();
            }

        }

        // Result for NONE, GET_VALUE, SPECICAL_QUOTE and cyclic QUOTE: the _SELF prefix, then the
        // instance key, then the suffix. For example, key "input1" with suffix "Data" gives the
        // prefix followed by "input1Data".
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + dataSuffix;
    }

    /**
     * 获取组件的value的计算属性
     *
     * @param lcdpComponent 组件
     * @param ctx 创建的ctx指针
     * @param dataSuffix 值的后缀
     * @param dataItems 组件的数据项的唯一标识
     * @throws LcdpException it
     */
    public static void renderDataItemComputed(LcdpComponent lcdpComponent, Ctx ctx, String dataSuffix,
        List<String> dataItems) throws LcdpException {
        // 获取组件单项的值状态
        ComponentValueStatusEnum dataItemValueStatus = getComponentValueStatus(lcdpComponent, ctx, dataItems);
        // 取值类型的数据进行处理
        Map<String, Object> params = new HashMap<>();

        // NONE and QUOTE add no computed property here. A QUOTE item is resolved by
        // getComponentDataRender instead.
        if (ComponentValueStatusEnum.SPECICAL_QUOTE.equals(dataItemValueStatus)
                || ComponentValueStatusEnum.GET_VALUE.equals(dataItemValueStatus)) {
            // 设置组件本数据项的信息
            ComponentReference to = dealCurrDataItem(lcdpComponent, ctx, dataItems, params);
            if (ComponentValueStatusEnum.SPECICAL_QUOTE.equals(dataItemValueStatus)) {
                dealSpecialQuoteRenderParam(lcdpComponent, ctx, dataItems, params, to);

            } else {
                dealGetValueRenderParam(lcdpComponent, ctx, dataItems, params, to);
            }

            // The mapping template is rendered from the filled params. Its output, stored as
            // "getValueData", replaces the raw value that dealGetValueRenderParam put there, so
            // value_computed.ftl sees the converted form.
            params.put("instanceKey", lcdpComponent.getInstanceKey());
            // 获取值转换单个映射的模板
            params.put("getValueData",
                RenderUtil.renderTemplate("/template/common/dataitem/data_convert_mapping.ftl", params));
            // The computed name is the instance key plus the suffix, which matches the key part
            // that getComponentDataRender returns after the _SELF prefix.
            ctx.addComputedWithGetSet(lcdpComponent.getInstanceKey() + dataSuffix,
                RenderUtil.renderTemplate("/template/common/dataitem/value_computed.ftl", params));
            // renderTreeMethod reads the same params, so it has to run after the data types and
            // the mapping result have been added.
            renderTreeMethod(lcdpComponent, ctx, params);
        }
    }

    /**
     * 构建如果存在树结构的方法
     *
     * @param lcdpComponent it
     * @param ctx it
     * @param params params
     * @throws LcdpException it
     */
    public static void renderTreeMethod(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params)
            throws LcdpException {
        // Helpers are added only when both data types are present. toDataType is always set by
        // dealCurrDataItem, but fromDataType is set only when a source value was resolved.
        if (ToolUtil.isNotEmpty(params.get("fromDataType")) && ToolUtil.isNotEmpty(params.get("toDataType"))) {
            // from和to都是树对象时的处理
            if (params.get("toDataType").equals(DataTypeEnum.TREE_OBJECT.getValue())
                    && params.get("fromDataType").equals(DataTypeEnum.TREE_OBJECT.getValue())) {
                // Tree to tree needs a single helper, named instance key + "fromTreeGetValue",
                // with parameters fromData and computedRes.
                List<String> args = Arrays.asList("fromData", "computedRes");
                ctx.addMethod(lcdpComponent.getInstanceKey() + "fromTreeGetValue", args,
                    RenderUtil.renderTemplate("/template/common/dataitem/get_value_from_tree.ftl", params));
            }
            // 数组转树的处理
            if (params.get("toDataType").equals(DataTypeEnum.TREE_OBJECT.getValue())
                    && params.get("fromDataType").equals(DataTypeEnum.ARRAY_OBJECT.getValue())) {
                List<String> getValueArgs = Collections.singletonList("fromData");
                List<String> getValueChildrenArgs = Arrays.asList("datas", "rootDataArray");
                // Entries of the mapping list are treated as DataItemMappingBO<String> below,
                // through unchecked casts.
                List<Object> mappingList = (List)params.get("mapping");
                // The defaults "id" and "pid" are replaced by the field of any hidden column whose
                // id is one of the two fixed tree-table ids. If several columns match, the last
                // one wins.
                String idField = "id";
                String pidField = "pid";
                JSONArray hiddenCols = (JSONArray)lcdpComponent.getProps().get("hidden_cols");
                if (ToolUtil.isNotEmpty(hiddenCols)) {
                    for (Object col : hiddenCols) {
                        JSONObject colObj = (JSONObject)col;
                        if ("jxd-tree-table-fix-id".equals(colObj.getString("id"))) {
                            idField = colObj.getString("field");
                        }
                        if ("jxd-tree-table-fix-pid".equals(colObj.getString("id"))) {
                            pidField = colObj.getString("field");
                        }
                    }
                }
                // Only the id field name is passed on directly. The "pid" given to the templates
                // is instead the source item that the mapping sends to pidField.
                params.put("id", idField);
                // The root prop is passed as a string only when it is set. Otherwise this method
                // adds no "root".
                if (ToolUtil.isNotEmpty(lcdpComponent.getProps().get("root"))) {
                    String root = String.valueOf(lcdpComponent.getProps().get("root"));
                    params.put("root", root);
                }
                // Without a mapping list, no array helpers are added. Each mapping whose target
                // equals pidField sets "pid" to its source item, and the last match wins. Example:
                // a mapping parentId→pid with the default pidField gives pid = "parentId".
                if (ToolUtil.isNotEmpty(mappingList)) {
                    // Copied into an effectively final local so the lambda can read it.
                    String pid = pidField;
                    mappingList.forEach(mapping -> {
                        DataItemMappingBO<String> dataItemMappingBO = (DataItemMappingBO<String>)mapping;
                        if (dataItemMappingBO.getToDataItem().equals(pid)) {
                            params.put("pid", dataItemMappingBO.getFromDataItem());
                        }
                    });
                    // Array to tree adds two helpers: fromArrayGetValue(fromData) and
                    // fromArrayGetValueChildren(datas, rootDataArray). Both are rendered from the
                    // same params.
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "fromArrayGetValue", getValueArgs,
                        RenderUtil.renderTemplate("/template/common/dataitem/get_value_from_array.ftl", params));
                    ctx.addMethod(lcdpComponent.getInstanceKey() + "fromArrayGetValueChildren", getValueChildrenArgs,
                        RenderUtil
                            .renderTemplate("/template/common/dataitem/get_value_from_array_children.ftl", params));
                }

            }
        }
    }

    /**
     * 处理取值类型的值的数据处理
     *
     * @param lcdpComponent it
     * @param ctx it
     * @param dataItems it
     * @param params params
     * @param to to
     * @throws LcdpException it
     */
    private static void dealGetValueRenderParam(LcdpComponent lcdpComponent, Ctx ctx, List<String> dataItems,
        Map<String, Object> params, ComponentReference to) throws LcdpException {
        // 取值类型的数据进行处理
        GetValueBO getValueBO = ComponentDataUtil.getComponentDataItemGetValue(lcdpComponent, dataItems);
        // If no calculateRefer entry matches the item, params keep only what dealCurrDataItem set,
        // and renderTreeMethod adds nothing.
        if (null != getValueBO) {
            ComponentData getValueData = DataConfigUtil.getDataConfigValue(ctx, getValueBO.getComponentGetData());
            // The source must resolve to a non-empty render value. The mapping result is merged
            // first, then fromDataItem and fromDataType are put, so these two override any keys of
            // the same name from the mapping result.
            if (null != getValueData && ToolUtil.isNotEmpty(getValueData.getRenderValue())) {
                params.put("getValueData", getValueData.getRenderValue());
                // 获取映射方式下：从当前组件的取值值 到 配置组件数据项的映射的相关参数
                Map<String, Object> resultMap =
                    MappingUtils.getMappingResult(ctx, getValueBO.getComponentGetData().getMapping(),
                        getValueBO.getComponentGetData(), to);
                params.putAll(resultMap);
                params.put("fromDataItem", getValueData.getRenderValue());
                params.put("fromDataType", getValueData.getDataType().getValue());
            }
        }
    }

    /**
     * 特殊引用配置数据的处理逻辑
     *
     * @param lcdpComponent lcdpComponent
     * @param ctx ctx
     * @param dataItems dataItems
     * @param params params
     * @param to to
     * @throws LcdpException LcdpException
     */
    private static void dealSpecialQuoteRenderParam(LcdpComponent lcdpComponent, Ctx ctx, List<String> dataItems,
        Map<String, Object> params, ComponentReference to) throws LcdpException {
        // The main quote supplies "quoteData". The special quote then acts as the source: its
        // mapping, render value and data type fill the same keys as GET_VALUE. The special quote
        // is read only when the main quote has a non-empty value.
        QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, dataItems);
        if (null != quoteBO) {
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());

            if (null != quoteData && ToolUtil.isNotEmpty(quoteData.getRenderValue())) {
                params.put("quoteData", quoteData.getRenderValue());

                ComponentData specialQuoteData =
                    DataConfigUtil.getDataConfigValue(ctx, quoteBO.getSpecialQuote());
                if (null != specialQuoteData && ToolUtil.isNotEmpty(specialQuoteData.getRenderValue())) {
                    // 获取映射方式下：从当前组件的取值值 到 配置组件数据项的映射的相关参数
                    Map<String, Object> resultMap =
                        MappingUtils.getMappingResult(ctx, quoteBO.getSpecialQuote().getMapping(),
                            quoteBO.getSpecialQuote(), to);
                    params.putAll(resultMap);
                    params.put("fromDataItem", specialQuoteData.getRenderValue());
                    params.put("fromDataType", specialQuoteData.getDataType().getValue());
                }

            }
        }
    }

    /**
     * 设置组件本数据项的信息，未取到数据项配置时按对象类型处理
     *
     * @param lcdpComponent it
     * @param ctx ctx
     * @param dataItems it
     * @param params params
     * @return it
     * @throws LcdpException it
     */
    private static ComponentReference dealCurrDataItem(LcdpComponent lcdpComponent, Ctx ctx,
        List<String> dataItems, Map<String, Object> params) throws LcdpException {
        // The target is this component's own item, identified by instance key and item path.
        ComponentReference to =
            new ComponentReference(lcdpComponent.getInstanceKey(), dataItems);
        ComponentData toData = DataConfigUtil.getDataConfigValue(ctx, to);
        // The target is always the template variable "computedRes". Its data type falls back to
        // OBJECT when the Ctx has no data config for the item.
        params.put("toDataItem", "computedRes");
        if (null != toData) {
            params.put("toDataType", toData.getDataType().getValue());
        } else {
            params.put("toDataType", ComponentData.DataTypeEnum.OBJECT.getValue());
        }
        return to;
    }

    /**
     * 判断引用的组件数据项是否存在循环引用的情况,从自己的引用值，找到引用的数据项值，再找到该数据项的引用值组件，递归判断
     *
     * @param quoteBO       需要判断循环引用的组件信息
     * @param ctx           上下文对象
     * @param quoteMap      存放每一个组件id与对应的已引用数据项的map
     * @return true为没有循环引用，false为循环引用
     */
    private static boolean judgeCircleQuote(QuoteBO quoteBO, Ctx ctx, Map<String, List<List<String>>> quoteMap) throws LcdpException {
        // Visited items are compared per component with List.equals, so element order in an item
        // path matters.
        LcdpComponent quoteComponent =
                ctx.getComponentMap().get(quoteBO.getComponentQuote().getInstanceKey());
        List<String> quoteDataItems = quoteBO.getComponentQuote().getInstanceData();
        // 先判断这个组件是否存在于map中
        boolean keyInMap = quoteMap.containsKey(quoteComponent.getInstanceKey());
        if (keyInMap) {
            // 存在则判断本次的引用数据项是否在列表中
            List<List<String>> dataItemList = quoteMap.get(quoteComponent.getInstanceKey());
            if (ToolUtil.isNotEmpty(dataItemList)) {
                for (List<String> item : dataItemList) {
                    if (item.equals(quoteDataItems)) {
                        // The item was reached before in this chain, which means it is a cycle.
                        return false;
                    }
                }
            }


        }
        // 是引用值，将信息添加到map中
        if (ComponentValueStatusEnum.QUOTE.equals(getComponentValueStatus(quoteComponent, ctx, quoteDataItems))) {
            if (keyInMap) {
                quoteMap.get(quoteComponent.getInstanceKey()).add(quoteDataItems);
            } else {
                List<List<String>> dataItems = new ArrayList<>();
                dataItems.add(quoteDataItems);
                quoteMap.put(quoteComponent.getInstanceKey(), dataItems);
            }
            QuoteBO nextQuoteBO = ComponentDataUtil.getComponentDataItemQuote(quoteComponent, quoteDataItems);
            return judgeCircleQuote(nextQuoteBO, ctx, quoteMap);
        } else {
            return true;
        }
    }

    /**
     * 获取组件数据项的值状态
     *
     * @param lcdpComponent 组件
     * @param ctx           上下文
     * @param dataItems     获取组件的唯一标识
     * @return 组件的值状态
     */
    public static ComponentValueStatusEnum getComponentValueStatus(LcdpComponent lcdpComponent, Ctx ctx, List<String> dataItems)
        throws LcdpException {
        // Quote config takes precedence. When the main quote is complete, the result is
        // SPECICAL_QUOTE, QUOTE or NONE, and the get-value config is not consulted. Only a missing
        // or incomplete quote falls through to it.
        QuoteBO quoteBO = getComponentDataItemQuote(lcdpComponent, dataItems);
        GetValueBO getValueBO = getComponentDataItemGetValue(lcdpComponent, dataItems);

        // 引用配置不为空
        if (null != quoteBO && ToolUtil.isNotEmpty(quoteBO.getComponentQuote())) {
            // 判断引用配置是否完成
            if (quoteBO.getComponentQuote().isConfigComplete(ctx)) {
                // 如果采用了特殊引用配置，且配置完成，则直接引用特殊引用的值
                if (ToolUtil.isNotEmpty(quoteBO.getSpecialQuote())) {
                    // A special quote that is set but incomplete falls back to the plain quote
                    // check below.
                    if (quoteBO.getSpecialQuote().isConfigComplete(ctx)) {
                        return ComponentValueStatusEnum.SPECICAL_QUOTE;
                    }

                }
                // 判断引用配置的取值是否有值，且数据来源不是只读
                ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
                // QUOTE requires a non-empty render value and a source that is not READONLY.
                // Otherwise the result is NONE, even when a get-value config exists.
                if (null != quoteData && ToolUtil.isNotEmpty(quoteData.getRenderValue())
                        && !ComponentData.DataItemSourceEnum.READONLY.equals(quoteData.getDataItemSource())) {
                    return ComponentValueStatusEnum.QUOTE;
                }
                // 引用值不可用时直接不赋值
                return ComponentValueStatusEnum.NONE;
            }

        }
        // A get-value config gives GET_VALUE only when it is complete, and NONE otherwise.
        if (null != getValueBO && ToolUtil.isNotEmpty(getValueBO.getComponentGetData())) {
            // 从另一个组件或者组件的数据项取值,且不存在引用配置值
            if (getValueBO.getComponentGetData().isConfigComplete(ctx)) {
                return ComponentValueStatusEnum.GET_VALUE;
            }
            return ComponentValueStatusEnum.NONE;
        }
        return ComponentValueStatusEnum.NONE;
    }

    /**
     * 获取组件的取值配置列表
     *
     * @param lcdpComponent 当前组件
     * @return 组件数据项的获取值推算配置列表
     */
    private static List<GetValueBO> getComponentGetValue(LcdpComponent lcdpComponent) {
        // The "calculateRefer" entries are re-serialised and parsed as GetValueBO. A prop that
        // fails ToolUtil.isNotEmpty gives a new empty list.
        JSONArray getValues = (JSONArray)lcdpComponent.getProps().get("calculateRefer");
        if (ToolUtil.isNotEmpty(getValues)) {
            return JSON.parseArray(getValues.toJSONString(), GetValueBO.class);
        }
        return new ArrayList<>();
    }

    /**
     * 获取指定组件数据项的从其他组数据项获取值的计算对象
     *
     * @param lcdpComponent 当前组件
     * @param dataItems     组件的数据项的唯一标识
     * @return 当前组件数据项的从其他组数据项获取值的计算对象
     */
    public static GetValueBO getComponentDataItemGetValue(LcdpComponent lcdpComponent, List<String> dataItems) {
        List<GetValueBO> getValueBOS = getComponentGetValue(lcdpComponent);
        if (ToolUtil.isNotEmpty(getValueBOS)) {
            for (GetValueBO getValueBO : getValueBOS) {
                // The whole item path is compared with equals, so ["a","b"] and ["b","a"] are
                // different items. The first match is returned, and null is returned when nothing
                // matches.
                if (getValueBO.getCurrentData().equals(dataItems)) {
                    return getValueBO;
                }
            }
        }
        return null;
    }

    /**
     * 获取指定组件数据项的引用数据项计算对象
     *
     * @param lcdpComponent 当前组件
     * @param dataItems     当前数据项唯一标识
     * @return 当前组件数据项的引用数据项计算对象
     */
    public static QuoteBO getComponentDataItemQuote(LcdpComponent lcdpComponent, List<String> dataItems) {
        List<QuoteBO> quoteBOS = getComponentQuoteValue(lcdpComponent);
        if (ToolUtil.isNotEmpty(quoteBOS)) {
            for (QuoteBO quoteBO : quoteBOS) {
                // As in getComponentDataItemGetValue, the first "reference" entry whose path
                // equals dataItems wins, and null means there is no quote config.
                if (quoteBO.getCurrentData().equals(dataItems)) {
                    return quoteBO;
                }
            }
        }
        return null;
    }

    /**
     * 获取组件的引用配置列表
     *
     * @param lcdpComponent 当前组件
     * @return 组件数据项的引用数据配置列表
     */
    private static List<QuoteBO> getComponentQuoteValue(LcdpComponent lcdpComponent) {
        // Same parsing as getComponentGetValue, but it reads the "reference" prop into QuoteBO.
        JSONArray quotes = (JSONArray)lcdpComponent.getProps().get("reference");
        if (ToolUtil.isNotEmpty(quotes)) {
            return JSON.parseArray(quotes.toJSONString(), QuoteBO.class);
        }
        return new ArrayList<>();
    }

    /**
     * 循环递归去除this和self前缀
     */
    public static String dealPrefixThis(String str) {
        // One leading _THIS prefix, then one leading _SELF prefix, is removed. The method recurses
        // while either prefix still leads, so stacked prefixes in any mix are stripped. Input that
        // fails ToolUtil.isNotEmpty is returned unchanged.
        if (ToolUtil.isNotEmpty(str)) {
            if (str.startsWith(CodePrefix._THIS.getType())) {
                str = str.replaceFirst(CodePrefix._THIS.getType(), "");
            }
            if (str.startsWith(CodePrefix._SELF.getType())) {
                str = str.replaceFirst(CodePrefix._SELF.getType(), "");
            }
            if (str.startsWith(CodePrefix._THIS.getType()) || str.startsWith(CodePrefix._SELF.getType())) {
                str = ComponentDataUtil.dealPrefixThis(str);
            }
        }
        return str;
    }

    /**
     * 构建从树节点递归收集指定字段值的方法
     *
     * @param ctx it
     */
    public static void addPackageTreeFieldMethod(Ctx ctx) {
        // The method is added at most once per Ctx, checked by name. The generated code pushes
        // item[field] for each node before its children (depth-first), recursing into non-empty
        // children. Example: [{id:1, children:[{id:2}]}] with field "id" fills res with [1, 2].
        if (!ctx.getMethods().containsKey(PACKAGE_TREE_FIELD_FUNCTION)) {
            List<String> args = Arrays.asList("res", "data", "field");
            ctx.addMethod(PACKAGE_TREE_FIELD_FUNCTION, args,
                "data.forEach((item) => {"
                    + "\nres.push(item[field]);"
                    + "\nif (item.children && item.children.length > 0) {\n"
                    + CodePrefix._SELF.getType() + PACKAGE_TREE_FIELD_FUNCTION
                    + "(res, item.children, field);\n}\n});");
        }
    }

}
