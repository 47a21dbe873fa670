/*
 * Supplies the value-access expressions the code generator uses for a file-echo component. The
 * framework calls visit first to store the component, context and params, and every method that
 * reads these fields relies on that call having happened. getDataItemValue routes a data item path
 * such as ["data","label"] to a builder. Several builders wrap the component's file-array render
 * expression in a generated JavaScript function that maps each file object to one of its fields.
 * setValue gives the assignment target, getClearValue gives the reset value, and
 * getComponentColMapping names the columns other components may bind to.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 文件回显组件取值API
 *
 */
@Component("com.garnedor.elementui.JXDElFileEcho.value")
@Scope("prototype")
public class FileEchoValueProvide implements ValueVisitor {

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

    /**
     * Stores the three inputs in fields that every other method reads. The bean is
     * prototype-scoped, so Spring hands out a fresh instance per lookup and one component's state
     * is not shared with another.
     */
    @Override
    public void visit(LcdpComponent lcdpComponent, Ctx ctx, Map<String, Object> params) {
        this.lcdpComponent = lcdpComponent;
        this.params = params;
        this.ctx = ctx;
    }

    public String setValue(List<String> dataItems) {
        // Builds the assignment target by concatenation: the prefix chosen by getThisPrefix, then
        // the component's instance key, then the _DATA suffix. For an instance key "k" the result
        // is prefix + "k" + suffix.
        return getThisPrefix() + lcdpComponent.getInstanceKey() + CodeSuffix._DATA.getType();
    }

    /**
     * 获取默认值
     *
     * @return 默认值
     */
    public String getDefaultValue() {
        // Returns null rather than an expression literal, unlike the providers that return the
        // source text "''".
        return null;
    }

    @Override
    public Map<String, String> getComponentColMapping() {
        // Maps each of the three bindable columns, label, value and delSuccess, to a column of the
        // same name.
        Map<String, String> multiChoiceMapping = new HashMap<>();
        multiChoiceMapping.put("label", "label");
        multiChoiceMapping.put("value", "value");
        multiChoiceMapping.put("delSuccess", "delSuccess");
        return multiChoiceMapping;
    }


    /**
     * 复合数值组件取值方式
     *
     * @param dataItems 数值组件
     * @return 复合数值组件取值方式
     * @throws LcdpException 异常
     */
    public List<ComponentData> getClearValue(List<String> dataItems) throws LcdpException {
        // Asks whether this component's "data" item is configured as a quote of another data
        // source. The answer decides which of the two reset values below is returned.
        ComponentDataUtil.ComponentValueStatusEnum dataItemValueStatus = ComponentDataUtil
                .getComponentValueStatus(lcdpComponent, ctx, Collections.singletonList("data"));
        if (ComponentDataUtil.ComponentValueStatusEnum.QUOTE.equals(dataItemValueStatus)) {
            // For a quoted item, resolves the quote to its data configuration so that its data
            // type can be reused.
            QuoteBO quoteBO = ComponentDataUtil.getComponentDataItemQuote(lcdpComponent, Collections.singletonList("data"));
            ComponentData quoteData = DataConfigUtil.getDataConfigValue(ctx, quoteBO.getComponentQuote());
            // Only a non-empty resolved configuration takes the quote branch. An empty one falls
            // through to the default reset below.
            if (ToolUtil.isNotEmpty(quoteData)) {
                // The single entry keeps the quoted source's data type but renders against this
                // component's _DATA suffix on the path ["data"].
                return Collections.singletonList(new ComponentData(
                        quoteData.getDataType(),
                        ComponentData.DataItemSourceEnum.DATA,
                        ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._DATA.getType(), Collections.singletonList("data"))
                ));
            }
        }
        // Default reset: a single primary-array entry rendered from the _FILEUPLOAD_COPY suffix on
        // the path ["value"].
        List<String> valueItem = new ArrayList<>();
        valueItem.add("value");
        return Collections.singletonList(new ComponentData(
                ComponentData.DataTypeEnum.ARRAY_PRIMARY,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILEUPLOAD_COPY.getType(), valueItem)
        ));
    }

    /**
     * Chooses the prefix for generated references. It is _THIS by default and _SELF when params is
     * non-empty and holds a non-empty value under the SELF key. For example, null or empty params
     * give _THIS, while params carrying a value under that key give _SELF.
     */
    private String getThisPrefix() {
        String thisPrefix = CodePrefix._THIS.getType();
        if (ToolUtil.isNotEmpty(this.params) && ToolUtil.isNotEmpty(this.params.get(CodePrefix.SELF.getType()))) {
            thisPrefix = CodePrefix._SELF.getType();
        }
        return thisPrefix;
    }

    /**
     * 获取数值组件取值方式
     *
     * @param dataItems 数值组件
     * @return 数值组件取值方式
     */
    @Override
    public ComponentData getDataItemValue(List<String> dataItems) throws LcdpException {
        // Routes on the path. ["data"] returns the whole file array. ["data", x], where x is
        // value, label, securityLabel or securityValue, returns a derived array. ["delSuccess"]
        // returns a boolean. Any other path falls through to the final default, including null,
        // empty, ["data","other"] or a first element that is neither "data" nor "delSuccess".
        if (ToolUtil.isNotEmpty(dataItems)) {
            String dataItem = dataItems.get(0);
            // 文件数组所有的值
            if ("data".equals(dataItem)) {
                // With "data" alone the raw array of file objects is returned.
                if (dataItems.size() == 1) {
                    return this.getMultiData();
                } else {
                    String data = dataItems.get(1);
                    if ("value".equals(data)) {
                        return this.getValueData();
                    } else if ("label".equals(data)) {
                        return this.getLabelData();
                    } else if ("securityLabel".equals(data)) {
                        return this.getSecurityLabelData();
                    } else if ("securityValue".equals(data)) {
                        return this.getSecurityValueData();
                    }
                }
            }else if ("delSuccess".equals(dataItem)){
                // The delete-success flag is a boolean read through the _FILE_DELSUCCESS suffix on
                // the path ["delSuccess"].
                return new ComponentData(
                        ComponentData.DataTypeEnum.BOOLEAN,
                        ComponentData.DataItemSourceEnum.DATA,
                        ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._FILE_DELSUCCESS.getType(), Collections.singletonList("delSuccess"))
                );
            }
        }
        // Default: a primary-array render from the _VALUE_DATA suffix on the path ["data"]. This
        // is the same expression that getMultiValueData builds.
        List<String> valueItem = new ArrayList<>();
        valueItem.add("data");
        return new ComponentData(
                ComponentData.DataTypeEnum.ARRAY_PRIMARY,
                ComponentData.DataItemSourceEnum.DATA,
                ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._VALUE_DATA.getType(), valueItem)
        );
    }

    /**
     * 获取options的数据
     *
     * @return options的数据
     */
    private ComponentData getMultiData() throws LcdpException {
        // Object-array render of the path ["data"] through the _MULTI_DATA suffix. Unlike the
        // derived arrays, it sets no data item source.
        ComponentData multiData = new ComponentData();
        List<String> multiDataItem = new ArrayList<>();
        multiDataItem.add("data");
        multiData.setDataType(ComponentData.DataTypeEnum.ARRAY_OBJECT);
        multiData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._MULTI_DATA.getType(), multiDataItem));
        return multiData;
    }

    /**
     * 获取options的数据
     *
     * @return options的数据
     */
    private ComponentData getMultiValueData() throws LcdpException {
        // Base expression shared by the derived-array builders below. Each of them takes this
        // render value and embeds it in generated JavaScript.
        ComponentData multiValueData = new ComponentData();
        multiValueData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiValueData.setRenderValue(ComponentDataUtil.getComponentDataRender(lcdpComponent, ctx, CodeSuffix._VALUE_DATA.getType(), Collections.singletonList("data")));
        return multiValueData;
    }

    /**
     * 获取options的文本
     *
     * @return options的数据
     */
    private ComponentData getMultiLabelData() throws LcdpException {
        ComponentData multiLabelData = new ComponentData();
        multiLabelData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiLabelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        // The generated function walks the file array and collects each item's securityLevelLabel
        // field into a new array.
        String valueData = getMultiValueData().getRenderValue();
        multiLabelData.setRenderValue("function(){\n" +
            "let result = [];\n" +
            valueData + ".forEach((item) => {" +
                "if(" + valueData + ".length > 0){\n" +
                    "result.push(item.securityLevelLabel);\n" +
                "}\n" +
            "});\n" +
            "return result;" +
        "}()");
        return multiLabelData;
    }



    /**
     * Collects each file's securityLevel field. For a file array of two items with levels 1 and 3,
     * the generated function yields [1, 3].
     */
    private ComponentData getSecurityValueData() throws LcdpException {
        ComponentData multiLabelData = new ComponentData();
        multiLabelData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiLabelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String valueData = getMultiValueData().getRenderValue();
        multiLabelData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                valueData + ".forEach((item) => {" +
                "if(" + valueData + ".length > 0){\n" +
                "result.push(item.securityLevel);\n" +
                "}\n" +
                "});\n" +
                "return result;" +
                "}()");
        return multiLabelData;
    }



    /**
     * Turns each file's securityLevel into a label by scanning the degreeList reached through the
     * _SELF prefix, whatever getThisPrefix would choose. The comparison uses loose equality (==),
     * so if several entries match, the last one wins; a level with no entry pushes ''. For
     * example, degreeList [{value:'1',label:'A'}] and a file with securityLevel 1 give ['A'].
     */
    private ComponentData getSecurityLabelData() throws LcdpException {
        ComponentData multiLabelData = new ComponentData();
        multiLabelData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiLabelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String valueData = getMultiValueData().getRenderValue();
        multiLabelData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                valueData + ".forEach((value) => {" +
                "if(" + valueData + ".length > 0){\n" +
                "let securityLevelLabel = '';" +
                CodePrefix._SELF.getType() +
                "degreeList.forEach((item) => {\n" +
                "                  if (item.value == value.securityLevel) {\n" +
                "                    securityLevelLabel = item.label;\n" +
                "                  }\n" +
                "                })\n"+
                "result.push(securityLevelLabel);\n" +
                "}\n" +
                "});\n" +
                "return result;" +
                "}()");
        return multiLabelData;
    }

    /**
     * Collects each file object's id, so the data.value path yields file ids rather than names.
     */
    private ComponentData getValueData() throws LcdpException {
        ComponentData multiLabelData = new ComponentData();
        multiLabelData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiLabelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String valueData = getMultiValueData().getRenderValue();
        multiLabelData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                valueData + ".forEach((item) => {" +
                "if(" + valueData + ".length > 0){\n" +
                "result.push(item.id);\n" +
                "}\n" +
                "});\n" +
                "return result;" +
                "}()");
        return multiLabelData;
    }

    /**
     * Collects each file's attachmentName field for the data.label path.
     */
    private ComponentData getLabelData() throws LcdpException {
        ComponentData multiLabelData = new ComponentData();
        multiLabelData.setDataType(ComponentData.DataTypeEnum.ARRAY_PRIMARY);
        multiLabelData.setDataItemSource(ComponentData.DataItemSourceEnum.READONLY);
        String valueData = getMultiValueData().getRenderValue();
        multiLabelData.setRenderValue("function(){\n" +
                "let result = [];\n" +
                valueData + ".forEach((item) => {" +
                "if(" + valueData + ".length > 0){\n" +
                "result.push(item.attachmentName);\n" +
                "}\n" +
                "});\n" +
                "return result;" +
                "}()");
        return multiLabelData;
    }

}
