/*
 * Supplies the image-upload control's value expressions to the code generator. visit stores the
 * component, context and params, and every other method reads those fields, so visit must run
 * first. The read methods build expression strings or ComponentData from the instance key: the
 * data value, the file id (chosen by the last data item), the set target, and a two-part clear
 * that also empties the file list. Prototype scope gives each lookup a fresh instance, so one
 * component's fields are not shared with another's.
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

@Component("com.garnedor.mobileui.JXDMobileImgUpload.value")
@Scope("prototype")
public class ImgUploadValueProvide implements ValueVisitor {

    private LcdpComponent lcdpComponent;

    private Map<String,Object> params;

    private Ctx ctx;

    /**
     * When the last data item equals this value, getValue returns the file-id expression instead
     * of the data expression.
     */
    private static final String ID_DATA_ITEM = "fileId";

    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        // Without this call lcdpComponent stays null and every getter that reads the instance key
        // would throw a NullPointerException.
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    /**
     * 获取控件值
     *
     * @param dataItems 数据项特殊值
     * @return 控件值
     * @throws LcdpException LcdpException
     */
    public String getValue(List<String> dataItems) throws LcdpException {
        //若dataItems最后一位为id，则获取id
        if (ToolUtil.isNotEmpty(dataItems)){
            // Only the last element is checked: ["a", "fileId"] takes the file-id branch, while
            // ["fileId", "a"] falls through to the data expression.
            String fileId = dataItems.get(dataItems.size() - 1);
            if (ID_DATA_ITEM.equals(fileId)){
                return ComponentBindUtil.getComponentDataRender(this.lcdpComponent,ctx, CodeSuffix._FILE_ID.getType());
            }
        }
        // Null or empty dataItems also end here, giving self prefix + instance key + data suffix.
        return CodePrefix._SELF.getType() + this.lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取清空值
     *
     * @param dataItems 数据项特殊值
     * @return 清空值
     * @throws LcdpException LcdpException
     */
    public List<ComponentData>  getClearValue(List<String> dataItems) throws LcdpException {
        List<ComponentData> list = new ArrayList<>();
        // The list has two entries in this order: the first clears the FileId data item, and the
        // second is a read-only statement resetting the file list, e.g. key "img1" gives self
        // prefix + "img1FileList = [];".
        list.add(new ComponentData(ComponentData.DataTypeEnum.STRING,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent,ctx,"FileId", Collections.singletonList("value"))));
        list.add(new ComponentData(ComponentData.DataTypeEnum.NULL,
                ComponentData.DataItemSourceEnum.READONLY,
                CodePrefix._SELF.getType()+this.lcdpComponent.getInstanceKey()+"FileList"+" = [];"));
        return list;
    }


    /**
     * 对控件赋值 this.key+FileId
     *
     * @param dataItems 数据项特殊值
     * @return this.key+FileId
     */
    public String setValue(List<String> dataItems) {
        // Only the prefix varies, through getThisPrefix; key "img1" gives prefix + "img1FileId",
        // and dataItems is ignored.
        return getThisPrefix() + this.lcdpComponent.getInstanceKey() + "FileId";
    }

    private String getThisPrefix() {
        //引用控件中的组件对控件值进行set操作时，不能使用this字段
        String thisPrefix = CodePrefix._THIS.getType();
        // Null or empty params, or a missing or empty SELF entry, keep the this prefix.
        if (ToolUtil.isNotEmpty(this.params) && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // A quoted empty literal for the generated code, not an empty Java string.
        return "''";
    }

    /**
     * 获取控件值（对外接口）
     *
     * @param dataItems 数据项
     * @return ComponentData
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Unlike getValue, this ignores dataItems and always renders the data suffix.
        return new ComponentData(ComponentData.DataTypeEnum.STRING, ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent,ctx,CodeSuffix._DATA.getType(), Collections.singletonList("value")));
    }

    /**
     * 组件列表配置映射关系
     * @return 映射关系
     */
    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps the list column "value" to the control's "value" item.
        Map<String,String> map = new HashMap<>(16);
        map.put("value", "value");
        return map;
    }
}
