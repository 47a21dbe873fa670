/*
 * Supplies the value expressions a code generator uses for a single-image upload component. visit
 * stores the component, context and parameters, and every other method except getDefaultValue and
 * getComponentColMapping reads them, so visit has to run first. The read paths join a prefix, the
 * component's instance key and a suffix chosen by the requested data item: file id, file name,
 * upload flag, delete flag, or the whole value. getDataItemValue wraps such strings in typed
 * ComponentData. getClearValue returns one entry for each item to reset, unless the value is
 * configured as a quote.
 */
package com.garnedor.speedcode.elementui.visitor.provide;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData.DataItemSourceEnum;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData.DataTypeEnum;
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
 * @Description 图片上传配置value visitor
 */
@Component("com.garnedor.elementui.JXDSingleImgUpload.value")
@Scope("prototype")
public class SingleImgUploadValueProvide implements ValueVisitor {

    /**
     * Set only by visit. The prototype scope gives each lookup its own instance, so separate
     * lookups do not share these fields.
     */
    private LcdpComponent lcdpComponent;

    private Map<String, Object> params;

    private Ctx ctx;

    /**
     * Data item names matched against the requested path. getValue compares them with the last
     * path element, and getDataItemValue with the first.
     */
    private static final String ID_DATA_ITEM = "fileId";

    private static final String NAME_DATA_ITEM = "fileName";

    private static final String UPLOAD_DATA_ITEM = "upload";

    private static final String DELETE_DATA_ITEM = "delete";

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public String getValue(List<String> dataItems) throws LcdpException {
        // Only the last element decides. For example, ["img", "fileName"] yields the _SELF prefix,
        // then the instance key, then the _FILE_NAME suffix. An empty or null list, or an
        // unmatched last element, falls through to the _DATA expression at the end.
        if (ToolUtil.isNotEmpty(dataItems) && ID_DATA_ITEM.equals(dataItems.get(dataItems.size() - 1))) {
            // The file id is built by ComponentBindUtil rather than by plain concatenation, so its
            // expression can differ from the prefix-key-suffix pattern of the other branches.
            return ComponentBindUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType());
        } else if (ToolUtil.isNotEmpty(dataItems) && NAME_DATA_ITEM.equals(dataItems.get(dataItems.size() - 1))) {
            return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._FILE_NAME.getType();
        } else if (ToolUtil.isNotEmpty(dataItems) && UPLOAD_DATA_ITEM.equals(dataItems.get(dataItems.size() - 1))) {
            return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._IMAGE_UPLOAD.getType();
        } else if (ToolUtil.isNotEmpty(dataItems) && DELETE_DATA_ITEM.equals(dataItems.get(dataItems.size() - 1))) {
            return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._IMAGE_DELETE.getType();
        }
        return CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    public String setValue(List<String> dataItems) {
        // Writes always target the whole _DATA value, whatever dataItems holds; only the prefix
        // varies, through getThisPrefix.
        return this.getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        // Switches from the _THIS prefix to _SELF only when params holds a non-empty entry under
        // the SELF key; null or empty params keep _THIS.
        if (ToolUtil.isNotEmpty(params) && ToolUtil.isNotEmpty(params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getDefaultValue() {
        // A quoted empty string literal, ready to be placed into generated code.
        return "''";
    }

    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Matches on the first path element: name maps to STRING, and upload and delete map to
        // BOOLEAN. Anything else, including an empty list or fileId, returns the file id
        // expression rendered through ComponentDataUtil.
        if (ToolUtil.isNotEmpty(dataItems)) {
            if (NAME_DATA_ITEM.equals(dataItems.get(0))) {
                return new ComponentData(DataTypeEnum.STRING, DataItemSourceEnum.DATA, CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._FILE_NAME.getType());
            } else if (UPLOAD_DATA_ITEM.equals(dataItems.get(0))) {
                return new ComponentData(DataTypeEnum.BOOLEAN, DataItemSourceEnum.DATA, CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._IMAGE_UPLOAD.getType());
            } else if (DELETE_DATA_ITEM.equals(dataItems.get(0))) {
                return new ComponentData(DataTypeEnum.BOOLEAN, DataItemSourceEnum.DATA, CodePrefix._SELF.getType() + lcdpComponent.getInstanceKey() + CodeSuffix._IMAGE_DELETE.getType());
            }
        }
        return new ComponentData(DataTypeEnum.STRING, DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType(), Collections.singletonList(ID_DATA_ITEM)));
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Only the component's own value column is mapped, and it maps to itself.
        Map<String, String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }

    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // When the value is bound as a quote, the clear target takes the quoted data's type and
        // the _DATA render, in place of the per-item entries below.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil.getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("value"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("value"));
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            // If the quote's data config resolves to nothing, control falls through to the
            // per-item list.
            if (ToolUtil.isNotEmpty(quoteData)) {
                return Collections.singletonList(new ComponentData(quoteData.getDataType(), DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("value"))));
            }
        }
        // Otherwise there is one STRING entry per data item, in the order id, name, upload,
        // delete.
        List<ComponentData> list = new ArrayList<>();
        list.add(new ComponentData(DataTypeEnum.STRING, DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_ID.getType(), Collections.singletonList(ID_DATA_ITEM))));
        // The name item is cleared through the _FILE_NAME suffix, as in getValue.
        list.add(new ComponentData(DataTypeEnum.STRING, DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_NAME.getType(), Collections.singletonList(NAME_DATA_ITEM))));
        list.add(new ComponentData(DataTypeEnum.STRING, DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._IMAGE_UPLOAD.getType(), Collections.singletonList(UPLOAD_DATA_ITEM))));
        list.add(new ComponentData(DataTypeEnum.STRING, DataItemSourceEnum.DATA, ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._IMAGE_DELETE.getType(), Collections.singletonList(DELETE_DATA_ITEM))));
        return list;
    }
}
