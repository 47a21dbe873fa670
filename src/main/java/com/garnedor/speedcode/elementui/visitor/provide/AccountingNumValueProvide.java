/*
 * Supplies the code generator with value expressions for an accounting-number component. visit
 * stores the component, context and params, and setValue then builds the write target from a this
 * or self prefix, the instance key and the data suffix. getDataItemValue and getClearValue render
 * the "value" item through ComponentDataUtil. visit must run before any method that reads the
 * stored fields.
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
import com.garnedor.speedcode.common.utils.ComponentDataUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * @Classname AccountingNumValueProvide
 */
@Component("com.garnedor.elementui.JXDElAccountingNum.value")
@Scope("prototype")
public class AccountingNumValueProvide implements ValueVisitor {

    /**
     * Component being generated; its instance key names the generated data member.
     */
    private LcdpComponent lcdpComponent;

    /**
     * Only the SELF key is consulted, to pick the prefix.
     */
    private Map<String, Object> params;

    private Ctx ctx;

    /**
     * Stores the inputs for later calls. The prototype scope gives each container lookup a new
     * instance, so these fields hold one component's state.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * dataitems is ignored. The target is always the whole data member: prefix, then instance key,
     * then data suffix.
     */
    public String setValue(List<String> dataitems) throws LcdpException {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    public String getDefaultValue() {
        return "''";
    }

    /**
     * Gives _SELF when params holds a value under the SELF key that ToolUtil.isNotEmpty accepts. A
     * null or empty params, or no such value, keeps _THIS.
     */
    private String getThisPrefix(){
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))){
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * Reads are typed STRING whatever is bound, and dataItems is not used.
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        return new ComponentData(
                ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))
        );
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        //获取数据项属性
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        // Only a QUOTE-bound value takes the referenced type. Any other status, or a quote whose
        // config resolves to nothing, falls through to the INTEGER result below.
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            //内部数据：获取数据引用
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            // Resolves the data config the quote points at; its data type is reused for the
            // cleared value.
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(
                        new ComponentData(
                                quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA,
                                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))
                        ));
            }
        }
        // Uses the same render expression as the quoted branch and differs only in the INTEGER
        // type.
        return Collections.singletonList(
                new ComponentData(
                        ComponentData.DataTypeEnum.INTEGER, ComponentData.DataItemSourceEnum.DATA,
                        ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))
                ));
    }
}
