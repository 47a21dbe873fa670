/*
 * Produces JavaScript expression text for component default values in generated Vue code. A
 * default comes from one of three sources, chosen by its type: typed input text, a sessionStorage
 * lookup whose key is mapped through the session map in EnvVarsProperties, or a system date
 * expression that calls a generated format method. renderDefaultValue works from a
 * DefaultValueAnalysis and falls back to per-data-type defaults from DataTypeProperties. The other
 * two methods read a JSONObject of the same shape: renderDefaultValueInput writes a data entry
 * into ctx, while renderRichEditorDefaultValue returns the expression. Both JSONObject variants
 * register the format method in ctx when it is not yet there.
 */
package com.garnedor.speedcode.elementui.utils;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.DataTypeProperties;
import com.garnedor.speedcode.common.properties.EnvVarsProperties;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.common.analysismodel.defaultvalue.DefaultValueAnalysis;
import com.garnedor.speedcode.elementui.analysismodel.richEditor.RichEditorColAnalysis;
import com.garnedor.speedcode.elementui.constant.DataFromEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultValueUtil {
    /**
     * Both property beans are fetched once, when the class is initialised, so the Spring context
     * must be available before this class is first used.
     */
    private static final DataTypeProperties dataTypeProperties = SpringUtil.getBean(DataTypeProperties.class);
    private static final EnvVarsProperties envVarsProperties = SpringUtil.getBean(EnvVarsProperties.class);

    public static String renderDefaultValue(DefaultValueAnalysis defaultValueAnalysis, String dataType) {
        // Used when a default is set but its source is unknown or yields nothing: an empty
        // JavaScript string literal.
        String result = "''";
        // A missing analysis, or isDefaultValue false, takes the else branch to the configured
        // per-type defaults.
        if(ToolUtil.isNotEmpty(defaultValueAnalysis) && defaultValueAnalysis.isDefaultValue()){
            String defaultFrom = defaultValueAnalysis.getDefaultValueType();
            String defaultValue = defaultValueAnalysis.getValue();
            if(ToolUtil.isNotEmpty(defaultFrom)){
                if(DataFromEnum.INPUT.getValue().equals(defaultFrom)){
                    // With no dataType the value is inserted raw. With dataType string it is
                    // quoted unless it already starts with a quote, so abc becomes 'abc' while
                    // "abc" stays as is. Any other dataType keeps ''.
                    if(ToolUtil.isEmpty(dataType)){
                        result = defaultValue;
                    }else if("string".equals(dataType) && defaultValue != null){
                        if(!defaultValue.startsWith("'") && !defaultValue.startsWith("\"")) {
                            result = "'" + defaultValue + "'";
                        }else{
                            result = defaultValue;
                        }
                    }
                }else if(DataFromEnum.SESSION.getValue().equals(defaultFrom)){
                    Map<String, String> sessionConfig = envVarsProperties.getSession();
                    // The default value is a key into the configured session map; the mapped text
                    // goes into getItem as it is, and an unmapped key leaves ''.
                    String item = sessionConfig.get(defaultValue);
                    if(ToolUtil.isNotEmpty(item)){
                        result = "sessionStorage.getItem("+item+")";
                    }
                }else if(DataFromEnum.SYSTEM.getValue().equals(defaultFrom)){
                    // A system default selects one of five format calls; any other value leaves
                    // ''.
                    if(DataFromEnum.YEAR.getValue().equals(defaultValue)){
                        result = "this.format(new Date(),'year')";
                    }else if(DataFromEnum.MONTH.getValue().equals(defaultValue)){
                        result = "this.format(new Date(),'month')";
                    }else if(DataFromEnum.DATE.getValue().equals(defaultValue)){
                        result = "this.format(new Date(),'date')";
                    }else if(DataFromEnum.TIME.getValue().equals(defaultValue)){
                        result = "this.format(new Date(),'time')";
                    }else if(DataFromEnum.DATETIME.getValue().equals(defaultValue)){
                        result = "this.format(new Date(),'datetime')";
                    }
                }
            }
        }else{
            // Fallback: return the value configured for this exact dataType, otherwise the one
            // under default, which is null if that key is absent. Without a dataType or any
            // configuration the method returns ''.
            Map<String, String> defaultValueConfig = dataTypeProperties.getDefaultValue();
            if(ToolUtil.isNotEmpty(dataType) && ToolUtil.isNotEmpty(defaultValueConfig)){
                for (Map.Entry<String, String> entry : defaultValueConfig.entrySet()) {
                    if(dataType.equals(entry.getKey())){
                        return entry.getValue();
                    }
                }
                return defaultValueConfig.get("default");
            }
        }
        return result;
    }

    public static void renderDefaultValueInput(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        String result = "''";
        // The defaults prop must be a fastjson JSONObject or the cast fails.
        JSONObject defaultValueAnalysis = (JSONObject) lcdpComponent.getProps().get("defaults");
        if(ToolUtil.isNotEmpty(defaultValueAnalysis)){
            // isDefaultValue is unboxed, so it must be present whenever defaults is non-empty.
            boolean isDefaultValue = (Boolean) defaultValueAnalysis.get("isDefaultValue");
            if(isDefaultValue){
                String defaultValueType = (String)defaultValueAnalysis.get("defaultValueType");
                String defaultValue = (String) defaultValueAnalysis.get("value");
                if(ToolUtil.isNotEmpty(defaultValueType)){
                    if(DataFromEnum.INPUT.getValue().equals(defaultValueType)){
                        // Input text always becomes a single-quoted literal with backslashes and
                        // quotes escaped, whereas renderDefaultValue quotes only for the string
                        // type.
                        result = "'" + ToolUtil.escapeSingleQuoted(defaultValue) + "'";
                    }else if(DataFromEnum.SESSION.getValue().equals(defaultValueType)){
                        Map<String, String> sessionConfig = envVarsProperties.getSession();
                        String item = sessionConfig.get(defaultValue);
                        if(ToolUtil.isNotEmpty(item)){
                            result = "sessionStorage.getItem("+item+")";
                        }
                    }else if(DataFromEnum.SYSTEM.getValue().equals(defaultValueType)){
                        if(DataFromEnum.YEAR.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'year')";
                        }else if(DataFromEnum.MONTH.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'month')";
                        }else if(DataFromEnum.DATE.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'date')";
                        }else if(DataFromEnum.TIME.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'time')";
                        }else if(DataFromEnum.DATETIME.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'datetime')";
                        }
                        // params stays empty, so the template renders without model values.
                        Map<String,Object> params = new HashMap<>();
                        // The format helper used by the date expressions is added once per
                        // context, and later components find it by name and skip rendering the
                        // template. It is registered even when the value matched none of the five
                        // formats.
                        if (!ctx.getMethods().containsKey("format")) {
                            List<String> param = new ArrayList<>();
                            param.add("data");
                            param.add("type");
                            ctx.addMethod("format", param, RenderUtil.renderTemplate("/template/elementui/element/datePicker/initDate.ftl", params));
                        }
                    }
                }
            }
        }
        // Writes e.g. input1Data :'abc' into ctx, or input1Data :'' when no default applies.
        ctx.addData(lcdpComponent.getInstanceKey() + "Data :" + result);
    }

    /**
     * Handles sources the same way as renderDefaultValueInput, but reads the column's defaultValue
     * object and returns the expression instead of adding a data entry; the format method is still
     * registered in ctx.
     */
    public static String renderRichEditorDefaultValue(LcdpComponent lcdpComponent,RichEditorColAnalysis col, Ctx ctx) throws LcdpException {
        String result = "''";
        JSONObject defaultValueAnalysis = col.getDefaultValue();
        if(ToolUtil.isNotEmpty(defaultValueAnalysis)){
            // Unboxed like in renderDefaultValueInput, so the key must be present once the object
            // is non-empty.
            boolean isDefaultValue = (Boolean) defaultValueAnalysis.get("isDefaultValue");
            if(isDefaultValue){
                String defaultValueType = (String)defaultValueAnalysis.get("defaultValueType");
                String defaultValue = (String) defaultValueAnalysis.get("value");
                if(ToolUtil.isNotEmpty(defaultValueType)){
                    if(DataFromEnum.INPUT.getValue().equals(defaultValueType)){
                        result = "'" + ToolUtil.escapeSingleQuoted(defaultValue) + "'";
                    }else if(DataFromEnum.SESSION.getValue().equals(defaultValueType)){
                        Map<String, String> sessionConfig = envVarsProperties.getSession();
                        String item = sessionConfig.get(defaultValue);
                        if(ToolUtil.isNotEmpty(item)){
                            result = "sessionStorage.getItem("+item+")";
                        }
                    }else if(DataFromEnum.SYSTEM.getValue().equals(defaultValueType)){
                        if(DataFromEnum.YEAR.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'year')";
                        }else if(DataFromEnum.MONTH.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'month')";
                        }else if(DataFromEnum.DATE.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'date')";
                        }else if(DataFromEnum.TIME.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'time')";
                        }else if(DataFromEnum.DATETIME.getValue().equals(defaultValue)){
                            result = "this.format(new Date(),'datetime')";
                        }
                        Map<String,Object> params = new HashMap<>();
                        if (!ctx.getMethods().containsKey("format")) {
                            List<String> param = new ArrayList<>();
                            param.add("data");
                            param.add("type");
                            ctx.addMethod("format", param, RenderUtil.renderTemplate("/template/elementui/element/datePicker/initDate.ftl", params));
                        }
                    }
                }
            }
        }
        return result;
    }

}
