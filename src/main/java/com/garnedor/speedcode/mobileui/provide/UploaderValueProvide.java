/*
 * Turns the mobile uploader component's value operations into generated code strings. The bean is
 * prototype-scoped, so each lookup by its registered name yields a fresh instance. visit must be
 * called first, because every other method reads the component, context and params it stores.
 * getValue and getDataItemValue read the bound data, and getClearValue yields a data reset plus a
 * file-list reset. setValue builds an assignment target whose prefix depends on the params passed
 * to visit.
 */
package com.garnedor.speedcode.mobileui.provide;

import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.utils.ComponentBindUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 移动ui 附件上传组件单值处理器
 */
@Component("com.garnedor.mobileui.JXDMobileUploader.value")
@Scope("prototype")
public class UploaderValueProvide implements ValueVisitor {

    /**
     * 当前组件
     */
    private LcdpComponent lcdpComponent;

    /**
     * 当前数据
     */
    private Map<String, Object> params;
    /**
     * Rendering context stored by visit and handed to the binding and data render utilities.
     */
    private Ctx ctx;

    /**
     * Compared with the last element of a data-item path to select the file-id binding instead of
     * the plain data expression.
     */
    private static final String ID_DATA_ITEM = "fileId";

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public String getValue(List<String> dataItem) throws LcdpException {
        // Only the final path element is checked. For example, ["upload1", "fileId"] renders the
        // _FILE_ID binding, while a null or empty list, or any other final element, falls through
        // to the data expression below.
        if (ToolUtil.isNotEmpty(dataItem) && ID_DATA_ITEM.equals(dataItem.get(dataItem.size() - 1))) {
            return ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType());
        }
        // Always uses the _SELF prefix, unlike setValue, which chooses its prefix from params.
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * stringList is ignored; the result always holds two entries, the data reset first and the
     * file-list reset second.
     */
    public List<ComponentData> getClearValue(List<String> stringList) throws LcdpException {
        List<ComponentData> list = new ArrayList<>();
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
        // Read-only statement that empties the component's FileList variable, built from the _SELF
        // prefix and the instance key.
        list.add(new ComponentData(ComponentData.DataTypeEnum.NULL, ComponentData.DataItemSourceEnum.READONLY, CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + "FileList = [];"));
        return list;
    }

    /**
     * dataItem is ignored; only the prefix varies, as chosen by getThisPrefix.
     */
    public String setValue(List<String> dataItem) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * Quoted empty string literal, so the generated code receives '' rather than nothing.
     */
    public String getDefaultValue() {
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItem) throws LcdpException {
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // One identity entry: the uploader exposes a single column named "value".
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    /**
     * 根据参数获取动作中组件显示代码应该使用哪一个System的代码前缀
     */
    private String getThisPrefix() {
        // Starts at _THIS and switches to _SELF only when params holds a non-empty value under the
        // SELF key, which is the name without the underscore. Null or empty params keep _THIS.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }


}
