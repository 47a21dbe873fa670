/*
 * Works out the expression that a component's value is read from or written to in generated code:
 * either the component's own data field, or a value of another component that its reference prop
 * points at. The reference prop is a JSON object whose setReference entry is parsed into a
 * ComponentReference. The prop's name is configurable and defaults to "reference". Only a
 * reference of type "instance" redirects the lvalue. The target component is found in the Ctx
 * component map, run through its "value" visitor, and asked for the value at the referenced path.
 * A missing target or an empty result falls back to the owned field, which is a this/self prefix
 * plus instance key plus the capitalised field name.
 */
package com.garnedor.speedcode.ionicui.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.analysismodel.reference.ComponentReference;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.Map;

/**
 * 字段引用解析器
 */
public class FieldReferenceResolver {

    /**
     * 渲染上下文
     */
    private Ctx ctx;
    /**
     * The component whose props supply the reference and whose instance key names the owned field.
     */
    private LcdpComponent lcdpComponent;
    /**
     * 渲染参数
     */
    private Map<String, Object> params;
    /**
     * 字段对类型数据的配置项（默认采用data字段类型）
     */
    private String field;

    /**
     * 获取字段类型数据使用的配置项名
     */
    private String reference = "reference";


    /**
     * Read only for its developer-mode flag, which decides whether a missing reference target is
     * reported.
     */
    private static final SpeedCodeProperties speedCodeProperties = SpringUtil.getBean(SpeedCodeProperties.class);


    /**
     * Uses the data field type as the field suffix and "reference" as the prop name.
     */
    public FieldReferenceResolver(Ctx ctx, LcdpComponent lcdpComponent, Map<String, Object> params) {
        this.field = CodePrefix._DATA.getType();
        this.reference = "reference";
        this.ctx = ctx;
        this.lcdpComponent = lcdpComponent;
        this.params = params;
    }


    public FieldReferenceResolver(Ctx ctx, LcdpComponent lcdpComponent, Map<String, Object> params, String field, String reference) {
        this.ctx = ctx;
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.field = field;
        this.reference = reference;
    }


    /**
     * 得到实例类型组件的渲染左值
     * 如果存在值引用则左值是值引用的组件的数据否则渲染自定义的数据字段
     *
     * @return 得到实例类型组件的渲染左值
     * @throws LcdpException 访问引用组件时出错
     */
    public String getLvalueOfInstance() throws LcdpException {
        ComponentReference setRef = this.getSetReferenceOfInstance();
        if (setRef == null) {
            return this.getOwnedLvalue();
        }
        // The target is looked up by the reference's instance key among the components registered
        // in the context.
        LcdpComponent targetCom = this.ctx.getComponentMap().get(setRef.getInstanceKey());
        if (ToolUtil.isEmpty(targetCom)) {
            // 找不到引用组件时只在开发模式下输出提示，并回退到自有字段
            if (speedCodeProperties.isDeveloperMode()) {
                System.err.println("渲染'" + this.lcdpComponent.getInstanceKey() + "'组件时找不到值引用：" + setRef.getInstanceKey() + "'对应的组件");
            }
            return this.getOwnedLvalue();
        }
        // getValue is called only after accept has run the visitor over the target component.
        ValueVisitor targetVisitor = (ValueVisitor) targetCom.getProvideVisitor("value");
        targetCom.accept(targetVisitor, this.ctx, null);
        String lvalue = targetVisitor.getValue(setRef.getInstanceData());
        if (ToolUtil.isEmpty(lvalue)) {
            return this.getOwnedLvalue();
        }
        return lvalue;
    }

    /**
     * 判断实例类型组件的字段是否采用自有字段
     *
     * @return boolean true-采用自己的数据字段 false—采用值引用的组件的字段
     */
    public boolean isOwned() {
        ComponentReference setRef = this.getSetReference();
        // Counts as owned only when there is no setReference or its type is empty. Any typed
        // reference, not just "instance", counts as not owned, so isOwned and isInstanceReference
        // can both return false.
        return setRef == null || ToolUtil.isEmpty(setRef.getType());
    }

    /**
     * 判断实例类型组件的字段是否为字段引用
     *
     * @return boolean true-值引用组件，false-非值引用组件
     */
    public boolean isInstanceReference() {
        return getSetReferenceOfInstance() != null;
    }


    /**
     * 获取实例类型组件的拥有的字段的渲染左值
     * 拥有的字段
     *
     * @return 获取组件渲染数据左值
     */
    public String getOwnedLvalue() {

        return this.getThisPrefix() + this.getOwnedField();
    }

    /**
     * 获取实例类型组件的拥有的字段
     *
     * @return 实例类型组件拥有的字段
     */
    public String getOwnedField() {
        // For example, key input1 with field "value" gives input1Value.
        return this.lcdpComponent.getInstanceKey() + ToolUtil.firstLetterToUpper(this.field);
    }


    /**
     * 获取实例型组件的值引用数据
     *
     * @return 组件值引用数据
     */
    private ComponentReference getSetReferenceOfInstance() {
        ComponentReference setRef = this.getSetReference();
        // Only a type of exactly "instance" passes. Every other reference type yields null here.
        return setRef == null || !"instance".equals(setRef.getType()) ? null : setRef;
    }

    /**
     * 获取该组件的值引用数据
     *
     * @return 值引用数据
     */
    private ComponentReference getSetReference() {
        // The prop is cast to JSONObject, so it must hold parsed JSON. Its setReference entry is
        // then converted to ComponentReference with fastjson.
        if (ToolUtil.isNotEmpty(this.lcdpComponent.getProps().get(reference))) {
            JSONObject ref = (JSONObject) this.lcdpComponent.getProps().get(reference);
            if (ToolUtil.isNotEmpty(ref.get("setReference"))) {
                return JSON.toJavaObject((JSONObject) ref.get("setReference"), ComponentReference.class);
            }
        }
        return null;
    }

    /**
     * 获取当前组件数据字段前缀（this/self）
     *
     * @return this/self
     */
    private String getThisPrefix() {
        //获取值引用数据引用前缀
        String thisPrefix = CodePrefix._THIS.getType();
        // The self prefix is chosen when the render params carry a non-empty entry under the SELF
        // key. Otherwise, including when params or that entry is empty, the this prefix is used.
        if (ToolUtil.isNotEmpty(this.params) && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

}
