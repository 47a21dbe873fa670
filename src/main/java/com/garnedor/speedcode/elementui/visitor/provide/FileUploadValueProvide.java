/*
 * Supplies the value-access expressions for a file-upload component, whose only bindable value is
 * a boolean success flag. visit must run first to store the component, context and params that
 * setValue and getDataItemValue read. Every data item path, including null or empty, maps to the
 * same boolean render of the path ["success"] through the _FILE_SUCCESS suffix. setValue targets
 * that same suffix.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.constant.CodeSuffix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 文件上传组件取值API
 *
 */
@Component("com.garnedor.elementui.JXDElFileUpload.value")
@Scope("prototype")
public class FileUploadValueProvide implements ValueVisitor {

    /**
     * lcdp组件对象
     */
    private LcdpComponent lcdpComponent;

    /**
     * 参数
     */
    private Map<String, Object> params;

    /**
    * 上下文
    */
    private Ctx ctx;

    public String setValue(List<String> dataItems) {
        // The assignment target is prefix + instance key + _FILE_SUCCESS suffix, which matches the
        // expression getDataItemValue reads.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._FILE_SUCCESS.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("success", "success");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Returns null, so this component offers no reset value.
        return null;
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) throws LcdpException {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // The default is the JavaScript empty-string literal '' as source text, not an empty Java
        // string.
        return "''";
    }

    /**
     * 获取数值组件取值方式
     *
     * @param dataItems 数值组件
     * @return 数值组件取值方式
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        return new ComponentData(
                ComponentData.DataTypeEnum.BOOLEAN,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_SUCCESS.getType(), Collections.singletonList("success"))
        );
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Tests params against null directly. An empty map still yields _THIS, because the lookup
        // returns null.
        if (this.params != null && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

}
