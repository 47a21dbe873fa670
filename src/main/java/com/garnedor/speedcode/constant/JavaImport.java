/*
 * Holds the fully qualified names of classes that generated Java source needs to import, each as a
 * public static final String. The class has no methods and no instance state, so callers read the
 * constants directly, for example to build an import line. Each value is a compile-time constant,
 * so Java inlines it into every class that reads it; after changing a value, recompile those
 * classes too.
 */
package com.garnedor.speedcode.constant;

/***
 * 写Java代码时候需要导入的包
 */
public class JavaImport {
    /**
     * Entries are not grouped by package, so scan the whole list before adding one, to avoid a
     * duplicate.
     */
    public static  final  String POST_MAPPING = "org.springframework.web.bind.annotation.PostMapping";
    /**
     * GET_MAPPING, PUT_MAPPING, REQUEST_PARAM, DELETE_MAPPING and REQUEST_BODY all sit in the same
     * Spring web annotation package as POST_MAPPING.
     */
    public static  final  String GET_MAPPING = "org.springframework.web.bind.annotation.GetMapping";
    public static  final  String PUT_MAPPING = "org.springframework.web.bind.annotation.PutMapping";
    public static  final  String REQUEST_PARAM = "org.springframework.web.bind.annotation.RequestParam";
    /**
     * Most of these are java.util types, but COLLECTORS points into java.util.stream, so a
     * wildcard import of java.util would not cover it.
     */
    public static  final  String ARRAYS = "java.util.Arrays";
    public static  final  String COLLECTIONS = "java.util.Collections";
    public static  final  String COLLECTORS = "java.util.stream.Collectors";
    public static  final  String DATE = "java.util.Date";
    /**
     * REFLECTFIELD names java.lang.reflect.Field, which is unrelated to the MyBatis-Plus
     * TABLEFIELD annotation further down.
     */
    public static  final  String REFLECTFIELD = "java.lang.reflect.Field";
    public static  final  String DELETE_MAPPING = "org.springframework.web.bind.annotation.DeleteMapping";
    public static  final  String AUTOWIRED = "org.springframework.beans.factory.annotation.Autowired";
    public static  final  String REQUEST_BODY = "org.springframework.web.bind.annotation.RequestBody";
    /**
     * JSONOBJECT and ALI_JSONObject hold the same class name; either one yields the same import.
     */
    public static  final  String JSONOBJECT = "com.alibaba.fastjson.JSONObject";
    public static  final  String JSON = "com.alibaba.fastjson.JSON";
    /**
     * Param is the MyBatis mapper-parameter annotation, while DS names the dynamic-datasource
     * annotation; they come from different libraries.
     */
    public static  final  String PARAM_ANNOTATION = "org.apache.ibatis.annotations.Param";
    public static  final  String DS_ANNOTATION = "com.baomidou.dynamic.datasource.annotation.DS";
    public static  final  String ALI_JSONObject = "com.alibaba.fastjson.JSONObject";
    public static  final  String MAP = "java.util.Map";
    /**
     * HUSSAR_PAGER and MYBATIS_PAGE are two separate paging types with different simple names, so
     * one file can import both without a clash.
     */
    public static  final  String HUSSAR_PAGER = "com.garnedor.hussar.core.page.HussarPager";
    public static  final  String MYBATIS_PAGE = "com.baomidou.mybatisplus.extension.plugins.pagination.Page";
    /**
     * Together with MAP and HASH_MAP, these cover the java.util collection types; SET and HASHSET
     * below complete the set.
     */
    public static  final  String LIST = "java.util.List";
    public static  final  String ARRAY_LIST = "java.util.ArrayList";
    public static  final  String HASH_MAP = "java.util.HashMap";
    /**
     * BPM_CONSTANT, INSTANCE_ENGINE, TASK_ENGINE and RESULT all come from the same workflow
     * library, split across its utils, service and model packages.
     */
    public static  final  String BPM_CONSTANT = "com.garnedor.hussar.bpm.common.utils.BpmConstant";
    public static  final  String INSTANCE_ENGINE = "com.garnedor.hussar.bpm.engine.service.InstanceEngineService";
    public static  final  String TASK_ENGINE = "com.garnedor.hussar.bpm.engine.service.TaskEngineService";
    public static  final  String RESULT = "com.garnedor.hussar.bpm.engine.model.Result";
    public static  final  String TRANSACTIONAL = "org.springframework.transaction.annotation.Transactional";
    public static  final  String UPDATE_WRAPPER = "com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper";
    public static  final  String MODEL_UTIL = "com.garnedor.speedcode.common.utils.ModelUtil";
    public static  final  String API_RESPONSE = "com.garnedor.hussar.response.ApiResponse";
    /**
     * CONSTRAINTVIOLATION and VALIDATOR both belong to javax.validation; the Validator returns a
     * Set of ConstraintViolation, so SET is usually needed alongside them.
     */
    public static  final  String CONSTRAINTVIOLATION = "javax.validation.ConstraintViolation";
    public static  final  String VALIDATOR  = "javax.validation.Validator";
    public static  final  String SET = "java.util.Set";
    public static  final  String HASHSET = "java.util.HashSet";
    public static  final  String DATETIMEUTIL = "com.power.common.util.DateTimeUtil";
    public static final String SPRING_UTIL = "com.garnedor.engine.metadata.util.EngineSpringUtil";
    public static final String BUSINESS_LOG = "com.garnedor.hussar.common.annotion.BussinessLog";
    public static final String BUSINESS_LOG_TYPE = "com.garnedor.hussar.core.log.type.BussinessLogType";
    public static final String BASE_SHIRO_KIT = "com.garnedor.hussar.core.shiro.BaseShiroKit";
    /**
     * JAVA_OPOTIONAL is spelled as it stands; its value is the standard java.util.Optional.
     */
    public static final String JAVA_OPOTIONAL = "java.util.Optional";
    public static final String UUID = "java.util.UUID";
    public static final String OBJECT_UTILS = "org.springframework.util.ObjectUtils";
    public static final String COMPONENT = "org.springframework.stereotype.Component";
    /**
     * ALISA's value is the MyBatis Alias annotation.
     */
    public static final String ALISA = "org.apache.ibatis.type.Alias";
    public static final String MAPPER = "org.apache.ibatis.annotations.Mapper";
    /**
     * QUERYWRAPPER through TABLEID all point into MyBatis-Plus, covering query building,
     * table-mapping annotations and toolkit helpers.
     */
    public static final String QUERYWRAPPER = "com.baomidou.mybatisplus.core.conditions.query.QueryWrapper";
    public static final String TABLENAME = "com.baomidou.mybatisplus.annotation.TableName";
    public static final String ORDERITEM = "com.baomidou.mybatisplus.core.metadata.OrderItem";
    public static final String COLLECTIONUTILS = "com.baomidou.mybatisplus.core.toolkit.CollectionUtils";
    /**
     * CONSTANTS shares its simple name Constants with CONSTANTS_HUSSAR, so importing both into one
     * file would not compile.
     */
    public static final String CONSTANTS = "com.baomidou.mybatisplus.core.toolkit.Constants";
    public static final String TABLEFIELD = "com.baomidou.mybatisplus.annotation.TableField";
    public static final String TABLEID = "com.baomidou.mybatisplus.annotation.TableId";
    /**
     * This is a different JSONObject class from the fastjson one. Importing both into one
     * generated file would clash on the simple name JSONObject.
     */
    public static final String NETJSON = "net.sf.json.JSONObject";
    /**
     * SECURITY_UTILS is the Shiro class itself, while SHIROKIT and BASE_SHIRO_KIT are two
     * different wrapper classes in the same package.
     */
    public static final String SECURITY_UTILS = "org.apache.shiro.SecurityUtils";
    public static final String SHIROKIT = "com.garnedor.hussar.core.shiro.ShiroKit";
    public static final String ISYSIDTABLE_SERVICE = "com.garnedor.hussar.bsp.permit.service.ISysIdtableService";
    public static final String CONTEXT_HOLDER_UTIL = "com.garnedor.hussar.core.util.ContextHolderUtil";
    public static final String DATA_SOURCE_UTIL = "com.garnedor.hussar.config.datasource.DataSourceUtil";
    public static final String BEANMAP = "org.apache.commons.beanutils.BeanMap";
    /**
     * DATE_UTIL and DATETIMEUTIL name different utility classes from different libraries.
     */
    public static final String DATE_UTIL = "cn.hutool.core.date.DateUtil";
    /**
     * LOCAL_DATETIME and DATETIME_FORMATTER come from java.time and are usually imported together
     * to format timestamps.
     */
    public static final String LOCAL_DATETIME = "java.time.LocalDateTime";
    public static final String DATETIME_FORMATTER = "java.time.format.DateTimeFormatter";
    public static final String BUSSINESSLOGSERVICE = "com.garnedor.hussar.common.log.BussinessLogService";
    public static final String LOGOBJECTHOLDER = "com.garnedor.hussar.core.log.LogObjectHolder";
    public static final String SPRINGCONTEXTHOLDER = "com.garnedor.hussar.core.util.SpringContextHolder";
    /**
     * CONSTANTS_HUSSAR clashes on the simple name Constants with CONSTANTS; a file that needs both
     * must refer to one of them by its full name.
     */
    public static final String CONSTANTS_HUSSAR = "com.garnedor.hussar.bsp.constant.Constants";
    public static final String TOOL_UTIL = "com.garnedor.hussar.core.util.ToolUtil";

    /**
     * The only constructor is private, so the class can be neither instantiated nor subclassed
     * from outside it.
     */
    private JavaImport() {
    }

}
