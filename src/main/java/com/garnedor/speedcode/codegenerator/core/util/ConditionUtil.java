/*
 * Builds condition code as text, either front-end script or back-end Java, from configured
 * condition bodies and page-state items. Front-end items resolve their operands through
 * DataConfigUtil.getDataConfigValue, and an operand that does not resolve renders as undefined.
 * The Java variant builds getter chains on the query object and literals itself, and turns
 * equality operators into java.util.Objects.equals calls. Both combined-body builders wrap each
 * item in parentheses, or emit a single call for equality, and join the items with &&. An item's
 * own itemCode is used verbatim in place of its operands.
 */
package com.garnedor.speedcode.codegenerator.core.util;

import com.garnedor.speedcode.codegenerator.core.action.Condition;
import com.garnedor.speedcode.codegenerator.core.action.PageStateConditionItem;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionBody;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionItem;
import com.garnedor.speedcode.codegenerator.core.condition.ConditionParam;
import com.garnedor.speedcode.codegenerator.core.constant.BackConditionConnectEnum;
import com.garnedor.speedcode.codegenerator.core.ctx.Ctx;
import com.garnedor.speedcode.codegenerator.core.data.constant.DataFromEnum;
import com.garnedor.speedcode.codegenerator.core.data.model.ComponentReference;
import com.garnedor.speedcode.codegenerator.core.model.ComponentData;
import com.garnedor.speedcode.common.constant.CodePrefix;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 条件代码工具类
 * </p>
 */
public class ConditionUtil {

    /**
     * 条件代码框中放入条件内代码的位置
     */
    public static final String BODY_PLACEHOLDER = "/*#conditionBody#*/";

    private ConditionUtil() {
    }

    /**
     * <p>
     * 功能描述：事件条件节点的代码框：if / else if / else，条件内的代码放在 {@link #BODY_PLACEHOLDER}
     * </p>
     *
     * @param ctx       上下文
     * @param condition 条件节点
     * @return 代码框
     * @throws LcdpException 异常
     */
    public static String getConditionFrameCode(Ctx ctx, Condition condition) throws LcdpException {
        String body = "{\n" + BODY_PLACEHOLDER + "\n}";
        // ELSE ignores the condition content. Every other type, including null, continues below.
        if ("ELSE".equals(condition.getConditionType())) {
            return "else " + body;
        }
        String conditionCode = packageConditionBodyCode(ctx, condition.getContent());
        String prefix = "ELSE_IF".equals(condition.getConditionType()) ? "else if (" : "if (";
        // A body with no condition items yields an empty string, which becomes true, so such an if
        // or else-if branch always runs.
        return prefix + (ToolUtil.isEmpty(conditionCode) ? "true" : conditionCode) + ") " + body;
    }

    /**
     * <p>
     * 功能描述：组合条件的前端代码，各条件项以 &amp;&amp; 相连
     * </p>
     *
     * @param ctx           上下文
     * @param conditionBody 组合条件
     * @return 条件代码，没有条件项时为空字符串
     * @throws LcdpException 异常
     */
    public static String packageConditionBodyCode(Ctx ctx, ConditionBody conditionBody) throws LcdpException {
        // A null body, or a body without items, produces an empty string. getConditionFrameCode
        // relies on this to fall back to true.
        if (conditionBody == null || ToolUtil.isEmpty(conditionBody.getConditions())) {
            return "";
        }
        // Items refer to their operands by parameter id, so the ids are resolved through this map
        // rather than by list position.
        Map<String, ComponentReference> params = paramMap(conditionBody);
        List<String> items = new ArrayList<>();
        for (ConditionItem item : conditionBody.getConditions()) {
            // A non-empty itemCode overrides the left/right/connect fields of the item entirely.
            if (ToolUtil.isNotEmpty(item.getItemCode())) {
                items.add("(" + item.getItemCode() + ")");
            } else {
                // An id that is missing from the map gives a null reference, which paramValue
                // renders as undefined. For example, left this.a, connect === and right 'x' give
                // (this.a === 'x').
                items.add("(" + paramValue(ctx, params.get(item.getLeftParam())) + " " + item.getConnect() + " "
                        + paramValue(ctx, params.get(item.getRightParam())) + ")");
            }
        }
        // Items are joined with && in list order. A single item is returned unchanged, and there
        // is no way to express an OR between items here.
        return String.join(" && ", items);
    }

    /**
     * A null params list gives an empty map. If two params share an id, the later one replaces the
     * earlier one.
     */
    private static Map<String, ComponentReference> paramMap(ConditionBody conditionBody) {
        Map<String, ComponentReference> params = new HashMap<>();
        if (conditionBody.getParams() != null) {
            for (ConditionParam param : conditionBody.getParams()) {
                params.put(param.getId(), param.getParamData());
            }
        }
        return params;
    }

    private static String paramValue(Ctx ctx, ComponentReference reference) throws LcdpException {
        ComponentData data = DataConfigUtil.getDataConfigValue(ctx, reference);
        // undefined is emitted as a JavaScript literal, so an unresolved operand still yields
        // valid script that compares against undefined.
        return data == null ? "undefined" : data.getRenderValue();
    }

    /**
     * <p>
     * 功能描述：页面状态条件的代码，写入 conditionCode[0]；scope 为 dom 时用于模板（去掉 this/self 前缀）
     * </p>
     *
     * @param ctx            上下文
     * @param conditionItems 条件项
     * @param conditionCode  结果
     * @param scope          dom / script
     * @throws LcdpException 异常
     */
    public static void dealPageConditionCode(Ctx ctx, List<PageStateConditionItem> conditionItems, String[] conditionCode, String scope) throws LcdpException {
        StringBuilder code = new StringBuilder();
        // An item whose variable does not resolve is skipped. Because a connector is only added
        // once the code is non-empty, a skipped first item never leaves a dangling leading
        // connector.
        for (PageStateConditionItem item : conditionItems) {
            ComponentData data = DataConfigUtil.getDataConfigValue(ctx, item.getVariable());
            if (data == null) {
                continue;
            }
            String variable = data.getRenderValue();
            if ("dom".equals(scope)) {
                variable = removeSelfPrefix(variable);
            }
            // Values of type num are inserted raw. All others become single-quoted script strings
            // after escaping.
            String value = "num".equals(item.getValueType()) ? item.getValue()
                    : "'" + ToolUtil.escapeSingleQuoted(item.getValue()) + "'";
            if (code.length() > 0) {
                // Each item after the first is preceded by its own connect, or && when that is
                // empty. For example, count > 1 (num) followed by name == x with connect || gives
                // (count > 1) || (name == 'x').
                code.append(' ').append(ToolUtil.isEmpty(item.getConnect()) ? "&&" : item.getConnect()).append(' ');
            }
            code.append('(').append(variable).append(' ').append(item.getVarConnect()).append(' ').append(value).append(')');
        }
        // The result goes back through the caller's array slot because the method returns nothing.
        // The slot is always overwritten, with an empty string when no item is emitted.
        conditionCode[0] = code.toString();
    }

    private static String removeSelfPrefix(String code) {
        // While the text starts with either configured prefix, everything up to and including the
        // first '.' is dropped. The loop repeats, so stacked prefixes are all removed.
        while (code.startsWith(CodePrefix._THIS.getType()) || code.startsWith(CodePrefix._SELF.getType())) {
            code = code.substring(code.indexOf('.') + 1);
        }
        return code;
    }

    /**
     * <p>
     * 功能描述：组合条件的后端（Java）代码：校验属性取自入参对象，相等比较用 Objects.equals
     * </p>
     *
     * @param conditionBody     组合条件
     * @param dataSetObjectType 数据集对象类型
     * @param queryObjName      入参类名
     * @param queryObjVariable  入参变量名
     * @return 条件代码
     */
    public static String packageBackConditionBodyCode(ConditionBody conditionBody, String dataSetObjectType, String queryObjName, String queryObjVariable) {
        // Mirrors packageConditionBodyCode, but emits Java. Operands come from backParamValue
        // instead of DataConfigUtil, so no Ctx is needed.
        if (conditionBody == null || ToolUtil.isEmpty(conditionBody.getConditions())) {
            return "";
        }
        Map<String, ComponentReference> params = paramMap(conditionBody);
        List<String> items = new ArrayList<>();
        for (ConditionItem item : conditionBody.getConditions()) {
            if (ToolUtil.isNotEmpty(item.getItemCode())) {
                items.add("(" + item.getItemCode() + ")");
                continue;
            }
            String left = backParamValue(params.get(item.getLeftParam()), queryObjVariable);
            String right = backParamValue(params.get(item.getRightParam()), queryObjVariable);
            String connect = item.getConnect();
            // Both equality symbols map to Objects.equals. This way null operands do not throw,
            // and boxed or string values are compared by value rather than by reference. Example:
            // java.util.Objects.equals(query.getName(), "x").
            if (BackConditionConnectEnum.EQUAL.getSymbol().equals(connect) || BackConditionConnectEnum.E.getSymbol().equals(connect)) {
                items.add("java.util.Objects.equals(" + left + ", " + right + ")");
            } else if (BackConditionConnectEnum.UNEQUAL.getSymbol().equals(connect) || BackConditionConnectEnum.NE.getSymbol().equals(connect)) {
                items.add("!java.util.Objects.equals(" + left + ", " + right + ")");
            } else {
                // Any other operator is placed between the operands as written, so it must be a
                // valid Java operator for the operand types.
                items.add("(" + left + " " + connect + " " + right + ")");
            }
        }
        return String.join(" && ", items);
    }

    private static String backParamValue(ComponentReference reference, String queryObjVariable) {
        if (reference == null) {
            // A missing parameter becomes the Java literal null, which the Objects.equals branches
            // accept.
            return "null";
        }
        // A verify-property reference reads from the query object. Each instanceData segment
        // becomes a getter call through capitalFirst, so [user, name] on variable query gives
        // query.getUser().getName() when capitalFirst upper-cases the first letter.
        if (DataFromEnum.VERIFYPROP.getValue().equals(reference.getType())) {
            StringBuilder getter = new StringBuilder(queryObjVariable);
            if (reference.getInstanceData() != null) {
                for (String field : reference.getInstanceData()) {
                    getter.append(".get").append(capitalFirst(field)).append("()");
                }
            }
            return getter.toString();
        }
        if ("num".equals(reference.getConfigDataType())) {
            // Numeric config data is inserted without quotes and is used as a Java numeric
            // expression.
            return reference.getConfigData();
        }
        // Other config data becomes a double-quoted Java string literal with embedded double
        // quotes escaped. Null config data becomes null.
        return reference.getConfigData() == null ? "null" : "\"" + reference.getConfigData().replace("\"", "\\\"") + "\"";
    }

    /**
     * 首字母大写
     */
    public static String capitalFirst(String name) {
        return ToolUtil.firstLetterToUpper(name);
    }
}
