/*
 * Static helpers that emit Java source text for generated backends. The two business-log methods
 * build the same @BussinessLog annotation string, keyed by apiPrefix/operationName, and store it
 * under "businessLog" in either a params map or a slave JSON object. renderOrderFunction parses
 * the operation's "orderFunctions" JSON and groups the functions by model id. For each function it
 * joins the expressions that rule renders into one setter call on that model's object, wrapping
 * the code in a data-source switch when a max-code rule is present. It registers the needed
 * imports and injected services in backCtx and returns a map from model id to code.
 */
package com.garnedor.speedcode.backcode.datamodel.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnedor.speedcode.backcode.datamodel.constant.OrderFunctionEnum;
import com.garnedor.speedcode.backcode.datamodel.depend.OrderFunction;
import com.garnedor.speedcode.backcode.datamodel.depend.OrderRule;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.config.rules.NamingStrategy;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.util.datamodel.DataModelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 数据模型操作工具类, 用作拼接url, 获取日志类型, 获取业务日志等
 */
public class DataModelOperationUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(DataModelOperationUtil.class);

    /**
     * 获取业务日志
     *
     * @param params            模型指令参数
     * @param dataModelDto      数据模型dto
     * @param operationName     指令名
     * @param businessLogType   日志类型
     * @param desc              描述
     */
    public static void getBusinessLog(Map<String, Object> params, DataModelDto dataModelDto, String operationName, String businessLogType, String desc) {
        // The type is inserted unquoted and the description inside quotes; for example prefix
        // "/order", name "save", type BussinessLogType.INSERT and dict "OrderDict" give key =
        // "/order/save", type = BussinessLogType.INSERT, dict = OrderDict.class.
        String businessLog = "@BussinessLog(key = \"${url}\", type = ${businessLogType}, value = \"${desc}\",  dict = ${modelDict}.class)";
        String url = dataModelDto.getApiPrefix() + "/" + operationName;
        businessLog = businessLog.replace("${url}", url).replace("${businessLogType}", businessLogType).replace("${desc}", desc).replace("${modelDict}", dataModelDto.getDictName());
        params.put("businessLog", businessLog);
    }

    /**
     * 获取主子结构业务日志
     *
     * @param slave          模型指令参数
     * @param dataModelDto   数据模型dto
     * @param operationName  指令名
     * @param businessLogType 日志类型
     * @param desc           描述
     */
    public static void getSlaveBusinessLog(JSONObject slave, DataModelDto dataModelDto, String operationName, String businessLogType, String desc) {
        // Uses the same annotation text as getBusinessLog, but stores the result on the slave JSON
        // object instead of a params map.
        String businessLog = "@BussinessLog(key = \"${url}\", type = ${businessLogType}, value = \"${desc}\",  dict = ${modelDict}.class)";
        String url = dataModelDto.getApiPrefix() + "/" + operationName;
        businessLog = businessLog.replace("${url}", url).replace("${businessLogType}", businessLogType).replace("${desc}", desc).replace("${modelDict}", dataModelDto.getDictName());
        slave.put("businessLog", businessLog);
    }

    // ---------------------------------------------------------- 渲染代码 ---------------------------------------------------------------
    /**
     * 日期格式化模板
     */
    private static final String DATE_FORMATTER = "LocalDateTime.now().format(DateTimeFormatter.ofPattern(\"${ruleValue}\"))";
    /**
     * shiro环境变量取值模板
     */
    private static final String SHIROUSER = "ShiroKit.getUser().get${ruleValue}()";

    /**
     * 当value为空, 返回空字符. 否则按照原来的实现
     * (null == ${ruleValue} ? "" : ${ruleValue})
     */
    private static final String NOT_NULL = "(null == ${ruleValue} ? \"\" : ${ruleValue})";

    /**
     * 最大号表函数模板
     */
    private static final String MAX_CODE = "   try {\n" +
            "       // 切换数据源\n" +
            "       DataSourceUtil.changeTempDs(${dbName});\n" +
            "       ${orders}\n" +
            "   } finally {\n" +
            "       DataSourceUtil.poll();\n" +
            "   }\n";

    /**
     * 渲染最大号排序内容信息
     *
     * @param dataModelDto           数据实体
     * @param backCtx                数据实体相关的配置信息
     * @param dataModelOperation     数据实体操作
     * @return {@Link Map<String,String> } 模型id和代码对应map
     * @throws IOException    异常
     * @throws LcdpException  异常
     */
    public static Map<String, String> renderOrderFunction(
            DataModelDto dataModelDto,
            BackCtx backCtx,
            DataModelOperation dataModelOperation) throws IOException, LcdpException {

        Map<String, Object> params = dataModelOperation.getParams();
        // A null entry is turned into an empty string before parsing; a null list returned by the
        // parse is turned into an empty list by the Optional used when grouping.
        List<OrderFunction> orderFunctionList = JSONArray.parseArray(Optional.ofNullable(params.get("orderFunctions")).orElseGet(String::new).toString(), OrderFunction.class);
        // Returns before any import is registered, so operations without order functions leave
        // backCtx unchanged.
        if (ToolUtil.isEmpty(params.get("orderFunctions"))) {
            return new HashMap<>();
        }
        String iSysIdTableServiceClassName;
        // Plugin mode calls the max-code lookup statically through ContextHolderUtil; otherwise
        // ISysIdtableService is imported and injected. In both branches Class.forName must find
        // the class on the generator's classpath, or an error is logged and an empty map is
        // returned.
        if (dataModelDto.isOpenPlugin()) {
            backCtx.addServiceImplImport(dataModelDto.getId(), "com.garnedor.hussar.core.util.ContextHolderUtil");
            try {
                // In the plugin branch the import has already been registered, so it stays in
                // backCtx even when this lookup fails.
                iSysIdTableServiceClassName = Class.forName("com.garnedor.hussar.core.util.ContextHolderUtil").getSimpleName();
            } catch (ClassNotFoundException e) {
                LOGGER.error("未找到最大号表静态工具类");
                return new HashMap<>();
            }
        } else {
            try {
                // The simple name "ISysIdtableService" is both the injected type and, with its
                // first letter lowered in rule, the field used for the call.
                iSysIdTableServiceClassName = Class.forName("com.garnedor.hussar.bsp.permit.service.ISysIdtableService").getSimpleName();
            } catch (ClassNotFoundException e) {
                LOGGER.error("未找到最大号表实现类");
                return new HashMap<>();
            }
            backCtx.addServiceImplImport(dataModelDto.getId(), "com.garnedor.hussar.bsp.permit.service.ISysIdtableService");
            backCtx.addServiceImplInversion(dataModelDto.getId(), iSysIdTableServiceClassName);
        }
        // 获取数据实体信息集合
        Map<String, DataModelDto> dataModelDtoMap = backCtx.getTableInfoMap();

        // 获取数据实体基础信息
        DataModelBase dataModelBase = backCtx.getDataModelBaseMap().get(dataModelDto.getId());
        // 根据orderFunction内的数据模型id进行分组
        Map<String, List<OrderFunction>> modelIdFunctionsMap = Optional.ofNullable(orderFunctionList).orElseGet(ArrayList::new).stream().collect(Collectors.groupingBy(OrderFunction::getModelId));
        // 最终每个模型的内容 模型id 拼接内容
        Map<String, String> fieldOrderCodes = new HashMap<>(modelIdFunctionsMap.keySet().size());
        // Each output entry collects the setter lines for every function whose target model is
        // this id.
        for (String modelId : modelIdFunctionsMap.keySet()) {
            // 当前模型内的最大号集合
            List<OrderFunction> orderFunctions = modelIdFunctionsMap.get(modelId);
            StringBuilder orderFieldCodes = new StringBuilder();
            for (OrderFunction orderFunction : orderFunctions) {
                // Rule expressions are joined with a line break and "+", so the generated argument
                // is a multi-line string concatenation; for example symbol "NO-", datetime
                // "yyyyMMdd" and maxCode "order" give "NO-" +
                // LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) +
                // iSysIdtableService.getCurrentCode("order").
                StringBuilder rules = new StringBuilder();
                // 是否包含maxCode
                Boolean isMaxCode = false;
                for (int i=0; i<orderFunction.getRules().size(); i++) {
                    // 获取到组装的规则
                    OrderRule rule = orderFunction.getRules().get(i);
                    rules.append(rule(rule, dataModelDtoMap, iSysIdTableServiceClassName, dataModelDto));
                    // The separator is added only between rules, never after the last one.
                    if (i != orderFunction.getRules().size() - 1) {
                        rules.append("\n\r").append("+");
                    }
                    // One max-code rule is enough to wrap this function's code in the data-source
                    // switch.
                    if (OrderFunctionEnum.MAX_CODE.equals(rule.getType())) {
                        isMaxCode = true;
                    }
                }
                // The field is named as in the current operation's model (dataModelBase); it is
                // mapped to the field of its source model, the group's model the setter is called on.
                orderFieldCodes.append(dataModelDtoMap.get(orderFunction.getModelId()).getEName())
                        .append(".").append("set").append(NamingStrategy.capitalFirst(DataModelUtil.filterSingleFieldByMultiFieldName(dataModelBase, orderFunction.getField())))
                        .append("(").append(rules.toString()).append(");\n");
                // The wrap applies to everything accumulated for this model so far, including
                // earlier functions' setter lines, so two max-code functions in one group produce
                // nested try/finally blocks.
                if (isMaxCode) {
                    // The data-source name is wrapped in double quotes so it becomes a string
                    // literal; for example "appDs" yields DataSourceUtil.changeTempDs("appDs");.
                    orderFieldCodes = new StringBuilder(MAX_CODE.replace("${orders}", orderFieldCodes).replace("${dbName}", '"' + AppContextUtil.getAppDsNameByAppId() + '"'));
                }
            }
            // Each model's code is stored under its id; the caller places it by that key.
            fieldOrderCodes.put(modelId, orderFieldCodes.toString());
        }

        // 添加所需环境对象, 日期格式化
        backCtx.addServiceImplImport(dataModelDto.getId(), "com.garnedor.hussar.core.shiro.ShiroKit");
        // These imports are registered whenever execution reaches this point, whichever rule types
        // occurred.
        backCtx.addServiceImplImport(dataModelDto.getId(), "java.time.LocalDateTime");
        backCtx.addServiceImplImport(dataModelDto.getId(), "java.time.format.DateTimeFormatter");
        backCtx.addServiceImplImport(dataModelDto.getId(), "java.util.Optional");

        return fieldOrderCodes;
    }

    /**
     * @param rule                     当前规则信息
     * @param dataModelDtoMap          数据实体信息集合
     * @param iSysIdTableServiceClassName  当前模块的接口名
     * @param dataModelDto
     * @return {@Link String}          渲染后的最大号代码内容
     */
    private static String rule(OrderRule rule, Map<String, DataModelDto> dataModelDtoMap, String iSysIdTableServiceClassName, DataModelDto dataModelDto) {
        // Rule types outside the handled set render as an empty string.
        switch (rule.getType()) {
            case OrderFunctionEnum.MODEL: {
                // The rule value is a model id; if it is not in the map, a new DataModelDto
                // supplies the object name. For example EName "user" and modelField "name" give
                // (null == user.getName() ? "" : user.getName()).
                return NOT_NULL.replace("${ruleValue}", Optional.ofNullable(dataModelDtoMap.get(rule.getValue())).orElseGet(DataModelDto::new).getEName() + "." + "get" + NamingStrategy.capitalFirst(rule.getModelField()) + "()");
            }
            case OrderFunctionEnum.DATETIME: {
                // The value is used as a DateTimeFormatter pattern and inserted inside a string
                // literal, for example "yyyyMMdd".
                return DATE_FORMATTER.replace("${ruleValue}", rule.getValue());
            }
            case OrderFunctionEnum.INPUT:
            // Input and symbol values both become string literals; for example the value a"b is
            // rendered as "a\"b".
            case OrderFunctionEnum.SYMBOL: {
                // The value becomes a Java string literal; backslashes and double quotes are
                // escaped so the literal compiles.
                return "\"" + String.valueOf(rule.getValue()).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            }
            case OrderFunctionEnum.MAX_CODE: {
                // Plugin mode gives a static call such as
                // ContextHolderUtil.getCurrentCode("order"); otherwise it calls the injected field
                // whose name comes from ToolUtil.firstToLower on the service's simple name.
                return (dataModelDto.isOpenPlugin() ? iSysIdTableServiceClassName : ToolUtil.firstToLower(iSysIdTableServiceClassName)) + ".getCurrentCode(\"" + rule.getValue() + "\")";
            }
            // The value follows "get" with no case change, so it must already be capitalized to
            // match a getter.
            case OrderFunctionEnum.USER: {
                // 获取当前用户信息, 涉及shiro.
                // 取id -> ShiroKit.getUser().getId()
                return SHIROUSER.replace("${ruleValue}", rule.getValue());
            }
            // An empty result still gets the "+" separators from the joining loop in
            // renderOrderFunction.
            default:
                return "";
        }
    }
}
