/*
 * Builds template data that describes field mappings between a source and a target component.
 * getMappingResult returns an empty map when either reference's configuration is incomplete.
 * Otherwise it sets type "simple". When mapping items are given, the context-based mapping
 * overload resolves both components' field maps through getFieldMapping, which runs each
 * component's value visitor. It then converts every fully specified item with dealMappingItem and
 * stores the list under "mapping". A non-empty list switches the type to "complex".
 */
package com.garnedor.speedcode.common.utils;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.mapping.DataItemBO;
import com.garnedor.speedcode.codegenerator.core.data.mapping.DataItemMappingBO;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取映射数据
 *
 */
public class MappingUtils {

    /**
     * 映射关系key
     */
    private static final String MAPPING_KEY = "mapping";

    /**
     * 从dataItem填值到template上
     *
     * @param fromColDataItemMap 源组件
     * @param toColDataItemMap   目标组件
     * @param mappingList        源组件和目标组件的关系
     * @return 源组件和目标组件数据字段的映射关系
     */
    private static Map<String, Object> mapping(Map<String, String> fromColDataItemMap,
                                               Map<String, String> toColDataItemMap,
                                               List<? extends DataItemMappingBO> mappingList) {
        // The result holds a single "mapping" entry. The capacity of 8 is only an initial size
        // hint.
        Map<String, Object> mappingMap = new HashMap<>(8);
        List<DataItemMappingBO<DataItemBO>> list = new ArrayList<>();
        mappingList.forEach(mappingItem -> {
            // Both ids are cast to String, so a mapping item carrying a non-String id throws
            // ClassCastException here.
            String fromDataItemId = (String) mappingItem.getFromDataItem();
            // An id that is absent from the map resolves to a null field. The pair can still be
            // kept if the other side resolves.
            String fromMappingField = fromColDataItemMap.get(fromDataItemId);
            DataItemBO fromColDataItem = new DataItemBO(fromDataItemId, fromMappingField);
            String toDataItemId = (String) mappingItem.getToDataItem();
            String toMappingField = toColDataItemMap.get(toDataItemId);
            DataItemBO toColDataItem = new DataItemBO(toDataItemId, toMappingField);
            // 字段均为空时，不将其作为需要渲染的映射数据写入mapping中
            if (ToolUtil.isNotEmpty(fromMappingField) || ToolUtil.isNotEmpty(toMappingField)) {
                DataItemMappingBO<DataItemBO> mappingStore = new DataItemMappingBO<>(fromColDataItem, toColDataItem);
                list.add(mappingStore);
            }
        });
        mappingMap.put(MAPPING_KEY, list);
        return mappingMap;
    }

    /**
     * 从dataItem填值到template上
     *
     * @param toColDataItemMap 目标组件
     * @param mappingList      源组件和目标组件的关系
     * @return 源组件和目标组件数据字段的映射关系
     */
    private static Map<String, Object> mapping(Map<String, String> toColDataItemMap,
                                               List<? extends DataItemMappingBO> mappingList) {
        Map<String, Object> mappingMap = new HashMap<>(8);
        List<DataItemMappingBO<DataItemBO>> list = new ArrayList<>();
        mappingList.forEach(mappingItem -> {
            // Unlike the overload above, the from value serves as both id and field, and only the
            // target side is looked up.
            String fromMappingField = (String) mappingItem.getFromDataItem();
            DataItemBO fromColDataItem = new DataItemBO(fromMappingField, fromMappingField);
            String toDataItemId = (String) mappingItem.getToDataItem();
            String toMappingField = toColDataItemMap.get(toDataItemId);
            DataItemBO toColDataItem = new DataItemBO(toDataItemId, toMappingField);
            // 字段均为空时，不将其作为需要渲染的映射数据写入mapping中
            if (ToolUtil.isNotEmpty(fromMappingField) || ToolUtil.isNotEmpty(toMappingField)) {
                DataItemMappingBO<DataItemBO> mappingStore = new DataItemMappingBO<>(fromColDataItem, toColDataItem);
                list.add(mappingStore);
            }
        });
        mappingMap.put(MAPPING_KEY, list);
        return mappingMap;
    }

    /**
     * 从dataItem填值到template上
     *
     * @param from        源组件
     * @param to          目标组件
     * @param mappingList 源组件和目标组件的关系
     * @return 源组件和目标组件数据字段的映射关系
     */
    private static Map<String, Object> mapping(Ctx ctx, ComponentReference from, ComponentReference to,
                                               List<? extends DataItemMappingBO> mappingList,
                                               Map<String, Object> mappingMap) throws LcdpException {

        // 存取上下文数据结构, key过渡，fromDataItem， toDataItem
        List<DataItemMappingBO<String>> mappingBOS = new ArrayList<>();

        // Both field maps are built before the loop, with one visitor pass per component. An
        // unknown component yields an empty map.
        Map<String, String> fromFieldMapping = getFieldMapping(from, ctx);

        Map<String, String> toFieldMapping = getFieldMapping(to, ctx);

        mappingList.forEach(mappingItem -> {
            // An item with either side empty is dropped entirely, whereas the map-based overloads
            // keep half-resolved pairs.
            if (ToolUtil.isNotEmpty(mappingItem.getFromDataItem()) && ToolUtil.isNotEmpty(mappingItem.getToDataItem())) {
                mappingBOS.add(dealMappingItem(fromFieldMapping, toFieldMapping, mappingItem));
            }
        });
        // The caller's map is mutated and also returned. The stored list may be empty.
        mappingMap.put(MAPPING_KEY, mappingBOS);
        return mappingMap;
    }

    /**
     * 映射关系数据处理
     *
     * @param fromFieldMapping 源组件字段映射关系
     * @param toFieldMapping   目标组件字段映射关系
     * @param mappingItem      映射关系
     */
    private static DataItemMappingBO<String> dealMappingItem(Map<String, String> fromFieldMapping,
                                                             Map<String, String> toFieldMapping, DataItemMappingBO mappingItem) {
        // Each side falls back to the string form of the raw data item id when the field map lacks
        // that id. For example, from id "d1" mapped to "userName" and to id "d2" missing give from
        // "userName" and to "d2".
        DataItemMappingBO<String> mapping = new DataItemMappingBO<>();
        // toString needs a non-null id. The caller only passes items whose two sides passed
        // isNotEmpty.
        if (ToolUtil.isNotEmpty(fromFieldMapping) && fromFieldMapping.containsKey(mappingItem.getFromDataItem().toString())) {
            mapping.setFromDataItem(fromFieldMapping.get(mappingItem.getFromDataItem().toString()));
        } else {
            mapping.setFromDataItem(mappingItem.getFromDataItem().toString());
        }
        if (ToolUtil.isNotEmpty(toFieldMapping) && toFieldMapping.containsKey(mappingItem.getToDataItem().toString())) {
            mapping.setToDataItem(toFieldMapping.get(mappingItem.getToDataItem().toString()));
        } else {
            mapping.setToDataItem(mappingItem.getToDataItem().toString());
        }
        return mapping;
    }

    /**
     * 获取绑定数据的映射包装数据
     *
     * @param ctx      上下文
     * @param mapsList 绑定的关系数据
     * @param from     源组件
     * @param to       目标组件
     * @return 获取组件数据映射数据
     */
    public static Map<String, Object> getMappingResult(Ctx ctx, List<? extends DataItemMappingBO> mapsList,
                                                       ComponentReference from,
                                                       ComponentReference to) throws LcdpException {
        Map<String, Object> resultMap = new HashMap<>(8);
        // Incomplete configuration returns a map with no "type" key at all.
        if (!from.isConfigComplete(ctx) || !to.isConfigComplete(ctx)) {
            return resultMap;
        }
        // The type stays "simple" when mapsList is empty or every item was dropped.
        resultMap.put("type", "simple");
        if (ToolUtil.isNotEmpty(mapsList)) {
            mapping(ctx, from, to, mapsList, resultMap);
            // The context overload always stores a list under the key, so the switch to "complex"
            // depends on that list being non-empty.
            if (ToolUtil.isNotEmpty(resultMap.get(MAPPING_KEY))) {
                resultMap.put("type", "complex");
            }
        }
        return resultMap;
    }

    /**
     * 获取组件的字段映射关系
     *
     * @param reference 组件配置对象
     */
    public static Map<String, String> getFieldMapping(ComponentReference reference,
                                                      Ctx ctx) throws LcdpException {
        // Components are looked up by instance key in the context. A missing component gives a new
        // empty map, where 16 is only a capacity hint.
        LcdpComponent lcdpComponent = ctx.getComponentMap().get(reference.getInstanceKey());
        if (null == lcdpComponent) {
            return new HashMap<>(16);
        }
        // The component must provide a ValueVisitor under "value". accept has to run before
        // getComponentColMapping, because the visit fills the mapping that is then read.
        ValueVisitor valueVisitor = (ValueVisitor) lcdpComponent.getProvideVisitor("value");
        lcdpComponent.accept(valueVisitor, ctx, null);
        return valueVisitor.getComponentColMapping();
    }
}
