/*
 * Produces generated JavaScript expressions for a single-file upload component. The component
 * keeps a file id and a file name as separate data items, "fileId" and "fileName". getValue looks
 * at the last element of a reference path and getDataItemValue at the first, and each returns the
 * matching id, name or _DATA expression. setValue always assigns the _DATA expression.
 * getClearValue resets the id and the name together unless the value item is quoted. visit must
 * run before any other method.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope means each lookup gets a new instance, so the state stored by visit belongs to
 * one component.
 */
@Component("com.garnedor.elementui.JXDSingleUpload.value")
@Scope("prototype")
public class SingleFileUploadValueProvide implements ValueVisitor {
    private LcdpComponent lcdpComponent;

    /**
     * Read only by getThisPrefix, which in turn is used only by setValue.
     */
    private Map<String, Object> params;

    private Ctx ctx;

    /**
     * The data item names that select the file id or file name expressions.
     */
    private static final String ID_DATA_ITEM = "fileId";
    private static final String NAME_DATA_ITEM = "fileName";

    /**
     * 初始化数据
     *
     * @param lcdpComponent lcdp组件
     * @param ctx           ctx
     * @param params        参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Checks the last path element. "fileId" renders through ComponentBindUtil with _FILE_ID, and
     * "fileName" builds _SELF + key + _FILE_NAME. Any other path, including an empty one, gives
     * _SELF + key + _DATA. These reads always use _SELF and ignore getThisPrefix.
     */
    public String getValue(List<String> dataItems) throws LcdpException {
        if (ToolUtil.isNotEmpty(dataItems) && ID_DATA_ITEM.equals(dataItems.get(dataItems.size() - 1))) {
            return ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType());
        } else if (ToolUtil.isNotEmpty(dataItems) && NAME_DATA_ITEM.equals(dataItems.get(dataItems.size() - 1))) {
            return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._FILE_NAME.getType();
        }
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 对组件属性赋值
     *
     * @param dataItems 引用的数据源
     * @return JSX 表达式
     */
    public String setValue(List<String> dataItems) {
        // dataItems is ignored; assignments always target the _DATA expression, using the prefix
        // chosen from params.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 设置首ref
     *
     * @return thisPrefix
     */
    private String getThisPrefix() {
        // Uses _THIS unless params holds a non-empty entry under the SELF key, which switches to
        // _SELF.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认的数据项值配置
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // An empty JavaScript string literal as the initial value.
        return "''";
    }

    /**
     * Checks the first path element: "fileName" returns the file name expression as a STRING.
     * Every other path, including an empty one, returns the file id rendered through
     * ComponentDataUtil with the "fileId" item, also as a STRING.
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        if (ToolUtil.isNotEmpty(dataItems) && NAME_DATA_ITEM.equals(dataItems.get(0))) {
            return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                    CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._FILE_NAME.getType());
        }
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType(), Collections.singletonList("fileId")));
    }

    /**
     * 获取组件表格字段与数据字段的映射 <字段唯一标识,数据字段标识>
     *
     * @return 组件表格字段与数据字段的映射
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // Only the value field is mapped, to itself.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    /**
     * 获取清除某个数据项时应重置的数据项数据
     *
     * @param dataItems 引用的数据源
     * @return 值
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // 获取当前数据项状态
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus =
                ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        // 若数据项为引用状态，则获取组件引用
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            // When the value item is quoted, a single entry with the quoted config's type is
            // returned, pointing at the _DATA expression.
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            // 根据引用获取数据项数据配置的值
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(),
                        ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx,
                        CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        // Otherwise two entries are returned, the file id and then the file name, both STRING, so
        // clearing the component resets both.
        List<ComponentData> list = new ArrayList<>();
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType(), Collections.singletonList(ID_DATA_ITEM))));
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_NAME.getType(), Collections.singletonList(NAME_DATA_ITEM))));
        return list;
    }
}
