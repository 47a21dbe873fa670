package com.garnedor.speedcode.codegenerator.core.component.visitor;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.exception.LcdpException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 组件数据提供访问者（bean 名称：组件名称 + ".value"）
 * </p>
 */
public interface ValueVisitor {

    /**
     * <p>
     * 功能描述：访问组件
     * </p>
     *
     * @param lcdpComponent 组件对象
     * @param ctx           上下文对象
     * @param params        参数
     * @throws LcdpException 异常
     */
    void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException;

    /**
     * <p>
     * 功能描述：组件数据赋值
     * </p>
     *
     * @param dataItems 数据项
     * @return 可被赋值的代码
     * @throws LcdpException 异常
     */
    String setValue(List<String> dataItems) throws LcdpException;

    /**
     * <p>
     * 功能描述：组件数据取值，默认取数据项的渲染值
     * </p>
     *
     * @param dataItems 数据项
     * @return 取值代码
     * @throws LcdpException 异常
     */
    default String getValue(List<String> dataItems) throws LcdpException {
        ComponentData componentData = getDataItemValue(dataItems);
        return componentData == null ? null : componentData.getRenderValue();
    }

    /**
     * <p>
     * 功能描述：组件数据项取值，默认以取值代码为字符串数据
     * </p>
     *
     * @param dataItems 数据项
     * @return 组件数据
     * @throws LcdpException 异常
     */
    default ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, getValue(dataItems));
    }

    /**
     * <p>
     * 功能描述：组件列映射，默认没有映射
     * </p>
     *
     * @return 列映射
     */
    default Map<String, String> getComponentColMapping() {
        return new HashMap<>(16);
    }

    /**
     * <p>
     * 功能描述：清空组件数据，默认清空数据项本身
     * </p>
     *
     * @param dataItems 数据项
     * @return 需要清空的组件数据
     * @throws LcdpException 异常
     */
    default List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        return Collections.singletonList(getDataItemValue(dataItems));
    }

    /**
     * <p>
     * 功能描述：组件默认值，默认空字符串
     * </p>
     *
     * @return 默认值代码
     */
    default String getDefaultValue() {
        return "''";
    }
}
