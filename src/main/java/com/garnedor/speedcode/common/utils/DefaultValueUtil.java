/*
 * Turns a component's default-value settings into a front-end expression string for generated page
 * code. The two-argument renderDefaultValue picks, by configured source, a literal, a
 * sessionStorage read, a formatted current date or a page-parameter fallback chain. Without an
 * enabled default it returns the per-type value from DataTypeProperties, and the three-argument
 * form rewrites that result to call dateFormatPublic. renderDefaultValueInput reads the same
 * settings from a component's raw "defaults" JSON, appends the result to the context's data, and
 * for system-time defaults adds a format method if the context lacks one. Both property beans come
 * from Spring at class load, so the Spring context must be ready first.
 */
package com.garnedor.speedcode.common.utils;

import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.common.analysismodel.defaultvalue.DefaultValueAnalysis;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.DataTypeProperties;
import com.garnedor.speedcode.common.properties.EnvVarsProperties;
import com.garnedor.speedcode.common.util.RenderUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultValueUtil {

    /**
     * Resolved once at class load; its default-value map supplies per-type fallbacks only when no
     * default is enabled.
     */
    private static final DataTypeProperties dataTypeProperties = SpringUtil.getBean(DataTypeProperties.class);
    /**
     * Supplies the map from logical session names to the expression passed to
     * sessionStorage.getItem.
     */
    private static final EnvVarsProperties envVarsProperties = SpringUtil.getBean(EnvVarsProperties.class);

    /**
     * 获取组件渲染的默认值
     * @param defaultValueAnalysis 默认值配置信息
     * @param dataType 属性数据类型
     * @return 默认值
     */
    public static String renderDefaultValue(DefaultValueAnalysis defaultValueAnalysis, String dataType){
        // 渲染的默认值
        String result = "''";
        // 默认值是否存在
        if (ToolUtil.isNotEmpty(defaultValueAnalysis) && defaultValueAnalysis.isDefaultValue()){
            // 默认值的类型
            String defaultFrom = defaultValueAnalysis.getDefaultValueType();
            // 默认值的值
            String defaultValue = defaultValueAnalysis.getValue();
            // With an empty or unrecognised source the result stays the empty literal "''"; this
            // branch never falls through to the per-type defaults below.
            if (ToolUtil.isNotEmpty(defaultFrom)){
                // 手动输入情况
                if (DataFromEnum.INPUT.getValue().equals(defaultFrom)){
                    // A missing dataType returns the raw value unquoted; types other than string
                    // and int, or a null string value, keep "''".
                    if (ToolUtil.isEmpty(dataType)){
                        // 如果属性类型不存在，则为纯文本类型，不需要添加引号
                        result = defaultValue;
                    }else if ("string".equals(dataType) && defaultValue != null){
                        // 如果是字符串类型，则需要添加单引号
                        if (defaultValue.startsWith("'")  || defaultValue.startsWith("\"")) {
                            // A value already starting with a single or double quote is treated as
                            // a ready literal and passed through untouched.
                            result = defaultValue;
                        }else{
                            // Otherwise the value is escaped and wrapped in single quotes, e.g.
                            // abc becomes 'abc'.
                            result = "'" + ToolUtil.escapeSingleQuoted(defaultValue) + "'";
                        }
                    }else if ("int".equals(dataType)){
                        // 如果是数字类型，则直接获取值
                        result = defaultValue;
                    }
                }else if (DataFromEnum.SESSION.getValue().equals(defaultFrom)){
                    // session，需要从配置文件中获取session的渲染方法
                    if ("default_customize".equals(defaultValue)){
                        // For default_customize the storage key is the designer's own text,
                        // embedded in single quotes; if it is empty the result stays "''".
                        String sessionCustomize = defaultValueAnalysis.getSessionCustomize();
                        if (ToolUtil.isNotEmpty(sessionCustomize)){
                            // 渲染自定义session
                            result = "sessionStorage.getItem('" + sessionCustomize + "')";
                        }
                    }else {
                        // Other values are names looked up in the configured session map; the
                        // mapped item is inserted without added quotes, so it must already be a
                        // valid argument expression, and a name absent from the map keeps "''".
                        Map<String, String> sessionConfig = envVarsProperties.getSession();
                        String item = sessionConfig.get(defaultValue);
                        if (ToolUtil.isNotEmpty(item)){
                            // 渲染系统session
                            result = "sessionStorage.getItem(" + item + ")";
                        }
                    }
                }else if (DataFromEnum.SYSTEM.getValue().equals(defaultFrom)){
                    // 系统时间
                    if (DataFromEnum.YEAR.getValue().equals(defaultValue)){
                        // 当前系统年
                        result = "this.format(new Date(),'year')";
                    }else if (DataFromEnum.MONTH.getValue().equals(defaultValue)){
                        // 当前系统月
                        result = "this.format(new Date(),'month')";
                    }else if (DataFromEnum.DATE.getValue().equals(defaultValue)){
                        // 当前系统日期
                        result = "this.format(new Date(),'date')";
                    }else if (DataFromEnum.TIME.getValue().equals(defaultValue)){
                        // 当前系统时间
                        result = "this.format(new Date(),'time')";
                    }else if (DataFromEnum.DATETIME.getValue().equals(defaultValue)){
                        // 当前系统日期时间
                        result = "this.format(new Date(),'datetime')";
                    }
                }else if (DataFromEnum.PAGE_PARAM.getValue().equals(defaultFrom) && ToolUtil.isNotEmpty(defaultValueAnalysis.getValue())){
                    // Builds a fallback chain: page flow data, then the route query, then the
                    // empty literal. With P as the _THIS prefix and value id, this yields
                    // PpageFlowData?.id || P$route.query.id || ''.
                    result = CodePrefix._THIS.getType() + "pageFlowData?." + defaultValueAnalysis.getValue() + " || " + CodePrefix._THIS.getType() + "$route.query." + defaultValueAnalysis.getValue() + " || " + result;
                }
            }
        }else {
            // 获取属性默认值配置
            Map<String, String> defaultValueConfig = dataTypeProperties.getDefaultValue();
            // 如果属性没有设置默认值，则获取默认的默认值
            if (ToolUtil.isNotEmpty(dataType) && ToolUtil.isNotEmpty(defaultValueConfig)){
                // 获取数据类型对应的默认值
                for (Map.Entry<String, String> entry : defaultValueConfig.entrySet()) {
                    // The scan matches the key exactly and returns that type's configured value;
                    // when neither the type nor a "default" entry exists the method returns null,
                    // which the three-argument overload passes through.
                    if (dataType.equals(entry.getKey())){
                        return entry.getValue();
                    }
                }
                // 如果没有找到对应的默认值，则使用default的默认值
                return defaultValueConfig.get("default");
            }
        }
        // Reached when a default was enabled, or when none was enabled but dataType or the config
        // map is empty, in which case "''" is returned.
        return result;
    }

    /**
     * 获取组件渲染的默认值，系统时间可改用引入的 dateFormatPublic 格式化
     * @param defaultValueAnalysis 默认值配置信息
     * @param dataType 属性数据类型
     * @param publicFormat 是否使用 dateFormatPublic
     * @return 默认值
     */
    public static String renderDefaultValue(DefaultValueAnalysis defaultValueAnalysis, String dataType, boolean publicFormat){
        // All selection logic is reused; the replace turns the this.format( calls emitted for
        // system-time sources into dateFormatPublic(, e.g. this.format(new Date(),'date') becomes
        // dateFormatPublic(new Date(),'date'). Any other result containing that text is rewritten
        // as well.
        String result = renderDefaultValue(defaultValueAnalysis, dataType);
        return publicFormat && result != null ? result.replace("this.format(", "dateFormatPublic(") : result;
    }


    /**
     * 输入框组件默认值渲染
     * @param lcdpComponent 渲染组件对象
     * @param ctx 代码渲染上下文对象
     * @throws LcdpException LCDP异常
     */
    public static void renderDefaultValueInput(LcdpComponent lcdpComponent, Ctx ctx) throws LcdpException {
        // 渲染的默认值
        Object result = "''";
        // 获取当前组件的默认值配置
        JSONObject defaultValueAnalysis = (JSONObject) lcdpComponent.getProps().get("defaults");
        // 默认值是否存在
        if (ToolUtil.isNotEmpty(defaultValueAnalysis)){
            // The flag is read as a Boolean from the JSON; unlike the analysis-object overload
            // there is no per-type fallback, so a disabled or absent default always yields "''".
            boolean isDefaultValue = (Boolean) defaultValueAnalysis.get("isDefaultValue");
            if (isDefaultValue){
                // 默认值的类型
                String defaultValueType = (String) defaultValueAnalysis.get("defaultValueType");
                // 默认值的值
                String defaultValue = (String) defaultValueAnalysis.get("value");
                // An empty or unknown source keeps "''"; there is no page-parameter branch in this
                // method.
                if (ToolUtil.isNotEmpty(defaultValueType)){
                    // 手动输入情况
                    if (DataFromEnum.INPUT.getValue().equals(defaultValueType)){
                        // 复选框的布尔默认值不加引号
                        if ("com.garnedor.elementui.JXDElCheckBox".equals(lcdpComponent.getName()) && ("true".equals(defaultValue) || "false".equals(defaultValue))){
                            // For the checkbox component a literal true or false is stored as a
                            // Boolean so the data entry renders unquoted; every other manual value
                            // is escaped and single-quoted regardless of type.
                            result = Boolean.parseBoolean(defaultValue);
                        }else {
                            result = "'" + ToolUtil.escapeSingleQuoted(defaultValue) + "'";
                        }
                    }else if (DataFromEnum.SESSION.getValue().equals(defaultValueType)){
                        // session，需要从配置文件中获取session的渲染方法
                        if ("default_customize".equals(defaultValue)){
                            String sessionCustomize = (String) defaultValueAnalysis.get("sessionCustomize");
                            if (ToolUtil.isNotEmpty(sessionCustomize)){
                                // 渲染自定义session
                                result = "sessionStorage.getItem('" + sessionCustomize + "')";
                            }
                        }else {
                            // Same session-map lookup as the analysis-object overload; an unmapped
                            // name keeps "''".
                            Map<String, String> sessionConfig = envVarsProperties.getSession();
                            String item = sessionConfig.get(defaultValue);
                            if (ToolUtil.isNotEmpty(item)){
                                // 渲染系统session
                                result = "sessionStorage.getItem(" + item + ")";
                            }
                        }
                    }else if (DataFromEnum.SYSTEM.getValue().equals(defaultValueType)){
                        // 系统时间
                        // 日期时间选择器配置为时间时，按日期时间渲染
                        boolean isChangeType = DataFromEnum.TIME.getValue().equals(defaultValue) && "com.garnedor.elementui.JXDElDateTimePicker".equals(lcdpComponent.getName());
                        // isChangeType is checked in the DATETIME branch before the TIME branch,
                        // so a date-time picker configured with TIME renders 'datetime' while
                        // other components render 'time'.
                        if (DataFromEnum.YEAR.getValue().equals(defaultValue)){
                            // 当前系统年
                            result = "this.format(new Date(),'year')";
                        }else if (DataFromEnum.MONTH.getValue().equals(defaultValue)){
                            // 当前系统月
                            result = "this.format(new Date(),'month')";
                        }else if (DataFromEnum.DATE.getValue().equals(defaultValue)){
                            // 当前系统日期
                            result = "this.format(new Date(),'date')";
                        }else if (DataFromEnum.DATETIME.getValue().equals(defaultValue) || isChangeType){
                            // 当前系统日期时间
                            result = "this.format(new Date(),'datetime')";
                        }else if (DataFromEnum.TIME.getValue().equals(defaultValue)){
                            // 当前系统时间
                            result = "this.format(new Date(),'time')";
                        }
                        // 新增format方法
                        Map<String, Object> params = new HashMap<>();
                        // The format helper, with parameters data and type, is added only when the
                        // context lacks it, rendered from the initDate template with an empty
                        // parameter map; this happens for any system source even when no time unit
                        // matched.
                        if (!ctx.getMethods().containsKey("format")){
                            List<String> param = new ArrayList<>();
                            param.add("data");
                            param.add("type");
                            ctx.addMethod("format", param, RenderUtil.renderTemplate("/template/common/event/initDate.ftl", params));
                        }
                    }
                }
            }
        }
        // Runs for every component, with or without a defaults object; e.g. instance key input1
        // with no default adds input1Data :''.
        ctx.addData(lcdpComponent.getInstanceKey() + "Data :" + result);
    }



}
