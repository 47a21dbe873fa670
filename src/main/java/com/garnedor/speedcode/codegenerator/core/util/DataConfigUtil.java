/*
 * Turns a component data reference into the script expression that reads its value, wrapped in a
 * read-only ComponentData. Instance references are delegated to the referenced component's value
 * visitor. Every other source type is rendered here as literals, session or route reads, system
 * date expressions, calculation closures or custom function calls. Calculation and custom-function
 * references recurse into getDataConfigValue for their own operands.
 */
package com.garnedor.speedcode.codegenerator.core.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.codegenerator.core.component.LcdpComponent;
import com.garnedor.speedcode.codegenerator.core.component.visitor.ValueVisitor;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.EnvVarsProperties;
import com.garnedor.speedcode.common.util.SpringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 数据引用取值工具类
 * </p>
 */
public class DataConfigUtil {

    private DataConfigUtil() {
    }

    /**
     * <p>
     * 功能描述：数据引用的取值代码
     * </p>
     *
     * @param ctx       上下文
     * @param reference 数据引用
     * @return 组件数据，引用未配置完整时为 null
     * @throws LcdpException 异常
     */
    public static ComponentData getDataConfigValue(Ctx ctx, ComponentReference reference) throws LcdpException {
        // A null or incompletely configured reference yields null rather than an exception.
        // Callers in ConditionUtil turn that null into undefined.
        if (reference == null || !reference.isConfigComplete(ctx)) {
            return null;
        }
        String type = reference.getType();
        String configData = reference.getConfigData();
        if (DataFromEnum.INSTANCE.getValue().equals(type)) {
            // The component is looked up by instanceKey and asked to accept its own value visitor
            // with this ctx. The visitor then supplies the data item at the instanceData path. The
            // returned ComponentData comes from the visitor, not from the constructor below.
            LcdpComponent component = ctx.getComponentMap().get(reference.getInstanceKey());
            ValueVisitor valueVisitor = (ValueVisitor) component.getProvideVisitor("value");
            component.accept(valueVisitor, ctx, null);
            return valueVisitor.getDataItemValue(reference.getInstanceData());
        }
        String renderValue;
        if (DataFromEnum.INPUT.getValue().equals(type)) {
            // Backslashes are escaped first, so the backslashes added for quotes and line breaks
            // are not doubled. For example, the text it's becomes 'it\'s'.
            renderValue = "num".equals(reference.getConfigDataType()) ? configData : "'" + configData.replace("\\", "\\\\")
                    .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r") + "'";
        } else if (DataFromEnum.SESSION.getValue().equals(type)) {
            // configData is a key into the session map from the EnvVarsProperties bean, and the
            // mapped value is placed inside getItem(...) without added quotes.
            renderValue = "sessionStorage.getItem(" + SpringUtil.getBean(EnvVarsProperties.class).getSession().get(configData) + ")";
        } else if (DataFromEnum.PAGE_PARAM.getValue().equals(type)) {
            // A page parameter reads the route query. For example, configData id gives the self
            // prefix followed by $route.query.id.
            renderValue = CodePrefix._SELF.getType() + "$route.query." + configData;
        } else if (DataFromEnum.SYSTEM.getValue().equals(type)) {
            renderValue = systemValue(configData);
        } else if (DataFromEnum.CALCULATE.getValue().equals(type)) {
            renderValue = calculateValue(ctx, reference);
        } else if (DataFromEnum.CUSTOM_JS.getValue().equals(type)) {
            // Only the first entry of implementFunction is used.
            renderValue = customJsValue(ctx, reference.getImplementFunction().get(0));
        } else {
            // 变量、事件参数等：配置值即代码
            renderValue = configData;
        }
        // Every non-instance reference is read-only, and it is typed DOUBLE only when its
        // configDataType is num.
        ComponentData.DataTypeEnum dataType = "num".equals(reference.getConfigDataType())
                ? ComponentData.DataTypeEnum.DOUBLE : ComponentData.DataTypeEnum.STRING;
        return new ComponentData(dataType, ComponentData.DataItemSourceEnum.READONLY, renderValue);
    }

    /**
     * 系统填充数据：当前年、月、日期、时间、日期时间
     */
    private static String systemValue(String configData) {
        // The expression text inlines new Date() at each use, so the generated script builds
        // several Date objects when it runs.
        String now = "new Date()";
        if (DataFromEnum.YEAR.getValue().equals(configData)) {
            return "String(" + now + ".getFullYear())";
        }
        if (DataFromEnum.MONTH.getValue().equals(configData)) {
            // getMonth is zero-based, hence the + 1. The result is padded to two digits, so March
            // gives "03".
            return "String(" + now + ".getMonth() + 1).padStart(2, '0')";
        }
        // The date part is year, padded month and padded day joined with '-'. The time part below
        // is hours, minutes and seconds, each padded and joined with ':'.
        String date = "[" + now + ".getFullYear(), String(" + now + ".getMonth() + 1).padStart(2, '0'), String("
                + now + ".getDate()).padStart(2, '0')].join('-')";
        String time = "[" + now + ".getHours(), " + now + ".getMinutes(), " + now
                + ".getSeconds()].map(v => String(v).padStart(2, '0')).join(':')";
        if (DataFromEnum.DATE.getValue().equals(configData)) {
            return date;
        }
        if (DataFromEnum.TIME.getValue().equals(configData)) {
            return time;
        }
        if (DataFromEnum.DATETIME.getValue().equals(configData)) {
            // For a datetime, the script concatenates the date, a space and the time, giving the
            // form yyyy-mm-dd hh:mm:ss.
            return date + " + ' ' + " + time;
        }
        // An unrecognised system key is returned as-is and used directly as code.
        return configData;
    }

    /**
     * 计算规则：参数依次为 p1, p2 ...，值类型为 num 时参数转为数字
     */
    private static String calculateValue(Ctx ctx, ComponentReference reference) throws LcdpException {
        // Emits an immediately invoked function. Operands are bound in list order as p1, p2, and
        // so on, and then the formula is returned. With num, operands this.a and '5', and formula
        // p1 + p2, the result is (function() {\nconst p1 = Number(this.a);\nconst p2 =
        // Number('5');\nreturn p1 + p2;\n})().
        StringBuilder code = new StringBuilder("(function() {\n");
        List<ComponentReference> calData = reference.getCalData();
        boolean isNum = "num".equals(reference.getConfigDataType());
        for (int i = 0; i < calData.size(); i++) {
            // Each operand is resolved recursively, so an operand may itself be a calculated or
            // custom-js reference.
            String value = getDataConfigValue(ctx, calData.get(i)).getRenderValue();
            code.append("const p").append(i + 1).append(" = ").append(isNum ? "Number(" + value + ")" : value).append(";\n");
        }
        code.append("return ").append(reference.getFormula()).append(";\n})()");
        return code.toString();
    }

    /**
     * 自定义 js：调用 fileIdentify 中的 functionName，参数为各参数引用的值
     */
    private static String customJsValue(Ctx ctx, JSONObject function) throws LcdpException {
        List<String> args = new ArrayList<>();
        if (function.getJSONArray("params") != null) {
            for (Object param : function.getJSONArray("params")) {
                // Each param is untyped JSON, so it is serialised and parsed back as a
                // ComponentReference before it is resolved. A param that does not resolve is
                // passed as undefined.
                ComponentData data = getDataConfigValue(ctx, JSON.parseObject(JSON.toJSONString(param), ComponentReference.class));
                args.add(data == null ? "undefined" : data.getRenderValue());
            }
        }
        String fileIdentify = function.getString("fileIdentify");
        String functionName = function.getString("functionName");
        // A null fileIdentify gives a bare call. For example, fileIdentify utils, functionName fmt
        // and two args give utils.fmt(a, b).
        return (fileIdentify == null ? "" : fileIdentify + ".") + functionName + "(" + String.join(", ", args) + ")";
    }
}
