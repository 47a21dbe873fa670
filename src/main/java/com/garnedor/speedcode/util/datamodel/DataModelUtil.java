/*
 * Turns stored data-model metadata into the DTOs used for code generation. It loads each model
 * through the data-model service and builds a DataModelDto holding derived class names, a package
 * map and an import map. It also adds one QueryVODto for each of the model's data sets. Further
 * helpers fold each operation's parameter-validation rules into group-tagged annotation strings:
 * for the model's own fields, for fields of related models, and for object-typed input data sets.
 * Another helper gathers aspect data from the model's annotations. The main path runs
 * getDataModelDto(String), then getDataModelBaseMap, then getTableInfo, then getTableDto, which
 * calls getPackageInfo, getImportInfo and getQueryVODto in that order.
 */
package com.garnedor.speedcode.util.datamodel;

import com.garnedor.speedcode.common.exception.LcdpException;
import com.garnedor.speedcode.common.properties.SpeedCodeProperties;
import com.garnedor.speedcode.common.util.AppContextUtil;
import com.garnedor.speedcode.common.util.FileUtil;
import com.garnedor.speedcode.common.util.SpeedCodeStringUtil;
import com.garnedor.speedcode.common.util.SpringUtil;
import com.garnedor.speedcode.common.util.ToolUtil;
import com.garnedor.speedcode.constant.dataset.DataSetObjectTypeEnum;
import com.garnedor.speedcode.constant.validate.RuleTypeEnum;
import com.garnedor.speedcode.datasource.config.DatasourceConfigDTO;
import com.garnedor.speedcode.datasource.config.converts.DataModelFieldTypeConvert;
import com.garnedor.speedcode.datasource.config.rules.NamingStrategy;
import com.garnedor.speedcode.datasource.model.code.DataModelOperation;
import com.garnedor.speedcode.datasource.model.meta.DataModelBase;
import com.garnedor.speedcode.datasource.model.meta.DataModelFieldBase;
import com.garnedor.speedcode.datasource.model.meta.annotation.AnnotationModel;
import com.garnedor.speedcode.datasource.model.meta.annotation.ExternalImportModel;
import com.garnedor.speedcode.datasource.model.meta.dataset.DataSet;
import com.garnedor.speedcode.datasource.model.meta.dataset.ValueObjectProperty;
import com.garnedor.speedcode.datasource.model.meta.sortcondition.SortConditionBase;
import com.garnedor.speedcode.datasource.model.meta.source.SourceModelInfo;
import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidation;
import com.garnedor.speedcode.datasource.model.meta.validation.ParamValidationRule;
import com.garnedor.speedcode.datasource.service.DataSourceService;
import com.garnedor.speedcode.generate.dto.DataModelDto;
import com.garnedor.speedcode.generate.dto.DataModelFieldDto;
import com.garnedor.speedcode.generate.dto.QueryVODto;
import com.garnedor.speedcode.generate.dto.QueryVOFieldDto;
import com.garnedor.speedcode.model.AspectGenerateInfo;
import com.garnedor.speedcode.model.EntityGenerateInfo;
import com.garnedor.speedcode.model.service.DataModelInfoService;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Has no instance state; every member is static and reads the three service references below.
 */
public class DataModelUtil{
    /**
     * Resolved once through SpringUtil when the class is first loaded. Its getJavaPath() is the
     * base path that getPackageInfo puts in front of every generated package.
     */
    private static SpeedCodeProperties speedCodeProperties = SpringUtil.getBean(SpeedCodeProperties.class);
    /**
     * Every model lookup in this class goes through this service: the batch loader,
     * getDataModelBase, and through it getDataSetById, getSortConditionByName and
     * filterSingleFieldByMultiFieldName.
     */
    private static DataModelInfoService dataModelInfoService = SpringUtil.getBean(DataModelInfoService.class);

    /**
     * Supplies the list of configured data sources that getDataSourceConfigByName scans by name.
     */
    private static DataSourceService dataSourceService = SpringUtil.getBean(DataSourceService.class);

    /**
     * 获取dataModelDto
     * @param modelId 数据模型id
     * @return dataModelDto
     * @throws LcdpException LcdpException
     * @throws IOException IOException
     */
    public static DataModelDto getDataModelDto(String modelId) throws LcdpException, IOException {
        // Wraps the single id in a one-element SourceModelInfo list so the batch loader
        // getDataModelBaseMap can be reused for one model.
        List<SourceModelInfo> modelInfoList = new ArrayList<>();
        SourceModelInfo sourceModelInfo = new SourceModelInfo();
        sourceModelInfo.setModelId(modelId);
        modelInfoList.add(sourceModelInfo);
        Map<String, DataModelBase> dataModelBaseMap = getDataModelBaseMap(modelInfoList);
        // An empty load result or an empty conversion result falls back to a new, blank
        // DataModelDto instead of null.
        if (ToolUtil.isNotEmpty(dataModelBaseMap)) {
            // Only the requested entry is copied into a fresh map before conversion. getTableInfo
            // keys its result by DataModelBase.getId(), so dtoMap.get(modelId) finds the DTO only
            // when that id equals the requested modelId.
            Map<String, DataModelBase> baseMap = new HashMap<>(4);
            baseMap.put(modelId, dataModelBaseMap.get(modelId));
            Map<String, DataModelDto> dtoMap = getTableInfo(baseMap);
            if (ToolUtil.isNotEmpty(dtoMap)) {
                return dtoMap.get(modelId);
            } else {
                return new DataModelDto();
            }
        } else {
            return new DataModelDto();
        }
    }


    /**
     * 获取dataModelDto
     * @param dataModelBase dataModelBase
     * @return DataModelDto
     * @throws IOException IOException
     */
    public static DataModelDto getDataModelDto(DataModelBase dataModelBase) throws IOException {
        // A null model gives null here, unlike the String overload, which falls back to an empty
        // DataModelDto.
        if (null == dataModelBase) {
            return null;
        }
        return getTableDto(dataModelBase);
    }

    /**
     * 获取dataModelBaseMap
     * @param sourceModelInfos 项目中的数据模型表关系
     * @return Map<id, TableBase>
     * @throws LcdpException e
     * @throws IOException e
     */
    public static Map<String, DataModelBase> getDataModelBaseMap(List<SourceModelInfo> sourceModelInfos) throws LcdpException, IOException {
        // Costs one service lookup per model id. Entries with an empty id are skipped. A repeated
        // id is fetched again and overwrites the earlier entry, so the map holds one model per id.
        Map<String, DataModelBase> dataModelBaseMap = new HashMap<>(4);
        for (SourceModelInfo sourceModelInfo : sourceModelInfos) {
            String modelId = sourceModelInfo.getModelId();
            if (ToolUtil.isNotEmpty(modelId)) {
                dataModelBaseMap.put(modelId, dataModelInfoService.getDataModelBase(modelId));
            }
        }
        return dataModelBaseMap;
    }

    /**
     * 获取DataModelBase
     * @param modelId modelId
     * @return dataModelBase
     * @throws LcdpException LcdpException
     * @throws IOException IOException
     */
    public static  DataModelBase getDataModelBase(String modelId) throws LcdpException, IOException {
        // Single pass-through to the service; the other lookups in this class reuse it.
        return dataModelInfoService.getDataModelBase(modelId);
    }

    /**
     * 获取DataSet
     * @param modelId modelId
     * @param dataSetId 查询id
     * @return dataSet
     * @throws LcdpException LcdpException
     * @throws IOException IOException
     */
    public static DataSet getDataSetById(String modelId, String dataSetId) throws IOException, LcdpException {
        // Loads the whole model and scans its data sets in list order; the first set whose id
        // equals dataSetId is returned.
        DataModelBase modelBase = getDataModelBase(modelId);
        if (null != modelBase && null != modelBase.getDataSets()) {
            for (DataSet ds : modelBase.getDataSets()) {
                if (ds.getId().equals(dataSetId)) {
                    // Before it is returned, the matching data set receives the model's field list
                    // as its model properties.
                    ds.setModelProperties(modelBase.getFields());
                    return ds;
                }
            }
        }
        // Null covers three cases: a missing model, a model whose data-set list is null, and an id
        // with no match.
        return null;
    }



    /**
     * 获取tableDto
     * @param dataModelBaseMap 数据模型基础信息Map
     * @return dataModelDtoMap
     * @throws IOException IOException
     */
    public static Map<String, DataModelDto> getTableInfo(Map<String, DataModelBase> dataModelBaseMap) throws IOException {
        Map<String, DataModelDto> tableInfoMap = new HashMap<>();
        // Empty input gives an empty map that is not null.
        if (ToolUtil.isEmpty(dataModelBaseMap)) {
            return tableInfoMap;
        }
        for (Map.Entry<String, DataModelBase> map : dataModelBaseMap.entrySet()) {
            DataModelBase modelBase = map.getValue();
            DataModelDto dataModelDto = getTableDto(modelBase);
            // The result is keyed by the model's own id, not by the input map's key, so both must
            // agree for callers that look up by the input key.
            tableInfoMap.put(modelBase.getId(), dataModelDto);
        }
        return tableInfoMap;
    }

    /**
     * Gives null when the model or its data source name is empty; otherwise it resolves the config
     * by that name.
     */
    private static DatasourceConfigDTO getDataSourceConfig(DataModelBase modelBase) throws IOException, LcdpException {
        if (ToolUtil.isNotEmpty(modelBase) && ToolUtil.isNotEmpty(modelBase.getDataSourceName())) {
            return getDataSourceConfigByName(modelBase.getDataSourceName());
        }
        return null;
    }

    /**
     * 获取数据源信息
     * @param name 数据源名称
     * @return 数据源信息
     * @throws IOException IOException
     */
    public static DatasourceConfigDTO getDataSourceConfigByName(String name) throws IOException {
        // Fetches the full data source list on every call. It returns the first config whose name
        // equals the given name, or null when the list is empty or nothing matches.
        List<DatasourceConfigDTO> configDTOList = dataSourceService.getDataSourceList();
        if (ToolUtil.isNotEmpty(configDTOList)) {
            for (DatasourceConfigDTO configDTO : configDTOList) {
                if (configDTO.getName().equals(name)) {
                    return configDTO;
                }
            }
        }
        return null;

    }
    /**
     * 根据配置信息和模型的信息获取配置项
     * @param modelBase 模型信息
     * @return DataModelDto
     * @throws IOException IOException
     */
    private static DataModelDto getTableDto(DataModelBase modelBase) throws IOException {
        // Builds the whole generation DTO in a fixed order: names first, then fields and entity
        // imports, then the package map, then the import map derived from it, and finally one
        // query DTO per data set.
        DataModelDto dataModelDto = new DataModelDto();
        // Only models of type "t" get useMybatisPlus set, which later adds the MyBatis-Plus Model
        // and TableName imports.
        boolean isBaseModel = "t".equals(modelBase.getType());
        // Set to true when any field fails the skip test in the loop below; it then adds the
        // FieldStrategy import to the entity.
        boolean ignoreStrategy = false;
        dataModelDto.setDataSourceName(modelBase.getDataSourceName());
        // 表信息
        String dataName = modelBase.getName();
        dataModelDto.setId(modelBase.getId());
        dataModelDto.setUseMybatisPlus(isBaseModel);
        dataModelDto.setName(dataName);
        dataModelDto.setSourceDataModelName(modelBase.getSourceDataModelName());
        dataModelDto.setComment(modelBase.getComment());
        // Entity name is capitalFirst of the underscore-to-camel form of the model name, with no
        // prefix removal. Every other class name below is this entity name plus a fixed suffix, so
        // entity X gives XMapper, XService, XServiceImpl and XController.
        dataModelDto.setEntityName(NamingStrategy.capitalFirst(processName(dataModelDto.getName(),
                NamingStrategy.underline_to_camel, null)));
        // The mapper interface and its XML mapping share one base name, so their entries in the
        // import map differ only in package.
        dataModelDto.setMapperName(dataModelDto.getEntityName() + "Mapper");
        dataModelDto.setXmlName(dataModelDto.getEntityName() + "Mapper");
        dataModelDto.setServiceName(dataModelDto.getEntityName() + "Service");
        dataModelDto.setServiceImplName(dataModelDto.getEntityName() + "ServiceImpl");
        dataModelDto.setControllerName(dataModelDto.getEntityName() + "Controller");
        // Module name is the model path with slashes turned into dots; for example, a/b becomes
        // a.b. getPackageInfo appends it to the base package.
        dataModelDto.setModuleName(modelBase.getModelPath().replace("/","."));
        // The dictionary class name is the entity name followed by capitalFirst("dict").
        dataModelDto.setDictName(dataModelDto.getEntityName() + NamingStrategy.capitalFirst("dict"));
        dataModelDto.setIncrement(modelBase.isIncrement());
        dataModelDto.setTablePath(modelBase.getModelPath());
        //列信息
        List<DataModelFieldBase> dataModelFieldBases = modelBase.getFields();
        List<DataModelFieldDto> tableFields = new ArrayList<>();
        // Each field's source field name becomes the column name and its model name becomes the
        // Java property name. A field is a key only when its usage is "primary".
        for (DataModelFieldBase dataModelFieldBase : dataModelFieldBases) {
            DataModelFieldDto tableField =new DataModelFieldDto();
            tableField.setKeyFlag("primary".equals(dataModelFieldBase.getUsage()));
            tableField.setConvert(true);
            tableField.setName(dataModelFieldBase.getSourceFieldName());
            tableField.setPropertyName(dataModelFieldBase.getName());
            tableField.setComment(dataModelFieldBase.getComment());
            tableField.setType(dataModelFieldBase.getDataType());
            // The column type comes from the model data type, and the next line overwrites its
            // jdbcType with the source data type. That line therefore needs getDbColumnType to
            // return a non-null value.
            tableField.setColumnType(DataModelFieldTypeConvert.getDbColumnType(dataModelFieldBase.getDataType()));
            tableField.getColumnType().setJdbcType(dataModelFieldBase.getSourceDataType());
            // Added to the list before its strategies are set. The same object is changed
            // afterwards, so the list entry still receives them.
            tableFields.add(tableField);
            tableField.setUpdateStrategy(dataModelFieldBase.getUpdateStrategy());
            tableField.setInsertStrategy(dataModelFieldBase.getInsertStrategy());
            // A field is skipped only when its update strategy is "not_null" and its insert
            // strategy is not "not_empty". Update "not_null" with insert null is skipped. Update
            // "not_null" with insert "not_empty" sets the flag, and so does any other update
            // strategy.
            if (Objects.equals(Optional.ofNullable(dataModelFieldBase)
                .map(DataModelFieldBase::getUpdateStrategy).orElse(null),"not_null")&&
                !Objects.equals(Optional.ofNullable(dataModelFieldBase).
                    map(DataModelFieldBase::getInsertStrategy).orElse(null),"not_empty")) {
                continue;
            }
            ignoreStrategy = true;
        }
        dataModelDto.setFields(tableFields);
        if (ignoreStrategy) {
            dataModelDto.addEntityImport("com.baomidou.mybatisplus.annotation.FieldStrategy");
        }
        if (dataModelDto.isUseMybatisPlus()) {
            dataModelDto.addEntityImport("com.baomidou.mybatisplus.extension.activerecord.Model");
            dataModelDto.addEntityImport("com.baomidou.mybatisplus.annotation.TableName");
        }
        // Serializable is imported for every entity, whatever the model type.
        dataModelDto.addEntityImport(Serializable.class.getCanonicalName());
        // 包信息
        Map<String, String> packageInfo = getPackageInfo(speedCodeProperties.getJavaPath(), dataModelDto.getModuleName());
        dataModelDto.setPackageInfo(packageInfo);
        //导入（import）信息
        Map<String, String> importInfo = getImportInfo(packageInfo, dataModelDto);
        dataModelDto.setImportInfo(importInfo);
        // The data sets are registered on the DTO, then each one is turned into its query DTO.
        // getDataSets() must not be null here, or the loop fails.
        dataModelDto.addDataSetMap(modelBase.getDataSets());
        for (DataSet dataSet : modelBase.getDataSets()) {
            dataModelDto.addQueryVODto(getQueryVODto(dataSet, modelBase));
        }
        dataModelDto.setIncrement(modelBase.isIncrement());
        return dataModelDto;
    }
    /**
     * 转换名称
     * @param name 字段名称
     * @param strategy 生成策略
     * @param prefix 表标签前缀
     * @return 字段名称
     */
    public static String processName(String name, NamingStrategy strategy, String[] prefix) {
        // Picks one of four transforms. Prefix removal applies only when a non-empty prefix array
        // is given, and camel-casing only with underline_to_camel. Any other strategy with no
        // prefix returns the name unchanged. Every call inside this class passes a null prefix
        // with underline_to_camel, so only the plain camel branch runs from here.
        String propertyName;
        boolean removePrefix = false;
        if (prefix != null && prefix.length >= 1) {
            // 开启表前缀忽略
            removePrefix = true;
        }
        if (removePrefix) {
            // 忽略表前缀
            if (strategy == NamingStrategy.underline_to_camel) {
                // 删除前缀、下划线转驼峰
                propertyName = NamingStrategy.removePrefixAndCamel(name, prefix);
            } else {
                // 删除前缀
                propertyName = NamingStrategy.removePrefix(name, prefix);
            }
        } else if (strategy == NamingStrategy.underline_to_camel) {
            // 下划线转驼峰
            propertyName = NamingStrategy.underlineToCamel(name);
        } else {
            // 不处理
            propertyName = name;
        }
        return propertyName;
    }

    /**
     * 获取包名
     * @param proPackage 基础包名
     * @param moduleName 模块名
     * @return 包名
     */
    private static Map<String, String> getPackageInfo(String proPackage, String moduleName) {
        // Builds one lower-case parent package from three parts joined by FileUtil.packagePath:
        // the base path, the app's back-end package prefix and the module name. It then maps each
        // generated-artefact key to parent.sub. "Entity" and "groups" share the model package, and
        // "qo" and "SummaryQo" share the qo package; for example, a parent of p.mod gives
        // p.mod.service.impl for "ServiceImpl".
        Map<String, String> packageInfo = new HashMap<>();
        // 获取后端的包名
        String parentWithTableModule = FileUtil.packagePath(proPackage, AppContextUtil.getAppBackPackagePrefix(), moduleName).toLowerCase();
        packageInfo.put("Entity", joinPackage(parentWithTableModule, "model"));
        packageInfo.put("qo", joinPackage(parentWithTableModule, "qo"));
        packageInfo.put("SummaryQo", joinPackage(parentWithTableModule, "qo"));
        packageInfo.put("Mapper", joinPackage(parentWithTableModule, "dao"));
        packageInfo.put("Xml", joinPackage(parentWithTableModule, "dao.mapping"));
        packageInfo.put("Service", joinPackage(parentWithTableModule, "service"));
        packageInfo.put("ServiceImpl", joinPackage(parentWithTableModule, "service.impl"));
        packageInfo.put("Controller", joinPackage(parentWithTableModule, "controller"));
        packageInfo.put("groups", joinPackage(parentWithTableModule, "model"));
        packageInfo.put("dict", joinPackage(parentWithTableModule, "dict"));
        packageInfo.put("aop", joinPackage(parentWithTableModule, "aop"));
        packageInfo.put("aspect", joinPackage(parentWithTableModule, "aop.aspect"));
        packageInfo.put("annotation", joinPackage(parentWithTableModule, "aop.annotation"));
        return packageInfo;
    }

    /**
     * 获取导入信息
     * @param packageInfo 包信息
     * @param dataModelDto 模型信息
     * @return 导入信息
     */
    private static Map<String, String> getImportInfo(Map<String, String> packageInfo, DataModelDto dataModelDto) {
        // Each import is the package for a key, a dot, then the matching class name. The two
        // query-object imports use the entity name plus "Qo" and plus "SummaryQo". The keys
        // groups, aop, aspect and annotation get no entry here.
        Map<String, String> importInfo = new HashMap<>();
        importInfo.put("Entity", packageInfo.get("Entity") + "." + dataModelDto.getEntityName());
        importInfo.put("Mapper", packageInfo.get("Mapper") + "." + dataModelDto.getMapperName());
        importInfo.put("Xml", packageInfo.get("Xml") + "." + dataModelDto.getXmlName());
        importInfo.put("Service", packageInfo.get("Service") + "." + dataModelDto.getServiceName());
        importInfo.put("ServiceImpl", packageInfo.get("ServiceImpl") + "." + dataModelDto.getServiceImplName());
        importInfo.put("Controller", packageInfo.get("Controller") + "." + dataModelDto.getControllerName());
        importInfo.put("dict", packageInfo.get("dict") + "." + dataModelDto.getDictName());
        importInfo.put("qo", packageInfo.get("qo") + "." + dataModelDto.getEntityName() + "Qo");
        importInfo.put("SummaryQo", packageInfo.get("SummaryQo") + "." + dataModelDto.getEntityName() + "SummaryQo");
        return importInfo;
    }

    /**
     * 切面数据
     * @param packageInfo 包信息
     * @param modelBase 数据模型
     * @param dataModelDto dto
     */
    public static void prepareAop(Map<String, String> packageInfo, DataModelBase modelBase, DataModelDto dataModelDto) {
        // For each model annotation, builds an AspectGenerateInfo keyed by the annotation name. It
        // holds the annotation's own class in the annotation package, every external import as
        // package.class, and the annotation's before and after code.
        Map<String, AspectGenerateInfo> aspectInfo = new HashMap<>();
        List<String> annotationNames = new ArrayList<>();
        List<String> annotationImports = new ArrayList<>();
        // With a null annotation list, aspectInfo and annotationNames stay empty but are still set
        // on the DTO at the end.
        Optional.ofNullable(modelBase.getAnnotations()).ifPresent(baseAnnotations -> {
            for (AnnotationModel baseAnnotation : baseAnnotations) {
                Set<String> aspectImports = new HashSet<>();
                Set<String> inversions = new HashSet<>();
                Map<String, String> inversionsWithName = new HashMap<>();
                AspectGenerateInfo aspectGenerateInfo = new AspectGenerateInfo();
                String annotationImport = packageInfo.get("annotation") + "." + baseAnnotation.getName();
                aspectImports.add(annotationImport);
                Optional.ofNullable(baseAnnotation.getExternalImport()).ifPresent(externalImportModels -> {
                    for (ExternalImportModel externalImportModel : externalImportModels) {
                        String packageName = externalImportModel.getPackageName();
                        String className = externalImportModel.getClassName();
                        aspectImports.add(packageName + "." + className);
                        // getPackageType() must not be null for any external import. An
                        // "inversionPackage" import also brings in Autowired and is recorded as a
                        // type to inject.
                        if (externalImportModel.getPackageType().equals("inversionPackage")) {
                            aspectImports.add(Autowired.class.getName());
                            // An import with an input name is stored as a class-to-name pair. The
                            // continue keeps it out of the plain inversions set, so each injected
                            // type lands in exactly one of the two collections.
                            if (ToolUtil.isNotEmpty(externalImportModel.getInputName())) {
                                inversionsWithName.put(className, externalImportModel.getInputName());
                                continue;
                            }
                            inversions.add(externalImportModel.getClassName());
                        }
                    }
                });
                aspectGenerateInfo.setImports(aspectImports);
                aspectGenerateInfo.setInversions(inversions);
                aspectGenerateInfo.setInversionsWithName(inversionsWithName);
                aspectGenerateInfo.setAfterCode(baseAnnotation.getAspectAfter());
                aspectGenerateInfo.setBeforeCode(baseAnnotation.getAspectBefore());
                aspectInfo.put(baseAnnotation.getName(), aspectGenerateInfo);
                annotationNames.add(baseAnnotation.getName());
            }
        });
        Set<String> annotationNameSet = new HashSet<>();
        // Annotation names used by any operation are gathered in a set, so a name used by two
        // operations gets one import. Each operation's getAnnotations() must not be null.
        Optional.ofNullable(modelBase.getOperations()).ifPresent(operations -> operations.forEach(operation -> annotationNameSet.addAll(operation.getAnnotations())));
        for (String annotationName : annotationNameSet) {
            annotationImports.add(packageInfo.get("annotation") + "." + annotationName);
        }
        dataModelDto.setAnnotationImports(annotationImports);
        dataModelDto.setAnnotationNames(annotationNames);
        dataModelDto.setAspectGenerateInfoMap(aspectInfo);
    }

    /**
     * Lower-cases both parts and joins them with a dot. An empty parent gives just the lower-cased
     * subpackage; for example, "" with "Dao.Mapping" gives dao.mapping.
     */
    private static String joinPackage(String parent, String subPackage) {
        if (SpeedCodeStringUtil.isEmpty(parent)) {
            return subPackage.toLowerCase();
        }
        return parent.toLowerCase() + "." + subPackage.toLowerCase();
    }

    /**
     * 获取dataSet对应的Qo dto
     *
     * @param dataSet       数据集
     * @param dataModelBase dataModel基础信息
     * @return 查询dataSet对应的Qo dto信息
     */
    public static QueryVODto getQueryVODto(DataSet dataSet, DataModelBase dataModelBase) {
        // Recomputes the package map from the model path on each call and keeps only the "qo"
        // package for the query object.
        QueryVODto queryVODto = new QueryVODto();
        queryVODto.setId(dataSet.getId());
        queryVODto.setName(dataSet.getName());
        queryVODto.setComment(dataSet.getComment());
        Map<String, String> packageInfo = getPackageInfo(speedCodeProperties.getJavaPath(), dataModelBase.getModelPath());
        queryVODto.setPackageInfo(packageInfo.get("qo"));
        // The class name is the capitalised camel form of the model name followed by the
        // capitalised camel form of the data set name. The import string is the qo package, a dot,
        // then that name.
        queryVODto.setEntityName(NamingStrategy.capitalFirst(processName(dataModelBase.getName(), NamingStrategy.underline_to_camel, null)) +
                NamingStrategy.capitalFirst(processName(dataSet.getName(), NamingStrategy.underline_to_camel, null)));
        queryVODto.setImportInfo(queryVODto.getPackageInfo() + "." + queryVODto.getEntityName());
        // A data set of DATA_MODEL type mirrors every field of the model as comment, column type
        // and property name, with no type set. Any other object type copies its declared
        // properties together with one level of child properties. getDataSetObject() must not be
        // null here.
        if (dataSet.getDataSetObject().getObjectType().equals(DataSetObjectTypeEnum.DATA_MODEL.getValue())) {
            queryVODto.setDataModel(true);
            if (ToolUtil.isNotEmpty(dataModelBase.getFields())) {
                for (DataModelFieldBase field : dataModelBase.getFields()) {
                    QueryVOFieldDto queryVOFieldDto = new QueryVOFieldDto();
                    queryVOFieldDto.setComment(field.getComment());
                    queryVOFieldDto.setDbColumnType(DataModelFieldTypeConvert.getDbColumnType(field.getDataType()));
                    queryVOFieldDto.setPropertyName(field.getName());
                    queryVODto.addVOField(queryVOFieldDto);
                }
            }
        } else if (ToolUtil.isNotEmpty(dataSet.getDataSetObject().getProperties())) {
            for (ValueObjectProperty property : dataSet.getDataSetObject().getProperties()) {
                QueryVOFieldDto queryVOFieldDto = new QueryVOFieldDto();
                queryVOFieldDto.setComment(property.getComment());
                queryVOFieldDto.setDbColumnType(DataModelFieldTypeConvert.getDbColumnType(property.getDataType()));
                queryVOFieldDto.setType(property.getDataType());
                queryVOFieldDto.setPropertyName(property.getName());
                List<QueryVOFieldDto> children = new ArrayList<>();
                // setChildren is called only when the property has sub-properties; the children of
                // a child property are not read.
                if (ToolUtil.isNotEmpty(property.getProperties())) {
                    for (ValueObjectProperty childProperty : property.getProperties()) {
                        QueryVOFieldDto child = new QueryVOFieldDto();
                        child.setComment(childProperty.getComment());
                        child.setDbColumnType(DataModelFieldTypeConvert.getDbColumnType(childProperty.getDataType()));
                        child.setType(childProperty.getDataType());
                        child.setPropertyName(childProperty.getName());
                        children.add(child);
                    }
                    queryVOFieldDto.setChildren(children);
                }
                queryVODto.addVOField(queryVOFieldDto);
            }
        }
        return queryVODto;
    }

    /**
     * 格式化页面路径
     *
     * @param path 路径
     * @return 页面路径
     */
    public static String getPagePath(String path) {
        // Turns backslashes into forward slashes and removes every ".wpd" occurrence; for example,
        // a\b\page.wpd becomes a/b/page. Input that ToolUtil treats as empty gives "".
        if (ToolUtil.isNotEmpty(path)) {
            String returnPath = path.replace("\\", "/");
            return returnPath.replace(".wpd", "");
        } else {
            return "";
        }
    }

    /**
     * 分组校验，设置TableDto的相关数据
     *
     * @param dataModelBase 项目中的表base信息
     * @param tableInfoMap  tableDto集合
     */
    public static void dataModelParamValidation(DataModelBase dataModelBase, Map<String, DataModelDto> tableInfoMap) {
        try {
            // Keeps only operations whose enter-param data set exists and is of DATA_MODEL type.
            // Each check reloads the model through getDataSetById.
            List<DataModelOperation> operations = new ArrayList<>();
            if (ToolUtil.isNotEmpty(dataModelBase.getOperations())) {
                for (DataModelOperation operation : dataModelBase.getOperations()) {
                    if (ToolUtil.isNotEmpty(operation.getEnterParam())) {
                        DataSet dataSet = getDataSetById(dataModelBase.getId(), operation.getEnterParam());
                        if (ToolUtil.isNotEmpty(dataSet) && ToolUtil.isNotEmpty(dataSet.getDataSetObject())
                                && dataSet.getDataSetObject().getObjectType().equals(DataSetObjectTypeEnum.DATA_MODEL.getValue())) {
                            operations.add(operation);
                        }

                    }
                }
            }
            // This one group list is shared by the current model and every child model, so all of
            // them receive the same group names.
            List<String> groupsInterfaces = new ArrayList<>();
            if (ToolUtil.isNotEmpty(operations)) {
                Map<String, Set<String>> currentAnnotations = new HashMap<>();
                Map<String, Map<String, Set<String>>> childAnnotations = new HashMap<>(4);
                Set<String> imports = new HashSet<>();
                Map<String, Set<String>> childImports = new HashMap<>(4);
                paramValidation(groupsInterfaces, currentAnnotations, childAnnotations, imports, childImports, operations, dataModelBase);
                // tableInfoMap must already hold a DTO for this model and for every child model id
                // found by paramValidation; otherwise these lookups return null.
                tableInfoMap.get(dataModelBase.getId()).setValidateAnnotations(currentAnnotations);
                tableInfoMap.get(dataModelBase.getId()).setGroupsInterfaces(groupsInterfaces);
                addValidateImports(tableInfoMap.get(dataModelBase.getId()).getEntityGenerateInfo(), imports);
                if (ToolUtil.isNotEmpty(childAnnotations)) {
                    childAnnotations.forEach((childModelId, annotationMap) -> {
                        tableInfoMap.get(childModelId).setValidateAnnotations(annotationMap);
                        tableInfoMap.get(childModelId).setGroupsInterfaces(groupsInterfaces);
                        addValidateImports(tableInfoMap.get(childModelId).getEntityGenerateInfo(), childImports.get(childModelId));
                    });
                }
            }
        } catch (IOException | LcdpException e) {
            // IOException and LcdpException from the lookups are printed and not rethrown, so the
            // caller sees a normal return.
            e.printStackTrace();
        }
    }

    /**
     * Copies each import into the entity generate info; an empty set adds nothing. The entity info
     * must not be null whenever imports exist.
     */
    private static void addValidateImports(EntityGenerateInfo entityGenerateInfo, Set<String> imports) {
        if (ToolUtil.isNotEmpty(imports)) {
            for (String anImport : imports) {
                entityGenerateInfo.addImport(anImport);
            }
        }
    }

    private static String getChildModelId(DataModelBase dataModelBase, String dataItem) {
        // Takes the first field whose name equals dataItem, reads its source model id (a show id)
        // and maps it to the real model id. No matching field, or an empty source id, gives "".
        String showModelId = "";
        if (ToolUtil.isNotEmpty(dataModelBase.getFields())) {
            for (DataModelFieldBase field : dataModelBase.getFields()) {
                if (field.getName().equals(dataItem)) {
                    showModelId = field.getSourceDataModelId();
                    break;
                }
            }
        }
        if (ToolUtil.isNotEmpty(showModelId)) {
            return dataModelBase.getRealModelIdByShowModelId(showModelId);
        }
        return "";
    }

    /**
     * 拼装各个rules，返回规则集合
     * @param paramValidation 校验信息
     * @param groupsName 分组校验接口名称
     * @param imports imports
     * @param operation operation
     * @return 规则集合
     */
    private static Set<String> concatRules(ParamValidation paramValidation, String groupsName, Set<String> imports, DataModelOperation operation) {
        // Fills the template once per rule. A rule type mapped to annotation A, with value "min =
        // 1" and group Save, gives A(min = 1, groups = {Save.class}); without a value it gives A(
        // groups = {Save.class}). Identical strings collapse in the set.
        Set<String> doneRules = new HashSet<>();
        String annotationTemplate = "${annotationName}(${value} groups = {${groupsName}.class})";
        List<ParamValidationRule> validateRules = paramValidation.getValidateRules();
        if (ToolUtil.isNotEmpty(validateRules)) {
            validateRules.forEach(paramValidationRule -> {
                String annotation = annotationTemplate
                        .replace("${annotationName}", RuleTypeEnum.getValueByName(paramValidationRule.getValidateType()))
                        .replace("${value}", ToolUtil.isEmpty(paramValidationRule.getValidateValue()) ? "" : paramValidationRule.getValidateValue() + ",")
                        .replace("${groupsName}", groupsName);
                doneRules.add(annotation);
                // The rule type's jar import goes into the caller's set, so imports build up
                // across calls.
                imports.add(RuleTypeEnum.getJarImportByName(paramValidationRule.getValidateType()));
            });

        }
        return doneRules;
    }

    /**
     * 汇总各操作的参数校验规则，生成当前表及其他表字段的校验注解和导包
     *
     * @param groupsInterfaces 系统中的所有groupInterface
     * @param currentAnnotations 当前表加的注解
     * @param childAnnotations 其他表加的注解
     * @param imports 导包
     * @param childImports 子导包
     * @param operations 当前表的所有操作
     * @param dataModelBase 当前表
     */
    private static void paramValidation(List<String> groupsInterfaces,
                                        Map<String, Set<String>> currentAnnotations,
                                        Map<String, Map<String, Set<String>>> childAnnotations,
                                        Set<String> imports,
                                        Map<String, Set<String>> childImports,
                                        List<DataModelOperation> operations,
                                        DataModelBase dataModelBase) {
        // Each operation that has validations adds its name to the group list, even when none of
        // its validateData entries has length 1 or 2. The list is not de-duplicated, so two
        // operations with the same name add it twice.
        for (DataModelOperation operation : operations) {
            List<ParamValidation> paramValidations = operation.getParamValidations();
            if (ToolUtil.isNotEmpty(paramValidations)) {
                String groupsName = operation.getName();
                groupsInterfaces.add(groupsName);
                paramValidations.forEach(paramValidation -> {
                    List<String> validateData = paramValidation.getValidateData();
                    // validateData的长度为1代表针对当前表信息进行的校验；长度为2则代表针对其他表的字段进行校验;长度0则校验字段为空。
                    if (ToolUtil.isNotEmpty(validateData) && validateData.size() == 1) {
                        Set<String> lastRules = currentAnnotations.get(validateData.get(0));
                        Set<String> newRules = concatRules(paramValidation, groupsName, imports, operation);
                        if (ToolUtil.isNotEmpty(lastRules)) {
                            lastRules.addAll(newRules);
                            currentAnnotations.put(validateData.get(0), lastRules);
                        } else {
                            currentAnnotations.put(validateData.get(0), newRules);
                        }
                    }
                    // 如果是其他表
                    if (ToolUtil.isNotEmpty(validateData) && validateData.size() == 2) {
                        String childModelId = getChildModelId(dataModelBase, validateData.get(0));
                        // 判断已处理的其他表的结果集中有没有其他表的Id
                        Map<String, Set<String>> lastRuleMap = childAnnotations.get(childModelId);
                        Set<String> lastImports = childImports.get(childModelId);
                        // Child rules collect their imports in a separate set, which is merged per
                        // child model id, so each child entity gets only its own imports.
                        Set<String> newImports = new HashSet<>();
                        // 拼装子表的规则
                        Set<String> newRules = concatRules(paramValidation, groupsName, newImports, operation);
                        if (ToolUtil.isNotEmpty(lastRuleMap)) {
                            // 判断这个字段规则是否已经存在
                            Set<String> lastRules = lastRuleMap.get(validateData.get(1));
                            if (ToolUtil.isNotEmpty(lastRules)) {
                                lastRules.addAll(newRules);
                                lastRuleMap.put(validateData.get(1), lastRules);
                            } else {
                                lastRuleMap.put(validateData.get(1), newRules);
                            }
                            childAnnotations.put(childModelId, lastRuleMap);
                        } else {
                            Map<String, Set<String>> newRuleMap = new HashMap<>();
                            newRuleMap.put(validateData.get(1), newRules);
                            childAnnotations.put(childModelId, newRuleMap);
                        }
                        // 添加子导包
                        if (ToolUtil.isNotEmpty(lastImports)) {
                            lastImports.addAll(newImports);
                            childImports.put(childModelId, lastImports);
                        } else {
                            childImports.put(childModelId, newImports);
                        }
                        // 在当前类给子表添加@Valid注解
                        Set<String> lastCurAnnotations = currentAnnotations.get(validateData.get(0));
                        if (ToolUtil.isNotEmpty(lastCurAnnotations)) {
                            lastCurAnnotations.add(RuleTypeEnum.VALID.getValue());
                            currentAnnotations.put(validateData.get(0), lastCurAnnotations);
                        } else {
                            Set<String> newCurAnnotations = new HashSet<>();
                            newCurAnnotations.add(RuleTypeEnum.VALID.getValue());
                            currentAnnotations.put(validateData.get(0), newCurAnnotations);
                        }
                        // 在当前类添加@valid的导包
                        imports.add(RuleTypeEnum.VALID.getJarImport());
                    }
                });
            }
        }
    }

    /**
     * 分组校验，添加入参为Object中的字段校验
     *
     * @param dataModelBase 项目中的dataModel base信息
     * @param tableInfoMap  tableDto集合
     */
    public static void objectParamValidation(DataModelBase dataModelBase, Map<String, DataModelDto> tableInfoMap) {
        try {
            // Handles only operations whose enter-param data set is of OBJECT type. Each such data
            // set first gets a QueryVODto on this model's DTO, so the merge at the end finds a
            // target.
            List<DataModelOperation> operations = new ArrayList<>();
            if (ToolUtil.isNotEmpty(dataModelBase.getOperations())) {
                for (DataModelOperation operation : dataModelBase.getOperations()) {
                    if (ToolUtil.isNotEmpty(operation.getEnterParam())) {
                        DataSet dataSet = getDataSetById(dataModelBase.getId(), operation.getEnterParam());
                        if (ToolUtil.isNotEmpty(dataSet) && ToolUtil.isNotEmpty(dataSet.getDataSetObject()) && dataSet.getDataSetObject().getObjectType().equals(DataSetObjectTypeEnum.OBJECT.getValue())) {
                            tableInfoMap.get(dataModelBase.getId()).addQueryVODto(getQueryVODto(dataSet, dataModelBase));
                            operations.add(operation);
                        }
                    }
                }
            }
            if (ToolUtil.isNotEmpty(operations)) {
                for (DataModelOperation operation : operations) {
                    // The collections are fresh for each operation, unlike in
                    // dataModelParamValidation, so each operation's groups, annotations and
                    // imports stay apart until they are merged into its query DTO.
                    List<String> groupsInterfaces = new ArrayList<>();
                    Map<String, Set<String>> currentAnnotations = new HashMap<>();
                    Map<String, Map<String, Set<String>>> childAnnotations = new HashMap<>(4);
                    Set<String> imports = new HashSet<>();
                    List<ParamValidation> paramValidations = operation.getParamValidations();
                    if (ToolUtil.isNotEmpty(paramValidations)) {
                        String groupsName = operation.getName();
                        groupsInterfaces.add(groupsName);
                        paramValidations.forEach(paramValidation -> {
                            List<String> validateData = paramValidation.getValidateData();
                            // validateData的长度为1代表针对当前表信息进行的校验；长度为2则代表针对其他表的字段进行校验;长度0则校验字段为空。
                            if (ToolUtil.isNotEmpty(validateData) && validateData.size() == 1) {
                                Set<String> lastRules = currentAnnotations.get(validateData.get(0));
                                Set<String> newRules = concatRules(paramValidation, groupsName, imports, operation);
                                if (ToolUtil.isNotEmpty(lastRules)) {
                                    lastRules.addAll(newRules);
                                    currentAnnotations.put(validateData.get(0), lastRules);
                                } else {
                                    currentAnnotations.put(validateData.get(0), newRules);
                                }
                            }
                            // 如果是其他表
                            if (ToolUtil.isNotEmpty(validateData) && validateData.size() == 2) {
                                // Unlike the data-model pass, validateData[0] is used directly as
                                // the child key with no model-id lookup. Child imports go into the
                                // same imports set as the current rules.
                                String childModelId = validateData.get(0);
                                // 判断已处理的其他表的结果集中有没有其他表的Id
                                Map<String, Set<String>> lastRuleMap = childAnnotations.get(childModelId);
                                // 拼装子表的规则
                                Set<String> newRules = concatRules(paramValidation, groupsName, imports, operation);
                                if (ToolUtil.isNotEmpty(lastRuleMap)) {
                                    // 判断这个字段规则是否已经存在
                                    Set<String> lastRules = lastRuleMap.get(validateData.get(1));
                                    if (ToolUtil.isNotEmpty(lastRules)) {
                                        lastRules.addAll(newRules);
                                        lastRuleMap.put(validateData.get(1), lastRules);
                                    } else {
                                        lastRuleMap.put(validateData.get(1), newRules);
                                    }
                                    childAnnotations.put(childModelId, lastRuleMap);
                                } else {
                                    Map<String, Set<String>> newRuleMap = new HashMap<>();
                                    newRuleMap.put(validateData.get(1), newRules);
                                    childAnnotations.put(childModelId, newRuleMap);
                                }
                                // 在当前类给子表添加@Valid注解
                                Set<String> lastCurAnnotations = currentAnnotations.get(validateData.get(0));
                                if (ToolUtil.isNotEmpty(lastCurAnnotations)) {
                                    lastCurAnnotations.add(RuleTypeEnum.VALID.getValue());
                                    currentAnnotations.put(validateData.get(0), lastCurAnnotations);
                                } else {
                                    Set<String> newCurAnnotations = new HashSet<>();
                                    newCurAnnotations.add(RuleTypeEnum.VALID.getValue());
                                    currentAnnotations.put(validateData.get(0), newCurAnnotations);
                                }
                                imports.add(RuleTypeEnum.VALID.getJarImport());
                            }
                        });
                    }
                    // Reloads the data set and merges the results into each query DTO whose map
                    // key equals the data set's name. Operations sharing one enter-param data set
                    // all add to that same query DTO.
                    Optional<DataSet> dataSetOptional = Optional.ofNullable(getDataSetById(dataModelBase.getId(), operation.getEnterParam()));
                    dataSetOptional.ifPresent(dataSet -> tableInfoMap.get(dataModelBase.getId()).getQueryVODtoMap().forEach((dataSetName, queryVODto) -> {
                        if (dataSetName.equals(dataSet.getName())) {
                            queryVODto.addCurrentAnnotations(currentAnnotations);
                            queryVODto.addChildAnnotations(childAnnotations);
                            queryVODto.addImports(imports);
                            queryVODto.addGroupsInterfaces(groupsInterfaces);
                        }
                    }));
                }
            }
        } catch (IOException | LcdpException e) {
            // Failures from the lookups are printed and not rethrown, as in
            // dataModelParamValidation.
            e.printStackTrace();
        }
    }
    /**
     * 获取beanName
     * @param beanName   beanName
     * @param modulePath modulePath
     * @return beanName
     */
    public static String getQualifyBeanName(String beanName, String modulePath) {
        // With app info present, the result starts with the tenant identifier, a dot and the
        // English name. The module path follows with no dot added, its separators turned into
        // dots, then a dot and the bean name. With no app info and a path formatted as mod,
        // separator, sub, bean x gives mod.sub.x.
        StringBuilder beanNameBuilder = new StringBuilder();
        Optional.ofNullable(AppContextUtil.getAppInfo()).ifPresent(app -> beanNameBuilder.append(AppContextUtil.asIdentifier(app.getTenantId()))
                .append(".").append(app.getEnglishName()));
        beanNameBuilder.append(ToolUtil.pathFomatterByOS(modulePath).replace(File.separator, "."))
                .append(".").append(beanName);
        return beanNameBuilder.toString();
    }

    /**
     * 是否为数据库相关配置
     *
     * @param dataModelBase 数据模型
     * @return true:数据库相关配置，false:非数据库相关配置
     */
    public static boolean isDataBase(DataModelBase dataModelBase) {
        // True only for type "t" models whose first data source type entry equals "DATABASE";
        // later entries in the list are not checked.
        return "t".equals(dataModelBase.getType()) && ToolUtil.isNotEmpty(dataModelBase.getDataSourceType()) && dataModelBase.getDataSourceType().get(0).equals("DATABASE");
    }

    public static SortConditionBase getSortConditionByName(String dataModelId, String conditionName) throws IOException, LcdpException {
        // A missing model falls back to a new DataModelBase, so the sort-condition lookup runs on
        // an empty model instead of failing on null.
        return Optional.ofNullable(getDataModelBase(dataModelId)).orElseGet(DataModelBase::new).getSortConBaseByName(conditionName);
    }

    /**
     * 获取模型与模型的关联类型为关联数据 的关系
     *
     * @param modelBase 模型
     * @return 数据模型与数据模型关系
     */
    public static SourceModelInfo sourceModelInfoByRelationTypeId(DataModelBase modelBase, String relationTypeId) {
        // Returns the first related-model info whose relation type id equals relationTypeId, or a
        // new empty SourceModelInfo. relationTypeId must not be null because equals is called on
        // it.
        return modelBase.getSourceDataModelIds().stream().filter(sourceModelInfo -> relationTypeId.equals(sourceModelInfo.getRelationTypeId())).findFirst().orElseGet(SourceModelInfo::new);
    }

    /**
     * 根据名称过滤字段
     * @param dataModelBase dataModelBase
     * @param name 字段名称
     * @return 字段
     */
    public static DataModelFieldBase filterFieldByName(DataModelBase dataModelBase, String name) {
        // Returns the first field whose name equals name. With no fields or no match it returns a
        // new, empty DataModelFieldBase, so the result is never null.
        if(ToolUtil.isNotEmpty(dataModelBase.getFields())) {
            return dataModelBase.getFields().stream().filter(fieldBase -> fieldBase.getName().equals(name)).findFirst().orElseGet(DataModelFieldBase::new);
        }
        return new DataModelFieldBase();
    }

    /**
     * filterSingleFieldByMultiFieldName
     * @param dataModelBase 数据模型
     * @param name 字段名称
     * @return 字段
     */
    public static String filterSingleFieldByMultiFieldName(DataModelBase dataModelBase, String name) throws IOException, LcdpException {
        // Resolves a field that mirrors another model. It finds the local field, maps its source
        // show-model id to the real model id and loads that model. It then returns the name of the
        // first field there with the same source field name; no match gives the name of an empty
        // DataModelFieldBase.
        if(ToolUtil.isNotEmpty(dataModelBase.getFields())){
            DataModelFieldBase dataModelFieldBase = filterFieldByName(dataModelBase, name);
            return getDataModelBase(dataModelBase.getRealModelIdByShowModelId(dataModelFieldBase.getSourceDataModelId()))
                    .getFields()
                    .stream()
                    .filter(fieldBase -> fieldBase.getSourceFieldName()
                            .equals(dataModelFieldBase.getSourceFieldName()))
                    .findFirst()
                    .orElseGet(DataModelFieldBase::new)
                    .getName();
        }
        return "";
    }

    /**
     * 通过showModelId获取数据集字段
     * @param showModelId showModelId
     * @param dataModelBase dataModelBase
     * @return 数据集字段
     */
    public static DataModelFieldBase getFieldByShowModelId(String showModelId, DataModelBase dataModelBase) {
        // Returns the first field whose source model id equals showModelId, or an empty field.
        // Each field's source model id must not be null, because equals is called on it.
        return dataModelBase.getFields().stream().filter(fieldBase -> fieldBase.getSourceDataModelId().equals(showModelId)).findFirst().orElseGet(DataModelFieldBase::new);
    }
}
