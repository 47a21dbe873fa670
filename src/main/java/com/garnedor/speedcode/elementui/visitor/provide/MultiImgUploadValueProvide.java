/*
 * Turns a multi-image upload component into generated-code expressions. After visit stores the
 * component, context and params, getValue, setValue and getDataItemValue build references to its
 * data, file id, upload item or delete item. getClearValue lists the entries that reset the
 * component, including a clearFiles() call on its element ref. Each expression is either a prefix,
 * the component's instance key and a CodeSuffix joined together, or the output of the
 * ComponentBindUtil or ComponentDataUtil render helpers. The bean is prototype scoped and most
 * methods read the fields set in visit, so visit must run first on each new instance.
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
 * 多图片上传组件value
 *
 **/
@Component("com.garnedor.elementui.JXDmultipleImgUpload.value")
@Scope("prototype")
public class MultiImgUploadValueProvide implements ValueVisitor {

    /**
     * 组件数据
     */
    private LcdpComponent lcdpComponent;

    /**
     * 附带参数
     */
    private Map<String, Object> params;

    /**
     * 上下文
     */
    private Ctx ctx;

    /**
     * id数据项
     */
    private static final String ID_DATA_ITEM = "fileId";

    /**
     * 上传数据项
     */
    private static final String UPLOAD_DATA_ITEM = "upload";

    /**
     * 删除数据项
     */
    private static final String DELETE_DATA_ITEM = "delete";

    /**
     * Stores the inputs that later calls read; each instance holds the state of one component, so
     * a shared singleton would mix components.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * Chooses by the last data item only. ["x","fileId"] gives the file id render from
     * ComponentBindUtil. A last item of "upload" or "delete" gives _SELF + instance key + the
     * image upload or image delete suffix. An empty list or any other last item gives _SELF +
     * instance key + _DATA. getDataItemValue, by contrast, tests the first item.
     */
    public String getValue(List<String> dataItems) throws LcdpException {
        if (ToolUtil.isNotEmpty(dataItems) && ID_DATA_ITEM.equals(dataItems.get(dataItems.size() - 1))) {
            return ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType());
        } else if (ToolUtil.isNotEmpty(dataItems) && UPLOAD_DATA_ITEM.equals(dataItems.get(dataItems.size() - 1))) {
            return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._IMAGE_UPLOAD.getType();
        } else if (ToolUtil.isNotEmpty(dataItems) && DELETE_DATA_ITEM.equals(dataItems.get(dataItems.size() - 1))) {
            return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._IMAGE_DELETE.getType();
        } else {
            return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
        }
    }

    /**
     * Ignores dataItems and always targets the component's _DATA variable, so a fileId, upload or
     * delete path still writes the whole value; getThisPrefix supplies the prefix.
     */
    public String setValue(List<String> dataItems) {
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 根据当前模式获取前缀
     *
     * @return thisPrefix
     */
    private String getThisPrefix() {
        // Uses the _THIS prefix unless params hold a non-empty entry under the key
        // CodePrefix.SELF.getType(); null or empty params keep _THIS. The lookup key comes from
        // SELF, while the prefix returned comes from _SELF.
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(this.params) && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // The value is generated source text, so the quotes belong to it: an empty string literal.
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Tests only the first data item. "upload" and "delete" map to BOOLEAN items built from
        // the instance key. An empty list or any other first item, fileId included, falls through
        // to the STRING file id render.
        if (ToolUtil.isNotEmpty(dataItems)) {
            if (UPLOAD_DATA_ITEM.equals(dataItems.get(0))) {
                return new ComponentData(ComponentData.DataTypeEnum.BOOLEAN, ComponentData.DataItemSourceEnum.DATA, CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._IMAGE_UPLOAD.getType());
            } else if (DELETE_DATA_ITEM.equals(dataItems.get(0))) {
                return new ComponentData(ComponentData.DataTypeEnum.BOOLEAN, ComponentData.DataItemSourceEnum.DATA, CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._IMAGE_DELETE.getType());
            }
        }
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType(), Collections.singletonList("fileId")));
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // When the value is quoted from a data item and the quote resolves to config data, a
        // single entry resets the _DATA value using the quote's own data type.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        // Otherwise four entries reset the component in this order: the file id, the element's
        // file list through the ref named instance key + "Ref", then the upload item and the
        // delete item.
        List<ComponentData> list = new ArrayList<>();
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType(), Collections.singletonList("fileId"))));
        // Typed NULL with a READONLY source because it is a method call on the $refs element, not
        // a data value.
        list.add(new ComponentData(ComponentData.DataTypeEnum.NULL, ComponentData.DataItemSourceEnum.READONLY, CodePrefix._SELF.getType() + "$refs." + lcdpComponent.getInstanceKey() + "Ref.clearFiles()"));
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._IMAGE_UPLOAD.getType(), Collections.singletonList("upload"))));
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._IMAGE_DELETE.getType(), Collections.singletonList("delete"))));
        return list;
    }
}
