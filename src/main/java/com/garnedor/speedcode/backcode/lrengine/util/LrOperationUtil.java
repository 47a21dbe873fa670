/*
 * Static helpers that link generated data models to a pluggable metadata engine and to an API
 * publishing service. An engine is chosen by matching the last entry of a model's or datasource's
 * type list against EngineNameEnum by name. That yields a config or invoke bean name, which is
 * then fetched from the Spring context. Table and column lookups query the chosen config service
 * and often return blank objects or empty strings when nothing is found or an exception is caught.
 * Publishing first saves an operation configuration to get an operation id, then registers an HTTP
 * endpoint whose ApiMetadata is built from the model. Other helpers collect columns from fixed
 * sets of workflow tables.
 */
package com.garnedor.speedcode.backcode.lrengine.util;

import com.garnedor.engine.api.model.ApiMetadata;
import com.garnedor.engine.api.service.ApiConfigService;
import com.garnedor.engine.api.service.impl.ApiConfigServiceImpl;
import com.garnedor.engine.compile.model.ClassResponse;
import com.garnedor.engine.compile.service.ClassConfigService;
import com.garnedor.engine.compile.service.impl.ClassConfigServiceImpl;
import com.garnedor.engine.metadata.enums.EngineNameEnum;
import com.garnedor.engine.metadata.exception.EngineException;
import com.garnedor.engine.metadata.model.MasterSlaveColumnDefinedVO;
import com.garnedor.engine.metadata.model.MasterSlaveQueryColumnVO;
import com.garnedor.engine.metadata.model.TLrDataserviceConfigurationTable;
import com.garnedor.engine.metadata.model.TLrDatasourceTable;
import com.garnedor.engine.metadata.model.TLrMasterslaveModel;
import com.garnedor.engine.metadata.model.TLrMetadataDetail;
import com.garnedor.engine.metadata.model.TLrMetadataManageTable;
import com.garnedor.engine.metadata.service.MetadataConfigService;
import com.garnedor.engine.metadata.service.MetadataInvokeService;
import com.garnedor.engine.metadata.util.EngineSpringUtil;
import com.garnedor.engine.metadata.util.ParamUtil;
import com.garnedor.engine.rvm.model.VersionStrategy;
import com.garnedor.speedcode.backcode.lrengine.constant.EngineTypeEnum;
import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.ctx.BackCtx;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.aggregate.AggregateFunction;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.DataModelFieldDto;
import com.garnedor.speedcode.util.BackRenderUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *全功能引擎工具类
 */
public class LrOperationUtil {

    /**
     * Private so the utility is used only through its static methods.
     */
    private LrOperationUtil() {

    }

    private static final Logger logger = LoggerFactory.getLogger(LrOperationUtil.class);

    /**
     * 通过表字段对象名字获取原生表字段对象
     *
     * @param tableColumnList
     * @param realTableColumnName
     * @return
     */
    public static TLrMetadataDetail getLrTableColumnByName(List<TLrMetadataDetail> tableColumnList, String realTableColumnName) {
        // Matches the column name case-insensitively, so "user_id" finds a column stored as
        // "USER_ID". When nothing matches, a freshly constructed detail is returned instead of
        // null, so callers must check its fields to detect a miss. findAny is used, so with
        // duplicate names any one of them may be returned.
        return tableColumnList.stream().filter(column -> column.getColumnName().equalsIgnoreCase(realTableColumnName)).findAny().orElseGet(TLrMetadataDetail::new);
    }

    public static String getRealTableColumnName(BackCtx backCtx, String fromModelId, String propertyName){
        // Resolves a model property name to its physical column name through the context's table
        // info map. Unlike getPropertyColumnName, there is no check that the model id is present
        // in that map.
        DataModelDto currentDataModelDto = backCtx.getTableInfoMap().get(fromModelId);
        // Property names are compared case-sensitively. A miss yields the name of a blank
        // DataModelFieldDto rather than a failure.
        return currentDataModelDto.getFields().stream().filter(dataModelFieldDto -> dataModelFieldDto.getPropertyName().equals(propertyName)).findAny().orElseGet(DataModelFieldDto::new).getName();
    }

    public static String getPropertyColumnName(BackCtx backCtx, String fromModelId, String realTableName){
        // Reverse of getRealTableColumnName: maps a physical column name back to its property name
        // within the model identified by fromModelId.
        DataModelDto currentDataModelDto = backCtx.getTableInfoMap().get(fromModelId);
        if (ToolUtil.isNotEmpty(currentDataModelDto)) {
            // Exact, case-sensitive match on the field's column name. When no field matches, the
            // property name of a blank DataModelFieldDto is returned.
            return currentDataModelDto.getFields().stream().filter(dataModelFieldDto -> dataModelFieldDto.getName().equals(realTableName)).findAny().orElseGet(DataModelFieldDto::new).getPropertyName();
        } else {
            // A missing model is logged and reported as an empty string, so callers cannot tell it
            // apart from an empty property name.
            logger.error("获取模型信息失败");
            return "";
        }
    }

    /**
     * 一对一关联专用获取属性字段名称
     * @param backCtx
     * @param fromModelId
     * @param realTableName
     * @param dateModelId
     * @return
     */
    public static String getOneToOnePropertyColumnName(BackCtx backCtx, String fromModelId, String realTableName, String dateModelId){
        // Uses the data model base map rather than the table info map. Here the fields carry the
        // source column and source model they were copied from.
        Map<String, DataModelBase> dataModelBaseMap = backCtx.getDataModelBaseMap();
        DataModelBase dataModelBase = dataModelBaseMap.get(fromModelId);
        if (ToolUtil.isNotEmpty(dataModelBase)) {
            // A field qualifies only when both its source column name equals realTableName and its
            // source model id equals dateModelId. This lets two fields that copy same-named
            // columns from different models be told apart. The result is the field's name in the
            // fromModelId model.
            return dataModelBase.getFields().stream().filter(dataModelFieldDto -> realTableName.equals(dataModelFieldDto.getSourceFieldName())
                    && dateModelId.equals(dataModelFieldDto.getSourceDataModelId())).findAny().orElseGet(DataModelFieldBase::new).getName();
        } else {
            logger.error("获取模型信息失败");
            // Same fallback as getPropertyColumnName: a missing model gives an empty string after
            // an error log.
            return "";
        }
    }

    /**
     * 获取动态配置器实例
     *
     * @param dataModelBase
     * @return
     */
    public static Optional<MetadataConfigService> getConfigureEngine(DataModelBase dataModelBase) {
        // An empty name means no engine matched the model's data source type. In that case the
        // Optional stays empty and callers skip engine work.
        String configureEngineName = getEngineBeanName(dataModelBase, EngineTypeEnum.CONFIG);
        Optional<MetadataConfigService> configureEngine = Optional.empty();
        if (ToolUtil.isNotEmpty(configureEngineName)) {
            // The bean is looked up by the name from EngineNameEnum and cast to
            // MetadataConfigService.
            configureEngine = Optional.of((MetadataConfigService) EngineSpringUtil.getBean(configureEngineName));
        }
        return configureEngine;
    }

    /**
     * 通过数据源信息获取动态配置器实例
     *
     * @param dataSource
     * @return
     */
    public static Optional<MetadataConfigService> getConfigureEngineByDataSource(DatasourceConfigDTO dataSource) {
        // Same as getConfigureEngine, but the type list comes from the datasource configuration's
        // dbType instead of a data model.
        String configureEngineName = getEngineBeanNameByDatasource(dataSource, EngineTypeEnum.CONFIG);
        Optional<MetadataConfigService> configureEngine = Optional.empty();
        if (ToolUtil.isNotEmpty(configureEngineName)) {
            // Looks up the same kind of config bean, keyed by the name derived from the
            // datasource's dbType.
            configureEngine = Optional.of((MetadataConfigService) EngineSpringUtil.getBean(configureEngineName));
        }
        return configureEngine;
    }

    /**
     * 通过数据源名字找到数据源id
     *
     * @param dataModelBase
     * @return
     */
    public static String getDataSourceIdByName(DataModelBase dataModelBase) {
        // Finds the datasource record whose name equals the model's data source name, through the
        // model's config engine. Other lookups in this class use the result as the datasourceId
        // filter.
        try {
            TLrDatasourceTable dataSourceParam = new TLrDatasourceTable();
            dataSourceParam.setDatasourceName(dataModelBase.getDataSourceName());
            Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
            if (!metadataConfigServiceOpt.isPresent()) {
                // No matching engine yields an empty id rather than an exception.
                return "";
            }
            // A null service result becomes a blank TLrDatasourceTable, so the returned id is
            // whatever that blank object holds.
            return Optional.ofNullable(metadataConfigServiceOpt.get().selectTLrDatasourceTableByDatasourceName(dataSourceParam)).orElseGet(TLrDatasourceTable::new).getDatasourceId();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the engine is printed and collapsed into an empty id.
            return "";
        }
    }

    /**
     * 通过表名找到单属表
     *
     * @param dataModelBase
     * @return
     */
    public static TLrMetadataManageTable getSingleLrTable(DataModelBase dataModelBase) {
        // Looks up a single table by the model's source table name, scoped to the datasource id
        // that getDataSourceIdByName resolves. The two filters together narrow the match to one
        // datasource.
        try {
            TLrMetadataManageTable tableParam = new TLrMetadataManageTable();
            tableParam.setTableName(dataModelBase.getSourceDataModelName());
            tableParam.setDatasourceId(getDataSourceIdByName(dataModelBase));
            Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
            if (metadataConfigServiceOpt.isPresent()) {
                // A null result is turned into a blank table object. The same blank object is
                // returned when no engine is found or an exception is caught.
                return Optional.ofNullable(metadataConfigServiceOpt.get().selectTLrMetadataManageTableByTableName(tableParam)).orElseGet(TLrMetadataManageTable::new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the engine is absent or an exception was caught.
        return new TLrMetadataManageTable();
    }

    /**
     * 通过模型名称找到多属表
     *
     * @param dataModelBase
     * @return
     */
    public static TLrMasterslaveModel getMultiLrTable(DataModelBase dataModelBase) {
        try {
            TLrMasterslaveModel tableParam = new TLrMasterslaveModel();
            // Master-slave models are found by the model's own name, not by a physical table name.
            tableParam.setModelName(dataModelBase.getName());
            Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
            if (metadataConfigServiceOpt.isPresent()) {
                // Takes the first model of the returned list. An empty list makes get(0) throw,
                // and the catch below then turns that into a blank model.
                return Optional.ofNullable(metadataConfigServiceOpt.get().selectTLrMasterSlaveModelByModelName(tableParam)).orElseGet(ArrayList::new).get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no engine, or when the lookup or get(0) threw.
        return new TLrMasterslaveModel();
    }

    /**
     * 通过表id找到单属表
     *
     * @param tableId
     * @return
     */
    public static TLrMetadataManageTable getSingleLrTable(String tableId, DataModelBase dataModelBase) {
        // Two lookups run in sequence. First the list query by table id gives the table name. Then
        // the by-name query, scoped to the model's datasource id, returns the full record.
        try {
            TLrMetadataManageTable tableParam = new TLrMetadataManageTable();
            tableParam.setTableId(tableId);
            Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
            if (metadataConfigServiceOpt.isPresent()) {
                // Only the first listed table is used. An empty list throws inside the try and
                // ends in a blank result.
                TLrMetadataManageTable tLrMetadataManageTable = Optional.ofNullable(metadataConfigServiceOpt.get().selectTLrMetadataManageTableList(tableParam)).orElseGet(ArrayList::new).get(0);
                String tableName = tLrMetadataManageTable.getTableName();
                TLrMetadataManageTable detailTableParam = new TLrMetadataManageTable();
                detailTableParam.setTableName(tableName);
                detailTableParam.setDatasourceId(getDataSourceIdByName(dataModelBase));
                // The second query repeats the name-plus-datasource lookup of
                // getSingleLrTable(DataModelBase). The table id matters only for finding the name.
                return Optional.ofNullable(metadataConfigServiceOpt.get().selectTLrMetadataManageTableByTableName(detailTableParam)).orElseGet(TLrMetadataManageTable::new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new TLrMetadataManageTable();
    }

    /**
     * 通过实际表名获取实体模型
     *
     * @param realTableName
     * @return
     */
    public static DataModelBase getModelBaseByRealName(BackCtx backCtx, String realTableName) {
        // Scans every model in the context for one whose source table name equals realTableName
        // exactly. A miss yields a blank DataModelBase, not null.
        return backCtx.getDataModelBaseMap().values().stream()
                .filter(dataModelBase -> dataModelBase.getSourceDataModelName().equals(realTableName))
                .findAny().orElseGet(DataModelBase::new);
    }

    /**
     * 通过模型名称获取多属实体
     *
     * @param backCtx
     * @param tableName
     * @return
     */
    public static DataModelBase getMultiModelBaseByName(BackCtx backCtx, String tableName) {
        // Same scan, but matches the model's own name. This is how master-slave models are
        // identified.
        return backCtx.getDataModelBaseMap().values().stream()
                .filter(dataModelBase -> dataModelBase.getName().equals(tableName))
                .findAny().orElseGet(DataModelBase::new);
    }

    /**
     * 获取聚合函数对象
     *
     * @return
     */
    public static AggregateFunction getAggregateFunctionByName(DataModelOperation dataModelOperation, DataModelBase dataModelBase) {
        // The aggregate function name is read from the operation's "aggregateFunction" parameter.
        // A value that is not a String makes this cast throw.
        String aggregateFunction = (String) dataModelOperation.getParams().get("aggregateFunction");
        // Resolution by name is left to the model itself.
        return dataModelBase.getAggregateFunctionByName(aggregateFunction);
    }

    /**
     * 发布到动态引擎平台
     *
     * @param dataModelBase
     * @param apiConfigService
     * @param dataModelDto,
     * @param dataModelOperation
     * @param operationConfigure
     * @param requestMethod
     * @param desc
     * @param businessLogType
     * @param backCtx
     */
    public static void publishToEngine(DataModelBase dataModelBase, ApiConfigService apiConfigService, DataModelDto dataModelDto, DataModelOperation dataModelOperation,
                                       TLrDataserviceConfigurationTable operationConfigure, String requestMethod, String desc, String businessLogType, BackCtx backCtx) {
        // First of three overloads that share one flow: resolve the engine, save the
        // operation-specific configuration to get an operation id, then publish it. They differ
        // only in the configuration object and the service call.
        Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
        if (!metadataConfigServiceOpt.isPresent()) {
            // No engine for the model means nothing is saved or published, and the caller is not
            // told.
            return;
        }
        MetadataConfigService metadataConfigService = metadataConfigServiceOpt.get();
        try {
            // The operation's parameters must be attached before saving so that the engine stores
            // them with the single-table service configuration.
            operationConfigure.setDataModelOperationParams(dataModelOperation.getParams());
            // The returned id becomes the engine code for the HTTP endpoint. An empty id makes
            // publishToApi do nothing.
            String operationId = metadataConfigService.saveSingleTableService(operationConfigure);
            LrOperationUtil.publishToApi(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, requestMethod, desc, businessLogType, operationId, backCtx);
        } catch (Exception e) {
            // Save and publish failures are logged with the operation description and swallowed.
            // Generation goes on with the other operations.
            logger.error(String.format("%s配置失败", desc));
            e.printStackTrace();
        }
    }

    /**
     * 发布到动态引擎平台
     *
     * @param dataModelBase
     * @param apiConfigService
     * @param dataModelDto
     * @param dataModelOperation
     * @param masterSlaveQueryColumnVO
     * @param requestMethod
     * @param desc
     * @param businessLogType
     * @param backCtx
     */
    public static void publishToEngine(DataModelBase dataModelBase, ApiConfigService apiConfigService, DataModelDto dataModelDto, DataModelOperation dataModelOperation,
                                       MasterSlaveQueryColumnVO masterSlaveQueryColumnVO, String requestMethod, String desc, String businessLogType, BackCtx backCtx) {
        Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
        if (!metadataConfigServiceOpt.isPresent()) {
            return;
        }
        MetadataConfigService metadataConfigService = metadataConfigServiceOpt.get();
        try {
            // This variant takes its operation id from selectMasterSlaveService. Unlike the other
            // two overloads, it does not copy operation parameters onto the configuration object
            // first.
            String operationId = metadataConfigService.selectMasterSlaveService(masterSlaveQueryColumnVO);
            LrOperationUtil.publishToApi(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, requestMethod, desc, businessLogType, operationId, backCtx);
        } catch (Exception e) {
            // Failures are logged with the description and not rethrown.
            logger.error(String.format("%s配置失败", desc));
            e.printStackTrace();
        }
    }

    /**
     * 发布到动态引擎平台
     *
     * @param dataModelBase
     * @param apiConfigService
     * @param dataModelDto
     * @param dataModelOperation
     * @param masterSlaveColumnDefinedVO
     * @param requestMethod
     * @param desc
     * @param businessLogType
     * @param backCtx
     */
    public static void publishToEngine(DataModelBase dataModelBase, ApiConfigService apiConfigService, DataModelDto dataModelDto, DataModelOperation dataModelOperation,
                                       MasterSlaveColumnDefinedVO masterSlaveColumnDefinedVO, String requestMethod, String desc, String businessLogType, BackCtx backCtx) {
        Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
        if (!metadataConfigServiceOpt.isPresent()) {
            return;
        }
        MetadataConfigService metadataConfigService = metadataConfigServiceOpt.get();
        try {
            // As in the single-table variant, parameters are attached before the master-slave
            // service is saved.
            masterSlaveColumnDefinedVO.setDataModelOperationParams(dataModelOperation.getParams());
            // The saved master-slave service id is what gets published.
            String operationId = metadataConfigService.saveMasterSlaveService(masterSlaveColumnDefinedVO);
            LrOperationUtil.publishToApi(dataModelBase, apiConfigService, dataModelDto, dataModelOperation, requestMethod, desc, businessLogType, operationId, backCtx);
        } catch (Exception e) {
            // Failures are logged with the description and not rethrown.
            logger.error(String.format("%s配置失败", desc));
            e.printStackTrace();
        }
    }

    /**
     * 发布到动态引擎平台
     *
     * @param dataModelBase
     * @param apiConfigService
     * @param dataModelDto
     * @param dataModelOperation
     * @param requestMethod
     * @param desc
     * @param businessLogType
     * @param operationId
     * @param backCtx
     */
    public static void publishToApi(DataModelBase dataModelBase, ApiConfigService apiConfigService, DataModelDto dataModelDto, DataModelOperation dataModelOperation,
                                    String requestMethod, String desc, String businessLogType, String operationId, BackCtx backCtx) throws EngineException {
        // Publishing only happens for a non-empty operation id. Callers whose save produced no id
        // therefore register no endpoint.
        if (ToolUtil.isNotEmpty(operationId)) {
            // 流引擎使用的bean名称
            String invokeEngineBeanName = getEngineBeanName(dataModelBase, EngineTypeEnum.INVOKE);
            // The business id is the request method joined directly to the URL with no separator.
            // For example, "POST", prefix "/order" and operation "save" give "POST/order/save".
            String businessId = requestMethod + dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName();
            ApiMetadata meta = new ApiMetadata();
            // URL built from the API prefix and the operation name, for example "/order/save". It
            // serves as both the business key and the source of the permission key.
            String url = dataModelDto.getApiPrefix() + "/" + dataModelOperation.getName();
            //设置业务名称
            meta.setBusinessName(desc);
            //设置业务键
            meta.setBusinessKey(url);
            //设置业务类型
            meta.setBusinessType(businessLogType);
            // The preprocessing flag comes from the operation parameters through ParamUtil.
            meta.setPreprocessing(ParamUtil.isPreprocessing(dataModelOperation.getParams()));
            //添加使用的表的字段
            for (DataModelFieldBase field : Optional.ofNullable(dataModelBase.getFields()).orElse(Collections.emptyList())) {
                // Each field is entered under its name, labelled with its comment or with the name
                // itself when the comment is empty.
                meta.addBusinessDict(field.getName(), ToolUtil.isNotEmpty(field.getComment()) ? field.getComment() : field.getName());
            }
            // First strips all leading slashes and backslashes, then turns each remaining
            // separator into a colon. For example, "/order/save" becomes "order/save" and then
            // "order:save".
            meta.setPermissionKey(url.replaceAll("^[\\\\/]*", "").replaceAll("[\\\\/]", ":"));
            // 设置中间件和引擎编码
            apiConfigService.publish("HTTP", businessId, null, invokeEngineBeanName, operationId, meta, null);
        }
    }

    /**
     * 编译并发布外部方法
     *
     * @param dataModelDto
     */
    public static void compileExternalController(DataModelDto dataModelDto, BackCtx backCtx) {
        // 外部方法编译并且发布接口
        String code = null;
        try {
            // Renders the controller template from the model. If rendering fails, code stays null
            // and the compile and publish steps below are skipped.
            code = BackRenderUtil.renderTemplate("/template/backcode/lrEngine/controller.ftl", dataModelDto);
        } catch (LcdpException e) {
            logger.error("渲染外部方法controller代码失败");
            e.printStackTrace();
        }
        // Both services are fetched from the Spring context by implementation class.
        ClassConfigService classConfigService = (ClassConfigService) EngineSpringUtil.getBean(ClassConfigServiceImpl.class);
        ApiConfigService apiConfigService = (ApiConfigService) EngineSpringUtil.getBean(ApiConfigServiceImpl.class);
        // Compilation needs both a config service and rendered code. The API service is not
        // checked here.
        if (ToolUtil.isNotEmpty(classConfigService) && ToolUtil.isNotEmpty(code)) {
            List<ClassResponse> classResponses = null;
            try {
                // A compile failure leaves classResponses null, so the publishing loop does not
                // run.
                classResponses = classConfigService.compileClass(code, "");
            } catch (Exception e) {
                logger.error("外部方法代码编译失败");
                e.printStackTrace();
            }
            try {
                if (ToolUtil.isNotEmpty(classResponses)) {
                    // Already ensured by the isNotEmpty check above. The assertion only documents
                    // it.
                    assert classResponses != null;
                    for (ClassResponse classResponse : classResponses) {
                        // Only compiled methods that have an invoke id are exposed. Other
                        // responses are ignored.
                        if (ToolUtil.isNotEmpty(classResponse.getInvokeId())) {
                            // 流引擎使用的bean名称
                            String invokeEngineBeanName = "engine.compile.ClassInvokeServiceImpl";
                            // Unlike publishToApi, the method and path are separated by a space,
                            // for example "POST /order/export".
                            String businessId = "POST" + " " + dataModelDto.getApiPrefix() + "/" + classResponse.getMethodName();
                            ApiMetadata meta = new ApiMetadata();
                            //设置业务名称
                            meta.setBusinessName("外部方法");
                            String url = dataModelDto.getApiPrefix() + "/" + classResponse.getMethodName();
                            //设置业务键
                            meta.setBusinessKey(url);
                            //设置业务类型
                            meta.setBusinessType("14");
                            //不设置业务字典
                            meta.setBusinessDict(null);
                            // Same permission-key derivation as in publishToApi: "/order/export"
                            // becomes "order:export".
                            meta.setPermissionKey(url.replaceAll("^[\\\\/]*", "").replaceAll("[\\\\/]", ":"));
                            // A MINOR version strategy uses the seven-argument publish. Every
                            // other strategy calls the eight-argument overload with a trailing
                            // null.
                            if (backCtx.getStrategy() == VersionStrategy.MINOR) {
                                // 设置中间件和引擎编码
                                apiConfigService.publish("HTTP", businessId, null, invokeEngineBeanName, classResponse.getInvokeId(), meta, null);
                            } else {
                                apiConfigService.publish("HTTP", businessId, null, invokeEngineBeanName, classResponse.getInvokeId(), meta, null, null);
                            }
                        }
                    }
                }
            } catch (EngineException e) {
                // An engine exception stops publishing the remaining methods of this controller
                // and is only logged.
                logger.error("外部方法方法接口配置失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取动态引擎元数据配置服务
     *
     * @param datasourceType
     * @return
     */
    public static Optional<MetadataConfigService> getLrMetaConfigService(String datasourceType) {
        // A datasource type with no matching engine yields an empty Optional, because
        // getLREngineName returns null.
        return Optional.ofNullable(getLREngineName(datasourceType, EngineTypeEnum.CONFIG))
                .map(e -> (MetadataConfigService) EngineSpringUtil.getBean(e));
    }

    /**
     * 获取动态引擎元数据调用服务
     *
     * @param datasourceType
     * @return
     */
    public static Optional<MetadataInvokeService> getLrMetaInvokeService(String datasourceType) {
        // The invoke-side counterpart of getLrMetaConfigService, using the same name matching with
        // EngineTypeEnum.INVOKE.
        return Optional.ofNullable(getLREngineName(datasourceType, EngineTypeEnum.INVOKE))
                .map(e -> (MetadataInvokeService) EngineSpringUtil.getBean(e));
    }

    /**
     * 通过模型基本实体类获取引擎名称
     *
     * @param dataModelBase
     * @return
     */
    public static String getEngineBeanName(DataModelBase dataModelBase, EngineTypeEnum typeEnum) {
        // Only the last entry of the type list decides the engine. For a list [a, b], "b" is
        // matched against EngineNameEnum.
        List<String> dataSourceType = dataModelBase.getDataSourceType();
        // An empty list, or a type with no matching engine, gives "" because a null from map
        // empties the Optional. Optional.of still requires the list itself to be non-null.
        return Optional.of(dataSourceType)
                .filter(ToolUtil::isNotEmpty)
                .map(e -> getLREngineName(dataSourceType.get(dataSourceType.size() - 1), typeEnum))
                .orElse("");
    }

    /**
     * 通过数据源配置获取引擎名称
     *
     * @param datasourceConfigDTO
     * @return
     */
    public static String getEngineBeanNameByDatasource(DatasourceConfigDTO datasourceConfigDTO, EngineTypeEnum typeEnum) {
        // Same rule as getEngineBeanName, applied to the datasource's dbType list. Here a null
        // list is tolerated through ofNullable.
        List<String> dataSourceType = datasourceConfigDTO.getDbType();
        return Optional.ofNullable(dataSourceType)
                .filter(ToolUtil::isNotEmpty)
                .map(e -> getLREngineName(dataSourceType.get(dataSourceType.size() - 1), typeEnum))
                .orElse("");
    }

    /**
     * 获取引擎bean名称
     *
     * @param dbType
     * @return
     */
    private static String getLREngineName(String dbType, EngineTypeEnum typeEnum) {
        // Matches enum constant names case-insensitively against the database type. The first
        // matching constant decides the result.
        for (EngineNameEnum nameEnum : EngineNameEnum.values()) {
            if (nameEnum.name().equalsIgnoreCase(dbType)) {
                // CONFIG returns the constant's config service bean name and INVOKE its invoke
                // service bean name.
                if (typeEnum.equals(EngineTypeEnum.CONFIG)) {
                    return nameEnum.getConfigService();
                } else if (typeEnum.equals(EngineTypeEnum.INVOKE)) {
                    return nameEnum.getInvokeService();
                }
            }
        }
        // Null signals that nothing matched. The Optional-based callers turn this into empty
        // results or "".
        return null;
    }

    /**
     * 通过表名找到单属表并查询字段
     *
     * @param dataSourctId
     * @param dataModelBase
     * @return
     */
    public static TLrMetadataManageTable getSingleProcLrTable(String dataSourctId, DataModelBase dataModelBase) {
        // Looks up the fixed table "ACT_HI_TASKINST" instead of the model's own table, using the
        // model's data source type to pick the engine.
        try {
            TLrMetadataManageTable tableParam = new TLrMetadataManageTable();
            // A temporary model carries the original data source type and the fixed name. That
            // lets getDataSourceIdByName resolve the datasource id with that name.
            DataModelBase dataModelBaseProc = new DataModelBase();
            dataModelBaseProc.setDataSourceType(dataModelBase.getDataSourceType());
            dataModelBaseProc.setDataSourceName("ACT_HI_TASKINST");
            tableParam.setDatasourceId((getDataSourceIdByName(dataModelBaseProc)));
            tableParam.setTableName(dataModelBaseProc.getDataSourceName());
            // The engine is resolved from the original model. Because the type list was copied,
            // this is the same engine used for the datasource id.
            Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
            if (metadataConfigServiceOpt.isPresent()) {
                // A null result becomes a blank table object.
                return Optional.ofNullable(metadataConfigServiceOpt.get().selectTLrMetadataManageTableByTableName(tableParam)).orElseGet(TLrMetadataManageTable::new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no engine matched or an exception was caught.
        return new TLrMetadataManageTable();
    }

    /**
     * 通过表名找到单属表并查询字段
     *
     * @param dataSourctId
     * @param dataModelBase
     * @return
     */
    public static TLrMetadataManageTable getSingleSummaryLrTable(String dataSourctId, DataModelBase dataModelBase) {
        // Same approach as getSingleProcLrTable, but for the fixed name
        // "BPM_PROCINST_COLLECT_VIEW".
        try {
            TLrMetadataManageTable tableParam = new TLrMetadataManageTable();
            DataModelBase dataModelBaseSummary = new DataModelBase();
            dataModelBaseSummary.setDataSourceType(dataModelBase.getDataSourceType());
            dataModelBaseSummary.setDataSourceName("BPM_PROCINST_COLLECT_VIEW");
            // The datasource id is resolved through the temporary model carrying the fixed name.
            tableParam.setDatasourceId(getDataSourceIdByName(dataModelBaseSummary));
            tableParam.setTableName(dataModelBaseSummary.getDataSourceName());
            Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
            if (metadataConfigServiceOpt.isPresent()) {
                // Returns the engine's record for the view, or a blank object on a null result.
                return Optional.ofNullable(metadataConfigServiceOpt.get().selectTLrMetadataManageTableByTableName(tableParam)).orElseGet(TLrMetadataManageTable::new);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no engine matched or an exception was caught.
        return new TLrMetadataManageTable();
    }

    /**
     * 获取流程表字段
     *
     * @param dataSourctId
     * @param dataModelBase
     * @return
     */
    public static List<TLrMetadataDetail> getProcFileListener(String dataSourctId, DataModelBase dataModelBase) {
        // Every listed table is queried in order, but lrProcFile keeps columns only from
        // ACT_RU_TASK, ACT_HI_PROCINST and ACT_HI_TASKINST.
        String[] tables = {"ACT_RU_TASK", "ACT_RU_IDENTITYLINK", "ACT_HI_PROCINST", "ACT_HI_TASKINST", "ACT_HI_VARINST", "SYS_ACT_EXTEND_PROPERTIES"};
        Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
        List<TLrMetadataDetail> listFiles = new ArrayList<>();
        List<TLrMetadataManageTable> listTables = new ArrayList<>();
        // An empty datasource id or model returns an empty list without touching the engine.
        if (ToolUtil.isNotEmpty(dataSourctId) && ToolUtil.isNotEmpty(dataModelBase)) {
            try {
                // An exception on any table ends the loop. Columns already collected from earlier
                // tables are still returned.
                for (String table : tables) {
                    TLrMetadataManageTable tableParam = new TLrMetadataManageTable();
                    tableParam.setDatasourceId(dataSourctId);
                    tableParam.setTableName(table);
                    listTables.add(tableParam);
                    if (metadataConfigServiceOpt.isPresent()) {
                        // A missing table comes back as a blank object, and lrProcFile then checks
                        // its detail list.
                        TLrMetadataManageTable tLrMetadataManageTable = Optional.ofNullable(metadataConfigServiceOpt.get().selectTLrMetadataManageTableByTableName(tableParam)).orElseGet(TLrMetadataManageTable::new);
                        lrProcFile(listFiles, tLrMetadataManageTable);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listFiles;
    }

    /**
     * 获取流程汇总表字段
     *
     * @param dataSourctId
     * @param dataModelBase
     * @return
     */
    public static List<TLrMetadataDetail> getSummaryFileListener(String dataSourctId, DataModelBase dataModelBase) {
        // Only this one view is collected, and all of its columns are kept.
        String[] tables = {"BPM_PROCINST_COLLECT_VIEW"};
        Optional<MetadataConfigService> metadataConfigServiceOpt = getConfigureEngine(dataModelBase);
        List<TLrMetadataDetail> listFiles = new ArrayList<>();
        List<TLrMetadataManageTable> listTables = new ArrayList<>();
        // With an empty datasource id or model, no query runs and the list stays empty.
        if (ToolUtil.isNotEmpty(dataSourctId) && ToolUtil.isNotEmpty(dataModelBase)) {
            try {
                for (String table : tables) {
                    TLrMetadataManageTable tableParam = new TLrMetadataManageTable();
                    tableParam.setDatasourceId(dataSourctId);
                    tableParam.setTableName(table);
                    listTables.add(tableParam);
                    if (metadataConfigServiceOpt.isPresent()) {
                        TLrMetadataManageTable tLrMetadataManageTable = Optional.ofNullable(metadataConfigServiceOpt.get().selectTLrMetadataManageTableByTableName(tableParam)).orElseGet(TLrMetadataManageTable::new);
                        // Each column is stamped with the view name so that callers can tell which
                        // table it came from.
                        for (TLrMetadataDetail tlrMetadataDetail : tLrMetadataManageTable.getTableDetailList()) {
                            tlrMetadataDetail.setTableName("BPM_PROCINST_COLLECT_VIEW");
                        }
                        // The engine's own detail objects are added, so the stamped table name is
                        // visible wherever they are shared.
                        listFiles.addAll(tLrMetadataManageTable.getTableDetailList());
                    }
                }
            } catch (Exception e) {
                // An exception ends the loop, and whatever was collected so far is returned.
                e.printStackTrace();
            }
        }
        return listFiles;
    }

    /**
     * Appends a chosen subset of the table's columns to listFiles and stamps each kept column with
     * the table name. The table name is matched case-insensitively and column names exactly. Any
     * other table adds nothing.
     */
    public static void lrProcFile(List<TLrMetadataDetail> listFiles, TLrMetadataManageTable tLrMetadataManageTable) {
        List<TLrMetadataDetail> files = tLrMetadataManageTable.getTableDetailList();
        // From the running task table, the id, name, definition key, create time, process instance
        // id, form key and process definition id columns are kept.
        if ("ACT_RU_TASK".equalsIgnoreCase(tLrMetadataManageTable.getTableName())) {
            if (files.size() > 0) {
                for (TLrMetadataDetail file : files) {
                    if ("ID_".equals(file.getColumnName()) || "NAME_".equals(file.getColumnName())
                            || "TASK_DEF_KEY_".equals(file.getColumnName()) || "CREATE_TIME_".equals(file.getColumnName())
                            || "PROC_INST_ID_".equals(file.getColumnName()) || "FORM_KEY_".equals(file.getColumnName())
                            || "PROC_DEF_ID_".equals(file.getColumnName())) {
                        file.setTableName(tLrMetadataManageTable.getTableName());
                        listFiles.add(file);
                    }
                }
            }
        } else if ("ACT_HI_PROCINST".equalsIgnoreCase(tLrMetadataManageTable.getTableName())) {
            if (files.size() > 0) {
                for (TLrMetadataDetail file : files) {
                    if ("BUSINESS_KEY_".equals(file.getColumnName())) {
                        file.setTableName(tLrMetadataManageTable.getTableName());
                        listFiles.add(file);
                    }
                }
            }
        } else if ("ACT_HI_TASKINST".equalsIgnoreCase(tLrMetadataManageTable.getTableName())) {
            if (files.size() > 0) {
                for (TLrMetadataDetail file : files) {
                    if ("ID_".equals(file.getColumnName()) || "NAME_".equals(file.getColumnName())
                            || "TASK_DEF_KEY_".equals(file.getColumnName()) || "CREATE_TIME_".equals(file.getColumnName())
                            || "END_TIME_".equals(file.getColumnName()) || "PROC_INST_ID_".equals(file.getColumnName())
                            || "FORM_KEY_".equals(file.getColumnName()) || "PROC_DEF_ID_".equals(file.getColumnName())) {
                        file.setTableName(tLrMetadataManageTable.getTableName());
                        listFiles.add(file);
                    }
                }
            }
        }
    }
}
