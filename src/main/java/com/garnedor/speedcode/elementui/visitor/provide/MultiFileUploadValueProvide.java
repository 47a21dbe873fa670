/*
 * Supplies generated-code values for a multi-file upload component. visit stores the component,
 * context and parameters, which getClearValue needs, so visit must come first. setValue,
 * getComponentColMapping and getDataItemValue return an empty string, null and a blank
 * ComponentData, leaving getDefaultValue and getClearValue as the methods with real content.
 * getClearValue chooses between a quoted data target and the component's own file list.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.util.DataConfigUtil;
import com.garnedor.speedcode.common.analysismodel.dataitem.reference.QuoteBO;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * MultiFileUploadValueProvide.java <br/>
 * 多文件上传代码提供类
 */
@Component("com.garnedor.elementui.JXDElMultiFileUpload.value")
@Scope("prototype")
public class MultiFileUploadValueProvide implements ValueVisitor {

    /**
     * 组件实体类
     */
    private LcdpComponent lcdpComponent;

    /**
     * 配置参数
     */
    private Map<String, Object> params;

    /**
     * 生成代码需要的上下文信息
     */
    private Ctx ctx;

    /**
     * 设置原数据内容
     *
     * @param list 数据配置源
     * @return 返回参数
     * @throws LcdpException 自定义异常
     */
    public String setValue(List<String> list) throws LcdpException {
        // The empty string means this component provides no assignment target.
        return "";
    }

    /**
     * 获取映射数据内容
     *
     * @return 映射数据内容
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        return null;
    }

    /**
     * 初始化多文件上传对象
     *
     * @param lcdpComponent 多文件上传的所有配置信息
     * @param ctx           生成代码需要的上下文信息
     * @param map           配置参数
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> map) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = map;
        this.ctx = ctx;
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // The default is the JavaScript empty-string literal '' placed into generated code, not an
        // empty Java string.
        return "''";
    }

    /**
     * 获取属性值，返回空的组件数据
     *
     * @param dataItems 数据列表
     * @return ComponentData 属性值
     * @throws LcdpException 自定义异常
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Every path, including null, yields a new ComponentData whose type, source and render
        // value are all unset.
        return new ComponentData();
    }

    /**
     * 清空
     *
     * @param dataItems 数据列表
     * @return 属性值
     * @throws LcdpException 自定义异常
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // A quoted "value" item that resolves to data configuration is cleared through the _DATA
        // render with the quoted type. Otherwise, including when the quote resolves to nothing,
        // the "fileList" item is rendered with the _FILE_LIST suffix as a primitive array.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(this.lcdpComponent, this.ctx, Collections.singletonList("value"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(this.lcdpComponent, Collections.singletonList("value"));
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(this.ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(),
                        ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx,
                        CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        return Collections.singletonList(new ComponentData(ComponentData.DataTypeEnum.ARRAY_PRIMARY, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._FILE_LIST.getType(), Collections.singletonList("fileList"))));
    }
}
