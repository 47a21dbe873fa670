/*
 * Generates code for an upload-button component. It registers the component's template and adds an
 * "ImageUrl" computed property. When the bindFileId prop references a form component, it renders
 * that computed property again with the form's bound value name and adds a "HandleSuccess" method.
 * The form component is taken from ctx's component map, and its "value" visitor is run before
 * getValue is read. renderData currently contributes nothing.
 */
package com.garnedor.speedcode.elementui.visitor.element;

import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.component.visitor.VoidVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传按钮访问者
 */
public class ButtonUploadVoidVisitor implements VoidVisitor {

    public void visit(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        lcdpComponent.registerTemplatePath("/template/elementui/element/buttonUpload/el_buttonUpload.ftl");
        renderData(lcdpComponent, ctx);
        renderMethod(lcdpComponent, ctx);
    }

    private void renderData(LcdpComponent lcdpComponent, Ctx ctx) {
    }

    private void renderMethod(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // One params map feeds both template renderings, so the second rendering sees formIdName
        // in addition to instanceKey.
        Map<String, Object> params = new HashMap<>();
        params.put("instanceKey", lcdpComponent.getInstanceKey());
        List<String> handleSuccessList = new ArrayList<>();
        handleSuccessList.add("response");
        // Registered first without formIdName; when a complete binding is found, the same key is
        // passed again below with the form-aware rendering.
        ctx.addComputed(
                lcdpComponent.getInstanceKey() + "ImageUrl",
                RenderUtil.renderTemplate("/template/elementui/element/buttonUpload/buttonUpload_ImageUrlComputed.ftl", params)
        );

        // Expected shape is props.bindFileId.setReference, holding instanceKey as the form id and
        // instanceData as a list of strings; the unchecked casts rely on that shape.
        Map<String, Object> bindFileIdMap = (Map<String, Object>) lcdpComponent.getProps().get("bindFileId");
        if (ToolUtil.isNotEmpty(bindFileIdMap)) {
            Map<String, Object> setReferenceMap = (Map<String, Object>) bindFileIdMap.get("setReference");
            if (ToolUtil.isNotEmpty(setReferenceMap)) {
                String formId = (String) setReferenceMap.get("instanceKey");
                List<String> instanceDataList = (List<String>) setReferenceMap.get("instanceData");
                if (ToolUtil.isNotEmpty(formId) && ToolUtil.isNotEmpty(instanceDataList)) {
                    // 查找所绑定的表单组件，取其绑定值进行关联渲染
                    LcdpComponent formIns = ctx.getComponentMap().get(formId);
                    // The form id must exist in the component map and provide a "value" visitor.
                    // That visitor is run on the form before getValue derives the name from
                    // instanceDataList.
                    ValueVisitor valueVisitor = (ValueVisitor) formIns.getProvideVisitor("value");
                    valueVisitor.visit(formIns, ctx, null);
                    String formIdName = valueVisitor.getValue(instanceDataList);
                    params.put("formIdName", formIdName);
                    ctx.addComputed(
                            lcdpComponent.getInstanceKey() + "ImageUrl",
                            RenderUtil.renderTemplate("/template/elementui/element/buttonUpload/buttonUpload_ImageUrlComputed.ftl", params)
                    );
                    // handleSuccessList gives the generated method a single parameter, "response";
                    // the method is added only when both formId and instanceData are present.
                    ctx.addMethod(
                            lcdpComponent.getInstanceKey() + "HandleSuccess",
                            handleSuccessList,
                            RenderUtil.renderTemplate("/template/elementui/element/buttonUpload/buttonUpload_handleSuccessMethod.ftl", params)
                    );
                }
            }
        }
    }
}
