/*
 * Builds the read and write binding expressions for an image-editor component's data. visit has to
 * be called first so that the component, context and parameters are available. getValue combines a
 * this-or-self prefix with the data render path from ComponentBindUtil, and setValue combines it
 * with the instance key and _DATA suffix. Prototype scope keeps each instance's stored state
 * separate.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.elementui.constant.CodePrefix;
import com.garnedor.speedcode.elementui.constant.CodeSuffix;
import com.garnedor.speedcode.elementui.utils.ComponentBindUtil;

import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 图片编辑器数据处理
 */
@Component("com.garnedor.echart.imgEditor.value")
@Scope("prototype")
public class ImgEditorValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;
    private Map<String, Object> params;
    private Ctx ctx;

    @Override
    public String getValue(List<String> dataItems) throws LcdpException {
        // dataItems is not consulted; the _DATA suffix tells ComponentBindUtil which data path to
        // render for the stored component.
        return getThisPrefix() + ComponentBindUtil.getComponentDataRender(this.lcdpComponent, this.ctx, CodeSuffix._DATA.getType());
    }

    public String setValue(List<String> dataItems) {
        // Example: prefix P, instance key K and _DATA suffix S produce the assignment target P + K
        // + S.
        return getThisPrefix() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }


    /**
     * 获取data前缀
     *
     * @return
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        //父子组件内
        if (params != null) {
            // A non-empty value under the SELF key marks the component as sitting inside a
            // parent-child component and selects _SELF; a null map, a missing key or an empty
            // value keeps _THIS.
            if (ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
                thisPrefix = CodePrefix._SELF.getType();
            }
        }

        return thisPrefix;
    }


}
